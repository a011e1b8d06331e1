/*
 * Builds the Aero level one vertical column at a time. column() receives an X,Z position and a
 * block array indexed by Y, lays the bedrock and rock base, and then hands the column to the first
 * feature that claims it. The order runs from the sea and the building down to paths, props, trees
 * and flowers. Every choice is a pure function of the seed and the coordinates, so neighbouring
 * columns agree without shared state; trees, spheres and towers recompute their own centres for
 * each column they might touch. ground() sets the terrain height, blending noise with flatMask()
 * so land under and around built features stays at Y 20.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.block.Level82Blocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.IronBarsBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraftforge.registries.RegistryObject;

/**
 * Layout of the Aero level: a domed building on a hill, surrounded by a lagoon, a mesa,
 * a greenhouse, a plaza, a monorail ring and the sea.
 * Terrain is computed per column from the seed and the XZ position.
 */
public class AeroLayout extends LevelLayout {

    /**
     * Sits on the station, whose floor station() paints at Y 20 for |x| ≤ 13 and z 106..122, so
     * the player lands standing on it; findArrival returns it whatever the seed or query.
     */
    public static final BlockPos ARRIVAL = new BlockPos(0, 21, 116);
    /**
     * Stands above the centre of the mesa pavilion, where mesa() puts an AQUA pad at MESA (32),
     * the same state exitFloor returns.
     */
    public static final BlockPos EXIT = new BlockPos(84, 33, -36);

    // Building footprint (centred on the origin).
    static final double BA = 46.0, BB = 34.0;
    // Building vertical landmarks (site height Y=20).
    static final int ATRIUM = 15, C1 = 27, FL2 = 28, C2 = 35, ROOF = 36;
    /**
     * column() tests mesa membership with the literal values 84, -36, 14, 9 rather than these
     * fields, so the two must be changed together.
     */
    static final double MX = 84, MZ = -36, MRX = 14, MRZ = 9;   // Mesa
    /**
     * Y of the mesa's grass top; the pavilion, rails, benches and plants in mesa() are all placed
     * relative to it.
     */
    static final int MESA = 32;
    /**
     * lagoon() wobbles this ellipse's edge with noise, while flatMask levels terrain around a
     * wider 30 by 26 ellipse at the same centre so the ground is flat before the shore.
     */
    static final double LX = 82, LZ = -2, LRX = 26, LRZ = 22;   // Lagoon ellipse
    /**
     * greenhouse() claims columns within GR + 0.5 of this centre; its dome is a shell of radius GR
     * centred at Y 21, so the apex lands at Y 34.
     */
    static final double GX = 0, GZ = -64, GR = 13;              // Greenhouse
    /**
     * plaza() claims every column within PR, and column() runs it before the paths because the
     * north-south path from (0,34) to (0,108) crosses the plaza.
     */
    static final double PX = 0, PZ = 58, PR = 20;               // Plaza
    /**
     * Shared by monorail(), which builds the beam within 1.1 blocks of this radius, and trees(),
     * which rejects trunks within 5 blocks of it.
     */
    static final double TRACK = 113.5;                          // Monorail radius
    /**
     * Several points sit inside water built below: (0,28,0) in the aquarium well, (82,19,-2) at
     * the lagoon centre and (-58,25,50) inside the wet glass sphere of radius 5 at (-58,50).
     */
    public static final BlockPos[] FISH_SPOTS = {new BlockPos(0, 28, 0), new BlockPos(6, 23, -31),
            new BlockPos(-58, 25, 50), new BlockPos(-52, 23, 64), new BlockPos(82, 19, -2), new BlockPos(14, 23, -30),
            new BlockPos(-14, 23, -30)};
    /**
     * Each row holds four numbers; the first three coincide with water features built below, such
     * as the aquarium well at the origin, the plaza fountain at (0,58), the lagoon centre at
     * (82,-2) and the pool at (82,-24).
     */
    public static final double[][] BUBBLE_SOURCES = {{0.0, 22.0, 0.0, 3.0}, {0.0, 22.0, 58.0, 1.0},
            {82.0, 20.0, -2.0, 14.0}, {82.0, 20.0, -24.0, 4.0}, {-58.0, 22.0, 50.0, 4.0}, {-52.0, 22.0, 64.0, 3.0}};

    // Block palette.
    private static final class Palette {
        /**
         * Nested holder: Java initialises these states when Palette is first used during
         * generation, so the mod's registry objects read through get() must already be registered
         * by then.
         */
        static final BlockState
                FLOOR = SkinStealerMod.AERO_FLOOR.get().m_49966_(),
                AQUA = SkinStealerMod.AERO_FLOOR_AQUA.get().m_49966_(),
                WALL = SkinStealerMod.AERO_WALL.get().m_49966_(),
                LIME = SkinStealerMod.AERO_LIME.get().m_49966_(),
                CEIL = SkinStealerMod.AERO_CEILING.get().m_49966_(),
                LIGHT = SkinStealerMod.AERO_LIGHT.get().m_49966_(),
                SAND = SkinStealerMod.AERO_SAND.get().m_49966_(),
                GLASS = SkinStealerMod.AERO_GLASS.get().m_49966_(),
                SKY = SkinStealerMod.AERO_SKYLIGHT.get().m_49966_(),
                RAIL = SkinStealerMod.AERO_RAIL.get().m_49966_(),
                GRASS = Blocks.f_50440_.m_49966_(),
                DIRT = Blocks.f_50493_.m_49966_(),
                ROCK = Blocks.f_152497_.m_49966_(),
                LOG = Blocks.f_50001_.m_49966_(),
                LEAVES = Blocks.f_50050_.m_49966_().m_61124_(LeavesBlock.f_54419_, true),
                LEAVES2 = Blocks.f_152471_.m_49966_().m_61124_(LeavesBlock.f_54419_, true),
                SEA_LANTERN = Blocks.f_50386_.m_49966_(),
                SEAGRASS = Blocks.f_50037_.m_49966_(),
                KELP = Blocks.f_50576_.m_49966_(),
                KELP_TOP = Blocks.f_50575_.m_49966_(),
                SLAB = Blocks.f_50650_.m_49966_().m_61124_(SlabBlock.f_56353_, SlabType.BOTTOM),
                QUARTZ = Blocks.f_50472_.m_49966_(),
                LILY = Blocks.f_50196_.m_49966_(),
                BARRIER = Blocks.f_50375_.m_49966_();
        /**
         * Flower pick list; column(), mesa() and greenhouse() index it with ri(...,
         * FLOWERS.length) and bubbleGarden() with floorMod by its length, so entries can be added
         * without touching the callers.
         */
        static final BlockState[] FLOWERS = {
                Blocks.f_50111_.m_49966_(), Blocks.f_50120_.m_49966_(),
                Blocks.f_50121_.m_49966_(), Blocks.f_50115_.m_49966_(),
                Blocks.f_50114_.m_49966_(), Blocks.f_50071_.m_49966_() };
        static final BlockState TALL = Blocks.f_50034_.m_49966_();
    }

    /**
     * Default state of a mod block with its HorizontalDirectionalBlock direction property set to
     * d; nearly every furniture piece below is made through this.
     */
    private static BlockState facing(RegistryObject<Block> b, Direction d) {
        return b.get().m_49966_().m_61124_(HorizontalDirectionalBlock.f_54117_, d);
    }

    /**
     * Adds the DecoPart.PART index p on top of facing(); stacked pieces use ordered indices, such
     * as 0, 0, 1 from bottom to top for posts and 0, 0, 0, 1, 2 for garden pillars.
     */
    private static BlockState part(RegistryObject<Block> b, Direction d, int p) {
        return facing(b, d).m_61124_(Level82Blocks.DecoPart.PART, p);
    }

    /**
     * Two of the IronBarsBlock connection properties take ns and the other two take ew; most
     * callers pass (true, true), while the lagoon bridge passes (false, true) for its railing,
     * which runs along X.
     */
    private static BlockState rail(boolean ns, boolean ew) {
        return Palette.RAIL.m_61124_(IronBarsBlock.f_52309_, ns).m_61124_(IronBarsBlock.f_52311_, ns)
                .m_61124_(IronBarsBlock.f_52310_, ew).m_61124_(IronBarsBlock.f_52312_, ew);
    }

    @Override
    public ResourceLocation loot() {
        return new ResourceLocation("skinstealer", "chests/level_0");
    }

    @Override
    protected BlockState exitFloor() {
        return Palette.AQUA;
    }

    @Override
    public float chestChance() {
        return 0f;
    }

    @Override
    public BlockPos exitIn(long seed, int rx, int rz) {
        // Region coordinates come from floorDiv by 160: EXIT at x 84, z -36 maps to region (0,
        // -1), the only region that reports an exit. floorDiv puts -36 in region -1, where plain
        // integer division would give 0.
        return rx == Math.floorDiv(EXIT.m_123341_(), 160) && rz == Math.floorDiv(EXIT.m_123343_(), 160) ? EXIT : null;
    }

