// Stand-in for Minecraft's ElytraLayer: draws elytra worn in the chest slot (two wing boxes with the elytra texture).
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public class ElytraLayer<T extends LivingEntity, M extends EntityModel<T>> extends RenderLayer<T, M> {
    private static final ResourceLocation WINGS = new ResourceLocation("minecraft", "textures/entity/elytra.png");
    private final ModelPart wings;

    public ElytraLayer(RenderLayerParent<T, M> parent, EntityModelSet models) {
        // The models argument is ignored and the wings are built inline; Minecraft bakes its
        // elytra model from that set.
        super(parent);
        MeshDefinition mesh = new MeshDefinition();
        CubeDeformation d = new CubeDeformation(1.0F);
        mesh.m_171576_().m_171599_("left_wing", CubeListBuilder.m_171558_().m_171514_(22, 0).m_171488_(-10, 0, 0, 10, 20, 2, d), PartPose.m_171423_(5, 0, 0, 0.2617994F, 0, -0.2617994F));
        mesh.m_171576_().m_171599_("right_wing", CubeListBuilder.m_171558_().m_171514_(22, 0).m_171480_().m_171488_(0, 0, 0, 10, 20, 2, d), PartPose.m_171423_(-5, 0, 0, 0.2617994F, 0, 0.2617994F));
        wings = LayerDefinition.m_171565_(mesh, 64, 32).m_171564_();
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        ItemStack chest = entity.m_6844_(EquipmentSlot.CHEST);
        if (chest.m_41619_() || !chest.m_41778_().endsWith(".elytra")) return;
        pose.m_85836_();
        pose.m_252880_(0.0F, 0.0F, 0.125F);
        // Always the default texture, static wings and no glint; Minecraft can use the player's
        // elytra or cape skin and animates the wings.
        wings.m_104306_(pose, buffers.m_6299_(RenderType.m_110431_(WINGS)), light, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        pose.m_85849_();
    }
}
