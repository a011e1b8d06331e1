// Stand-in for Minecraft's Checkbox: a button that toggles its selected state.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class Checkbox extends AbstractButton {
    private static final ResourceLocation TEXTURE = new ResourceLocation("minecraft", "textures/gui/checkbox.png");
    private boolean selected;
    private final boolean showLabel;

    public Checkbox(int x, int y, int width, int height, Component message, boolean selected) {
        this(x, y, width, height, message, selected, true);
    }

    public Checkbox(int x, int y, int width, int height, Component message, boolean selected, boolean showLabel) {
        super(x, y, width, height, message);
        this.selected = selected;
        this.showLabel = showLabel;
    }

    public void m_5691_() { selected = !selected; }
    public boolean m_93840_() { return selected; }

    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        g.m_280163_(TEXTURE, m_252754_(), m_252907_(), m_93696_() ? 20 : 0, selected ? 20 : 0, 20, f_93619_, 64, 64);
        if (showLabel)
            g.m_280430_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + 24, m_252907_() + (f_93619_ - 8) / 2, 0xFFE0E0E0);
    }

    /**
     * This stub narrates only through the inherited default, which is not shown here; Minecraft's
     * Checkbox adds its title and then a checkbox-specific usage hint of its own when focused or
     * hovered.
     */
    protected void m_168797_(NarrationElementOutput out) { m_168802_(out); }
}