    @Override
    public BlockPos nearestExit(long seed, int x, int z) {
        // The level has a single exit, so seed and position are ignored.
        return EXIT;
    }

    @Override
    public BlockPos findArrival(long seed, int ax, int az) {
        return ARRIVAL;
    }

    @Override
    protected int topY() {
        return 46;
    }

    // ---------------------------------------------------------------------------------------
    // Terrain model (deterministic, seed + XZ).
    // ---------------------------------------------------------------------------------------

    /** Normalised value of the building ellipse: 0 at the centre, 1 at the facade. */
    static double building(double x, double z) {
        // Squared ellipse value with semi-axes BA and BB: (46,0) gives 1, and (23,17) gives 0.25 +
        // 0.25 = 0.5.
        return (x / BA) * (x / BA) + (z / BB) * (z / BB);
    }

    /** Approximate depth inside the facade in blocks; negative outside the building. */
    static double edge(double x, double z) {
        // Scales the square root of the ellipse value so the centre reads 38 and the facade 0; at
        // (23,17), sqrt(0.5) ≈ 0.707 gives about 11.1. It is not a true distance, because the
        // ellipse is wider in X than in Z.
        return (1.0 - Math.sqrt(building(x, z))) * 38.0;
    }

    /** Normalised ellipse value: at most 1 inside the ellipse. */
    static double ell(double x, double z, double cx, double cz, double rx, double rz) {
        // Squared value with no square root; callers compare it with 1.0 or take sqrt when they
        // need a linear falloff, as flatMask does.
        double nx = (x - cx) / rx, nz = (z - cz) / rz;
        return nx * nx + nz * nz;
    }

    /**
     * Distance in the XZ plane from a point to a segment, together with the position
     * along the segment (0..1) of the closest point. Returns {d, tParam}.
     */
    static double[] seg(double x, double z, double ax, double az, double bx, double bz) {
        // l2 divides the projection, so the two end points must differ; every segment defined here
        // has distinct ends.
        double dx = bx - ax, dz = bz - az, l2 = dx * dx + dz * dz;
        // Projects the point onto the line and clamps the result to the ends. For (0,50) against
        // the path (0,34)-(0,108), t = 16·74 / 5476 ≈ 0.216 and the distance is 0.
        double t = Math.max(0, Math.min(1, ((x - ax) * dx + (z - az) * dz) / l2));
        double px = ax + dx * t - x, pz = az + dz * t - z;
        return new double[] { Math.sqrt(px * px + pz * pz), t };
    }

    // Path polylines, used for terrain flattening and column painting.
    static final double[][][] PATHS = {
            {{0, 34}, {0, 108}},
            {{-12, 66}, {-30, 64}, {-50, 58}},
            {{14, 64}, {34, 44}, {50, 20}, {54, 4}},
            {{-46, 0}, {-70, -4}, {-96, 2}},
            {{0, -34}, {0, -50}},
            {{-26, -30}, {-50, -46}, {-72, -58}},
            {{12, -62}, {28, -58}, {40, -52}},
            {{108, 4}, {118, 30}, {104, 74}, {60, 100}, {16, 112}},
    };
    /**
     * The position t along this line sets the deck height 21 + round(12t), so the start at
     * (40,-52) is at Y 21, the midpoint at 27 and the mesa end at 33.
     */
    static final double[] RAMP = {40, -52, 70, -38};     // deck Y 21 -> 33
    /**
     * Walkway height is 29 + round(4t), rising from the building's upper deck near (43,-14) to the
     * mesa top at (73,-31); the line is about 34.5 blocks long.
     */
    static final double[] SKYBRIDGE = {43, -14, 73, -31}; // walkway Y 29 -> 33
    /**
     * Runs along z = 4 from x 52 to 110 through the lagoon; lagoon() and placeBridge measure their
     * distance to it.
     */
    static final double[] LBRIDGE = {52, 4, 110, 4};     // bridge across the lagoon

    static double pathDist(double x, double z) {
        // Starts at 99, which callers treat as far from any path; the result is the minimum over
        // every segment of every polyline.
        double best = 99;
        for (double[][] path : PATHS) {
            for (int i = 0; i + 1 < path.length; i++) {
                best = Math.min(best, seg(x, z, path[i][0], path[i][1], path[i + 1][0], path[i + 1][1])[0]);
            }
        }
        return best;
    }

    /** 0 where the ground is kept flat (building, plaza, paths, features), rising to 1 away from them. */
    static double flatMask(double x, double z) {
        // Collects into d the smallest distance beyond any flat feature, each term clamped to 0
        // inside its feature, then spreads d over a 7-block blend.
        double d = 99;
        // The building only counts within 8 blocks of the facade (edge > -8); further out its term
        // becomes 99 so it never constrains distant land.
        d = Math.min(d, edge(x, z) > -8 ? Math.max(0, -edge(x, z)) : 99);
        d = Math.min(d, Math.max(0, Math.hypot(x - PX, z - PZ) - PR));
        d = Math.min(d, Math.max(0, pathDist(x, z) - 2));
        // Lagoon and mesa distances come from normalised ellipse values, so (sqrt - 1) is scaled
        // by roughly each ellipse's size (24 and 12) to approximate blocks.
        d = Math.min(d, Math.max(0, (Math.sqrt(ell(x, z, LX, LZ, 30, 26)) - 1) * 24));
        d = Math.min(d, Math.max(0, (Math.sqrt(ell(x, z, MX, MZ, 17, 12)) - 1) * 12));
        d = Math.min(d, Math.max(0, Math.hypot(x - GX, z - GZ) - GR - 2));
        d = Math.min(d, Math.max(0, seg(x, z, RAMP[0], RAMP[1], RAMP[2], RAMP[3])[0] - 3));
        double r = Math.hypot(x, z);
        // This term is zero for r ≥ 126, so the shelf out to the sea stays flat; terrain inside
        // that radius can only rise over the last 7 blocks before it.
        d = Math.min(d, Math.max(0, 126 - r));   // keep the lake shelf flat
        if (Math.abs(x) <= 16 && z >= 104 && z <= 124) d = 0; // entry forecourt flat
        // A point 3.5 blocks beyond the plaza edge, with no nearer feature, gets 3.5 / 7 = 0.5;
        // anything 7 or more blocks from every feature gets 1.
        return Math.min(1, d / 7.0);
    }

    /** Top solid block Y at (x,z). */
    static int ground(long seed, double x, double z) {
        double m = flatMask(x, z);
        // Fully flat spots skip the noise and sit at Y 20.
        if (m <= 0) return 20;
        double n = noise(seed, (int) x, (int) z, 26, 61) * 0.7 + noise(seed, (int) x, (int) z, 11, 62) * 0.3;
        // Only the part of the blend above 0.3 raises the ground, by up to 6 blocks scaled by the
        // mask. A blend of 0.8 with mask 1 gives 20 + round(3) = 23, and the same blend at mask
        // 0.5 gives 20 + round(1.5) = 22.
        return 20 + (int) Math.round(Math.max(0, n - 0.3) * 6.0 * m);
    }

