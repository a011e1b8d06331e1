/*
 * Builds four dream levels one block column at a time. Each nested class extends Base, which
 * extends LevelLayout. Its column() fills a y-indexed BlockState array for a single (x, z), and
 * null entries are used for open cells. nearestExit and findArrival give the way out and the entry
 * point from the same geometry, so the two must stay in step with column(). Suburb keeps one pit
 * house per 160-block region in a static map that is shared across calls. Hallway, Hotel and Hill
 * use fixed coordinates around the origin, with no per-region state.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.DreamBlocks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.RegistryObject;

/** Layouts of the dream levels: the suburb, the ring hallway, the hotel courtyard and the hill. */
public final class DreamLayouts {
    private DreamLayouts() {}

    /**
     * Shorthand used throughout: resolves the registry object and takes m_49966_ from the block it
     * returns.
     */
    static BlockState st(RegistryObject<Block> block) { return block.get().m_49966_(); }

    /** Settings shared by the dream levels. */
    abstract static class Base extends LevelLayout {
        @Override public ResourceLocation loot() { return new ResourceLocation("skinstealer", "chests/level_94"); }
        @Override protected BlockState exitFloor() { return st(SkinStealerMod.DREAM_TRIM); }
        @Override public float chestChance() { return 0F; }
        /**
         * None of the dream levels reports an exit through exitIn. Each subclass gives its exit
         * position through nearestExit instead.
         */
        @Override public BlockPos exitIn(long seed, int rx, int rz) { return null; }

        /**
         * Default top for the hallway. Suburb, Hotel and Hill override it, because their roofs,
         * walls or terrain reach higher.
         */
        @Override protected int topY() { return 32; }

        /**
         * Opens a pit in the column: bedrock at 12 with void on top. With {@code rim} the column is
         * void up to the floor at 20; otherwise 14 to 20 is left open.
         */
        static void pit(BlockState[] col, boolean rim) {
            // Bedrock at 12 closes the shaft, and the void block at 13 is what a falling player
            // reaches. In rim columns the loop overwrites 13 to 20 with void, including the floor
            // row, so the rim reads as void flush with the floor. Inner columns are cleared from
            // 14 to 20, which leaves an open drop onto the void at 13.
            BlockState v = st(SkinStealerMod.DREAM_VOID);
            col[12] = BEDROCK; col[13] = v;
            if (rim) for (int y = 13; y <= 20; y++) col[y] = v;
            else for (int y = 14; y <= 20; y++) col[y] = null;
        }
    }

    /**
     * Endless suburb: a 64-block grid of streets with four house lots per tile. In every 160-block
     * region one house has a pit inside it, which is the way out.
     */
    public static class Suburb extends Base {
        /** Street grid pitch. */
        public static final int T = 64;

        /**
         * The tallest suburb features stay below this. A roof ridge reaches y 29 (26 + 5*2/3),
         * tree canopies reach 28 and lamps sit at 26.
         */
        @Override protected int topY() { return 34; }

        /** Local coordinate -> signed offset from the grid-line/tile centre: 0..32 stay, 33..63 -> -31..-1. */
        private static int signedOffset(int local) {
            // Example: local 40 gives 40 - 64 = -24, so the cell is 24 blocks before the next grid
            // line. Local 32, the tile middle, stays 32.
            return local <= 32 ? local : local - 64;
        }

        /** Street tier: 0 = 7-wide road core, 1 = curb, 2 = sidewalk, -1 = lawn. */
        private static int street(int offset) {
            int dist = Math.abs(offset);
            // The road core covers offsets -3..3, which is 7 cells. The curb is at ±4 and the
            // sidewalk covers ±5..±7, so a full street band is 15 wide. Offset -5 gives tier 2 and
            // offset 8 gives lawn.
            return dist <= 3 ? 0 : dist == 4 ? 1 : dist <= 7 ? 2 : -1;
        }

        /**
         * Lot centres sit 20 and 44 into the tile, 12 either side of the tile middle. Example: tx
         * = -1, col = 1 gives -64 + 44 = -20.
         */
        private static int houseCX(int tx, int col) { return tx * T + (col == 0 ? 20 : 44); }
        private static int houseCZ(int tz, int row) { return tz * T + (row == 0 ? 20 : 44); }

        /**
         * Cache of pitHouse results, keyed by region and seed. It is a ConcurrentHashMap because
         * column() may be called from several threads. It is emptied wholesale once it holds more
         * than 4096 entries, and an entry is then recomputed from the same inputs.
         */
        private static final Map<Long, int[]> PITS = new ConcurrentHashMap<>();

        /** The one pit house per 160-block region: {@code {tx, tz, col, row}}. */
        static int[] pitHouse(long seed, int rx, int rz) {
            // Java precedence makes this (rx << 32) ^ (rz & 0xFFFFFFFF) ^ (seed * 31). Masking rz
            // keeps a negative rz from sign-extending into the high half, where rx lives.
            long key = (long) rx << 32 ^ rz & 0xFFFFFFFFL ^ seed * 31L;
            if (PITS.size() > 4096) PITS.clear();
            return PITS.computeIfAbsent(key, k -> {
                // The house is picked from a point inside the region: region origin plus 24 plus
                // an offset drawn with bound 112, which keeps the point away from the region's low
                // edge. The point's tile comes from floorDiv. The lot within that tile is drawn
                // separately.
                int bx = rx * 160 + 24 + ri(seed, rx, rz, 7330, 112);
                int bz = rz * 160 + 24 + ri(seed, rx, rz, 7331, 112);
                int tx = Math.floorDiv(bx, T);
                int tz = Math.floorDiv(bz, T);
                int col = ri(seed, rx, rz, 7332, 2);
                int row = ri(seed, rx, rz, 7333, 2);
                // keep the chosen house inside its own region
                if (Math.floorDiv(houseCX(tx, col), 160) != rx) col = 1 - col;
                if (Math.floorDiv(houseCZ(tz, row), 160) != rz) row = 1 - row;
                return new int[]{tx, tz, col, row};
            });
        }

