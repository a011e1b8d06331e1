/*
 * Draws "Gün N" in the top-right corner, with N derived from the level's time. On MOTION and dream
 * levels the value is not recomputed, so the static lastDay keeps the day last computed elsewhere.
 */
package com.solrera.skinstealer.client;

import com.solrera.skinstealer.level.SolreraLevel;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

/**
 * Day counter in the top-right corner ("Gün N").
 *
 * Levels with their own clock (Motion and the dream levels) keep showing the
 * last day captured elsewhere instead of the shared world day.
 */
public class DayCounterOverlay implements IGuiOverlay {

    public static final DayCounterOverlay INSTANCE = new DayCounterOverlay();

    /**
     * Static, so it survives level changes; starts at day 1 before any value is computed.
     */
    private static long lastDay = 1L;

    @Override
    public void render(ForgeGui gui, GuiGraphics g, float pt, int w, int h) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91066_.f_92062_) return;
        SolreraLevel l = SolreraLevel.of(mc.f_91073_);
        boolean ownClock = l != null && (l == SolreraLevel.MOTION || l.dream());
        // Every 24000 of the time value counts as one day, starting at day 1; e.g. 30000 gives
        // 30000 / 24000 + 1 = 2, and the result never drops below 1.
        if (!ownClock) lastDay = Math.max(1, mc.f_91073_.m_46468_() / 24000L + 1);

        Font font = mc.f_91062_;
        String s = "Gün " + lastDay;
        float ts = 0.85f;
        g.m_280168_().m_85836_();
        // The text width is scaled by ts, so the right edge of the scaled text stays 6 px from the
        // screen edge.
        g.m_280168_().m_252880_(w - 6 - font.m_92895_(s) * ts, 7, 0);
        g.m_280168_().m_85841_(ts, ts, 1);
        g.m_280056_(font, s, 0, 0, 0xFFE8E0C8, true);
        g.m_280168_().m_85849_();
    }
}
