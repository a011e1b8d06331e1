// Stand-in for Minecraft's StairBlock: stairs with facing, half, corner shape and waterlogging.
package net.minecraft.world.level.block;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StairBlock extends Block {
    public static final DirectionProperty f_56841_ = HorizontalDirectionalBlock.f_54117_; // FACING
    public static final EnumProperty<Half> f_56842_ = BlockStateProperties.HALF; // HALF
    public static final EnumProperty<StairsShape> f_56843_ = BlockStateProperties.STAIRS_SHAPE; // SHAPE
    public static final BooleanProperty f_56844_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED
    /**
     * Only kept here; Minecraft's stairs forward explosion resistance, ticks, stepping, use and
     * similar calls to this base block.
     */
    private final Supplier<BlockState> base;

    public StairBlock(BlockState base, BlockBehaviour.Properties p) { this(() -> base, p); }
    public StairBlock(Supplier<BlockState> base, BlockBehaviour.Properties p) {
        super(p);
        this.base = base;
        m_49959_(m_49966_().m_61124_(f_56841_, Direction.NORTH).m_61124_(f_56842_, Half.BOTTOM)
                .m_61124_(f_56843_, StairsShape.STRAIGHT).m_61124_(f_56844_, false));
    }


    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_56841_, f_56842_, f_56843_, f_56844_); }

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        boolean top = s.m_61143_(f_56842_) == Half.TOP;
        Direction f = s.m_61143_(f_56841_);
        VoxelShape shape = top ? Block.m_49796_(0, 8, 0, 16, 16, 16) : Block.m_49796_(0, 0, 0, 16, 8, 16);
        double y0 = top ? 0 : 8, y1 = top ? 8 : 16;
        // quarters of the raised step, in NORTH-relative coordinates: back-left, back-right, front-left, front-right
        boolean bl, br, fl = false, fr = false;
        switch (s.m_61143_(f_56843_)) {
            case OUTER_LEFT -> { bl = true; br = false; }
            case OUTER_RIGHT -> { bl = false; br = true; }
            case INNER_LEFT -> { bl = true; br = true; fl = true; }
            case INNER_RIGHT -> { bl = true; br = true; fr = true; }
            default -> { bl = true; br = true; }
        }
        if (bl) shape = Shapes.m_83110_(shape, ShapeUtil.rot(f, 0, y0, 0, 8, y1, 8));
        if (br) shape = Shapes.m_83110_(shape, ShapeUtil.rot(f, 8, y0, 0, 16, y1, 8));
        if (fl) shape = Shapes.m_83110_(shape, ShapeUtil.rot(f, 0, y0, 8, 8, y1, 16));
        if (fr) shape = Shapes.m_83110_(shape, ShapeUtil.rot(f, 8, y0, 8, 16, y1, 16));
        return shape;
    }

    @Override public BlockState m_5573_(BlockPlaceContext ctx) {
        Direction face = ctx.m_43719_();
        BlockPos pos = ctx.m_8083_();
        boolean water = ctx.m_43725_().m_6425_(pos).m_76152_() == Fluids.f_76193_;
        Half half = face != Direction.DOWN && (face == Direction.UP || ctx.m_43720_().f_82480_ - pos.m_123342_() <= 0.5) ? Half.BOTTOM : Half.TOP;
        BlockState s = m_49966_().m_61124_(f_56841_, ctx.m_8125_()).m_61124_(f_56842_, half).m_61124_(f_56844_, water);
        return s.m_61124_(f_56843_, shapeFor(s, ctx.m_43725_(), pos));
    }

    /**
     * Unlike Minecraft, a waterlogged stair schedules no water tick here when a neighbour changes.
     */
    @Override public BlockState m_7417_(BlockState s, Direction dir, BlockState n, LevelAccessor level, BlockPos pos, BlockPos np) {
        return dir.m_122434_().m_122478_() ? s.m_61124_(f_56843_, shapeFor(s, level, pos)) : s;
    }

    public static boolean m_56980_(BlockState s) { return s.m_60734_() instanceof StairBlock; } // isStairs

    // corner shape from the stairs in front of and behind this one, as vanilla decides it
    private static StairsShape shapeFor(BlockState s, BlockGetter level, BlockPos pos) {
        Direction f = s.m_61143_(f_56841_);
        BlockState behind = level.m_8055_(pos.m_121945_(f));
        if (m_56980_(behind) && s.m_61143_(f_56842_) == behind.m_61143_(f_56842_)) {
            Direction bf = behind.m_61143_(f_56841_);
            if (bf.m_122434_() != f.m_122434_() && differentStair(s, level, pos, bf.m_122424_()))
                return bf == f.m_122428_() ? StairsShape.OUTER_LEFT : StairsShape.OUTER_RIGHT;
        }
        BlockState front = level.m_8055_(pos.m_121945_(f.m_122424_()));
        if (m_56980_(front) && s.m_61143_(f_56842_) == front.m_61143_(f_56842_)) {
            Direction ff = front.m_61143_(f_56841_);
            if (ff.m_122434_() != f.m_122434_() && differentStair(s, level, pos, ff))
                return ff == f.m_122428_() ? StairsShape.INNER_LEFT : StairsShape.INNER_RIGHT;
        }
        return StairsShape.STRAIGHT;
    }

    private static boolean differentStair(BlockState s, BlockGetter level, BlockPos pos, Direction d) {
        BlockState o = level.m_8055_(pos.m_121945_(d));
        return !m_56980_(o) || o.m_61143_(f_56841_) != s.m_61143_(f_56841_) || o.m_61143_(f_56842_) != s.m_61143_(f_56842_);
    }

    @Override public FluidState m_5888_(BlockState s) { return s.m_61143_(f_56844_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(s); }
}
