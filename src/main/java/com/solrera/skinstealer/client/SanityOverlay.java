/*
 * Draws a sanity HUD panel in the top-left corner every frame: a bordered box, an icon, a state
 * label, a percentage and a thin bar. clientSanity is the target value and is set from outside.
 * Each frame, render eases shownSanity toward it, and trailSanity lags behind to leave a pale
 * damage trail after a drop. At 25 or less the border and icon pulse red. At 10 or less the panel
 * also jitters, the label may glitch and the bar gets a red wash. reset puts all eased state back
 * to 100.
 */
package com.solrera.skinstealer.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Sanity göstergesi — sol üstte panel + ince şerit barda glitch yazı,
 * düşük sanitede kırmızı titreme ve panik nabzı.
 */
public class SanityOverlay implements IGuiOverlay {

    public static final SanityOverlay INSTANCE = new SanityOverlay();
    /**
     * render clamps this to 0..100 before use, so values outside that range only show as 0 or 100.
     */
    public static float clientSanity = 100.0f;

    private static final ResourceLocation SANITY_ICON =
        new ResourceLocation("skinstealer", "textures/gui/sanity_icon.png");

    private static final int PANEL_W = 106, PANEL_H = 21, BAR_W = 81, BAR_H = 5;

    private static float shownSanity = 100.0f;   // bar ve panel bunu izler (eased)
    private static float trailSanity = 100.0f;   // "hasar izi" geride kayar
    /**
     * A wall-clock time in milliseconds. Until it passes, the trail stays frozen.
     */
    private static long trailHoldUntil = 0;       // iz önce bir süre bekler

