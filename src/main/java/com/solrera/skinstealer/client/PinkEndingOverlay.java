/*
 * Plays a scripted ending sequence of about fifty seconds as a full-screen HUD overlay, drawn
 * entirely from procedural shapes and text. start() records the wall-clock start time and resets
 * the cue counter. Every frame, render derives the elapsed seconds from that time, fires any due
 * sounds, picks one scene method by time band, then layers film defects and cut-to-black fades on
 * top. All timing state is static and shared with the singleton, so only one film runs at a time.
 * stop(), which render also calls once DUR has passed, ends the music and marks the overlay
 * inactive. Randomness comes from a fixed integer hash, so each animation frame looks the same on
 * every run.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.sound.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Procedural "film" shown as the pink ending. Every scene is drawn from
 * fills/gradients/triangles; narration appears as italic subtitle text over
 * the images. Cues are vanilla UI sounds plus the mod's ending music.
 *
 * Timeline (~50s): projector warms up -> countdown leader -> pink house ->
 * toys on the shelf -> theatre curtain -> eyes -> title card.
 */
public class PinkEndingOverlay implements IGuiOverlay {
    /**
     * Single shared instance; since all state is static, any other instance would read and drive
     * the same film.
     */
    public static final PinkEndingOverlay INSTANCE = new PinkEndingOverlay();

    /**
     * Total running time in seconds. render stops the film once elapsed time passes it, and the
     * end fade spans DUR-2 to DUR-0.5 (48.5 to 50 s), leaving the last half second fully black.
     */
    private static final float DUR = 50.5f;
    /**
     * Wall-clock millisecond timestamp taken by start(); -1 means no film is running, which both
     * active() and render test.
     */
    private static long start = -1;
    /**
     * Clicks stop at 9 s, so they top out at 54 and the two packed fields never collide; for
     * example stage 1 with 27 clicks is stored as 1027.
     */
    private static int cue = 0; // stage * 1000 + projector clicks already played
    /**
     * Handle of the ending music, kept so stop() can end exactly this instance; null before the
     * countdown begins and after stop().
     */
    private static net.minecraft.client.resources.sounds.SoundInstance music;
    /**
     * Player name captured when the film starts and used in the title card's closing line; empty
     * when there was no player, so that line then begins with the comma.
     */
    private static String name = "";

    /**
     * Begins the film from time zero; resetting cue to 0 makes the projector clicks and every
     * stage cue fire again from the start.
     */
    public static void start() {
        Minecraft mc = Minecraft.m_91087_();
        stop();
        start = System.currentTimeMillis();
        cue = 0;
        name = mc.f_91074_ != null ? mc.f_91074_.m_36316_().getName() : "";
        mc.m_91397_().m_120186_();          // world music off during the film
        mc.m_91300_().m_94919_();           // clear any toasts
    }

    /**
     * True from start() until stop(), and stop() also runs when the film passes DUR.
     */
    public static boolean active() { return start >= 0; }

    /**
     * Clearing start makes the next render return before drawing anything; the music is only
     * stopped when it was actually started.
     */
    public static void stop() {
        if (music != null) { Minecraft.m_91087_().m_91106_().m_120399_(music); }
        music = null;
        start = -1;
    }

    /**
     * Progress of t through the window a..b, bounded to 0..1 by the Mth call: before a it gives 0,
     * after b it gives 1, e.g. seg(2.5, 2, 3) = 0.5. Callers must pass b greater than a, since a
     * equal to b divides by zero.
     */
    private static float seg(float t, float a, float b) {
        return Mth.m_14036_((t - a) / (b - a), 0f, 1f);
    }

    /**
     * Smoothstep easing 3v²-2v³ for v in 0..1, flat at both ends; v = 0.25 gives 0.15625 and v =
     * 0.5 gives 0.5.
     */
    private static float smooth(float v) { return v * v * (3f - 2f * v); }

    // deterministic pseudo-random 0..1 for per-frame animation
    private static int hash(int i) {
        // Multiply, fold the high bits down, multiply again, then mask off the sign bit so the
        // result is never negative and the modulo in rnd stays within 0..9999.
        int h = i * 0x27d4eb2d;
        h ^= h >>> 15; h *= 0x165667b1; h &= 0x7fffffff;
        return h;
    }
    /**
     * Maps an index to 0..0.9999 in steps of 0.0001; the same index always gives the same value,
     * so seeding with (int)(t * 24) makes an effect change 24 times a second rather than on every
     * rendered frame.
     */
    private static float rnd(int i) { return (hash(i) % 10000) / 10000f; }

    /**
     * Plays a one-shot sound through the sound manager, passing pitch and volume on in that order.
     */
    private static void ui(net.minecraft.sounds.SoundEvent s, float pitch, float vol) {
        Minecraft.m_91087_().m_91106_()
                .m_120367_(SimpleSoundInstance.m_119755_(s, pitch, vol));
    }

