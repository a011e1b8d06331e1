// Stand-in for Minecraft's EditWorldScreen: a plain screen with the vanilla layout's widgets; Esc/cancel returns to the previous screen.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class EditWorldScreen extends Screen {
    private final Screen lastScreen;
    private EditBox input;

    public EditWorldScreen(Screen lastScreen) {
        super(Component.m_237115_("selectWorld.edit.title"));
        this.lastScreen = lastScreen;
    }

    protected void m_7856_() {
        input = m_142416_(new EditBox(f_96547_, f_96543_ / 2 - 100, 66, 200, 20, Component.m_237115_("selectWorld.enterName")));
        m_7522_(input);

        // Save only returns to the previous screen here and drops the typed name, while
        // Minecraft's Save renames the world.
        m_142416_(Button.m_253074_(Component.m_237115_("selectWorld.edit.save"), b -> m_7379_()).m_252987_(f_96543_ / 2 - 100, f_96544_ / 4 + 96 + 12, 200, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), b -> m_7379_()).m_252987_(f_96543_ / 2 - 100, f_96544_ / 4 + 120 + 12, 200, 20).m_253136_());
    }


    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 20, 0xFFFFFF);
        super.m_88315_(g, mx, my, pt);
    }

    public void m_7379_() { f_96541_.m_91152_(lastScreen); }

}
