/*
 * Builds each Lobby column on its own from the seed and its world x and z. The column finds its
 * 24-block module and that module's type, lays the bedrock, floor, carpet and ceiling bands, then
 * asks edgeWall and innerWall whether it stands inside a wall. Every draw takes only the seed, the
 * module coordinates and a fixed constant, plus node and depth inside bsp. Neighbouring columns
 * therefore rebuild the same module plan with no shared state. keyRoom separately shapes the
 * columns of the 9x9 quest hall.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.LobbyQuestBlock;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Level 0 — The Lobby.
 *
 * The floor is cut into 24-block modules. Each module gets a type (rooms,
 * corridors, pillars or open floor) and is walled along its west and north
 * edges, with doorway gaps. Room modules are divided by a BSP floor-plan:
 * the module is recursively split by walls that each carry door gaps.
 */
public class Level0Layout extends LevelLayout {

    /**
     * Module side in blocks, so module-local coordinates run 0 to 23; edgeGap's four 6-block door
     * segments per edge rely on this being 24.
     */
    private static final int M = 24;           // module size
    private static final int ROOMS = 0, CORRIDORS = 1, PILLARS = 2, OPEN = 3;

    @Override
    public ResourceLocation loot() {
        return new ResourceLocation("skinstealer", "chests/level_0");
    }

    private static final class B {
        static final BlockState WALL = SkinStealerMod.LOBBY_WALLPAPER.get().m_49966_();
        static final BlockState WALL_DAMP = SkinStealerMod.LOBBY_WALLPAPER_DAMP.get().m_49966_();
        static final BlockState CARPET = SkinStealerMod.LOBBY_CARPET.get().m_49966_();
        static final BlockState CARPET_DAMP = SkinStealerMod.LOBBY_CARPET_DAMP.get().m_49966_();
        static final BlockState CEIL = SkinStealerMod.LOBBY_CEILING.get().m_49966_();
        static final BlockState LIGHT = SkinStealerMod.LOBBY_LIGHT.get().m_49966_();
        static final BlockState LIGHT_OFF = SkinStealerMod.LOBBY_LIGHT_OFF.get().m_49966_();
        static final BlockState SUB = Blocks.f_50062_.m_49966_();
        static final BlockState PLATFORM = Blocks.f_50063_.m_49966_();
        static final BlockState RING = Blocks.f_50064_.m_49966_();
    }

    @Override
    protected BlockState exitFloor() { return b(Blocks.f_50542_); }

    private static int type(long s, int mx, int mz) {
        double r = r(s, mx, mz, 101);
        // The thresholds split one draw into four bands: below 0.58 is ROOMS, below 0.74
        // CORRIDORS, below 0.88 PILLARS, the rest OPEN. A draw of 0.80 gives PILLARS.
        return r < 0.58 ? ROOMS : r < 0.74 ? CORRIDORS : r < 0.88 ? PILLARS : OPEN;
    }

    @Override
    protected void column(long s, int x, int z, BlockState[] col) {
        // floorDiv rounds toward negative infinity, so negative coordinates land in the right
        // module: x = -1 gives mx = -1 and lx = 23, not 0.
        int mx = Math.floorDiv(x, M), mz = Math.floorDiv(z, M);
        int lx = x - mx * M, lz = z - mz * M;
        int t = type(s, mx, mz);
        // Dark zones use a coarser grid of 56 blocks (24*7/3 in integer arithmetic), so they cut
        // across module borders; a zone is dark when its draw is under 0.2.
        boolean dark = r(s, Math.floorDiv(x, M * 7 / 3), Math.floorDiv(z, M * 7 / 3), 12) < 0.2;
        boolean low = t != PILLARS && r(s, mx, mz, 13) < 0.18;
        // Low modules put the ceiling at Y24 instead of Y25, leaving walls three blocks tall
        // instead of four; pillar modules are never low.
        int ceilY = 20 + (low ? 4 : 5);

        // By Y the column holds bedrock at 17, two solid layers, carpet at 20, walls from 21 up to
        // the ceiling, fill above it and the bedrock cap at 27.
        col[17] = BEDROCK;
        col[18] = B.SUB;                       // solid floor under every cell
        col[19] = B.SUB;
        double wet = noise(s, x, z, 9, 14);
        // The same wetness value feeds the carpet (above 0.7) and the wall base (above 0.6), so a
        // wall standing on damp carpet always gets a damp base.
        col[20] = wet > 0.7 ? B.CARPET_DAMP : B.CARPET;

        boolean wall = edgeWall(s, mx, mz, lx, lz) || innerWall(s, t, mx, mz, lx, lz);
        if (wall) {
            boolean damp = wet > 0.6 || noise(s, x, z, 5, 15) > 0.82;
            // Only the bottom wall block, Y21, takes the damp variant.
            for (int y = 21; y < ceilY; y++) col[y] = (y == 21 && damp) ? B.WALL_DAMP : B.WALL;
        }
        // fluorescent tubes on the ceiling grid
        int px = Math.floorMod(x, 7), pz = Math.floorMod(z, 5);
        BlockState top = B.CEIL;
        // Tubes are two blocks long, at x mod 7 of 3 or 4 with z mod 5 equal to 2. One draw per
        // 7x5 cell decides both halves, so a tube is never half lit. Columns that are walls keep
        // the plain ceiling.
        if (!wall && (px == 3 || px == 4) && pz == 2) {
            double rr = r(s, Math.floorDiv(x, 7), Math.floorDiv(z, 5), 16);
            // A draw below 0.78 turns the tube off inside a dark zone, below 0.07 elsewhere.
            top = dark ? (rr < 0.78 ? B.LIGHT_OFF : B.LIGHT)
                       : (rr < 0.07 ? B.LIGHT_OFF : B.LIGHT);
        }
        col[ceilY] = top;
        // Fills from just above the ceiling toward the cap, which covers the extra layer a low
        // module leaves above Y24.
        fill(col, ceilY + 1, 26, B.CEIL);      // attic above low rooms
        col[27] = BEDROCK;
    }

