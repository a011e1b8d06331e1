/*
 * Plays a roughly 44-second scripted ending over the whole screen, drawn entirely from procedural
 * shapes: an elevator interior that opens and zooms out onto a perspective street, a walk forward
 * past generated buildings with captions and tape-style noise, then a near-white title card.
 * start() stamps the wall-clock start time and resets the sound cue. Each frame, render() derives
 * elapsed seconds t from that stamp, fires one-shot sounds through a cue counter, and picks which
 * scenes to draw from t. All state is static and shared by the single INSTANCE, so only one run
 * exists at a time; stop() ends it and releases the held sounds, and render() calls stop() itself
 * once t passes DUR. Randomness comes from a fixed integer hash, so each building, window or speck
 * looks the same on every frame.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.sound.ModSounds;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * "GİZLİ SON — Boş Şehir" sinematiği (~44 sn): asansör, boş şehirde yürüyüş
 * ve başlık ekranı. Her şey prosedürel çizim.
 */
public class EmptyCityOverlay implements IGuiOverlay {

    /**
     * Single shared instance; all timing and sound state lives in static fields, so any other
     * instance would drive the same run.
     */
    public static final EmptyCityOverlay INSTANCE = new EmptyCityOverlay();

    /**
     * Total length in seconds; render() stops the sequence once elapsed time exceeds it, and the
     * closing black fade in render() reaches full opacity exactly here.
     */
    private static final float DUR = 44.0f;

    /**
     * Wall-clock millis at start(); -1 marks the overlay inactive, which both active() and
     * render() test.
     */
    private static long start = -1L;
    /**
     * Index of the next sound cue in sounds(); start() resets it to 0 so every run replays all
     * cues in order.
     */
    private static int cue = 0;
    /**
     * Handles are kept so stop() can halt the music and the wind; one-shot sounds are not kept.
     */
    private static SoundInstance music;
    private static SoundInstance wind;
    /**
     * Player name captured when the run starts, for the last title line; when no player existed it
     * stays empty and that line ends with a plain period.
     */
    private static String name = "";

    /**
     * Begins a run: elapsed time is measured from this call, so calling it while active restarts
     * the timeline from zero.
     */
    public static void start() {
        Minecraft mc = Minecraft.m_91087_();
        stop();
        start = System.currentTimeMillis();
        cue = 0;
        // The name is read once here; the title screen uses this copy instead of asking again each
        // frame.
        name = mc.f_91074_ != null ? mc.f_91074_.m_36316_().getName() : "";
        // arka plan müziğini durdur, bildirimleri (toast) temizle
        mc.m_91397_().m_120186_();
        mc.m_91300_().m_94919_();
    }

    public static boolean active() { return start >= 0L; }

    /**
     * Ends the run by stopping the two held sounds if they were started, clearing their handles
     * and marking the overlay inactive; cue is left as is, and only start() resets it.
     */
    public static void stop() {
        Minecraft mc = Minecraft.m_91087_();
        if (music != null) mc.m_91106_().m_120399_(music);
        if (wind != null) mc.m_91106_().m_120399_(wind);
        music = null;
        wind = null;
        start = -1L;
    }

    // ======================= yardımcı =============================
    private static float seg(float t, float a, float b) {
        // Maps t to its position between a and b, clamped to 0..1; for example seg(7, 6, 26) =
        // 0.05. Every caller passes a < b.
        return Mth.m_14036_((t - a) / (b - a), 0f, 1f);
    }

    /**
     * Smoothstep easing: 0 and 1 stay fixed with zero slope at both ends, 0.5 maps to 0.5 and 0.25
     * to 0.15625.
     */
    private static float smooth(float v) { return v * v * (3f - 2f * v); }

    // deterministik hash → [0,1)
    private static int hash(int i) {
        // Mixes the index by a multiply, an xor-shift and a second multiply. The final mask clears
        // the sign bit, so the result is never negative even for negative i, such as the building
        // seeds at slot 0. This keeps rnd() in range.
        int h = i * 668265261;
        h ^= h >>> 15;
        h *= 374761393;
        return h & 0x7fffffff;
    }

    /**
     * Pseudo-random value in 0..0.9999 with four-digit resolution; the same i always gives the
     * same value, which keeps procedural details stable from frame to frame.
     */
    private static float rnd(int i) { return (hash(i) % 10000) / 10000f; }

    /**
     * Plays a fire-and-forget sound with the given pitch and volume; no handle is kept, so stop()
     * cannot halt it.
     */
    private static void ui(SoundEvent s, float pitch, float vol) {
        Minecraft.m_91087_().m_91106_().m_120367_(SimpleSoundInstance.m_119755_(s, pitch, vol));
    }

    // ======================= senaryo sesleri ======================
    private void sounds(float t) {
        SoundManager sm = Minecraft.m_91087_().m_91106_();
        // Each branch fires at most once per run because it checks both the current cue and a time
        // threshold before advancing cue. Only one cue can advance per frame, so after a long
        // pause the missed cues play on successive frames, in order.
        if (cue == 0) {
            // Cue 0 fires on the first rendered frame, whatever t is.
            cue = 1;
            ui(SoundEvents.f_12070_, 0.5f, 0.25f); // asansör uğultusu/başlangıç
        } else if (cue == 1 && t > 3.0f) {
            cue = 2;
            ui(SoundEvents.f_12210_.m_203334_(), 1.19f, 0.9f); // "ding" kat
            ui(SoundEvents.f_12210_.m_203334_(), 0.94f, 0.6f);
        } else if (cue == 2 && t > 3.4f) {
            cue = 3;
            ui(SoundEvents.f_12311_, 0.6f, 0.6f); // açılan kapı sesi
            wind = SimpleSoundInstance.m_119755_(SoundEvents.f_11886_, 0.5f, 0.18f);
            sm.m_120367_(wind); // sokak rüzgârı
        } else if (cue == 3 && t > 5.5f) {
            cue = 4;
            music = SimpleSoundInstance.m_119755_(ModSounds.MUSIC_EMPTY_CITY.get(), 1.0f, 1.0f);
            sm.m_120367_(music); // sokak yürüyüşü müziği (jenerik boyunca)
        } else if (cue == 4 && t > 30.5f) {
            cue = 5;
            if (wind != null) sm.m_120399_(wind);
            ui(SoundEvents.f_144243_, 0.8f, 0.6f); // kasvetli geçiş darbesi
        }
    }

