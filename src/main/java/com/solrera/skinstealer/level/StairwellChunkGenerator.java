/*
 * Generates a fixed spiral stairwell around the block corner at x=0, z=0, spanning y 0 to HEIGHT,
 * and never reads the world seed. The static column method decides every vertical column from its
 * distance and angle to that axis. Chunk filling, height queries and noise-column queries all call
 * column, so they always agree with each other. Moving outward from the axis, the rings are a
 * one-block floor in the hole, a slab spiral over a filled base, a hashed mixed wall and a solid
 * outer shell. Window openings are cut through both walls, and one sign is placed near the foot of
 * the stairs during decoration.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.world.ModFeatures;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;

public class StairwellChunkGenerator extends ChunkGenerator {

    /**
     * Only the biome source is stored, under "biome_source"; every shape value is a constant, so
     * there is nothing else to serialise.
     */
    public static final Codec<StairwellChunkGenerator> CODEC =
            RecordCodecBuilder.create(inst -> inst.group(
                    BiomeSource.f_47888_.fieldOf("biome_source")
                            .forGetter(g -> g.f_62137_)
            ).apply(inst, StairwellChunkGenerator::new));

    /**
     * Column arrays are indexed directly by y and have HEIGHT entries, so every written y must
     * stay in 0..HEIGHT-1.
     */
    public static final int HEIGHT = 1024;
    public static final int BASE = 60;
    /**
     * RISE spaces the landings in landingY, TURN is how far the spiral climbs in one full turn,
     * and MAX_TURN bounds the number of turns drawn.
     */
    public static final int RISE = 5;
    public static final int TURN = 20;
    public static final int FLOORS = 94;
    public static final int LOOP_AT = 140;
    public static final int LOOP = 80;
    public static final int MAX_TURN = 46;
    public static final int MAX_FLOOR = 184;

    /**
     * These radii are measured from block centres: stairs lie between R_HOLE and R_STEP, the inner
     * wall between R_STEP and R_WALL, and the shell between R_WALL and R_OUT.
     */
    public static final double R_HOLE = 6.0;
    public static final double R_STEP = 9.5;
    public static final double R_WALL = 11.0;
    public static final double R_OUT = 12.5;

    /**
     * Block (6, -3) has radius about 6.96, so the sign stands in the stair band one block above
     * the filled base.
     */
    public static final BlockPos SIGN = new BlockPos(6, BASE + 1, -3);

    // Angular positions (as a fraction of a full turn) of the window columns
    private static final double[] WINDOWS = {0.125, 0.375, 0.625, 0.875};

    public StairwellChunkGenerator(BiomeSource biomes) {
        super(biomes);
    }

    @Override
    protected Codec<? extends ChunkGenerator> m_6909_() {
        return CODEC;
    }

    /**
     * For example, floor 2 gives 60 + 2*5 = 70.
     */
    public static int landingY(int floor) {
        return BASE + floor * RISE;
    }

    // Angle around the shaft axis, normalised to [0, 1)
    public static double frac(int x, int z) {
        // For block (-1,-1), atan2(-0.5,-0.5) is -3π/4, giving -0.375; subtracting the floor turns
        // it into 0.625.
        double a = Math.atan2((double) z + 0.5, (double) x + 0.5) / (Math.PI * 2.0);
        return a - Math.floor(a);
    }

    /**
     * Block (0,0) gives about 0.707, so the four blocks around the axis are equally close to it.
     */
    public static double radius(int x, int z) {
        double cx = (double) x + 0.5;
        double cz = (double) z + 0.5;
        return Math.sqrt(cx * cx + cz * cz);
    }

    // Height of the spiral step surface at the given angle on turn n, rounded to half blocks
    public static double stepSurface(double frac, int n) {
        // At frac 0.125 on turn 0, q = 61 + 2.5 = 63.5; at frac 0.25, q = 66.0.
        double q = BASE + 1.0 + (n + frac) * TURN;
        return Math.round(q * 2.0) / 2.0;
    }

    private static int wallHash(int x, int y, int z) {
        // Folding y into 0..399 above BASE makes the wall pattern repeat every 400 blocks.
        int yy = Math.floorMod(y - BASE, 400);
        int h = x * 73856093 ^ yy * 19349663 ^ z * 83492791;
        h ^= h >>> 13;
        h *= 0x5bd1e995;
        h ^= h >>> 15;
        // Clearing the sign bit keeps the result non-negative, so callers' % 100 yields 0..99.
        return h & 0x7fffffff;
    }

    private static int windowAt(double frac, double r) {
        // This converts 1.6 blocks of arc at radius r into a fraction of a turn; at r = 10 that is
        // about 0.0255.
        double half = (1.6 / (Math.PI * 2.0 * r));
        for (int w = 0; w < WINDOWS.length; w++) {
            double d = Math.abs(frac - WINDOWS[w]);
            // Distances over half a turn are measured the other way round, so angles just above 0
            // still match the window at 0.875.
            if (d > 0.5) {
                d = 1.0 - d;
            }
            if (d <= half) {
                return w;
            }
        }
        return -1;
    }

    /**
     * Writes only the indices it decides and leaves the rest untouched; a null entry means no
     * block is placed there. The caller must pass an array of length HEIGHT that has been cleared
     * to null.
     */
    public static void column(int x, int z, BlockState[] col) {
        double r = radius(x, z);
        int top = HEIGHT - 2;

        // y 0 is set for every column, even those outside R_OUT.
        col[0] = Blocks.f_50752_.m_49966_();
        if (r >= R_OUT) {
            return;
        }
        col[top] = Blocks.f_50752_.m_49966_();

        double fr = frac(x, z);

        if (r >= R_WALL) {
            for (int y = 1; y < top; y++) {
                col[y] = Blocks.f_50752_.m_49966_();
            }
            windows(fr, r, col, true);
            return;
        }
        if (r >= R_STEP) {
            for (int y = 1; y < top; y++) {
                // The hash gives 6% f_50069_, 4% f_50334_, 3% f_50498_ and 87% f_50296_, and the
                // same x, y and z always give the same block.
                int h = wallHash(x, y, z) % 100;
                col[y] = h < 6 ? Blocks.f_50069_.m_49966_()
                        : h < 10 ? Blocks.f_50334_.m_49966_()
                        : h < 13 ? Blocks.f_50498_.m_49966_()
                        : Blocks.f_50296_.m_49966_();
            }
            windows(fr, r, col, false);
            return;
        }
        // Inside the hole only y 1 is filled; everything above stays open.
        if (r < R_HOLE) {
            col[1] = Blocks.f_50505_.m_49966_();
            return;
        }

        // The stair band is solid up to BASE, so the first step surface at 61 sits on it.
        for (int y = 1; y <= BASE; y++) {
            col[y] = Blocks.f_50470_.m_49966_();
        }

        BlockState STEP = Blocks.f_50405_.m_49966_();
        // Each column gets exactly one slab per turn, so slabs at the same angle lie 20 blocks
        // apart.
        for (int n = 0; n <= MAX_TURN; n++) {
            double q = stepSurface(fr, n);
            if (q >= top - 2) {
                break;
            }
            // Whole-block surface: top slab just below; half-block surface: bottom slab at that level
            if (q == Math.floor(q)) {
                col[(int) q - 1] = STEP.m_61124_(SlabBlock.f_56353_, SlabType.TOP);
            } else {
                col[(int) Math.floor(q)] = STEP;
            }
        }
    }

    private static void windows(double fr, double r, BlockState[] col, boolean backdrop) {
        int w = windowAt(fr, r);
        if (w < 0) {
            return;
        }
        for (int n = 0; n <= MAX_TURN; n++) {
            // The opening follows the step height at the window's centre angle rather than the
            // column's own angle. Its bottom edge is therefore level across its width: for window
            // 0 on turn 0, y0 is 63 and y 64 to 71 are replaced.
            int y0 = (int) Math.floor(stepSurface(WINDOWS[w], n));
            for (int y = y0 + 1; y <= y0 + 8 && y < HEIGHT - 2; y++) {
                col[y] = backdrop ? Blocks.f_50386_.m_49966_() : Blocks.f_50183_.m_49966_();
            }
        }
    }

    @Override
    public CompletableFuture<ChunkAccess> m_213974_(Executor executor, Blender blender,
                                                    RandomState random, StructureManager structures, ChunkAccess chunk) {

        // One array and one mutable position are reused for all 256 columns of the chunk.
        BlockState[] col = new BlockState[HEIGHT];
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        Heightmap ocean = chunk.m_6005_(Heightmap.Types.OCEAN_FLOOR_WG);
        Heightmap surface = chunk.m_6005_(Heightmap.Types.WORLD_SURFACE_WG);

        int bx = chunk.m_7697_().m_45604_();
        int bz = chunk.m_7697_().m_45605_();
        int maxY = Math.min(HEIGHT, chunk.m_151558_());

        for (int lx = 0; lx < 16; lx++) {
            for (int lz = 0; lz < 16; lz++) {
                // Without this reset, entries that column leaves untouched would keep the previous
                // column's blocks.
                Arrays.fill(col, null);
                column(bx + lx, bz + lz, col);
                // Only y values that both the array and the chunk hold are written.
                for (int y = Math.max(0, chunk.m_141937_()); y < maxY; y++) {
                    BlockState st = col[y];
                    if (st == null) {
                        continue;
                    }
                    chunk.m_6978_(pos.m_122178_(lx, y, lz), st, false);
                    // A block entity is created only when st.m_155947_() is true and the block is
                    // an EntityBlock, and it is positioned in world coordinates.
                    if (st.m_155947_() && st.m_60734_() instanceof EntityBlock eb) {
                        BlockPos bp = new BlockPos(bx + lx, y, bz + lz);
                        BlockEntity be = eb.m_142194_(bp, st);
                        if (be != null) {
                            chunk.m_142169_(be);
                        }
                    }
                    // Both heightmaps are updated block by block as each block is placed.
                    ocean.m_64249_(lx, y, lz, st);
                    surface.m_64249_(lx, y, lz, st);
                }
            }
        }
        // All the work is done on the calling thread, so the future is already complete when it is
        // returned.
        return CompletableFuture.completedFuture(chunk);
    }

    @Override
    public void m_213609_(WorldGenLevel level, ChunkAccess chunk, StructureManager structures) {
        // Only the chunk containing SIGN places the sign; its second text line shows FLOORS, so it
        // reads 94.
        if (chunk.m_7697_().equals(new ChunkPos(SIGN))) {
            ModFeatures.sign(level, SIGN,
                    Blocks.f_50153_.m_49966_().m_61124_(StandingSignBlock.f_56987_, 8),
                    "black", false,
                    "", String.valueOf(FLOORS), "", "");
        }
    }

    /**
     * This stage and the two overrides after it do nothing.
     */
    @Override
    public void m_213679_(WorldGenRegion region, long seed, RandomState random, BiomeManager biomes,
                           StructureManager structures, ChunkAccess chunk, GenerationStep.Carving step) {
    }

    @Override
    public void m_214194_(WorldGenRegion region, StructureManager structures, RandomState random, ChunkAccess chunk) {
    }

    @Override
    public void m_6929_(WorldGenRegion region) {
    }

    @Override
    public int m_6331_() {
        return HEIGHT;
    }

    @Override
    public int m_6337_() {
        return 0;
    }

    @Override
    public int m_142062_() {
        return 0;
    }

    @Override
    public int m_214096_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) {
        // The scan runs from the top down and returns one above the highest state that passes the
        // type's predicate, or 0 if none does.
        BlockState[] col = new BlockState[HEIGHT];
        column(x, z, col);
        for (int y = HEIGHT - 1; y >= 0; y--) {
            if (col[y] != null && type.m_64299_().test(col[y])) {
                return y + 1;
            }
        }
        return 0;
    }

    @Override
    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor height, RandomState random) {
        BlockState[] col = new BlockState[HEIGHT];
        column(x, z, col);
        BlockState[] out = new BlockState[HEIGHT];
        for (int y = 0; y < HEIGHT; y++) {
            // Unset entries are reported as the f_50016_ default state, so the column is complete
            // from y 0.
            out[y] = col[y] == null ? Blocks.f_50016_.m_49966_() : col[y];
        }
        return new NoiseColumn(0, out);
    }

    @Override
    public void m_213600_(List<String> list, RandomState random, BlockPos pos) {
        // Adds one fixed label line to the list.
        list.add("Sonsuz Merdiven");
    }
}
