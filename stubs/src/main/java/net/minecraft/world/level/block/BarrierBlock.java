// Stand-in for Minecraft's BarrierBlock: an invisible, unbreakable full block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders invisible, lets skylight through and has full shade brightness.
 */
public class BarrierBlock extends Block {
    public BarrierBlock(BlockBehaviour.Properties p) { super(p); }

    @Override public RenderShape m_7514_(BlockState s) { return RenderShape.INVISIBLE; }
    @Override public boolean m_7420_(BlockState s, BlockGetter level, BlockPos pos) { return true; }
    @Override public float m_7749_(BlockState s, BlockGetter level, BlockPos pos) { return 1.0F; }
}
