// Stand-in for Minecraft's LiquidBlock: the block form of water and lava (LEVEL 0 = source).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LiquidBlock extends Block {
    public static final IntegerProperty f_54688_ = BlockStateProperties.LEVEL; // LEVEL
    protected final FlowingFluid f_54689_; // fluid

    public LiquidBlock(FlowingFluid fluid, BlockBehaviour.Properties p) {
        super(p);
        this.f_54689_ = fluid;
        m_49959_(m_49966_().m_61124_(f_54688_, 0));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_54688_); }
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.m_83040_(); }
    @Override public VoxelShape m_5939_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.m_83040_(); }
    @Override public RenderShape m_7514_(BlockState s) { return RenderShape.INVISIBLE; }
    /**
     * This is always false here. Minecraft's LiquidBlock lets skylight pass down for any fluid
     * that is not lava, so water does not block it.
     */
    @Override public boolean m_7420_(BlockState s, BlockGetter level, BlockPos pos) { return false; }
    @Override public FluidState m_5888_(BlockState s) {
        int level = s.m_61143_(f_54688_);
        return level == 0 ? f_54689_.m_76068_(false) : f_54689_.m_75953_(level >= 8 ? 8 : 8 - level, level >= 8);
    }
}
