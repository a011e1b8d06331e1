/*
 * Builds the hub hall column by column from x and z. column first lays the bedrock and road bed
 * shared by every column, then branches by whether the column is outside the hall, on an end wall,
 * on a side wall or under the vault. doorTarget and doorPos map between wall positions and door
 * targets. The fixed ARRIVAL and EXIT positions ignore the seed and region arguments.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.HubBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;

/**
 * The hub: a vaulted tunnel hall 17 blocks wide, running from z=-76 to z=76, with a
 * road down the middle and sidewalks on both sides. The side walls carry teleport
 * doors with plaques, the north end wall holds the exit door, the south end wall a
 * dark window. Everything outside the hall is solid concrete. Every decision is
 * x,z-pure so chunks can generate in any order.
 */
public class HubLayout extends LevelLayout {

    @Override public ResourceLocation loot() { return new ResourceLocation("skinstealer", "chests/level_0"); }

    @Override protected BlockState exitFloor() { return Tiles.ASPHALT; }

    /** No loot chests in the hub. */
    @Override public float chestChance() { return 0f; }

    @Override protected int topY() { return 32; }

    // ---- layout constants ----

    public static final int HX = 8;             // half-width
    public static final int HZ = 76;            // half-length
    public static final int ROAD = 5;           // road half-width

    public static final BlockPos ARRIVAL = new BlockPos(0, 21, 70);
    public static final BlockPos EXIT = new BlockPos(0, 21, -HZ);

    /** Door z positions on the side walls: slots 0..4 on the west wall, 5..9 on the east wall. */
    public static final int[] DOOR_Z = {-50, -26, -2, 22, 46};

    /** z of the extra door pair: AERO on the west wall, PLAYLAND on the east wall. */
    public static final int NEW_DOOR_Z = 58;

    /** Teleport target of the side-wall door at (x, z): x<0 west wall, x>0 east wall.
     *  -1 where there is no door. */
    public static int doorTarget(int x, int z) {
        // Only the sign of x matters. Example: x = -8, z = -2 matches slot 2 and gives target 2; x
        // = 8 at the same z gives 5 + 2 = 7, which has no door, so -1.
        if (z == NEW_DOOR_Z) return x < 0 ? SolreraLevel.AERO.index : SolreraLevel.PLAYLAND.index;
        for (int i = 0; i < DOOR_Z.length; i++) {
            if (DOOR_Z[i] == z) { int t = x < 0 ? i : 5 + i; return t == 7 ? -1 : t; }   // slot 7 has no door
        }
        return -1;
    }

    /** Position of the door for {@code target}: targets below 5 on the west wall, the rest
     *  on the east wall; 15 and above are the extra doors at {@link #NEW_DOOR_Z}. */
    public static BlockPos doorPos(int target) {
        // Target 15 goes to the west wall and any higher target to the east wall. Below 15 the
        // wall comes from target < 5 and the z from target % 5, so doorPos(8) is (8, 22, 22); y 22
        // is the lower door half on the side walls.
        if (target >= 15) return new BlockPos(target == 15 ? -HX : HX, 22, NEW_DOOR_Z);
        return new BlockPos(target < 5 ? -HX : HX, 22, DOOR_Z[target % 5]);
    }

    private static int ceilAt(int ax) {         // vaulted ceiling height at |x|
        // Example: ax = 0 gives 25 + 8 = 33, ax = 5 gives 25 + floor(6.24) = 31, ax = 7 gives 28;
        // Math.max(0, ...) keeps the root defined for ax above 8.
        return 25 + (int) Math.floor(Math.sqrt(Math.max(0, 64 - ax * ax)));
    }

    // ---- shared states ----

    private static final class Tiles {
        static final BlockState CONCRETE = SkinStealerMod.TUNNEL_CONCRETE.get().m_49966_();
        static final BlockState ASPHALT = SkinStealerMod.TUNNEL_ASPHALT.get().m_49966_();
        static final BlockState LINE = SkinStealerMod.TUNNEL_LINE.get().m_49966_();
        static final BlockState LIGHT = SkinStealerMod.TUNNEL_LIGHT.get().m_49966_();
        static final BlockState WALK = SkinStealerMod.TUNNEL_SIDEWALK.get().m_49966_()
                .m_61124_(SlabBlock.f_56353_, SlabType.BOTTOM);
        static final BlockState WALK_FULL = SkinStealerMod.TUNNEL_SIDEWALK.get().m_49966_()
                .m_61124_(SlabBlock.f_56353_, SlabType.DOUBLE);
        static final BlockState DARK = SkinStealerMod.OFFICE_NIGHT.get().m_49966_();      // dark window
    }

