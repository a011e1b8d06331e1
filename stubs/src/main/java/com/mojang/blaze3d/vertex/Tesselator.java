// Stand-in for Minecraft's Tesselator: owns the one shared BufferBuilder used for immediate drawing.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();
    private final BufferBuilder builder = new BufferBuilder();

    public static Tesselator m_85913_() { return INSTANCE; }

    public static Tesselator getInstance() { return INSTANCE; }

    public BufferBuilder m_85915_() { return builder; }

    public BufferBuilder getBuilder() { return builder; }

    // Ends the shared builder and draws it.
    public void m_85914_() { BufferUploader.m_231202_(builder.m_231175_()); }

    public void end() { m_85914_(); }
}
