// Stand-in for Minecraft's LootDataManager: the loot tables of data/<ns>/loot_tables/**.json, each posted through LootTableLoadEvent; unpacks chests.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.storage.loot.entries.LootItem;
import net.minecraft.world.level.storage.loot.functions.SetItemCountFunction;
import net.minecraft.world.level.storage.loot.predicates.LootItemRandomChanceCondition;
import net.minecraft.world.level.storage.loot.providers.number.ConstantValue;
import net.minecraft.world.level.storage.loot.providers.number.NumberProvider;
import net.minecraft.world.level.storage.loot.providers.number.UniformGenerator;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.LootTableLoadEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LootDataManager {
    private final Map<ResourceLocation, LootTable> tables = new HashMap<>();

    public void load() {
        tables.clear();
        for (Map.Entry<ResourceLocation, JsonObject> e : MinecraftServer.DataPack.jsonFiles("loot_tables").entrySet()) {
            LootTable table = parseTable(e.getValue());
            // The parsed table is stored whatever listeners do; Forge keeps the event's table,
            // which a listener may replace, and an empty table if the event is cancelled.
            MinecraftForge.EVENT_BUS.post(new LootTableLoadEvent(e.getKey(), table));
            tables.put(e.getKey(), table);
        }
        // The fourth lambda argument goes unused, so the opening player adds no luck to the roll
        // as in Minecraft.
        RandomizableContainerBlockEntity.lootUnpacker = (be, id, seed, player) ->
                m_278676_(id).m_287188_(be, seed == 0L ? RandomSource.m_216327_() : RandomSource.m_216335_(seed));
    }

    public LootTable m_278676_(ResourceLocation id) { return tables.getOrDefault(id, LootTable.f_79105_); } // getLootTable

    // ---- JSON: pools with rolls, random_chance conditions, item entries with set_count / set_nbt ----
    private static LootTable parseTable(JsonObject json) {
        List<LootPool> pools = new ArrayList<>();
        if (json.has("pools")) for (JsonElement p : json.getAsJsonArray("pools")) pools.add(parsePool(p.getAsJsonObject()));
        return new LootTable(pools);
    }

    private static LootPool parsePool(JsonObject json) {
        LootPool.Builder b = LootPool.m_79043_().m_165133_(number(json.get("rolls")));
        if (json.has("conditions")) for (JsonElement c : json.getAsJsonArray("conditions")) {
            JsonObject o = c.getAsJsonObject();
            if (!o.get("condition").getAsString().endsWith("random_chance")) throw new IllegalArgumentException("Unsupported loot condition " + o);
            b.m_79080_(LootItemRandomChanceCondition.m_81927_(o.get("chance").getAsFloat()));
        }
        for (JsonElement e : json.getAsJsonArray("entries")) {
            JsonObject o = e.getAsJsonObject();
            LootItem.Builder item = LootItem.m_79579_(BuiltInRegistries.ITEM.get(new ResourceLocation(o.get("name").getAsString())));
            if (o.has("weight")) item.m_79707_(o.get("weight").getAsInt());
            if (o.has("functions")) for (JsonElement f : o.getAsJsonArray("functions")) {
                JsonObject fo = f.getAsJsonObject();
                String fn = fo.get("function").getAsString();
                if (fn.endsWith("set_count")) item.m_79078_(SetItemCountFunction.m_165412_(number(fo.get("count"))));
                else if (fn.endsWith("set_nbt")) {
                    CompoundTag tag = parseCompound(fo.get("tag").getAsString());
                    item.apply((stack, r) -> { stack.m_41784_().m_128391_(tag); return stack; });
                } else throw new IllegalArgumentException("Unsupported loot function " + fn);
            }
            b.m_79076_(item);
        }
        return b.m_79082_();
    }

    private static NumberProvider number(JsonElement e) {
        // A missing value counts as 1 and any object as a min/max uniform range whatever its type;
        // Minecraft requires pool rolls and picks the provider by type.
        if (e == null) return ConstantValue.m_165692_(1f);
        if (e.isJsonPrimitive()) return ConstantValue.m_165692_(e.getAsFloat());
        JsonObject o = e.getAsJsonObject();
        return UniformGenerator.m_165780_(o.get("min").getAsFloat(), o.get("max").getAsFloat());
    }

    /** The SNBT the tables use: a flat compound of ints, decimals, booleans and (quoted) strings. */
    private static CompoundTag parseCompound(String snbt) {
        CompoundTag tag = new CompoundTag();
        String body = snbt.trim();
        body = body.substring(1, body.length() - 1).trim();
        if (body.isEmpty()) return tag;
        for (String part : body.split(",")) {
            int colon = part.indexOf(':');
            String key = part.substring(0, colon).trim(), value = part.substring(colon + 1).trim();
            if (value.startsWith("\"")) tag.m_128359_(key, value.substring(1, value.length() - 1));
            else if (value.equals("true") || value.equals("false")) tag.m_128379_(key, Boolean.parseBoolean(value));
            else if (value.matches("-?\\d+")) tag.m_128405_(key, Integer.parseInt(value));
            else if (value.matches("-?\\d+[bB]")) tag.m_128344_(key, Byte.parseByte(value.substring(0, value.length() - 1)));
            else tag.m_128350_(key, Float.parseFloat(value.replaceAll("[fFdD]$", "")));
        }
        return tag;
    }
}