        /**
         * Maps the lot back to its region through the lot centre, the same way pitHouse checks it.
         * All four fields must match, because neighbouring lots share tx or tz.
         */
        private static boolean isPit(long seed, int tx, int tz, int col, int row) {
            int cx = houseCX(tx, col), cz = houseCZ(tz, row);
            int[] p = pitHouse(seed, Math.floorDiv(cx, 160), Math.floorDiv(cz, 160));
            return p[0] == tx && p[1] == tz && p[2] == col && p[3] == row;
        }

        /** The nearest pit house among the surrounding regions. */
        @Override public BlockPos nearestExit(long seed, int x, int z) {
            // Checks the region containing the point and its eight neighbours. Every region has a
            // pit house, so best is never null. On equal distances the first region scanned wins.
            int rx = Math.floorDiv(x, 160), rz = Math.floorDiv(z, 160);
            BlockPos best = null; double bd = Double.MAX_VALUE;
            for (int i = -1; i <= 1; i++) for (int j = -1; j <= 1; j++) {
                int[] p = pitHouse(seed, rx + i, rz + j);
                int cx = houseCX(p[0], p[2]), cz = houseCZ(p[1], p[3]);
                // Squared distance is computed in double so that large block coordinates cannot
                // overflow int.
                double dd = (double)(cx - x) * (cx - x) + (double)(cz - z) * (cz - z);
                // The target is 3 east of the house centre at floor height. This is just outside
                // the 5x5 pit (|dx| <= 2) and still inside the hollow interior, which spans
                // cx-5..cx+5.
                if (dd < bd) { bd = dd; best = new BlockPos(cx + 3, 21, cz); }
            }
            return best;
        }

        /** A point on the nearest east-west street. */
        @Override public BlockPos findArrival(long seed, int ax, int az) {
            // Rounds to the nearest multiple of 64, which is an east-west street centre line where
            // the road tier is 0. Example: az = 100 gives 1.5625, which rounds to 2, so z = 128.
            // az = -40 gives z = -64. x is then 20 along the tile from its west grid line, still
            // on the road.
            int z = Math.round(az / (float) T) * T;
            int x = Math.floorDiv(ax, T) * T + 20;
            return new BlockPos(x, 21, z);
        }

        @Override protected void column(long seed, int x, int z, BlockState[] col) {
            // Ground in every column is bedrock at 11, dirt from 12 to 19, and the walking surface
            // at 20. Everything built on it starts at 21.
            col[11] = BEDROCK;
            fill(col, 12, 19, st(SkinStealerMod.DREAM_DIRT));
            col[20] = st(SkinStealerMod.DREAM_LAWN);

            int lx = Math.floorMod(x, T), lz = Math.floorMod(z, T);
            int dx = signedOffset(lx), dz = signedOffset(lz);
            // The higher tier wins. Where streets cross, the crossing street's curb and sidewalk
            // bands therefore run across the road: dx = 6, dz = 0 gives max(0, 2) = 2, which is
            // sidewalk. Lawn (-1) only remains where both offsets are lawn.
            int road = Math.max(street(dz), street(dx));
            if (road >= 0) {
                col[20] = road == 0 ? st(SkinStealerMod.DREAM_ROAD)
                        : road == 1 ? st(SkinStealerMod.DREAM_CURB) : st(SkinStealerMod.DREAM_SIDEWALK);
                // Streetlights: pole + lamp on the sidewalk band.
                boolean lamp = (Math.abs(dz) == 6 && Math.abs(dx) > 8 && Math.floorMod(lx + (dz > 0 ? 16 : 0), 32) == 16)
                        || (Math.abs(dx) == 6 && Math.abs(dz) > 8 && Math.floorMod(lz + (dx > 0 ? 16 : 0), 32) == 16);
                // Lamps stand only on the row 6 from the centre line and more than 8 from a
                // crossing street. On one side they stand at lx 16 and 48. On the other side the
                // +16 shift moves them to lx 32 (lx 0 fails |dx| > 8), which staggers them. Street
                // cells return here and never reach lot().
                if (lamp) { fill(col, 21, 25, st(SkinStealerMod.DREAM_POLE)); col[26] = st(SkinStealerMod.DREAM_LAMP); }
                return;
            }

            int tx = Math.floorDiv(x, T), tz = Math.floorDiv(z, T);
            // Picks the quadrant lot. Columns west of the tile middle belong to lot column 0
            // (centre 20), and the others to column 1 (centre 44). Rows work the same way along z.
            int c = lx < 32 ? 0 : 1, r = lz < 32 ? 0 : 1;

            lot(seed, tx, tz, c, r, x, z, col);
        }

