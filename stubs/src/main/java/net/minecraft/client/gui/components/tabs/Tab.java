// Stand-in for Minecraft's Tab: one page of a tabbed screen.
package net.minecraft.client.gui.components.tabs;

import net.minecraft.network.chat.Component;

public interface Tab {
    Component m_267600_(); // getTabTitle
}
