/*
 * Plays a timed full-screen cinematic of about 33 seconds as a GUI overlay. Each frame is computed
 * from the wall-clock time since start(). start() records the start time, resets the sound cue
 * counter and captures the player name; render() turns elapsed milliseconds into seconds t,
 * advances the sound cues, then draws one of three chapters chosen by t: the fall, the bottom and
 * the title card. Every animation value comes from seg() time windows shaped by smooth() or
 * easeOut(), so the same t always gives the same frame. All state is static and shared through
 * INSTANCE, and stop(), or running past DURATION, makes the overlay inactive again.
 */
package com.solrera.skinstealer.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * render() draws nothing while start is negative, so the overlay can stay registered and only
 * shows between start() and stop().
 */
public class SecretEndingOverlay implements IGuiOverlay {

    public static final SecretEndingOverlay INSTANCE = new SecretEndingOverlay();

    /**
     * Measured in milliseconds; render() compares it with t * 1000, and the final fade from 31.2 s
     * to 33 s ends exactly at this limit.
     */
    private static final long DURATION = 33_000;
    /**
     * A negative value means inactive; start() sets it to the current time and stop() sets it back
     * to -1.
     */
    private static long start = -1;
    /**
     * Counts the sound beats already played, from 0 to 5; each branch in sounds() matches only its
     * own value, so every beat plays once and in order.
     */
    private static int cue = 0;
    /**
     * The wind handle is kept so it can be stopped at the impact, replaced at cue 2 and stopped
     * again at cue 4 or in stop(); music is only stopped by stop().
     */
    private static SoundInstance music, wind;
    /**
     * When no player exists at start, this stays empty and the closing note ends with a plain
     * period instead of a comma and the name.
     */
    private static String name = "";

