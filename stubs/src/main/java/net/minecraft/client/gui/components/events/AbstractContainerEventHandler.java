// Stand-in for Minecraft's AbstractContainerEventHandler: routes input to child listeners and keeps the focused one.
package net.minecraft.client.gui.components.events;

import java.util.List;

public abstract class AbstractContainerEventHandler implements GuiEventListener {
    private GuiEventListener focused;
    private boolean dragging;

    public abstract List<? extends GuiEventListener> m_6702_();

    public GuiEventListener m_7222_() { return focused; }
    public void m_7522_(GuiEventListener l) {
        if (focused == l) return;
        if (focused != null) focused.m_93692_(false);
        if (l != null) l.m_93692_(true);
        focused = l;
    }
    public void m_7897_(boolean d) { dragging = d; }

    public void m_93692_(boolean f) { if (!f) m_7522_(null); }
    public boolean m_93696_() { return focused != null; }

    public boolean m_6375_(double x, double y, int button) {
        for (GuiEventListener l : List.copyOf(m_6702_())) {
            if (l.m_6375_(x, y, button)) {
                m_7522_(l);
                if (button == 0) m_7897_(true);
                return true;
            }
        }
        return false;
    }
    public boolean m_6348_(double x, double y, int button) {
        m_7897_(false);
        // Each child under the mouse is tried until one handles the release; the real handler
        // tries only the first such child.
        for (GuiEventListener l : List.copyOf(m_6702_())) if (l.m_5953_(x, y) && l.m_6348_(x, y, button)) return true;
        return false;
    }
    public boolean m_7979_(double x, double y, int button, double dx, double dy) {
        return focused != null && dragging && button == 0 && focused.m_7979_(x, y, button, dx, dy);
    }
    public boolean m_6050_(double x, double y, double delta) {
        // Likewise, the real handler scrolls only the first child under the mouse.
        for (GuiEventListener l : List.copyOf(m_6702_())) if (l.m_5953_(x, y) && l.m_6050_(x, y, delta)) return true;
        return false;
    }
    public boolean m_7933_(int key, int scan, int mods) { return focused != null && focused.m_7933_(key, scan, mods); }
    public boolean m_7920_(int key, int scan, int mods) { return focused != null && focused.m_7920_(key, scan, mods); }
    public boolean m_5534_(char c, int mods) { return focused != null && focused.m_5534_(c, mods); }
}
