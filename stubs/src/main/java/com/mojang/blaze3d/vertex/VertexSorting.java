// Stand-in for Minecraft's VertexSorting: how translucent quads are ordered (named only).
package com.mojang.blaze3d.vertex;

/**
 * Holds only a name and sorts nothing, unlike Minecraft's VertexSorting, which orders quads for
 * drawing.
 */
public final class VertexSorting {
    public static final VertexSorting f_276450_ = new VertexSorting("DISTANCE_TO_ORIGIN");
    public static final VertexSorting f_276633_ = new VertexSorting("ORTHOGRAPHIC_Z");
    public static final VertexSorting ORTHOGRAPHIC_Z = f_276633_;
    public static final VertexSorting DISTANCE_TO_ORIGIN = f_276450_;

    private final String name;

    private VertexSorting(String name) { this.name = name; }

    @Override
    public String toString() { return name; }
}
