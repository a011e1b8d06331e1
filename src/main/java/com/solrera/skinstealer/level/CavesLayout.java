/*
 * Builds each column of the cave level from (x, z) alone. openHeight scans the 3x3 block of
 * node-grid cells around the point for cavern discs and winding corridors and returns the tallest
 * open height. floorTop gives the undulating floor, and column stacks rock, floor cover, air and
 * at most one hashed feature between the bedrock at y 13 and 51. Crystal caverns are chosen per
 * node through crystal, and the node index that openHeight writes into its array argument
 * identifies them.
 */
package com.solrera.skinstealer.level;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CaveVines;
import net.minecraft.world.level.block.GlowLichenBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;

/**
 * Level 8: a cave system generated per column. Jittered cavern nodes on a grid are
 * joined by winding corridors; everything is derived deterministically from (x, z) so
 * chunks can generate in any order. Floors undulate, water pools in cells with no lower
 * open neighbour, and caverns are dressed with hashed feature rolls (dripstone, glow
 * lichen, cave vines, plants). Some caverns are crystal caverns with amethyst.
 */
public class CavesLayout extends LevelLayout {

    @Override public ResourceLocation loot() { return new ResourceLocation("skinstealer", "chests/level_8"); }

    @Override protected BlockState exitFloor() { return b(Blocks.f_50141_); }

    @Override public float chestChance() { return 1f / 420f; }

    private static final int CELL = 32;                      // node-network cell edge
    private static final BlockState STONE = b(Blocks.f_50069_);
    private static final BlockState DEEP = b(Blocks.f_152550_);
    private static final BlockState TUFF = b(Blocks.f_152496_);
    private static final BlockState ANDESITE = b(Blocks.f_50334_);
    private static final BlockState GRAVEL = b(Blocks.f_49994_);

    /**
     * Each node sits in its own 32-block cell, 20 blocks past the cell corner and shifted by the
     * hashed ri term minus 6; for cell i = 2 the unshifted x is 64 + 20 = 84.
     */
    private static int nodeX(long seed, int i, int k) { return i * CELL + 20 + ri(seed, i, k, 400, 13) - 6; }
    private static int nodeZ(long seed, int i, int k) { return k * CELL + 20 + ri(seed, i, k, 401, 13) - 6; }
    private static int roomR(long seed, int i, int k) { return 5 + ri(seed, i, k, 402, 8); }      // cavern radius
    static boolean crystal(long seed, int i, int k) { return r(seed, i, k, 403) < 0.12; }