        /**
         * Six colours, indexed by a per-lot hash that is reduced with floorMod 6, so the index is
         * always 0..5.
         */
        private static final RegistryObject<?>[] SIDINGS = {
                SkinStealerMod.DREAM_SIDING_PINK, SkinStealerMod.DREAM_SIDING_MINT, SkinStealerMod.DREAM_SIDING_YELLOW,
                SkinStealerMod.DREAM_SIDING_BLUE, SkinStealerMod.DREAM_SIDING_PEACH, SkinStealerMod.DREAM_SIDING_WHITE};

        /**
         * The wildcard array needs the cast to Block before m_49966_ can be called.
         */
        private static BlockState siding(int i) { return ((Block) SIDINGS[i].get()).m_49966_(); }

        /**
         * The call sites use kind 0 for garage door cells, 1 and 2 for the lower and upper front
         * door, and 3 for windows. f is the direction the piece faces.
         */
        private static BlockState facade(int kind, net.minecraft.core.Direction f) {
            return SkinStealerMod.DREAM_FACADE.get().m_49966_()
                    .m_61124_(com.solrera.skinstealer.block.DreamBlocks.Facade.KIND, kind)
                    .m_61124_(com.solrera.skinstealer.block.DreamBlocks.Facade.f_54117_, f);
        }

        /** Backyard planting: an occasional tree per 16-block cell, otherwise scattered bushes. */
        private static void yard(long seed, int x, int z, BlockState[] col) {
            int tx = Math.floorDiv(x, 16), tz = Math.floorDiv(z, 16);
            // Trees are chosen per 16-block cell from the cell's own coordinates, so every column
            // in the cell agrees on whether there is a tree and where its centre is.
            if (r(seed, tx, tz, 7340) < 0.35) {
                int cx = tx * 16 + 4 + ri(seed, tx, tz, 7341, 8);
                int cz = tz * 16 + 4 + ri(seed, tx, tz, 7342, 8);
                // d2 is the squared horizontal distance from the column to the trunk. It selects
                // the trunk (0), the canopy (up to 8) or neither.
                int ddx = x - cx, ddz = z - cz, d2 = ddx*ddx + ddz*ddz;
                int lz = Math.floorMod(cz, T);
                // The back walls are at 24 (north row) and 40 (south row), so 26..38 keeps trunks
                // clear of both houses.
                if (lz >= 26 && lz <= 38) { // only in the band between the two rows of houses
                    if (d2 == 0) {
                        fill(col, 21, 24, Blocks.f_49999_.m_49966_());
                        fill(col, 25, 28, st(SkinStealerMod.DREAM_BUSH));
                        return;
                    } else if (d2 <= 8) {
                        // This gives a rounded canopy. At d2 = 1 every y from 24 to 28 qualifies
                        // (1 + 2*4 = 9). At d2 = 8 only y 26 does (8 + 2 = 10 fails the others).
                        // Returning here skips the scattered bush below.
                        for (int y = 24; y <= 28; y++) {
                            int dy = y - 26;
                            if (d2 + dy*dy*2 <= 9) col[y] = st(SkinStealerMod.DREAM_BUSH);
                        }
                        return;
                    }
                }
            }
            // Columns without a tree canopy get an occasional single bush from the noise
            // threshold.
            if (noise(seed, x, z, 6, 7301) > 0.84) col[21] = st(SkinStealerMod.DREAM_BUSH);
        }

