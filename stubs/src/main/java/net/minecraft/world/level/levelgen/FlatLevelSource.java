// Stand-in for Minecraft's FlatLevelSource: the overworld's plain flat generator (bedrock, two dirt, grass at y -64..-61),
// plus a hook that places registered features once per chunk as a biome modifier would.
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.FixedBiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.function.Supplier;

public class FlatLevelSource extends ChunkGenerator {
    public static final Codec<FlatLevelSource> CODEC = Codec.unit(FlatLevelSource::new);
    // Features placed on every chunk of a flat world (NoneFeatureConfiguration); SERVER/boot fills this.
    public static final List<Supplier<? extends Feature<?>>> BIOME_FEATURES = new CopyOnWriteArrayList<>();
    // Switch for the hook (true by default).
    public static volatile boolean placeFeatures = true;

    private final BlockState[] layers;
    private final boolean features;
    private final int minY = -64;

    // bedrock, 12 stone, 2 dirt and grass: the surface at y -49 leaves room below it for what features dig
    public FlatLevelSource() {
        this(true, overworldLayers());
    }

    private static BlockState[] overworldLayers() {
        BlockState[] l = new BlockState[16];
        java.util.Arrays.fill(l, Blocks.f_50069_.m_49966_());
        l[0] = Blocks.f_50752_.m_49966_();
        l[13] = l[14] = Blocks.f_50493_.m_49966_();
        l[15] = Blocks.f_50440_.m_49966_();
        return l;
    }

    // given layers from y -64 up; features=false leaves out the biome-modifier hook (the End: no layers, empty)
    public FlatLevelSource(boolean features, BlockState... layers) {
        super(new FixedBiomeSource(Biome.holder(new ResourceLocation("minecraft", features ? "plains" : "the_end"))));
        this.layers = layers;
        this.features = features;
    }

    @Override protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender, RandomState random, StructureManager structures, ChunkAccess chunk) {
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        for (int i = 0; i < layers.length; i++)
            for (int x = 0; x < 16; x++) for (int z = 0; z < 16; z++) chunk.m_6978_(p.m_122178_(x, minY + i, z), layers[i], false);
        return CompletableFuture.completedFuture(chunk);
    }

    /**
     * Unlike Minecraft's flat generator, which decorates from the biome's feature list, this
     * override places only BIOME_FEATURES, each once per chunk at the chunk's minimum x and z on
     * the WORLD_SURFACE_WG height. Each feature gets its own random from the level seed mixed with
     * the chunk key, plus 31 per feature index: the third feature gets seed + 62.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structures) {
        if (!features || !placeFeatures || BIOME_FEATURES.isEmpty()) return;
        int x = chunk.m_7697_().m_45604_(), z = chunk.m_7697_().m_45605_();
        BlockPos origin = new BlockPos(x, level.m_6924_(Heightmap.Types.WORLD_SURFACE_WG, x, z), z);
        long seed = level.m_7328_() ^ (chunk.m_7697_().m_45588_() * 0x9E3779B97F4A7C15L);
        int index = 0;
        for (Supplier<? extends Feature<?>> s : BIOME_FEATURES) {
            Feature<NoneFeatureConfiguration> f = (Feature<NoneFeatureConfiguration>) s.get();
            RandomSource r = RandomSource.m_216335_(seed + 31L * index++);
            f.m_142674_(new FeaturePlaceContext<>(Optional.empty(), level, this, r, origin, NoneFeatureConfiguration.f_67817_));
        }
    }

    @Override public void m_213679_(WorldGenRegion region, long seed, RandomState random, BiomeManager biomes, StructureManager structures, ChunkAccess chunk, GenerationStep.Carving step) { }
    @Override public void m_214194_(WorldGenRegion region, StructureManager structures, RandomState random, ChunkAccess chunk) { }
    @Override public void m_6929_(WorldGenRegion region) { }
    @Override public int m_6331_() { return 384; }
    @Override public int m_6337_() { return -63; }
    @Override public int m_142062_() { return minY; }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) {
        for (int i = layers.length - 1; i >= 0; i--) if (type.m_64299_().test(layers[i])) return minY + i + 1;
        return height.m_141937_();
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor height, RandomState random) {
        BlockState[] col = new BlockState[height.m_141928_()];
        for (int i = 0; i < col.length; i++) {
            int y = height.m_141937_() + i;
            col[i] = y >= minY && y < minY + layers.length ? layers[y - minY] : Blocks.f_50016_.m_49966_();
        }
        return new NoiseColumn(height.m_141937_(), col);
    }

    /**
     * Minecraft's flat generator adds no debug lines; this stub adds "Flat".
     */
    @Override public void m_213600_(List<String> info, RandomState random, BlockPos pos) { info.add("Flat"); }
}
