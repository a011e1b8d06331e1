// Stand-in for Minecraft's ItemInHandRenderer: draws held items (recorded) and the first-person hands with the Forge hand/arm events and item extensions.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.event.RenderArmEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;
import net.minecraftforge.common.MinecraftForge;

public class ItemInHandRenderer {
    public record Held(String entity, ItemStack stack, String context) {
    }

    private final List<Held> drawn = new ArrayList<>();
    public int armsDrawn;
    public int handTransformsByExtension;

    public ItemInHandRenderer() {
    }

    // Records the item and hands it to the item renderer's record.
    public void renderItem(LivingEntity entity, ItemStack stack, String context, PoseStack pose, MultiBufferSource buffers, int light) {
        if (stack.m_41619_()) return;
        if (drawn.size() >= 1024) drawn.remove(0);
        drawn.add(new Held(entity == null ? "" : entity.m_20148_().toString(), stack.m_41777_(), context));
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null && mc.m_91291_() != null) mc.m_91291_().record(entity, stack, context, light);
    }

    public List<Held> drawn() { return drawn; }

    // First-person hands: RenderHandEvent per hand; an empty main hand shows the arm (RenderArmEvent);
    // an item's client extension may replace the hand transform.
    public void m_109314_(float partialTick, PoseStack pose, MultiBufferSource.BufferSource buffers, LocalPlayer player, int light) {
        float swing = player.m_21324_(partialTick);
        float pitch = player.f_19860_ + partialTick * (player.m_146909_() - player.f_19860_);
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = hand == InteractionHand.MAIN_HAND ? player.m_21205_() : player.m_21206_();
            float handSwing = hand == InteractionHand.MAIN_HAND ? swing : 0.0F;
            // Equip progress is always 0 in this stub, unlike Minecraft, which passes each hand's
            // animated equip progress.
            if (MinecraftForge.EVENT_BUS.post(new RenderHandEvent(hand, pose, buffers, light, partialTick, pitch, handSwing, 0.0F, stack)))
                continue;
            HumanoidArm arm = hand == InteractionHand.MAIN_HAND ? player.m_5737_() : player.m_5737_().m_20828_();
            pose.m_85836_();
            if (stack.m_41619_()) {
                if (hand == InteractionHand.MAIN_HAND && !player.m_20145_()) renderPlayerArm(pose, buffers, light, player, arm);
            } else {
                IClientItemExtensions ext = IClientItemExtensions.of(stack);
                if (ext.applyForgeHandTransform(pose, player, arm, stack, partialTick, 0.0F, handSwing))
                    handTransformsByExtension++;
                else
                    pose.m_252880_((arm == HumanoidArm.RIGHT ? 1 : -1) * 0.56F, -0.52F, -0.72F);
                renderItem(player, stack, arm == HumanoidArm.RIGHT ? "first_person_right_hand" : "first_person_left_hand", pose, buffers, light);
            }
            pose.m_85849_();
        }
        buffers.m_109911_();
    }

    private void renderPlayerArm(PoseStack pose, MultiBufferSource buffers, int light, LocalPlayer player, HumanoidArm arm) {
        if (MinecraftForge.EVENT_BUS.post(new RenderArmEvent(pose, buffers, light, player, arm))) return;
        EntityRenderer<? super LocalPlayer> r = Minecraft.m_91087_().m_91290_().m_114382_(player);
        if (!(r instanceof PlayerRenderer pr)) return;
        armsDrawn++;
        if (arm == HumanoidArm.RIGHT) pr.m_117770_(pose, buffers, light, player);
        else pr.m_117813_(pose, buffers, light, player);
    }
}
