/*
 * Plays the Frontrooms secret ending as a short full-screen film drawn with Draw2D: darkness, the
 * big blue machine's glow, the doors sliding open onto daylight, then a title card with the
 * ending's name and line and the player's name. start() stamps the wall-clock time, captures the
 * player name and stops the vanilla music; render() derives the elapsed seconds from that stamp
 * and stops the film once DUR has passed; stop() ends it early.
 */
package com.solrera.skinstealer.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

public class FrontroomsOverlay implements IGuiOverlay {

    public static final FrontroomsOverlay INSTANCE = new FrontroomsOverlay();

    private static final float DUR = 24.0f;

    /** Wall-clock millis at start(); -1 while inactive. */
    private static long start = -1L;
    private static String name = "";

    public static void start() {
        Minecraft mc = Minecraft.m_91087_();
        start = System.currentTimeMillis();
        name = mc.f_91074_ != null ? mc.f_91074_.m_36316_().getName() : "";
        mc.m_91397_().m_120186_();
    }

    public static void stop() { start = -1L; }

    public static boolean active() { return start >= 0L; }

    private static float seg(float t, float a, float b) {
        return Mth.m_14036_((t - a) / (b - a), 0f, 1f);
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partial, int w, int h) {
        if (start < 0L) return;
        float t = (System.currentTimeMillis() - start) / 1000f;
        if (t > DUR) { stop(); return; }
        Font font = Minecraft.m_91087_().f_91062_;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 1200f);

        Draw2D.begin(g, false);
        Draw2D.rect(0, 0, w, h, 0xFF000000);
        if (t < 14f) {
            // The machine's blue glow swells in the dark, then the doors part on daylight.
            float glow = seg(t, 1f, 5f) * (1f - seg(t, 7f, 9f));
            Draw2D.radial(w / 2f, h / 2f, h * 0.6f, Draw2D.argb(glow * 0.8f, 0x3A7BFF), 0x003A7BFF, 40);
            float open = seg(t, 7f, 12f);
            float gap = w * 0.5f * open * open;
            Draw2D.vgrad(w / 2f - gap, 0, w / 2f + gap, h, 0xFFFDFBF2, 0xFFE8E2C8);
            Draw2D.rect(0, 0, w / 2f - gap, h, 0xFF5C5A52);
            Draw2D.rect(w / 2f + gap, 0, w, h, 0xFF5C5A52);
            Draw2D.rect(0, 0, w, h, Draw2D.argb(seg(t, 11.5f, 14f), 0xFDFBF2));
        } else {
            Draw2D.vgrad(0, 0, w, h, 0xFFFDFBF2, 0xFFE8E2C8);
        }
        Draw2D.flush();

        if (t >= 14f) {
            float lt = t - 14f;
            float cx = w / 2f;
            String[] lines = {
                    "✦ GİZLİ SON: FRONTROOMS ✦",
                    "Makinenin başında uyandın. Kapılar açıldı...",
                    "...ve bu kez gerçekten dışarıdasın" + (name.isEmpty() ? "." : ", " + name + ".")
            };
            for (int i = 0; i < lines.length; i++) {
                float a = seg(lt, 0.5f + i * 1.2f, 1.5f + i * 1.2f) * (1f - seg(t, DUR - 2f, DUR));
                Draw2D.text(g, font, lines[i], cx - font.m_92895_(lines[i]) / 2f, h * 0.38f + i * 16,
                        Draw2D.argb(a, i == 0 ? 0x2A3A5A : 0x4A5460), false);
            }
        }
        // Fade in from black at the start and out to black at the end.
        float black = Math.max(1f - seg(t, 0f, 1f), seg(t, DUR - 1.5f, DUR));
        if (black > 0f) {
            Draw2D.begin(g, false);
            Draw2D.rect(0, 0, w, h, Draw2D.argb(black, 0x000000));
            Draw2D.flush();
        }
        g.m_280168_().m_85849_();
    }
}
