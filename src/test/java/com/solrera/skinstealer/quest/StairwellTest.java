/*
 * Checks the sealed End portal and the stairwell level on one shared TestWorld, moving the player
 * by setting positions, advancing with tick, and reading chat through told() and lastTold() and
 * the HUD through frame(). home puts the player back on the overworld spawn at the start of each
 * test, so neither test depends on where the other left off. climbAndJump builds on home to repeat
 * a whole climb and fall for the second-ending check.
 */
package com.solrera.skinstealer.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.client.SecretEndingOverlay;
import com.solrera.skinstealer.level.StairwellManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J33: the sealed End portal, the trip to the stairwell, its floor count and loop, the secret ending. */
class StairwellTest {
    static TestWorld w;

    @BeforeAll
    static void boot() {
        w = TestWorld.start();
        w.tick(2);
    }

    @AfterAll
    static void stop() { w.close(); }

    /** The floor number the stairwell HUD draws at the right edge. */
    private static boolean hudShows(int floor) {
        // Only a text equal to the floor number and drawn with sx above 300 counts, so numbers
        // elsewhere on screen do not match.
        return w.frame().texts().stream().anyMatch(t -> t.text().equals(String.valueOf(floor)) && t.sx() > 300);
    }

    /** Climbs past floor 140 (one loop), then drops into the central hole. */
    private static ServerPlayer climbAndJump() {
        home();
        w.type("/ss seviye merdiven");
        ServerPlayer p = w.player();
        // The tests place floor n at y 61 + 5n, so floor 140 sits at 761 and the extra 1 puts the
        // player just above it.
        p.m_6021_(7.5, 61 + 5 * 140 + 1, -5.5);
        w.tick(2);
        // y 40 at the centre column is below the start floor in the hole; after floor 140 this
        // ends the climb instead of restarting it.
        p.m_6021_(0.5, 40, 0.5);
        w.tick(2);
        return w.player();
    }

    /** The player back on the overworld's spawn, as after a finished test. */
    private static ServerPlayer home() {
        ServerPlayer p = w.player();
        p.m_8999_(w.server.m_129783_(), 0.5, -48, 0.5, 0f, 0f);
        return p;
    }

    @Test
    void endPortalSealedUntilElevenEscapesThenLeadsToTheStairwell() {
        ServerPlayer p = home();
        // The frame and the portal are three blocks to either side of the player.
        BlockPos frame = p.m_20183_().m_7918_(3, 0, 0), portal = p.m_20183_().m_7918_(-3, 0, 0);
        p.m_9236_().m_7731_(frame, Blocks.f_50258_.m_49966_(), 3);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Items.f_42545_));
        // With no escapes yet the click fails and the message reports (0/11).
        assertEquals(InteractionResult.FAIL, w.click(p, frame));
        assertTrue(w.lastTold().contains("Portal mühürlü") && w.lastTold().contains("(0/11)"), w.lastTold());

        p.m_9236_().m_7731_(portal, Blocks.f_50257_.m_49966_(), 3);
        // Entering the portal while it is sealed must leave the player in the overworld and push
        // them off the portal block.
        p.m_6021_(portal.m_123341_() + 0.5, portal.m_123342_(), portal.m_123343_() + 0.5);
        w.tick(2);
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        assertFalse(p.m_20183_().equals(portal), "pushed off the portal");

        // After the tamamla command the same click no longer fails and adds nothing to told(), as
        // the size check shows.
        w.type("/ss seviye tamamla");
        int n = w.told().size();
        assertFalse(w.click(p, frame) == InteractionResult.FAIL);
        assertEquals(n, w.told().size());
        w.tick(60);
        p.m_6021_(portal.m_123341_() + 0.5, portal.m_123342_(), portal.m_123343_() + 0.5);
        w.tick(2);
        assertTrue(StairwellManager.inStairwell(w.player().m_9236_()), String.valueOf(w.player().m_9236_().m_46472_()));
        // The title shows 9223372036854775807, the value of Long.MAX_VALUE.
        assertTrue(w.told().contains("title: §f§lSEVİYE 9223372036854775807"), w.told().toString());
    }

    @Test
    void floorsCountAndLoopAndTheHoleAfter94EndsTheClimbWithABonusOnlyOnce() {
        home();
        w.type("/ss seviye merdiven");
        ServerPlayer p = w.player();
        w.tick(1);
        assertTrue(hudShows(0));
        p.m_6021_(0.5, 44, 0.5);   // down the hole before floor 94: back to the start
        w.tick(2);
        // Dropping into the hole before floor 94 puts the player back at y 61, within 0.5.
        assertEquals(61.0, p.m_20186_(), 0.5);
        p.m_6021_(7.5, 61 + 5 * 30 + 1, -5.5);
        w.tick(1);
        assertTrue(hudShows(30));
        p.m_6021_(7.5, 61 + 5 * 140 + 1, -5.5);
        w.tick(2);
        // Floor 140 loops the climb: from 761, going down 80 floors of 5 blocks gives 361, below
        // 400, while the HUD still shows 140.
        assertTrue(p.m_20186_() < 400, "looped down 80 floors: " + p.m_20186_());
        assertTrue(hudShows(140));

        // f_36079_ is read before the jump so the bonus can be checked as a difference of exactly
        // 500.
        int xp = p.f_36079_;
        p.m_6021_(0.5, 40, 0.5);
        w.tick(2);
        p = w.player();
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        assertTrue(SecretEndingOverlay.active());
        assertTrue(ModAdvancements.has(p, "bottom_of_the_stairs"));
        assertEquals(500, p.f_36079_ - xp);
        assertTrue(w.lastTold().contains("Bu sonu çok az kişi gördü"), w.lastTold());
        // The overlay is stopped so the second climb's check on active() is not met by this
        // ending.
        SecretEndingOverlay.stop();

        // after a death the first-time bonus is not given again
        p.m_6469_(p.m_269291_().m_287172_(), Float.MAX_VALUE);
        // The player is killed with Float.MAX_VALUE damage first, so the once-only bonus is
        // checked across a death; respawn gives a new object.
        p = w.server.m_6846_().respawn(p, false);
        xp = p.f_36079_;
        // n marks where chat stood, so only messages from the second climb are searched for the
        // first-time text.
        int n = w.told().size();
        p = climbAndJump();
        assertTrue(SecretEndingOverlay.active());
        // The second ending still shows the overlay but leaves f_36079_ unchanged.
        assertEquals(xp, p.f_36079_);
        assertFalse(w.told().subList(n, w.told().size()).stream().anyMatch(t -> t.contains("çok az kişi")), w.told().toString());
        SecretEndingOverlay.stop();
    }
}
