// Stand-in helper for the many simple vanilla blocks (torches, pots, heads, plates, lily pads, paths...):
// a block with one fixed outline shape and optional FACING / AXIS / waterlogged-free properties.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ShapedBlock extends Block {
    private final VoxelShape shape;

    public ShapedBlock(BlockBehaviour.Properties p, VoxelShape shape) { super(p); this.shape = shape; }

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return shape; }
    @Override public boolean m_7420_(BlockState s, BlockGetter level, BlockPos pos) { return s.m_60819_().m_76178_() && !Block.m_49916_(shape); }

    // a horizontal-facing block whose shape turns with FACING (wall torches, lecterns, end portal frames...)
    public static class Facing extends HorizontalDirectionalBlock {
        private final Map<Direction, VoxelShape> shapes;

        public Facing(BlockBehaviour.Properties p, double[]... northBoxes) {
            super(p);
            shapes = ShapeUtil.horizontal(northBoxes);
            m_49959_(m_49966_().m_61124_(f_54117_, Direction.NORTH));
        }

        @Override protected void m_7926_(net.minecraft.world.level.block.state.StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_54117_); }
        @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return shapes.get(s.m_61143_(f_54117_)); }
        @Override public BlockState m_5573_(BlockPlaceContext ctx) { return m_49966_().m_61124_(f_54117_, ctx.m_8125_().m_122424_()); }
    }
}
