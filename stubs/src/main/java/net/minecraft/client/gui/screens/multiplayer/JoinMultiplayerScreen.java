// Stand-in for Minecraft's JoinMultiplayerScreen: a plain screen with the vanilla layout's widgets; Esc/cancel returns to the previous screen.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class JoinMultiplayerScreen extends Screen {
    private final Screen lastScreen;
    private EditBox input;

    public JoinMultiplayerScreen(Screen lastScreen) {
        super(Component.m_237115_("multiplayer.title"));
        this.lastScreen = lastScreen;
    }

    protected void m_7856_() {

        // No entry type exists, so the list stays empty, unlike Minecraft's saved and LAN servers.
        m_142416_(new ServerList(f_96541_, f_96543_, f_96544_, 32, f_96544_ - 64, 36));
        m_142416_(Button.m_253074_(Component.m_237115_("selectServer.direct"), b -> f_96541_.m_91152_(new net.minecraft.client.gui.screens.DirectJoinServerScreen(this))).m_252987_(f_96543_ / 2 - 50, f_96544_ - 52, 100, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("selectServer.add"), b -> f_96541_.m_91152_(new net.minecraft.client.gui.screens.EditServerScreen(this))).m_252987_(f_96543_ / 2 + 4 + 50, f_96544_ - 52, 100, 20).m_253136_());

        // Only Direct Connect, Add Server and Cancel are added; Minecraft also has Join, Edit,
        // Delete and Refresh.
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), b -> m_7379_()).m_252987_(f_96543_ / 2 + 4 + 76, f_96544_ - 28, 75, 20).m_253136_());
    }


    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 20, 0xFFFFFF);
        super.m_88315_(g, mx, my, pt);
    }

    public void m_7379_() { f_96541_.m_91152_(lastScreen); }

    // The saved servers (none: the stand-in has no servers.dat).
    static class ServerList extends net.minecraft.client.gui.components.AbstractSelectionList<ServerList.Entry> {
        ServerList(net.minecraft.client.Minecraft mc, int w, int h, int y0, int y1, int itemH) { super(mc, w, h, y0, y1, itemH); }
        abstract static class Entry extends net.minecraft.client.gui.components.AbstractSelectionList.Entry<Entry> {}
    }
}
