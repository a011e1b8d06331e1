// Stand-in for Minecraft's AbstractButton: a widget pressed by a left click or Enter/Space.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractButton extends AbstractWidget {
    protected static final ResourceLocation WIDGETS = new ResourceLocation("minecraft", "textures/gui/widgets.png");

    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void m_5691_();

    public void m_5716_(double mx, double my) { m_5691_(); }

    public boolean m_7933_(int key, int scan, int mods) {
        if (!f_93623_ || !f_93624_) return false;
        if (key == 257 || key == 32 || key == 335) { m_5691_(); return true; }
        return false;
    }

    // Vanilla look: the widgets texture (row by state) and the centred message.
    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        int row = !f_93623_ ? 0 : m_198029_() ? 2 : 1;
        // A 200 by 20 texture region is stretched over the whole widget here, where the real
        // button draws it nine-sliced.
        g.m_280411_(WIDGETS, m_252754_(), m_252907_(), f_93618_, f_93619_, 0, 46 + row * 20, 200, 20, 256, 256);
        Font f = Minecraft.m_91087_().f_91062_;
        int color = f_93623_ ? 0xFFFFFF : 0xA0A0A0;
        g.m_280653_(f, m_6035_(), m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2, color | 0xFF000000);
    }
}
