// Stand-in for Minecraft's TabNavigationBar: a row of tab buttons across the top of a screen.
package net.minecraft.client.gui.components.tabs;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.TabButton;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;

import java.util.ArrayList;
import java.util.List;

public class TabNavigationBar extends AbstractContainerEventHandler implements Renderable {
    private final TabManager tabManager;
    private final List<TabButton> tabButtons = new ArrayList<>();
    private int width;

    public TabNavigationBar(int width, TabManager tabManager, List<Tab> tabs) {
        this.width = width;
        this.tabManager = tabManager;
        for (Tab t : tabs) tabButtons.add(new TabButton(tabManager, t, 0, 24));
        m_267758_(width);
        if (!tabs.isEmpty()) tabManager.m_276088_(tabs.get(0), false);
    }

    public List<? extends GuiEventListener> m_6702_() { return tabButtons; }

    // arrangeElements: tab buttons share the bar width (at most 130 each), centred.
    public void m_267758_(int width) {
        this.width = width;
        int n = tabButtons.size();
        if (n == 0) return;
        int w = Math.min(130, (width - 80) / n);
        int x = (width - w * n) / 2;
        for (TabButton b : tabButtons) { b.m_93674_(w); b.m_264152_(x, 0); x += w; }
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        // This stub only fills a plain black band 24 pixels high; Minecraft's bar also draws a
        // header separator texture across it.
        g.m_280509_(0, 0, width, 24, 0xFF000000);
        for (TabButton b : tabButtons) b.m_88315_(g, mouseX, mouseY, pt);
    }
}
