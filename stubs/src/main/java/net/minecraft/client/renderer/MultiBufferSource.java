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

    /**
     * The builder argument is ignored in this stub, unlike Minecraft, where the source writes into
     * it for render types without their own fixed buffer.
     */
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


        public void endBatch() { m_109911_(); }

        public void endBatch(RenderType type) { m_109912_(type); }





        public Map<RenderType, Integer> requests() { return Collections.unmodifiableMap(requests); }



    }
}
