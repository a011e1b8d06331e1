// Stand-in for Minecraft's BarrelBlock: a container block facing any direction, holding a BarrelBlockEntity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Defaults to facing north and closed, faces the clicked face when placed, and creates a
 * BarrelBlockEntity for each position.
 */
public class BarrelBlock extends BaseEntityBlock {
    public static final DirectionProperty f_49042_ = BlockStateProperties.FACING; // FACING
    public static final BooleanProperty f_49043_ = BlockStateProperties.OPEN; // OPEN

    public BarrelBlock(BlockBehaviour.Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_49042_, Direction.NORTH).m_61124_(f_49043_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_49042_, f_49043_); }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState s) { return new BarrelBlockEntity(pos, s); }
    @Override public BlockState m_5573_(BlockPlaceContext ctx) { return m_49966_().m_61124_(f_49042_, ctx.m_43719_()); }

    @Override public InteractionResult m_6227_(BlockState s, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.SUCCESS;
        // Unlike Minecraft's barrel, no container menu opens here; on the server only this block
        // entity call runs.
        if (level.m_7702_(pos) instanceof BarrelBlockEntity be) be.m_59640_(player); // opening unpacks its loot
        return InteractionResult.CONSUME;
    }
}
