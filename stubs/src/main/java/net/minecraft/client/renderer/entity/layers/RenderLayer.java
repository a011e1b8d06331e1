// Stand-in for Minecraft's RenderLayer: an extra pass drawn after an entity's model, reading the parent's model and texture.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

public abstract class RenderLayer<T extends Entity, M extends EntityModel<T>> {
    private final RenderLayerParent<T, M> renderer;

    public RenderLayer(RenderLayerParent<T, M> renderer) {
        this.renderer = renderer;
    }

    public M m_117386_() { return renderer.m_7200_(); }

    protected ResourceLocation m_117347_(T entity) { return renderer.m_5478_(entity); }

    public RenderLayerParent<T, M> parent() { return renderer; }

    protected static <T extends LivingEntity> void m_117376_(EntityModel<T> model, ResourceLocation tex, PoseStack pose, MultiBufferSource buffers, int light, T entity, float r, float g, float b) {
        model.m_7695_(pose, buffers.m_6299_(RenderType.m_110452_(tex)), light, LivingEntityRenderer.m_115338_(entity, 0.0F), r, g, b, 1.0F);
    }

    public abstract void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch);
}
