/*
 * Each FOV computation eases the current magnification toward the target while the key is held, or
 * back to 1 when released. It divides the FOV by that magnification and lowers mouse sensitivity
 * while zoomed. The scroll handler changes only the target, and only while held. A saved
 * sensitivity is restored once the zoom drops below about 1.05.
 */
package com.solrera.skinstealer.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Hold-to-zoom. Hold C (in-world) to zoom, scroll while held sets the zoom
 * level — scroll UP zooms in closer. The FOV eases toward the target, mouse
 * sensitivity is scaled down while zoomed, and it is restored on release.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public final class Zoom {
    private Zoom() {}

    public static final KeyMapping KEY = new KeyMapping("key.skinstealer.zoom",
            InputConstants.Type.KEYSYM, InputConstants.KEY_C, "key.categories.skinstealer");

    /**
     * Magnification the FOV is divided by: 4 gives a quarter of the normal FOV.
     */
    private static double target = 4.0;
    private static double current = 1.0;
    /**
     * Nanosecond time of the previous FOV pass; 0 means no frame has been seen yet.
     */
    private static long last = 0;
    /**
     * Ensures the original sensitivity is captured once per zoom, rather than overwriting it with
     * an already lowered value.
     */
    private static boolean sensSet = false;
    private static double origSens = 0.5D;

    @Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT,
            bus = Mod.EventBusSubscriber.Bus.MOD)
    public static class Keys {
        @SubscribeEvent
        public static void register(RegisterKeyMappingsEvent e) {
            e.register(KEY);
        }
    }

    private static boolean held() {
        Minecraft mc = Minecraft.getInstance();
        return mc.player != null && mc.screen == null && KEY.isDown();
    }

    @SubscribeEvent
    public static void onFov(ViewportEvent.ComputeFov e) {
        if (!e.usedConfiguredFov()) return;

        long now = System.nanoTime();
        // Frame time in seconds: 0.016 on the first pass, capped at 0.1 so a stall does not make
        // the zoom jump.
        double dt = last == 0 ? 0.016 : Math.min(0.1, (now - last) / 1e9);
        last = now;

        boolean h = held();
        double want = h ? target : 1.0;
        // For example, with dt = 0.016 the step is 1 - e^-0.224 ≈ 0.20, so easing from 1 toward 4
        // reaches about 1.6.
        current += (want - current) * (1.0 - Math.exp(-dt * 14.0)); // exponential ease toward the wanted zoom
        if (Math.abs(current - want) < 0.001) current = want;
        if (!h) target = 4.0; // default zoom level for the next time the key is held

        Minecraft mc = Minecraft.getInstance();
        boolean zoomed = current > 1.05;
        if (zoomed) {
            if (!sensSet) {
                // Saved before the first change, for restore().
                origSens = mc.options.sensitivity().get();
                sensSet = true;
            }
            // Scale sensitivity with the zoom so aiming stays controllable at
            // high magnification.
            mc.options.sensitivity().set(
                    Mth.clamp(origSens / Math.sqrt(current), 0.0, 1.0));
        } else {
            restore();
        }
        // For example, a 70 degree FOV at a magnification of 4 becomes 17.5 degrees.
        if (current > 1.0001) e.setFOV(e.getFOV() / current);
    }

    /** Give back the original sensitivity once zoom ends. */
    public static void restore() {
        if (!sensSet) return;
        Minecraft.getInstance().options.sensitivity().set(origSens);
        sensSet = false;
    }

    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent e) {
        if (!held()) return;
        // Each wheel step zooms in or out by a fixed factor
        double d = e.getScrollDelta();
        // Up multiplies by 1.25 and down by 0.8, so 4 becomes 5, then 6.25, kept between 1.5 and
        // 30.
        target = Mth.clamp(target * (d > 0 ? 1.25 : 0.8), 1.5, 30.0);
        e.setCanceled(true); // don't change the hotbar slot mid-zoom
    }
}
