// Stand-in for Minecraft's Blender: old/new terrain blending (the stand-in never blends).
package net.minecraft.world.level.levelgen.blending;

public class Blender {
    private static final Blender EMPTY = new Blender();
    public static Blender m_190153_() { return EMPTY; } // empty
}
