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

    // Returns what the hand holds after one stack item turned into `result` (e.g. a bottle).
    public static ItemStack m_41817_(ItemStack held, Player player, ItemStack result, boolean creativeKeeps) { // createFilledResult
        boolean creative = player.m_150110_().f_35937_;
        if (creativeKeeps && creative) {
            if (!player.m_150109_().m_36063_(result)) player.m_150109_().m_36054_(result);
            return held;
        }
        held.m_41774_(1);
        if (held.m_41619_()) return result;
        if (!player.m_150109_().m_36054_(result)) player.m_36176_(result, false);
        return held;
    }
    public static ItemStack m_41813_(ItemStack held, Player player, ItemStack result) { return m_41817_(held, player, result, true); } // createFilledResult
}
