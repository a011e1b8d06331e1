// Stand-in for Minecraft's CaveVinesPlantBlock: the body of hanging cave vines.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

public class CaveVinesPlantBlock extends CaveVinesBlock {
    public CaveVinesPlantBlock(BlockBehaviour.Properties p) { super(p, true); }
}
