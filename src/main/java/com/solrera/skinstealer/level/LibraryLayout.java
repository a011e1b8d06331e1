/*
 * Builds the library level one column at a time. The static initializer runs once when the class
 * loads: it places shelf stack units on a seeded, jittered grid plus rows along the north and
 * south walls, then expands them into shelf slot positions and collects the ceiling lamp
 * positions. column() checks each (x,z) column against the exit room, the shutter, the outer
 * walls, pillars, kiosk, tables, bells and stacks in that order, and returns at the first match.
 * blocked() keeps the grid stacks away from the reserved areas, and letter() draws text into the
 * north wall.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.LibraryShelfBlock;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.BellBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.SlabType;

/**
 * The library level: an 81x61 hall of freestanding shelf stacks, pillars,
 * reading tables and bells around a central kiosk with the PC. The key
 * shutter in the east wall leads to the exit room.
 */
public class LibraryLayout extends LevelLayout {

    /**
     * Passed to every ri call in the static block, which never sees a world seed, so every world
     * gets the same stack layout.
     */
    private static final long SALT = 59344L;
    /**
     * Inclusive hall bounds; inHall admits x from -40 up to just under 41, which gives 81 by 61
     * columns.
     */
    public static final int X0 = -40, X1 = 40, Z0 = -30, Z1 = 30;
    public static final int CEIL = 27;
    public static final BlockPos ARRIVAL = new BlockPos(0, 21, 26);
    public static final BlockPos PC = new BlockPos(-1, 22, 1);
    /**
     * The shutter column at x=41 lies just outside X1, so column() must test it before the
     * outer-wall branch.
     */
    public static final int DOOR_X = 41, DOOR_Z0 = -1, DOOR_Z1 = 1;
    public static final BlockPos EXIT_POS = new BlockPos(47, 21, 0);
    public static final BlockPos[] BELLS = { new BlockPos(-33, 21, -6), new BlockPos(31, 21, -21) };
    /**
     * Each entry is {minX, minZ, maxX, maxZ}, inclusive; the first covers x -22..-20 and z 9..10,
     * a 3x2 top.
     */
    public static final int[][] TABLES = {
            {-22, 9, -20, 10}, {19, -12, 21, -11}, {-31, -22, -29, -21}, {27, 19, 29, 20},
            {5, -23, 7, -22}, {-8, 18, -6, 19} };
    // Full-height pillars spread across the hall.
    private static final int[][] PILLARS = {
            {-28, -18}, {-12, -18}, {12, -18}, {28, -18},
            {-28, 0}, {-12, 0}, {12, 0}, {28, 0},
            {-28, 18}, {-12, 18}, {12, 18}, {28, 18}};

    private static final BlockState FLOOR = b(Blocks.f_50101_);
    private static final BlockState LOWER = b(Blocks.f_152497_);
    private static final BlockState UPPER = b(Blocks.f_50471_);
    private static final BlockState CEILING = b(Blocks.f_50471_);
    public static final BlockState LAMP_ON = b(Blocks.f_220861_);
    public static final BlockState LAMP_OFF = b(Blocks.f_50287_);
    private static final BlockState LETTER = b(Blocks.f_50497_);
    private static final BlockState WOOD = b(Blocks.f_50741_);

    // Freestanding stack units: origin x/z, length, axis (0=x,1=z), face dir index.
    private static final List<int[]> SHELF_UNITS = new ArrayList<>();
    /**
     * Three positions, y 21..23, for every stack cell, matching the heights at which column()
     * places shelves.
     */
    private static final List<BlockPos> SHELF_SLOTS = new ArrayList<>();
    private static final List<BlockPos> LAMPS = new ArrayList<>();

