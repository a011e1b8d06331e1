// Stand-in for Minecraft's LanternBlock: a small standing or hanging lantern.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LanternBlock extends Block {
    public static final BooleanProperty f_153459_ = BlockStateProperties.HANGING; // HANGING
    public static final BooleanProperty f_153460_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED
    protected static final VoxelShape f_153461_ = Shapes.m_83110_(Block.m_49796_(5, 0, 5, 11, 7, 11), Block.m_49796_(6, 7, 6, 10, 9, 10)); // AABB
    protected static final VoxelShape f_153462_ = Shapes.m_83110_(Block.m_49796_(5, 1, 5, 11, 8, 11), Block.m_49796_(6, 8, 6, 10, 10, 10)); // HANGING_AABB

    public LanternBlock(BlockBehaviour.Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_153459_, false).m_61124_(f_153460_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_153459_, f_153460_); }
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return s.m_61143_(f_153459_) ? f_153462_ : f_153461_; }
    /**
     * Hanging comes only from clicking a downward face, with no support check. Minecraft's lantern
     * tries the vertical look directions, hangs when looking up, and returns null if neither spot
     * can hold it.
     */
    @Override public BlockState m_5573_(BlockPlaceContext ctx) {
        boolean water = ctx.m_43725_().m_6425_(ctx.m_8083_()).m_76152_() == Fluids.f_76193_;
        return m_49966_().m_61124_(f_153459_, ctx.m_43719_() == Direction.DOWN).m_61124_(f_153460_, water);
    }
    @Override public FluidState m_5888_(BlockState s) { return s.m_61143_(f_153460_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(s); }
}
