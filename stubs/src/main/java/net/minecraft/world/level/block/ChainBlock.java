// Stand-in for Minecraft's ChainBlock: a thin chain along its AXIS.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike vanilla chains, this stub has no WATERLOGGED property and cannot be waterlogged.
 */
public class ChainBlock extends RotatedPillarBlock {
    private static final VoxelShape Y = Block.m_49796_(6.5, 0, 6.5, 9.5, 16, 9.5), Z = Block.m_49796_(6.5, 6.5, 0, 9.5, 9.5, 16),
            X = Block.m_49796_(0, 6.5, 6.5, 16, 9.5, 9.5);

    public ChainBlock(BlockBehaviour.Properties p) { super(p); }

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return switch (s.m_61143_(f_55923_)) { case X -> X; case Z -> Z; default -> Y; };
    }
    @Override public boolean m_7420_(BlockState s, BlockGetter level, BlockPos pos) { return true; }
}
