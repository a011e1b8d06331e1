/*
 * Places light blocks into air for a given number of ticks and records each one with its level and
 * expiry tick. The tick handler turns expired lights back into air. removeAll does the same for
 * every remaining light during shutdown.
 */
package com.solrera.skinstealer.world;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Geçici ışık blokları koyar. Süresi dolanlar sunucu tick'inde yeniden havaya çevrilir.
 * Sunucu kapanırken ServerCleanup kalanların hepsini kaldırır.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public class TempLights {

    private record Light(ServerLevel level, BlockPos pos, long until) {}
    private static final List<Light> LIGHTS = new ArrayList<>();

    /** Geçici ışık koy: yalnızca hava olan bir konuma, seviye 0-15. */
    public static void add(ServerLevel level, BlockPos pos, int lightLevel, int durationTicks) {
        // Only air is replaced, so nothing already built is overwritten; a rejected call is also
        // left untracked.
        if (!level.m_8055_(pos).m_60795_()) return; // hava değilse üzerine yazma
        level.m_7731_(pos, Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, lightLevel), 3);
        // Expiry uses the same level's clock that the tick handler reads later.
        LIGHTS.add(new Light(level, pos.m_7949_(), level.m_46467_() + durationTicks));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || LIGHTS.isEmpty()) return;
        Iterator<Light> it = LIGHTS.iterator();
        while (it.hasNext()) {
            Light l = it.next();
            if (l.level.m_46467_() >= l.until) {
                it.remove();
                // Only a block that still holds the light block is cleared, so anything placed
                // there since is kept.
                if (l.level.m_8055_(l.pos).m_60713_(Blocks.f_152480_)) {
                    l.level.m_7731_(l.pos, Blocks.f_50016_.m_49966_(), 3);
                }
            }
        }
    }

    public static void removeAll() {
        for (Light l : LIGHTS) {
            // Errors are caught for each light separately, so one failure does not stop the other
            // lights being restored or the list being cleared.
            try {
                if (l.level.m_8055_(l.pos).m_60713_(Blocks.f_152480_)) {
                    l.level.m_7731_(l.pos, Blocks.f_50016_.m_49966_(), 3);
                }
            } catch (Exception ignored) {}
        }
        LIGHTS.clear();
    }
}
