// Stand-in for Minecraft's Biome: only its identity (the stand-in's worlds have no climate or biome features).
package net.minecraft.world.level.biome;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import java.util.HashMap;
import java.util.Map;

public class Biome {
    public static final ResourceKey<Registry<Biome>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("worldgen/biome"));
    private static final Map<ResourceLocation, Holder<Biome>> HOLDERS = new HashMap<>();

    private final ResourceLocation id;

    private Biome(ResourceLocation id) { this.id = id; }

    public ResourceLocation id() { return id; }

    // The interned holder (with its registry key) of the biome with this id.
    public static synchronized Holder<Biome> holder(ResourceLocation id) {
        return HOLDERS.computeIfAbsent(id, k -> new Holder.Reference<>(ResourceKey.m_135785_(REGISTRY, k), new Biome(k)));
    }

    @Override public String toString() { return "Biome[" + id + "]"; }
}
