/*
 * Generates a Solrera level one column at a time from a seed. Subclasses fill a fixed-height
 * array for any (x, z), and finalColumn adds a lobby quest and a per-region exit on top. Exit and
 * quest spots are found by searching outward from hashed points in each 160-block region. Each
 * candidate is checked with a bounded breadth-first walk that rebuilds columns as it goes. Results
 * are cached per layout instance in concurrent maps keyed by packed region coordinates, and the
 * caches are cleared whenever the seed changes. All randomness comes from the stateless hash
 * helpers, so any column, exit or spot can be recomputed in any order with the same result.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.BalloonBlock;
import com.solrera.skinstealer.block.FunSymbolBlock;
import com.solrera.skinstealer.block.LobbyQuestBlock;
import com.solrera.skinstealer.block.OfficeBlocks;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CarpetBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * A Solrera level expressed as a function of (seed, x, z) -> what stands
 * in that column. column() must be deterministic in (seed, x, z).
 */
public abstract class LevelLayout {

    /**
     * Length of every column array; walkY and standY stop at HEIGHT - 4 so they can read up to
     * three blocks above a candidate height.
     */
    public static final int HEIGHT = 64;
    public static final int F = 20;              // floor Y
    /**
     * Regions come from floorDiv, so negative coordinates map correctly: x = -1 is in region -1
     * and x = 160 is in region 1.
     */
    public static final int REGION = 160;        // one exit per region of REGION x REGION blocks

    protected static final BlockState BEDROCK = Blocks.f_50752_.m_49966_();
    protected static final BlockState WATER = Blocks.f_49990_.m_49966_();

    /**
     * Build one column. Fill: null = empty air.
     */
    protected abstract void column(long seed, int x, int z, BlockState[] col);

    /** Loot table for this level. */
    public abstract ResourceLocation loot();

    /** Floor block placed under and around the exit. */
    protected abstract BlockState exitFloor();

    /** Optional post-pass for features that need WorldGenLevel access. */
    public void decorate(WorldGenLevel level, ChunkAccess chunk, long seed) {}

    /** Per-column chance to drop a spawn chest. */
    public float chestChance() { return 0.0015384615f; }

    /**
     * The real column: base layout, then the lobby quest and exit overlays.
     */
    public final void finalColumn(long seed, int x, int z, BlockState[] col) {
        // Cleared first because callers reuse one array across columns and column() only writes
        // what it builds.
        Arrays.fill(col, null);
        column(seed, x, z, col);

        int rx = Math.floorDiv(x, REGION), rz = Math.floorDiv(z, REGION);
        // Looked up before the lobby pass even on levels without a quest; exitIn caches, so
        // repeated columns usually cost one map lookup.
        BlockPos e = exitIn(seed, rx, rz);
        // The quest overlay is drawn before the exit overlay, so the exit wins wherever the two
        // overlap on its 5 x 5 footprint.
        if (lobbyQuest()) lobbyColumn(seed, x, z, col);
        if (e == null) return;
        int dx = x - e.m_123341_(), dz = z - e.m_123343_();
        // Only the 5 x 5 square centred on the exit is touched; an exit at x = 100 affects x =
        // 98..102.
        if (Math.abs(dx) > 2 || Math.abs(dz) > 2) return;

        // findExit only accepts y with y > 0 and y + 3 < HEIGHT, so y - 1 through y + 2 are always
        // valid indexes below.
        int y = e.m_123342_();
        if (dx == 0 && dz == 0 && lobbyQuest()) {
            // Quest door on the exit tile, with exit floor filled up to the ceiling.
            col[y - 1] = exitFloor();
            col[y] = LobbyQuestBlock.part(3);
            col[y + 1] = LobbyQuestBlock.part(4);
            // Stops at the first non-null block, so a ceiling built by column() is kept and only
            // the gap below it is sealed with exit floor.
            for (int yy = y + 2; yy < HEIGHT && col[yy] == null; yy++) col[yy] = exitFloor();
        } else if (dx == 0 && dz == 0) {
            // Exit block three tall on an exit floor tile.
            BlockState exit = SkinStealerMod.LEVEL_EXIT.get().m_49966_();
            // Without the quest, three exit blocks are stacked from y; floorOk rejects the exit
            // block, so nothing counts these as ground.
            col[y - 1] = exitFloor(); col[y] = exit; col[y + 1] = exit; col[y + 2] = exit;
        } else if (stand(col) == y) {
            // Exit floor on the outer ring, light above the inner ring.
            col[y - 1] = (Math.abs(dx) == 2 || Math.abs(dz) == 2) ? exitFloor() : col[y - 1];
            // Ring tiles are changed only where the standable height after the lobby overlay
            // equals the exit's y; the outer ring has just had its floor swapped, and the inner
            // eight get a level-12 light at y + 1 when that cell is air.
            if (Math.abs(dx) <= 1 && Math.abs(dz) <= 1 && col[y + 1] == null)
                col[y + 1] = light(12);
        }
    }

