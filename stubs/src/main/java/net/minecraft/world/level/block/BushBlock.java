// Stand-in for Minecraft's BushBlock: a plant standing on dirt-like ground (flowers, grass, bushes).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BushBlock extends Block {
    private final VoxelShape shape;

    public BushBlock(BlockBehaviour.Properties p) { this(p, Block.m_49796_(2, 0, 2, 14, 13, 14)); }
    public BushBlock(BlockBehaviour.Properties p, VoxelShape shape) { super(p); this.shape = shape; }

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return shape; }
    /**
     * Unlike vanilla BushBlock, which also accepts farmland, this stub accepts only ground in the
     * one tag checked here.
     */
    protected boolean m_6266_(BlockState ground, BlockGetter level, BlockPos pos) { // mayPlaceOn
        return ground.m_204336_(BlockTags.f_144274_);
    }
    @Override public boolean m_7898_(BlockState s, LevelReader level, BlockPos pos) { return m_6266_(level.m_8055_(pos.m_7495_()), level, pos.m_7495_()); }
    @Override public BlockState m_7417_(BlockState s, Direction dir, BlockState n, LevelAccessor level, BlockPos pos, BlockPos np) {
        // Survival is rechecked only when the block below changes; vanilla rechecks it on an
        // update from any side.
        return dir == Direction.DOWN && !s.m_60710_(level, pos) ? Blocks.f_50016_.m_49966_() : s;
    }
    @Override public boolean m_7420_(BlockState s, BlockGetter level, BlockPos pos) { return s.m_60819_().m_76178_(); }
}
