// Stand-in for Minecraft's RespawnAnchorBlock: holds 0..4 charges; light grows with the charge.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/**
 * Unlike Minecraft's anchor, nothing here charges it or makes it explode.
 */
public class RespawnAnchorBlock extends Block {
    public static final IntegerProperty f_55833_ = BlockStateProperties.RESPAWN_ANCHOR_CHARGES; // CHARGE

    public RespawnAnchorBlock(BlockBehaviour.Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_55833_, 0));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_55833_); }
}
