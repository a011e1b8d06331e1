// Stand-in for Minecraft's Gui: the in-game HUD state (action-bar message, titles, boss bars, hotbar).
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class Gui {
    protected final Minecraft f_92986_; // minecraft
    protected final BossHealthOverlay bossOverlay;
    protected int tickCount;
    protected Component overlayMessageString;
    protected int overlayMessageTime;
    protected boolean animateOverlayMessageColor;
    protected Component title, subtitle;
    protected int titleTime, titleFadeInTime = 10, titleStayTime = 70, titleFadeOutTime = 20;

    public Gui(Minecraft mc) {
        this.f_92986_ = mc;
        this.bossOverlay = new BossHealthOverlay(mc);
    }


    // setOverlayMessage: the action-bar line, shown for 60 ticks.
    public void m_93063_(Component message, boolean animateColor) {
        overlayMessageString = message;
        overlayMessageTime = 60;
        animateOverlayMessageColor = animateColor;
    }
    public Component overlayMessage() { return overlayMessageTime > 0 ? overlayMessageString : null; }

    public void m_168711_(Component t) { title = t; titleTime = titleFadeInTime + titleStayTime + titleFadeOutTime; } // setTitle
    public void m_168713_(Component s) { subtitle = s; } // setSubtitle
    public void m_93006_() { title = null; subtitle = null; titleTime = 0; } // clear
    public Component title() { return titleTime > 0 ? title : null; }
    public Component subtitle() { return titleTime > 0 ? subtitle : null; }

    public void tick(boolean paused) {
        if (paused) return;
        tickCount++;
        if (overlayMessageTime > 0) overlayMessageTime--;
        if (titleTime > 0 && --titleTime == 0) { title = null; subtitle = null; }
        ServerPlayer sp = f_92986_.f_91074_ == null ? null : f_92986_.f_91074_.serverPlayer();
        bossOverlay.update(sp);
        receive(sp);
    }

    // What the server told the player (chat, action bar, titles) reaches the HUD, as the packets would.
    private ServerPlayer toldOf;
    private int toldSeen;
    public final java.util.List<String> chat = new java.util.ArrayList<>();

    private void receive(ServerPlayer sp) {
        if (sp == null) return;
        if (sp != toldOf) { toldOf = sp; toldSeen = sp.told.size(); }
        while (toldSeen < sp.told.size()) {
            String line = sp.told.get(toldSeen++);
            int c = line.indexOf(": ");
            if (c < 0) continue;
            String kind = line.substring(0, c);
            Component text = Component.m_237113_(line.substring(c + 2));
            switch (kind) {
                case "actionbar" -> m_93063_(text, false);
                case "title" -> m_168711_(text);
                case "subtitle" -> m_168713_(text);
                default -> chat.add(line.substring(c + 2));
            }
        }
    }

    /**
     * Draws nothing, while Minecraft's Gui draws the hotbar, health, crosshair, action-bar text,
     * titles and other HUD parts here.
     */
    public void m_280421_(GuiGraphics g, float partialTick) {}
}