    static {
        // Seeded, jittered grid of stacks; any unit that would crowd a reserved area is skipped.
        for (int gx = -37; gx <= 34; gx += 8) for (int gz = -27; gz <= 25; gz += 7) {
            // Each property uses its own ri index (1 to 5), so origin, direction, length and
            // facing vary independently per grid cell.
            int ox = gx + ri(SALT, gx, gz, 1, 3), oz = gz + ri(SALT, gx, gz, 2, 3);
            int dir = ri(SALT, gx, gz, 3, 2), len = 3 + ri(SALT, gx, gz, 4, 2);
            // Far end of the unit; for example dir 0, ox=-35 and len 4 give x1=-32 with z1=oz.
            int x1 = dir == 0 ? ox + len - 1 : ox, z1 = dir == 0 ? oz : oz + len - 1;
            // The footprint is grown by one on every side before testing, on top of the margins
            // that blocked() itself adds.
            if (blocked(ox - 1, oz - 1, x1 + 1, z1 + 1)) continue;
            // Units running along x face 0 or 2 (north or south) and units along z face 1 or 3
            // (east or west), so the long side always carries the shelf fronts.
            int face = dir == 0 ? (ri(SALT, gx, gz, 5, 2) == 0 ? 0 : 2) : (ri(SALT, gx, gz, 5, 2) == 0 ? 1 : 3);
            SHELF_UNITS.add(new int[]{ox, oz, len, dir, face});
        }
        for (int x = -36; x <= 32; x += 9) {
            // rows of stacks along the north and south walls, facing into the hall
            if (!blocked(x, -30, x + 3, -29)) SHELF_UNITS.add(new int[]{x, -30, 4, 0, 2});
            // The abs test drops the x=0 unit at the south wall, where the arrival point lies.
            if (!blocked(x, 29, x + 3, 30) && Math.abs(x) > 6) SHELF_UNITS.add(new int[]{x, 30, 4, 0, 0});
        }
        // Uses the same extent rule as the stack branch of column(), so slots line up with the
        // shelves that are placed.
        for (int[] u : SHELF_UNITS) for (int i = 0; i < u[2]; i++) {
            int x = u[3] == 0 ? u[0] + i : u[0], z = u[3] == 0 ? u[1] : u[1] + i;
            for (int y = 21; y <= 23; y++) SHELF_SLOTS.add(new BlockPos(x, y, z));
        }
        for (int x = X0 + 1; x <= X1 - 1; x++) for (int z = Z0 + 1; z <= Z1 - 1; z++)
            if (lampAt(x, z)) LAMPS.add(new BlockPos(x, CEIL, z));
    }

    /**
     * Inclusive rectangle overlap tests; any hit rejects the unit.
     */
    private static boolean blocked(int x0, int z0, int x1, int z1) {
        if (x1 >= -8 && x0 <= 8 && z1 >= -6 && z0 <= 6) return true; // kiosk island
        if (x1 >= -4 && x0 <= 4 && z0 >= 14) return true; // arrival approach
        if (x1 >= 32 && z1 >= -5 && z0 <= 5) return true;  // east door approach
        // West and east use <= and >= but north and south use strict tests, so wall rows at z=-30
        // and z=30 pass while a unit touching x=-40 or x=40 fails.
        if (x0 <= X0 || x1 >= X1 || z0 < Z0 || z1 > Z1) return true;
        // Pillars need one block of clearance, tables and bells two.
        for (int[] p : PILLARS) if (p[0] >= x0 - 1 && p[0] <= x1 + 1 && p[1] >= z0 - 1 && p[1] <= z1 + 1) return true;
        for (int[] t : TABLES) if (t[2] >= x0 - 2 && t[0] <= x1 + 2 && t[3] >= z0 - 2 && t[1] <= z1 + 2) return true;
        for (BlockPos b : BELLS) if (b.m_123341_() >= x0 - 2 && b.m_123341_() <= x1 + 2 && b.m_123343_() >= z0 - 2 && b.m_123343_() <= z1 + 2) return true;
        return false;
    }
    public static List<BlockPos> shelfSlots() { return SHELF_SLOTS; }
    public static List<BlockPos> lamps() { return LAMPS; }
    /**
     * Half-open on doubles, so an entity at x=40.7 is inside and one at 41.0 is not.
     */
    public static boolean inHall(double x, double z) { return x >= X0 && x < X1 + 1 && z >= Z0 && z < Z1 + 1; }

