// Stand-in for Minecraft's CandleBlock: one to four candles, lit or not; light 3 per lit candle.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CandleBlock extends Block {
    public static final IntegerProperty f_152790_ = BlockStateProperties.CANDLES; // CANDLES
    public static final BooleanProperty f_152791_ = BlockStateProperties.LIT; // LIT
    public static final BooleanProperty f_152792_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED
    public static final java.util.function.ToIntFunction<BlockState> f_152793_ = s -> s.m_61143_(f_152791_) ? 3 * s.m_61143_(f_152790_) : 0; // LIGHT_EMISSION
    private static final VoxelShape[] SHAPES = {
            Block.m_49796_(7, 0, 7, 9, 6, 9), Block.m_49796_(5, 0, 6, 11, 6, 9),
            Block.m_49796_(5, 0, 6, 10, 6, 11), Block.m_49796_(5, 0, 5, 11, 6, 10)};

    /**
     * With no placement or use override, placing a candle on a candle never raises CANDLES, and
     * using a lit one does not put it out, unlike vanilla.
     */
    public CandleBlock(BlockBehaviour.Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_152790_, 1).m_61124_(f_152791_, false).m_61124_(f_152792_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_152790_, f_152791_, f_152792_); }
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return SHAPES[s.m_61143_(f_152790_) - 1]; }
    @Override public FluidState m_5888_(BlockState s) { return s.m_61143_(f_152792_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(s); }
}