    /**
     * Open-air height at (x,z): max over nearby cavern nodes and connecting segments of a
     * noisy cave profile. Returns -1 where solid. {@code roomOut} receives the owning
     * cavern node ({@code roomOut[0]} = Integer.MIN_VALUE when the point lies in a
     * corridor) so crystal caverns can dress their floors and ceilings.
     */
    private int openHeight(long seed, int x, int z, int[] roomOut) {
        int i0 = Math.floorDiv(x, CELL), k0 = Math.floorDiv(z, CELL);
        int best = -1;
        roomOut[0] = Integer.MIN_VALUE;
        // Neighbouring cells are tested too, because their discs and the corridors leaving them
        // can reach this point; each corridor is tested only from its source node, the one with
        // lower i (or lower k when i is equal).
        for (int i = i0 - 1; i <= i0 + 1; i++) for (int k = k0 - 1; k <= k0 + 1; k++) {
            int nx = nodeX(seed, i, k), nz = nodeZ(seed, i, k);
            // cavern disc (height falls off towards the noise-warped edge)
            double dr = Math.sqrt((double) (x - nx) * (x - nx) + (double) (z - nz) * (z - nz));
            int rr = roomR(seed, i, k);
            double edge = rr + (noise(seed, x, z, 4, 404) - 0.5) * 4.0;
            if (dr <= edge) {
                // Height peaks at the centre and drops by up to 5 towards the edge: with rr = 9
                // the centre gets 6 + 4 + 5 = 15 and a point on the edge gets 6 + 4 + 0 = 10.
                // Math.max keeps the division finite if the noisy edge falls below 1.
                int hgt = 6 + rr / 2 + (int) Math.round((1.0 - dr / Math.max(1.0, edge)) * 5.0);
                // Strict greater-than keeps the first maximum found, and the owning node is
                // recorded only when a cavern disc wins.
                if (hgt > best) { best = hgt; roomOut[0] = i; roomOut[1] = k; }
            }
            // segments to the nodes at (+1,0), (0,+1), (+1,+1) and (+1,-1)
            for (int dir = 0; dir < 4; dir++) {
                if (dir >= 2 && r(seed, i * 5 + dir, k, 412) > 0.55) continue;   // some diagonals stay disconnected
                // dir 0 leads to (i+1, k), dir 1 to (i, k+1), dir 2 to (i+1, k+1) and dir 3 to
                // (i+1, k-1).
                int ti = i + (dir == 1 ? 0 : 1), tk = k + (dir == 0 ? 0 : dir == 3 ? -1 : 1);
                int ox = nodeX(seed, ti, tk), oz = nodeZ(seed, ti, tk);
                double vx = ox - nx, vz = oz - nz, len2 = vx * vx + vz * vz;
                // t is the point's projection onto the node-to-node segment as a fraction of its
                // length; points slightly past either end (t in -0.05..1.05) are still tested
                // against the clamped endpoint.
                double t = ((x - nx) * vx + (z - nz) * vz) / len2;
                if (t < -0.05 || t > 1.05) continue;
                t = Math.max(0, Math.min(1, t));
                double len = Math.sqrt(len2);
                double amp = 4.0 + ri(seed, i * 3 + dir, k, 405, 6);             // winding bulge
                // The sideways wave is multiplied by sin(t·π), which is 0 at t = 0 and t = 1, so
                // the path leaves and meets both nodes exactly; at t = 0.5 the full amp times
                // sin(π + phase) applies.
                double off = Math.sin(t * Math.PI * 2 + ri(seed, i, k * 3 + dir, 406, 7)) * Math.sin(t * Math.PI) * amp;
                // (-vz, vx)/len is the unit normal of the segment, so the offset bends the centre
                // line sideways without sliding it along the segment.
                double px = nx + vx * t - vz / len * off, pz = nz + vz * t + vx / len * off;
                double d = Math.sqrt((x - px) * (x - px) + (z - pz) * (z - pz));
                double w = 1.6 + noise(seed, x, z, 9, 407) * 1.8;               // corridor radius
                if (d <= w) {
                    int hgt = 4 + (int) Math.round(noise(seed, x, z, 11, 408) * 3.0);
                    // A corridor that beats a disc clears the owner marker, so that column is not
                    // dressed as crystal.
                    if (hgt > best) { best = hgt; roomOut[0] = Integer.MIN_VALUE; }
                }
            }
        }
        return best;
    }

    /** Undulating floor level y where open (y == floor is ground, floor+1..ceil-1 air). */
    private static int floorTop(long seed, int x, int z) {
        // Example: noise 0.5 gives y 20, noise 0.9 gives 20 + round(2.8) = 23.
        return 20 + (int) Math.round((noise(seed, x, z, 24, 409) - 0.5) * 7.0);
    }

    /** Cave-wall rock with sparse ores. */
    private BlockState rock(long seed, int x, int y, int z) {
        if (y < 18) return DEEP;
        // Shearing the noise inputs by y tilts the tuff and andesite bands instead of making
        // straight vertical columns.
        double n = noise(seed, x + y * 7, z - y * 5, 6, 410);
        double v = r(seed, x * 31 + y, z * 17 - y, 411);
        // One roll v picks an ore from stacked bands of width 0.01, 0.004 and 0.002; any other v
        // falls through to the noise-chosen rock.
        if (v < 0.01) return b(Blocks.f_49997_);
        if (v < 0.014) return b(Blocks.f_49996_);
        if (v < 0.016) return b(Blocks.f_152505_);
        return n > 0.7 ? TUFF : n < 0.25 ? ANDESITE : STONE;
    }

