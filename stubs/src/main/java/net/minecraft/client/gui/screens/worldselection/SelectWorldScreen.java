// Stand-in for Minecraft's SelectWorldScreen: search box, the list of worlds under <gameDir>/saves, play/create/cancel.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSelectionList;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import java.io.File;
import java.util.Arrays;

public class SelectWorldScreen extends Screen {
    protected final Screen f_101335_; // lastScreen
    private EditBox searchBox;
    private WorldList list;

    public SelectWorldScreen(Screen lastScreen) {
        super(Component.m_237115_("selectWorld.title"));
        this.f_101335_ = lastScreen;
    }

    protected void m_7856_() {
        searchBox = m_142416_(new EditBox(f_96547_, f_96543_ / 2 - 100, 22, 200, 20, Component.m_237115_("selectWorld.search")));
        list = m_142416_(new WorldList(f_96541_, f_96543_, f_96544_, 48, f_96544_ - 64, 36));
        searchBox.m_94151_(list::filter);
        m_142416_(Button.m_253074_(Component.m_237115_("selectWorld.select"), b -> play()).m_252987_(f_96543_ / 2 - 154, f_96544_ - 52, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("selectWorld.create"), b -> CreateWorldScreen.m_232896_(f_96541_, this)).m_252987_(f_96543_ / 2 + 4, f_96544_ - 52, 150, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237115_("gui.cancel"), b -> m_7379_()).m_252987_(f_96543_ / 2 + 82, f_96544_ - 28, 72, 20).m_253136_());
        m_7522_(searchBox);
    }

    /**
     * With nothing selected, Play does nothing here, while Minecraft disables the button until a
     * world is chosen; Minecraft's edit, delete and re-create buttons are absent here.
     */
    private void play() {
        WorldList.Entry e = list.m_93511_();
        if (e != null) f_96541_.m_231466_().m_233133_(this, e.id);
    }

    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        g.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 8, 0xFFFFFF);
        super.m_88315_(g, mx, my, pt);
    }

    public void m_7379_() { f_96541_.m_91152_(f_101335_); }

    static class WorldList extends AbstractSelectionList<WorldList.Entry> {
        WorldList(Minecraft mc, int w, int h, int y0, int y1, int itemH) {
            super(mc, w, h, y0, y1, itemH);
            filter("");
        }

        void filter(String search) {
            // Each search edit rescans the saves folder and lists bare folder names sorted by
            // name, while Minecraft filters level summaries it has already loaded.
            File[] dirs = new File(minecraft.f_91069_, "saves").listFiles(File::isDirectory);
            m_5988_(dirs == null ? java.util.List.of() : Arrays.stream(dirs).map(File::getName).sorted()
                    .filter(n -> n.toLowerCase().contains(search.toLowerCase())).map(Entry::new).toList());
        }

        static class Entry extends AbstractSelectionList.Entry<Entry> {
            final String id;
            Entry(String id) { this.id = id; }
            public void m_6311_(GuiGraphics g, int index, int top, int left, int width, int height, int mx, int my, boolean hovered, float pt) {
                g.m_280056_(net.minecraft.client.Minecraft.m_91087_().f_91062_, id, left + 35, top + 1, 0xFFFFFF, false);
            }
        }
    }
}
