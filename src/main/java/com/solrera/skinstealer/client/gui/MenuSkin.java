/*
 * Restyles a fixed set of menus shown while no world is loaded, using Forge screen events. On
 * init, each screen's selection list is recorded in LISTS and its plain buttons are swapped for
 * Switch wrappers. At render time a procedurally animated room is painted, followed by panels
 * framing the title, the list, the bottom button row and the edit boxes. Create-world and
 * select-world get this before the screen renders, and the others get it as their background.
 * After create-world renders, its tab bar is repainted on top. LISTS is the state shared from init
 * to drawing, and all animation reads one clock that starts at OPENED.
 */
package com.solrera.skinstealer.client.gui;

import com.solrera.skinstealer.client.Draw2D;
import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.TabButton;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.DirectJoinServerScreen;
import net.minecraft.client.gui.screens.EditServerScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.CreateWorldScreen;
import net.minecraft.client.gui.screens.worldselection.EditGameRulesScreen;
import net.minecraft.client.gui.screens.worldselection.EditWorldScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.util.Mth;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Restyles the world-selection, world-creation, multiplayer, server-editing and game-rule menus
 * shown outside a world: draws a lit-room backdrop, frames lists and widget groups in panels,
 * repaints the create-world tab bar and replaces plain buttons with custom-drawn ones.
 */
@Mod.EventBusSubscriber(modid = "skinstealer", value = Dist.CLIENT)
public final class MenuSkin {
    private MenuSkin() {
    }

    /**
     * Captured when the class is initialised, not when a screen opens, so the switch-on flicker in
     * lamp only plays during the first 1.6 seconds after that.
     */
    private static final long OPENED = Util.m_137550_();

    /** selection list per styled screen - populated on init so drawing has something to frame. */
    private static final Map<Screen, AbstractSelectionList<?>> LISTS = new WeakHashMap<>();

    /**
     * Packed ARGB colours: YELLOW is the accent shared by tabs, edit-box focus and Switch, and
     * PANEL and PANEL2 are the two ends of the folder gradient.
     */
    private static final int YELLOW = -1522361;
    private static final int PANEL = -669641975;
    private static final int PANEL2 = -669116148;

    /** screens worth dressing up - never while a world is loaded */
    private static boolean styled(Screen s) {
        // Every handler goes through this check, so the same screen classes keep their vanilla
        // look whenever the client's f_91073_ is set.
        if (s == null || Minecraft.m_91087_().f_91073_ != null) {
            return false;
        }
        return s instanceof SelectWorldScreen || s instanceof CreateWorldScreen
                || s instanceof JoinMultiplayerScreen || s instanceof EditWorldScreen
                || s instanceof DirectJoinServerScreen || s instanceof EditServerScreen
                || s instanceof EditGameRulesScreen;
    }

    /** plain vanilla buttons are swapped for custom-drawn ones; the selection list is remembered */
    @SubscribeEvent
    public static void onInit(ScreenEvent.Init.Post e) {
        Screen s = e.getScreen();
        if (!styled(s)) {
            return;
        }
        // Init fires again whenever the screen is re-initialised, so the old entry is dropped
        // first; otherwise a screen left without a list would keep framing the stale one.
        LISTS.remove(s);
        // Iterates over a copy because removeListener and addListener change the listener list
        // during the loop; the Switch wrappers added here are therefore never revisited.
        for (var l : new ArrayList<>(e.getListenersList())) {
            if (l instanceof AbstractSelectionList<?> list) {
                list.m_93488_(false);
                list.m_93496_(false);
                // If a screen holds several lists, the last one found is the one framed.
                LISTS.put(s, list);
            }
            // The exact-class test leaves subclasses of Button untouched, while any CycleButton is
            // wrapped; the Switch keeps the original as its delegate.
            if (l instanceof AbstractButton b && (b.getClass() == Button.class || b instanceof CycleButton<?>)) {
                e.removeListener(b);
                e.addListener(new Switch(b));
            }
        }
    }

    /**
     * Create world and select world get the backdrop painted before the screen renders.
     */
    @SubscribeEvent
    public static void onRenderPre(ScreenEvent.Render.Pre e) {
        Screen s = e.getScreen();
        // These two screens get the backdrop before they draw anything, then default blending is
        // restored so the screen's own drawing composes over it.
        if ((s instanceof CreateWorldScreen || s instanceof SelectWorldScreen) && styled(s)) {
            drawBackdrop(e.getGuiGraphics(), s);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
        }
    }

