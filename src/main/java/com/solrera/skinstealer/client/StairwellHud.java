/*
 * Drives the client-side atmosphere while the current level is the stairwell dimension. Each
 * client tick eases a fog value toward a target set by the floor and spawns drifting particles.
 * The fog, fog-colour and GUI handlers read that value blended between the last two ticks. Leaving
 * the dimension or losing the player zeroes the fog, so coming back fades in from clear. The floor
 * number and the haze are skipped while SecretEndingOverlay reports active.
 */
package com.solrera.skinstealer.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Merdiven boşluğu boyutunun istemci tarafı: kat derinleştikçe koyulaşan sis,
 * oyuncunun çevresinde süzülen parçacıklar, ekran pusu ve kat numarası.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public final class StairwellHud {

    private StairwellHud() {}

    /**
     * Compared with the current level's dimension key to decide whether any handler does work.
     */
    private static final ResourceLocation DIM =
            new ResourceLocation("skinstealer", "stairwell");

    /**
     * Last floor given to setFloor, never negative; it sets the fog target and is the number drawn
     * on screen.
     */
    private static int floor = 0;

    // Sis yoğunluğu her tik hedefe doğru yumuşakça yaklaşır.
    private static float fog = 0f;
    /**
     * Fog from the previous tick, kept so the render handlers can blend smoothly between ticks.
     */
    private static float prevFog = 0f;

    /**
     * A negative input stores floor 0 and snaps both fog values to zero; any other input keeps the
     * current fog, which then eases toward the new target.
     */
    public static void setFloor(int f) {
        floor = Math.max(0, f);
        if (f < 0) { fog = 0f; prevFog = 0f; }  // negatif kat sisi sıfırlar
    }

    private static boolean inStairwell(Minecraft mc) {
        return mc.f_91073_ != null && mc.f_91073_.m_46472_().m_135782_().equals(DIM);
    }

    // 94. katta en yüksek değere ulaşan üstel eğri.
    private static float target() {
        // The floor is clamped to 0..1 of floor 94 and raised to 1.15, so floor 47 gives about
        // 0.45 and any floor from 94 up gives 1.
        float t = Mth.m_14036_(floor / 94f, 0f, 1f);
        return (float) Math.pow(t, 1.15);
    }

    /**
     * Blends prevFog toward fog by the partial tick, so pt 0 returns the previous tick's value and
     * pt 1 the newest.
     */
    private static float current(float pt) {
        return Mth.m_14179_(pt, prevFog, fog);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (!inStairwell(mc) || mc.f_91074_ == null) {
            fog = 0f; prevFog = 0f;
            return;
        }
        // prevFog must be saved before fog moves, or the blend in current would have no span. Each
        // tick closes 4% of the remaining gap, so from 0 toward 1 fog is about 0.56 after 20
        // ticks.
        prevFog = fog;
        fog += (target() - fog) * 0.04f;
        // While paused the fog still advances, but no particles spawn.
        if (mc.m_91104_()) return;
        RandomSource r = mc.f_91073_.f_46441_;
        // Oyuncunun çevresinde rastgele parçacıklar.
        for (int i = 0; i < 3; i++) {
            // Particles land within a 16-block square around the player; the vertical offset runs
            // from -3.2 to +4.8 because 0.4 rather than 0.5 is subtracted.
            double px = mc.f_91074_.m_20185_() + (r.m_188500_() - 0.5D) * 16;
            double py = mc.f_91074_.m_20188_() + (r.m_188500_() - 0.4D) * 8;
            double pz = mc.f_91074_.m_20189_() + (r.m_188500_() - 0.5D) * 16;
            // Each particle gets only a small upward speed, so it drifts slowly.
            mc.f_91073_.m_7106_(ParticleTypes.f_123790_,
                    px, py, pz, 0, 0.002, 0);
        }
    }

    @SubscribeEvent
    public static void onFog(ViewportEvent.RenderFog e) {
        Minecraft mc = Minecraft.m_91087_();
        if (!inStairwell(mc)) return;
        float k = current((float) e.getPartialTick());

        // Uzak düzlem logaritmik ölçekte 72'den 3.2'ye iner; olay her zaman iptal edilir.
        float far = (float) Math.exp(Mth.m_14139_(k, Math.log(72.0), Math.log(3.2)));
        // The near plane starts at a quarter of the far distance and reaches zero at full fog. At
        // k 0.5 the far plane is sqrt(72·3.2), about 15.2, and the near plane is about 1.9.
        float near = far * Mth.m_14179_(k, 0.25f, 0f);
        e.setFarPlaneDistance(far);
        e.setNearPlaneDistance(near);
        // The event is cancelled so these distances replace the default fog distances.
        e.setCanceled(true);
    }

    @SubscribeEvent
    public static void onFogColor(ViewportEvent.ComputeFogColor e) {
        Minecraft mc = Minecraft.m_91087_();
        if (!inStairwell(mc)) return;
        float k = current((float) e.getPartialTick());
        // Brightness rises from 0.10 in clear air to 0.52 at full fog, and the channel factors
        // tint it slightly blue, giving about 0.46, 0.49 and 0.55 at k 1.
        float b = 0.10f + 0.42f * k;
        e.setRed(b * 0.88f);
        e.setGreen(b * 0.95f);
        e.setBlue(b * 1.05f);
    }

    /** Sağ kenarın ortasında kat numarası. */
    @SubscribeEvent
    public static void onRenderBar(RenderGuiEvent.Post e) {
        Minecraft mc = Minecraft.m_91087_();
        // Skipped outside the stairwell, without a player, when the options flag is set, or during
        // the secret ending.
        if (!inStairwell(mc) || mc.f_91074_ == null || mc.f_91066_.f_92062_
                || SecretEndingOverlay.active()) return;
        GuiGraphics g = e.getGuiGraphics();
        String txt = String.valueOf(floor);
        // The text is right-aligned: its width plus an 8-pixel margin is taken off the screen
        // width, and it sits 4 pixels above the vertical middle.
        g.m_280056_(mc.f_91062_, txt, g.m_280182_() - 8 - mc.f_91062_.m_92895_(txt),
                g.m_280206_() / 2 - 4, 0xB0E0E0E0, false);
    }

    @SubscribeEvent
    public static void onRender(RenderGuiEvent.Pre e) {
        Minecraft mc = Minecraft.m_91087_();
        if (!inStairwell(mc) || SecretEndingOverlay.active()) return;
        float k = current(e.getPartialTick());
        // Below 0.01 the haze would be invisible, so nothing is drawn.
        if (k <= 0.01f) return;
        GuiGraphics g = e.getGuiGraphics();
        int w = g.m_280182_(), h = g.m_280206_();
        RenderSystem.enableBlend();
        // Ekranı üst ve alt yarı için iki gradyanla puslandırır.
        float a = 0.72f * (float) Math.pow(k, 1.4);
        int color = 0xA8B2BC;
        // Both gradients meet at the same alpha at mid-screen, so no seam shows, and the bottom
        // edge ends up densest.
        g.m_280024_(0, 0, w, h / 2, (int) (a * 255f * 1.05f) << 24 | color,
                (int) (a * 255f * 0.85f) << 24 | color);
        g.m_280024_(0, h / 2, w, h, (int) (a * 255f * 0.85f) << 24 | color,
                (int) (Math.min(1f, a * 1.1f) * 255f) << 24 | color);
        RenderSystem.disableBlend();
    }
}
