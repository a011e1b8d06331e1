/*
 * Applies poolrooms rules on every server player tick: a swim speed modifier that is added in the
 * pools and removed elsewhere, sanity held at 100, and instant death for players in a dark room or
 * low in the hot zone. onPlayerTick runs swimBoost before its level check, then returns early
 * unless the later hazard checks apply. spawnFor picks one of PoolroomsLayout's four arrival
 * corners.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.sanity.SanityManager;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Poolrooms'a özgü mekanikler. */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class PoolsQuest {
    private PoolsQuest() {}

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent e) {
        // Only the END phase and server-side players are handled, so the work runs once per player
        // per tick.
        if (e.phase != TickEvent.Phase.END || !(e.player instanceof ServerPlayer p)) return;
        if (!(p.m_9236_() instanceof ServerLevel l)) return;

        // Called for every level, so a player who leaves the pools has the modifier removed.
        swimBoost(p, SolreraLevel.of(l) == SolreraLevel.POOLS);
        if (SolreraLevel.of(l) != SolreraLevel.POOLS) return;

        // Havuzlarda akıl sağlığı hep dolu kalır.
        if (p.f_19797_ % 20 == 0) SanityManager.setSanity(p, 100f);
        // The hazard checks run only on every fourth tick, and only when none of these conditions
        // returns first.
        if (p.m_7500_() || p.m_5833_() || !p.m_6084_() || !p.m_20069_() || p.f_19797_ % 4 != 0) return;

        // Karanlık odalarda suya giren ölür.
        for (int[] r : PoolroomsLayout.DARK_ROOMS) {
            if (PoolroomsLayout.inRect(p.m_20185_(), p.m_20189_(), r)) {
                l.m_8767_(ParticleTypes.f_123765_, p.m_20185_(), p.m_20186_() + 0.3, p.m_20189_(), 30, 0.4, 0.2, 0.4, 0.02);
                l.m_5594_(null, p.m_20183_(), SoundEvents.f_12616_, SoundSource.HOSTILE, 1f, 0.5f);
                // The return right after means one tick applies at most one of the two hazards.
                p.m_6469_(l.m_269111_().m_269251_(), 200f);
                return;
            }
        }
        // Sıcak bölgede derin suya giren ölür.
        if (PoolroomsLayout.inRect(p.m_20185_(), p.m_20189_(), PoolroomsLayout.HOT_ZONE) && p.m_20186_() < 17.0) {
            l.m_8767_(ParticleTypes.f_123796_, p.m_20185_(), p.m_20186_() + 0.5, p.m_20189_(), 30, 0.4, 0.4, 0.4, 0.05);
            l.m_5594_(null, p.m_20183_(), SoundEvents.f_11937_, SoundSource.HOSTILE, 1.5f, 0.6f);
            // Triggered when y is below 17 inside HOT_ZONE, whose floor is 14 with water up to 15;
            // the walkway floors are at 15.
            p.m_6469_(l.m_269111_().m_269387_(), 200f);
        }
    }

    /** Havuz suyundaki yüzme hızı değiştiricisinin kimliği. */
    private static final UUID SWIM_ID = UUID.fromString("5a1c0c3e-7d2b-4f7e-9a51-3b8f0e3c9d71");

    /**
     * Keeps one modifier under SWIM_ID at the wanted value. An unchanged value returns early;
     * otherwise the old modifier is removed and a new one is added only when want is positive, so
     * a want of 0 outside the pools leaves none. In the pools, want is 0.5 when m_20142_() is true
     * and 1.2 otherwise.
     */
    private static void swimBoost(ServerPlayer p, boolean inPools) {
        var attr = p.m_21051_(ForgeMod.SWIM_SPEED.get());
        if (attr == null) return; // öznitelik yoksa sessizce atla
        double want = inPools ? (p.m_20142_() ? 0.5 : 1.2) : 0.0; // 1 + 1.2 = 2.2 kat yüzme hızı
        var cur = attr.m_22111_(SWIM_ID);
        if (cur != null && cur.m_22218_() == want) return;
        if (cur != null) attr.m_22120_(SWIM_ID);
        if (want > 0) attr.m_22118_(new AttributeModifier(SWIM_ID, "Havuz suyu", want,
                AttributeModifier.Operation.MULTIPLY_BASE));
    }

    /** Oyuncu sayısına göre dört varış köşesinden birini seçer. */
    public static BlockPos spawnFor(ServerLevel l) {
        // The index is the player count modulo four; for example, 5 players give index 1, the
        // corner at (96, 20, 69).
        int i = l.m_6907_().size();
        return PoolroomsLayout.SPAWNS[i % PoolroomsLayout.SPAWNS.length];
    }
}
