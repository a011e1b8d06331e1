// Stand-in for Minecraft's BlockPlaceContext: the context of placing a block from an item.
package net.minecraft.world.item.context;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean replaceClicked = true;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this(player.m_9236_(), player, hand, stack, hit);
    }
    public BlockPlaceContext(UseOnContext ctx) {
        this(ctx.m_43725_(), ctx.m_43723_(), ctx.m_43724_(), ctx.m_43722_(), ctx.m_43718_());
    }
    protected BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        this.relativePos = hit.m_82425_().m_121945_(hit.m_82434_());
        // The clicked block is replaced when it is replaceable (air, grass...), else the block goes beside it.
        this.replaceClicked = level.m_8055_(hit.m_82425_()).m_60629_(this);
    }

    // Where the block goes: the clicked position when replacing it, else the neighbour on the clicked face.
    @Override public BlockPos m_8083_() { return replaceClicked ? super.m_8083_() : relativePos; }
    public boolean m_7059_() { return replaceClicked || m_43725_().m_8055_(m_8083_()).m_60629_(this); } // canPlace
    public boolean m_7058_() { return replaceClicked; } // replacingClickedOnBlock
}
