// Stand-in for Minecraft's SlabBlock: a half block (bottom, top or double), optionally waterlogged.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Unlike Minecraft, a waterlogged slab here schedules no water tick when a neighbour changes.
 */
public class SlabBlock extends Block {
    public static final EnumProperty<SlabType> f_56353_ = BlockStateProperties.SLAB_TYPE; // TYPE
    public static final BooleanProperty f_56354_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED
    protected static final VoxelShape f_56355_ = Block.m_49796_(0, 0, 0, 16, 8, 16); // BOTTOM_AABB
    protected static final VoxelShape f_56356_ = Block.m_49796_(0, 8, 0, 16, 16, 16); // TOP_AABB

    public SlabBlock(BlockBehaviour.Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_56353_, SlabType.BOTTOM).m_61124_(f_56354_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_56353_, f_56354_); }

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return switch (s.m_61143_(f_56353_)) {
            case DOUBLE -> Shapes.m_83144_();
            case TOP -> f_56356_;
            default -> f_56355_;
        };
    }

    @Override public BlockState m_5573_(BlockPlaceContext ctx) {
        BlockPos pos = ctx.m_8083_();
        BlockState there = ctx.m_43725_().m_8055_(pos);
        if (there.m_60713_(this)) return there.m_61124_(f_56353_, SlabType.DOUBLE).m_61124_(f_56354_, false);
        boolean water = ctx.m_43725_().m_6425_(pos).m_76152_() == Fluids.f_76193_;
        BlockState s = m_49966_().m_61124_(f_56353_, SlabType.BOTTOM).m_61124_(f_56354_, water);
        Direction face = ctx.m_43719_();
        return face != Direction.DOWN && (face == Direction.UP || ctx.m_43720_().f_82480_ - pos.m_123342_() <= 0.5) ? s : s.m_61124_(f_56353_, SlabType.TOP);
    }

    /**
     * Always decides by the clicked face and height; Minecraft returns true outright when the
     * clicked block is not this slab, and for a top slab it also accepts a side click at exactly
     * half height.
     */
    @Override public boolean m_6864_(BlockState s, BlockPlaceContext ctx) {
        SlabType t = s.m_61143_(f_56353_);
        if (t == SlabType.DOUBLE || ctx.m_43722_().m_41720_() != m_5456_()) return false;
        double y = ctx.m_43720_().f_82480_ - ctx.m_8083_().m_123342_();
        Direction face = ctx.m_43719_();
        return t == SlabType.BOTTOM ? face == Direction.UP || (y > 0.5 && face.m_122434_().m_122478_())
                : face == Direction.DOWN || (y < 0.5 && face.m_122434_().m_122478_());
    }

    @Override public FluidState m_5888_(BlockState s) { return s.m_61143_(f_56354_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(s); }
}
