/*
 * Drives a player through the boss's hidden final stage and the thirteen-stage chase that follows
 * it, checking the player's persistent flags after each step. All three tests share one static
 * world, started in boot and closed in stop, so the extra players a test adds are logged out
 * before it ends. phaseFour takes any player from the arena command to the start of the chase, and
 * escape clears one stage. The tests chain these two helpers to check a catch, the full run to the
 * true ending, resuming after login and respawn, and rejoining a running arena fight.
 */
package com.solrera.skinstealer.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.client.FinaleOverlay;
import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.nightmare.NightmareHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J17: the boss's secret phase leads to thirteen runs in a row; caught means again; the last escape is the true ending. */
class MarathonTest {
    /**
     * Shared by every test in the class; the main player from w.player() carries over from test to
     * test.
     */
    static TestWorld w;

    @BeforeAll
    static void boot() {
        w = TestWorld.start();
        w.tick(2);
        w.tick(1);
        // The ticks before the click let the labelled button reach the screen so the click can
        // find it.
        w.click("GİY VE OYNA");
    }

    @AfterAll
    static void stop() { w.close(); }

    /**
     * The persistent tag holds every SS_ flag, stage counter and arena coordinate that these tests
     * read.
     */
    static CompoundTag data(ServerPlayer p) { return p.getPersistentData(); }