    @Override
    protected void column(long seed, int x, int z, BlockState[] col) {
        // Every column gets bedrock at 13 and rock at 14..15 before any branch, the sea included.
        col[13] = BEDROCK;
        fill(col, 14, 15, Palette.ROCK);

        double r = Math.hypot(x, z);
        // Beyond radius 132 the column belongs to sea() alone.
        if (r >= 132) { sea(seed, x, z, r, col); return; }

        // Terrain is laid first so features that return early can overwrite it: dirt goes from 16
        // up to g - 1 and grass at g.
        int g = ground(seed, x, z);
        fill(col, 16, g - 1, Palette.DIRT);
        col[g] = Palette.GRASS;

        // --- Main building shell + everything attached to it -------------------------------
        double e = building(x, z);
        // Inside the footprint ellipse flatMask is 0, so g is 20; rock replaces the dirt under it
        // and house() owns the rest of the column.
        if (e <= 1.0) { fill(col, 16, 19, Palette.ROCK); house(seed, x, z, col); return; }

        // --- Lagoon, Mesa, Greenhouse ---------------------------------------------------------
        if (lagoon(seed, x, z, col)) return;
        // The mesa wins over everything later in column().
        if (ell(x, z, 84, -36, 14, 9) <= 1.0) { mesa(seed, x, z, col); return; }
        if (Math.hypot(x - GX, z - GZ) <= GR + 0.5) { greenhouse(seed, x, z, col); return; }

        // --- Flat features on top of terrain ---------------------------------------------------
        // plaza + station must take priority over connecting paths
        boolean built = false;
        // The plaza, station and path branches set built so scenery is skipped later, but the
        // ramp, skybridge and monorail below still overlay those columns.
        if (Math.hypot(x - PX, z - PZ) <= PR) { plaza(x, z, col); built = true; }
        if (!built && Math.abs(x) <= 13 && z >= 106 && z <= 122) { station(x, z, col); built = true; }
        double pd = pathDist(x, z);
        // Paths reach 2.2 blocks either side of the centreline: FLOOR up to 1.5 and an AQUA kerb
        // from 1.5 to 2.2.
        if (!built && pd <= 2.2) {
            col[g] = pd <= 1.5 ? Palette.FLOOR : Palette.AQUA;
            // Posts go only on kerb columns where (7x + 13z) mod 23 is 0, which spaces them
            // irregularly along each path.
            if (pd > 1.5 && Math.floorMod(x * 7 + z * 13, 23) == 0) {
                col[g + 1] = part(SkinStealerMod.AERO_POST, Direction.SOUTH, 0);
                col[g + 2] = part(SkinStealerMod.AERO_POST, Direction.SOUTH, 0);
                col[g + 3] = part(SkinStealerMod.AERO_POST, Direction.SOUTH, 1);
            }
            built = true;
        }
        // The ramp is drawn even over paths, so the path ending at its foot, (40,-52), is
        // overwritten within 2.6 blocks of the ramp line.
        double[] rp = seg(x, z, RAMP[0], RAMP[1], RAMP[2], RAMP[3]);
        if (rp[0] <= 2.6) {
            // For t = 0.5 the top is 27: rock fills up to 26, the deck surface replaces block 26,
            // and 27 is cleared to walk on.
            int top = 21 + (int) Math.round(rp[1] * 12);
            fill(col, g + 1, top - 1, Palette.ROCK);
            col[top] = null;
            // Where the ramp is no higher than the terrain, the surface tile goes on the ground
            // block itself.
            if (top - 1 > g) col[top - 1] = rp[0] <= 1.6 ? Palette.FLOOR : Palette.AQUA; else col[g] = rp[0] <= 1.6 ? Palette.FLOOR : Palette.AQUA;
            // Rails run along both sides but stop in the first and last 2% of the ramp so its ends
            // stay open; max(top, g + 1) keeps them above the terrain.
            if (rp[0] > 1.9 && rp[1] > 0.02 && rp[1] < 0.98) col[Math.max(top, g + 1)] = rail(true, true);
            built = true;
        }
        double[] sb = seg(x, z, SKYBRIDGE[0], SKYBRIDGE[1], SKYBRIDGE[2], SKYBRIDGE[3]);
        if (sb[0] <= 2.4) {
            // The deck block sits at walk - 1, from 28 at the building to 32 at the mesa; it is
            // glass down the middle and WALL at the edges under the rails.
            int walk = 29 + (int) Math.round(sb[1] * 4);
            col[walk - 1] = sb[0] <= 1.4 ? Palette.GLASS : Palette.WALL;
            if (sb[0] > 1.4) col[walk] = rail(true, true);
            // k roughly counts blocks along the 34.5-block walkway, so pillars fall where k is 4,
            // 12, 20 and 28, and only under the centreline.
            int k = (int) Math.round(sb[1] * 35);
            if (sb[0] <= 1.0 && (k % 8 == 4)) fill(col, g + 1, walk - 2, Palette.WALL); // support pillars
        }
        // Runs for every column that reaches this point, built or not, so the track crosses paths
        // and the station.
        monorail(x, z, r, g, col);
        // Unbuilt columns go on to scenery; built ones end after the overlays.
        if (built) return;

        // Spheres and turbines take the place of trees and flowers where they stand.
        if (bubbleGarden(x, z, g, col)) return;
        if (turbines(x, z, g, col)) return;

        // --- Lake shelf + trees + flowers -----------------------------------------------------
        if (r > 126) { col[g] = Palette.SAND; return; }
        if (trees(seed, x, z, g, col)) return;
        double rr = r(seed, x, z, 71);
        if (rr < 0.06) col[g + 1] = Palette.FLOWERS[ri(seed, x, z, 72, Palette.FLOWERS.length)];
        else if (rr < 0.20) col[g + 1] = Palette.TALL;
    }

    // =======================================================================================
    // The sea beyond the shore.
    // =======================================================================================

    private void sea(long seed, int x, int z, double r, BlockState[] col) {
        // Depth grows one block per 4 of radius past 128 and caps at 5: r 132 gives 1, r 140 gives
        // 3 and r ≥ 148 gives 5. The sea floor is 20 minus the depth.
        int depth = (int) Math.min(5, Math.max(0, (r - 128) / 4));
        int floor = 20 - depth;
        fill(col, 16, floor, Palette.SAND);
        for (int y = floor + 1; y <= 20; y++) col[y] = WATER;
        // A ring 1.2 blocks wide at radius 150 keeps water up to Y 20 and barrier above it up to
        // 34, and the next line swaps the lowest water block for barrier too.
        if (r >= 150 && r < 151.2) { for (int y = floor + 1; y <= 34; y++) col[y] = y <= 20 ? WATER : Palette.BARRIER; }
        if (r >= 150 && r < 151.2) col[floor + 1] = Palette.BARRIER;

        // Towers standing in the sea, one per 18-block cell at most.
        if (r > 172 && r < 300) {
            // Towers use 18-block cells centred at (cx·18 + 9, cz·18 + 9); each column recomputes
            // its cell's tower, so all columns of one cell agree.
            int cx = Math.floorDiv(x, 18), cz = Math.floorDiv(z, 18);
            double ox = cx * 18 + 9, oz = cz * 18 + 9;
            double cr = Math.hypot(ox, oz);
            // Cells whose centre lies outside radius 178..292, whose centre z exceeds 60, or whose
            // r(seed, cx, cz, 300) value is above 0.62 have no tower.
            if (cr < 178 || cr > 292 || oz > 60 || r(seed, cx, cz, 300) > 0.62) return;
            // half is the tower's half-width: 3 plus ri's result.
            int half = 3 + ri(seed, cx, cz, 301, 4);
            double ddx = Math.abs(x - ox), ddz = Math.abs(z - oz);
            boolean round = r(seed, cx, cz, 302) < 0.4;
            // Round towers are discs of radius half + 0.4; square ones have their corners cut
            // where |dx| + |dz| exceeds 1.6·half, giving an octagon.
            boolean inside = round ? Math.hypot(x - ox, z - oz) <= half + 0.4
                    : (ddx <= half && ddz <= half && ddx + ddz <= half * 1.6);
            if (!inside) return;
            int h = 38 + ri(seed, cx, cz, 303, 26);
            h = Math.min(h, 62);
            // The shell is the outer one-block band of either shape; inside it only the floor
            // slabs remain.
            boolean shell = round ? Math.hypot(x - ox, z - oz) > half - 0.6
                    : (ddx > half - 1 || ddz > half - 1 || ddx + ddz > half * 1.6 - 1);
            // From Y 17 upward, rows where (y - 20) is a multiple of 4 (20, 24, 28, …) become WALL
            // floors. Shell rows between them are glass, and interior rows are cleared, which
            // removes the water and sand there.
            for (int y = 17; y <= h; y++) {
                if (!shell) col[y] = ((y - 20) % 4 == 0) ? Palette.WALL : null;
                else col[y] = (y - 20) % 4 == 0 ? Palette.WALL : Palette.GLASS;
            }
            // The top two rows are always a WALL band under a LIME cap, overriding the floor
            // pattern.
            col[h] = Palette.LIME;
            col[h - 1] = Palette.WALL;
        }
    }

    // =======================================================================================
    // The building, inside the footprint ellipse.
    // =======================================================================================

