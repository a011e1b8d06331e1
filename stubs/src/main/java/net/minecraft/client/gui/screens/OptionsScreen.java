// Stand-in for Minecraft's OptionsScreen: a settings screen with a Done button back to the previous screen.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class OptionsScreen extends Screen {
    private final Screen lastScreen;

    /**
     * The options argument is ignored, so only Done shows, unlike Minecraft's grid of option
     * buttons.
     */
    public OptionsScreen(Screen lastScreen, net.minecraft.client.Options options) {
        super(Component.m_237115_("options.title"));
        this.lastScreen = lastScreen;
    }

    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_()).m_252987_(f_96543_ / 2 - 100, f_96544_ - 27, 200, 20).m_253136_());
    }

    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 15, 0xFFFFFF);
        super.m_88315_(g, mx, my, pt);
    }

    public void m_7379_() { f_96541_.m_91152_(lastScreen); }
}
