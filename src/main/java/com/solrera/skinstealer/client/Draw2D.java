/*
 * Collects screen-space triangles into one shared buffer and draws them with a blend mode chosen
 * per batch. Each batch opens with begin or beginMultiply and is drawn by flush. Every shape
 * helper breaks down into tri, and tri calls v, which writes to the open buffer with the matrix
 * captured at begin. A shape can therefore only be drawn between a begin and a flush. Starting a
 * new batch flushes the one still open, so earlier triangles keep the blend mode they were built
 * with.
 */
package com.solrera.skinstealer.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Batched screen-space triangle drawing.
 * <p>
 * One BufferBuilder accumulates triangles between {@link #begin} and {@link #flush}. Blend mode is
 * fixed per batch. Everything (quads, rings, beams) is built from triangles.
 * <p>
 * All drawing goes through the {@link GuiGraphics} matrix stack, so coordinates are plain pixels.
 */
public final class Draw2D {

    private Draw2D() {}

    /**
     * Non-null only while a batch is open; v depends on it, so drawing outside begin/flush throws
     * a NullPointerException.
     */
    private static BufferBuilder buf;
    /**
     * Pose matrix captured at begin; pose-stack changes made later in the same batch do not affect
     * its vertices.
     */
    private static Matrix4f mat;
    private static boolean additive;
    private static boolean multiply;

    /** Packs alpha {@code a} (0..1, clamped) with the RGB part of {@code rgb}. */
    public static int argb(float a, int rgb) {
        // Alpha 0.5 gives 127.5, truncated to 127 (0x7F), so argb(0.5f, 0x123456) is 0x7F123456;
        // the top byte of rgb is discarded.
        return (int) (Mth.m_14036_(a, 0f, 1f) * 255f) << 24 | rgb & 0xFFFFFF;
    }

    /** Per-channel linear blend from {@code a} to {@code b}, {@code f} clamped to 0..1. */
    public static int mix(int a, int b, float f) {
        f = Mth.m_14036_(f, 0f, 1f);
        // Alpha is read with an unsigned shift so 0xFF stays 255 instead of turning negative.
        int aa = a >>> 24, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = b >>> 24, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        // Each channel is truncated, not rounded: alpha 255 to 0 at f=0.5 gives 127.5, stored as
        // 127.
        return (int) (aa + (ba - aa) * f) << 24 | (int) (ar + (br - ar) * f) << 16
                | (int) (ag + (bg - ag) * f) << 8 | (int) (ab + (bb - ab) * f);
    }

    /** Scales the alpha of {@code c} by {@code mul}. */
    public static int alpha(int c, float mul) {
        // Alpha 0x80 (128) scaled by 0.5 gives 128/255*0.5*255 = 64, so the result alpha is 0x40
        // with RGB unchanged.
        return argb((c >>> 24) / 255f * mul, c);
    }

    /** Start a batch. {@code add} = additive blending, otherwise normal alpha. */
    public static void begin(GuiGraphics g, boolean add) {
        // An open batch is drawn first with its own blend mode before the mode changes.
        if (buf != null) flush();
        mat = g.m_280168_().m_85850_().m_252922_();
        additive = add;
        multiply = false;
        buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.f_85815_);
    }

    /** Start a multiply batch: what is already on screen is darkened by the drawn colours. */
    public static void beginMultiply(GuiGraphics g) {
        begin(g, false);
        multiply = true;
    }

    public static void flush() {
        if (buf == null) return;
        RenderSystem.enableBlend();
        // DST_COLOR with ZERO makes the result source times destination: white leaves the screen
        // unchanged, black turns it black, and vertex alpha has no effect.
        if (multiply) RenderSystem.blendFunc(GlStateManager.SourceFactor.DST_COLOR, GlStateManager.DestFactor.ZERO);
        else if (additive) RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        else RenderSystem.defaultBlendFunc();
        // With culling off, triangles draw whichever way they wind, so callers can pass quad
        // corners in either order.
        RenderSystem.disableCull();
        RenderSystem.disableDepthTest();
        RenderSystem.setShader(GameRenderer::m_172811_);
        BufferUploader.m_231202_(buf.m_231175_());
        // Blend function and culling are reset after the draw; blending stays enabled and depth
        // testing stays disabled.
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableCull();
        buf = null;
        multiply = false;
    }

    private static void v(float x, float y, int c) {
        // The packed ARGB int is split into red, green, blue and alpha bytes in the order the
        // vertex colour takes them.
        buf.m_252986_(mat, x, y, 0f).m_6122_((c >> 16) & 0xFF, (c >> 8) & 0xFF, c & 0xFF, (c >>> 24)).m_5752_();
    }

    /** A single triangle, one colour per vertex (gradients fall out for free). */
    public static void tri(float x1, float y1, int c1, float x2, float y2, int c2, float x3, float y3, int c3) {
        v(x1, y1, c1);
        v(x2, y2, c2);
        v(x3, y3, c3);
    }

    /** A convex quad given in order. Two triangles. */
    public static void quad(float x1, float y1, int c1, float x2, float y2, int c2,
                            float x3, float y3, int c3, float x4, float y4, int c4) {
        // The quad is split along the 1–3 diagonal, which covers it correctly only when it is
        // convex.
        tri(x1, y1, c1, x2, y2, c2, x3, y3, c3);
        tri(x1, y1, c1, x3, y3, c3, x4, y4, c4);
    }

    public static void rect(float x1, float y1, float x2, float y2, int c) {
        quad(x1, y1, c, x2, y1, c, x2, y2, c, x1, y2, c);
    }

    public static void vgrad(float x1, float y1, float x2, float y2, int top, int bottom) {
        quad(x1, y1, top, x2, y1, top, x2, y2, bottom, x1, y2, bottom);
    }

    public static void hgrad(float x1, float y1, float x2, float y2, int left, int right) {
        quad(x1, y1, left, x2, y1, right, x2, y2, right, x1, y2, left);
    }

    /** Fan disc: {@code inner} at the centre fading to {@code outer} at the rim. */
    public static void radial(float cx, float cy, float r, int inner, int outer, int seg) {
        // The previous rim point starts at angle zero. Step i = seg lands back on that point,
        // which closes the disc. With seg 0 nothing is drawn. Seg 4 draws four triangles, one per
        // quarter turn.
        float px = cx + r, py = cy;
        for (int i = 1; i <= seg; i++) {
            float a = i * 6.2831855f / seg;
            float x = cx + Mth.m_14089_(a) * r, y = cy + Mth.m_14031_(a) * r;
            tri(cx, cy, inner, px, py, outer, x, y, outer);
            px = x;
            py = y;
        }
    }

    /** Elliptical fan disc. */
    public static void ellipse(float cx, float cy, float rx, float ry, int inner, int outer, int seg) {
        float px = cx + rx, py = cy;
        for (int i = 1; i <= seg; i++) {
            float a = i * 6.2831855f / seg;
            float x = cx + Mth.m_14089_(a) * rx, y = cy + Mth.m_14031_(a) * ry;
            tri(cx, cy, inner, px, py, outer, x, y, outer);
            px = x;
            py = y;
        }
    }

    /** Annulus between radii {@code r1} (colour {@code c1}) and {@code r2} (colour {@code c2}). */
    public static void ring(float cx, float cy, float r1, float r2, int c1, int c2, int seg) {
        // Each segment recomputes both end angles and emits its own quad, so neighbouring segments
        // share positions but not vertices.
        for (int i = 0; i < seg; i++) {
            float a0 = i * 6.2831855f / seg;
            float a1 = (i + 1) * 6.2831855f / seg;
            float c0 = Mth.m_14089_(a0), s0 = Mth.m_14031_(a0), cA = Mth.m_14089_(a1), sA = Mth.m_14031_(a1);
            quad(cx + c0 * r1, cy + s0 * r1, c1, cx + cA * r1, cy + sA * r1, c1,
                    cx + cA * r2, cy + sA * r2, c2, cx + c0 * r2, cy + s0 * r2, c2);
        }
    }

    /** Wide line as an extruded quad. */
    public static void line(float x1, float y1, float x2, float y2, float w, int c1, int c2) {
        float dx = x2 - x1, dy = y2 - y1;
        float len = Mth.m_14116_(dx * dx + dy * dy);
        // A near-zero length would divide by zero when normalising, so such lines are skipped.
        if (len < 1.0E-3f) return;
        // The offset runs perpendicular to the segment with length w/2. Example: from (0,0) to
        // (10,0) with w=2, the offset is (0,1), giving a quad from y=-1 to y=1.
        float nx = -dy / len * w * 0.5f, ny = dx / len * w * 0.5f;
        quad(x1 + nx, y1 + ny, c1, x2 + nx, y2 + ny, c2, x2 - nx, y2 - ny, c2, x1 - nx, y1 - ny, c1);
    }

    /**
     * Cone as a triangle from the source to two points at {@code angle} ± {@code spread}, fading to
     * transparent at the far edge.
     */
    public static void beam(float cx, float cy, float angle, float spread, float len, int base) {
        float a1 = angle - spread, a2 = angle + spread;
        // The far corners keep the RGB but have zero alpha, so interpolation fades the cone along
        // its length.
        tri(cx, cy, base,
                cx + Mth.m_14089_(a1) * len, cy + Mth.m_14031_(a1) * len, base & 0x00FFFFFF,
                cx + Mth.m_14089_(a2) * len, cy + Mth.m_14031_(a2) * len, base & 0x00FFFFFF);
    }

    /** Text with a real alpha byte; nearly transparent text (alpha below 6) is skipped. */
    public static void text(GuiGraphics g, Font f, String s, float x, float y, int argb, boolean shadow) {
        if ((argb >>> 24) < 6) return;
        // Position is truncated to whole pixels.
        g.m_280056_(f, s, (int) x, (int) y, argb, shadow);
    }

    /** Scale-down factor that fits {@code s} into {@code width} px, never above {@code max}. */
    public static float fit(Font f, String s, float width, float max) {
        // The text width is floored at 1, so an empty string cannot divide by zero. Example: width
        // 100 and text 200 px wide with max 1 gives 0.5.
        return Math.min(max, width / Math.max(1f, f.m_92895_(s)));
    }

    /** Colour washed in around the whole screen edge. Four big soft gradients, no centre. */
    public static void vignette(float w, float h, float strength, int rgb) {
        int edge = argb(strength, rgb);
        int none = argb(0f, rgb);
        // Bands cover 28% of the width and 32% of the height; at the corners two bands overlap and
        // their colours add up.
        float bw = w * 0.28f, bh = h * 0.32f;
        vgrad(0, 0, w, bh, edge, none);          // top
        vgrad(0, h - bh, w, h, none, edge);      // bottom
        hgrad(0, 0, bw, h, edge, none);          // left
        hgrad(w - bw, 0, w, h, none, edge);      // right
    }
}
