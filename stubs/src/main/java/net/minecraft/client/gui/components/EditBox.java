// Stand-in for Minecraft's EditBox: a one-line text field (typing, backspace, cursor at the end).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

import java.util.function.Consumer;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String m_94155_() { return value; }
    public void m_94144_(String s) {
        value = s.length() > maxLength ? s.substring(0, maxLength) : s;
        if (responder != null) responder.accept(value);
    }
    public void m_94151_(Consumer<String> r) { responder = r; }

    public boolean m_5534_(char c, int mods) {
        if (!f_93623_ || !m_93696_() || c < 32 || c == 127) return false;
        m_94144_(value + c);
        return true;
    }

    public boolean m_7933_(int key, int scan, int mods) {
        if (!f_93623_ || !m_93696_()) return false;
        // Only Backspace is handled, unlike the real box's cursor, Delete and clipboard keys.
        if (key == 259 && !value.isEmpty()) { m_94144_(value.substring(0, value.length() - 1)); return true; }
        return false;
    }

    protected void m_87963_(GuiGraphics g, int mouseX, int mouseY, float pt) {
        g.m_280509_(m_252754_() - 1, m_252907_() - 1, m_252754_() + f_93618_ + 1, m_252907_() + f_93619_ + 1, m_93696_() ? -1 : -6250336);
        g.m_280509_(m_252754_(), m_252907_(), m_252754_() + f_93618_, m_252907_() + f_93619_, -16777216);
        // No cursor is drawn and text is never scrolled, unlike the real box.
        g.m_280056_(font, font.m_92834_(value, f_93618_ - 8), m_252754_() + 4, m_252907_() + (f_93619_ - 8) / 2, 0xE0E0E0, true);
    }

    protected void m_168797_(NarrationElementOutput out) { m_168802_(out); }
}
