/*
 * Builds the Level 94 arena block by block and handles players who leave or respawn while a
 * nightmare is running. Sessions live in a map keyed by player UUID. The logout handler removes
 * the player's entry and either sends them back to their stored position or, for a shared boss
 * fight, drops them from the participant set. The respawn handler reads flags and coordinates from
 * the player's persistent data. It then either resumes a marathon stage or puts the player back on
 * a rebuilt platform inside the boss arena. Every arena block is placed through setArenaBlock or
 * put, with the session passed along each time.
 */
package com.solrera.skinstealer.nightmare;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "skinstealer")
public class NightmareHandler {

    /**
     * Keyed by player UUID and read or removed from event handlers and deferred server tasks,
     * hence the concurrent map. A BOSS_ARENA session holds several participants, and logout cleans
     * it up only once the last participant is removed.
     */
    private static final Map<UUID, NightmareSession> ACTIVE_SESSIONS = new ConcurrentHashMap<>();

    /**
     * Theme of a session. In this handler only BOSS_ARENA changes behaviour, in the logout path.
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
     * Fills a box spanning baseX±56 in x, baseZ-18 to baseZ+115 in z and baseY to baseY+14 in y.
     * It lays a winding road, rolling hills, boundary barriers and an exit at the far end, then
     * places twenty houses with fences and posts. Each cell takes the block of the first matching
     * case, so case order decides overlaps.
     */
    private static void buildLevel94(ServerLevel level, NightmareSession session, int baseX, int baseY, int baseZ) {
        BlockState asphalt = Blocks.f_50497_.m_49966_();
        BlockState roadStripe = Blocks.f_50494_.m_49966_();
        BlockState curb = Blocks.f_50470_.m_49966_();
        BlockState grass = Blocks.f_50440_.m_49966_();
        BlockState moss = Blocks.f_152544_.m_49966_();
        BlockState dirt = Blocks.f_50493_.m_49966_();

        BlockState houseWall = Blocks.f_50291_.m_49966_();
        BlockState houseTrim = Blocks.f_50472_.m_49966_();
        BlockState houseWindow = Blocks.f_220859_.m_49966_();
        BlockState houseRoof = Blocks.f_50373_.m_49966_();
        BlockState houseRoofPlank = Blocks.f_50745_.m_49966_();
        BlockState houseFloor = Blocks.f_50745_.m_49966_();

        BlockState lamp = Blocks.f_220859_.m_49966_();
        BlockState exitBeacon = Blocks.f_50268_.m_49966_();
        BlockState barrier = Blocks.f_50375_.m_49966_();

        // 113 columns across x and 134 rows along z, most of them ahead of the start at baseZ.
        int halfWidth = 56;
        int minZ = baseZ - 18;
        int maxZ = baseZ + 115;
        int ceilingY = baseY + 14;

        for (int z = minZ; z <= maxZ; z++) {
            // The road sways at most about three blocks either side. At z = baseZ it sits on
            // baseX; at z - baseZ = 26, sin(1.56) ≈ 1.0, times 3.2 rounds to 3, so the road is at
            // baseX+3.
            int roadCenter = baseX + (int) Math.round(Math.sin((z - baseZ) * 0.06) * 3.2);

            for (int x = baseX - halfWidth; x <= baseX + halfWidth; x++) {
                int distFromRoad = Math.abs(x - roadCenter);

                int hillHeight = 0;
                // Road and curb cells (distance 0 to 2) stay flat at hill height 0.
                if (distFromRoad >= 3) {
                    double wave1 = Math.sin((z - baseZ) * 0.07) * 1.7;
                    double wave2 = Math.cos((x - baseX) * 0.1) * 1.3;
                    // The result is clamped to 0..5. Example at z = baseZ, x = baseX+20 with the
                    // road on baseX: 18*0.16 = 2.88, wave1 = 0, wave2 = cos(2.0)*1.3 ≈ -0.54, plus
                    // 0.4 gives 2.74, which rounds to 3.
                    hillHeight = (int) Math.max(0, Math.min(5, Math.round((distFromRoad - 2) * 0.16 + wave1 + wave2 + 0.4)));
                }

                for (int y = baseY; y <= ceilingY; y++) {
                    BlockPos pos = new BlockPos(x, y, z);

                    // Ground level
                    if (y == baseY) {
                        if (distFromRoad <= 1) {
                            // The centre column is striped except on every third row. Java's % on
                            // negative z gives a negative remainder, but it is zero exactly on
                            // multiples of 3, so the pattern continues past zero.
                            if (x == roadCenter && z % 3 != 0) {
                                setArenaBlock(level, session, pos, roadStripe); // Center stripe
                            } else {
                                setArenaBlock(level, session, pos, asphalt);
                            }
                        } else if (distFromRoad == 2) {
                            setArenaBlock(level, session, pos, curb);
                        } else if (z % 14 == 0 && distFromRoad == 3) {
                            // Ground lamp three blocks from the road centre on both sides, every
                            // 14 rows.
                            setArenaBlock(level, session, pos, lamp); // Street lights
                        } else {
                            // Mossy/grass hills
                            setArenaBlock(level, session, pos, (z % 2 == 0) ? grass : moss);
                        }
                    } else if (y <= baseY + hillHeight && distFromRoad >= 3) {
                        // Dirt underlayer for hills
                        setArenaBlock(level, session, pos, (y == baseY + hillHeight) ? (((x + z) % 5 == 0) ? moss : grass) : dirt);
                    } else {
                        // Enclosed Boundary Walls & Barriers
                        boolean isBoundary = (x == baseX - halfWidth || x == baseX + halfWidth || z == minZ);
                        // Reached only above the ground row and above any hill fill. Boundary
                        // columns therefore keep their hill blocks, and the barrier rises from the
                        // first free cell to ceilingY.
                        if (isBoundary) {
                            setArenaBlock(level, session, pos, barrier);
                        } else if (z == maxZ) {
                            // Exit wall barrier at the end of level
                            if (distFromRoad <= 1 && y <= baseY + 3) {
                                // The three road columns at the last row get the exit block from
                                // baseY+1 to baseY+3. The rest of that row is barrier up to the
                                // ceiling.
                                setArenaBlock(level, session, pos, exitBeacon);
                            } else {
                                setArenaBlock(level, session, pos, barrier);
                            }
                        } else if (distFromRoad == 3 && z % 14 == 0 && y == baseY + 1) {
                            // Post on the side
                            setArenaBlock(level, session, pos, Blocks.f_50483_.m_49966_());
                        } else if (distFromRoad == 3 && z % 14 == 0 && y == baseY + 2) {
                            // The post and lamp appear only where the hill height at that cell is
                            // 0, because otherwise the hill case claims those heights first. Cells
                            // that match no case are not written at all.
                            setArenaBlock(level, session, pos, lamp); // Lamp on top of the post
                        }
                    }
                }
            }
        }

        // Build town houses along the sides of the road
        int[][] houseCoords = {
            {baseX - 16, baseZ - 4}, {baseX + 18, baseZ + 6}, {baseX - 22, baseZ + 20},
            {baseX + 22, baseZ + 32}, {baseX - 18, baseZ + 48}, {baseX + 17, baseZ + 60}, {baseX - 24, baseZ + 76},
            {baseX + 21, baseZ + 88}, {baseX - 17, baseZ + 100}, {baseX + 18, baseZ + 108}, {baseX + 40, baseZ - 8},
            {baseX - 42, baseZ + 8}, {baseX + 44, baseZ + 26}, {baseX - 38, baseZ + 38}, {baseX + 39, baseZ + 54},
            {baseX - 45, baseZ + 64}, {baseX + 42, baseZ + 80}, {baseX - 40, baseZ + 92}, {baseX + 45, baseZ + 104},
            {baseX - 44, baseZ + 110}
        };

        // Each entry is an x,z centre. Houses sit 16 to 45 blocks off the road on alternating
        // sides.
        for (int[] hc : houseCoords) {
            int hx = hc[0];
            int hz = hc[1];

            // These repeat the formulas of level94Road and level94Hill, so houseBaseY is the
            // terrain top at the house centre.
            int roadCenterAtHz = baseX + (int) Math.round(Math.sin((hz - baseZ) * 0.06) * 3.2);
            int distFromRoad = Math.abs(hx - roadCenterAtHz);
            double wave1 = Math.sin((hz - baseZ) * 0.07) * 1.7;
            double wave2 = Math.cos((hx - baseX) * 0.1) * 1.3;
            int hillHeight = (int) Math.max(0, Math.min(5, Math.round((distFromRoad - 2) * 0.16 + wave1 + wave2 + 0.4)));
            int houseBaseY = baseY + hillHeight;

            // Fill the hill under the house
            for (int fillY = baseY; fillY < houseBaseY; fillY++) {
                // Raises dirt under the 7x7 footprint from baseY to just below houseBaseY, so the
                // whole floor rests on fill where the edges of the terrain are lower. Nothing is
                // filled when the hill height is 0.
                for (int dx = -3; dx <= 3; dx++) {
                    for (int dz = -3; dz <= 3; dz++) {
                        BlockPos fillPos = new BlockPos(hx + dx, fillY, hz + dz);
                        setArenaBlock(level, session, fillPos, dirt);
                    }
                }
            }

            // houseRoofPlank and houseFloor are the same state, so ridge and floors match.
            buildSurrealHouse(level, session, hx, houseBaseY, hz, houseWall, houseTrim, houseWindow, houseRoof, houseRoofPlank, houseFloor);

            // Decorations around houses

            // 1. Fence line in front of the house
            for (int fx = hx - 4; fx <= hx + 4; fx++) {
                // A nine-wide fence row at hz-6 leaves a three-block gap in front of the door.
                // Each piece sits one above the local hill top from level94Hill.
                if (Math.abs(fx - hx) > 1) {
                    put(level, session, fx, baseY + level94Hill(baseX, baseZ, fx, hz - 6) + 1, hz - 6, Blocks.f_50480_.m_49966_());
                }
            }

            // 2. A post with a block on top in front of each house
            int mx = hx + 2;
            int mz = hz - 7;
            // A post at (hx+2, hz-7), one block above the terrain there, with a second block
            // stacked on it.
            int my = baseY + level94Hill(baseX, baseZ, mx, mz) + 1;
            put(level, session, mx, my, mz, Blocks.f_50483_.m_49966_());
            put(level, session, mx, my + 1, mz, Blocks.f_50504_.m_49966_());
        }
    }

