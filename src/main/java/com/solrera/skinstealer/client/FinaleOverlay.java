/*
 * Plays a timed 34-second full-screen finale, driven each frame by wall-clock time elapsed since
 * start. start chooses the normal or alternate text, resets the sequence state and hands the
 * finale sound to the sound manager. render turns the elapsed time into t in seconds and draws up
 * to four overlapping scenes: a perspective corridor, floating picture cards that burn, a parallax
 * dawn landscape and a title card. Flashes, letterbox bars, grain and a vignette go on top. All
 * state is static: start doubles as the active flag, cue steps a one-shot sound sequence, and
 * renderCorridor sets the projection fields before its sx/sy helpers read them. Past 30 s render
 * starts CreditsOverlay once, and past 34 s it stops itself.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.sound.ModSounds;
import com.mojang.math.Axis;

import java.util.Arrays;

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
 * The overlay object holds no state of its own; every field is static, so INSTANCE and any other
 * instance render the same sequence.
 */
public class FinaleOverlay implements IGuiOverlay {

    public static final FinaleOverlay INSTANCE = new FinaleOverlay();

    /**
     * Total length in milliseconds. render compares t*1000 against it, and the closing fade (31.6
     * to 34 s) is timed to end exactly here.
     */
    private static final long DURATION = 34000L;

    private static final String TITLE = "DER\u0130 HIRSIZI";
    private static final String SUBTITLE_NORMAL = "Lanet sona erdi. Art\u0131k uyan\u0131ks\u0131n.";
    /**
     * Used by start(false) and by the no-argument start; LINES_TRUE replaces it when trueEnding is
     * set. renderTitle reserves 13 px of height per entry, so the entry count affects the layout.
     */
    private static final String[] LINES_NORMAL = {
            "On \u00fc\u00e7 kabus atlat\u0131ld\u0131",
            "Kabuslar\u0131n Efendisi yok edildi",
            "Solrera kap\u0131lar\u0131 sonsuza dek kapand\u0131"
    };
    private static final String SUBTITLE_TRUE = "Burada bitti. Ger\u00e7ekten uyan\u0131ks\u0131n.";
    private static final String[] LINES_TRUE = {
            "On \u00fc\u00e7 kabustan art arda ka\u00e7\u0131ld\u0131",
            "Kabuslar\u0131n Efendisi'nin son oyunu bozuldu",
            "Solrera kap\u0131lar\u0131 sonsuza dek kapand\u0131"
    };

    /**
     * The index of each entry is also the drawArt case that paints its picture. Entries 0 to 11
     * have their own case; index 12 falls to default. Index parity picks the screen side in
     * renderMemories.
     */
    private static final String[] CARDS = {
            "Seviye 0", "Otopark", "Seviye 94", "Frutiger Aero", "Seviye 2",
            "Level Fun", "Seviye 37", "Seviye !", "Terk Ofis", "Pembe Ev",
            "The Hub", "\u00c7imenli Odalar", "Seviye 3999"
    };

    /**
     * Written only by start and read by renderTitle, so a replay with a different ending always
     * shows matching text.
     */
    private static String subtitle = SUBTITLE_NORMAL;
    private static String[] lines = LINES_NORMAL;

    /**
     * Start time in milliseconds, or -1 when the overlay is inactive. render returns at once for
     * any negative value.
     */
    private static long start = -1L;
    /**
     * Number of sound cues already played (0 to 5). Each cue fires once, when t passes its
     * threshold, and start resets it to 0.
     */
    private static int cue = 0;
    /**
     * Player name captured at start. An empty string drops the name from the thank-you line.
     */
    private static String name = "";
    private static SoundInstance music;

    /**
     * Latches the one-time CreditsOverlay.start call so it is not repeated on later frames past 30
     * s.
     */
    private static boolean creditsStarted = false;

    public static void start() { start(false); }

    /**
     * Every piece of per-run state is reset here, so calling start again mid-sequence restarts it
     * from t = 0 with a fresh sound sequence and credits latch.
     */
    public static void start(boolean trueEnding) {
        subtitle = trueEnding ? SUBTITLE_TRUE : SUBTITLE_NORMAL;
        lines = trueEnding ? LINES_TRUE : LINES_NORMAL;
        creditsStarted = false;
        start = System.currentTimeMillis();
        Minecraft.m_91087_().m_91300_().m_94919_();
        cue = 0;
        Minecraft mc = Minecraft.m_91087_();
        // When no player is present the name stays empty, and renderTitle then ends the thank-you
        // line with a plain period.
        name = mc.f_91074_ != null ? mc.f_91074_.m_36316_().getName() : "";
        // The instance is kept in music, so the field refers to the latest finale sound once start
        // returns.
        if (music != null) mc.m_91106_().m_120399_(music);
        music = SimpleSoundInstance.m_119755_(ModSounds.FINALE.get(), 1.0F, 1.0F);
        mc.m_91106_().m_120367_(music);
    }

    /**
     * Only clears the start time. The other fields keep their values until the next start, and
     * render skips everything while start is negative.
     */
    public static void stop() { start = -1L; }

    /** Closest depth drawn by the corridor projection. */
    private static final float NEAR = 0.35F;
    /**
     * Camera offset, focal length and vanishing point for the corridor projection. renderCorridor
     * writes them at the top of every call, before any sx/sy call reads them.
     */
    private static float camX, camY, focal, vpX, vpY;

    /**
     * Returns the multiplier for the door light flood: 0.5 when reduced flashing is enabled in the
     * client config, otherwise 1.
     */
    private static float flashScale() {
        return SSConfig.CLIENT.reduceFlashing.get() ? 0.5F : 1.0F;
    }

    /** Normalised progress of t through [a, b], clamped to 0..1. */
    private static float seg(float t, float a, float b) {
        // Example: seg(7.0, 6.4, 7.3) = 0.6 / 0.9 ≈ 0.667. Times before a give 0, and times after
        // b give 1. All timelines in the overlay are built from this.
        return Mth.m_14036_((t - a) / (b - a), 0.0F, 1.0F);
    }

    /**
     * Smoothstep, with zero slope at both ends. Example: 0.5 maps to 0.5, and 0.667 maps to 0.4444
     * × 1.667 ≈ 0.741.
     */
    private static float smooth(float v) { return v * v * (3.0F - 2.0F * v); }

    /**
     * Cubic ease-out: fast at first, then slowing. Example: 0.5 maps to 1 − 0.125 = 0.875.
     */
    private static float easeOut(float v) { return 1.0F - (1.0F - v) * (1.0F - v) * (1.0F - v); }

    /**
     * Cubic ease-in-out, symmetric about 0.5. Example: 0.25 maps to 4 × 0.015625 = 0.0625, and
     * 0.75 maps to 1 − 0.125 / 2 = 0.9375.
     */
    private static float easeInOut(float v) {
        return v < 0.5F ? 4.0F * v * v * v : 1.0F - (float) Math.pow(-2.0F * v + 2.0F, 3.0) / 2.0F;
    }

    /** Cheap integer hash used for deterministic pseudo-random values. */
    private static int hash(int i) {
        // The multiplications may overflow int; that is harmless because only the bit pattern
        // matters.
        int h = i * 668265261;
        h ^= h >>> 15;
        h *= 374761393;
        // Masking off the sign bit keeps the result non-negative even after overflow, so the
        // modulo in rnd never yields a negative value.
        return h & 0x7fffffff;
    }

    /**
     * Maps a seed to [0, 0.9999] in steps of 0.0001. The same seed always gives the same value, so
     * layouts stay fixed from frame to frame unless t is part of the seed.
     */
    private static float rnd(int i) { return (hash(i) % 10000) / 10000.0F; }

