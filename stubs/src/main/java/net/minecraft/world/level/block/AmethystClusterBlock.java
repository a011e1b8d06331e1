// Stand-in for Minecraft's AmethystClusterBlock: a crystal growing out of the face it is attached to.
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
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The shape is a box `height` sixteenths long along the facing, inset by `offset` on the other
 * axes; placement takes the clicked face and waterlogs in water.
 */
public class AmethystClusterBlock extends Block {
    public static final BooleanProperty f_152005_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED
    public static final DirectionProperty f_152006_ = BlockStateProperties.FACING; // FACING
    private final int height, offset;

    public AmethystClusterBlock(int height, int offset, BlockBehaviour.Properties p) {
        super(p);
        this.height = height;
        this.offset = offset;
        m_49959_(m_49966_().m_61124_(f_152005_, false).m_61124_(f_152006_, Direction.UP));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_152005_, f_152006_); }

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        double a = offset, b = 16 - offset, h = height;
        return switch (s.m_61143_(f_152006_)) {
            case NORTH -> Block.m_49796_(a, a, 16 - h, b, b, 16);
            case SOUTH -> Block.m_49796_(a, a, 0, b, b, h);
            case EAST -> Block.m_49796_(0, a, a, h, b, b);
            case WEST -> Block.m_49796_(16 - h, a, a, 16, b, b);
            case DOWN -> Block.m_49796_(a, 16 - h, a, b, 16, b);
            default -> Block.m_49796_(a, 0, a, b, h, b);
        };
    }

    /**
     * Unlike Minecraft's cluster, this stub has no survival check against the block it is attached
     * to.
     */
    @Override public BlockState m_5573_(BlockPlaceContext ctx) {
        return m_49966_().m_61124_(f_152005_, ctx.m_43725_().m_6425_(ctx.m_8083_()).m_76152_() == Fluids.f_76193_).m_61124_(f_152006_, ctx.m_43719_());
    }
    @Override public FluidState m_5888_(BlockState s) { return s.m_61143_(f_152005_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(s); }
}
