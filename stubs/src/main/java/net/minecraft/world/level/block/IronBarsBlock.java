// Stand-in for Minecraft's IronBarsBlock (also glass panes): thin bars joining bars, panes, walls and sturdy faces.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class IronBarsBlock extends CrossCollisionBlock {
    public IronBarsBlock(BlockBehaviour.Properties p) { super(1.0F, 1.0F, 16.0F, 16.0F, 16.0F, p); }

    @Override protected boolean connectsTo(BlockState n, BlockGetter level, BlockPos np, Direction toward) {
        return n.m_60734_() instanceof IronBarsBlock || n.m_60734_() instanceof WallBlock || n.m_60783_(level, np, toward.m_122424_());
    }
}
