/*
 * Builds a suburban level one world column at a time. column() gives each (x, z) a BlockState
 * array indexed by height and sends it to the outer border, a road strip, a house lot or the
 * central compound. The plan repeats every P blocks, shifted by 24 so the compound block sits at
 * block indices (0, 0). house() rebuilds a lot's plan from draws keyed by seed and lot, so every
 * column of a lot agrees without storing anything. The only shared state is the enterable() cache
 * of six seed-chosen houses, which the doors, interiors and position helpers all read; decorate()
 * adds a sign and a loot chest through the world access.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.ComputerBlock;
import com.solrera.skinstealer.block.HomeBlocks;
import com.solrera.skinstealer.block.LockableDoorBlock;
import com.solrera.skinstealer.block.StreetLampBlock;
import com.solrera.skinstealer.world.ModFeatures;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CrossCollisionBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.RandomizableContainerBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.DoorHingeSide;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.chunk.ChunkAccess;

/**
 * Banliyö seviyesi: yollar, ev parselleri ve ortadaki M.E.G. kompleksi.
 */
public class SuburbsLayout extends LevelLayout {

    /**
     * Repeat length of the plan on both axes. column() uses (x + 24) mod P as the local offset:
     * 0..7 is road and 8..63 holds two lots of LOT each (8 + 2 × 28 = 64).
     */
    public static final int P = 64;
    /** Parsel kenarı; bir blok = 8 yol + 2 parsel. */
    public static final int LOT = 28;
    /**
     * Half-open bounds of the square on x and z; columns outside go to border(). With the +24
     * shift, x = -88 is local offset 0 of block -1 and x = 111 is offset 7 of block 2, so the
     * square begins and ends on a road strip.
     */
    public static final int MIN = -88;
    public static final int MAX = 112;
    /**
     * Inclusive lot indices on each axis: blocks -1..1 hold two lots each, giving six by six lots,
     * and isCenterLot removes the four in block (0, 0).
     */
    public static final int LOT_MIN = -2;
    public static final int LOT_MAX = 3;

    /**
     * One shared instance per state. road() tests col[20] == ASPHALT by reference, which works
     * only because this same instance is what gets stored.
     */
    private static final BlockState GRASS = b(Blocks.f_50440_);
    private static final BlockState DIRT = b(Blocks.f_50493_);
    private static final BlockState ASPHALT = b(Blocks.f_50505_);
    private static final BlockState WALK = b(Blocks.f_50470_);
    private static final BlockState FLOOR = b(Blocks.f_50745_);
    private static final BlockState FLOOR2 = b(Blocks.f_50741_);
    private static final BlockState TRIM = b(Blocks.f_50542_);

    /**
     * SIDING is indexed by House.siding, which is drawn with SIDING.length as its bound, so
     * changing its length changes the siding every seed picks.
     */
    private static final Block[] SIDING = {Blocks.f_50287_, Blocks.f_50295_, Blocks.f_50296_, Blocks.f_50742_,
            Blocks.f_50290_, Blocks.f_50471_};
    /** Çatı paletleri: {merdiven, mahya bloğu}. */
    private static final Block[][] ROOFS = {
            {Blocks.f_152560_, Blocks.f_152559_}, {Blocks.f_50373_, Blocks.f_50745_},
            {Blocks.f_50269_, Blocks.f_50741_}
    };
    /**
     * Only the length of CARS is used, as the bound for House.carColor; car() passes carColor % 4
     * to ParkedCar.state rather than indexing this array.
     */
    private static final Block[] CARS = {Blocks.f_50542_, Blocks.f_50497_, Blocks.f_50504_, Blocks.f_50501_,
            Blocks.f_50503_};

    /* ----- M.E.G. kompleksi (merkez blok) ----- */
    public static final int C_MIN = -16;
    /**
     * C_MIN..C_MAX inclusive is exactly the lot part of block (0, 0): x + 24 from 8 to 63 gives x
     * from -16 to 39. megCompound therefore covers every non-road column of that block, and its
     * outermost columns form the fence line.
     */
    public static final int C_MAX = 39;
    /**
     * The gate is on the compound's west edge (GATE_X equals C_MIN) across z 10..13 inclusive;
     * megCompound, frontGarden and megPorch all keep that z band open as the entrance.
     */
    public static final int GATE_X = -16, GATE_Z0 = 10, GATE_Z1 = 13;

    /**
     * Fixed points in world coordinates. TERMINAL's x + 24 = 7 makes it local offset 7, the
     * sidewalk edge of the road west of the compound, and road() places the terminal there at
     * index 21. ARRIVAL has local offset 4 on both axes, in the asphalt crossing at the square's
     * corner.
     */
    public static final BlockPos TERMINAL = new BlockPos(-17, 21, 7);
    public static final BlockPos ARRIVAL = new BlockPos(-84, 21, -84);
    /** Bodrumdaki seviye çıkışı. */
    public static final BlockPos EXIT = new BlockPos(-1, 15, 18);
    /**
     * ARROW_SIGN and OUTPOST_CHEST are placed by decorate(). OUTPOST_CHEST (12, 15, 20) lies in
     * the tunnel that basement() carves open at heights 15..17.
     */
    public static final BlockPos ARROW_SIGN = new BlockPos(23, 23, 15);
    public static final BlockPos OUTPOST_CHEST = new BlockPos(12, 15, 20);
    public static final BlockPos BASEMENT_STAIR = new BlockPos(20, 18, 19);

    /**
     * Lot-local offsets. vacantLot builds its shed at depth HX0 + 4..8 and width HZ0 + 6..10.
     * computerPos uses HZ1 - 2 = 19, the width where computerRoom puts the computer.
     */
    private static final int HX0 = 6, HX1 = LOT - 3, HZ0 = 2, HZ1 = LOT - 7;

    /**
     * Always null: this layout ties no exit to a region.
     */
    @Override
    public BlockPos exitIn(long seed, int rx, int rz) { return null; }

    /**
     * Ignores seed and position and always returns (-19, 21, 11): three blocks west of the gate,
     * on the road in front of it. The z is the integer middle of 10..13.
     */
    @Override
    public BlockPos nearestExit(long seed, int x, int z) {
        return new BlockPos(GATE_X - 3, 21, (GATE_Z0 + GATE_Z1) / 2);
    }

    /**
     * Every arrival is the same ARRIVAL point, whatever seed or position is passed.
     */
    @Override
    public BlockPos findArrival(long seed, int ax, int az) { return ARRIVAL; }

    /**
     * Half-open test; MAX itself is outside, which is why border() measures depth from MAX - 1.
     */
    public static boolean inside(int x, int z) {
        return x >= MIN && x < MAX && z >= MIN && z < MAX;
    }

    /** lx çift → soldan sağa, tek (ayna) → sağdan sola akar. */
    public static int lotOriginX(int lx) {
        return Math.floorDiv(lx, 2) * P - 24 + 8 + Math.floorMod(lx, 2) * LOT;
    }

    /**
     * Same as lotOriginX but with no mirroring later: w always grows with world z in every lot.
     */
    public static int lotOriginZ(int lz) {
        return Math.floorDiv(lz, 2) * P - 24 + 8 + Math.floorMod(lz, 2) * LOT;
    }

    /** Parsel-içi derinlik koordinatı → dünya. */
    public static int worldX(int lx, int d) {
        // Depth d counts from the lot's own road. In an even lot the road is on the low-x side, so
        // d is added to the origin; in an odd lot it is on the high-x side, so d counts back from
        // origin + 27. Example: lx = 3, d = 3 gives 76 + 24 = 100, and column() maps x = 100 back
        // to lot 3, depth 3.
        return lotOriginX(lx) + (Math.floorMod(lx, 2) == 0 ? d : (LOT - 1 - d));
    }

    public static int worldZ(int lz, int w) {
        return lotOriginZ(lz) + w;
    }

    /**
     * Lots 0 and 1 on both axes make up block (0, 0). column() sends those columns to megCompound
     * before any lot code runs, and enterable() skips them.
     */
    public static boolean isCenterLot(int lx, int lz) {
        return (lx == 0 || lx == 1) && (lz == 0 || lz == 1);
    }

    /** Kapıları açılabilir 6 ev — seed'e bağlı, hep aynı. */
    private static volatile long cachedSeed = Long.MIN_VALUE;
    private static volatile List<int[]> cachedEnterable = List.of();

    /**
     * Chooses the houses that can be entered. All 32 non-center lots are ordered by the seed-keyed
     * hash h(seed, lx, lz, 901) and taken in that order, with at most one lot per road block.
     * Those lots lie in eight road blocks, so six of the eight get one house. The list order fixes
     * each house's index, which enterIndex, the interior variant and the position helpers all
     * share.
     */
    public static List<int[]> enterable(long seed) {
        if (seed == cachedSeed) return cachedEnterable;
        List<int[]> all = new ArrayList<>();
        for (int lx = LOT_MIN; lx <= LOT_MAX; lx++)
            for (int lz = LOT_MIN; lz <= LOT_MAX; lz++)
                if (!isCenterLot(lx, lz)) all.add(new int[]{lx, lz});
        all.sort(Comparator.comparingLong(c -> h(seed, c[0], c[1], 901)));
        List<int[]> out = new ArrayList<>();
        Set<Long> blocks = new HashSet<>();
        for (int[] c : all) {
            // Packs the road block (floorDiv(lx, 2), floorDiv(lz, 2)) into one long. The x block
            // is shifted into the high 32 bits. The z block is masked to the low 32 bits so a
            // negative value does not sign-extend over the x half. Shifts bind tighter than & and
            // ^, so this reads (bx << 32) ^ (bz & mask). Example: lot (-2, 3) is block (-1, 1).
            long blk = (long) Math.floorDiv(c[0], 2) << 32 ^ (long) Math.floorDiv(c[1], 2) & 0xFFFFFFFFL;
            if (!blocks.add(blk)) continue; // her yol bloğunda en fazla bir ev
            out.add(c);
            if (out.size() == 6) break;
        }
        // List.copyOf stores an unmodifiable list; its int[] entries are the arrays built above.
        cachedEnterable = List.copyOf(out);
        cachedSeed = seed;
        return cachedEnterable;
    }

