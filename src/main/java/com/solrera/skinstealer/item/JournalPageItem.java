/*
 * A torn journal page dropped by skin stealers and found in chests. Right-clicking it opens the
 * lost explorer's survival notes on the user's client; the page is kept.
 */
package com.solrera.skinstealer.item;

import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.network.OpenJournalPacket;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class JournalPageItem extends Item {

    public JournalPageItem(Properties props) {
        super(props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            NetworkHandler.sendToPlayer(new OpenJournalPacket(), sp);
        }
        return InteractionResultHolder.m_19092_(stack, level.m_5776_());
    }
}
