// Stand-in for Minecraft's DoublePlantBlock: a two-block-tall plant (tall grass, sunflower...).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Placing this stub sets only the lower half, with no placedBy or destroy override, whereas
 * Minecraft's DoublePlantBlock also places the upper half and removes the other half when one is
 * broken.
 */
public class DoublePlantBlock extends BushBlock {
    public static final EnumProperty<DoubleBlockHalf> f_52858_ = BlockStateProperties.DOUBLE_BLOCK_HALF; // HALF

    public DoublePlantBlock(BlockBehaviour.Properties p) {
        super(p, Shapes.m_83144_());
        m_49959_(m_49966_().m_61124_(f_52858_, DoubleBlockHalf.LOWER));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_52858_); }

    @Override public boolean m_7898_(BlockState s, LevelReader level, BlockPos pos) {
        if (s.m_61143_(f_52858_) == DoubleBlockHalf.LOWER) return super.m_7898_(s, level, pos);
        BlockState below = level.m_8055_(pos.m_7495_());
        return below.m_60713_(this) && below.m_61143_(f_52858_) == DoubleBlockHalf.LOWER;
    }

    @Override public BlockState m_7417_(BlockState s, Direction dir, BlockState n, LevelAccessor level, BlockPos pos, BlockPos np) {
        DoubleBlockHalf half = s.m_61143_(f_52858_);
        if (dir.m_122434_() == Direction.Axis.Y && (half == DoubleBlockHalf.LOWER) == (dir == Direction.UP)
                && (!n.m_60713_(this) || n.m_61143_(f_52858_) == half)) return Blocks.f_50016_.m_49966_();
        return half == DoubleBlockHalf.LOWER && dir == Direction.DOWN && !s.m_60710_(level, pos) ? Blocks.f_50016_.m_49966_() : s;
    }
}
