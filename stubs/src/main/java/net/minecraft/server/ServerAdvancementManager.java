// Stand-in for Minecraft's ServerAdvancementManager: the advancements read from data/<ns>/advancements/*.json.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    public void load() {
        advancements.clear();
        for (Map.Entry<ResourceLocation, JsonObject> e : MinecraftServer.DataPack.jsonFiles("advancements").entrySet()) {
            Map<String, Advancement.Criterion> criteria = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> c : e.getValue().getAsJsonObject("criteria").entrySet()) {
                JsonObject o = c.getValue().getAsJsonObject();
                criteria.put(c.getKey(), new Advancement.Criterion(new ResourceLocation(o.get("trigger").getAsString()),
                        o.has("conditions") ? o.getAsJsonObject("conditions") : new JsonObject()));
            }
            advancements.put(e.getKey(), new Advancement(e.getKey(), criteria));
        }
    }

    @Nullable public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); } // getAdvancement
    public Collection<Advancement> m_136028_() { return advancements.values(); } // getAllAdvancements
}
