// Stand-in for Minecraft's PauseScreen: the in-game menu (back to game, options, save and quit).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class PauseScreen extends Screen {
    private final boolean showPauseMenu;

    public PauseScreen(boolean showPauseMenu) {
        super(Component.m_237115_(showPauseMenu ? "menu.game" : "menu.paused"));
        this.showPauseMenu = showPauseMenu;
    }

    protected void m_7856_() {
        if (!showPauseMenu) return;
        int x = f_96543_ / 2 - 102, y = f_96544_ / 4 + 8;
        m_142416_(Button.m_253074_(Component.m_237115_("menu.returnToGame"), b -> f_96541_.m_91152_(null)).m_252987_(x, y + 16, 204, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("menu.options"), b -> f_96541_.m_91152_(new OptionsScreen(this, f_96541_.f_91066_))).m_252987_(x, y + 88, 204, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("menu.returnToMenu"), b -> {
            if (f_96541_.f_91073_ != null) f_96541_.f_91073_.m_7462_();
            f_96541_.m_91320_(new GenericDirtMessageScreen(Component.m_237115_("menu.savingLevel")));
            // Always opens the title screen here; Minecraft goes to the server list after leaving
            // a multiplayer server.
            f_96541_.m_91152_(new TitleScreen());
        }).m_252987_(x, y + 112, 204, 20).m_253136_());
    }

    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        if (showPauseMenu) m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, showPauseMenu ? 40 : 10, 0xFFFFFF);
        super.m_88315_(g, mx, my, pt);
    }
}
