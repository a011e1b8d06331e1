// Stand-in for Minecraft's WallSignBlock: a sign hanging flat against the block behind it.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class WallSignBlock extends SignBlock {
    public static final DirectionProperty f_58064_ = HorizontalDirectionalBlock.f_54117_; // FACING
    private static final Map<Direction, VoxelShape> SHAPES = ShapeUtil.horizontal(new double[]{0, 4.5, 14, 16, 12.5, 16});

    public WallSignBlock(BlockBehaviour.Properties p, WoodType type) {
        super(p, type);
        m_49959_(m_49966_().m_61124_(f_58064_, Direction.NORTH).m_61124_(f_56268_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_58064_, f_56268_); }
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return SHAPES.get(s.m_61143_(f_58064_)); }
    /**
     * Unlike Minecraft, which tries each looking direction for a side where the sign can survive,
     * returns null if none fits, and sets waterlogged from the fluid at the spot, this takes the
     * clicked or opposite-facing side without any check.
     */
    @Override public BlockState m_5573_(BlockPlaceContext ctx) {
        Direction face = ctx.m_43719_();
        return m_49966_().m_61124_(f_58064_, face.m_122434_().m_122478_() ? face : ctx.m_8125_().m_122424_());
    }
}