    /** -1 = bu parseldeki eve girilemez. */
    public static int enterIndex(long seed, int lx, int lz) {
        // Linear scan of the cached list: a chosen lot gets its position 0..5, every other lot -1.
        // lot() and houseRect() call this for every column, so they depend on enterable()
        // answering from the cache.
        List<int[]> list = enterable(seed);
        for (int i = 0; i < list.size(); i++)
            if (list.get(i)[0] == lx && list.get(i)[1] == lz) return i;
        return -1;
    }

    public static BlockPos computerPos(long seed, int idx) {
        // idx must be a valid position in the list, or get() throws. Depth 5, width HZ1 - 2 = 19
        // and height 27 match where computerRoom sets the computer, one above the desk at 26.
        int[] lot = enterable(seed).get(idx);
        return new BlockPos(worldX(lot[0], 5), 27, worldZ(lot[1], HZ1 - 2));
    }

    public static BlockPos houseCenter(long seed, int idx) {
        // Ground-floor point in the corridor of an enterable house. Width 13 is its doorW, (3 +
        // 24) / 2.
        int[] lot = enterable(seed).get(idx);
        return new BlockPos(worldX(lot[0], 8), 21, worldZ(lot[1], 13));
    }

    public static BlockPos porch(long seed, int idx) {
        // Depth 2 on the door's width column, which lot() paves as the front walk (w == doorW and
        // d < d0 - 1 = 3), just outside the door at depth 4.
        int[] lot = enterable(seed).get(idx);
        return new BlockPos(worldX(lot[0], 2), 21, worldZ(lot[1], 13));
    }

    public static BlockPos[] patrolSpots(long seed, int idx) {
        // Two ground-floor points at widths 7 and 19, one on each side of the corridor, and one at
        // height 26 on the upper floor in the corridor. All lie inside the fixed depth 4..19,
        // width 3..24 footprint.
        int[] lot = enterable(seed).get(idx);
        return new BlockPos[]{
                new BlockPos(worldX(lot[0], 8), 21, worldZ(lot[1], 7)),
                new BlockPos(worldX(lot[0], 8), 21, worldZ(lot[1], 19)),
                new BlockPos(worldX(lot[0], 9), 26, worldZ(lot[1], 13))
        };
    }

