// Stand-in for Minecraft's AirBlock: empty space.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Renders invisible and has an empty shape for every state.
 */
public class AirBlock extends Block {
    public AirBlock(BlockBehaviour.Properties p) { super(p); }

    @Override public RenderShape m_7514_(BlockState s) { return RenderShape.INVISIBLE; }
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.m_83040_(); }
}
