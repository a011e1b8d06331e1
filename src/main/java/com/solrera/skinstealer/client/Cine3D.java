/*
 * Immediate-mode perspective drawing inside a GUI frame, for the cinematics (StairFall3D) and the
 * title screen's corridor (MenuHall3D). begin swaps the GUI projection for a perspective one and
 * the model-view for identity; camera sets the world-to-camera matrix that v and billboard apply
 * to every vertex themselves, so text drawn with that matrix lines up too. Vertices are world
 * positions, four to a quad, collected into one shared buffer per batch; tex and color open a
 * batch with its blend and depth mode and draw the one still open, flush draws the pending batch,
 * end draws it and restores the GUI state, and abort does the same after a failure mid-frame.
 */
package com.solrera.skinstealer.client;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

public final class Cine3D {

    private Cine3D() {}

    /** Open batch, or null between batches. */
    private static BufferBuilder buf;
    /** World-to-camera matrix set by camera(); identity after begin. */
    private static Matrix4f view = new Matrix4f();
    /** Mode of the current batch, kept so a vertex after flush reopens the same kind of batch. */
    private static ResourceLocation texture;
    private static boolean additive, depth;
    /** True between begin and end: the projection and model-view are ours and must be restored. */
    private static boolean active;

    /** A cinematic texture by short name: skinstealer:textures/cine/<name>.png. */
    public static ResourceLocation tex(String name) {
        return new ResourceLocation("skinstealer", "textures/cine/" + name + ".png");
    }

    /** Loads the textures ahead of the first frame that uses them. */
    public static void preload(ResourceLocation... t) {
        TextureManager tm = Minecraft.m_91087_().m_91097_();
        for (ResourceLocation r : t) tm.m_118506_(r);
    }

    public static void begin(float fov, float near, float far) {
        begin(fov, near, far, 0f);
    }

    /**
     * Starts a 3D pass with a vertical field of view in degrees. k shifts the vanishing point
     * sideways by that fraction of the half-width (0.34 puts the title corridor's end right of the
     * menu panel).
     */
    public static void begin(float fov, float near, float far, float k) {
        if (active) abort();
        Window win = Minecraft.m_91087_().m_91268_();
        float aspect = win.m_85445_() / (float) Math.max(1, win.m_85446_());
        Matrix4f proj = new Matrix4f().translate(k, 0f, 0f)
                .perspective((float) Math.toRadians(fov), aspect, near, far);
        RenderSystem.backupProjectionMatrix();
        RenderSystem.setProjectionMatrix(proj, VertexSorting.f_276450_);
        PoseStack mv = RenderSystem.getModelViewStack();
        mv.m_85836_();
        mv.m_85850_().m_252922_().identity();
        RenderSystem.applyModelViewMatrix();
        // Depth left by earlier GUI layers would hide the scene.
        RenderSystem.clear(256, false);
        view = new Matrix4f();
        texture = null;
        additive = false;
        depth = false;
        active = true;
    }

    public static void camera(Matrix4f v) {
        view = new Matrix4f(v);
    }

    /** Starts a textured batch; additive blends with SRC_ALPHA, ONE; depth tests and writes depth. */
    public static void tex(ResourceLocation t, boolean add, boolean dep) {
        flush();
        texture = t;
        additive = add;
        depth = dep;
        open();
    }

    /** Starts an untextured batch. */
    public static void color(boolean add, boolean dep) {
        tex(null, add, dep);
    }

    private static void open() {
        buf = Tesselator.m_85913_().m_85915_();
        buf.m_166779_(VertexFormat.Mode.QUADS, texture != null ? DefaultVertexFormat.f_85819_ : DefaultVertexFormat.f_85815_);
    }

    /** Textured vertex in world coordinates; argb carries alpha in the top byte. */
    public static void v(float x, float y, float z, float u, float v, int argb) {
        if (buf == null) open();
        buf.m_252986_(view, x, y, z).m_7421_(u, v)
                .m_6122_((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, argb >>> 24).m_5752_();
    }

    /** Untextured vertex in world coordinates. */
    public static void v(float x, float y, float z, int argb) {
        if (buf == null) open();
        buf.m_252986_(view, x, y, z)
                .m_6122_((argb >> 16) & 0xFF, (argb >> 8) & 0xFF, argb & 0xFF, argb >>> 24).m_5752_();
    }

    /** A square of half-size size at a world point, turned to face the camera, UV 0..1. */
    public static void billboard(float x, float y, float z, float size, int argb) {
        // The view matrix's first two rows are the camera's right and up axes in world space.
        float rx = view.m00() * size, ry = view.m10() * size, rz = view.m20() * size;
        float ux = view.m01() * size, uy = view.m11() * size, uz = view.m21() * size;
        v(x - rx - ux, y - ry - uy, z - rz - uz, 0f, 1f, argb);
        v(x + rx - ux, y + ry - uy, z + rz - uz, 1f, 1f, argb);
        v(x + rx + ux, y + ry + uy, z + rz + uz, 1f, 0f, argb);
        v(x - rx + ux, y - ry + uy, z - rz + uz, 0f, 0f, argb);
    }

    /** rgb with each channel scaled by bright (clamped to 255) and alpha 0..1 in the top byte. */
    public static int shade(int rgb, float bright, float alpha) {
        int r = Math.min(255, (int) (((rgb >> 16) & 0xFF) * bright));
        int g = Math.min(255, (int) (((rgb >> 8) & 0xFF) * bright));
        int b = Math.min(255, (int) ((rgb & 0xFF) * bright));
        int a = (int) (Mth.m_14036_(alpha, 0f, 1f) * 255f);
        return a << 24 | Math.max(0, r) << 16 | Math.max(0, g) << 8 | Math.max(0, b);
    }

    /** Draws the pending batch; the pass stays open. */
    public static void flush() {
        if (buf == null) return;
        RenderSystem.enableBlend();
        if (additive) RenderSystem.blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE);
        else RenderSystem.defaultBlendFunc();
        RenderSystem.disableCull();
        if (depth) RenderSystem.enableDepthTest();
        else RenderSystem.disableDepthTest();
        RenderSystem.depthMask(depth);
        if (texture != null) {
            RenderSystem.setShader(GameRenderer::m_172820_);
            RenderSystem.setShaderTexture(0, texture);
            // Wall and floor textures repeat across their quads (u runs past 1).
            Minecraft.m_91087_().m_91097_().m_118506_(texture).m_117966_();
            RenderSystem.texParameter(3553, 10242, 10497);
            RenderSystem.texParameter(3553, 10243, 10497);
        } else {
            RenderSystem.setShader(GameRenderer::m_172811_);
        }
        BufferBuilder b = buf;
        buf = null;
        BufferUploader.m_231202_(b.m_231175_());
    }

    /** Draws the pending batch and gives the GUI its projection, model-view and state back. */
    public static void end() {
        flush();
        restore();
    }

    /** After a failure mid-frame: finishes any open batch and restores the GUI state; idle, no-op. */
    public static void abort() {
        if (buf != null) {
            BufferBuilder b = buf;
            buf = null;
            try { b.m_231175_(); } catch (Throwable ignored) { }
        }
        if (active) restore();
    }

    private static void restore() {
        if (!active) return;
        active = false;
        RenderSystem.restoreProjectionMatrix();
        RenderSystem.getModelViewStack().m_85849_();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.depthMask(true);
        RenderSystem.disableDepthTest();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableCull();
        // The 3D pass wrote depth that later GUI layers would test against.
        RenderSystem.clear(256, false);
    }
}
