// Stand-in for Minecraft's FixedBiomeSource: one biome everywhere.
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

import java.util.Set;

/**
 * Returns its one biome holder for every quart position; the codec turns the holder into a "biome"
 * id string and back.
 */
public class FixedBiomeSource extends BiomeSource {
    public static final Codec<FixedBiomeSource> f_48252_ = Codec.STRING.fieldOf("biome")
            .xmap(id -> new FixedBiomeSource(Biome.holder(new ResourceLocation(id))), s -> s.biome.m_203543_().get().m_135782_().toString())
            .codec(); // CODEC
    // For unknown source types: reads "biome" if present, else plains.
    static final Codec<FixedBiomeSource> LENIENT = Codec.STRING.optionalFieldOf("biome", "minecraft:plains")
            .xmap(id -> new FixedBiomeSource(Biome.holder(new ResourceLocation(id))), s -> s.biome.m_203543_().get().m_135782_().toString())
            .codec();

    private final Holder<Biome> biome;

    public FixedBiomeSource(Holder<Biome> biome) { this.biome = biome; }

    @Override protected Codec<? extends BiomeSource> m_5820_() { return f_48252_; }
    @Override public Holder<Biome> m_203407_(int x, int y, int z) { return biome; }
}