    /** Into the boss arena, the book onto the lectern, the final blow, and the 152-tick scene: the marathon starts. */
    static void phaseFour(ServerPlayer p) {
        w.type(p, "/ss boss arena");
        // The arena command stores the arena origin in the player's data, and the lectern stands
        // three blocks above it, so its position is rebuilt from those three stored values.
        BlockPos lectern = new BlockPos(data(p).m_128451_("SS_BossArenaX"), data(p).m_128451_("SS_BossArenaY") + 3, data(p).m_128451_("SS_BossArenaZ"));
        // The book has to be in the main hand when the lectern is clicked.
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkinStealerMod.SKIN_STEALER_BOOK.get()));
        w.click(p, lectern);
        // Takes the first entity within 40 blocks that passes isBoss; get(0) throws, failing the
        // test, if the lectern click summoned none.
        SkinStealerEntity boss = p.m_284548_().m_6443_(SkinStealerEntity.class, p.m_20191_().m_82400_(40), SkinStealerEntity::isBoss).get(0);
        // 1000 points of player damage would kill an ordinary mob, so the boss surviving shows
        // that the secret phase took the blow.
        boss.m_6469_(p.m_269291_().m_269075_(p), 1000f);
        assertTrue(boss.m_6084_(), "the killing blow is refused");
        // Right after the blow the chase flag is still unset; it is only set once the scene has
        // played.
        assertFalse(data(p).m_128471_("SS_InMarathon"));
        // 160 ticks cover the 152-tick scene with eight to spare.
        w.tick(160);
        // The titles are matched exactly, colour codes included, as the player's message log
        // records them.
        assertTrue(p.told.contains("title: §4§lBURADA BİTMEZ...") && p.told.contains("title: §c§lKAÇ"), "the scene");
        assertTrue(boss.m_213877_(), "the boss is gone with its arena");
        assertTrue(data(p).m_128471_("SS_InMarathon"));
        assertFalse(data(p).m_128471_("SS_InBossArena"));
    }

    /** Runs 45 blocks ahead in the current stage. */
    static void escape(ServerPlayer p) {
        // Three ticks let the stage settle before the player moves.
        w.tick(3);
        // Keeps x and y and sets z to 40045.5, which is 45 blocks past the stage's start at
        // 40000.5; one more tick lets the server see the escape.
        p.m_6021_(p.m_20185_(), p.m_20186_(), 40000 + 45.5);
        w.tick(1);
    }

    @Test
    void thirteenRunsInARowAfterTheSecretPhaseEndInTheTrueEnding() throws Exception {
        ServerPlayer p = w.player();
        // Saved so the end of the test can check that the true ending returns the player here.
        Vec3 home = p.m_20182_();
        phaseFour(p);
        assertTrue(NightmareHandler.isInSession(p));
        assertEquals(0, data(p).m_128451_("SS_MarathonStage"));
        // The first stage's subtitle reads run 1 of 13; on failure the whole message log is
        // printed.
        assertTrue(p.told.contains("subtitle: §71 / 13  ·  Sarı Odalar"), String.join("\n", p.told));

        // 42 ticks give the stage's hunter time to appear near the player.
        w.tick(42);
        // Takes the first SkinStealerEntity within 30 blocks, with no filter, as the hunter.
        SkinStealerEntity hunter = p.m_284548_().m_6443_(SkinStealerEntity.class, p.m_20191_().m_82400_(30), e -> true).get(0);
        p.m_6021_(hunter.m_20185_(), hunter.m_20186_(), hunter.m_20189_() + 0.5); // into the hunter's way
        w.tick(1);
        assertTrue(p.told.stream().anyMatch(t -> t.endsWith("Tekrar!")), String.join("\n", p.told));
        assertTrue(w.frame().blits().stream().anyMatch(b -> b.texture().m_135815_().endsWith("jumpscare.png")), "caught: the jumpscare");
        // A catch restarts the same stage: the counter stays 0 and the player goes back to the
        // start line at z 40000.5.
        assertTrue(NightmareHandler.isInSession(p), "the same stage again");
        assertEquals(0, data(p).m_128451_("SS_MarathonStage"));
        assertEquals(40000.5, p.m_20189_(), 0.01);

        // Each escape raises the stage by one, so after the loop the counter reads 12, the
        // thirteenth and last run.
        for (int stage = 1; stage <= 12; stage++) {
            escape(p);
            assertEquals(stage, data(p).m_128451_("SS_MarathonStage"));
        }
        assertTrue(p.told.contains("title: §4§lSON KABUS"));
        // The thirteenth escape ends the whole marathon and hands out the ending's flags,
        // advancement and loot.
        escape(p);
        assertFalse(NightmareHandler.isInSession(p));
        assertFalse(data(p).m_128471_("SS_InMarathon"));
        assertTrue(data(p).m_128471_("SS_BossDefeated"));
        assertTrue(ModAdvancements.has(p, "true_ending"));
        assertTrue(p.m_150109_().m_36063_(new ItemStack(SkinStealerMod.RIFT_BLADE.get())), "the loot in the inventory");
        // Back within two blocks of where the player stood before the boss fight.
        assertTrue(p.m_20182_().m_82554_(home) < 2, "home again: " + p.m_20182_());
        // One tick brings the finale to the client; its private start stamp is then moved 31
        // seconds back so the next frame draws the closing line.
        w.tick(1);
        var f = FinaleOverlay.class.getDeclaredField("start");
        f.setAccessible(true);
        f.setLong(null, System.currentTimeMillis() - 31_000L);
        assertTrue(w.frame().strings().contains("Burada bitti. Gerçekten uyanıksın."), "the true finale on the client");
        // Stops the finale so it does not keep drawing during the later tests.
        FinaleOverlay.stop();
    }

    @Test
    void aMarathonResumesAtItsStageAfterLoginAndAfterRespawn() {
        ServerPlayer g = w.join("Runner", true);
        phaseFour(g);
        escape(g);
        escape(g);
        assertEquals(2, data(g).m_128451_("SS_MarathonStage"));
        // Logging out tears the run down, so no session is left while the player is away.
        w.server.m_6846_().logout(g);
        assertFalse(NightmareHandler.isInSession(g));

        // Joining again under the same name gives a new player object, which is why g is
        // reassigned.
        g = w.join("Runner", true);
        w.tick(1);
        assertTrue(NightmareHandler.isInSession(g), "resumed after login");
        assertEquals(2, data(g).m_128451_("SS_MarathonStage"));
        // Resuming puts the player back on the start line, the same z of 40000.5 that every stage
        // uses.
        assertEquals(40000.5, g.m_20189_(), 0.01);

        // Float.MAX_VALUE damage of this kind kills the player, and twenty ticks let the death end
        // the session.
        g.m_6469_(g.m_269291_().m_287172_(), Float.MAX_VALUE);
        w.tick(20);
        assertFalse(NightmareHandler.isInSession(g));
        // respawn returns another new player object; the chase flag outlasts death, so the run
        // resumes at stage 2.
        g = w.server.m_6846_().respawn(g, false);
        w.tick(1);
        assertTrue(NightmareHandler.isInSession(g), "resumed after respawn");
        assertEquals(2, data(g).m_128451_("SS_MarathonStage"));
        assertEquals(40000.5, g.m_20189_(), 0.01);
        assertTrue(data(g).m_128471_("SS_InMarathon"));
        w.server.m_6846_().logout(g);
    }

    @Test
    void aLaterFightInTheSameArenaIsRejoinedAfterARelog() {
        ServerPlayer early = w.join("Early", true);
        phaseFour(early);
        // The arena is already gone at this point, so its X slot is free to be handed out again.
        int arenaX = data(early).m_128451_("SS_BossArenaX");
        w.server.m_6846_().logout(early); // the marathon's run is torn down; the boss arena went at the end of the scene

        ServerPlayer p = w.player(), late = w.join("Late", true);
        // The main player and Late both open an arena; the next check shows that Late's arena gets
        // Early's old X slot.
        w.type(p, "/ss boss arena");
        w.type(late, "/ss boss arena");
        assertEquals(arenaX, data(late).m_128451_("SS_BossArenaX"), "the same slot again");
        w.server.m_6846_().logout(late);
        late = w.join("Late", true);
        // After the relog, Late is sent back into that running arena fight and not into a chase
        // left over from Early's fight in the same slot.
        w.tick(1);
        assertFalse(data(late).m_128471_("SS_InMarathon"), "no marathon from an earlier fight");
        assertTrue(data(late).m_128471_("SS_InBossArena") && NightmareHandler.isInSession(late), "back in the running fight");
        // Back on the arena's centre line, half a block past the slot's X.
        assertEquals(arenaX + 0.5, late.m_20185_(), 0.01);
        // Both sessions are ended so the shared world is clean for the next test.
        NightmareHandler.forceEnd(late, false);
        NightmareHandler.forceEnd(p, false);
        w.server.m_6846_().logout(late);
    }
}
