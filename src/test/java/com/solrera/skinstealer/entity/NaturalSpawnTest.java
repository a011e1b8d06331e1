/*
 * Turns on natural mob spawning in a world of its own and checks, at midnight, that a skin stealer
 * arrives by that route. The player is put in creative to keep the director out of it. The player
 * is first marked as having beaten the boss, when nothing may come. Once that mark is cleared,
 * exactly one stealer should spawn more than 24 blocks away.
 */
package com.solrera.skinstealer.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.TestWorld;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.Test;

/** At night a skin stealer comes by natural spawning (the add_spawns entry, the mod's spawn rule). */
class NaturalSpawnTest {
    @Test
    void aStealerComesAtNightButNotNearTheBossSlayer() {
        try (TestWorld w = TestWorld.start()) {
            w.server.m_129900_().m_46170_(GameRules.f_46134_).m_46246_(true, w.server); // doMobSpawning
            ServerPlayer p = w.player();
            p.m_143403_(GameType.CREATIVE); // the stalker director leaves creative players alone
            p.getPersistentData().m_128379_("SS_BossDefeated", true);
            p.m_284548_().m_8615_(18000L); // midnight
            w.tick(400);
            assertTrue(stealers(p).isEmpty(), "none near a player who defeated the boss");
            p.getPersistentData().m_128473_("SS_BossDefeated");
            // Ticks one at a time and stops as soon as a stealer appears, so the count and
            // distance are taken at arrival, at most 400 ticks after the flag is removed.
            for (int i = 0; i < 400 && stealers(p).isEmpty(); i++) w.tick(1);
            List<SkinStealerEntity> came = stealers(p);
            assertEquals(1, came.size(), "one stealer came by natural spawning");
            assertTrue(came.get(0).m_20270_(p) > 24, "not closer than 24 blocks: " + came.get(0).m_20270_(p));
        }
    }

    static List<SkinStealerEntity> stealers(ServerPlayer p) {
        // Lists every skin stealer within the player's box widened by 128 blocks.
        return p.m_284548_().m_6443_(SkinStealerEntity.class, p.m_20191_().m_82400_(128), e -> true);
    }
}