        /**
         * One lot: a gabled house facing the street, with a garage, a driveway, a path to the front
         * door and a yard.
         */
        private static void lot(long seed, int tx, int tz, int lotCol, int row, int x, int z, BlockState[] col) {
            // Row 0 houses face north toward the street at the top of the tile; row 1 houses face
            // south. All z limits below are mirrored on that flag. The checks run in a fixed order
            // (driveway, path, house, front bushes, yard), and each block returns, so earlier
            // features win.
            final boolean north = row == 0;
            int cx   = houseCX(tx, lotCol);
            int cz0  = tz * T;
            // For a north house the footprint is x cx-6..cx+6 and z 15..24 into the tile. For a
            // south house it is z 40..49. The street edge (8 or 56) is the first lawn row beyond
            // the sidewalk.
            int hx0  = cx - 6, hx1 = cx + 6;             // 13 wide
            int front = cz0 + (north ? 15 : 49);         // entrance face toward the street
            int back  = cz0 + (north ? 24 : 40);         // back wall
            int hz0  = Math.min(front, back), hz1 = Math.max(front, back);
            int streetEdge = cz0 + (north ? 8 : 56);     // where the front yard meets the sidewalk
            net.minecraft.core.Direction face = north ? net.minecraft.core.Direction.NORTH
                    : net.minecraft.core.Direction.SOUTH;

            // Siding colour and car choice for this lot.
            int li = Math.floorMod((int) h(seed, tx * 2 + lotCol, tz * 2 + row, 7343), 6);
            // Only the lot that its region picked in pitHouse gets the pit and an open front door.
            boolean pit = isPit(seed, tx, tz, lotCol, row);
            // The garage covers four columns at the west end of the facade. The front door is at
            // cx+3.
            int garageX0 = hx0 + 1, garageX1 = hx0 + 4;
            int doorX = hx1 - 3;
            // The front yard runs from the street edge, inclusive, up to but excluding the front
            // wall. For a north house that is z 8..14.
            boolean frontYard = north ? (z < front && z >= streetEdge) : (z > front && z <= streetEdge);

            // Driveway from the garage to the sidewalk.
            if (x >= garageX0 && x <= garageX1 && frontYard) {
                col[20] = st(SkinStealerMod.DREAM_SIDEWALK);
                // Every other lot has a car parked in the driveway.
                if (li % 2 == 0 && x >= garageX0 + 1 && x <= garageX0 + 2) {
                    // The car is anchored 4 blocks in front of the garage. For each of its 8
                    // parts, ParkedCar.cell gives an offset, and the part is placed only in the
                    // column that offset lands on.
                    int ax = garageX0 + 2, az = north ? front - 4 : front + 4;
                    for (int part = 0; part < 8; part++) {
                        int[] cc = com.solrera.skinstealer.block.HomeBlocks.ParkedCar.cell(part, face);
                        if (ax + cc[0] == x && az + cc[1] == z)
                            col[21] = com.solrera.skinstealer.block.HomeBlocks.ParkedCar.state(part, face, (li / 2) % 4);
                    }
                }
                return;
            }
            // Front door: a short concrete path from the sidewalk to the threshold.
            if (x == doorX && frontYard) { col[20] = st(SkinStealerMod.DREAM_SIDEWALK); return; }

            // ── Gabled roof (ridge along x), 1-block overhang ──
            if (x >= hx0 - 1 && x <= hx1 + 1 && z >= hz0 - 1 && z <= hz1 + 1) {
                // dzE is the distance inward from the nearer overhang edge. With the 12-deep span
                // this peaks at 5 along the ridge.
                int dzE = Math.min(z - (hz0 - 1), hz1 + 1 - z);
                // Integer division steps the roof by 2 per 3 blocks inward: dzE 0, 1, 2, 3, 4, 5
                // gives y 26, 26, 27, 28, 28, 29.
                int roofY = 26 + (dzE * 2 / 3);
                col[roofY] = st(SkinStealerMod.DREAM_ROOF);
                // Overhang columns get only the roof block and keep the ground below.
                if (x == hx0 - 1 || x == hx1 + 1 || z == hz0 - 1 || z == hz1 + 1) return;
                col[20] = st(SkinStealerMod.DREAM_TRIM); // floor
                boolean wallX = x == hx0 || x == hx1, wallZ = z == hz0 || z == hz1;
                int hcz = (hz0 + hz1) / 2;
                if (!wallX && !wallZ) { // hollow interior
                    // Clears the storey and puts a trim ceiling at 25. The pit is a 5x5 centred on
                    // the house middle, whose outer ring is void rim and whose inner 3x3 is an
                    // open drop. It replaces the floor laid at 20.
                    fill(col, 21, 25, null);
                    col[25] = st(SkinStealerMod.DREAM_TRIM);
                    if (pit && Math.abs(x - cx) <= 2 && Math.abs(z - hcz) <= 2) pit(col, Math.abs(x - cx) == 2 || Math.abs(z - hcz) == 2);
                    return;
                }
                // Siding walls, one colour per house.
                BlockState sd = siding(li);
                fill(col, 21, 25, sd);
                // Only the east and west walls continue up to the roof line, forming the gable
                // triangles under the ridge.
                if (wallX) for (int y = 26; y < roofY; y++) col[y] = sd; // gable end fills to the roof
                // Corner posts replace the lower siding with trim. The gable siding above 25 stays
                // because it was already placed.
                if (wallX && wallZ) { fill(col, 21, 25, st(SkinStealerMod.DREAM_TRIM)); return; } // corner post
                col[25] = st(SkinStealerMod.DREAM_TRIM);
                // A window in each side wall.
                if (wallX && Math.abs(z - hcz) <= 1) {
                    // Side windows are 3 wide around the house's z middle, 2 high at y 22..23, and
                    // face outward.
                    net.minecraft.core.Direction side = x == hx0 ? net.minecraft.core.Direction.WEST
                            : net.minecraft.core.Direction.EAST;
                    col[22] = facade(3, side); col[23] = facade(3, side);
                }
                // The front wall carries the garage door (3 high), the front door and windows at
                // cx-1, cx and cx+5. The back wall takes every fourth column from hx0+2 (cx-4, cx,
                // cx+4), with windows facing the opposite way.
                if (z == front) {
                    if (x >= garageX0 && x <= garageX1) { // garage door
                        fill(col, 21, 23, facade(0, face));
                    } else if (x == doorX) {              // front door, left open on the pit house
                        // Leaving the pit house's doorway empty is what lets a player walk in to
                        // the exit.
                        if (pit) { col[21] = null; col[22] = null; }
                        else { col[21] = facade(1, face); col[22] = facade(2, face); }
                    } else if (x == hx1 - 1 || x == garageX1 + 2 || x == garageX1 + 3) { // front windows
                        col[22] = facade(3, face); col[23] = facade(3, face);
                    }
                } else if (wallZ && Math.floorMod(x - hx0, 4) == 2) { // back-wall windows
                    col[22] = facade(3, face.m_122424_());
                    col[23] = facade(3, face.m_122424_());
                }
                return;
            }

            // ── Bushes along the front of the house, backyard planting elsewhere ──
            if ((north ? z == front - 2 : z == front + 2) && x >= hx0 && x <= hx1 && x != doorX && (x < garageX0 || x > garageX1))
                col[21] = st(SkinStealerMod.DREAM_BUSH);
            else if (!frontYard) yard(seed, x, z, col);
        }
    }

