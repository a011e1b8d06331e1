/*
 * Renders an endless first-person walk down a corridor built from a hash, with all geometry sent
 * to Cine3D between one begin and end each frame. draw sets the shared static camera, time and
 * figure state and fills the panel light tables. It then emits walls, floor and ceiling for the 19
 * segments around the camera, a black end wall, the optional figure, the ceiling panels, their
 * glows and the dust. light bakes lighting into vertex colours from the panel tables, so its
 * results only match the current frame after draw has filled them. Doors, dead panels and dust
 * positions come from a fixed integer hash, so they repeat identically for the same segment or
 * particle index.
 */
package com.solrera.skinstealer.client.gui;

import com.solrera.skinstealer.client.Cine3D;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * 3D Solrera koridoru — kamera -Z yönünde ilerler, koridorun içinden
 * geçmiş gibi. Sonsuz tekrar eden segmentler, yan kapılar, arızalı tavan
 * panel ışıkları, hareketli toz partikülleri ve isteğe bağlı bir siluet.
 *
 * Her şey matematikten üretilir (deterministik hash) — segmentler tekrar
 * etse de farklı duvar açma/dekorlarla monoton olmaz.
 */
public final class MenuHall3D {
    private MenuHall3D() {}

    private static final ResourceLocation WALL = Cine3D.tex("menu_wallpaper");
    private static final ResourceLocation CARPET = Cine3D.tex("menu_carpet");
    private static final ResourceLocation CEIL = Cine3D.tex("menu_ceiling");
    private static final ResourceLocation PANEL = Cine3D.tex("menu_panel");
    private static final ResourceLocation GLOW = Cine3D.tex("glow");

    // ---- geometri ----
    private static final float HW = 1.6F;    // koridor yarı genişliği
    private static final float CH = 2.7F;    // tavan yüksekliği
    private static final float SEG = 2.4F;   // segment uzunluğu (Z)
    private static final float DOOR_H = 2.1F;
    private static final float PASS = 4.5F;

    // ---- hesaplanmış durum ----
    private static float camX, camY, camZ, time, fig, figZ;
    /**
     * Panel table for the current frame, filled by draw with pn entries (19 per frame) and read by
     * light and the panel and glow loops.
     */
    private static final float[] PZ = new float[20]; // panel ışık Z'leri
    private static final float[] PL = new float[20]; // panel ışık seviyeleri
    private static int pk0, pn;

    // ---- deterministik geometri yardımcıları ----
    private static int hash(int i) {
        // Multiplications wrap on overflow. The final mask clears the sign bit so callers can use
        // % without getting negative results.
        int h = i * 0x27d4eb2d;
        h ^= h >>> 15; h *= 0x165667b1;
        return h & 0x7fffffff;
    }

    /**
     * Centre Z of segment k, which spans -k*SEG to -(k+1)*SEG; for example, k 2 covers -4.8 to
     * -7.2 with centre -6.0.
     */
    private static float zc(int k) { return -k * SEG - SEG * 0.5F; }

    /** -1 / 0 / +1: segmentin hangi duvarında kapı var. */
    private static int door(int k) {
        // hash%7 equal to 0 puts a door on the -x wall and 3 puts one on the +x wall, so about 2
        // segments in 7 have a door. segment uses the result directly as the sign of the door
        // side's x.
        int h = hash(k * 37 + 11) % 7;
        return h == 0 ? -1 : (h == 3 ? 1 : 0);
    }