    private static boolean lampAt(int x, int z) {
        // floorMod keeps the pattern steady across negative coordinates: x=-4 gives 1, so lamps
        // come in pairs at x=1,2 and 6,7 and -4,-3, on rows z=1, 5 and -3.
        int mx = Math.floorMod(x, 5), mz = Math.floorMod(z, 4);
        return (mx == 1 || mx == 2) && mz == 1;
    }

    /**
     * Glyph rows run from top to bottom, and '1' marks a lettered block.
     */
    private static final String[][] FONT = {
            {"111", "010", "010", "010", "010"}, // T
            {"101", "101", "111", "101", "101"}, // H
            {"111", "100", "110", "100", "111"}, // E
            {"00", "00", "00", "00", "00"},      // space
            {"111", "100", "110", "100", "111"}, // E
            {"1001", "1101", "1011", "1001", "1001"}, // N
            {"110", "101", "101", "101", "110"}}; // D
    private static boolean letter(int x, int y) {
        // The widths are 3+3+3+2+3+4+3 plus one gap after each glyph, 28 in all, so the text
        // starts at x=-14.
        int total = 0; for (String[] g : FONT) total += g[0].length() + 1;
        // Row 0 is y=26 and row 4 is y=22, so the text sits in the upper band of the wall.
        int cx = -total / 2, row = 26 - y;
        if (row < 0 || row > 4) return false;
        for (String[] g : FONT) {
            int w = g[0].length();
            if (x >= cx && x < cx + w) return g[row].charAt(x - cx) == '1';
            cx += w + 1;
        }
        return false;
    }