    /**
     * Concentric ring corridors around a central pit, joined by gaps in the walls between the rings.
     */
    public static class Hallway extends Base {
        // Ring corridors as {inner, outer} radii.
        static final double[][] RINGS = {{40,45},{32,37},{24,29},{16,21}};
        /**
         * CENTER is the radius of the central room, PIT the radius of the open shaft, and OUTER a
         * limit applied to windows. Beyond radius 45 every column is solid wall, so the outer ring
         * is closed.
         */
        static final double CENTER = 10.5, PIT = 4, OUTER = 47.5;

        /** Arrival point on the outer ring. */
        public static final BlockPos ARRIVAL = new BlockPos(-42, 21, 0);
        /** Index of the ring containing radius {@code r}, or -1. */
        private static int ringOf(double r) {
            // The ring bounds are inclusive, so radius 40 or 45 counts as corridor of ring 0.
            for (int i = 0; i < RINGS.length; i++) if (r >= RINGS[i][0] && r <= RINGS[i][1]) return i;
            return -1;
        }
        /** Gaps in the walls between rings near the x axis, alternating east and west. */
        private static boolean gate(int x, int z, double r) {
            // Gaps are 5 blocks wide (|z| <= 2) and cut only through the wall bands between rings.
            if (Math.abs(z) > 2) return false;
            // The route alternates sides. Arriving at radius 42 on the west, a player must walk
            // round to the east gap (37..40) to reach ring 1. From there they go west (29..32) to
            // ring 2, then east (21..24) to ring 3.
            if (x > 0 && ((r > 37 && r < 40) || (r > 21 && r < 24))) return true;
            // The last west gap runs from the central room edge (10.5) to ring 3's inner radius
            // (16), which leads into the centre.
            return x < 0 && ((r > 29 && r < 32) || (r > 10.5 && r < CENTER + 5.5));
        }

        /**
         * Radius 6 lies in the central room, just outside the pit rim, which ends below radius 5.
         */
        @Override public BlockPos nearestExit(long seed, int x, int z) { return new BlockPos(0, 21, -6); }
        /**
         * (-42, 0) is radius 42, inside the outermost ring (40..45), whatever the seed or
         * requested point.
         */
        @Override public BlockPos findArrival(long seed, int ax, int az) { return ARRIVAL; }

        @Override protected void column(long seed, int x, int z, BlockState[] col) {
            col[11] = BEDROCK;
            fill(col, 12, 19, st(SkinStealerMod.DREAM_WALL));
            col[20] = st(SkinStealerMod.DREAM_MOSS);
            fill(col, 26, 27, st(SkinStealerMod.DREAM_WALL)); // solid layer above the ceiling everywhere
            // Distances are taken from the origin, so every layout feature is a circle centred
            // there.
            double r = Math.sqrt((double) x * x + (double) z * z);
            int ring = ringOf(r);
            // A column is walkable in three cases: it is in a ring, in the central room, or in a
            // gate gap. Everything else becomes wall.
            boolean floor = ring >= 0 || r < CENTER || gate(x, z, r);

            if (!floor) { // solid wall between rings
                // Windows along the outer face of each ring.
                boolean window = false;
                // Windows form a one-block band just outside each ring's outer radius, so they are
                // seen from inside that corridor.
                for (double[] rg : RINGS) if (r > rg[1] && r <= rg[1] + 1) window = true;
                fill(col, 21, 25, st(SkinStealerMod.DREAM_WALL));
                // Window cells still end with a wall block at 25 above them, and the floor row at
                // 20 is turned to wall as well.
                if (window && r < OUTER) fill(col, 21, 24, st(SkinStealerMod.DREAM_WINDOW));
                col[20] = st(SkinStealerMod.DREAM_WALL);
                return;
            }
            // r < 4 is the open shaft. The band from 4 to 5 is the void rim around it.
            if (r < PIT) { // the central pit
                pit(col, false);
                col[25] = st(SkinStealerMod.DREAM_CEILING);
                return;
            }
            if (r < PIT + 1) {
                // rim of the pit
                pit(col, true);
                col[25] = st(SkinStealerMod.DREAM_CEILING);
                return;
            }
            col[25] = st(SkinStealerMod.DREAM_CEILING);
            // Lights follow the ring's mid radius, for example 42.5 for ring 0. The central room
            // uses 7.5.
            double mid = ring >= 0 ? (RINGS[ring][0] + RINGS[ring][1]) / 2 : 7.5;
            if (Math.abs(r - mid) < 0.6) { // ceiling lights along the corridor's centre line
                // Angle times radius approximates arc length, so a light falls roughly every 5
                // blocks along the corridor. floorMod handles the negative half of atan2's range.
                double arc = Math.atan2(z, x) * mid;
                // Example: in ring 0 the arc spans about ±133.5, which gives roughly 53 lights per
                // ring.
                if (Math.floorMod((int) Math.floor(arc), 5) == 0) col[25] = st(SkinStealerMod.DREAM_CEILING_LIGHT);
            }
            // r(...) here calls the inherited method, not the local radius. Java keeps method and
            // variable names separate. About 72% of floor cells get violet at 21.
            if (r(seed, x, z, 7310) < 0.72) col[21] = st(SkinStealerMod.DREAM_VIOLET);
        }
    }

