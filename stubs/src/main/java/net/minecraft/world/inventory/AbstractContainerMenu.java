// Stand-in for Minecraft's AbstractContainerMenu: an open container screen's server side (the carried stack).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final int f_38840_; // containerId
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(int containerId) { this.f_38840_ = containerId; }

    public ItemStack m_142621_() { return carried; } // getCarried
    public void m_142503_(ItemStack stack) { carried = stack; } // setCarried
    public abstract boolean m_6875_(Player player); // stillValid
    // Closing gives the carried stack back to the player (or drops it).
    public void m_6877_(Player player) { // removed
        if (!carried.m_41619_()) {
            player.m_150109_().m_150079_(carried);
            carried = ItemStack.f_41583_;
        }
    }
}
