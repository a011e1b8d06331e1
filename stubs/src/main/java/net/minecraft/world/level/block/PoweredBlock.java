// Stand-in for Minecraft's PoweredBlock: the block of redstone, a full-strength signal source on every side.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public class PoweredBlock extends Block {
    public PoweredBlock(BlockBehaviour.Properties p) { super(p); }

    @Override public int m_6378_(BlockState s, BlockGetter level, BlockPos pos, Direction dir) { return 15; }
}