    private static float level(int k, float z, float t) {
        // Uses the camZ, fig and figZ that draw set for this frame. Panels switch on in a wave
        // moving away from the camera: a 0.15 s ramp starts at 0.6 s plus 0.05 s per unit ahead,
        // so a panel 10 units ahead ramps up between 1.1 and 1.25 s.
        float dz = camZ - z;
        float on = Mth.m_14036_((t - 0.6F - dz * 0.05F) / 0.15F, 0, 1);
        // açılışta yanıp sönen arıza (ilk 2.4 sn)
        if (t < 2.4F && (int) (t * 23 + k * 3) % 5 == 0) on *= 0.2F;
        int h = hash(k * 13 + 5);
        // About one panel in 11 is dark at all times.
        if (h % 11 == 0) return 0; // seyrek arızalı panel
        float flick = 1.0F;
        if (Math.floorMod(k, 7) == 3) { // her ~7. panel periyodik yanıp sönme
            double n = Math.sin(t * 31.0 + k) + Math.sin(t * 17.3 + k * 2.1);
            if (n > 1.2) flick = 0.12F;
        }
        // siluetin yakınındaki paneller titrer
        if (fig > 0 && Math.abs(z - figZ) < 6.0F) {
            double n = Math.sin(t * 47.0 + k * 3) + Math.sin(t * 29.0 + k);
            // The threshold falls as fig rises: at fig 1 the sine sum must exceed 0.4, while near
            // fig 0 it must exceed about 0.8, so a more visible figure makes nearby panels cut out
            // more often.
            if (n > 0.4 * (2.0 - fig)) flick *= 0.08F;
        }
        // The last factor, from h%5, gives each panel a steady brightness between 0.9 and 1.02.
        return on * flick * (0.9F + (h % 5) * 0.03F);
    }

    /** Bir nokta için ışık miktarı — panellerden yumuşak düşen ışık. */
    private static float light(float x, float y, float z) {
        // Starts from an ambient 0.035. Each lit panel acts as a point at x 0 and height 2.65,
        // adding level*1.55/(1+0.42*d2), with vertical distance weighted by 1.3; panels more than
        // 9 units away in z are skipped. The floor directly under a full panel gets
        // 1.55/(1+0.42*9.13), about 0.32.
        float L = 0.035F;
        for (int i = 0; i < pn; i++) {
            if (PL[i] <= 0) continue;
            float dx = x, dy = y - 2.65F, dz = z - PZ[i];
            if (dz > 9 || dz < -9) continue;
            float d2 = dx * dx + dy * dy * 1.3F + dz * dz;
            float down = (y < 2.5F) ? 1.0F : 0.45F; // aşağı doğru ışık
            L += PL[i] * 1.55F * down / (1.0F + d2 * 0.42F);
        }
        // kamera uzaklığında hafif puslanma
        float cx = x - camX, cy = y - camY, cz = z - camZ;
        // Fog scales with straight-line distance from the camera, to about 0.62 at 10 units; the
        // summed light is capped at 1.35 before fog applies.
        float fog = (float) Math.exp(-Math.sqrt(cx * cx + cy * cy + cz * cz) * 0.048F);
        return Math.min(1.35F, L) * fog;
    }

    private static void vt(float x, float y, float z, float u, float v, float tone) {
        // Light is computed only at vertices and baked into the colour, so large quads have to be
        // subdivided to show smooth gradients.
        Cine3D.v(x, y, z, u, v, Cine3D.shade(0xFFFFFF, light(x, y, z) * tone, 1));
    }

    /** Dikey duvar quad'ı — ışıklandırma için alt parçalara bölünür. */
    private static void wall(float xa, float za, float xb, float zb, float ya, float yb,
                             float uOff, float tone) {
        float len = Mth.m_14116_((xb - xa) * (xb - xa) + (zb - za) * (zb - za));
        // Pieces are at most 0.45 long and 0.7 tall, so a full 2.4 by 2.7 segment wall becomes 6
        // by 4 = 24 quads.
        int ns = Math.max(1, (int) Math.ceil(len / 0.45F));
        int ny = Math.max(1, (int) Math.ceil((yb - ya) / 0.7F));
        for (int i = 0; i < ns; i++) {
            float s0 = (float) i / ns, s1 = (float) (i + 1) / ns;
            float x0 = Mth.m_14179_(s0, xa, xb), z0 = Mth.m_14179_(s0, za, zb);
            float x1 = Mth.m_14179_(s1, xa, xb), z1 = Mth.m_14179_(s1, za, zb);
            // U advances one texture width per 2.4 units of wall length, starting from uOff.
            float u0 = uOff + s0 * len / 2.4F, u1 = uOff + s1 * len / 2.4F;
            for (int j = 0; j < ny; j++) {
                float y0 = Mth.m_14179_((float) j / ny, ya, yb);
                float y1 = Mth.m_14179_((float) (j + 1) / ny, ya, yb);
                // V runs from 0 at ceiling height to 1 at the floor.
                float v0 = (CH - y0) / CH, v1 = (CH - y1) / CH; // doku dikeyde tavan yüksekliğine yayılır
                // Tone rises linearly from 82% at the floor to 100% at ceiling height.
                float t0 = tone * (0.82F + 0.18F * y0 / CH), t1 = tone * (0.82F + 0.18F * y1 / CH);
                vt(x0, y0, z0, u0, v0, t0); vt(x1, y0, z1, u1, v0, t0);
                vt(x1, y1, z1, u1, v1, t1); vt(x0, y1, z0, u0, v1, t1);
            }
        }
    }

