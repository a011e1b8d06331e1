// Stand-in for Minecraft's HumanoidMobRenderer: a mob renderer with a humanoid model and the head, elytra and held-item layers.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.ElytraLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.world.entity.Mob;

public abstract class HumanoidMobRenderer<T extends Mob, M extends HumanoidModel<T>> extends MobRenderer<T, M> {
    public HumanoidMobRenderer(EntityRendererProvider.Context ctx, M model, float shadowRadius) {
        super(ctx, model, shadowRadius);
        m_115326_(new CustomHeadLayer<>(this, ctx.m_174027_(), ctx.m_234598_()));
        m_115326_(new ElytraLayer<>(this, ctx.m_174027_()));
        m_115326_(new ItemInHandLayer<>(this, ctx.m_234598_()));
    }
}
