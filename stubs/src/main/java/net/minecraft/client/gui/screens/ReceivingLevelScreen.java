// Stand-in for Minecraft's ReceivingLevelScreen: a message shown while the world changes (no widgets, Esc does nothing).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class ReceivingLevelScreen extends Screen {
    public ReceivingLevelScreen() { super(Component.m_237115_("multiplayer.downloadingTerrain")); }

    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280039_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 70, 0xFFFFFF);
        super.m_88315_(g, mx, my, pt);
    }

    public boolean m_6913_() { return false; }
}
