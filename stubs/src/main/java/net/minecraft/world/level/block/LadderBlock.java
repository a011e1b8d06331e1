// Stand-in for Minecraft's LadderBlock: a thin ladder against the block behind it.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * There is no canSurvive or updateShape override, so this ladder stays when the block behind it is
 * removed, whereas Minecraft's ladder breaks.
 */
public class LadderBlock extends Block {
    public static final DirectionProperty f_54337_ = HorizontalDirectionalBlock.f_54117_; // FACING
    public static final BooleanProperty f_54338_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED
    private static final Map<Direction, VoxelShape> SHAPES = ShapeUtil.horizontal(new double[]{0, 0, 13, 16, 16, 16});

    public LadderBlock(BlockBehaviour.Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_54337_, Direction.NORTH).m_61124_(f_54338_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_54337_, f_54338_); }
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return SHAPES.get(s.m_61143_(f_54337_)); }
    /**
     * Faces follow the clicked face or the look direction, with no support check. Minecraft's
     * ladder tries each horizontal look direction, keeps the first facing whose wall is sturdy,
     * and returns null if none is.
     */
    @Override public BlockState m_5573_(BlockPlaceContext ctx) {
        Direction face = ctx.m_43719_();
        Direction f = face.m_122434_().m_122478_() ? face : ctx.m_8125_().m_122424_();
        return m_49966_().m_61124_(f_54337_, f).m_61124_(f_54338_, ctx.m_43725_().m_6425_(ctx.m_8083_()).m_76152_() == Fluids.f_76193_);
    }
    @Override public FluidState m_5888_(BlockState s) { return s.m_61143_(f_54338_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(s); }
}
