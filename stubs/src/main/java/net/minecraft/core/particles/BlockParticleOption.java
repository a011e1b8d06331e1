// Stand-in for Minecraft's BlockParticleOption: a particle showing a block state (block crack, falling dust).
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) { this.type = type; this.state = state; }

    @Override public ParticleType<BlockParticleOption> m_6012_() { return type; }
    @Override public String m_5942_() { return ParticleOptions.super.m_5942_() + " " + state; }
}
