// Stand-in for Minecraft's CapeLayer: draws the player's cape when the player has a cape texture and no elytra.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import org.joml.Quaternionf;

public class CapeLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public CapeLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent) {
        super(parent);
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player, float limbSwing, float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        ResourceLocation cape = player.m_108561_();
        // Minecraft also requires the cape part enabled in the player's skin options; this stub
        // does not check it.
        if (cape == null || player.m_20145_() || player.m_6844_(EquipmentSlot.CHEST).m_41778_().endsWith(".elytra")) return;
        pose.m_85836_();
        pose.m_252880_(0.0F, 0.0F, 0.125F);
        // Tilt here comes from limb swing alone, not Minecraft's cloak-lag motion and crouch.
        pose.m_252781_(new Quaternionf().rotationX((float) Math.toRadians(6.0F + limbSwingAmount * 30.0F)));
        pose.m_252781_(new Quaternionf().rotationY((float) Math.PI));
        m_117386_().m_103411_(pose, buffers.m_6299_(RenderType.m_110446_(cape)), light, OverlayTexture.f_118083_);
        pose.m_85849_();
    }
}
