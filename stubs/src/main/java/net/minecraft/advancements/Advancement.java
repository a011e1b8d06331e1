// Stand-in for Minecraft's Advancement: an id and its named criteria (each with a trigger id and its conditions).
package net.minecraft.advancements;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

import java.util.Map;

public class Advancement {
    private final ResourceLocation id;
    private final Map<String, Criterion> criteria;

    public record Criterion(ResourceLocation trigger, JsonObject conditions) {}

    public Advancement(ResourceLocation id, Map<String, Criterion> criteria) {
        this.id = id;
        this.criteria = criteria;
    }

    public ResourceLocation m_138327_() { return id; } // getId
    public Map<String, Criterion> m_138325_() { return criteria; } // getCriteria
}
