// Stand-in for Minecraft's FeaturePlaceContext: where and how a feature is placed.
package net.minecraft.world.level.levelgen.feature;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

import java.util.Optional;

/**
 * Only level, random and origin can be read back here; Minecraft's context also returns generator,
 * config and top feature.
 */
public class FeaturePlaceContext<FC extends FeatureConfiguration> {
    private final Optional<?> topFeature;
    private final WorldGenLevel level;
    private final ChunkGenerator generator;
    private final RandomSource random;
    private final BlockPos origin;
    private final FC config;

    public FeaturePlaceContext(Optional<?> topFeature, WorldGenLevel level, ChunkGenerator generator,
                               RandomSource random, BlockPos origin, FC config) {
        this.topFeature = topFeature; this.level = level; this.generator = generator;
        this.random = random; this.origin = origin; this.config = config;
    }

    public WorldGenLevel m_159774_() { return level; } // level
    public RandomSource m_225041_() { return random; } // random
    public BlockPos m_159777_() { return origin; } // origin
}
