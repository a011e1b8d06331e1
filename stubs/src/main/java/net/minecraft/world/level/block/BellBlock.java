// Stand-in for Minecraft's BellBlock: a bell on the floor, ceiling or wall; using it rings it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Bells here have no block entity, and POWERED is never changed by redstone.
 */
public class BellBlock extends Block {
    public static final DirectionProperty f_49679_ = HorizontalDirectionalBlock.f_54117_; // FACING
    public static final EnumProperty<BellAttachType> f_49680_ = BlockStateProperties.BELL_ATTACHMENT; // ATTACHMENT
    public static final BooleanProperty f_49681_ = BlockStateProperties.POWERED; // POWERED
    private static final VoxelShape BELL = Shapes.m_83110_(Block.m_49796_(5, 6, 5, 11, 13, 11), Block.m_49796_(4, 4, 4, 12, 6, 12));
    private static final VoxelShape FLOOR_NS = Shapes.m_83110_(BELL, Block.m_49796_(0, 0, 4, 16, 16, 12));
    private static final VoxelShape FLOOR_EW = Shapes.m_83110_(BELL, Block.m_49796_(4, 0, 0, 12, 16, 16));
    private static final VoxelShape CEILING = Shapes.m_83110_(BELL, Block.m_49796_(7, 13, 7, 9, 16, 9));

    public BellBlock(BlockBehaviour.Properties p) {
        super(p);
        m_49959_(m_49966_().m_61124_(f_49679_, Direction.NORTH).m_61124_(f_49680_, BellAttachType.FLOOR).m_61124_(f_49681_, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_49679_, f_49680_, f_49681_); }

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        Direction f = s.m_61143_(f_49679_);
        return switch (s.m_61143_(f_49680_)) {
            case FLOOR -> f.m_122434_() == Direction.Axis.X ? FLOOR_EW : FLOOR_NS;
            case CEILING -> CEILING;
            case DOUBLE_WALL -> Shapes.m_83110_(BELL, f.m_122434_() == Direction.Axis.X ? Block.m_49796_(0, 13, 7, 16, 15, 9) : Block.m_49796_(7, 13, 0, 9, 15, 16));
            default -> Shapes.m_83110_(BELL, ShapeUtil.rot(f, 7, 13, 0, 9, 15, 13));
        };
    }

    /**
     * Always plays the sound and returns true; Minecraft's version returns false when there is no
     * bell block entity and also swings the bell.
     */
    public boolean m_49712_(Level level, BlockPos pos, Direction dir) { // attemptToRing
        BlockSounds.play(level, null, pos, "block.bell.use", 2.0F, 1.0F);
        return true;
    }

    @Override public InteractionResult m_6227_(BlockState s, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Minecraft first checks that the hit lands on a side of the bell that can ring; this stub
        // rings on any hit.
        return m_49712_(level, pos, hit.m_82434_()) ? InteractionResult.m_19078_(level.f_46443_) : InteractionResult.PASS;
    }
}
