/*
 * Draws a map of the neighbourhood from a TerminalMapPacket. It shows a fixed road grid, every
 * non-centre lot, the central M.E.G. block with its gate indicator, the six tracked houses
 * coloured and numbered by status, and the player's position. All drawing happens in the per-frame
 * render method. px converts block coordinates to pixels using a single scale factor that
 * houseRect also uses. Animation depends only on the time elapsed since the screen opened, so
 * blinking needs no ticking state.
 */
package com.solrera.skinstealer.client.gui;

import com.solrera.skinstealer.level.SuburbsLayout;
import com.solrera.skinstealer.network.TerminalMapPacket;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * M.E.G. Güvenlik Terminalinin mahalle haritası. Gerçek yol ızgarası +
 * evlerin arazideki kapladığı alanlardan üretilen bir yüzey planı:
 * - Evler konumlarına göre işaretlenir (numaralı)
 * - Kontrol gereken ev (1) kırmızı çerçeveyle yanıp söner,
 *   tamamlanan (2) yeşil ve onaylı gösterilir
 */
public class TerminalMapScreen extends Screen {

    /**
     * Render reads lots as six x,z pairs and status as six entries, so shorter arrays throw while
     * drawing.
     */
    private final TerminalMapPacket data;
    /**
     * Blink phases are measured from this moment, so every blinking element starts visible when
     * the screen opens.
     */
    private final long opened = System.currentTimeMillis();

    public TerminalMapScreen(TerminalMapPacket data) {
        super(Component.m_237113_("M.E.G. Terminali"));
        this.data = data;
    }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        m_280273_(g);
        // Harita alanı
        int size = Math.min(f_96543_ - 40, f_96544_ - 70);
        int ox = (f_96543_ - size) / 2;
        int oy = 36;
        double span = 200.0;          // x,z -88..112 blok aralığı
        // Pixels per block; with size 230 this is 1.15, so block -88 lands on the origin and block
        // 112 on the far edge.
        double s = size / span;

        long anim = System.currentTimeMillis() - opened;

        // Çerçeve
        g.m_280509_(ox - 6, oy - 6, ox + size + 6, oy + size + 6, 0xFF2A2F2A);
        // Together with the fill above, these nested squares form a layered frame; the innermost
        // is the map background that everything after it paints over.
        g.m_280509_(ox - 3, oy - 3, ox + size + 3, oy + size + 3, 0xFF0B140C);
        g.m_280509_(ox, oy, ox + size, oy + size, 0xFF07120A);

        // Yollar: 4 dikey + 4 yatay şerit
        // Yol konumları: -88, -24, 40, 104 (8 blok genişlik)
        for (int i = 0; i <= 3; i++) {
            int roadX = -88 + i * 64;
            // Offsets are measured from -88 like px but without an origin, so one pair serves both
            // the vertical road and, on the other axis, the horizontal one; with s = 1.15 the road
            // at -24 spans round(73.6)=74 to round(82.8)=83.
            int x0 = (int) Math.round((roadX - -88) * s);
            int x1 = (int) Math.round((roadX + 8 - -88) * s);
            // Dikey yol (tüm yükseklik)
            g.m_280509_(ox + x0, oy, ox + x1, oy + size, 0xFF1F3A24);
            // Yatay yol
            g.m_280509_(ox, oy + x0, ox + size, oy + x1, 0xFF1F3A24);
        }

        // Evler (arsalar): merkez dışındaki tüm arsaların yeri
        for (int gx = -2; gx <= 3; gx++) {
            for (int gz = -2; gz <= 3; gz++) {
                // Base pass paints every grid lot from -2 to 3 except the centre dimly; the six
                // tracked houses are painted over it later.
                if (SuburbsLayout.isCenterLot(gx, gz)) continue;
                int[] rect = houseRect(gx, gz, s, ox, oy);
                if (rect == null) continue;
                g.m_280509_(rect[0], rect[1], rect[2], rect[3], 0xFF2E5A35);
            }
        }

        // M.E.G. merkez bloğu
        int mx0 = px(-16, s, ox), mx1 = px(40, s, ox);
        // The centre outline spans blocks -16 to 40 on both axes, pixel offsets 83 to 147 at s =
        // 1.15.
        int mz0 = px(-16, s, oy), mz1 = px(40, s, oy);
        outline(g, mx0, mz0, mx1, mz1, 0xFF8FD99A);
        g.m_280509_(px(2, s, ox), px(-7, s, oy), px(22, s, ox), px(15, s, oy), 0xFF3F7A4A);
        // Terminalin konumu
        int tx = px(SuburbsLayout.TERMINAL.m_123341_(), s, ox);
        int ty = px(SuburbsLayout.TERMINAL.m_123343_(), s, oy);
        g.m_280509_(tx - 2, ty - 2, tx + 2, ty + 2, 0xFF55FFAA);
        // Kapı göstergesi
        int gx2 = px(10, s, oy), gz2 = px(14, s, oy);
        // A 3-pixel strip straddling the block's left edge between z 10 and 14, both scaled with
        // the vertical origin; green when gate is set, red otherwise.
        g.m_280509_(mx0 - 1, gx2, mx0 + 2, gz2, data.gate ? 0xFF55FF55 : 0xFFFF4040);

