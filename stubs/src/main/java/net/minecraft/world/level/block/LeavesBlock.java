// Stand-in for Minecraft's LeavesBlock: leaves with a DISTANCE to the nearest log; non-persistent ones at 7 decay.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class LeavesBlock extends Block {
    public static final IntegerProperty f_54418_ = BlockStateProperties.DISTANCE; // DISTANCE
    public static final BooleanProperty f_54419_ = BlockStateProperties.PERSISTENT; // PERSISTENT
    public static final BooleanProperty f_54420_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED

    public LeavesBlock(BlockBehaviour.Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_54418_, 7).m_61124_(f_54419_, false).m_61124_(f_54420_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_54418_, f_54419_, f_54420_); }

    @Override public boolean m_6724_(BlockState s) { return s.m_61143_(f_54418_) == 7 && !s.m_61143_(f_54419_); }
    /**
     * The distance is recomputed at once here. Minecraft's leaves return the state unchanged,
     * schedule a tick for one game tick later, and update the distance in that tick.
     */
    @Override public BlockState m_7417_(BlockState s, Direction dir, BlockState n, LevelAccessor level, BlockPos pos, BlockPos np) {
        int d = distanceAt(n) + 1;
        return (d != 1 && s.m_61143_(f_54418_) == d) ? s : withDistance(s, level, pos);
    }

    private static BlockState withDistance(BlockState s, BlockGetter level, BlockPos pos) {
        int d = 7;
        for (Direction dir : Direction.values()) {
            d = Math.min(d, distanceAt(level.m_8055_(pos.m_121945_(dir))) + 1);
            if (d == 1) break;
        }
        return s.m_61124_(f_54418_, d);
    }

    private static int distanceAt(BlockState n) {
        if (n.m_204336_(BlockTags.f_13106_)) return 0;
        return n.m_60734_() instanceof LeavesBlock ? n.m_61143_(f_54418_) : 7;
    }

    @Override public BlockState m_5573_(BlockPlaceContext ctx) {
        BlockState s = m_49966_().m_61124_(f_54419_, true).m_61124_(f_54420_, ctx.m_43725_().m_6425_(ctx.m_8083_()).m_76152_() == Fluids.f_76193_);
        return withDistance(s, ctx.m_43725_(), ctx.m_8083_());
    }

    @Override public FluidState m_5888_(BlockState s) { return s.m_61143_(f_54420_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(s); }
}
