/*
 * Replaces the vanilla title screen with an animated menu when the client config allows it, and
 * drives every frame from one clock started at construction. A nested event hook swaps the screen
 * in. The setup step runs layout() and places five menu buttons plus two small corner toggles.
 * Each frame updates two timers: one for a rare figure crossing passed to MenuHall3D, and one for
 * glitch bursts. It then draws the 3D hall, a CRT-style post pass, the text panel, the widgets and
 * a fade from black, in that order. Every element fades in through intro() with its own delay, so
 * the menu assembles in a staggered sequence.
 */
package com.solrera.skinstealer.client.gui;

import com.solrera.skinstealer.client.Cine3D;
import com.solrera.skinstealer.client.Draw2D;
import com.solrera.skinstealer.config.SSConfig;

import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.LanguageSelectScreen;
import net.minecraft.client.gui.screens.OptionsScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.ModListScreen;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Replacement title screen: a 3D hall drawn with the cinematic engine, where a
 * dark figure occasionally crosses the back of the room, under a CRT-style
 * overlay with the menu panel on the left.
 */
public class SolreraTitleScreen extends Screen {

    /**
     * Forge registers this on the client event bus. The config flag is read on every opening, so
     * toggling it takes effect the next time the vanilla title screen would appear.
     */
    @Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
    public static class Hook {
        @SubscribeEvent
        public static void onOpen(ScreenEvent.Opening e) {
            if (e.getNewScreen() instanceof TitleScreen && SSConfig.CLIENT.customTitle.get())
                e.setNewScreen(new SolreraTitleScreen());
        }
    }

    /** One tagline is picked per screen instance. */
    private static final String[] TAGLINES = {
            "Gerçeklikten düştün.",
            "Islak halı kokusu hiç geçmiyor.",
            "Burada yalnız değilsin.",
            "=)",
            "Badem suyunu unutma.",
            "Floresanların vızıltısını dinle.",
            "Tanıdık bir yüz gördün mü?",
            "Çıkış her zaman bir sonraki köşede.",
            "Ona bir soru sor.",
            "Koşma. Duyar."
    };

    /**
     * Millisecond timestamp of construction; both the frame time t and every intro() fade are
     * measured from it.
     */
    private final long opened = Util.m_137550_();
    private final Random rng = new Random();
    /**
     * Uses its own throwaway Random and runs once per instance, so the tagline stays the same
     * however often the button setup re-runs.
     */
    private final String tagline = TAGLINES[new Random().nextInt(TAGLINES.length)];
    /**
     * The first glitch burst waits at least 4 s after opening; render() reschedules it after each
     * burst.
     */
    private long nextGlitch = Util.m_137550_() + 4_000;
    private long glitchUntil = 0;
    /** The man is a rare guest, not furniture. */
    private long nextFigure = Util.m_137550_() + 14_000;
    /**
     * -1 means no crossing is in progress; otherwise this holds the millisecond start of the
     * current one.
     */
    private long figureStart = -1;

    /**
     * Filled by layout() and shared by the button setup and drawPanel, so the title, rule, tagline
     * and buttons stack without overlapping.
     */
    private float titleScale;
    private int titleY, lineY, tagY, buttonsTop, btnH, btnGap;
    /**
     * Chosen when a crossing starts and held fixed until that crossing ends.
     */
    private float figureZ;

    public SolreraTitleScreen() {
        super(Component.m_237113_("Skin Stealer"));
    }

    @Override
    public boolean m_6913_() { return false; }

    @Override
    public boolean m_7043_() { return false; }

