/*
 * Builds the pink house level one vertical column at a time: column receives an (x, z) position
 * and a BlockState array indexed by y, lays bedrock, dirt and grass, and then passes the column to
 * the hedge border, the rim, the house or the garden code. The house code calls basement before it
 * fills its own rows, so a later step such as the stairwell can cut through the theater ceiling.
 * Public positions such as ARRIVAL, SHELF, PROJECTOR, DISPLAY and the spawn spot arrays match
 * blocks placed here: the shelf at (40, 15, 38) is the one the basement places, and the projector
 * at (40, 16, 41) sits on the stage behind the curtain row at z 39.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.HomeBlocks;
import com.solrera.skinstealer.block.HubBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.RegistryObject;

/**
 * The pink house level: a hedged garden plot with the house in the middle, a theater in the
 * basement below it, and a hub door set into the hedge rim.
 */
public class PinkHouseLayout extends LevelLayout {

    /**
     * Plot edge length: the playable square runs from 0 to SIZE on both axes, and the rim hedge
     * takes the outer two cells on each side.
     */
    public static final int SIZE = 80;

    /** Home footprint (outer). */
    public static final int HX0 = 22, HX1 = 58, HZ0 = 18, HZ1 = 50;

    /** Arrival point on the front walk. */
    public static final BlockPos ARRIVAL = new BlockPos(40, 21, HZ1 + 24);
    /**
     * Same cell the basement puts the toy shelf in: x 40, z 38, on the theater floor at y 15, one
     * row in front of the curtain.
     */
    public static final BlockPos SHELF = new BlockPos(40, 15, 38);
    public static final BlockPos PROJECTOR = new BlockPos(40, 16, 41);

    /** Z of the theater curtain and its x span. */
    public static final int CURTAIN_Z = 39;
    /**
     * Matches the basement interior, x 25 to 55, which lies inside the theater walls at HX0 + 2
     * and HX1 - 2.
     */
    public static final int CURTAIN_X0 = 25, CURTAIN_X1 = 55;

    /** Stage x columns with a seated Wanderer. */
    public static final int[] WANDERER_X = {33, 37, 43, 47};

    /** Display spots along the shelf row in the basement. */
    public static final BlockPos[] DISPLAY = {
            new BlockPos(37, 15, 38), new BlockPos(43, 15, 38),
            new BlockPos(35, 15, 38), new BlockPos(45, 15, 38),
            new BlockPos(33, 15, 38), new BlockPos(47, 15, 38),
            new BlockPos(31, 15, 38), new BlockPos(49, 15, 38)
    };

    /** Bear spots in the house. */
    public static final BlockPos[] BEAR_SPOTS = {
            new BlockPos(30, 21, 41), new BlockPos(27, 21, 38), new BlockPos(33, 21, 46),
            new BlockPos(50, 21, 41), new BlockPos(47, 21, 38), new BlockPos(53, 21, 46),
            new BlockPos(30, 21, 26), new BlockPos(27, 21, 23), new BlockPos(50, 21, 26),
            new BlockPos(53, 21, 23), new BlockPos(40, 21, 30), new BlockPos(40, 21, 44)
    };

    /** Cat spots in the garden. */
    public static final BlockPos[] CAT_SPOTS = {
            new BlockPos(15, 21, 55), new BlockPos(64, 21, 30), new BlockPos(30, 21, 8)
    };

    /** Ring of garden trees: {x, z}. */
    private static final int[][] TREES = {
            {12, 12}, {68, 22}, {12, 64}, {66, 74}, {9, 38}, {72, 44}, {28, 66}
    };

