/*
 * Runs once a second on Level 94's server ticks to keep a small puppet population during the
 * level's night. It reads the cycle through Level94Cycle.now and removes every puppet once night
 * is over. Otherwise it spawns at most one puppet per check near a randomly picked player. It
 * stops when the count reaches one per non-spectator player, capped at three.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.entity.Puppet;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Night on Level 94: while the clock reads night, puppets spawn 30-45 blocks
 * from a random player, at most one per player and three in total; once the
 * night ends they vanish. Nothing spawns on peaceful.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class Level94Night {
    private Level94Night() {}

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.level instanceof ServerLevel level)) return;
        if (SolreraLevel.of(level) != SolreraLevel.MOTION) return;
        // Checks run when the level's time value is 7 modulo 20, one tick per second.
        if (level.m_46467_() % 20 != 7) return;

        long t = Level94Cycle.now(level);
        List<ServerPlayer> players = level.m_6907_();
        boolean night = Level94Cycle.isNight(t);
        List<? extends Puppet> puppets = level.m_143280_(SkinStealerMod.PUPPET.get(), e -> true);

        if (!night) {
            // Every puppet on the level goes, not only those spawned here.
            for (Puppet p : puppets) p.vanish(level);  // the night's end takes the hunters
            return;
        }
        if (players.isEmpty() || level.m_46791_() == Difficulty.PEACEFUL) return;

        // Spectators don't count toward the quota; with five active players the cap still holds at
        // three.
        int want = Math.min(3, (int) players.stream().filter(p -> !p.m_5833_()).count());
        if (puppets.size() >= want) return;

        // Try on every check in the first 120 ticks of night, then only one time in four.
        long into = Level94Cycle.pos(t) - Level94Cycle.DAY - Level94Cycle.DUSK;
        if (into > 120 && level.f_46441_.m_188503_(4) != 0) return;

        ServerPlayer target = players.get(level.f_46441_.m_188503_(players.size()));
        // The pick is over all players, so landing on a spectator wastes this second's try rather
        // than choosing again.
        if (target.m_5833_()) return;

        spawnNear(level, target, level.f_46441_);
    }

    private static void spawnNear(ServerLevel level, ServerPlayer p, RandomSource r) {
        for (int attempt = 0; attempt < 20; attempt++) {
            double ang = r.m_188500_() * Math.PI * 2;
            // Each attempt picks a fresh random angle and distance around the player; the chunk
            // check drops points in unloaded chunks.
            int dist = 30 + r.m_188503_(16);
            int x = p.m_146903_() + (int) Math.round(Math.cos(ang) * dist);
            int z = p.m_146907_() + (int) Math.round(Math.sin(ang) * dist);
            if (!level.m_7232_(x >> 4, z >> 4)) continue;   // loaded chunks only
            // The puppet stands at the heightmap surface at x, z; that block and the one above
            // must both pass the state check, or another point is tried.
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos pos = new BlockPos(x, y, z);
            if (!level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7494_()).m_60795_()) continue;

            EntityType<?> type = SkinStealerMod.PUPPET.get();
            Puppet pup = (Puppet) type.m_20615_(level);
            // A failed entity creation ends all remaining attempts, not just this one.
            if (pup == null) return;
            pup.m_7678_(x + 0.5, y, z + 0.5, r.m_188501_() * 360f, 0f);
            // Only spawn where the puppet fits.
            if (!level.m_45786_(pup)) continue;
            pup.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
            pup.m_21530_();
            level.m_7967_(pup);
            level.m_5594_(null, pos, SoundEvents.f_12635_,
                    SoundSource.HOSTILE, 2.0f, 0.5f);
            // One spawn per call; after 20 failed attempts nothing spawns until a later check.
            return;
        }
    }

}
