// Stand-in for Minecraft's CarpetBlock: a one-pixel-thin floor covering.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CarpetBlock extends Block {
    protected static final VoxelShape f_152912_ = Block.m_49796_(0, 0, 0, 16, 1, 16); // SHAPE

    public CarpetBlock(BlockBehaviour.Properties p) { super(p); }

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return f_152912_; }
    /**
     * This block has no update override, so unlike vanilla a carpet is not removed when the block
     * below is taken away.
     */
    @Override public boolean m_7898_(BlockState s, LevelReader level, BlockPos pos) { return !level.m_8055_(pos.m_7495_()).m_60795_(); }
}
