// Stand-in for Minecraft's PlayerAdvancements: one player's progress on every advancement, kept in advancements/<uuid>.json;
// a completed advancement with a display pops up as a toast on the player's client and is announced in chat.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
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
    private static final ResourceLocation TICK = new ResourceLocation("tick");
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
        AdvancementProgress p = m_135996_(adv);
        if (!p.m_8196_(criterion)) return false;
        if (p.m_8193_() && adv.display() != null) show(adv.display());
        return true;
    }

    // The toast goes to the integrated client when it is this player's; the chat line (unless hidden) to every player.
    private void show(Advancement.Display d) {
        Minecraft mc = Minecraft.m_91087_();
        if (d.showToast() && mc != null && mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(player.m_20148_()))
            mc.m_91300_().add(Component.m_237115_("advancements.toast." + d.frame()).getString() + " " + d.title().getString());
        if (d.announceToChat() && !d.hidden())
            server.m_6846_().m_240416_(Component.m_237110_("chat.type.advancement." + d.frame(), player.m_5446_(),
                    "[" + d.title().getString() + "]"), false);
    }

    /** The minecraft:tick trigger, fired on every player tick: completes each criterion that waits for it. */
    public void tick() {
        for (Advancement adv : server.m_129889_().m_136028_())
            adv.m_138325_().forEach((name, c) -> { if (c.trigger().equals(TICK)) m_135988_(adv, name); });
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