    /** default path - backdrop in place of the screen background */
    @SubscribeEvent
    public static void onBackground(ScreenEvent.BackgroundRendered e) {
        Screen s = e.getScreen();
        // Excludes the two screens handled in onRenderPre, so no screen is painted twice per
        // frame.
        if (styled(s) && !(s instanceof CreateWorldScreen) && !(s instanceof SelectWorldScreen)) {
            drawBackdrop(e.getGuiGraphics(), s);
        }
    }

    /** create world: repaint the tab bar on top of everything after the screen has rendered */
    @SubscribeEvent
    public static void onRenderPost(ScreenEvent.Render.Post e) {
        Screen s = e.getScreen();
        if (!(s instanceof CreateWorldScreen) || !styled(s)) {
            return;
        }
        TabNavigationBar bar = null;
        // The last TabNavigationBar among the children wins; with none, the method returns and
        // nothing is repainted.
        for (GuiEventListener l : s.m_6702_()) {
            if (l instanceof TabNavigationBar t) {
                bar = t;
            }
        }
        if (bar == null) {
            return;
        }
        var g = e.getGuiGraphics();
        int w = s.f_96543_;
        g.m_280168_().m_85836_();
        // Pushes the strip 400 units forward in depth so it covers whatever the screen already
        // drew; the push here is matched by the pop at the end.
        g.m_280168_().m_252880_(0, 0, 400);
        // header strip and its bottom line
        g.m_280509_(0, 0, w, 24, -15462134);
        // The header spans rows 0 to 23, and row 23 is overdrawn as its bottom line.
        g.m_280509_(0, 23, w, 24, -9544668);
        Font f = Minecraft.m_91087_().f_91062_;
        for (GuiEventListener l : bar.m_6702_()) {
            if (l instanceof TabButton tb) {
                boolean sel = tb.m_274319_();
                boolean hov = tb.m_198029_();
                int x0 = tb.m_252754_() + 2;
                int x1 = tb.m_252754_() + tb.m_5711_() - 2;
                // Each tab is inset 2 px on both sides: a tab at x 100 with width 80 fills 102 to
                // 178.
                g.m_280509_(x0, 3, x1, 23, sel ? -14015470 : hov ? -14541553 : -15133173);
                g.m_280509_(x0, 3, x1, 4, sel ? YELLOW : -11911396);
                if (sel) {
                    // selected tab covers the header's bottom line
                    g.m_280509_(x0, 22, x1, 24, -14015470);
                }
                String label = tb.m_274356_().m_267600_().getString();
                // Labels wider than the inner width minus 6 are trimmed to the inner width minus
                // 12 and given an ellipsis. For example, a 76 px tab with an 80 px label exceeds
                // 70 and is cut to 64 px plus the ellipsis.
                if (f.m_92895_(label) > x1 - x0 - 6) {
                    label = f.m_92834_(label, x1 - x0 - 12) + "\u2026";
                }
                g.m_280056_(f, label, (x0 + x1) / 2 - f.m_92895_(label) / 2, 10,
                        sel ? YELLOW : hov ? -1516376 : -6648740, false);
            }
        }
        g.m_280168_().m_85849_();
    }

    /**
     * Integer mixing on a seed index; masking the sign bit keeps the result non-negative, so the
     * modulo in rnd never goes below zero.
     */
    private static int hash(int i) {
        int h = i * 668265261;
        h = h ^ (h >>> 15);
        h = h * 374761393;
        return h & 0x7fffffff;
    }

    /**
     * Deterministic value in [0, 0.9999] in steps of 1/10000, so stains, streaks and floor patches
     * stay in the same place on every frame.
     */
    private static float rnd(int i) {
        return (hash(i) % 10000) / 10000f;
    }

    /** two ceiling lamps; both flicker while switching on, lamp 1 dims now and then */
    private static float lamp(int i, float t) {
        // Linear fade-in over 0.2 s, starting at t 0.3 for lamp 0 and t 0.65 for lamp 1. For
        // example, lamp 1 at t 0.75 gives (0.75-0.3-0.35)/0.2 = 0.5.
        float on = Mth.m_14036_((t - 0.3f - i * 0.35f) / 0.2f, 0f, 1f);
        // For the first 1.6 s, whenever the truncated t*19+i*5 is a multiple of 4, the lamp drops
        // to a quarter: lamp 0 at t 0 gives 0, so it starts flickered.
        if (t < 1.6f && (int) (t * 19 + i * 5) % 4 == 0) {
            on *= 0.25f;
        }
        if (i == 1) {
            // The two sines sum to at most 2; in the moments the sum is above 1.45, lamp 1 falls
            // to 18 percent, giving irregular dimming.
            double n = Math.sin(t * 29.0) + Math.sin(t * 13.7 + 1.0);
            if (n > 1.45) {
                on *= 0.18f;
            }
        }
        return on;
    }