    private void house(long seed, int x, int z, BlockState[] col) {
        // ed is the approximate depth inside the facade, ra the horizontal radius, and phi the
        // bearing in degrees that picks a room sector.
        double ed = edge(x, z);
        double ra = Math.hypot(x, z);
        double phi = Math.toDegrees(Math.atan2(x, z)); // 0 = south, ±180 = north, +x = East

        // Columns within 1.1 of the facade form the outer wall and return without any interior.
        if (ed < 1.1) {                               // the facade shell
            // The bearing in radians is scaled by 34 and rounded, and every fifth step is a
            // mullion, so mullions stand about 0.15 radians apart all round.
            boolean mullion = Math.floorMod((int) Math.round(Math.atan2(x, z) * 34), 5) == 0;
            for (int y = 21; y <= ROOF; y++) {
                // Y 27 and 28 mark the storey line in LIME, 35 and 36 form a solid parapet, and
                // the rest is glazing.
                if (y == C1 || y == FL2) { col[y] = Palette.LIME; continue; }
                if (y >= C2) { col[y] = Palette.WALL; continue; }
                col[y] = mullion ? Palette.WALL : Palette.GLASS;
            }
            col[20] = Palette.WALL; // plinth
            // Entrances: a 7-wide gap in the south wall, 5-wide gaps in the west and north walls
            boolean south = z > 0 && Math.abs(x) <= 3;
            boolean west = x < 0 && Math.abs(z) <= 2;
            boolean north = z < 0 && Math.abs(x) <= 2;
            if (south || west || north) {
                // Door gaps clear Y 21..24 under a LIME keystone at 25 and put an AQUA threshold
                // at 20.
                fill(col, 21, 24, null);
                col[25] = Palette.LIME; // arch keystone
                col[20] = Palette.AQUA;
            }
            // Skybridge gateway gap
            if (seg(x, z, SKYBRIDGE[0], SKYBRIDGE[1], SKYBRIDGE[2], SKYBRIDGE[3])[0] <= 1.6) {
                // Where the skybridge line reaches the facade, the wall opens from 29 to 32, and a
                // glass block at 28 continues the walkway deck.
                fill(col, 29, 32, null); col[28] = Palette.GLASS;
            }
            return;
        }

        // Interior floor: AQUA rings every 7 blocks of radius on FLOOR.
        col[20] = floorPattern(x, z, ra);
        boolean atrium = ra < ATRIUM;
        // Outside the atrium there are two storeys: a ground floor under a ceiling at 27, and an
        // upper deck floored at 28 under a ceiling at 35. The roof at 36 has a LIME rim within 2.2
        // of the facade.
        if (!atrium) {
            col[C1] = ceilingLight(x, z) ? Palette.LIGHT : Palette.CEIL;
            col[FL2] = floorPattern(x, z, ra);
            col[C2] = ceilingLight(x, z) ? Palette.LIGHT : Palette.CEIL;
            col[ROOF] = ed < 2.2 ? Palette.LIME : Palette.WALL; // roof rim
            // Railing around the atrium opening on deck 2, open where the deck bridge meets it
            double ga = Math.atan2(x, z);
            // The ring 15 ≤ ra < 16, just outside the atrium, gets a railing at Y 29, except at
            // bearings between -0.38 and -0.04 radians, where the atrium bridge arrives.
            if (ra < 16.0 && !(ga < -0.04 && ga > -0.38)) {
                col[29] = Palette.RAIL.m_61124_(IronBarsBlock.f_52309_, true).m_61124_(IronBarsBlock.f_52311_, true)
                        .m_61124_(IronBarsBlock.f_52310_, true).m_61124_(IronBarsBlock.f_52312_, true);
            }
        } else {
            // The atrium (ra < 15) has no storey floors and gets the dome instead.
            dome(x, z, ra, col);
        }

        // Aquarium well (r < 4.5): water column with kelp and lanterns, ringed by glass.
        if (ra < 4.5) {
            // The well rises to Y 42: water over sand inside radius 3.5, and a glass tube from 3.5
            // to 4.5.
            int top = FL2 + 14;
            if (ra < 3.5) {
                col[20] = Palette.SAND;
                for (int y = 21; y <= top; y++) col[y] = WATER;
                // k = (31x + 17z) mod 7 picks each column's decoration: 0 puts a lantern in the
                // floor, 2 or 5 grows kelp of height kh = 6..14 with a top block, and 3 places
                // seagrass.
                int k = Math.floorMod(x * 31 + z * 17, 7);
                if (k == 0) col[20] = Palette.SEA_LANTERN;
                else if (k == 2 || k == 5) { int kh = 6 + Math.floorMod(x * 13 + z, 9); for (int y = 21; y < 20 + kh; y++) col[y] = Palette.KELP; col[20 + kh] = Palette.KELP_TOP; }
                else if (k == 3) col[21] = Palette.SEAGRASS;
            } else fill(col, 21, top, Palette.GLASS);
            // Y 43 caps the well with WALL, and Y 44 adds LIME over the tube or a light over the
            // water; returning here skips the ramp and the room code.
            col[top + 1] = Palette.WALL; col[top + 2] = ra >= 3.5 ? Palette.LIME : Palette.LIGHT;
            return;
        }
        // Central spiral ramp (r 4.5..8.6).
        if (ra < 8.6) { ramp(x, z, ra, col); return; }

        // The atrium (r 8.6..15): a deck-2 bridge and plants.
        if (atrium) {
            // Bearing 0 is south and negative values lie west of it. The sector from 0 to -0.42
            // carries a floor at 28 across the atrium, beside the last sixteenth of the ramp,
            // which ends at bearings from about -0.39 to 0.
            double ang = Math.atan2(x, z);
            if (ang < 0 && ang > -0.42) {   // deck-2 bridge sector
                col[C1 + 1] = Palette.FLOOR;
                // Rails stand only along the bridge's two side edges, within 0.06 radians of each
                // boundary.
                if (ang < -0.36 || ang > -0.06) col[C1 + 2] = rail(true, true);
            }
            // Planters on the radius 12..13 ring, in 4-degree groups every 40 degrees, nine groups
            // in all.
            if (Math.abs(ra - 12.5) < 0.5 && Math.floorMod((int) Math.round(Math.toDegrees(Math.atan2(x, z))), 40) < 4) {
                col[21] = facing(SkinStealerMod.AERO_PLANT, Direction.SOUTH);
            }
            return;
        }

        // Ground floor rooms by direction.
        if (ed < 1.6) return;
        // Columns within 1.6 of the facade stay bare on both storeys. Ground-floor sectors by
        // bearing: south within 35° of 0, west from -35° to -145°, east from 35° to 145°, and
        // north for the rest. The upper deck uses 40° and 140°, so its sectors are offset from the
        // ones below.
        if (Math.abs(phi) <= 35) entrance(x, z, ed, col);
        else if (phi < -35 && phi > -145) lounge(x, z, ed, col);        // west
        else if (phi > 35 && phi < 145) garden(x, z, ed, ra, col);      // east
        else aquariumHall(x, z, ed, col);                                // north
        // Upper deck rooms by direction.
        if (Math.abs(phi) <= 40) media(x, z, ed, col);                  // south
        else if (phi < -40 && phi > -140) hydro(x, z, ed, col);         // west
        else if (phi >= 140 || phi <= -140) skyLounge(x, z, ed, col);  // north
        else terrace(x, z, ed, col);                                     // east (skybridge lands here)
    }

    private static BlockState floorPattern(int x, int z, double ra) {
        // k is ra / 7, and rings fall within 0.07 of a whole k, that is 0.49 blocks either side of
        // radius 7, 14, 21, 28 and 35; ra = 21.3 gives k ≈ 3.043 and AQUA.
        double k = ra / 7.0;
        if (Math.abs(k - Math.round(k)) < 0.07) return Palette.AQUA;
        return Palette.FLOOR;
    }

    private static boolean ceilingLight(int x, int z) {
        // Light panels sit on a 6-block grid where both coordinates are 3 mod 6, such as (3,3) and
        // (-3,9); floorMod keeps negative coordinates on the same grid.
        return Math.floorMod(x, 6) == 3 && Math.floorMod(z, 6) == 3;
    }

    /**
     * Spherical shell of radius 15 centred at (0, C2, 0): the shell blocks of a column are the Y
     * values whose distance to that centre is within 0.75 of 15, so the apex is at Y 50.
     */
    private static void dome(int x, int z, double ra, BlockState[] col) {
        double ang = Math.atan2(x, z);
        // |sin(4·angle)| is near zero at eight bearings 45 degrees apart, and those become WALL
        // ribs.
        boolean rib = Math.abs(Math.sin(ang * 4)) < 0.11;
        for (int y = C2; y <= 62; y++) {
            double d = Math.sqrt(ra * ra + (y - C2) * (y - C2) * 1.0);
            if (Math.abs(d - 15.0) < 0.75) col[y] = rib ? Palette.WALL : Palette.SKY;
        }
        // Just under the apex, Y 49 gets a light within 1.2 of the axis and a LIME ring out to
        // 2.2.
        if (ra < 2.2) col[49] = ra < 1.2 ? Palette.LIGHT : Palette.LIME; // skylight / keystone
        // Near the atrium edge, a LIME and WALL skirt at 35 and 36 joins the dome to the roof.
        if (ra > 13.8) { col[C2] = Palette.LIME; col[C2 + 1] = Palette.WALL; } // dome skirt
    }

    /**
     * turn is the fraction of a circle counted from south, and hh splits it into 16 sectors. hh 0
     * gives surface 21.5 (a bottom slab at 21), hh 1 gives 22.0 (a full block at 21), and hh 15
     * gives 29.0 (a full block at 28, level with the deck-2 floor).
     */
    private static void ramp(int x, int z, double ra, BlockState[] col) {
        double ang = Math.atan2(x, z);                 // -PI..PI, south = 0
        double turn = ang / (2 * Math.PI);
        if (turn < 0) turn += 1;
        int hh = Math.min(15, (int) Math.floor(turn * 16));
        double surface = 21.5 + hh * 0.5;              // rises half a block per sixteenth of a turn
        int by = (int) Math.floor(surface - 0.01);
        boolean half = surface - by > 0.25 && surface - by < 0.75;
        col[by] = half ? Palette.SLAB : Palette.QUARTZ;
        int walkY = by + 1;
        // The rail follows the outer rim except for turn ≥ 0.93, the last stretch, where walkers
        // step onto the atrium bridge.
        if (ra > 7.9 && turn < 0.93) col[walkY] = rail(true, true);
        if (ra > 7.9) col[walkY + 1] = null;           // headroom above the rail
    }

