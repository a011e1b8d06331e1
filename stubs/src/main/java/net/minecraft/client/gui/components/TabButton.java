// Stand-in for Minecraft's TabButton: the header button of one tab.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.narration.NarrationElementOutput;

public class TabButton extends AbstractWidget {
    private final TabManager tabManager;
    private final Tab tab;

    public TabButton(TabManager tabManager, Tab tab, int width, int height) {
        super(0, 0, width, height, tab.m_267600_());
        this.tabManager = tabManager;
        this.tab = tab;
    }

    public Tab m_274356_() { return tab; }
    public boolean m_274319_() { return tabManager.m_267695_() == tab; }

    public void m_5716_(double mx, double my) { tabManager.m_276088_(tab, true); }

    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // Solid fills replace the real nine-sliced tab texture.
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, m_274319_() ? 0xFF404040 : 0xFF202020);
        g.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2, m_274319_() ? 0xFFFFFFFF : 0xFFA0A0A0);
    }

    protected void m_168797_(NarrationElementOutput out) { m_168802_(out); }
}
