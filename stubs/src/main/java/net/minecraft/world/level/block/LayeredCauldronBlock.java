// Stand-in for Minecraft's LayeredCauldronBlock: a cauldron filled to LEVEL 1..3.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class LayeredCauldronBlock extends AbstractCauldronBlock {
    public static final IntegerProperty f_153514_ = BlockStateProperties.LEVEL_CAULDRON; // LEVEL

    /**
     * Minecraft's constructor also takes a precipitation filter and interactions; this takes
     * properties only.
     */
    public LayeredCauldronBlock(BlockBehaviour.Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_153514_, 1));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_153514_); }
}
