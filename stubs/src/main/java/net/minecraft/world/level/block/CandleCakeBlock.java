// Stand-in for Minecraft's CandleCakeBlock: a cake with one candle, lit or not.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CandleCakeBlock extends Block {
    public static final BooleanProperty f_152850_ = BlockStateProperties.LIT; // LIT
    private static final VoxelShape SHAPE = Shapes.m_83110_(Block.m_49796_(1, 0, 1, 15, 8, 15), Block.m_49796_(7, 8, 7, 9, 14, 9));
    private final Block candle;

    /**
     * Unlike vanilla, using this block does nothing: there is no eating of a slice and no lighting
     * or putting out of the candle.
     */
    public CandleCakeBlock(Block candle, BlockBehaviour.Properties p) {
        super(p);
        this.candle = candle;
        m_49959_(m_49966_().m_61124_(f_152850_, false));
    }

    public Block candle() { return candle; }
    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_152850_); }
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return SHAPE; }
}
