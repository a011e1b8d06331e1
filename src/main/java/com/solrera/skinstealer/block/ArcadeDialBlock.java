/*
 * A decorative arcade dial: an unbreakable, faintly lit block with no behaviour of its own.
 */
package com.solrera.skinstealer.block;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;

public class ArcadeDialBlock extends Block {

    public ArcadeDialBlock() {
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283743_)
                .m_60913_(-1.0F, 3_600_000.0F).m_222994_().m_60918_(SoundType.f_56743_)
                .m_60953_(s -> 4));
    }
}
