// Stand-in for Minecraft's CustomHeadLayer: draws a non-armour item worn on the head (recorded by ItemInHandRenderer).
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.HeadedModel;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.ItemInHandRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

public class CustomHeadLayer<T extends LivingEntity, M extends EntityModel<T> & HeadedModel> extends RenderLayer<T, M> {
    private final ItemInHandRenderer itemInHandRenderer;

    public CustomHeadLayer(RenderLayerParent<T, M> parent, EntityModelSet models, ItemInHandRenderer itemInHandRenderer) {
        super(parent);
        this.itemInHandRenderer = itemInHandRenderer;
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        ItemStack stack = entity.m_6844_(EquipmentSlot.HEAD);
        // Skull items go through the plain item path here; Minecraft draws them with a skull model
        // and also shrinks the head item on babies.
        if (stack.m_41619_() || stack.m_41720_() instanceof ArmorItem a && a.m_40402_() == EquipmentSlot.HEAD) return;
        pose.m_85836_();
        m_117386_().m_5585_().m_104299_(pose);
        pose.m_252880_(0.0F, -0.25F, 0.0F);
        pose.m_85841_(0.625F, -0.625F, -0.625F);
        itemInHandRenderer.renderItem(entity, stack, "head", pose, buffers, light);
        pose.m_85849_();
    }
}
