/*
 * Builds nightmare arenas in a server world and places every block through setArenaBlock with a
 * NightmareSession. buildByType sends a NightmareType to its builder. The boss arena builder shown
 * here fills a 145 by 145 square around the base point. It picks floor, ceiling, walls and props
 * from each column's Chebyshev ring and a per-column mapHash value. arenaCeiling is the one height
 * table that both the builder and selfTestArena use, so both read the same ceiling layer.
 * USED_SLOTS is a concurrent set of slot numbers; selfTestArena turns a slot into an x offset of
 * 300 blocks per slot, then builds, inspects and cleans up a throwaway session.
 */
package com.solrera.skinstealer.nightmare;

import com.solrera.skinstealer.SkinStealerMod;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;

/**
 * The annotation registers the class's static event listeners on the Forge event bus under the
 * skinstealer mod id.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public class NightmareHandler {

    // ── Arena slotları ──
    private static final Set<Integer> USED_SLOTS = ConcurrentHashMap.newKeySet();

    /**
     * Every constant except BOSS_ARENA has its own case in buildByType; BOSS_ARENA falls into the
     * default branch, along with any constant that has no case.
     */
    public enum NightmareType {
        CORRIDOR,
        PARKING_GARAGE,
        PIPE_DREAMS,
        LEVEL_FUN,
        POOLROOMS,
        LEVEL_94,
        FRUTIGER_AERO,
        RUN_FOR_YOUR_LIFE,
        ABANDONED_OFFICE,
        PINK_HOUSE,
        HUB,
        GRASSROOMS,
        NEON_3999,
        BOSS_ARENA
    }

    /**
     * Tür → kurucu yönlendirmesi; tanınmayan türler boss arenasını kurar.
     */
    private static void buildByType(ServerLevel level, NightmareSession session,
            NightmareType type, int baseX, int baseY, int baseZ) {
        // Each case breaks right after its builder, so exactly one builder runs per call, and it
        // gets the same base coordinates.
        switch (type) {
            case CORRIDOR:          buildCorridor(level, session, baseX, baseY, baseZ); break;
            case PARKING_GARAGE:    buildParkingGarage(level, session, baseX, baseY, baseZ); break;
            case LEVEL_94:          buildLevel94(level, session, baseX, baseY, baseZ); break;
            case POOLROOMS:         buildPoolrooms(level, session, baseX, baseY, baseZ); break;
            case PIPE_DREAMS:       buildPipeDreams(level, session, baseX, baseY, baseZ); break;
            case ABANDONED_OFFICE:  buildAbandonedOffice(level, session, baseX, baseY, baseZ); break;
            case RUN_FOR_YOUR_LIFE: buildRunForYourLife(level, session, baseX, baseY, baseZ); break;
            case FRUTIGER_AERO:     buildFrutigerAero(level, session, baseX, baseY, baseZ); break;
            case LEVEL_FUN:         buildLevelFun(level, session, baseX, baseY, baseZ); break;
            case HUB:               buildHub(level, session, baseX, baseY, baseZ); break;
            case PINK_HOUSE:        buildPinkHouse(level, session, baseX, baseY, baseZ); break;
            case GRASSROOMS:        buildGrassrooms(level, session, baseX, baseY, baseZ); break;
            case NEON_3999:         buildNeon3999(level, session, baseX, baseY, baseZ); break;
            case BOSS_ARENA:
            default:
                buildBossArena(level, session, baseX, baseY, baseZ); break;
        }
    }

    /**
     * Builds a boss arena in a free slot, times the build, inspects the result
     * and cleans the session up again. Returns the block count, build time,
     * whether the lectern is in place and how many ceiling samples are air.
     */
    public static String selfTestArena(ServerLevel level) {
        // Slots 0 and 1 are held during the test so it gets a later slot.
        for (int i = 0; i < 2; i++) USED_SLOTS.add(i);
        // The slot sets the arena's x position: slot 2 gives baseX 40600 and slot 3 gives 40900,
        // so with a radius of 72 neighbouring arenas keep a gap of 155 columns.
        int slot = allocateArenaSlot();
        int baseX = 40000 + slot * 300;
        int baseY = 270;
        int baseZ = 40000;
        BlockPos start = new BlockPos(baseX, baseY, baseZ);
        NightmareSession s = new NightmareSession(
            UUID.randomUUID(), Vec3.f_82478_, 0.0f, 0.0f, start, NightmareType.BOSS_ARENA);
        // The timing covers only the build call, so the reported milliseconds leave out slot
        // allocation, the inspection and cleanup.
        long t0 = System.currentTimeMillis();
        buildBossArena(level, s, baseX, baseY, baseZ);
        long t1 = System.currentTimeMillis();
        // The size of s.arenaBlocks is read after the build and before cleanupSession runs.
        int blocks = s.arenaBlocks.size();
        // Reads the single block that the altar build places last, at baseY + 3 above the center.
        boolean lectern = level.m_8055_(
            new BlockPos(baseX, baseY + 3, baseZ)).m_60713_(Blocks.f_50624_);
        // Tavan: arenaCeiling ile AYNI yükseklik (düz 18 değil).
        int skyHoles = 0;
        // Steps of 3 from -72 to 72 give 49 positions per axis, so 2401 ceiling columns are
        // sampled. Each is checked at its own zone's arenaCeiling height and counted when it is
        // air.
        for (int dx = -72; dx <= 72; dx += 3) {
            for (int dz = -72; dz <= 72; dz += 3) {
                int ring = Math.max(Math.abs(dx), Math.abs(dz));
                if (level.m_8055_(new BlockPos(baseX + dx, baseY + arenaCeiling(ring), baseZ + dz))
                        .m_60795_()) skyHoles++;
            }
        }
        // Cleanup runs only after all inspection reads are done, and before the two held slots are
        // released.
        cleanupSession(s, level);
        for (int i = 0; i < 2; i++) USED_SLOTS.remove(i);
        return "bloklar=" + blocks + " kurulum=" + (t1 - t0) + "ms kursu=" + lectern
            + " tavanBosluk=" + skyHoles;
    }

    /**
     * Tavan yüksekliği (zemine göre, blok): merkezde 18, orta kuşakta 12,
     * dış kuşakta 8. buildBossArena ve selfTestArena aynı tabloyu kullanır.
     */
    static int arenaCeiling(int ring) {
        // Worked values: ring 14 gives 18, ring 15 gives 12, ring 46 gives 12 and ring 47 gives 8;
        // ring 0 is the arena center.
        return ring <= 14 ? 18 : ring <= 46 ? 12 : 8;
    }

    /**
     * Works in one pass over every column of the square, then adds the center decorations, chests
     * and altar. Where one of those later calls hits a position the grid pass also wrote, the
     * later call runs last.
     */
    private static void buildBossArena(ServerLevel level, NightmareSession session, int baseX, int baseY, int baseZ) {
        // Block states are looked up once, before the loops; some names share a block, such as
        // carpetBorder and wallStripe.
        BlockState carpet = Blocks.f_50291_.m_49966_();
        BlockState wetCarpet = Blocks.f_50299_.m_49966_();
        BlockState carpetBorder = Blocks.f_50064_.m_49966_();
        BlockState wallpaper = Blocks.f_50471_.m_49966_();
        BlockState wallStripe = Blocks.f_50064_.m_49966_();
        BlockState baseboard = Blocks.f_50046_.m_49966_();
        BlockState waterDamage = Blocks.f_152537_.m_49966_();
        BlockState ceilingTiles = Blocks.f_50470_.m_49966_();
        BlockState light = Blocks.f_220859_.m_49966_();
        BlockState deadLight = Blocks.f_50542_.m_49966_();
        BlockState glitchCrack = Blocks.f_50723_.m_49966_();
        BlockState voidBlock = Blocks.f_50505_.m_49966_();
        BlockState altarQuartz = Blocks.f_50472_.m_49966_();
        BlockState chain = Blocks.f_50184_.m_49966_();
        // The lantern state sets a boolean property to true; all twelve chain lanterns reuse this
        // one state.
        BlockState hangingLantern = Blocks.f_50682_.m_49966_()
            .m_61124_(LanternBlock.f_153459_, true);

        int radius = 72; // half-extent of the arena square
        int salt = baseX; // layout salt — deterministic, varies per arena slot

        // Both loops include both ends, so they cover 145 by 145 columns from baseX - 72 to baseX
        // + 72.
        for (int x = baseX - radius; x <= baseX + radius; x++) {
            for (int z = baseZ - radius; z <= baseZ + radius; z++) {
                int dx = x - baseX;
                int dz = z - baseZ;
                int absX = Math.abs(dx);
                int absZ = Math.abs(dz);
                // "Ring" = Chebyshev distance from the arena center — zones are
                // squares around the center.
                int ring = Math.max(absX, absZ);
                // The hash depends on the absolute column and the salt, so the same slot always
                // gives the same patches, lamps and props.
                int h = mapHash(x, z, salt);
                int ceil = arenaCeiling(ring);

                // ── Floor — carpet with worn, wet and glitched patches ──
                BlockState floor;
                // The branch order sets the priority: border first, then cross axes, then zone
                // rims. So an axis column at ring 15 gets the axis pattern, not the rim border.
                if (ring >= radius - 1) {                 // outer border
                    // Rings 71 and 72 both get the border. On the cross axes, rings 10, 17, 24, 31
                    // and 38 get voidBlock because ring % 7 is 3 there; the other axis rings get
                    // glitchCrack.
                    floor = carpetBorder;
                } else if ((absX == 0 || absZ == 0) && ring > 4 && ring < 44) {
                    // Cross axes through the middle belt.
                    floor = ring % 7 == 3 ? voidBlock : glitchCrack;
                } else if (ring == 15 || ring == 46) {    // zone rims
                    floor = carpetBorder;
                } else if (ring > 6 && ring < 44 && h % 53 == 0) {
                    // A glitched patch needs h divisible by 53 and stays inside rings 7 to 43.
                    floor = glitchCrack;                  // glitched patch
                } else if (h % 23 == 0 || (h % 7 == 0 && ring > 46)) {
                    // Beyond ring 46, every hash divisible by 7 also makes a wet patch, so the
                    // outer zone is wetter than the rest.
                    floor = wetCarpet;                    // wet patch
                } else {
                    floor = carpet;
                }
                // The floor layer sits at baseY itself; every wall, prop and decoration starts at
                // baseY + 1.
                setArenaBlock(level, session, new BlockPos(x, baseY, z), floor);

                // ── Ceiling — height and lamp grid depend on the zone ────
                BlockPos cp = new BlockPos(x, baseY + ceil, z);
                // In the inner zone, lamps sit only on ring 10, at every other column. The middle
                // zone uses a 4-block grid offset by 2, for example dx = -6, -2, 2, 6. The outer
                // zone uses a 6-block grid offset by 3. floorMod keeps each grid even across
                // negative offsets.
                boolean lampSpot;
                if (ring <= 14) {
                    lampSpot = ring == 10 && (absX + absZ) % 2 == 0;
                } else if (ring <= 46) {
                    lampSpot = Math.floorMod(dx, 4) == 2 && Math.floorMod(dz, 4) == 2;
                } else {
                    lampSpot = Math.floorMod(dx, 6) == 3 && Math.floorMod(dz, 6) == 3;
                }
                // A lamp spot becomes dead for one in three hash values in the outer zone and one
                // in seven elsewhere.
                boolean dead = ring > 46 ? h % 3 == 0 : h % 7 == 0;
                setArenaBlock(level, session, cp, lampSpot
                    ? (dead ? deadLight : light) : ceilingTiles);

                // ── Step walls filling the gap between a lower ceiling and the
                // higher ceiling of the inner zone (only on the rims) ──
                if (ring == 15 || ring == 46) {
                    // At ring 15 the ceiling is 12 while ring 14's is 18. So the loop fills y from
                    // baseY + 13 to baseY + 18, six blocks that close the step. A light goes two
                    // blocks above the ceiling, at baseY + 14, where absX + absZ is a multiple of
                    // 4.
                    int upTo = arenaCeiling(ring - 1);
                    for (int y = baseY + ceil + 1; y <= baseY + upTo; y++) {
                        BlockState st = (y - baseY - ceil == 2 && (absX + absZ) % 4 == 0) ? light
                            : ((x + z) & 3) == 0 ? wallStripe : wallpaper;
                        setArenaBlock(level, session, new BlockPos(x, y, z), st);
                    }
                }

                // ── Main wallpaper walls on the shell ──────────────────────
                if (ring == radius) {
                    // The shell wall fills dy 1 to 7 because the outer ceiling is 8. The baseboard
                    // row takes priority over all else, and water damage appears only from dy 4
                    // up.
                    for (int dy = 1; dy < ceil; dy++) {
                        BlockState st;
                        if (dy == 1) st = baseboard;
                        else if (dy >= 4 && h % 9 == 0) st = waterDamage;
                        else if (dy == 3 && (absX % 8 == 0 || absZ % 8 == 0)) st = light;
                        else st = ((x + z) & 3) == 0 ? wallStripe : wallpaper;
                        setArenaBlock(level, session, new BlockPos(x, baseY + dy, z), st);
                    }
                } else if (ring >= 46) {
                    // ── Outer zone: sparse lone walls; rings 59 and 60 stay open ──
                    boolean wall;
                    // On the ring 46 rim, the coordinate that runs along the rim sets the pattern.
                    // floorMod values 0 to 2 leave three-block openings and 3 to 8 are wall,
                    // repeating every 9 columns.
                    if (ring == 46) {
                        // Rim wall with regular openings.
                        wall = Math.floorMod(absX == 46 ? dz : dx, 9) > 2;
                    } else if (ring == 59 || ring == 60) {
                        wall = false;
                    } else {
                        // Elsewhere in the outer zone, walls form spokes: on a side where absX is
                        // the larger, walls sit at every ninth dz and run outward along x. A hash
                        // divisible by 5 leaves a gap in a spoke.
                        wall = Math.floorMod(absX >= absZ ? dz : dx, 9) == 0
                            && Math.floorMod(h, 5) != 0;
                    }
                    if (wall) {
                        // Rim walls at ring 46 reach dy 11 under the 12-high ceiling; outer spokes
                        // reach dy 7 under the 8-high one.
                        for (int dy = 1; dy < ceil; dy++) {
                            setArenaBlock(level, session, new BlockPos(x, baseY + dy, z),
                                dy == 1 ? baseboard : (dy >= 5 && h % 11 == 0) ? waterDamage
                                : ((x + z) & 3) == 0 ? wallStripe : wallpaper);
                        }
                    } else if (ring > 47 && ring < radius - 1 && ring != 59 && ring != 60) {
                        // ── Scattered props on the open floor ──────────────────
                        BlockPos prop = new BlockPos(x, baseY + 1, z);
                        // Props appear only from ring 48 to 70, skipping the open rings 59 and 60.
                        // Rolls 0, 1 and 2 each place one kind, so each kind lands on about one
                        // column in 110; any other roll leaves the floor bare.
                        int roll = h % 110;
                        if (roll == 0) {
                            setArenaBlock(level, session, prop, Blocks.f_50618_.m_49966_());
                        } else if (roll == 1) {
                            setArenaBlock(level, session, prop, Blocks.f_50046_.m_49966_());
                            setArenaBlock(level, session,
                                prop.m_7494_(), Blocks.f_50169_.m_49966_());
                        } else if (roll == 2) {
                            // The stair's facing comes from h % 4, so it changes from column to
                            // column but stays fixed for a given slot.
                            setArenaBlock(level, session, prop, Blocks.f_50270_.m_49966_()
                                .m_61124_(StairBlock.f_56841_, Direction.m_122407_(h % 4)));
                        }
                    }
                } else if (ring > 15) {
                // ── Middle zone: a grid of pillars with low wall segments of
                // uneven height between them. ──────
                int mx = Math.floorMod(dx, 8);
                // The middle zone is cut into 8 by 8 cells counted from the center. mx and mz give
                // the column's place inside its cell, 0 to 7 even for negative offsets.
                int mz = Math.floorMod(dz, 8);
                // Pillars are 2 by 2 at cell positions 3 and 4 and start only beyond ring 18,
                // which leaves rings 16 to 18 open next to the rim.
                boolean pillar = (mx == 3 || mx == 4) && (mz == 3 || mz == 4) && ring > 18;
                if (pillar) {
                    // Pillars fill dy 1 to 11 under the 12-high ceiling: baseboard at the bottom
                    // and carpetBorder on the top row. A light sits at dy 5, but only on the (3,
                    // 3) column of each pillar.
                    for (int dy = 1; dy < ceil; dy++) {
                        BlockState st = dy == 1 ? baseboard
                            : (dy == 5 && mx == 3 && mz == 3) ? light
                            : (dy == ceil - 1) ? carpetBorder : wallpaper;
                        setArenaBlock(level, session, new BlockPos(x, baseY + dy, z), st);
                    }
                    // continue skips the wall-segment step, so a pillar column never also gets a
                    // segment.
                    continue;
                }
                // Segments are picked per cell from a second hash salted with salt + 77. So all
                // columns of a cell agree on whether the cell has a segment and which way it runs.
                int cx = Math.floorDiv(dx, 8), cz = Math.floorDiv(dz, 8);
                int ch = mapHash(cx, cz, salt + 77);
                // Cells inside ring 19 never get a segment, and cells whose ch % 10 is 4 or more
                // are skipped. Among the rest, even or odd tens digits of ch pick the x or z
                // direction.
                if (ring <= 19 || ch % 10 >= 4) continue;
                boolean alongX = ch / 10 % 2 == 0;
                // A segment lies on the cell's edge line at position 0 and spans positions 1 to 6,
                // so its six blocks stop short of positions 0 and 7.
                boolean onSeg = alongX ? (mz == 0 && mx >= 1 && mx <= 6)
                    : (mx == 0 && mz >= 1 && mz <= 6);
                if (!onSeg) continue;
                // t is the position along the segment. Example: a per-column floorMod of 1 at t =
                // 3 gives top = 2 + 1 + 1 = 4, and heights range from 2 to 5.
                int t = alongX ? mx : mz;
                // Segment height varies; the middle of a segment is one higher.
                int top = 2 + Math.floorMod(mapHash(x, z, salt + 5), 3)
                    + (t == 3 || t == 4 ? 1 : 0);
                // The top row becomes glitchCrack on one in three hash values; rows in between
                // alternate stripe and wallpaper by (x + z) & 3.
                for (int dy = 1; dy <= top; dy++) {
                    setArenaBlock(level, session, new BlockPos(x, baseY + dy, z),
                        dy == 1 ? baseboard
                        : (dy == top && h % 3 == 0) ? glitchCrack
                        : ((x + z) & 3) == 0 ? wallStripe : wallpaper);
                }
                }
            }
        }

        // ── Floating fragments scattered in the air around the center ─────────
        BlockState[] frags = {wallpaper, wallStripe, carpet, ceilingTiles, glitchCrack, voidBlock};
        // With a non-negative hash, the angle is hh % 360 degrees, the radius 5 to 13 blocks and
        // the height baseY + 7 to baseY + 15. So fragments hang inside the 18-high center zone.
        for (int i = 0; i < 46; i++) {
            int hh = mapHash(i * 13, i * 7 + 3, salt);
            double ang = (hh % 360) * Math.PI / 180.0;
            double rad = 5.0 + (hh / 360) % 9;
            int fx = baseX + (int) Math.round(Math.cos(ang) * rad);
            int fz = baseZ + (int) Math.round(Math.sin(ang) * rad);
            int fy = baseY + 7 + (hh / 3240) % 9;
            setArenaBlock(level, session, new BlockPos(fx, fy, fz), frags[hh % frags.length]);
            // On one hash in three, a second fragment stacks directly on top, picked from a
            // different part of the hash.
            if (hh % 3 == 0) {
                setArenaBlock(level, session, new BlockPos(fx, fy + 1, fz), frags[(hh / 7) % frags.length]);
            }
        }
        // ── Twelve hanging lanterns on chains, alternating between two radii
        // and two heights ───────
        for (int i = 0; i < 12; i++) {
            // Angles step by 30 degrees. Even indices sit at radius 9 with the lantern at baseY +
            // 7; odd ones sit at radius 12 with it at baseY + 10. Example: i = 1 gives offsets
            // (10, 6) after rounding, so its chain runs from baseY + 17 down to baseY + 11.
            double ang = i * Math.PI / 6.0;
            double rad = (i % 2 == 0) ? 9.0 : 12.0;
            int lx = baseX + (int) Math.round(Math.cos(ang) * rad);
            int lz = baseZ + (int) Math.round(Math.sin(ang) * rad);
            int bottom = baseY + (i % 2 == 0 ? 7 : 10);
            // The chain starts one block below the center ceiling at baseY + 18 and stops one
            // block above the lantern, since the loop excludes bottom.
            for (int y = baseY + 17; y > bottom; y--) {
                setArenaBlock(level, session, new BlockPos(lx, y, lz), chain);
            }
            setArenaBlock(level, session, new BlockPos(lx, bottom, lz), hangingLantern);
        }

        // ── Four corner obelisks, each topped with a light ──
        int[][] obelisks = {{-7, -7}, {7, -7}, {-7, 7}, {7, 7}};
        // Obelisks stand at (±7, ±7), ring 7, inside the framing ring. dy 3 and 6 are voidBlock,
        // the other rows glitchCrack, and a light caps each at dy 7.
        for (int[] o : obelisks) {
            for (int y = baseY + 1; y <= baseY + 6; y++) {
                setArenaBlock(level, session, new BlockPos(baseX + o[0], y, baseZ + o[1]),
                    (y - baseY) % 3 == 0 ? voidBlock : glitchCrack);
            }
            setArenaBlock(level, session, new BlockPos(baseX + o[0], baseY + 7, baseZ + o[1]), light);
        }

        // ── Low framing ring around the center, with gates on the axes ──────
        for (int dx = -15; dx <= 15; dx++) {
            for (int dz = -15; dz <= 15; dz++) {
                int ring = Math.max(Math.abs(dx), Math.abs(dz));
                if (ring == 14) {
                    boolean gate = Math.abs(dx) <= 2 || Math.abs(dz) <= 2;
                    if (!gate) {
                        setArenaBlock(level, session, new BlockPos(baseX + dx, baseY + 1, baseZ + dz), carpetBorder);
                        // Java's remainder is negative for negative sums, so only exact multiples
                        // of 4 in dx + dz get the wallpaper block and light at dy 2 and 3.
                        if ((dx + dz) % 4 == 0) {
                            setArenaBlock(level, session, new BlockPos(baseX + dx, baseY + 2, baseZ + dz), wallpaper);
                            setArenaBlock(level, session, new BlockPos(baseX + dx, baseY + 3, baseZ + dz), light);
                        }
                    }
                }
            }
        }

        // ── Supply chests near the corners and edges of the outer zone ─────────────
        int[][] chests = {{-64, -64}, {64, -64}, {-64, 64}, {64, 64}, {4, -66}, {-4, 66}, {-66, 4}, {66, -4}};
        // Corner chests sit at ring 64 and edge chests at ring 66, all in the outer zone, one
        // block above the floor.
        for (int[] c : chests) {
            BlockPos chestPos = new BlockPos(baseX + c[0], baseY + 1, baseZ + c[1]);
            setArenaBlock(level, session, chestPos, Blocks.f_50087_.m_49966_());
            // Items go in only when the block entity at the position is a ChestBlockEntity; the
            // slots 11, 13, 15 and 22 are fixed.
            if (level.m_7702_(chestPos) instanceof ChestBlockEntity chestBe) {
                chestBe.m_6836_(11, new ItemStack((ItemLike) SkinStealerMod.ALMOND_WATER.get(), 2));
                chestBe.m_6836_(13, new ItemStack(Items.f_42436_, 2));
                chestBe.m_6836_(15, new ItemStack((ItemLike) SkinStealerMod.FRUIT_JUICE.get(), 1));
                chestBe.m_6836_(22, new ItemStack(Items.f_42580_, 6));
            }
        }

        // ── Central altar platform with the lectern on top ────────────────
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                int r = Math.max(Math.abs(dx), Math.abs(dz));
                BlockPos p = new BlockPos(baseX + dx, baseY + 1, baseZ + dz);
                if (r == 4) setArenaBlock(level, session, p, Blocks.f_50649_.m_49966_());
                else setArenaBlock(level, session, p, r == 3 ? carpetBorder : wallpaper);
            }
        }
        // The 5 by 5 layer at dy 2 puts lights on its four corners and altarQuartz elsewhere,
        // raising a step under the center block.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                BlockPos p = new BlockPos(baseX + dx, baseY + 2, baseZ + dz);
                setArenaBlock(level, session, p, (Math.abs(dx) == 2 && Math.abs(dz) == 2) ? light : altarQuartz);
            }
        }
        // selfTestArena checks this block at baseY + 3.
        setArenaBlock(level, session, new BlockPos(baseX, baseY + 3, baseZ), Blocks.f_50624_.m_49966_());
        // Written last, this light takes the center ceiling position at baseY + 18, which the grid
        // pass had filled with ceilingTiles because ring 0 is not a lamp spot.
        setArenaBlock(level, session, new BlockPos(baseX, baseY + 18, baseZ), light);

    }

}