    @Override
    protected void m_7856_() {
        // Must run first, because buttonsTop, btnH and btnGap below come from it. At width 480 the
        // panel x is max(24, 33) = 33 and the button width is min(190, max(120, 144)) = 144.
        layout();
        int x = Math.max(24, (int) (this.f_96543_ * 0.07f));
        int y = buttonsTop;
        int w = Math.min(190, Math.max(120, (int) (this.f_96543_ * 0.30f)));
        int h = btnH;
        int gap = btnGap;

        // Buttons are btnGap apart. Each screen they open gets this instance as its parent, so
        // backing out returns here rather than to the vanilla title.
        m_142416_(new MenuButton(x, y,         w, h, "TEK OYUNCULU",   () -> this.f_96541_.m_91152_(new SelectWorldScreen(this))));
        m_142416_(new MenuButton(x, y + gap,     w, h, "ÇOK OYUNCULU",  () -> this.f_96541_.m_91152_(new JoinMultiplayerScreen(this))));
        m_142416_(new MenuButton(x, y + gap * 2, w, h, "MODLAR",        () -> this.f_96541_.m_91152_(new ModListScreen(this))));
        m_142416_(new MenuButton(x, y + gap * 3, w, h, "AYARLAR",       () -> this.f_96541_.m_91152_(new OptionsScreen(this, this.f_96541_.f_91066_))));
        m_142416_(new MenuButton(x, y + gap * 4, w, h, "ÇIKIŞ",   () -> this.f_96541_.m_91395_()));

        // Both small buttons start at x 0 because their width is only known from the label after
        // construction. Their real x is set just below. The label supplier reads the config each
        // time, so the text follows the toggle.
        SmallButton music = new SmallButton(0, this.f_96544_ - 28,
                () -> SSConfig.CLIENT.menuMusic.get() ? "♪ MÜZİK: AÇIK" : "♪ MÜZİK: KAPALI",
                () -> { SSConfig.CLIENT.menuMusic.set(!SSConfig.CLIENT.menuMusic.get()); SSConfig.CLIENT.menuMusic.save(); });
        SmallButton lang = new SmallButton(0, this.f_96544_ - 28,
                () -> "DİL",
                () -> this.f_96541_.m_91152_(new LanguageSelectScreen(this, this.f_96541_.f_91066_, this.f_96541_.m_91102_())));
        // Right-aligns the language button 6 px from the edge, then places the music button 4 px
        // to its left.
        lang.m_252865_(this.f_96543_ - 6 - lang.m_5711_());
        music.m_252865_(lang.m_252754_() - 4 - music.m_5711_());
        m_142416_(music);
        m_142416_(lang);
    }

    private void layout() {
        // Worked at 480×270: scale = min(4, 5.4) = 4, titleY = 27, lineY = 27 + 36 + 4 = 67, tagY
        // = 89, buttonsTop = 105.
        titleScale = Mth.m_14036_(Math.min(this.f_96543_ / 120f, this.f_96544_ / 50f), 2.0f, 5.0f);
        titleY = Math.max(10, (int) (this.f_96544_ * 0.10f));
        lineY = titleY + (int) (9 * titleScale) + 4;
        tagY = lineY + 22;
        buttonsTop = tagY + 16;
        int avail = this.f_96544_ - 36 - buttonsTop;
        // Shares the height left above the 36 px footer among five buttons. At 270 high, 129/5 =
        // 25 is capped to 24, so btnH = min(18, 21) = 18.
        btnGap = Mth.m_14045_(avail / 5, 13, 24);
        btnH = Math.min(18, btnGap - 3);
    }

    private class MenuButton extends AbstractButton {
        private final Runnable action;
        private float hover = 0;

        MenuButton(int x, int y, int w, int h, String label, Runnable action) {
            super(x, y, w, h, Component.m_237113_(label));
            this.action = action;
        }

        @Override
        public void m_5691_() { action.run(); }

        @Override
        protected void m_87963_(GuiGraphics g, int mx, int my, float pt) {
            // Eases a quarter of the way toward 1 or 0 each frame, so the glow builds and decays
            // over several frames.
            hover = Mth.m_14179_(0.25f, hover, this.m_198029_() ? 1f : 0f);
            int x = this.m_252754_(), y = this.m_252907_();
            // The delay grows with y, so lower buttons fade in later. At y 105 and height 18 it is
            // about 1.22 s; the next row at y 129 is about 1.30 s.
            float in = intro(0.9f + (y - this.f_93619_ * 0.45f) / 300f);
            // Skips all drawing until the fade has visibly begun.
            if (in <= 0.01f) return;
            // Background alpha runs from about 25 at rest to 81 fully hovered, scaled by the fade.
            // The gradient ends at a third of that alpha.
            int bgA = (int) ((0.10f + 0.22f * hover) * 255 * in);
            g.m_280024_(x, y, x + this.f_93618_, y + this.f_93619_, (bgA << 24) | 0x1C1A10, (bgA / 3 << 24) | 0x1C1A10);
            int barW = (int) (2 + hover * 2);
            // The accent bar widens from 2 to 4 px and switches to the bright colour once hover
            // passes 0.5.
            g.m_280509_(x, y, x + barW, y + this.f_93619_, ((int) (in * 255) << 24) | (hover > 0.5f ? 0xF2D25C : 0x8A7A3A));
            // The underline grows from the left in proportion to hover.
            if (hover > 0.05f) g.m_280509_(x, y + this.f_93619_ - 1, x + (int) (this.f_93618_ * hover), y + this.f_93619_,
                    ((int) (hover * 200 * in) << 24) | 0xF2D25C);
            Font f = SolreraTitleScreen.this.f_96541_.f_91062_;
            int col = Draw2D.mix(0xFFCFC6A6, 0xFFFFF4C8, hover);
            // The label slides up to 6 px right as hover rises. The arrow appears only above 0.3.
            g.m_280614_(f, this.m_6035_(), x + 10 + (int) (hover * 6), y + (this.f_93619_ - 8) / 2, Draw2D.alpha(col, in), true);
            if (hover > 0.3f) g.m_280056_(f, "›", x + this.f_93618_ - 12, y + (this.f_93619_ - 8) / 2, Draw2D.alpha(0xFFF2D25C, hover * in), false);
        }