    /**
     * Holder class: under Java class loading, the get() calls in these initializers run the first
     * time a States field is read, not when PinkHouseLayout itself loads.
     */
    private static final class States {
        static final BlockState SIDING = SkinStealerMod.PINK_SIDING.get().m_49966_();
        static final BlockState PAPER = SkinStealerMod.PINK_WALLPAPER.get().m_49966_();
        static final BlockState WAIN = SkinStealerMod.PINK_WAINSCOT.get().m_49966_();
        static final BlockState FLOOR = SkinStealerMod.PINK_FLOOR.get().m_49966_();
        static final BlockState CARPET = SkinStealerMod.PINK_CARPET.get().m_49966_();
        static final BlockState TILE = SkinStealerMod.PINK_TILE.get().m_49966_();
        static final BlockState ROOF = SkinStealerMod.PINK_ROOF.get().m_49966_();
        static final BlockState TRIM = SkinStealerMod.PINK_TRIM.get().m_49966_();
        static final BlockState CEIL = SkinStealerMod.PINK_CEILING.get().m_49966_();
        static final BlockState LAMP = SkinStealerMod.PINK_LAMP.get().m_49966_();
        static final BlockState WINDOW = SkinStealerMod.PINK_WINDOW.get().m_49966_();
        static final BlockState GRASS = SkinStealerMod.GARDEN_GRASS.get().m_49966_();
        static final BlockState DIRT = SkinStealerMod.GARDEN_DIRT.get().m_49966_();
        static final BlockState HEDGE = SkinStealerMod.GARDEN_HEDGE.get().m_49966_();
        static final BlockState PATH = SkinStealerMod.GARDEN_PATH.get().m_49966_();
        static final BlockState STAGE = SkinStealerMod.STAGE_WOOD.get().m_49966_();
        static final BlockState TWALL = SkinStealerMod.THEATER_WALL.get().m_49966_();
        static final BlockState TCARPET = SkinStealerMod.THEATER_CARPET.get().m_49966_();
        static final BlockState CURTAIN = SkinStealerMod.THEATER_CURTAIN.get().m_49966_();
        static final BlockState LOG = Blocks.f_271170_.m_49966_();
        static final BlockState LEAVES = Blocks.f_271115_.m_49966_().m_61124_(LeavesBlock.f_54419_, true);
    }

    /** The theater curtain state. */
    public static net.minecraft.world.level.block.state.BlockState curtain() {
        return States.CURTAIN;
    }

    /**
     * Builds a furniture prop state from a numeric kind and a facing. Every call in this file
     * passes 1 as the third argument.
     */
    private static BlockState prop(int kind, Direction facing) {
        return HomeBlocks.HomeProp.of(kind, facing, 1);
    }

