/*
 * One chunk generator serves every Solrera level. The level id read by the codec picks a
 * SolreraLevel, and that level's layout supplies a 64-cell column through finalColumn for each
 * x,z. Block filling writes those columns and their block entities. The decoration step later adds
 * chests and the layout's own decorations. Height and column queries rebuild the same columns on
 * demand. Everything is derived from seed(), a world seed cached per server, so the same
 * coordinates always give the same column. Carving and the other generation hooks are empty, and
 * the height range is fixed to 0..63.
 */
package com.solrera.skinstealer.level;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Tüm Solrera seviyeleri için TEK sınıf. Davranış tamamen o seviyenin
 * {@link LevelLayout}'unda; sütunlar y=0..63 arasına yazılır.
 */
public class SolreraChunkGenerator extends ChunkGenerator {

    /**
     * Serialises the biome source and the raw level id, so the id written back is the one that was
     * read, even when it named no known level.
     */
    public static final Codec<SolreraChunkGenerator> CODEC = RecordCodecBuilder.create(i -> i.group(
            BiomeSource.f_47888_.fieldOf("biome_source").forGetter(g -> g.f_62137_),
            Codec.STRING.fieldOf("level").forGetter(g -> g.levelId)
    ).apply(i, SolreraChunkGenerator::new));

    private final String levelId;
    private final SolreraLevel level;

    public SolreraChunkGenerator(BiomeSource source, String levelId) {
        super(source);
        this.levelId = levelId;
        SolreraLevel l = SolreraLevel.byId(levelId);
        // An unknown or null id falls back to LOBBY instead of failing.
        this.level = l != null ? l : SolreraLevel.LOBBY;
    }

    /** Bu seviyenin layout'u. */
    public LevelLayout layout() { return level.layout; }

    /** Dünya yeniden kurulunca eski sunucuyu bırak. */
    public static void forgetServer() { cachedServer = null; }

    /** Sunucu başına önbelleğe alınan tohum. */
    private static volatile long cachedSeed;
    /**
     * Compared by identity in seed(); a different server instance triggers a fresh seed
     * computation.
     */
    private static volatile MinecraftServer cachedServer;

