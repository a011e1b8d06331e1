// Stand-in for Forge's ModListScreen: lists the loaded mods; Done returns to the parent screen.
package net.minecraftforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.fml.ModLoadingContext;

public class ModListScreen extends Screen {
    private final Screen parentScreen;

    public ModListScreen(Screen parentScreen) {
        super(Component.m_237115_("fml.menu.mods.title"));
        this.parentScreen = parentScreen;
    }

    protected void m_7856_() {
        m_142416_(Button.m_253074_(Component.m_237115_("gui.done"), b -> m_7379_()).m_252987_(6, f_96544_ - 26, 200, 20).m_253136_());
    }

    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 16, 0xFFFFFF);
        // Unlike Forge's list of all loaded mods, this stub draws two fixed names and at most the
        // active namespace. It shows no mod details and has no search.
        g.m_280056_(f_96547_, "forge", 10, 40, 0xFFFFFF, false);
        g.m_280056_(f_96547_, "minecraft", 10, 52, 0xFFFFFF, false);
        String mod = ModLoadingContext.get().getActiveNamespace();
        if (mod != null && !mod.equals("minecraft")) g.m_280056_(f_96547_, mod, 10, 64, 0xFFFFFF, false);
        super.m_88315_(g, mx, my, pt);
    }

    public void m_7379_() { f_96541_.m_91152_(parentScreen); }
}
