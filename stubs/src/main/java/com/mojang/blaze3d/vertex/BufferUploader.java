// Stand-in for Minecraft's BufferUploader: "draws" a built buffer by recording it with the current render state.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

public class BufferUploader {
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        RenderSystem.recordDraw("immediate", buffer);
        buffer.m_231226_();
    }

    public static void drawWithShader(BufferBuilder.RenderedBuffer buffer) { m_231202_(buffer); }


}
