// Stand-in for Minecraft's BiomeManager: biome lookup by block position through a biome source.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;

public class BiomeManager {
    private final BiomeSource source;
    private final long biomeZoomSeed;

    public BiomeManager(BiomeSource source, long biomeZoomSeed) { this.source = source; this.biomeZoomSeed = biomeZoomSeed; }

    public Holder<Biome> m_204214_(BlockPos pos) { // getBiome
        return source.m_203407_(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2);
    }
}
