// Stand-in for Minecraft's ServerBossEvent: a boss bar shown to a set of players (the client reads visibleTo).
package net.minecraft.server.level;

import java.util.*;
import net.minecraft.network.chat.Component;
import net.minecraft.world.BossEvent;

public class ServerBossEvent extends BossEvent {
    // every live server boss bar, so a client can list the ones its player sees
    private static final Set<ServerBossEvent> LIVE = Collections.newSetFromMap(new WeakHashMap<>());

    private final Set<ServerPlayer> players = new LinkedHashSet<>();
    private boolean visible = true;

    public ServerBossEvent(Component name, BossBarColor color, BossBarOverlay overlay) {
        super(UUID.randomUUID(), name, color, overlay);
        synchronized (LIVE) { LIVE.add(this); }
    }

    public static List<ServerBossEvent> visibleTo(ServerPlayer p) {
        List<ServerBossEvent> l = new ArrayList<>();
        synchronized (LIVE) { for (ServerBossEvent e : LIVE) if (e.visible && e.players.contains(p)) l.add(e); }
        return l;
    }

    @Override public void m_142711_(float progress) { super.m_142711_(Math.max(0.0f, Math.min(1.0f, progress))); }
    public void m_6543_(ServerPlayer p) { players.add(p); }
    public void m_6539_(ServerPlayer p) { players.remove(p); }
    public void m_7706_() { players.clear(); }
    public void m_8321_(boolean v) { visible = v; }
    public Collection<ServerPlayer> m_8324_() { return Collections.unmodifiableCollection(players); }
    public Collection<ServerPlayer> getPlayers() { return m_8324_(); }
}
