/*
 * Renders two scripted camera sequences into a frame through the Cine3D helpers: a fall down a
 * spiral stair, driven by time t and a travel distance in floors, and a descent from altitude
 * toward the ground through a cloud field, driven by t alone. Each builds a JOML view matrix and
 * hands it to Cine3D.camera after Cine3D.begin. It then submits quads in batches, switching
 * between Cine3D.tex and Cine3D.color and calling Cine3D.flush between them, and closes with
 * Cine3D.end. Lighting and haze are computed per vertex from static fields that each entry point
 * writes before building any geometry. All randomness comes from an integer hash of fixed seeds,
 * so the same inputs always draw the same scene.
 */
package com.solrera.skinstealer.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * <b>The stairwell, and the sky above it.</b>
 *
 * <p>{@link #stair} renders the fall down a spiral stair around an open shaft: treads,
 * risers, the shaft wall, balusters, handrail, wall lamps, floor numbers and dust.
 * {@link #sky} renders the descent from high altitude: hazed ground, cloud shadows,
 * birds and layered cloud sprites.
 */
public final class StairFall3D {

    private StairFall3D() {
    }

    /**
     * Texture handles, resolved by name through Cine3D.tex. The stair uses WALL, STEP and GLOW;
     * the sky uses FAR, NEAR and CLOUDS, and reads CLOUDS as a 2×2 atlas of four cloud shapes.
     */
    private static final ResourceLocation WALL = Cine3D.tex("stair_wall");
    private static final ResourceLocation STEP = Cine3D.tex("stair_step");
    private static final ResourceLocation GLOW = Cine3D.tex("glow");
    private static final ResourceLocation FAR = Cine3D.tex("ground_far");
    private static final ResourceLocation NEAR = Cine3D.tex("ground_near");
    private static final ResourceLocation CLOUDS = Cine3D.tex("clouds");

    public static void preload() {
        Cine3D.preload(WALL, STEP, GLOW, FAR, NEAR, CLOUDS);
    }

    private static final float FH = 3.2F;       // rise of one floor
    private static final float RI = 0.95F, RO = 2.75F; // tread inner/outer radius
    private static final float RAIL = 0.95F;    // rail above the tread nosing
    private static final int N = 20;            // steps per floor
    private static final int LAND = 4;          // level steps of the landing

    /**
     * Segments around the shaft wall cylinder, each 2π/28 or about 12.9 degrees. The wall's u runs
     * 0..4 across them, so the texture repeats four times per turn.
     */
    private static final int WSEG = 28;
    private static final float LR = 0.92F;      // lamp bracket radius
    private static final float LY = -0.30F;     // ...and its height relative to the floor

    /**
     * Stair camera position. stair writes it before building any geometry, and light reads it for
     * distance fog, so light gives meaningful values only after stair has set them for the current
     * frame.
     */
    private static float camX, camY, camZ;
    /**
     * Copy of stair's collapse argument, read by light for the glow from below. Like surge, it is
     * set at the top of stair.
     */
    private static float collapseK;
    /** Lamp brightness boost during the collapse. */
    private static float surge;

    // ---- numbers -------------------------------------------------------------

    /** Deterministic noise: the same floor always carries the same number. */
    private static int hash(int i) {
        // Multiplies, folds the high bits down with a shift and XOR, then multiplies again. Int
        // overflow in the multiplications wraps and is part of the mixing. Clearing the sign bit
        // keeps the result non-negative, so callers can use % directly.
        int h = i * 668265261;
        h ^= h >>> 15;
        h *= 374761393;
        return h & 0x7fffffff;
    }

    private static float rnd(int i) {
        // Maps hash(i) onto 0..0.9999 in steps of 0.0001. Different seeds for one item, such as
        // p*3, p*5 and p*7, give unrelated values.
        return (hash(i) % 10000) / 10000f;
    }

    private static float seg(float t, float a, float b) {
        // The fraction of the way t lies from a to b, passed to Mth.m_14036_ with bounds 0 and 1.
        // For example, seg(14.45, 8.4, 20.5) gives 0.5. a must differ from b.
        return Mth.m_14036_((t - a) / (b - a), 0f, 1f);
    }

    private static float smooth(float v) {
        // Smoothstep polynomial 3v²−2v³: 0 maps to 0, 0.5 to 0.5 and 1 to 1, with zero slope at
        // both ends. Callers pass values already in 0..1.
        return v * v * (3 - 2 * v);
    }

    /** The number painted on floor {@code f}. Past floor 10 it grows explosively.*/
    public static String label(int f) {
        // Floors 0..10 count down from 94 to 84. Floor 11 then jumps to a negative number: 10^2.05
        // ≈ 112, times a per-floor factor of 1 to 1.999, gives roughly -112 to -224. The magnitude
        // then grows about a hundredfold per floor.
        if (f <= 10) return String.valueOf(94 - f);
        double k = Math.pow(10, (f - 10) * 2.05) * (1 + (hash(f) % 1000) / 1000.0);
        // A long holds only up to about 9.22e18. From floor 20 on, 10^20.5 alone exceeds this cut,
        // so the label is "-∞". Floor 19, at about 2.8e18 times at most 2, still prints digits.
        if (k > 9e18) return "-∞";
        return "-" + (long) k;
    }

    // ---- the stair -----------------------------------------------------------

    /** Height of step {@code k} of floor {@code f}. The first steps are level — the landing.*/
    private static float stepY(int f, int k) {
        // Index N is the landing of the next floor, so stepY(f, 20) equals stepY(f+1, 0). Callers
        // can therefore ask for k+1 on the last step.
        if (k >= N) return -(f + 1) * FH;
        // Steps 0..3 stay at the floor level, -f·FH. From k=4 each step drops FH/17 ≈ 0.188, so
        // k=19 sits 16·0.188 ≈ 3.01 down, and the final drop to k=20 completes the 3.2 rise.
        return -f * FH - Math.max(0, k - LAND + 1) * (FH / (N - LAND + 1));
    }

    /** Angle of step {@code k} of floor {@code f} — a continuous spiral, steps included.*/
    private static float ang(int f, float k) {
        // The floor index is unused, so every floor repeats the same turn. Step 0 sits at 0.30 rad
        // and each step is 18° further in the negative direction. One floor's 20 steps therefore
        // make exactly one revolution, and the next floor starts directly below.
        return (-(k / N) * (float) Math.PI * 2) + 0.30F;
    }

    /** Some lamps are out, some flicker.*/
    private static boolean lampOn(int f, float t) {
        // The state depends only on the floor, so a lamp keeps it from frame to frame. A floor
        // whose hash is a multiple of 9 is dark even if the hash is also a multiple of 7.
        int hsh = hash(f * 31 + 7);
        if (hsh % 9 == 0) return false;                       // dark, always
        if (hsh % 7 == 0) {                                   // flickering
            // A flickering lamp is lit while the sum of two Mth.m_14031_ terms at different rates
            // stays above -0.6. Adding f shifts the phase, so neighbouring flickering lamps do not
            // switch together.
            return Mth.m_14031_(t * 37 + f) + Mth.m_14031_(t * 23 + f * 2) > -0.6F;
        }
        return true;
    }

    private static float lampAng(int f) {
        // Every lamp sits at the same point of the turn, 1.6 steps into its floor, at radius LR
        // and height LY relative to the floor.
        return ang(f, 1.6F);
    }

    /** Everything in the stairwell is lit from the lamps of the nearby floors, and
     *  from below during the collapse.*/
    private static float light(float x, float y, float z, float t) {
        // fv is the floor whose band, from -fv·FH down to -(fv+1)·FH, contains y. Only the lamps
        // of fv-1, fv and fv+1 are summed, so the cost is at most three lamps per vertex.
        int fv = (int) Math.floor(-y / FH);
        float L = 0.025F; // ambient floor
        for (int f = fv - 1; f <= fv + 1; f++) {
            if (f < 0 || !lampOn(f, t)) continue;
            float a = lampAng(f);
            float lx = Mth.m_14089_(a) * LR, lz = Mth.m_14031_(a) * LR;
            float ly = -f * FH + LY;
            float dx = x - lx, dy = y - ly, dz = z - lz;
            float d2 = dx * dx + dy * dy + dz * dz;
            // Each lamp adds 1.9·(1+2·surge)/(1+0.65·d²). That is 1.9 at the lamp and 1.9/3.6 ≈
            // 0.53 two units away; at surge 1 both are three times higher.
            L += 1.9F * (1 + surge * 2) / (1 + d2 * 0.65F);
        }
        // Distance fog from the camera, plus a glow from far below during the collapse.
        float cx = x - camX, cy = y - camY, cz = z - camZ;
        float dist = Mth.m_14116_(cx * cx + cy * cy + cz * cz);
        // Exponential falloff with camera distance: lamp light 20 units away keeps about 0.37 of
        // its value, and 60 units away about 0.05.
        float fog = (float) Math.exp(-dist * 0.05F);
        // Points at or below camY-40 get the full collapseK·2.5; above that the glow falls off as
        // 1/(1+0.02·height). The glow is weighted by 1-0.3·fog, so distance dims it less than lamp
        // light. The result is capped at 1.6.
        float bottom = collapseK * 2.5F / (1 + Math.max(0, y - (camY - 40)) * 0.02F);
        return Math.min(1.6F, L * fog + bottom * (1 - fog * 0.3F));
    }

    private static int lc(float x, float y, float z, float t, float tone) {
        // White tint scaled by the local light times a material tone. A tone below 1 darkens faces
        // such as risers and skirts relative to the tread tops.
        return Cine3D.shade(0xffffff, light(x, y, z, t) * tone, 1f);
    }

    /**
     * The stair itself. {@code travel} is in floors (0 = top), {@code collapse} 0..1
     * brightens the lamps and the glow from below.
     */
    public static void stair(GuiGraphics g, Font font, int w, int h, float t, float travel,
                             float collapse, float fade) {
        // These statics must be written before the first light call below, because every vertex
        // color reads them.
        collapseK = collapse;
        // Shake grows linearly to 0.006 rad at t=5 and then holds. Its jitter of roll and pitch
        // takes a new rnd value 40 times per unit of t.
        float shake = Math.min(1, t / 5f) * 0.006F;

        // Sway only — the fall itself is a steady descent along the shaft axis.
        surge = collapse;
        // The eye sits 1.6 above the landing of floor travel; for example, travel 2 gives camY
        // -4.8.
        camY = -travel * FH + 1.6F;
        camX = Mth.m_14031_(t * 0.8F) * 0.18F;
        camZ = Mth.m_14089_(t * 0.63F) * 0.18F;
        // Yaw rate 0.32+0.09·t keeps rising, and roll's amplitude also widens with t.
        float yaw = t * 0.32F + t * t * 0.045F;   // slowly spinning, faster and faster
        float roll = Mth.m_14031_(t * 1.3F) * 0.04F * (0.3F + t * 0.15F);
        Matrix4f view = new Matrix4f()
                .rotateZ(roll + (rnd((int) (t * 40)) - 0.5F) * shake)
                // Looking almost straight down the shaft.
                .rotateX(((float) Math.PI / 2) - 0.12F - 0.06F * Mth.m_14031_(t * 0.9F)
                        + (rnd((int) (t * 40) + 3) - 0.5F) * shake)
                .rotateY(yaw)
                .translate(-camX, -camY, -camZ);
        // The view narrows by 20 at full collapse and widens by min(8, 0.3·t²). At t=5 with no
        // collapse, 82+7.5 gives 89.5.
        float fov = 82 - collapse * 20 + Math.min(8, t * t * 0.3F);
        Cine3D.begin(fov, 0.05F, 200f);
        Cine3D.camera(view);

        // fc is the floor band holding the camera: camY -4.8 gives fc = floor(1.5) = 1. Floors
        // 0..16 are then drawn, one above fc and fifteen below, never above floor 0.
        int fc = (int) Math.floor(-camY / FH);
        int f0 = Math.max(0, fc - 1), f1 = fc + 15;

        // Treads — arc strips of boards worn down the middle.
        Cine3D.tex(STEP, false, true);
        for (int f = f0; f <= f1; f++) {
            for (int k = 0; k < N; k++) {
                float a0 = ang(f, k), a1 = ang(f, k + 1);
                float y = stepY(f, k), yn = stepY(f, k + 1);
                float c0 = Mth.m_14089_(a0), s0 = Mth.m_14031_(a0);
                float c1 = Mth.m_14089_(a1), s1 = Mth.m_14031_(a1);
                // two quads: worn middle (u 0..0.5), the noses (0.5..1)
                float rm = (RI + RO) / 2;
                for (int part = 0; part < 2; part++) {
                    float ra = part == 0 ? RI : rm, rb = part == 0 ? rm : RO;
                    float ua = part == 0 ? 0.0F : 0.5F, ub = part == 0 ? 0.5F : 1.0F;
                    Cine3D.v(c0 * ra, y, s0 * ra, ua, 1f, lc(c0 * ra, y, s0 * ra, t, 1f));
                    Cine3D.v(c0 * rb, y, s0 * rb, ub, 1f, lc(c0 * rb, y, s0 * rb, t, 1f));
                    Cine3D.v(c1 * rb, y, s1 * rb, ub, 0f, lc(c1 * rb, y, s1 * rb, t, 1f));
                    Cine3D.v(c1 * ra, y, s1 * ra, ua, 0f, lc(c1 * ra, y, s1 * ra, t, 1f));
                }
                // risers, wherever the next step is lower
                if (yn < y - 0.01F) {
                    Cine3D.v(c1 * RI, y, s1 * RI, 0, .3F, lc(c1 * RI, y, s1 * RI, t, .62F));
                    Cine3D.v(c1 * RO, y, s1 * RO, 1, .3F, lc(c1 * RO, y, s1 * RO, t, .62F));
                    Cine3D.v(c1 * RO, yn, s1 * RO, 1, .6F, lc(c1 * RO, yn, s1 * RO, t, .5F));
                    Cine3D.v(c1 * RI, yn, s1 * RI, 0, .6F, lc(c1 * RI, yn, s1 * RI, t, .5F));
                }
                // skirt: a strip hanging down the inner edge of the tread, toward the shaft
                {
                    // The skirt runs from y at the tread's start edge to yn at its end edge, so it
                    // follows the slope, and hangs 0.42 below both.
                    float ry = yn - 0.42F;
                    Cine3D.v(c0 * RI, y, s0 * RI, .02F, .5f, lc(c0 * RI, y, s0 * RI, t, .55f));
                    Cine3D.v(c1 * RI, yn, s1 * RI, .02F, .9f, lc(c1 * RI, yn, s1 * RI, t, .55f));
                    Cine3D.v(c1 * RI, ry, s1 * RI, .04F, .9f, lc(c1 * RI, ry, s1 * RI, t, .4f));
                    Cine3D.v(c0 * RI, y - .42F, s0 * RI, .04F, .5f, lc(c0 * RI, y - .42F, s0 * RI, t, .4f));
                }
            }
        }

        // Shaft wall — segmented cylinders, one per floor.
        Cine3D.tex(WALL, false, true);
        // The loop starts one floor above f0 so the wall also exists above the camera. Each band
        // spans from floor f's landing up to the landing of floor f-1.
        for (int f = f0 - 1; f <= f1; f++) {
            float yTop = -f * FH + FH, yBot = -f * FH;
            for (int j = 0; j < WSEG; j++) {
                float a0 = j * (float) Math.PI * 2 / WSEG, a1 = (j + 1) * (float) Math.PI * 2 / WSEG;
                float c0 = Mth.m_14089_(a0) * RO, s0 = Mth.m_14031_(a0) * RO;
                float c1 = Mth.m_14089_(a1) * RO, s1 = Mth.m_14031_(a1) * RO;
                float u0 = j * 4f / WSEG, u1 = (j + 1) * 4f / WSEG;
                float ym = (yTop + yBot) * 0.5F;
                // Two strips a floor tall, so the lighting is sampled at mid-height too.
                Cine3D.v(c0, yTop, s0, u0, 0f, lc(c0, yTop, s0, t, .9f));
                Cine3D.v(c1, yTop, s1, u1, 0f, lc(c1, yTop, s1, t, .9f));
                Cine3D.v(c1, ym, s1, u1, .5f, lc(c1, ym, s1, t, .9f));
                Cine3D.v(c0, ym, s0, u0, .5f, lc(c0, ym, s0, t, .9f));
                Cine3D.v(c0, ym, s0, u0, .5f, lc(c0, ym, s0, t, .9f));
                Cine3D.v(c1, ym, s1, u1, .5f, lc(c1, ym, s1, t, .9f));
                Cine3D.v(c1, yBot, s1, u1, 1f, lc(c1, yBot, s1, t, .9f));
                Cine3D.v(c0, yBot, s0, u0, 1f, lc(c0, yBot, s0, t, .9f));
            }
        }

        // Balusters, handrail and lamp brackets, untextured.
        Cine3D.color(false, true);
        for (int f = f0; f <= f1; f++) {
            // A thin baluster standing on each step, near the inner edge.
            for (int k = 0; k < N; k++) {
                float a0 = ang(f, k), a1 = ang(f, k + 1);
                float am = ang(f, k + .5F), y = stepY(f, k), yn = stepY(f, k + 1);
                // Balusters stand at radius 1.02, just outside the tread's inner edge RI, at the
                // middle of each step's angle. (tx, tz) is the tangent scaled to 0.02, giving a
                // flat post 0.04 wide and 0.95 tall that faces the shaft axis.
                float rr = 1.02F;
                float bx = Mth.m_14089_(am) * rr, bz = Mth.m_14031_(am) * rr;
                float tx = -Mth.m_14031_(am) * 0.02F, tz = Mth.m_14089_(am) * 0.02F;
                int bc = Cine3D.shade(0x40464e, light(bx, y + .5F, bz, t), 1f);
                int bt = Cine3D.shade(0x5a626c, light(bx, y + .95f, bz, t), 1f);
                Cine3D.v(bx - tx, y, bz - tz, bc);
                Cine3D.v(bx + tx, y, bz + tz, bc);
                Cine3D.v(bx + tx, y + .95f, bz + tz, bt);
                Cine3D.v(bx - tx, y + .95f, bz - tz, bt);
                // The handrail on top of the balusters, following the steps down;
                // level over the first steps.
                float ya = y + .95f, yb = (k == N - 1 ? stepY(f + 1, 0) : yn) + .95f;
                if (k < 3) yb = ya;
                // The rail top is a flat band from radius 0.98 to 1.06, covering the balusters at
                // 1.02.
                float ri = RI + 0.03F, ro = 1.06f;
                float c0 = Mth.m_14089_(a0), s0 = Mth.m_14031_(a0);
                float c1 = Mth.m_14089_(a1), s1 = Mth.m_14031_(a1);
                int rc = Cine3D.shade(0x8a929c, light(c0 * ri, ya, s0 * ri, t), 1f);
                int rc2 = Cine3D.shade(0x8a929c, light(c1 * ri, yb, s1 * ri, t), 1f);
                Cine3D.v(c0 * ri, ya, s0 * ri, rc);
                Cine3D.v(c0 * ro, ya, s0 * ro, rc);
                Cine3D.v(c1 * ro, yb, s1 * ro, rc2);
                Cine3D.v(c1 * ri, yb, s1 * ri, rc2);
                // ...and its darker inner face.
                int rd = Cine3D.shade(0x50565e, light(c0 * ri, ya, s0 * ri, t), 1f);
                int rd2 = Cine3D.shade(0x50565e, light(c1 * ri, yb, s1 * ri, t), 1f);
                Cine3D.v(c0 * ri, ya, s0 * ri, rd);
                Cine3D.v(c1 * ri, yb, s1 * ri, rd2);
                Cine3D.v(c1 * ri, yb - .06f, s1 * ri, rd2);
                Cine3D.v(c0 * ri, ya - .06f, s0 * ri, rd);
            }
            float a = lampAng(f), ly = -f * FH + LY;
            float ca = Mth.m_14089_(a), sa = Mth.m_14031_(a);
            // the lamp fixture: a small quad facing the shaft axis
            float r = LR;
            // The fixture quad is 0.48 wide along the tangent and 0.18 tall.
            float tx = -sa * 0.24F, tz = ca * .24F;
            // fixtures far from the camera fade out
            float fogK = (float) Math.exp(-Math.abs(ly - camY) * 0.05F);
            int lcol = lampOn(f, t) ? Cine3D.shade(0xfff2d6, fogK * (1 + surge), 1f)
                    : Cine3D.shade(0x55585a, fogK, 1f);
            Cine3D.v(ca * r - tx, ly - .09f, sa * r - tz, lcol);
            Cine3D.v(ca * r + tx, ly - .09f, sa * r + tz, lcol);
            Cine3D.v(ca * r + tx, ly + .09f, sa * r + tz, lcol);
            Cine3D.v(ca * r - tx, ly + .09f, sa * r - tz, lcol);
        }
        // Ends the untextured batch before the text, which goes through Minecraft's buffer source
        // instead of Cine3D.
        Cine3D.flush();

        // Floor numbers, painted flat on the first tread of each floor near the camera.
        MultiBufferSource.BufferSource bs = Minecraft.m_91087_().m_91269_().m_110104_();
        // Numbers are limited to six floors below the camera's band, fewer than the fifteen the
        // geometry covers.
        for (int f = f0; f <= Math.min(f1, fc + 6); f++) {
            // Placed 1.5 steps into the landing at radius 1.95, about the middle of the tread. The
            // 0.012 lift keeps the text out of the tread's plane.
            float a = ang(f, 1.5F), y = stepY(f, 0) + 0.012F, r = 1.95F;
            float px = Mth.m_14089_(a) * r, pz = Mth.m_14031_(a) * r;
            String s = label(f);
            // The scale fits the label into about 1.3 units of width, capped at 0.09. A 10-pixel
            // string gets 0.09 and a 30-pixel one 1.3/30 ≈ 0.043. The max(1, …) guards against a
            // zero width.
            float sc = Math.min(0.09F, 1.3F / Math.max(1, font.m_92895_(s)));
            // a number lit like the tread around it; skipped when nearly invisible
            float lt = light(px, y, pz, t);
            // Alpha follows the light, up to 0.85. A label whose alpha byte comes out below 8 is
            // skipped.
            int col = Cine3D.shade(0xe8d24a, Math.min(1, lt * 0.9F), Math.min(0.85F, lt * 2.5F));
            if (col >>> 24 < 8) continue;
            // Copies the view and moves to the label spot. It then turns the label to run along
            // the tread and lie flat on it, and flips y for the glyphs. The string is drawn
            // centred on its width.
            var m = new Matrix4f(view).translate(px, y, pz)
                    .rotateY(-a - (float) Math.PI / 2).rotateX(-(float) Math.PI / 2)
                    .scale(sc, -sc, sc);
            font.m_271703_(s, -font.m_92895_(s) / 2f, -4f, col, false, m, bs,
                    Font.DisplayMode.NORMAL, 0, 15728880);
        }
        // Culling is off only around bs.m_109911_. The negative y scale in each text matrix
        // reverses the glyph winding.
        RenderSystem.disableCull();
        bs.m_109911_();
        RenderSystem.enableCull();

        // The glow of the lit bulbs.
        Cine3D.tex(GLOW, true, false);
        for (int f = f0; f <= f1; f++) {
            if (!lampOn(f, t)) continue;
            float a = lampAng(f), ly = -f * FH + LY;
            float x = Mth.m_14089_(a) * (LR - 0.08F), z = Mth.m_14031_(a) * (LR - 0.08F);
            float fogK = (float) Math.exp(-Math.abs(ly - camY) * 0.045F);
            // Two sprites per lit lamp, a 0.35 core and a 1.4 halo, both enlarged by surge. Both
            // are dimmed by vertical distance at 0.045, slightly gentler than the fixtures' rate.
            Cine3D.billboard(x, ly, z, 0.35F + surge, Cine3D.shade(0xffe2b0, 1f, 0.55f * fogK));
            Cine3D.billboard(x, ly, z, 1.4F + surge * 3, Cine3D.shade(0xffd898, 1f, 0.16f * fogK));
        }
        // The collapse: a growing light far below the camera.
        if (collapse > 0) {
            // Sized 2+60·collapse², which is 17 at collapse 0.5 and 62 at 1. It always sits 30
            // below the eye.
            Cine3D.billboard(0, camY - 30, 0, 2 + collapse * collapse * 60, Cine3D.shade(0xeef4ff, 1f, collapse));
        }
        Cine3D.flush();

        // Dust streaks in the shaft, wrapped around the camera so there is always some
        // in view; streak length grows with the fall speed.
        float speed = 0.45F + 0.33F * t * t;
        float len = Math.min(2.5F, speed * 3.2F * 0.035F);
        Cine3D.color(true, false);
        for (int p = 0; p < 160; p++) {
            float span = 26, ph = rnd(p * 3);
            // Java's % keeps the dividend's sign, hence the correction. Each streak lands at ph·26
            // plus a whole multiple of 26 in world space, within camY+2 down to camY-24. Streaks
            // thus stay still while the camera falls, and jump 26 down once they pass above the
            // band.
            float m = (camY + 2 - ph * span) % span;
            if (m < 0) m += span;
            float y = camY + 2 - m;
            // The radius is Mth.m_14116_ of a random value, times 2.45, which stays inside the
            // 2.75 wall radius.
            float rad = Mth.m_14116_(rnd(p * 5)) * 2.45F;
            float ang = rnd(p * 7) * 6.2831853F;
            float x = Mth.m_14089_(ang) * rad, z = Mth.m_14031_(ang) * rad;
            float lt = light(x, y, z, t);
            // Alpha rises with the local light up to 0.5, is scaled by fade, and reaches zero at
            // collapse 1.
            int c = Cine3D.shade(0xfff0d8, 1f, Math.min(.5F, lt * .35F) * fade * (1 - collapse));
            // m00 and m20 are the x and z entries of the view's first row, the camera's right axis
            // in world space. Each streak is therefore 0.024 wide across the screen.
            float tx = view.m00() * 0.012F, tz = view.m20() * 0.012F;
            Cine3D.v(x - tx, y, z - tz, c); Cine3D.v(x + tx, y, z + tz, c);
            // The top vertices keep the color but have zero alpha, so each streak fades toward its
            // upper end.
            Cine3D.v(x + tx, y + len + .03F, z + tz, c & 0xffffff);
            Cine3D.v(x - tx, y + len + .03F, z - tz, c & 0xffffff);
        }
        Cine3D.end();
    }

    // ---- the sky -------------------------------------------------------------

    private record Cloud(float x, float y, float z, float size, int tex, float rot,
                         boolean deck) {
    }

    /**
     * Cloud field cache. It is null until the first clouds() call and is reused for every later
     * frame.
     */
    private static java.util.List<Cloud> clouds;

    private static final int HAZE = 0xc4daee;

    /** Sky camera position. */
    private static float sx, sy, sz;

    /**
     * Fraction of haze at distance d: 0 at the eye, about 0.63 at 3400 and about 0.95 at 10200.
     */
    private static float hazeK(float d) {
        return 1f - (float) Math.exp(-d / 3400f);
    }

    /** The cloud field, built once: a dense deck high up and scattered lower islands. */
    private static List<Cloud> clouds() {
        // Built once. Every value comes from rnd and hash of fixed seeds, so the field is the same
        // each time.
        if (clouds != null) return clouds;
        List<Cloud> l = new ArrayList<>();
        // The deck: a grid of clouds with a patchy coverage mask.
        for (int i = -13; i <= 13; i++) for (int j = -13; j <= 13; j++) {
            // A 27×27 grid at 190 spacing with ±75 jitter, centred on (380, -520). cover mixes
            // three waves and ranges from 0 to 1.1. A cell keeps its cloud when rnd(s) is at most
            // cover, so some regions have gaps and others a solid deck.
            int s = i * 97 + j * 13 + 500;
            float x = 380 + i * 190 + (rnd(s + 1) - .5F) * 150;
            float z = -520 + j * 190 + (rnd(s + 2) - .5F) * 150;
            float cover = 0.55F + 0.30F * Mth.m_14031_(x / 520 + 1)
                    * Mth.m_14089_(z / 760) + 0.25F * Mth.m_14031_((x + z) / 330);
            if (rnd(s) > cover) continue;
            // Deck clouds sit between altitude 1440 and 1510, with sizes 150..280 and one of the
            // four atlas shapes.
            l.add(new Cloud(x, 1440 + rnd(s + 3) * 70, z, 150 + rnd(s + 4) * 130,
                    hash(s + 5) % 4, rnd(s + 6) * 6.2831853F, true));
        }
        // islands below the deck
        for (int i = 0; i < 70; i++) {
            // 70 islands scattered over a 3600-wide square around (60, -200), at altitudes
            // 520..860 and sizes 120..260.
            int s = i * 31 + 9000;
            float x = (rnd(s) - .5F) * 3600 + 60, z = (rnd(s + 1) - .5F) * 3600 - 200;
            l.add(new Cloud(x, 520 + rnd(s + 2) * 340, z, 120 + rnd(s + 3) * 140,
                    hash(s + 4) % 4, rnd(s + 5) * 6.2831853F, false));
        }
        return clouds = l;
    }

    /** Camera altitude: descends from 4000 to 120 between t = 8.4 and t = 20.5. */
    public static float altitude(float t) {
        // (1-desc)^2.4 loses height fastest at the start and slows near the ground. Halfway
        // through, at desc 0.5, the altitude is 120+3880·0.19 ≈ 853. Before t=8.4 it stays at
        // 4000; after t=20.5 it stays at 120.
        float desc = seg(t, 8.4F, 20.5F);
        return 120 + 3880 * (float) Math.pow(1 - desc, 2.4F);
    }

    /** 0 = in open air, 1 = inside the deck */
    public static float inCloud(float t) {
        float A = altitude(t);
        // Product of two ramps, one rising from 1380 to 1480 and one falling from 1550 to 1660,
        // then smoothed. The value is 1 from 1480 to 1550, around the deck's band. At 1600, 60/110
        // ≈ 0.545 smooths to about 0.57.
        return smooth(Mth.m_14036_((1660 - A) / 110, 0f, 1f) * Mth.m_14036_((A - 1380) / 100, 0f, 1f));
    }

    private static void quadXZ(float cx, float y, float cz, float half, float rot,
                               float u0, float v0, float u1, float v1, int c) {
        // Builds a square of side 2·half, rotated by rot around (cx, cz) at height y. Its corners
        // are the offsets (−h,−h), (h,−h), (h,h) and (−h,h), rotated.
        float cr = Mth.m_14089_(rot) * half, sr = Mth.m_14031_(rot) * half;
        Cine3D.v(cx - cr + sr, y, cz - sr - cr, u0, v0, c);
        Cine3D.v(cx + cr + sr, y, cz + sr - cr, u1, v0, c);
        Cine3D.v(cx + cr - sr, y, cz + sr + cr, u1, v1, c);
        Cine3D.v(cx - cr - sr, y, cz - sr + cr, u0, v1, c);
    }

    /**
     * Blends the color toward the opaque haze color by hazeK of the 3D distance to the sky camera.
     * Cine3D.shade then applies brightness and alpha. It reads sx, sy and sz, so it must run after
     * sky sets them.
     */
    private static int hazed(int rgb, float x, float y, float z, float bright, float a) {
        float dx = x - sx, dy = y - sy, dz = z - sz;
        float hz = hazeK(Mth.m_14116_(dx * dx + dy * dy + dz * dz));
        int c = Draw2D.mix(0xff000000 | rgb, 0xffc4daee, hz);
        return Cine3D.shade(c & 0xffffff, bright, a);
    }

    public static void sky(GuiGraphics g, int w, int h, float t, float a) {
        float desc = seg(t, 8.4F, 20.5F);
        float A = altitude(t);
        float e = smooth(desc);

        // drifts sideways during the descent, tilting toward the horizon at the end
        sx = Mth.m_14179_(e, 380, -40);
        sz = Mth.m_14179_(e, -520, -150);
        sy = A;
        // Tilt starts only halfway through the descent. Pitch stays straight down, π/2, until desc
        // 0.5 and reaches π/2−0.42 at desc 1.
        float tilt = smooth(seg(desc, .5F, 1f));
        float pitch = (float) Math.PI / 2 - 0.42F * tilt;
        float yaw = 0.5F + t * 0.035F + e * 0.35F;
        float roll = Mth.m_14031_(t * 0.7F) * 0.03F;
        // Shake holds 0.006 until t=10 and fades out by t=16. Its noise steps 30 times per unit of
        // t.
        float shake = (1 - seg(t, 10, 16)) * 0.006F;
        Matrix4f view = new Matrix4f()
                .rotateZ(roll + (rnd((int) (t * 30)) - .5F) * shake)
                .rotateX(pitch + (rnd((int) (t * 30) + 5) - .5F) * shake)
                .rotateY(yaw).translate(-sx, -sy, -sz);

        // Fills the screen with haze at alpha a and flushes it before the 3D pass, so any area the
        // geometry leaves uncovered shows haze.
        Draw2D.begin(g, false);
        Draw2D.rect(0, 0, w, h, Draw2D.argb(a, HAZE));
        Draw2D.flush();
        Cine3D.begin(70, 2, 40000);
        Cine3D.camera(view);

        Cine3D.color(false, false);
        int outer = 0x6e8c4e;
        // Half-size of the outer plane, a 60000-unit square under the textured tiles. It is
        // colored through hazed, so its far corners come out nearly pure haze.
        float E = 30000;

        // a huge ground plane beyond the textured tiles
        Cine3D.v(-E, 0, -E, hazed(outer, -E, 0, -E, 1, a));
        Cine3D.v(E, 0, -E, hazed(outer, E, 0, -E, 1, a));
        Cine3D.v(E, 0, E, hazed(outer, E, 0, E, 1, a));
        Cine3D.v(-E, 0, E, hazed(outer, -E, 0, E, 1, a));

        Cine3D.tex(FAR, false, false);
        // Far tiles form a 6400-unit square from (-3200, -3240) in 16×16 cells. Near tiles form a
        // 640-unit square from (-320, -360) in 8×8 cells and are drawn after the far tiles.
        grid(-3200, -3240, 6400, 16, 0, a);
        Cine3D.tex(NEAR, false, false);
        grid(-320, -360, 640, 8, 0, a);

        // Haze over the ground as a perspective grid around the camera: coarser with
        // distance, more opaque the farther away.
        Cine3D.color(false, false);
        // A 28×28 grid of cells around the camera. Each vertex takes a haze alpha from its
        // distance, which includes the camera height.
        int n = 14;
        for (int i = -n; i < n; i++) for (int j = -n; j < n; j++) {
            float x0 = sx + gp(i, n), x1 = sx + gp(i + 1, n);
            float z0 = sz + gp(j, n), z1 = sz + gp(j + 1, n);
            Cine3D.v(x0, 0, z0, hz(x0, z0, a));
            Cine3D.v(x1, 0, z0, hz(x1, z0, a));
            Cine3D.v(x1, 0, z1, hz(x1, z1, a));
            Cine3D.v(x0, 0, z1, hz(x0, z1, a));
        }

        // Shadows of the island clouds, laid flat on the ground and offset by their height.
        Cine3D.tex(CLOUDS, false, false);
        for (Cloud c : clouds()) {
            if (c.deck) continue;
            // Picks a quarter of the atlas: tex 0 gives (0,0), 1 gives (0.5,0), 2 gives (0,0.5)
            // and 3 gives (0.5,0.5).
            float u0 = (c.tex % 2) * 0.5F, v0 = (c.tex / 2) * 0.5F;
            // The shadow is shifted by 0.35 of the cloud's height along both x and z, so a cloud
            // at 700 casts its shadow 245 units off on each axis. It lies 0.5 above the ground.
            float gx = c.x + c.y * 0.35F, gz = c.z + c.y * 0.35F;
            // The distance uses the camera altitude as its vertical term. Shadow alpha starts at
            // 0.32·a and fades with haze.
            float dd = Mth.m_14116_((gx - sx) * (gx - sx) + sy * sy + (gz - sz) * (gz - sz));
            quadXZ(gx, 0.5F, gz, c.size * 1.05F, c.rot,
                    u0, v0, u0 + 0.5F, v0 + 0.5F,
                    Cine3D.shade(0x0a1420, 1f, 0.32F * a * (1 - hazeK(dd))));
        }
        // low enough: a small flock of birds as flapping wing-strokes
        if (A < 1100) {
            Cine3D.color(false, false);
            for (int i = 0; i < 9; i++) {
                float bx = -60 + (i % 3) * 7 + rnd(i) * 5 + t * 9;
                float bz = -260 + (i / 3) * 8 + rnd(i + 9) * 5 + t * 4;
                float by = 230 + rnd(i + 3) * 10;
                // Each bird is two quads running from the body line to wing tips 1.1 to each side.
                // flap raises or lowers the tips by up to 0.9.
                float flap = Mth.m_14031_(t * 9 + i) * 0.9F;
                int bc = hazed(0x1c2026, bx, by, bz, 1, a);
                float wl = 1.1F;
                Cine3D.v(bx, by, bz, bc);
                Cine3D.v(bx - wl, by + flap, bz - 0.35F, bc);
                Cine3D.v(bx - wl * .9F, by + flap, bz + 0.15F, bc);
                Cine3D.v(bx, by, bz + 0.35F, bc);
                Cine3D.v(bx, by, bz, bc);
                Cine3D.v(bx + wl, by + flap, bz - 0.35F, bc);
                Cine3D.v(bx + wl * .9F, by + flap, bz + 0.15F, bc);
                Cine3D.v(bx, by, bz + 0.35F, bc);
            }
        }
        {
        // Each cloud is a stack of horizontal textured slices, fading out when the
        // camera is level with them; all slices are sorted back to front for blending.
        record Slice(float x, float y, float z, float half, float rot, int tex, int col, float d) {
        }
        java.util.List<Slice> sl = new ArrayList<>();
        for (Cloud c : clouds()) {
            // Deck clouds use 4 slices and islands 5, spaced 0.06 or 0.11 of the size per layer.
            // Each layer is 13% narrower, so the fifth island layer is 48% of the size.
            int L = c.deck ? 4 : 5;
            for (int k = 0; k < L; k++) {
                float y = c.y + k * c.size * (c.deck ? 0.06F : 0.11F);
                float half = c.size * (1 - k * 0.13F);
                // Each layer is nudged by up to ±6% of the size, seeded by the layer and the
                // integer cloud position.
                float x = c.x + (rnd(k * 11 + (int) c.x) - .5F) * c.size * 0.12F;
                float z = c.z + (rnd(k * 13 + (int) c.z) - .5F) * c.size * 0.12F;
                float dx = x - sx, dy = y - sy, dz = z - sz;
                float d = Mth.m_14116_(dx * dx + dy * dy + dz * dz);
                // slices seen edge-on from the camera's height fade out
                float near = Mth.m_14036_(Math.abs(dy) / (c.deck ? 50 : 30), 0f, 1f);
                float alpha = (c.deck ? 0.82F : 0.90F) * near * a;
                if (alpha < 0.01F) continue;
                // Layers brighten from 0.8 at the bottom to 1.0 at the top, mixing a blue-grey
                // tint toward white.
                float lit = 0.80F + 0.20F * k / (L - 1f);
                int tint = Draw2D.mix(0xffc8d4e4, 0xffffffff, lit);
                // Each layer's rotation steps by 0.7 rad and its atlas shape cycles, so stacked
                // slices do not repeat one outline.
                sl.add(new Slice(x, y, z, half, c.rot + k * 0.7F, (c.tex + k) % 4,
                        hazed(tint & 0xffffff, x, y, z, 1, alpha), d));
            }
        }
        // Sorting by descending distance draws the farthest slices first, so nearer blended ones
        // cover them.
        sl.sort(Comparator.<Slice>comparingDouble(s -> -s.d));
        Cine3D.tex(CLOUDS, false, false);
        for (Slice s : sl) {
            // The 0.004 inset keeps UVs inside their atlas quarter, so the quad edges do not
            // sample the neighbouring shapes.
            float u0 = (s.tex % 2) * 0.5F, v0 = (s.tex / 2) * 0.5F, p = 0.004F;
            quadXZ(s.x, s.y, s.z, s.half, s.rot, u0 + p, v0 + p, u0 + 0.5F - p, v0 + 0.5F - p, s.col);
        }
        Cine3D.end();
        }
    }

    /** Perspective grid positions: dense near, sparse at distance. */
    private static float gp(int i, int n) {
        // Grid lines fall at 26000·u², with the sign kept for negative i. i=1 gives 133, i=7 gives
        // 6500 and i=14 gives 26000, so cells near the camera are small and far ones huge.
        float u = (float) i / n;
        return Math.signum(u) * u * u * 26000;
    }

    private static int hz(float x, float z, float a) {
        float dx = x - sx, dz = z - sz;
        // The camera height always enters the distance, so at altitude 4000 even the point
        // straight below gets hazeK(4000) ≈ 0.69.
        float d = Mth.m_14116_(dx * dx + sy * sy + dz * dz);
        return Draw2D.argb(hazeK(d) * a, 0xc4daee);
    }

    private static void grid(float x0, float z0, float size, int n, float y, float a) {
        // One color for every vertex, white at alpha a. The UVs run 0..1 across the whole square,
        // so the texture spans it exactly once.
        int c = Cine3D.shade(0xffffff, 1, a);
        for (int i = 0; i < n; i++) for (int j = 0; j < n; j++) {
            float u0 = (float) i / n, u1 = (float) (i + 1) / n;
            float v0 = (float) j / n, v1 = (float) (j + 1) / n;
            Cine3D.v(x0 + u0 * size, y, z0 + v0 * size, u0, v0, c);
            Cine3D.v(x0 + u1 * size, y, z0 + v0 * size, u1, v0, c);
            Cine3D.v(x0 + u1 * size, y, z0 + v1 * size, u1, v1, c);
            Cine3D.v(x0 + u0 * size, y, z0 + v1 * size, u0, v1, c);
        }
    }
}