    /**
     * An open courtyard enclosed by a tall hotel wall lined with doors and windows. A passage through
     * the east wall leads to the pit that is the way out.
     */
    public static class Hotel extends Base {
        /**
         * H is the height of the wall above the floor. TOP = 55 is the first ceiling row.
         */
        public static final int H = 30, TOP = 25 + H;
        /**
         * The arrival is in the courtyard, 26 south of the centre, facing nothing in particular.
         */
        public static final BlockPos ARRIVAL = new BlockPos(0, 21, 26);
        /** z range of the exit passage through the east wall. */
        public static final int EXIT_Z0 = -12, EXIT_Z1 = -11;
        // {wall side 0=N 1=S 2=W 3=E, position along the wall} — two-block-wide doors.
        private static final int[][] DOORS = {{0,-18},{0,6},{0,21},{1,-10},{1,14},{2,-20},{2,4},{2,17},{3,8},{3,22}};

        /**
         * This point is inside the exit passage, just past the wall gap and before the pit, which
         * starts at x 35.
         */
        @Override public BlockPos nearestExit(long seed, int x, int z) { return new BlockPos(33, 21, EXIT_Z0); }
        @Override public BlockPos findArrival(long seed, int ax, int az) { return ARRIVAL; }

        // Just below the ceiling.
        @Override protected int topY() { return 25 + H - 1; }

        /**
         * The courtyard wall is the ring where |x| or |z| equals 31. Anything farther out is
         * solid, except the exit passage, which is checked first so it can cut through that solid
         * mass.
         */
        @Override protected void column(long seed, int x, int z, BlockState[] col) {
            col[17] = BEDROCK;
            fill(col, 18, 20, st(SkinStealerMod.HOTEL_PAVING)); // substrate + courtyard paving, everywhere

            int ax = Math.abs(x), az = Math.abs(z);
            // The ceiling covers every column at 55..57, directly above the highest wall row at
            // 54.
            fill(col, 55, 57, st(SkinStealerMod.HOTEL_CEILING)); // ceiling everywhere

            // Exit passage east of the courtyard wall, ending in a pit.
            if (x >= 32 && x <= 38 && z >= -13 && z <= -10) {
                // The passage is carved from solid wall. Its walkway is z -12..-11, with void at
                // floor (20) and overhead (23). The flanking rows -13 and -10 are void from 21 to
                // 23 as side walls.
                BlockState v = st(SkinStealerMod.DREAM_VOID);
                fill(col, 21, 54, st(SkinStealerMod.HOTEL_WALL));
                // These z values match EXIT_Z0..EXIT_Z1, which the courtyard wall leaves open at x
                // 31.
                if (z >= -12 && z <= -11) { // walk straight out of the east courtyard wall
                    col[21] = null; col[22] = null;
                    col[23] = v; col[20] = v;
                    // From x 35 on, pit() replaces the walkway floor with a drop onto void at 13.
                    if (x >= 35) pit(col, false);
                } else {
                    fill(col, 21, 23, v);
                }
                return;
            }

            // Outside the courtyard every column is solid wall up to the ceiling.
            if (ax > 31 || az > 31) { fill(col, 21, 54, st(SkinStealerMod.HOTEL_WALL)); return; } // outside the courtyard
            // The wall ring is checked before any courtyard feature so that doors and windows are
            // not overwritten.
            if (ax == 31 || az == 31) { wall(seed, x, z, col); return; }

            // ── courtyard ────────────────────────────────────────────────────────────────────────
            if (Math.floorMod(x, 10) == 5 && Math.floorMod(z, 10) == 5) col[55] = st(SkinStealerMod.HOTEL_CEILING_LIGHT);
            // The deck covers r <= 5.5. Lawn starts beyond 9 and is limited to 4..25 on both axes,
            // so paving stays in a ring round the deck, in cross paths along the axes, and along
            // the walls.
            double r = Math.sqrt((double) x * x + (double) z * z);
            if (r <= 5.5) { // central deck
                col[20] = st(SkinStealerMod.HOTEL_DECK);
            } else if (r > 9 && ax >= 4 && az >= 4 && ax <= H - 5 && az <= H - 5) {
                col[20] = st(SkinStealerMod.DREAM_LAWN); // lawn around the deck
            }
            // benches facing the deck
            if (az == 0 && ax == 8)
                col[21] = SkinStealerMod.HUB_BENCH.get().m_49966_()
                        .m_61124_(net.minecraft.world.level.block.HorizontalDirectionalBlock.f_54117_,
                                x > 0 ? net.minecraft.core.Direction.WEST : net.minecraft.core.Direction.EAST);
            // Benches stand 8 out on each axis, facing back toward the centre. For example, x = 8
            // faces west.
            if (ax == 0 && az == 8)
                col[21] = SkinStealerMod.HUB_BENCH.get().m_49966_()
                        .m_61124_(net.minecraft.world.level.block.HorizontalDirectionalBlock.f_54117_,
                                z > 0 ? net.minecraft.core.Direction.NORTH : net.minecraft.core.Direction.SOUTH);
            // air conditioners against the walls
            if (ax == 30 && Math.floorMod(z * 7 + 3, 13) == 0)
                col[21] = SkinStealerMod.HOTEL_AC.get().m_49966_()
                        .m_61124_(DreamBlocks.AirCon.f_54117_, x > 0 ? net.minecraft.core.Direction.WEST : net.minecraft.core.Direction.EAST);
            // AC units on the x-facing walls fall where 7z + 3 is divisible by 13 (z = 7, 20, -6,
            // -19). On the z-facing walls they fall where 5x + 2 is divisible by 17 (x = 3, 20,
            // -14).
            if (az == 30 && Math.floorMod(x * 5 + 2, 17) == 0)
                col[21] = SkinStealerMod.HOTEL_AC.get().m_49966_()
                        .m_61124_(DreamBlocks.AirCon.f_54117_, z > 0 ? net.minecraft.core.Direction.NORTH : net.minecraft.core.Direction.SOUTH);
        }

