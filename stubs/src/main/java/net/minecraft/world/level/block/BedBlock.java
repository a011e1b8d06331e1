// Stand-in for Minecraft's BedBlock: a two-part bed (foot and head) a player sleeps in.
package net.minecraft.world.level.block;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The foot and head each keep the other's OCCUPIED value, and either one turns to air when its
 * partner is gone.
 */
public class BedBlock extends HorizontalDirectionalBlock {
    public static final EnumProperty<BedPart> f_49440_ = BlockStateProperties.BED_PART; // PART
    public static final BooleanProperty f_49441_ = BlockStateProperties.OCCUPIED; // OCCUPIED
    private static final VoxelShape SHAPE = Block.m_49796_(0, 0, 0, 16, 9, 16);
    private final DyeColor color;

    public BedBlock(DyeColor color, BlockBehaviour.Properties p) {
        super(p);
        this.color = color;
        m_49959_(m_49966_().m_61124_(f_54117_, Direction.NORTH).m_61124_(f_49440_, BedPart.FOOT).m_61124_(f_49441_, false));
    }


    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) { b.m_61104_(f_54117_, f_49440_, f_49441_); }
    @Override public VoxelShape m_5940_(BlockState s, BlockGetter level, BlockPos pos, CollisionContext ctx) { return SHAPE; }

    // the direction from this part toward the other part
    private static Direction toOther(BlockState s) {
        Direction f = s.m_61143_(f_54117_);
        return s.m_61143_(f_49440_) == BedPart.FOOT ? f : f.m_122424_();
    }

    @Override public InteractionResult m_6227_(BlockState s, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level.f_46443_) return InteractionResult.CONSUME;
        if (s.m_61143_(f_49440_) != BedPart.HEAD) {
            pos = pos.m_121945_(s.m_61143_(f_54117_));
            s = level.m_8055_(pos);
            if (!s.m_60713_(this)) return InteractionResult.CONSUME;
        }
        // Unlike Minecraft, this stub never explodes a bed in a dimension where beds can't be
        // used, and it doesn't wake a villager in an occupied bed.
        if (s.m_61143_(f_49441_)) {
            player.m_5661_(Component.m_237115_("block.minecraft.bed.occupied"), true);
            return InteractionResult.SUCCESS;
        }
        Player.BedSleepingProblem problem = player.m_7720_(pos);
        if (problem != null) {
            String key = switch (problem) {
                case NOT_POSSIBLE_NOW -> "block.minecraft.bed.no_sleep";
                case TOO_FAR_AWAY -> "block.minecraft.bed.too_far_away";
                case OBSTRUCTED -> "block.minecraft.bed.obstructed";
                case NOT_SAFE -> "block.minecraft.bed.not_safe";
                default -> null;
            };
            if (key != null) player.m_5661_(Component.m_237115_(key), true);
        }
        return InteractionResult.SUCCESS;
    }

    @Override public BlockState m_7417_(BlockState s, Direction dir, BlockState n, LevelAccessor level, BlockPos pos, BlockPos np) {
        if (dir == toOther(s)) {
            return n.m_60713_(this) && n.m_61143_(f_49440_) != s.m_61143_(f_49440_) ? s.m_61124_(f_49441_, n.m_61143_(f_49441_)) : Blocks.f_50016_.m_49966_();
        }
        return s;
    }

    @Override @Nullable public BlockState m_5573_(BlockPlaceContext ctx) {
        Direction f = ctx.m_8125_();
        BlockPos head = ctx.m_8083_().m_121945_(f);
        return ctx.m_43725_().m_8055_(head).m_60629_(ctx) ? m_49966_().m_61124_(f_54117_, f) : null;
    }

    @Override public void m_6402_(Level level, BlockPos pos, BlockState s, @Nullable LivingEntity placer, ItemStack stack) {
        // Minecraft places the head only on the server and then updates neighbours; this stub
        // places it on either side.
        level.m_7731_(pos.m_121945_(s.m_61143_(f_54117_)), s.m_61124_(f_49440_, BedPart.HEAD), 3);
    }

    @Override public void m_5707_(Level level, BlockPos pos, BlockState s, Player player) {
        BlockPos other = pos.m_121945_(toOther(s));
        // Minecraft clears the head only when a creative player breaks the foot; this stub clears
        // the other half on any break.
        if (level.m_8055_(other).m_60713_(this)) level.m_7731_(other, Blocks.f_50016_.m_49966_(), 35);
        super.m_5707_(level, pos, s, player);
    }
}
