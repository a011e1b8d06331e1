// Stand-in for Minecraft's ChestBlock: a single chest (FACING, TYPE, WATERLOGGED) holding a ChestBlockEntity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ChestBlock extends BaseEntityBlock {
    public static final DirectionProperty f_51478_ = HorizontalDirectionalBlock.f_54117_; // FACING
    public static final EnumProperty<ChestType> f_51479_ = BlockStateProperties.CHEST_TYPE; // TYPE
    public static final BooleanProperty f_51480_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED
    protected static final VoxelShape f_51485_ = Block.m_49796_(1, 0, 1, 15, 14, 15); // AABB

    public ChestBlock(BlockBehaviour.Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_51478_, Direction.NORTH).m_61124_(f_51479_, ChestType.SINGLE).m_61124_(f_51480_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_51478_, f_51479_, f_51480_); }
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return f_51485_; }
    @Override public RenderShape m_7514_(BlockState s) { return RenderShape.ENTITYBLOCK_ANIMATED; }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState s) { return new ChestBlockEntity(pos, s); }
    /**
     * TYPE is always left SINGLE; vanilla joins an adjacent chest facing the same way into a
     * double chest.
     */
    @Override public BlockState m_5573_(BlockPlaceContext ctx) {
        boolean water = ctx.m_43725_().m_6425_(ctx.m_8083_()).m_76152_() == Fluids.f_76193_;
        return m_49966_().m_61124_(f_51478_, ctx.m_8125_().m_122424_()).m_61124_(f_51480_, water);
    }

    @Override public InteractionResult m_6227_(BlockState s, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // No chest menu is opened, unlike vanilla, and nothing stops opening; vanilla refuses when
        // a cat or a solid block sits on top.
        if (level.m_7702_(pos) instanceof ChestBlockEntity be) { // opening unpacks its loot and counts the viewer
            be.m_59640_(player);
            be.m_5856_(player);
        }
        return InteractionResult.CONSUME;
    }

    @Override public FluidState m_5888_(BlockState s) { return s.m_61143_(f_51480_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(s); }
}
