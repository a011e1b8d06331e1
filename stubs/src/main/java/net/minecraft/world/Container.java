// Stand-in for Minecraft's Container: a numbered set of item stacks.
package net.minecraft.world;

import java.util.Set;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface Container {
    int m_6643_(); // getContainerSize
    boolean m_7983_(); // isEmpty
    ItemStack m_8020_(int slot); // getItem
    ItemStack m_7407_(int slot, int count); // removeItem
    ItemStack m_8016_(int slot); // removeItemNoUpdate
    void m_6836_(int slot, ItemStack stack); // setItem
    default int m_6893_() { return 64; } // getMaxStackSize
    default void m_6596_() { } // setChanged
    /**
     * Always true here; the game declares this check without a default, so each container must
     * supply its own.
     */
    default boolean m_6542_(Player player) { return true; } // stillValid
    default void m_5856_(Player player) { } // startOpen
    default void m_5785_(Player player) { } // stopOpen
    default boolean m_7013_(int slot, ItemStack stack) { return true; } // canPlaceItem
    void m_6211_(); // clearContent
    default int m_18947_(Item item) { // countItem
        int n = 0;
        for (int i = 0; i < m_6643_(); i++) { ItemStack s = m_8020_(i); if (s.m_41720_() == item) n += s.m_41613_(); }
        return n;
    }
    default boolean m_18949_(Set<Item> items) { // hasAnyOf
        for (int i = 0; i < m_6643_(); i++) { ItemStack s = m_8020_(i); if (items.contains(s.m_41720_()) && s.m_41613_() > 0) return true; }
        return false;
    }
}