    public static void start() {
        Minecraft mc = Minecraft.m_91087_();
        stop();
        // Resetting the clock and cue together makes sounds() replay from the first beat.
        start = System.currentTimeMillis();
        Minecraft.m_91087_().m_91300_().m_94919_();
        cue = 0;
        name = mc.f_91074_ != null ? mc.f_91074_.m_36316_().getName() : "";
        wind = SimpleSoundInstance.m_119755_(SoundEvents.f_11886_, 1f, 0.8f);
        mc.m_91106_().m_120367_(wind);
        mc.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12232_, 0.6f, 0.5f));
        StairFall3D.preload();
    }

    public static boolean active() { return start >= 0; }

    public static void stop() {
        Minecraft mc = Minecraft.m_91087_();
        // Both handles are stopped only if present and then nulled, so calling stop() twice does
        // no extra sound work.
        if (wind != null) mc.m_91106_().m_120399_(wind);
        if (music != null) mc.m_91106_().m_120399_(music);
        wind = null; music = null;
        start = -1;
    }

    /**
     * Maps t to 0..1 progress across the window [a, b], clamped at both ends; seg(5.35, 5.0, 5.7)
     * gives 0.5, anything before a gives 0 and anything after b gives 1. a and b must differ.
     */
    private static float seg(float t, float a, float b) {
        return Mth.m_14036_((t - a) / (b - a), 0f, 1f);
    }

    /**
     * Smoothstep curve, flat at both ends: 0.25 maps to 0.15625 and 0.5 maps to 0.5.
     */
    private static float smooth(float v) { return v * v * (3 - 2 * v); }

    /**
     * Cubic ease-out that moves fast and then settles: 0.5 maps to 1 - 0.125 = 0.875.
     */
    private static float easeOut(float v) { v = 1 - v; return 1 - v * v * v; }

    // deterministic hash noise for dust and streaks
    private static int hash(int i) {
        int h = i * 0x27d4eb2d;
        h ^= h >>> 15;
        h *= 0x165667b1;
        // Clearing the sign bit keeps the result non-negative, so rnd's % 10000 stays in 0..9999.
        return h & 0x7fffffff;
    }

    /**
     * Gives a value in [0, 0.9999]; the same index always gives the same value, so particles keyed
     * by index keep their traits from frame to frame.
     */
    private static float rnd(int i) { return (hash(i) % 10000) / 10000f; }

    /**
     * Each call advances at most one cue. If a frame arrives late, for example at t = 12 with cue
     * 0, the overdue beats fire on the following frames, one per frame.
     */
    private void sounds(float t) {
        Minecraft mc = Minecraft.m_91087_();
        SoundManager sm = mc.m_91106_();
        if (cue == 0 && t > 5.6f) {
            // impact at the bottom of the fall
            cue = 1;
            // The opening wind loop is stopped at the impact; cue 2 creates a new wind instance in
            // its place.
            if (wind != null) sm.m_120399_(wind);
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_215771_, 0.9f, 0.5f));
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11913_, 0.4f, 0.4f));
        } else if (cue == 1 && t > 8.4f) {
            // air opens on the wide sky
            cue = 2;
            wind = SimpleSoundInstance.m_119755_(SoundEvents.f_11886_, 0.8f, 1f);
            sm.m_120367_(wind);
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_276532_, 0.8f, 0.5f));
        } else if (cue == 2 && t > 11.5f) {
            // music
            cue = 3;
            music = SimpleSoundInstance.m_119755_(SoundEvents.f_12083_.m_203334_(), 1f, 0.6f);
            sm.m_120367_(music);
        } else if (cue == 3 && t > 17.2f) {
            // wind cuts out
            cue = 4;
            if (wind != null) sm.m_120399_(wind);
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11736_, 0.4f, 1f));
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_144243_, 0.7f, 0.8f));
        } else if (cue == 4 && t > 21.6f) {
            // found the bottom: light
            cue = 5;
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_144050_, 0.6f, 1f));
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12275_, 0.5f, 1f));
        }
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partial, int w, int h) {
        // Inactive, so nothing is drawn.
        if (start < 0) return;
        float t = (System.currentTimeMillis() - start) / 1000f;
        // Expiry stops the sounds, and this frame draws nothing.
        if (t * 1000 > DURATION) { stop(); return; }
        sounds(t);

        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;

        // The pose is pushed and moved far forward in z so the whole cinematic draws above the
        // rest of the GUI; it is popped at the end of render() and the two must stay paired.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 1200);
        Minecraft.m_91087_().m_91300_().m_94919_();
        Draw2D.begin(g, false);
        // An opaque black base, so nothing behind the overlay shows through between chapter
        // layers.
        Draw2D.rect(0, 0, w, h, 0xFF000000);
        Draw2D.flush();

        // Between 7.4 s and 8.2 s, renderBottom's opening is still zero, so the screen stays black
        // apart from a one-pixel pale core.
        if (t < 7.4f) {
            renderFall(g, font, w, h, t);
        } else if (t < 22f) {
            renderBottom(g, font, w, h, t);
        } else {
            renderTitle(g, font, w, h, t);
        }

        // subtle sustained cinematic bars (drop away for the title card)
        float bars = 1f - smooth(seg(t, 22f, 23.5f));
        float bh = h * 0.11f * bars;
        // Bars under half a pixel are skipped.
        if (bh > 0.5f) {
            Draw2D.begin(g, false);
            Draw2D.rect(0, 0, w, bh, 0xFF000000);
            Draw2D.rect(0, h - bh, w, h, 0xFF000000);
            Draw2D.flush();
        }

        // dust motes
        Draw2D.begin(g, true);
        // The seed changes 24 times a second, so the 70 one-pixel motes jump to new positions in
        // each step instead of drifting.
        int seed = (int) (t * 24);
        for (int i = 0; i < 70; i++) {
            float x = rnd(seed * 131 + i) * w;
            float y = rnd(seed * 71 + i * 3) * h;
            Draw2D.rect(x, y, x + 1, y + 1, Draw2D.argb(0.06f, 0xFFFFFF));
        }
        Draw2D.flush();

        // final fade to black
        float out = seg(t, 31.2f, 33f);
        if (out > 0) {
            Draw2D.begin(g, false);
            Draw2D.rect(0, 0, w, h, Draw2D.argb(smooth(out), 0));
            Draw2D.flush();
        }
        g.m_280168_().m_85849_();
    }

    // ===== chapter 1: the fall =====

    private static void renderFall(GuiGraphics g, Font font, int w, int h, float t) {
        // fade runs over the first 0.8 s; collapse runs from 5.0 s to 5.7 s.
        float fade = smooth(seg(t, 0f, 0.8f));
        float collapse = smooth(seg(t, 5.0f, 5.7f));
        // At t = 2, travel is 0.9 + 0.88 = 1.78; at t = 5, it is 2.25 + 13.75 = 16.0.
        float travel = 0.45f * t + 0.11f * t * t * t; // accelerating drop

        // Any Throwable from the 3D stair goes to Cine3D.abort(), so the 2D layers below still
        // draw this frame.
        if (t < 5.8f) {
            try { StairFall3D.stair(g, font, w, h, t, travel, collapse, fade); }
            catch (Throwable e) { Cine3D.abort(); }
        }

        float cx = w / 2f, cy = h / 2f;

        // dust rushing upward (air moves as accel grows)
        float speed = 0.5f + t * t * 0.55f;
        // Streak strength ramps from 2 s to 5 s and is multiplied by fade and (1 - collapse), so
        // the streaks vanish at the collapse.
        float sp = Mth.m_14036_((t - 2f) / 3f, 0f, 1f) * fade * (1 - collapse);
        if (sp > 0.02f) {
            float span = Math.max(w, h);
            Draw2D.begin(g, true);
            for (int i = 0; i < 50; i++) {
                float ang = rnd(i * 3) * 6.2831853f;
                // Each streak cycles through life in [0, 1) at its own rate of 1.2 to 2.8 cycles a
                // second, with an offset. Its radius grows with life, so it moves outward from the
                // center and gets brighter; the inner end is fully transparent.
                float life = (t * (1.2f + rnd(i) * 1.6f) + rnd(i * 7)) % 1f;
                float r = span * (0.4f + life * 0.6f); // outward = upward flow
                float len = 16f + speed * 5.0f;
                float x0 = cx + Mth.m_14089_(ang) * r;
                float y0 = cy + Mth.m_14031_(ang) * r;
                Draw2D.line(x0, y0, x0 + Mth.m_14089_(ang) * len,
                    y0 + Mth.m_14031_(ang) * len, 1f, Draw2D.argb(0f, 0xFFFFFF),
                    Draw2D.argb(sp * 0.22f * life, 0xFFFFFF));
            }
            Draw2D.flush();
        }

        // vignette and fade-in; solid black once the fall collapses
        Draw2D.begin(g, false);
        Draw2D.vignette(w, h, 0.75f, 0x000000);
        if (fade < 1f) Draw2D.rect(0, 0, w, h, Draw2D.argb(1f - fade, 0x000000));
        // After 5.8 s the stair is no longer drawn and solid black covers everything except the
        // flash and depth readout drawn afterwards.
        if (t >= 5.8f) Draw2D.rect(0, 0, w, h, 0xFF000000);
        Draw2D.flush();

        // depth readout
        String label = t > 5.2f ? "-∞" : StairFall3D.label((int) Math.floor(travel));
        float ca = smooth(seg(t, 0.4f, 1.2f)) * (1 - collapse);
        if (ca > 0.03f) {
            // The text is scaled so the label takes at most 45% of the screen width, capped at
            // 1.5; Math.max(1, ...) guards against a zero-width label.
            float sc = Math.min(1.5f, w * 0.45f / Math.max(1, font.m_92895_(label)));
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(w - 14, h * 0.2f + 6, 0);
            g.m_280168_().m_85841_(sc, sc, 1);
            String s1 = "KAT";
            // Drawing at minus the text width, from the translated point w - 14, right-aligns both
            // lines.
            Draw2D.text(g, font, s1, -font.m_92895_(s1), -12,
                Draw2D.argb(ca * 0.6f, 0xA8B0BA), false);
            Draw2D.text(g, font, label, -font.m_92895_(label), 0,
                Draw2D.argb(ca, 0xE8EEF5), false);
            g.m_280168_().m_85849_();
        }

        // white flash at the collapse
        float flash = seg(t, 5.55f, 5.75f) * (1 - seg(t, 5.75f, 6.6f));
        if (flash > 0) {
            Draw2D.begin(g, false);
            Draw2D.rect(0, 0, w, h, Draw2D.argb(flash, 0xF4F8FF));
            Draw2D.flush();
        }
    }

    // ===== chapter 2: the bottom =====

    // rotated square outline
    private static void square(float cx, float cy, float s, float th,
                               float rot, int c, int c2) {
        float[][] pts = new float[4][2];
        for (int k = 0; k < 4; k++) {
            // The corners sit at rot + 45° + k·90°, at distance s * Mth.f_13994_ from the center.
            float a = rot + k * 1.5707964f + 0.7853982f;
            pts[k][0] = cx + Mth.m_14089_(a) * s * Mth.f_13994_;
            pts[k][1] = cy + Mth.m_14031_(a) * s * Mth.f_13994_;
        }
        for (int k = 0; k < 4; k++) {
            // (k + 1) & 3 wraps from corner 3 back to corner 0, which closes the outline.
            float[] p1 = pts[k], p2 = pts[(k + 1) & 3];
            Draw2D.line(p1[0], p1[1], p2[0], p2[1], th, c, c);
        }
    }

    // the fall opens onto the sky, with captions, then fades to white
    private static void renderBottom(GuiGraphics g, Font font, int w, int h,
                                     float t) {
        float cx = w / 2f, cy = h / 2f;
        // open eases out from 8.2 s to 10.4 s, sky rises from 9.6 s to 10.6 s, and white rises
        // from 19.6 s to 21.8 s.
        float open = easeOut(seg(t, 8.2f, 10.4f));
        float sky = smooth(seg(t, 9.6f, 10.6f));
        float white = smooth(seg(t, 19.6f, 21.8f));

        if (open > 0) {
            // As in the fall chapter, a failing 3D sky goes to Cine3D.abort() and the 2D layers
            // still draw.
            try { StairFall3D.sky(g, w, h, t, 1f); }
            catch (Throwable e) { Cine3D.abort(); }
            float cloud = StairFall3D.inCloud(t);
            float A = StairFall3D.altitude(t);
            // Zero below altitude 1500 and full at 2100, then scaled by sky; an altitude of 1800
            // gives 0.5.
            float sunK = Mth.m_14036_((A - 1500f) / 600f, 0f, 1f) * sky;
            Draw2D.begin(g, true);
            if (sunK > 0.01f) {
                // sunlight through the torn cloud sheet
                Draw2D.radial(w * 0.92f, h * 0.04f, Math.max(w, h) * 0.75f,
                    Draw2D.argb(sunK * 0.32f, 0xFFF2D0),
                    Draw2D.argb(0f, 0xFFF2D0), 40);
                Draw2D.radial(w * 0.92f, h * 0.04f, h * 0.12f,
                    Draw2D.argb(sunK * 0.5f, 0xFFFFFF),
                    Draw2D.argb(0f, 0xFFFFFF), 30);
            }
            Draw2D.flush();
            if (cloud > 0.01f) {
                Draw2D.begin(g, false);
                Draw2D.rect(0, 0, w, h,
                    Draw2D.argb(cloud * 0.93f, 0xEEF2F7));
                Draw2D.flush();
            }
            // air streaks = still falling, toward the bottom
            float streak = (1f - seg(t, 10f, 15f)) * sky;
            if (streak > 0.02f) {
                Draw2D.begin(g, true);
                for (int i = 0; i < 40; i++) {
                    float ang = rnd(i * 3) * 6.2831853f;
                    // The radius cycles from 0.15 to 0.75 of the larger screen side, 1.6 times a
                    // second.
                    float r0 = Math.max(w, h)
                        * (0.15f + (t * 1.6f + rnd(i)) % 1f * 0.6f);
                    float x0 = cx + Mth.m_14089_(ang) * r0;
                    float y0 = cy + Mth.m_14031_(ang) * r0;
                    Draw2D.line(x0, y0,
                        x0 + Mth.m_14089_(ang) * 40f, y0 + Mth.m_14031_(ang) * 40f,
                        1.2f, Draw2D.argb(0f, 0xFFFFFF),
                        Draw2D.argb(streak * 0.4f, 0xFFFFFF));
                }
                Draw2D.flush();
            }
        }

        // square opening that grows out of the black
        if (open < 1f) {
            // The opening reaches 1.2 × max(w, h) when open is 1, large enough that all four black
            // rects clamp to empty; the +0.5 keeps a visible core when open is 0. With w = 854, h
            // = 480 and open = 0.25, half is 256.7, so the top and bottom rects are empty and only
            // side strips 170.3 wide remain.
            float half = Math.max(w, h) * 1.2f * open + 0.5f;
            Draw2D.begin(g, false);
            int k = Draw2D.argb(1f, 0x000000);
            // four opaque rects around the opening
            Draw2D.rect(0, 0, w, Math.max(0, cy - half), k);
            Draw2D.rect(0, Math.min(h, cy + half), w, h, k);
            Draw2D.rect(0, Math.max(0, cy - half), Math.max(0, cx - half),
                Math.min(h, cy + half), k);
            Draw2D.rect(Math.min(w, cx + half), Math.max(0, cy - half), w,
                Math.min(h, cy + half), k);
            // pale core fades out as the sky appears
            if (sky < 1f)
                Draw2D.rect(cx - half, cy - half, cx + half, cy + half,
                    Draw2D.argb(1f - sky, 0xF2F8FF));
            Draw2D.flush();
            // rim glow
            Draw2D.begin(g, true);
            // The rim glow fades out as open approaches 1.
            Draw2D.ring(cx, cy, half, half * 1.6f + 4f,
                Draw2D.argb(0.4f * (1f - open), 0xE8F2FF),
                Draw2D.argb(0f, 0xE8F2FF), 4);
            Draw2D.flush();
        }

        // captions
        lineText(g, font, w, h, "Merdivenin dibi yoktu.", h * 0.2f, t, 11f, 14.8f,
            0x10233A);
        lineText(g, font, w, h, "Yalnızca gökyüzü vardı.", h * 0.2f, t, 15f, 19.2f,
            0x10233A);

        // The white wash uses 0xF3F6FA, the same color that renderTitle fades out from at 22 s, so
        // the chapter change shows no visible cut.
        if (white > 0) {
            Draw2D.begin(g, false);
            Draw2D.rect(0, 0, w, h, Draw2D.argb(white, 0xF3F6FA));
            Draw2D.flush();
        }

        // sky vignette, gone once the screen turns white
        Draw2D.begin(g, false);
        Draw2D.vignette(w, h, 0.35f * sky * (1f - white), 0x0A1A30);
        Draw2D.flush();
    }

    private static void lineText(GuiGraphics g, Font font, int w, int h,
                                 String s, float y, float t,
                                 float a, float b, int color) {
        // With a = 11 and b = 14.8, t = 11.5 gives 0.5 and t = 14.3 gives 1 * (1 - 0.5) = 0.5;
        // below 0.03 nothing is drawn.
        float k = seg(t, a, a + 1f) * (1f - seg(t, b - 1f, b));
        if (k < 0.03f) return;
        // The text starts 6 pixels lower and settles into place over 1.4 s.
        float rise = (1f - smooth(seg(t, a, a + 1.4f))) * 6f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(w / 2f, y + rise, 0);
        g.m_280168_().m_85841_(1.35f, 1.35f, 1);
        // Integer division centers the text at half its width, rounded down.
        Draw2D.text(g, font, s, -font.m_92895_(s) / 2, 0,
            Draw2D.argb(k * 0.92f, color), false);
        g.m_280168_().m_85849_();
    }

    // ===== chapter 3: the title card =====

    private static void renderTitle(GuiGraphics g, Font font, int w, int h, float t) {
        float in = smooth(seg(t, 22f, 23f));
        float cx = w / 2f;
        Draw2D.begin(g, false);
        Draw2D.vgrad(0, 0, w, h, 0xFFF3F6FA, 0xFFDCE4EE);
        Draw2D.flush();

        String title = "SONSUZ MERDİVEN";
        String label = "G İ Z L İ   S O N";
        String num = "SEVİYE 9223372036854775807";
        String[] lines = {
            "94 kat çıkıldı",
            "∞ kat düşüldü",
            "Merdivenin dibinde gökyüzü bulundu"
        };

        // The scale is set so the title fills about 70% of the width, kept between 1.5 and 3.
        float sc = Math.max(1.5f, Math.min(3f, w * 0.7f / (font.m_92895_(title) + 30)));
        float titleH = font.f_92710_ * sc;
        float gapS = 8, gapL = 16, lineStep = 13;
        // total must add the same heights and gaps, in the same order, as the y increments below;
        // changing one without the other breaks the centering.
        float total = font.f_92710_ + gapS // label
            + 1 + gapL // hairline
            + titleH + gapS // title
            + font.f_92710_ + gapL // number
            + 1 + gapL // hairline
            + lineStep * 2 + font.f_92710_; // lines
        // The block sits slightly above center but never starts above 8% of the height.
        float y = Math.max(h * 0.08f, (h - total) / 2f - h * 0.04f);

        // soft rings expanding behind
        float cyRings = y + total / 2f;
        Draw2D.begin(g, false);
        for (int i = 0; i < 9; i++) {
            // Nine rings spaced 7.5% of the smaller screen side apart, each growing 3 pixels a
            // second after 22 s.
            float r = Math.min(w, h) * (0.12f + i * 0.075f) + (t - 22f) * 3f;
            Draw2D.ring(cx, cyRings, r, r + 1, Draw2D.argb(0.08f * in, 0x6A7A90),
                Draw2D.argb(0.08f * in, 0x6A7A90), 64);
        }
        Draw2D.flush();

        // label letterspaced and fading
        float lab = smooth(seg(t, 22.4f, 23.6f));
        drawCentered(g, font, label, cx, y, 1f, Draw2D.argb(lab * 0.8f, 0x5D6B80));
        y += font.f_92710_ + gapS;

        // hairline draws outward from center
        float ln = easeOut(seg(t, 22.8f, 24.6f));
        // This half-width is computed once and reused by both hairlines.
        float half = Math.min(w * 0.32f, font.m_92895_(title) * sc * 0.6f) * ln;
        hairline(g, cx, y, half, in);
        y += 1 + gapL;

        // title: letterspaced that relaxes, then the light sweep glides over
        float tk = easeOut(seg(t, 23f, 25.2f));
        // Letter spacing shrinks from 7 to 1 as tk goes from 0 to 1; tw adds each glyph width plus
        // spacing, then removes the trailing gap.
        float spacing = (1 - tk) * 6f + 1f;
        float tw = 0;
        for (char ch : title.toCharArray()) tw += font.m_92895_(String.valueOf(ch)) + spacing;
        tw -= spacing;
        float x = cx - tw * sc / 2f;
        float titleY = y;
        for (int i = 0; i < title.length(); i++) {
            String ch = String.valueOf(title.charAt(i));
            // Each of the 15 letters starts 0.06 s after the previous one; the last starts at
            // 23.84 s and is fully visible at 24.44 s.
            float la = seg(t, 23f + i * 0.06f, 23.6f + i * 0.06f);
            if (la > 0.03f) {
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(x, titleY + (1 - la) * 6f, 0);
                g.m_280168_().m_85841_(sc, sc, 1);
                Draw2D.text(g, font, ch, 0, 0, Draw2D.argb(la, 0x1C2533), false);
                g.m_280168_().m_85849_();
            }
            // x advances even for letters not yet drawn, so visible letters already sit in their
            // final positions.
            x += (font.m_92895_(ch) + spacing) * sc;
        }
        // light crossing the letters
        float sweep = seg(t, 25f, 26.4f);
        if (sweep > 0 && sweep < 1) {
            Draw2D.begin(g, true);
            // The sweep travels from 0.6 tw left of center to 0.6 tw right of it and is skipped at
            // exactly 0 and 1.
            float sx = Mth.m_14179_(sweep, cx - tw * sc * 0.6f, cx + tw * sc * 0.6f);
            float top = titleY - 4, bot = titleY + titleH + 4;
            // A slanted quad that is transparent at its outer corners and partly opaque along its
            // middle edge.
            Draw2D.quad(sx - 20, top, Draw2D.argb(0f, 0xFFFFFF),
                sx + 10, top, Draw2D.argb(0.35f, 0xFFFFFF),
                sx - 10, bot, Draw2D.argb(0.35f, 0xFFFFFF),
                sx - 40, bot, Draw2D.argb(0f, 0xFFFFFF));
            Draw2D.flush();
        }
        y += titleH + gapS;

        // the number
        float nk = smooth(seg(t, 24.6f, 25.8f));
        drawCentered(g, font, num, cx, y, 1f, Draw2D.argb(nk * 0.75f, 0x3F4A5C));
        y += font.f_92710_ + gapL;
        hairline(g, cx, y, half, in);
        y += 1 + gapL;

        // three achievements, one per beat
        for (int i = 0; i < lines.length; i++) {
            // Lines are staggered 0.5 s apart: 26.2 to 27, 26.7 to 27.5 and 27.2 to 28 seconds.
            float la = smooth(seg(t, 26.2f + i * 0.5f, 27f + i * 0.5f));
            if (la < 0.03f) continue;
            drawCentered(g, font, lines[i], cx, y + i * lineStep + (1 - la) * 4f,
                1f, Draw2D.argb(la * 0.8f, 0x4A5568));
        }

        // closing note
        float nm = smooth(seg(t, 28.4f, 29.4f));
        if (nm > 0.03f) {
            String s = "Bu sonu çok az kişi gördü" + (name.isEmpty() ? "." : (", " + name + "."));
            // Placed near the bottom, at h - max(24, 10% of h).
            drawCentered(g, font, s, cx, h - Math.max(24f, h * 0.1f), 1f, Draw2D.argb(nm * 0.7f, 0x6A768A));
        }

        // whole screen eases out of white in the first beat
        float wIn = 1f - smooth(seg(t, 22f, 22.8f));
        if (wIn > 0) {
            Draw2D.begin(g, false);
            Draw2D.rect(0, 0, w, h, Draw2D.argb(wIn, 0xF3F6FA));
            Draw2D.flush();
        }
    }

    /**
     * Two gradients meet at cx, strongest at the center and fading to zero at both ends, for a
     * total width of 2 * half.
     */
    private static void hairline(GuiGraphics g, float cx, float y, float half, float in) {
        Draw2D.begin(g, false);
        Draw2D.hgrad(cx - half, y, cx, y + 1, Draw2D.argb(0f, 0x5D6B80),
            Draw2D.argb(0.6f * in, 0x5D6B80));
        Draw2D.hgrad(cx, y, cx + half, y + 1, Draw2D.argb(0.6f * in, 0x5D6B80),
            Draw2D.argb(0f, 0x5D6B80));
        Draw2D.flush();
    }

    private static void drawCentered(GuiGraphics g, Font font, String s,
                                     float cx, float y, float scale, int color) {
        // Text whose top (alpha) byte is under 8 is skipped entirely.
        if (color >>> 24 < 8) return;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx, y, 0);
        g.m_280168_().m_85841_(scale, scale, 1);
        Draw2D.text(g, font, s, -font.m_92895_(s) / 2, 0, color, false);
        g.m_280168_().m_85849_();
    }
}
