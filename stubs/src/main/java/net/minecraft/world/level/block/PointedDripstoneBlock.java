// Stand-in for Minecraft's PointedDripstoneBlock: a stalactite/stalagmite segment with tip direction and thickness.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * There is no placement or neighbour-update logic, so tip direction and thickness keep whatever
 * was set, whereas Minecraft derives them from the neighbouring dripstone.
 */
public class PointedDripstoneBlock extends Block {
    public static final DirectionProperty f_154009_ = BlockStateProperties.VERTICAL_DIRECTION; // TIP_DIRECTION
    public static final EnumProperty<DripstoneThickness> f_154010_ = BlockStateProperties.DRIPSTONE_THICKNESS; // THICKNESS
    public static final BooleanProperty f_154011_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED

    public PointedDripstoneBlock(BlockBehaviour.Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_154009_, Direction.UP).m_61124_(f_154010_, DripstoneThickness.TIP).m_61124_(f_154011_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_154009_, f_154010_, f_154011_); }

    /**
     * The boxes are not moved by the block's random horizontal offset, which Minecraft's dripstone
     * applies to its shape.
     */
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        boolean down = s.m_61143_(f_154009_) == Direction.DOWN;
        return switch (s.m_61143_(f_154010_)) {
            case TIP_MERGE -> Block.m_49796_(5, 0, 5, 11, 16, 11);
            case TIP -> down ? Block.m_49796_(5, 5, 5, 11, 16, 11) : Block.m_49796_(5, 0, 5, 11, 11, 11);
            case FRUSTUM -> Block.m_49796_(4, 0, 4, 12, 16, 12);
            case MIDDLE -> Block.m_49796_(3, 0, 3, 13, 16, 13);
            default -> Block.m_49796_(2, 0, 2, 14, 16, 14);
        };
    }
    @Override public boolean m_7420_(BlockState s, BlockGetter level, BlockPos pos) { return s.m_60819_().m_76178_(); }
    @Override public FluidState m_5888_(BlockState s) { return s.m_61143_(f_154011_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(s); }
}
