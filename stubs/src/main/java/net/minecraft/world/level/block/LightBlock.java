// Stand-in for Minecraft's LightBlock: an invisible, replaceable block that gives off LEVEL light.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class LightBlock extends Block {
    public static final IntegerProperty f_153657_ = BlockStateProperties.LEVEL; // LEVEL
    public static final BooleanProperty f_153658_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED
    public static final java.util.function.ToIntFunction<BlockState> f_153659_ = s -> s.m_61143_(f_153657_); // LIGHT_EMISSION

    public LightBlock(BlockBehaviour.Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_153657_, 15).m_61124_(f_153658_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_153657_, f_153658_); }
    /**
     * This is always empty here. Minecraft's light block gives a full cube to a context holding
     * the light item, so a player can target it.
     */
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.m_83040_(); }
    @Override public VoxelShape m_5939_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.m_83040_(); }
    @Override public RenderShape m_7514_(BlockState s) { return RenderShape.INVISIBLE; }
    @Override public boolean m_7420_(BlockState s, BlockGetter level, BlockPos pos) { return s.m_60819_().m_76178_(); }
    @Override public FluidState m_5888_(BlockState s) { return s.m_61143_(f_153658_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(s); }
}