    @Override
    protected void column(long seed, int x, int z, BlockState[] col) {
        col[17] = BEDROCK;
        col[18] = WOOD;
        col[19] = WOOD;
        col[20] = FLOOR;
        for (int y = CEIL; y <= CEIL + 3; y++) col[y] = CEILING;
        col[CEIL + 4] = BEDROCK;
        // Tested first because these columns lie outside the hall and would otherwise become wall.
        if (x >= 42 && x <= 48 && z >= -4 && z <= 4) {
            // exit room behind the key shutter
            col[20] = Math.floorMod(x + z, 2) == 0 ? b(Blocks.f_50074_) : b(Blocks.f_50542_);
            // Fills y 25..26 and leaves y 21..24 open, four blocks high.
            for (int y = 25; y < CEIL; y++) col[y] = UPPER;
            if (x == 44 && z == 0) col[24] = LAMP_ON;
            // At x=47 the middle three columns hold the exit blocks, and |z|=2 is filled solid
            // from y 21 to 24.
            if (x == EXIT_POS.m_123341_()) {
                if (Math.abs(z) <= 1) {
                    BlockState ex = SkinStealerMod.LEVEL_EXIT.get().m_49966_();
                    col[21] = ex; col[22] = ex; col[23] = ex;
                    col[24] = b(Blocks.f_50542_);
                } else if (Math.abs(z) == 2) { for (int y = 21; y <= 24; y++) col[y] = b(Blocks.f_50542_); }
            }
            return;
        }
        // The shutter is three wide and three tall, and the frame block fills above it to the
        // ceiling and replaces the floor.
        if (x == DOOR_X && z >= DOOR_Z0 && z <= DOOR_Z1) {
            for (int y = 21; y <= 23; y++) col[y] = SkinStealerMod.KEY_SHUTTER.get().m_49966_();
            for (int y = 24; y < CEIL; y++) col[y] = b(Blocks.f_50745_);
            col[20] = b(Blocks.f_50745_);
            return;
        }
        if (!inHall(x, z)) { // outer walls
            // The |z|<=1 columns have already returned, so this only adds the frame above y 24 at
            // z=±2.
            boolean door = x == DOOR_X && Math.abs(z) <= 2;
            for (int y = 21; y < CEIL; y++) {
                int dy = y - 20;
                BlockState w = dy <= 2 ? LOWER : UPPER;
                // Every sixth diagonal breaks up the lower band with the upper block.
                if (dy <= 2 && Math.floorMod(x + z, 6) == 0) w = UPPER;
                // z=-31 is the north wall row.
                if (z == -31 && letter(x, y)) w = LETTER;
                if (door && dy >= 4) w = b(Blocks.f_50745_);
                col[y] = w;
            }
            return;
        }
        // Set before the pillar check, so columns under a pillar still get a lamp.
        if (lampAt(x, z)) col[CEIL] = LAMP_ON;

        for (int[] p : PILLARS) if (p[0] == x && p[1] == z) {
            for (int y = 21; y < CEIL; y++) col[y] = b(Blocks.f_50292_);
            return;
        }
        // Furnishings: kiosk desk, reading tables, bells
        boolean front = z == 1 && x >= -4 && x <= 3, side = x == 3 && z >= -2 && z <= 0;
        // The desk is L-shaped: the front row at z=1 from x -4 to 3, and the side at x=3 from z -2
        // to 0.
        if (front || side) {
            col[21] = b(Blocks.f_50741_); col[22] = b(Blocks.f_50045_);
            if (x == PC.m_123341_() && z == PC.m_123343_()) {
                col[22] = b(Blocks.f_50045_);
                // PC.y is 22, so the computer replaces the desk top in that one column.
                col[PC.m_123342_()] = SkinStealerMod.COMPUTER.get().m_49966_()
                        .m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.SOUTH);
            }
            return;
        }
        // back row of the kiosk
        if (x >= -3 && x <= 2 && z == -1) {
            // The rest of the back row is left empty, and only x=0 gets a stair.
            if (x == 0) col[21] = Blocks.f_50269_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.NORTH);
            return;
        }
        for (int[] t : TABLES) if (x >= t[0] && x <= t[2] && z >= t[1] && z <= t[3]) {
            // Corners of each table get a different block from the top-slab middles.
            boolean corner = (x == t[0] || x == t[2]) && (z == t[1] || z == t[3]);
            col[21] = corner
                    ? b(Blocks.f_50479_)
                    : b(Blocks.f_50399_).m_61124_(SlabBlock.f_56353_, SlabType.TOP);
            return;
        }
        for (BlockPos bp : BELLS) if (bp.m_123341_() == x && bp.m_123343_() == z) {
            col[21] = Blocks.f_50680_.m_49966_()
                    .m_61124_(BellBlock.f_49680_, BellAttachType.FLOOR)
                    .m_61124_(BellBlock.f_49679_, Direction.NORTH);
            // The floor under the bell is replaced.
            col[20] = b(Blocks.f_50045_);
            return;
        }
        // freestanding 3-high stacks
        for (int[] u : SHELF_UNITS) {
            // Same extent formula as in the static block; if units overlap, the first one in the
            // list wins.
            int x1 = u[3] == 0 ? u[0] + u[2] - 1 : u[0], z1 = u[3] == 0 ? u[1] : u[1] + u[2] - 1;
            if (x >= u[0] && x <= x1 && z >= u[1] && z <= z1) {
                Direction face = switch (u[4]) { case 0 -> Direction.NORTH; case 1 -> Direction.EAST; case 2 -> Direction.SOUTH; default -> Direction.WEST; };
                BlockState sh = SkinStealerMod.LIBRARY_SHELF.get().m_49966_()
                        .m_61124_(LibraryShelfBlock.f_54117_, face);
                for (int y = 21; y <= 23; y++) col[y] = sh;
                // A bottom slab caps each stack at y 24.
                col[24] = b(Blocks.f_50399_).m_61124_(SlabBlock.f_56353_, SlabType.BOTTOM);
                return;
            }
        }
    }

    /**
     * No chests are generated on this level.
     */
    @Override public float chestChance() { return 0f; }
    @Override public BlockPos exitIn(long seed, int rx, int rz) { return null; }
    /**
     * Fixed at x=40, the last hall column in front of the shutter, whatever the seed.
     */
    @Override public BlockPos nearestExit(long seed, int x, int z) { return new BlockPos(40, 21, 0); }
    /**
     * Always the fixed arrival point, whatever the seed or requested coordinates.
     */
    @Override public BlockPos findArrival(long seed, int ax, int az) { return ARRIVAL; }
    @Override public ResourceLocation loot() { return new ResourceLocation("skinstealer", "chests/level_end"); }
    @Override protected BlockState exitFloor() { return b(Blocks.f_50074_); }
}
