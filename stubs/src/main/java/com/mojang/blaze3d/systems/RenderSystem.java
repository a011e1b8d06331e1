// Stand-in for Minecraft's RenderSystem: render state kept in fields (readable back), draw calls recorded and counted.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexSorting;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.joml.Matrix4f;

public class RenderSystem {
    // One recorded draw: where it came from, what was drawn and the state it was drawn with.
    public record Draw(String source, String mode, String format, int vertices, int primitives, String shader,
                       ResourceLocation texture, float[] color, boolean blend, String blendSrc, String blendDst,
                       boolean depthTest, boolean depthMask, boolean cull, float[] box, int firstColor) {
    } // box = min x, min y, max x, max y of the vertices; firstColor = ARGB of the first vertex

    private static final int KEEP = 4096;
    private static final List<Draw> DRAWS = new ArrayList<>();
    private static long drawCalls;
    private static long clears;

    private static final float[] shaderColor = {1, 1, 1, 1};
    private static final float[] shaderFogColor = {0, 0, 0, 0};
    private static float fogStart;
    private static float fogEnd = 1.0F;
    private static boolean blend;
    private static GlStateManager.SourceFactor blendSrc = GlStateManager.SourceFactor.ONE;
    private static GlStateManager.DestFactor blendDst = GlStateManager.DestFactor.ZERO;
    private static boolean depthTest;
    private static boolean depthMask = true;
    private static boolean cull = true;
    private static ShaderInstance shader;
    private static final Map<Integer, ResourceLocation> shaderTextures = new HashMap<>();
    private static final Map<Integer, Integer> shaderTextureIds = new HashMap<>();
    private static final Map<String, Integer> texParams = new HashMap<>();
    private static Matrix4f projection = new Matrix4f();
    private static Matrix4f savedProjection = new Matrix4f();
    private static VertexSorting sorting = VertexSorting.f_276450_;
    private static VertexSorting savedSorting = VertexSorting.f_276450_;
    private static final PoseStack modelViewStack = new PoseStack();
    private static Matrix4f modelViewMatrix = new Matrix4f();

    /**
     * These setters only store the value for recordDraw to copy into each Draw; Minecraft's also
     * change OpenGL state.
     */
    public static void enableBlend() { blend = true; }

    public static void disableBlend() { blend = false; }

    public static void blendFunc(GlStateManager.SourceFactor src, GlStateManager.DestFactor dst) {
        blendSrc = src;
        blendDst = dst;
    }

    /**
     * Sets only the colour factors; Minecraft's defaultBlendFunc uses separate factors and also
     * sets alpha to ONE, ZERO, which this recording never sees.
     */
    public static void defaultBlendFunc() {
        blendFunc(GlStateManager.SourceFactor.SRC_ALPHA, GlStateManager.DestFactor.ONE_MINUS_SRC_ALPHA);
    }


    public static void enableDepthTest() { depthTest = true; }

    public static void disableDepthTest() { depthTest = false; }

    public static void depthMask(boolean mask) { depthMask = mask; }

    public static void enableCull() { cull = true; }

    public static void disableCull() { cull = false; }

    public static void setShader(Supplier<ShaderInstance> supplier) { shader = supplier.get(); }


    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }


    public static void setShaderFogColor(float r, float g, float b, float a) {
        shaderFogColor[0] = r; shaderFogColor[1] = g; shaderFogColor[2] = b; shaderFogColor[3] = a;
    }

    public static void setShaderFogColor(float r, float g, float b) { setShaderFogColor(r, g, b, 1.0F); }

    public static float[] getShaderFogColor() { return shaderFogColor; }

    public static void setShaderFogStart(float start) { fogStart = start; }

    public static void setShaderFogEnd(float end) { fogEnd = end; }



    // The texture is recorded by location; its id is the one the TextureManager gave it.
    public static void setShaderTexture(int unit, ResourceLocation texture) {
        // Any unit number is stored, unlike Minecraft's, which ignores units outside its fixed
        // table of 12.
        shaderTextures.put(unit, texture);
        shaderTextureIds.put(unit, net.minecraft.client.renderer.texture.TextureManager.idOf(texture));
    }

    public static void setShaderTexture(int unit, int glId) {
        shaderTextures.remove(unit);
        shaderTextureIds.put(unit, glId);
    }



    /**
     * Records the value under a "target:name" key, tied to no texture; Minecraft's call sets it on
     * the bound texture.
     */
    public static void texParameter(int target, int name, int value) { texParams.put(target + ":" + name, value); }


    /**
     * Only counts the call; nothing is cleared, unlike Minecraft's clear of the bound framebuffer.
     */
    public static void clear(int mask, boolean onMac) { clears++; }


    public static void setProjectionMatrix(Matrix4f m, VertexSorting s) {
        projection = new Matrix4f(m);
        sorting = s;
    }

    public static Matrix4f getProjectionMatrix() { return projection; }


    public static void backupProjectionMatrix() {
        savedProjection = projection;
        savedSorting = sorting;
    }

    public static void restoreProjectionMatrix() {
        projection = savedProjection;
        sorting = savedSorting;
    }

    public static PoseStack getModelViewStack() { return modelViewStack; }

    public static void applyModelViewMatrix() { modelViewMatrix = new Matrix4f(modelViewStack.m_85850_().m_252922_()); }











    // Internal: called by BufferUploader and by buffer sources when a batch is drawn.
    public static void recordDraw(String source, BufferBuilder.RenderedBuffer buf) {
        drawCalls++;
        Draw d = new Draw(source, buf.mode().name(), buf.format().getName(), buf.vertexCount(), buf.primitiveCount(),
                shader == null ? null : shader.getName(), shaderTextures.get(0), shaderColor.clone(), blend,
                blendSrc.name(), blendDst.name(), depthTest, depthMask, cull, box(buf), firstColor(buf));
        if (DRAWS.size() >= KEEP) DRAWS.remove(0);
        DRAWS.add(d);
    }

    private static float[] box(BufferBuilder.RenderedBuffer buf) {
        float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
        for (float[] v : buf.vertices()) {
            b[0] = Math.min(b[0], v[BufferBuilder.X]); b[1] = Math.min(b[1], v[BufferBuilder.Y]);
            b[2] = Math.max(b[2], v[BufferBuilder.X]); b[3] = Math.max(b[3], v[BufferBuilder.Y]);
        }
        return b;
    }

    private static int firstColor(BufferBuilder.RenderedBuffer buf) {
        if (buf.isEmpty()) return 0;
        float[] v = buf.vertices().get(0);
        return (int) v[BufferBuilder.A] << 24 | (int) v[BufferBuilder.R] << 16 | (int) v[BufferBuilder.G] << 8 | (int) v[BufferBuilder.B];
    }

    public static long drawCalls() { return drawCalls; }

    public static List<Draw> draws() { return Collections.unmodifiableList(DRAWS); }

    public static void resetRecording() {
        DRAWS.clear();
        drawCalls = 0;
        clears = 0;
    }
}
