// Stand-in for Minecraft's WallBlock: a wall post with low or tall sides toward its neighbours.
package net.minecraft.world.level.block;

import java.util.Map;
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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.WallSide;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WallBlock extends Block {
    public static final BooleanProperty f_57949_ = BlockStateProperties.UP; // UP
    public static final EnumProperty<WallSide> f_57950_ = BlockStateProperties.EAST_WALL; // EAST_WALL
    public static final EnumProperty<WallSide> f_57951_ = BlockStateProperties.NORTH_WALL; // NORTH_WALL
    public static final EnumProperty<WallSide> f_57952_ = BlockStateProperties.SOUTH_WALL; // SOUTH_WALL
    public static final EnumProperty<WallSide> f_57953_ = BlockStateProperties.WEST_WALL; // WEST_WALL
    public static final BooleanProperty f_57954_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED
    private static final Map<Direction, EnumProperty<WallSide>> SIDES = Map.of(Direction.NORTH, f_57951_, Direction.EAST, f_57950_,
            Direction.SOUTH, f_57952_, Direction.WEST, f_57953_);

    public WallBlock(BlockBehaviour.Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_57949_, true).m_61124_(f_57951_, WallSide.NONE).m_61124_(f_57950_, WallSide.NONE)
                .m_61124_(f_57952_, WallSide.NONE).m_61124_(f_57953_, WallSide.NONE).m_61124_(f_57954_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_57949_, f_57951_, f_57950_, f_57953_, f_57952_, f_57954_); }

    private static VoxelShape shape(BlockState s, double postH, double lowH, double tallH) {
        VoxelShape r = s.m_61143_(f_57949_) ? Block.m_49796_(4, 0, 4, 12, postH, 12) : Shapes.m_83040_();
        for (Map.Entry<Direction, EnumProperty<WallSide>> e : SIDES.entrySet()) {
            WallSide side = s.m_61143_(e.getValue());
            if (side == WallSide.NONE) continue;
            double h = side == WallSide.TALL ? tallH : lowH;
            VoxelShape arm = switch (e.getKey()) {
                case NORTH -> Block.m_49796_(5, 0, 0, 11, h, 8);
                case SOUTH -> Block.m_49796_(5, 0, 8, 11, h, 16);
                case WEST -> Block.m_49796_(0, 0, 5, 8, h, 11);
                default -> Block.m_49796_(8, 0, 5, 16, h, 11);
            };
            r = Shapes.m_83110_(r, arm);
        }
        return r;
    }

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return shape(s, 16, 14, 16); }
    @Override public VoxelShape m_5939_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return shape(s, 24, 24, 24); }
    @Override public boolean m_7420_(BlockState s, BlockGetter level, BlockPos pos) { return !s.m_61143_(f_57954_); }

    /**
     * Minecraft matches walls by tag, also joins fence gates turned along this side, and ignores
     * sturdy faces of some blocks such as leaves.
     */
    private static boolean connects(BlockState n, BlockGetter level, BlockPos np, Direction toward) {
        return n.m_60734_() instanceof WallBlock || n.m_60734_() instanceof IronBarsBlock || n.m_60783_(level, np, toward.m_122424_());
    }

    private BlockState update(BlockState s, BlockGetter level, BlockPos pos) {
        BlockState above = level.m_8055_(pos.m_7494_());
        // Any non-empty collision above makes every joined side TALL here; Minecraft makes a side
        // tall only when the shape above covers that side.
        boolean tallAbove = !above.m_60795_() && !above.m_60812_(level, pos.m_7494_()).m_83281_();
        int joined = 0;
        for (Map.Entry<Direction, EnumProperty<WallSide>> e : SIDES.entrySet()) {
            BlockPos np = pos.m_121945_(e.getKey());
            boolean c = connects(level.m_8055_(np), level, np, e.getKey());
            if (c) joined++;
            s = s.m_61124_(e.getValue(), c ? (tallAbove ? WallSide.TALL : WallSide.LOW) : WallSide.NONE);
        }
        boolean straight = joined == 2 && ((s.m_61143_(f_57951_) != WallSide.NONE && s.m_61143_(f_57952_) != WallSide.NONE)
                || (s.m_61143_(f_57950_) != WallSide.NONE && s.m_61143_(f_57953_) != WallSide.NONE));
        // Under another wall this raises the post whatever that wall's state; Minecraft raises it
        // only if the wall above has its own post up.
        return s.m_61124_(f_57949_, !straight || above.m_60734_() instanceof WallBlock);
    }

    @Override public BlockState m_5573_(BlockPlaceContext ctx) {
        BlockPos pos = ctx.m_8083_();
        return update(m_49966_().m_61124_(f_57954_, ctx.m_43725_().m_6425_(pos).m_76152_() == Fluids.f_76193_), ctx.m_43725_(), pos);
    }

    /**
     * Unlike Minecraft, a waterlogged wall schedules no water tick here when a neighbour changes.
     */
    @Override public BlockState m_7417_(BlockState s, Direction dir, BlockState n, LevelAccessor level, BlockPos pos, BlockPos np) {
        return dir == Direction.DOWN ? s : update(s, level, pos);
    }

    @Override public FluidState m_5888_(BlockState s) { return s.m_61143_(f_57954_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(s); }
}
