/*
 * The camera's white flash. flash() starts a full-screen white wash of the given strength (1.0
 * for the shooter's own photo, weaker for a bystander caught facing the camera) that fades out
 * over FADE_MS of wall-clock time; the shooter's photo holds its peak for a moment first. Under
 * the client setting reduceFlashing the strength is cut, as BossFx cuts its shake. reset() clears
 * it when the session ends.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.config.SSConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class CameraOverlay implements IGuiOverlay {

    public static final CameraOverlay INSTANCE = new CameraOverlay();

    private static final float FADE_MS = 900f;
    private static final long HOLD_MS = 120L;

    /** Peak strength of the running flash and its wall-clock start; -1 when idle. */
    private static float strength = 0f;
    private static long since = -1L;
    private static long hold = 0L;

    public static void flash(float intensity, boolean photo) {
        if (SSConfig.CLIENT.reduceFlashing.get()) intensity *= 0.35F; // azaltılmış efekt ayarı
        // A weaker flash never cuts short a brighter one still fading.
        strength = Math.max(current(), Mth.m_14036_(intensity, 0f, 1f));
        hold = photo ? HOLD_MS : 0L;
        since = System.currentTimeMillis();
    }

    public static void reset() {
        strength = 0f;
        since = -1L;
    }

    private static float current() {
        if (since < 0L) return 0f;
        long ms = System.currentTimeMillis() - since - hold;
        if (ms <= 0L) return strength;
        float f = 1f - ms / FADE_MS;
        return f <= 0f ? 0f : strength * f * f;
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int w, int h) {
        float a = current();
        if (a <= 0f) {
            since = -1L;
            return;
        }
        Draw2D.begin(g, false);
        Draw2D.rect(0, 0, w, h, Draw2D.argb(a, 0xFFFFFF));
        Draw2D.flush();
    }
}
