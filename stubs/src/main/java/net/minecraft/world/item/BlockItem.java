// Stand-in for Minecraft's BlockItem: an item that places its block (posting Forge's EntityPlaceEvent).
package net.minecraft.world.item;

import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public class BlockItem extends Item {
    private final Block block;

    public BlockItem(Block block, Item.Properties props) {
        super(props);
        this.block = block;
        f_41373_.put(block, this);
    }


    @Override public InteractionResult m_6225_(UseOnContext ctx) { // useOn
        InteractionResult r = m_40576_(new BlockPlaceContext(ctx));
        return r;
    }

    public InteractionResult m_40576_(BlockPlaceContext ctx) { // place
        if (!ctx.m_7059_()) return InteractionResult.FAIL;
        BlockState state = m_5965_(ctx);
        if (state == null || !m_40610_(ctx, state)) return InteractionResult.FAIL;
        Level level = ctx.m_43725_();
        BlockPos pos = ctx.m_8083_();
        BlockState before = level.m_8055_(pos);
        if (!m_7429_(ctx, state)) return InteractionResult.FAIL;
        Player player = ctx.m_43723_();
        ItemStack stack = ctx.m_43722_();
        if (!level.f_46443_) {
            BlockState against = level.m_8055_(ctx.m_43718_().m_82425_());
            BlockState placed = level.m_8055_(pos);
            if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, placed, against, player))) {
                level.m_7731_(pos, before, 11); // cancelled: put the old block back
                return InteractionResult.FAIL;
            }
            // Unlike Minecraft, no BlockEntityTag or BlockStateTag data is copied from the stack
            // into the placed block first.
            placed.m_60734_().m_6402_(level, pos, placed, player, stack);
        }
        // Volume and pitch are fixed at 1.0 and 0.8 here. Minecraft derives them from the sound
        // type's own volume and pitch.
        level.m_5594_(player, pos, state.m_60827_().m_56777_(), SoundSource.BLOCKS, 1.0F, 0.8F);
        if (player == null || !player.m_150110_().f_35937_) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Nullable protected BlockState m_5965_(BlockPlaceContext ctx) { return block.m_5573_(ctx); } // getPlacementState
    protected boolean m_40610_(BlockPlaceContext ctx, BlockState state) { // canPlace
        return state.m_60710_(ctx.m_43725_(), ctx.m_8083_());
    }
    protected boolean m_7429_(BlockPlaceContext ctx, BlockState state) { // placeBlock
        return ctx.m_43725_().m_7731_(ctx.m_8083_(), state, 11);
    }

    @Override public String m_5524_() { return block.m_7705_(); } // getDescriptionId
}