    // ---- module perimeters ---------------------------------------------------

    /** A wall block on the module's west/north edge, broken by doorway gaps. */
    private static boolean edgeWall(long s, int mx, int mz, int lx, int lz) {
        // The corner post is always wall so the two edges meet. Each module draws only its west
        // and north edges; its east and south borders are the lx == 0 and lz == 0 lines of the
        // neighbouring modules.
        if (lx == 0 && lz == 0) return true;
        if (lx == 0) return !edgeGap(s, mx, mz, 0, lz);   // west edge
        if (lz == 0) return !edgeGap(s, mx, mz, 1, lx);   // north edge
        return false;
    }

    private static boolean edgeGap(long s, int mx, int mz, int dir, int t) {
        // The edge is cut into four 6-block segments, with dir 0 for west and 1 for north; each
        // segment holds at most one doorway.
        int seg = t / 6, off = t % 6;
        // A segment opens on a draw under 0.55, or when it matches either of two picked segment
        // indices, which gives doors even when every per-segment draw fails.
        boolean open = r(s, mx, mz, 200 + dir * 10 + seg) < 0.55
                || seg == ri(s, mx, mz, 230 + dir, 4) || seg == ri(s, mx, mz, 240 + dir, 4);
        if (!open) return false;
        int w = 3 + ri(s, mx, mz, 250 + dir * 10 + seg, 2);
        // Example: w = 3 and start = 2 open offsets 2, 3 and 4; in segment 1 that is t = 8 to 10.
        int start = 1 + ri(s, mx, mz, 260 + dir * 10 + seg, 6 - w);
        return off >= start && off < start + w;
    }

    // ---- interior walls ------------------------------------------------------

    private static boolean innerWall(long s, int t, int mx, int mz, int lx, int lz) {
        switch (t) {
            // The region starts at 1 on both axes, so room walls never fall on the module's own
            // edge lines at 0.
            case ROOMS:      return bsp(s, mx, mz, 1, 1, M, M, lx, lz, 0, 1);
            case CORRIDORS: {
                boolean alongX = r(s, mx, mz, 110) < 0.5;
                // a is the coordinate across the corridors, b the one along them.
                int a = alongX ? lz : lx, b = alongX ? lx : lz;
                // Corridor walls stand on every fourth line across (4, 8, 12, 16 and 20), skipping
                // 0, which edgeWall owns.
                if (a % 4 != 0 || a == 0) return false;
                int g1 = 2 + ri(s, mx, mz, 120 + a, 18);
                int g2 = 2 + ri(s, mx, mz, 140 + a, 18);
                // Each wall line gets one 3-wide door at g1 and, on a draw under 0.6, a second
                // 2-wide door at g2; the two may overlap.
                boolean gap = (b >= g1 && b < g1 + 3) || (r(s, mx, mz, 160 + a) < 0.6 && b >= g2 && b < g2 + 2);
                return !gap && b > 0;
            }
            case PILLARS: {
                int ox = ri(s, mx, mz, 170, 2), oz = ri(s, mx, mz, 171, 2);
                boolean big = r(s, mx, mz, 172) < 0.4;
                // The offsets shift the 6-block pillar lattice per module. For example, lx = 2
                // with ox = 1 gives px = 3, which is part of a pillar.
                int px = (lx + ox) % 6, pz = (lz + oz) % 6;
                // Big pillars are 2x2, with px and pz in 3..4; small ones are a single block at
                // (3, 3).
                return big ? (px == 3 || px == 4) && (pz == 3 || pz == 4) : px == 3 && pz == 3;
            }
            default: {
                for (int k = 0; k < 4; k++) {
                    // Open floor gets four free-standing wall strips. Each starts 3 plus a draw
                    // into the module, is 3 plus a draw long, and runs along x or z.
                    int wx = 3 + ri(s, mx, mz, 180 + k, 16), wz = 3 + ri(s, mx, mz, 190 + k, 16);
                    int len = 3 + ri(s, mx, mz, 195 + k, 6);
                    boolean hor = r(s, mx, mz, 198 + k) < 0.5;
                    if (hor ? lz == wz && lx >= wx && lx < wx + len
                            : lx == wx && lz >= wz && lz < wz + len) return true;
                }
                return false;
            }
        }
    }

