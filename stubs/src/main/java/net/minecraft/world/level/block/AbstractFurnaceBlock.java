// Stand-in for Minecraft's AbstractFurnaceBlock: a furnace-like block with FACING and LIT (light 13 when lit).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/**
 * Defaults to facing north and unlit, and on placement faces opposite the placer's look. Unlike
 * Minecraft's furnace, it has no block entity.
 */
public abstract class AbstractFurnaceBlock extends Block {
    public static final DirectionProperty f_48683_ = HorizontalDirectionalBlock.f_54117_; // FACING
    public static final BooleanProperty f_48684_ = BlockStateProperties.LIT; // LIT

    protected AbstractFurnaceBlock(BlockBehaviour.Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_48683_, Direction.NORTH).m_61124_(f_48684_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_48683_, f_48684_); }
    @Override public BlockState m_5573_(BlockPlaceContext ctx) { return m_49966_().m_61124_(f_48683_, ctx.m_8125_().m_122424_()); }
}
