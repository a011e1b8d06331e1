/*
 * Runs on every server-side player tick and drives the stalking behaviour from a few counters,
 * flags and game-time deadlines kept in the player's persistent data tag. onPlayerTick drops ticks
 * that should have no effect, including those where the player is in any dormant state. It then
 * runs the night, day and apparition handlers, plus paranoia after a nightmare. Each handler gates
 * itself on its own modulus of the player's tick counter and reschedules by writing deadlines back
 * into the tag. Every spawn position comes from findGround, which scans a short vertical window
 * for standing room.
 */
package com.solrera.skinstealer.stalker;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.level.SolreraLevel;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.network.SmilerFlashPacket;
import com.solrera.skinstealer.nightmare.NightmareHandler;
import com.solrera.skinstealer.sanity.SanityManager;
import com.solrera.skinstealer.sound.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.LightLayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Keeps a skinstealer stalking players naturally (no commands):
 * - at night: up to two monsters per night, spawned in dark spots around the player
 * - by day and in caves: a periodic stalker spawn
 * - brief APPARITIONS spawned behind the player
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public class StalkerDirector {

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Only the END phase passes, so each handler runs at most once per tick and the
        // tick-counter modulus checks below stay meaningful.
        if (event.phase != TickEvent.Phase.END) return;
        // Client-side ticks stop here; all state changes and spawns happen on the server copy of
        // the player.
        if (event.player.m_9236_().f_46443_) return;
        if (!(event.player instanceof ServerPlayer player)) return;
        if (player.m_7500_() || player.m_5833_()) return;

        ServerLevel level = player.m_284548_();
        CompoundTag tag = player.getPersistentData();

        // Nothing stalks once the boss is defeated.
        if (tag.m_128471_("SS_BossDefeated")) {
            return;
        }

        // No stalking inside the Solrera dimension.
        if (SolreraLevel.isLevel(level)) return;
        // Dormant inside a nightmare dream.
        if (tag.m_128471_("SS_InNightmare")) return;
        // Dormant in the boss arena and during the boss fight.
        if (tag.m_128471_("SS_InBossArena")) return;
        if (tag.m_128471_("SS_InBossFight")) return;
        // The marathon dream is equally dormant.
        if (tag.m_128471_("SS_InMarathon")) return;
        // A running nightmare session is dormant too, so the apparition fuse does not run down.
        if (NightmareHandler.isInSession(player)) return;

        // The handlers share no counter, so on a tick that is a multiple of 60, 40 and 10 (for
        // example tick 120), the night, day and apparition checks all run in this order.
        handleNightStalker(player, level, tag);
        handleDayStalker(player, level, tag);
        handleApparitionStalk(player, level, tag);
        // This flag is only read here and in the apparition handler; nothing in this class sets or
        // clears it.
        if (tag.m_128471_("SS_PostNightmareDay")) {
            handlePostNightmareParanoia(player, level, tag);
        }
    }

    /**
     * After waking from a nightmare: every ~13 seconds, with a 65% chance, a smiler
     * flash and a heartbeat fire, and sanity drains a little while it is above 20.
     */
    private static void handlePostNightmareParanoia(ServerPlayer player, ServerLevel level,
                                                    CompoundTag tag) {
        if (tag.m_128471_("SS_BossDefeated")) return;
        if (player.f_19797_ % 260 != 0) return;          // ~13 seconds
        // A random float in [0,1) below 0.65 continues, giving the 65% chance.
        if (player.m_217043_().m_188501_() >= 0.65f) return;
        // Unprovoked dread never drains below 20.
        float sanity = SanityManager.getSanity(player);
        // The test is on sanity before draining, so a sanity of 22 passes and ends at 18.5, while
        // 20 or less is left untouched.
        if (sanity > 20f) {
            SanityManager.drainSanity(player, 3.5f);
        }
        // A 30% roll decides the second packet argument; the flash and the heartbeat fire whether
        // or not sanity was drained.
        boolean center = player.m_217043_().m_188501_() < 0.3f;
        NetworkHandler.sendToPlayer(
                new SmilerFlashPacket(80, center), player);
        level.m_5594_(null, player.m_20183_(),
                ModSounds.HEARTBEAT.get(),
                SoundSource.HOSTILE, 1.3f, 0.8f);
    }

    private static void handleNightStalker(ServerPlayer player, ServerLevel level, CompoundTag tag) {
        // Night spawns stop after the boss is beaten.
        if (tag.m_128471_("SS_BossDefeated")) return;
        // Runs every 60 ticks; the day-time value modulo 24000 places the world in its day cycle,
        // with 13000 to 23000 inclusive counted as night.
        if (player.f_19797_ % 60 != 0) return;
        long time = level.m_46468_() % 24000L;
        boolean night = time >= 13000 && time <= 23000;
        if (night) {
            // A stalker already nearby counts as tonight's spawn.
            List<SkinStealerEntity> present = level.m_6443_(SkinStealerEntity.class,
                    player.m_20191_().m_82400_(128), e -> !e.isApparition());
            // Any non-apparition stalker within 128 blocks blocks a new spawn and re-marks the
            // night as spawned, without touching the count or the respawn deadline.
            if (!present.isEmpty()) {
                tag.m_128379_("SS_TonightSpawned", true);
                return;
            }
            // The night slot reopens once the respawn time has passed, up to two spawns per night.
            boolean spawnedTonight = tag.m_128471_("SS_TonightSpawned")
                    && level.m_46467_() < tag.m_128454_("SS_NightRespawnAt");
            if (spawnedTonight || tag.m_128451_("SS_NightCount") >= 2) return;
            // Random point on a ring 26 to 40 blocks from the player in any direction.
            double angle = player.m_217043_().m_188500_() * Math.PI * 2;
            double dist = 26 + player.m_217043_().m_188500_() * 14;
            int x = (int) Math.floor(player.m_20185_() + Math.cos(angle) * dist);
            int z = (int) Math.floor(player.m_20189_() + Math.sin(angle) * dist);
            BlockPos spawn = findGround(level, x, player.m_146904_(), z);
            if (spawn == null) return;
            // A rejected spot is not rescheduled; the next attempt simply comes 60 ticks later
            // with a new random point.
            if (level.m_45517_(LightLayer.BLOCK, spawn) > 7) return; // dark spots only
            SkinStealerEntity stalker = SkinStealerMod.SKIN_STEALER.get().m_20615_(level);
            if (stalker == null) return;
            stalker.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0, 0);
            // Spawns passive, with a short peace window.
            stalker.setHunting(false);
            stalker.setInitialPeaceTicks(40); // ~2 seconds
            level.m_7967_(stalker);
            tag.m_128379_("SS_TonightSpawned", true);
            tag.m_128405_("SS_NightCount", tag.m_128451_("SS_NightCount") + 1);
            tag.m_128356_("SS_NightRespawnAt", level.m_46467_() + 4800L);
        } else if (tag.m_128471_("SS_TonightSpawned") || tag.m_128451_("SS_NightCount") > 0) {
            tag.m_128379_("SS_TonightSpawned", false);
            tag.m_128405_("SS_NightCount", 0);
        }
    }

    private static void handleDayStalker(ServerPlayer player, ServerLevel level, CompoundTag tag) {
        // Runs every 40 ticks.
        if (player.f_19797_ % 40 != 0) return;
        // The first call only arms the schedule: the first stalk is due 3600 to 7199 ticks later,
        // and nothing spawns on this call.
        if (!tag.m_128471_("SS_DayInit")) {
            tag.m_128379_("SS_DayInit", true);
            tag.m_128356_("SS_DayStalkAt", level.m_46467_()
                    + 3600L
                    + player.m_217043_().m_188503_(3600));
            return;
        }
        if (level.m_46467_() < tag.m_128454_("SS_DayStalkAt")) return;

        long time = level.m_46468_() % 24000L;
        boolean night = time >= 13000 && time <= 23000;
        int groundY = player.m_146904_();
        // Counts as a cave when the player is below y 50 and the sky-light level at their position
        // is 2 or less.
        boolean inCave = groundY < 50 && level.m_45517_(LightLayer.SKY, player.m_20183_()) <= 2;
        // At night only caves get a day stalker; the night stalker covers the rest.
        if (night && !inCave) return;

        List<SkinStealerEntity> nearby = level.m_6443_(SkinStealerEntity.class,
                player.m_20191_().m_82400_(128), e -> !e.isApparition());
        // A stalker already within 128 blocks postpones the day spawn by 1200 ticks instead of
        // stacking another.
        if (!nearby.isEmpty()) {
            tag.m_128356_("SS_DayStalkAt", level.m_46467_() + 1200);
            return;
        }

        double angle = player.m_217043_().m_188500_() * Math.PI * 2;
        // Caves use a closer ring, 16 to 26 blocks, than the surface, 30 to 44 blocks.
        double dist = inCave ? 16 + player.m_217043_().m_188500_() * 10 : 30 + player.m_217043_().m_188500_() * 14;
        int x = (int) Math.floor(player.m_20185_() + Math.cos(angle) * dist);
        int z = (int) Math.floor(player.m_20189_() + Math.sin(angle) * dist);
        BlockPos spawn = findGround(level, x, player.m_146904_(), z);
        // No standing room found: retry after 200 ticks rather than waiting a full cycle.
        if (spawn == null) {
            tag.m_128356_("SS_DayStalkAt", level.m_46467_() + 200);
            return;
        }
        SkinStealerEntity stalker = SkinStealerMod.SKIN_STEALER.get().m_20615_(level);
        // A failed entity creation leaves the deadline unchanged, so the spawn is retried on the
        // next 40-tick check.
        if (stalker == null) return;
        stalker.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0, 0);
        // Spawns passive; the peace window is shorter in caves.
        stalker.setHunting(false);
        stalker.setInitialPeaceTicks(inCave ? 80 : 160);
        level.m_7967_(stalker);

        // After a spawn, the next is due 6000 to 10799 ticks later.
        tag.m_128356_("SS_DayStalkAt", level.m_46467_() + 6000 + player.m_217043_().m_188503_(4800));
        if (inCave) {
            level.m_5594_(null, spawn, ModSounds.AMBIENT.get(), SoundSource.HOSTILE, 1.4f, 0.7f);
        }
    }

    private static void handleApparitionStalk(ServerPlayer player, ServerLevel level, CompoundTag tag) {
        // No apparitions once the boss is defeated.
        if (tag.m_128471_("SS_BossDefeated")) return;
        // Runs every 10 ticks and subtracts 10 each time, so the timer counts real ticks.
        if (player.f_19797_ % 10 != 0) return;
        boolean postNightmare = tag.m_128471_("SS_PostNightmareDay");
        int timer = tag.m_128451_("SS_ApparitionTimer");
        // A zero or missing timer is armed and the call returns without spawning: 500 to 899 ticks
        // after a nightmare, a flat 1200 in bright places outside the night, otherwise 700 to
        // 1299.
        if (timer <= 0) {
            if (postNightmare) {
                // Shorter fuse after a nightmare.
                timer = 500 + player.m_217043_().m_188503_(400);
            } else {
                int light = level.m_46803_(player.m_20183_());
                // Lit places outside the night wait longer.
                boolean bright = light > 7 && !level.m_46462_();
                timer = bright ? 1200 : 700 + player.m_217043_().m_188503_(600);
            }
            tag.m_128405_("SS_ApparitionTimer", timer);
            return;
        }
        timer -= 10;
        tag.m_128405_("SS_ApparitionTimer", timer);
        // When the fuse reaches zero, an apparition appears only after a nightmare, in the dark or
        // at night; otherwise the fuse is simply re-armed on the next call, because the stored
        // timer is now at or below zero.
        if (timer <= 0) {
            int light = level.m_46803_(player.m_20183_());
            if (postNightmare || light <= 7 || level.m_46462_()) spawnApparitionBehind(player);
        }
    }

    /**
     * Spawns an APPARITION roughly 4.5 blocks behind the player's facing.
     *
     * @return true if an apparition was placed
     */
    public static boolean spawnApparitionBehind(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        // The look vector is normalized, and only its x and z parts are subtracted, so the target
        // stays at eye-independent height. For example, a player facing +x gets a point 4.5 blocks
        // toward -x; looking straight up or down moves it close to the player.
        Vec3 look = player.m_20252_(1.0f).m_82541_();
        Vec3 behind = player.m_20182_().m_82492_(look.f_82479_ * 4.5, 0, look.f_82481_ * 4.5);
        BlockPos spawn = findGround(level, (int) Math.floor(behind.f_82479_), player.m_146904_(),
                (int) Math.floor(behind.f_82481_));
        if (spawn == null) return false;
        SkinStealerEntity ghost = SkinStealerMod.SKIN_STEALER.get().m_20615_(level);
        if (ghost == null) return false;
        ghost.setApparition(true);
        // The apparition takes the player's yaw, so it faces the same way the player does.
        ghost.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, player.m_146908_(), 0);
        level.m_7967_(ghost);
        return true;
    }

    /** Finds a valid spawn (two air blocks over a solid floor) in column (x,z), from 4 above to 6 below nearY. */
    private static BlockPos findGround(ServerLevel level, int x, int nearY, int z) {
        // Block coordinates are shifted right by 4 to get the chunk column (x = -1 gives chunk
        // -1); if that chunk check fails, no column is scanned.
        if (!level.m_7232_(x >> 4, z >> 4)) return null;
        // Scans top-down over 11 heights, so the highest valid spot in the window is returned.
        for (int dy = 4; dy >= -6; dy--) {
            BlockPos pos = new BlockPos(x, nearY + dy, z);
            if (level.m_8055_(pos).m_60795_()
                    && level.m_8055_(pos.m_7494_()).m_60795_()
                    && level.m_8055_(pos.m_7495_()).m_60804_(level, pos.m_7495_())) {
                return pos;
            }
        }
        return null;
    }
}
