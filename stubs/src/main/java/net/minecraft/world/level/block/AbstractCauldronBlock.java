// Stand-in for Minecraft's AbstractCauldronBlock: a hollow cauldron (floor and four walls).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Every state gets one shape: a 1/16-thick floor lying from 3/16 to 4/16 up, plus four full-height
 * walls 2/16 thick.
 */
public abstract class AbstractCauldronBlock extends Block {
    protected static final VoxelShape f_151943_ = Shapes.m_83124_(Block.m_49796_(0, 3, 0, 16, 4, 16), // SHAPE: floor and walls
            Block.m_49796_(0, 0, 0, 2, 16, 16), Block.m_49796_(14, 0, 0, 16, 16, 16),
            Block.m_49796_(2, 0, 0, 14, 16, 2), Block.m_49796_(2, 0, 14, 14, 16, 16));

    protected AbstractCauldronBlock(BlockBehaviour.Properties p) { super(p); }

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return f_151943_; }
}
