// Stand-in for Minecraft's ChunkGenerator: fills chunks (fillFromNoise), then decorates them through a WorldGenLevel.
package net.minecraft.world.level.chunk;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

/**
 * applyBiomeDecoration has an empty body in this stub, so a subclass that does not override it
 * places nothing; Minecraft's base method places each biome's features and structures.
 */
public abstract class ChunkGenerator {
    protected final BiomeSource f_62137_; // biomeSource

    public ChunkGenerator(BiomeSource biomeSource) { this.f_62137_ = biomeSource; }

    public BiomeSource m_62218_() { return f_62137_; } // getBiomeSource

    protected abstract Codec<? extends ChunkGenerator> m_6909_(); // codec
    public Codec<? extends ChunkGenerator> codec() { return m_6909_(); }

    // fillFromNoise: writes the chunk's base blocks
    public abstract CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random,
                                                             StructureManager structures, ChunkAccess chunk);

    // applyBiomeDecoration: features, written through the WorldGenLevel
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structures) { }

    // applyCarvers
    public abstract void m_213679_(WorldGenRegion region, long seed, RandomState random, BiomeManager biomes,
                                   StructureManager structures, ChunkAccess chunk, GenerationStep.Carving step);

    public abstract void m_214194_(WorldGenRegion region, StructureManager structures, RandomState random, ChunkAccess chunk); // buildSurface
    public abstract void m_6929_(WorldGenRegion region); // spawnOriginalMobs
    public abstract int m_6331_(); // getGenDepth
    public abstract int m_6337_(); // getSeaLevel
    public abstract int m_142062_(); // getMinY
    public abstract int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random); // getBaseHeight
    public abstract NoiseColumn m_214184_(int x, int z, LevelHeightAccessor height, RandomState random); // getBaseColumn
    public abstract void m_213600_(List<String> info, RandomState random, BlockPos pos); // addDebugScreenInfo

}
