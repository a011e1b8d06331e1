// Stand-in for Minecraft's AbstractWidget: a positioned GUI widget with message, tooltip, active/visible flags.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements Renderable, GuiEventListener {
    protected int f_93618_; // width
    protected int f_93619_; // height
    private int x, y;
    private Component message;
    protected boolean f_93622_; // isHovered
    public boolean f_93623_ = true; // active
    public boolean f_93624_ = true; // visible
    protected float f_93620_ = 1.0F; // alpha
    private boolean focused;
    private Tooltip tooltip;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    public int m_252754_() { return x; }
    public int m_252907_() { return y; }
    public void m_252865_(int x) { this.x = x; }
    public void m_253211_(int y) { this.y = y; }
    public void m_264152_(int x, int y) { this.x = x; this.y = y; }
    public int m_5711_() { return f_93618_; }
    public int m_93694_() { return f_93619_; }
    public void m_93674_(int w) { f_93618_ = w; }
    public void setHeight(int h) { f_93619_ = h; }
    public Component m_6035_() { return message; }
    public void m_93666_(Component c) { message = c; }
    public Tooltip m_278622_() { return tooltip; }
    public void m_257544_(Tooltip t) { tooltip = t; }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!f_93624_) return;
        f_93622_ = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
        // No tooltip is shown on hover, unlike the real render, which updates the widget's tooltip
        // after drawing.
        m_87963_(g, mouseX, mouseY, partialTick);
    }

    protected abstract void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    public boolean m_198029_() { return f_93622_ || focused; }
    public void m_93692_(boolean f) { focused = f; }
    public boolean m_93696_() { return focused; }

    protected boolean m_93680_(double mx, double my) {
        return f_93623_ && f_93624_ && mx >= x && my >= y && mx < x + f_93618_ && my < y + f_93619_;
    }
    public boolean m_5953_(double mx, double my) { return m_93680_(mx, my); }
    protected boolean m_7972_(int button) { return button == 0; }

    public boolean m_6375_(double mx, double my, int button) {
        if (f_93623_ && f_93624_ && m_7972_(button) && m_93680_(mx, my)) {
            // The real widget plays the button click sound before onClick; this stub plays none.
            m_5716_(mx, my);
            return true;
        }
        return false;
    }
    public boolean m_6348_(double mx, double my, int button) {
        if (m_7972_(button)) { m_7691_(mx, my); return true; }
        return false;
    }
    public void m_5716_(double mx, double my) {}
    public void m_7691_(double mx, double my) {}

    protected abstract void m_168797_(NarrationElementOutput out);
    protected void m_168802_(NarrationElementOutput out) { out.add("title", message); }
}