    /** Yatay quad — alt-segmentli halı/tavan. */
    private static void flat(float xa, float xb, float za, float zb, float y,
                             float scale, float tone) {
        // Cells are at most 0.55 wide in x and 0.45 deep in z. UVs are world x and z divided by
        // scale, so the texture tiles continuously across segments whatever k is.
        int nx = Math.max(1, (int) Math.ceil(Math.abs(xb - xa) / 0.55F));
        int nz = Math.max(1, (int) Math.ceil(Math.abs(zb - za) / 0.45F));
        for (int i = 0; i < nx; i++) for (int j = 0; j < nz; j++) {
            float x0 = Mth.m_14179_((float) i / nx, xa, xb), x1 = Mth.m_14179_((float) (i + 1) / nx, xa, xb);
            float z0 = Mth.m_14179_((float) j / nz, za, zb), z1 = Mth.m_14179_((float) (j + 1) / nz, za, zb);
            vt(x0, y, z0, x0 / scale, z0 / scale, tone); vt(x1, y, z0, x1 / scale, z0 / scale, tone);
            vt(x1, y, z1, x1 / scale, z1 / scale, tone); vt(x0, y, z1, x0 / scale, z1 / scale, tone);
        }
    }

    private static void segment(int k, int pass) {
        // A door opening is the 1.2-long stretch from 0.6 to 1.8 units behind zFront, DOOR_H high.
        float zFront = -k * SEG, zBack = -(k + 1) * SEG;
        int d = door(k);
        float da = zFront - 0.6F, db = zFront - 1.8F; // kapı Z aralığı
        // Each call emits geometry for one pass only, because draw binds one texture per pass and
        // then runs every segment under it.
        switch (pass) {
            case 0 -> { // duvarlar
                for (int side = -1; side <= 1; side += 2) {
                    float x = side * HW;
                    // floorMod keeps the offset step between 0 and 4 even for negative k; for
                    // example, k -1 on the +x side gives floorMod(-2,5) = 3 and an offset of 1.11.
                    float uo = Math.floorMod(k * 3 + side, 5) * 0.37F;
                    if (d == side) {
                        // A door splits the wall into a front piece, a lintel from DOOR_H up to
                        // the ceiling, and a back piece.
                        wall(x, zFront, x, da, 0, CH, uo, 1.0F);
                        wall(x, da, x, db, DOOR_H, CH, uo + 0.25F, 1.0F);
                        wall(x, db, x, zBack, 0, CH, uo + 0.75F, 1.0F);
                        // kapının ardındaki geçit: iki yan duvar ve uçtaki duvar
                        float xo = side * (HW + 4.5F);
                        wall(x, da, xo, da, 0, DOOR_H, 0.1F, 0.85F);
                        wall(x, db, xo, db, 0, DOOR_H, 0.4F, 0.85F);
                        wall(xo, da, xo, db, 0, DOOR_H, 0.7F, 0.7F);
                    } else wall(x, zFront, x, zBack, 0, CH, uo, 1.0F);
                }
            }
            case 1 -> { // zemin
                flat(-HW, HW, zFront, zBack, 0, HW, 1.0F);
                // Since d is -1 or +1, d*HW to d*(HW+4.5) covers the passage floor on the door's
                // side.
                if (d != 0) flat(d * HW, d * (HW + 4.5F), da, db, 0, HW, 0.9F);
            }
            default -> { // tavan
                flat(-HW, HW, zFront, zBack, CH, 2.4F, 0.95F);
                if (d != 0) flat(d * HW, d * (HW + 4.5F), da, db, DOOR_H, 2.4F, 0.8F);
            }
        }
    }

