// Stand-in for Minecraft's TitleScreen: the main menu (singleplayer, multiplayer, mods, options, quit).
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.worldselection.SelectWorldScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.gui.ModListScreen;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.m_237115_("narrator.screen.title")); }

    /**
     * Only five buttons are added: no Realms, language or accessibility buttons, unlike Minecraft.
     */
    protected void m_7856_() {
        int x = f_96543_ / 2 - 100, y = f_96544_ / 4 + 48;
        m_142416_(Button.m_253074_(Component.m_237115_("menu.singleplayer"), b -> f_96541_.m_91152_(new SelectWorldScreen(this))).m_252987_(x, y, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("menu.multiplayer"), b -> f_96541_.m_91152_(new JoinMultiplayerScreen(this))).m_252987_(x, y + 24, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("fml.menu.mods"), b -> f_96541_.m_91152_(new ModListScreen(this))).m_252987_(x, y + 48, 98, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("menu.options"), b -> f_96541_.m_91152_(new OptionsScreen(this, f_96541_.f_91066_))).m_252987_(x, y + 84, 98, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("menu.quit"), b -> f_96541_.m_91395_()).m_252987_(x + 102, y + 84, 98, 20).m_253136_());
    }

    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        // Plain text stands where Minecraft draws its logo texture, over the dirt background
        // rather than the panorama.
        g.m_280137_(f_96547_, "Minecraft", f_96543_ / 2, 30, 0xFFFFFFFF);
        super.m_88315_(g, mx, my, pt);
    }

    public boolean m_7043_() { return false; }
    public boolean m_6913_() { return false; }
}
