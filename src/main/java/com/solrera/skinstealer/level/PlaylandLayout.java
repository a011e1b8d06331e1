/*
 * Fills the play park one block column at a time. column() lays a fixed shell first: bedrock, a
 * castle-block floor body, carpet at y 20 and the ceiling at y 46. It then sends the column either
 * to darkness, for positions outside the park bounds, or, shifted into local coordinates, to the
 * first area builder whose range contains it. The play tower is laid over any area beneath it, and
 * walkways decorates only the columns still left as bare carpet. Every builder writes into the
 * same col array by y index, so a later write replaces an earlier one, while lamp chains only fill
 * empty slots. Arrival and exit are fixed positions that do not depend on the seed.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.ArcadeBlocks;
import com.solrera.skinstealer.block.Level82Blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.RegistryObject;

/**
 * Playland: a walled indoor play park with themed areas (entrance hall, ball pit,
 * castle, carousel, toddler pen, trampolines, party rooms, arcade, obstacle course,
 * food court and a central play tower), surrounded by darkness with scattered props.
 */
public class PlaylandLayout extends LevelLayout {

    /**
     * Fixed arrival point, returned by findArrival for every seed. In entrance-hall local
     * coordinates (z + 16 = 90) it lies on the clear centre aisle, one block above the carpet at y
     * 20.
     */
    public static final BlockPos ARRIVAL = new BlockPos(0, 21, 74);
    /**
     * Fixed exit point at y 21. In obstacle-course local coordinates (x + 4, z - 14) it is (86,
     * -88), inside the exit room, whose floor is floor(3) like exitFloor.
     */
    public static final BlockPos EXIT = new BlockPos(82, 21, -74);

    /**
     * CEIL is the y index of the ceiling. column puts the ceiling at 46 and bedrock at 47, so col
     * must hold at least 48 entries, and lamp chains stop just below it.
     */
    static final int CEIL = 46, AREA = 98;
    /**
     * X0..X1 and Z0..Z1 are the inclusive park bounds, 189 by 173 blocks. Columns outside them go
     * to darkness, and several builders place themselves by offsets from X0 and Z0.
     */
    static final int X0 = -92, X1 = 96;
    static final int Z0 = -86, Z1 = 86;
    static final int L1 = 25, L2 = 30, L3 = 35;

    /**
     * These shared states are resolved when Palette is first used, not when PlaylandLayout loads,
     * because a nested class is initialised on first access. walkways and tower compare col[20]
     * with Palette.CARPET using ==, which works because every untouched column holds this same
     * reference.
     */
    private static final class Palette {
        static final BlockState CARPET = SkinStealerMod.PLAY_CARPET.get().m_49966_();
        static final BlockState CEIL = SkinStealerMod.PLAY_CEILING.get().m_49966_();
        static final BlockState DECK = SkinStealerMod.PLAY_DECK.get().m_49966_();
        static final BlockState CASTLE = SkinStealerMod.PLAY_CASTLE.get().m_49966_();
        static final BlockState BALLS = SkinStealerMod.PLAY_BALLPIT.get().m_49966_();
        static final BlockState TRAMP = SkinStealerMod.PLAY_TRAMPOLINE.get().m_49966_();
        static final BlockState CHAIN = Blocks.f_50184_.m_49966_();
        static final BlockState NET = SkinStealerMod.PLAY_NET.get().m_49966_();
        static final BlockState WOOD = Blocks.f_50044_.m_49966_();
    }

    /**
     * Returns b's default state with KIND set to k reduced by floorMod into 0..5, so any int,
     * including a negative one, is valid. floor, pad and mural first narrow k to 0..3; for example
     * pad(-12) gives kind 0.
     */
    static BlockState kind(RegistryObject<Block> b, int k) {
        return b.get().m_49966_().m_61124_(Level82Blocks.Kind.KIND, Math.floorMod(k, 6));
    }
    static BlockState floor(int k) { return kind(SkinStealerMod.PLAY_FLOOR, Math.floorMod(k, 4)); }
    static BlockState pad(int k) { return kind(SkinStealerMod.PLAY_PAD, Math.floorMod(k, 4)); }
    static BlockState mural(int k) { return kind(SkinStealerMod.PLAY_MURAL, Math.floorMod(k, 4)); }
    static BlockState toy(int k) { return kind(SkinStealerMod.PLAY_TOY, k); }