        @Override
        protected void m_168797_(NarrationElementOutput out) { this.m_168802_(out); }
    }

    private class SmallButton extends AbstractButton {
        private final Supplier<String> label;
        private final Runnable action;

        SmallButton(int x, int y, Supplier<String> label, Runnable action) {
            // Width is the label's text width plus 5 px padding on each side, with a fixed height
            // of 12.
            super(x, y, 10 + Minecraft.m_91087_().f_91062_.m_92895_(label.get()), 12, Component.m_237113_(label.get()));
            this.label = label; this.action = action;
        }

        @Override
        public void m_5691_() { action.run(); int right = this.m_252754_() + this.f_93618_; m_93666_(Component.m_237113_(label.get())); m_93674_(10 + SolreraTitleScreen.this.f_96541_.f_91062_.m_92895_(label.get())); this.m_252865_(right - this.f_93618_); }

        @Override
        protected void m_87963_(GuiGraphics g, int mx, int my, float pt) {
            // All small buttons fade in together, 1.6 s after opening.
            float in = intro(1.6f);
            int c = this.m_198029_() ? 0xFFF2D25C : 0xFF9C9070;
            g.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, ((int) (90 * in)) << 24);
            g.m_280056_(SolreraTitleScreen.this.f_96541_.f_91062_, label.get(), this.m_252754_() + 5, this.m_252907_() + 2, Draw2D.alpha(c, in), false);
        }

