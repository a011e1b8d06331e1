/*
 * Runs the server-side loop for nightmare chase sessions, which are kept in one map keyed by
 * player UUID. At the end of every server tick each session advances. Boss-arena sessions can be
 * shared by a whole party, and they run their phase, exit portal, targeting and cleanup steps once
 * per tick. Every other session finds its player, removes extra skin stealers, plays ambience and
 * flicker for its type, drives the monster's chase, and ends on survival time, escape distance
 * along +Z, or a catch. Forge event handlers read the same map to block building, pull back death
 * drops and stop hostile spawns inside active arenas.
 */
package com.solrera.skinstealer.nightmare;

import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.level.PinkHouseQuest;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.network.RunStatePacket;
import com.solrera.skinstealer.sound.ModSounds;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Subscribes the static handlers below to the event bus for mod id skinstealer.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public class NightmareHandler {

    /**
     * A boss-arena session can be stored under several keys, one per participant, all pointing to
     * the same object. The concurrent map lets the tick loop drop entries through its iterator.
     */
    private static final Map<UUID, NightmareSession> ACTIVE_SESSIONS = new ConcurrentHashMap<>();

    /**
     * BOSS_ARENA takes its own branch in the tick loop and in the drop and arena checks; the
     * marathon order of the other types is fixed by STAGE_ORDER.
     */
    public enum NightmareType {
        CORRIDOR, PARKING_GARAGE, PIPE_DREAMS, LEVEL_FUN, POOLROOMS, LEVEL_94,
        FRUTIGER_AERO,
        RUN_FOR_YOUR_LIFE,
        ABANDONED_OFFICE,
        PINK_HOUSE,
        HUB,
        GRASSROOMS,
        NEON_3999,
        BOSS_ARENA
    }

    // Set while a run ends through the Pink House door, so the ending stays quiet.
    private static boolean SILENT_END = false;

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Handling only the END phase makes each session advance exactly once per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
        // Without a current server there are no players to look up, so the tick does nothing.
        if (srv == null) return;

        // Membership is decided by object identity, so several map keys that point to one boss
        // session count as one.
        Set<NightmareSession> processedBoss =
            Collections.newSetFromMap(new IdentityHashMap<>());
        Iterator<Map.Entry<UUID, NightmareSession>> iterator =
            ACTIVE_SESSIONS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, NightmareSession> entry = iterator.next();
            NightmareSession session = entry.getValue();

            if (session.type == NightmareType.BOSS_ARENA) {
                // One session serves the whole party: duplicate participant->session
                // entries must not run the boss logic twice per tick.
                if (!processedBoss.add(session)) continue;

                punishCheaters(srv, session);

                // A non-negative phase4Ticks hands this tick to tickPhase4, which skips the
                // portal, targeting, purge and grace steps for that tick.
                if (session.phase4Ticks >= 0) {
                    tickPhase4(srv, session);
                    continue;
                }
                // Victory fanfare once the countdown runs out.
                if (session.victoryCountdown > 0 && --session.victoryCountdown == 0) {
                    for (UUID pid : session.participants) {
                        ServerPlayer p = srv.m_6846_().m_11259_(pid);
                        if (p != null) p.m_6330_(ModSounds.VICTORY.get(),
                                SoundSource.MASTER, 1.0F, 1.0F);
                    }
                }
                // The exit portal: participants stepping into it finish the mod.
                if (session.portalActive && session.portalCenter != null) {
                    // Players in the portal are collected first and finished afterwards, so the
                    // scan of participants is complete before any finale runs.
                    List<ServerPlayer> toExit = new ArrayList<>();
                    // The loop walks a copy of participants, so the list can change during the
                    // pass without disturbing the iteration.
                    for (UUID pid : new ArrayList<>(session.participants)) {
                        ServerPlayer p = srv.m_6846_().m_11259_(pid);
                        if (p == null || !p.m_6084_()) continue;
                        double distSq = p.m_20238_(Vec3.m_82512_(session.portalCenter));
                        // A squared distance below 4.0 counts as standing in the portal.
                        if (distSq < 4.0) toExit.add(p);
                    }
                    for (ServerPlayer exitPlayer : toExit) {
                        completeModFinale(exitPlayer, session, (ServerLevel) exitPlayer.m_9236_());
                    }
                    // The whole party has left: retire the session.
                    if (session.participants.isEmpty()) {
                        // Removing through the iterator is the supported way to drop the current
                        // entry during iteration.
                        iterator.remove();
                        continue;
                    }
                }
                // One monster serves everyone in the arena: pick the nearest living,
                // non-spectator, non-creative member in its level, but keep the
                // current target while it stays valid and within reach.
                ServerPlayer livingTarget = null;
                // bestDist starts at MAX_VALUE, so the first eligible player always wins a slot.
                // With no monster every distance is 0.0, so the first eligible participant is
                // taken.
                double bestDist = Double.MAX_VALUE;
                boolean hasMonster = session.monster != null && session.monster.m_6084_();
                // anyAlive is set before the spectator and creative filter, so such players alone
                // still keep the grace timer reset.
                boolean anyAlive = false;
                for (UUID pid : session.participants) {
                    ServerPlayer p = srv.m_6846_().m_11259_(pid);
                    if (p == null || !p.m_6084_()) continue;
                    anyAlive = true;
                    if (p.m_5833_() || p.m_7500_()) continue;
                    if (hasMonster && p.m_9236_() != session.monster.m_9236_()) continue;
                    double d = hasMonster ? p.m_20280_(session.monster) : 0.0;
                    if (d < bestDist) { bestDist = d; livingTarget = p; }
                }
                if (hasMonster) {
                    LivingEntity current = session.monster.m_5448_();
                    // The current target stays only if it is a living, non-spectator participant,
                    // some eligible candidate exists, and its distance is less than the nearest
                    // candidate's plus 36. For example, with the nearest at 20, the current target
                    // is kept while under 56.
                    boolean keep = current instanceof ServerPlayer cp && cp.m_6084_()
                        && session.participants.contains(cp.m_20148_())
                        && !cp.m_5833_()
                        && livingTarget != null
                        && cp.m_20280_(session.monster) < bestDist + 36.0;
                    // When no participant qualifies, livingTarget is null and is passed on as it
                    // is.
                    if (!keep) session.monster.m_6710_(livingTarget);
                }
                // Every 40 ticks, despawn other skin stealers around the boss,
                // except its own clones.
                if (hasMonster && session.monster.f_19797_ % 40 == 0
                        && session.monster.m_9236_() instanceof ServerLevel bl) {
                    SkinStealerEntity bossRef = session.monster;
                    // The search box is the boss's box grown by 128. The filter spares the boss
                    // and clones whose owner UUID equals the boss's; non-clones and clones of
                    // other owners are removed.
                    for (SkinStealerEntity other : bl.m_6443_(SkinStealerEntity.class,
                            bossRef.m_20191_().m_82400_(128.0),
                            o -> o != bossRef
                                && (!o.isClone() || !bossRef.m_20148_().equals(o.getCloneOwner())))) {
                        other.m_146870_();
                    }
                }
                if (!anyAlive) {
                    // Nobody alive: retire the fight after a grace period.
                    session.emptyGraceTicks++;
                    if (session.emptyGraceTicks > 300) { // ~15s
                        cleanupSession(session, null);
                        iterator.remove();
                    }
                } else {
                    // Any living participant resets the counter, so only 301 consecutive empty
                    // ticks retire the fight.
                    session.emptyGraceTicks = 0;
                }
                // Boss sessions never fall through to the single-player logic below.
                continue;
            }

            // Find player
            ServerPlayer player = null;
            // The owning player is looked up in every loaded level, stopping at the first match.
            for (ServerLevel level : srv.m_129785_()) {
                player = (ServerPlayer) level.m_46003_(session.playerUUID);
                if (player != null) break;
            }

            // A missing or dead player ends the run. A player who is still present is sent
            // RunStatePacket(false) first; an absent one cannot be messaged.
            if (player == null || !player.m_6084_()) {
                if (player != null) {
                    NetworkHandler.sendToPlayer(new RunStatePacket(false), player);
                }
                cleanupSession(session, null);
                iterator.remove();
                continue;
            }

            // ticksElapsed drives every timer below and reads 1 on the first processed tick.
            session.ticksElapsed++;

            // Only one monster may roam a run: purge any other skin stealers
            // around the run's area.
            if (session.ticksElapsed % 20 == 0) {
                BlockPos c = session.startPos;
                // The box is lopsided: 80 blocks either side in X, 12 below to 40 above, and 40
                // behind to 140 ahead in Z, so it covers runs heading along +Z.
                AABB area = new AABB(
                    c.m_123341_() - 80, c.m_123342_() - 12, c.m_123343_() - 40,
                    c.m_123341_() + 80, c.m_123342_() + 40, c.m_123343_() + 140);
                // Copied into a local so the lambda can capture it. If the monster is null, every
                // skin stealer in the box is removed.
                SkinStealerEntity own = session.monster;
                for (SkinStealerEntity extra : player.m_284548_().m_6443_(
                        SkinStealerEntity.class, area, e -> e != own)) {
                    extra.m_146870_();
                }
            }

            if (session.type == NightmareType.NEON_3999) {
                tickNeonArcade(player, session);
                // In the safe room the rest of the tick is skipped, so ambience, chase, win and
                // catch checks all pause; only the 12000-tick cap can end the session there.
                if (session.safeRoom) { // no chase while in the safe room
                    if (session.ticksElapsed > 12000) { // capped at 10 minutes
                        // The entry is removed before endNightmare, so the session is no longer
                        // registered while the ending runs.
                        iterator.remove();
                        endNightmare(player, session, false);
                    }
                    continue;
                }
            }

            if (session.type == NightmareType.RUN_FOR_YOUR_LIFE) {
                tickRunAlarms(player, session);
            } else if (session.type == NightmareType.ABANDONED_OFFICE) {
                tickOfficeAmbience(player, session);
            } else if (session.type == NightmareType.PINK_HOUSE) {
                tickPinkHouseAmbience(player, session);
                // Reaching the door spot at the end of the path leads into the Pink House quest.
                int sx = session.startPos.m_123341_();
                // This works out to startPos z + 1. The player must be at least 24 blocks past the
                // start in X, within 2 of that row's block center in Z, and within 2.5 of start
                // height + 1.
                int sz = session.startPos.m_123343_() - 18 + 19;
                int sy = session.startPos.m_123342_();
                // marathonStage < 0 limits this door exit to runs that are not part of the
                // marathon.
                if (session.marathonStage < 0 && player.m_20185_() >= sx + 24
                        && Math.abs(player.m_20189_() - (sz + 0.5)) < 2.0
                        && Math.abs(player.m_20186_() - (sy + 1)) < 2.5) {
                    iterator.remove();
                    SILENT_END = true;
                    // The finally block resets SILENT_END, so an exception in endNightmare cannot
                    // leave later endings silent.
                    try { endNightmare(player, session, false); } finally { SILENT_END = false; }
                    PinkHouseQuest.enterFromNightmare(player);
                    continue;
                }
            }

            tickNewAmbience(player, session);
            tickFlicker(player.m_284548_(), session);

            // --- Chase logic ---
            if (session.monster != null && session.monster.m_6084_()) {
                session.monster.m_6710_(player);
                // Re-issue the chase move order every 5 ticks or once navigation
                // is done; the farther away, the faster.
                if (session.ticksElapsed > 40 && !session.monster.isStunned()
                        && (session.ticksElapsed % 5 == 0 || session.monster.m_21573_().m_26571_())) {
                    double dist = session.monster.m_20270_(player);
                    // Speed comes in steps: over 14 blocks 1.22, over 6 blocks 1.10, otherwise
                    // 1.05. A run-for-your-life chase at 10 blocks uses 1.10 + 0.06 = 1.16.
                    double chaseSpeed = dist > 14.0 ? 1.22 : dist > 6.0 ? 1.10 : 1.05;
                    if (session.type == NightmareType.RUN_FOR_YOUR_LIFE) chaseSpeed += 0.06;
                    session.monster.m_21573_().m_5624_(player, chaseSpeed);
                }
                unstick(player, session);

                // Screams and ambient calls from the monster during the chase.
                ServerLevel chaseLevel = player.m_284548_();
                double md = session.monster.m_20270_(player);
                int t = session.ticksElapsed;
                // Screams come on multiples of 80. Calls come on odd multiples of 25 (75, 125,
                // 175…), which never coincide with a multiple of 80.
                if (t > 30 && t % 80 == 0) {
                    chaseLevel.m_5594_(null, session.monster.m_20183_(), ModSounds.SCREAM.get(),
                            SoundSource.HOSTILE, 2.5F, 0.85F + chaseLevel.f_46441_.m_188501_() * 0.25F);
                } else if (t > 30 && t % 50 == 25) {
                    chaseLevel.m_5594_(null, session.monster.m_20183_(), ModSounds.AMBIENT.get(),
                            SoundSource.HOSTILE, 2.0F, 0.9F + chaseLevel.f_46441_.m_188501_() * 0.2F);
                }
                // Heartbeat whose tempo scales with the monster's proximity.
                // Near = fast and loud.
                int beatInterval = md < 5 ? 8 : md < 10 ? 12 : md < 18 ? 17 : 24;
                if (t % beatInterval == 0) {
                    player.m_6330_(ModSounds.HEARTBEAT.get(), SoundSource.HOSTILE,
                            md < 10 ? 1.2F : 0.8F, md < 6 ? 1.15F : 1.0F);
                }
            }

            // --- Win condition: time survived or distance escaped along +Z ---
            double distanceEscaped = player.m_20189_() - session.startPos.m_123343_();
            boolean marathon = session.marathonStage >= 0;
            // Marathon stages end sooner, at 220 ticks or 45 blocks instead of 300 ticks or 84.
            // For example, a player outside the marathon who is 90 blocks ahead at tick 150 wins
            // by distance.
            if (session.ticksElapsed >= (marathon ? 220 : 300) || distanceEscaped >= (marathon ? 45 : 84)) {
                iterator.remove();
                if (marathon) advanceMarathon(player, session);
                else endNightmare(player, session, false);
                continue;
            }

            // --- Lose condition: caught ---
            if (session.ticksElapsed > 40) {
                // With no monster the distance is 999.0, so the catch can never trigger.
                double monsterDistance = session.monster != null ? session.monster.m_20270_(player) : 999.0;
                // Within 1.8 blocks counts as caught. During the marathon this goes to
                // marathonCaught instead of a lost ending.
                if (monsterDistance < 1.8) {
                    iterator.remove();
                    if (marathon) marathonCaught(player, session);
                    else endNightmare(player, session, true);
                }
            }
        }
    }

    /** Every 3 ticks, randomly toggles the flicker lights: lit ones rarely go
     *  dark, dark ones often light up again. */
    private static void tickFlicker(ServerLevel level, NightmareSession session) {
        // A light counts as lit when its current block matches flickerOn's block; anything else
        // counts as dark.
        if (session.flickerLights.isEmpty() || session.flickerOn == null || session.ticksElapsed % 3 != 0) return;
        for (BlockPos p : session.flickerLights) {
            boolean lit = level.m_8055_(p).m_60713_(session.flickerOn.m_60734_());
            float chance = lit ? 0.06F : 0.45F;
            if (level.f_46441_.m_188501_() < chance) {
                // Flag 2 sends the change to clients without neighbor updates.
                level.m_7731_(p, lit ? session.flickerOff : session.flickerOn, 2);
            }
        }
    }

    /** Office ambience: distant high-pitched sounds off to the player's side
     *  plus a periodic faint hum. */
    private static void tickOfficeAmbience(ServerPlayer player, NightmareSession session) {
        int t = session.ticksElapsed;
        // Distant bursts early in each 110-tick cycle, placed by a per-cycle offset.
        int cycle = t % 110;
        // Within each 110-tick cycle the bursts fall on ticks 24, 26, 28, 36, 38 and 40.
        if (t > 20 && cycle >= 20 && cycle <= 44 && cycle % 12 < 6 && cycle % 2 == 0) {
            int ring = t / 110;
            // For ring 2, 74 is even, so the side is +1 and the offset is 8 + 26 % 9 = 16. For
            // ring 1, 37 is odd, giving -(8 + 4) = -12.
            double ox = (ring * 37 % 2 == 0 ? 1 : -1) * (8 + (ring * 13 % 9));
            player.m_284548_().m_6263_(null,
                player.m_20185_() + ox, player.m_20186_() + 1.0,
                player.m_20189_() + 10 + (ring % 3) * 4.0,
                SoundEvents.f_12210_.m_203334_(), SoundSource.BLOCKS,
                0.55F, 1.85F + (cycle % 4) * 0.03F);
        }
        // A faint hum, measured and low.
        if (t > 60 && t % 90 == 70) {
            // Four copies play on the same tick, each with its own random pitch between 1.6 and
            // 1.9.
            for (int i = 0; i < 4; i++) {
                player.m_6330_(SoundEvents.f_12632_, SoundSource.BLOCKS,
                    0.25F, 1.6F + player.m_217043_().m_188501_() * 0.3F);
            }
        }
    }

    /** Lullaby notes in semitones; 12 plays at normal pitch, -1 is a rest. */
    private static final int[] LULLABY = {12,12, 19,19, 21,21, 19, -1,
                                          17,17, 16,16, 14,14, 12, -1, -1,-1};

    /** Pink House ambience: plays the lullaby one note every 9 ticks. */
    private static void tickPinkHouseAmbience(ServerPlayer player, NightmareSession session) {
        int t = session.ticksElapsed;
        if (t < 10 || t % 9 != 0) return;
        // The index advances every 9 ticks and wraps over the 18 entries; t=27 gives index 3,
        // which is note 19.
        int note = LULLABY[(t / 9) % LULLABY.length];
        if (note < 0) return; // rest
        // The melody drifts flat over the first 300 ticks, by up to 8%.
        float detune = 1.0F - Math.min(0.08F, t / 300.0F * 0.08F);
        // A note of 19 gives 2^(7/12) ≈ 1.498 before the detune.
        float pitch = (float) Math.pow(2.0, (note - 12) / 12.0) * detune;
        player.m_6330_(SoundEvents.f_12211_.m_203334_(),
            SoundSource.RECORDS, 0.45F, pitch);
    }

    /** The escape alarm: blinks the alarm lamps once a second, sounds the
     *  alarm every 1.25s, and adds an overhead creak with falling debris. */
    private static void tickRunAlarms(ServerPlayer player, NightmareSession session) {
        int t = session.ticksElapsed;
        ServerLevel level = player.m_284548_();
        if (t % 10 == 0 && !session.alarmPower.isEmpty()) {
            // Switch the alarm blocks between their on and off states every 10 ticks.
            boolean on = (t / 10) % 2 == 0;
            BlockState st = on
                ? Blocks.f_50330_.m_49966_()
                : Blocks.f_50497_.m_49966_();
            // Flag 3 also updates neighbors, unlike the flicker's flag 2.
            for (BlockPos p : session.alarmPower) level.m_7731_(p, st, 3);
        }
        // The alarm first sounds at tick 1, then every 25 ticks.
        if (t % 25 == 1) player.m_6330_(ModSounds.ALARM.get(), SoundSource.HOSTILE, 0.75F, 1.0F);
        // A creak somewhere ahead of the player, above the run's floor.
        if (t > 40 && t % 70 == 35) {
            // Debris lands within 3 blocks of the player on X and 4 to 10 blocks toward lower Z,
            // at start height + 5.5; the creak itself plays at the player.
            double bx = player.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 6.0;
            double bz = player.m_20189_() - 4.0 - level.f_46441_.m_188500_() * 6.0;
            double by = session.startPos.m_123342_() + 5.5;
            player.m_6330_(SoundEvents.f_11913_, SoundSource.HOSTILE,
                0.35F, 0.55F + level.f_46441_.m_188501_() * 0.2F);
            // ...and debris particles falling with it.
            level.m_8767_(
                new BlockParticleOption(
                    ParticleTypes.f_123814_, Blocks.f_50497_.m_49966_()),
                bx, by, bz, 40, 2.0, 0.1, 2.0, 0.0);
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Creative players are exempt; everyone else in an active session cannot break blocks.
        if (event.getPlayer() instanceof ServerPlayer p
                && !p.m_7500_() && isInSession(p)) {
            event.setCanceled(true); // the zones don't belong to the player
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Applies the same rule as onBlockBreak to placing blocks.
        if (event.getEntity() instanceof ServerPlayer p
                && !p.m_7500_() && isInSession(p)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        NightmareSession s = ACTIVE_SESSIONS.get(p.m_20148_());
        // Pull every drop back to the position saved when the nightmare started,
        // except in the boss arena.
        if (s == null || s.type == NightmareType.BOSS_ARENA) return;
        for (ItemEntity item : event.getDrops()) {
            // Each drop is moved to origPos raised by 0.5 and its motion is zeroed, so it stays on
            // that spot instead of scattering.
            item.m_6034_(s.origPos.f_82479_, s.origPos.f_82480_ + 0.5, s.origPos.f_82481_);
            item.m_20256_(Vec3.f_82478_);
        }
    }

    /** Whether an overworld position lies inside any active session's arena:
     *  an 80-block box around the boss arena's center, otherwise a box
     *  stretching from 25 blocks behind to 125 blocks ahead of the run's start. */
    private static boolean isInsideActiveArena(Level level,
                                               double x, double y, double z) {
        // Positions in any other dimension never count as inside an arena.
        if (level.m_46472_() != Level.f_46428_) return false;
        for (NightmareSession s : ACTIVE_SESSIONS.values()) {
            BlockPos c = s.startPos;
            double dx = Math.abs(x - c.m_123341_());
            double dz = z - c.m_123343_();
            // For example, a regular run started at x=0, z=100 covers x from -70 to 70, z from 75
            // to 225, and y from 8 below to 30 above the start.
            boolean inX = dx <= (s.type == NightmareType.BOSS_ARENA ? 80 : 70);
            boolean inZ = s.type == NightmareType.BOSS_ARENA
                    ? Math.abs(dz) <= 80
                    : dz >= -25 && dz <= 125;
            boolean inY = y >= c.m_123342_() - 8 && y <= c.m_123342_() + 30;
            if (inX && inZ && inY) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        Entity e = event.getEntity();
        // No other hostile mob may spawn inside an active arena.
        if (e instanceof Enemy
                && !(e instanceof SkinStealerEntity)) {
            // Skin stealers are exempt so the monsters themselves can still appear; the tick
            // loop's purges remove the extras.
            if (isInsideActiveArena(event.getLevel(), e.m_20185_(), e.m_20186_(), e.m_20189_())) {
                event.setCanceled(true);
            }
        }
    }

    /** The marathon's stage order; a player's stage index is stored in their
     *  persistent data. */
    public static final NightmareType[] STAGE_ORDER = {
        NightmareType.CORRIDOR, NightmareType.PARKING_GARAGE, NightmareType.LEVEL_94, NightmareType.FRUTIGER_AERO,
        NightmareType.PIPE_DREAMS, NightmareType.LEVEL_FUN, NightmareType.POOLROOMS,
        NightmareType.RUN_FOR_YOUR_LIFE, NightmareType.ABANDONED_OFFICE, NightmareType.PINK_HOUSE,
        NightmareType.HUB, NightmareType.GRASSROOMS, NightmareType.NEON_3999
    };
    private static final double MARATHON_DISTANCE = 45.0;
    private static final int P4_END = 152;

    /**
     * Returns true for any key, including participants that map to a shared boss session.
     */
    public static boolean isInSession(ServerPlayer player) {
        return ACTIVE_SESSIONS.containsKey(player.m_20148_());
    }

    public static void startNightmareStage(ServerPlayer player, int stageIndex) {
        // Indexes 0 to 12 map to STAGE_ORDER. Any other index throws
        // ArrayIndexOutOfBoundsException after the value has already been saved.
        player.getPersistentData().m_128405_("SS_NightmareStage", stageIndex);
        startNightmare(player, STAGE_ORDER[stageIndex]);
    }

}