    /**
     * Sets the HorizontalDirectionalBlock property f_54117_ on the block's state to the given
     * direction, for the theater seats, shelf, wanderers and projector.
     */
    private static BlockState facing(RegistryObject<Block> block, Direction facing) {
        return block.get().m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, facing);
    }

    @Override
    public ResourceLocation loot() {
        return new ResourceLocation("skinstealer", "chests/level_0");
    }

    @Override
    protected BlockState exitFloor() {
        return States.FLOOR;
    }

    @Override
    public float chestChance() {
        return 0f;
    }

    @Override
    public BlockPos exitIn(long seed, int rx, int rz) {
        // This level returns null from exitIn for every seed and region.
        return null;
    }

    @Override
    public BlockPos nearestExit(long seed, int x, int z) {
        // Evaluates to (40, 15, 37), the aisle cell just north of the shelf, whatever seed or
        // position is passed in.
        return new BlockPos(SHELF.m_123341_(), 15, SHELF.m_123343_() - 1);
    }

    @Override
    public BlockPos findArrival(long seed, int ax, int az) {
        return ARRIVAL;
    }

    @Override
    protected int topY() {
        // The roof peak in house is capped at y 35, so it stays below this value.
        return 36;
    }

    /**
     * Inclusive rectangle test: both corner coordinates count as inside.
     */
    private static boolean in(int x, int z, int x0, int z0, int x1, int z1) {
        return x >= x0 && x <= x1 && z >= z0 && z <= z1;
    }

    @Override
    protected void column(long seed, int x, int z, BlockState[] col) {
        // The ground rows are written before any early return, so the border, rim, garden and
        // house all stand on dirt with grass at y 20.
        col[13] = BEDROCK;
        fill(col, 14, 19, States.DIRT);
        col[20] = States.GRASS;

        // Beyond the plot, a band three cells wide (from -3 to SIZE + 3) gets a hedge seven blocks
        // tall. Columns farther out keep only the ground.
        if (x < 0 || z < 0 || x > SIZE || z > SIZE) {
            // Outer hedge border around the plot.
            if (x >= -3 && z >= -3 && x <= SIZE + 3 && z <= SIZE + 3) {
                fill(col, 21, 27, States.HEDGE);
            }
            return;
        }
        // Rim cells are 0, 1, SIZE - 1 and SIZE on each axis. For example, x = 79 is rim and x =
        // 78 is garden.
        if (x <= 1 || z <= 1 || x >= SIZE - 1 || z >= SIZE - 1) {
            // Rim: hedge wall, with the hub door in the middle of one side.
            fill(col, 21, 27, States.HEDGE);
            // The door column is (40, 79): the lower half at y 21, the upper half at y 22, and
            // trim at y 23 inside the hedge. Both halves face north with TARGET 10.
            if (z == SIZE - 1 && x == SIZE / 2) {
                col[21] = SkinStealerMod.HUB_DOOR.get().m_49966_()
                        .m_61124_(HubBlocks.Door.f_54117_, Direction.NORTH)
                        .m_61124_(HubBlocks.Door.UPPER, false).m_61124_(HubBlocks.Door.TARGET, 10);
                col[22] = SkinStealerMod.HUB_DOOR.get().m_49966_()
                        .m_61124_(HubBlocks.Door.f_54117_, Direction.NORTH)
                        .m_61124_(HubBlocks.Door.UPPER, true).m_61124_(HubBlocks.Door.TARGET, 10);
                col[23] = States.TRIM;
            }
            return;
        }

        if (in(x, z, HX0, HZ0, HX1, HZ1)) {
            house(seed, x, z, col);
        } else {
            garden(seed, x, z, col);
        }
    }

    /**
     * The checks run in priority order, and each one returns, so a cell gets at most one feature:
     * path, pond, shed, tree, flower bed, shrub, then lawn scatter.
     */
    private static void garden(long seed, int x, int z, BlockState[] col) {
        // Front walk from the house to the rim, and a path ring around the house.
        boolean path = (x >= 39 && x <= 41 && z > HZ1)
                || ((x == 20 || x == 60) && z >= 16 && z <= 52)
                || ((z == 16 || z == 52) && x >= 20 && x <= 60);
        // The front walk is x 39 to 41 from z 51 out to the rim. The ring runs along x 20 and x 60
        // and along z 16 and z 52, one cell outside the house footprint.
        if (path) {
            col[20] = States.PATH;
            return;
        }
        // Pond, with the odd plant near the middle.
        double px = (x - 64) / 7.0, pz = (z - 62) / 6.0;
        // Normalized ellipse centred on (64, 62) with radii 7 in x and 6 in z. For example, (71,
        // 62) gives pd = 1.0, which is not water but falls in the path rim below 1.35.
        double pd = px * px + pz * pz;
        if (pd < 1.0) {
            col[20] = WATER;
            col[19] = WATER;
            // A plant can appear only in the inner part (pd < 0.45), with a 12% chance per cell,
            // standing at y 21 above the two water rows.
            if (pd < 0.45 && r(seed, x, z, 9740) < 0.12) col[21] = Blocks.f_50196_.m_49966_();
            return;
        }
        if (pd < 1.35) {
            col[20] = States.PATH;
            return;
        }
        // Garden shed.
        if (in(x, z, 64, 4, 72, 12)) {
            shed(x, z, col);
            return;
        }
        // The fixed ring of ornamental trees.
        for (int[] t : TREES) {
            // A canopy returns straight away, so where two canopies overlap, the tree listed first
            // in TREES decides the column.
            int dx = x - t[0], dz = z - t[1];
            if (dx == 0 && dz == 0) {
                // Trunk with leaves on top.
                fill(col, 21, 24, States.LOG);
                for (int y = 25; y <= 28; y++) col[y] = States.LEAVES;
                return;
            }
            int d2 = dx * dx + dz * dz;
            // A squared distance up to 10 covers cells about three blocks from the trunk.
            if (d2 <= 10) {
                // Rounded canopy around the trunk, five blocks tall.
                for (int y = 24; y <= 28; y++) {
                    int dy = y - 26;
                    // Ellipsoid test with height counting double: at y 26, any d2 up to 10 passes;
                    // at y 25 or 27, d2 must be 9 or less; at y 24 or 28, d2 must be 3 or less.
                    // The seed mixes in y, so each height rolls its own 8% gap.
                    if (d2 + dy * dy * 2 <= 11 && r(seed, x * 31 + y, z, 9741) < 0.92) col[y] = States.LEAVES;
                }
                return;
            }
        }
        // Lawn: loose flower beds along the path edges, clipped shrub lines elsewhere.
        double k = r(seed, x, z, 9742);
        // The flower lines sit just inside the path ring, at x 21 and 59 and z 17 and 51. They
        // skip x 38 to 42 so the front walk stays clear.
        boolean bed = (x == 21 || x == 59 || z == 17 || z == 51) && (x < 38 || x > 42);
        if (bed) {
            col[20] = States.DIRT;
            // k splits as 30%, 25% and 20% across the three flowers; the last 25% (k of 0.75 or
            // more) is set to null.
            col[21] = k < 0.30 ? Blocks.f_50119_.m_49966_()
                    : k < 0.55 ? Blocks.f_50114_.m_49966_()
                    : k < 0.75 ? Blocks.f_50071_.m_49966_() : null;
            return;
        }
        // Shrub line: clustered hedge runs, so hedges read as hedges, not as dotted flowers.
        double clump = noise(seed, x, z, 7, 9743);
        // Smooth noise makes the hedges appear in connected patches. Cells within 4 of x 40 are
        // excluded so nothing blocks the walk, and above 0.86 the shrub is two blocks tall.
        if (clump > 0.78 && Math.abs(x - 40) > 4) {
            col[21] = States.HEDGE;
            if (clump > 0.86) col[22] = States.HEDGE;
            return;
        }
        // Reuses the same k as the bed check. The bands give 3.5%, 1.5%, 1% and 10% chances, and
        // the remaining 84% of lawn cells stay bare.
        if (k < 0.035) col[21] = Blocks.f_50119_.m_49966_();
        else if (k < 0.050) col[21] = Blocks.f_50120_.m_49966_();
        else if (k < 0.060) col[21] = Blocks.f_50115_.m_49966_();
        else if (k < 0.160) col[21] = Blocks.f_50034_.m_49966_();
    }

    /**
     * Shed footprint x 64 to 72, z 4 to 12: floor at y 20, roof at y 25 over every cell including
     * the walls, and walls from y 21 to 24.
     */
    private static void shed(int x, int z, BlockState[] col) {
        boolean wall = (x == 64 || x == 72 || z == 4 || z == 12);
        col[20] = States.FLOOR;
        col[25] = States.ROOF;
        if (wall) {
            fill(col, 21, 24, States.SIDING);
            // Opens y 21 and 22 at (68, 12) on the south wall as a two-high doorway.
            if (z == 12 && x == 68) { col[21] = null; col[22] = null; } // doorway
            if ((x == 64 || x == 72) && z == 8) col[22] = States.WINDOW;
            return;
        }
        if (x == 68 && z == 8) col[24] = States.LAMP;
        if (z == 5 && (x == 66 || x == 67)) col[21] = prop(17, Direction.SOUTH);
        if (z == 5 && x == 71) col[21] = prop(13, Direction.SOUTH);
        if (x == 65 && z == 10) col[21] = prop(16, Direction.EAST);
    }

    /** Door openings in the partition walls. */
    private static boolean doorGap(int x, int z) {
        // Gaps two cells wide at z 40 to 41 (living and kitchen) and z 25 to 26 (bedroom and play
        // room), on both hall partitions x 37 and x 43.
        return (x == 37 && (z == 40 || z == 41 || z == 25 || z == 26))
                || (x == 43 && (z == 40 || z == 41 || z == 25 || z == 26));
    }

    private static void house(long seed, int x, int z, BlockState[] col) {
        // Ceiling plate, hollow attic, and a roof rising toward the middle of the house.
        int edge = Math.min(x - HX0, HX1 - x);
        // The roof rises one block for every two cells from the nearer side wall. At x 22, edge 0
        // gives y 27; at x 30, edge 8 gives y 31; at x 40, edge 18 gives 36, capped to 35.
        int roofY = Math.min(27 + edge / 2, 35);
        col[26] = States.CEIL;
        for (int y = 27; y < roofY; y++) col[y] = null;
        col[roofY] = States.ROOF;
        if (z == HZ0 || z == HZ1) {
            // The north and south outer walls are filled with siding up to the roof, forming the
            // gable ends.
            for (int y = 26; y < roofY; y++) col[y] = States.SIDING;
        }
        if (x == HX0 || x == HX1) col[26] = States.SIDING;

        boolean outer = (x == HX0 || x == HX1 || z == HZ0 || z == HZ1);
        // Inner wall ring one block inside the outer walls.
        boolean inner = !outer && (x == HX0 + 1 || x == HX1 - 1 || z == HZ0 + 1 || z == HZ1 - 1);
        // Must run before the stairwell code below, which clears the theater ceiling at y 19 and
        // the floor at y 20 over the stairs.
        basement(seed, x, z, col);
        // Room boxes: living x 24 to 36, z 35 to 48; kitchen x 44 to 56, z 35 to 48; bedroom and
        // play room in the same x bands at z 20 to 33; hall x 38 to 42. The gaps at x 37, x 43 and
        // z 34 are the partition lines.
        boolean living = in(x, z, HX0 + 2, 35, 36, 48);
        boolean kitchen = in(x, z, 44, 35, HX1 - 2, 48);
        boolean bedroom = in(x, z, HX0 + 2, 20, 36, 33);
        boolean play = in(x, z, 44, 20, HX1 - 2, 33);
        boolean hall = in(x, z, 38, 20, 42, HZ1 - 2);

        // Room floors.
        col[20] = kitchen ? States.TILE : ((bedroom || play) ? States.CARPET : States.FLOOR);

        if (outer || inner) {
            // The opening spans both the outer wall at z 50 and the inner ring at z 49, so it
            // passes straight through the doubled wall.
            boolean frontDoor = (z == HZ1 || z == HZ1 - 1) && x >= 39 && x <= 41;
            fill(col, 21, 25, outer ? States.SIDING : States.PAPER);
            if (inner) { col[21] = States.WAIN; col[25] = States.TRIM; }
            if (outer) col[25] = States.TRIM;
            if (frontDoor) {
                fill(col, 21, 23, null);
                if (outer) col[24] = States.TRIM; // lintel
                return;
            }
            // Trim columns framing the front door.
            if (outer && (x == 38 || x == 42) && z == HZ1) {
                fill(col, 21, 24, States.TRIM);
                return;
            }
            // Front and back walls get windows where (x - 25) mod 6 is 0 or 1, for example x 25,
            // 26, 31, 32. Cells within 3 of x 40 are excluded, so x 37, 38 and 43 have none. Side
            // walls use (z - 22) mod 6 in the same way.
            boolean win = (z == HZ0 || z == HZ1 || z == HZ0 + 1 || z == HZ1 - 1)
                    ? (Math.floorMod(x - 25, 6) <= 1 && Math.abs(x - 40) > 3)
                    : Math.floorMod(z - 22, 6) <= 1;
            // The four corners of the inner ring are never given windows.
            if (win && !((x == HX0 + 1 && z == HZ0 + 1) || (x == HX1 - 1 && z == HZ1 - 1)
                    || (x == HX0 + 1 && z == HZ1 - 1) || (x == HX1 - 1 && z == HZ0 + 1))) {
                col[22] = States.WINDOW;
                col[23] = States.WINDOW;
            }
            return;
        }

        // Partition walls between the rooms and the hall, with door openings.
        boolean partition = ((x == 37 || x == 43) && z >= 20 && z <= 48) || (z == 34 && !hall);
        if (partition) {
            if (doorGap(x, z)) {
                fill(col, 21, 23, null);
                fill(col, 24, 25, States.PAPER);
                return;
            }
            fill(col, 21, 25, States.PAPER);
            col[21] = States.WAIN;
            col[25] = States.TRIM;
            return;
        }

        // Ceiling lights in a grid, plus a row along the hall.
        if (Math.floorMod(x - 26, 6) == 0 && Math.floorMod(z - 23, 6) == 0) col[26] = States.LAMP;
        if (hall && x == 40 && Math.floorMod(z, 7) == 3) col[26] = States.LAMP;

        // Stairwell: one flight going down to the theater at (39-41, 22-26).
        if (x >= 39 && x <= 41 && z >= 22 && z <= 26) {
            // z 26 gives y 19 and z 22 gives y 15, so each cell one step south is one block
            // higher. The rows below each step are filled solid, and the rows above it up to the
            // cleared floor are opened.
            int sy = 19 - (26 - z); // steps rise toward the south, from y 15 up to 19
            col[20] = null;
            for (int y = 15; y < sy; y++) col[y] = States.TWALL;
            col[sy] = SkinStealerMod.PINK_STAIRS.get().m_49966_().m_61124_(StairBlock.f_56841_, Direction.SOUTH);
            for (int y = sy + 1; y < 20; y++) col[y] = null;
            return;
        }
        if ((x == 38 || x == 42) && z >= 22 && z <= 26) {
            col[21] = States.TRIM; // banister columns
            return;
        }

        // Reached only for cells that are not walls, partitions, stairwell or banister. Each room
        // block below returns, so only one room places props in a cell.
        furniture(seed, x, z, col, living, kitchen, bedroom, play, hall);
    }

    private static void furniture(long seed, int x, int z, BlockState[] col,
                                  boolean living, boolean kitchen, boolean bedroom,
                                  boolean play, boolean hall) {
        Direction N = Direction.NORTH, S = Direction.SOUTH, E = Direction.EAST, W = Direction.WEST;
        int y = 21;
        if (living) {
            if (in(x, z, 27, 38, 33, 45)) col[20] = States.CARPET;
            if (z == 47 && x >= 28 && x <= 32) col[y] = prop(0, N);
            if (z == 36 && x == 30) col[y] = prop(4, S);
            if (x == 25 && (z == 38 || z == 39)) col[y] = prop(10, E);
            if (x == 25 && z == 43) col[y] = prop(1, E);
            if (x == 35 && z == 46) col[y] = prop(9, W);
            if (x == 30 && z == 41) col[y] = prop(2, S);
            return;
        }
        if (kitchen) {
            // A counter along the east wall from z 37 to 45, with a different prop kind at z 41.
            // At z 46, prop kind 5 also clears y 22 above it.
            if (x == HX1 - 2 && z >= 37 && z <= 45) col[y] = (z == 41) ? prop(6, W) : prop(7, W);
            if (x == HX1 - 2 && z == 46) { col[y] = prop(5, W); col[y + 1] = null; }
            // The 3 by 3 table box is cleared first, with the table at its centre. The next two
            // statements then place chairs on the four edge midpoints facing the centre, and the
            // corners stay null.
            if (in(x, z, 48, 40, 50, 42)) col[y] = (x == 49 && z == 41) ? prop(2, S) : null;
            if (x == 49 && (z == 40 || z == 42)) col[y] = prop(3, z == 40 ? S : N);
            if (z == 41 && (x == 48 || x == 50)) col[y] = prop(3, x == 48 ? E : W);
            return;
        }
        if (bedroom) {
            if (x == 29 && z == 20) col[y] = prop(11, S);
            if (x == 29 && z == 21) col[y] = prop(12, S);
            if (x == 31 && z == 20) col[y] = prop(9, S);
            if (x == HX0 + 2 && (z == 29 || z == 30)) col[y] = prop(8, E);
            if (x == 35 && z == 31) col[y] = prop(13, W);
            if (x == HX0 + 4 && z == 21) col[y] = prop(10, S);
            return;
        }
        if (play) {
            // Checkerboard: cells where x + z is even get carpet, and odd cells get tile.
            if (in(x, z, 47, 23, 53, 30)) col[20] = (Math.floorMod(x + z, 2) == 0) ? States.CARPET : States.TILE;
            if (x == HX1 - 2 && (z == 22 || z == 23)) col[y] = prop(13, W);
            if (z == HZ0 + 2 && (x == 46 || x == 47)) col[y] = prop(10, S);
            if (x == 50 && z == 27) col[y] = prop(2, S);
            if (x == 50 && z == 28) col[y] = prop(3, N);
            if (x == HX1 - 3 && z == 32) col[y] = prop(1, N);
            return;
        }
        if (hall) {
            if (in(x, z, 39, 28, 41, 47)) col[20] = States.CARPET; // runner
            if (x == 42 && z == 46) col[y] = prop(8, W);
            if (x == 38 && z == 31) col[y] = prop(9, E);
            if (x == 40 && z == HZ0 + 2) col[y] = prop(8, S);
        }
    }

    private static void basement(long seed, int x, int z, BlockState[] col) {
        // The theater fills x 24 to 56 and z 20 to 48, two cells in from the house footprint. Its
        // border rows are solid from y 14 to 19.
        boolean area = in(x, z, HX0 + 2, HZ0 + 2, HX1 - 2, HZ1 - 2);
        if (!area) return;
        boolean wall = (x == HX0 + 2 || x == HX1 - 2 || z == HZ0 + 2 || z == HZ1 - 2);
        if (wall) {
            fill(col, 14, 19, States.TWALL);
            return;
        }
        col[14] = States.TCARPET;
        fill(col, 15, 18, null);
        col[19] = States.TWALL;
        // Lights along each side wall.
        if ((x == HX0 + 3 || x == HX1 - 3) && Math.floorMod(z, 5) == 2) col[17] = light(7);
        if (z < CURTAIN_Z) {
            // Audience: seat rows + the shelf in the centre aisle.
            boolean aisle = x >= 38 && x <= 42;
            // Four seat rows face south toward the stage, with the centre aisle x 38 to 42 left
            // open.
            if ((z == 27 || z == 30 || z == 33 || z == 36) && !aisle && x >= 27 && x <= 53) {
                col[15] = facing(SkinStealerMod.THEATER_SEAT, Direction.SOUTH);
            }
            if (x == 40 && z == SHELF.m_123343_()) col[15] = facing(SkinStealerMod.TOY_SHELF, Direction.NORTH);
            if (x == 40 && z == 30) col[18] = light(8); // aisle light over the seats
            return;
        }
        if (z == CURTAIN_Z) {
            // The curtain row z 39 is solid from y 15 to 18 across the theater interior, closing
            // off the stage from the audience side.
            fill(col, 15, 18, States.CURTAIN);
            return;
        }
        // Stage behind the curtain.
        // 16 to 18 stay as the fill above left them, open but for the side-wall lights.
        col[15] = States.STAGE;
        if (z == 43) {
            // Seated wanderers sit at z 43 on the stage surface, at y 16, in the x columns from
            // WANDERER_X.
            for (int wx : WANDERER_X) {
                if (x == wx) col[16] = facing(SkinStealerMod.WANDERER_SEATED, Direction.SOUTH);
            }
        }
        if (x == PROJECTOR.m_123341_() && z == PROJECTOR.m_123343_()) {
            col[16] = facing(SkinStealerMod.PROJECTOR, Direction.SOUTH);
        }
        // Screen: three rows of tiles on the back wall of the stage.
        if (z == 47 && x >= 36 && x <= 44) {
            for (int row = 0; row < 3; row++) {
                // Each of the 27 cells gets its own TILE value: row × 9 + (44 - x). For example, x
                // 44 in the top row (y 18) gets 0, and x 36 in the bottom row (y 16) gets 26.
                col[18 - row] = SkinStealerMod.THEATER_SCREEN.get().m_49966_()
                        .m_61124_(HomeBlocks.Screen.f_54117_, Direction.NORTH)
                        .m_61124_(HomeBlocks.Screen.TILE, row * 9 + (44 - x));
            }
        }
        if (z == 44 && x == 40) col[18] = light(9);
    }
}
