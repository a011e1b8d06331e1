// Stand-in for Minecraft's SeagrassBlock (also kelp here): an underwater plant that always holds water.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.VoxelShape;

public class SeagrassBlock extends BushBlock {
    public SeagrassBlock(BlockBehaviour.Properties p, VoxelShape shape) { super(p, shape); }

    /**
     * Takes any non-air ground; Minecraft also needs a sturdy top face and refuses magma blocks.
     */
    @Override protected boolean m_6266_(BlockState ground, net.minecraft.world.level.BlockGetter level, net.minecraft.core.BlockPos pos) {
        return !ground.m_60795_();
    }
    @Override public FluidState m_5888_(BlockState s) { return Fluids.f_76193_.m_76068_(false); }
}
