// Stand-in for Minecraft's ServerGamePacketListenerImpl: a player's connection; packets it sends are recorded (titles into what the player was told) and handed to the integrated client.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.RelativeMovement;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

public class ServerGamePacketListenerImpl {
    /** Where packets for a player go on the client side; the integrated client installs it. */
    public static BiConsumer<ServerPlayer, Packet<?>> toClient = (p, packet) -> { };

    public final ServerPlayer player;
    private final MinecraftServer server;
    /** Every packet sent on this connection, in order. */
    public final List<Packet<?>> sent = new ArrayList<>();

    public ServerGamePacketListenerImpl(MinecraftServer server, ServerPlayer player) {
        this.server = server;
        this.player = player;
    }

    public void m_9829_(Packet<?> packet) { // send
        sent.add(packet);
        if (packet instanceof ClientboundSetTitleTextPacket t) player.told.add("title: " + t.m_179401_().getString());
        else if (packet instanceof ClientboundSetSubtitleTextPacket t) player.told.add("subtitle: " + t.m_179384_().getString());
        toClient.accept(player, packet);
    }

    public void send(Packet<?> packet) { m_9829_(packet); }

    public void m_9774_(double x, double y, double z, float yRot, float xRot) { // teleport
        player.m_7678_(x, y, z, yRot, xRot);
    }

    public void teleport(double x, double y, double z, float yRot, float xRot) { m_9774_(x, y, z, yRot, xRot); }

    /** Relative parts are added to the player's current position and rotation. */
    public void m_9780_(double x, double y, double z, float yRot, float xRot, Set<RelativeMovement> relative) { // teleport
        double nx = relative.contains(RelativeMovement.X) ? player.m_20185_() + x : x;
        double ny = relative.contains(RelativeMovement.Y) ? player.m_20186_() + y : y;
        double nz = relative.contains(RelativeMovement.Z) ? player.m_20189_() + z : z;
        float ny2 = relative.contains(RelativeMovement.Y_ROT) ? player.m_146908_() + yRot : yRot;
        float nx2 = relative.contains(RelativeMovement.X_ROT) ? player.m_146909_() + xRot : xRot;
        player.m_7678_(nx, ny, nz, ny2, nx2);
    }

    /** A chat line typed by this player: ServerChatEvent (cancellable, message replaceable), then every player sees it. */
    public void handleChat(String raw) {
        ServerChatEvent event = new ServerChatEvent(player, raw,
                Component.m_237110_("chat.type.text", player.m_36316_().getName(), raw));
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        String line = event.getMessage().getString();
        System.out.println("[Chat] " + line);
        for (ServerPlayer p : server.m_6846_().m_11314_()) p.told.add("chat: " + line);
    }

    public MinecraftServer server() { return server; }
}
