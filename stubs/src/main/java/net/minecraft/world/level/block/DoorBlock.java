// Stand-in for Minecraft's DoorBlock: a two-block-tall door that opens by hand (if its set type allows) or by redstone.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Vanilla doors also override rotate and mirror and emit game events when they open or close; this
 * stub does neither.
 */
public class DoorBlock extends Block {
    public static final DirectionProperty f_52726_ = HorizontalDirectionalBlock.f_54117_; // FACING
    public static final BooleanProperty f_52727_ = BlockStateProperties.OPEN; // OPEN
    public static final EnumProperty<DoorHingeSide> f_52728_ = BlockStateProperties.DOOR_HINGE; // HINGE
    public static final BooleanProperty f_52729_ = BlockStateProperties.POWERED; // POWERED
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = BlockStateProperties.DOUBLE_BLOCK_HALF; // HALF
    protected static final VoxelShape f_52731_ = Block.m_49796_(0, 0, 0, 16, 16, 3); // SOUTH_AABB
    protected static final VoxelShape f_52732_ = Block.m_49796_(0, 0, 13, 16, 16, 16); // NORTH_AABB
    protected static final VoxelShape f_52733_ = Block.m_49796_(13, 0, 0, 16, 16, 16); // WEST_AABB
    protected static final VoxelShape f_52734_ = Block.m_49796_(0, 0, 0, 3, 16, 16); // EAST_AABB
    private final BlockSetType type;

    public DoorBlock(BlockBehaviour.Properties p, BlockSetType type) {
        super(p);
        this.type = type;
        m_49959_(m_49966_().m_61124_(f_52726_, Direction.NORTH).m_61124_(f_52727_, false).m_61124_(f_52728_, DoorHingeSide.LEFT)
                .m_61124_(f_52729_, false).m_61124_(f_52730_, DoubleBlockHalf.LOWER));
    }

    public BlockSetType m_278614_() { return type; } // type

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_52730_, f_52726_, f_52727_, f_52728_, f_52729_); }

    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        boolean closed = !s.m_61143_(f_52727_);
        boolean right = s.m_61143_(f_52728_) == DoorHingeSide.RIGHT;
        return switch (s.m_61143_(f_52726_)) {
            case SOUTH -> closed ? f_52731_ : (right ? f_52734_ : f_52733_);
            case WEST -> closed ? f_52733_ : (right ? f_52731_ : f_52732_);
            case NORTH -> closed ? f_52732_ : (right ? f_52733_ : f_52734_);
            default -> closed ? f_52734_ : (right ? f_52732_ : f_52731_);
        };
    }

    @Override public BlockState m_7417_(BlockState s, Direction dir, BlockState n, LevelAccessor level, BlockPos pos, BlockPos np) {
        DoubleBlockHalf half = s.m_61143_(f_52730_);
        if (dir.m_122434_() == Direction.Axis.Y && (half == DoubleBlockHalf.LOWER) == (dir == Direction.UP)) {
            return n.m_60713_(this) && n.m_61143_(f_52730_) != half
                    ? s.m_61124_(f_52726_, n.m_61143_(f_52726_)).m_61124_(f_52727_, n.m_61143_(f_52727_))
                       .m_61124_(f_52728_, n.m_61143_(f_52728_)).m_61124_(f_52729_, n.m_61143_(f_52729_))
                    : Blocks.f_50016_.m_49966_();
        }
        return half == DoubleBlockHalf.LOWER && dir == Direction.DOWN && !s.m_60710_(level, pos) ? Blocks.f_50016_.m_49966_() : s;
    }

    @Override public boolean m_7898_(BlockState s, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        BlockState b = level.m_8055_(below);
        return s.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? b.m_60783_(level, below, Direction.UP) : b.m_60713_(this);
    }

    @Override @Nullable public BlockState m_5573_(BlockPlaceContext ctx) {
        BlockPos pos = ctx.m_8083_();
        Level level = ctx.m_43725_();
        // Vanilla picks the hinge side from neighbouring blocks and the hit point, and places the
        // door powered and open if it already has a redstone signal; here it is always LEFT,
        // closed and unpowered.
        if (pos.m_123342_() >= level.m_151558_() - 1 || !level.m_8055_(pos.m_7494_()).m_60629_(ctx)) return null;
        return m_49966_().m_61124_(f_52726_, ctx.m_8125_()).m_61124_(f_52728_, DoorHingeSide.LEFT)
                .m_61124_(f_52730_, DoubleBlockHalf.LOWER).m_61124_(f_52727_, false).m_61124_(f_52729_, false);
    }

    @Override public void m_6402_(Level level, BlockPos pos, BlockState s, @Nullable LivingEntity placer, ItemStack stack) {
        level.m_7731_(pos.m_7494_(), s.m_61124_(f_52730_, DoubleBlockHalf.UPPER), 3);
    }

    /**
     * Vanilla removes the lower half without drops only server-side, and only in creative mode or
     * without the correct tool, letting updateShape clear it otherwise; this stub always clears
     * the other half.
     */
    @Override public void m_5707_(Level level, BlockPos pos, BlockState s, Player player) {
        BlockPos other = s.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        if (level.m_8055_(other).m_60713_(this)) level.m_7731_(other, Blocks.f_50016_.m_49966_(), 35);
        super.m_5707_(level, pos, s, player);
    }

    @Override public InteractionResult m_6227_(BlockState s, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!type.canOpenByHand()) return InteractionResult.PASS;
        BlockState next = s.m_61122_(f_52727_);
        // Vanilla writes only the clicked half and lets updateShape copy the change to the other
        // half; here both halves are written directly.
        setBoth(level, pos, next, 10);
        playSound(player, level, pos, next.m_61143_(f_52727_));
        return InteractionResult.m_19078_(level.f_46443_);
    }


    public void m_153165_(@Nullable Entity entity, Level level, BlockState s, BlockPos pos, boolean open) { // setOpen
        if (!s.m_60713_(this) || s.m_61143_(f_52727_) == open) return;
        setBoth(level, pos, s.m_61124_(f_52727_, open), 10);
        playSound(entity, level, pos, open);
    }

    @Override public void m_6861_(BlockState s, Level level, BlockPos pos, Block from, BlockPos fromPos, boolean moving) {
        BlockPos other = s.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        boolean powered = level.m_276867_(pos) || level.m_276867_(other);
        if (!m_49966_().m_60713_(from) && powered != s.m_61143_(f_52729_)) {
            if (powered != s.m_61143_(f_52727_)) playSound(null, level, pos, powered);
            level.m_7731_(pos, s.m_61124_(f_52729_, powered).m_61124_(f_52727_, powered), 2);
        }
    }

    // writes a state to this half and the matching half above or below, keeping each half's HALF value
    private void setBoth(Level level, BlockPos pos, BlockState s, int flags) {
        level.m_7731_(pos, s, flags);
        BlockPos other = s.m_61143_(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        BlockState o = level.m_8055_(other);
        if (o.m_60713_(this) && o.m_61143_(f_52730_) != s.m_61143_(f_52730_))
            level.m_7731_(other, s.m_61124_(f_52730_, o.m_61143_(f_52730_)), flags);
    }

    private void playSound(@Nullable Entity source, Level level, BlockPos pos, boolean open) {
        BlockSounds.play(level, source instanceof Player p ? p : null, pos, open ? type.doorOpenSound() : type.doorCloseSound(), 1.0F, level.f_46441_.m_188501_() * 0.1F + 0.9F);
    }
}
