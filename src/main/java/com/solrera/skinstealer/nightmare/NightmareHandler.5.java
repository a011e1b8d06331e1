/*
 * Builds themed walk-through arenas in a ServerLevel out of blocks: an underground parking garage,
 * a party room and a set of pool rooms, plus helpers for the width, ends and barricades of a run
 * corridor, and for placing text signs. Each arena builder sweeps the same z span from baseZ-18 to
 * baseZ+115, and x within ±half of baseX. Each one lays a floor at baseY, a ceiling at baseY+h and
 * walls on the outer ring, with an exit door in the far wall at maxZ. Decorative scatter comes
 * from mapHash(x, z, salt), and each builder uses its own salt (baseX+2, +3 or +4), so the
 * patterns differ between arenas. No fields are kept: all state travels through the level and the
 * NightmareSession s, which every placement receives via put or setArenaBlock.
 */
package com.solrera.skinstealer.nightmare;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.common.Mod;

/**
 * Forge finds this class through the annotation for modid "skinstealer"; every member is static
 * and takes the level and session as arguments.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public class NightmareHandler {

    // --- block/structure helpers ---
    private static void box(ServerLevel level, NightmareSession s, int x1, int y1, int z1, int x2, int y2, int z2, BlockState st) {
        // Each axis runs from its min to its max inclusive, so the corner order does not matter;
        // (0,0,0) to (2,0,1) fills 3×1×2 = 6 blocks.
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++)
                    put(level, s, x, y, z, st);
    }

    /**
     * Returns b's m_49966_ state with StairBlock.f_56841_ set to facing; the arena builders use it
     * for their stair seats.
     */
    private static BlockState stairs(Block b, Direction facing) {
        return b.m_49966_().m_61124_(StairBlock.f_56841_, facing);
    }

    /**
     * Sets LeavesBlock.f_54419_ to true on b's m_49966_ state.
     */
    private static BlockState persistentLeaves(Block b) {
        return b.m_49966_().m_61124_(LeavesBlock.f_54419_, true);
    }

    private static void buildTree(ServerLevel level, NightmareSession s, int x, int y, int z, BlockState log, BlockState leaves, int trunk) {
        // The trunk fills y to y+trunk-1, so the canopy centre cy sits one block above the top
        // log.
        for (int dy = 0; dy < trunk; dy++) put(level, s, x, y + dy, z, log);
        int cy = y + trunk;
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -1; dy <= 2; dy++)
                for (int dz = -2; dz <= 2; dz++) {
                    // dy is weighted twice, which flattens the canopy: dy=2 gives at least 8 > 5,
                    // so only layers cy-1 to cy+1 get leaves. At dy=0, dx=2, dz=1 gives 5 and is
                    // kept, while dx=dz=2 gives 8 and is dropped.
                    int d2 = dx * dx + dy * dy * 2 + dz * dz;
                    // The centre column is skipped at dy -1 and 0, so leaves never overwrite the
                    // top log and the block just above it stays empty.
                    if (d2 <= 5 && !(dx == 0 && dz == 0 && dy < 1))
                        put(level, s, x + dx, cy + dy, z + dz, leaves);
                }
    }

    // Underground parking garage stretching down the map (half-width 24, ceiling 6).
    private static void buildParkingGarage(ServerLevel level, NightmareSession s, int baseX, int baseY, int baseZ) {
        BlockState floor = Blocks.f_50497_.m_49966_();
        BlockState concrete = Blocks.f_50470_.m_49966_();
        BlockState line = Blocks.f_50494_.m_49966_();
        BlockState white = Blocks.f_50542_.m_49966_();
        BlockState oil = Blocks.f_50505_.m_49966_();
        BlockState wall = Blocks.f_50498_.m_49966_();
        BlockState wallLow = Blocks.f_50497_.m_49966_();
        BlockState hazardY = Blocks.f_50494_.m_49966_();
        BlockState hazardB = Blocks.f_50505_.m_49966_();
        BlockState pillar = Blocks.f_50387_.m_49966_();
        BlockState ceiling = Blocks.f_152559_.m_49966_();
        BlockState beam = Blocks.f_152555_.m_49966_();
        BlockState duct = Blocks.f_50138_.m_49966_()
                .m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z);
        BlockState light = Blocks.f_50386_.m_49966_();
        BlockState deadLight = Blocks.f_50498_.m_49966_();
        BlockState exitLight = Blocks.f_220860_.m_49966_();
        BlockState exitDoor = Blocks.f_50268_.m_49966_();
        // The loops cover 134 rows in z and 2*half+1 = 49 columns in x; dzc below counts rows from
        // the minZ wall.
        int half = 24, h = 6, minZ = baseZ - 18, maxZ = baseZ + 115, salt = baseX + 2;
        for (int z = minZ; z <= maxZ; z++) {
            int dzc = z - minZ;
            for (int x = baseX - half; x <= baseX + half; x++) {
                int dx = x - baseX, adx = Math.abs(dx), hsh = mapHash(x, z, salt);
                // outer marks the side walls and both end walls; those columns get wall blocks and
                // no interior features.
                boolean outer = adx == half || z == minZ || z == maxZ;
                // Pillars are 2×2: they take columns at |dx| 12 and 13 on both sides, on the two
                // rows where dzc%10 is 0 or 1.
                boolean pillarHere = !outer && (adx == 12 || adx == 13) && (dzc % 10 <= 1);
                // The bays lie on either side of the pillar line, and the parked cars below are
                // placed inside them.
                boolean bay = (adx >= 6 && adx <= 11) || (adx >= 14 && adx <= 21);
                BlockState f;
                // Floor zones: a lane at |dx| ≤ 4 with a dashed centre stripe (dzc%4 of 0 or 1 on
                // dx=0), an edge line at |dx| 5, and bays striped every fourth row with an oil
                // block on roughly one tile in 29. Everything else (|dx| 12, 13, 22, 23) is
                // concrete.
                if (adx <= 4) f = (dx == 0 && (dzc % 4) < 2) ? white : floor;
                else if (adx == 5) f = line;
                else if (bay) f = (dzc % 4 == 0) ? line : (hsh % 29 == 0 ? oil : floor);
                else f = concrete;
                put(level, s, x, baseY, z, f);
                // Ceiling lights run in three lines per side, every six rows; about one in six
                // hash values chooses deadLight in place of light.
                boolean lightSpot = (adx == 2 || adx == 8 || adx == 17) && (dzc % 6 == 3);
                put(level, s, x, baseY + h, z, lightSpot ? ((hsh % 6 == 0) ? deadLight : light) : ceiling);
                // Only the outer wall is a solid column; the interior gets pillars, beams and
                // ducts, and all other air is left alone.
                for (int dy = 1; dy < h; dy++) {
                    int y = baseY + dy;
                    if (outer) {
                        // The door check must come before the stripe check, or the 3-wide, 3-tall
                        // exit at maxZ (|dx| ≤ 1) would be painted over with hazard stripes;
                        // exitLight sits at dy 4 above it.
                        if (z == maxZ && adx <= 1 && dy <= 3) put(level, s, x, y, z, exitDoor);
                        else if (z == maxZ && adx <= 1 && dy == 4) put(level, s, x, y, z, exitLight);
                        else if (dy == 1) put(level, s, x, y, z, (x + z & 1) == 0 ? hazardY : hazardB);
                        else if (dy == 2) put(level, s, x, y, z, wallLow);
                        else if (dy == 3 && adx == half && dzc % 20 == 10) put(level, s, x, y, z, exitLight);
                        else put(level, s, x, y, z, wall);
                    } else if (pillarHere) {
                        // Pillars carry two hazard bands at dy 1 and 2 beneath the pillar block.
                        put(level, s, x, y, z, dy == 1 ? hazardY : dy == 2 ? hazardB : pillar);
                    } else if (dy == h - 1 && dzc % 10 == 5) {
                        // Beams cross the room at dzc%10 == 5, halfway between pillar rows. When a
                        // beam row meets a duct column, the beam wins because this branch is
                        // checked first.
                        put(level, s, x, y, z, beam);
                    } else if (dy == h - 1 && (adx == 6 || adx == 19)) {
                        put(level, s, x, y, z, duct);
                    }
                }
            }
        }
        // Each occupied parking slot picks its body colour from this table.
        BlockState[] paints = {Blocks.f_50504_.m_49966_(), Blocks.f_50501_.m_49966_(),
                Blocks.f_50542_.m_49966_(), Blocks.f_50505_.m_49966_(),
                Blocks.f_50498_.m_49966_(), Blocks.f_50503_.m_49966_(),
                Blocks.f_50499_.m_49966_(), Blocks.f_50543_.m_49966_()};
        BlockState glass = Blocks.f_50207_.m_49966_();
        BlockState tire = Blocks.f_50505_.m_49966_();
        BlockState lamp = Blocks.f_50542_.m_49966_();
        // The car spans in |dx| (6–10 and 15–19) sit inside the two bay ranges and leave one
        // column clear near the pillars and outer wall.
        int[][] regions = {{6, 10}, {15, 19}};
        for (int side = -1; side <= 1; side += 2)
            for (int[] reg : regions)
                for (int k = 1; minZ + 4 * k + 3 < maxZ; k++) {
                    // The hash depends on slot, side and region, so each of the four slot columns
                    // is filled on its own; a slot gets a car when hh%100 < 55.
                    int hh = mapHash(k, side * 31 + reg[0], salt + 7);
                    if (hh % 100 < 55) {
                        int z0 = minZ + 4 * k + 1;
                        BlockState paint = paints[(hh >> 4) % paints.length];
                        for (int a = reg[0]; a <= reg[1]; a++) {
                            int x = baseX + side * a;
                            for (int zz = z0; zz <= z0 + 2; zz++) {
                                // Wheels sit at the four corners (region ends, outer rows) and the
                                // headlight at the middle row of the aisle-side end. Glass at
                                // baseY+2 covers only the inner columns, so the roof is narrower
                                // than the body.
                                boolean wheel = (a == reg[0] || a == reg[1]) && zz != z0 + 1;
                                boolean headlight = a == reg[0] && zz == z0 + 1;
                                put(level, s, x, baseY + 1, zz, wheel ? tire : (headlight ? lamp : paint));
                                if (a > reg[0] && a < reg[1]) put(level, s, x, baseY + 2, zz, glass);
                            }
                        }
                    }
                }
    }

    // Party room: checkered floor, disco lights in the ceiling, confetti, balloons on
    // chains, cake tables with stair seats, and smiley faces on the side walls.
    private static void buildLevelFun(ServerLevel level, NightmareSession s, int baseX, int baseY, int baseZ) {
        // Same z span as the garage, but 41 columns wide with an 8-high ceiling.
        int half = 20, h = 8, minZ = baseZ - 18, maxZ = baseZ + 115, salt = baseX + 3;
        BlockState[] confetti = {Blocks.f_50350_.m_49966_(), Blocks.f_50340_.m_49966_(),
                Blocks.f_50341_.m_49966_(), Blocks.f_50339_.m_49966_(),
                Blocks.f_50338_.m_49966_(), Blocks.f_50337_.m_49966_()};
        BlockState[] balloons = {Blocks.f_50214_.m_49966_(), Blocks.f_50204_.m_49966_(),
                Blocks.f_50205_.m_49966_(), Blocks.f_50203_.m_49966_(),
                Blocks.f_50202_.m_49966_(), Blocks.f_50206_.m_49966_()};
        BlockState[] wools = {Blocks.f_50108_.m_49966_(), Blocks.f_50098_.m_49966_(),
                Blocks.f_50099_.m_49966_(), Blocks.f_50097_.m_49966_(),
                Blocks.f_50096_.m_49966_(), Blocks.f_50042_.m_49966_()};
        BlockState[] disco = {Blocks.f_220859_.m_49966_(),
                Blocks.f_220860_.m_49966_(), Blocks.f_220861_.m_49966_()};
        BlockState wallBase = Blocks.f_50291_.m_49966_();
        BlockState trim = Blocks.f_50542_.m_49966_();
        BlockState ceiling = Blocks.f_50287_.m_49966_();
        BlockState chain = Blocks.f_50184_.m_49966_();
        for (int z = minZ; z <= maxZ; z++) {
            int dzc = z - minZ;
            for (int x = baseX - half; x <= baseX + half; x++) {
                int dx = x - baseX, adx = Math.abs(dx), hsh = mapHash(x, z, salt);
                boolean outer = adx == half || z == minZ || z == maxZ;
                BlockState f;
                // The three centre columns and the two |dx|=2 strips form a runner; elsewhere x>>1
                // and z>>1 make 2×2 checker cells, so x 0–1 × z 0–1 share one colour.
                if (adx <= 1) f = Blocks.f_50108_.m_49966_();
                else if (adx == 2) f = Blocks.f_50098_.m_49966_();
                else f = (((x >> 1) + (z >> 1)) & 1) == 0
                        ? Blocks.f_50494_.m_49966_() : Blocks.f_50504_.m_49966_();
                put(level, s, x, baseY, z, f);
                // floorMod keeps negative dx on the 4-column grid. The colour index is exact
                // because dx is a multiple of 4 here: dx=-8, dzc=6 gives -2+1 = -1, and floorMod
                // of that by 3 is 2.
                boolean discoSpot = Math.floorMod(dx, 4) == 0 && dzc % 4 == 2;
                put(level, s, x, baseY + h, z, discoSpot ? disco[Math.floorMod(dx / 4 + dzc / 4, 3)] : ceiling);
                for (int dy = 1; dy < h; dy++) {
                    int y = baseY + dy;
                    if (outer) {
                        // The 3-wide exit door at maxZ is checked first, so the trim and band rows
                        // do not cover it.
                        if (z == maxZ && adx <= 1 && dy <= 3) put(level, s, x, y, z, Blocks.f_50268_.m_49966_());
                        else if (dy == 1 || dy == h - 1) put(level, s, x, y, z, trim);
                        else if (dy == 3) put(level, s, x, y, z, (x + z & 1) == 0
                                ? Blocks.f_50496_.m_49966_()
                                : Blocks.f_50545_.m_49966_());
                        else put(level, s, x, y, z, wallBase);
                    } else if (dy == h - 1 && adx == 10) {
                        // A bunting line of wool hangs just under the ceiling at |dx| 10; floorMod
                        // keeps the colour index valid for negative z.
                        put(level, s, x, y, z, wools[Math.floorMod(z, wools.length)]);
                    }
                }
                // These three scatter passes run in order and later puts win. A tile that hits
                // both the 61 and the 83 test ends up with chain at baseY+1 to 3 and the balloon
                // pair at baseY+4 to 5.
                if (!outer && adx >= 3 && hsh % 9 == 0)
                    put(level, s, x, baseY + 1, z, confetti[(hsh >> 5) % confetti.length]);
                if (!outer && adx >= 4 && hsh % 61 == 0) {
                    put(level, s, x, baseY + 1, z, wools[(hsh >> 3) % wools.length]);
                    put(level, s, x, baseY + 2, z, Blocks.f_50336_.m_49966_());
                }
                if (!outer && adx >= 4 && adx != 10 && hsh % 83 == 0) {
                    for (int dy = 1; dy <= 3; dy++) put(level, s, x, baseY + dy, z, chain);
                    BlockState b = balloons[(hsh >> 6) % balloons.length];
                    put(level, s, x, baseY + 4, z, b);
                    put(level, s, x, baseY + 5, z, b);
                }
            }
        }
        // Cake tables are 3 wide and 6 long, placed every 14 rows on both sides starting at |dx| 5
        // and 14; they are built after the room pass, so they overwrite any scatter there.
        BlockState cloth = Blocks.f_50041_.m_49966_();
        BlockState cake = Blocks.f_50145_.m_49966_();
        BlockState candleCake = Blocks.f_152525_.m_49966_()
                .m_61124_(CandleCakeBlock.f_152850_, true);
        int[] tableStarts = {5, 14};
        for (int side = -1; side <= 1; side += 2)
            for (int a0 : tableStarts)
                for (int z0 = minZ + 6; z0 + 6 < maxZ; z0 += 14) {
                    for (int a = a0; a <= a0 + 2; a++)
                        for (int zz = z0; zz <= z0 + 5; zz++) {
                            int x = baseX + side * a;
                            put(level, s, x, baseY + 1, zz, cloth);
                            // Cakes stand only on the middle column, alternating candleCake on
                            // even offsets from z0 and cake on odd ones.
                            if (a == a0 + 1)
                                put(level, s, x, baseY + 2, zz, (zz - z0 & 1) == 0 ? candleCake : cake);
                        }
                    // Seats sit one column outside each long side of the table, on every other
                    // row. The seat nearer the centre (a0-1) faces opposite to inner, and the one
                    // at a0+3 faces inner, so each pair faces the other across the table.
                    Direction inner = side > 0 ? Direction.EAST : Direction.WEST;
                    for (int zz = z0; zz <= z0 + 5; zz += 2) {
                        put(level, s, baseX + side * (a0 - 1), baseY + 1, zz,
                                stairs(Blocks.f_50086_, inner.m_122424_()));
                        put(level, s, baseX + side * (a0 + 3), baseY + 1, zz,
                                stairs(Blocks.f_50086_, inner));
                    }
                }
        // A 5×7 mask where '#' is ink: row r is drawn at baseY+6-r, so row 0 is the top.
        String[] smile = {".....#.", "###...#", "......#", "###...#", ".....#."};
        for (int side = -1; side <= 1; side += 2) {
            int wx = baseX + side * half;
            // Faces are repeated every 24 rows along both side walls (x = baseX ± half),
            // overwriting the wall blocks already there.
            for (int zc = minZ + 12; zc + 8 < maxZ; zc += 24)
                for (int r = 0; r < 5; r++)
                    for (int col = -1; col <= 7; col++) {
                        int y = baseY + 6 - r;
                        boolean ink = col >= 0 && col < 7 && smile[r].charAt(col) == '#';
                        put(level, s, wx, y, zc + col, ink
                                ? Blocks.f_50505_.m_49966_()
                                : Blocks.f_50494_.m_49966_());
                    }
        }
    }

    // Poolrooms: tiled water basins between walkways and bridges, pillars with
    // arches, backlit windows in the side walls, and stair seats beside the pools.
    private static void buildPoolrooms(ServerLevel level, NightmareSession s, int baseX, int baseY, int baseZ) {
        BlockState tile = Blocks.f_50472_.m_49966_();
        BlockState grout = Blocks.f_50281_.m_49966_();
        BlockState poolTile = Blocks.f_50542_.m_49966_();
        BlockState wallTile = Blocks.f_50714_.m_49966_();
        BlockState pillar = Blocks.f_50283_.m_49966_();
        BlockState water = Blocks.f_49990_.m_49966_();
        BlockState lantern = Blocks.f_50386_.m_49966_();
        BlockState softLight = Blocks.f_220861_.m_49966_();
        BlockState window = Blocks.f_50147_.m_49966_();
        BlockState glow = Blocks.f_50141_.m_49966_();
        // Same z span, 53 columns wide and 9 high; the floor reaches down to baseY-2.
        int half = 26, h = 9, minZ = baseZ - 18, maxZ = baseZ + 115, salt = baseX + 4;
        for (int z = minZ; z <= maxZ; z++) {
            int dzc = z - minZ;
            // Every 24 rows, three rows (dzc%24 of 0–2) stay solid walkway across the whole room.
            boolean bridge = (dzc % 24) <= 2;
            for (int x = baseX - half; x <= baseX + half; x++) {
                int dx = x - baseX, adx = Math.abs(dx);
                boolean outer = adx == half || z == minZ || z == maxZ;
                // depth is 0 for walkways (|dx| 0–3, 10–12, 19–21, 25) and for bridge rows, 2 for
                // the two main basins, and 1 for the shallow strip by the side walls.
                int depth = 0;
                if (!outer && !bridge) {
                    if (adx >= 4 && adx <= 9) depth = 2;
                    else if (adx >= 13 && adx <= 18) depth = 2;
                    else if (adx >= 22 && adx <= 24) depth = 1;
                }
                // Trace for depth 2: dy 0 and -1 are water, dy -2 is the basin floor (a lantern
                // where (x+z)%5 == 0), and dy -3 is untouched. Depth 1 gives water at dy 0 and a
                // floor at dy -1. Depth 0 gives a floor at dy 0 and tile at dy -1 and -2, so water
                // surfaces are level with the walkways.
                for (int dy = -3; dy <= 0; dy++) {
                    int y = baseY + dy;
                    if (depth > 0 && dy > -depth) put(level, s, x, y, z, water);
                    else if (depth > 0 && dy == -depth)
                        put(level, s, x, y, z, (x + z) % 5 == 0 ? lantern : poolTile);
                    else if (dy == 0) put(level, s, x, y, z,
                            outer ? wallTile : ((Math.floorMod(x, 4) == 0 || Math.floorMod(z, 4) == 0) ? grout : tile));
                    else if (dy >= -2) put(level, s, x, y, z, tile);
                }
                // Ceiling panels sit on a 5-column grid on rows where dzc%5 == 2; about a third of
                // them use softLight.
                boolean panel = Math.floorMod(dx, 5) == 0 && dzc % 5 == 2;
                put(level, s, x, baseY + h, z, panel
                        ? ((mapHash(x, z, salt) % 3 == 0) ? softLight : lantern) : tile);
                // Pillar rows alternate: at |dx| 11 on dzc%6 == 0 and at |dx| 20 offset by three
                // rows. Under the ceiling the same lines get a full tile beam at dy h-1, plus
                // tiles at dy h-2 on the rows next to each pillar, which forms arch shoulders.
                boolean colA = adx == 11 && dzc % 6 == 0;
                boolean colB = adx == 20 && dzc % 6 == 3;
                for (int dy = 1; dy < h; dy++) {
                    int y = baseY + dy;
                    if (outer) {
                        // This exit is 5 wide (|dx| ≤ 2) and 3 tall.
                        if (z == maxZ && adx <= 2 && dy <= 3)
                            put(level, s, x, y, z, Blocks.f_50268_.m_49966_());
                        else if (adx == half && dzc % 12 >= 4 && dzc % 12 <= 7 && dy >= 3 && dy <= 6) {
                            put(level, s, x, y, z, window);
                            put(level, s, baseX + Integer.signum(dx) * (half + 1), y, z, glow);
                        } else put(level, s, x, y, z, wallTile);
                    } else if (colA || colB) put(level, s, x, y, z, pillar);
                    else if ((adx == 11 || adx == 20) && dy == h - 1) put(level, s, x, y, z, tile);
                    else if (adx == 11 && dy == h - 2 && (dzc % 6 == 1 || dzc % 6 == 5)) put(level, s, x, y, z, tile);
                    else if (adx == 20 && dy == h - 2 && (dzc % 6 == 4 || dzc % 6 == 2)) put(level, s, x, y, z, tile);
                }
                // Seats only appear beside basins, at |dx| 10 and 12 on each side of the |dx| 11
                // pillar line, every 8 rows. Flipping the face for |dx| 12 makes the two seats
                // face away from that line, each toward its own pool.
                if (!outer && !bridge && (adx == 10 || adx == 12) && dzc % 8 == 4) {
                    Direction face = dx > 0 ? Direction.WEST : Direction.EAST;
                    if (adx == 12) face = face.m_122424_();
                    put(level, s, x, baseY + 1, z, stairs(Blocks.f_50284_, face));
                    put(level, s, x, baseY + 1, z + 1, Blocks.f_50650_.m_49966_());
                }
            }
        }
    }

    // Half-width of the run corridor at distance dzc from its start.
    private static int runHalf(int dzc) {
        // Example: dzc 80 gives 7, so that stretch is 15 blocks wide; after dzc 101 the corridor
        // narrows back to 4.
        if (dzc < 14) return 3;
        if (dzc < 45) return 4;
        if (dzc < 73) return 5;
        if (dzc < 101) return 7;
        return 4;
    }

    private static boolean runOpen(int dx, int dzc, int last) {
        // Rows dzc 0 and last are never open, so both ends stay closed, whatever the width.
        return dzc > 0 && dzc < last && Math.abs(dx) <= runHalf(dzc);
    }

    // Barricades on alternating sides in the central stretch force a serpentine path.
    private static boolean runBarricade(int dx, int dzc) {
        // Barricade rows are rel 0, 1, 8, 9, 16, 17 (dzc 52–53, 60–61, 68–69); rel/8 alternates
        // left, right, left.
        int rel = dzc - 52;
        if (rel < 0 || rel > 17 || rel % 8 > 1) return false;
        boolean leftSide = (rel / 8) % 2 == 0;
        // A left barricade blocks dx ≤ -1, so at dzc 52, where runHalf gives 5, only dx 0 to 5
        // stays passable.
        return leftSide ? dx <= -1 : dx >= 1;
    }

    // Glowing wall sign with up to four colored lines.
    private static void placeRunSign(ServerLevel level, NightmareSession s,
                                     int x, int y, int z, Direction facing, DyeColor color, String... lines) {
        // Passes the fixed wall sign block f_50163_ with glowing on; callers choose only position,
        // facing, colour and lines.
        placeSign(level, s, x, y, z, facing, Blocks.f_50163_, color, true, lines);
    }

    private static void placeSign(ServerLevel level, NightmareSession s, int x, int y, int z,
                                  Direction facing, Block wallSign, DyeColor color, boolean glowing, String... lines) {
        // The facing goes into WallSignBlock.f_58064_, so the sign hangs against the block behind
        // it in that direction.
        BlockState st = wallSign.m_49966_().m_61124_(WallSignBlock.f_58064_, facing);
        BlockPos pos = new BlockPos(x, y, z);
        setArenaBlock(level, s, pos, st);
        // If no SignBlockEntity is found at pos after placing, the text step is skipped and the
        // bare sign is left.
        if (level.m_7702_(pos) instanceof SignBlockEntity sign) {
            SignText text = new SignText();
            // Exactly four lines are always written: missing ones become empty and any beyond the
            // fourth are ignored.
            for (int i = 0; i < 4; i++)
                text = text.m_276913_(i, Component.m_237113_(i < lines.length ? lines[i] : ""));
            sign.m_276956_(text.m_276901_(color).m_277132_(glowing), true);
            sign.m_277031_(true);
            sign.m_6596_();
            // The block state has not changed, so the same state is passed as both old and new,
            // with flags 3.
            level.m_7260_(pos, st, st, 3);
        }
    }

}
