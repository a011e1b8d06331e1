// Stand-in for Minecraft's Advancement: an id, its parent, what it displays and its named criteria (each with a trigger id and its conditions).
package net.minecraft.advancements;

import com.google.gson.JsonObject;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import java.util.Map;

import javax.annotation.Nullable;

public class Advancement {
    private final ResourceLocation id;
    @Nullable private final ResourceLocation parent;
    @Nullable private final Display display;
    private final Map<String, Criterion> criteria;

    public record Criterion(ResourceLocation trigger, JsonObject conditions) {}

    /** The display block: frame is "task", "goal" or "challenge". */
    public record Display(Component title, String frame, boolean showToast, boolean announceToChat, boolean hidden) {}

    public Advancement(ResourceLocation id, @Nullable ResourceLocation parent, @Nullable Display display, Map<String, Criterion> criteria) {
        this.id = id;
        this.parent = parent;
        this.display = display;
        this.criteria = criteria;
    }

    public ResourceLocation m_138327_() { return id; } // getId
    public Map<String, Criterion> m_138325_() { return criteria; } // getCriteria
    @Nullable public ResourceLocation parent() { return parent; }
    @Nullable public Display display() { return display; }
}