    /**
     * Sets b's HorizontalDirectionalBlock direction property to d. part also sets DecoPart.PART,
     * so a multi-block prop (chair, mascot, sign) can choose its piece p.
     */
    static BlockState facing(RegistryObject<Block> b, Direction d) {
        return b.get().m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, d);
    }
    static BlockState part(RegistryObject<Block> b, Direction d, int p) {
        return facing(b, d).m_61124_(Level82Blocks.DecoPart.PART, p);
    }
    static BlockState stairs(Direction d) {
        return SkinStealerMod.PLAY_STAIRS.get().m_49966_()
                .m_61124_(StairBlock.f_56841_, d);
    }
    /**
     * axis and corner pick the orientation and which block of the tube's 2x2 cross-section this
     * is. tubeAt passes corners 0 or 1 for the lower pair and 2 or 3 for the upper pair, and k is
     * reduced modulo 4.
     */
    static BlockState tube(int axis, int corner, int k) {
        return SkinStealerMod.PLAY_TUBE.get().m_49966_()
                .m_61124_(Level82Blocks.Tube.AXIS, axis)
                .m_61124_(Level82Blocks.Tube.CORNER, corner)
                .m_61124_(Level82Blocks.Tube.KIND, Math.floorMod(k, 4));
    }
    /**
     * Sets the first pair of IronBarsBlock connection properties to ns and the second pair to ew.
     * Fences running along z pass ns, fences running along x pass ew, and corners and the ball pit
     * rim pass true for both.
     */
    static BlockState net(boolean ns, boolean ew) {
        return Palette.NET.m_61124_(IronBarsBlock.f_52309_, ns).m_61124_(IronBarsBlock.f_52311_, ns)
                .m_61124_(IronBarsBlock.f_52310_, ew).m_61124_(IronBarsBlock.f_52312_, ew);
    }
    /**
     * One half of a two-block cabinet: upper marks the top block, and arcade gives both halves the
     * same art value.
     */
    static BlockState cabinet(Direction d, boolean upper, int art) {
        return SkinStealerMod.ARCADE_CABINET.get().m_49966_()
                .m_61124_(ArcadeBlocks.Cabinet.f_54117_, d)
                .m_61124_(ArcadeBlocks.Cabinet.UPPER, upper)
                .m_61124_(ArcadeBlocks.Cabinet.ART, art);
    }
    /** A hanging lamp: the lamp at y, chains filling the free space up to the ceiling. */
    static void lamp(BlockState[] col, int y) {
        // The chain fills only the empty slots from y + 1 to CEIL - 1. Blocks already placed above
        // the lamp stay, and anything written after this call replaces the chain.
        col[y] = facing(SkinStealerMod.PLAY_LAMP, Direction.SOUTH);
        for (int yy = y + 1; yy < CEIL; yy++) if (col[yy] == null) col[yy] = Palette.CHAIN;
    }
    /**
     * Hangs the exit sign the same way lamp hangs a lamp, with the sign turned to face finger.
     */
    static void exitSign(BlockState[] col, int y, Direction finger) {
        col[y] = facing(SkinStealerMod.PLAY_EXIT, finger);
        for (int yy = y + 1; yy < CEIL; yy++) if (col[yy] == null) col[yy] = Palette.CHAIN;
    }

    @Override
    public ResourceLocation loot() {
        return new ResourceLocation("skinstealer", "chests/level_0");
    }

    @Override protected BlockState exitFloor() { return floor(3); }

    @Override public float chestChance() { return 0.0f; }

    /**
     * Returns EXIT only for the region matching EXIT's x and z floor-divided by 160. For (82, -74)
     * that is rx 0, rz -1; every other region gets null. The seed is not used.
     */
    @Override
    public BlockPos exitIn(long seed, int rx, int rz) {
        return rx == Math.floorDiv(EXIT.m_123341_(), 160) && rz == Math.floorDiv(EXIT.m_123343_(), 160) ? EXIT : null;
    }

    /**
     * Returns EXIT for every seed and query position.
     */
    @Override public BlockPos nearestExit(long seed, int x, int z) { return EXIT; }

    /**
     * Returns ARRIVAL, ignoring the seed and the anchor.
     */
    @Override public BlockPos findArrival(long seed, int ax, int az) { return ARRIVAL; }

    @Override protected int topY() { return 40; }

    /**
     * Tests a rectangle, inclusive at both ends. Builders call it with their local coordinates, so
     * the bounds they pass are local, not world, values.
     */
    static boolean in(int x, int z, int x0, int z0, int x1, int z1) {
        return x >= x0 && x <= x1 && z >= z0 && z <= z1;
    }

    /**
     * Only writes into col, so the order of the steps decides which block wins wherever two steps
     * touch the same y.
     */
    @Override
    protected void column(long s, int x, int z, BlockState[] col) {
        // Shell shared by every column: bedrock at 15, castle blocks from 16 to 19, carpet at 20,
        // and ceiling plus bedrock at 46 and 47. Ball pits dig into this shell by replacing the
        // slots from 18 to 20.
        col[15] = BEDROCK;
        fill(col, 16, 19, Palette.CASTLE);

        col[20] = Palette.CARPET;
        col[CEIL] = Palette.CEIL;
        col[CEIL + 1] = BEDROCK;

        // Outside the park, only darkness props are placed. The second half of the wall test
        // limits the wall to the one-block ring around the park; for example, x = X0 - 1 with z =
        // 200 fails it and stays open darkness.
        if (x < X0 || x > X1 || z < Z0 || z > Z1) {
            darkness(s, x, z, col);
            // boundary wall one block outside the park
            if ((x == X0 - 1 || x == X1 + 1 || z == Z0 - 1 || z == Z1 + 1)
                    && x >= X0 - 1 && x <= X1 + 1 && z >= Z0 - 1 && z <= Z1 + 1)
                fill(col, 21, 45, Blocks.f_50375_.m_49966_());
            return;
        }
        // each area is given in its own local coordinates; the first match wins
        if (in(x, z + 16, -26, 68, 26, 98)) { entrance(s, x, z + 16, col); }
        else if (in(x - 8, z, -52, 12, -4, 50)) { ballOcean(s, x - 8, z, col); }
        else if (in(x - 10, z + 14, -96, -44, -58, 24)) { castle(s, x - 10, z + 14, col); }
        else if (in(x - 6, z - 6, -43, -46, -21, -24)) { carousel(s, x - 6, z - 6, col); }
        else if (in(x + 24, z + 14, 56, 36, 88, 82)) { toddler(s, x + 24, z + 14, col); }
        else if (in(x + 4, z + 2, 58, -28, 90, 22)) { trampolines(s, x + 4, z + 2, col); }
        else if (in(x - 2, z - 16, -50, -96, 50, -56)) { partyRooms(s, x - 2, z - 16, col); }
        else if (in(x - 10, z - 108, -96, -96, -58, -56)) { arcade(s, x - 10, z - 108, col); }
        else if (in(x + 4, z - 14, 54, -96, 96, -45)) { obstacle(s, x + 4, z - 14, col); }
        else if (in(x, z, -82, 54, -30, 82)) { foodCourt(s, x, z, col); }
        // the play tower is built over whatever area lies beneath it
        if (in(x, z, -8, -26, 50, 14)) tower(s, x, z, col);
        // Runs after the area builders and the tower, so it sees their result and only acts where
        // they left plain carpet.
        walkways(s, x, z, col);
        return;
    }

    /**
     * The guard skips any column whose floor was retiled or whose y 21 holds a block.
     */
    private void walkways(long s, int x, int z, BlockState[] col) {
        // blocks still bare carpet get lane stripes, lamps and benches
        if (col[20] != Palette.CARPET || col[21] != null) return;
        // Lanes are 3 wide and repeat every 24 blocks. z from 0 to 2 mod 24 gives kind 2, x from 0
        // to 2 mod 24 gives kind 1, and crossings get kind 0.
        boolean laneX = Math.floorMod(z, 24) < 3, laneZ = Math.floorMod(x, 24) < 3;
        if (laneX || laneZ) col[20] = floor(laneX && laneZ ? 0 : laneX ? 2 : 1);
        // Lamps hang from 29 where x and z are both 6 mod 12, for example (6, 6) or (-6, 18). The
        // lamp is skipped if anything already occupies y 22.
        if (Math.floorMod(x, 12) == 6 && Math.floorMod(z, 12) == 6 && col[22] == null) lamp(col, 29);

        int mx = Math.floorMod(x, 24), mz = Math.floorMod(z, 24);
        // A bench sits at each grid offset 4 or 22 only when the seeded roll r for this block with
        // salt 91 is below 0.5, so placement is stable for a given seed. A bench faces north at
        // offset 4 and south at offset 22.
        if ((mx == 4 || mx == 22) && (mz == 4 || mz == 22) && r(s, x, z, 91) < 0.5)
            col[21] = facing(SkinStealerMod.PLAY_BENCH, mz == 4 ? Direction.NORTH : Direction.SOUTH);
    }

    /**
     * Covers x -80..-32, z 56..80; column passes unshifted coordinates. Murals line the x0 and z1
     * edges, and a gapped mesh fence runs along the x1 and z0 edges.
     */
    private void foodCourt(long s, int x, int z, BlockState[] col) {
        int x0 = X0 + 12, x1 = X0 + 60, z0 = Z0 + 142, z1 = Z0 + 166; // 49 x 25
        if (!in(x, z, x0, z0, x1, z1)) return;
        // Lays a checkerboard of floor kinds 0 and 3 over the whole court, including wall and
        // fence cells.
        col[20] = floor(Math.floorMod(x + z, 2) == 0 ? 0 : 3);
        boolean fence = x == x1 || z == z0;
        // The wall test runs before the fence test, so the corners (x0, z0) and (x1, z1) get
        // murals instead of fence. The mural kind steps every 8 along x + z.
        if (x == x0 || z == z1) { fill(col, 21, 26, mural(Math.floorDiv(x + z, 8))); return; }
        if (fence) {
            // mesh fence with gaps
            boolean gap = Math.floorMod(x, 12) < 3 || Math.floorMod(z, 12) < 3;
            // Gaps fall where x or z is 0..2 mod 12. The mesh connects along its edge: z0 cells
            // get the ew pair and x1 cells the ns pair.
            if (!gap) { col[21] = pad(1); col[22] = net(z != z0, z == z0); }
            return;
        }
        // serving counter and shelf near the back wall; tables and chairs between
        if (z == z1 - 3 && x >= x0 + 4 && x <= x0 + 18) { col[21] = facing(SkinStealerMod.PLAY_COUNTER, Direction.NORTH); return; }
        // The counter row at z1 - 3 and the wood shelf behind it at z1 - 2 both span x0 + 4 to x0
        // + 18. They return early so no table or chair lands on them.
        if (z == z1 - 2 && x >= x0 + 4 && x <= x0 + 18) {
            fill(col, 21, 23, Palette.WOOD);
            if (Math.floorMod(x, 3) == 0) col[22] = toy(Math.floorMod(x, 6));
            return;
        }
        // Hangs a lamp at x0 + 11 = -69, in front of the counter's middle.
        if (z == z1 - 4 && x == x0 + 11) lamp(col, 26);
        // Tables repeat on a 6-block period from the court corner, with the table at local (3, 3).
        // Chairs at (3, 2) and (3, 4) face south and north, and chairs at (2, 3) and (4, 3) face
        // east and west, all toward the table. The guard keeps tables away from the counter rows
        // and the x0 mural.
        int lx = Math.floorMod(x - x0, 6), lz = Math.floorMod(z - z0, 6);
        if (z < z1 - 6 && x > x0 + 2) {
            if (lx == 3 && lz == 3) col[21] = facing(SkinStealerMod.PLAY_PARTY, Direction.SOUTH);
            else if (lx == 3 && (lz == 2 || lz == 4)) col[21] = part(SkinStealerMod.PLAY_CHAIR, lz == 2 ? Direction.SOUTH : Direction.NORTH, Math.floorMod(x + z, 4));
            else if (lz == 3 && (lx == 2 || lx == 4)) col[21] = part(SkinStealerMod.PLAY_CHAIR, lx == 2 ? Direction.EAST : Direction.WEST, Math.floorMod(x - z, 4));
            // Lamps hang over the aisles between table rows (local z 0). x - x0 = 3 mod 6 together
            // with x = 1 mod 12 selects x -71, -59, -47 and -35.
            if (lx == 3 && lz == 0 && Math.floorMod(x, 12) == 1) lamp(col, 27);
        }
    }

    /**
     * Places at most one prop cluster per 36-block cell. The origin, kind, roll and facing are
     * keyed to the cell (salts 11 to 21), so every column in the cell agrees on them; only toy
     * piles and chair parts also key on the block itself.
     */
    private void darkness(long s, int x, int z, BlockState[] col) {
        // scattered props in the dark around the park: at most one cluster per cell,
        // placed per seed, only within a band around the walls
        int cs = 36, cx = Math.floorDiv(x, cs), cz = Math.floorDiv(z, cs);
        // The origin lies at least 8 blocks in from the cell's low edges, so a prop reaching up to
        // 3 blocks from it does not cross into the neighbouring cell on those sides. Each column
        // computes the same origin and then its own dx and dz.
        int ox = cx * cs + 8 + ri(s, cx, cz, 11, cs - 16), oz = cz * cs + 8 + ri(s, cx, cz, 12, cs - 16);
        // A cluster is dropped if its origin is within 8 blocks of the park or more than 70 blocks
        // beyond it, so props form a band around the walls.
        if (ox >= X0 - 8 && ox <= X1 + 8 && oz >= Z0 - 8 && oz <= Z1 + 8) return;
        if (ox < X0 - 70 || ox > X1 + 70 || oz < Z0 - 70 || oz > Z1 + 70) return;
        double roll = r(s, cx, cz, 13);
        // The same roll is reused by the mascot case, which places a mascot only when the roll is
        // below 0.08.
        if (roll > 0.45) return; // most cells stay empty
        // kind comes from ri with bound 9, and d is one facing per cell from ri with bound 4.
        int kind = ri(s, cx, cz, 14, 9), dx = x - ox, dz = z - oz;
        Direction d = Direction.m_122407_(ri(s, cx, cz, 15, 4));
        switch (kind) {
            case 0 -> { if (dx == 0 && dz == 0) col[21] = facing(SkinStealerMod.PLAY_RIDER, d); }
            case 1 -> { if (dx == 0 && dz == 0) col[21] = part(SkinStealerMod.PLAY_CHAIR, d, ri(s, cx, cz, 16, 4)); }
            case 2 -> { // a toy pile
                if (Math.abs(dx) <= 1 && Math.abs(dz) <= 1) {
                    // Toy kinds are keyed to block position (salts 17 and 18), so the blocks of a
                    // 3x3 pile differ, and the centre gets a second toy on top.
                    col[21] = toy(ri(s, x, z, 17, 6));
                    if (dx == 0 && dz == 0) col[22] = toy(ri(s, x, z, 18, 6));
                }
            }
            case 3 -> { if (dx == 0 && dz == 0) lamp(col, 26); } // a lone lamp
            case 4 -> { // a table with chairs facing it
                // Chairs take the four neighbours of the table and face back toward it. The offset
                // (-dx, 0, -dz) is turned into a direction, and d is used if that lookup returns
                // null.
                if (dx == 0 && dz == 0) col[21] = facing(SkinStealerMod.PLAY_PARTY, d);
                else if (Math.abs(dx) + Math.abs(dz) == 1) col[21] = part(SkinStealerMod.PLAY_CHAIR, Direction.m_122378_(-dx, 0, -dz) == null ? d : Direction.m_122378_(-dx, 0, -dz), ri(s, x, z, 19, 4));
            }
            case 5 -> { // a stray mascot in the dark
                // A mascot is two blocks: part 0 at 21 and part 1 at 22, both facing d.
                if (dx == 0 && dz == 0 && roll < 0.08) { col[21] = part(SkinStealerMod.PLAY_MASCOT, d, 0); col[22] = part(SkinStealerMod.PLAY_MASCOT, d, 1); }
            }
            // Replaces the carpet with one floor kind per cell over a 5x5 patch.
            case 6 -> { if (Math.abs(dx) <= 2 && Math.abs(dz) <= 2) col[20] = floor(ri(s, cx, cz, 20, 4)); } // a stray rug in the dark
            // A two-high strip, 7 blocks long along z. Both heights use salt 21, so they get the
            // same mural kind.
            case 7 -> { if (dx == 0 && Math.abs(dz) <= 3) { col[21] = mural(ri(s, cx, cz, 21, 4)); col[22] = mural(ri(s, cx, cz, 21, 4)); } } // an abandoned mural
            // Kind 8 lays a 3x3 ball patch level with the floor.
            default -> { if (Math.abs(dx) <= 1 && Math.abs(dz) <= 1) col[20] = Palette.BALLS; } // a ball puddle in the dark
        }
    }

    /**
     * Entrance hall in local coordinates (x, z + 16), spanning x -26..26 and z 68..98. Door frame
     * at rows 74 and 75, fence at 79, furniture behind it, and the back wall from 97.
     */
    private void entrance(long s, int x, int z, BlockState[] col) {
        // Rows 97 and 98 form the back wall and return early. The middle five columns are filled
        // with deck blocks and capped with a pad at 25.
        if (z >= 97) { // back wall with a mural
            fill(col, 21, 29, mural(Math.floorDiv(x, 6)));
            if (Math.abs(x) <= 2) { fill(col, 21, 24, Palette.DECK); col[25] = pad(0); } // sealed doorway in the middle
            return;
        }
        if (Math.abs(x) <= 2) col[20] = floor(0); // clear aisle down the middle
        // The door frame spans rows 74 and 75. Piers at |x| 6 and 7 rise from 21 to 28, and the
        // canopy at 29 covers |x| <= 7.
        if (z == 74 || z == 75) {
            if (Math.abs(x) == 6 || Math.abs(x) == 7) fill(col, 21, 28, pad(x < 0 ? 1 : 2)); // piers
            // The lower canopy layer at 28 covers only |x| <= 5, so the piers keep their own top
            // block at 28.
            if (Math.abs(x) <= 7) { col[29] = pad(0); col[28] = Math.abs(x) <= 5 ? pad(3) : col[28]; } // canopy over the aisle
            // The sign is three parts wide: x + 1 maps x = -1, 0, 1 to parts 0, 1, 2. The row
            // behind it gets a backing pad at the same height.
            if (z == 74 && Math.abs(x) <= 1) col[30] = part(SkinStealerMod.PLAY_SIGN, Direction.SOUTH, x + 1); // sign over the door
            if (z == 75 && Math.abs(x) <= 1) col[30] = pad(0);
            if (z == 74 && Math.abs(x) == 3) col[27] = facing(SkinStealerMod.PLAY_LAMP, Direction.SOUTH); // lamps flanking the doors
        }
        // The fence leaves |x| <= 2 open for the aisle and |x| 21..26 open at both sides.
        if (z == 79 && Math.abs(x) >= 3 && Math.abs(x) <= 20) { col[21] = pad(1); col[22] = net(false, true); } // mesh fence
        // prize counter with a mural wall behind
        if (in(x, z, 10, 84, 18, 84)) col[21] = facing(SkinStealerMod.PLAY_COUNTER, Direction.SOUTH);
        // Puts a mural wall two rows behind the x 10..18 counter; a lamp hangs in front of it at
        // (14, 82).
        if (in(x, z, 10, 86, 18, 86)) fill(col, 21, 25, mural(0));
        if (z == 82 && x == 14) lamp(col, 25);
        // cubbies along the west wall
        if (x == -24 && z >= 78 && z <= 94) {
            // Stacks cubbies two high at x -24 with a mural block on top. Behind them, the x -25
            // mural wall runs the hall's full depth from z 68 to 96.
            col[21] = facing(SkinStealerMod.PLAY_CUBBY, Direction.EAST);
            col[22] = facing(SkinStealerMod.PLAY_CUBBY, Direction.EAST);
            col[23] = mural(2);
        }
        if (x == -25) fill(col, 21, 24, mural(2));
        // benches in two rows
        if ((z == 88 || z == 92) && (x == -14 || x == -13 || x == -12 || x == -8 || x == -7 || x == -6))
            col[21] = facing(SkinStealerMod.PLAY_BENCH, Direction.NORTH);
        // Hangs a lamp between the bench rows at z 88 and 92.
        if (z == 90 && x == -10) lamp(col, 26);
        // toys and a rider in the east corner
        if (x == 20 && z == 92) { col[21] = toy(0); col[22] = toy(4); }
        if (x == 21 && z == 92) col[21] = toy(2);
        if (x == 22 && z == 94) col[21] = facing(SkinStealerMod.PLAY_RIDER, Direction.WEST);
        // Hangs a lamp over the aisle at z 86 from y 28.
        if (x == 0 && z == 86) lamp(col, 28);
    }

    /**
     * Builds a superellipse with exponent 4, centred at (-27.5, 30.5) with half-axes 23 along x
     * and 18 along z, and clipped to the pit rectangle. Columns outside it keep their carpet,
     * which walkways then decorates.
     */
    private void ballOcean(long s, int x, int z, BlockState[] col) {
        // ball pit shaped as a superellipse
        boolean pit = in(x, z, X0 + 42, Z0 + 99, X0 + 87, Z0 + 134);
        // Example: local (-5, 30) gives cx = 22.5 / 23 ≈ 0.978 and cz ≈ -0.03, so cx⁴ + cz⁴ ≈
        // 0.91. That is inside the shape (at most 1) and in the rim band (above 0.86).
        double cx = (x - (X0 + 64 + 0.5)) / 23.0, cz = (z - (Z0 + 116 + 0.5)) / 18.0;
        boolean round = cx * cx * cx * cx + cz * cz * cz * cz <= 1;
        if (pit && round) {
            // rim: padded edge with a net, broken by openings
            boolean rim = cx * cx * cx * cx + cz * cz * cz * cz > 0.86;
            if (rim) {
                // Rim openings fall where x + 3z is 0 or 1 mod 11, and the whole rim with x >= -7
                // and z <= 13 stays open. Open rim cells keep only the padded floor.
                boolean gap = Math.floorMod(x + z * 3, 11) < 2 || (x >= -7 && z <= 13);
                col[20] = pad(Math.floorMod(x + z, 4));
                // A closed rim cell gets a pad at 21, whose kind steps every 3 blocks, and mesh at
                // 22 connected on both axes.
                if (!gap) { col[21] = pad(Math.floorDiv(x, 3) + Math.floorDiv(z, 3)); col[22] = net(true, true); }
                return;
            }
            // Digs the pit: floor(1) at 17 and balls from 18 to 20, so the ball surface is level
            // with the surrounding carpet.
            fill(col, 17, 17, floor(1));
            fill(col, 18, 20, Palette.BALLS);
            // padded islands: x, z, radius
            int[][] isl = {{-36, 24, 3}, {-18, 38, 2}, {-40, 40, 2}, {-24, 22, 2}};
            // Islands are circles of the listed radius; their pads replace the balls from 18 to
            // 20. The outer one-block ring stays level (null at 21), while the inner disk rises to
            // 21; for example, the radius-3 island raises the cells within 2 of (-36, 24).
            for (int[] i : isl) {
                double d = Math.hypot(x - i[0], z - i[1]);
                if (d <= i[2]) {
                    fill(col, 18, 20, pad(i[0] + i[1]));
                    col[21] = d <= i[2] - 1 ? pad(i[0]) : null;
                    // d < 0.5 holds only at the centre block. The radius-3 island's centre gets
                    // pads at 22 and 23, a chair at 24 and a lamp hanging from 29.
                    if (d < 0.5 && i[2] == 3) { col[22] = pad(0); col[23] = pad(0); col[24] = part(SkinStealerMod.PLAY_CHAIR, Direction.EAST, 0); lamp(col, 29); }
                    // The centre of each radius-2 island gets a rider on top of the raised disk,
                    // its facing taken from the island's x mod 4; for example, -18 gives 2.
                    if (d < 0.5 && i[2] == 2) col[22] = facing(SkinStealerMod.PLAY_RIDER, Direction.m_122407_(Math.floorMod(i[0], 4)));
                }
            }
            // Adds two lamps over open balls, at local (-30, 32) and (-14, 20).
            if (x == X0 + 62 && z == Z0 + 118) lamp(col, 30);
            if (x == X0 + 78 && z == Z0 + 106) lamp(col, 29);
            return;
        }

    }

    /**
     * Tower decks in world coordinates. Heights 25, 30 and 35 form three levels, linked by STAIRS,
     * the tube, the rope bridge and the ramps.
     */
    static final int[][] DECKS = { // x0, z0, x1, z1, deck y, kind
        {-6, -4, 6, 6, 25, 0},
        {12, -4, 22, 6, 25, 1},
        {28, -4, 38, 6, 30, 2},
        {12, -24, 22, -14, 30, 3},
        {28, -24, 38, -14, 25, 0},
        {-4, -24, 6, -10, 30, 1},
        {14, -8, 20, -3, 35, 2}
    };
    /**
     * Step i sits at (x0 + dx·i, z0 + dz·i) with height first + i. For example, the first entry
     * climbs from (0..1, 11) at 21 to (0..1, 7) at 25, next to deck 0's z 6 edge at the same
     * height.
     */
    static final int[][] STAIRS = { // x0, z0, dx, dz, steps, first step y, width axis (0: two blocks along x)
        {0, 11, 0, -1, 5, 21, 0},
        {23, 0, 1, 0, 5, 26, 1},
        {27, -20, -1, 0, 5, 26, 1},
        {16, -13, 0, 1, 5, 31, 0},
        {0, -5, 0, -1, 5, 26, 0}
    };

    /**
     * Returns the step height through out[0] along with the boolean; when the result is false, out
     * is not written.
     */
    private static boolean stairCol(int x, int z, int[] st, int[] out) {
        for (int i = 0; i < st[4]; i++) {
            int sx = st[0] + st[2] * i, sz = st[1] + st[3] * i;
            // Width axis 0 widens the step to x and x + 1; any other value widens it to z and z +
            // 1.
            boolean hit = st[6] == 0 ? z == sz && (x == sx || x == sx + 1) // ramps are 2 blocks wide
                    : x == sx && (z == sz || z == sz + 1);
            if (hit) { out[0] = st[5] + i; return true; }
        }
        return false;
    }
    private static Direction stairDir(int[] st) { // faces along the run
        // Faces east for a positive dx and west for a negative one; otherwise the sign of dz picks
        // south or north.
        return st[2] > 0 ? Direction.EAST : st[2] < 0 ? Direction.WEST : st[3] > 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private boolean deckAt(int x, int z, int[] d) {
        return x >= d[0] && x <= d[2] && z >= d[1] && z <= d[3];
    }

    /**
     * Lays the tower over whatever area lies under x -8..50, z -26..14. Ramps, tube, bridge,
     * decks, climbing wall and the two outer ramps are written in that order, so a later piece
     * overwrites an earlier one where they share a block.
     */
    private void tower(long s, int x, int z, BlockState[] col) {
        final int[] tmp = new int[1];
        // stair ramps: padding below each step, headroom above
        for (int[] st : STAIRS) if (stairCol(x, z, st, tmp)) {
            // Pads fill only the empty slots under a step, while the three slots above it are
            // always cleared for headroom.
            int y = tmp[0]; col[y] = stairs(stairDir(st));
            for (int yy = 21; yy < y; yy++) if (col[yy] == null) col[yy] = pad(2);
            for (int yy = y + 1; yy <= y + 3; yy++) col[yy] = null;
        }
        // The tube joins deck 0 (x up to 6) and deck 1 (x from 12) at height 25, along x 7..11, z
        // 0..1.
        tubeAt(x, z, 7, 0, 5, 1, 25, 2, col);
        // rope bridge with net sides
        if (z >= -18 && z <= -17 && x >= 7 && x <= 11) {
            // The bridge floor at 30 joins the height-30 decks that end at x 6 and start at x 12,
            // with two slots cleared above it. Its side rows at z -19 and -16 carry mesh and rope.
            col[30] = Palette.WOOD; col[31] = null; col[32] = null;
        }
        if ((z == -19 || z == -16) && x >= 7 && x <= 11) {
            col[31] = net(false, true);
            col[32] = facing(SkinStealerMod.PLAY_ROPE, z == -19 ? Direction.SOUTH : Direction.NORTH);
        }
        // decks: floor with a trimmed edge, corner posts, net railings except at openings,
        // and a stepped roof over the decks not at height 30
        for (int[] d : DECKS) {
            if (deckAt(x, z, d)) {
                // Interior blocks are deck; the one-block border is trimmed with floor(kind).
                int y = d[4]; col[y] = x != d[0] && x != d[2] && z != d[1] && z != d[3] ? Palette.DECK : floor(d[5]);
                boolean corner = (x == d[0] || x == d[2]) && (z == d[1] || z == d[3]);
                // Corner posts run from 21 to y + 3 with a cap at y + 4. Being in this branch,
                // corners get no railing or roof.
                if (corner) {
                    for (int yy = 21; yy <= y + 3; yy++) col[yy] = pad(d[5] + 1);
                    col[y + 4] = pad(d[5] + 2);
                } else {
                boolean edge = x == d[0] || x == d[2] || z == d[1] || z == d[3];
                // Puts two blocks of mesh above an edge block unless opening finds a link next to
                // it. ns is true on the x0 and x1 edges.
                if (edge && !opening(x, z, d)) {
                    boolean ns = x == d[0] || x == d[2];
                    col[y + 1] = net(ns, !ns); col[y + 2] = net(ns, !ns);
                }
                // h is the distance to the nearest edge. The roof block goes at y + 4 + h for h up
                // to 3 and below y 45. For deck 0 (y 25) the edge ring is at 29 and the ring three
                // in is at 32; cells deeper in get no roof.
                if (d[4] != 30) {
                    int hx = Math.min(x - d[0], d[2] - x), hz = Math.min(z - d[1], d[3] - z);
                    int h = Math.min(hx, hz), ry = y + 4 + h;
                    if (ry < 45 && h <= 3) col[ry] = pad(d[5] + 2);
                }
                // Height-30 decks get a centre lamp hanging from y 36; for (28..38, -4..6) that is
                // at (33, 1).
                if (d[4] == 30 && x == (d[0] + d[2]) / 2 && z == (d[1] + d[3]) / 2) lamp(col, y + 6);
                }
            }
        }
        // climbing wall with a padded backing
        if (z == 6 && x >= 14 && x <= 18) fill(col, 21, 24, pad(1));
        // The climbing face at z 7 is five blocks high, from 21 to 25, with its part chosen by x +
        // y mod 4. Pads from 21 to 24 at z 6 back it.
        if (z == 7 && x >= 14 && x <= 18)
            for (int y = 21; y < 26; y++) col[y] = part(SkinStealerMod.PLAY_CLIMB, Direction.SOUTH, Math.floorMod(x + y, 4));
        // stair ramp north of the first deck, with padded side rails
        if ((x == -6 || x == -5) && z >= 7 && z <= 12) {
            // Drops one block per z step: z 7 gives 25, level with deck 0, and z 12 gives 20,
            // carpet height. One slot of headroom is cleared above each step.
            int y = 25 - (z - 7);
            col[y] = stairs(Direction.NORTH);
            for (int yy = 21; yy < y; yy++) col[yy] = pad(2);
            if (y + 1 < CEIL) col[y + 1] = null;
        }
        // Rails at x -7 and -4 sit one block above the step height for their z.
        if ((x == -7 || x == -4) && z >= 7 && z <= 12) col[25 - (z - 7) + 1] = pad(2);
        // stair ramp east of the tower, with padded side rails
        if ((z == 0 || z == 1) && x >= 39 && x <= 48) {
            // Descends from the height-30 deck that ends at x 38: x 39 is at 29 and x 47 at 21. x
            // 48 would give 20, carpet level, so y > 20 leaves it out.
            int y = 30 - (x - 38);
            if (y > 20) {
                col[y] = stairs(Direction.WEST);
                for (int yy = 21; yy < y; yy++) col[yy] = pad(2);
            }
        }
        if ((z == -1 || z == 2) && x >= 39 && x <= 48) {
            // Rails on z -1 and 2 sit one above the step and are skipped once that reaches 21 or
            // lower.
            int y = 30 - (x - 38) + 1;
            if (y > 21) col[y] = pad(2);
        }
        // Retiles plain carpet under x -6..38, z -24..6 in 4x4 squares of kind floorDiv(x, 4) +
        // floorDiv(z, 4) mod 4.
        if (col[20] == Palette.CARPET && in(x, z, -6, -24, 38, 6))
            col[20] = floor(Math.floorDiv(x, 4) + Math.floorDiv(z, 4));
        if (x == 30 && z == 10) lamp(col, 28);
        if (x == 8 && z == 10) lamp(col, 28);
    }

    /**
     * Draws a two-wide tube along x (axis 1) or z (otherwise), with len blocks from (x0, z0),
     * sitting on height deck. The first row across the width uses corners 0 and 2, the second row
     * 1 and 3.
     */
    private static void tubeAt(int x, int z, int x0, int z0, int len, int axis, int deck, int k, BlockState[] col) {
        boolean on = axis == 1 ? x >= x0 && x < x0 + len && (z == z0 || z == z0 + 1)
                                : z >= z0 && z < z0 + len && (x == x0 || x == x0 + 1);
        if (!on) return;
        boolean second = axis == 1 ? z == z0 + 1 : x == x0 + 1;
        col[deck] = floor(k + 1); // floor stripe under the tube
        col[deck + 1] = tube(axis, second ? 1 : 0, k);
        col[deck + 2] = tube(axis, second ? 3 : 2, k);
        col[deck + 3] = null; // headroom
    }

    /** True where a deck edge borders a stair, tube, bridge, ramp or climbing wall at the
     *  deck's height, so that edge block gets no railing. */
    private boolean opening(int x, int z, int[] d) {
        // Checks the four neighbours; only a neighbour off this deck can be a link.
        final int[][] probes = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        final int[] tmp = new int[1];
        for (int[] p : probes) {
            int nx = x + p[0], nz = z + p[1];
            if (!deckAt(nx, nz, d)) {
                // A step within one block of the deck height counts as a link. For example, deck
                // 0's edge block (0, 6) sees the first ramp's step at (0, 7), height 25, and gets
                // no railing.
                for (int[] st : STAIRS)
                    if (stairCol(nx, nz, st, tmp) && Math.abs(tmp[0] - d[4]) <= 1) return true;
                // Fixed links are tied to the deck height they serve: the tube, north ramp top and
                // climbing wall at 25; the rope bridge and east ramp top at 30; the ramp to the
                // height-35 deck.
                if (in(nx, nz, 7, 0, 11, 1) && d[4] == 25) return true;
                if (in(nx, nz, 7, -18, 11, -17) && d[4] == 30) return true;
                if (in(nx, nz, -6, 7, -5, 7) && d[4] == 25) return true;
                if (in(nx, nz, 39, 0, 39, 1) && d[4] == 30) return true;
                if (in(nx, nz, 14, 7, 18, 7) && d[4] == 25) return true;
                if (in(nx, nz, 16, -13, 17, -9) && d[4] == 35) return true;
            }
        }
        return false;
    }

    /**
     * Castle in local coordinates (x - 10, z + 14). The keep spans x -92..-62, z -40..20 inside a
     * 3-block ball moat, and the gate rows are z -12..-9 on the east side.
     */
    private void castle(long s, int x, int z, BlockState[] col) {
        // castle with four corner towers, walls, and a ball moat crossed by a drawbridge
        int x0 = X0, x1 = X0 + 30;
        int z0 = Z0 + 46, z1 = Z0 + 106;
        boolean inside = in(x, z, x0, z0, x1, z1);
        boolean moat = !inside && in(x, z, x0 - 3, z0 - 3, x1 + 3, z1 + 3);
        // bridge only selects the rows; the x > x1 test below limits the drawbridge to moat cells
        // east of the keep.
        boolean bridge = z >= Z0 + 74 && z <= Z0 + 77;
        if (moat) {
            // The outer drawbridge rows, z -12 and -9, get mesh railings at 21 on the ew pair. The
            // two middle rows stay open.
            if (bridge && x > x1) { col[20] = Palette.WOOD; col[21] = z == Z0 + 74 || z == Z0 + 77 ? net(false, true) : null; return; } // drawbridge over the moat
            // Digs the moat one block shallower than the ball pit: floor at 18 and balls at 19 and
            // 20.
            fill(col, 18, 18, floor(1));
            fill(col, 19, 20, Palette.BALLS);
            return;
        }

        if (!inside) return;
        // Towers are centred 3 blocks in from each corner. The 4.5 radius would reach past the
        // keep's corner, but only cells inside the keep get here, so the keep rectangle clips the
        // tower. The tower test runs before the wall test, so towers replace wall inside their
        // circles.
        int[][] towers = {{x0 + 3, z0 + 3}, {x1 - 3, z0 + 3}, {x0 + 3, z1 - 3}, {x1 - 3, z1 - 3}};
        for (int[] t : towers) {
            double d = Math.hypot(x - t[0], z - t[1]);
            if (d <= 4.5) {
                // Shell cells (3.4 < d <= 4.5) are castle blocks from 21 to 33, with crenels at 34
                // on even x + z and arrow slits opened at 25 and 30. Cells inside the shell get
                // floor(0).
                if (d > 3.4) {
                    fill(col, 21, 33, Palette.CASTLE);
                    if (Math.floorMod(x + z, 2) == 0) col[34] = Palette.CASTLE; // crenellation
                    if (Math.floorMod(x * 3 + z, 5) == 0) col[25] = col[30] = null; // arrow slits
                } else col[20] = floor(0);
                // The allowed radius shrinks by 0.7 per level, from 4.5 at y 35 to 0.3 at y 41, so
                // only the centre block reaches 41. The return stops the wall code from
                // overwriting tower cells.
                for (int y = 35; y <= 41; y++) if (d <= 4.5 - (y - 20 - 15) * 0.7) col[y] = pad(0); // cone roof
                return;
            }
        }

        // Curtain walls are two blocks thick and run from 21 to 28; only the outer ring gets
        // crenels at 29.
        boolean wall = x <= x0 + 1 || x >= x1 - 1 || z <= z0 + 1 || z >= z1 - 1;
        if (wall) {
            fill(col, 21, 28, Palette.CASTLE);
            boolean outer = x == x0 || x == x1 || z == z0 || z == z1;
            if (outer && Math.floorMod(x + z, 2) == 0) col[29] = Palette.CASTLE;
            // The gate opens 21..25 through both wall layers on the gate rows and lays wood at 20,
            // in line with the drawbridge.
            if (x >= x1 - 1 && z >= Z0 + 74 && z <= Z0 + 77) { fill(col, 21, 25, null); col[20] = Palette.WOOD; } // drawbridge gate
            // Outer-ring windows open at 24 and 25 where 5x + 7z is a multiple of 9.
            if (outer && Math.floorMod(x * 5 + z * 7, 9) == 0) col[24] = col[25] = null;
            return;
        }

        col[20] = floor(Math.floorMod(x / 3 + z / 3, 2) == 0 ? 1 : 3);
        if (z == z0 + 2 && x >= x0 + 8 && x <= x0 + 15) { // stair up to the battlements
            // The battlement stair along z -38 climbs from 21 at x -84 to 28 at x -77, the
            // wall-top height, with castle blocks filling under each step.
            int y = 21 + (x - (x0 + 8)); if (y <= 28) {
                col[y] = stairs(Direction.EAST);
                for (int yy = 21; yy < y; yy++) col[yy] = Palette.CASTLE;
            }
        }
        // aisle from the gate to a dais with mascots at the far end
        if (z >= Z0 + 74 && z <= Z0 + 77 && x > x0 + 8) col[20] = floor(0);
        // The dais at x -88 spans the gate rows -12..-9. Mascots stand on rows -11 and -10 facing
        // east toward the gate, flanked by lamp posts on rows -13 and -8.
        if (x == x0 + 4 && z >= Z0 + 74 && z <= Z0 + 77) { col[21] = pad(0); col[22] = pad(0); }
        if (x == x0 + 5 && (z == Z0 + 75 || z == Z0 + 76)) { col[21] = part(SkinStealerMod.PLAY_MASCOT, Direction.EAST, 0); col[22] = part(SkinStealerMod.PLAY_MASCOT, Direction.EAST, 1); }
        if (x == x0 + 5 && (z == Z0 + 73 || z == Z0 + 78)) { col[21] = pad(2); col[22] = pad(2); col[23] = facing(SkinStealerMod.PLAY_LAMP, Direction.SOUTH); }
        // chairs along both sides of the aisle
        if ((z == -15 || z == -6) && x >= x0 + 9 && x <= x1 - 6 && Math.floorMod(x, 3) == 0)
            col[21] = part(SkinStealerMod.PLAY_CHAIR, z < -10 ? Direction.SOUTH : Direction.NORTH, Math.floorMod(x, 4));
        // Scatters toys where 11x + 7z is a multiple of 41.
        if (Math.floorMod(x * 11 + z * 7, 41) == 0) col[21] = toy(Math.floorMod(x + z, 6));
        if (x == x0 + 20 && z == 8) col[21] = facing(SkinStealerMod.PLAY_RIDER, Direction.SOUTH);
        if (x == x0 + 15 && z == -26) lamp(col, 30);
        if (x == x0 + 15 && z == 6) lamp(col, 30);
    }

    /**
     * Carousel in local coordinates (x - 6, z - 6), centred at (-32, -35) with radius 10.5. Its
     * platform is raised to 21.
     */
    private void carousel(long s, int x, int z, BlockState[] col) {
        // round carousel: platform, centre pole, tiered canopy, riders on poles
        double cx = -32.0, cz = -35.0;
        double d = Math.hypot(x - cx, z - cz);
        double ang = Math.atan2(x - cx, z - cz);
        // ang from atan2 lies in -π..π, so (ang + π) / 2π · 12 lies in 0..12, giving 12 sectors of
        // 30 degrees; floorMod folds the value 12 at ang = π back to 0. Even and odd sectors
        // alternate canopy colours.
        int sector = Math.floorMod((int) Math.floor((ang + Math.PI) / (2 * Math.PI) * 12), 12);
        if (d > 10.5) return;
        // Inside 9.5 the platform uses the sector's floor kind; the ring beyond uses pads as a
        // trim.
        col[21] = d < 9.5 ? floor(sector) : pad(sector);
        // Centre pole from 22 to 28 within 1.6 of the centre.
        if (d < 1.6) { fill(col, 22, 28, pad(sector)); }
        if (d < 10.5) col[29] = pad(sector % 2 == 0 ? 0 : 2); // canopy
        if (d < 6.0) col[30] = pad(sector % 2 == 0 ? 0 : 2); // second tier
        if (d < 2.5) col[31] = pad(3); // central cap
        if (d > 9.6) col[28] = pad(sector % 2 == 0 ? 2 : 0); // canopy fringe
        // Riders stand on the ring at distance 6..7, in even sectors where |sin 6·ang| < 0.25,
        // that is near multiples of 30 degrees. Under each rider, a pole of Palette.CHAIN's block
        // runs from 23 up to 28.
        if (Math.abs(d - 6.5) < 0.5 && sector % 2 == 0 && Math.abs(Math.sin(ang * 6)) < 0.25) {
            Direction tang = Direction.m_122364_(Math.toDegrees(-ang) + 90); // tangent to the ring
            col[22] = facing(SkinStealerMod.PLAY_RIDER, tang); // rider on its pole
            for (int y = 23; y <= 28; y++) col[y] = Blocks.f_50184_.m_49966_();
        }
        // Lamps hang from the canopy at radius 8.5..9.5 where the angle, rounded to whole degrees,
        // is 0..3 mod 30.
        if (Math.abs(d - 9.0) < 0.5 && Math.floorMod((int) Math.round(Math.toDegrees(ang)), 30) < 4)
            col[27] = facing(SkinStealerMod.PLAY_LAMP, Direction.SOUTH);
    }

    /**
     * Toddler pen in local coordinates (x + 24, z + 14), filling its whole dispatch range. The
     * floor kind changes every 3 blocks along each axis.
     */
    private void toddler(long s, int x, int z, BlockState[] col) {
        // fenced toddler pen
        int x0 = 56, x1 = 88, z0 = 36, z1 = 82; // 33 x 47
        if (!in(x, z, x0, z0, x1, z1)) return;
        boolean fence = x == x0 || x == x1 || z == z0 || z == z1;
        col[20] = floor(Math.floorDiv(x - x0, 3) + Math.floorDiv(z - z0, 3));
        if (fence) {
            boolean gate = x == x0 && z >= 56 && z <= 59;
            // Edges along x get the ns pair, edges along z the ew pair, and corners both. The gate
            // is a 4-block gap in the x0 edge at z 56..59.
            if (!gate) { col[21] = pad(1); col[22] = net(x == x0 || x == x1, z == z0 || z == z1); }
            return;
        }
        // toy piles: x, z, centre height
        int[][] stacks = {{62, 42, 3}, {70, 46, 2}, {80, 40, 1}, {64, 74, 2}, {82, 70, 3}, {74, 60, 1}};
        for (int[] st : stacks) if (Math.abs(x - st[0]) <= 1 && Math.abs(z - st[1]) <= 1) {
            // Each pile covers 3x3. The centre is stacked to its listed height, and the eight
            // neighbours alternate between one toy and none by x + z parity.
            int h = (x == st[0] && z == st[1]) ? st[2] : (Math.floorMod(x + z, 2) == 0 ? 1 : 0);
            for (int i = 0; i < h; i++) col[21 + i] = toy(Math.floorMod(x * 3 + z + i * 2, 6));
        }
        if ((x == 66 || x == 78) && (z == 54 || z == 66)) col[21] = facing(SkinStealerMod.PLAY_RIDER, x == 66 ? Direction.EAST : Direction.WEST);
        if ((x == 84 || x == 85) && z >= 48 && z <= 55) {
            // z 48, 49, 50 give heights 21, 22, 23 facing south; z 51, 52, 53 give 23, 22, 21
            // facing north. z 54 and 55 fall to 20 and 19 and are skipped.
            int y = z <= 50 ? 21 + (z - 48) : 23 - (z - 51); // small up-and-down ramp
            if (y > 20) { col[y] = stairs(z <= 50 ? Direction.SOUTH : Direction.NORTH); for (int yy = 21; yy < y; yy++) col[yy] = pad(3); }
        }
        // Leaves gaps at x 60, 66, 72, 78 and 84, every multiple of 6, so the row is split into
        // separate two-high panels.
        if (z == 78 && x >= 60 && x <= 84 && Math.floorMod(x, 6) != 0) { col[21] = mural(Math.floorDiv(x, 6)); col[22] = mural(Math.floorDiv(x, 6)); } // mural panels near the back fence
        // table with four chairs
        if (x == 72 && z == 70) col[21] = facing(SkinStealerMod.PLAY_PARTY, Direction.SOUTH);
        if ((x == 71 || x == 73) && z == 70) col[21] = part(SkinStealerMod.PLAY_CHAIR, x == 71 ? Direction.EAST : Direction.WEST, Math.floorMod(x, 4));
        // Chairs around the table at (72, 70) all face it.
        if (x == 72 && (z == 69 || z == 71)) col[21] = part(SkinStealerMod.PLAY_CHAIR, z == 69 ? Direction.SOUTH : Direction.NORTH, 2);
        if ((x == 64 || x == 80) && (z == 50 || z == 72)) lamp(col, 28);
    }

    /**
     * Trampoline hall in local coordinates (x + 4, z + 2), spanning x 58..90, z -28..22.
     */
    private void trampolines(long s, int x, int z, BlockState[] col) {
        // trampoline grid, a ball pit at the south end and a mural wall on the east side
        int x0 = 58, x1 = 90, z0 = -28, z1 = 22;
        if (!in(x, z, x0, z0, x1, z1)) return;
        // The east edge is a mural wall from 21 to 26 with nothing else on it. Just inside it,
        // along z -25..9, stands a three-high trampoline wall.
        if (x == x1) { fill(col, 21, 26, mural(1)); return; }
        // wall trampoline along the mural
        if (x == x1 - 1 && z > z0 + 2 && z < z1 - 12) { col[21] = Palette.TRAMP; col[22] = Palette.TRAMP; col[23] = Palette.TRAMP; }
        // Covers the south rows, z above 12, except the column by the mural. Rows 13 and 22 and
        // column x 58 form a padded rim, raised to 21 on row 22 and on x 58; the cells inside are
        // dug to floor at 18 with balls at 19 and 20.
        if (z > z1 - 10 && x < x1 - 1) {
            boolean rimz = z == z1 - 9 || z == z1;
            if (!rimz && x != x0) { fill(col, 18, 18, floor(2)); fill(col, 19, 20, Palette.BALLS); return; }
            col[20] = pad(Math.floorDiv(x, 2));
            if (z == z1 || x == x0) col[21] = pad(3);
            return;
        }
        // 3x3 trampoline beds over a hollow, separated by padded frames
        int mx = Math.floorMod(x - x0, 4), mz = Math.floorMod(z - z0, 4);
        // Local x and z 1..3 mod 4 form 3x3 beds with an empty slot at 19 and floor at 18. Cells
        // on 0 mod 4 are frames, whose pad kind changes per bed.
        if (mx != 0 && mz != 0) { col[20] = Palette.TRAMP; col[19] = null; col[18] = floor(1); }
        else col[20] = pad(Math.floorDiv(x - x0, 4) + Math.floorDiv(z - z0, 4));
        // The west edge is also a frame and carries a fence, with gaps where z is a multiple of 7.
        if (x == x0 && Math.floorMod(z, 7) != 0) { col[21] = pad(0); col[22] = net(true, false); }
        if ((x == 66 || x == 82) && (z == -18 || z == 2)) lamp(col, 30);
    }

    /**
     * Party rooms in local coordinates (x - 2, z - 16): a corridor across z -62..-58 and four
     * rooms north of it, each with a layout chosen by its index.
     */
    private void partyRooms(long s, int x, int z, BlockState[] col) {
        if (z >= -62 && z <= -58) { // corridor strip in front of the rooms, with lamps
            col[20] = floor(Math.floorMod(x, 8) < 4 ? 3 : 1);
            // Corridor lamps hang every 16 blocks along the middle row, at x 0, ±16, ±32 and so
            // on.
            if (z == -60 && Math.floorMod(x, 16) == 0) lamp(col, 27);
            return;
        }
        int[][] rooms = {{-46, -26}, {-22, -2}, {2, 22}, {26, 46}};
        for (int ri = 0; ri < rooms.length; ri++) {
            int rx0 = rooms[ri][0], rx1 = rooms[ri][1], rz0 = -92, rz1 = -63; // 21 x 30
            // Columns inside the range but outside every room, such as x -25..-23, get no room
            // blocks.
            if (!in(x, z, rx0, rz0, rx1, rz1)) continue;
            boolean wall = x == rx0 || x == rx1 || z == rz0 || z == rz1;
            // Walls are murals from 21 to 27 with a ceiling block at 28, and the room interiors
            // share that lower ceiling at 28.
            if (wall) {
                fill(col, 21, 27, mural(ri));
                col[28] = Palette.CEIL;
                int mid = (rx0 + rx1) / 2;
                // The doorway is 3 wide in the rz1 wall facing the corridor, open from 21 to 23.
                // Its middle column gets a mural panel at 24.
                if (z == rz1 && Math.abs(x - mid) <= 1) fill(col, 21, 23, null); // doorway
                if (z == rz1 && x == mid) exitSignAbove(col, ri);
                return;
            }
            col[28] = Palette.CEIL;
            int mid = (rx0 + rx1) / 2, lx = x - rx0, lz = z - rz0;
            switch (ri) {
                case 0 -> { // tables with chairs
                    col[20] = Palette.CARPET;
                    // Tables repeat every 5 along local x and every 7 along local z, at offsets 2
                    // and 3, with chairs on their north and south sides facing them.
                    if (Math.floorMod(lx, 5) == 2 && Math.floorMod(lz, 7) == 3) col[21] = facing(SkinStealerMod.PLAY_PARTY, Direction.SOUTH);
                    else if (Math.floorMod(lx, 5) == 2 && (Math.floorMod(lz, 7) == 2 || Math.floorMod(lz, 7) == 4))
                        col[21] = part(SkinStealerMod.PLAY_CHAIR, Math.floorMod(lz, 7) == 2 ? Direction.SOUTH : Direction.NORTH, 1);
                    if (lx == 10 && lz == 14) col[27] = facing(SkinStealerMod.PLAY_LAMP, Direction.SOUTH);
                }
                case 1 -> { // one long table with chairs, leaf planters along the sides
                    col[20] = floor(3);
                    if (x == mid && lz >= 6 && lz <= 22) col[21] = facing(SkinStealerMod.PLAY_PARTY, Direction.SOUTH);
                    else if ((x == mid - 1 || x == mid + 1) && lz >= 6 && lz <= 22)
                        col[21] = part(SkinStealerMod.PLAY_CHAIR, x < mid ? Direction.EAST : Direction.WEST, 3);
                    // Planters stand two high at local x 2 and 18, every 6 along z, as leaves
                    // blocks with LeavesBlock.f_54419_ set to true.
                    if ((lx == 2 || lx == 18) && Math.floorMod(lz, 6) == 2) col[21] = col[22] = Blocks.f_152470_.m_49966_().m_61124_(LeavesBlock.f_54419_, true);
                    if (lx == 10 && lz == 14) col[27] = facing(SkinStealerMod.PLAY_LAMP, Direction.SOUTH);
                }
                case 2 -> { // ball pit corner and scattered toys
                    col[20] = floor(1);
                    // The ball corner covers local x from 13 and z up to 8. Toys only land where
                    // local x is below 12, outside it.
                    if (lx >= 13 && lz <= 8) { col[20] = Palette.BALLS; col[19] = Palette.BALLS; col[18] = floor(1); }
                    if (Math.floorMod(lx * 3 + lz * 5, 23) == 0 && lx < 12) col[21] = toy(Math.floorMod(lx + lz, 6));
                    if (lx == 6 && lz == 18) col[21] = facing(SkinStealerMod.PLAY_PARTY, Direction.SOUTH);
                    if (lx == 6 && lz == 14) col[27] = facing(SkinStealerMod.PLAY_LAMP, Direction.SOUTH);
                }
                default -> { // party room: a table, rows of chairs and a mascot
                    col[20] = floor(0);
                    if (x == mid && lz == 14) col[21] = facing(SkinStealerMod.PLAY_PARTY, Direction.SOUTH);
                    // Two rows of chairs facing north, at local z 6 and 9, on odd x from 3 to 17.
                    // The mascot stands at local (18, 2).
                    if (lz == 6 && lx >= 3 && lx <= 17 && Math.floorMod(lx, 2) == 1) col[21] = part(SkinStealerMod.PLAY_CHAIR, Direction.NORTH, 0);
                    if (lz == 9 && lx >= 3 && lx <= 17 && Math.floorMod(lx, 2) == 1) col[21] = part(SkinStealerMod.PLAY_CHAIR, Direction.NORTH, 0);
                    if (lx == 18 && lz == 2) { col[21] = part(SkinStealerMod.PLAY_MASCOT, Direction.SOUTH, 0); col[22] = part(SkinStealerMod.PLAY_MASCOT, Direction.SOUTH, 1); }
                    if (x == mid && lz == 14) col[27] = facing(SkinStealerMod.PLAY_LAMP, Direction.SOUTH);
                }
            }
            return;
        }
    }

    private static void exitSignAbove(BlockState[] col, int ri) {
        col[24] = mural(ri); // panel above the doorway
    }

    /**
     * Arcade in local coordinates (x - 10, z - 108), spanning x -92..-62, z -92..-60, on its own
     * carpet.
     */
    private void arcade(long s, int x, int z, BlockState[] col) {
        int x0 = -92, x1 = -62, z0 = -92, z1 = -60;
        if (!in(x, z, x0, z0, x1, z1)) return;
        col[20] = SkinStealerMod.ARCADE_CARPET.get().m_49966_();
        int lz = z - z0;
        // rows of two-block cabinets, back to back
        if (x >= x0 + 4 && x <= x1 - 10 && (lz % 8 == 3 || lz % 8 == 4)) {
            // Rows come in back-to-back pairs: local z 3 mod 8 faces north and 4 mod 8 faces
            // south, giving pairs at 3-4, 11-12, 19-20 and 27-28 across x -88..-72. lz is never
            // negative here, so % gives the same result as floorMod.
            Direction d = lz % 8 == 3 ? Direction.NORTH : Direction.SOUTH;
            // Both halves of a cabinet share the art value from 7x + z mod 6.
            int art = Math.floorMod(x * 7 + z, 6);
            col[21] = cabinet(d, false, art);
            col[22] = cabinet(d, true, art);
            return;
        }
        // prize counter with shelves of toys behind it
        if (x == x1 - 4 && lz >= 4 && lz <= 26) { col[21] = facing(SkinStealerMod.PLAY_COUNTER, Direction.WEST); return; }
        // Shelves at x -63 are wood from 21 to 24, with toys at 22 and 24 whose kinds differ by 3.
        // The counter at x -66 leaves a walkway at -65..-64, where riders stand every 4 rows.
        if (x == x1 - 1 && lz >= 4 && lz <= 26) {
            fill(col, 21, 24, Palette.WOOD);
            col[22] = toy(Math.floorMod(z, 6));
            col[24] = toy(Math.floorMod(z + 3, 6));
            return;
        }
        if (x == x1 - 2 && Math.floorMod(lz, 4) == 0 && lz >= 4 && lz <= 26) col[21] = facing(SkinStealerMod.PLAY_RIDER, Direction.WEST);
        // Lamps hang at x -82 and -72 over local z 8 and 24.
        if ((x == x0 + 10 || x == x0 + 20) && (lz == 8 || lz == 24)) lamp(col, 27);
    }

    /**
     * Obstacle course in local coordinates (x + 4, z - 14): an exit room, a beamed ball pit, and a
     * rope climbing wall with a deck on top.
     */
    private void obstacle(long s, int x, int z, BlockState[] col) {
        // exit room in the far corner
        int ex0 = 78, ex1 = 94, ez0 = -94, ez1 = -78;
        // The exit room has its own ceiling at 26 and walls built from the ceiling block; EXIT
        // maps to local (86, -88) inside it.
        if (in(x, z, ex0, ez0, ex1, ez1)) {
            boolean wall = x == ex0 || x == ex1 || z == ez0 || z == ez1;
            col[26] = Palette.CEIL;
            if (wall) {
                fill(col, 21, 25, Palette.CEIL);
                // The doorway is 3 wide, x 84..86, in the ez1 wall, open from 21 to 23.
                if (z == ez1 && x >= 84 && x <= 86) fill(col, 21, 23, null); // doorway
                if (z == ez1 + 1 && x == 85) exitSign(col, 24, Direction.SOUTH);
                return;
            }
            col[20] = floor(3);
            // An extra exit sign sits inside at 25, just below the room's ceiling at 26.
            if (x == 86 && z == -84) col[25] = facing(SkinStealerMod.PLAY_EXIT, Direction.SOUTH);
            // Toys line x 80 every 4 blocks along z.
            if (x == 80 && Math.floorMod(z, 4) == 0) col[21] = toy(Math.floorMod(z, 6));
            return;
        }
        // The outside sign hangs just past the doorway at z -77 from y 25, chained up to the hall
        // ceiling.
        if (z == ez1 + 1 && x == 85) { exitSign(col, 25, Direction.SOUTH); return; }
        // ball pit with padded beams and lamp posts
        if (in(x, z, 58, -74, 76, -46)) {
            boolean rim = x == 58 || x == 76 || z == -74 || z == -46;
            if (rim) {
                col[20] = pad(3);
                col[21] = Math.floorMod(x + z, 6) == 0 ? null : pad(0);
                return;
            }
            fill(col, 18, 18, floor(0));
            fill(col, 19, 20, Palette.BALLS);
            if (z == -66 || z == -54) col[21] = pad(1);
            if (x == 67) col[21] = pad(2);
            // Lamp posts stand where x 62 and 72 cross the z beams: pads from 21 to 25 with the
            // lamp directly on top at 26.
            if ((x == 62 || x == 72) && (z == -66 || z == -54)) {
                fill(col, 21, 25, pad(0));
                col[26] = facing(SkinStealerMod.PLAY_LAMP, Direction.SOUTH);
            }
            return;
        }
        // climbing wall with ropes, topped by a netted deck
        if (x == 90 && z >= -70 && z <= -50) { fill(col, 21, 28, pad(2)); col[29] = Palette.DECK; return; }
        // The climbing face at x 89 faces west and is backed by pads at x 90 from 21 to 28. z % 3
        // == 0 selects rope rows; for negative z it still gives 0 on multiples of 3.
        if (x == 89 && z >= -70 && z <= -50) {
            for (int y = 21; y <= 28; y++)
                col[y] = z % 3 == 0 ? facing(SkinStealerMod.PLAY_ROPE, Direction.WEST)
                        : part(SkinStealerMod.PLAY_CLIMB, Direction.WEST, Math.floorMod(z + y, 4));
            col[29] = Palette.DECK;
            return;
        }
        // The deck at 29 tops the wall across x 89..91 and extends two blocks past each end (z
        // -72..-48), with mesh on its x 91 row.
        if (x >= 89 && x <= 91 && z >= -72 && z <= -48) {
            col[29] = Palette.DECK;
            if (x == 91) col[30] = net(true, false);
        }
        if (x == 82 && z == -60) lamp(col, 29);
        // Two more exit signs hang at y 25 in the open course, at x 85, z -66 and -52.
        if (x == 85 && (z == -66 || z == -52)) exitSign(col, 25, Direction.SOUTH);
    }
}
