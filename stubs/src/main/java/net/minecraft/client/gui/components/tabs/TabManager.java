// Stand-in for Minecraft's TabManager: holds the selected tab.
package net.minecraft.client.gui.components.tabs;

public class TabManager {
    private Tab current;
    public Tab m_267695_() { return current; }
    public void m_276088_(Tab tab, boolean playSound) { current = tab; }
}
