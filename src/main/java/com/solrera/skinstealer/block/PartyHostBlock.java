/*
 * Defines a decorative, unbreakable block that gives no loot and emits a constant light level of
 * 4, with a fixed hitbox that floats 2 px above the floor.
 */
package com.solrera.skinstealer.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class PartyHostBlock extends Block {
    /**
     * The box spans x and z 1–15 and y 2–16, so it fills the block except for a 1 px side margin
     * and a 2 px gap at the bottom.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(1, 2, 1, 15, 16, 15);

    public PartyHostBlock() {
        // Destroy time -1 makes it unbreakable, and the light lambda ignores the state, so every
        // state emits level 4.
        super(BlockBehaviour.Properties.m_284310_().m_284180_(MapColor.f_283765_).m_60913_(-1.0f, 3.6E6f)
                .m_222994_().m_60955_().m_60918_(SoundType.f_56750_)
                .m_60953_(s -> 4));
    }

    @Override
    public VoxelShape m_5940_(BlockState st, BlockGetter l, BlockPos p, CollisionContext c) {
        return SHAPE;
    }
}
