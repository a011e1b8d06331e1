/*
 * Tests what happens inside the levels: darkness effects with sanity drain, being caught above the
 * void, monsters spawning up to a cap, beds refusing sleep, and death returning the player to the
 * hub arrival. Each test enters a level through in(), which types the /ss seviye command. Because
 * every test shares one player, home() sets that player back to survival and leaves the level
 * after each test.
 */
package com.solrera.skinstealer.level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.sanity.SanityManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J22: the rules inside a level. */
class LevelRulesTest {
    static TestWorld w;

    @BeforeAll
    static void boot() {
        System.setProperty("standin.seed", "424242");
        try { w = TestWorld.start(); } finally { System.clearProperty("standin.seed"); }
    }

    @AfterAll
    static void stop() { w.close(); }

    @AfterEach
    void home() {
        w.player().f_8941_.m_143473_(GameType.SURVIVAL);
        // Leaves the level so the next test starts outside it.
        w.type("/ss seviye cik");
    }

    static ServerPlayer in(String cmd) {
        w.type("/ss seviye " + cmd);
        return w.player();
    }

    @Test
    void darkLevelsTireAndDrainTheSurvivor() {
        ServerPlayer p = in("playland");
        SanityManager.setSanity(p, 80f);
        w.tick(40);
        // The player stands at a light level of 3 or lower.
        assertTrue(p.m_9236_().m_46803_(p.m_20183_()) <= 3);
        assertEquals(2, p.m_21124_(MobEffects.f_19599_).m_19564_());
        // Two drains of 0.35 within 40 ticks: 80 - 0.7 = 79.3.
        assertEquals(80f - 2 * 0.35f, SanityManager.getSanity(p), 0.01f);
    }

    @Test
    void theVoidGivesThePlayerBack() {
        ServerPlayer p = in("aero");
        // Moved 40 blocks along x and down to y 2.
        p.m_6021_(p.m_20185_() + 40, 2, p.m_20189_());
        w.tick(25);
        // 25 ticks later the player is still in Aero and at or above voidY.
        assertEquals(SolreraLevel.AERO.dimension, p.m_9236_().m_46472_());
        assertTrue(p.m_20186_() >= SolreraLevel.AERO.layout.voidY(), "y " + p.m_20186_());
    }

    @Test
    void monstersGatherUpToTheCap() {
        ServerPlayer p = in("lobi");
        p.f_8941_.m_143473_(GameType.CREATIVE);
        ServerLevel l = p.m_284548_();
        // Box grown by 72 in every direction.
        AABB around = p.m_20191_().m_82400_(72);
        w.tick(199);
        // No mob of any kind after 199 ticks.
        assertEquals(0, l.m_45976_(Mob.class, around).size());
        w.tick(1000);
        int n = l.m_142425_(SolreraLevel.LOBBY.monster.get(), around, e -> true).size();
        // After 1199 ticks in all, the number of lobby monsters equals monsterCap exactly.
        assertEquals(SolreraLevel.LOBBY.monsterCap, n);
    }

    @Test
    void bedsDoNotWork() {
        ServerPlayer p = in("hub");
        p.m_284548_().m_8615_(18000);
        BlockPos foot = p.m_20183_().m_7918_(1, 0, 0);
        // Foot half one block east of the player and head half one block further east, both facing
        // east.
        p.m_9236_().m_7731_(foot, Blocks.f_50066_.m_49966_().m_61124_(BedBlock.f_54117_, Direction.EAST), 3);
        p.m_9236_().m_7731_(foot.m_122029_(), Blocks.f_50066_.m_49966_().m_61124_(BedBlock.f_54117_, Direction.EAST).m_61124_(BedBlock.f_49440_, BedPart.HEAD), 3);
        w.click(p, foot);
        assertFalse(p.m_5803_());
        assertTrue(w.lastTold().startsWith("actionbar: §7Burada uyuyamazsın"), w.lastTold());
    }

    @Test
    void aMonsterKillsAndTheDeadWakeAtTheArrival() {
        ServerPlayer p = in("hub");
        BlockPos arrival = p.m_20183_();
        Mob m = SolreraLevel.LOBBY.monster.get().m_20615_(p.m_9236_());
        m.m_6034_(p.m_20185_() + 1, p.m_20186_(), p.m_20189_());
        p.m_9236_().m_7967_(m);
        // One hit from the lobby monster must be enough to kill.
        m.m_7327_(p);
        assertTrue(p.m_21224_(), "health " + p.m_21223_());
        // respawn returns a new player object, so p is replaced.
        p = w.server.m_6846_().respawn(p, false);
        assertEquals(SolreraLevel.HUB.dimension, p.m_9236_().m_46472_());
        // The respawn lands on the same block where the player arrived in the hub.
        assertEquals(arrival, p.m_20183_());
        assertTrue(w.told().contains("subtitle: §7Uyandın. Hâlâ buradasın."), w.told().toString());
    }
}