        g.m_280137_(this.f_96547_, "M.E.G.", (mx0 + mx1) / 2, (mz0 + mz1) / 2 - 4, 0xFFB8FFC0);

        // Evler
        for (int i = 0; i < 6; i++) {
            // House i takes its lot from entries 2i and 2i+1 of lots and its state from status[i];
            // its label is i + 1.
            int lx = data.lots[i * 2], lz = data.lots[i * 2 + 1];
            int[] rect = houseRect(lx, lz, s, ox, oy);
            if (rect == null) continue;
            int st = data.status[i];
            // Only status 2 gets the brighter fill; statuses 0 and 1 share the base colour, and 1
            // is marked by the blinking frame instead.
            int fill = st == 2 ? 0xFF3FAF52 : 0xFF6FA87A;
            g.m_280509_(rect[0], rect[1], rect[2], rect[3], fill);
            // Numara
            int cx = (rect[0] + rect[2]) / 2, cy = (rect[1] + rect[3]) / 2;
            g.m_280137_(this.f_96547_, String.valueOf(i + 1), cx, cy - 4, 0xFF041006);
            if (st == 1) {
                // Kontrol gereken: yanıp sönen kırmızı çerçeve
                boolean blink = (anim / 400) % 2 == 0;
                // anim / 400 flips parity every 400 ms; the two one-pixel outlines at offsets 3
                // and 2 make a frame two pixels thick.
                if (blink) {
                    outline(g, rect[0] - 3, rect[1] - 3, rect[2] + 3, rect[3] + 3, 0xFFFF3030);
                    outline(g, rect[0] - 2, rect[1] - 2, rect[2] + 2, rect[3] + 2, 0xFFFF3030);
                    g.m_280137_(this.f_96547_, "!", rect[2] + 6, rect[1] - 6, 0xFFFF5050);
                }
            } else if (st == 2) {
                g.m_280137_(this.f_96547_, "✔", rect[2] + 6, rect[1] - 6, 0xFF66FF77);
            }
        }

        // Oyuncunun anlık konumu (beyaz yanıp sönen nokta)
        if ((anim / 250) % 2 == 0) {
            // Player coordinates are truncated to whole blocks before scaling; the dot blinks on a
            // 250 ms half-period and is drawn after the houses so it sits on top.
            int ppx = px((int) data.px, s, ox);
            int ppy = px((int) data.pz, s, oy);
            g.m_280509_(ppx - 2, ppy - 2, ppx + 2, ppy + 2, 0xFFFFFFFF);
        }

        // Tarama çizgileri
        for (int y = oy; y < oy + size; y += 2)
            g.m_280509_(ox, y, ox + size, y + 1, 0x22000000);

        g.m_280137_(this.f_96547_, "§a§lM.E.G. GÜVENLİK TERMİNALİ §r§2— Mahalle Haritası", f_96543_ / 2, 10, 0xFF8FD99A);
        int toScan = 0;
        int worked = 0;
        // Numerator counts status 2 and denominator counts status 1 or 2, so statuses 1,2,2,0,0,0
        // show 2/3.
        for (int s2 : data.status) { if (s2 == 2) toScan++; if (s2 >= 1) worked++; }
        String res = data.gate ? "§aKAPI AÇIK — malikaneye gir, çıkış içeride."
                : "§cKontrol gereken evler: §f" + toScan + "/" + worked
                + " §7— yanıp sönen evlerin bilgisayarında güvenlik kontrolü başlat.";
        g.m_280137_(this.f_96547_, res, f_96543_ / 2, oy + size + 10, 0xFFCCCCCC);
        g.m_280137_(this.f_96547_, "§8Yollardan uzak dur. Bahçelerden, çalıların arkasından eğilerek ilerle.",
                f_96543_ / 2, oy + size + 21, 0xFF888888);

        super.m_88315_(g, mouseX, mouseY, pt);
    }

    /** Blok koordinatını ekran pikseline (ızgara -88..112 aralığı). */
    private static int px(int block, double s, int origin) {
        // Nothing clamps the result, so blocks outside -88..112 land outside the map square.
        return origin + (int) Math.round((block - -88) * s);
    }

    /** rectOf dünya koordinatlarını ekrana çeviren dikdörtgen; yoksa null. */
    private int[] houseRect(int lx, int lz, double s, int ox, int oy) {
        // rectOf gives min x, min z, max x, max z in blocks; max x below min x means no area, and
        // the maxima get +1 so the last block's full width is covered.
        int[] wr = data.rectOf(lx, lz);
        if (wr == null || wr[2] < wr[0]) return null;
        return new int[]{px(wr[0], s, ox), px(wr[1], s, oy), px(wr[2] + 1, s, ox), px(wr[3] + 1, s, oy)};
    }

    /**
     * Four one-pixel strips along the inside of the given bounds, leaving the interior untouched.
     */
    private static void outline(GuiGraphics g, int x0, int y0, int x1, int y1, int color) {
        g.m_280509_(x0, y0, x1, y0 + 1, color);
        g.m_280509_(x0, y1 - 1, x1, y1, color);
        g.m_280509_(x0, y0, x0 + 1, y1, color);
        g.m_280509_(x1 - 1, y0, x1, y1, color);
    }
}
