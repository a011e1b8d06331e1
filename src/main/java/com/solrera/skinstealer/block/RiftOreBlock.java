/*
 * An ore-like block that glows at level 4 and needs the correct tool to drop anything. On client
 * display ticks it sometimes emits one particle drifting near its centre.
 */
package com.solrera.skinstealer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public class RiftOreBlock extends Block {
    public RiftOreBlock() { super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283875_).m_60913_(2.0F, 3.0F).m_60918_(SoundType.f_154677_).m_60999_().m_60953_(s -> 4)); }

    @Override
    public void m_214162_(BlockState s, Level l, BlockPos p, RandomSource r) {
        // About 35% of display ticks spawn a particle; the others do nothing.
        if (r.m_188501_() < 0.35F) {
            // Each coordinate lands within ±0.4 of the centre; for example a random value of 0.9
            // gives p + 0.5 + 0.4 × 0.8 = p + 0.82.
            double x = p.m_123341_() + 0.5D + (r.m_188500_() - 0.5D) * 0.8D;
            double y = p.m_123342_() + 0.5D + (r.m_188500_() - 0.5D) * 0.8D;
            double z = p.m_123343_() + 0.5D + (r.m_188500_() - 0.5D) * 0.8D;
            // Each velocity component falls in ±0.15, so particles drift slowly in any direction.
            l.m_7106_(ParticleTypes.f_123760_, x, y, z, (r.m_188500_() - 0.5D) * 0.3D, (r.m_188500_() - 0.5D) * 0.3D, (r.m_188500_() - 0.5D) * 0.3D);
        }
    }
}