    /** A hub teleport door half facing out of a wall; {@code target} as returned by
     *  {@link #doorTarget}. */
    private static BlockState door(Direction facing, boolean upper, int target) {
        return SkinStealerMod.HUB_DOOR.get().m_49966_()
                .m_61124_(HubBlocks.Door.f_54117_, facing)
                .m_61124_(HubBlocks.Door.UPPER, upper)
                .m_61124_(HubBlocks.Door.TARGET, target);
    }

    private static BlockState plaque(Direction facing, int target) {
        return SkinStealerMod.HUB_PLAQUE.get().m_49966_()
                .m_61124_(HubBlocks.Plaque.f_54117_, facing)
                .m_61124_(HubBlocks.Plaque.TARGET, target);
    }

    // ---- levels ----

    @Override public BlockPos exitIn(long seed, int rx, int rz) { return null; }
    /**
     * EXIT is the end-wall cell at x = 0, z = -HZ, y 21, where column places the lower half of the
     * target-10 door.
     */
    @Override public BlockPos nearestExit(long seed, int x, int z) { return EXIT; }
    @Override public BlockPos findArrival(long seed, int ax, int az) { return ARRIVAL; }

    @Override protected void column(long seed, int x, int z, BlockState[] col) {
        // Bedrock at 17 and 36 bounds the hall; the branches below fill all or part of 21..35.
        col[17] = BEDROCK;
        col[18] = Tiles.CONCRETE; col[19] = Tiles.CONCRETE; col[20] = Tiles.CONCRETE;   // ground under the road
        col[36] = BEDROCK;
        int ax = Math.abs(x), az = Math.abs(z);
        if (ax > HX || az > HZ) {
            // outside the hall: solid
            for (int y = 21; y <= 35; y++) col[y] = Tiles.CONCRETE;
            return;
        }
        if (az == HZ) {
            // end wall: the door to target 10 at the north end, a dark window at the south end
            for (int y = 21; y <= 35; y++) col[y] = Tiles.CONCRETE;
            // Only x = 0 gets the door, facing SOUTH into the hall.
            if (z < 0 && x == 0) {
                col[21] = door(Direction.SOUTH, false, 10);
                col[22] = door(Direction.SOUTH, true, 10);
                col[23] = plaque(Direction.SOUTH, 10);             // plaque above the door
            }
            // x = 0 stays concrete, so the south window is two panes at x 1..5 and -5..-1, each 4
            // blocks high (y 21..24).
            if (z > 0 && ax <= 5 && ax >= 1) for (int y = 21; y <= 24; y++) col[y] = Tiles.DARK;
            return;
        }
        if (ax == HX) {
            // side wall: teleport doors with a plaque above each, dark windows between them
            for (int y = 21; y <= 35; y++) col[y] = Tiles.CONCRETE;
            Direction facing = x < 0 ? Direction.EAST : Direction.WEST;   // faces the street
            int t = doorTarget(x, z);
            if (t >= 0) {
                // The lower door half at 22 stands on this full block, level with the top of the
                // bottom-slab sidewalk at 21 next to it.
                col[21] = Tiles.WALK_FULL;                     // raised step at the threshold
                col[22] = door(facing, false, t);
                col[23] = door(facing, true, t);
                col[24] = plaque(facing, t);                   // plaque above the door, facing the street
            } else if (Math.floorMod(z + 2, 12) == 6) {
                col[22] = Tiles.DARK; col[23] = Tiles.DARK;    // dark window between doors
            }
            return;
        }
        int ceil = ceilAt(ax);
        for (int y = ceil; y <= 35; y++) col[y] = Tiles.CONCRETE;          // curved vault
        // Lights sit in the vault above the edge lines (x = ±5) for two of every six z.
        if (ax == ROAD && Math.floorMod(z, 6) <= 1) col[ceil] = Tiles.LIGHT;
        if (ax <= ROAD) {                               // the road: asphalt, dashed centre line, edge lines
            col[20] = Tiles.ASPHALT;
            // The centre dashes alternate three lined blocks and three asphalt blocks along z; the
            // edge-line assignment comes afterwards, so it wins at ax = ROAD.
            if (x == 0 && Math.floorMod(z, 6) < 3) col[20] = Tiles.LINE;
            if (ax == ROAD) col[20] = Tiles.LINE;
        } else {
            // Columns with ax 6 and 7 get the bottom-slab sidewalk on top of the concrete at 20.
            col[21] = Tiles.WALK;                      // sidewalk slab
        }
    }
}
