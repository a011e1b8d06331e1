// Stand-in for Minecraft's BiomeSource: the biomes a generator offers; decoded from a dimension JSON by its "type".
package net.minecraft.world.level.biome;

import com.mojang.serialization.Codec;
import net.minecraft.core.Holder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public abstract class BiomeSource {
    // Biome source codecs by type id; unknown types fall back to a fixed plains source.
    private static final Map<String, Codec<? extends BiomeSource>> TYPES = new LinkedHashMap<>();
    static {
        TYPES.put("minecraft:fixed", FixedBiomeSource.f_48252_);
    }

    public static final Codec<BiomeSource> f_47888_ = Codec.STRING.dispatch("type", BiomeSource::typeId,
            id -> TYPES.getOrDefault(id.contains(":") ? id : "minecraft:" + id, FixedBiomeSource.LENIENT)); // CODEC
    public static final Codec<BiomeSource> CODEC = f_47888_;

    protected abstract Codec<? extends BiomeSource> m_5820_(); // codec

    public String typeId() {
        for (Map.Entry<String, Codec<? extends BiomeSource>> e : TYPES.entrySet()) if (e.getValue() == m_5820_()) return e.getKey();
        return "minecraft:fixed";
    }

    // getNoiseBiome at quart (4-block) coordinates
    public abstract Holder<Biome> m_203407_(int quartX, int quartY, int quartZ);


    public static void register(String type, Codec<? extends BiomeSource> codec) { TYPES.put(type, codec); }
}