    /**
     * Values are NONE rather than null for regions without an exit, because ConcurrentHashMap
     * rejects null values.
     */
    private final Map<Long, BlockPos> exitCache = new ConcurrentHashMap<>();
    /**
     * Starts at Long.MIN_VALUE, so the first call with any other seed clears the map and claims
     * it.
     */
    private volatile long cacheSeed = Long.MIN_VALUE;

    /** Exit for region (rx, rz): reachable, on a standable tile; null if none. */
    public BlockPos exitIn(long seed, int rx, int rz) {
        // The cache only holds results for one seed.
        if (seed != cacheSeed) { exitCache.clear(); cacheSeed = seed; }
        // Puts rx in the high 32 bits and the raw bits of rz in the low 32; masking stops a
        // negative rz from sign-extending over rx, so rx = 1, rz = -1 gives 0x00000001FFFFFFFF.
        long key = ((long) rx << 32) ^ (rz & 0xffffffffL);
        BlockPos p = exitCache.get(key);
        if (p == null) {
            p = findExit(seed, rx, rz);
            // Past 4096 entries the whole map is dropped, and regions are recomputed on demand.
            if (exitCache.size() > 4096) exitCache.clear();
            exitCache.put(key, p);
        }
        return p == NONE ? null : p;
    }

    /**
     * Marks a region without an exit; its y of -999 is outside any column, and exitIn compares by
     * identity so callers only ever see null.
     */
    private static final BlockPos NONE = new BlockPos(0, -999, 0);

    private BlockPos findExit(long seed, int rx, int rz) {
        // Salting with the class's simple name gives different levels different exits for the same
        // seed.
        int salt = getClass().getSimpleName().hashCode();
        // The search centre lies 24..135 blocks into the region; with the 22-block radius below,
        // candidates stay within 2..157, inside the region.
        int bx = rx * REGION + 24 + ri(seed ^ salt, rx, rz, 9001, REGION - 48);
        int bz = rz * REGION + 24 + ri(seed ^ salt, rx, rz, 9002, REGION - 48);
        BlockState[] col = new BlockState[HEIGHT];
        // Square rings of growing Chebyshev radius, so the qualifying tile nearest the centre is
        // found first; the radius check skips cells tried at smaller rings.
        for (int rad = 0; rad <= 22; rad++)
            for (int dx = -rad; dx <= rad; dx++)
                for (int dz = -rad; dz <= rad; dz++) {
                    if (Math.max(Math.abs(dx), Math.abs(dz)) != rad) continue;
                    Arrays.fill(col, null);
                    column(seed, bx + dx, bz + dz, col);
                    int y = stand(col);
                    // stand returns -1 on failure, and the upper bound leaves room for the
                    // three-tall exit that finalColumn stacks from y.
                    if (y <= 0 || y + 3 >= HEIGHT) continue;
                    // The tile must be standable and also the lowest walkable height, so the exit
                    // sits where a walk over the column arrives.
                    if (walk(col) != y) continue;
                    // Reachability is judged on the bare geometry, not the
                    // final column with overlays.
                    if (connected(seed, bx + dx, bz + dz, y, false, REACH_NEED))
                        return new BlockPos(bx + dx, y, bz + dz);
                }
        // Returned instead of null so that a miss is cached too.
        return NONE;
    }

    // --- Lobby quest (opt-in) -------------------------------------------

    /** Opt-in: true only for the lobby. */
    protected boolean lobbyQuest() { return false; }

    /**
     * Draws the key room into a column; (dx, dz) are relative to the room's
     * centre and lie within 4 blocks of it.
     */
    protected void keyRoom(int dx, int dz, BlockState[] col) {}

    /**
     * Same scheme as exitCache; the shared NO_SPOTS array marks regions where spots could not be
     * placed, so failures are cached as well.
     */
    private final Map<Long, int[]> lobbyCache = new ConcurrentHashMap<>();
    private volatile long lobbySeed = Long.MIN_VALUE;
    private static final int[] NO_SPOTS = new int[0];

