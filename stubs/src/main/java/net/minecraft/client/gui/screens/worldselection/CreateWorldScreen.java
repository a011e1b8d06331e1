// Stand-in for Minecraft's CreateWorldScreen: tabs (Game/World/More), world name, game mode, create/cancel.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.tabs.Tab;
import net.minecraft.client.gui.components.tabs.TabManager;
import net.minecraft.client.gui.components.tabs.TabNavigationBar;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import java.util.List;

public class CreateWorldScreen extends Screen {
    private final Screen lastScreen;
    private final TabManager tabManager = new TabManager();
    private TabNavigationBar tabs;
    private EditBox nameEdit;
    private CycleButton<String> gameMode;

    private CreateWorldScreen(Screen lastScreen) {
        super(Component.m_237115_("selectWorld.create"));
        this.lastScreen = lastScreen;
    }

    // openFresh
    public static void m_232896_(Minecraft mc, Screen lastScreen) { mc.m_91152_(new CreateWorldScreen(lastScreen)); }

    private record NamedTab(Component title) implements Tab {
        public Component m_267600_() { return title; }
    }

    protected void m_7856_() {
        // Selecting a tab changes no widgets here: the name box and game mode show on every tab,
        // while Minecraft puts them on the Game tab only.
        tabs = m_142416_(new TabNavigationBar(f_96543_, tabManager, List.of(
                new NamedTab(Component.m_237115_("createWorld.tab.game.title")),
                new NamedTab(Component.m_237115_("createWorld.tab.world.title")),
                new NamedTab(Component.m_237115_("createWorld.tab.more.title")))));
        nameEdit = m_142416_(new EditBox(f_96547_, f_96543_ / 2 - 104, 50, 208, 20, Component.m_237115_("selectWorld.enterName")));
        // Hard-coded English; Minecraft uses the translated selectWorld.newWorld text.
        nameEdit.m_94144_("New World");
        gameMode = m_142416_(new CycleButton<>(f_96543_ / 2 - 105, 80, 210, 20, Component.m_237115_("selectWorld.gameMode"),
                List.of("survival", "hardcore", "creative"), "survival", s -> Component.m_237115_("selectWorld.gameMode." + s), (b, v) -> {}));
        m_142416_(Button.m_253074_(Component.m_237115_("selectWorld.create"), b -> f_96541_.m_231466_().m_233133_(this, nameEdit.m_94155_()))
                .m_252987_(f_96543_ / 2 - 155, f_96544_ - 28, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), b -> m_7379_()).m_252987_(f_96543_ / 2 + 5, f_96544_ - 28, 150, 20).m_253136_());
    }

    public String gameMode() { return gameMode.m_168883_(); }

    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        super.m_88315_(g, mx, my, pt);
    }

    public void m_7379_() { f_96541_.m_91152_(lastScreen); }
}
