// Stand-in for Minecraft's PlayerAdvancements: one player's progress on every advancement, kept in advancements/<uuid>.json.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerAdvancements {
    private final MinecraftServer server;
    private final Path file;
    private ServerPlayer player;
    private final Map<ResourceLocation, AdvancementProgress> progress = new LinkedHashMap<>();
    /** Completed criteria read from the file, applied when the advancement's progress is first asked for. */
    private final Map<ResourceLocation, JsonArray> saved = new HashMap<>();

    public PlayerAdvancements(MinecraftServer server, Path file, ServerPlayer player) {
        this.server = server;
        this.file = file;
        this.player = player;
        if (!Files.isRegularFile(file)) return;
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : root.entrySet()) {
                saved.put(new ResourceLocation(e.getKey()), e.getValue().getAsJsonObject().getAsJsonArray("criteria"));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The player object changes on respawn; progress stays with the profile. */
    public void setPlayer(ServerPlayer player) { this.player = player; }

    public AdvancementProgress m_135996_(Advancement adv) { // getOrStartProgress
        return progress.computeIfAbsent(adv.m_138327_(), id -> {
            AdvancementProgress p = new AdvancementProgress(adv.m_138325_().keySet());
            JsonArray done = saved.remove(id);
            if (done != null) for (JsonElement c : done) p.m_8196_(c.getAsString());
            return p;
        });
    }

    /** Completes one criterion; true when it was not complete before. */
    public boolean m_135988_(Advancement adv, String criterion) { // award
        return m_135996_(adv).m_8196_(criterion);
    }

    public void save() {
        JsonObject root = new JsonObject();
        for (Map.Entry<ResourceLocation, AdvancementProgress> e : progress.entrySet()) {
            JsonArray done = new JsonArray();
            e.getValue().m_8220_().forEach(done::add);
            if (done.isEmpty()) continue;
            JsonObject o = new JsonObject();
            o.add("criteria", done);
            o.addProperty("done", e.getValue().m_8193_());
            root.add(e.getKey().toString(), o);
        }
        saved.forEach((id, done) -> {
            JsonObject o = new JsonObject();
            o.add("criteria", done);
            root.add(id.toString(), o);
        });
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, root.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public ServerPlayer player() { return player; }
    public MinecraftServer server() { return server; }
}