    /**
     * Quest spots for region (rx, rz): [0..2] key room, then x, y, z of three
     * quest pieces. Empty when any spot can't be found.
     */
    public int[] lobbySpots(long seed, int rx, int rz) {
        if (seed != lobbySeed) { lobbyCache.clear(); lobbySeed = seed; }
        long key = ((long) rx << 32) ^ (rz & 0xffffffffL);
        int[] p = lobbyCache.get(key);
        if (p == null) {
            p = findLobbySpots(seed, rx, rz);
            if (lobbyCache.size() > 4096) lobbyCache.clear();
            lobbyCache.put(key, p);
        }
        return p;
    }

    private int[] findLobbySpots(long seed, int rx, int rz) {
        // The exit, when there is one, starts the avoid list so no quest spot lands near it.
        List<BlockPos> avoid = new ArrayList<>();
        BlockPos e = exitIn(seed, rx, rz);
        if (e != null) avoid.add(e);
        // The key room needs 30 blocks of distance and an 8-block edge margin; a second salt with
        // 16 blocks is tried before giving up.
        BlockPos k = spot(seed, rx, rz, 9100, avoid, 30, 8);
        if (k == null) k = spot(seed, rx, rz, 9150, avoid, 16, 8);
        if (k == null) return NO_SPOTS;
        avoid.add(k);
        // out[0..2] holds the key room's x, y, z, and piece i sits at out[3 + 3i .. 5 + 3i], so
        // piece 2's y is out[10].
        int[] out = new int[12]; // [keyroom x,y,z][spot x,y,z]*3
        out[0] = k.m_123341_(); out[1] = k.m_123342_(); out[2] = k.m_123343_();
        for (int i = 0; i < 3; i++) {
            // Each piece must keep 24 blocks, then 10 on retry, from the exit, the key room and
            // earlier pieces; one failure discards the whole set.
            BlockPos p = spot(seed, rx, rz, 9200 + i * 13, avoid, 24, 3);
            if (p == null) p = spot(seed, rx, rz, 9300 + i * 13, avoid, 10, 3);
            if (p == null) return NO_SPOTS;
            avoid.add(p);
            out[3 + i * 3] = p.m_123341_(); out[4 + i * 3] = p.m_123342_(); out[5 + i * 3] = p.m_123343_();
        }
        return out;
    }

