// Stand-in for Forge's ForgeGui: each frame renders the registered overlays in order between RenderGuiEvent Pre/Post.
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.common.MinecraftForge;

public class ForgeGui extends Gui {
    public int leftHeight = 39, rightHeight = 39;
    private int screenWidth, screenHeight;

    public ForgeGui(Minecraft mc) { super(mc); }

    public Font getFont() { return f_92986_.f_91062_; }

    @Override
    public void m_280421_(GuiGraphics g, float partialTick) {
        screenWidth = f_92986_.m_91268_().m_85445_();
        screenHeight = f_92986_.m_91268_().m_85446_();
        leftHeight = rightHeight = 39;
        if (MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(f_92986_.m_91268_(), g, partialTick))) return;
        for (NamedGuiOverlay o : GuiOverlayManager.getOverlays())
            o.overlay().render(this, g, partialTick, screenWidth, screenHeight);
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(f_92986_.m_91268_(), g, partialTick));
    }

    // Vanilla parts the stand-in draws (called from VanillaGuiOverlay).
    void renderBossBars(GuiGraphics g, float pt, int w) { bossOverlay.render(g, pt); }

    void renderHotbar(GuiGraphics g, int w, int h) {
        if (f_92986_.f_91074_ == null) return;
        int selected = f_92986_.f_91074_.m_150109_().f_35977_;
        // Unlike vanilla, this draws only a translucent box at the selected slot. It draws no
        // hotbar texture, no items and no offhand slot.
        g.m_280509_(w / 2 - 91 + selected * 20, h - 22, w / 2 - 91 + selected * 20 + 24, h, 0x80FFFFFF);
    }

    void renderOverlayMessage(GuiGraphics g, float pt, int w, int h) {
        Component m = overlayMessage();
        if (m == null) return;
        String s = m.getString();
        // The message is drawn in solid white, without vanilla's fade-out or animated colours.
        g.m_280056_(getFont(), s, w / 2 - getFont().m_92895_(s) / 2, h - 68 - 4, 0xFFFFFFFF, true);
    }

    void renderTitles(GuiGraphics g, float pt, int w, int h) {
        Component t = title();
        if (t == null) return;
        // Titles are drawn at full opacity whenever they are set, without vanilla's fade-in, stay
        // and fade-out timing.
        g.m_280168_().m_85836_();
        g.m_280168_().m_252880_(w / 2f, h / 2f, 0);
        g.m_280168_().m_85836_();
        g.m_280168_().m_85841_(4f, 4f, 4f);
        g.m_280056_(getFont(), t.getString(), -getFont().m_92895_(t.getString()) / 2, -10, 0xFFFFFFFF, true);
        g.m_280168_().m_85849_();
        Component s = subtitle();
        if (s != null) {
            g.m_280168_().m_85836_();
            g.m_280168_().m_85841_(2f, 2f, 2f);
            g.m_280056_(getFont(), s.getString(), -getFont().m_92895_(s.getString()) / 2, 5, 0xFFFFFFFF, true);
            g.m_280168_().m_85849_();
        }
        g.m_280168_().m_85849_();
    }
}