    private static void drawBackdrop(GuiGraphics g, Screen s) {
        int w = s.f_96543_;
        int h = s.f_96544_;
        // Seconds since OPENED; all animation below is derived from t alone.
        float t = (Util.m_137550_() - OPENED) / 1000f;

        // the room sways slightly up and down
        float sway = Mth.m_14031_(t * 0.9f) * 1.2f;
        // Ceiling and floor lines sit at 13 and 86 percent of the height and both move by sway, at
        // most 1.2 px. For example, h 240 gives about 31.2 and 206.4.
        float ceil = h * 0.13f + sway;
        float floorY = h * 0.86f + sway;
        g.m_280168_().m_85836_();
        Draw2D.begin(g, false);
        // wall
        Draw2D.vgrad(0, ceil, w, floorY, -3558046, -5203382);
        // vertical wallpaper stripes
        float stripe = Math.max(6, w / 64f);
        // Runs one stripe past the width so the right edge is fully covered; the stripe is at
        // least 6 px, and w 640 gives 10.
        for (int i = 0; i * stripe < w + stripe; i++) {
            float x = i * stripe;
            Draw2D.rect(x, ceil, x + 1, floorY, i % 2 == 0 ? 586737824 : 411068960);
            Draw2D.rect(x + stripe * 0.5f, ceil, x + stripe * 0.5f + 1, floorY, 241850392);
        }
        // staggered diamond pattern
        float ds = stripe * 2;
        // Diamond rows are 1.4*ds apart, and (int)(y/ds)%2 shifts alternate rows by ds so the
        // columns, 2*ds apart, stagger.
        for (float y = ceil + ds; y < floorY; y += ds * 1.4f) {
            for (float x = ((int) (y / ds) % 2) * ds; x < w; x += ds * 2) {
                Draw2D.quad(x, y - 3, 351856800, x + 3, y, 351856800, x, y + 3, 351856800, x - 3, y, 351856800);
            }
        }
        // stains on the wall
        for (int i = 0; i < 9; i++) {
            // Stains use fixed seeds i*7, i*11 and i*13, so their placement is stable; their radii
            // scale with the screen height.
            float x = rnd(i * 7) * w;
            float y = ceil + (floorY - ceil) * (0.15f + rnd(i * 11) * 0.8f);
            float r = h * (0.04f + rnd(i * 13) * 0.08f);
            Draw2D.ellipse(x, y, r * 1.2f, r, 946492448, 6968352, 20);
        }
        // drip streaks running down from the ceiling
        for (int i = 0; i < 4; i++) {
            float x = rnd(i * 31 + 5) * w;
            Draw2D.vgrad(x - 2, ceil, x + 2, ceil + (floorY - ceil) * (0.3f + rnd(i * 37) * 0.4f),
                    1081104930, 7363106);
        }
        // peeling wallpaper corner near the top right
        float px = w * 0.86f;
        float py = ceil + h * 0.06f;
        float ps = h * 0.06f;
        Draw2D.tri(px, py, -7439302, px + ps, py, -7439302, px + ps, py + ps * 1.3f, -7439302);
        Draw2D.tri(px, py, -2043766, px + ps, py + ps * 1.3f, -2833288, px + ps * 0.2f, py + ps * 1.1f, -2833288);

        // ceiling tiles
        Draw2D.vgrad(0, 0, w, ceil, -2569068, -3885444);
        // Ceiling tile width is a tenth of the screen width but never below 24 px.
        float tile = Math.max(24, w / 10f);
        for (float x = -(t * 0.0f % tile); x < w; x += tile) {
            Draw2D.rect(x, 0, x + 1, ceil, 1080580648);
        }
        Draw2D.rect(0, ceil * 0.5f, w, ceil * 0.5f + 1, 1080580648);
        Draw2D.rect(0, ceil - 2, w, ceil, -7701954);

        // carpet floor with damp patches
        Draw2D.rect(0, floorY, w, floorY + 3, -10596830);
        Draw2D.vgrad(0, floorY + 3, w, h, -7702984, -10859486);
        for (int i = 0; i < 6; i++) {
            float x = rnd(i * 17 + 3) * w;
            float y = floorY + 4 + rnd(i * 19) * (h - floorY - 6);
            Draw2D.ellipse(x, y, h * 0.08f, h * 0.012f, 1077948948, 4207124, 16);
        }
        // The room batch is flushed before the lamp batch starts with begin's other mode, so the
        // two do not share a batch.
        Draw2D.flush();
        // two ceiling lamps, driven by time since class load
        Draw2D.begin(g, true);
        for (int i = 0; i < 2; i++) {
            // Lamps are centred at 30 and 72 percent of the width, each with a half-width of 11
            // percent.
            float lx = w * (i == 0 ? 0.30f : 0.72f);
            float lw = w * 0.11f;
            float on = lamp(i, t);
            // lamp panel, light cone down to the floor, glow around the fixture
            Draw2D.rect(lx - lw, ceil * 0.55f, lx + lw, ceil * 0.85f, Draw2D.argb(on, 16776678));
            // Light cone from the full lamp width at the ceiling to 2.6 times as wide at the
            // floor, with alpha going from 0.3*on to zero.
            Draw2D.quad(lx - lw, ceil, Draw2D.argb(0.30f * on, 16774336), lx + lw, ceil, Draw2D.argb(0.30f * on, 16774336),
                    lx + lw * 2.6f, floorY, Draw2D.argb(0.0f, 16774336), lx - lw * 2.6f, floorY, Draw2D.argb(0.0f, 16774336));
            Draw2D.radial(lx, ceil, lw * 1.8f, Draw2D.argb(0.28f * on, 16773296), 16773296, 24);
        }
        Draw2D.flush();
        Draw2D.begin(g, false);
        // film grain, reseeded 24 times per second
        Random r = new Random((long) (t * 24));
        for (int i = 0; i < 260; i++) {
            float x = r.nextFloat() * w;
            float y = r.nextFloat() * h;
            Draw2D.rect(x, y, x + 1, y + 1, r.nextBoolean() ? 352321535 : 469762048);
        }
        // faint scanlines every third row
        for (int y = 0; y < h; y += 3) {
            Draw2D.rect(0, y, w, y + 1, 0x0c000000);
        }
        Draw2D.vignette(w, h, 0.70f, 657413);
        Draw2D.flush();
        // The panels are drawn inside the same pose push as the room, so they share its transform.
        panels(g, s, w, h);
        g.m_280168_().m_85849_();
    }