        /**
         * Builds one column of the courtyard wall ring. It starts solid, then cuts the exit gap,
         * two-block doors, or two-wide window stacks. Which one depends on the side and the
         * position along that side.
         */
        private static void wall(long seed, int x, int z, BlockState[] col) {
            fill(col, 21, 54, st(SkinStealerMod.HOTEL_WALL));
            // Corner columns have both |x| and |z| at 31. They take the north or south side, so
            // along is x = ±31, and the next check leaves them solid.
            int side = z == -31 ? 0 : z == 31 ? 1 : x == -31 ? 2 : 3; // corners resolve by z
            int along = side <= 1 ? x : z;
            // Only positions -30..30 along a side get openings.
            if (Math.abs(along) > 30) return; // the corner columns are solid

            net.minecraft.core.Direction inward = switch (side) {
                case 0 -> net.minecraft.core.Direction.SOUTH; case 1 -> net.minecraft.core.Direction.NORTH;
                case 2 -> net.minecraft.core.Direction.EAST; default -> net.minecraft.core.Direction.WEST;
            };
            // The exit gap is a 2-high opening in the east wall, cut before the door check.
            if (side == 3 && z >= EXIT_Z0 && z <= EXIT_Z1) {
                col[21] = null; col[22] = null;
                return;
            }
            // Each door entry covers two adjacent positions, d[1] and d[1]+1, with lower and upper
            // halves at 21 and 22 facing into the courtyard. Door columns return, so they get no
            // windows above.
            for (int[] d : DOORS) if (d[0] == side && (along == d[1] || along == d[1] + 1)) {
                col[21] = SkinStealerMod.HOTEL_DOOR.get().m_49966_().m_61124_(com.solrera.skinstealer.block.DreamBlocks.HotelDoor.f_54117_, inward).m_61124_(com.solrera.skinstealer.block.DreamBlocks.HotelDoor.UPPER, false);
                col[22] = SkinStealerMod.HOTEL_DOOR.get().m_49966_().m_61124_(com.solrera.skinstealer.block.DreamBlocks.HotelDoor.f_54117_, inward).m_61124_(com.solrera.skinstealer.block.DreamBlocks.HotelDoor.UPPER, true);
                return;
            }
            // Windows come in pairs of columns in every four along the wall. For example, along =
            // 3 gives (3 + 30) mod 4 = 1.
            if (Math.floorMod(along + H, 4) == 1 || Math.floorMod(along + H, 4) == 2) {
                // Rows start at 25 and repeat every 4 up to 49, giving seven 2-high windows per
                // column. The y + 1 < 54 test keeps the top pair below row 54.
                for (int y = 25; y + 1 < 54; y += 4) {
                    // About 13% of windows are lit. The roll is keyed on the position along the
                    // wall, the side and the height, so each window is independent.
                    boolean lit = r(seed, along * 3 + side, y, 7320) < 0.13;
                    BlockState w = SkinStealerMod.HOTEL_WINDOW.get().m_49966_().m_61124_(com.solrera.skinstealer.block.DreamBlocks.HotelWindow.LIT, lit);
                    col[y] = w; col[y + 1] = w;
                }
            }
        }
    }

    /**
     * A grassy hill with a void doorway at its crest, reached along a winding path from the arrival
     * point. A ring wall bounds the area.
     */
    public static class Hill extends Base {
        /**
         * DOOR_W is a half-width: |x| <= 10 gives 21 columns. DOOR_T is the slab's thickness in z,
         * and DOOR_H is its height above the crest.
         */
        public static final int DOOR_Z = -70, DOOR_W = 10, DOOR_H = 35, DOOR_T = 3;
        public static final int ARRIVE_Z = 84;
        public static final double CLOUD_X = 6, CLOUD_Z = -90, CLOUD_HALF_W = 55, CLOUD_H = 93;
        /** Radius of the boundary ring. */
        static final double LIMIT = 150;

