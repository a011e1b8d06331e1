/*
 * Lets the player pick one of the CostumeManager suits, or none, from a two-column grid on the
 * left while a live player model on the right shows the choice. Setting CostumeClient.preview on
 * setup and on every tile click makes the player render in the pending suit. Confirming with the
 * button or Enter sends the choice to the server, applies it locally for the player's own id, and
 * leaves the screen. Closing clears the preview. Ids run from -1 for no costume up to COUNT-1,
 * with tile i holding id i-1.
 */
package com.solrera.skinstealer.client.gui;

import com.solrera.skinstealer.client.CostumeClient;
import com.solrera.skinstealer.costume.CostumeManager;
import com.solrera.skinstealer.network.CostumePackets;
import com.solrera.skinstealer.network.NetworkHandler;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;

/**
 * Costume picker: clicking a tile previews the suit live on the player;
 * confirming sends the choice to the server and applies it locally.
 */
public class CostumeScreen extends Screen {

    /**
     * -1 means no costume; 0 and above index CostumeManager.NAMES and COLORS.
     */
    private int selected;
    private final int initial;

    public CostumeScreen(int current) {
        super(Component.m_237113_("Kostüm Seç"));
        this.initial = current;
        this.selected = current;
    }

    // Two-column grid on the left half, kept clear of the preview pane.
    private int tileW() { return Math.min(118, (this.f_96543_ / 2 - 40) / 2); }
    private int tileH() { return 22; }
    private int gridX() { return Math.max(16, this.f_96543_ / 2 - 2 * tileW() - 30); }
    private int gridY() { return 62; }

    @Override
    protected void m_7856_() {
        // Starts the preview on the current suit so the model matches the highlighted tile
        // immediately.
        CostumeClient.preview = selected;
        int bw = 150;
        // The button is centred under the preview pane at three-quarters of the width, 46 px above
        // the bottom.
        m_142416_(Button.m_253074_(Component.m_237113_("§lGİY VE OYNA"), b -> confirm())
                .m_252987_(this.f_96543_ * 3 / 4 - bw / 2, this.f_96544_ - 46, bw, 22).m_253136_());
    }

    private void confirm() {
        // Sends to the server and also records the choice locally for the player's own id, so the
        // player shows the suit at once. Then calls m_7379_.
        NetworkHandler.CHANNEL.sendToServer(new CostumePackets.Choose(selected));
        CostumeClient.set(Minecraft.m_91087_().f_91074_.m_20148_(), selected);
        m_7379_();
    }

    @Override
    public void m_7861_() { CostumeClient.preview = null; }  // preview ends when the screen closes

    @Override
    public boolean m_7043_() { return false; }  // does not pause the game

