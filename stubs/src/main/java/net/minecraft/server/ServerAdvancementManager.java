// Stand-in for Minecraft's ServerAdvancementManager: the advancements read from data/<ns>/advancements/*.json;
// one whose parent (or icon item) is missing is left out, as the host leaves out a broken file.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Loads each advancement's criteria, parent and display, skips any whose icon item is
 * unregistered, then repeatedly drops orphans until none remain.
 */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    public void load() {
        advancements.clear();
        for (Map.Entry<ResourceLocation, JsonObject> e : MinecraftServer.DataPack.jsonFiles("advancements").entrySet()) {
            // Requirements and rewards are not read, unlike Minecraft, which uses them to group
            // criteria and grant rewards.
            Map<String, Advancement.Criterion> criteria = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> c : e.getValue().getAsJsonObject("criteria").entrySet()) {
                JsonObject o = c.getValue().getAsJsonObject();
                criteria.put(c.getKey(), new Advancement.Criterion(new ResourceLocation(o.get("trigger").getAsString()),
                        o.has("conditions") ? o.getAsJsonObject("conditions") : new JsonObject()));
            }
            JsonObject json = e.getValue();
            if (json.has("display") && !iconExists(json.getAsJsonObject("display"))) continue;
            advancements.put(e.getKey(), new Advancement(e.getKey(),
                    json.has("parent") ? new ResourceLocation(json.get("parent").getAsString()) : null,
                    json.has("display") ? display(json.getAsJsonObject("display")) : null, criteria));
        }
        while (advancements.values().removeIf(a -> a.parent() != null && !advancements.containsKey(a.parent()))) { }
    }

    private static boolean iconExists(JsonObject d) {
        return BuiltInRegistries.ITEM.m_7745_(new ResourceLocation(d.getAsJsonObject("icon").get("item").getAsString())) != null;
    }

    // The host's defaults: frame task, toast and chat on, not hidden.
    private static Advancement.Display display(JsonObject d) {
        return new Advancement.Display(Component.Serializer.fromJsonTree(d.get("title")),
                d.has("frame") ? d.get("frame").getAsString() : "task",
                !d.has("show_toast") || d.get("show_toast").getAsBoolean(),
                !d.has("announce_to_chat") || d.get("announce_to_chat").getAsBoolean(),
                d.has("hidden") && d.get("hidden").getAsBoolean());
    }

    @Nullable public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); } // getAdvancement
    public Collection<Advancement> m_136028_() { return advancements.values(); } // getAllAdvancements
}