        /**
         * The terrain is a base of 6 plus weighted domes, plus a small sine ripple, clamped to at
         * least 3. At the door (0, -70) only the main hill contributes, giving 22 plus a ripple of
         * about -0.04, which crest() rounds to 22.
         */
        static double height(int x, int z) {
            double h = 6;                                    // base height
            // Dividing x by 1.35 stretches the main hill along x, so it reaches about 142 blocks
            // east and west but 105 north and south.
            h += 16 * dome(x / 1.35, z - DOOR_Z, 105);        // the main hill, centred on the door
            // foothills
            h += 5 * dome(x + 115, z + 15, 75);
            h += 6 * dome(x - 125, z + 35, 85);
            h += 3 * dome(x - 70, z - 95, 60);
            h += 4 * dome(x + 90, z - 100, 70);
            h += 5 * dome(x, z + 190, 90);
            h += 0.6 * Math.sin(x / 29.0) * Math.cos(z / 37.0) + 0.4 * Math.sin((x + z) / 23.0);
            return Math.max(3, h);
        }
        /**
         * The falloff is (1 - t^2)^2, where t is the distance as a fraction of r. It is 1 at the
         * centre, 0 at the edge and beyond, and has no kink at the edge. Example: halfway out it
         * gives 0.5625.
         */
        static double dome(double dx, double dz, double r) {
            double t = Math.sqrt(dx * dx + dz * dz) / r;
            if (t >= 1) return 0;
            double u = 1 - t * t;
            return u * u;
        }
        /** Ground height at the door. */
        public static int crest() { return (int) Math.round(height(0, DOOR_Z)); }

        /** Terrain height, flattened to the crest around the door. */
        static int ground(int x, int z) {
            // A pad of |x| <= 14 and z -77..-62 is held at crest height so the door slab stands on
            // level ground.
            if (Math.abs(x) <= 14 && z >= DOOR_Z - 7 && z <= DOOR_Z + 8) return crest();
            return (int) Math.round(height(x, z));
        }

        /** Centre line of the winding path; it runs straight for the last stretch to the door. */
        static double pathX(double z) {
            // k ramps from 0 at the door to 1 at 45 blocks south of it. The path's sideways swing
            // of up to 15 blocks is therefore faded out approaching the door. At z = 84 the sine
            // is 0, so the path starts at x = 0.
            double k = Math.min(1, Math.max(0, (z - DOOR_Z) / 45.0));
            return 15 * Math.sin((z - ARRIVE_Z) / 36.0) * k;
        }

        /** Just south of the doorway. */
        @Override public BlockPos nearestExit(long seed, int x, int z) { return new BlockPos(0, crest() + 1, DOOR_Z + 1); }
        /** On the path at its start. */
        @Override public BlockPos findArrival(long seed, int ax, int az) {
            // This gives x = 0 at z 84, with y one above the ground there.
            int px = (int) Math.round(pathX(ARRIVE_Z));
            return new BlockPos(px, ground(px, ARRIVE_Z) + 1, ARRIVE_Z);
        }

        @Override protected int topY() { return 62; }
        /**
         * In Minecraft's yaw convention 180 faces negative z, which is where the door lies from
         * the arrival at z 84.
         */
        @Override public float arrivalYaw() { return 180F; }
        @Override public int voidY() { return -64; }
        /**
         * Returns the lowest y from 2 to 60 whose block below passes floorOk and whose two cells
         * from y up both pass, or -1 if none does.
         */
        @Override public int walk(BlockState[] col) {
            for (int y = 2; y <= 60; y++) if (floorOk(col[y - 1]) && pass(col[y]) && pass(col[y + 1])) return y;
            return -1;
        }
        /** Like {@link #walk}, with one more block of head room. */
        @Override public int stand(BlockState[] col) {
            // Reads up to col[62], so the column array must hold at least 63 entries.
            for (int y = 2; y <= 60; y++) if (floorOk(col[y - 1]) && pass(col[y]) && pass(col[y + 1]) && pass(col[y + 2])) return y;
            return -1;
        }

        /** Whether a point is inside the doorway. */
        public static boolean insideDoor(double x, double y, double z) {
            // The vertical range is based on the crest, so it follows any change to height().
            int c = crest();
            return Math.abs(x) < 10.6 && z > -69.8 && z < -68.3 && y >= c && y < c + DOOR_H;
        }

        @Override protected void column(long seed, int x, int z, BlockState[] col) {
            col[0] = BEDROCK;
            int g = ground(x, z);
            // The body of the hill uses Blocks.f_50069_ up to g-4, then hill grass from g-3 up to
            // the surface. Max(1, ...) keeps the grass above bedrock where g is low.
            fill(col, 1, g - 4, net.minecraft.world.level.block.Blocks.f_50069_.m_49966_());
            fill(col, Math.max(1, g - 3), g - 1, st(SkinStealerMod.DREAM_HILL_GRASS));
            col[g] = st(SkinStealerMod.DREAM_HILL_GRASS);
            if (z <= 124 && z > DOOR_Z) { // the path edges
                double px = pathX(z);
                double d = Math.abs(x - px);
                if (d >= 0.9 && d <= 2.3) col[g] = Blocks.f_152481_.m_49966_();
            }

            // The doorway: a slab of void standing on the crest.
            int c = crest();
            // The slab covers z -72..-70 on the crest, from one above the ground up to c + 35,
            // which is 57 when the crest is 22.
            if (Math.abs(x) <= DOOR_W && z <= DOOR_Z && z > DOOR_Z - DOOR_T)
                fill(col, c + 1, c + DOOR_H, st(SkinStealerMod.DREAM_VOID));

            // Boundary ring wall.
            double r = Math.sqrt((double) x * x + (double) (z - 20) * (z - 20));
            // The ring is centred on (0, 20), so it sits farther north of the door than it does
            // south of the arrival. Being 1.2 thick keeps it continuous between diagonal columns,
            // and it rises from the surface to 62.
            if (r >= LIMIT && r < LIMIT + 1.2) fill(col, g + 1, 62, Blocks.f_50375_.m_49966_());
        }
    }

}
