// Stand-in for Minecraft's BlockRenderDispatcher: renders a single block as a unit cube into the solid buffer and records it.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;
import org.joml.Matrix4f;

public class BlockRenderDispatcher {
    private final List<BlockState> rendered = new ArrayList<>();

    public BlockRenderDispatcher() {
    }

    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        if (rendered.size() >= 1024) rendered.remove(0);
        rendered.add(state);
        // Every state becomes a white unit cube in the solid type in this stub, unlike Minecraft,
        // which draws the block's model; the overlay argument is ignored.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_110451_());
        Matrix4f m = pose.m_85850_().m_252922_();
        float[][] faces = {
                {0, 0, 0, 1, 0, 0, 1, 0, 1, 0, 0, 1, 0, -1, 0}, {0, 1, 0, 0, 1, 1, 1, 1, 1, 1, 1, 0, 0, 1, 0},
                {0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, 0, 0, 0, -1}, {0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 0, 0, 1},
                {0, 0, 0, 0, 0, 1, 0, 1, 1, 0, 1, 0, -1, 0, 0}, {1, 0, 0, 1, 1, 0, 1, 1, 1, 1, 0, 1, 1, 0, 0}};
        for (float[] f : faces)
            for (int i = 0; i < 4; i++)
                vc.m_252986_(m, f[i * 3], f[i * 3 + 1], f[i * 3 + 2]).m_6122_(255, 255, 255, 255).m_7421_(i == 1 || i == 2 ? 1 : 0, i >= 2 ? 1 : 0)
                        .m_85969_(light).m_5601_(f[12], f[13], f[14]).m_5752_();
    }

    public List<BlockState> rendered() { return rendered; }
}