    /** Dünyanın tohumu (sabit bir değerle XOR'lanmış); sunucu yoksa 0. */
    public static long seed() {
        // With no running server this returns 0, so columns built then use seed 0.
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return 0L;
        // Recomputed only when the server object differs from the cached one; forgetServer()
        // clears the cache so the next call recomputes.
        if (server != cachedServer) {
            cachedSeed = server.m_129910_().m_246337_().m_245499_() ^ 0x5EB4C0FFEEL;
            cachedServer = server;
        }
        return cachedSeed;
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() { return CODEC; }

    /** Seviye sütunları yazılır; blok varlıkları ve heightmap'ler de burada güncellenir. */
    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender,
            RandomState random, StructureManager structures, ChunkAccess chunk) {
        long seed = seed();
        // Reused for all 256 columns of the chunk; null cells are skipped below, which leaves the
        // chunk unchanged at those heights.
        BlockState[] col = new BlockState[64];
        BlockPos.MutableBlockPos mp = new BlockPos.MutableBlockPos();
        Heightmap ocean = chunk.m_6005_(Heightmap.Types.OCEAN_FLOOR_WG);
        Heightmap surface = chunk.m_6005_(Heightmap.Types.WORLD_SURFACE_WG);
        int bx = chunk.m_7697_().m_45604_(), bz = chunk.m_7697_().m_45605_();
        // Writes are clamped to y 0..63 and to the range given by m_141937_ and m_151558_, so
        // cells outside a shorter chunk are dropped.
        int maxY = Math.min(64, chunk.m_151558_());
        for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++) {
            level.layout.finalColumn(seed, bx + lx, bz + lz, col);
            for (int y = Math.max(0, chunk.m_141937_()); y < maxY; y++) {
                BlockState st = col[y];
                if (st == null) continue;
                // Positions are chunk-local here, while the block entity below gets world
                // coordinates built from bx and bz.
                chunk.m_6978_(mp.m_122178_(lx, y, lz), st, false);
                // A block entity is created and attached immediately, but only for states that
                // pass m_155947_ and whose block implements EntityBlock.
                if (st.m_155947_() && st.m_60734_() instanceof EntityBlock eb) {
                    BlockPos wp = new BlockPos(bx + lx, y, bz + lz);
                    BlockEntity be = eb.m_142194_(wp, st);
                    if (be != null) chunk.m_142169_(be);
                }
                // Both world-gen heightmaps see every placed state in upward order, so they match
                // the blocks just written.
                ocean.m_64249_(lx, y, lz, st);
                surface.m_64249_(lx, y, lz, st);
            }
        }
        // All work is done synchronously on the calling thread; the executor is not used.
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public void m_213609_(WorldGenLevel wl, ChunkAccess chunk, StructureManager structures) {
        // Sandık, yürünebilir hücrede katı bir komşu duvara yaslanarak yerleştirilir;
        // döküm layout'un loot tablosundan gelir.
        long seed = seed();
        LevelLayout layout = level.layout;
        ChunkPos cp = chunk.m_7697_();
        BlockState[] col = new BlockState[64];
        BlockState[] ncol = new BlockState[64];
        for (int lx = 0; lx < 16; lx++) for (int lz = 0; lz < 16; lz++) {
            int x = cp.m_45604_() + lx, z = cp.m_45605_() + lz;
            // A column gets a chest when r with salt 777 falls below chestChance; the loot seed
            // uses the separate salt 778.
            if (LevelLayout.r(seed, x, z, 777) >= layout.chestChance()) continue;
            layout.finalColumn(seed, x, z, col);
            int y = layout().walk(col);
            // Needs a walkable height from walk and an empty cell at that height; a negative
            // result means the column has none.
            if (y < 0 || col[y] != null) continue;
            Direction facing = null;
            for (Direction d : Direction.Plane.HORIZONTAL) {
                layout.finalColumn(seed, x + d.m_122429_(), z + d.m_122431_(), ncol);
                // Neighbour columns are rebuilt from the layout rather than read from the world.
                // The first horizontal neighbour whose cell at y fails pass and whose fluid state
                // satisfies m_76178_ sets facing from that direction's m_122424_.
                if (!LevelLayout.pass(ncol[y]) && ncol[y].m_60819_().m_76178_()) { facing = d.m_122424_(); break; }
            }
            if (facing == null) continue;
            BlockPos p = new BlockPos(x, y, z);
            if (!wl.m_8055_(p).m_60795_()) continue; // orası zaten doluysa
            // Placed with update flag 2 and the chosen facing.
            wl.m_7731_(p, Blocks.f_50087_.m_49966_().m_61124_(ChestBlock.f_51478_, facing), 2);
            // The loot random is seeded from world seed and position, so a chest at the same spot
            // in the same world always gets the same loot seed.
            RandomizableContainerBlockEntity.m_222766_(wl, RandomSource.m_216335_(LevelLayout.h(seed, x, z, 778)), p, layout.loot());
        }
        // Runs for every chunk after the chest pass, whether or not a chest was placed.
        layout.decorate(wl, chunk, seed);
    }

    /**
     * Left empty, so no level is carved.
     */
    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState random, BiomeManager biomes,
            StructureManager structures, ChunkAccess chunk, GenerationStep.Carving step) { }

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structures, RandomState random, ChunkAccess chunk) { }

    @Override
    public void m_6929_(WorldGenRegion region) { }

    /**
     * 64 here and 0 in the next two methods match the fixed 0..63 column range the layouts fill.
     */
    @Override
    public int m_6331_() { return 64; }

    @Override
    public int m_6337_() { return 0; }

    @Override
    public int m_142062_() { return 0; }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) {
        BlockState[] col = new BlockState[64];
        level.layout.finalColumn(seed(), x, z, col);
        // Top-down scan: the first non-null cell that matches the heightmap type's predicate gives
        // y+1. For example, a match at y=5 returns 6, and a column with no match returns 0.
        for (int y = 63; y >= 0; y--) {
            if (col[y] != null && type.m_64299_().test(col[y])) return y + 1;
        }
        return 0;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor height, RandomState random) {
        // Boş hücreler hava olarak döner.
        BlockState[] col = new BlockState[64];
        level.layout.finalColumn(seed(), x, z, col);
        BlockState[] out = new BlockState[64];
        // Null cells become air, so the NoiseColumn based at y 0 has a state for all 64 heights.
        for (int y = 0; y < out.length; y++) out[y] = col[y] == null ? Blocks.f_50016_.m_49966_() : col[y];
        return new NoiseColumn(0, out);
    }

    @Override
    public void m_213600_(List<String> info, RandomState random, BlockPos pos) {
        // Shows the raw id, which differs from the level actually in use when the id was unknown.
        info.add("Solrera: " + levelId);
    }
}