        @Override
        protected void m_168797_(NarrationElementOutput out) { this.m_168802_(out); }
    }

    // --- time helpers ---------------------------------------------------------------------

    private float intro(float delaySec) {
        // Returns a 0..1 ramp lasting 0.6 s that starts delaySec after opening. For delay 0.9 at
        // 1.2 s: 0.3/0.6 = 0.5.
        float t = (Util.m_137550_() - opened) / 1000f - delaySec;
        return Mth.m_14036_(t / 0.6f, 0, 1);
    }

    // --- render ---------------------------------------------------------------------------

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        // t is seconds since opening and drives all animation; now is the raw millisecond clock
        // used for the event timers.
        float t = (Util.m_137550_() - opened) / 1000f;
        long now = Util.m_137550_();

        // The man: a rare guest. Each crossing picks a depth a few steps ahead
        // of the current time, then fades in, holds and fades out.
        final float STEP = 2.4f;
        // Depth is six steps of 2.4 beyond t*0.62, pushed back half a step. At t = 20:
        // floor(12.4/2.4) = 5, k = 11, figureZ = -26.4 - 1.2 = -27.6.
        if (figureStart < 0 && now > nextFigure) {
            figureStart = now;
            int k = (int) Math.floor(t * 0.62f / STEP) + 6;
            figureZ = -k * STEP - 1.2f;
        }
        float figure = 0;
        if (figureStart >= 0) {
            float ft = (now - figureStart) / 1000f;
            // Fades in over 0.8 s, holds until 3.2 s, then fades out over 0.6 s. At 3.5 s it is 1
            // - 0.3/0.6 = 0.5.
            figure = ft < 0.8f ? ft / 0.8f : ft < 3.2f ? 1f : Math.max(0, 1f - (ft - 3.2f) / 0.6f);
            // Once fully faded, the next crossing is scheduled 22 to just under 42 s later.
            if (ft > 3.8f) { figureStart = -1; nextFigure = now + 22_000 + rng.nextInt(20_000); }
        }

        // Glitch window: short bursts at random intervals
        if (now > nextGlitch) { glitchUntil = now + 120 + rng.nextInt(260); nextGlitch = now + 5000 + rng.nextInt(9000); }
        // Bursts last 120–379 ms, and the next one is scheduled 5–14 s later.
        boolean glitch = now < glitchUntil;

        // 1) The chamber, filling the screen over a black base.
        //    If the 3D pass fails, the cinematic engine is aborted for this frame.
        g.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xFF000000);
        g.m_280262_();
        // Passes the time, the figure opacity and its depth. On any failure the 2D layers below
        // still draw over the black base.
        try { MenuHall3D.draw(t, figure, figureZ); }
        catch (Throwable ignored) { Cine3D.abort(); }

        // 2) CRT + grade plate and the 2D UI on top
        drawPost(g, t, glitch);
        drawPanel(g, t, glitch);
        // Widgets draw last among the UI layers so the buttons sit above the scrim and the title
        // text.
        super.m_88315_(g, mx, my, pt);

        // 3) Intro cuts from black into the hall
        float black = 1f - Mth.m_14036_((t - 0.2f) / 1.6f, 0, 1);
        // Fully black until t = 0.2, clear at 1.8. At t = 1.0 the overlay alpha is 127.
        if (black > 0) g.m_280509_(0, 0, this.f_96543_, this.f_96544_, (int) (black * 255) << 24);

        // QA: screenshot mode (system property ss.titleshot) — two frames, then out
        if (TITLESHOT && t > 6 && shots < 2 && t > 6 + shots * 9f) {
            // The first capture fires after 6 s and the second after 15 s. The screenshot callback
            // discards its message. After the second capture the client exits, using the same call
            // as the quit button.
            shots++;
            Screenshot.m_92295_(this.f_96541_.f_91069_, "ss_title_" + shots + ".png",
                    this.f_96541_.m_91385_(), c -> {});
            if (shots == 2) this.f_96541_.m_91395_();
        }
    }

    /**
     * Read once when the class loads, so the property must be set at launch.
     */
    private static final boolean TITLESHOT = Boolean.getBoolean("ss.titleshot");
    private int shots = 0;

    // --- post-FX + UI panel ---------------------------------------------------------------

    private void drawPost(GuiGraphics g, float t, boolean glitch) {
        // A multiply blend tints the whole frame warm before the additive layers.
        Draw2D.beginMultiply(g);
        Draw2D.rect(0, 0, this.f_96543_, this.f_96544_, 0xFFFFEFC8);     // warm grade
        Draw2D.flush();
        Draw2D.begin(g, false);
        Draw2D.vignette(this.f_96543_, this.f_96544_, 0.85f, 0x000000);
        // One darkened row every 3 px gives the scanline texture.
        for (int y = 0; y < this.f_96544_; y += 3) Draw2D.rect(0, y, this.f_96543_, y + 1, 0x10000000);
        // Seeding with t*24 keeps the 420 noise specks still within each 1/24 s and reshuffles
        // them on the next tick.
        Random r = new Random((long) (t * 24));
        for (int i = 0; i < 420; i++) {
            float x = r.nextFloat() * this.f_96543_, y = r.nextFloat() * this.f_96544_;
            Draw2D.rect(x, y, x + 1, y + 1, r.nextBoolean() ? 0x16FFFFFF : 0x22000000);
        }
        // Draws from the same seeded sequence after the noise, so the bar positions also hold
        // steady within a tick.
        if (glitch) for (int i = 0; i < 5; i++) {
            float y = r.nextFloat() * this.f_96544_, hh = 1 + r.nextFloat() * 5;
            Draw2D.rect(0, y, this.f_96543_, y + hh, Draw2D.argb(0.12f + r.nextFloat() * 0.15f,
                    r.nextBoolean() ? 0x40FFF0 : 0xFF3050));
        }
        // A faint band moves down 37 px/s from 20 px above the screen to 20 px below it, then
        // wraps. At 270 px high the cycle is 310 px, about 8.4 s.
        float trk = (t * 37) % (this.f_96544_ + 40) - 20;
        Draw2D.rect(0, trk, this.f_96543_, trk + 2, 0x0CFFFFFF);
        Draw2D.flush();
    }

    private void drawPanel(GuiGraphics g, float t, boolean glitch) {
        // Left-weighted dark scrim behind the UI so labels read over the 3D
        Draw2D.begin(g, false);
        // Alpha goes from 0xD0 at the left edge to 0 at 52% of the width.
        Draw2D.hgrad(0, 0, this.f_96543_ * 0.52f, this.f_96544_, 0xD00A0905, 0x0A0905);
        Draw2D.flush();

        Font f = this.f_96547_;
        int x = Math.max(24, (int) (this.f_96543_ * 0.07f));

        // Title (scales with the window) with flicker and chromatic split while glitching
        float in = intro(0.6f);
        float sc = titleScale;
        int ty = titleY;
        String title = "SKIN STEALER";
        // The two sines peak together only occasionally, and only then does their sum exceed 1.75
        // and dim the title to 45%.
        float flick = Math.sin(t * 13) + Math.sin(t * 7.7) > 1.75 ? 0.45f : 1f;
        // Pulses between two warm tones with a period of about 3.14 s.
        int main = Draw2D.alpha(Draw2D.mix(0xFFF4E3A2, 0xFFFFF8E0, 0.5f + 0.5f * Mth.m_14031_(t * 2f)), in * flick);
        // Translates, then scales, so text drawn at 0,0 grows from the title's top-left anchor.
        // The pop restores the pose for later text.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, ty, 0);
        g.m_280168_().m_85841_(sc, sc, 1);
        if (glitch) {
            // Red and cyan copies 1 unit left and right become about 4 px offsets at scale 4.
            g.m_280056_(f, title, -1, 0, Draw2D.alpha(0xFFFF3050, 0.6f * in), false);
            g.m_280056_(f, title, +1, 0, Draw2D.alpha(0xFF40FFF0, 0.6f * in), false);
        }
        // A dark copy one unit down and right acts as a drop shadow under the main colour.
        g.m_280056_(f, title, +1, 1, Draw2D.alpha(0xFF2A2410, in), false);
        g.m_280056_(f, title, 0, 0, main, false);
        g.m_280168_().m_85849_();

        int lineY = this.lineY;
        // The rule grows to the title's scaled text width as intro(0.9) reaches 1.
        int lineW = (int) (f.m_92895_(title) * sc * Math.min(1f, intro(0.9f)));
        g.m_280024_(x, lineY, x + lineW, lineY + 1, Draw2D.alpha(0xFFF2D25C, in), Draw2D.alpha(0xFFF2D25C, in));
        String sub = "T H E    B A C K R O O M S";
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(x, lineY + 7, 0);
        g.m_280168_().m_85841_(1.3f, 1.3f, 1);
        g.m_280056_(f, sub, 0, 0, Draw2D.alpha(0xFFC8B26A, intro(1.1f)), false);
        g.m_280168_().m_85849_();
        // The §o prefix is the formatting code for italic.
        g.m_280056_(f, "§o" + tagline, x, tagY, Draw2D.alpha(0xFF8F8564, intro(1.4f)), false);

        String ver = "Skin Stealer v8.3.0  •  Minecraft 1.20.1 Forge";
        g.m_280056_(f, ver, x, this.f_96544_ - 12, Draw2D.alpha(0xFF6E6650, intro(1.6f)), false);
        String cr = "Copyright Mojang AB.";
        // Right-aligned 6 px from the edge by subtracting the measured text width.
        g.m_280056_(f, cr, this.f_96543_ - f.m_92895_(cr) - 6, this.f_96544_ - 12,
                Draw2D.alpha(0xFF6E6650, intro(1.6f)), false);

        // Tiny in-corner clock: this frame is a CCTV page
        if ((int) (t * 1.2f) % 2 == 0) g.m_280056_(f, "● REC", this.f_96543_ - 44, 10, Draw2D.alpha(0xFFE03A3A, intro(1.0f)), false);
        // Formats elapsed time as hours:minutes:seconds; t = 3725 prints 01:02:05.
        String tc = String.format("%02d:%02d:%02d", (int) (t / 3600), (int) (t / 60) % 60, (int) t % 60);
        g.m_280056_(f, tc, this.f_96543_ - 44, 22, Draw2D.alpha(0xFFD8D0B0, intro(1.0f)), false);
    }
}