    @Override protected void column(long seed, int x, int z, BlockState[] col) {
        // The bedrock rows bound the range 14..50 that every loop below fills.
        col[13] = BEDROCK;
        col[51] = BEDROCK;
        int[] room = new int[2];
        int hgt = openHeight(seed, x, z, room);
        int ft = floorTop(seed, x, z);
        if (hgt < 0) {                                             // solid column
            for (int y = 14; y <= 50; y++) col[y] = rock(seed, x, y, z);
            return;
        }
        // Example: ft = 20 and hgt = 15 give ceil 36, leaving cells 21..35 unwritten as the air
        // gap; the cap at 50 keeps the ceiling under the top bedrock.
        int ceil = Math.min(50, ft + hgt + 1);
        for (int y = 14; y <= ft; y++) col[y] = rock(seed, x, y, z);     // solid under the floor
        for (int y = ceil; y <= 50; y++) col[y] = rock(seed, x, y, z);

        boolean isCrystal = room[0] != Integer.MIN_VALUE && crystal(seed, room[0], room[1]);
        double fn = noise(seed, x, z, 5, 412);
        // One noise value fn picks the floor cover: crystal caverns always replace it, other
        // columns only for fn above 0.72, below 0.18 or in (0.62, 0.72], and otherwise keep the
        // rock written at ft.
        if (isCrystal) {
            col[ft] = fn > 0.6 ? b(Blocks.f_152490_) : b(Blocks.f_152497_);
        } else if (fn > 0.72) {
            col[ft] = GRAVEL;
        } else if (fn < 0.18) {
            col[ft] = b(Blocks.f_50546_);
        } else if (fn > 0.62) {
            col[ft] = b(Blocks.f_152544_);
        }
        // This overwrites the lowest rock cell of the ceiling, so the air gap keeps its height.
        if (isCrystal) col[ceil] = b(Blocks.f_152490_);                   // crystal-cavern ceiling

        // pools in non-crystal caverns where no open neighbour lies lower
        if (!isCrystal && noise(seed, x, z, 7, 413) > 0.74) {
            boolean ok = true;
            int[] tmp = new int[2];
            for (int d = 0; d < 4 && ok; d++) {
                int nx = x + (d == 0 ? 1 : d == 1 ? -1 : 0), nz = z + (d == 2 ? 1 : d == 3 ? -1 : 0);
                if (openHeight(seed, nx, nz, tmp) >= 0 && floorTop(seed, nx, nz) < ft) ok = false;   // true basins only
            }
            // Returning here leaves the air above the pool without any feature.
            if (ok) { col[ft] = WATER; return; }
        }

        // A single roll v chooses at most one feature through cumulative thresholds, so the bands
        // below are exclusive.
        double v = r(seed, x, z, 414);
        int air = ceil - ft - 1;                                   // open height above the floor
        // In crystal caverns v below 0.06 puts a cluster on the floor and 0.06 up to 0.10 hangs
        // one from the ceiling with Direction.DOWN; the return skips the plain-cave features.
        if (isCrystal) {
            if (v < 0.06) col[ft + 1] = b(Blocks.f_152492_);
            else if (v < 0.10) {
                BlockState cl = b(Blocks.f_152492_);
                col[ceil - 1] = cl.m_61124_(AmethystClusterBlock.f_152006_, Direction.DOWN);
            }
            return;
        }
        // features in the open air (water cells have already returned)
        if (v < 0.035 && air >= 5) {                               // stalactites
            int len = 1 + ri(seed, x, z, 415, 3);
            for (int k = 0; k < len; k++) col[ceil - 1 - k] = drip(Direction.DOWN, k, len);
        } else if (v < 0.05 && air >= 5) {                         // stalagmites
            int len = 1 + ri(seed, x, z, 416, 2);
            for (int k = 0; k < len; k++) col[ft + 1 + k] = drip(Direction.UP, k, len);
        } else if (v < 0.075) {
            col[ceil - 1] = Blocks.f_152475_.m_49966_().m_61124_(GlowLichenBlock.m_153933_(Direction.UP), true);
        } else if (v < 0.082 && air >= 4) {                        // cave vine hanging down
            int len = 1 + ri(seed, x, z, 417, 3);
            for (int k = 0; k < len; k++) {
                // Only the last, lowest segment uses f_152538_; the rest use f_152539_, all with
                // the CaveVines property set to true.
                boolean tip = k == len - 1;
                col[ceil - 1 - k] = (tip ? Blocks.f_152538_ : Blocks.f_152539_).m_49966_()
                        .m_61124_(CaveVines.f_152949_, true);
            }
        } else if (v < 0.086) {
            col[ft + 1] = b(Blocks.f_50033_);
        } else if (v < 0.0875) {
            col[ft + 1] = b(Blocks.f_50681_);
        } else if (v < 0.10 && col[ft].m_60734_() == Blocks.f_152544_) {
            col[ft + 1] = b(Blocks.f_152543_);
        }
    }

    private static BlockState drip(Direction dir, int k, int len) {
        // Thickness counts from the anchor outward: the last block is TIP, the one before FRUSTUM,
        // the rest BASE, so len 3 gives BASE, FRUSTUM, TIP and len 1 gives only TIP.
        DripstoneThickness th = k == len - 1 ? DripstoneThickness.TIP
                : k == len - 2 ? DripstoneThickness.FRUSTUM : DripstoneThickness.BASE;
        return Blocks.f_152588_.m_49966_().m_61124_(PointedDripstoneBlock.f_154009_, dir)
                .m_61124_(PointedDripstoneBlock.f_154010_, th);
    }
}