    /** Time-based audio cues (each fires once). */
    private void sounds(float t) {
        // projector clicks until the house scene
        int clicks = (int) (t * 6f); // 6 per second
        // At most one click plays per frame even when several are due, and cue then jumps to the
        // current count, so missed clicks are skipped rather than queued; e.g. t = 4.5 gives
        // clicks = 27.
        if (t < 9f && clicks > cue % 1000) {
            ui((SoundEvent) SoundEvents.f_12490_.m_203334_(), 0.5f + rnd(clicks) * 0.1f, 0.12f);
            // Keeps the stage part of cue and replaces only the click part.
            cue = (cue / 1000) * 1000 + clicks;
        }
        int stage = cue / 1000;
        if (stage == 0 && t > 3f) { // countdown leader starts -> start the ending music
            // Moves to stage 1 while keeping the click count, so the music is started exactly
            // once.
            cue = 1000 + cue % 1000;
            music = SimpleSoundInstance.m_119755_(ModSounds.MUSIC_PINK_ENDING.get(), 1f, 1f);
            Minecraft.m_91087_().m_91106_().m_120367_(music);
        }
        for (int i = 0; i < 8; i++) { // one chime per teddy landing on the shelf
            // Teddy i's chime time 20 + 0.9i matches renderToys, where teddy i starts to fall at
            // lt = 1 + 0.9i, i.e. t = 20 + 0.9i; the last chime is due at 26.3 s.
            float at = 20f + i * 0.9f;
            if (stage == 1 + i && t > at) {
                cue = (2 + i) * 1000 + cue % 1000;
                ui(SoundEvents.f_144243_, 1.2f + i * 0.08f, 0.7f);
                // stage is refreshed inside the loop, so after a long frame gap several chimes can
                // fire in one call, each advancing one stage, until stage 9.
                stage = cue / 1000;
            }
        }
        // The later cues form an else-if chain, so at most one fires per frame; a late frame
        // catches up over the following frames.
        if (stage == 9 && t > 29.5f) { // curtain rises
            cue = 10000 + cue % 1000;
            ui(SoundEvents.f_12639_, 0.5f, 0.9f);
            ui(SoundEvents.f_11745_, 0.6f, 0.6f);
        } else if (stage == 10 && t > 39.3f) { // eyes open
            cue = 11000 + cue % 1000;
            ui(SoundEvents.f_11792_, 0.7f, 1f);
        } else if (stage == 11 && t > 41.8f) { // blink
            cue = 12000 + cue % 1000;
            // The blink sound at 41.8 s falls inside renderEyes' blink window, lt 2.6 to 2.9,
            // which is t 41.6 to 41.9.
            ui(SoundEvents.f_11785_, 0.6f, 0.8f);
        } else if (stage == 12 && t > 44.2f) { // title card
            cue = 13000 + cue % 1000;
            // Stage 13 is terminal; no check advances past it.
            ui(SoundEvents.f_144050_, 1.2f, 0.6f);
        }
    }

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partial, int w, int h) {
        if (start < 0) return;
        // Elapsed seconds come from wall-clock time, so the film keeps real-time pace regardless
        // of frame rate; partial is not used.
        float t = (System.currentTimeMillis() - start) / 1000f;
        // Past the end the film stops itself and draws nothing this frame.
        if (t > DUR) { stop(); return; }
        // Sounds are checked before drawing, so a cue fires in the same frame its scene time is
        // reached.
        sounds(t);

        Minecraft mc = Minecraft.m_91087_();
        Font font = mc.f_91062_;
        // draw above the rest of the HUD
        g.m_280168_().m_85836_();
        // This first m_85836_ is balanced by the last m_85849_ of render, so every later draw in
        // this method inherits the 1200 offset.
        g.m_280168_().m_252880_(0, 0, 1200);
        // keep toasts from popping up over the film
        Minecraft.m_91087_().m_91300_().m_94919_();
        Draw2D.begin(g, false);
        // Opaque full-screen backdrop, so scenes that leave pixels uncovered still hide the game
        // behind them.
        Draw2D.rect(0, 0, w, h, 0xFF000000);
        Draw2D.flush();

        // subtle projector shake while the film runs
        float shake = (t > 3f && t < 39f) ? (rnd((int) (t * 24)) - 0.5f) * 1.6f : 0f;

        // The shake offset (up to ±0.8 px vertically, re-rolled 24 times a second, zero outside
        // 3..39 s) applies only until the matching m_85849_, so scenes jiggle while grain and cut
        // fades stay still.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, shake, 0);

        // Exactly one scene draws per frame; the band edges equal the cuts array below, so each
        // switch happens under full black.
        if (t < 3f) renderProjector(g, w, h, t);
        else if (t < 9f) renderLeader(g, font, w, h, t);
        else if (t < 19f) renderHouse(g, font, w, h, t);
        else if (t < 29f) renderToys(g, font, w, h, t);
        else if (t < 39f) renderTheater(g, font, w, h, t);
        else if (t < 44f) renderEyes(g, font, w, h, t);
        else renderTitle(g, font, w, h, t);

        g.m_280168_().m_85849_();

        // film grain, dust and scratches over the projected scenes
        if (t > 3f && t < 39f) renderFilm(g, w, h, t);

        // hard cut-to-black between scenes
        float[] cuts = {3f, 9f, 19f, 29f, 39f, 44f};
        float black = 0;
        // Each cut is fully black at its own time and clears linearly within 0.45 s on either
        // side, e.g. t = 9.2 gives 1 - 0.2/0.45 ≈ 0.56; max keeps the darkest of all cuts and of
        // the end fade.
        for (float c : cuts) black = Math.max(black, 1f - Math.abs(t - c) / 0.45f);
        black = Math.max(black, seg(t, DUR - 2f, DUR - 0.5f)); // fade out
        if (black > 0) {
            Draw2D.begin(g, false);
            Draw2D.rect(0, 0, w, h, Draw2D.argb(Math.min(1f, black), 0x000000));
            Draw2D.flush();
        }
        g.m_280168_().m_85849_();
    }

    // ---------------- scenes ----------------

    private void renderProjector(GuiGraphics g, int w, int h, float t) {
        // Beam brightness ramps in from 0.8 to 2.2 s and flickers between 75% and 100%, re-rolled
        // 18 times a second.
        float on = seg(t, 0.8f, 2.2f) * (0.75f + 0.25f * rnd((int) (t * 18)));
        Draw2D.begin(g, true);
        // faint projector beam from bottom-centre
        Draw2D.beam(w * 0.5f, h * 1.05f, -1.5707964f, 0.28f, h * 1.2f, Draw2D.argb(0.35f * on, 0xFFF0D8));
        Draw2D.radial(w * 0.5f, h * 0.25f, w * 0.25f, Draw2D.argb(0.25f * on, 0xFFE8D0), 0xFFE8D0, 28);
        for (int i = 0; i < 40; i++) { // dust motes in the beam
            // Each mote keeps a fixed random column in the middle 30% of the width and sways ±6
            // px; its height rises at its own speed and wraps with % 1, so motes re-enter from the
            // bottom.
            float px = w * (0.35f + rnd(i) * 0.3f) + Mth.m_14031_(t * 0.7f + i) * 6;
            float py = h * (1f - ((rnd(i + 99) + t * 0.05f * (0.5f + rnd(i + 7))) % 1f));
            Draw2D.rect(px, py, px + 1, py + 1, Draw2D.argb(0.5f * on, 0xFFF8E8));
        }
        Draw2D.flush();
    }

    private void renderLeader(GuiGraphics g, Font font, int w, int h, float t) {
        // film leader: countdown 5..1, each number sweeps a radial shutter
        float lt = t - 3f;
        // The number changes every 1.2 s: lt 0..1.2 shows 5, lt 2.5 gives floor 2 and shows 3, and
        // min(4) holds 1 from lt 4.8 until the scene ends at lt 6.
        int num = 5 - (int) Math.min(4, Math.floor(lt / 1.2f));
        // Fraction of the current 1.2 s count elapsed; it drives the shutter wipe from 0 to 1.
        float sweep = (lt % 1.2f) / 1.2f;
        float cx = w / 2f, cy = h / 2f, r = Math.min(w, h) * 0.36f;
        Draw2D.begin(g, false);
        Draw2D.rect(0, 0, w, h, 0xFF2A2420);
        Draw2D.radial(cx, cy, r * 1.8f, 0xFF6E6254, 0xFF2A2420, 40);
        // shutter wipe (pie slice from 12 o'clock)
        int segs = 48;
        for (int i = 0; i < segs; i++) {
            float a0 = -1.5707964f + (float) i / segs * 6.2831855f;
            float a1 = -1.5707964f + (float) (i + 1) / segs * 6.2831855f;
            // The darkened pie grows one 1/48 slice at a time as sweep rises; the first slice is
            // drawn even at sweep 0.
            if ((float) i / segs > sweep) break;
            Draw2D.tri(cx, cy, 0x80181410, cx + Mth.m_14089_(a0) * r * 1.6f, cy + Mth.m_14031_(a0) * r * 1.6f,
                    0x80181410, cx + Mth.m_14089_(a1) * r * 1.6f, cy + Mth.m_14031_(a1) * r * 1.6f, 0x80181410);
        }
        Draw2D.ring(cx, cy, r, r + 3, 0xFFE8DCC4, 0xFFE8DCC4, 60);
        Draw2D.ring(cx, cy, r * 0.82f, r * 0.82f + 2, 0xFFE8DCC4, 0xFFE8DCC4, 60);
        Draw2D.line(cx - r * 1.4f, cy, cx + r * 1.4f, cy, 2f, 0xFFE8DCC4, 0xFFE8DCC4);
        Draw2D.line(cx, cy - r * 1.4f, cx, cy + r * 1.4f, 2f, 0xFFE8DCC4, 0xFFE8DCC4);
        Draw2D.flush();
        // big number via scaled font
        String s = String.valueOf(num);
        // The number's scale follows the ring radius; the translate centres it by its scaled width
        // and lifts it 4.5 scaled units so it sits about the centre.
        float sc = r / 14f;
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(cx - font.m_92895_(s) * sc / 2f, cy - 4.5f * sc, 0);
        g.m_280168_().m_85841_(sc, sc, 1f);
        Draw2D.text(g, font, s, 0, 0, 0xFFF4ECDA, false);
        g.m_280168_().m_85849_();
    }

    private void renderHouse(GuiGraphics g, Font font, int w, int h, float t) {
        float lt = t - 9f;
        float zoom = 1f + lt * 0.018f; // slow Ken-Burns push-in
        float cx = w / 2f, horizon = h * 0.66f;
        g.m_280168_().m_85836_();
        // Translate, scale, translate back zooms about the horizon centre point, which stays fixed
        // while everything else moves outward; lt = 10 gives zoom 1.18.
        g.m_280168_().m_252880_(cx, horizon, 0);
        g.m_280168_().m_85841_(zoom, zoom, 1f);
        g.m_280168_().m_252880_(-cx, -horizon, 0);

        Draw2D.begin(g, false);
        // sky: dawn gradient
        Draw2D.vgrad(0, -h * 0.3f, w, h * 0.35f, 0xFF2C1A44, 0xFF9A4A86);
        Draw2D.vgrad(0, h * 0.35f, w, horizon, 0xFF9A4A86, 0xFFF4A890);
        Draw2D.flush();

        Draw2D.begin(g, true);
        // sun
        Draw2D.radial(w * 0.22f, horizon - h * 0.05f, h * 0.42f, 0x70FFC8A0, 0xFFC8A0, 36);
        Draw2D.ellipse(w * 0.22f, horizon - h * 0.04f, h * 0.08f, h * 0.08f, 0xFFFFE8C8, 0xC0FFB08A, 30);
        // stars twinkling in
        for (int i = 0; i < 30; i++) {
            // Star i fades in over one second, starting between lt 1 and 7, then twinkles with
            // time.
            float a = seg(lt, 1f + rnd(i) * 6f, 2f + rnd(i) * 6f);
            // Stars lie in a band from 0.2h above the screen top to 0.1h below it.
            float sx = rnd(i * 3) * w, sy = rnd(i * 5) * h * 0.3f - h * 0.2f;
            Draw2D.rect(sx, sy, sx + 1, sy + 1, Draw2D.argb(a * (0.5f + 0.5f * Mth.m_14031_(t * 3 + i)), 0xFFF0FF));
        }
        Draw2D.flush();

        Draw2D.begin(g, false);
        // far hills
        for (int i = 0; i <= 24; i++) {
            // Strip i takes its end heights from i and i + 1, so neighbours share edge heights and
            // the hill line is continuous; the i = 24 strip lies past the right edge.
            float x0 = w * i / 24f, x1 = w * (i + 1) / 24f;
            float y0 = horizon - h * 0.05f - Mth.m_14031_(i * 0.9f) * h * 0.02f;
            float y1 = horizon - h * 0.05f - Mth.m_14031_((i + 1) * 0.9f) * h * 0.02f;
            Draw2D.quad(x0, y0, 0xFF3A2440, x1, y1, 0xFF3A2440, x1, horizon, 0xFF2A1A30, x0, horizon, 0xFF2A1A30);
        }
        // grass
        Draw2D.rect(0, horizon, w, h * 1.4f, 0xFF3C5A3A);
        Draw2D.vgrad(0, horizon, w, h, 0xFF4A6E44, 0xFF22341E);
        // path
        Draw2D.quad(cx - w * 0.02f, horizon + h * 0.02f, 0xFFB8A89A,
                cx + w * 0.02f, horizon + h * 0.02f, 0xFFB8A89A,
                cx + w * 0.12f, h, 0xFF8A7C70, cx - w * 0.12f, h, 0xFF8A7C70);

        // The house is centred horizontally, with half-width 0.17w and height 0.2h, and its bottom
        // edge sits just below the horizon.
        float hw = w * 0.17f, hh = h * 0.2f, hx = cx, hy = horizon + h * 0.02f;
        // house walls (warm pink)
        Draw2D.rect(hx - hw, hy - hh, hx + hw, hy, 0xFFE89CB8);
        Draw2D.vgrad(hx - hw, hy - hh, hx + hw, hy, 0xFFF2AECA, 0xFFC27A98);
        // roof
        Draw2D.tri(hx - hw * 1.12f, hy - hh, 0xFFA04C70, hx + hw * 1.12f, hy - hh, 0xFFA04C70,
                hx, hy - hh * 1.85f, 0xFFC0607E);
        Draw2D.rect(hx - hw * 1.12f, hy - hh - 2, hx + hw * 1.12f, hy - hh + 1, 0xFFF4ECEA);
        // door
        Draw2D.rect(hx - hw * 0.1f, hy - hh * 0.5f, hx + hw * 0.1f, hy, 0xFF6A3048);
        // windows with the warm light "coming on"
        float lit = seg(lt, 1f, 4f);
        // Window slots are i = -2, -1, 1, 2 (0 is the door), at ±0.38 and ±0.76 of the half-width;
        // lit ramps over lt 1..4, and each window flickers by up to 15%, re-rolled three times a
        // second.
        for (int i = -2; i <= 2; i++) {
            if (i == 0) continue;
            float wx = hx + i * hw * 0.38f;
            int win = Draw2D.mix(0xFF5A3448, 0xFFFFD898, lit * (0.85f + 0.15f * rnd((int) (t * 3) + i)));
            Draw2D.rect(wx - hw * 0.1f, hy - hh * 0.75f, wx + hw * 0.1f, hy - hh * 0.35f, win);
            Draw2D.rect(wx - 1, hy - hh * 0.75f, wx + 1, hy - hh * 0.35f, 0xFFF4ECEA);
        }
        Draw2D.flush();
        // Window glows go in a separate batch opened with true, after the solid windows are
        // flushed.
        Draw2D.begin(g, true);
        for (int i = -2; i <= 2; i++) {
            if (i == 0) continue;
            Draw2D.radial(hx + i * hw * 0.38f, hy - hh * 0.55f, hw * 0.3f,
                    Draw2D.argb(0.25f * lit, 0xFFC880), 0xFFC880, 18);
        }
        Draw2D.flush();
        Draw2D.begin(g, false);
        // blossom trees
        float[][] trees = {{0.18f, 1.0f}, {0.8f, 1.1f}, {0.06f, 1.3f}, {0.93f, 1.25f}};
        for (float[] tr : trees) {
            // tr[1] sets a tree's size and pushes its base lower, so larger trees stand nearer the
            // viewer.
            float tx = w * tr[0], s = h * 0.09f * tr[1], base = horizon + h * 0.03f * tr[1];
            Draw2D.line(tx, base, tx, base - s * 1.4f, s * 0.18f, 0xFF3A2228, 0xFF4A2C32);
            for (int k = 0; k < 7; k++) {
                Draw2D.ellipse(tx + (rnd(k + (int) (tr[0] * 99)) - 0.5f) * s * 1.6f,
                        base - s * (1.6f + rnd(k * 7) * 0.7f), s * 0.6f, s * 0.45f, 0xFFF0A0C4, 0xFFD27AA4, 16);
            }
        }
        // two cats strolling along the hills
        for (int c = 0; c < 2; c++) {
            // Position wraps with % 1.2 over -0.1w..1.1w, so each cat enters off-screen left and
            // leaves right; cat 0 moves 0.03 of the width per second, cat 1 moves 0.045, and they
            // start 0.45 apart.
            float kx = (lt * (0.03f + c * 0.015f) + c * 0.45f) % 1.2f * w - w * 0.1f;
            float ky = horizon - h * 0.05f - c * h * 0.01f;
            int col = 0xFFE07A30;
            Draw2D.ellipse(kx, ky, h * 0.022f, h * 0.012f, col, col, 12); // body
            Draw2D.ellipse(kx + h * 0.024f, ky - h * 0.01f, h * 0.01f, h * 0.009f, col, col, 10); // head
            Draw2D.tri(kx + h * 0.018f, ky - h * 0.016f, col, kx + h * 0.022f, ky - h * 0.026f, col, kx + h * 0.026f, ky - h * 0.016f, col); // ears
            Draw2D.tri(kx + h * 0.026f, ky - h * 0.016f, col, kx + h * 0.030f, ky - h * 0.026f, col, kx + h * 0.032f, ky - h * 0.014f, col);
            Draw2D.line(kx - h * 0.02f, ky, kx - h * 0.04f, ky - h * 0.02f + Mth.m_14031_(t * 4 + c) * h * 0.005f, h * 0.004f, col, col); // tail
            // The two legs swing opposite ways by the same offset, giving a walk cycle.
            float step = Mth.m_14031_(t * 9 + c) * h * 0.004f;
            Draw2D.line(kx - h * 0.012f, ky, kx - h * 0.012f + step, ky + h * 0.014f, h * 0.004f, col, col); // leg
            Draw2D.line(kx + h * 0.012f, ky, kx + h * 0.012f - step, ky + h * 0.014f, h * 0.004f, col, col);
        }
        Draw2D.flush();
        // Ends the zoom, so the petals and caption below are drawn unscaled.
        g.m_280168_().m_85849_();

        // petals falling
        petals(g, w, h, t, 60);
        // The two caption lines appear at lt 0.6 and 5.8.
        caption(g, font, w, h, lt, new String[] {
                "Bir zamanlar, pembe bir evde k\u00fc\u00e7\u00fck bir \u00e7ocuk ya\u015fard\u0131.",
                "Oyuncaklar\u0131n\u0131 her \u015feyden \u00e7ok severdi."}, 0.6f, 5.2f);
    }

    private void petals(GuiGraphics g, int w, int h, float t, int n) {
        Draw2D.begin(g, false);
        for (int i = 0; i < n; i++) {
            // Each petal falls at its own speed of 0.04 to 0.09 screen heights per second.
            float sp = 0.04f + rnd(i) * 0.05f;
            // Height wraps over 1.1 screen heights and is shifted up 0.05h, so petals appear above
            // the top edge and leave below the bottom before restarting.
            float y = ((rnd(i + 50) + t * sp) % 1.1f) * h - h * 0.05f;
            float x = rnd(i + 200) * w + Mth.m_14031_(t * (0.8f + rnd(i) * 0.6f) + i) * 18;
            float s = 1.5f + rnd(i + 9) * 2.5f;
            float a = t * 2 + i;
            // Corners at angles a and a + 1.6, with opposite corners mirrored through the centre,
            // form a diamond that spins at 2 rad/s.
            Draw2D.quad(x + Mth.m_14089_(a) * s, y + Mth.m_14031_(a) * s * 0.5f, 0xE0FFB8D4,
                    x + Mth.m_14089_(a + 1.6f) * s * 0.6f, y + Mth.m_14031_(a + 1.6f) * s, 0xE0F49AC0,
                    x - Mth.m_14089_(a) * s, y - Mth.m_14031_(a) * s * 0.5f, 0xE0FFB8D4,
                    x - Mth.m_14089_(a + 1.6f) * s * 0.6f, y - Mth.m_14031_(a + 1.6f) * s, 0xE0F49AC0);
        }
        Draw2D.flush();
    }

    /** Italic subtitle with a typewriter reveal, centred near the bottom. */
    private void caption(GuiGraphics g, Font font, int w, int h, float lt, String[] lines,
                         float first, float gap) {
        for (int i = 0; i < lines.length; i++) {
            float t0 = first + i * gap;
            // Line i starts at first + i * gap seconds into the scene and is skipped until then.
            if (lt < t0) continue;
            // Typewriter reveal at 26 characters a second, capped at the full line length.
            int chars = Math.min(lines[i].length(), (int) ((lt - t0) * 26));
            // Fades in over half a second; every line but the last also fades out in the 0.4 s
            // before the next line starts, while the last line stays until the scene cuts.
            float a = Math.min(1f, (lt - t0) * 2) * (i == lines.length - 1 ? 1f
                    : 1f - seg(lt, t0 + gap - 0.4f, t0 + gap));
            if (a <= 0.01f) continue;
            String s = lines[i].substring(0, chars);
            int y = (int) (h * 0.86f);
            g.m_280168_().m_85836_();
            // Scale is w/320 limited to 1..2, then reduced so the full line fits in w - 16, e.g. w
            // = 640 with a 400-wide line gives min(2, 624/400) = 1.56; Math.max(1, ...) avoids
            // dividing by zero for an empty line.
            float sc = Math.min(Math.max(1f, Math.min(2f, w / 320f)),
                    (w - 16f) / Math.max(1, font.m_92895_(lines[i])));
            // Centring uses the full line's width, not the revealed part, so typed text grows
            // rightward from a fixed start instead of re-centring.
            g.m_280168_().m_252880_(w / 2f - font.m_92895_(lines[i]) * sc / 2f, y, 0);
            g.m_280168_().m_85841_(sc, sc, 1f);
            // Shadow copy offset one unit down-right at 70% of the text alpha; the prefix is the
            // standard formatting code for italic.
            Draw2D.text(g, font, "\u00a7o" + s, 1, 1, Draw2D.argb(a * 0.7f, 0x000000), false);
            Draw2D.text(g, font, "\u00a7o" + s, 0, 0, Draw2D.argb(a, 0xFFF0E4), false);
            g.m_280168_().m_85849_();
        }
    }

    private void renderToys(GuiGraphics g, Font font, int w, int h, float t) {
        float lt = t - 19f;
        // dark room
        Draw2D.begin(g, false);
        Draw2D.vgrad(0, 0, w, h, 0xFF3A1E2C, 0xFF140A10);
        Draw2D.flush();
        Draw2D.begin(g, true);
        Draw2D.radial(w / 2f, h * 0.42f, w * 0.5f, 0x40FFB8D0, 0xFFB8D0, 36);
        Draw2D.flush();
        Draw2D.begin(g, false);
        // shelf
        float shelfY = h * 0.6f, sw = w * 0.78f;
        // The shelf's top surface, then its darker front edge below; teddies stand on shelfY.
        Draw2D.rect(w / 2f - sw / 2f, shelfY, w / 2f + sw / 2f, shelfY + h * 0.025f, 0xFFC97F9E);
        Draw2D.rect(w / 2f - sw / 2f, shelfY + h * 0.025f, w / 2f + sw / 2f, shelfY + h * 0.04f, 0xFF7A3A56);
        Draw2D.flush();
        // teddies drop onto the shelf one at a time, landing with a bounce
        for (int i = 0; i < 8; i++) {
            // Teddy i falls between lt 1 + 0.9i and half a second later; teddies that have not
            // started yet are skipped.
            float at = 1f + i * 0.9f;
            float a = seg(lt, at, at + 0.5f);
            if (a <= 0) continue;
            // Centres of eight equal cells across the shelf width.
            float bx = w / 2f - sw / 2f + sw * (i + 0.5f) / 8f;
            float s = Math.min(w, h) * 0.045f;
            // At a = 0 the teddy is 0.8s above the shelf and it eases to rest at a = 1; a is also
            // passed as the teddy's alpha, so it fades in while falling.
            float bounce = (1f - smooth(a)) * s * 0.8f; // fall + land bounce
            teddy(g, bx, shelfY - bounce, s, a);
        }
        // Three lines, at lt 0.6, 3.8 and 7.0.
        caption(g, font, w, h, lt, new String[] {
                "Bir g\u00fcn oyuncaklar\u0131n hepsi kayboldu.",
                "\u00c7ocuk onlar\u0131 evin her k\u00f6\u015fesinde arad\u0131...",
                "...ama ev, onu b\u0131rakmak istemedi."}, 0.6f, 3.2f);
    }

    private void teddy(GuiGraphics g, float x, float y, float s, float a) {
        Draw2D.begin(g, false);
        // Every colour shares alpha a, so the whole figure fades together; shapes go back to front
        // so the face parts overlap the head.
        int fur = Draw2D.argb(a, 0x96623A), light = Draw2D.argb(a, 0xDEB68C), dark = Draw2D.argb(a, 0x101010), bow = Draw2D.argb(a, 0xF678AA);
        Draw2D.ellipse(x, y - s * 1.0f, s * 0.95f, s * 1.05f, fur, fur, 18); // body
        // ears
        Draw2D.ellipse(x - s * 0.7f, y - s * 2.35f, s * 0.32f, s * 0.32f, fur, fur, 12);
        Draw2D.ellipse(x + s * 0.7f, y - s * 2.35f, s * 0.32f, s * 0.32f, fur, fur, 12);
        Draw2D.ellipse(x, y - s * 1.9f, s * 0.8f, s * 0.72f, fur, fur, 18); // head
        Draw2D.ellipse(x, y - s * 1.7f, s * 0.36f, s * 0.26f, light, light, 12); // muzzle
        Draw2D.ellipse(x - s * 0.3f, y - s * 2.05f, s * 0.09f, s * 0.09f, dark, dark, 8); // eyes
        Draw2D.ellipse(x + s * 0.3f, y - s * 2.05f, s * 0.09f, s * 0.09f, dark, dark, 8);
        Draw2D.ellipse(x, y - s * 1.78f, s * 0.1f, s * 0.07f, dark, dark, 8); // nose
        Draw2D.ellipse(x - s * 0.7f, y - s * 0.25f, s * 0.3f, s * 0.25f, light, light, 10); // paws
        Draw2D.ellipse(x + s * 0.7f, y - s * 0.25f, s * 0.3f, s * 0.25f, light, light, 10);
        // bow
        Draw2D.tri(x, y - s * 1.32f, bow, x - s * 0.4f, y - s * 1.5f, bow, x - s * 0.4f, y - s * 1.14f, bow);
        // Two triangles meeting at a point on the chest form the bow.
        Draw2D.tri(x, y - s * 1.32f, bow, x + s * 0.4f, y - s * 1.5f, bow, x + s * 0.4f, y - s * 1.14f, bow);
        Draw2D.flush();
    }

    private void renderTheater(GuiGraphics g, Font font, int w, int h, float t) {
        float lt = t - 29f;
        // dark hall + projection screen
        Draw2D.begin(g, false);
        Draw2D.vgrad(0, 0, w, h, 0xFF1A0608, 0xFF0A0204); // wall/floor
        float sx0 = w * 0.18f, sx1 = w * 0.82f, sy0 = h * 0.12f, sy1 = h * 0.55f;
        // Flicker factor 0.75 to 1, re-rolled 12 times a second and shared by the screen, beam and
        // text.
        float glow = 0.75f + 0.25f * rnd((int) (t * 12));
        // The screen goes from dark to near white as the projector comes on between lt 2 and 3.
        Draw2D.rect(sx0, sy0, sx1, sy1, Draw2D.mix(0xFF2A2020, 0xFFF4E8DC, glow * seg(lt, 2f, 3f)));
        Draw2D.flush();
        Draw2D.begin(g, true);
        // projector beam onto screen
        float px = w / 2f, py = h * 1.02f;
        float on = seg(lt, 2f, 3f) * glow;
        // The beam narrows from a 12 px source below the screen to the screen's bottom edge,
        // fading from 35% to 6% alpha.
        Draw2D.quad(px - 6, py, Draw2D.argb(0.35f * on, 0xFFF0D8), px + 6, py, Draw2D.argb(0.35f * on, 0xFFF0D8),
                sx1, sy1, Draw2D.argb(0.06f * on, 0xFFF0D8), sx0, sy1, Draw2D.argb(0.06f * on, 0xFFF0D8));
        for (int i = 0; i < 50; i++) {
            // k is each mote's progress up the beam, wrapping at 1; horizontal spread scales with
            // k, so motes stay inside the widening beam.
            float k = (rnd(i) + t * 0.03f * (0.5f + rnd(i + 3))) % 1f;
            float dx = (rnd(i + 11) - 0.5f) * (sx1 - sx0) * k, dy = py - (py - sy1) * k;
            Draw2D.rect(px + dx, dy, px + dx + 1, dy + 1, Draw2D.argb(0.6f * on, 0xFFF8E8));
        }
        Draw2D.flush();
        // "home movie text" on the screen
        float ta = seg(lt, 3f, 4f);
        if (ta > 0) {
            String txt = "Tatl\u0131 r\u00fcyalar, k\u00fc\u00e7\u00fc\u011f\u00fcm.";
            // Typed at 14 characters a second from lt 3.
            int chars = Math.min(txt.length(), (int) ((lt - 3f) * 14));
            // The text fills about 70% of the screen width, but its scale never drops below 1.5.
            float sc = Math.max(1.5f, (sx1 - sx0) / font.m_92895_(txt) * 0.7f);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(w / 2f - font.m_92895_(txt) * sc / 2f, (sy0 + sy1) / 2f - 4 * sc, 0);
            g.m_280168_().m_85841_(sc, sc, 1f);
            Draw2D.text(g, font, "\u00a7o" + txt.substring(0, chars), 0, 0, Draw2D.argb(ta * glow, 0x3C282C), false);
            g.m_280168_().m_85849_();
        }
        // audience silhouettes in the front row
        Draw2D.begin(g, false);
        float rowY = h * 0.86f;
        Draw2D.rect(0, rowY, w, h, 0xFF120406);
        for (int i = 0; i < 4; i++) {
            // Four seats across 0.26 to 0.74 of the width, sized by screen height.
            float fx = w * (0.26f + i * 0.16f), s = h * 0.13f;
            int c = 0xFF050304;
            Draw2D.rect(fx - s * 0.55f, rowY - s * 0.55f, fx + s * 0.55f, rowY + s * 0.2f, 0xFF3A0A12); // seat
            Draw2D.quad(fx - s * 0.42f, rowY - s * 0.2f, c, fx + s * 0.42f, rowY - s * 0.2f, c,
                    fx + s * 0.32f, rowY - s * 1.05f, c, fx - s * 0.32f, rowY - s * 1.05f, c); // shoulders
            float turn = i == 2 ? smooth(seg(lt, 7f, 9f)) * s * 0.08f : 0f; // one of them turns its head...
            Draw2D.ellipse(fx + turn, rowY - s * 1.3f, s * 0.3f, s * 0.34f, c, c, 16); // head
            // The eye is drawn only once the head has started turning, and fades in between lt 8.5
            // and 9.5.
            if (i == 2 && turn > 0.01f) { // ...showing a glowing eye
                Draw2D.ellipse(fx + turn + s * 0.18f, rowY - s * 1.32f, s * 0.03f, s * 0.03f,
                        Draw2D.argb(smooth(seg(lt, 8.5f, 9.5f)), 0xFFE0F0), 0xFFFFFF, 8);
            }
        }
        Draw2D.flush();
        // velvet curtains parting
        float open = smooth(seg(lt, 0.3f, 3.2f));
        // At full opening each curtain still covers 7% of the width, since w/2 * (1 - 0.86) =
        // 0.07w.
        float half = w / 2f * (1f - open * 0.86f); // never fully open
        // Curtains and pelmet are drawn after the screen and audience, so they overlap them.
        curtain(g, 0, half, h, t, false);
        curtain(g, w - half, w, h, t, true);
        Draw2D.begin(g, false); // pelmet
        Draw2D.vgrad(0, 0, w, h * 0.09f, 0xFF5A0A16, 0xFF2A0408);
        for (int i = 0; i < 20; i++) {
            float x0 = w * i / 20f, x1 = w * (i + 1) / 20f;
            Draw2D.tri(x0, h * 0.09f, 0xFF5A0A16, x1, h * 0.09f, 0xFF5A0A16, (x0 + x1) / 2f, h * 0.12f, 0xFF3A0610);
        }
        // Gold trim along the pelmet's lower edge.
        Draw2D.rect(0, h * 0.085f, w, h * 0.092f, 0xFFC8A040);
        Draw2D.flush();
        // A single line from lt 4.5; as the last line it never fades out.
        caption(g, font, w, h, lt, new String[] {
                "Perde a\u00e7\u0131ld\u0131. Herkes yerini alm\u0131\u015ft\u0131."}, 4.5f, 6f);
    }

    private void curtain(GuiGraphics g, float x0, float x1, int h, float t, boolean right) {
        // Nothing is drawn for a curtain narrower than one pixel.
        if (x1 - x0 < 1) return;
        Draw2D.begin(g, false);
        int folds = 9;
        float fw = (x1 - x0) / folds;
        for (int i = 0; i < folds; i++) {
            // Each of the nine folds is two quads, brightest along the centre line and darker at
            // the edges; the centre line sways by up to 1.5 px.
            float a = x0 + i * fw, b = a + fw, m = (a + b) / 2f;
            float sway = Mth.m_14031_(t * 1.3f + i) * 1.5f; // gentle breeze
            Draw2D.quad(a, 0, 0xFF7A0E1C, m + sway, 0, 0xFFC0283C, m + sway, h, 0xFF8A1424, a, h, 0xFF4A0610);
            Draw2D.quad(m + sway, 0, 0xFFC0283C, b, 0, 0xFF7A0E1C, b, h, 0xFF4A0610, m + sway, h, 0xFF8A1424);
        }
        float ex = right ? x0 : x1; // leading edge trim
        // The trim edge is x0 for the right curtain and x1 for the left, the side facing the
        // screen.
        Draw2D.rect(ex - 2, 0, ex + 2, h, 0xFFC8A040);
        Draw2D.flush();
    }

    private void renderEyes(GuiGraphics g, Font font, int w, int h, float t) {
        float lt = t - 39f;
        // The eyes open over lt 0.4 to 1.6.
        float open = smooth(seg(lt, 0.4f, 1.6f));
        // a single blink once fully open
        float blink = (lt > 2.6f && lt < 2.9f) ? 1f - Mth.m_14031_((lt - 2.6f) / 0.3f * 3.1415927f) : 1f;
        // o alone sets the eyeball height, so the eyes shut and reopen within lt 2.6..2.9, while
        // the glow, which uses open, stays lit through the blink.
        float o = open * blink;
        // The eyes sit 0.16w either side of centre at 0.45h, with a radius of 12% of the smaller
        // screen side.
        float cy = h * 0.45f, gap = w * 0.16f, er = Math.min(w, h) * 0.12f;
        Draw2D.begin(g, true);
        for (int s = -1; s <= 1; s += 2) { // pink "light behind the eyes"
            Draw2D.radial(w / 2f + s * gap, cy, er * 2.2f, Draw2D.argb(0.35f * open, 0xFF80C0), 0xFF80C0, 30);
        }
        Draw2D.flush();
        Draw2D.begin(g, false);
        for (int s = -1; s <= 1; s += 2) {
            float ex = w / 2f + s * gap;
            // Below 2% open nothing is drawn for the eye, leaving only the glow.
            if (o > 0.02f) {
                Draw2D.ellipse(ex, cy, er, er * o, 0xFFFFF0A0, 0xFFF0A040, 30); // eyeball
                float look = Mth.m_14031_(lt * 0.9f) * er * 0.15f; // pupil rolls about
                // The pupil is a tall narrow ellipse that widens as o falls: 0.112er wide at o =
                // 1, 0.14er at o = 0.5.
                Draw2D.ellipse(ex + look, cy, er * 0.14f * (1.2f - o * 0.4f), er * 0.9f * o, 0xFF050204, 0xFF050204, 20);
                // The highlight stays at the upper left, its offset and height scaled by o so it
                // follows the lid.
                Draw2D.ellipse(ex - er * 0.35f, cy - er * 0.35f * o, er * 0.12f, er * 0.12f * o, 0xC0FFFFFF, 0xFFFFFF, 12);
            }
        }
        Draw2D.flush();
        // The caption starts at lt 1.8.
        caption(g, font, w, h, lt, new String[] {
                "Burada her zaman bir yerin olacak."}, 1.8f, 6f);
    }

    private void renderTitle(GuiGraphics g, Font font, int w, int h, float t) {
        float lt = t - 44f;
        Draw2D.begin(g, false);
        Draw2D.vgrad(0, 0, w, h, 0xFFF8E4EC, 0xFFE8B8CC);
        Draw2D.flush();
        Draw2D.begin(g, true);
        Draw2D.radial(w / 2f, h * 0.42f, w * 0.6f, 0x60FFFFFF, 0xFFFFFF, 36);
        Draw2D.flush();
        petals(g, w, h, t, 40);

        // "GİZLİ SON" small eyebrow
        float a1 = seg(lt, 0.3f, 1.2f);
        String top = "\u2726  G \u0130 Z L \u0130   S O N  \u2726";
        // The eyebrow fades in over lt 0.3 to 1.2 and is centred by its unscaled width.
        Draw2D.text(g, font, top, (int) (w / 2f - font.m_92895_(top) / 2f), (int) (h * 0.28f),
                Draw2D.argb(a1, 0xA0506E), false);

        // large title, letters drawing together as it fades in
        String title = "PEMBE EV";
        float a2 = seg(lt, 0.8f, 2f);
        float spacing = 1f + (1f - smooth(a2)) * 0.6f; // letters press together
        // Title scale follows screen width and is capped at 5, reached at w = 600.
        float sc = Math.min(w / 120f, 5f);
        float tw = 0;
        // Total width sums the same per-letter advance used when drawing (glyph width plus 2,
        // times spacing), so the title stays centred while spacing shrinks from 1.6 to 1.
        for (char c : title.toCharArray()) tw += (font.m_92895_(String.valueOf(c)) + 2) * spacing;
        float x = w / 2f - tw * sc / 2f;
        for (char c : title.toCharArray()) {
            // Each letter gets its own transform and is drawn at the origin; the pen then advances
            // by the scaled advance.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x, h * 0.36f, 0);
            g.m_280168_().m_85841_(sc, sc, 1f);
            Draw2D.text(g, font, String.valueOf(c), 0, 0, Draw2D.argb(a2, 0xC24A7A), false);
            g.m_280168_().m_85849_();
            x += (font.m_92895_(String.valueOf(c)) + 2) * spacing * sc;
        }
        // rule line
        float a3 = seg(lt, 1.8f, 2.8f);
        Draw2D.begin(g, false);
        // The rule grows outward from the centre to 0.6w in total, 10 scaled units below the
        // title.
        float lw = w * 0.3f * smooth(a3);
        Draw2D.rect(w / 2f - lw, h * 0.36f + 10 * sc, w / 2f + lw, h * 0.36f + 10 * sc + 1,
                Draw2D.argb(a3 * 0.8f, 0xC24A7A));
        Draw2D.flush();
        // subtitle: level 974
        String sub = "Seviye 974";
        // The subtitle shares a3, so it fades in with the rule.
        Draw2D.text(g, font, sub, (int) (w / 2f - font.m_92895_(sub) / 2f), (int) (h * 0.36f + 14 * sc),
                Draw2D.argb(a3, 0x8A4A64), false);

        // gentle outro lines (personal)
        float a4 = seg(lt, 2.6f, 3.6f);
        // These lines fade in over lt 2.6 to 3.6; the second is fainter and 14 px lower, and the
        // first carries the name captured in start().
        String l1 = name + ", oyuncaklar\u0131n hepsi evine d\u00f6nd\u00fc.";
        String l2 = "Bu sonu \u00e7ok az ki\u015fi g\u00f6rd\u00fc.";
        Draw2D.text(g, font, l1, (int) (w / 2f - font.m_92895_(l1) / 2f), (int) (h * 0.66f),
                Draw2D.argb(a4, 0x6A3A50), false);
        Draw2D.text(g, font, "\u00a7o" + l2, (int) (w / 2f - font.m_92895_(l2) / 2f), (int) (h * 0.66f + 14),
                Draw2D.argb(a4 * 0.8f, 0x8A5A70), false);
    }

    /** Whole-screen photographic defects: grain, dust, scratches, vignette. */
    private void renderFilm(GuiGraphics g, int w, int h, float t) {
        // The warm colour goes into a separate beginMultiply batch, flushed before the specks and
        // grain are drawn in a normal batch.
        Draw2D.beginMultiply(g);
        Draw2D.rect(0, 0, w, h, 0xFFFFEAE4); // subtle warm cast over everything
        Draw2D.flush();
        Draw2D.begin(g, false);
        // Effects are seeded by a film-frame index that advances 24 times a second, so dust and
        // grain change at that rate rather than with render rate.
        int frame = (int) (t * 24);
        for (int i = 0; i < 18; i++) {
            float x = rnd(frame * 31 + i) * w, y = rnd(frame * 17 + i) * h;
            float s = 1f + rnd(frame + i * 7) * 2f;
            // About half the specks are light and half are dark.
            int dust = rnd(i + frame) < 0.5f ? 0x50FFFFFF : 0x60000000;
            Draw2D.rect(x, y, x + s, y + s, dust);
        }
        // The scratch is re-rolled every third film frame, eight times a second, and shows about
        // 60% of the time.
        if (rnd(frame / 3) < 0.6f) { // occasional vertical scratch
            float sx = rnd(frame / 3 + 999) * w;
            Draw2D.rect(sx, 0, sx + 1, h, 0x30FFFFFF);
        }
        for (int i = 0; i < 300; i++) { // crisp film-grain noise
            float x = rnd(frame * 1000 + i) * w, y = rnd(frame * 2000 + i) * h;
            // 300 grain pixels are placed anew each film frame, light or dark by index parity.
            Draw2D.rect(x, y, x + 1, y + 1, (i & 1) == 0 ? 0x14FFFFFF : 0x1C000000);
        }
        // Darkens the whole frame by 0 to 5%, re-rolled each film frame; the vignette follows in
        // the same batch.
        Draw2D.rect(0, 0, w, h, Draw2D.argb(0.05f * rnd(frame), 0x000000)); // flicker
        Draw2D.vignette(w, h, 0.75f, 0x000000);
        Draw2D.flush();
    }
}
