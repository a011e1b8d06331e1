// Stand-in for Minecraft's ServerPlayerGameMode: the player's game mode and the host's dispatch of player actions
// (right-click a block, use an item, break a block), with Forge's events.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    protected ServerLevel f_9244_; // level
    protected final ServerPlayer f_9245_; // player
    private GameType gameModeForPlayer = GameType.SURVIVAL;
    private GameType previousGameModeForPlayer;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
        this.f_9244_ = player.m_284548_();
    }

    public GameType m_9290_() { return gameModeForPlayer; } // getGameModeForPlayer
    public GameType m_9293_() { return previousGameModeForPlayer; } // getPreviousGameModeForPlayer
    public boolean m_9294_() { return gameModeForPlayer == GameType.CREATIVE; } // isCreative
    public void m_9260_(ServerLevel level) { f_9244_ = level; } // setLevel

    // Changes mode; false when it already was that mode. Abilities follow the mode.
    public boolean m_143473_(GameType mode) { // changeGameModeForPlayer
        if (mode == gameModeForPlayer) return false;
        m_9273_(mode, gameModeForPlayer);
        return true;
    }
    protected void m_9273_(GameType mode, GameType previous) { // setGameModeForPlayer
        previousGameModeForPlayer = previous;
        gameModeForPlayer = mode;
        Abilities a = f_9245_.m_150110_();
        boolean creative = mode == GameType.CREATIVE, spectator = mode == GameType.SPECTATOR;
        a.f_35936_ = creative || spectator;
        a.f_35937_ = creative;
        a.f_35934_ = creative || spectator;
        if (!a.f_35936_) a.f_35935_ = false;
        if (spectator) a.f_35935_ = true;
        a.f_35938_ = mode == GameType.SURVIVAL || creative;
    }

    public void m_7712_() { } // tick (block breaking progress is instant here)

    // Right-click on a block (Forge order): RightClickBlock event (cancel = its result), then the block's use
    // unless sneaking with items, then the held item's useOn.
    public InteractionResult m_7179_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand, BlockHitResult hit) { // useItemOn
        BlockPos pos = hit.m_82425_();
        BlockState state = level.m_8055_(pos);
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        PlayerInteractEvent.RightClickBlock ev = new PlayerInteractEvent.RightClickBlock(player, hand, pos, hit);
        if (MinecraftForge.EVENT_BUS.post(ev)) return ev.getCancellationResult();
        UseOnContext ctx = new UseOnContext(player, hand, hit);
        boolean sneakBypass = player.m_36341_() && (!player.m_21205_().m_41619_() || !player.m_21206_().m_41619_());
        if (!sneakBypass) {
            InteractionResult r = state.m_60664_(level, player, hand, hit);
            if (r.m_19077_()) return r;
        }
        if (stack.m_41619_() || player.m_36335_().m_41519_(stack.m_41720_()))
            return InteractionResult.PASS;
        if (gameModeForPlayer == GameType.CREATIVE) {
            int count = stack.m_41613_();
            InteractionResult r = stack.m_41661_(ctx);
            stack.m_41764_(count);
            return r;
        }
        return stack.m_41661_(ctx);
    }

    // Right-click with an item in the air: the item's use; a stack that starts being used ticks on in the player.
    public InteractionResult m_6261_(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand) { // useItem
        if (gameModeForPlayer == GameType.SPECTATOR) return InteractionResult.PASS;
        if (player.m_36335_().m_41519_(stack.m_41720_())) return InteractionResult.PASS;
        int count = stack.m_41613_();
        InteractionResultHolder<ItemStack> holder = stack.m_41682_(level, player, hand);
        ItemStack result = holder.m_19095_();
        if (result == stack && result.m_41613_() == count && result.m_41779_() <= 0) return holder.m_19089_();
        if (holder.m_19089_() == InteractionResult.FAIL && result.m_41779_() > 0 && !player.m_6117_()) return holder.m_19089_();
        if (stack != result) player.m_21008_(hand, result);
        if (gameModeForPlayer == GameType.CREATIVE && result != ItemStack.f_41583_) result.m_41764_(count);
        if (result.m_41619_()) player.m_21008_(hand, ItemStack.f_41583_);
        return holder.m_19089_();
    }

    // Breaking a block: Forge's BreakEvent (cancel = the block stays), then the level destroys it
    // (with drops unless creative). Returns whether it was broken.
    public boolean m_9280_(BlockPos pos) { // destroyBlock
        BlockState state = f_9244_.m_8055_(pos);
        if (state.m_60795_() || gameModeForPlayer == GameType.SPECTATOR || gameModeForPlayer == GameType.ADVENTURE) return false;
        BlockEvent.BreakEvent ev = new BlockEvent.BreakEvent(f_9244_, pos, state, f_9245_);
        if (MinecraftForge.EVENT_BUS.post(ev)) return false;
        state.m_60734_().m_5707_(f_9244_, pos, state, f_9245_);
        boolean removed = f_9244_.m_46961_(pos, !m_9294_());
        if (removed && !m_9294_()) {
            ItemStack tool = f_9245_.m_21205_();
            if (tool.m_41763_()) tool.m_41622_(1, f_9245_, p -> p.m_21190_(InteractionHand.MAIN_HAND));
        }
        return removed;
    }
}
