// Stand-in for Minecraft's BufferBuilder: collects vertices between begin and end, keeping each one so draws can be counted and checked.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

public class BufferBuilder implements VertexConsumer {
    // one vertex: x y z, r g b a (0..255), u v, overlay u v, light u v, normal x y z
    public static final int X = 0, Y = 1, Z = 2, R = 3, G = 4, B = 5, A = 6, U = 7, V = 8, OU = 9, OV = 10, LU = 11, LV = 12, NX = 13, NY = 14, NZ = 15, SIZE = 16;

    private boolean building;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private final List<float[]> vertices = new ArrayList<>();
    private float[] current = new float[SIZE];
    private boolean started;

    public BufferBuilder() {
    }

    /**
     * The capacity is ignored; Minecraft's builder allocates a byte buffer of that size and grows
     * it.
     */
    public BufferBuilder(int capacity) {
    }

    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) throw new IllegalStateException("Already building!");
        building = true;
        this.mode = mode;
        this.format = format;
        vertices.clear();
        current = new float[SIZE];
        started = false;
    }

    public void begin(VertexFormat.Mode mode, VertexFormat format) { m_166779_(mode, format); }

    public boolean m_85732_() { return building; }

    public boolean building() { return building; }

    public VertexFormat.Mode mode() { return mode; }

    public VertexFormat format() { return format; }

    public int vertexCount() { return vertices.size(); }

    public List<float[]> vertices() { return vertices; }

    private void ensureBuilding() {
        if (!building) throw new IllegalStateException("Not building!");
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        ensureBuilding();
        current = new float[SIZE];
        // Colour starts opaque white, a default this builder adds, and every attribute is kept
        // whatever the format holds.
        current[R] = current[G] = current[B] = current[A] = 255;
        current[X] = (float) x;
        current[Y] = (float) y;
        current[Z] = (float) z;
        started = true;
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int r, int g, int b, int a) {
        current[R] = r; current[G] = g; current[B] = b; current[A] = a;
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        current[U] = u; current[V] = v;
        return this;
    }

    @Override
    public VertexConsumer m_7122_(int u, int v) {
        current[OU] = u; current[OV] = v;
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        current[LU] = u; current[LV] = v;
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        current[NX] = x; current[NY] = y; current[NZ] = z;
        return this;
    }

    @Override
    public void m_5752_() {
        ensureBuilding();
        // Only checks that a vertex was started; Minecraft's endVertex throws unless every element
        // of the format was filled.
        if (!started) throw new IllegalStateException("endVertex() without vertex()");
        vertices.add(current);
        started = false;
    }

    // Ends the batch: the vertices move into the returned buffer and the builder is free again.
    public RenderedBuffer m_231175_() {
        ensureBuilding();
        building = false;
        started = false;
        RenderedBuffer out = new RenderedBuffer(mode, format, new ArrayList<>(vertices));
        vertices.clear();
        return out;
    }

    public RenderedBuffer end() { return m_231175_(); }

    // Drops what was built (used when an open batch is abandoned).
    public void m_231180_() {
        building = false;
        started = false;
        vertices.clear();
    }

    public void discard() { m_231180_(); }

    public static final class RenderedBuffer {
        private final VertexFormat.Mode mode;
        private final VertexFormat format;
        private final List<float[]> vertices;
        private boolean released;

        RenderedBuffer(VertexFormat.Mode mode, VertexFormat format, List<float[]> vertices) {
            this.mode = mode;
            this.format = format;
            this.vertices = vertices;
        }

        public VertexFormat.Mode mode() { return mode; }

        public VertexFormat format() { return format; }

        public int vertexCount() { return vertices.size(); }

        public int primitiveCount() { return mode.primitives(vertices.size()); }

        public List<float[]> vertices() { return vertices; }

        public boolean isEmpty() { return vertices.isEmpty(); }

        /**
         * Only sets the flag; Minecraft's release hands the buffer's memory back to its builder.
         */
        public void m_231226_() { released = true; }

        public void release() { m_231226_(); }

        public boolean released() { return released; }
    }
}
