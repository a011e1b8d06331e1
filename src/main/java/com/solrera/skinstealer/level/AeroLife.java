/*
 * Keeps tropical fish stocked at the fixed spots in AeroLayout.FISH_SPOTS, only in the Aero
 * dimension and only while players are present. A spot is served only when the radius-48 lookup at
 * its coordinates returns something and m_46749_ holds for it. It stops getting fish once four are
 * inside the box around it. At most one fish per spot is added on each working tick.
 */
package com.solrera.skinstealer.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.animal.TropicalFish;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Frutiger Aero seviyesi: havuzlarda tropikal balık sürüleri. */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class AeroLife {
    private AeroLife() {}

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent e) {
        // Only the END phase on a ServerLevel counts, so each server level is handled once per
        // tick.
        if (e.phase != TickEvent.Phase.END || !(e.level instanceof ServerLevel sl)) return;
        if (sl.m_46472_() != SolreraLevel.AERO.dimension) return;
        // m_46467_ modulo 80 limits the work to one tick in 80, and an empty m_6907_ list skips it
        // entirely.
        if (sl.m_46467_() % 80 != 0 || sl.m_6907_().isEmpty()) return;
        for (BlockPos spot : AeroLayout.FISH_SPOTS) {
            if (sl.m_45924_(spot.m_123341_(), spot.m_123342_(), spot.m_123343_(), 48, false) == null || !sl.m_46749_(spot)) continue;
            if (sl.m_45976_(TropicalFish.class, new AABB(spot).m_82400_(12)).size() >= 4) continue;
            // Random offset from m_188503_(5)-2 and m_188503_(3)-1; with bound-exclusive draws, x
            // and z move by -2..2 and y by -1..1 around the spot.
            BlockPos p = spot.m_7918_(sl.f_46441_.m_188503_(5) - 2, sl.f_46441_.m_188503_(3) - 1, sl.f_46441_.m_188503_(5) - 2);
            // If the offset cell misses the fluid tag, the spot itself is tried; if that also
            // fails the check below, no fish spawns there this round.
            if (!sl.m_6425_(p).m_205070_(FluidTags.f_13131_)) p = spot;
            if (sl.m_6425_(p).m_205070_(FluidTags.f_13131_)) {
                TropicalFish f = EntityType.f_20489_.m_20615_(sl);
                if (f != null) {
                    // Centred on the block horizontally, 0.3 above its floor, with a random yaw of
                    // 0..360 degrees.
                    f.m_7678_(p.m_123341_() + 0.5, p.m_123342_() + 0.3, p.m_123343_() + 0.5, sl.f_46441_.m_188501_() * 360.0F, 0.0F);
                    f.m_6518_(sl, sl.m_6436_(p), MobSpawnType.STRUCTURE, null, null);
                    f.m_21530_();
                    // Position and m_6518_ are applied before m_7967_ adds the fish to the level.
                    sl.m_7967_(f);
                }
            }
        }
    }
}