    private static void panels(GuiGraphics g, Screen s, int w, int h) {
        Font f = Minecraft.m_91087_().f_91062_;
        Draw2D.begin(g, false);
        // title plate, only on screens with a known title position
        String title = s.m_96636_().getString();
        // Only multiplayer (20) and select-world (8) have a title row; -100 makes every other
        // screen fail the titleY > 0 check.
        int titleY = s instanceof JoinMultiplayerScreen ? 20 : s instanceof SelectWorldScreen ? 8 : -100;
        if (!title.isEmpty() && titleY > 0) {
            float tw = f.m_92895_(title) + 30;
            // The plate is 30 px wider than the title text and runs from 4 px above to 11 px below
            // titleY.
            folder(w / 2f - tw / 2f, titleY - 4, w / 2f + tw / 2f, titleY + 11, false);
        }
        // panel behind the selection list
        AbstractSelectionList<?> list = LISTS.get(s);
        if (list != null) {
            // The list frame extends 8 px past the list sideways and 2 px vertically.
            folder(list.m_5747_() - 8, list.getTop() - 2, list.m_93520_() + 8, list.getBottom() + 2, true);
        }
        // bounds of the replaced buttons near the bottom, and of all other widgets below the header
        float bx0 = Float.MAX_VALUE, by0 = Float.MAX_VALUE, bx1 = -1, by1 = -1;
        float cx0 = Float.MAX_VALUE, cy0 = Float.MAX_VALUE, cx1 = -1, cy1 = -1;
        List<EditBox> boxes = new ArrayList<>();
        for (GuiEventListener l : s.m_6702_()) {
            if (!(l instanceof AbstractWidget wd) || !wd.f_93624_) {
                continue;
            }
            if (l instanceof EditBox eb) {
                boxes.add(eb);
            }
            // A widget counts as bottom when its top edge lies in the last 64 px. Only Switches
            // there feed the button bounds; any other widget whose top is below the 24 px header
            // feeds the content bounds.
            boolean bottom = wd.m_252907_() > h - 64;
            if (bottom && l instanceof Switch) {
                bx0 = Math.min(bx0, wd.m_252754_());
                by0 = Math.min(by0, wd.m_252907_());
                bx1 = Math.max(bx1, wd.m_252754_() + wd.m_5711_());
                by1 = Math.max(by1, wd.m_252907_() + wd.m_93694_());
            } else if (wd.m_252907_() > 24) {
                cx0 = Math.min(cx0, wd.m_252754_());
                cy0 = Math.min(cy0, wd.m_252907_());
                cx1 = Math.max(cx1, wd.m_252754_() + wd.m_5711_());
                cy1 = Math.max(cy1, wd.m_252907_() + wd.m_93694_());
            }
        }
        if (bx1 > 0) {
            folder(bx0 - 7, by0 - 6, bx1 + 7, by1 + 6, false);
        }
        // screens without a list get a panel around their widgets, kept above the bottom buttons
        if (list == null && cx1 > 0) {
            // The content panel's lower edge stops 10 px above the bottom button row, or at h-4
            // with no buttons. For example, cy1 200 with by0 205 gives min(210, 195) = 195.
            folder(cx0 - 12, cy0 - 16, cx1 + 12, Math.min(cy1 + 10, bx1 > 0 ? by0 - 10 : h - 4), true);
        }
        // frame behind each edit box, highlighted when focused
        for (EditBox eb : boxes) {
            float x0 = eb.m_252754_() - 2;
            float y0 = eb.m_252907_() - 2;
            float x1 = eb.m_252754_() + eb.m_5711_() + 2;
            float y1 = eb.m_252907_() + eb.m_93694_() + 2;
            // Draws a 2 px margin around each visible edit box, yellow while the box is focused.
            Draw2D.rect(x0, y0, x1, y1, eb.m_93696_() ? YELLOW : -7703504);
        }
        Draw2D.flush();
    }

