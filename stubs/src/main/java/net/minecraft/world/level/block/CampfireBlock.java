// Stand-in for Minecraft's CampfireBlock: a low fire pit, lit or not; a lit one burns what stands in it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CampfireBlock extends Block {
    public static final BooleanProperty f_51227_ = BlockStateProperties.LIT; // LIT
    public static final BooleanProperty f_51228_ = BlockStateProperties.SIGNAL_FIRE; // SIGNAL_FIRE
    public static final BooleanProperty f_51229_ = BlockStateProperties.WATERLOGGED; // WATERLOGGED
    public static final DirectionProperty f_51230_ = BlockStateProperties.HORIZONTAL_FACING; // FACING
    protected static final VoxelShape f_51226_ = Block.m_49796_(0, 0, 0, 16, 7, 16); // SHAPE
    private final int fireDamage;

    /**
     * spawnParticles is ignored and there is no block entity, so unlike vanilla this campfire
     * cannot cook items.
     */
    public CampfireBlock(boolean spawnParticles, int fireDamage, BlockBehaviour.Properties p) {
        super(p);
        this.fireDamage = fireDamage;
        m_49959_(m_49966_().m_61124_(f_51227_, true).m_61124_(f_51228_, false).m_61124_(f_51229_, false).m_61124_(f_51230_, Direction.NORTH));
    }


    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_51227_, f_51228_, f_51229_, f_51230_); }
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return f_51226_; }
    @Override public void m_7892_(BlockState s, Level level, BlockPos pos, Entity e) {
        // Vanilla hurts only living entities without Frost Walker; this stub hurts any entity that
        // is not fire-immune.
        if (s.m_61143_(f_51227_) && !e.m_5825_()) e.m_6469_(level.m_269111_().m_269387_(), (float) fireDamage); // fireImmune / hurt(inFire)
    }
    @Override public BlockState m_5573_(BlockPlaceContext ctx) {
        boolean water = ctx.m_43725_().m_6425_(ctx.m_8083_()).m_76152_() == Fluids.f_76193_;
        // SIGNAL_FIRE stays false here; vanilla sets it when a smoke source such as a hay bale is
        // below.
        return m_49966_().m_61124_(f_51229_, water).m_61124_(f_51227_, !water).m_61124_(f_51230_, ctx.m_8125_());
    }
    @Override public FluidState m_5888_(BlockState s) { return s.m_61143_(f_51229_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(s); }
}