    /** Dünya konumu → girilebilir evin indexi, yoksa -1. */
    public static int houseAt(long seed, int x, int z) {
        // Tests the whole 28 by 28 lot, not just the walls, so any point in an enterable house's
        // yard counts. lotOriginX already returns the low x for both mirrored halves.
        List<int[]> list = enterable(seed);
        for (int i = 0; i < list.size(); i++) {
            int[] lot = list.get(i);
            int x0 = lotOriginX(lot[0]), z0 = lotOriginZ(lot[1]);
            if (x >= x0 && x < x0 + LOT && z >= z0 && z < z0 + LOT) return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------------

    @Override
    protected void column(long seed, int x, int z, BlockState[] col) {
        // Every column starts with the same base at 16 and 17..19; megCompound rewrites that range
        // for the compound.
        col[16] = BEDROCK;
        fill(col, 17, 19, DIRT);
        if (!inside(x, z)) {
            border(seed, x, z, col);
            return;
        }
        // The +24 shift makes x -24..39 block 0, with -24..-17 its road. Both offsets at least 8
        // means a lot, or the compound when the block is (0, 0).
        int lx = Math.floorMod(x + 24, P), lz = Math.floorMod(z + 24, P);
        if (lx >= 8 && lz >= 8) {
            int bi = Math.floorDiv(x + 24, P), bj = Math.floorDiv(z + 24, P);
            if (bi == 0 && bj == 0) {
                megCompound(seed, x, z, col);
                return;
            }
            // la picks which of the block's two lots (0 or 1), and u, v are the offsets inside it.
            // For la == 1, d = 27 - u so depth still grows away from that lot's road. Example: x =
            // 100 gives lx = 60, la = 1, u = 24, d = 3, lot index 2 + 1 = 3.
            int la = (lx - 8) / LOT, lb = (lz - 8) / LOT;
            int u = (lx - 8) % LOT, v = (lz - 8) % LOT;
            int d = la == 0 ? u : LOT - 1 - u;
            lot(seed, bi * 2 + la, bj * 2 + lb, la, d, v, col);
            return;
        }
        // A local offset below 8 on either axis means road, including the crossing squares.
        road(seed, x, z, lx, lz, col);
    }

    private static void border(long seed, int x, int z, BlockState[] col) {
        // depth is how far the column lies outside the square on its worse axis, 1 for the first
        // column past the edge. Columns 1..3 deep get a wall, one block from 21 to 29 and another
        // from 30 to 62. Farther out only the ground at 20 is set.
        int depth = Math.max(Math.max(MIN - x, x - (MAX - 1)), Math.max(MIN - z, z - (MAX - 1)));
        col[20] = r(seed, x, z, 400) < 0.3 ? b(Blocks.f_50546_) : GRASS;
        if (depth >= 1 && depth <= 3) {
            BlockState hedge = Blocks.f_50055_.m_49966_().m_61124_(LeavesBlock.f_54419_, true);
            fill(col, 21, 29, hedge);
            fill(col, 30, 62, b(Blocks.f_50375_));
        }
    }

    private static void road(long seed, int x, int z, int lx, int lz, BlockState[] col) {
        // Asphalt covers local offsets 1..6 of either strip, so a crossing is all asphalt and only
        // offsets 0 and 7 are sidewalk. The terminal, lamps and extra blocks below occur only on
        // sidewalk columns, because the asphalt branch returns first.
        boolean asphalt = (lx < 8 && lx >= 1 && lx <= 6)
                || (lz < 8 && lz >= 1 && lz <= 6);
        if (asphalt) {
            // A puddle needs both the smooth noise above 0.8 and the per-column draw below 0.7, so
            // puddles form patches with scattered gaps.
            col[20] = noise(seed, x, z, 5, 410) > 0.8 && r(seed, x, z, 411) < 0.7
                    ? WATER : ASPHALT; // su birikintileri
            // Centre line at offset 3 of each strip, dashed three on and three off through
            // floorMod(..., 6) < 3. The identity test keeps dashes off puddles. Crossings get no
            // line, because each flag needs the other offset to be at least 8.
            boolean xRoad = lx < 8 && lz >= 8;
            boolean zRoad = lz < 8 && lx >= 8;
            if (col[20] == ASPHALT && ((xRoad && lx == 3 && Math.floorMod(z, 6) < 3)
                    || (zRoad && lz == 3 && Math.floorMod(x, 6) < 3)))
                col[20] = b(Blocks.f_50291_); // kesik orta çizgi
            return;
        }
        col[20] = WALK;
        if (x == TERMINAL.m_123341_() && z == TERMINAL.m_123343_()) {
            col[21] = SkinStealerMod.TERMINAL.get().m_49966_()
                    .m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.WEST);
            return;
        }
        // Lamp posts stand on the offset-0 sidewalk where the other offset mod 16 is 12, i.e. 12,
        // 28, 44 and 60. The lamp on top at 26 is lit when the draw is below 0.7.
        boolean lampX = lx == 0 && lz >= 8 && Math.floorMod(lz, 16) == 12;
        boolean lampZ = lz == 0 && lx >= 8 && Math.floorMod(lx, 16) == 12;
        if (lampX || lampZ) { // sokak lambası; bazıları sönük
            fill(col, 21, 25, b(Blocks.f_50483_));
            col[26] = SkinStealerMod.STREET_LAMP.get().m_49966_()
                    .m_61124_(StreetLampBlock.LIT, r(seed, x, z, 412) < 0.7);
        }
        // Only on the offset-7 sidewalk of strips crossed along x, at offsets 20, 36 and 52, when
        // the draw is below 0.4.
        if (lx == 7 && lz >= 8 && Math.floorMod(lz, 16) == 4
                && r(seed, x, z, 413) < 0.4)
            col[21] = b(Blocks.f_50504_);
    }

    /** Bir parselin ev modeli — tek yerde üretilir. */
    private static final class House {
        /**
         * Plan of one lot in lot-local coordinates. d0..d1 and w0..w1 are the wall spans, doorW is
         * the door's width column and index is the enterable position or -1. The remaining ints
         * are draws for the builders.
         */
        boolean vacant, twoStorey, ridgeAlongD, shed;
        int index = -1, d0, d1, w0, w1, doorW, siding, roof;
        boolean car, tree, deadTree, boarded;
        int carColor, treeW;
    }

    private static House house(long seed, int lotX, int lotZ, boolean enter) {
        // Each draw has its own salt (300..315) and is keyed only by seed and lot, so every column
        // of a lot rebuilds the same plan. Enterable houses keep the siding, roof, car and tree
        // draws but get a fixed footprint and always two storeys. The hard-coded interior
        // coordinates depend on that footprint.
        House h = new House();
        h.siding = ri(seed, lotX, lotZ, 300, SIDING.length);
        h.roof = ri(seed, lotX, lotZ, 301, ROOFS.length);
        h.car = r(seed, lotX, lotZ, 302) < 0.45;
        h.carColor = ri(seed, lotX, lotZ, 303, CARS.length);
        h.tree = r(seed, lotX, lotZ, 304) < 0.85;
        h.deadTree = r(seed, lotX, lotZ, 305) < 0.4;
        h.boarded = r(seed, lotX, lotZ, 306) < 0.25;
        h.treeW = 3 + ri(seed, lotX, lotZ, 307, 19);
        if (enter) {
            h.index = enterIndex(seed, lotX, lotZ);
            h.d0 = 4;
            h.d1 = 19;
            h.w0 = 3;
            h.w1 = 24;
            h.twoStorey = true; // girilebilir evler hep iki katlı
            h.ridgeAlongD = false;
        } else {
            h.vacant = r(seed, lotX, lotZ, 308) < 0.12;
            h.shed = h.vacant && r(seed, lotX, lotZ, 309) < 0.6; // boş parsellerin bazılarında ardiye
            h.d0 = 3 + ri(seed, lotX, lotZ, 310, 5);
            // d1 is capped at 22, so tree(), which starts at d1 + 2, always keeps some back-yard
            // depth before the back fence at 27.
            h.d1 = Math.min(22, h.d0 + 10 + ri(seed, lotX, lotZ, 311, 5));
            int width = 11 + ri(seed, lotX, lotZ, 312, 6);
            // The offset bound shrinks as width grows, so narrower houses can shift farther across
            // the lot; Math.max keeps the bound at least 1.
            h.w0 = 2 + ri(seed, lotX, lotZ, 313, Math.max(1, 21 - width - 1));
            h.w1 = h.w0 + width - 1;
            h.twoStorey = r(seed, lotX, lotZ, 314) < 0.75;
            h.ridgeAlongD = r(seed, lotX, lotZ, 315) < 0.4;
        }
        // Integer midpoint; for an enterable house, w0 = 3 and w1 = 24 give 13.
        h.doorW = (h.w0 + h.w1) / 2;
        return h;
    }

    /** Evin dünya dikdörtgeni {minX, minZ, maxX, maxZ}; boş parselde null. */
    public static int[] houseRect(long seed, int lotX, int lotZ) {
        // Uses the same enter flag as lot(), so the rectangle matches the walls actually built.
        // Because worldX mirrors odd lots, the two depth ends are sorted into min and max x; z
        // needs no sorting.
        House h = house(seed, lotX, lotZ, enterIndex(seed, lotX, lotZ) >= 0);
        if (h.vacant) return null;
        int xa = worldX(lotX, h.d0), xb = worldX(lotX, h.d1);
        return new int[]{Math.min(xa, xb), worldZ(lotZ, h.w0), Math.max(xa, xb), worldZ(lotZ, h.w1)};
    }

    private static void lot(long seed, int lotX, int lotZ, int la, int d, int w, BlockState[] col) {
        // The checks below run in priority order and each returns once it claims the column, so
        // where areas overlap the earlier feature wins. The house band includes a one-block eave
        // ring. Ring columns fall through after their roof is written, so walks, bushes or hedges
        // can still sit under the eaves.
        int ei = enterIndex(seed, lotX, lotZ);
        boolean enter = ei >= 0;
        House h = house(seed, lotX, lotZ, enter);
        // plusD points from the road into the lot: EAST for even lots whose road is on the low-x
        // side, WEST for mirrored ones. front is the opposite and faces the road.
        Direction plusD = la == 0 ? Direction.EAST : Direction.WEST;
        Direction front = plusD.m_122424_();
        col[20] = GRASS;

        if (h.vacant) {
            vacantLot(seed, lotX, lotZ, h, d, w, col);
            return;
        }

        // ev
        if (d >= h.d0 - 1 && d <= h.d1 + 1 && w >= h.w0 - 1 && w <= h.w1 + 1) {
            houseColumn(seed, h, enter, plusD, front, d, w, col);
            if (d >= h.d0 && d <= h.d1 && w >= h.w0 && w <= h.w1) return;
        }
        // araba yolu
        if (h.w1 <= 21 && w >= 23 && w <= 25 && d <= 16) {
            col[20] = b(Blocks.f_50497_);
            if (h.car && d >= 8 && d <= 12)
                car(h, d, w, col, plusD);
            return;
        }
        // kapıya giden kaldırım
        if (w == h.doorW && d < h.d0 - 1) {
            col[20] = WALK;
            return;
        }
        // Two-block fixture at depth 1, two columns off the door line.
        if (d == 1 && w == h.doorW - 2) {
            col[21] = b(Blocks.f_50479_);
            col[22] = b(Blocks.f_50618_);
            return;
        }
        // Only enterable houses get this fixture, in the eave ring two columns off the door.
        if (enter && d == h.d0 - 1 && w == h.doorW + 2) {
            col[21] = b(Blocks.f_50479_);
            col[22] = b(Blocks.f_50681_);
            return;
        }
        // ön bahçe çalıları
        if (d >= 1 && d <= h.d0 - 2 && w != h.doorW && w >= 2 && w <= 22
                && noise(seed, worldX(lotX, d), worldZ(lotZ, w), 3, 321) > 0.45) {
            BlockState bush = Blocks.f_152470_.m_49966_()
                    .m_61124_(LeavesBlock.f_54419_, true);
            col[21] = bush;
            if (r(seed, lotX * 31 + d, lotZ * 17 + w, 320) < 0.5) col[22] = bush;
            return;
        }
        // parsel kenarındaki çit
        if (w == 0 && d >= 2 && r(seed, lotX * 13 + d, lotZ, 322) < 0.85) {
            BlockState hedge = Blocks.f_50050_.m_49966_()
                    .m_61124_(LeavesBlock.f_54419_, true);
            col[21] = hedge;
            if (r(seed, lotX * 13 + d, lotZ, 323) < 0.8) col[22] = hedge;
            return;
        }
        // arka sınırdaki çit
        if (d == LOT - 1 && w >= 1 && r(seed, lotX, lotZ, 324) < 0.75) {
            col[21] = b(Blocks.f_50479_).m_61124_(CrossCollisionBlock.f_52309_, w > 1)
                    .m_61124_(CrossCollisionBlock.f_52311_, true);
            return;
        }
        // arka bahçe: ağaç / kuru ağaç
        tree(h, d, w, col);
    }

    private static void tree(House h, int d, int w, BlockState[] col) {
        // Trunk at depth min(25, d1 + 3) and width treeW, inside the band d1 + 2..26. A live trunk
        // runs 21..25. Leaves go in every still-empty cell within squared distance 5 of (trunk,
        // 26), so the trunk is kept. A neighbour one step away gets leaves at 24..27; a cell at
        // offset (2, 1) only at 26. A dead trunk reaches 26. Each of its four neighbours gets one
        // block: at 24 when the offset is along depth, at 25 when it is along width.
        if (!h.tree || d < h.d1 + 2 || d > LOT - 2) return;
        int td = Math.min(LOT - 3, h.d1 + 3), tw = h.treeW;
        int dd = d - td, dw = w - tw;
        if (dd == 0 && dw == 0) {
            fill(col, 21, 20 + (h.deadTree ? 6 : 5), b(h.deadTree ? Blocks.f_50004_ : Blocks.f_49999_));
            if (h.deadTree) return;
        }
        if (!h.deadTree && dd * dd + dw * dw <= 5) {
            for (int y = 24; y <= 27; y++) {
                int dy = y - 26;
                if (dd * dd + dw * dw + dy * dy <= 5 && col[y] == null)
                    col[y] = Blocks.f_50050_.m_49966_().m_61124_(LeavesBlock.f_54419_, true);
            }
        } else if (h.deadTree && Math.abs(dd) + Math.abs(dw) == 1) {
            col[24 + Math.abs(dw)] = b(Blocks.f_50483_);
        }
    }

    private static void vacantLot(long seed, int lotX, int lotZ, House h, int d, int w, BlockState[] col) {
        // Draws here are keyed by world position, unlike house(), so ground patches vary per
        // column.
        int x = worldX(lotX, d), z = worldZ(lotZ, w);
        if (r(seed, x, z, 330) < 0.25) col[20] = b(Blocks.f_50546_);
        // The shed spans depth 10..14 and width 8..12. It has a two-high gap at (10, 10) in its
        // road-side wall, and a roof at 24 that is left out wherever the draw is 0.8 or more.
        if (h.shed && d >= HX0 + 4 && d <= HX0 + 8 && w >= HZ0 + 6 && w <= HZ0 + 10) {
            boolean wall = d == HX0 + 4 || d == HX0 + 8 || w == HZ0 + 6 || w == HZ0 + 10;
            if (wall) fill(col, 21, 23, b(Blocks.f_50741_));
            if (d == HX0 + 4 && w == HZ0 + 8) { // açık ardiye kapısı
                col[21] = null;
                col[22] = null;
            }
            col[24] = r(seed, x, z, 331) < 0.8 ? b(Blocks.f_50399_) : null;
            return;
        }
        // One draw chooses among three ground features by the bands 0.18, 0.22 and 0.26; the third
        // skips w == 0.
        double v = r(seed, x, z, 332);
        if (v < 0.18) col[21] = b(Blocks.f_50034_);
        else if (v < 0.22) col[21] = b(Blocks.f_50036_);
        else if (v < 0.26 && w >= 1) col[21] = Blocks.f_152470_.m_49966_()
                .m_61124_(LeavesBlock.f_54419_, true);
        tree(h, d, w, col);
    }

    /** Park etmiş araba: 8 parçadan bu sütuna düşeni yerleştirir. */
    private static void car(House h, int d, int w, BlockState[] col, Direction plusD) {
        // ox and oz are this column's offset from the car centre (d 10, w 24) on world axes. Depth
        // flips sign in mirrored lots, so ox always counts along +x. The first of the eight
        // ParkedCar parts whose cell matches is placed; a column matching none stays driveway.
        Direction f = plusD.m_122424_();
        int ox = (d - 10) * (plusD == Direction.EAST ? 1 : -1);
        int oz = w - 24;
        for (int part = 0; part < 8; part++) {
            int[] c = HomeBlocks.ParkedCar.cell(part, f);
            if (c[0] == ox && c[1] == oz) {
                col[21] = HomeBlocks.ParkedCar.state(part, f, h.carColor % 4);
                return;
            }
        }
    }

    /**
     * HomeProp state of the given kind and facing, always with 0 as the third argument.
     */
    private static BlockState hp(int kind, Direction f) {
        return HomeBlocks.HomeProp.of(kind, f, 0);
    }

    private static void houseColumn(long seed, House h, boolean enter, Direction plusD, Direction front,
                                    int d, int w, BlockState[] col) {
        BlockState siding = b(SIDING[h.siding]);
        Block[] roof = ROOFS[h.roof];
        int wallTop = h.twoStorey ? 29 : 24;
        int hgt, half;
        BlockState stair;
        if (!h.ridgeAlongD) {
            hgt = Math.min(d - (h.d0 - 1), h.d1 + 1 - d);
            half = (h.d1 - h.d0 + 2) / 2;
            stair = roof[0].m_49966_().m_61124_(StairBlock.f_56841_,
                    d <= (h.d0 + h.d1) / 2 ? plusD : front);
        } else {
            hgt = Math.min(w - (h.w0 - 1), h.w1 + 1 - w);
            half = (h.w1 - h.w0 + 2) / 2;
            stair = roof[0].m_49966_().m_61124_(StairBlock.f_56841_,
                    w <= (h.w0 + h.w1) / 2 ? Direction.SOUTH : Direction.NORTH);
        }
        int roofY = wallTop + 1 + hgt;
        col[roofY] = hgt >= half ? b(roof[1]) : stair;

        boolean body = d >= h.d0 && d <= h.d1 && w >= h.w0 && w <= h.w1;
        if (!body) return;
        boolean frontWall = d == h.d0, backWall = d == h.d1;
        boolean side = w == h.w0 || w == h.w1;
        // Gable walls are those the ridge ends on. They rise to roofY - 1 to close the triangle
        // under the roof; the other walls stop at wallTop.
        boolean gableSide = h.ridgeAlongD ? (frontWall || backWall) : side;
        boolean wall = frontWall || backWall || side;
        col[20] = FLOOR;
        if (h.twoStorey) col[25] = FLOOR2;
        if (wall) {
            boolean corner = (frontWall || backWall) && side;
            int top = gableSide ? roofY - 1 : wallTop;
            for (int y = 21; y <= top; y++) col[y] = corner ? TRIM : siding;
            // On two-storey houses the wall's block at 25 becomes trim, level with the upper
            // floor.
            if (h.twoStorey) col[25] = TRIM; // kat bandı
            if (corner) return;
            // pencereler; ön cephede kapının yanına konmaz
            int along = frontWall || backWall ? w - h.w0 : d - h.d0,
                    span = frontWall || backWall ? h.w1 - h.w0 : h.d1 - h.d0;
            boolean win = along >= 2 && along <= span - 2 && Math.floorMod(along - 2, 4) < 2
                    && !(frontWall && Math.abs(w - h.doorW) <= 1);
            if (win) {
                // Boarded windows get a solid block with no connections. Glass gets the connection
                // pair that matches the wall's direction.
                BlockState pane = b(h.boarded ? Blocks.f_50745_ : Blocks.f_50371_);
                if (!h.boarded) pane = (frontWall || backWall)
                        ? pane.m_61124_(CrossCollisionBlock.f_52309_, true).m_61124_(CrossCollisionBlock.f_52311_, true)
                        : pane.m_61124_(CrossCollisionBlock.f_52310_, true).m_61124_(CrossCollisionBlock.f_52312_, true);
                col[22] = pane;
                col[23] = pane;
                if (h.twoStorey) {
                    col[27] = pane;
                    col[28] = pane;
                }
            }
            // Only the front door is placed here. It is never locked, and sealed unless the house
            // is enterable.
            if (frontWall && w == h.doorW) {
                door(col, 21, front, DoorHingeSide.LEFT, false, !enter);
            }
            return;
        }
        // Non-enterable houses stay empty above their floors; only the six enterable ones get a
        // floor plan and furniture.
        if (!enter) return;
        interior(seed, h.index, plusD, front, d, w, col);
    }

    private static void door(BlockState[] col, int y, Direction facing, DoorHingeSide hinge, boolean locked, boolean sealed) {
        // Both halves share facing, hinge and flags and differ only in the half. Callers write the
        // door after filling the wall, so the door replaces the wall blocks at y and y + 1.
        BlockState dd = SkinStealerMod.SUBURB_DOOR.get().m_49966_()
                .m_61124_(DoorBlock.f_52726_, facing)
                .m_61124_(DoorBlock.f_52728_, hinge)
                .m_61124_(LockableDoorBlock.LOCKED, locked)
                .m_61124_(LockableDoorBlock.SEALED, sealed);
        col[y] = dd.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER);
        col[y + 1] = dd.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER);
    }

    // ----- iç mekan -----
    private static final Block[] WALLPAPER = {Blocks.f_50287_, Blocks.f_50290_, Blocks.f_50291_,
            Blocks.f_50295_, Blocks.f_50293_, Blocks.f_50742_};
    private static final Block[] FLOORS = {Blocks.f_50745_, Blocks.f_50705_, Blocks.f_50741_,
            Blocks.f_50049_, Blocks.f_50742_, Blocks.f_50101_};
    private static final Block[] BEDS = {Blocks.f_50028_, Blocks.f_50025_, Blocks.f_50027_,
            Blocks.f_50021_, Blocks.f_50020_, Blocks.f_50026_};
    private static final Block[] RUGS = {Blocks.f_50350_, Blocks.f_50347_, Blocks.f_50348_,
            Blocks.f_50343_, Blocks.f_50341_, Blocks.f_50336_};

    private static BlockState st(Block s, Direction f) {
        return s.m_49966_().m_61124_(StairBlock.f_56841_, f);
    }

    /**
     * alongW gives the pair houseColumn uses on front and back walls; false gives the pair used on
     * walls running along depth.
     */
    private static BlockState pane(boolean alongW) {
        BlockState p = b(Blocks.f_50185_);
        return alongW
                ? p.m_61124_(CrossCollisionBlock.f_52309_, true).m_61124_(CrossCollisionBlock.f_52311_, true)
                : p.m_61124_(CrossCollisionBlock.f_52310_, true).m_61124_(CrossCollisionBlock.f_52312_, true);
    }

    /** Oda bölücü duvar; geçitte yalnız üst iki blok doldurulur. */
    private static void partition(BlockState[] col, int y0, BlockState paper, boolean opening) {
        if (opening) {
            col[y0 + 2] = paper;
            col[y0 + 3] = paper;
        } else {
            fill(col, y0, y0 + 3, paper);
            if (y0 == 21) col[y0] = b(Blocks.f_50049_); // süpürgelik
        }
    }

    private static void interior(long seed, int v, Direction plusD, Direction front,
                                 int d, int w, BlockState[] col) {
        v = Math.floorMod(v, 6);
        BlockState paper = b(WALLPAPER[v]);
        BlockState floor = b(FLOORS[v]);
        BlockState rug = b(RUGS[v]);
        col[20] = floor;
        double rr = r(seed, d * 31 + v, w * 17, 340);
        boolean messy = v == 3;
        boolean west = w <= 10, east = w >= 16;

        // üst kata çıkan merdiven
        if (w == 14 && d >= 12 && d <= 16) {
            int sy = 21 + (d - 12);
            col[sy] = st(Blocks.f_50269_, plusD);
            for (int y = 21; y < sy; y++) col[y] = FLOOR2;
            if (d < 16) col[25] = null; // merdiven boşluğu
            return;
        }
        // wallW runs the full depth at widths 11 and 15. wallD crosses depth 12 everywhere except
        // over the corridor. Ground-floor openings are two wide: depths 8–9 and 15–16 on wallW,
        // widths 7–8 or 19–20 on wallD, with paper only above the gap. The upper floor is walled
        // solid at 26..29 and gets one door per gap.
        boolean wallW = (w == 11 || w == 15), wallD = (d == 12 && (west || east || w == 11 || w == 15));
        if (wallW || wallD) {
            boolean gOpen = wallW ? (d == 8 || d == 9 || d == 15 || d == 16)
                    : (west ? (w == 7 || w == 8) : (w == 19 || w == 20));
            if (wallW && d == 12) gOpen = false;
            partition(col, 21, paper, gOpen);
            fill(col, 26, 29, paper);
            // Upper doors in wallW face the corridor: SOUTH from width 11 and NORTH from width 15,
            // since w grows with z.
            if (wallW && (d == 8 || d == 15))
                door(col, 26, w == 11 ? Direction.SOUTH : Direction.NORTH, DoorHingeSide.LEFT, false, false);
            else if (wallD && w == 7)
                door(col, 26, plusD, DoorHingeSide.LEFT, false, false);
            return;
        }
        // tavan lambaları
        if ((d == 8 || d == 15) && (w == 7 || w == 13 || w == 19)) {
            col[24] = light(5 + v % 3);
            col[29] = light(5 + v % 3);
        }

        if (w >= 12 && w <= 14) { // orta koridor
            if (w == 13 && d <= 11) col[21] = (messy && rr < 0.3) ? b(Blocks.f_50350_) : rug;
            if (w == 12 && d == 6) { col[21] = b(Blocks.f_50483_); col[22] = b(Blocks.f_50483_); }
            if (w == 12 && d == 10) col[21] = hp(8, Direction.SOUTH);
            if (w == 12 && d == 17) col[21] = b(Blocks.f_50618_);
        } else if (west && d <= 11) livingRoom(v, rr, plusD, front, d, w, col);
        else if (west) den(v, rr, plusD, front, d, w, col);
        else if (east && d <= 11) kitchen(v, rr, plusD, front, d, w, col);
        else if (east) dining(v, rr, plusD, front, d, w, col);
        // Messy scatter runs after the room builders and fills only ground cells they left empty.
        if (messy && rr < 0.06 && col[21] == null) col[21] = b(Blocks.f_50350_);

        // Upper corridor: connecting blocks at 26 along the stairwell edge (width 13, depths
        // 12..15), a post at depth 11 on width 14, and carpet over the front half.
        if (w >= 12 && w <= 14) {
            if (w == 13 && d >= 12 && d <= 15) col[26] = b(Blocks.f_50479_)
                    .m_61124_(CrossCollisionBlock.f_52310_, true).m_61124_(CrossCollisionBlock.f_52312_, true);
            if (w == 14 && d == 11) col[26] = b(Blocks.f_50479_);
            if (w == 12 && d <= 11) col[26] = rug;
            if (w == 12 && d == 18) fill(col, 26, 28, b(Blocks.f_50078_));
        } else if (west && d <= 11) bedroom(v, rr, plusD, front, d, w, col);
        else if (west) bathroom(v, rr, d, w, col);
        else if (east && d <= 11) computerRoom(v, plusD, d, w, col);
        else if (east) kidsRoom(v, rr, plusD, front, d, w, col);
        // Both checks use the same rr, so a column with rr above 0.95 gets both blocks.
        if (messy && rr > 0.92 && col[28] == null) col[28] = b(Blocks.f_50033_);
        if (messy && rr > 0.95 && col[23] == null) col[23] = b(Blocks.f_50033_);
    }

    private static BlockState topSlab(Block s) {
        return s.m_49966_().m_61124_(SlabBlock.f_56353_, SlabType.TOP);
    }

    /**
     * Front-west ground room (widths up to 10, depths up to 11). Each variant places fixed
     * furniture first, then fills its rug area only where col[21] is still null, so furniture is
     * not covered. Variants 0 and 5 share a layout, and default serves 4.
     */
    private static void livingRoom(int v, double rr, Direction plusD, Direction front,
                                   int d, int w, BlockState[] col) {
        switch (v) {
            case 0, 5 -> {
                if (d == 11 && w >= 5 && w <= 8) col[21] = hp(0, front);
                if (d == 11 && (w == 4 || w == 9)) col[21] = hp(w == 4 ? 9 : 2, front);
                if (d == 5 && w == 6) col[21] = hp(4, plusD);
                if (d == 5 && w == 7) col[21] = hp(8, plusD);
                if (d == 8 && (w == 6 || w == 7)) col[21] = hp(2, front);
                if (d >= 7 && d <= 10 && w >= 5 && w <= 8 && col[21] == null)
                    col[21] = v == 5 ? b(Blocks.f_50343_) : b(Blocks.f_50350_);
                if (v == 5 && rr < 0.12 && col[21] == null) col[21] = b(Blocks.f_50618_);
            }
            case 1 -> {
                if (w == 4 && d >= 6 && d <= 10) fill(col, 21, 23, b(Blocks.f_50078_));
                if (d == 11 && w >= 6 && w <= 9) fill(col, 21, 23, b(Blocks.f_50078_));
                if (d == 8 && w == 7) col[21] = hp(1, front);
                if (d == 7 && w == 8) col[21] = b(Blocks.f_50624_);
                if (d >= 6 && d <= 9 && w >= 6 && w <= 9 && col[21] == null)
                    col[21] = b(Blocks.f_50347_);
            }
            case 2 -> {
                if (w == 4 && d == 8) {
                    col[21] = Blocks.f_50683_.m_49966_().m_61124_(CampfireBlock.f_51227_, false);
                    fill(col, 22, 24, b(Blocks.f_50076_));
                }
                if (w == 4 && (d == 7 || d == 9)) fill(col, 21, 24, b(Blocks.f_50076_));
                if (w == 7 && d == 8) col[21] = hp(1, Direction.NORTH);
                if (w == 7 && d == 6) col[21] = hp(1, Direction.NORTH);
                if (w >= 5 && w <= 9 && d >= 7 && d <= 9 && col[21] == null)
                    col[21] = b(Blocks.f_50348_);
                if (d == 11 && w == 9) { col[21] = hp(8, front); col[22] = b(Blocks.f_50276_); }
            }
            case 3 -> {
                if (d == 10 && w >= 5 && w <= 7) col[21] = hp(0, Direction.NORTH);
                if (d == 6 && w == 9) col[21] = b(Blocks.f_50618_);
                // In the messy variant these rr bands run last with no null check, so they may
                // replace the sofa or table placed above.
                if (rr < 0.15) col[21] = b(Blocks.f_50350_);
                else if (rr < 0.22) col[24] = b(Blocks.f_50033_);
                else if (rr < 0.25) col[21] = b(Blocks.f_50217_);
            }
            default -> {
                if (d >= 6 && d <= 10 && w >= 5 && w <= 9) {
                    Block[] rug = {Blocks.f_50341_, Blocks.f_50340_, Blocks.f_50339_, Blocks.f_50342_};
                    col[21] = b(rug[Math.floorMod(d + w, 4)]);
                }
                if (d == 7 && w == 6) col[21] = hp(13, front);
                if (d == 9 && w == 8) col[21] = b(Blocks.f_50041_);
                if (d == 11 && w >= 5 && w <= 7) col[21] = hp(0, front);
            }
        }
    }

    /**
     * Back-west ground room, depths 13 and up. Variant 4 has its own layout and returns early; the
     * others share one, with a different shelf block for 5.
     */
    private static void den(int v, double rr, Direction plusD, Direction front,
                            int d, int w, BlockState[] col) {
        if (v == 4) {
            if (d >= 14 && d <= 17 && w >= 5 && w <= 9)
                col[21] = b(Math.floorMod(d * 3 + w, 3) == 0 ? Blocks.f_50340_ : Blocks.f_50339_);
            if (d == 18 && w >= 5 && w <= 8) col[21] = hp(13, front);
            return;
        }
        if (d == 18 && w >= 5 && w <= 9) fill(col, 21, 23, b(v == 5 ? Blocks.f_50618_ : Blocks.f_50078_));
        if (d == 15 && w >= 6 && w <= 8) col[21] = hp(2, front);
        if (d == 16 && w == 7) col[21] = hp(3, front);
        if (d == 13 && w == 4) col[21] = b(Blocks.f_50276_);
        if (v == 3 && rr < 0.2) col[21] = b(rr < 0.1 ? Blocks.f_50350_ : Blocks.f_50033_);
    }

    /**
     * Front-east ground room. Counters run along width 23 and along depth 5. The corner at depth 5
     * gets its own prop with col[22] cleared, and depth 7 gets another prop. A table is at depth
     * 9, with chairs at depth 10 except in the messy variant.
     */
    private static void kitchen(int v, double rr, Direction plusD, Direction front,
                                int d, int w, BlockState[] col) {
        if (w == 23 && d >= 5 && d <= 10) {
            col[21] = hp(d == 7 ? 6 : 7, Direction.NORTH);
            if (d == 5) { col[21] = hp(5, Direction.NORTH); col[22] = null; }
        }
        if (d == 5 && w >= 18 && w <= 22) col[21] = hp(7, plusD);
        if (d == 5 && w == 20) col[22] = b(Blocks.f_50276_);
        if (d == 9 && (w == 19 || w == 20)) col[21] = hp(2, Direction.SOUTH);
        if (d == 10 && (w == 19 || w == 20) && v != 3) col[21] = hp(3, front);
        if (v == 5 && rr < 0.15 && col[21] == null) col[21] = b(Blocks.f_50618_);
    }

    /**
     * Table at widths 19–20, depths 14–17. The chairs on both long sides face it: SOUTH (+z, i.e.
     * +w) from width 18 and NORTH from width 21.
     */
    private static void dining(int v, double rr, Direction plusD, Direction front,
                               int d, int w, BlockState[] col) {
        if (w >= 19 && w <= 20 && d >= 14 && d <= 17) col[21] = hp(2, Direction.SOUTH);
        if ((w == 18 || w == 21) && (d == 15 || d == 16)) col[21] = hp(3, w == 18 ? Direction.SOUTH : Direction.NORTH);
        if (d == 18 && (w == 17 || w == 22)) fill(col, 21, 22, b(Blocks.f_50078_));
        if (d == 18 && w == 20) col[21] = hp(8, front);
        if (v == 3 && rr < 0.12) col[21] = b(Blocks.f_50350_);
    }

    /**
     * Upper room over the living room, at height 26. The bed spans widths 6–7, head at depth 5 by
     * the front wall and foot at 6. The rug fills depths 7..9 only where empty, and messy scatter
     * runs last.
     */
    private static void bedroom(int v, double rr, Direction plusD, Direction front,
                                int d, int w, BlockState[] col) {
        int y = 26;
        if ((w == 6 || w == 7) && (d == 5 || d == 6)) {
            col[y] = BEDS[v].m_49966_().m_61124_(BedBlock.f_54117_, front)
                    .m_61124_(BedBlock.f_49440_, d == 5 ? BedPart.HEAD : BedPart.FOOT);
        }
        if (d == 5 && (w == 5 || w == 8)) col[y] = hp(9, plusD);
        if (d == 11 && w >= 4 && w <= 5) { col[y] = hp(8, front); col[y + 1] = hp(8, front); }
        if (d == 10 && w == 9) col[y] = b(v == 3 ? Blocks.f_50033_ : Blocks.f_50618_);
        if (d >= 7 && d <= 9 && w >= 5 && w <= 8 && col[y] == null) col[y] = b(RUGS[v]);
        if (v == 3 && rr < 0.15) col[y] = b(Blocks.f_50350_);
    }

    /**
     * Replaces the upper floor at 25 across the whole back-west quadrant, with a different block
     * in the messy variant.
     */
    private static void bathroom(int v, double rr, int d, int w, BlockState[] col) {
        int y = 26;
        col[25] = b(v == 3 ? Blocks.f_50224_ : Blocks.f_50542_);
        if (d == 18 && w >= 5 && w <= 7) col[y] = b(Blocks.f_50256_);
        if (d == 14 && w == 4) { col[y] = hp(7, Direction.SOUTH); col[y + 1] = b(Blocks.f_50276_); }
        if (d == 16 && w == 4) col[y] = st(Blocks.f_50284_, Direction.SOUTH);
        if (d == 14 && w == 4) col[y + 2] = b(Blocks.f_50185_);
        if (v == 3 && rr < 0.2) col[y] = b(Blocks.f_50350_);
    }

    /**
     * Upper front-east room. The desk prop at (5, 19) and the computer above it at 27, facing
     * plusD with STATE 0, are the spot computerPos reports. The chair at depth 6 faces back toward
     * the desk.
     */
    private static void computerRoom(int v, Direction plusD, int d, int w, BlockState[] col) {
        int y = 26;
        BlockState desk = (v % 2 == 0 ? Blocks.f_50399_ : Blocks.f_50403_).m_49966_()
                .m_61124_(SlabBlock.f_56353_, SlabType.TOP);
        if (d == 5 && w >= 18 && w <= 20) col[y] = hp(2, plusD);
        if (d == 5 && w == 19) col[y + 1] = SkinStealerMod.COMPUTER.get().m_49966_()
                .m_61124_(ComputerBlock.f_54117_, plusD).m_61124_(ComputerBlock.STATE, 0);
        if (d == 6 && w == 19) col[y] = hp(3, plusD.m_122424_());
        if (d == 5 && w == 23) fill(col, y, y + 2, b(v == 5 ? Blocks.f_50618_ : Blocks.f_50078_));
        if (d == 11 && w >= 21 && w <= 23) col[y] = b(Blocks.f_50618_);
        if (d >= 8 && d <= 10 && w >= 18 && w <= 20) col[y] = b(Blocks.f_50343_);
    }

    /**
     * Bed along width 22 with its head at depth 18, next to the back wall at 19. Its BEDS index is
     * shifted by two from the bedroom's, except in variant 4, which uses its own block.
     */
    private static void kidsRoom(int v, double rr, Direction plusD, Direction front,
                                 int d, int w, BlockState[] col) {
        int y = 26;
        if (w == 22 && (d == 17 || d == 18)) {
            col[y] = (v == 4 ? Blocks.f_50020_ : BEDS[(v + 2) % 6]).m_49966_()
                    .m_61124_(BedBlock.f_54117_, plusD)
                    .m_61124_(BedBlock.f_49440_, d == 18 ? BedPart.HEAD : BedPart.FOOT);
        }
        if (d == 18 && w == 20) { col[y] = hp(8, front); col[y + 1] = b(Blocks.f_50276_); }
        if (v == 4) {
            if (d >= 14 && d <= 16 && w >= 17 && w <= 20)
                col[y] = b(Math.floorMod(d + w, 2) == 0 ? Blocks.f_50342_ : Blocks.f_50336_);
            if (d == 13 && w == 17) col[y] = hp(13, Direction.SOUTH);
            if (d == 15 && w == 23) col[y] = b(Blocks.f_50041_);
        } else if (d == 13 && w >= 17 && w <= 19) {
            col[y] = b(Blocks.f_50618_);
        }
        if (v == 3 && rr < 0.2) col[y + 2] = b(Blocks.f_50033_);
    }

    // ---------------------------------------------------------------------
    // M.E.G. kompleksi — merkez blok.

    public static boolean inCompound(double x, double z) {
        // Takes doubles, so the upper bound is C_MAX + 1 to include the whole C_MAX column; this
        // matches the columns megCompound covers.
        return x >= C_MIN && x < C_MAX + 1 && z >= C_MIN && z < C_MAX + 1;
    }

    /**
     * Connection pair used for fence runs along z (west and east edges); BARS_EW has the other
     * pair, for runs along x.
     */
    private static BlockState BARS_NS() {
        return SkinStealerMod.MEG_BARS.get().m_49966_()
                .m_61124_(CrossCollisionBlock.f_52309_, true).m_61124_(CrossCollisionBlock.f_52311_, true);
    }

    private static BlockState BARS_EW() {
        return SkinStealerMod.MEG_BARS.get().m_49966_()
                .m_61124_(CrossCollisionBlock.f_52310_, true).m_61124_(CrossCollisionBlock.f_52312_, true);
    }

    /**
     * Sets the LeavesBlock property on the block's default state; the block must have that
     * property, or setting it fails.
     */
    private static BlockState leaves(Block log) {
        return log.m_49966_().m_61124_(LeavesBlock.f_54419_, true);
    }

    private static void megCompound(long seed, int x, int z, BlockState[] col) {
        // Replaces the base from column(): solid 9..19 over bedrock at 8. This overwrites the
        // bedrock at 16, so basement() can carve space at 15..17. basement() runs before the
        // surface builders because it may clear col[20] over its staircase, and megHouse reads
        // that to keep the stairwell open.
        fill(col, 9, 19, b(Blocks.f_50069_));
        col[8] = BEDROCK;
        col[20] = r(seed, x, z, 500) < 0.25 ? b(Blocks.f_50546_)
                : (r(seed, x, z, 501) < 0.1 ? b(Blocks.f_50599_) : GRASS);
        basement(x, z, col);

        boolean edge = x == C_MIN || x == C_MAX || z == C_MIN || z == C_MAX;
        if (edge) {
            // The gate span gets bars from 21 to 27 over a path block.
            if (x == C_MIN && (z >= GATE_Z0 && z <= GATE_Z1)) { // giriş kapısı
                fill(col, 21, 27, BARS_NS());
                col[20] = b(Blocks.f_50387_);
                return;
            }
            // Wall from z 6 (TERMINAL.z - 1) to 9, north of the gate: solid to 24 with bars above.
            // It ends at z 9 in a capped pillar beside the gate.
            if (x == C_MIN && z >= TERMINAL.m_123343_() - 1 && z <= GATE_Z0 - 1) {
                fill(col, 21, 24, b(Blocks.f_50735_));
                fill(col, 25, 27, BARS_NS());
                if (z == GATE_Z0 - 1) {
                    fill(col, 21, 28, b(Blocks.f_50735_));
                    col[29] = b(Blocks.f_50708_);
                }
                return;
            }
            boolean alongZ = x == C_MIN || x == C_MAX;
            int a = alongZ ? z : x;
            // Pillars every six blocks from C_MIN along each side (-16, -10, -4, ... 38), plus one
            // at z 14, so the gate has pillars at both ends (z 9 and 14).
            boolean pillar = Math.floorMod(a - C_MIN, 6) == 0 || (x == C_MIN && z == GATE_Z1 + 1);
            if (pillar) {
                fill(col, 21, 28, b(Blocks.f_50735_));
                col[29] = b(Blocks.f_50708_);
            } else {
                fill(col, 21, 27, alongZ ? BARS_NS() : BARS_EW()); // parmaklık
            }
            return;
        }

        // x 5..26, z 1..22 is the house body (6..25, 2..21) plus its one-block eave ring; ring
        // columns become grass or porch under the eave.
        if (x >= 5 && x <= 26 && z >= 1 && z <= 22) {
            megHouse(seed, x, z, col);
            return;
        }
        // Columns reaching here with x ≤ 5 are west of the house box or beside it outside its z
        // range.
        if (x <= 5) {
            frontGarden(seed, x, z, col);
            return;
        }
        backYard(seed, x, z, col);
    }

    /** Ön veranda; kapladığı sütunlarda true döner. */
    private static boolean megPorch(int x, int z, BlockState[] col) {
        if (x >= 3 && x <= 5 && z >= 4 && z <= 19) {
            col[20] = b(Blocks.f_50049_);
            col[25] = Blocks.f_50403_.m_49966_();
            boolean column = x == 3 && (z == 4 || z == 9 || z == 14 || z == 19);
            if (column) {
                fill(col, 21, 24, b(Blocks.f_50283_));
                return true;
            }
            if (x == 3 && (z < GATE_Z0 || z > GATE_Z1))
                col[21] = b(Blocks.f_50483_).m_61124_(CrossCollisionBlock.f_52309_, true)
                        .m_61124_(CrossCollisionBlock.f_52311_, true);
            if (x == 4 && (z == 6 || z == 17))
                col[24] = Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true);
            if (x == 5 && (z == 5 || z == 18))
                col[21] = st(Blocks.f_50269_, Direction.EAST);
            return true;
        }
        return false;
    }

    /**
     * Checks run in priority order with early returns. Order: porch; the gate path (z 10..13);
     * posts beside the path at x -13, -7 and -1; planter strips at x 3–4 beside the porch; the
     * bush line inside the fence; a patch at z 28..32 holding a small structure; two trees;
     * scattered ground features.
     */
    private static void frontGarden(long seed, int x, int z, BlockState[] col) {
        if (megPorch(x, z, col)) return;
        // kapıdan verandaya giden yol
        if (z >= GATE_Z0 && z <= GATE_Z1) {
            col[20] = b(Blocks.f_50387_);
            if ((z == GATE_Z0 || z == GATE_Z1) && x == C_MIN + 1) col[20] = b(Blocks.f_50387_);
            return;
        }
        if ((z == GATE_Z0 - 1 || z == GATE_Z1 + 1) && Math.floorMod(x + 13, 6) == 0 && x <= 0) {
            col[21] = b(Blocks.f_50609_);
            col[22] = b(Blocks.f_50609_);
            col[23] = b(Blocks.f_50682_);
            return;
        }
        if ((x == 3 || x == 4) && ((z >= 1 && z <= GATE_Z0 - 2) || (z >= GATE_Z1 + 2 && z <= 22))
                && !(x >= 3 && z >= 4 && z <= 19)) {
            col[20] = b(Blocks.f_50599_);
            col[21] = b(Math.floorMod(z, 3) == 0 ? Blocks.f_50118_ : Blocks.f_50112_);
            return;
        }
        // parmaklığın içindeki çalılar
        if (x == C_MIN + 1 || z == C_MIN + 1 || z == C_MAX - 1) {
            if (r(seed, x, z, 502) < 0.85) {
                col[21] = leaves(Blocks.f_50055_);
                if (r(seed, x, z, 505) < 0.5) col[22] = leaves(Blocks.f_50055_);
            }
            return;
        }
        if (z >= 28 && z <= 32 && x >= -14) {
            col[20] = b(Blocks.f_49994_);
            if (x >= -9 && x <= -3 && z >= 29 && z <= 31) {
                col[21] = b(Blocks.f_50542_);
                boolean glass = x == -4 || x == -3
                        || (z != 30 && x >= -8 && x <= -5 && Math.floorMod(x, 2) == 0);
                col[22] = glass ? b(Blocks.f_50215_) : b(Blocks.f_50542_);
                if (x <= -5) col[23] = b(Blocks.f_50542_);
                if (z == 30 && x == -6) col[23] = b(Blocks.f_50498_);
            }
            return;
        }
        // The crown keeps cells where d2 + 2·dy² ≤ 11 around height 26, which flattens it. The
        // trunk's neighbours (d2 = 1) get leaves at 24..28, while d2 = 10 gets leaves only at 26.
        // Every column with d2 ≤ 10 stops here, even with no leaves.
        int[][] trees = {{-9, 2}, {-8, 21}};
        for (int[] t : trees) {
            int dx = x - t[0], dz = z - t[1];
            if (dx == 0 && dz == 0) {
                fill(col, 21, 26, b(Blocks.f_50004_));
                col[27] = leaves(Blocks.f_50055_);
                return;
            }
            int d2 = dx * dx + dz * dz;
            if (d2 <= 10) {
                for (int y = 24; y <= 28; y++) {
                    int dy = y - 26;
                    if (d2 + dy * dy * 2 <= 11) col[y] = leaves(Blocks.f_50055_);
                }
                return;
            }
        }
        if (x == -4 && (z == 3 || z == 4)) {
            col[21] = st(Blocks.f_50269_, Direction.NORTH);
            return;
        }
        if (x == C_MIN + 2 && z == GATE_Z0 + 5) {
            col[21] = b(Blocks.f_50479_);
            col[22] = b(Blocks.f_50618_);
            return;
        }
        if (r(seed, x, z, 503) < 0.03) col[21] = b(Blocks.f_50036_);
        else if (r(seed, x, z, 506) < 0.08) col[21] = b(Blocks.f_50034_);
    }

    /**
     * Sets the bush line along the back and side fences, and a shed at x 30..34, z 27..31 with a
     * gap at (30, 29) in its west wall. Also places a bare trunk at (32, 8) with branches at 25 (x
     * 31, 33) and 26 (z 7, 9).
     */
    private static void backYard(long seed, int x, int z, BlockState[] col) {
        // parmaklığın içindeki çalılar
        if (x == C_MAX - 1 || z == C_MIN + 1 || z == C_MAX - 1) {
            if (r(seed, x, z, 504) < 0.8) {
                col[21] = leaves(Blocks.f_50055_);
            }
            return;
        }
        // arka bahçe köşesindeki ardiye
        if (x >= 30 && x <= 34 && z >= 27 && z <= 31) {
            boolean wall = x == 30 || x == 34 || z == 27 || z == 31;
            col[20] = FLOOR2;
            if (wall && !(x == 30 && z == 29)) // giriş açıklığı
                fill(col, 21, 23, b(Blocks.f_50741_));
            col[24] = Blocks.f_50399_.m_49966_();
            if (x == 33 && z == 28) col[21] = b(Blocks.f_50618_);
            return;
        }
        if (x == 32 && z == 8) {
            fill(col, 21, 27, b(Blocks.f_50004_));
            return;
        }
        if ((x == 31 || x == 33) && z == 8) col[25] = b(Blocks.f_50483_);
        if (x == 32 && (z == 7 || z == 9)) col[26] = b(Blocks.f_50483_);
        if (r(seed, x, z, 507) < 0.04) col[21] = b(Blocks.f_50036_);
    }

    /** İki katlı kompleks binası; kapı batıdaki ön cephede. */
    private static void megHouse(long seed, int x, int z, BlockState[] col) {
        BlockState siding = b(Blocks.f_50295_);
        int hgt = Math.min(z - 1, 22 - z);
        int roofY = 32 + hgt;
        boolean ridge = hgt >= 10;
        col[roofY] = ridge ? b(Blocks.f_152559_)
                : st(Blocks.f_152560_, z <= 11 ? Direction.SOUTH : Direction.NORTH);

        boolean body = x >= 6 && x <= 25 && z >= 2 && z <= 21;
        if (body) {
            int mx = x - 6, mz = z - 2;
            boolean front = mx == 0;
            boolean back = x == 25, side = z == 2 || z == 21;
            boolean wall = front || back || side;
            // basement() has already cleared or stepped col[20] over the cellar stairs; only other
            // columns get the ground floor.
            boolean stairCol = col[20] == null || col[20].m_60713_(Blocks.f_50269_);
            if (!stairCol) col[20] = b(Blocks.f_50745_);
            col[26] = FLOOR2;
            col[32] = b(Blocks.f_50287_);
            if (wall) {
                boolean corner = (front || back) && side;
                int top = (front || back) ? roofY - 1 : 32;
                for (int y = 21; y <= top; y++) col[y] = corner ? TRIM : siding;
                col[26] = TRIM; // kat bandı
                col[32] = TRIM;
                if (corner) return;
                int along = (front || back) ? mz : mx;
                boolean door = front && (z == 11 || z == 12); // çift kanatlı giriş
                // Single-column windows where along mod 4 is 2 (z 4, 8, 16 and 20 on the end
                // walls; z 12 is the door), on both storeys.
                if (!door && along % 4 == 2) {
                    BlockState gl = b(Blocks.f_50363_);
                    gl = (front || back)
                            ? gl.m_61124_(CrossCollisionBlock.f_52309_, true).m_61124_(CrossCollisionBlock.f_52311_, true)
                            : gl.m_61124_(CrossCollisionBlock.f_52310_, true).m_61124_(CrossCollisionBlock.f_52312_, true);
                    col[22] = gl; col[23] = gl;
                    col[28] = gl; col[29] = gl;
                }
                // A block at 35 above the middle of each end wall (z 11), where the gable is tall
                // enough.
                if ((front || back) && mz == 9 && roofY - 1 > 35) col[35] = b(Blocks.f_50215_);
                if (door) {
                    // The two leaves take LEFT and RIGHT hinges so they open as a pair. No lock or
                    // seal flags are set, so those keep the door's defaults.
                    BlockState dd = SkinStealerMod.SUBURB_DOOR.get().m_49966_()
                            .m_61124_(DoorBlock.f_52726_, Direction.WEST)
                            .m_61124_(DoorBlock.f_52728_, z == 11 ? DoorHingeSide.LEFT : DoorHingeSide.RIGHT);
                    col[21] = dd.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER);
                    col[22] = dd.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER);
                    col[23] = TRIM;
                }
                return;
            }
            megInterior(x, z, col);
            return;
        }
        col[20] = GRASS;
        megPorch(x, z, col);
    }

    /**
     * Hall walls at z 9 and 14 frame a corridor at z 10..13, and a partition at x 15 splits both
     * sides, giving four rooms per storey. The stairs climb east along z 10 from 21 at x 16 to 26
     * at x 21, with the upper floor cleared over them for x < 21. Wall columns skip the furnishing
     * and reach the end, where plaster fills both storeys and doorways are cut.
     */
    private static void megInterior(int x, int z, BlockState[] col) {
        BlockState plaster = b(Blocks.f_50287_);
        if (z == 10 && x >= 16 && x <= 21) { // üst kata çıkan merdiven
            int sy = 21 + (x - 16);
            col[sy] = st(Blocks.f_50269_, Direction.EAST);
            for (int y = 21; y < sy; y++) col[y] = FLOOR2;
            if (x < 21) col[26] = null;
            return;
        }
        boolean hallWall = z == 9 || z == 14, partition = x == 15 && (z <= 8 || z >= 15);
        if (!hallWall && !partition) {
            // Ceiling lights where x and z are both 1 mod 5 (6, 11, 16, 21): level 9 at 25 and 8
            // at 31.
            if (Math.floorMod(x, 5) == 1 && Math.floorMod(z, 5) == 1) {
                col[25] = light(9);
                col[31] = light(8);
            }
            if (z >= 10 && z <= 13) { // orta koridor
                if ((z == 11 || z == 12) && x <= 15)
                    col[21] = b(Blocks.f_50350_);
                if (z == 13 && x == 8) {
                    col[21] = topSlab(Blocks.f_50403_);
                    col[22] = b(Blocks.f_50681_);
                }
                if (z == 13 && x == 24) col[21] = b(Blocks.f_50276_);
                // Connecting blocks at 27 beside the stairwell link along x to their neighbours,
                // with no link past x 16 or x 20.
                if (z == 11 && x >= 16 && x <= 20)
                    col[27] = b(Blocks.f_50479_).m_61124_(CrossCollisionBlock.f_52310_, x < 20)
                            .m_61124_(CrossCollisionBlock.f_52312_, x > 16);
                if (z == 10 && x == 15) col[27] = b(Blocks.f_50479_);
                if (z == 12 && x <= 14) col[27] = b(Blocks.f_50343_);
                return;
            }
            // Room at x ≤ 14, z ≤ 8: a desk row at z 3 with computers facing SOUTH at x 9 and 12
            // on the ground floor and at x 11 upstairs. The chairs at z 4 face the same way.
            if (x <= 14 && z <= 8) {
                if (z == 3 && x >= 8 && x <= 13) {
                    col[21] = topSlab(Blocks.f_50399_);
                    if (x == 9 || x == 12) col[22] = SkinStealerMod.COMPUTER.get().m_49966_()
                            .m_61124_(ComputerBlock.f_54117_, Direction.SOUTH);
                    if (x == 11) col[22] = b(Blocks.f_50681_);
                }
                if (z == 4 && (x == 9 || x == 12)) col[21] = st(Blocks.f_50373_, Direction.SOUTH);
                if (z == 6 && x == 10) col[21] = b(Blocks.f_50621_);
                if (z == 6 && x == 11) col[21] = b(Blocks.f_50624_);
                if (x == 7 && z >= 4 && z <= 7) {
                    col[21] = b(Blocks.f_50618_);
                    if (z % 2 == 0) col[22] = b(Blocks.f_50618_);
                }
                if (x == 14 && z >= 4 && z <= 6) {
                    col[22] = b(Blocks.f_50542_);
                    col[23] = b(z == 5 ? Blocks.f_50505_ : Blocks.f_50542_);
                }
                if (z == 3 && x >= 8 && x <= 12) col[27] = topSlab(Blocks.f_50403_);
                if (z == 3 && x == 9) col[28] = b(Blocks.f_50065_);
                if (z == 3 && x == 11) col[28] = SkinStealerMod.COMPUTER.get().m_49966_()
                        .m_61124_(ComputerBlock.f_54117_, Direction.SOUTH);
                if (z == 4 && x == 11) col[27] = st(Blocks.f_50269_, Direction.SOUTH);
                if (x == 14 && z == 8) fill(col, 27, 29, b(Blocks.f_50078_));
                return;
            }
            if (x >= 16 && z <= 8) {
                if (z == 3 && x >= 17) {
                    col[21] = (x == 18 ? Blocks.f_50619_.m_49966_()
                            .m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.SOUTH)
                            : x == 19 ? b(Blocks.f_50256_) : b(Blocks.f_50472_));
                    if (x == 24) { col[21] = b(Blocks.f_50075_); col[22] = b(Blocks.f_50075_); }
                }
                if (z == 6 && (x == 20 || x == 21)) { col[21] = b(Blocks.f_50479_); col[22] = b(Blocks.f_50336_); }
                if (z == 7 && (x == 20 || x == 21)) col[21] = st(Blocks.f_50086_, Direction.NORTH);
                if ((z == 4 || z == 7) && (x == 22 || x == 23))
                    col[27] = Blocks.f_50066_.m_49966_().m_61124_(BedBlock.f_54117_, Direction.EAST)
                            .m_61124_(BedBlock.f_49440_, x == 23 ? BedPart.HEAD : BedPart.FOOT);
                if (z == 3 && x == 17) col[27] = b(Blocks.f_50618_);
                return;
            }
            if (x <= 14 && z >= 15) {
                if ((z == 16 || z == 19) && (x == 13 || x == 14))
                    col[21] = Blocks.f_50066_.m_49966_().m_61124_(BedBlock.f_54117_, Direction.EAST)
                            .m_61124_(BedBlock.f_49440_, x == 14 ? BedPart.HEAD : BedPart.FOOT);
                if (x == 7 && z == 20) col[21] = b(Blocks.f_50131_);
                if (x == 8 && z == 20) col[21] = b(Blocks.f_50618_);
                if (z == 20 && x >= 7 && x <= 13) {
                    col[27] = b(Blocks.f_50618_);
                    if (x % 2 == 0) col[28] = b(Blocks.f_50618_);
                }
                if (x == 7 && z >= 16 && z <= 19) fill(col, 27, 28, b(Blocks.f_50741_));
                if (x == 10 && z == 17) col[30] = b(Blocks.f_50033_);
                return;
            }
            // A downward arrow on the wall at x 24, with k = y - 20. It has a one-wide shaft at z
            // 17 for k 3..5, a five-wide row at k 3, three wide at k 2 and one block at k 1.
            if (x == 24 && z >= 15 && z <= 19) {
                for (int y = 21; y <= 25; y++) { // duvardaki ok deseni
                    int k = y - 20;
                    boolean arrow = (z == 17 && k >= 3)
                            || (k == 3 && z >= 15 && z <= 19)
                            || (k == 2 && z >= 16 && z <= 18)
                            || (k == 1 && z == 17);
                    col[y] = arrow ? b(Blocks.f_50505_) : b(Blocks.f_50542_);
                }
            }
            // At ground level, connecting blocks along z 18 and at x 16 border the cellar
            // stairwell (z 19..20, x 17..22).
            if (z == 18 && x >= 17 && x <= 22) {
                col[21] = b(Blocks.f_50479_).m_61124_(CrossCollisionBlock.f_52310_, x < 22)
                        .m_61124_(CrossCollisionBlock.f_52312_, x > 17);
            }
            if (x == 16 && (z == 19 || z == 20)) {
                col[21] = b(Blocks.f_50479_).m_61124_(CrossCollisionBlock.f_52309_, z == 20)
                        .m_61124_(CrossCollisionBlock.f_52311_, z == 19);
            }
            if (x >= 16 && z >= 15) {
                // The upper floor over this quadrant becomes a different block at 26.
                col[26] = b(Blocks.f_50542_);
                if (z == 20 && x >= 17 && x <= 19) col[27] = b(Blocks.f_50256_);
                if (z == 20 && x == 23) col[27] = st(Blocks.f_50284_, Direction.SOUTH);
                if (z == 15 && x == 23) { col[27] = b(Blocks.f_50472_); col[28] = b(Blocks.f_50276_); }
            }
            return;
        }
        // Plaster on both storeys with a baseboard at 21; height 26 keeps what megHouse wrote
        // there.
        fill(col, 21, 25, plaster);
        fill(col, 27, 31, plaster);
        col[21] = b(Blocks.f_50049_);
        // Ground-floor openings: x 11 is an open gap in both hall walls. x 19 and 20 get doors in
        // the z 9 wall and open gaps in the z 14 wall.
        if (hallWall && (x == 11 || x == 19 || x == 20)) {
            if (x != 11 && (z != 14 || x < 19)) {
                BlockState dd = SkinStealerMod.SUBURB_DOOR.get().m_49966_()
                        .m_61124_(DoorBlock.f_52726_, z == 9 ? Direction.NORTH : Direction.SOUTH)
                        .m_61124_(DoorBlock.f_52728_, DoorHingeSide.LEFT);
                col[21] = dd.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER);
                col[22] = dd.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER);
            } else {
                col[21] = null;
                col[22] = null; // kapısız geçit
            }
        }
        // Upstairs doors at x 11 and 20 in both hall walls, RIGHT-hinged, facing NORTH on z 9 and
        // SOUTH on z 14.
        if (hallWall && (x == 11 || x == 20)) {
            BlockState dd = SkinStealerMod.SUBURB_DOOR.get().m_49966_()
                    .m_61124_(DoorBlock.f_52726_, z == 9 ? Direction.NORTH : Direction.SOUTH)
                    .m_61124_(DoorBlock.f_52728_, DoorHingeSide.RIGHT);
            col[27] = dd.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER);
            col[28] = dd.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER);
        }
    }

    private static void basement(int x, int z, BlockState[] col) {
        // The cellar stairs step down one block per x along z 19–20, from 20 at x 22 to 15 at x
        // 17, with solid fill under each step. They open onto a landing (x 15–16), a tunnel west
        // (x 3..14, z 18..20) and a room (x 0..2, z 16..21). All three are open at 15..17 between
        // a floor at 14 and a ceiling at 18. Other columns stay solid, except the room's west wall
        // at x = EXIT.x.
        boolean stairs = (z == 19 || z == 20) && x >= 17 && x <= 22; // bodruma inen merdiven
        boolean landing = x >= 15 && x <= 16 && z >= 17 && z <= 20;
        boolean tunnel = x >= 3 && x <= 14 && z >= 18 && z <= 20;
        boolean room = x >= 0 && x <= 2 && z >= 16 && z <= 21;
        if (stairs) {
            // Example: x = 20 gives sy = 18; 19 and 20 above the step are cleared and 13..17 below
            // are filled.
            int sy = 20 - (22 - x);
            col[sy] = Blocks.f_50269_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.EAST);
            for (int y = sy + 1; y <= 20; y++) col[y] = null;
            if (x == 22) col[20] = col[sy];
            fill(col, 13, sy - 1, b(Blocks.f_50222_));
            return;
        }
        if (!landing && !tunnel && !room) {
            // odanın batı duvarındaki seviye çıkışı
            if (x == EXIT.m_123341_() && z >= 16 && z <= 21) {
                col[14] = b(Blocks.f_50542_);
                if (z >= 17 && z <= 19) {
                    BlockState ex = SkinStealerMod.LEVEL_EXIT.get().m_49966_();
                    col[15] = ex;
                    col[16] = ex;
                    col[17] = ex;
                    col[18] = TRIM;
                } else fill(col, 15, 18, TRIM);
            }
            return;
        }
        col[14] = b(Blocks.f_50497_);
        col[15] = null;
        col[16] = null;
        col[17] = null;
        col[18] = b(Blocks.f_50222_);
        // Tunnel fittings: bars at 17 on z 18 except where x is a multiple of 4, lights at 17 on z
        // 19 every five blocks, and a bed and props on z 20. OUTPOST_CHEST, also on z 20, is
        // placed later by decorate.
        if (tunnel && z == 18 && x % 4 != 0) {
            col[17] = SkinStealerMod.MEG_BARS.get().m_49966_()
                    .m_61124_(CrossCollisionBlock.f_52310_, true).m_61124_(CrossCollisionBlock.f_52312_, true);
        }
        if (tunnel && z == 19 && Math.floorMod(x, 5) == 0) col[17] = Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true);
        if (tunnel && z == 20 && (x == 5 || x == 9)) col[15] = b(Blocks.f_50618_);
        if (tunnel && z == 20 && (x == 7 || x == 8)) {
            col[15] = Blocks.f_50066_.m_49966_().m_61124_(BedBlock.f_54117_, Direction.EAST)
                    .m_61124_(BedBlock.f_49440_, x == 8 ? BedPart.HEAD : BedPart.FOOT);
        }
        if (room && x == 0 && z == 16) col[15] = b(Blocks.f_50618_);
        if ((landing || room) && z == 18) col[16] = light(11);
        if (room && z == 21 && x == 2) col[15] = b(Blocks.f_50681_);
    }

    /**
     * Runs per chunk and acts only in the chunk containing each fixed position, so the sign and
     * chest are each placed once. The chest's loot seed is the level seed XORed with a constant,
     * so it depends only on the level seed.
     */
    @Override
    public void decorate(WorldGenLevel level, ChunkAccess chunk, long seed) {
        ChunkPos chunkPos = chunk.m_7697_();
        if (chunkPos.equals(new ChunkPos(ARROW_SIGN))) {
            ModFeatures.sign(level,
                    ARROW_SIGN,
                    Blocks.f_50163_.m_49966_()
                            .m_61124_(WallSignBlock.f_58064_, Direction.SOUTH),
                    "white", true, "M.E.G.", "TERK EDİLMİŞ", "KARAKOL", "aşağıda");
        }
        if (chunkPos.equals(new ChunkPos(OUTPOST_CHEST))) {
            level.m_7731_(OUTPOST_CHEST, Blocks.f_50087_.m_49966_()
                    .m_61124_(ChestBlock.f_51478_, Direction.NORTH), 2);
            RandomizableContainerBlockEntity.m_222766_(level,
                    RandomSource.m_216335_(seed ^ 0x4D4547L), OUTPOST_CHEST, loot());
        }
    }

    /**
     * Same table that decorate() assigns to OUTPOST_CHEST.
     */
    @Override
    public ResourceLocation loot() {
        return new ResourceLocation("skinstealer", "chests/level_9");
    }

    @Override
    protected BlockState exitFloor() {
        return b(Blocks.f_50542_);
    }

    @Override
    public float chestChance() {
        return 0.0033333334F;
    }

}
