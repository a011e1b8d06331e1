// Stand-in for Minecraft's TrapDoorBlock: a hatch on the top or bottom half of a block that opens upright.
package net.minecraft.world.level.block;

import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class TrapDoorBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty f_57514_ = BlockStateProperties.OPEN; // OPEN
    public static final EnumProperty<Half> f_57515_ = BlockStateProperties.HALF; // HALF
    public static final BooleanProperty f_57516_ = BlockStateProperties.POWERED; // POWERED
    public static final BooleanProperty f_57517_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED
    private static final Map<Direction, VoxelShape> OPEN_SHAPES = ShapeUtil.horizontal(new double[]{0, 0, 13, 16, 16, 16});
    private static final VoxelShape BOTTOM = Block.m_49796_(0, 0, 0, 16, 3, 16), TOP = Block.m_49796_(0, 13, 0, 16, 16, 16);
    private final BlockSetType type;

    public TrapDoorBlock(BlockBehaviour.Properties p, BlockSetType type) {
        super(p);
        this.type = type;
        m_49959_(m_49966_().m_61124_(f_54117_, Direction.NORTH).m_61124_(f_57514_, false).m_61124_(f_57515_, Half.BOTTOM)
                .m_61124_(f_57516_, false).m_61124_(f_57517_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_54117_, f_57514_, f_57515_, f_57516_, f_57517_); }
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        if (s.m_61143_(f_57514_)) return OPEN_SHAPES.get(s.m_61143_(f_54117_));
        return s.m_61143_(f_57515_) == Half.TOP ? TOP : BOTTOM;
    }
    /**
     * Toggling plays no open or close sound and schedules no water tick, both of which Minecraft
     * does.
     */
    @Override public InteractionResult m_6227_(BlockState s, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!type.canOpenByHand()) return InteractionResult.PASS;
        level.m_7731_(pos, s.m_61122_(f_57514_), 2);
        return InteractionResult.m_19078_(level.f_46443_);
    }
    /**
     * Placement never checks redstone; Minecraft places a powered trapdoor already open with
     * POWERED set, and also toggles it when neighbour power changes, which nothing here handles.
     */
    @Override public BlockState m_5573_(BlockPlaceContext ctx) {
        Direction face = ctx.m_43719_();
        BlockState s = m_49966_().m_61124_(f_57517_, ctx.m_43725_().m_6425_(ctx.m_8083_()).m_76152_() == Fluids.f_76193_);
        if (!ctx.m_7058_() && face.m_122434_().m_122478_())
            return s.m_61124_(f_54117_, face).m_61124_(f_57515_, ctx.m_43720_().f_82480_ - ctx.m_8083_().m_123342_() > 0.5 ? Half.TOP : Half.BOTTOM);
        return s.m_61124_(f_54117_, ctx.m_8125_().m_122424_()).m_61124_(f_57515_, face == Direction.UP ? Half.BOTTOM : Half.TOP);
    }
    @Override public FluidState m_5888_(BlockState s) { return s.m_61143_(f_57517_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(s); }
}
