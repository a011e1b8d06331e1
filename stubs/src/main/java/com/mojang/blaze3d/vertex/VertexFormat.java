// Stand-in for Minecraft's VertexFormat: a named vertex layout (element names only) and the primitive modes.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    public enum Mode {
        LINES(2, 2), LINE_STRIP(2, 1), DEBUG_LINES(2, 2), DEBUG_LINE_STRIP(2, 1), TRIANGLES(3, 3), TRIANGLE_STRIP(3, 1), TRIANGLE_FAN(3, 1), QUADS(4, 4);

        public final int primitiveLength;
        public final int primitiveStride;

        Mode(int length, int stride) {
            this.primitiveLength = length;
            this.primitiveStride = stride;
        }

        // number of whole primitives formed by the given vertex count
        public int primitives(int vertices) {
            if (vertices < primitiveLength) return 0;
            return (vertices - primitiveLength) / primitiveStride + 1;
        }
    }

    private final String name;
    private final List<String> elements;

    public VertexFormat(String name, List<String> elements) {
        this.name = name;
        this.elements = List.copyOf(elements);
    }

    public String getName() { return name; }


    public boolean has(String element) { return elements.contains(element); }

    @Override
    public String toString() { return "VertexFormat[" + name + "]"; }
}