    // --- south ring ----------------------------------------------------------------------

    private static void entrance(int x, int z, double ed, BlockState[] col) {
        // Reception counters along z 21..22 for |x| 2..6 leave the middle clear in front of a
        // three-high wall at z 20, whose logo faces south from z 21.
        if (z >= 21 && z <= 22 && Math.abs(x) <= 6 && Math.abs(x) >= 2) {
            col[21] = facing(SkinStealerMod.AERO_COUNTER, Direction.SOUTH);
        }
        if (z == 20 && Math.abs(x) <= 1) { col[21] = Palette.WALL; col[22] = Palette.WALL; col[23] = Palette.WALL; }
        // x + 1 gives logo part indices 0, 1, 2 across x = -1..1.
        if (z == 21 && Math.abs(x) <= 1) col[23] = part(SkinStealerMod.AERO_LOGO, Direction.SOUTH, x + 1);
        if ((z == 27 || z == 28) && (Math.abs(x) == 8 || Math.abs(x) == 9)) col[21] = facing(SkinStealerMod.AERO_PLANT, Direction.SOUTH);
        if (z == 25 && (x == -12 || x == 12)) col[21] = facing(SkinStealerMod.AERO_ORB, Direction.SOUTH);
        // Benches at z 18 face north, towards the atrium.
        if (Math.abs(x) >= 10 && Math.abs(x) <= 13 && z == 18) {
            col[21] = facing(SkinStealerMod.AERO_BENCH, Direction.NORTH);
        }
    }

    // --- west ring -----------------------------------------------------------------------

    private static void lounge(int x, int z, double ed, BlockState[] col) {
        // Splits the floor into 9-block cells; cx and cz run -4..4 around each cell centre (ox,
        // oz), where x mod 9 is 4.
        int cx = Math.floorMod(x, 9) - 4, cz = Math.floorMod(z, 9) - 4;
        int ox = x - cx, oz = z - cz;
        // Cells whose centre lies within 5 of the facade or within 19 of the origin get only
        // sparse plants, so no seating group straddles the wall or the atrium railing.
        if (edge(ox, oz) < 5.0 || Math.hypot(ox, oz) < 19.0) {
            if (Math.floorMod(x * 3 + z * 5, 37) == 0 && ed > 2.5) col[21] = facing(SkinStealerMod.AERO_PLANT, Direction.SOUTH);
            return;
        }
        // Every other cell is a seating group: a table with a ring above it and a ceiling block at
        // 26, sofas two blocks out facing the table, and plants in the corners.
        if (cx == 0 && cz == 0) {
            col[21] = facing(SkinStealerMod.AERO_TABLE, Direction.SOUTH);
            col[25] = facing(SkinStealerMod.AERO_RING, Direction.SOUTH);
            col[26] = Palette.CEIL;
        } else if (cx == 0 && cz == -2) col[21] = facing(SkinStealerMod.AERO_SOFA, Direction.SOUTH);
        else if (cx == 0 && cz == 2) col[21] = facing(SkinStealerMod.AERO_SOFA, Direction.NORTH);
        else if (cx == -2 && cz == 0) col[21] = facing(SkinStealerMod.AERO_SOFA, Direction.EAST);
        else if (cx == 2 && cz == 0) col[21] = facing(SkinStealerMod.AERO_SOFA, Direction.WEST);
        else if (Math.abs(cx) == 1 && cz == -2) col[21] = facing(SkinStealerMod.AERO_SOFA, Direction.SOUTH);
        else if (Math.abs(cx) == 1 && cz == 2) col[21] = facing(SkinStealerMod.AERO_SOFA, Direction.NORTH);
        else if (Math.abs(cx) == 3 && Math.abs(cz) == 3) col[21] = facing(SkinStealerMod.AERO_PLANT, Direction.SOUTH);
    }

    // --- east ring -----------------------------------------------------------------------

    private static void garden(int x, int z, double ed, double ra, BlockState[] col) {
        // Water channel around r 26, edged with aqua tiles.
        double dr = Math.abs(ra - 26.0);
        // A water channel on the radius 26 ring sits one block deep over sand, with lanterns where
        // (5x + 3z) mod 11 is 0, and is flanked by AQUA from 1.0 to 1.6.
        if (dr < 1.0) { col[20] = WATER; col[19] = Palette.SAND; if (Math.floorMod(x * 5 + z * 3, 11) == 0) col[20] = Palette.SEA_LANTERN; return; }
        if (dr < 1.6) { col[20] = Palette.AQUA; return; }
        // pillars on a grid, plants and orbs elsewhere
        if (Math.floorMod(x, 8) == 4 && Math.floorMod(z, 8) == 4 && ed > 4 && ra > 19) {
            // Pillars stand on an 8-block grid away from the facade and outside radius 19, built
            // from five stacked parts from 21 to 25.
            col[21] = part(SkinStealerMod.AERO_PILLAR, Direction.SOUTH, 0);
            col[22] = part(SkinStealerMod.AERO_PILLAR, Direction.SOUTH, 0);
            col[23] = part(SkinStealerMod.AERO_PILLAR, Direction.SOUTH, 0);
            col[24] = part(SkinStealerMod.AERO_PILLAR, Direction.SOUTH, 1);
            col[25] = part(SkinStealerMod.AERO_PILLAR, Direction.SOUTH, 2);
        } else if (dr < 2.6 && Math.floorMod(x + z, 3) == 0) col[21] = facing(SkinStealerMod.AERO_PLANT, Direction.SOUTH);
        else if (Math.floorMod(x * 7 + z * 11, 29) == 0 && ed > 3) col[21] = facing(SkinStealerMod.AERO_ORB, Direction.SOUTH);
    }

    // --- north ring ----------------------------------------------------------------------

    private static void aquariumHall(int x, int z, double ed, BlockState[] col) {
        // |x| ≤ 2 is a walkway between the tanks.
        if (Math.abs(x) <= 2) return;                  // central walkway
        // Tanks fill the strip within 4.4 of the facade: water 21..25 under a glass lid. A glass
        // wall follows from 4.4 to 5.4, and benches near depth 9 face north towards it.
        if (ed < 4.4) {
            col[20] = Palette.SAND;
            for (int y = 21; y <= 25; y++) col[y] = WATER;
            col[26] = Palette.GLASS;                   // glass lid over the tank
            int k = Math.floorMod(x * 17 + z * 7, 9);
            if (k == 0) col[20] = Palette.SEA_LANTERN;
            else if (k == 3 || k == 6) {
                // kh is 2..5, so kelp tops stay at or below Y 25, under the lid.
                int kh = 2 + Math.floorMod(x, 4);
                for (int y = 21; y < 20 + kh; y++) col[y] = Palette.KELP;
                col[20 + kh] = Palette.KELP_TOP;
            } else if (k < 3) col[21] = Palette.SEAGRASS;
            else if (k == 7) col[21] = Blocks.f_50585_.m_49966_();
            else if (k == 8) col[21] = Blocks.f_50584_.m_49966_();
        } else if (ed < 5.4) fill(col, 21, 26, Palette.GLASS);      // glass tank wall
        else if (ed >= 8.5 && ed < 9.5 && Math.floorMod(x, 5) != 0) {
            col[21] = facing(SkinStealerMod.AERO_BENCH, Direction.NORTH);
        }
    }

    // --- south ring (upper) --------------------------------------------------------------

    private static void media(int x, int z, double ed, BlockState[] col) {
        // y0 = 29 is the first air block above the deck-2 floor at 28.
        int y0 = C1 + 2;
        // A five-high wall at z 27 backs a 9-wide screen on z 26.
        if (z == 27 && Math.abs(x) <= 6) fill(col, y0, y0 + 4, Palette.WALL);
        if (z == 26 && Math.abs(x) <= 4) {            // the screen, 2 rows
            // c = x + 4 runs 0..8 and sx = c mod 3, so each 3-wide panel uses parts 2, 1, 0 on the
            // top row and 5, 4, 3 below; x = -4 gives 2 over 5.
            int c = x + 4, sx = c % 3;
            col[y0 + 2] = part(SkinStealerMod.AERO_SCREEN, Direction.NORTH, 2 - sx);
            col[y0 + 1] = part(SkinStealerMod.AERO_SCREEN, Direction.NORTH, 5 - sx);
        }
        if (z == 20 && (Math.abs(x) == 2 || Math.abs(x) == 5)) col[y0] = facing(SkinStealerMod.AERO_POD, Direction.SOUTH);
        if (z == 17 && (x == 0 || Math.abs(x) == 7)) col[y0] = facing(SkinStealerMod.AERO_ORB, Direction.SOUTH);
        if (z >= 22 && z <= 24 && Math.abs(x) >= 9 && Math.abs(x) <= 11) {
            if (z == 23 && Math.abs(x) == 10) col[y0] = facing(SkinStealerMod.AERO_TABLE, Direction.SOUTH);
            else if (z == 22) col[y0] = facing(SkinStealerMod.AERO_SOFA, Direction.SOUTH);
        }
    }

