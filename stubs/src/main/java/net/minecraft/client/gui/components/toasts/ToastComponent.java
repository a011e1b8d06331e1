// Stand-in for Minecraft's ToastComponent: the pop-up toasts queue.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

public class ToastComponent {
    private final List<Object> toasts = new ArrayList<>();
    public int clears;

    public void add(Object toast) { toasts.add(toast); }
    public List<Object> toasts() { return toasts; }
    public void m_94919_() { toasts.clear(); clears++; } // clear
}
