/*
 * Builds one fixed office level as a 126 by 66 character grid with a ceiling height per cell, all
 * filled in once by the static initializer, and turns each cell into a vertical stack of block
 * states when column is called. The initializer first fills everything solid, then carves rooms,
 * doors, window and rain strips, ducts and marker letters, and finally calls props, which records
 * furniture in SPECIAL under packed x/z keys. column reads the grid through at, CEIL and SPECIAL.
 * The public anchors, lists and camera tables expose the same positions to other code. The
 * LevelLayout overrides return fixed answers, so spawn and exit never depend on the seed.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.OfficeBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;

public class OfficeLayout extends LevelLayout {

    /**
     * Grid extent along x (W) and z (D); at treats any cell outside 0..W-1 by 0..D-1 as SOLID.
     */
    public static final int W = 126;
    public static final int D = 66;

    /**
     * Cell codes read by column; the letters 'd', 'H', 'K', 'L', 'E', 'v' and 'V' are written
     * directly as door and vent markers.
     */
    private static final char SOLID = ' ';
    private static final char WALL  = '#';
    private static final char FLOOR = '.';
    private static final char PILLAR = 'P';
    private static final char WINDOW = 'w';
    private static final char RAIN = 'r';
    private static final char NIGHT = 'n';
    private static final char DUCT = 'u';

    /**
     * Both grids are indexed [x][z]; CEIL holds the y of the lowest ceiling block and starts at 25
     * for every cell.
     */
    private static final char[][] MAP = new char[W][D];
    private static final int[][] CEIL = new int[W][D];

    // ---- buildings & anchors ----

    public static final BlockPos SPAWN      = new BlockPos(7, 21, 50);
    /**
     * Each door anchor sits on the marker cell the initializer writes, e.g. HUB_DOOR (1,14) is
     * 'H', FAKE_DOOR (1,6) is 'K', VEND_DOOR (69,30) is 'L' and EXIT_DOOR (112,62) is 'E'; y 21 is
     * the lower door half in column.
     */
    public static final BlockPos HUB_DOOR   = new BlockPos(1, 21, 14);
    public static final BlockPos FAKE_DOOR  = new BlockPos(1, 21, 6);
    public static final BlockPos VEND_ENTRY = new BlockPos(62, 21, 38);
    public static final BlockPos VEND_DOOR  = new BlockPos(69, 21, 30);
    public static final BlockPos SEC_DOOR   = new BlockPos(90, 21, 12);
    public static final BlockPos MAZE_DOOR  = new BlockPos(102, 21, 8);
    public static final BlockPos EXIT_DOOR  = new BlockPos(112, 21, 62);
    /**
     * Its y of 22 is used directly as the column index where the reset button goes.
     */
    public static final BlockPos RESET      = new BlockPos(96, 22, 3);
    /**
     * The array index of each machine becomes its ICON value in vending, and column places the
     * machine at y 21 and 22.
     */
    public static final BlockPos[] VENDING = {
        new BlockPos(65, 21, 31), new BlockPos(68, 21, 31),
        new BlockPos(71, 21, 31), new BlockPos(74, 21, 31),
    };
    /**
     * VENT_IN matches the 'v' cell at (108,60) and VENT_OUT the 'V' cell at (96,14).
     */
    public static final BlockPos VENT_IN    = new BlockPos(108, 21, 60);
    public static final BlockPos VENT_OUT   = new BlockPos(96, 21, 14);

    /**
     * props registers prop kind 10 at this column.
     */
    public static final BlockPos IDIOT_PC   = new BlockPos(99, 21, 18);

    // wall screens; the one at z=3 faces south, the others north
    public static final BlockPos[] SCREENS = {
        new BlockPos(110, 23, 61),
        new BlockPos(114, 23, 61),
        new BlockPos(98, 23, 3),
    };

    // camera markers (x, z, facing: 0N 1E 2S 3W)
    public static final int[][] CAMERAS = { {103, 6, 1}, {112, 27, 0}, {112, 44, 0}, {112, 59, 0} };
    public static final double CAM_RANGE = 13.0;
    public static final double CAM_HALF_ANGLE = 25.0;

    /**
     * Filled only by the static initializer and props; LOOT_DESKS ends with the 60 cubicle desks
     * plus two single entries.
     */
    public static final List<BlockPos> VEND_SPOTS = new ArrayList<>();
    public static final List<BlockPos> WINDOWS = new ArrayList<>();
    public static final List<BlockPos> LOOT_DESKS = new ArrayList<>();

    // ---- special props (per column: y -> prop spec; kind -> blockstate "kind") ----
    private record PropSpec(int kind, Direction facing) {}
    /**
     * Outer key is key(x, z), inner key is a y level; column renders only PropSpec values, and a
     * later put at the same x, y, z replaces the earlier one.
     */
    private static final Map<Long, Map<Integer, Object>> SPECIAL = new HashMap<>();

    static {
        for (int x = 0; x < W; x++)
            for (int z = 0; z < D; z++) {
                MAP[x][z] = SOLID;
                CEIL[x][z] = 25;
            }
        // Spawn room with ceiling 30, tall enough for the staircase whose top step reaches y 27.
        room(2, 46, 10, 58, 30);
        room(4, 20, 8, 46, 25);
        room(1, 2, 40, 20, 26);
        // Doors sit on shared walls; they survive later room calls because room only walls cells
        // that are still SOLID.
        door(6, 46);
        door(6, 20);
        // Pillars at x 6, 12, …, 36 on z 7 and 13, inside the room spanning x 1..40.
        for (int x = 6; x <= 36; x += 6)
            for (int z : new int[]{7, 13}) MAP[x][z] = PILLAR;
        MAP[1][14] = 'H';
        MAP[1][6] = 'K';
        room(8, 36, 62, 40, 25);
        // Opens the corridor's west wall at x 8 for z 37..39 into the room spanning x 4..8; floor
        // leaves CEIL unchanged.
        floor(8, 37, 8, 39);
        // rain strip with a window row along its north edge
        for (int x = 9; x <= 61; x++) {
            MAP[x][41] = RAIN; MAP[x][42] = RAIN; MAP[x][43] = NIGHT;
            // Windows come in pairs with a two-cell gap: x 10 and 11 get one, 12 and 13 don't, 14
            // and 15 do; x 9 gives floorMod(-1,4) = 3, so none.
            if (Math.floorMod(x - 10, 4) <= 1) {
                MAP[x][40] = WINDOW;
                WINDOWS.add(new BlockPos(x, 22, 40));
            }
        }
        // Closes both ends of the rain strip with night columns.
        for (int z = 41; z <= 43; z++) { MAP[8][z] = NIGHT; MAP[62][z] = NIGHT; }
        room(62, 30, 76, 46, 25);
        MAP[62][38] = 'd';
        MAP[69][30] = 'L';
        // every other floor cell off the walkways
        for (int x = 63; x <= 75; x++)
            for (int z = 33; z <= 45; z++) {
                // && binds tighter than ||, so this is three separate walkway tests; among
                // non-walkway cells only those with even x + z become spots, e.g. (63,33) gives 96
                // and is added.
                boolean path = z >= 37 && z <= 39 && x <= 66 || x >= 68 && x <= 70 && z <= 34 || z == 32;
                if (!path && Math.floorMod(x + z, 2) == 0) VEND_SPOTS.add(new BlockPos(x, 21, z));
            }
        room(41, 10, 90, 30, 25);
        room(41, 2, 53, 10, 25);
        room(53, 2, 64, 10, 25);
        room(64, 2, 75, 10, 25);
        room(75, 2, 90, 10, 25);
        room(41, 30, 61, 36, 25);
        door(47, 10); door(58, 10); door(69, 10); door(82, 10);
        door(50, 30);
        room(90, 2, 102, 14, 25);
        door(90, 12); door(102, 8);
        room(102, 5, 116, 11, 25);
        room(108, 10, 116, 62, 25);
        // Removes the z 10 and z 11 walls between the room spanning x 102..116 and the hall below
        // it, joining them.
        floor(109, 10, 115, 11);
        room(116, 10, 122, 30, 25);
        door(116, 12); door(116, 29);
        room(102, 26, 108, 46, 25);
        door(108, 29); door(108, 45);
        room(116, 44, 122, 62, 25);
        door(116, 46); door(116, 60);
        // Set before the room below so that room's edge pass keeps the 'E' instead of walling it.
        MAP[112][62] = 'E';
        room(108, 62, 116, 65, 25);
        for (int z : new int[]{18, 35, 52}) MAP[112][z] = PILLAR;
        MAP[108][60] = 'v';             // vent that needs the crowbar
        for (int x = 100; x <= 107; x++) duct(x, 60);
        for (int z = 22; z <= 60; z++) duct(100, z);
        // Ceiling one block lower than the default; its z 22 edge leaves the duct cell at (100,22)
        // alone because room only converts SOLID.
        room(95, 14, 103, 22, 24);
        MAP[100][22] = DUCT;
        MAP[96][14] = 'V';
        props();
    }

    /**
     * Bounds are inclusive: edge cells become WALL only while SOLID, so doors and markers set
     * earlier survive, while interior cells are always overwritten to FLOOR with the given
     * ceiling.
     */
    private static void room(int x0, int z0, int x1, int z1, int ceil) {
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) {
                boolean edge = x == x0 || x == x1 || z == z0 || z == z1;
                if (edge) { if (MAP[x][z] == SOLID) MAP[x][z] = WALL; }
                else { MAP[x][z] = FLOOR; CEIL[x][z] = ceil; }
            }
    }

    /**
     * Unlike room it leaves CEIL as it was, so these cells keep the default or an earlier room's
     * ceiling.
     */
    private static void floor(int x0, int z0, int x1, int z1) {
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++) MAP[x][z] = FLOOR;
    }

    /**
     * Facing and kind are resolved later in column from neighbours and the marker letter.
     */
    private static void door(int x, int z) { MAP[x][z] = 'd'; }

    /** Crawl duct cell with a low ceiling. */
    private static void duct(int x, int z) {
        MAP[x][z] = DUCT;
        CEIL[x][z] = 23;
    }

    /**
     * Every prop is registered at y 21, the first block above the floor.
     */
    private static void prop(int x, int z, int kind, Direction facing) {
        put(x, 21, z, new PropSpec(kind, facing));
    }

    private static void props() {
        // kinds: 0 desk, 1 chair, 2 stool, 3 table, 4 cooler, 5 books,
        // 6 cabinet, 7 plant, 8 partition, 9 printer, 10 pc, 11 trash
        final int DESK = 0, CHAIR = 1, STOOL = 2, TABLE = 3, COOLER = 4,
                BOOKS = 5, CABINET = 6, PLANT = 7, PART = 8, PRINTER = 9, TRASH = 11;
        // Each cubicle spans cx..cx+6: a south-facing partition row at cz, dividers at cx, cx+3
        // and cx+6, desks at offsets 1, 2, 4, 5 and chairs at 1 and 5; for cx 43, cz 12 the desks
        // land at x 44, 45, 47 and 48 on z 13.
        Direction N = Direction.NORTH, S = Direction.SOUTH,
                E = Direction.EAST, W = Direction.WEST;
        // desk cubicles
        for (int cz : new int[]{12, 18, 24})
            for (int cx : new int[]{43, 51, 59, 67, 75}) {
                for (int x = cx; x <= cx + 6; x++) prop(x, cz, PART, S);
                for (int z = cz + 1; z <= cz + 2; z++) {
                    prop(cx, z, PART, E); prop(cx + 3, z, PART, E);
                    prop(cx + 6, z, PART, E);
                }
                for (int dx : new int[]{1, 2, 4, 5}) {
                    prop(cx + dx, cz + 1, DESK, S);
                    LOOT_DESKS.add(new BlockPos(cx + dx, 21, cz + 1));
                }
                prop(cx + 1, cz + 2, CHAIR, N); prop(cx + 5, cz + 2, CHAIR, N);
            }
        for (int z : new int[]{14, 20, 26}) { prop(86, z, PLANT, S); prop(88, z, CABINET, W); }
        prop(84, 28, PRINTER, N); prop(42, 28, TRASH, S);
        prop(42, 11, PLANT, S);
        for (int x = 44; x <= 50; x++) {
            prop(x, 6, TABLE, S);
            // Chairs face the table from both sides on even x only: 44, 46, 48, 50.
            if (x % 2 == 0) { prop(x, 5, CHAIR, S); prop(x, 7, CHAIR, N); }
        }
        prop(42, 3, PLANT, S);
        prop(52, 3, PLANT, S);
        prop(54, 3, COOLER, S); prop(55, 3, COOLER, S);
        prop(58, 6, TABLE, S); prop(57, 6, STOOL, E); prop(59, 6, STOOL, W);
        prop(63, 3, TRASH, S);
        prop(62, 9, PRINTER, N);
        prop(69, 5, DESK, S);
        LOOT_DESKS.add(new BlockPos(69, 21, 5));
        prop(69, 6, CHAIR, N);
        prop(65, 3, CABINET, S); prop(66, 3, CABINET, S);
        prop(74, 3, PLANT, S); prop(73, 8, BOOKS, S);
        for (int x = 77; x <= 88; x += 2) { prop(x, 3, CABINET, S); prop(x, 6, BOOKS, S); }
        prop(76, 9, PRINTER, N);
        LOOT_DESKS.add(new BlockPos(84, 21, 6));
        prop(44, 33, TABLE, S); prop(43, 33, STOOL, E); prop(45, 33, STOOL, W);
        prop(50, 33, TABLE, S); prop(50, 32, CHAIR, S); prop(50, 34, CHAIR, N);
        prop(56, 33, TABLE, S); prop(55, 33, STOOL, E);
        prop(60, 31, COOLER, S);
        prop(42, 35, PLANT, S); prop(60, 35, TRASH, S);
        prop(9, 4, CHAIR, S);
        prop(22, 17, CHAIR, W);
        prop(31, 10, CHAIR, N);
        prop(3, 3, PLANT, S);
        prop(39, 3, PLANT, S); prop(39, 19, CABINET, W); prop(15, 19, TRASH, S);
        for (int x = 14; x <= 58; x += 11) prop(x, 37, PLANT, S);
        for (int x = 92; x <= 95; x++) prop(x, 3, DESK, S);
        prop(93, 4, CHAIR, N);
        prop(100, 12, CABINET, N);
        prop(101, 3, PLANT, S);
        prop(118, 15, CABINET, W); prop(120, 20, BOOKS, S); prop(118, 25, CABINET, W);
        prop(104, 32, CABINET, E); prop(106, 38, BOOKS, S); prop(104, 42, PRINTER, E);
        prop(118, 50, CABINET, W); prop(120, 55, BOOKS, S);
        // Kind 10 goes through put with IDIOT_PC's own coordinates, so the anchor and the prop
        // cannot drift apart.
        put(IDIOT_PC.m_123341_(), 21, IDIOT_PC.m_123343_(), new PropSpec(10, S));
        prop(99, 19, CHAIR, N);
        prop(97, 20, TRASH, S);
    }

    // ---- assembly ----

    private static long key(int x, int z) { return (long) x << 32 ^ (z & 0xffffffffL); }

    private static void put(int x, int y, int z, Object state) {
        // The inner map is created on first use for a column.
        SPECIAL.computeIfAbsent(key(x, z), k -> new HashMap<>()).put(y, state);
    }

    /**
     * Half-open bounds on doubles: x 125.9 is inside, 126.0 is not.
     */
    public static boolean inside(double x, double z) { return x >= 0 && z >= 0 && x < W && z < D; }

    public static char at(int x, int z) {
        if (x < 0 || z < 0 || x >= W || z >= D) return SOLID;
        return MAP[x][z];
    }

    /**
     * Holder class: the JVM initialises these fields only on first use of States, not when
     * OfficeLayout itself loads.
     */
    private static final class States {
        static final BlockState WALL = SkinStealerMod.OFFICE_WALL.get().m_49966_(),
                WALL_BASE = SkinStealerMod.OFFICE_WALL_BASE.get().m_49966_(),
                CARPET = SkinStealerMod.OFFICE_CARPET.get().m_49966_(),
                CEIL = SkinStealerMod.OFFICE_CEILING.get().m_49966_(),
                PILLAR = SkinStealerMod.OFFICE_PILLAR.get().m_49966_(),
                NIGHT = SkinStealerMod.OFFICE_NIGHT.get().m_49966_(),
                WET = SkinStealerMod.OFFICE_WET_GROUND.get().m_49966_(),
                DUCT = SkinStealerMod.OFFICE_DUCT.get().m_49966_(),
                LIGHT = SkinStealerMod.LOBBY_LIGHT.get().m_49966_(),
                LIGHT_OFF = SkinStealerMod.LOBBY_LIGHT_OFF.get().m_49966_(),
                RAIN = SkinStealerMod.OFFICE_RAIN.get().m_49966_(),
                WINDOW = SkinStealerMod.OFFICE_WINDOW.get().m_49966_(),
                SUB = Blocks.f_50069_.m_49966_();
    }

    /**
     * Builds one door half with facing, upper flag, kind and lock applied in turn.
     */
    public static BlockState door(Direction facing, boolean upper, int kind, boolean locked) {
        return SkinStealerMod.OFFICE_DOOR.get().m_49966_()
                .m_61124_(OfficeBlocks.Door.f_54117_, facing).m_61124_(OfficeBlocks.Door.UPPER, upper)
                .m_61124_(OfficeBlocks.Door.KIND, kind).m_61124_(OfficeBlocks.Door.LOCKED, locked);
    }

    /** Doors with walls to their west and east face south, all others east. */
    public static Direction doorFacing(int x, int z) {
        // Only WALL, SOLID and WINDOW count as walls; door(6,46) has WALL on both x sides, so it
        // faces south, while door(90,12) has floor at x 89 and faces east.
        char w = at(x - 1, z), e = at(x + 1, z);
        boolean wallX = (w == WALL || w == SOLID || w == WINDOW) && (e == WALL || e == SOLID || e == WINDOW);
        return wallX ? Direction.SOUTH : Direction.EAST;
    }

    /**
     * Every machine faces south; i is stored as ICON.
     */
    public static BlockState vending(int i, boolean upper) {
        return SkinStealerMod.VENDING_MACHINE.get().m_49966_()
                .m_61124_(OfficeBlocks.Vending.f_54117_, Direction.SOUTH)
                .m_61124_(OfficeBlocks.Vending.UPPER, upper)
                .m_61124_(OfficeBlocks.Vending.ICON, i);
    }

    public static Direction camDir(int d) {
        // Any value other than 0, 1 or 2 maps to WEST.
        return switch (d) { case 0 -> Direction.NORTH; case 1 -> Direction.EAST;
                            case 2 -> Direction.SOUTH; default -> Direction.WEST; };
    }

    // ---- LevelLayout ----

    /** Ceiling lamp grid, spaced differently per area. */
    private static boolean lampAt(int x, int z) {
        // Regions are tested in order and the first match decides; e.g. (45,12) gives 45 mod 6 = 3
        // and 12 mod 5 = 2, so it gets a lamp.
        if (x >= 41 && x <= 90 && z >= 10 && z <= 30) {
            return Math.floorMod(x, 6) == 3 && Math.floorMod(z, 5) == 2;
        }
        if (x <= 40 && z <= 20) {
            return Math.floorMod(x, 6) == 3 && Math.floorMod(z, 4) == 1;
        }
        if (z >= 36 && z <= 40 && x <= 62) {
            // Corridor lamps sit only on its middle row z 38, at x 4, 13, 22 and so on.
            return Math.floorMod(x, 9) == 4 && z == 38;
        }
        if (x >= 108) {
            return Math.floorMod(x, 6) == 1 && Math.floorMod(z, 6) == 3;
        }
        return Math.floorMod(x, 4) == 1 && Math.floorMod(z, 4) == 1;
    }

    @Override public ResourceLocation loot() { return new ResourceLocation("skinstealer", "chests/level_office"); }
    @Override protected BlockState exitFloor() { return States.CARPET; }
    @Override public float chestChance() { return 0f; }
    /**
     * Returns null for any region; exits come only from nearestExit, which always gives EXIT_DOOR.
     */
    @Override public BlockPos exitIn(long seed, int rx, int rz) { return null; }
    @Override public BlockPos nearestExit(long seed, int x, int z) { return EXIT_DOOR; }

    @Override public BlockPos findArrival(long seed, int aX, int aZ) { return SPAWN; }

    @Override protected int topY() { return 29; }

    @Override
    protected void column(long s, int x, int z, BlockState[] col) {
        // Fixed layers: 17 and 32 are BEDROCK, 18 and 19 SUB, 20 the floor, 21 upward the room,
        // with the ceiling reaching y 31.
        col[17] = BEDROCK;
        col[18] = States.SUB;
        col[19] = States.SUB;
        col[32] = BEDROCK;
        char c = at(x, z);
        // Full-height cells return early, so carpet, ceiling and lamps below apply only to
        // floor-like cells.
        if (c == SOLID || c == WALL) {
            col[20] = States.SUB;
            for (int y = 21; y <= 31; y++) col[y] = y == 21 ? States.WALL_BASE : States.WALL;
            return;
        }
        if (c == NIGHT) {
            col[20] = States.WET;
            for (int y = 21; y <= 31; y++) col[y] = States.NIGHT;
            return;
        }
        if (c == RAIN) {
            col[20] = States.WET;
            // Rain keeps a single block at y 26 with open air around it, under a night roof from y
            // 29.
            col[26] = States.RAIN;
            for (int y = 29; y <= 31; y++) col[y] = States.NIGHT;
            return;
        }
        if (c == WINDOW) {
            col[20] = States.SUB;
            col[21] = States.WALL_BASE;
            col[22] = States.WINDOW;
            col[23] = States.WINDOW;
            for (int y = 24; y <= 31; y++) col[y] = States.WALL;
            return;
        }
        // The duct leaves y 21 and 22 open as a two-block crawl space between its floor and its
        // roof.
        if (c == DUCT) {
            col[20] = States.DUCT;
            col[23] = States.DUCT;
            for (int y = 24; y <= 31; y++) col[y] = States.WALL;
            return;
        }
        if (c == 'v' || c == 'V') {
            // vent cell; 'v' needs a crowbar
            col[20] = States.SUB;
            // The 'v' cell gets CROWBAR true and 'V' false; the upper half copies that state with
            // UPPER set.
            BlockState v = SkinStealerMod.OFFICE_VENT.get().m_49966_()
                    .m_61124_(OfficeBlocks.Vent.CROWBAR, c == 'v');
            col[21] = v;
            col[22] = v.m_61124_(OfficeBlocks.Vent.UPPER, true);
            for (int y = 23; y <= 31; y++) col[y] = States.WALL;
            return;
        }
        int ceil = CEIL[x][z];
        col[20] = States.CARPET;
        for (int y = ceil; y <= 31; y++) col[y] = States.CEIL;
        // A lamp replaces the lowest ceiling block and is placed unlit when r(s, x, z, 41) is
        // below 0.2.
        if (lampAt(x, z)) col[ceil] = r(s, x, z, 41) < 0.2 ? States.LIGHT_OFF : States.LIGHT;
        // Overrides any lamp chosen above inside the room spanning x 95..103, z 14..22.
        if (x >= 95 && x <= 103 && z >= 14 && z <= 22) col[ceil] = States.CEIL; // no lamps in this room
        switch (c) {
            case 'd', 'H', 'K', 'L', 'E' -> {
                // kind: 1 hub (H), 2 exit (E), 3 'L', 0 otherwise; L, K and E are locked
                int kind = (c == 'H') ? 1 : (c == 'E') ? 2 : (c == 'L') ? 3 : 0;
                boolean locked = c == 'L' || c == 'K' || c == 'E';
                Direction f = doorFacing(x, z);
                col[21] = door(f, false, kind, locked);
                col[22] = door(f, true, kind, locked);
                // Walls from y 23 replace the ceiling already written, filling the space above the
                // two-high door.
                for (int y = 23; y <= 31; y++) col[y] = States.WALL;
                return;
            }
            case PILLAR -> {
                // Fills from the floor up to just below this cell's ceiling.
                for (int y = 21; y < ceil; y++) col[y] = States.PILLAR;
                return;
            }
        }
        // staircase rising with z, filled solid underneath
        if (x >= 3 && x <= 5 && z >= 51 && z <= 57) {
            // z 51 gives h 1 and a stair at y 21 with no fill; z 57 gives h 7, fill at 21..26 and
            // a stair at 27 below the spawn room's ceiling of 30.
            int h = z - 50;                         // z51 -> 1 ... z57 -> 7
            for (int y = 21; y < 20 + h; y++) col[y] = States.WALL;
            // A stair block state set to Direction.SOUTH.
            col[20 + h] = Blocks.f_50641_.m_49966_()
                    .m_61124_(StairBlock.f_56841_, Direction.SOUTH);
            return;
        }
        for (int i = 0; i < VENDING.length; i++) {
            if (VENDING[i].m_123341_() == x && VENDING[i].m_123343_() == z) {
                col[21] = vending(i, false);
                col[22] = vending(i, true);
                return;
            }
        }
        // Cameras, screens and the reset button do not return, so a prop stored at the same y in
        // SPECIAL is written afterwards and replaces them.
        for (int[] cm : CAMERAS) if (cm[0] == x && cm[1] == z)
            col[24] = SkinStealerMod.SECURITY_CAMERA.get().m_49966_()
                    .m_61124_(OfficeBlocks.Camera.f_54117_, camDir(cm[2]));
        for (BlockPos sc : SCREENS) if (sc.m_123341_() == x && sc.m_123343_() == z)
            col[sc.m_123342_()] = SkinStealerMod.OFFICE_SCREEN.get().m_49966_()
                    .m_61124_(OfficeBlocks.Screen.f_54117_, sc.m_123343_() == 3 ? Direction.SOUTH : Direction.NORTH);
        if (x == RESET.m_123341_() && z == RESET.m_123343_())
            col[RESET.m_123342_()] = SkinStealerMod.RESET_BUTTON.get().m_49966_()
                    .m_61124_(OfficeBlocks.ResetButton.f_54117_, Direction.SOUTH);
        Map<Integer, Object> p = SPECIAL.get(key(x, z));
        if (p != null) for (var e : p.entrySet()) {
            // Each PropSpec becomes an office prop with its facing and kind; other values in the
            // map are skipped.
            if (e.getValue() instanceof PropSpec sp)
                col[e.getKey()] = SkinStealerMod.OFFICE_PROP.get().m_49966_()
                        .m_61124_(OfficeBlocks.Prop.f_54117_, sp.facing())
                        .m_61124_(OfficeBlocks.Prop.KIND, sp.kind());
        }
    }
}