    /** BSP: split by a wall with door gaps, then recurse into the side holding the column. */
    private static boolean bsp(long s, int mx, int mz, int x0, int z0, int x1, int z1,
                               int lx, int lz, int depth, int node) {
        // The region covers x0..x1-1 by z0..z1-1. Node numbers follow heap order (children 2n and
        // 2n+1) and, mixed with depth into the draw keys, give every region its own draws. Each
        // column descends only the branch containing it.
        int w = x1 - x0, h = z1 - z0;
        // There are at most four levels of splits, and only while some side is at least 9, leaving
        // room for the 4-block margins on both sides of a cut.
        boolean canSplit = depth < 4 && (w >= 9 || h >= 9);
        if (!canSplit) return false;
        double rr = r(s, mx * 31 + node, mz * 17 + node, 300 + depth);
        // From depth 2 on, a draw under 0.22 leaves the region whole.
        if (depth >= 2 && rr < 0.22) return false;      // stop early → bigger halls
        boolean vertical = w > h || (w == h && rr < 0.5);
        // This forces the orientation onto a side of at least 9. canSplit guarantees one exists,
        // so span - 8 is at least 1.
        if (vertical && w < 9) vertical = false; if (!vertical && h < 9) vertical = true;
        int span = vertical ? w : h;
        // The cut lies at least 4 blocks in from the region start. Example: the root spans 1..23,
        // so a vertical cut is at x = 5 plus a draw bounded by 15.
        int cut = (vertical ? x0 : z0) + 4 + ri(s, mx * 31 + node, mz * 17 + node, 320 + depth, span - 8);
        int along0 = vertical ? z0 : x0, along1 = vertical ? z1 : x1;
        int pos = vertical ? lx : lz, along = vertical ? lz : lx;
        // The cut line itself is the wall; both children exclude it, through their cut and cut + 1
        // bounds.
        if (pos == cut) {
            int len = along1 - along0;
            int gw = 2 + ri(s, mx * 31 + node, mz * 17 + node, 340 + depth, 2);
            // The door is 2 plus a draw wide and starts one past the region start; Math.max keeps
            // the draw bound positive on short walls.
            int g = along0 + 1 + ri(s, mx * 31 + node, mz * 17 + node, 360 + depth, Math.max(1, len - gw - 1));
            if (along >= g && along < g + gw) return false;          // the door gap
            // Walls longer than 12 get a second 2-wide door on a draw under 0.45.
            if (len > 12 && r(s, mx * 31 + node, mz * 17 + node, 380 + depth) < 0.45) {
                int g2 = along0 + 1 + ri(s, mx * 31 + node, mz * 17 + node, 390 + depth, Math.max(1, len - 3));
                if (along >= g2 && along < g2 + 2) return false;     // second, narrow gap
            }
            return true;
        }
        if (pos < cut)
            return vertical ? bsp(s, mx, mz, x0, z0, cut, z1, lx, lz, depth + 1, node * 2)
                            : bsp(s, mx, mz, x0, z0, x1, cut, lx, lz, depth + 1, node * 2);
        return vertical ? bsp(s, mx, mz, cut + 1, z0, x1, z1, lx, lz, depth + 1, node * 2 + 1)
                        : bsp(s, mx, mz, x0, cut + 1, x1, z1, lx, lz, depth + 1, node * 2 + 1);
    }

    @Override
    protected boolean lobbyQuest() { return true; }

    /**
     * Quest room: a 9x9 hall capped at Y26 with lamps in the centre and corners,
     * a ring inlaid in the floor at its border, and a central dais holding the
     * quest block parts.
     */
    @Override
    protected void keyRoom(int dx, int dz, BlockState[] col) {
        // dx and dz are offsets from the hall centre; Y21 to 25 are emptied across the whole hall.
        for (int y = 21; y <= 25; y++) col[y] = null;
        // Lamps sit at the centre and at the four (±3, ±3) points.
        boolean lamp = (dx == 0 && dz == 0) || (Math.abs(dx) == 3 && Math.abs(dz) == 3);
        col[26] = lamp ? B.LIGHT : B.CEIL;
        // The border ring, where |dx| or |dz| is 4, replaces the carpet at Y20.
        if (Math.abs(dx) == 4 || Math.abs(dz) == 4) col[20] = B.RING;    // inlay ring
        if (Math.abs(dx) <= 1 && Math.abs(dz) <= 1) {                    // dais
            for (int y = 21; y <= 23; y++) col[y] = B.PLATFORM;
            // Part 1 replaces the lowest platform block on the dz = 1 middle column; part 2 sits
            // on top of the centre at Y24.
            if (dx == 0 && dz == 1) col[21] = LobbyQuestBlock.part(1);
            if (dx == 0 && dz == 0) col[24] = LobbyQuestBlock.part(2);
        }
    }
}