    /** a framed panel, optionally with two tape strips on its top corners when wide enough */
    private static void folder(float x0, float y0, float x1, float y1, boolean tape) {
        Draw2D.vgrad(x0, y0, x1, y1, PANEL2, PANEL);
        Draw2D.rect(x0, y0, x1, y0 + 1, -1058486969);
        Draw2D.rect(x0, y1 - 1, x1, y1, -2132228793);
        Draw2D.rect(x0, y0, x0 + 1, y1, -2132228793);
        Draw2D.rect(x1 - 1, y0, x1, y1, -2132228793);
        // sheen along the top edge
        Draw2D.hgrad(x0 + 1, y0 + 1, x1 - 1, y0 + 2, 822079664, 150991024);
        // Tape is drawn only when requested and the panel is at least 60 px wide, so two 16 px
        // strips never crowd a small frame.
        if (!tape || x1 - x0 < 60) {
            return;
        }
        float tw = 16;
        float th = 6;
        // Strips overhang each top corner by 4 px and lean in opposite directions.
        tapePiece(x0 - 4, y0 - 2, tw, th, -0.5f);
        tapePiece(x1 - tw + 4, y0 - 2, tw, th, 0.5f);
    }

    private static void tapePiece(float x, float y, float w, float h, float slant) {
        int c = -924269241;
        // slant moves the left edge by slant*3 and the right edge the other way: -0.5 lifts the
        // left side 1.5 px and lowers the right side 1.5 px.
        Draw2D.quad(x, y + slant * 3, c, x + w, y - slant * 3, c, x + w, y + h - slant * 3, c, x, y + h + slant * 3, c);
    }

    /** Custom-drawn stand-in for a vanilla button. Mirrors the wrapped button's position, state,
     *  message and tooltip, and forwards presses to it. */
    private static final class Switch extends AbstractButton {
        /**
         * The wrapped button stays the source of truth, and this one is refreshed from it before
         * every render, click and key press.
         */
        private final AbstractButton orig;
        private float hover = 0f;
        private long hoverStart = 0L;
        private boolean wasHover = false;

        Switch(AbstractButton b) {
            super(b.m_252754_(), b.m_252907_(), b.m_5711_(), b.m_93694_(), b.m_6035_());
            this.orig = b;
            sync();
        }

