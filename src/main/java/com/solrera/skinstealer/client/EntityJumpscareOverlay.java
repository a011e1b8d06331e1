/*
 * Plays a short full-screen jumpscare for one of the forms listed in Jumpscares.IDS. trigger
 * records the form index and start time, creates a client-side entity of the matching type and
 * plays the sounds. Client ticks then advance that entity's walk animation, while every GUI or
 * screen render calls draw. draw turns the elapsed time into a brief tease, a snap with per-form
 * zoom, roll, shake and flashes, and a fade to black. All state is static and shared between these
 * handlers, with type -1 meaning idle, and draw clears it once DUR seconds have passed.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.entity.Jumpscares;
import com.solrera.skinstealer.sound.ModSounds;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Random;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Full-screen entity face jumpscare overlay.
 *  Each form drives distinct camera/HUD FX that all fit within DUR seconds. */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public class EntityJumpscareOverlay {
    /**
     * Total lifetime in seconds: draw ends the scare once elapsed time exceeds it, and the fade to
     * black fills its last 0.4s.
     */
    private static final float DUR = 2.0f;
    /**
     * Index of the running form into both Jumpscares.IDS and FACES, or -1 when idle; every tick
     * and render path checks it first.
     */
    private static int type = -1;
    /**
     * Millisecond timestamp taken at trigger; draw derives elapsed seconds as (now - start) /
     * 1000.
     */
    private static long start;
    /**
     * Client-side instance of the form's entity, advanced only by onTick; stays null when the type
     * lookup fails or the entity is not living.
     */
    private static LivingEntity ent;
    private static final Random RNG = new Random();

    /**
     * Built in the same order as IDS, so one index selects both; id i maps to
     * textures/gui/scare_<id>.png.
     */
    private static final ResourceLocation[] FACES = new ResourceLocation[Jumpscares.IDS.length];
    static {
        for (int i = 0; i < FACES.length; i++) {
            FACES[i] = new ResourceLocation("skinstealer", "textures/gui/scare_" + Jumpscares.IDS[i] + ".png");
        }
    }

    /** Dark tint colour per form. */
    private static final int[] TINT = {
        0x1A0606, 0x2A1A00, 0x140A04, 0x101010, 0x0A0A08,
        0x2A0030, 0x1C1410, 0x200404, 0x0E0E12, 0x120C08,
        0x181006, 0x060A14
    };

    /**
     * Calls with no loaded level or an out-of-range index are ignored and leave any running scare
     * untouched.
     */
    public static void trigger(int t) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        if (t < 0 || t >= Jumpscares.IDS.length) return;
        type = t;
        // A second trigger during a scare replaces the form and restarts the timing from here.
        start = Util.m_137550_();
        ent = null;

        // The registry key is "skinstealer:" + id; an unknown key yields null, so ent stays null
        // and onTick does nothing.
        EntityType<?> et = EntityType.m_20632_("skinstealer:" + Jumpscares.IDS[t]).orElse(null);
        if (et != null) { Entity e = et.m_20615_(mc.f_91073_); if (e instanceof LivingEntity le) ent = le; }

        // Sounds play before the config check, so with jumpscares disabled the audio is still
        // heard but type returns to -1 and nothing is drawn.
        playSounds(t);
        if (!SSConfig.CLIENT.jumpscares.get()) type = -1;
    }

    private static void ui(SoundEvent s, float pitch, float vol) {
        // Wraps the sound in a SimpleSoundInstance with the given pitch and volume and passes it
        // to the client for playback.
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(s, pitch, vol));
    }

    private static void playSounds(int t) {
        // The form's own sound plays at full pitch and volume, then a quieter layer at volume 0.25
        // and pitch 0.5 + (t % 4) * 0.05; form 6 gives 6 % 4 = 2, so pitch 0.6.
        SoundEvent s = ModSounds.SCARE_SOUNDS.get(t).get();
        ui(s, 1.0f, 1.0f);
        // A shared low layer under every scare sound, pitched per form.
        ui(SoundEvents.f_11880_, 0.5f + (t % 4) * 0.05f, 0.25f);
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ClientTickEvent e) {
        // Runs once per tick, at the end phase, while a scare is active and has an entity; the
        // tick counter it bumps also drives form 5's pattern.
        if (e.phase == TickEvent.Phase.END && type >= 0 && ent != null) {
            ent.f_19797_++;
            // Per-form walk animation speed.
            float speed = switch (type) {
                case 3 -> 0.0f;                 // no walking
                case 6 -> 0.6f;                 // slower walk
                // With the counter at 3, 6, 9 and so on the speed is 1, otherwise 0, so form 5
                // moves in one tick out of three.
                case 5 -> (ent.f_19797_ % 3 == 0) ? 1.0f : 0.0f; // walks in fits
                default -> 1.0f;
            };
            // The chosen speed goes with a factor of 0.8 into the entity's f_267362_ state on
            // every tick.
            ent.f_267362_.m_267566_(speed, 0.8f);
        }
    }

    /**
     * Cubic ease-out with input clamped to 0..1: x = 0.5 gives 1 - 0.125 = 0.875, so most of the
     * motion comes early.
     */
    private static float easeOut(float x) { x = Mth.m_14036_(x, 0, 1); return 1 - (1 - x) * (1 - x) * (1 - x); }

    /** Seconds of tease before the snap for some forms. */
    private static float pre(int t) {
        // Until elapsed time passes this value draw shows teaser, and after it local time lt
        // starts from 0; unlisted forms get 0.08s.
        return switch (t) {
            case 7 -> 0.28f;
            case 6 -> 0.35f;
            case 9 -> 0.2f;
            case 10 -> 0.45f;
            default -> 0.08f;
        };
    }

    /** Draws the face art stretched over a square. */
    private static void blitFace(GuiGraphics g, ResourceLocation tex, float x, float y, float size) {
        // Always samples the full 512x512 texture into a size-by-size square, with coordinates
        // truncated to whole pixels.
        g.m_280411_(tex, (int) x, (int) y, (int) size, (int) size, 0, 0, 512, 512, 512, 512);
    }

    private static void draw(GuiGraphics g) {
        Minecraft mc = Minecraft.m_91087_();
        if (type < 0) return;
        float t = (Util.m_137550_() - start) / 1000.0f;
        // Clearing type and ent makes every later render return at the idle check; the scare also
        // ends if the level unloads.
        if (t > DUR || mc.f_91073_ == null) { type = -1; ent = null; return; }

        int w = g.m_280182_(), h = g.m_280206_();
        // "Reduce flashing": soften strobes / big screen shake but keep the scare legible.
        boolean soft = SSConfig.CLIENT.reduceFlashing.get();
        ResourceLocation tex = FACES[type];
        PoseStack pose = g.m_280168_();
        // The pushed layer is moved to z 900 so the overlay draws in front of lower GUI layers;
        // both exits of draw pop it.
        pose.m_85836_();
        pose.m_252880_(0, 0, 900);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Solid opaque backdrop so world + HUD never bleed behind the scare.
        g.m_280509_(0, 0, w, h, 0xFF000000);

        float pre = pre(type);
        // The tease branch pops the pose before returning so pushes and pops stay balanced.
        if (t < pre) { teaser(g, tex, w, h, t, pre, soft); pose.m_85849_(); return; }

        float lt = t - pre;                       // local time after the snap
        // With the default pre of 0.08 the remaining span is 1.92s, so at t = 1.04, lt = 0.96 and
        // p = 0.5.
        float p = lt / (DUR - pre);               // 0..1 across the rest

        // Common rhythm: a fast initial snap-in, then a slow menacing push-in.
        float rush = easeOut(Math.min(1f, lt / 0.32f));
        // rush reaches 1 at lt = 0.32, so at p = 0.5 the common zoom is 1.06 + 0.55 + 0.175 =
        // 1.785.
        float zoom = 1.06f + rush * 0.55f + p * 0.35f;
        float ox = 0, oy = 0, roll = 0, sx = 1f, shake = Mth.m_14179_(p, 26f, 7f);
        boolean glitchSlices = false;

        // ---- per-form camera / HUD behaviour -------------------------------------------------
        switch (type) {
            // Forms with their own case override parts of the common zoom, offset, roll, stretch
            // and shake; all others keep the common values.
            case 0 -> { zoom = 1.1f + rush * 0.75f + p * 0.3f; oy = -h * 0.08f * rush; }   // violent lunge
            case 1 -> { roll = Mth.m_14031_(lt * 14f) * 9f * (1f - p * 0.6f); oy = (1 - rush) * h * 0.6f; } // crash up from below + wobble
            case 6 -> { zoom = 1.25f + easeOut(Math.min(1, lt / 0.12f)) * 0.9f; shake = 30 * (1 - p); } // pounce then jitter
            case 7 -> { ox = (1 - rush) * w * 0.7f; roll = (1 - rush) * -14; }           // slides in from the side
            case 8 -> { roll = -32f * (1 - easeOut(Math.min(1, lt / 0.18f))) + Mth.m_14031_(lt*30)*3; shake = 32*(1-p); } // whip-roll convulsion
            case 9 -> { sx = 1f + Mth.m_14031_(lt * 46f) * 0.07f; roll = Mth.m_14031_(lt * 9f) * 6f; } // jittery charge
            case 10 -> { zoom = 1.3f + rush * 0.7f; shake = 34 * (1 - p); }              // the frame jolts
            default -> {}
        }
        // Reduce flashing keeps only 30% of the shake, so 26 px becomes 7.8 px.
        if (soft) shake *= 0.3f;
        // New random offsets in the range -shake..+shake pixels are rolled every frame, which
        // gives the jitter.
        float jx = (RNG.nextFloat() - 0.5f) * 2f * shake;
        float jy = (RNG.nextFloat() - 0.5f) * 2f * shake;

        // Darkened BACKDROP of the same face behind the main one.
        float bgSize = Math.max(w, h) * (1.12f + rush * 0.1f);
        // The backdrop is at least 1.12 times the larger screen side so it covers the screen,
        // tinted dim red and moved by only half the jitter.
        g.m_280246_(0.34f, 0.22f, 0.22f, 1f);
        blitFace(g, tex, w / 2f - bgSize / 2f + jx * 0.5f, h / 2f - bgSize / 2f + jy * 0.5f, bgSize);
        // Shader colour is reset after each tinted draw so later draws are not tinted.
        g.m_280246_(1f, 1f, 1f, 1f);
        g.m_280509_(0, 0, w, h, 0x50000000); // mute the backdrop so the main face pops

        // MAIN FACE: sharp, centred; it grows huge with the push-in like a face pressed to the lens.
        float size = h * (zoom * 0.62f + 0.18f);
        // Face size scales with height: h = 480 at zoom 1.785 gives 480 * (1.107 + 0.18), about
        // 618 px.
        float cx = w / 2f + ox + jx, cy = h / 2f + oy + jy;
        PoseStack p2 = g.m_280168_();
        p2.m_85836_();
        // Translating to the centre first and drawing around the origin makes roll and the
        // x-stretch act about the face's centre.
        p2.m_252880_(cx, cy, 0);
        p2.m_252781_(Axis.f_252403_.m_252977_(roll));
        p2.m_85841_(sx, 1f, 1f);
        float half = size / 2f;

        // RGB fringe — a red/cyan double-image behind the face.
        float off = soft ? 2f : 5 + RNG.nextInt(8);
        // The fringe offset is 5 to 12 px, rerolled each frame, or a fixed 2 px with reduce
        // flashing; red copies shift left and cyan copies shift right and down by 1.
        g.m_280246_(1f, 0.12f, 0.12f, 0.55f);
        blitFace(g, tex, -half - off, -half, size);
        g.m_280246_(0.15f, 0.9f, 1f, 0.35f);
        blitFace(g, tex, -half + off, -half + 1, size);
        g.m_280246_(1f, 1f, 1f, 1f);

        // The face itself: as one sharp piece — or torn into sliding slices.
        if (glitchSlices && !soft) {
            int strips = 14;
            for (int i = 0; i < strips; i++) {
                float sy0 = -half + size * i / strips, sh = size / strips;
                float dx = RNG.nextFloat() < 0.35f ? (RNG.nextFloat() - 0.5f) * w * 0.12f : 0;
                g.m_280411_(tex, (int) (-half + dx), (int) sy0, (int) size, (int) Math.ceil(sh), 0, 512f * i / strips, 512, 512 / strips, 512, 512);
            }
        } else {
            blitFace(g, tex, -half, -half, size);
        }
        // Popping the face transform returns later overlays to plain screen coordinates.
        p2.m_85849_();

        // Pulsing tinted danger wash, scaled by the strobe intensity.
        float pulse = 0.16f + 0.16f * Mth.m_14031_(lt * 26f);
        // pulse swings between 0 and 0.32, so the wash alpha runs 0..81, or 0..32 with reduce
        // flashing; form 10 uses blue instead of red.
        int pc = (type == 10) ? 0x102040 : 0x900000;
        g.m_280509_(0, 0, w, h, ((int) (pulse * 255 * (soft ? 0.4f : 1f)) << 24) | pc);

        // CRT/VHS grain: jittered noise bands + occasional tearing scanline.
        if (!soft) {
            for (int i = 0; i < 9; i++) {
                // Each band is red-heavy because green and blue are v / 3, with a fixed alpha of
                // 0x64.
                int yy = RNG.nextInt(h), hh = 1 + RNG.nextInt(4), v = 60 + RNG.nextInt(160);
                g.m_280509_(0, yy, w, yy + hh, (0x64 << 24) | (v << 16) | (v / 3 << 8) | (v / 3));
            }
            for (int i = 0; i < 2; i++) {
                // Tear bars are shifted sideways by -15 to 14 px.
                int yy = RNG.nextInt(h), hh = 6 + RNG.nextInt(18), dx = (RNG.nextInt(30) - 15);
                g.m_280509_(dx, yy, w + dx, yy + hh, 0x55000000);
            }
        }
        // Per-form overlay.
        if (type == 10 && lt < 0.6f) { // rays bursting out from the centre
            // For form 10 the ray alpha falls linearly from 200 to 0 across the first 0.6s after
            // the snap.
            float a = 1f - lt / 0.6f;
            for (int i = 0; i < 16; i++) {
                double ang = i * Math.PI * 2 / 16 + 0.3;
                // Sixteen evenly spaced angles offset by 0.3 rad; both axes use length w so the
                // rays run past the screen edges.
                int x2 = (int) (w / 2 + Math.cos(ang) * w), y2 = (int) (h / 2 + Math.sin(ang) * w);
                line(g, w / 2, h / 2, x2, y2, ((int) (200 * a) << 24) | 0xE8F4FF);
            }
        }
        if (lt < 0.14f && !soft) { // white impact flash on the snap
            int fl = (type == 7) ? 0xFFFFF0 : 0xFFFFFF;
            // Flash alpha starts at 230 at the snap and reaches 0 at lt = 0.14; form 7 uses a
            // slightly warm white.
            g.m_280509_(0, 0, w, h, ((int) ((1 - lt / 0.14f) * 230) << 24) | fl);
        }
        // Fade to black over the last 0.4s.
        if (t > DUR - 0.4f) {
            // At t = 1.8, f = 0.5 and the black layer has alpha 127.
            float f = Mth.m_14036_((t - (DUR - 0.4f)) / 0.4f, 0f, 1f);
            g.m_280509_(0, 0, w, h, ((int) (f * 255) << 24));
        }
        // Dark bars at the top and bottom edges.
        for (int i = 0; i < 14; i++) {
            // Fourteen 3 px bands per edge, 42 px in all, with alpha from 126 at the edge down to
            // 9 at the innermost band.
            int a = (14 - i) * 9;
            g.m_280509_(0, i * 3, w, i * 3 + 3, a << 24);
            g.m_280509_(0, h - i * 3 - 3, w, h - i * 3, a << 24);
        }

        RenderSystem.disableBlend();
        pose.m_85849_();
    }

    /** Pre-snap stagger: a slow, dread-building tease. */
    private static void teaser(GuiGraphics g, ResourceLocation tex, int w, int h, float t, float pre, boolean soft) {
        // Fraction of the tease elapsed: form 7 with pre 0.28 at t = 0.14 gives k = 0.5.
        float k = t / pre; // 0..1
        switch (type) {
            case 7 -> { // a pair of pale eyes growing out of the dark
                int a = (int) (k * 255);
                for (int s = -1; s <= 1; s += 2) {
                    // Eyes sit 22% of the width either side of centre at 55% height; each
                    // rectangle is 2r wide and about 2r/3 tall, so r = 0.23h at k = 0.5.
                    int fx = (int) (w / 2f + s * w * 0.22f), fy = (int) (h * 0.55f);
                    int r = (int) (h * (0.08f + 0.3f * k));
                    g.m_280509_(fx - r, fy - r / 3, fx + r, fy + r / 3, (Math.min(255, a) << 24) | 0xFFF8E0);
                }
            }
            case 6 -> { // the face fades in faintly, filling the screen
                // The faint face reaches only 0.06 alpha by the end of the tease.
                g.m_280246_(1f, 1f, 1f, 0.06f * k);
                float size = Math.max(w, h) * 1.1f;
                blitFace(g, tex, w / 2f - size / 2f, h / 2f - size / 2f, size);
                g.m_280246_(1f, 1f, 1f, 1f);
            }
            case 10 -> { // a small tinted, shaking face under building static
                float size = Math.min(w, h) * (0.28f + 0.05f * k);
                g.m_280246_(0.45f, 0.55f, 0.7f, 0.9f);
                blitFace(g, tex, w / 2f - size / 2f + Mth.m_14031_(t * 40f), h / 2f - size / 2f, size);
                g.m_280246_(1f, 1f, 1f, 1f);
                for (int i = 0; i < 40; i++) { // tv static building
                    int x = RNG.nextInt(w), y = RNG.nextInt(h);
                    // Forty random streaks per frame, each 1 px wide and 6 to 13 px tall.
                    g.m_280509_(x, y, x + 1, y + 6 + RNG.nextInt(8), 0x50A0B8D0);
                }
            }
            case 9 -> { // flickering light
                // (int)(t * 30) changes every 1/30s, so the wash shows on alternate thirtieths of
                // a second.
                if (((int) (t * 30)) % 2 == 0) g.m_280509_(0, 0, w, h, 0x302A2010);
            }
            default -> {}
        }
    }

    // tiny helper for rays
    private static void line(GuiGraphics g, int x1, int y1, int x2, int y2, int col) {
        // One 2x2 dot every 3 px along the longer axis; Math.max(1, steps) avoids division by zero
        // when the endpoints lie within 3 px.
        int steps = Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / 3;
        for (int i = 0; i <= steps; i++) {
            int x = x1 + (x2 - x1) * i / Math.max(1, steps), y = y1 + (y2 - y1) * i / Math.max(1, steps);
            g.m_280509_(x, y, x + 2, y + 2, col);
        }
    }

    @SubscribeEvent public static void onRender(RenderGuiEvent.Post e) {
        // While a screen is open this skips, so draw runs once per frame from onScreen, on top of
        // the screen.
        if (Minecraft.m_91087_().f_91080_ != null) return; // screens draw post-screen via onScreen
        draw(e.getGuiGraphics());
    }
    @SubscribeEvent public static void onScreen(ScreenEvent.Render.Post e) {
        draw(e.getGuiGraphics());
    }
}
