// Stand-in for Minecraft's FurnaceBlock (also smoker and blast furnace here).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class FurnaceBlock extends AbstractFurnaceBlock {
    public FurnaceBlock(BlockBehaviour.Properties p) { super(p); }
}
