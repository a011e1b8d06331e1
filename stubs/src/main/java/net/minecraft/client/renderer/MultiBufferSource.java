// Stand-in for Minecraft's MultiBufferSource: hands out a recording VertexConsumer per RenderType; BufferSource draws (records) them on endBatch.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    default VertexConsumer getBuffer(RenderType type) { return m_6299_(type); }

    static BufferSource m_109898_(BufferBuilder builder) { return new BufferSource(); }

    static BufferSource immediate(BufferBuilder builder) { return m_109898_(builder); }

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> open = new LinkedHashMap<>();
        // what was drawn per render type since creation: vertices and batches
        private final Map<RenderType, int[]> drawn = new LinkedHashMap<>();
        private final Map<RenderType, Integer> requests = new LinkedHashMap<>();

        public BufferSource() {
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            requests.merge(type, 1, Integer::sum);
            BufferBuilder b = open.computeIfAbsent(type, t -> new BufferBuilder());
            if (!b.m_85732_()) b.m_166779_(type.m_173186_(), type.m_110508_());
            return b;
        }

        public void m_109911_() {
            for (RenderType t : new java.util.ArrayList<>(open.keySet())) m_109912_(t);
        }

        public void m_109912_(RenderType type) {
            BufferBuilder b = open.get(type);
            if (b == null || !b.m_85732_()) return;
            BufferBuilder.RenderedBuffer rb = b.m_231175_();
            if (rb.isEmpty()) return;
            if (type.texture() != null) RenderSystem.setShaderTexture(0, type.texture());
            RenderSystem.recordDraw(type.name(), rb);
            int[] d = drawn.computeIfAbsent(type, t -> new int[3]);
            d[0] += rb.vertexCount();
            d[1] += rb.primitiveCount();
            d[2]++;
        }

        public void m_173043_() { m_109911_(); }

        public void endBatch() { m_109911_(); }

        public void endBatch(RenderType type) { m_109912_(type); }

        // Internal/test view: vertices still pending for a type (not yet drawn).
        public int pendingVertices(RenderType type) {
            BufferBuilder b = open.get(type);
            return b == null || !b.m_85732_() ? 0 : b.vertexCount();
        }

        public int drawnVertices(RenderType type) { int[] d = drawn.get(type); return d == null ? 0 : d[0]; }

        public int drawnPrimitives(RenderType type) { int[] d = drawn.get(type); return d == null ? 0 : d[1]; }

        public int drawnBatches(RenderType type) { int[] d = drawn.get(type); return d == null ? 0 : d[2]; }

        public Map<RenderType, Integer> requests() { return Collections.unmodifiableMap(requests); }

        public java.util.Set<RenderType> drawnTypes() { return Collections.unmodifiableSet(drawn.keySet()); }

        public int totalDrawnVertices() {
            int n = 0;
            for (int[] d : drawn.values()) n += d[0];
            return n;
        }

        public void resetCounts() {
            drawn.clear();
            requests.clear();
        }
    }
}