    // ======================= çizim ================================
    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partial, int w, int h) {
        // Nothing is drawn while inactive.
        if (start < 0L) return;
        // Elapsed seconds come from wall-clock time, so the sequence runs at real speed whatever
        // the frame rate; for example 12 500 ms gives t = 12.5.
        float t = (System.currentTimeMillis() - start) / 1000f;
        // The first frame past DUR draws nothing and leaves the overlay inactive.
        if (t > DUR) { stop(); return; }
        sounds(t);

        Font font = Minecraft.m_91087_().f_91062_;
        // her şeyi en üstte çiz
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(0, 0, 1200f);
        // Repeats the second call from start() on every frame while the sequence is shown.
        Minecraft.m_91087_().m_91300_().m_94919_();

        // Opaque black over the whole screen first, so nothing beneath the overlay shows through
        // any scene.
        Draw2D.begin(g, false);
        Draw2D.rect(0, 0, w, h, 0xFF000000);
        Draw2D.flush();

        // Before 31 s the street scene is shown; from 31 s the title card takes over.
        if (t < 31.0f) {
            // ---- KAMERA ----
            float walk = t < 6f ? 0f
                    : (float) Math.pow(seg(t, 6f, 26f), 1.15f) * 34f; // ilerleme
            // sonda kamera aşağı kayar
            float tilt = smooth(seg(t, 23.5f, 29.5f));

            // walk is the camera's depth in world units: 0 until 6 s, then an eased power curve
            // that reaches 34 at 26 s and holds; at t = 16 it is 0.5^1.15 × 34 ≈ 15.3. tilt rises
            // from 0 to 1 over 23.5–29.5 s, and this translation slides the whole city down by up
            // to 0.9 of the screen height, so the sky fills more of the view.
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(0, tilt * h * 0.9f, 0);
            city(g, font, w, h, t, walk, tilt);
            g.m_280168_().m_85849_();

            // ---- asansör sahnesi ----
            if (t < 9.5f) elevator(g, font, w, h, t);

            // The elevator is drawn after the city, so its walls cover everything except the door
            // opening, where the street already shows; captions then sit above both.
            captions(g, font, w, h, t);

            // sona doğru beyaza geçiş
            float flash = smooth(seg(t, 27.5f, 30.8f));
            // flash eases from 0 at 27.5 s to 1 at 30.8 s; it fills with the same near-white the
            // title card fades in from, so the cut at 31 s does not show.
            if (flash > 0) {
                Draw2D.begin(g, false);
                Draw2D.rect(0, 0, w, h, Draw2D.argb(flash, 0xF2F4F6));
                Draw2D.flush();
            }
            // Tape noise is drawn last in the street branch, so it also lies over the flash.
            vhs(g, w, h, t);
        } else {
            title(g, font, w, h, t);
        }

        // giriş fade-in + son siyah perde
        float fin = 1f - seg(t, 0f, 1f);
        // fin fades in from black over the first second, and fout fades to black over 42.2–44 s.
        // Taking the larger lets whichever fade is stronger win; at t = 0.25, fin = 0.75 and fout
        // = 0.
        float fout = smooth(seg(t, 42.2f, 44f));
        float black = Math.max(fin, fout);
        if (black > 0) {
            Draw2D.begin(g, false);
            Draw2D.rect(0, 0, w, h, Draw2D.argb(black, 0));
            Draw2D.flush();
        }
        g.m_280168_().m_85849_();
    }

    // ------------------ gökyüzü + sokak yürüyüşü ---------------------
    private static final float RW = 4.0f;     // yol yarı genişliği (dünya birimi)
    /**
     * Sidewalks end and buildings start at this lateral distance.
     */
    private static final float SIDE = 7.5f;   // bina sırası uzaklığı
    /**
     * Camera height above the ground; a ground point projects EYE × foc / z pixels below the
     * horizon.
     */
    private static final float EYE = 1.7f;    // göz yüksekliği
    /**
     * Depth of one building slot; slot k covers world depths k·SEG to (k+1)·SEG.
     */
    private static final float SEG = 4.0f;    // bina bölme uzunluğu (derinlik)

    // uzakta sisleşen tonlar
    private static final int HAZE = 0xFFE6EAEE; // açık gri sis

    private static int fog(int c, float dz) {
        // Blends toward HAZE with depth: no haze up to 4 units, then linear until full haze at 74;
        // for example dz = 39 mixes by 0.5.
        return Draw2D.mix(c, HAZE, Mth.m_14036_((dz - 4f) / 70f, 0f, 1f));
    }

    /**
     * Draws sky, skyline, road, buildings, poles and drifting flecks with a pinhole projection
     * centred on (cx, hy), using focal length foc. zCam is the depth the camera has travelled;
     * world objects sit at fixed world depths minus zCam, so they stream toward the viewer as it
     * grows.
     */
    private void city(GuiGraphics g, Font font, int w, int h, float t,
                      float zCam, float tilt) {
        // The horizon centre sways slowly by ±1.5 px.
        float cx = w / 2f + Mth.m_14031_(t * 0.7f) * 1.5f;
        // The horizon height bobs by 1.6 px during the walk (6–24 s) and by 0.3 px otherwise.
        float hy = h * 0.5f + Mth.m_14031_(t * 2.2f)
                * (t > 6f && t < 24f ? 1.6f : 0.3f);
        // Focal length in pixels. With h = 400, foc = 380, and a ground point 10 units away lands
        // 1.7 × 380 / 10 = 64.6 px below the horizon.
        float foc = h * 0.95f;

        // ---- gökyüzü ----
        Draw2D.begin(g, false);
        // The sky reaches 1.2 screen heights above the top, and the ground fill reaches the same
        // distance below. Because the tilt translation moves the city by at most 0.9 of the screen
        // height, it never exposes an unpainted area.
        Draw2D.vgrad(0, -h * 1.2f, w, hy, 0xFFB8C2CC, 0xFFE6EAEE);
        Draw2D.rect(0, hy, w, h * 1.2f, 0xFF8A9096);
        Draw2D.flush();
        Draw2D.begin(g, true);
        Draw2D.radial(cx, hy - h * 0.05f, h * 0.6f, 0x70FFFFFF, 0x00FFFFFF, 40);
        Draw2D.flush();

        // ---- uzak skyline silueti ----
        int sil = 0x40A8B0B8;
        Draw2D.begin(g, false);
        for (int i = -6; i <= 6; i++) {
            // Thirteen towers spaced 4.5% of the width apart around cx; the seed offsets 40 and 60
            // keep each tower's width and height independent.
            float bx = cx + i * w * 0.045f;
            float bw = w * (0.02f + rnd(i + 40) * 0.025f);
            float bh = h * (0.12f + rnd(i + 60) * 0.30f);
            // ortadaki kuleler daha uzun
            if (Math.abs(i) <= 1) bh *= 1.4f;
            Draw2D.rect(bx - bw, hy - bh, bx + bw, hy, sil);
        }
        Draw2D.flush();

        // ---- zemin şeridi + binalar: derinliğe uzaklaşan (perspektif) ----
        // zemin şeridi 1/z'ye göre daralır
        float near = 0.6f;
        float far = 80f;
        Draw2D.begin(g, false);
        // The road is cut into 60 depth rows spaced by the square of the row fraction, so near
        // rows are thin in depth; row 30 starts at 0.6 + 79.4 × 0.25 = 20.45. Rows run from far to
        // near, so nearer strips are painted last.
        int rows = 60;
        for (int r = rows - 1; r >= 0; r--) {
            float f0 = r / (float) rows, f1 = (r + 1) / (float) rows;
            float z0 = near + (far - near) * (float) Math.pow(f0, 2.0);   // yakın satırlar daha geniş
            float z1 = near + (far - near) * (float) Math.pow(f1, 2.0);
            // y0 uses the farther edge z1, so it sits higher on screen than y1.
            float y0 = hy + EYE * foc / z1;
            float y1 = hy + EYE * foc / z0;
            // The row centre's world depth picks the asphalt shade, which alternates every third
            // of a unit. The bands therefore slide toward the viewer as zCam grows, while the rows
            // themselves stay fixed on screen.
            float wz = zCam + (z0 + z1) / 2f;
            int asph = ((int) (wz * 3f)) % 2 == 0
                    ? 0xFF5E6266 : 0xFF5A5E62;
            // Each row is coloured by the depth of its far edge.
            int a2 = fog(asph, z1);
            int gw = fog(0xFF8E9294, z1);
            float rl0 = cx - RW * foc / z1, rr0 = cx + RW * foc / z1;
            float rl1 = cx - RW * foc / z0, rr1 = cx + RW * foc / z0;
            float sl0 = cx - SIDE * foc / z1, sr0 = cx + SIDE * foc / z1;
            float sl1 = cx - SIDE * foc / z0, sr1 = cx + SIDE * foc / z0;
            Draw2D.quad(rl0, y0, a2, rr0, y0, a2, rr1, y1, a2, rl1, y1, a2); // asfalt
            Draw2D.quad(sl0, y0, gw, rl0, y0, gw, rl1, y1, gw, sl1, y1, gw); // sol kaldırım
            Draw2D.quad(rr0, y0, gw, sr0, y0, gw, sr1, y1, gw, rr1, y1, gw); // sağ
        }
        // hareketli ortalı kesikli çizgi
        for (float z = (float) Math.ceil(zCam / 3f) * 3f; z < zCam + far; z += 3f) {
            // Dashes sit at world depths that are multiples of 3, each 1.5 units long, starting at
            // the first multiple at or beyond zCam; with zCam = 15.3 the first is at 18, 2.7 units
            // ahead. Dashes closer than near are skipped.
            float dz0 = z - zCam;
            float dz1 = z + 1.5f - zCam;
            if (dz0 < near) continue;
            int lane = fog(0xFFD8D8D2, dz0);
            groundQuad(cx, hy, foc, -0.12f, 0.12f, dz0, dz1, lane);
        }
        // yol kenarları (beyaz şerit) + yaya çizgileri
        int edge = 0xFFC8C8C2;
        // Each white edge line runs the full depth as one quad, so it takes a single fog colour
        // sampled at depth 30.
        groundQuad(cx, hy, foc, -3.7f, -3.55f,
                near, far, fog(edge, 30f));
        groundQuad(cx, hy, foc, 3.55f, 3.7f,
                near, far, fog(edge, 30f));
        // Crossings lie at world depths 14, 40, 66 and 92. Only those that fall between near and
        // far once zCam is subtracted are drawn, each as 13 stripes 0.4 wide at 0.6 spacing.
        for (int k = 0; k < 4; k++) { // yaya geçidi
            float zc = 14f + k * 26f - zCam;
            if (zc < near || zc > far) continue;
            for (int s = -6; s <= 6; s++)
                groundQuad(cx, hy, foc, s * 0.6f - 0.2f, s * 0.6f + 0.2f, zc, zc + 2.2f,
                        fog(0xFFE0E0DA, zc));
            // geçidin ilerisinde yerde yassı elips
            float mz = zc + 4f;
            // A flat dark ellipse 4 units past each crossing, offset 1.2 units right of centre.
            // Its vertical radius shrinks faster with depth than its horizontal one, flattening it
            // in the distance, but it stays at least 1 px.
            if (mz > near) {
                float my = hy + EYE * foc / mz;
                float mr = 0.5f * foc / mz;
                Draw2D.ellipse(cx + 1.2f * foc / mz, my, mr, mr * 1.7f / mz * 0.35f + 1f,
                        fog(0xFF3A3E42, mz), fog(0xFF4A4E52, mz), 16);
            }
        }
        Draw2D.flush();

        // binalar — uzaktan yakına (geri → ön), böylece yakın cepheler öne gelir
        int bi = (int) Math.floor(zCam / SEG);
        for (int k = bi + (int) (far / SEG); k >= bi; k--) {
            float z0 = k * SEG - zCam;
            float z1 = z0 + SEG;
            // A slot wholly behind the near plane is skipped; a slot that straddles it is clipped
            // to start at near.
            if (z1 < near) continue;
            z0 = Math.max(z0, near);
            for (int side = -1; side <= 1; side += 2) {
                // Seeds depend only on slot and side, so each building keeps its gap, height,
                // colour and setback as it scrolls. About 12% of slots stay empty, heights run
                // 8–34 and setbacks 7.5–9.1 units, with negative x on the left.
                if (rnd(k * 7 + side * 3 + 11) < 0.12f) continue; // bazı yuvalar boş arsa
                float H = 8f + rnd(k * 5 + side) * 26f;
                int base = rnd(k * 9 + side) < 0.5f ? 0xFF6E747A : 0xFF7C7670;
                float setback = SIDE + rnd(k * 13 + side * 5) * 1.6f; // geri çekilme
                facade(g, cx, hy, foc, side * setback, z0, z1, H, base, k * 31 + side);
            }
            // her üç bölümde bir direk; altıda birinde trafik lambası
            if (k % 3 == 0) {
                // A pole stands in every third slot, on the left for even k and on the right for
                // odd k. Since k % 6 == 0 implies an even k, traffic lights always stand on the
                // left. Poles sit 0.8 units outside the road edge, at the slot's clipped near
                // depth.
                int side = (k % 2 == 0) ? -1 : 1;
                pole(g, cx, hy, foc, side * (RW + 0.8f), z0, 5.0f, t, k % 6 == 0);
            }
        }

        // rüzgarla uçan geçici zerreler / yaprak
        Draw2D.begin(g, false);
        for (int i = 0; i < 10; i++) {
            // Each fleck loops through life 0..1 at its own speed and phase. Its x runs from 1.1
            // to −0.2 screen widths, so it enters beyond the right edge and leaves past the left.
            float life = (t * (0.10f + rnd(i) * 0.08f) + rnd(i + 5)) % 1f;
            float x = w * (1.1f - life * 1.3f);
            float y = hy + h * (0.25f + rnd(i + 9) * 0.2f) + Mth.m_14031_(t * 3f + i) * 6f;
            float s = 2.5f + rnd(i + 2) * 2f;
            int c2 = 0xD0E8E8E2;
            float a = t * 4f + i;
            // A diamond spun by angle a and squashed to 40% of its height; the last two corners
            // take a slightly darker colour.
            Draw2D.quad(x + Mth.m_14089_(a) * s, y + Mth.m_14031_(a) * s * 0.4f, c2,
                    x - Mth.m_14031_(a) * s, y + Mth.m_14089_(a) * s * 0.4f, c2,
                    x - Mth.m_14089_(a) * s, y - Mth.m_14031_(a) * s * 0.4f, 0xD0D0D0C8,
                    x + Mth.m_14031_(a) * s, y - Mth.m_14089_(a) * s * 0.4f, 0xD0D0D0C8);
        }
        Draw2D.flush();
    }

    // zemindeki dikdörtgeni (z>0) ekrana yansıtıp çizer
    private static void groundQuad(float cx, float hy, float foc,
                                   float x0, float x1, float z0, float z1, int c) {
        // Depths at or below 0.3 would blow up foc / z, so a quad wholly in front of that depth is
        // dropped and one crossing it is clipped there. The 1.7 here matches EYE.
        if (z1 <= 0.3f) return;
        z0 = Math.max(z0, 0.3f);
        float y0a = hy + 1.7f * foc / z1, y0b = hy + 1.7f * foc / z0;
        // x0 and x1 are lateral world offsets. The far edge uses z1 and the near edge z0, giving a
        // trapezoid that widens toward the viewer.
        Draw2D.quad(cx + x0 * foc / z1, y0a, c,
                cx + x1 * foc / z1, y0a, c,
                cx + x1 * foc / z0, y0b, c,
                cx + x0 * foc / z0, y0b, c);
    }

    // ---- tek bina cephesi: çoklu kat, pencere ışıkları, mağaza vitrinleri
    private static void facade(GuiGraphics g, float cx, float hy, float foc,
                               float x, float z0, float z1, float H, int base, int seed) {
        // Each building extends 6 units outward from its street-side face x; xo is its outer edge,
        // away from the road on either side.
        float dep = 6f;
        float xo = x + Math.signum(x) * dep; // dış kenar
        Draw2D.begin(g, false);

        // ön cephe (zemin→çatı)
        int face = fog(Draw2D.mix(base, 0xFF101418, 0.32f), z0);
        // The front face lies in the plane at the slot's near depth z0, spanning from the street
        // side to the outer edge and from the ground to height H.
        P a = p(cx, hy, foc, x, 0, z0), b = p(cx, hy, foc, xo, 0, z0),
                c2 = p(cx, hy, foc, xo, H, z0), d = p(cx, hy, foc, x, H, z0);
        Draw2D.quad(a.x, a.y, face, b.x, b.y, face, c2.x, c2.y, face, d.x, d.y, face);
        // Storeys are 2.8 units tall, truncated: H = 20 gives 7 floors. Windows go on floors 1–6,
        // and the ground floor gets shop windows instead.
        int floors = (int) (H / 2.8f);
        for (int f = 1; f < floors; f++) { // ön cephe pencereleri
            float y0 = f * 2.8f - 0.1f, y1 = y0 + 1.5f;
            for (int col = 0; col < 2; col++) {
                float xa = x + Math.signum(x) * (1.2f + col * 2.6f), xb = xa + Math.signum(x) * 1.4f;
                // About 5% of front windows are lit; the seed keeps each window's state fixed.
                boolean lit = rnd(seed * 53 + f * 11 + col) < 0.05f;
                int wc = fog(lit ? 0xFFDCE0DA : 0xFF1C2228, z0);
                P q0 = p(cx, hy, foc, xa, y0, z0), q1 = p(cx, hy, foc, xb, y0, z0),
                        q2 = p(cx, hy, foc, xb, y1, z0), q3 = p(cx, hy, foc, xa, y1, z0);
                Draw2D.quad(q0.x, q0.y, wc, q1.x, q1.y, wc, q2.x, q2.y, wc, q3.x, q3.y, wc);
            }
        }

        // yan duvar — derinliğe göre sisli gradyan
        int sa0 = fog(base, z0), sa1 = fog(base, z1);
        // The side wall faces the road in the plane x, from z0 to z1. Its near and far edges carry
        // separate fog colours, so the haze grades along its length.
        P s0 = p(cx, hy, foc, x, 0, z0), s1 = p(cx, hy, foc, x, 0, z1),
                s2 = p(cx, hy, foc, x, H, z1), s3 = p(cx, hy, foc, x, H, z0);
        Draw2D.quad(s1.x, s1.y, sa1, s0.x, s0.y, sa0, s3.x, s3.y, sa0, s2.x, s2.y, sa1);

        // üst kısımda yukarı doğru artan hafif aydınlık
        int hi = Draw2D.argb(0.10f, 0xFFFFFF);
        P m0 = p(cx, hy, foc, x, H * 0.6f, z0), m1 = p(cx, hy, foc, x, H * 0.6f, z1);
        // The highlight is transparent at 60% of the height and reaches 10% white at the roof
        // line.
        Draw2D.quad(m1.x, m1.y, 0x00FFFFFF, m0.x, m0.y, 0x00FFFFFF, s3.x, s3.y,
                hi, s2.x, s2.y, hi);

        // dikey kolonlar (3 adet)
        for (float u : new float[]{0.02f, 0.5f, 0.96f}) {
            // Three thin pilasters at the start, middle and end of the wall, each 3% of the slot
            // depth wide.
            float za = z0 + (z1 - z0) * u, zb = za + (z1 - z0) * 0.03f;
            int pila = fog(Draw2D.mix(base, 0xFF000000, 0.18f), za);
            P e0 = p(cx, hy, foc, x, 0, za), e1 = p(cx, hy, foc, x, 0, zb),
                    e2 = p(cx, hy, foc, x, H, zb), e3 = p(cx, hy, foc, x, H, za);
            Draw2D.quad(e1.x, e1.y, pila, e0.x, e0.y, pila, e3.x, e3.y, pila, e2.x, e2.y, pila);
        }

        // kat bantları + çatı saçağı
        for (int f = 1; f <= floors; f++) {
            // Ordinary floors get a thin band just below each storey line. The top floor gets a
            // deeper cornice from H − 0.35 to H instead, lightened more.
            float y = f == floors ? H - 0.35f : f * 2.8f - 0.45f;
            float y1 = f == floors ? H : y + 0.18f;
            int lc = fog(Draw2D.mix(base, 0xFFFFFFFF, f == floors ? 0.25f : 0.12f), z0);
            P l0 = p(cx, hy, foc, x, y, z0), l1 = p(cx, hy, foc, x, y, z1),
                    l2 = p(cx, hy, foc, x, y1, z1), l3 = p(cx, hy, foc, x, y1, z0);
            Draw2D.quad(l1.x, l1.y, lc, l0.x, l0.y, lc, l3.x, l3.y, lc, l2.x, l2.y, lc);
        }

        // ZEMİN KATI — mağaza vitrinleri
        int shop = fog(0xFF20262C, z0);
        for (int c = 0; c < 3; c++) {
            // Three shop windows at 10%, 40% and 70% of the wall depth, each 22% of it long and
            // 0.2 to 2.0 units high.
            float za = z0 + (z1 - z0) * (0.10f + c * 0.30f), zb = za + (z1 - z0) * 0.22f;
            P g0 = p(cx, hy, foc, x, 0.20f, za), g1 = p(cx, hy, foc, x, 0.20f, zb),
                    g2 = p(cx, hy, foc, x, 2.0f, zb), g3 = p(cx, hy, foc, x, 2.0f, za);
            Draw2D.quad(g1.x, g1.y, shop, g0.x, g0.y, shop, g3.x, g3.y, shop, g2.x, g2.y, shop);
        }

        // yan duvar pencereleri: çerçeve + cam + camda yansıma
        for (int f = 1; f < floors; f++) {
            float y0 = f * 2.8f - 0.1f, y1 = y0 + 1.5f;
            for (int col = 0; col < 3; col++) {
                // Three windows per floor at 12%, 42% and 72% of the depth. The frame is padded by
                // 2% of the slot depth beyond the glass and drawn first, so the glass covers its
                // middle.
                float za = z0 + (z1 - z0) * (0.12f + col * 0.30f), zb = za + (z1 - z0) * 0.20f;
                float pad = (z1 - z0) * 0.02f;
                // About 6% are lit; only dark panes get the reflection strip over their top 0.5
                // units.
                boolean lit = rnd(seed * 97 + f * 7 + col) < 0.06f;
                int frame = fog(Draw2D.mix(base, 0xFFFFFFFF, 0.35f), za);
                int glass = fog(lit ? 0xFFE8EAE4 : 0xFF262C33, za);
                // çerçeve
                P w0 = p(cx, hy, foc, x, y0 - 0.12f, za - pad), w1 = p(cx, hy, foc, x, y0 - 0.12f, zb + pad),
                        w2 = p(cx, hy, foc, x, y1 + 0.08f, zb + pad), w3 = p(cx, hy, foc, x, y1 + 0.08f, za - pad);
                Draw2D.quad(w1.x, w1.y, frame, w0.x, w0.y, frame, w3.x, w3.y, frame, w2.x, w2.y, frame);
                // cam
                P v0 = p(cx, hy, foc, x, y0, za), v1 = p(cx, hy, foc, x, y0, zb),
                        v2 = p(cx, hy, foc, x, y1, zb), v3 = p(cx, hy, foc, x, y1, za);
                Draw2D.quad(v1.x, v1.y, glass, v0.x, v0.y, glass, v3.x, v3.y, glass, v2.x, v2.y, glass);
                // karanlık camın üst kısmında hafif yansıma
                if (!lit) {
                    int bal = Draw2D.argb(0.18f, 0xC8D2DC);
                    P r0 = p(cx, hy, foc, x, y1 - 0.50f, za), r1 = p(cx, hy, foc, x, y1 - 0.50f, zb);
                    Draw2D.quad(r1.x, r1.y, bal, r0.x, r0.y, bal, v3.x, v3.y, bal, v2.x, v2.y, bal);
                }
            }
        }
        // ön köşede açık renkli kenar çizgisi
        int dark = fog(Draw2D.mix(base, 0xFFFFFFFF, 0.30f), z0);
        // Light vertical edge at the near corner, at least 1 px wide and thicker up close.
        Draw2D.line(s0.x, s0.y, s3.x, s3.y, Math.max(1f, 0.08f * foc / z0), dark, dark);
        Draw2D.flush();
    }

    /**
     * Projected screen point.
     */
    private static final record P(float x, float y) {}

    private static P p(float cx, float hy, float foc, float x, float y, float z) {
        // World y points up and screen y points down, hence the minus; x = −7.5, y = 0, z = 10,
        // foc = 380 gives (cx − 285, hy + 64.6).
        return new P(cx + x * foc / z, hy - (y - EYE) * foc / z);
    }

    // sokak direği — yatay kol ya da trafik lambası
    private static void pole(GuiGraphics g, float cx, float hy, float foc,
                             float x, float z, float H, float t, boolean traffic) {
        // Poles closer than the road's near plane are not drawn.
        if (z < 0.6f) return;
        float px = cx + x * foc / z;
        float y0 = hy + EYE * foc / z;
        float y1 = hy - (H - EYE) * foc / z;
        // Half-width of the post, never under 1 px.
        float wdt = Math.max(1f, 0.12f * foc / z);
        Draw2D.begin(g, false);
        Draw2D.rect(px - wdt, y1, px + wdt, y0, fog(0xFF3A3E42, z));
        if (traffic) {
            // trafik sinyali kutusu
            float bw = 0.35f * foc / z, bh = 1.0f * foc / z;
            Draw2D.rect(px - bw, y1, px + bw, y1 + bh, fog(0xFF202428, z));
            // The box batch is flushed before the glow because the glow uses the other begin mode.
            Draw2D.flush();
            // Blinks with a 4/3 s period: (int)(t × 1.5) is even for 2/3 s, then odd for 2/3 s.
            boolean on = ((int) (t * 1.5f) % 2 == 0);
            if (on) { // yanıp sönen ışık halesi
                Draw2D.begin(g, true);
                // Glow strength fades with distance: 0.9 × 1.0 at z = 12, 0.9 × 0.2 = 0.18 at z =
                // 60, and zero from z = 72 on.
                Draw2D.radial(px, y1 + bh * 0.5f, bw * 1.8f,
                        Draw2D.argb(0.9f * Mth.m_14036_(1.2f - z / 60f, 0f, 1f), 0xFFB020),
                        0xFFB020, 14);
                Draw2D.flush();
            }
            // Traffic poles end here and never get an arm.
            return;
        }
        // yola doğru uzanan yatay kol
        float arm = 1.2f * foc / z;
        // The arm points toward the road centre, opposite the sign of x.
        Draw2D.line(px, y1, px + arm * (-Math.signum(x)), y1, wdt * 1.4f,
                fog(0xFF3A3E42, z), fog(0xFF3A3E42, z));
        Draw2D.flush();
    }

    // ---------------- asansör sahnesi ----------------
    private void elevator(GuiGraphics g, Font font, int w, int h, float t) {
        // 6→9.5 sn arası kapı açıklığından dışarı zoom
        float out = (float) Math.pow(seg(t, 6f, 9.5f), 1.6f);
        // Zoom from 6 to 9.5 s: out rises from 0 to 1 on a 1.6 power curve and scales the opening
        // up to 7 times its size.
        float scale = 1f + out * 6f;
        float ow = w * 0.34f * scale, oh = h * 0.74f * scale;
        float cx = w / 2f;
        // oy0 = 0.18h × (2 − scale), so the top edge moves up as the opening grows; at full zoom
        // it is −0.9h, well off screen.
        float oy0 = h * 0.18f - (scale - 1f) * h * 0.18f;
        float ox0 = cx - ow / 2f, ox1 = cx + ow / 2f, oy1 = oy0 + oh;
        // a fades every elevator element out over 8.6–9.5 s, and render() stops calling this scene
        // at 9.5 s.
        float a = 1f - smooth(seg(t, 8.6f, 9.5f)); // zoom bitince söner

        Draw2D.begin(g, false);
        // kapı açıklığının çevresindeki duvar
        int holeA = Draw2D.argb(a, 0x5A626A);
        int holeB = Draw2D.argb(a, 0x4A5158);
        // The wall is drawn as four bands around the opening, clamped to the screen, so the
        // opening stays unpainted and the street shows through.
        Draw2D.vgrad(0, 0, w, Math.max(0, oy0), holeA, holeB);
        Draw2D.vgrad(0, Math.min(h, oy1), w, h, holeB, Draw2D.argb(a, 0x30353A));
        Draw2D.vgrad(0, oy0, Math.max(0, ox0), oy1, holeA, holeB);
        Draw2D.vgrad(Math.min(w, ox1), oy0, w, oy1, holeA, holeB);

        // çerçeve
        float fw = 10f * scale;
        Draw2D.rect(ox0 - fw, oy0 - fw, ox0, oy1, Draw2D.argb(a, 0x3A4046));
        Draw2D.rect(ox1, oy0 - fw, ox1 + fw, oy1, Draw2D.argb(a, 0x3A4046));
        Draw2D.rect(ox0 - fw, oy0 - fw, ox1 + fw, oy0, Draw2D.argb(a, 0x3A4046));

        // kapılar (iki kanat, ayrılarak açılır)
        float open = smooth(seg(t, 3.4f, 5.6f));
        // Doors part over 3.4–5.6 s. half is each leaf's width and shrinks to zero as open reaches
        // 1; leaves narrower than 0.5 px are skipped, along with the centre seam.
        float half = ow / 2f * (1f - open);
        if (half > 0.5f) {
            Draw2D.vgrad(ox0, oy0, ox0 + half, oy1,
                    Draw2D.argb(a, 0x6E767E), Draw2D.argb(a, 0x5A6168));
            Draw2D.vgrad(ox1 - half, oy0, ox1, oy1,
                    Draw2D.argb(a, 0x6E767E), Draw2D.argb(a, 0x5A6168));
            // kapı aralığı gölgesi
            Draw2D.rect(cx - 0.5f, oy0, cx + 0.5f, oy1, Draw2D.argb(a * (1f - open), 0x2A2E32));
        }

        // iki yanda kat göstergesi panelleri
        float pw = w * 0.07f * scale, ph = h * 0.32f * scale;
        for (int s = -1; s <= 1; s += 2) {
            // The left panel sits 1.6 panel widths outside the frame and the right one 0.6
            // outside; the digit and button code below recompute these same positions.
            float px = s < 0 ? ox0 - fw - pw * 1.6f : ox1 + fw + pw * 0.6f;
            float py = oy0 + oh * 0.08f;
            Draw2D.rect(px, py, px + pw, py + ph, Draw2D.argb(a, 0x50575E));
            Draw2D.rect(px + pw * 0.2f, py + pw * 0.2f, px + pw * 0.8f, py + pw * 0.75f,
                    Draw2D.argb(a, 0x0C0C0E));
        }
        Draw2D.flush();
        // dijital sayı — 1..11'e ilerler
        int floor = Math.min(11, 1 + (int) (seg(t, 0.4f, 3.0f) * 10f));
        // floor counts from 1 to 11 over 0.4–3.0 s. At t = 1.7 seg is 0.5, giving 1 + 5 = 6; at
        // 3.0 s the product reaches 10, so floor is 11 just as the arrival cue fires.
        String fs = String.valueOf(floor);
        for (int s = -1; s <= 1; s += 2) {
            float px = s < 0 ? ox0 - fw - pw * 1.6f : ox1 + fw + pw * 0.6f;
            float py = oy0 + oh * 0.08f;
            // Digit scale grows with the panel and is never below 1; the text is centred by
            // shifting it left by half its width after the translate.
            float sc = Math.max(1f, pw / 18f);
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(px + pw / 2f, py + pw * 0.33f, 0);
            g.m_280168_().m_85841_(sc, sc, 1f);
            Draw2D.text(g, font, fs, -font.m_92895_(fs) / 2f, 0, Draw2D.argb(a, 0xF6F6F0), false);
            g.m_280168_().m_85849_();
        }
        // düğme matrisi (sağ panel)
        Draw2D.begin(g, false);
        // Button grid of 4 columns by 8 rows, starting at the right panel's left edge; columns
        // that start past the screen edge are skipped as the zoom pushes them out.
        float bx0 = ox1 + fw + pw * 0.6f, by0 = oy0 + oh * 0.48f;
        float cell = Math.max(5f, pw * 0.24f);
        for (int c = 0; c < 4; c++)
            for (int r = 0; r < 8; r++) {
                float x = bx0 + c * cell * 2f, y = by0 + r * cell * 1.5f;
                if (x > w) continue;
                Draw2D.rect(x, y, x + cell * 0.6f, y + cell * 0.6f, Draw2D.argb(a, 0x1A1C20));
                // The pressed button is column 0, row 7; the warm glow below is placed at that
                // same cell.
                boolean lit = (c == 0 && r == 7); // basılı düğme
                int bc = lit ? 0xFFF4E2A0 : 0xFFE6E8EC;
                Draw2D.ellipse(x + cell * 1.15f, y + cell * 0.3f, cell * 0.38f,
                        cell * 0.38f, Draw2D.argb(a, bc),
                        Draw2D.argb(a, Draw2D.mix(bc, 0xFF9A9EA6, 0.5f)), 12);
            }
        Draw2D.flush();
        // basılı düğmenin hafif sıcak ışığı
        if (t > 0.4f) {
            // The glow shows from 0.4 s, when the floor counter starts moving.
            Draw2D.begin(g, true);
            Draw2D.radial(bx0 + cell * 1.15f, by0 + 7 * cell * 1.5f + cell * 0.3f,
                    cell * 1.4f, Draw2D.argb(a * 0.7f, 0xFFE8A0), 0xFFE8A0, 12);
            Draw2D.flush();
        }
    }

    // ---------------- alt başlık / altyazı ----------------
    private void captions(GuiGraphics g, Font font, int w, int h, float t) {
        // Start and end times are kept as strings and parsed on every frame.
        String[][] lines = {
                {"10.5", "15.5", "Asansör on birinci katta durdu."},
                {"15.8", "20.4", "Kapılar açıldığında şehirde kimse yoktu."},
                {"20.6", "25.4", "Ne bir ses, ne bir insan. Yalnızca rüzgâr."}
        };
        for (String[] l : lines) {
            float a0 = Float.parseFloat(l[0]), a1 = Float.parseFloat(l[1]);
            // k fades in over the 0.8 s after the start and out over the last 0.8 s; outside that
            // window one factor is zero, so the line is skipped.
            float k = seg(t, a0, a0 + 0.8f) * (1f - seg(t, a1 - 0.8f, a1));
            if (k < 0.03f) continue;
            String s = l[2];
            // Typewriter reveal at 28 characters per second. A k above the cutoff implies t > a0,
            // so the count is never negative.
            int chars = Math.min(s.length(), (int) ((t - a0) * 28f));
            // Scale follows w / 360 between 1 and 1.6, but shrinks if the full line would exceed w
            // − 20. Centring uses the full line's width, so the revealed text grows rightward from
            // a fixed start.
            float sc = Math.min(Math.max(1f, Math.min(1.6f, w / 360f)), (float) (w - 20) / Math.max(1, font.m_92895_(s)));
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(w / 2f - font.m_92895_(s) * sc / 2f, h * 0.86f, 0);
            g.m_280168_().m_85841_(sc, sc, 1f);
            // A shadow pass offset by one unit at 60% of the text alpha, then the main pass.
            Draw2D.text(g, font, "§o" + s.substring(0, chars), 1f, 1f, Draw2D.argb(k * 0.6f, 0x000000), false);
            Draw2D.text(g, font, "§o" + s.substring(0, chars), 0f, 0f, Draw2D.argb(k, 0xF0F2F4), false);
            g.m_280168_().m_85849_();
        }
    }

    // ---------------- VHS / gürültü ----------------
    private void vhs(GuiGraphics g, int w, int h, float t) {
        Draw2D.beginMultiply(g);
        Draw2D.rect(0, 0, w, h, 0xFFE4ECF2); // hafif soluk renk (multiply)
        Draw2D.flush();
        Draw2D.begin(g, false);
        for (int y = 0; y < h; y += 3) // tarama çizgileri
            Draw2D.rect(0, y, w, y + 1, 0x0E000000);
        // statik parazit
        int fr = (int) (t * 24);
        // The noise frame index fr advances 24 times a second from t, so the specks change at a
        // fixed rate whatever the frame rate. Each of the 160 specks takes its position from fr
        // and its own index.
        for (int i = 0; i < 160; i++) {
            float x = rnd(fr * 1000 + i) * w, y = rnd(fr * 2000 + i) * h;
            int c = (i & 1) == 0 ? 0x12FFFFFF : 0x16000000;
            Draw2D.rect(x, y, x + 1, y + 1, c);
        }
        // ara sıra beliren yatay çizgi
        if (rnd(fr / 4) < 0.25f) {
            // The streak decision changes every fourth noise frame, six times a second, and a
            // streak appears about a quarter of the time.
            float y = rnd(fr / 4 + 77) * h;
            Draw2D.rect(0, y, w, y + 2, 0x18FFFFFF);
        }
        Draw2D.vignette(w, h, 0.6f, 0x0005080A);
        Draw2D.flush();
    }

    // ---------------- final: başlık ekranı ----------------
    private void title(GuiGraphics g, Font font, int w, int h, float t) {
        // Local time on the title card, 0 at t = 31.
        float lt = t - 31f;
        Draw2D.begin(g, false);
        Draw2D.vgrad(0, 0, w, h, 0xFFEEF1F4, 0xFFD2D8DE);
        Draw2D.flush();
        float cx = w / 2f;
        float a1 = seg(lt, 0.4f, 1.4f);
        String top = "✦  G İ Z L İ   S O N  ✦";
        Draw2D.text(g, font, top, cx - font.m_92895_(top) / 2f, h * 0.30f,
                Draw2D.argb(a1 * 0.8f, 0x5A6470), false);

        String title = "BOŞ ŞEHİR";
        float a2 = seg(lt, 0.9f, 2.2f);
        // Letter spacing starts 1.6 times as wide and tightens to normal as a2 rises over 0.9–2.2
        // s.
        float letter = 1f + (1f - smooth(a2)) * 0.6f;
        float tw = 0;
        // tw is the spaced width in unscaled units, with 2 extra per glyph; it drives both the fit
        // and the centring.
        for (char c : title.toCharArray()) tw += (font.m_92895_(String.valueOf(c)) + 2) * letter;
        // Scale is the smallest of w / 110, 5 and the fit into w − 30; with w = 440 and a narrow
        // title it is 4.
        float sc = Math.min(Math.min(w / 110f, 5f), (w - 30) / Math.max(1f, tw));
        float x = cx - tw * sc / 2f, ty = h * 0.38f;
        for (char c : title.toCharArray()) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_252880_(x, ty, 0);
            g.m_280168_().m_85841_(sc, sc, 1f);
            Draw2D.text(g, font, String.valueOf(c), 0, 0, Draw2D.argb(a2, 0x1E2630), false);
            g.m_280168_().m_85849_();
            // Advance by the same spaced width used for tw, so the row ends where the centring
            // expects.
            x += (font.m_92895_(String.valueOf(c)) + 2) * letter * sc;
        }

        float a3 = seg(lt, 2.0f, 3.0f);
        float ly = ty + 10f * sc;
        Draw2D.begin(g, false);
        // The underline grows outward from the centre over 2.0–3.0 s, capped at 30% of the width
        // on each side; each half fades from clear at its tip to full at the centre.
        float half = Math.min(w * 0.3f, tw * sc * 0.55f) * smooth(a3);
        Draw2D.hgrad(cx - half, ly, cx, ly + 1, Draw2D.argb(0, 0x5A6470), Draw2D.argb(0.7f * a3, 0x5A6470));
        Draw2D.hgrad(cx, ly, cx + half, ly + 1, Draw2D.argb(0.7f * a3, 0x5A6470), Draw2D.argb(0, 0x5A6470));
        Draw2D.flush();
        String sub = "Kat 11";
        Draw2D.text(g, font, sub, cx - font.m_92895_(sub) / 2f, ly + 6, Draw2D.argb(a3 * 0.8f, 0x3E4854), false);

        String[] lines = {
                "Bir asansöre bindin ve bir düğmeye bastın",
                "Kapılar açıldığında şehir bomboştu",
                "Bu sonu çok az kişi gördü" + (name.isEmpty() ? "." : ", " + name + ".")
        };
        for (int i = 0; i < lines.length; i++) {
            // Lines appear 0.6 s apart from 3.2 s of local time, each fading in over 0.8 s while
            // rising 4 px into place.
            float la = seg(lt, 3.2f + i * 0.6f, 4.0f + i * 0.6f);
            String s = lines[i];
            float ls = Math.min(1f, (float) (w - 24) / Math.max(1, font.m_92895_(s)));
            g.m_280168_().m_85836_();
            // Takes whichever position is higher on screen: 28 px below the underline, or about 40
            // px above the bottom edge on short screens.
            g.m_280168_().m_252880_(cx, Math.min(h - 40 + i * 12, ly + 28 + i * 13) + (1f - la) * 4f, 0);
            g.m_280168_().m_85841_(ls, ls, 1f);
            // The last line, which carries the player name, is fainter at 0.6 instead of 0.8.
            Draw2D.text(g, font, s, -font.m_92895_(s) / 2f, 0, Draw2D.argb(la * (i == 2 ? 0.6f : 0.8f), 0x4A5460), false);
            g.m_280168_().m_85849_();
        }
        // başta beyazdan açılış
        float in = 1f - smooth(seg(lt, 0f, 0.8f));
        // Fades in from the same near-white the street flash ended on, over the first 0.8 s.
        if (in > 0) {
            Draw2D.begin(g, false);
            Draw2D.rect(0, 0, w, h, Draw2D.argb(in, 0xF2F4F6));
            Draw2D.flush();
        }
    }
}
