/*
 * While the player is hidden, the tick handler measures the distance to the nearest Puppet within
 * 16 blocks and turns it into a threat level from 0 to 1. Heartbeats play faster and louder as
 * threat grows, and a quiet low sound repeats on its own timer. The fade value moves toward 1
 * while hidden and back toward 0 afterwards. The render handler scales its vignette, darkening and
 * red pulse by fade, so the overlay fades out after set(false) instead of vanishing. Hand
 * rendering is cancelled for as long as hidden is set.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.entity.Puppet;
import com.solrera.skinstealer.sound.ModSounds;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Oyuncu dolapta saklanırken: karartma vinyeti, elin gizlenmesi
 * ve en yakın kuklanın yakınlığına göre hızlanan kalp atışı.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public final class WardrobeOverlay {

    private WardrobeOverlay() {}

    private static boolean hidden = false;
    /**
     * Stays in 0..1 and moves 0.12 per tick, so a full fade in or out takes 9 ticks.
     */
    private static float fade = 0f;
    /**
     * Counts only ticks spent hidden and unpaused; it drives the sound timing and the red pulse.
     */
    private static int tick = 0;
    private static double threat = 0D;

    /**
     * Clearing hidden also zeroes threat, so the red pulse stops at once while fade is still
     * falling.
     */
    public static void set(boolean h) { hidden = h; if (!h) threat = 0D; }
    public static boolean isHidden() { return hidden; }

    @SubscribeEvent
    public static void onHand(RenderHandEvent e) {
        if (hidden) e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        // Fade updates before the early return, so it keeps falling after unhiding and also while
        // paused.
        fade = Mth.m_14036_(fade + (hidden ? 0.12f : -0.12f), 0f, 1f);
        if (!hidden || mc.f_91074_ == null || mc.f_91073_ == null || mc.m_91104_()) return;
        tick++;
        // 99 is a sentinel meaning no puppet was found.
        double best = 99D;
        // Searches the player's bounding box grown by 16 blocks.
        for (Puppet p : mc.f_91073_.m_45976_(Puppet.class,
                mc.f_91074_.m_20191_().m_82400_(16))) {
            best = Math.min(best, p.m_20270_(mc.f_91074_));
        }
        // Threat is 1 - distance/16, so a puppet 4 blocks away gives 0.75 and one 16 or more
        // blocks away gives 0.
        threat = best < 16D ? 1D - best / 16D : 0D;
        // Every 70 ticks a quiet, low-pitched sound plays, whatever the threat.
        if (tick % 70 == 0) {
            mc.f_91074_.m_5496_(SoundEvents.f_12320_, 0.25f, 0.6f);
        }
        // Tehdit arttıkça kalp atışları sıklaşır.
        int period = threat > 0.7D ? 9 : threat > 0.35D ? 14 : threat > 0D ? 20 : 0;
        // The period is 9, 14 or 20 ticks above 0.7, above 0.35 or above 0; 0 means silence and
        // keeps the modulo from dividing by zero. Volume runs from 0.4 to 1.2, so threat 0.75
        // beats every 9 ticks at volume 1.0.
        if (period > 0 && tick % period == 0) {
            mc.f_91074_.m_5496_(ModSounds.HEARTBEAT.get(), (float) (0.4D + threat * 0.8D), 1f);
        }
    }

    @SubscribeEvent
    public static void onRender(RenderGuiEvent.Post e) {
        // Nothing is drawn once fade is 0, which ends the overlay some ticks after unhiding.
        if (fade <= 0f) return;
        GuiGraphics g = e.getGuiGraphics();
        int w = g.m_280182_(), h = g.m_280206_();
        RenderSystem.enableBlend();
        // Vinyet: dört kenardan içeri doğru azalan şeritler.
        int steps = 26;
        for (int i = 0; i < steps; i++) {
            // Each of the 26 strips steps 1.2% of the screen inward, and alpha falls with the
            // square of t, so at full fade the outer strip gets 200 and strip 13 gets 50.
            float t = 1f - i / (float) steps;
            int a = (int) (fade * 200f * t * t);
            int px = (int) (w * 0.012f * i);
            int py = (int) (h * 0.012f * i);
            int col = (a << 24) | 0x0A0705;
            // Thickness is rounded up while positions are rounded down, so neighbouring strips
            // overlap instead of leaving gaps.
            g.m_280509_(0, py, w, py + (int) Math.ceil(h * 0.012f), col);
            g.m_280509_(0, h - py - (int) Math.ceil(h * 0.012f), w, h - py, col);
            g.m_280509_(px, 0, px + (int) Math.ceil(w * 0.012f), h, col);
            g.m_280509_(w - px - (int) Math.ceil(w * 0.012f), 0, w - px, h, col);
        }
        // Genel karartma katmanı.
        g.m_280509_(0, 0, w, h, ((int) (60f * fade) << 24) | 0x050302);
        // Tehdit nabzı: yakında kukla varken ekran kırmızı atar.
        if (threat > 0) {
            // The pulse swings between 0 and threat with a sine of the tick count and is scaled by
            // fade, so at threat 1 the red alpha peaks near 50.
            float pulse = (float) threat * (0.5f + 0.5f * Mth.m_14031_(tick * 0.9f));
            g.m_280509_(0, 0, w, h, ((int) (pulse * 50f * fade) << 24) | 0x300000);
        }
        // The exit hint appears only once fade passes 0.6.
        if (fade > 0.6f) {
            g.m_280137_(Minecraft.m_91087_().f_91062_, "§8Çıkmak için eğil",
                    w / 2, h - 34, 0x777777);
        }
        RenderSystem.disableBlend();
    }
}