    private static final Random RNG = new Random();

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float partialTick, int screenWidth, int screenHeight) {
        Minecraft mc = Minecraft.m_91087_();
        // No drawing happens when f_91074_ is null, when either of its two flag calls returns
        // true, or when f_91066_.f_92062_ is set.
        if (mc.f_91074_ == null || mc.f_91074_.m_7500_() || mc.f_91074_.m_5833_()) return;
        if (mc.f_91066_.f_92062_) return;

        long now = System.currentTimeMillis();
        float target = Mth.m_14036_(clientSanity, 0.0f, 100.0f);

        // Değer aşağı iniyorsa iz bir süre bekler, sonra gecikmeli kayar
        if (target < shownSanity - 0.5f && trailSanity <= shownSanity) {
            trailSanity = shownSanity;
            trailHoldUntil = now + 450;
        }
        // Each frame closes 18% of the gap, so the speed depends on frame rate. For example, going
        // from 100 toward 50 gives 91, then 82.6, and so on.
        shownSanity += (target - shownSanity) * 0.18f;
        if (now > trailHoldUntil) trailSanity += (shownSanity - trailSanity) * 0.06f;
        // When sanity rises, the trail snaps up to the fill instead of sliding.
        if (trailSanity < shownSanity) trailSanity = shownSanity;

        // The clock is wrapped to ten minutes, since a float of the epoch seconds changes only every
        // 128 s.
        float t = (now % 600_000L) / 1000.0f;
        boolean low = target <= 25.0f;
        boolean critical = target <= 10.0f;
        // pulse runs from 0 to 1. Its period is about 1.4 s normally and about 0.7 s when
        // critical.
        float pulse = 0.5f + 0.5f * Mth.m_14031_(t * (critical ? 9.0f : 4.5f));
        // nextInt(3)-1 gives -1, 0 or 1, with a new offset each frame.
        int jx = critical ? RNG.nextInt(3) - 1 : 0;
        int jy = critical ? RNG.nextInt(3) - 1 : 0;

        int x = 6 + jx, y = 6 + jy;
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // --- Panel: kenarlık + iç dolgu, düşükte kırmızıya boyanır ---
        int border = low ? lerpColor(0xFF6B5C2E, 0xFFB3121B, pulse) : 0xFF6B5C2E;
        // The translucent fill goes first so the border lines are painted over it.
        g.m_280509_(x, y, x + PANEL_W, y + PANEL_H, 0xB0100C06);
        g.m_280509_(x, y, x + PANEL_W, y + 1, border);
        g.m_280509_(x, y + PANEL_H - 1, x + PANEL_W, y + PANEL_H, border);
        g.m_280509_(x, y, x + 1, y + PANEL_H, border);
        g.m_280509_(x + PANEL_W - 1, y, x + PANEL_W, y + PANEL_H, border);
        int corner = low ? 0xFFFF5A4A : 0xFFE8D36A;
        g.m_280509_(x, y, x + 3, y + 1, corner);
        g.m_280509_(x, y, x + 1, y + 3, corner);
        g.m_280509_(x + PANEL_W - 3, y + PANEL_H - 1, x + PANEL_W, y + PANEL_H, corner);
        g.m_280509_(x + PANEL_W - 1, y + PANEL_H - 3, x + PANEL_W, y + PANEL_H, corner);

        // --- İkon ---
        int iconSize = critical ? 14 + Math.round(pulse) : 14;
        // When pulse rounds to 1 the icon is 15 px. (14-15)/2 is 0 in integer division, so the
        // icon grows toward the bottom-right.
        int iconX = x + 3 + (14 - iconSize) / 2;
        int iconY = y + 3 + (14 - iconSize) / 2;
        RenderSystem.enableBlend();
        if (low) RenderSystem.setShaderColor(1f, 0.55f + 0.45f * (1f - pulse), 0.55f + 0.45f * (1f - pulse), 1f);
        g.m_280411_(SANITY_ICON, iconX, iconY, iconSize, iconSize, 0.0f, 0.0f, 32, 32, 32, 32);
        // Resets the tint so that later draws are not coloured.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);

        // --- Durum yazısı (glitch) + yüzde ---
        Font font = mc.f_91062_;
        int textX = x + 20;
        float ts = 0.7f;
        // The label follows target, not shownSanity, so it changes at once while the bar is still
        // easing.
        String state = glitch(stateName(target), critical);
        int stateColor = critical ? lerpColor(0xFFFF4040, 0xFFFFFFFF, pulse) : stateColor(target);
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(textX, y + 4, 0);
        g.m_280168_().m_85841_(ts, ts, 1f);
        g.m_280056_(font, state, 0, 0, stateColor, true);
        g.m_280168_().m_85849_();

        // Example: a target of 57.4 prints "%57".
        String pct = "%" + Math.round(target);
        g.m_280168_().m_85836_();
        // Multiplying the text width by the 0.7 scale places the scaled text's right edge 4 px
        // inside the panel.
        g.m_280168_().m_252880_(x + PANEL_W - 4 - font.m_92895_(pct) * ts, y + 4, 0);
        g.m_280168_().m_85841_(ts, ts, 1f);
        g.m_280056_(font, pct, 0, 0, 0xFFE8E0C8, true);
        g.m_280168_().m_85849_();

        // --- İnce şerit bar ---
        int barX = textX, barY = y + 12;
        g.m_280509_(barX - 1, barY - 1, barX + BAR_W + 1, barY + BAR_H + 1, 0xFF050403);
        g.m_280509_(barX, barY, barX + BAR_W, barY + BAR_H, 0xFF231C10);

        // Example: a shownSanity of 50 gives round(40.5) = 41 px.
        int trailW = Math.round(BAR_W * trailSanity / 100.0f);
        int fillW = Math.round(BAR_W * shownSanity / 100.0f);
        // Only the part of the trail that extends past the fill is drawn.
        if (trailW > fillW) g.m_280509_(barX + fillW, barY, barX + trailW, barY + BAR_H, 0xFFE8E0C8);

        int baseColor = sanityColor(shownSanity);
        for (int i = 0; i < fillW; i++) {
            // Each column gets a shade from 0.82 at the left edge up to about 1.0 at the far
            // right.
            float shade = 0.82f + 0.18f * ((i) / (float) BAR_W);
            g.m_280509_(barX + i, barY, barX + i + 1, barY + BAR_H, scaleColor(baseColor, shade));
        }
        if (fillW > 0) {
            g.m_280509_(barX, barY, barX + fillW, barY + 1, 0x55FFFFFF);          // parlak üst çizgi
            g.m_280509_(barX, barY + BAR_H - 1, barX + fillW, barY + BAR_H, 0x33000000);
            // Dolumda kayan parlama çubuğu
            int glintX = barX + (int)((t * 40.0f) % (BAR_W + 20)) - 10;
            // The glint moves at 40 px/s over a 101 px cycle that starts 10 px before the bar. It
            // is drawn only while it sits inside the fill.
            if (glintX > barX && glintX < barX + fillW - 2)
                g.m_280509_(glintX, barY + 1, glintX + 2, barY + BAR_H - 1, 0x30FFFFFF);
        }
        // %20/%40/%60/%80 dilimleri
        for (int s = 2; s < 10; s += 2) {
            // s = 2, 4, 6, 8 gives offsets of 16, 32, 48 and 64 px.
            int sx = barX + BAR_W * s / 10;
            g.m_280509_(sx, barY, sx + 1, barY + BAR_H, 0x55000000);
        }
        // 10 ve 30 eşik çizgileri
        g.m_280509_(barX + 8, barY, barX + 8 + 1, barY + BAR_H, 0xCCB3121B);
        g.m_280509_(barX + 24, barY, barX + 24 + 1, barY + BAR_H, 0xAAE0892B);
        // Kritik: şeridin tamamı kırmızı nabız
        if (critical) {
            // The alpha peaks at 60 of 255 and is combined with an RGB value that has no alpha of
            // its own.
            int alpha = (int)(60 * pulse);
            g.m_280509_(barX, barY, barX + BAR_W, barY + BAR_H, (alpha << 24) | 0xB3121B);
        }
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    /**
     * The comparisons are strict, so exactly 80 gives the second band and exactly 0 gives the
     * last.
     */
    private static String stateName(float s) {
        if (s > 80) return "Sakin";
        if (s > 60) return "Huzursuz";
        if (s > 40) return "Tedirgin";
        if (s > 25) return "Paranoyak";
        if (s > 10) return "Kopuyor";
        if (s > 0)  return "Sanrılar";
        return "DELİRİYOR";
    }

    /** Kritik sanitede nadiren tek bir harfi bozar. */
    private static String glitch(String s, boolean active) {
        // When active, a label is corrupted on about 15% of frames, with one random character
        // replaced by a noise character.
        if (!active || RNG.nextFloat() > 0.15f) return s;
        char[] c = s.toCharArray();
        String noise = "#?%&*=)";
        c[RNG.nextInt(c.length)] = noise.charAt(RNG.nextInt(noise.length()));
        return new String(c);
    }

    /**
     * The gradient is split into three linear pieces. For example, s = 45 is halfway, 0.5, between
     * the orange and the mid yellow.
     */
    private static int sanityColor(float s) {
        if (s >= 60) return lerpColor(0xFFC9B14A, 0xFFE8D36A, (s - 60f) / 40f);
        if (s >= 30) return lerpColor(0xFFE0892B, 0xFFC9B14A, (s - 30f) / 30f);
        return lerpColor(0xFF8E0E14, 0xFFE0892B, s / 30f);
    }

    /**
     * This steps at 60 and 30, which are different bands from stateName's.
     */
    private static int stateColor(float s) {
        if (s > 60) return 0xFFE8D36A;
        if (s > 30) return 0xFFF0A040;
        return 0xFFFF5A4A;
    }

    private static int lerpColor(int a, int b, float t) {
        t = Mth.m_14036_(t, 0f, 1f);
        // The alpha is read with >>> so the sign bit of opaque colours does not spread into it.
        // Every channel, alpha included, is interpolated and truncated separately.
        int aa = (a >>> 24) & 0xFF, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >>> 24) & 0xFF, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return ((int)(aa + (ba - aa) * t) << 24) | ((int)(ar + (br - ar) * t) << 16)
             | ((int)(ag + (bg - ag) * t) << 8) | (int)(ab + (bb - ab) * t);
    }

    /** Renk kanallarını f ile çarpar, alfa aynı kalır (derinlik tonlaması). */
    private static int scaleColor(int c, float f) {
        // Math.min caps a channel at 255 when f is above 1. The bar passes shades from 0.82 to 1,
        // so here it only darkens.
        int r = Math.min(255, (int)(((c >> 16) & 0xFF) * f));
        int g = Math.min(255, (int)(((c >> 8) & 0xFF) * f));
        int b = Math.min(255, (int)((c & 0xFF) * f));
        return (c & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /**
     * Clearing the trail and its hold time as well stops a stale trail or ease from animating on
     * the next render.
     */
    public static void reset() {
        clientSanity = 100.0f;
        shownSanity = 100.0f;
        trailSanity = 100.0f;
        trailHoldUntil = 0;
    }
}