    /** 3D koridoru çizer; figure siluetin görünürlüğü, figureZ konumudur. */
    public static void draw(float t, float figure, float figureZ) {
        time = t;
        fig = figure;
        figZ = figureZ;
        // kamera hareketi — hafif el-sallanma + adım + yavaş kavis
        float walk = t * 0.62F;
        camZ = -walk;
        camY = 1.62F + Mth.m_14031_(t * 4.3F) * 0.022F;
        camX = Mth.m_14031_(t * 2.15F) * 0.025F + Mth.m_14031_(t * 0.17F) * 0.18F;
        float yaw = Mth.m_14031_(t * 0.21F) * 0.05F;
        float pitch = 0.035F + Mth.m_14031_(t * 4.3F + 0.6F) * 0.006F;
        float roll = Mth.m_14031_(t * 2.15F) * 0.006F;

        Matrix4f view = new Matrix4f().rotateZ(roll).rotateX(pitch).rotateY(yaw)
                .translate(-camX, -camY, -camZ);

        // Index of the segment holding the camera; at t 10, walk is 6.2 and kc is 2. Panels and
        // geometry cover kc-1, one segment behind the camera, through kc+17, which makes 19
        // entries and fits the 20-slot arrays.
        int kc = (int) Math.floor(walk / SEG);
        pk0 = kc - 1;
        pn = 0;
        for (int k = pk0; k <= kc + 17 && pn < PZ.length; k++) {
            PZ[pn] = zc(k);
            PL[pn] = level(k, zc(k), t);
            pn++;
        }

        Cine3D.begin(64.0F, 0.05F, 120.0F, 0.34F);
        Cine3D.camera(view);

        // koridor geometrisi — 3 geçişte
        ResourceLocation[] tex = {WALL, CARPET, CEIL};
        for (int pass = 0; pass < 3; pass++) {
            Cine3D.tex(tex[pass], false, true);
            for (int k = kc - 1; k <= kc + 17; k++) segment(k, pass);
        }
        // koridorun sonunu kapatan siyah duvar
        Cine3D.color(false, true);
        // Back edge of segment kc+17, where the drawn geometry ends; kc 2 gives -48.
        float zEnd = -(kc + 17 + 1) * SEG;
        Cine3D.v(-HW, 0, zEnd, 0xFF000000); Cine3D.v(HW, 0, zEnd, 0xFF000000);
        Cine3D.v(HW, CH, zEnd, 0xFF000000); Cine3D.v(-HW, CH, zEnd, 0xFF000000);

        // koridordaki karanlık siluet
        if (fig > 0) {
            int c = Cine3D.shade(0x050403, 1.0F, fig * 0.95F);
            float z = figureZ, x = 0.35F;
            // kafa (hafif elips)
            fan(x, 2.12F, z, 0.11F, 0.15F, c);
            // gövde — aşağı doğru daralan
            quadXY(x - 0.2F, 1.95F, x + 0.2F, 1.95F, x + 0.14F, 1.05F, x - 0.14F, 1.05F, z, c);
            // sarkan kollar
            quadXY(x - 0.21F, 1.92F, x - 0.16F, 1.92F, x - 0.30F, 0.72F, x - 0.36F, 0.74F, z, c);
            quadXY(x + 0.16F, 1.92F, x + 0.21F, 1.92F, x + 0.35F, 0.76F, x + 0.30F, 0.74F, z, c);
            // bacaklar
            quadXY(x - 0.13F, 1.08F, x - 0.04F, 1.08F, x - 0.06F, 0.0F, x - 0.15F, 0.0F, z, c);
            quadXY(x + 0.04F, 1.08F, x + 0.13F, 1.08F, x + 0.15F, 0.0F, x + 0.06F, 0.0F, z, c);
        }

        // tavan ışık panelleri
        Cine3D.tex(PANEL, false, true);
        // Panels are 1.2 by 0.6 quads just under the ceiling; the 0.28 base keeps dark panels
        // visible as dim shapes.
        for (int i = 0; i < pn; i++) {
            float z = PZ[i], lv = PL[i];
            float fogK = (float) Math.exp(-Math.abs(z - camZ) * 0.04F);
            int c = Cine3D.shade(0xFFFFFF, (0.28F + lv * 0.85F) * fogK, 1);
            float y = CH - 0.012F;
            Cine3D.v(-0.6F, y, z + 0.3F, 0, 1, c); Cine3D.v(0.6F, y, z + 0.3F, 1, 1, c);
            Cine3D.v(0.6F, y, z - 0.3F, 1, 0, c); Cine3D.v(-0.6F, y, z - 0.3F, 0, 0, c);
        }

        // panellerin hemen altındaki parıltı halkaları
        Cine3D.tex(GLOW, true, false);
        for (int i = 0; i < pn; i++) {
            float z = PZ[i], lv = PL[i];
            // Panels that are nearly dark get no glow.
            if (lv <= 0.02F) continue;
            float fogK = (float) Math.exp(-Math.abs(z - camZ) * 0.045F);
            Cine3D.billboard(0, 2.6200001F, z, 0.9F, Cine3D.shade(0xFFF2C8, 1.0F, 0.32F * lv * fogK));
            Cine3D.billboard(0, 2.55F, z, 2.6F, Cine3D.shade(0xFFE8A8, 1.0F, 0.07F * lv * fogK));
        }

        // toz partikülleri — kameranın önünde sarılarak tekrar eden, yavaşça salınan
        for (int i = 0; i < 70; i++) {
            // Dust sits in a 9-unit band from 0.6 to 9.6 units ahead of the camera. The double
            // modulo keeps m in [0, span) for negative camZ. Because m falls as camZ falls, each
            // mote stays fixed in the world until m wraps, then jumps to the far end of the band.
            // For example, base 4.5 at camZ 0 gives m 3.9 and z -4.5.
            float span = SEG * 3.75F;
            float base = hash(i * 3) % 10000 / 10000F * span;
            float m = ((camZ - SEG * 0.25F + base) % span + span) % span;
            float z = camZ - SEG * 0.25F - m;
            float x = (hash(i * 5) % 10000 / 10000F - 0.5F) * 2.6F + Mth.m_14031_(t * 0.3F + i) * 0.08F;
            float y = 0.4F + hash(i * 7) % 10000 / 10000F * 2.1F + Mth.m_14031_(t * 0.23F + i * 1.7F) * 0.12F;
            float lt = light(x, y, z);
            float tw = 0.5F + 0.5F * Mth.m_14031_(t * 1.3F + i);
            // Brightness follows the local light, capped at 0.6, times a twinkle between 0 and 1;
            // size steps through three values by i%3.
            Cine3D.billboard(x, y, z, 0.008F + (i % 3) * 0.004F,
                    Cine3D.shade(0xFFF4DC, 1.0F, Math.min(0.6F, lt * 0.55F) * tw));
        }

        Cine3D.end();
    }

    private static void quadXY(float x1, float y1, float x2, float y2, float x3, float y3,
                               float x4, float y4, float z, int c) {
        Cine3D.v(x1, y1, z, c); Cine3D.v(x2, y2, z, c);
        Cine3D.v(x3, y3, z, c); Cine3D.v(x4, y4, z, c);
    }

    /**
     * Builds the ellipse from 12 wedges, each sent as a quad whose fourth vertex repeats the
     * third, which collapses it to a triangle.
     */
    private static void fan(float cx, float cy, float z, float rx, float ry, int c) {
        int n = 12;
        for (int i = 0; i < n; i++) {
            float a0 = i * 6.2831855F / n, a1 = (i + 1) * 6.2831855F / n;
            quadXY(cx, cy, cx + Mth.m_14089_(a0) * rx, cy + Mth.m_14031_(a0) * ry,
                    cx + Mth.m_14089_(a1) * rx, cy + Mth.m_14031_(a1) * ry,
                    cx + Mth.m_14089_(a1) * rx, cy + Mth.m_14031_(a1) * ry,
                    z, c);
        }
    }

    /**
     * Returns the camera Z from the most recent draw, or 0 before the first draw.
     */
    public static float camZ() { return camZ; }
}