    /**
     * The same road-centre formula as the column pass in buildLevel94, as a function of z only.
     */
    private static int level94Road(int baseX, int baseZ, int z) {
        return baseX + (int) Math.round(Math.sin((z - baseZ) * 0.06) * 3.2);
    }

    /**
     * Returns 0 within two blocks of the road centre; otherwise gives the same clamped 0..5 height
     * as the column pass.
     */
    private static int level94Hill(int baseX, int baseZ, int x, int z) {
        int distFromRoad = Math.abs(x - level94Road(baseX, baseZ, z));
        if (distFromRoad < 3) return 0;
        double wave1 = Math.sin((z - baseZ) * 0.07) * 1.7;
        double wave2 = Math.cos((x - baseX) * 0.1) * 1.3;
        return (int) Math.max(0, Math.min(5, Math.round((distFromRoad - 2) * 0.16 + wave1 + wave2 + 0.4)));
    }

    /**
     * Builds a 7x7 two-storey house centred on cx,cz with its floor at houseBaseY, five-high
     * walls, a gable roof running along z, and a porch on the -z side. The caller must prepare the
     * ground below houseBaseY.
     */
    private static void buildSurrealHouse(ServerLevel level, NightmareSession session, int cx, int houseBaseY, int cz,
                                          BlockState wall, BlockState trim, BlockState window, BlockState roofStairs,
                                          BlockState roofPlanks, BlockState floor) {
        // dx and dz run from -3 to 3, so the walls sit on the ±3 rings.
        int halfSize = 3; // 7x7 house base
        int wallHeight = 5;

        // 1. Build flooring
        for (int dx = -halfSize; dx <= halfSize; dx++) {
            for (int dz = -halfSize; dz <= halfSize; dz++) {
                BlockPos floorPos = new BlockPos(cx + dx, houseBaseY, cz + dz);
                setArenaBlock(level, session, floorPos, floor);
            }
        }

        // 2. Build corner posts, walls, windows, and doorway
        for (int dy = 1; dy <= wallHeight; dy++) {
            int y = houseBaseY + dy;
            for (int dx = -halfSize; dx <= halfSize; dx++) {
                for (int dz = -halfSize; dz <= halfSize; dz++) {
                    BlockPos pos = new BlockPos(cx + dx, y, cz + dz);

                    boolean isEdgeX = dx == -halfSize || dx == halfSize;
                    boolean isEdgeZ = dz == -halfSize || dz == halfSize;
                    boolean isCorner = isEdgeX && isEdgeZ;
                    boolean isWall = isEdgeX || isEdgeZ;

                    if (isCorner) {
                        setArenaBlock(level, session, pos, trim); // Corner posts
                    } else if (isWall) {
                        // Doorway at the bottom center of front wall (north side where dz = -halfSize)
                        if (dz == -halfSize && dx == 0 && dy <= 2) {
                            // A two-high doorway at dx 0 in the -z wall. It is checked before the
                            // window rule, so the cell at dy 2 stays open.
                            continue; // Keep it empty to make an entrance
                        }
                        // Windows beside the center of each wall
                        if (dy == 2 || dy == 4) {
                            // On x walls |dz| is 1, and on z walls |dx| is 1. This gives two
                            // windows beside the centre of each wall at dy 2 and dy 4. Corners
                            // were handled above and never reach here.
                            if (Math.abs(dx) == 1 || Math.abs(dz) == 1) {
                                setArenaBlock(level, session, pos, window);
                                continue;
                            }
                        }
                        // Trim band at mid height
                        if (dy == 3) {
                            setArenaBlock(level, session, pos, trim);
                        } else {
                            setArenaBlock(level, session, pos, wall);
                        }
                    } else {
                        // Keep interior empty apart from the ceiling
                        if (dy == 3) {
                            // The interior at dy 3 becomes a floor slab at the same height as the
                            // trim band, splitting the house into two storeys.
                            setArenaBlock(level, session, pos, floor); // Ceiling over first floor
                        }
                    }
                }
            }
        }

        // 3. Build sloping roof
        for (int step = 0; step <= 4; step++) {
            // Step 0 is at houseBaseY+6 and covers x -4..4. Each step rises one block and moves
            // both sides in by one. Step 4 meets at x 0 and places the single ridge block of
            // planks. dz runs -4..4, overhanging the walls by one.
            int roofY = houseBaseY + wallHeight + 1 + step;

            int minX = -halfSize - 1 + step;
            int maxX = halfSize + 1 - step;

            // Stops only if the sides would cross. With halfSize 3 the sides meet exactly at step
            // 4, so this never triggers.
            if (minX > maxX) break;

            for (int dz = -halfSize - 1; dz <= halfSize + 1; dz++) {
                BlockPos leftPos = new BlockPos(cx + minX, roofY, cz + dz);
                setArenaBlock(level, session, leftPos, (minX == maxX) ? roofPlanks : roofStairs);

                if (minX != maxX) {
                    BlockPos rightPos = new BlockPos(cx + maxX, roofY, cz + dz);
                    setArenaBlock(level, session, rightPos, roofStairs);

                    // On the wall planes dz ±3, the space between the two roof sides is filled
                    // with the wall block, closing the gable triangles. The overhang rows at ±4
                    // stay open.
                    if (dz == -halfSize || dz == halfSize) {
                        for (int fillX = minX + 1; fillX < maxX; fillX++) {
                            BlockPos fillPos = new BlockPos(cx + fillX, roofY, cz + dz);
                            setArenaBlock(level, session, fillPos, wall);
                        }
                    }
                }
            }
        }

        // 4. Entrance porch step & canopy
        for (int px = -1; px <= 1; px++) {
            // Three-wide step level with the floor just outside the door, at z = cz-4, with a
            // canopy three blocks above it.
            BlockPos stepPos = new BlockPos(cx + px, houseBaseY, cz - halfSize - 1);
            setArenaBlock(level, session, stepPos, Blocks.f_50373_.m_49966_());

            // Small canopy over porch
            BlockPos canopyPos = new BlockPos(cx + px, houseBaseY + 3, cz - halfSize - 1);
            setArenaBlock(level, session, canopyPos, Blocks.f_50403_.m_49966_());
        }

        // 5. Support pillars at porch
        BlockPos post1 = new BlockPos(cx - 1, houseBaseY + 1, cz - halfSize - 1);
        BlockPos post2 = new BlockPos(cx - 1, houseBaseY + 2, cz - halfSize - 1);
        BlockPos post3 = new BlockPos(cx + 1, houseBaseY + 1, cz - halfSize - 1);
        BlockPos post4 = new BlockPos(cx + 1, houseBaseY + 2, cz - halfSize - 1);
        // Two-high posts at x ±1 hold up the canopy at houseBaseY+3 and leave the middle column in
        // front of the door clear.
        setArenaBlock(level, session, post1, Blocks.f_50483_.m_49966_());
        setArenaBlock(level, session, post2, Blocks.f_50483_.m_49966_());
        setArenaBlock(level, session, post3, Blocks.f_50483_.m_49966_());
        setArenaBlock(level, session, post4, Blocks.f_50483_.m_49966_());
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only server-side players hold sessions here.
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID id = player.m_20148_();
            // Removed before any cleanup, so this player's UUID no longer maps to the session
            // while it is being torn down.
            NightmareSession session = ACTIVE_SESSIONS.remove(id);
            if (session != null) {
                // A boss arena may still hold other fighters, so cleanup waits until the
                // participant set is empty.
                if (session.type == NightmareType.BOSS_ARENA) {
                    // Remove the leaving participant; clean up once nobody is left in the fight
                    session.participants.remove(id);
                    if (session.participants.isEmpty()) {
                        cleanupSession(session, player.m_284548_());
                    }
                } else {
                    // The flag is cleared, and the teleport to the stored position and rotation
                    // runs before cleanupSession, not after.
                    player.getPersistentData().m_128379_("SS_InNightmare", false);
                    // Teleport back to the original position before clean-up
                    safeReturn(player, player.m_284548_(), session.origPos.f_82479_, session.origPos.f_82480_, session.origPos.f_82481_, session.origYaw, session.origPitch);
                    cleanupSession(session, player.m_284548_());
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CompoundTag persistentData = player.getPersistentData();

            // The marathon check comes first and returns early, so the boss-arena and
            // flag-clearing branches are skipped for marathon players.
            if (persistentData.m_128471_("SS_InMarathon") && !isInSession(player)) {
                // Resume the marathon on the server thread
                int stage = persistentData.m_128451_("SS_MarathonStage");
                // The stage is read now, but the restart runs later as a server task. The task
                // rechecks that the player is alive and not already in a session, because either
                // may change before it runs.
                player.f_8924_.execute(() -> {
                    if (player.m_6084_() && !isInSession(player)) {
                        startMarathon(player, stage);
                    }
                });
                return;
            }

            // Either boss flag sends the player back into the arena instead of letting them
            // respawn normally.
            if (persistentData.m_128471_("SS_InBossFight") || persistentData.m_128471_("SS_InBossArena")) {
                // Force player to stay in the arena
                int bx = persistentData.m_128451_("SS_BossArenaX");
                int by = persistentData.m_128451_("SS_BossArenaY");
                int bz = persistentData.m_128451_("SS_BossArenaZ");

                // Fall back to the session's start position when no arena coordinates are stored
                if (bx == 0 && bz == 0) {
                    NightmareSession session = ACTIVE_SESSIONS.get(player.m_20148_());
                    if (session != null) {
                        bx = session.startPos.m_123341_();
                        by = session.startPos.m_123342_();
                        bz = session.startPos.m_123343_();
                    }
                }
                // A y at or below 0 becomes 270, whether or not the session fallback ran.
                if (by <= 0) by = 270;

                // Defer the respawn teleport to the server thread
                final int finalBx = bx, finalBy = by, finalBz = bz;
                // Copies the coordinates into final locals for the lambda.
                player.f_8924_.execute(() -> {
                    ServerLevel sLevel = player.m_284548_();

                    // A 5x3 pad at height finalBy+2, covering x -2..2 and z -3..-1 relative to the
                    // arena point. Empty floor cells are filled. The two cells above each are
                    // cleared, except that the lower one is kept when it already holds the one
                    // block type checked here.
                    for (int dx = -2; dx <= 2; dx++) {
                        for (int dz = -3; dz <= -1; dz++) {
                            BlockPos floorPos = new BlockPos(finalBx + dx, finalBy + 2, finalBz + dz);
                            if (sLevel.m_8055_(floorPos).m_60795_()) {
                                // Fill in missing floor blocks
                                sLevel.m_7731_(floorPos, Blocks.f_50472_.m_49966_(), 2);
                            }
                            // Clear the standing space
                            BlockPos airPos1 = floorPos.m_7494_();
                            BlockPos airPos2 = airPos1.m_7494_();
                            if (!sLevel.m_8055_(airPos1).m_60795_() && !sLevel.m_8055_(airPos1).m_60713_(Blocks.f_50624_)) {
                                sLevel.m_7731_(airPos1, Blocks.f_50016_.m_49966_(), 2);
                            }
                            if (!sLevel.m_8055_(airPos2).m_60795_()) {
                                sLevel.m_7731_(airPos2, Blocks.f_50016_.m_49966_(), 2);
                            }
                        }
                    }

                    // Teleport back to the arena standing position
                    player.m_8999_(sLevel, finalBx + 0.5D, finalBy + 3.0D, finalBz - 2.0D, 0.0f, 0.0f);
                    player.m_183634_();
                    player.m_20256_(Vec3.f_82478_);

                    // Short effect after respawning
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, 2, false, false));

                    player.m_213846_(Component.m_237113_("§c§l[DÖVÜŞ DEVAM EDİYOR] Kabus henüz bitmedi! Savaşmaya devam et!"));
                });
            } else {
                // Otherwise clear the nightmare flag
                player.getPersistentData().m_128379_("SS_InNightmare", false);
            }
        }
    }
}
