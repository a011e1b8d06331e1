// Stand-in for Minecraft's MobRenderer: living renderer for mobs; a mob shows its name only when it has one to show.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.EntityModel;
import net.minecraft.world.entity.Mob;

public abstract class MobRenderer<T extends Mob, M extends EntityModel<T>> extends LivingEntityRenderer<T, M> {
    public MobRenderer(EntityRendererProvider.Context ctx, M model, float shadowRadius) {
        super(ctx, model, shadowRadius);
    }

    @Override
    protected boolean m_6512_(T entity) {
        return super.m_6512_(entity) && (entity.m_6052_() || entity.m_8077_());
    }
}