    /**
     * Uses the same grid maths as the render loop: column i%2, row i/2, tiles tileW+6 apart across
     * and 27 apart down. With tileW 100, a click at (130, 70) hits i = 1 and returns 0.
     */
    private int optionAt(double mx, double my) {
        int n = CostumeManager.COUNT + 1;
        for (int i = 0; i < n; i++) {
            int x = gridX() + (i % 2) * (tileW() + 6);
            int y = gridY() + (i / 2) * (tileH() + 5);
            if (mx >= x && mx < x + tileW() && my >= y && my < y + tileH()) return i - 1;
        }
        // Integer.MIN_VALUE means no hit, because -1 is a valid id for no costume.
        return Integer.MIN_VALUE;
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        int o = optionAt(mx, my);
        if (o != Integer.MIN_VALUE) {
            selected = o;
            CostumeClient.preview = selected;   // the swap happens LIVE, on you
            // The no-costume tile and the suit tiles play different click sounds.
            Minecraft.m_91087_().m_91106_().m_120367_(
                    SimpleSoundInstance
                            .m_119755_(o < 0 ? SoundEvents.f_11678_
                                    : SoundEvents.f_11675_, 1f, 0.9f));
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7933_(int key, int scan, int mods) {
        // 257 and 335 are the GLFW codes for the main and keypad Enter keys.
        if (key == 257 || key == 335) { confirm(); return true; }   // ENTER
        return super.m_7933_(key, scan, mods);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float partial) {
        g.m_280024_(0, 0, this.f_96543_, this.f_96544_, 0xE0101014, 0xF0050506);
        // Two 8 px hazard-stripe bands frame the top and bottom edges.
        hazard(g, 0, 0, this.f_96543_, 8);
        hazard(g, 0, this.f_96544_ - 8, this.f_96543_, this.f_96544_);

        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(gridX(), 18f, 0);
        g.m_280168_().m_85841_(2f, 2f, 1f);
        g.m_280056_(this.f_96547_, "KOSTÜM SEÇ", 0, 0, 0xFFF2C21B, true);
        g.m_280168_().m_85849_();
        g.m_280056_(this.f_96547_, "§7M.E.G. ekipman dolabı: bir tulum seç.", gridX(), 40, -1, false);

        int n = CostumeManager.COUNT + 1;
        int hover = optionAt(mx, my);
        for (int i = 0; i < n; i++) {
            int id = i - 1;
            int x = gridX() + (i % 2) * (tileW() + 6);
            int y = gridY() + (i / 2) * (tileH() + 5);
            boolean sel = id == selected, hov = id == hover;
            // The selected state takes precedence over hover when choosing fill and border
            // colours.
            g.m_280509_(x, y, x + tileW(), y + tileH(), sel ? 0xF0303036 : hov ? 0xE0262629 : 0xC81A1A1D);
            int border = sel ? 0xFFF2C21B : hov ? 0xFF8A8A90 : 0xFF3A3A40;
            g.m_280509_(x, y, x + tileW(), y + 1, border);
            g.m_280509_(x, y + tileH() - 1, x + tileW(), y + tileH(), border);
            g.m_280509_(x, y, x + 1, y + tileH(), border);
            g.m_280509_(x + tileW() - 1, y, x + tileW(), y + tileH(), border);
            // The swatch is a 14 px square, 4 px in from the tile's top-left corner.
            int sx = x + 4, sy = y + 4, ss = tileH() - 8;
            if (id < 0) {
                g.m_280509_(sx, sy, sx + ss, sy + ss, 0xFF6A5040);
                g.m_280509_(sx + 3, sy + 3, sx + ss - 3, sy + ss - 3, 0xFFC89A78);
            } else {
                // The colour table is OR-ed with full alpha so each swatch draws opaque.
                int c = 0xFF000000 | CostumeManager.COLORS[id];
                g.m_280509_(sx, sy, sx + ss, sy + ss, c);
                g.m_280509_(sx + 3, sy + 2, sx + ss - 3, sy + 7, 0xFF1A1A1C);   // the helmet
                g.m_280509_(sx, sy + ss / 2 + 2, sx + ss, sy + ss / 2 + 3, 0xFFC4C8CC);  // the stripe
            }
            String name = id < 0 ? "Kostümsüz" : CostumeManager.NAMES[id];
            g.m_280056_(this.f_96547_, (sel ? "§e" : "§f") + name, sx + ss + 6,
                    y + (tileH() - 8) / 2, -1, false);
        }

        // Preview pane: the player rendered in the chosen suit
        int px = this.f_96543_ * 3 / 4, py = this.f_96544_ - 62;
        { int rx = this.f_96543_ / 2 + 10;
          g.m_280509_(rx, 16, this.f_96543_ - 16, this.f_96544_ - 54, 0x90000000); }
        String title = selected < 0 ? "Kendi Derin" : CostumeManager.NAMES[selected] + " Tulum";
        g.m_280137_(this.f_96547_, "§l" + title, px, 24,
                selected < 0 ? -1 : 0xFF000000 | CostumeManager.COLORS[selected]);
        if (selected >= 0)
            g.m_280137_(this.f_96547_, "§8Tulum giyiliyken zırhın görünmez.", px, 36, -1);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null) {
            // At height 270 this gives 50; it is limited to 30–90 so the model fits the pane.
            int scale = Mth.m_14045_((this.f_96544_ - 120) / 3, 30, 90);
            // The model faces the mouse, measured from a point scale*1.6 above its base.
            InventoryScreen.m_274545_(g, px, py, scale, px - mx, py - scale * 1.6f - my, mc.f_91074_);
        }
        g.m_280137_(this.f_96547_, "§7Sonra değiştirmek için: §e/ss kostum", px, this.f_96544_ - 20, -1);
        super.m_88315_(g, mx, my, partial);
    }

    private void hazard(GuiGraphics g, int x0, int y0, int x1, int y1) {
        // After the dark fill, each stripe is h rows. Row k draws a segment h wide shifted k px
        // right and clipped to the band. Starting at x0-h lets the first stripe enter from the
        // left edge. With h 8, stripes are 8 wide and repeat every 16 px.
        g.m_280509_(x0, y0, x1, y1, 0xFF1A1A1A);
        int h = y1 - y0;
        for (int x = x0 - h; x < x1; x += 2 * h)
            for (int k = 0; k < h; k++)
                g.m_280509_(Math.max(x0, x + k), y0 + k, Math.min(x1, x + k + h), y0 + k + 1, 0xFFF2C21B);
    }
}
