// Stand-in for Minecraft's GameProfileCache: the names of players seen on this server, by UUID, kept in usercache.json.
package net.minecraft.server.players;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

public class GameProfileCache {
    private final Path file;
    private final Map<UUID, GameProfile> byId = new LinkedHashMap<>();

    public GameProfileCache(Path file) {
        this.file = file;
        if (!Files.isRegularFile(file)) return;
        try {
            for (JsonElement e : JsonParser.parseString(Files.readString(file)).getAsJsonArray()) {
                JsonObject o = e.getAsJsonObject();
                UUID id = UUID.fromString(o.get("uuid").getAsString());
                byId.put(id, new GameProfile(id, o.get("name").getAsString()));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void m_10991_(GameProfile profile) { byId.put(profile.getId(), profile); } // add

    public Optional<GameProfile> m_11002_(UUID id) { return Optional.ofNullable(byId.get(id)); } // get

    public void save() {
        JsonArray a = new JsonArray();
        for (GameProfile p : byId.values()) {
            JsonObject o = new JsonObject();
            o.addProperty("name", p.getName());
            o.addProperty("uuid", p.getId().toString());
            a.add(o);
        }
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, a.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