        /**
         * Copies position, size, active and visible flags, message and tooltip, so changes the
         * screen makes to the original show up on the wrapper.
         */
        private void sync() {
            m_252865_(orig.m_252754_());
            m_253211_(orig.m_252907_());
            m_93674_(orig.m_5711_());
            setHeight(orig.m_93694_());
            this.f_93623_ = orig.f_93623_;
            this.f_93624_ = orig.f_93624_;
            m_93666_(orig.m_6035_());
            m_257544_(orig.m_278622_());
        }

        @Override
        public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
            // Refreshed before drawing so layout or state changed since the last frame is used.
            sync();
            super.m_88315_(g, mx, my, pt);
        }

        @Override
        public boolean m_6375_(double x, double y, int b) {
            // refresh geometry before hit-testing
            sync();
            return super.m_6375_(x, y, b);
        }

        @Override
        public boolean m_7933_(int key, int scan, int mods) {
            sync();
            return super.m_7933_(key, scan, mods);
        }

        @Override
        public void m_5691_() {
            // forward to the wrapped button, which may change its own message or state
            orig.m_5691_();
            sync();
        }

        @Override
        protected void m_87963_(GuiGraphics g, int mx, int my, float pt) {
            // Hover counts only while active, so disabled buttons never glow or flicker.
            boolean hov = m_198029_() && this.f_93623_;
            if (hov && !wasHover) {
                // hoverStart is reset only on the frame the hover begins, which is what times the
                // flicker below.
                hoverStart = Util.m_137550_();
            }
            wasHover = hov;
            // Moves 30 percent of the way toward the target each frame, so it depends on frame
            // rate: 0.3, 0.51 and 0.657 after three frames of hover.
            hover = Mth.m_14179_(0.3f, hover, hov ? 1f : 0f);
            // brief flicker right after the hover starts
            long since = Util.m_137550_() - hoverStart;
            float lit = hover;
            // During the first 180 ms, the odd 45 ms windows (45 to 89 and 135 to 179) dim the
            // glow to 35 percent.
            if (hov && since < 180 && (since / 45) % 2 == 1) {
                lit *= 0.35f;
            }
            int x0 = m_252754_(), y0 = m_252907_(), x1 = x0 + m_5711_(), y1 = y0 + m_93694_();
            // Disabled buttons get a fixed colour, and active ones blend between two colours by
            // lit.
            int body = this.f_93623_ ? Draw2D.mix(-266199793, -858464, lit) : -1071637486;
            g.m_280509_(x0, y0, x1, y1, body);
            g.m_280509_(x0, y0, x1, y0 + 1, this.f_93623_ ? Draw2D.mix(1625867591, -2360, lit) : 820561223);
            g.m_280509_(x0, y1 - 1, x1, y1, this.f_93623_ ? 0x80000000 : 0x40000000);
            // A 2 px accent bar on the left edge, yellow only while active.
            g.m_280509_(x0, y0, x0 + 2, y1, this.f_93623_ ? YELLOW : -10858966);
            if (lit > 0.05f) {
                g.m_280509_(x0 - 1, y0 - 1, x1 + 1, y0, Draw2D.argb(0.5f * lit, 16774856));
            }
            Font f = Minecraft.m_91087_().f_91062_;
            String msg = m_6035_().getString();
            int col = this.f_93623_ ? Draw2D.mix(-1516376, -14015472, lit) : -9542064;
            int maxW = m_5711_() - 8;
            if (f.m_92895_(msg) > maxW) {
                // too wide - scale the label down instead of clipping it
                float sc = (float) maxW / f.m_92895_(msg);
                g.m_280168_().m_85836_();
                g.m_280168_().m_252880_((x0 + x1) / 2f, y0 + (m_93694_() - 8f * sc) / 2f, 0);
                g.m_280168_().m_85841_(sc, sc, 1);
                g.m_280614_(f, m_6035_(), -f.m_92895_(msg) / 2, 0, col, false);
                g.m_280168_().m_85849_();
            } else {
                // Integer centring on both axes, assuming an 8 px line height.
                g.m_280614_(f, m_6035_(), (x0 + x1) / 2 - f.m_92895_(msg) / 2,
                        y0 + (m_93694_() - 8) / 2, col, false);
            }
        }

        @Override
        protected void m_168797_(NarrationElementOutput out) {
            // Narration uses the button's default message output.
            m_168802_(out);
        }
    }
}
