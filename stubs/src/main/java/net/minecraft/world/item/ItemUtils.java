// Stand-in for Minecraft's ItemUtils: helpers for items used over time.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ItemUtils {
    // Starts using the held item (drink/eat over its use duration) and reports consume.
    public static InteractionResultHolder<ItemStack> m_150959_(Level level, Player player, InteractionHand hand) { // startUsingInstantly
        player.m_6672_(hand);
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

}
