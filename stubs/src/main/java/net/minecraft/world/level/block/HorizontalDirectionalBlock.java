// Stand-in for Minecraft's HorizontalDirectionalBlock: a block with a horizontal FACING (added by subclasses).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class HorizontalDirectionalBlock extends Block {
    public static final DirectionProperty f_54117_ = BlockStateProperties.HORIZONTAL_FACING; // FACING

    public HorizontalDirectionalBlock(BlockBehaviour.Properties p) { super(p); }
}