    /**
     * A reachable standable tile at least `margin` blocks clear of the region
     * edge and at least `minDist` blocks from every position in `avoid`.
     */
    private BlockPos spot(long seed, int rx, int rz, int salt, List<BlockPos> avoid, int minDist, int margin) {
        // Same name-hash salt as findExit; the salt argument keeps the separate spot searches
        // apart.
        long s2 = seed ^ getClass().getSimpleName().hashCode();
        BlockState[] col = new BlockState[HEIGHT];
        for (int attempt = 0; attempt < 6; attempt++) {
            // Bases lie 16..143 blocks into the region, and each of the six attempts shifts the
            // hash salt by 7 for a fresh base.
            int bx = rx * REGION + 16 + ri(s2, rx, rz, salt + attempt * 7, REGION - 32);
            int bz = rz * REGION + 16 + ri(s2, rx, rz, salt + attempt * 7 + 3, REGION - 32);
            for (int rad = 0; rad <= 12; rad++)
                for (int dx = -rad; dx <= rad; dx++)
                    for (int dz = -rad; dz <= rad; dz++) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != rad) continue;
                        int x = bx + dx, z = bz + dz;
                        int lx = x - rx * REGION, lz = z - rz * REGION;
                        // Local coordinates must lie in [margin, REGION - margin), so margin 8
                        // allows 8..151.
                        if (lx < margin || lz < margin || lx >= REGION - margin || lz >= REGION - margin) continue;
                        boolean far = true;
                        // Compares squared distances in long: with minDist 30, an offset of 20 by
                        // 22 gives 884, below 900, so that tile is rejected.
                        for (BlockPos a : avoid)
                            if ((long) (a.m_123341_() - x) * (a.m_123341_() - x) + (long) (a.m_123343_() - z) * (a.m_123343_() - z)
                                    < (long) minDist * minDist) far = false;
                        if (!far) continue;
                        Arrays.fill(col, null);
                        column(seed, x, z, col);
                        int y = stand(col);
                        // Only tiles standing directly on the main floor.
                        if (y != F + 1 || walk(col) != y) continue;
                        if (connected(seed, x, z, y, false, REACH_NEED)) return new BlockPos(x, y, z);
                    }
        }
        return null;
    }

    /**
     * Called for every column, so it relies on lobbySpots' cache.
     */
    private void lobbyColumn(long seed, int x, int z, BlockState[] col) {
        int[] s = lobbySpots(seed, Math.floorDiv(x, REGION), Math.floorDiv(z, REGION));
        if (s.length == 0) return;
        int dx = x - s[0], dz = z - s[2];
        // The key room covers the 9 x 9 square around the stored x and z, and keyRoom receives
        // offsets from -4 to 4.
        if (Math.abs(dx) <= 4 && Math.abs(dz) <= 4) keyRoom(dx, dz, col);
        // Each quest piece is one block at its recorded y, placed only in its own column.
        for (int i = 0; i < 3; i++)
            if (x == s[3 + i * 3] && z == s[5 + i * 3]) col[s[4 + i * 3]] = LobbyQuestBlock.part(0);
    }

    /**
     * Minimum tiles a walk must reach from a candidate before the candidate counts as part of the
     * open level rather than a closed pocket.
     */
    static final int REACH_NEED = 350;

    boolean connected(long seed, int x0, int z0, int y0, boolean withExit, int need) {
        // Walks at most 56 blocks from the start in x or z; with no goal it succeeds only by
        // visiting need tiles.
        return bfs(seed, x0, z0, y0, withExit, need, 56, null, Integer.MAX_VALUE);
    }

    /**
     * True iff b can be reached from a by walking over the final columns,
     * visiting at most maxNodes tiles.
     */
    public boolean pathExists(long seed, BlockPos a, BlockPos b, int maxNodes) {
        // Unlimited radius and need, so only reaching b or passing maxNodes ends the search early;
        // the final columns include exits and quest blocks.
        return bfs(seed, a.m_123341_(), a.m_123343_(), a.m_123342_(), true, Integer.MAX_VALUE,
                Integer.MAX_VALUE, b, maxNodes);
    }

    /**
     * Breadth-first walk over walkable tiles, stepping at most one block up or
     * down. withExit judges against the final column, otherwise the bare
     * column(). True once `need` tiles are visited or `goal` is reached.
     */
    private boolean bfs(long seed, int x0, int z0, int y0, boolean withExit,
                         int need, int radius, BlockPos goal, int maxNodes) {
        ArrayDeque<int[]> q = new ArrayDeque<>();
        HashSet<Long> seen = new HashSet<>();
        // Caches the walk height per column for this call, so each column is built at most once
        // even when several neighbours reach it.
        HashMap<Long, Integer> walkCache = new HashMap<>();
        BlockState[] c = new BlockState[HEIGHT];
        // seen is keyed by (x, z) only, so each column is entered at a single height, its lowest
        // walkable one.
        q.add(new int[]{x0, z0, y0}); seen.add(key(x0, z0));
        int count = 0;
        while (!q.isEmpty()) {
            int[] n = q.poll();
            // Counts tiles as they are dequeued, start included: with need 350 the 350th dequeue
            // returns true.
            if (++count >= need) return true;
            if (count > maxNodes) break;
            for (int d = 0; d < 4; d++) {
                int nx = n[0] + (d == 0 ? 1 : d == 1 ? -1 : 0), nz = n[1] + (d == 2 ? 1 : d == 3 ? -1 : 0);
                // The goal is tested before the radius and seen checks; it only has to be adjacent
                // with a y within one of the current tile's.
                if (goal != null && nx == goal.m_123341_() && nz == goal.m_123343_()
                        && Math.abs(goal.m_123342_() - n[2]) <= 1) return true;
                if (Math.abs(nx - x0) > radius || Math.abs(nz - z0) > radius) continue;
                long k = key(nx, nz);
                if (seen.contains(k)) continue;
                Integer ny = walkCache.get(k);
                if (ny == null) {
                    // finalColumn clears the array itself, while column() only writes, so the bare
                    // path must clear it first.
                    if (withExit) finalColumn(seed, nx, nz, c); else { Arrays.fill(c, null); column(seed, nx, nz, c); }
                    ny = walk(c);
                    walkCache.put(k, ny);
                }
                // -1 means the column has no walkable height; otherwise a step may climb or drop
                // at most one block.
                if (ny < 0 || Math.abs(ny - n[2]) > 1) continue;
                seen.add(k); q.add(new int[]{nx, nz, ny});
            }
        }
        return false;
    }

    private static long key(int x, int z) { return ((long) x << 32) ^ (z & 0xffffffffL); }

    /** Nearest exit to (x, z), searching neighbouring regions too. */
    public BlockPos nearestExit(long seed, int x, int z) {
        int rx = Math.floorDiv(x, REGION), rz = Math.floorDiv(z, REGION);
        BlockPos best = null; double bd = Double.MAX_VALUE;
        // Checks the 3 x 3 block of regions around (x, z), since an exit in a neighbouring region
        // can be closer than the one in the caller's own.
        for (int i = -1; i <= 1; i++)
            for (int j = -1; j <= 1; j++) {
                BlockPos e = exitIn(seed, rx + i, rz + j);
                if (e == null) continue;
                // Squared horizontal distance in double; y is ignored.
                double d = (double) (e.m_123341_() - x) * (e.m_123341_() - x) + (double) (e.m_123343_() - z) * (e.m_123343_() - z);
                if (d < bd) { bd = d; best = e; }
            }
        return best;
    }

    /** Spawn point near (ax, az): a standable, connected tile at least 80
     *  blocks from the nearest exit; otherwise the first connected tile found,
     *  or (ax, F + 1, az) if there is none. */
    public BlockPos findArrival(long seed, int ax, int az) {
        BlockState[] col = new BlockState[HEIGHT];
        BlockPos fallback = null;
        for (int attempt = 0; attempt < 40; attempt++) {
            // Each attempt moves the anchor by 37 in x and -23 in z, so attempt 3 searches around
            // (ax + 111, az - 69).
            int cx = ax + attempt * 37, cz = az - attempt * 23; // vary anchor per attempt
            for (int rad = 0; rad <= 10; rad++)
                for (int dx = -rad; dx <= rad; dx++)
                    for (int dz = -rad; dz <= rad; dz++) {
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != rad) continue;
                        // finalColumn clears col itself, so the array is reused without a reset.
                        finalColumn(seed, cx + dx, cz + dz, col);
                        int y = stand(col);
                        if (y < 0 || walk(col) != y) continue;
                        // Judged on final columns with exits and quest blocks in place, unlike the
                        // bare-geometry check in findExit.
                        if (!connected(seed, cx + dx, cz + dz, y, true, REACH_NEED)) continue;
                        BlockPos p = new BlockPos(cx + dx, y, cz + dz);
                        if (fallback == null) fallback = p;
                        BlockPos e = nearestExit(seed, p.m_123341_(), p.m_123343_());
                        // Compared with 80 * 80 = 6400; when no exit is known nearby, the first
                        // connected tile is returned.
                        if (e == null || e.m_123331_(p) >= 80 * 80) return p;
                    }
        }
        // The first connected tile found is kept in case none lies far enough from an exit.
        return fallback != null ? fallback : new BlockPos(ax, F + 1, az);
    }

    /** Whether a player can walk through this state (null = air). */
    public static boolean pass(BlockState s) {
        // Null counts as air; lights, carpets, doors, balloons, symbols, quest pieces and the
        // listed office blocks can be walked through, so they never count as floor.
        return s == null || s.m_60734_() instanceof LightBlock
                || s.m_60734_() instanceof CarpetBlock
                || s.m_60734_() instanceof DoorBlock
                || s.m_60734_() instanceof BalloonBlock
                || s.m_60734_() instanceof FunSymbolBlock
                || LobbyQuestBlock.isPieces(s)
                || s.m_60734_() instanceof OfficeBlocks.Door
                || s.m_60734_() instanceof OfficeBlocks.Vent
                || s.m_60734_() instanceof OfficeBlocks.Camera
                || s.m_60734_() instanceof OfficeBlocks.Rain;
    }
    public static boolean floorOk(BlockState s) {
        // Ground must be a non-passable state that passes one further state check and is not a
        // fence, a wall or the level exit block.
        return s != null && !pass(s) && s.m_60819_().m_76178_()
                && !(s.m_60734_() instanceof FenceBlock) && !(s.m_60734_() instanceof WallBlock)
                && s.m_60734_() != SkinStealerMod.LEVEL_EXIT.get();
    }
    /**
     * Upper limit for the height search, 29 by default; subclasses may change it.
     */
    protected int topY() { return F + 9; }

    /** Fall-out plane for this level. */
    public int voidY() { return 12; }

    /** Yaw to face on arrival; NaN when the level sets none. */
    public float arrivalYaw() { return Float.NaN; }

    /** Lowest y, up to topY(), with solid floor below and room to walk. */
    public int walk(BlockState[] col) { return walkY(col, topY()); }

    /** Lowest y, up to topY(), that is solid ground with three clear blocks from y up. */
    public int stand(BlockState[] col) { return standY(col, topY()); }

    /** Variants for callers without a layout in hand, using the default top. */
    public static int walkY(BlockState[] col) { return walkY(col, F + 9); }
    /**
     * Both use F + 9, the same top as the default topY().
     */
    public static int standY(BlockState[] col) { return standY(col, F + 9); }

    public static int walkY(BlockState[] col, int top) {
        // Scans from F - 4 = 16 upward and stops at HEIGHT - 4 = 60 at most, so y + 2 never runs
        // past the array.
        for (int y = F - 4; y <= Math.min(top, HEIGHT - 4); y++) {
            if (floorOk(col[y - 1]) && pass(col[y]) && pass(col[y + 1])) return y;
            // Water is not passable, so this branch lets a flooded floor count: water at y, floor
            // below, and two passable blocks above the water.
            if (col[y] != null && col[y].m_60734_() == Blocks.f_49990_
                    && floorOk(col[y - 1]) && pass(col[y + 1]) && pass(col[y + 2])) return y;
        }
        return -1;
    }

    public static int standY(BlockState[] col, int top) {
        // Needs three passable blocks above the floor, one more than walkY's dry case, and has no
        // water case.
        for (int y = F - 4; y <= Math.min(top, HEIGHT - 4); y++)
            if (floorOk(col[y - 1]) && pass(col[y]) && pass(col[y + 1]) && pass(col[y + 2])) return y;
        return -1;
    }

    // --- Deterministic hashing: no allocation, no state. ---
    protected static long mix(long z) {
        // Stateless rounds of xor-shift and multiplication; equal inputs always give equal
        // outputs.
        z = (z ^ (z >>> 33)) * 0xff51afd7ed558ccdL;
        z = (z ^ (z >>> 33)) * 0xc4ceb9fe1a85ec53L;
        return z ^ (z >>> 33);
    }
    protected static long h(long seed, int a, int b, int salt) {
        // Nests the mix calls so salt, b, a and seed each pass through at least one mix step
        // before the final one.
        return mix(seed ^ mix((a * 0x9E3779B97F4A7C15L) ^ mix((b * 0xC2B2AE3D27D4EB4FL) + salt * 0x165667B19E3779F9L)));
    }
    protected static double r(long seed, int a, int b, int salt) {
        // Keeps the top 53 bits and scales them by 2^-53, giving a double in [0, 1).
        return ((h(seed, a, b, salt) >>> 11) * (1.0 / (1L << 53)));
    }
    protected static int ri(long seed, int a, int b, int salt, int n) {
        // The unsigned shift keeps the value non-negative, so the result lies in [0, n) for
        // positive n.
        return (int) ((h(seed, a, b, salt) >>> 1) % n);
    }

    /** Smooth value noise in [0,1], cells of `cell` blocks. */
    protected static double noise(long seed, int x, int z, int cell, int salt) {
        // floorDiv keeps cells aligned for negatives: with cell 10, x = -3 falls in cell -1 at
        // fraction 0.7.
        int gx = Math.floorDiv(x, cell), gz = Math.floorDiv(z, cell);
        double fx = (x - gx * cell) / (double) cell, fz = (z - gz * cell) / (double) cell;
        // Smoothstep easing: 0.5 stays 0.5 and 0.2 becomes 0.104, so the slope flattens at cell
        // edges.
        fx = fx * fx * (3 - 2 * fx); fz = fz * fz * (3 - 2 * fz);
        // The four corner values come from r, so the bilinear blend below stays in [0, 1).
        double a = r(seed, gx, gz, salt), b = r(seed, gx + 1, gz, salt);
        double c = r(seed, gx, gz + 1, salt), d = r(seed, gx + 1, gz + 1, salt);
        return (a + (b - a) * fx) * (1 - fz) + (c + (d - c) * fx) * fz;
    }

    protected static BlockState b(Block block) { return block.m_49966_(); }
    /**
     * Light block state with its level property set to lvl; finalColumn uses 12.
     */
    protected static BlockState light(int lvl) { return Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, lvl); }
    protected static void fill(BlockState[] col, int from, int to, BlockState st) {
        // Inclusive at both ends and clamped to the array; when from is greater than to, nothing
        // is written.
        for (int y = Math.max(0, from); y <= Math.min(HEIGHT - 1, to); y++) col[y] = st;
    }
}
