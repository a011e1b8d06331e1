// Stand-in for Minecraft's SignBlock: a sign of a wood type carrying a SignBlockEntity; no collision.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.WoodType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * There is no use handler here, so clicking a sign does nothing special; Minecraft's signs take
 * dye and glow ink and open text editing.
 */
public abstract class SignBlock extends BaseEntityBlock {
    public static final BooleanProperty f_56268_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED
    private final WoodType type;

    protected SignBlock(BlockBehaviour.Properties p, WoodType type) { super(p); this.type = type; }

    @Override public BlockEntity m_142194_(BlockPos pos, BlockState s) { return new SignBlockEntity(pos, s); }
    @Override public boolean m_7420_(BlockState s, net.minecraft.world.level.BlockGetter l, BlockPos p) { return s.m_60819_().m_76178_(); }
    @Override public FluidState m_5888_(BlockState s) { return s.m_61143_(f_56268_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(s); }
}