    /**
     * One-step state machine. The else-if chain advances at most one cue per frame, so after a
     * long frame gap the skipped cues play one per frame in order instead of together.
     */
    private void sounds(float t) {
        SoundManager sm = Minecraft.m_91087_().m_91106_();
        // 2.4 s is also when lightsOff in renderCorridor starts rising, and 5.0 s, the next cue,
        // is when the door begins to open.
        if (cue == 0 && t > 2.4F) {
            cue = 1;
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12374_, 0.25F, 0.5F));
        } else if (cue == 1 && t > 5.0F) {
            cue = 2;
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_12627_, 0.7F, 0.55F));
        } else if (cue == 2 && t > 13.4F) {
            cue = 3;
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11874_, 0.25F, 0.6F));
        } else if (cue == 3 && t > 17.0F) {
            cue = 4;
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_144243_, 0.6F, 0.8F));
        } else if (cue == 4 && t > 24.4F) {
            cue = 5;
            sm.m_120367_(SimpleSoundInstance.m_119755_(SoundEvents.f_11739_, 0.4F, 1.2F));
        }
    }

    /**
     * Draws one frame of the sequence from elapsed time alone. The partial tick is ignored, so
     * playback speed doesn't depend on the game's tick rate.
     */
    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partial, int w, int h) {
        if (start < 0L) return;

        float t = (System.currentTimeMillis() - start) / 1000.0F;

        // Credits start at 30 s while the finale is still fading out, and the two overlap. The
        // active check also prevents restarting credits that are already running.
        if (t > 30.0F && !CreditsOverlay.active() && !creditsStarted) {
            creditsStarted = true;
            CreditsOverlay.start();
        }

        // Once the duration has passed the overlay switches itself off, and nothing more is drawn
        // this frame.
        if (t * 1000.0F > DURATION) { stop(); return; }
        sounds(t);

        Font font = Minecraft.m_91087_().f_91062_;
        // master fades from 1 to 0 between 31.6 and 34 s and scales nearly every alpha below, so
        // all layers fade out together.
        float out = smooth(seg(t, 31.6F, 34.0F));
        float master = 1.0F - out;

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0.0F, 0.0F, 1100.0F);
        Minecraft.m_91087_().m_91300_().m_94919_();

        // Every layer opens with Draw2D.begin and closes with Draw2D.flush before the next begin.
        // Later batches draw over earlier ones, so the order of blocks in this method is the
        // stacking order.
        Draw2D.begin(g, false);
        Draw2D.rect(0, 0, w, h, Draw2D.argb(master, 0x000000));
        Draw2D.flush();

        // The scene windows overlap (corridor before 7.9, memories 7 to 15.6, dawn after 14.8,
        // title after 22.6), and each scene fades its own vis to produce crossfades. The dawn
        // keeps drawing under the title until the end.
        if (t < 7.9F) renderCorridor(g, w, h, t, master);
        if (t > 7.0F && t < 15.6F) renderMemories(g, font, w, h, t, master);
        if (t > 14.8F) renderDawn(g, w, h, t, master);
        if (t > 22.6F) renderTitle(g, font, w, h, t, master);

        // Light flood as the door opens, and the white-out before waking.
        float flood = smooth(seg(t, 6.4F, 7.3F)) * (1.0F - smooth(seg(t, 7.5F, 8.8F)));
        // Rises over 30.4 to 31.6 s and falls over 31.8 to 34 s. Unlike flood, it is not scaled by
        // flashScale and peaks at 0.92 alpha.
        float wake = smooth(seg(t, 30.4F, 31.6F)) * (1.0F - smooth(seg(t, 31.8F, 34.0F)));
        // The 0.005 threshold skips a whole batch on frames where both flashes are effectively
        // invisible.
        if (flood > 0.005F || wake > 0.005F) {
            Draw2D.begin(g, false);
            if (flood > 0.005F) Draw2D.rect(0, 0, w, h, Draw2D.argb(flood * flashScale(), 0xFFF5E2));
            if (wake > 0.005F) Draw2D.rect(0, 0, w, h, Draw2D.argb(wake * 0.92F, 0xFFEFD2));
            Draw2D.flush();
        }

        // Letterbox bars that retract when the title appears.
        float bars = (1.0F - smooth(seg(t, 22.6F, 24.0F))) * master;
        // Bar height is 11.5% of the screen per bar at full strength. Example: h = 240 gives bars
        // about 27.6 px tall, which shrink to nothing between 22.6 and 24 s.
        float bh = h * 0.115F * bars;
        if (bh > 0.4F) {
            Draw2D.begin(g, false);
            Draw2D.rect(0, 0, w, bh, 0xFF000000);
            Draw2D.rect(0, h - bh, w, h, 0xFF000000);
            Draw2D.flush();
        }

        // Film grain and occasional scratch.
        Draw2D.begin(g, true);
        // Frame counter at 24 per second. The grain seeds change only when it ticks, so the speck
        // pattern holds for 1/24 s at a time.
        int fr = (int) (t * 24);
        for (int i = 0; i < 90; i++) {
            float x = rnd(fr * 131 + i) * w;
            float y = rnd(fr * 71 + i * 3) * h;
            Draw2D.rect(x, y, x + 1.0F, y + 1.0F, Draw2D.argb(0.05F * master, 0xFFFFFF));
        }
        // Roughly a quarter of grain frames (rnd below 0.25) get a thin vertical scratch at a
        // position seeded by the same frame number.
        if (rnd(fr) < 0.25F) {
            float x = rnd(fr * 7) * w;
            Draw2D.rect(x, 0, x + 0.6F, h, Draw2D.argb(0.05F * master, 0xFFFFFF));
        }
        Draw2D.flush();

        Draw2D.begin(g, false);
        Draw2D.vignette(w, h, 0.55F * master, 0x000000);
        Draw2D.flush();

        g.m_280168_().m_85849_();
    }

    /**
     * Perspective projection: screen offset is (coordinate − camera) × focal / depth. The depth
     * must be positive, which is why callers clamp it to NEAR or skip geometry before calling.
     */
    private static float sx(float x, float z) { return vpX + (x - camX) * focal / z; }
    private static float sy(float y, float z) { return vpY + (y - camY) * focal / z; }

    /**
     * Blends the colour toward dark brown by up to 85% with distance (full at depth 26), then
     * toward near-black by 1 − lit. Example: z = 13 gives fog 0.5 and a blend weight of 0.425. The
     * result is opaque; callers replace the alpha byte.
     */
    private static int shade(int rgb, float z, float lit) {
        float fog = Mth.m_14036_(z / 26.0F, 0.0F, 1.0F);
        int fogged = Draw2D.mix(0xFF000000 | rgb, 0xFF2A2008, fog * 0.85F);
        return Draw2D.mix(fogged, 0xFF050402, 1.0F - lit);
    }

    /**
     * Draws the corridor walk: a camera moves down a box corridor toward a door at world depth 17
     * while the ceiling lamps go out far to near, then the door opens and its light fills the
     * view.
     */
    private static void renderCorridor(GuiGraphics g, int w, int h, float t, float master) {
        float vis = smooth(seg(t, 0.0F, 1.2F)) * (1.0F - smooth(seg(t, 7.4F, 7.9F))) * master;
        if (vis <= 0.01F) return;

        // Walking stops at 6 s. After that the only camera motion is the eased push of up to 3
        // units between 5.2 and 7.4 s.
        float walk = Math.min(t, 6.0F);
        // Example: at t = 6, walking gives 9.3 and the push adds 3 × easeOut(0.364) ≈ 2.23, so
        // camZ ≈ 11.53. By 7.4 s camZ is 12.3, leaving the door 4.7 units ahead.
        float camZ = walk * 1.55F - (t > 6.0F ? 0 : 0)
                + easeOut(seg(t, 5.2F, 7.4F)) * 3.0F;
        // Head bob fades out linearly between 5 and 6 s, so the camera is steady when the door
        // opens.
        float bob = Mth.m_14031_(walk * 6.2F) * 0.025F * (1.0F - seg(t, 5.0F, 6.0F));
        camX = Mth.m_14031_(walk * 3.1F) * 0.02F;
        camY = bob;

        // Focal length and vanishing point are derived from screen size, so the corridor scales
        // with the window. The vanishing point sits slightly above centre at 47% of the height.
        focal = h * 0.62F;
        vpX = w / 2.0F;
        vpY = h * 0.47F;

        float half = 1.05F;
        float floorY = 0.95F;
        float ceilY = -0.75F;
        float doorZ = 17.0F;

        // lightsOff goes 0 to 1 over 2.4 to 5.6 s and drives the lamp switch-off order. open goes
        // 0 to 1 over 5 to 6.6 s and drives the door leaf, its glow and the light near the door.
        float lightsOff = seg(t, 2.4F, 5.6F);
        float open = smooth(seg(t, 5.0F, 6.6F));

        Draw2D.begin(g, false);
        Draw2D.rect(0, 0, w, h, Draw2D.argb(vis, 0x050402));

        // Corridor slices, drawn far to near.
        int slices = 60;
        // 60 slices of 17/60 ≈ 0.283 units each, drawn from the door back toward the camera so
        // nearer slices paint over farther ones.
        for (int i = slices - 1; i >= 0; i--) {
            float z0w = i * (doorZ / slices);
            float z1w = (i + 1) * (doorZ / slices);
            float z0 = z0w - camZ;
            float z1 = z1w - camZ;
            // A slice entirely at or behind the near plane is skipped. One that straddles it has
            // its near edge pulled to NEAR so sx/sy never divide by a depth near zero or negative.
            if (z1 <= NEAR) continue;
            z0 = Math.max(z0, NEAR);
            float zm = (z0 + z1) * 0.5F;

            float lit = 0.0F;
            // Lamps sit at depths 1.5, 4.5 … 16.5. Lamp k stays on while lightsOff is below 1 −
            // k/6, so the farthest lamp (k = 5, threshold 0.167) goes out first, at about 2.93 s.
            // This on/off test is repeated in the lamp loop below, and the two must match for the
            // walls to agree with the visible lamps.
            for (int k = 0; k < 6; k++) {
                float lz = 1.5F + k * 3.0F;
                float onAt = 1.0F - k / 6.0F;
                // In the 0.06 band just past its threshold a lamp flickers. The seed (int)(t*30) +
                // k changes 30 times a second and each lamp has its own offset.
                boolean on = lightsOff < onAt
                        || (lightsOff < onAt + 0.06F && rnd((int) (t * 30) + k) > 0.5F);
                if (on) {
                    float d = Math.abs((z0w + z1w) * 0.5F - lz);
                    lit = Math.max(lit, 1.0F - d / 4.5F);
                }
            }
            // Lamp light falls off linearly to 0 at 4.5 units, and the strongest lamp wins. The
            // remap keeps an ambient floor of 0.18, so a slice with every lamp off still shows.
            lit = Mth.m_14036_(0.18F + lit * 0.82F, 0.0F, 1.0F);
            // Slices near the door are lit by the light coming through it.
            lit = Math.max(lit, (0.15F + open * 0.85F)
                    * Mth.m_14036_(1.0F - (doorZ - z1w) / 5.0F, 0.0F, 1.0F));

            // Periodic index tests vary the colours: every 4th slice gets a stripe on the walls,
            // the floor alternates on a period of 7 and the ceiling on a period of 3.
            boolean stripe = (i % 4) == 0;
            int wallC = shade(stripe ? 0xC9B25A : 0xD9C46A, zm, lit);
            int wallLo = shade(0x8C7A3A, zm, lit);
            int floorC = shade(i % 7 == 3 ? 0x6E5A24 : 0x8F7A34, zm, lit);
            int ceilC = shade(i % 3 == 0 ? 0x9E9A86 : 0xB6B19A, zm, lit);

            // vis is at most 1, so the alpha byte stays within 0 to 255, and the whole corridor
            // fades with vis.
            int a = (int) (vis * 255) << 24;
            wallC = (wallC & 0xFFFFFF) | a;
            wallLo = (wallLo & 0xFFFFFF) | a;
            floorC = (floorC & 0xFFFFFF) | a;
            ceilC = (ceilC & 0xFFFFFF) | a;

            // Left wall in two bands: the main wall down to 0.18 above the floor, then a darker
            // strip down to the floor. The right wall lists its vertices from z1 first.
            Draw2D.quad(sx(-half, z0), sy(ceilY, z0), wallC, sx(-half, z1), sy(ceilY, z1), wallC,
                    sx(-half, z1), sy(floorY - 0.18F, z1), wallC, sx(-half, z0), sy(floorY - 0.18F, z0), wallC);
            Draw2D.quad(sx(-half, z0), sy(floorY - 0.18F, z0), wallLo, sx(-half, z1), sy(floorY - 0.18F, z1), wallLo,
                    sx(-half, z1), sy(floorY, z1), wallLo, sx(-half, z0), sy(floorY, z0), wallLo);
            Draw2D.quad(sx(half, z1), sy(ceilY, z1), wallC, sx(half, z0), sy(ceilY, z0), wallC,
                    sx(half, z0), sy(floorY - 0.18F, z0), wallC, sx(half, z1), sy(floorY - 0.18F, z1), wallC);
            Draw2D.quad(sx(half, z1), sy(floorY - 0.18F, z1), wallLo, sx(half, z0), sy(floorY - 0.18F, z0), wallLo,
                    sx(half, z0), sy(floorY, z0), wallLo, sx(half, z1), sy(floorY, z1), wallLo);
            Draw2D.quad(sx(-half, z0), sy(floorY, z0), floorC, sx(-half, z1), sy(floorY, z1), floorC,
                    sx(half, z1), sy(floorY, z1), floorC, sx(half, z0), sy(floorY, z0), floorC);
            Draw2D.quad(sx(-half, z1), sy(ceilY, z1), ceilC, sx(-half, z0), sy(ceilY, z0), ceilC,
                    sx(half, z0), sy(ceilY, z0), ceilC, sx(half, z1), sy(ceilY, z1), ceilC);

            // Slices 7, 22, 37 and 52 get a dark panel on the left wall from height −0.2 down to
            // the floor.
            if (i % 15 == 7) {
                int dark = Draw2D.argb(vis, 0x0E0B05);
                float dz0 = z0;
                // Keeps the panel at least 0.01 units deep, so the quad never collapses when z1
                // equals z0.
                float dz1 = Math.max(z0 + 0.01F, z1);
                Draw2D.quad(sx(-half, dz0), sy(-0.2F, dz0), dark, sx(-half, dz1), sy(-0.2F, dz1), dark,
                        sx(-half, dz1), sy(floorY, dz1), dark, sx(-half, dz0), sy(floorY, dz0), dark);
            }

        }

        // End wall with the door.
        float dz = doorZ - camZ;
        // The end wall and door are drawn only while the door is in front of the near plane, which
        // holds through the whole walk because camZ peaks at 12.3.
        if (dz > NEAR) {
            float dhalf = 0.42F;
            float dl = sx(-dhalf, dz);
            float dr = sx(dhalf, dz);
            float dt = sy(-0.45F, dz);
            float db = sy(floorY, dz);
            float wl = sx(-half, dz);
            float wr = sx(half, dz);
            float wt = sy(ceilY, dz);
            // The end wall brightens from dark olive toward pale cream by up to 60% as the door
            // opens.
            int endWall = Draw2D.argb(vis, Draw2D.mix(0xFF5A4A1C, 0xFFE8D8A0, open * 0.6F) & 0xFFFFFF);
            Draw2D.rect(wl, wt, wr, db, endWall);
            Draw2D.rect(dl, dt, dr, db, Draw2D.argb(vis, 0xFFF6E4));
            // The bright doorway is drawn first and the leaf over it. The leaf's right edge slides
            // from dr to dl as open rises, so at open = 0.5 it covers the left half and at open =
            // 1 it has zero width.
            float gap = 1.0F - open;
            float leafR = dl + (dr - dl) * gap;
            // skew pinches the leaf's free edge by up to 5% of the door height, to suggest the
            // leaf turning away.
            float skew = (db - dt) * 0.05F * open;
            Draw2D.quad(dl, dt, Draw2D.argb(vis, 0x3A2A12), leafR, dt + skew, Draw2D.argb(vis, 0x4A3618),
                    leafR, db - skew, Draw2D.argb(vis, 0x3A2A12), dl, db, Draw2D.argb(vis, 0x2A1E0C));
            Draw2D.flush();
            Draw2D.begin(g, true);
            float cy = (dt + db) / 2.0F;
            float size = db - dt;
            // The door glow grows from 0.8 to 3.8 times the door height as open goes from 0 to 1.
            Draw2D.radial((dl + dr) / 2.0F, cy, size * (0.8F + open * 3.0F),
                    Draw2D.argb(vis * (0.35F + open * 0.6F), 0xFFE9C0), Draw2D.argb(0.0F, 0xFFC070), 40);
            // Light spill on the floor, from the threshold to 3 units toward the camera. That
            // depth is clamped to NEAR so the spill stays projectable when the camera is close.
            Draw2D.quad(dl, db, Draw2D.argb(vis * 0.5F, 0xFFE6B0), dr, db, Draw2D.argb(vis * 0.5F, 0xFFE6B0),
                    sx(0.6F, Math.max(NEAR, dz - 3.0F)), sy(floorY, Math.max(NEAR, dz - 3.0F)),
                    Draw2D.argb(0.0F, 0xFFE6B0), sx(-0.6F, Math.max(NEAR, dz - 3.0F)), sy(floorY, Math.max(NEAR, dz - 3.0F)),
                    Draw2D.argb(0.0F, 0xFFE6B0));
            if (open > 0.0F) {
                for (int i = 0; i < 14; i++) {
                    // 14 beams fanned in steps of 0.16 rad around the base direction, about ±1.04
                    // rad in all, each with a small m_14031_ wobble driven by t. Their length
                    // grows with open.
                    float ang = -1.5707964F + (i - 6.5F) * 0.16F + Mth.m_14031_(t + i) * 0.03F;
                    Draw2D.beam((dl + dr) / 2.0F, cy, ang + 3.1415927F, 0.05F, Math.max(w, h) * (0.4F + open),
                            Draw2D.argb(open * 0.14F * vis, 0xFFEFD0));
                }
            }
            // Reopening a false batch here means the flush after this block always has a matching
            // begin, whether or not the door was drawn.
            Draw2D.flush();
            Draw2D.begin(g, false);
        }

        Draw2D.flush();
        // Ceiling lamps and their glow.
        Draw2D.begin(g, true);
        for (int k = 0; k < 6; k++) {
            float lz = 1.5F + k * 3.0F;
            float z = lz - camZ;
            if (z <= NEAR) continue;
            float onAt = 1.0F - k / 6.0F;
            boolean on = lightsOff < onAt
                    || (lightsOff < onAt + 0.06F && rnd((int) (t * 30) + k) > 0.5F);
            if (on) {
                float x0 = sx(-0.3F, z);
                float x1 = sx(0.3F, z);
                float y0 = sy(ceilY, z - 0.4F);
                float y1 = sy(ceilY, z + 0.4F);
                Draw2D.quad(x0, y0, Draw2D.argb(vis, 0xFFF8E0), x1, y0, Draw2D.argb(vis, 0xFFF8E0),
                        sx(0.3F, z + 0.4F), y1, Draw2D.argb(vis, 0xFFF8E0), sx(-0.3F, z + 0.4F), y1,
                        Draw2D.argb(vis, 0xFFF8E0));
                // Glow radius is focal × 0.9 / depth, so distant lamps get smaller halos in the
                // same proportion as their geometry.
                Draw2D.radial((x0 + x1) / 2.0F, (y0 + y1) / 2.0F, focal * 0.9F / z,
                        Draw2D.argb(vis * 0.22F, 0xFFF0C0), Draw2D.argb(0.0F, 0xFFE0A0), 28);
            }
        }
        Draw2D.flush();
    }

    /**
     * Draws the memory cards: the camera flies past CARDS laid out in depth, each card wobbling
     * and rotating, then all of them burn with embers rising before the dawn scene takes over.
     */
    private static void renderMemories(GuiGraphics g, Font font, int w, int h, float t, float master) {
        float vis = smooth(seg(t, 7.4F, 8.6F)) * (1.0F - smooth(seg(t, 14.6F, 15.6F))) * master;
        if (vis <= 0.01F) return;

        // burn runs 0 to 1 over 12.6 to 14.8 s. It tints the backdrop toward orange, drives each
        // card's burn and gates the embers.
        float burn = seg(t, 12.6F, 14.8F);

        Draw2D.begin(g, false);
        Draw2D.radial(w / 2.0F, h / 2.0F, Math.max(w, h) * 0.8F,
                Draw2D.argb(vis, Draw2D.mix(0xFF2A2230, 0xFF3A1A0C, burn)),
                Draw2D.argb(vis, 0x08060A), 40);
        Draw2D.flush();

        // The camera moves 0.9 units per second from 7.6 s. Card i sits at depth 1.2 + 0.62·i −
        // cam. Example: at t = 10, cam = 2.16, card 5 is at depth 2.14 and card 0 at −0.96,
        // already passed.
        float cam = (t - 7.6F) * 0.9F;
        final int n = CARDS.length;
        // Boxed Integer indices are needed because Arrays.sort with a comparator works only on
        // object arrays. depth keeps its original indexing, and only order is permuted.
        Integer[] order = new Integer[n];
        float[] depth = new float[n];
        for (int i = 0; i < n; i++) {
            order[i] = i;
            depth[i] = 1.2F + i * 0.62F - cam;
        }
        // Draw the farthest cards first.
        Arrays.sort(order, (p, q) -> Float.compare(depth[q], depth[p]));

        for (int idx : order) {
            float z = depth[idx];
            // Cards behind 0.25 or beyond 9 units are not drawn, which matches where the near and
            // far fades reach zero.
            if (z < 0.25F || z > 9.0F) continue;
            // Even indices go left and odd go right, each offset by 0.55 to 1.0 in a fixed
            // per-card amount. Dividing by z in the lines below pulls far cards toward the centre.
            float side = (idx % 2 == 0 ? -1 : 1) * (0.55F + rnd(idx * 7) * 0.45F);
            float up = (rnd(idx * 13) - 0.5F) * 0.7F;
            float px = w / 2.0F + side * h * 0.55F / z;
            float py = h / 2.0F + up * h * 0.5F / z + Mth.m_14031_(t * 0.7F + idx) * 4.0F / z;
            float size = h * 0.42F / z;
            // Fades a card in over depth 0.25 to 0.85 so it doesn't pop at the near cutoff. far
            // fades it out between 5 and 9 units. Example: z = 7 gives far = 0.5.
            float near = Mth.m_14036_((z - 0.25F) / 0.6F, 0.0F, 1.0F);
            float far = 1.0F - Mth.m_14036_((z - 5.0F) / 4.0F, 0.0F, 1.0F);
            float a = vis * near * far;
            if (a < 0.02F) continue;

            // Each card's start is delayed by up to 0.4 of the burn and then takes 0.6 of it, so
            // cards ignite at different moments. Example: burn = 0.5 with a delay of 0.1 gives
            // (0.5 − 0.1) / 0.6 ≈ 0.667.
            float burnK = Mth.m_14036_((burn - rnd(idx * 3) * 0.4F) / 0.6F, 0.0F, 1.0F);
            float rot = (rnd(idx * 5) - 0.5F) * 22.0F + Mth.m_14031_(t * 0.5F + idx) * 3.0F;

            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(px, py, 0.0F);
            g.m_280168_().m_252781_(Axis.f_252403_.m_252977_(rot));
            // The card is drawn about its own centre: the position and rotation are applied to the
            // pose first, so drawPolaroid works in coordinates centred on the origin. The last
            // argument greys the paper for cards farther away, reaching full effect at depth 6.
            drawPolaroid(g, font, idx, size, a, burnK, t, Mth.m_14036_(z / 6.0F, 0.0F, 1.0F));
            g.m_280168_().m_85849_();
        }

        // Rising embers while the cards burn.
        if (burn > 0.0F) {
            Draw2D.begin(g, true);
            for (int i = 0; i < 120; i++) {
                // Each ember loops through life 0 to 1 at its own speed (0.25 to 0.75 per second)
                // from its own phase. t − 12.6 is never negative here because burn is positive
                // only after 12.6 s, so the modulo stays in [0, 1).
                float life = ((t - 12.6F) * (0.25F + rnd(i) * 0.5F) + rnd(i * 9)) % 1.0F;
                float x = rnd(i * 17) * w + Mth.m_14031_(t * 2.0F + i) * 10.0F;
                // Embers rise from just below the bottom edge (1.05·h) to just above the top
                // (−0.05·h) over one life cycle.
                float y = h * (1.05F - life * 1.1F);
                float a = vis * burn * Mth.m_14031_(life * 3.1415927F);
                Draw2D.radial(x, y, 1.0F + rnd(i * 3) * 2.2F, Draw2D.argb(a, 0xFFB050),
                        Draw2D.argb(0.0F, 0xFF6010), 8);
            }
            Draw2D.flush();
        }

        // Caption fades in over 8.4 to 9.4 s and out over 12 to 13 s, and is skipped when almost
        // invisible.
        float la = seg(t, 8.4F, 9.4F) * (1.0F - seg(t, 12.0F, 13.0F)) * master;
        if (la > 0.03F) {
            String s = "Unutmayaca\u011f\u0131n gecelerden...";
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(w / 2.0F, h * 0.82F, 0.0F);
            g.m_280168_().m_85841_(1.2F, 1.2F, 1.0F);
            Draw2D.text(g, font, s, -font.m_92895_(s) / 2, 0, Draw2D.argb(la * 0.85F, 0xE8DCC8), false);
            g.m_280168_().m_85849_();
        }
    }

    /**
     * Draws one framed card centred on the origin: drop shadow, paper, picture, burn edges and a
     * label. burn is the card's own 0..1 burn amount and blur its distance greying.
     */
    private static void drawPolaroid(GuiGraphics g, Font font, int i, float size, float a, float burn,
                                     float t, float blur) {
        // The frame is 0.82 times as wide as it is tall. Example: size 120 gives a 98.4 × 120
        // frame.
        float fw = size * 0.82F;
        float fh = size;
        float x0 = -fw / 2.0F;
        float y0 = -fh / 2.0F;
        float x1 = fw / 2.0F;
        float y1 = fh / 2.0F;
        // Margin is 7% of the frame width on three sides. The picture stops 20% of the height
        // above the bottom, leaving a strip for the label.
        float m = fw * 0.07F;
        float ix0 = x0 + m;
        float iy0 = y0 + m;
        float ix1 = x1 - m;
        float iy1 = y1 - fh * 0.2F;
        float alive = 1.0F - burn;

        Draw2D.begin(g, false);
        // Shadow offset by 3% of size to the right and 4% downward, at 35% of the card alpha.
        Draw2D.rect(x0 + size * 0.03F, y0 + size * 0.04F, x1 + size * 0.03F, y1 + size * 0.04F,
                Draw2D.argb(a * 0.35F, 0x000000));
        int paper = Draw2D.mix(0xFFF2EDE2, 0xFF9A948A, blur * 0.5F);
        // Burned paper keeps a quarter of its alpha, so the frame outline stays faintly visible
        // after the picture is gone.
        Draw2D.rect(x0, y0, x1, y1, Draw2D.argb(a * (0.25F + alive * 0.75F), paper & 0xFFFFFF));
        Draw2D.flush();

        // The picture fades with the unburned fraction and is skipped entirely once almost fully
        // burned.
        if (alive > 0.02F) drawArt(g, i, ix0, iy0, ix1, iy1, a * alive, t);

        // Glowing edges creeping inward, then charred borders.
        if (burn > 0.0F) {
            Draw2D.begin(g, true);
            // Ember bands grow inward from all four edges as burn rises, with a 1 px minimum so
            // even a slight burn shows. The charred dark bands are drawn only at top and bottom.
            float bx = (x1 - x0) * 0.5F * burn;
            float by = (y1 - y0) * 0.5F * burn;
            int ember = Draw2D.argb(a * (1.0F - burn * 0.6F), 0xFF8A2A);
            Draw2D.rect(x0, y0, x1, y0 + by * 0.35F + 1.0F, ember);
            Draw2D.rect(x0, y1 - by * 0.35F - 1.0F, x1, y1, ember);
            Draw2D.rect(x0, y0, x0 + bx * 0.35F + 1.0F, y1, ember);
            Draw2D.rect(x1 - bx * 0.35F - 1.0F, y0, x1, y1, ember);
            Draw2D.flush();
            Draw2D.begin(g, false);
            Draw2D.rect(x0, y0, x1, y0 + by * 0.3F, Draw2D.argb(a, 0x120A06));
            Draw2D.rect(x0, y1 - by * 0.3F, x1, y1, Draw2D.argb(a, 0x120A06));
            Draw2D.flush();
        }

        // The label is drawn only while the card is mostly intact and on screen larger than 40 px.
        if (alive > 0.1F && size > 40) {
            String s = CARDS[i];
            // Scale follows card size clamped to 0.5..1.6, then shrinks if needed so the text fits
            // inside the margins. Example: size 120 gives 1.0, and the inner width is about 84.6
            // px, so a 60 px label keeps scale 1.
            float sc = Mth.m_14036_(size / 120.0F, 0.5F, 1.6F);
            sc = Math.min(sc, (x1 - x0 - 2.0F * m) / Math.max(1.0F, font.m_92895_(s)));
            g.m_280168_().m_85836_();
            // The label baseline sits 30% of the way into the strip below the picture.
            g.m_280168_().m_252880_(0.0F, iy1 + (y1 - iy1) * 0.3F, 0.0F);
            g.m_280168_().m_85841_(sc, sc, 1.0F);
            Draw2D.text(g, font, s, -font.m_92895_(s) / 2, 0, Draw2D.argb(a * alive * 0.9F, 0x3A3026), false);
            g.m_280168_().m_85849_();
        }
    }

    /**
     * Paints a simple flat picture for card i into the rectangle (x0, y0)–(x1, y1). Every shape is
     * placed in fractions of the rectangle's width and height, so the picture scales with the
     * card.
     */
    private static void drawArt(GuiGraphics g, int i, float x0, float y0, float x1, float y1, float a, float t) {
        float w = x1 - x0;
        float h = y1 - y0;
        float cx = (x0 + x1) / 2.0F;
        float hy = y0 + h * 0.55F;

        Draw2D.begin(g, false);
        // Cases follow the CARDS order. Default handles index 12 and any index past the listed
        // cases.
        switch (i) {
            // Floor and ceiling trapezoids narrow from the picture edges to a dark rectangle of
            // ±0.12 width at the centre, giving a one-point view with three small pale rectangles
            // above.
            case 0 -> {
                Draw2D.rect(x0, y0, x1, y1, Draw2D.argb(a, 0xC8B055));
                Draw2D.quad(x0, y1, Draw2D.argb(a, 0x7A6A2A), x1, y1, Draw2D.argb(a, 0x7A6A2A),
                        cx + w * 0.12F, hy, Draw2D.argb(a, 0x9A8A3A), cx - w * 0.12F, hy, Draw2D.argb(a, 0x9A8A3A));
                Draw2D.quad(x0, y0, Draw2D.argb(a, 0xE6E0C0), x1, y0, Draw2D.argb(a, 0xE6E0C0),
                        cx + w * 0.12F, hy - h * 0.18F, Draw2D.argb(a, 0xB8B090), cx - w * 0.12F, hy - h * 0.18F, Draw2D.argb(a, 0xB8B090));
                Draw2D.rect(cx - w * 0.12F, hy - h * 0.18F, cx + w * 0.12F, hy, Draw2D.argb(a, 0x2A2410));
                for (int k = 0; k < 3; k++)
                    Draw2D.rect(cx - w * 0.06F, y0 + h * (0.04F + k * 0.08F), cx + w * 0.06F, y0 + h * (0.06F + k * 0.08F), Draw2D.argb(a, 0xFFFBE8));
            }
            case 1 -> {
                Draw2D.vgrad(x0, y0, x1, y1, Draw2D.argb(a, 0x3A3D42), Draw2D.argb(a, 0x1A1C1F));
                Draw2D.rect(x0, hy, x1, y1, Draw2D.argb(a, 0x2A2C30));
                for (int k = 0; k < 4; k++) {
                    float px = x0 + w * (0.12F + k * 0.25F);
                    Draw2D.rect(px, y0 + h * 0.15F, px + w * 0.07F, hy, Draw2D.argb(a, 0x8A8E94));
                    Draw2D.rect(px, hy - h * 0.08F, px + w * 0.07F, hy - h * 0.04F, Draw2D.argb(a, 0xE0C030));
                }
                Draw2D.rect(x0, y0 + h * 0.08F, x1, y0 + h * 0.1F, Draw2D.argb(a, 0xE8F0F0));
            }
            case 2 -> {
                Draw2D.vgrad(x0, y0, x1, hy, Draw2D.argb(a, 0x7FB8F0), Draw2D.argb(a, 0xCFE8FF));
                Draw2D.ellipse(x0 + w * 0.25F, y1, w * 0.6F, h * 0.55F, Draw2D.argb(a, 0x5DAA3A), Draw2D.argb(a, 0x4C9430), 20);
                Draw2D.ellipse(x1 - w * 0.1F, y1, w * 0.55F, h * 0.42F, Draw2D.argb(a, 0x6CBC44), Draw2D.argb(a, 0x58A436), 20);
                Draw2D.rect(cx, hy - h * 0.1F, cx + w * 0.18F, hy + h * 0.08F, Draw2D.argb(a, 0xF0E6C8));
                Draw2D.tri(cx - w * 0.02F, hy - h * 0.1F, Draw2D.argb(a, 0x9A4A2A), cx + w * 0.2F, hy - h * 0.1F,
                        Draw2D.argb(a, 0x9A4A2A), cx + w * 0.09F, hy - h * 0.2F, Draw2D.argb(a, 0x9A4A2A));
            }
            case 3 -> {
                Draw2D.vgrad(x0, y0, x1, y1, Draw2D.argb(a, 0x5FD0FF), Draw2D.argb(a, 0xA8F0D0));
                // Bright spots placed with fixed seeds, so the same card always shows the same
                // pattern.
                for (int k = 0; k < 6; k++)
                    Draw2D.radial(x0 + w * rnd(k * 3 + 1), y0 + h * rnd(k * 5 + 2),
                            w * (0.06F + rnd(k) * 0.08F), Draw2D.argb(a * 0.8F, 0xFFFFFF),
                            Draw2D.argb(a * 0.15F, 0xE0FFFF), 16);
                Draw2D.ellipse(cx, y1, w * 0.7F, h * 0.25F, Draw2D.argb(a, 0x7CD650), Draw2D.argb(a, 0x58B838), 20);
            }
            case 4 -> {
                Draw2D.rect(x0, y0, x1, y1, Draw2D.argb(a, 0x2A1C14));
                for (int k = 0; k < 4; k++)
                    Draw2D.rect(x0, y0 + h * (0.12F + k * 0.12F), x1, y0 + h * (0.17F + k * 0.12F),
                            Draw2D.argb(a, k % 2 == 0 ? 0xB0602A : 0x8A4A20));
                Draw2D.radial(cx, hy + h * 0.15F, w * 0.25F, Draw2D.argb(a * 0.6F, 0xFF9030), Draw2D.argb(0.0F, 0xFF9030), 16);
            }
            case 5 -> {
                Draw2D.rect(x0, y0, x1, y1, Draw2D.argb(a, 0xF6E8C0));
                int[] cols = {0xE83A3A, 0x3A8AE8, 0xF0C020, 0x40C060, 0xC050D0};
                for (int k = 0; k < 5; k++) {
                    float bx = x0 + w * (0.15F + k * 0.18F);
                    float by = y0 + h * (0.25F + rnd(k + 40) * 0.25F);
                    Draw2D.ellipse(bx, by, w * 0.07F, h * 0.08F, Draw2D.argb(a, cols[k]), Draw2D.argb(a, cols[k]), 14);
                    Draw2D.line(bx, by + h * 0.08F, bx, y1, 0.6F, Draw2D.argb(a, 0x555555), Draw2D.argb(a, 0x555555));
                }
            }
            case 6 -> {
                Draw2D.vgrad(x0, y0, x1, hy, Draw2D.argb(a, 0xEAF4F6), Draw2D.argb(a, 0xD8ECEE));
                Draw2D.vgrad(x0, hy, x1, y1, Draw2D.argb(a, 0x5CD6E6), Draw2D.argb(a, 0x2AA0C0));
                for (int k = 0; k < 4; k++)
                    Draw2D.line(x0, hy + h * (0.1F + k * 0.1F), x1, hy + h * (0.12F + k * 0.1F), 0.8F,
                            Draw2D.argb(a * 0.6F, 0xFFFFFF), Draw2D.argb(a * 0.2F, 0xFFFFFF));
            }
            case 7 -> {
                Draw2D.rect(x0, y0, x1, y1, Draw2D.argb(a, 0x2A0606));
                // The red glow pulses with t, and this is the only picture that changes over time
                // apart from the shared alpha.
                Draw2D.radial(cx, y0 + h * 0.3F, w * 0.5F,
                        Draw2D.argb(a * (0.6F + 0.4F * Mth.m_14031_(t * 8.0F)), 0xFF2020),
                        Draw2D.argb(0.0F, 0xFF0000), 18);
                for (int k = 0; k < 6; k++)
                    Draw2D.quad(x0 + w * k / 6.0F, y1 - h * 0.12F, Draw2D.argb(a, 0xE8C020),
                            x0 + w * (k + 0.5F) / 6.0F, y1 - h * 0.12F, Draw2D.argb(a, 0xE8C020),
                            x0 + w * (k + 0.3F) / 6.0F, y1, Draw2D.argb(a, 0xE8C020),
                            x0 + w * (k - 0.2F) / 6.0F, y1, Draw2D.argb(a, 0xE8C020));
            }
            case 8 -> {
                Draw2D.vgrad(x0, y0, x1, y1, Draw2D.argb(a, 0x6A6E70), Draw2D.argb(a, 0x2E3032));
                for (int k = 0; k < 3; k++)
                    Draw2D.rect(x0 + w * (0.08F + k * 0.31F), hy, x0 + w * (0.3F + k * 0.31F), hy + h * 0.06F, Draw2D.argb(a, 0xA09A8A));
                Draw2D.rect(cx - w * 0.2F, y0 + h * 0.08F, cx + w * 0.2F, y0 + h * 0.11F, Draw2D.argb(a, 0xD8E8E0));
            }
            case 9 -> {
                Draw2D.vgrad(x0, y0, x1, y1, Draw2D.argb(a, 0xFFC8DC), Draw2D.argb(a, 0xE890B0));
                Draw2D.rect(cx - w * 0.2F, hy - h * 0.1F, cx + w * 0.2F, y1 - h * 0.06F, Draw2D.argb(a, 0xFFE8F0));
                Draw2D.tri(cx - w * 0.26F, hy - h * 0.1F, Draw2D.argb(a, 0xC85080), cx + w * 0.26F, hy - h * 0.1F,
                        Draw2D.argb(a, 0xC85080), cx, hy - h * 0.32F, Draw2D.argb(a, 0xC85080));
            }
            case 10 -> {
                Draw2D.rect(x0, y0, x1, y1, Draw2D.argb(a, 0x4A3A24));
                int[] doors = {0x8A5A2A, 0x3A6A8A, 0x8A2A3A, 0x2A7A5A, 0x9A8A3A};
                for (int k = 0; k < 5; k++) {
                    float dx = x0 + w * (0.06F + k * 0.19F);
                    Draw2D.rect(dx, y0 + h * 0.3F, dx + w * 0.13F, y1 - h * 0.08F, Draw2D.argb(a, doors[k]));
                    Draw2D.rect(dx, y1 - h * 0.1F, dx + w * 0.13F, y1 - h * 0.08F, Draw2D.argb(a, 0xFFE0A0));
                }
                Draw2D.rect(x0, y1 - h * 0.08F, x1, y1, Draw2D.argb(a, 0xE8E0D0));
            }
            case 11 -> {
                Draw2D.vgrad(x0, y0, x1, hy, Draw2D.argb(a, 0x9ED0F2), Draw2D.argb(a, 0xC8E6F8));
                Draw2D.vgrad(x0, hy, x1, y1, Draw2D.argb(a, 0x6AB848), Draw2D.argb(a, 0x3E8A2C));
                Draw2D.rect(x0 + w * 0.65F, y0 + h * 0.2F, x0 + w * 0.7F, hy, Draw2D.argb(a, 0xF4F4F0));
            }
            default -> {
                Draw2D.rect(x0, y0, x1, y1, Draw2D.argb(a, 0x1A2042));
                Draw2D.rect(x0, y0 + h * 0.3F, x1, y0 + h * 0.3F + 1.2F, Draw2D.argb(a, 0xFF46D2));
                Draw2D.rect(x0, y0 + h * 0.55F, x1, y0 + h * 0.55F + 1.0F, Draw2D.argb(a, 0x64E4FF));
                for (int k = 0; k < 5; k++) {
                    float mx = x0 + w * (0.08F + k * 0.18F);
                    Draw2D.rect(mx, y0 + h * 0.35F, mx + w * 0.12F, y1 - h * 0.2F, Draw2D.argb(a, k == 2 ? 0x3478DC : 0x3A3A44));
                    Draw2D.rect(mx + w * 0.02F, y0 + h * 0.4F, mx + w * 0.1F, y0 + h * 0.52F, Draw2D.argb(a, 0x8070FF));
                }
                Draw2D.rect(x0, y1 - h * 0.2F, x1, y1, Draw2D.argb(a, 0x2C2F38));
            }
        }
        Draw2D.flush();

        // Glossy highlight in the top-left corner.
        Draw2D.begin(g, true);
        // Translucent highlight over the top-left of the picture, fading to zero alpha toward the
        // right and bottom.
        Draw2D.quad(x0, y0, Draw2D.argb(a * 0.18F, 0xFFFFFF), x0 + w * 0.5F, y0, Draw2D.argb(0, 0xFFFFFF),
                x0, y0 + h * 0.6F, Draw2D.argb(0, 0xFFFFFF), x0, y0 + h * 0.3F, Draw2D.argb(a * 0.1F, 0xFFFFFF));
        Draw2D.flush();
    }

    /**
     * Sum of three m_14031_ terms at frequencies freq, 2.3·freq and 5.1·freq with weights 0.5, 0.3
     * and 0.12, times amp. salt shifts the phase of each term so layers using different salts
     * don't line up.
     */
    private static float ridge(float x, int salt, float amp, float freq) {
        return (Mth.m_14031_(x * freq + salt) * 0.5F
                + Mth.m_14031_(x * freq * 2.3F + salt * 1.7F) * 0.3F
                + Mth.m_14031_(x * freq * 5.1F + salt * 0.3F) * 0.12F) * amp;
    }

    /**
     * Draws the dawn: a night sky warming to day while the sun rises, stars fade, clouds drift,
     * hills and a town scroll sideways at different speeds, and birds cross.
     */
    private static void renderDawn(GuiGraphics g, int w, int h, float t, float master) {
        float vis = smooth(seg(t, 14.8F, 16.4F)) * master;
        if (vis <= 0.01F) return;

        // day eases from 0 to 1 over 15 to 24 s and drives every colour shift, the star fade, the
        // sun glow and the town's windows.
        float day = easeInOut(seg(t, 15.0F, 24.0F));
        // A shared pan of 4 px per second, multiplied per layer: stars 0.05, sun 0.15, far hills
        // 0.2, clouds 0.3, middle hills 0.45, town 0.7, near hills 1.2. Nearer layers slide
        // faster.
        float pan = (t - 15.0F) * 4.0F;
        float horizon = h * 0.62F;

        int skyTop = Draw2D.mix(0xFF070A1C, 0xFF3A5A9A, day);
        int skyMid = Draw2D.mix(0xFF1A1E3C, 0xFFE89A5A, day);
        int skyLow = Draw2D.mix(0xFF3A2A3A, 0xFFFFD48A, day);

        Draw2D.begin(g, false);
        // The sky is two gradients meeting at 55% of the horizon height, and the ground below the
        // horizon is a flat dark fill.
        Draw2D.vgrad(0, 0, w, horizon * 0.55F, Draw2D.alpha(skyTop, vis), Draw2D.alpha(skyMid, vis));
        Draw2D.vgrad(0, horizon * 0.55F, w, horizon, Draw2D.alpha(skyMid, vis), Draw2D.alpha(skyLow, vis));
        Draw2D.rect(0, horizon, w, h, Draw2D.argb(vis, 0x1A1410));
        Draw2D.flush();

        // Stars fading out as the day comes.
        Draw2D.begin(g, true);
        // Stars fade faster than day rises and have fully faded by day = 1/1.3 ≈ 0.77. The 0.02
        // threshold skips the loop before that.
        float starA = vis * (1.0F - day * 1.3F);
        if (starA > 0.02F) {
            for (int i = 0; i < 160; i++) {
                float x = (rnd(i * 3) * w * 1.3F - pan * 0.05F) % w;
                float y = rnd(i * 7) * horizon * 0.8F;
                float tw = 0.5F + 0.5F * Mth.m_14031_(t * 2.0F + i);
                Draw2D.rect(x, y, x + 1.0F, y + 1.0F, Draw2D.argb(starA * tw, 0xFFFFFF));
            }
        }

        // The sun rises from 8% of the height below the horizon to 20% above it, eased over 16 to
        // 24 s.
        float sunY = Mth.m_14179_(easeOut(seg(t, 16.0F, 24.0F)), horizon + h * 0.08F, horizon - h * 0.2F);
        float sunX = w * 0.62F - pan * 0.15F;
        // The glow reaches full strength at day ≈ 0.71 (1/1.4). The sun disc below is fully opaque
        // from day = 0.5.
        float glowA = vis * Mth.m_14036_(day * 1.4F, 0.0F, 1.0F);
        Draw2D.radial(sunX, sunY, Math.max(w, h) * 0.9F, Draw2D.argb(glowA * 0.35F, 0xFFC070),
                Draw2D.argb(0.0F, 0xFF9040), 48);
        Draw2D.radial(sunX, sunY, h * 0.22F, Draw2D.argb(glowA * 0.7F, 0xFFE8B0),
                Draw2D.argb(0.0F, 0xFFD080), 40);
        for (int i = 0; i < 16; i++) {
            float ang = (i / 16.0F) * 6.2831855F + t * 0.04F;
            Draw2D.beam(sunX, sunY, ang, 0.04F + rnd(i) * 0.03F, Math.max(w, h) * (0.6F + rnd(i * 3) * 0.5F),
                    Draw2D.argb(glowA * 0.12F, 0xFFE0A0));
        }
        Draw2D.flush();

        Draw2D.begin(g, false);
        Draw2D.radial(sunX, sunY, h * 0.065F,
                Draw2D.argb(vis * Mth.m_14036_(day * 2.0F, 0, 1), 0xFFF8E8),
                Draw2D.argb(vis * Mth.m_14036_(day * 2.0F, 0, 1), 0xFFE6B8), 36);
        Draw2D.flush();

        // Drifting clouds.
        Draw2D.begin(g, false);
        for (int c = 0; c < 6; c++) {
            // Cloud x wraps over a span of 1.6·w shifted left by 0.3·w, so clouds leave past the
            // right edge and come back from beyond the left. Farther-indexed clouds move faster (6
            // + 2c px per second).
            float bx = (rnd(c * 11) * w * 1.6F + (t - 15.0F) * (6.0F + c * 2.0F) - pan * 0.3F)
                    % (w * 1.6F) - w * 0.3F;
            float by = h * (0.12F + rnd(c * 5) * 0.28F);
            int cc = Draw2D.mix(0xFF2A2C44, 0xFFFFC898, day);
            for (int k = 0; k < 5; k++)
                Draw2D.ellipse(bx + (k - 2) * w * 0.035F, by + Mth.m_14040_(k - 2) * h * 0.006F,
                        w * 0.05F, h * 0.025F, Draw2D.argb(vis * 0.55F, cc & 0xFFFFFF), Draw2D.argb(0, cc & 0xFFFFFF), 16);
        }
        Draw2D.flush();

        // Layers go back to front: far hills, middle hills, the town, then near hills set 10% of
        // the height below the horizon, which overlap the town's base.
        layer(g, w, h, horizon - h * 0.12F, ridgeArgs(1, h * 0.06F, 0.012F), pan * 0.2F,
                Draw2D.alpha(Draw2D.mix(0xFF262640, 0xFF8A6A7A, day), vis));
        layer(g, w, h, horizon - h * 0.04F, ridgeArgs(2, h * 0.045F, 0.02F), pan * 0.45F,
                Draw2D.alpha(Draw2D.mix(0xFF1A1A2A, 0xFF5A4050, day), vis));
        town(g, w, h, horizon, pan * 0.7F, t, day, vis);
        layer(g, w, h, horizon + h * 0.1F, ridgeArgs(3, h * 0.03F, 0.03F), pan * 1.2F,
                Draw2D.alpha(Draw2D.mix(0xFF0A0A10, 0xFF2A1E1A, day), vis));

        // Mist bands along the horizon.
        Draw2D.begin(g, true);
        for (int k = 0; k < 3; k++) {
            float y = horizon - h * 0.02F + k * h * 0.05F + Mth.m_14031_(t * 0.3F + k) * 3.0F;
            Draw2D.vgrad(0, y - h * 0.03F, w, y, Draw2D.argb(0.0F, 0xFFE0C0),
                    Draw2D.argb(vis * 0.12F * (0.4F + day), 0xFFE0C0));
            Draw2D.vgrad(0, y, w, y + h * 0.03F, Draw2D.argb(vis * 0.12F * (0.4F + day), 0xFFE0C0),
                    Draw2D.argb(0.0F, 0xFFE0C0));
        }
        Draw2D.flush();

        // A flock of birds crossing the sky.
        Draw2D.begin(g, false);
        // The flock crosses only between 18.5 and 23.5 s, going from 10% off the left edge to 10%
        // past the right. Each bird trails the leader by a fixed offset.
        float bt = seg(t, 18.5F, 23.5F);
        if (bt > 0.0F && bt < 1.0F) {
            for (int k = 0; k < 7; k++) {
                float bx = Mth.m_14179_(bt, -w * 0.1F, w * 1.1F) - (k % 3) * 14.0F - k * 6.0F;
                float by = h * 0.3F + (k % 4) * 7.0F + Mth.m_14031_(t * 2.0F + k) * 2.0F;
                float flap = Mth.m_14031_(t * 14.0F + k) * 2.5F;
                int bc = Draw2D.argb(vis * 0.8F, 0x1A1410);
                Draw2D.line(bx - 4.0F, by - flap, bx, by, 1.0F, bc, bc);
                Draw2D.line(bx, by, bx + 4.0F, by - flap, 1.0F, bc, bc);
            }
        }
        Draw2D.flush();
    }

    /**
     * Packs salt, amplitude and frequency for layer. salt is stored as a float and cast back to
     * int, so it must stay a small whole number.
     */
    private static float[] ridgeArgs(int salt, float amp, float freq) {
        return new float[]{salt, amp, freq};
    }

    /**
     * Fills a hill silhouette: 64 columns, each a quad from the ridge height down to the bottom of
     * the screen. off scrolls the ridge sideways by sampling it at shifted x.
     */
    private static void layer(GuiGraphics g, int w, int h, float base, float[] ra, float off, int col) {
        Draw2D.begin(g, false);
        int steps = 64;
        for (int i = 0; i < steps; i++) {
            float x0 = (float) w * i / steps;
            float x1 = (float) w * (i + 1) / steps;
            float y0 = base - ridge(x0 + off, (int) ra[0], ra[1], ra[2]);
            float y1 = base - ridge(x1 + off, (int) ra[0], ra[1], ra[2]);
            Draw2D.quad(x0, y0, col, x1, y1, col, x1, h, col, x0, h, col);
        }
        Draw2D.flush();
    }

    /**
     * Draws 26 gabled buildings in silhouette, then lights two windows on each. Both loops compute
     * the same per-building width, position and height from the same seeds, so the windows stay on
     * their buildings.
     */
    private static void town(GuiGraphics g, int w, int h, float horizon, float off, float t, float day, float vis) {
        int col = Draw2D.alpha(Draw2D.mix(0xFF0E0E16, 0xFF3A2A2A, day), vis);
        Draw2D.begin(g, false);
        float span = w * 1.6F;
        for (int i = 0; i < 26; i++) {
            float bw = w * (0.035F + rnd(i * 3) * 0.035F);
            // The double modulo keeps the wrapped position in [0, span) even when off exceeds the
            // base position. Subtracting 0.2·w then lets buildings slide in from off-screen left.
            float x = (((i * w * 0.07F + rnd(i) * 10.0F - off) % span) + span) % span - w * 0.2F;
            float hh = h * (0.04F + rnd(i * 5) * 0.05F);
            float yb = horizon + h * 0.02F;
            Draw2D.rect(x, yb - hh, x + bw, yb + h * 0.1F, col);
            Draw2D.tri(x - bw * 0.1F, yb - hh, col, x + bw * 1.1F, yb - hh, col, x + bw / 2.0F,
                    yb - hh - bw * 0.45F, col);
            if (rnd(i * 13) < 0.4F)
                Draw2D.rect(x + bw * 0.7F, yb - hh - bw * 0.4F, x + bw * 0.8F, yb - hh - bw * 0.1F, col);
        }
        Draw2D.flush();
        // Lit windows that switch off one by one as the day brightens.
        Draw2D.begin(g, true);
        for (int i = 0; i < 26; i++) {
            float bw = w * (0.035F + rnd(i * 3) * 0.035F);
            float x = (((i * w * 0.07F + rnd(i) * 10.0F - off) % span) + span) % span - w * 0.2F;
            float hh = h * (0.04F + rnd(i * 5) * 0.05F);
            float yb = horizon + h * 0.02F;
            for (int k = 0; k < 2; k++) {
                // Each window switches off at its own day value between 0.2 and 0.9, taking 0.05
                // of day to fade, so the windows go dark one by one as morning comes.
                float offAt = 0.2F + rnd(i * 7 + k) * 0.7F;
                float on = 1.0F - seg(day, offAt, offAt + 0.05F);
                if (on <= 0.02F) continue;
                float wx = x + bw * (0.2F + k * 0.4F);
                float wy = yb - hh * 0.6F;
                Draw2D.rect(wx, wy, wx + bw * 0.18F, wy + hh * 0.22F, Draw2D.argb(vis * on * 0.9F, 0xFFC860));
                Draw2D.radial(wx + bw * 0.09F, wy + hh * 0.1F, bw * 0.4F,
                        Draw2D.argb(vis * on * 0.25F, 0xFFB040), Draw2D.argb(0, 0xFFB040), 10);
            }
        }
        Draw2D.flush();
    }

    /**
     * Draws the title card: darkening backdrop and glow, the title dropping in letter by letter, a
     * light sweep, an underline, a typed subtitle with a caret, the ending lines and a thank-you
     * line.
     */
    private static void renderTitle(GuiGraphics g, Font font, int w, int h, float t, float master) {
        float in = smooth(seg(t, 22.6F, 24.0F)) * master;
        float cx = w / 2.0F;
        float cy = h * 0.4F;

        Draw2D.begin(g, false);
        Draw2D.vgrad(0, 0, w, h, Draw2D.argb(in * 0.55F, 0x0A0806), Draw2D.argb(in * 0.75F, 0x0A0806));
        Draw2D.flush();
        Draw2D.begin(g, true);
        Draw2D.ellipse(cx, cy, w * 0.42F, h * 0.16F, Draw2D.argb(in * 0.22F, 0xFFC070), Draw2D.argb(0, 0xFF9040), 40);
        Draw2D.flush();

        // Title letters drop in one at a time.
        float sc = Math.min(4.6F, (float) w / (font.m_92895_(TITLE) + 20) * 0.7F);
        // Spacing is in unscaled font units. The title scale just above is min(4.6, w / (width +
        // 20) × 0.7); example: w = 480 and a 60 px title give 4.2.
        float spacing = 2.0F;
        float total = 0;
        // The total advance is measured before drawing so the letter row can be centred. It sums
        // each character's width plus spacing, matching the advance used in the draw loop.
        for (char ch : TITLE.toCharArray()) total += font.m_92895_(String.valueOf(ch)) + spacing;
        float x = cx - total * sc / 2.0F;
        for (int i = 0; i < TITLE.length(); i++) {
            String ch = String.valueOf(TITLE.charAt(i));
            // Each letter starts 0.09 s after the one before and eases in over 0.8 s, dropping
            // from 14 px below its resting place.
            float la = easeOut(seg(t, 23.4F + i * 0.09F, 24.2F + i * 0.09F)) * master;
            // Spaces are never drawn but still advance x, so the word gap keeps its width.
            if (la > 0.03F && !ch.equals(" ")) {
                int c = Draw2D.mix(0xFFE8B048, 0xFFFFF4E0, i / (float) TITLE.length());
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_(x, cy - 4.5F * sc + (1.0F - la) * 14.0F, 0.0F);
                g.m_280168_().m_85841_(sc, sc, 1.0F);
                // A dark copy offset by one unit at half alpha acts as a shadow under each letter.
                Draw2D.text(g, font, ch, 1, 1, Draw2D.argb(la * 0.5F, 0x2A1404), false);
                Draw2D.text(g, font, ch, 0, 0, Draw2D.argb(la, c & 0xFFFFFF), false);
                g.m_280168_().m_85849_();
            }
            x += (font.m_92895_(ch) + spacing) * sc;
        }

        // Light sweep across the title.
        float sweep = seg(t, 25.0F, 26.2F);
        if (sweep > 0.0F && sweep < 1.0F) {
            Draw2D.begin(g, true);
            // The sweep travels from 60% of the half-width left of centre to the same distance
            // right of it, eased over 25 to 26.2 s.
            float sx = Mth.m_14179_(easeInOut(sweep), cx - total * sc * 0.6F, cx + total * sc * 0.6F);
            float hh = 6 * sc;
            Draw2D.quad(sx - hh, cy - hh, Draw2D.argb(0.0F, 0xFFFFFF), sx + hh * 0.3F, cy - hh,
                    Draw2D.argb(0.5F * master, 0xFFFFFF), sx - hh * 0.3F, cy + hh,
                    Draw2D.argb(0.5F * master, 0xFFFFFF), sx - hh * 1.6F, cy + hh, Draw2D.argb(0.0F, 0xFFFFFF));
            Draw2D.flush();
        }

        float ln = easeOut(seg(t, 24.4F, 25.8F)) * master;
        Draw2D.begin(g, false);
        // The underline grows outward from the centre to 55% of the title width on each side,
        // fading toward its ends.
        float half = total * sc * 0.55F * ln;
        float ly = cy + 7 * sc;
        Draw2D.hgrad(cx - half, ly, cx, ly + 1, Draw2D.argb(0.0F, 0xE8C080), Draw2D.argb(0.8F * ln, 0xE8C080));
        Draw2D.hgrad(cx, ly, cx + half, ly + 1, Draw2D.argb(0.8F * ln, 0xE8C080), Draw2D.argb(0.0F, 0xE8C080));
        Draw2D.flush();

        // Typewriter subtitle with a blinking caret.
        float ty = seg(t, 25.4F, 27.2F);
        // Number of characters typed so far. Example: at ty = 0.5 a 40-character subtitle shows
        // 20.
        int chars = (int) (subtitle.length() * ty);
        if (chars > 0) {
            String s = subtitle.substring(0, chars);
            // The caret shows steadily while typing, then alternates every third of a second. It
            // is not drawn at all after 29 s.
            boolean caret = ty < 1.0F || (((int) (t * 3.0F)) % 2 == 0);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, ly + 10, 0.0F);
            // The fit scale is computed on the full subtitle plus a caret, so it doesn't change
            // while the text is typed.
            float ss = Draw2D.fit(font, subtitle + "_", w - 24, 1.3F);
            g.m_280168_().m_85841_(ss, ss, 1.0F);
            String full = subtitle;
            // The x offset centres the full subtitle, not the typed prefix. The typed text
            // therefore grows rightward from a fixed left edge instead of re-centring each frame.
            float fx = -font.m_92895_(full) / 2.0F;
            Draw2D.text(g, font, s + (caret && t < 29.0F ? "_" : ""), (int) fx, 0,
                    Draw2D.argb(master * 0.95F, 0xF2E6D0), false);
            g.m_280168_().m_85849_();
        }

        float baseY = Math.min(ly + 36, h * 0.84F - 16 - lines.length * 13);
        for (int i = 0; i < lines.length; i++) {
            // Lines appear one after another, 0.45 s apart, each rising 5 px into place.
            float la = smooth(seg(t, 27.2F + i * 0.45F, 28.0F + i * 0.45F)) * master;
            if (la < 0.03F) continue;
            String s = "\u2726  " + lines[i];
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, baseY + i * 13 + (1.0F - la) * 5.0F, 0.0F);
            float ls = Draw2D.fit(font, s, w - 24, 1.0F);
            g.m_280168_().m_85841_(ls, ls, 1.0F);
            Draw2D.text(g, font, s, -font.m_92895_(s) / 2, 0, Draw2D.argb(la * 0.85F, 0xD8C8A8), false);
            g.m_280168_().m_85849_();
        }

        float th = smooth(seg(t, 29.0F, 29.8F)) * master;
        if (th > 0.03F) {
            // The player name captured in start is appended after a comma when present; otherwise
            // the sentence ends with a period.
            String s = "Oynad\u0131\u011f\u0131n i\u00e7in te\u015fekk\u00fcrler" + (name.isEmpty() ? "." : ", " + name + ".");
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, h * 0.84F, 0.0F);
            Draw2D.text(g, font, s, -font.m_92895_(s) / 2, 0, Draw2D.argb(th * 0.8F, 0xC8B8A0), false);
            g.m_280168_().m_85849_();
            String m = "Skin Stealer  \u00b7  Solrera";
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(cx, h * 0.84F + 12, 0.0F);
            g.m_280168_().m_85841_(0.75F, 0.75F, 1.0F);
            Draw2D.text(g, font, m, -font.m_92895_(m) / 2, 0, Draw2D.argb(th * 0.5F, 0x9A8A70), false);
            g.m_280168_().m_85849_();
        }
    }
}
