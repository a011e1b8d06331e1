// Stand-in for Minecraft's BossHealthOverlay: the client's boss bars (those the local player's server player sees) and their drawing.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.event.CustomizeGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class BossHealthOverlay {
    private static final ResourceLocation BARS = new ResourceLocation("minecraft", "textures/gui/bars.png");
    private final Minecraft minecraft;
    final Map<UUID, LerpingBossEvent> events = new LinkedHashMap<>();

    public BossHealthOverlay(Minecraft mc) { this.minecraft = mc; }

    public Map<UUID, LerpingBossEvent> events() { return events; }

    // Adds, refreshes and removes bars to match the server bars the player is in.
    public void update(ServerPlayer sp) {
        Set<UUID> seen = new HashSet<>();
        if (sp != null) {
            for (ServerBossEvent e : ServerBossEvent.visibleTo(sp)) {
                seen.add(e.m_18860_());
                events.computeIfAbsent(e.m_18860_(), id -> new LerpingBossEvent(id, e.m_18861_(), e.m_142717_(), e.m_18862_(), e.m_18863_(),
                        e.m_18864_(), e.m_18865_(), e.m_18866_())).copyFrom(e);
            }
        }
        events.keySet().retainAll(seen);
    }


    // Each bar posts BossEventProgress; a cancelled event skips the vanilla bar, the event's increment steps down.
    public void render(GuiGraphics g, float partialTick) {
        if (events.isEmpty()) return;
        Window window = minecraft.m_91268_();
        int w = g.m_280182_();
        int y = 12;
        for (LerpingBossEvent e : events.values()) {
            int x = w / 2 - 91;
            var ev = new CustomizeGuiOverlayEvent.BossEventProgress(window, g, partialTick, e, x, y, 10 + minecraft.f_91062_.f_92710_);
            if (!MinecraftForge.EVENT_BUS.post(ev)) {
                int v = e.m_18862_().ordinal() * 5 * 2;
                // The overlay notches the real bar draws for non-progress styles are left out.
                g.m_280218_(BARS, x, y, 0, v, 182, 5);
                // Progress is used as stored, with none of the easing between updates that the
                // real client bar applies.
                int fill = (int) (e.m_142717_() * 183.0F);
                if (fill > 0) g.m_280218_(BARS, x, y, 0, v + 5, fill, 5);
                String name = e.m_18861_().getString();
                g.m_280056_(minecraft.f_91062_, name, w / 2 - minecraft.f_91062_.m_92895_(name) / 2, y - 9, 0xFFFFFF, true);
            }
            y += ev.getIncrement();
            if (y >= g.m_280206_() / 3) break;
        }
    }
}