    // --- west ring (upper) ---------------------------------------------------------------

    private static void hydro(int x, int z, double ed, BlockState[] col) {
        // Hydroponic rows skip the facade band and everything inside radius 18; they repeat every
        // 5 blocks in z.
        if (ed < 3 || Math.hypot(x, z) < 18) return;
        int y0 = C1 + 2;
        int m = Math.floorMod(z, 5);
        // Row 0 turns the deck floor at 28 into a water trough with lanterns every 7 in x; rows 1
        // and 4 hold plants; row 2 hangs a ring at 34, just under the ceiling, every 9 in x.
        if (m == 0) { col[C1 + 1] = WATER; if (Math.floorMod(x, 7) == 0) col[C1 + 1] = Palette.SEA_LANTERN; }
        else if (m == 1 || m == 4) col[y0] = facing(SkinStealerMod.AERO_PLANT, Direction.SOUTH);
        if (m == 2 && Math.floorMod(x, 9) == 0) col[C2 - 1] = facing(SkinStealerMod.AERO_RING, Direction.SOUTH);
    }

    // --- north ring (upper) --------------------------------------------------------------

    private static void skyLounge(int x, int z, double ed, BlockState[] col) {
        int y0 = C1 + 2;
        // Furniture stands in bands by depth from the facade: plants near 2, sofas near 4 with a
        // gap at every fourth x, and tables near 7 at every sixth x.
        if (ed >= 3.5 && ed < 4.5 && Math.floorMod(x, 4) != 0) col[y0] = facing(SkinStealerMod.AERO_SOFA, Direction.NORTH);
        if (ed >= 6.5 && ed < 7.5 && Math.floorMod(x, 6) == 0) col[y0] = facing(SkinStealerMod.AERO_TABLE, Direction.SOUTH);
        if (ed >= 1.6 && ed < 2.6 && Math.floorMod(x, 8) == 0) col[y0] = facing(SkinStealerMod.AERO_PLANT, Direction.SOUTH);
    }

    // --- east ring (upper) ---------------------------------------------------------------

    private static void terrace(int x, int z, double ed, BlockState[] col) {
        int y0 = C1 + 2;
        // Where the skybridge lands, the deck turns AQUA and stays clear for walkers.
        if (seg(x, z, SKYBRIDGE[0], SKYBRIDGE[1], SKYBRIDGE[2], SKYBRIDGE[3])[0] <= 2.0) { col[FL2] = Palette.AQUA; return; }
        if (Math.floorMod(x * 3 + z * 7, 17) == 0 && ed > 2) col[y0] = facing(SkinStealerMod.AERO_ORB, Direction.SOUTH);
        else if (Math.floorMod(x + z * 3, 11) == 0 && ed > 2) col[y0] = facing(SkinStealerMod.AERO_PLANT, Direction.SOUTH);
    }

    // =======================================================================================
    // Entrance piazza
    // =======================================================================================

    private static void plaza(int x, int z, BlockState[] col) {
        double d = Math.hypot(x - PX, z - PZ);
        // Floor rings at radius 10 and 17 are AQUA; within 6 the fountain basin replaces the
        // floor.
        col[20] = (Math.abs(d - 10) < 0.6 || Math.abs(d - 17) < 0.6) ? Palette.AQUA : Palette.FLOOR;
        if (d < 6) { // fountain basin: low walls + water ring
            col[20] = WATER; col[19] = Palette.AQUA;
            // At the centre a water column rises to 25 under an orb, with a lantern below; a glass
            // tube surrounds it from 1 to 1.9, and lilies float further out.
            if (d < 1) { for (int y = 21; y <= 25; y++) col[y] = WATER; col[26] = facing(SkinStealerMod.AERO_ORB, Direction.SOUTH); col[19] = Palette.SEA_LANTERN; }
            else if (d < 1.9) fill(col, 20, 25, Palette.GLASS);
            else if (Math.floorMod(x + z, 4) == 0) col[21] = Palette.LILY;
        } else if (d < 7) {
            // A low wall ring from 6 to 7 gets LIME accents over the first 8 of every 45 degrees.
            col[21] = Palette.WALL;
            if (Math.floorMod((int) Math.round(Math.toDegrees(Math.atan2(x - PX, z - PZ))), 45) < 8) col[22] = Palette.LIME;
        }
        double ang = Math.toDegrees(Math.atan2(x - PX, z - PZ));
        // benches on the ring
        if (Math.abs(d - 14) < 0.5 && Math.floorMod((int) Math.round(ang), 60) < 9 && Math.abs(x) > 2) {
            // Benches on the radius 14 ring face the centre along whichever axis dominates the
            // offset, so a bench east of the centre faces WEST. Here and on the post ring, |x| > 2
            // keeps the north-south path clear.
            Direction face = Math.abs(x - PX) > Math.abs(z - PZ) ? (x > PX ? Direction.WEST : Direction.EAST) : (z > PZ ? Direction.NORTH : Direction.SOUTH);
            col[21] = facing(SkinStealerMod.AERO_BENCH, face);
        }
        // Posts on radius 18.5 take 4 degrees of every 45, shifted 22 degrees from the LIME
        // accents.
        if (Math.abs(d - 18.5) < 0.5 && Math.floorMod((int) Math.round(ang) + 22, 45) < 4 && Math.abs(x) > 2) {
            col[21] = part(SkinStealerMod.AERO_POST, Direction.SOUTH, 0);
            col[22] = part(SkinStealerMod.AERO_POST, Direction.SOUTH, 0);
            col[23] = part(SkinStealerMod.AERO_POST, Direction.SOUTH, 1);
        }
        // Plants on radius 11.5 take 5 degrees of every 60, shifted by 30.
        if (Math.abs(d - 11.5) < 0.5 && Math.floorMod((int) Math.round(ang) + 30, 60) < 5) col[21] = facing(SkinStealerMod.AERO_PLANT, Direction.SOUTH);
    }

    // =======================================================================================
    // Monorail: the station, the track ring with its pylons, and the train.
    // =======================================================================================

    private static void station(int x, int z, BlockState[] col) {
        col[20] = (z == 106 || z == 122 || Math.abs(x) == 13) ? Palette.AQUA : Palette.FLOOR;
        // Four pillars at (±11, 108) and (±11, 120) hold a roof at 26 with a WALL border and
        // skylight inside.
        boolean pillar = Math.abs(x) == 11 && (z == 108 || z == 120);
        if (pillar) fill(col, 21, 25, Palette.WALL);
        if (Math.abs(x) <= 12 && z >= 107 && z <= 121) {
            col[26] = (Math.abs(x) == 12 || z == 107 || z == 121) ? Palette.WALL : Palette.SKY;
        }
        if (z == 118 && Math.abs(x) >= 3 && Math.abs(x) <= 8) col[21] = facing(SkinStealerMod.AERO_BENCH, Direction.NORTH);
        // 1 - x runs the logo parts 2, 1, 0 across x = -1..1, the reverse of the entrance logo,
        // for this north-facing one; the WALL at z 108 backs it.
        if (z == 107 && Math.abs(x) <= 1) col[25] = part(SkinStealerMod.AERO_LOGO, Direction.NORTH, 1 - x);
        if (z == 108 && Math.abs(x) <= 1) col[25] = Palette.WALL;
        if ((z == 110 || z == 116) && Math.abs(x) == 10) col[21] = facing(SkinStealerMod.AERO_PLANT, Direction.SOUTH);
        if (z == 113 && Math.abs(x) == 6) col[21] = facing(SkinStealerMod.AERO_ORB, Direction.SOUTH);
    }

    /**
     * The track ring passes over the station near x = 0, z 113.5, and the train stands there.
     */
    private static void monorail(int x, int z, double r, int g, BlockState[] col) {
        double dr = Math.abs(r - TRACK);
        double ang = Math.atan2(x, z);
        // Within 1.1 of the track a beam fills Y 28 and 29, with LIME down the centreline.
        if (dr < 1.1) {
            col[C1 + 1] = Palette.WALL;
            col[C1 + 2] = dr < 0.45 ? Palette.LIME : Palette.WALL;
            double arc = ang * TRACK;
            // arc = angle·TRACK, and pylons stand where arc is within 0.8 of a multiple of 16, on
            // the centreline only. |angle| > 0.13 keeps them out of the station. At angle 0.5, arc
            // is 56.75, which is 7.25 from 64, so there is none.
            if (dr < 0.6 && Math.abs(ang) > 0.13 && Math.abs(arc - Math.round(arc / 16.0) * 16.0) < 0.8) {
                fill(col, g + 1, C1, Palette.WALL);
            }
        }
        // The train covers |angle| < 0.11, about 12.5 blocks either side of the south axis: WALL
        // at 30 and 32, windows at 31, a LIME roof stripe at 33, and solid WALL ends beyond 0.1.
        if (Math.abs(ang) < 0.11 && dr < 1.8) {
            col[C1 + 3] = Palette.WALL;
            col[C1 + 4] = dr < 1.4 ? Palette.GLASS : Palette.WALL;
            col[C1 + 5] = Palette.WALL;
            col[C1 + 6] = dr < 0.8 ? Palette.LIME : null;
            if (Math.abs(ang) > 0.1) col[C1 + 4] = Palette.WALL;
        }
    }

