/*
 * Moves players one dream layer deeper when they fall below y 17.5, in two steps. The player tick
 * stores the player's UUID in PENDING with the destination from next. The server tick drains that
 * map, checks the height again and calls LevelManager.enter. The dream hill, last in the chain,
 * calls LevelManager.onExitTouched at its inside door instead.
 */
package com.solrera.skinstealer.level;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Dream chain: a player who drops below y 17.5 in MOTION or one of the dream layers is
 * queued on the player tick and moved into the next dream layer on the following
 * server tick. In the dream hill, touching the mountain's inside door is a normal exit.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class DreamQuest {
    private DreamQuest() {}

    /** The next dream layer, or null when {@code current} has no successor. */
    public static SolreraLevel next(SolreraLevel current) {
        // The chain runs MOTION, DREAM_SUBURB, DREAM_HALLWAY, DREAM_HOTEL, DREAM_HILL; DREAM_HILL
        // and every other level map to null, which stops onPlayerTick from queueing.
        return switch (current) {
            case MOTION -> SolreraLevel.DREAM_SUBURB;
            case DREAM_SUBURB -> SolreraLevel.DREAM_HALLWAY;
            case DREAM_HALLWAY -> SolreraLevel.DREAM_HOTEL;
            case DREAM_HOTEL -> SolreraLevel.DREAM_HILL;
            default -> null;
        };
    }

    /** Players queued for a transfer, with their destination layer. */
    private static final Map<UUID, SolreraLevel> PENDING =
            new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Only END-phase ticks of ServerPlayer instances pass, and players failing m_6084_ or
        // passing m_5833_ are skipped.
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)
                || !p.m_6084_() || p.m_5833_()) return;
        SolreraLevel at = SolreraLevel.of(p.m_9236_());
        if (at == null) return;
        // The hill is handled before next, so falling inside it never queues a transfer;
        // onExitTouched runs on every tick the door is touched.
        if (at == SolreraLevel.DREAM_HILL) {
            // mountain interior: touching the inside door leaves the dream
            if (DreamLayouts.Hill.insideDoor(p.m_20185_(), p.m_20186_(), p.m_20189_())) {
                // The 40-tick effect is applied again only when f_19797_ is even.
                if ((p.f_19797_ & 1) == 0) p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 0, false, false));
                LevelManager.onExitTouched(p);
            }
            return;
        }
        SolreraLevel doorway = next(at);
        if (doorway == null) return;
        // fallen below the floor: queue the transfer for the next server tick
        if (p.m_20186_() < 17.5) {
            if ((p.f_19797_ & 1) == 0) p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 40, 0, false, false));
            // putIfAbsent keeps the first queued destination when the player stays below the line
            // for several ticks before the server tick runs.
            PENDING.putIfAbsent(p.m_20148_(), doorway);
        }
    }

    /** Server tick: transfers the queued players that are still below y 17.5, with
     *  sounds and a short blindness on arrival. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END || PENDING.isEmpty()) return;
        MinecraftServer server =
                ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        // Every queued player is removed from the map even when the transfer is skipped; a player
        // still below y 17.5 is queued again by the next player tick.
        for (UUID id : PENDING.keySet().toArray(new UUID[0])) {
            SolreraLevel to = PENDING.remove(id);
            ServerPlayer p = server.m_6846_().m_11259_(id);
            // Players no longer found by UUID, and those back at 17.5 or higher, are dropped.
            if (p == null || to == null || p.m_20186_() >= 17.5) continue;
            p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_12232_,
                    SoundSource.PLAYERS, 0.8f, 0.5f);
            // The arrival steps run only when enter returns true; the second sound reads the
            // player's level and position again after the move.
            if (LevelManager.enter(p, to, BlockPos.f_121853_)) {
                p.m_20334_(0, 0, 0);
                p.f_19789_ = 0;
                p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 50, 0, false, false));
                p.m_9236_().m_5594_(null, p.m_20183_(), SoundEvents.f_276532_,
                        SoundSource.PLAYERS, 1f, 0.6f);
            }
        }
    }
}
