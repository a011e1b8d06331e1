// Stand-in for Minecraft's PlayerList: the online players, their login, logout, respawn and saved data (playerdata/<uuid>.dat).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    public List<ServerPlayer> m_11314_() { return players; } // getPlayers
    public List<ServerPlayer> getPlayers() { return players; }

    @Nullable public ServerPlayer m_11259_(UUID id) { // getPlayer
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    @Nullable public ServerPlayer m_11255_(String name) { // getPlayerByName
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Puts the player in the world where it was saved (or at the overworld spawn), then posts PlayerLoggedInEvent. */
    public ServerPlayer login(GameProfile profile, boolean op) {
        return login(profile, op, null);
    }

    /** As above; joining (the client of this connection taking the login packet) runs before PlayerLoggedInEvent, as in placeNewPlayer. */
    public ServerPlayer login(GameProfile profile, boolean op, @Nullable java.util.function.Consumer<ServerPlayer> joining) {
        if (op) server.op(profile);
        server.m_129927_().m_10991_(profile);
        CompoundTag saved = readPlayerData(profile.getId());
        ServerLevel level = server.m_129783_();
        if (saved != null && saved.m_128441_("Dimension")) {
            ServerLevel l = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(saved.m_128461_("Dimension"))));
            if (l != null) level = l;
        }
        ServerPlayer player = new ServerPlayer(server, level, profile);
        if (saved != null) player.m_20258_(saved);
        else player.moveToRespawn();
        players.add(player);
        level.m_8834_(player);
        if (joining != null) joining.accept(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** PlayerLoggedOutEvent, then the player is saved and leaves its level. */
    public void logout(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.m_284548_().m_143261_(player, Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        players.remove(player);
        PlayerAdvancements adv = advancements.remove(player.m_20148_());
        if (adv != null) adv.save();
    }

    /**
     * A new player object replaces the old one: only the persisted data (and everything with
     * keepEverything, as when leaving the End) comes across; then PlayerEvent.Clone and
     * PlayerRespawnEvent.
     */
    public ServerPlayer respawn(ServerPlayer old, boolean keepEverything) {
        ServerLevel level = old.respawnLevel();
        ServerPlayer player = new ServerPlayer(server, level, old.m_36316_());
        player.m_9015_(old, keepEverything);
        player.moveToRespawn();
        old.m_284548_().m_143261_(old, Entity.RemovalReason.DISCARDED);
        players.set(players.indexOf(old), player);
        level.m_8834_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, old, !keepEverything));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, keepEverything));
        return player;
    }

    /** Sends a system message (or an action-bar line) to every online player. */
    public PlayerAdvancements m_11296_(ServerPlayer player) { return getPlayerAdvancements(player); } // getPlayerAdvancements

    public void m_240416_(Component message, boolean overlay) { // broadcastSystemMessage
        System.out.println("[Server] " + message.getString());
        for (ServerPlayer p : players) p.m_240418_(message, overlay);
    }

    public PlayerAdvancements getPlayerAdvancements(ServerPlayer player) {
        PlayerAdvancements adv = advancements.computeIfAbsent(player.m_20148_(), id -> new PlayerAdvancements(server,
                server.m_129843_(LevelResource.PLAYER_ADVANCEMENTS_DIR).resolve(id + ".json"), player));
        adv.setPlayer(player);
        return adv;
    }


    public void saveAndRemoveAll() {
        for (ServerPlayer p : new ArrayList<>(players)) logout(p);
    }

    private File dataFile(UUID id) {
        return server.m_129843_(LevelResource.f_78176_).resolve(id + ".dat").toFile();
    }

    private void save(ServerPlayer player) {
        try {
            Files.createDirectories(dataFile(player.m_20148_()).getParentFile().toPath());
            NbtIo.m_128944_(player.m_20240_(new CompoundTag()), dataFile(player.m_20148_()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Nullable private CompoundTag readPlayerData(UUID id) {
        File f = dataFile(id);
        if (!f.isFile()) return null;
        try {
            return NbtIo.m_128937_(f);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
