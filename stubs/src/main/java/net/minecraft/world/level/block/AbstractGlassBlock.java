// Stand-in for Minecraft's AbstractGlassBlock: a see-through full block.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Overrides only shade brightness (1.0) and skylight pass-through (true).
 */
public abstract class AbstractGlassBlock extends Block {
    protected AbstractGlassBlock(BlockBehaviour.Properties p) { super(p); }

    @Override public float m_7749_(BlockState s, BlockGetter level, BlockPos pos) { return 1.0F; }
    @Override public boolean m_7420_(BlockState s, BlockGetter level, BlockPos pos) { return true; }
}
