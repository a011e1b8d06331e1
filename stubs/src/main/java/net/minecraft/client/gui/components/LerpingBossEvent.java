// Stand-in for Minecraft's LerpingBossEvent: the client copy of a boss bar, refreshed from the server bar each tick.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

import java.util.UUID;

public class LerpingBossEvent extends BossEvent {
    public LerpingBossEvent(UUID id, Component name, float progress, BossBarColor color, BossBarOverlay overlay,
                            boolean darkenScreen, boolean playMusic, boolean createWorldFog) {
        super(id, name, color, overlay);
        m_142711_(progress);
        m_7003_(darkenScreen);
        m_7005_(playMusic);
        m_7006_(createWorldFog);
    }

    // Copies the server bar's state (what the boss event packets carry).
    public void copyFrom(BossEvent e) {
        m_6456_(e.m_18861_());
        m_142711_(e.m_142717_());
        m_6451_(e.m_18862_());
        m_5648_(e.m_18863_());
        m_7003_(e.m_18864_());
        m_7005_(e.m_18865_());
        m_7006_(e.m_18866_());
    }
}
