// Stand-in for Minecraft's PlayerRenderer: player model (wide or slim) with armour, held item, cape, head and elytra layers; posts RenderPlayerEvent.Pre.
package net.minecraft.client.renderer.entity.player;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.layers.CapeLayer;
import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;
import net.minecraft.client.renderer.entity.layers.ElytraLayer;
import net.minecraft.client.renderer.entity.layers.HumanoidArmorLayer;
import net.minecraft.client.renderer.entity.layers.ItemInHandLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.common.MinecraftForge;

public class PlayerRenderer extends LivingEntityRenderer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    public int cancelledRenders;

    public PlayerRenderer(EntityRendererProvider.Context ctx, boolean slim) {
        super(ctx, new PlayerModel<>(ctx.m_174023_(slim ? ModelLayers.f_171166_ : ModelLayers.f_171162_), slim), 0.5F);
        // Only five layers are added; Minecraft also adds arrow, bee stinger, parrot, special ears
        // and spin-attack layers, and uses a player-specific held-item layer.
        m_115326_(new HumanoidArmorLayer<>(this, new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171164_)),
                new HumanoidModel<>(ctx.m_174023_(ModelLayers.f_171165_)), ctx.m_266367_()));
        m_115326_(new ItemInHandLayer<>(this, ctx.m_234598_()));
        m_115326_(new CapeLayer(this));
        m_115326_(new CustomHeadLayer<>(this, ctx.m_174027_(), ctx.m_234598_()));
        m_115326_(new ElytraLayer<>(this, ctx.m_174027_()));
    }

    @Override
    public void m_7392_(AbstractClientPlayer player, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
        // Forge sets model properties before posting Pre and posts RenderPlayerEvent.Post after
        // drawing; here Pre comes first and Post is never posted.
        if (MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(player, this, partialTick, pose, buffers, light))) {
            cancelledRenders++;
            return;
        }
        setModelProperties(player);
        super.m_7392_(player, yaw, partialTick, pose, buffers, light);
    }

    private void setModelProperties(AbstractClientPlayer player) {
        PlayerModel<AbstractClientPlayer> model = m_7200_();
        if (player.m_5833_()) {
            model.m_8009_(false);
            model.f_102808_.f_104207_ = true;
            model.f_102809_.f_104207_ = true;
        } else {
            // Skin-layer parts stay visible regardless of the player's skin options, and no arm
            // poses are set from held items, unlike Minecraft.
            model.m_8009_(true);
            model.f_102817_ = player.m_6047_();
        }
    }

    @Override
    public ResourceLocation m_5478_(AbstractClientPlayer player) { return player.m_108560_(); }

    @Override
    protected void m_7546_(AbstractClientPlayer player, PoseStack pose, float partialTick) {
        pose.m_85841_(0.9375F, 0.9375F, 0.9375F);
    }

    public void m_117770_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player) {
        PlayerModel<AbstractClientPlayer> m = m_7200_();
        renderHand(pose, buffers, light, player, m.f_102811_, m.f_103375_);
    }

    public void m_117813_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player) {
        PlayerModel<AbstractClientPlayer> m = m_7200_();
        renderHand(pose, buffers, light, player, m.f_102812_, m.f_103374_);
    }

    // First-person arm: the model at rest, then the arm and its sleeve alone.
    private void renderHand(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player, ModelPart arm, ModelPart sleeve) {
        PlayerModel<AbstractClientPlayer> model = m_7200_();
        setModelProperties(player);
        model.f_102608_ = 0.0F;
        model.f_102817_ = false;
        model.f_102818_ = 0.0F;
        model.m_6973_(player, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
        ResourceLocation skin = m_5478_(player);
        lastTexture = skin;
        arm.f_104203_ = 0.0F;
        arm.m_104301_(pose, buffers.m_6299_(RenderType.m_110446_(skin)), light, OverlayTexture.f_118083_);
        sleeve.f_104203_ = 0.0F;
        sleeve.m_104301_(pose, buffers.m_6299_(RenderType.m_110473_(skin)), light, OverlayTexture.f_118083_);
    }
}
