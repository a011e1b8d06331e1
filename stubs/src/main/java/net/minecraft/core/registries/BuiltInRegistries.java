// Stand-in for Minecraft's BuiltInRegistries: the game's static registries, created in vanilla's order.
package net.minecraft.core.registries;

import com.mojang.serialization.Codec;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.animal.CatVariant;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.material.Fluid;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BuiltInRegistries {
    private BuiltInRegistries() {
    }

    private static final List<Registry<?>> ALL = new ArrayList<>();

    /**
     * Each registry starts empty as a plain MappedRegistry, with no bootstrap that fills in
     * vanilla entries. In Minecraft, BLOCK, ITEM, FLUID and ENTITY_TYPE are defaulted registries
     * whose get of an unknown id returns a default entry (such as air) rather than null.
     */
    private static <T> Registry<T> create(ResourceKey<? extends Registry<T>> key) {
        MappedRegistry<T> reg = new MappedRegistry<>(key);
        ALL.add(reg);
        return reg;
    }

    public static final Registry<SoundEvent> SOUND_EVENT = create(Registries.SOUND_EVENT);
    public static final Registry<Fluid> FLUID = create(Registries.FLUID);
    public static final Registry<MobEffect> MOB_EFFECT = create(Registries.MOB_EFFECT);
    public static final Registry<Block> BLOCK = create(Registries.BLOCK);
    public static final Registry<EntityType<?>> ENTITY_TYPE = create(Registries.ENTITY_TYPE);
    public static final Registry<Item> ITEM = create(Registries.ITEM);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = create(Registries.PARTICLE_TYPE);
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = create(Registries.BLOCK_ENTITY_TYPE);
    public static final Registry<Attribute> ATTRIBUTE = create(Registries.ATTRIBUTE);
    public static final Registry<Feature<?>> FEATURE = create(Registries.FEATURE);
    public static final Registry<Codec<? extends BiomeSource>> BIOME_SOURCE = create(Registries.BIOME_SOURCE);
    public static final Registry<Codec<? extends ChunkGenerator>> CHUNK_GENERATOR = create(Registries.CHUNK_GENERATOR);
    public static final Registry<CatVariant> CAT_VARIANT = create(Registries.CAT_VARIANT);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = create(Registries.CREATIVE_MODE_TAB);

    // SRG names the mod uses
    public static final Registry<SoundEvent> f_256894_ = SOUND_EVENT;
    public static final Registry<CatVariant> f_256754_ = CAT_VARIANT;

    // Internal: every built-in registry in creation order (the order registry events are posted in).
    public static List<Registry<?>> all() {
        return Collections.unmodifiableList(ALL);
    }

    // Internal: the built-in registry with that key, or null.
    @SuppressWarnings("unchecked")
    public static <T> Registry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        for (Registry<?> r : ALL) if (r.m_123023_() == key) return (Registry<T>) r;
        return null;
    }
}
