// Stand-in for Minecraft's AbstractSelectionList: a vertical scrolling list of fixed-height entries.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.resources.ResourceLocation;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractSelectionList<E extends AbstractSelectionList.Entry<E>> extends AbstractContainerEventHandler implements Renderable {
    private static final ResourceLocation BACKGROUND = new ResourceLocation("minecraft", "textures/gui/options_background.png");
    protected final Minecraft minecraft;
    protected final int itemHeight;
    protected int width, height;
    protected int y0, y1;
    protected int x1, x0;
    private final List<E> children = new ArrayList<>();
    private double scrollAmount;
    private boolean renderBackground = true, renderTopAndBottom = true;
    private E selected;

    public AbstractSelectionList(Minecraft mc, int width, int height, int y0, int y1, int itemHeight) {
        this.minecraft = mc;
        this.width = width;
        this.height = height;
        this.y0 = y0;
        this.y1 = y1;
        this.itemHeight = itemHeight;
        this.x0 = 0;
        this.x1 = width;
    }

    public void m_93488_(boolean b) { renderBackground = b; }
    public void m_93496_(boolean b) { renderTopAndBottom = b; }

    public List<E> m_6702_() { return children; }
    protected void m_5988_(java.util.Collection<E> es) { children.clear(); children.addAll(es); }
    public E m_93511_() { return selected; }
    public void m_6987_(E e) { selected = e; }

    public int m_5759_() { return 220; } // getRowWidth
    public int m_5747_() { return x0 + width / 2 - m_5759_() / 2 + 2; } // getRowLeft
    public int m_93520_() { return m_5747_() + m_5759_(); } // getRowRight
    public int getTop() { return y0; }
    public int getBottom() { return y1; }
    public int getLeft() { return x0; }
    public int getRight() { return x1; }
    protected int m_93485_() { return 4; } // header/padding
    public int m_93518_() { return Math.max(0, children.size() * itemHeight + m_93485_() - (y1 - y0 - 4)); } // getMaxScroll
    public void m_93410_(double s) { scrollAmount = Math.max(0, Math.min(s, m_93518_())); }
    protected int m_7610_(int index) { return y0 + 4 - (int) scrollAmount + index * itemHeight + m_93485_(); } // getRowTop

    public boolean m_5953_(double x, double y) { return y >= y0 && y <= y1 && x >= x0 && x <= x1; }

    protected E m_93412_(double x, double y) { // getEntryAtPosition
        int left = m_5747_(), right = m_93520_();
        int rel = (int) (y - y0 + scrollAmount - 4 - m_93485_());
        int i = rel / itemHeight;
        return x >= left && x <= right && rel >= 0 && i < children.size() ? children.get(i) : null;
    }

    public boolean m_6375_(double x, double y, int button) {
        if (!m_5953_(x, y)) return false;
        E e = m_93412_(x, y);
        // Unlike the real list, a click on an entry does not start dragging.
        if (e != null && e.m_6375_(x, y, button)) { m_7522_(e); m_6987_(e); return true; }
        return false;
    }

    public boolean m_6050_(double x, double y, double delta) {
        m_93410_(scrollAmount - delta * itemHeight / 2.0);
        return true;
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        if (renderBackground)
            g.m_280163_(BACKGROUND, x0, y0, x1 / 32f, (y1 + (int) scrollAmount) / 32f, x1 - x0, y1 - y0, 32, 32);
        E hovered = m_5953_(mouseX, mouseY) ? m_93412_(mouseX, mouseY) : null;
        for (int i = 0; i < children.size(); i++) {
            int top = m_7610_(i);
            if (top + itemHeight < y0 || top > y1) continue;
            E e = children.get(i);
            e.m_6311_(g, i, top, m_5747_(), m_5759_(), itemHeight - 4, mouseX, mouseY, e == hovered, pt);
        }
        // No scrollbar is drawn, even when rows overflow; the real list draws one whenever its
        // maximum scroll is above zero.
        if (renderTopAndBottom) {
            g.m_280163_(BACKGROUND, x0, 0, 0, 0, x1 - x0, y0, 32, 32);
            g.m_280163_(BACKGROUND, x0, y1, 0, y1, x1 - x0, height - y1, 32, 32);
        }
    }

    public abstract static class Entry<E extends Entry<E>> implements GuiEventListener {
        private boolean focused;
        public abstract void m_6311_(GuiGraphics g, int index, int top, int left, int width, int height, int mouseX, int mouseY, boolean hovered, float pt);
        public void m_93692_(boolean f) { focused = f; }
        public boolean m_93696_() { return focused; }
        /**
         * Every entry accepts every click here; the real default mouseClicked returns false, so
         * there an entry must override it to be selected by a click.
         */
        public boolean m_6375_(double x, double y, int button) { return true; }
    }
}
