// Stand-in for Minecraft's GlassBlock (also stained and tinted glass here).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class GlassBlock extends AbstractGlassBlock {
    private final boolean tinted;

    public GlassBlock(BlockBehaviour.Properties p) { this(p, false); }
    public GlassBlock(BlockBehaviour.Properties p, boolean tinted) { super(p); this.tinted = tinted; }

    @Override public boolean m_7420_(BlockState s, BlockGetter level, BlockPos pos) { return !tinted; }
}