    // =======================================================================================
    // The lagoon.
    // =======================================================================================

    private boolean lagoon(long seed, int x, int z, BlockState[] col) {
        double e = ell(x, z, LX, LZ, LRX, LRZ);
        // wob moves the shoreline in ellipse units by 0.3 times noise's offset from 0.5.
        double wob = (noise(seed, x, z, 9, 81) - 0.5) * 0.3;
        // A rectangular pool, x 76..90 and z -28..-20, is water 3 deep even where it pokes past
        // the ellipse.
        boolean pool = x >= LX - 6 && x <= LX + 8 && z >= LZ - 26 && z <= LZ - 18;
        boolean bridge = seg(x, z, LBRIDGE[0], LBRIDGE[1], LBRIDGE[2], LBRIDGE[3])[0] <= 2.3;
        // Just outside the water, a beach band up to 1.18 + wob gets sand and the bridge's land
        // ends; beyond it, false hands the column back to column().
        if (e > 1.0 + wob && !pool) {
            if (e < 1.18 + wob) { col[20] = Palette.SAND; if (bridge) { col[20] = Palette.FLOOR; placeBridge(x, z, col, false); } return true; }
            return false; // outside the lagoon and its beach
        }
        // Depth starts at 1 on the shore and grows by 9 per unit of ellipse value inward, capped
        // at 4. With wob 0, e = 0.8 gives 1 + 1.8 = 2.8, rounded to 3, so the floor is at 17 and
        // water fills 18..20.
        double depth = pool ? 3 : Math.min(4, 1 + (1.0 + wob - e) * 9);
        int floor = 20 - (int) Math.round(depth);
        fill(col, 16, floor, Palette.SAND);
        for (int y = floor + 1; y <= 20; y++) col[y] = WATER;
        // A hash decorates the bed with lanterns set in the floor, seagrass or two-block kelp,
        // each only where it stays below the surface at 20.
        int k = Math.floorMod(x * 13 + z * 29, 23);
        if (k == 0) col[floor] = Palette.SEA_LANTERN;
        else if (k < 5 && floor + 1 < 20) col[floor + 1] = Palette.SEAGRASS;
        else if (k == 7 && floor + 2 < 20) { col[floor + 1] = Palette.KELP; col[floor + 2] = Palette.KELP_TOP; }
        // Along z = -28, the pool's north edge, a standing wall of water rises from 21 to 32 for x
        // 80..86.
        if (z == LZ - 26 && x >= LX - 2 && x <= LX + 4) for (int y = 21; y <= 32; y++) col[y] = WATER; // water column
        // The bridge is laid after the water, so its piers replace water blocks.
        if (bridge) placeBridge(x, z, col, true);
        return true;
    }

    private static boolean placeBridge(int x, int z, BlockState[] col, boolean overWater) {
        // The deck at 21 is glass within 1.5 of the centreline and WALL further out, with a
        // railing at 22; over water, piers reach down to 17 every 9 blocks of x on the centreline.
        double d = seg(x, z, LBRIDGE[0], LBRIDGE[1], LBRIDGE[2], LBRIDGE[3])[0];
        col[21] = d <= 1.5 ? Palette.GLASS : Palette.WALL;
        if (d > 1.5) col[22] = rail(false, true);
        if (overWater && d <= 0.6 && Math.floorMod(x, 9) == 0) fill(col, 17, 20, Palette.WALL);
        return true;
    }

    // =======================================================================================
    // Mesa and greenhouse
    // =======================================================================================

    private static void mesa(long seed, int x, int z, BlockState[] col) {
        // Rock from 16 up to 31 under grass at 32 raises the whole ellipse as a plateau.
        fill(col, 16, MESA - 1, Palette.ROCK);
        col[MESA] = Palette.GRASS;
        double e = ell(x, z, MX, MZ, MRX, MRZ);
        boolean rampIn = seg(x, z, RAMP[0], RAMP[1], RAMP[2], RAMP[3])[0] <= 2.6;
        boolean bridgeIn = seg(x, z, SKYBRIDGE[0], SKYBRIDGE[1], SKYBRIDGE[2], SKYBRIDGE[3])[0] <= 2.6;
        // The outer rim beyond 0.84 gets a railing at 33, left open where the ramp or skybridge
        // arrives; those columns get FLOOR instead of grass.
        if (e > 0.84 && !rampIn && !bridgeIn) { col[MESA + 1] = rail(true, true); return; }
        if (rampIn || bridgeIn) col[MESA] = Palette.FLOOR;
        int dx = x - (int) MX, dz = z - (int) MZ;
        // A 9 by 7 pavilion surrounds the centre: a 3x3 AQUA pad, corner posts from 33 to 37, and
        // a roof at 38 with a LIME edge around a skylight.
        if (Math.abs(dx) <= 4 && Math.abs(dz) <= 3) {
            col[MESA] = Math.abs(dx) <= 1 && Math.abs(dz) <= 1 ? Palette.AQUA : Palette.FLOOR;
            if (Math.abs(dx) == 4 && Math.abs(dz) == 3) fill(col, MESA + 1, MESA + 5, Palette.WALL);
            col[MESA + 6] = Math.abs(dx) == 4 || Math.abs(dz) == 3 ? Palette.LIME : Palette.SKY;
            if (Math.abs(dx) == 3 && dz == 0) col[MESA + 1] = facing(SkinStealerMod.AERO_ORB, Direction.SOUTH);
            return;
        }
        if (Math.abs(dz) == 6 && Math.abs(dx) <= 6 && Math.abs(dx) >= 2) {
            // Benches along dz = ±6 face the pavilion; north is -z, so the south row faces NORTH.
            col[MESA + 1] = facing(SkinStealerMod.AERO_BENCH, dz > 0 ? Direction.NORTH : Direction.SOUTH);
        } else if (Math.floorMod(x * 5 + z * 3, 13) == 0) col[MESA + 1] = facing(SkinStealerMod.AERO_PLANT, Direction.SOUTH);
        else if (r(seed, x, z, 91) < 0.10) col[MESA + 1] = Palette.FLOWERS[ri(seed, x, z, 92, Palette.FLOWERS.length)];
    }

    private static void greenhouse(long seed, int x, int z, BlockState[] col) {
        double d = Math.hypot(x - GX, z - GZ);
        col[20] = Palette.GRASS;
        // Glass dome (y 21..34) with ribs every 60°
        double ang = Math.atan2(x - GX, z - GZ);
        // |sin(3·angle)| is small at six bearings, giving a rib every 60 degrees.
        boolean rib = Math.abs(Math.sin(ang * 3)) < 0.12;
        for (int y = 21; y <= 34; y++) {
            // dd is the distance from (GX, 21, GZ), so the shell of radius GR runs from the ground
            // at d ≈ 13 up to an apex at Y 34.
            double dd = Math.sqrt(d * d + (y - 20 - 1) * (y - 20 - 1));
            if (Math.abs(dd - GR) < 0.75) col[y] = rib ? Palette.WALL : Palette.GLASS;
        }
        // The outer 1.3 blocks form a WALL ring at 20, opened from 21 to 23 south of the centre
        // for |x| ≤ 1, where the path from the building arrives.
        if (d > GR - 1.3) { // solid perimeter with a doorway on the south side
            if (z > GZ && Math.abs(x - GX) <= 1) fill(col, 21, 23, null);
            col[20] = Palette.WALL;
            return;
        }
        // The pond is water two deep over sand within 4, with an AQUA edge to 5 and a FLOOR
        // walkway ring at 7.5.
        if (d < 4) { col[20] = WATER; col[19] = WATER; col[18] = Palette.SAND; if (Math.floorMod(x * 3 + z, 4) == 0) col[21] = Palette.LILY; return; }
        if (d < 5) { col[20] = Palette.AQUA; return; }
        if (Math.abs(d - 7.5) < 0.6) { col[20] = Palette.FLOOR; return; }
        // Two small trees with flowering leaves
        int[][] tr = {{-6, -4}, {5, 6}};
        // The trunk appears only on the exact tree column, since td < 0.5 holds only there. Leaves
        // fill an ellipsoid around Y 26, squashed vertically by 1.4, and only empty cells take
        // them, so trunks and dome blocks stay.
        for (int[] t : tr) {
            int tx = (int) GX + t[0], tz = (int) GZ + t[1];
            double td = Math.hypot(x - tx, z - tz);
            if (td < 0.5) fill(col, 21, 24, Palette.LOG);
            for (int y = 24; y <= 28; y++) {
                double dd = Math.sqrt(td * td + (y - 20 - 6) * (y - 20 - 6) * 1.4);
                if (dd < 2.6 && col[y] == null) col[y] = Palette.LEAVES2;
            }
        }
        // Flowers or plants go only where nothing has claimed Y 21 yet.
        if (col[21] == null) {
            double rr = r(seed, x, z, 95);
            if (rr < 0.35) col[21] = Palette.FLOWERS[ri(seed, x, z, 96, Palette.FLOWERS.length)];
            else if (rr < 0.50) col[21] = facing(SkinStealerMod.AERO_PLANT, Direction.SOUTH);
        }
    }

