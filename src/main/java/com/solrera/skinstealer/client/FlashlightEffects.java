/*
 * Adds a flashlight overlay to the screen and dust in the beam. Each client tick moves a shared
 * strength value 0.25 toward 1 while a held flashlight is active and toward 0 otherwise, rolls a
 * low-battery flicker, and may spawn dust motes along the look direction. render reads the static
 * strength and flicker values to draw a vignette and an additive warm glow, so the effect fades
 * over a few ticks rather than switching at once.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.item.FlashlightItem;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Client flashlight "presence": a dark vignette closing in that the flashlight
 * punches through, a faint warm screen glow, and tiny dust motes drifting in the
 * beam. Drives a smoothed on/off strength so the effect fades rather than snaps.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public class FlashlightEffects implements IGuiOverlay {
    /**
     * A single overlay object; its state is static, so it shares the values that the tick handler
     * updates.
     */
    public static final FlashlightEffects INSTANCE = new FlashlightEffects();

    private static final ResourceLocation VIGNETTE = new ResourceLocation("skinstealer", "textures/gui/smiler_vignette.png");
    private static final ResourceLocation GLOW = new ResourceLocation("skinstealer", "textures/gui/smiler_glow.png");
    private static final DustParticleOptions MOTE = new DustParticleOptions(new Vector3f(1f, 0.95f, 0.82f), 0.35f);

    /**
     * A step of 0.25 per tick means a full fade in or out takes four ticks.
     */
    private static float strength = 0f; // 0..1, smoothed on/off
    private static float flicker = 1f;  // brief strobes when the battery runs low

    /** The flashlight that is actually producing light, preferring the main hand. */
    private static ItemStack heldActive() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return ItemStack.f_41583_;
        // The main hand is checked first, so when both hands hold active flashlights the main-hand
        // battery decides the flicker.
        if (FlashlightItem.isActive(mc.f_91074_.m_21205_())) return mc.f_91074_.m_21205_();
        if (FlashlightItem.isActive(mc.f_91074_.m_21206_())) return mc.f_91074_.m_21206_();
        return ItemStack.f_41583_;
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // When these checks fail the tick returns early, and strength and flicker keep their last
        // values.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91104_()) return;

        ItemStack fl = heldActive();
        boolean on = !fl.m_41619_();
        strength = Mth.m_14036_(strength + (on ? 0.25f : -0.25f), 0f, 1f);

        RandomSource r = mc.f_91073_.f_46441_;
        // Brief strobes as the cell runs down — barely a blink, never fully off.
        boolean weak = on && FlashlightItem.getBattery(fl) < FlashlightItem.maxBattery() * 0.15f;
        // Below 15% of max battery each tick has a 25% chance of a dip to 0.35..0.65; otherwise
        // flicker is 1.
        flicker = weak && r.m_188501_() < 0.25f ? 0.35f + r.m_188501_() * 0.3f : 1f;

        // strength and flicker are updated before this return, so the fade still runs when the
        // motes are skipped.
        if (!on || !SSConfig.CLIENT.flashlightEffects.get() || !mc.f_91066_.m_92176_().m_90612_()) return;

        Vec3 eye = mc.f_91074_.m_146892_();
        Vec3 look = mc.f_91074_.m_20252_(1f);
        // A handful of motes drifting in front of the camera within the "beam".
        for (int i = 0; i < 2; i++) {
            // Distance is 1.5 to 8.5 blocks and spread grows with it: d = 5 gives spread 0.38, an
            // offset of up to ±0.38 on each axis.
            double d = 1.5 + r.m_188500_() * 7.0, spread = 0.08 + d * 0.06;
            Vec3 p = eye.m_82549_(look.m_82490_(d)).m_82520_((r.m_188500_() - 0.5) * spread * 2, (r.m_188500_() - 0.5) * spread * 2, (r.m_188500_() - 0.5) * spread * 2);
            if (mc.f_91073_.m_8055_(BlockPos.m_274446_(p)).m_60795_()) {
                // Motes drift sideways by at most ±0.005 and sink slightly.
                mc.f_91073_.m_7106_(MOTE, p.f_82479_, p.f_82480_, p.f_82481_, (r.m_188500_() - 0.5) * 0.01, -0.003, (r.m_188500_() - 0.5) * 0.01);
            }
        }
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int sw, int sh) {
        // A near-zero strength draws nothing, so the overlay disappears once fully faded.
        if (strength <= 0.01f) return;
        if (!SSConfig.CLIENT.flashlightEffects.get()) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || !mc.f_91066_.m_92176_().m_90612_()) return;

        // Both layers scale by strength * flicker: strength 1 and flicker 0.5 give vignette alpha
        // 0.19 and glow alpha 0.05.
        float a = strength * flicker;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.setShaderColor(1f, 1f, 1f, 0.38f * a);
        g.m_280411_(VIGNETTE, 0, 0, sw, sh, 0, 0, 512, 512, 512, 512);

        // A soft warm "you're the light" glow at the centre (additive).
        RenderSystem.enableBlend();
        // SRC_ALPHA with ONE adds the glow to what is already drawn, so it can only brighten the
        // centre.
        RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        float size = Math.min(sw, sh) * 1.15f;
        RenderSystem.setShaderColor(1f, 0.92f, 0.75f, 0.10f * a);
        g.m_280411_(GLOW, (int) (sw / 2f - size / 2f), (int) (sh / 2f - size / 2f), (int) size, (int) size, 0, 0, 256, 256, 256, 256);

        // Colour and blend are restored so later HUD drawing is unaffected.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.defaultBlendFunc();
    }
}
