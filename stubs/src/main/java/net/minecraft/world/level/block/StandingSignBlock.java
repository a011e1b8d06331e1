// Stand-in for Minecraft's StandingSignBlock: a sign on a post, turned to one of 16 rotations.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class StandingSignBlock extends SignBlock {
    public static final IntegerProperty f_56987_ = BlockStateProperties.ROTATION_16; // ROTATION
    private static final VoxelShape SHAPE = Block.m_49796_(4, 0, 4, 12, 16, 12);

    public StandingSignBlock(BlockBehaviour.Properties p, WoodType type) {
        super(p, type);
        m_49959_(m_49966_().m_61124_(f_56987_, 0).m_61124_(f_56268_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_56987_, f_56268_); }
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return SHAPE; }
    /**
     * WATERLOGGED stays false on placement here; Minecraft sets it when the position holds water.
     * The rotation matches Minecraft's rounding, e.g. yaw 0 gives 180 * 16 / 360 = 8.
     */
    @Override public BlockState m_5573_(BlockPlaceContext ctx) {
        float yaw = ctx.m_43723_() == null ? 0 : ctx.m_43723_().m_146908_();
        int rot = Math.floorMod(Math.round((yaw + 180.0F) * 16.0F / 360.0F), 16);
        return m_49966_().m_61124_(f_56987_, rot);
    }
}