    /**
     * Each row is {x, z, radius, wet}; every sphere rests on the ground plane at Y 20.
     */
    static final double[][] SPHERES = { // {x, z, radius, wet}
            {-58, 50, 5, 1}, {-70, 62, 4, 0}, {-52, 64, 3.5, 1}, {-76, 44, 6, 0},
            {-40, 76, 3, 0}, {28, 84, 4, 1}, {-104, 20, 4, 0} };

    private static boolean bubbleGarden(int x, int z, int g, BlockState[] col) {
        boolean any = false;
        for (double[] sp : SPHERES) {
            double d = Math.hypot(x - sp[0], z - sp[1]);
            if (d > sp[2] + 0.8) continue;
            // cy = 20 + radius + 0.5 puts the sphere's bottom at the top of block 20. With radius
            // 5 the loop covers 21..32, and glass falls within 0.6 of the radius, measured from
            // block centres.
            double cy = 20 + sp[2] + 0.5;
            for (int y = 21; y <= 21 + (int) (sp[2] * 2) + 1; y++) {
                double dd = Math.sqrt(d * d + (y + 0.5 - cy) * (y + 0.5 - cy));
                if (Math.abs(dd - sp[2]) < 0.6) col[y] = Palette.GLASS;
                else if (dd < sp[2] - 0.6 && sp[3] == 1) col[y] = WATER;
            }
            // Inside wet spheres the floor is sand with lanterns and seagrass; dry ones get grass
            // and flowers.
            if (sp[3] == 1 && d < sp[2] - 1) {
                col[20] = Palette.SAND;
                int k = Math.floorMod(x * 7 + z * 3, 6);
                if (k == 0) col[20] = Palette.SEA_LANTERN;
                else if (k == 1 && col[21] == WATER) col[21] = Palette.SEAGRASS;
            } else if (d < sp[2] - 1) {
                col[20] = Palette.GRASS;
                if (Math.floorMod(x + z, 3) == 0 && col[21] == null) col[21] = Palette.FLOWERS[Math.floorMod(x * 3 + z, Palette.FLOWERS.length)];
            }
            // Grass and dirt above 20 are cleared so the sphere rests at Y 20 even on raised
            // ground; glass and water do not match and stay.
            for (int y = 21; y <= g; y++) if (col[y] == Palette.GRASS || col[y] == Palette.DIRT) col[y] = null;
            col[20] = col[20] == null ? Palette.GRASS : col[20];
            // any turns true once any sphere reaches the column, which makes column() skip
            // turbines, trees and flowers there.
            any = true;
        }
        return any;
    }

    /**
     * Tower positions; each rotor's blades lie in the plane z = tz + 2.
     */
    static final int[][] TURBINES = {{-78, -64}, {-100, -26}, {-46, -100}};
    private static boolean turbines(int x, int z, int g, BlockState[] col) {
        boolean any = false;
        for (int[] t : TURBINES) {
            int tx = t[0], tz = t[1];
            // Hub at 47: a plus-shaped tower rises from the ground to 46, then a 3x3 nacelle fills
            // 46 to 48.
            int hub = 47;
            if (Math.abs(x - tx) <= 1 && Math.abs(z - tz) <= 1) { // tower and nacelle
                if ((x - tx) * (x - tx) + (z - tz) * (z - tz) <= 1) fill(col, g + 1, hub - 1, Palette.WALL);
                if (Math.abs(x - tx) <= 1 && z - tz >= -1) fill(col, hub - 1, hub + 1, Palette.WALL);
                any = true;
            }
            if (z == tz + 2 && Math.abs(x - tx) <= 12) {
                if (x == tx) col[hub] = Palette.LIME;
                // Three blades 120 degrees apart, at 105, 225 and 345 degrees in the X-Y plane.
                for (int b = 0; b < 3; b++) {
                    double a = Math.toRadians(90 + b * 120 + 15);
                    double c = Math.cos(a), sn = Math.sin(a);
                    if (Math.abs(c) < 0.05) { if (x == tx) for (int y = 2; y <= 12; y++) col[hub + (int) Math.round(y * Math.signum(sn))] = y > 10 ? Palette.LIME : Palette.WALL; continue; }
                    // tt is the distance along the blade for this column's x; blades cover
                    // 1.5..12.5, with LIME tips past 10.5.
                    double tt = (x - tx) / c;
                    if (tt < 1.5 || tt > 12.5) continue;
                    // w widens steep blades so they stay continuous. At 105 degrees and x = tx -
                    // 3: tt ≈ 11.6, yc ≈ 58.2, w ≈ 2.24, filling Y 56..60 in LIME. At 345 degrees
                    // and x = tx + 10: yc ≈ 44.3 and w = 0.6, filling only Y 44.
                    double yc = hub + tt * sn, w = Math.max(0.6, Math.abs(sn / c) * 0.6);
                    for (int y = (int) Math.floor(yc - w); y <= (int) Math.ceil(yc + w); y++) {
                        // y > g keeps blades out of the terrain, and y < 63 caps them.
                        if (y > g && y < 63 && Math.abs(y - yc) <= w) col[y] = tt > 10.5 ? Palette.LIME : Palette.WALL;
                    }
                }
                any = true;
            }
        }
        return any;
    }

    private boolean trees(long seed, int x, int z, int g, BlockState[] col) {
        boolean any = false;
        // Each 12-block cell offers one candidate tree, placed 3 plus ri's result into it. The
        // column checks its own cell and the eight around it because crowns reach across cell
        // borders.
        int cs = 12, gx = Math.floorDiv(x, cs), gz = Math.floorDiv(z, cs);
        for (int i = -1; i <= 1; i++) for (int j = -1; j <= 1; j++) {
            int cx = gx + i, cz = gz + j;
            int tx = cx * cs + 3 + ri(seed, cx, cz, 401, cs - 6);
            int tz = cz * cs + 3 + ri(seed, cx, cz, 402, cs - 6);
            boolean grove = tx < -58 && tx > -124 && tz > -30 && tz < 36; // denser trees here
            // Inside the grove rectangle west of the building the r threshold is 0.9 instead of
            // 0.30, which packs trees more densely there.
            if (r(seed, cx, cz, 403) > (grove ? 0.9 : 0.30)) continue;
            // Trees stand only within radius 124, on ground whose flatMask is at least 0.85, and
            // away from spheres, turbines and the monorail.
            if (Math.hypot(tx, tz) > 124 || flatMask(tx, tz) < 0.85) continue;
            boolean nearThing = false;
            for (double[] s : SPHERES) if (Math.hypot(tx - s[0], tz - s[1]) < s[2] + 4) nearThing = true;
            for (int[] t : TURBINES) if (Math.abs(tx - t[0]) < 14 && Math.abs(tz - t[1]) < 5) nearThing = true;
            if (Math.abs(Math.hypot(tx, tz) - TRACK) < 5) nearThing = true;
            if (nearThing) continue;
            // The height comes from ground at the trunk, so every column of one tree agrees on the
            // crown level.
            int tg = ground(seed, tx, tz);
            int th = 4 + ri(seed, cx, cz, 404, 3);
            double cr = 2.6 + r(seed, cx, cz, 405) * 1.2;
            double d = Math.hypot(x - tx, z - tz);
            if (d > cr + 0.5) continue;
            boolean flower = r(seed, cx, cz, 406) < 0.3;
            if (x == tx && z == tz) for (int y = tg + 1; y <= tg + th; y++) col[y] = Palette.LOG;
            // The crown centre sits one block above the trunk top and spans three blocks either
            // way, squashed vertically by 1.3.
            int cy = tg + th + 1;
            for (int y = cy - 3; y <= cy + 3; y++) {
                // y ≤ g skips this column's own ground so crowns on slopes don't replace terrain;
                // only empty cells take leaves, which keeps trunks intact.
                if (y <= g) continue;
                double dd = Math.sqrt(d * d + (y - cy) * (y - cy) * 1.3);
                if (dd < cr && col[y] == null) col[y] = flower ? Palette.LEAVES2 : Palette.LEAVES;
            }
            // any is set once a crown reaches this column, which stops column() from placing
            // flowers under it.
            any = true;
        }
        return any;
    }
}
