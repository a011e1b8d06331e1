// Stand-in for Minecraft's ClientPacketListener: the client's view of the connection (tab list mirrored from the server's player list,
// packets sent to the local player handled, advancement tabs from the server's advancements).
package net.minecraft.client.multiplayer;

import net.minecraft.advancements.Advancement;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ClientPacketListener {
    private final Minecraft minecraft;
    private final MinecraftServer server;
    private final Map<UUID, PlayerInfo> playerInfoMap = new LinkedHashMap<>();

    public ClientPacketListener(Minecraft mc, MinecraftServer server) {
        this.minecraft = mc;
        this.server = server;
        // Packets the server sends to the local player's connection arrive here while this is the client's connection.
        ServerGamePacketListenerImpl.toClient = (sp, packet) -> {
            if (mc.m_91403_() != this || mc.f_91074_ == null || !mc.f_91074_.m_20148_().equals(sp.m_20148_())) return;
            if (packet instanceof ClientboundSoundPacket p) handleSoundEvent(p);
        };
    }

    // A sound packet: played in the client level at its spot.
    public void handleSoundEvent(ClientboundSoundPacket p) {
        if (minecraft.f_91073_ != null)
            minecraft.f_91073_.m_7785_(p.x(), p.y(), p.z(), p.sound().m_203334_(), p.source(), p.volume(), p.pitch(), false);
    }

    // Adds/removes tab-list entries to match the server's players (what the player-info packets carry).
    public void tick() {
        Set<UUID> online = new HashSet<>();
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            online.add(sp.m_20148_());
            PlayerInfo info = playerInfoMap.computeIfAbsent(sp.m_20148_(), id -> new PlayerInfo(sp.m_36316_(), false));
            info.setGameMode(sp.f_8941_.m_9290_());
        }
        playerInfoMap.keySet().retainAll(online);
    }

    public PlayerInfo m_104949_(UUID id) { return playerInfoMap.get(id); }
    public PlayerInfo m_104938_(String name) {
        for (PlayerInfo p : playerInfoMap.values()) if (p.m_105312_().getName().equals(name)) return p;
        return null;
    }
    /** The advancements screen's tabs: the roots (no parent) that have a display. */
    public List<Advancement> advancementTabs() {
        return server.m_129889_().m_136028_().stream().filter(a -> a.parent() == null && a.display() != null).toList();
    }

    public MinecraftServer server() { return server; }
}
