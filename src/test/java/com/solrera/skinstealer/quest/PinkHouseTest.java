/*
 * Plays the pink house quest twice in the same world: eight loose teddies are carried to the toy
 * shelf, the curtain opens, the ending film runs and the player wakes in the overworld. The first
 * run checks the shelf, the curtain, the film, the advancement, the message and a 500 experience
 * bonus. After a death the second run, with checks off, must leave experience unchanged, so the
 * bonus is given only once. playTheQuest returns the player as it stands after the film.
 */
package com.solrera.skinstealer.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.block.HomeBlocks;
import com.solrera.skinstealer.client.PinkEndingOverlay;
import com.solrera.skinstealer.level.PinkHouseLayout;
import com.solrera.skinstealer.level.SolreraLevel;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J30: eight teddies to the toy shelf open the curtain; the pink ending film plays; the player wakes at home. */
class PinkHouseTest {
    static TestWorld w;

    @BeforeAll
    static void boot() {
        w = TestWorld.start();
        w.tick(2);
    }

    @AfterAll
    static void stop() { w.close(); }

    private static List<BlockPos> looseTeddies(ServerLevel l) {
        List<BlockPos> out = new ArrayList<>();
        // Scans x 0 to 80, y 14 to 24, z 0 to 80; teddies with DISPLAY set are already on the
        // shelf and are left out.
        for (BlockPos q : BlockPos.m_121976_(0, 14, 0, 80, 24, 80)) {
            BlockState s = l.m_8055_(q);
            if (s.m_60713_(SkinStealerMod.TEDDY.get()) && !s.m_61143_(HomeBlocks.Teddy.DISPLAY)) out.add(q.m_7949_());
        }
        return out;
    }

    /** Collects every loose teddy, fills the shelf and runs the finale to the end; the woken player. */
    private static ServerPlayer playTheQuest(boolean check) {
        w.type("/ss seviye pembeev");
        ServerPlayer p = w.player();
        ServerLevel pink = p.m_284548_();
        assertEquals(SolreraLevel.PINK.dimension, pink.m_46472_());
        List<BlockPos> bears = looseTeddies(pink);
        // Exactly eight loose teddies must be found before any is picked up.
        assertEquals(8, bears.size());

        w.click(p, PinkHouseLayout.SHELF);
        assertTrue(w.lastTold().endsWith("0/8"), w.lastTold());
        for (BlockPos b : bears) {
            // Stands a block and a half along +x from each teddy, then clicks it.
            p.m_6021_(b.m_123341_() + 1.5, b.m_123342_(), b.m_123343_() + 0.5);
            w.click(p, b);
            assertTrue(pink.m_8055_(b).m_60795_());
        }
        assertTrue(w.lastTold().endsWith("8/8"), w.lastTold());
        p.m_6021_(40.5, 15, 36.5);
        // Clicking the shelf from 40.5, 15, 36.5 with all eight teddies fills it.
        w.click(p, PinkHouseLayout.SHELF);
        // The second run skips these checks and only needs the quest to finish.
        if (check) {
            for (BlockPos d : PinkHouseLayout.DISPLAY) assertTrue(pink.m_8055_(d).m_61143_(HomeBlocks.Teddy.DISPLAY));
            // Air at 40, 17, 39 means the curtain has opened.
            assertTrue(pink.m_8055_(new BlockPos(40, 17, 39)).m_60795_(), "the curtain opens");
        }
        // The film must be showing 140 ticks after the shelf is filled.
        w.tick(140);
        if (check) assertTrue(PinkEndingOverlay.active());
        w.tick(1000);
        // After 1000 more ticks the overlay is stopped by hand, so it cannot still read as active
        // in the next run.
        PinkEndingOverlay.stop();
        return w.player();
    }

    @Test
    void teddiesToTheShelfPlayTheFilmAndWakeThePlayerAtHomeWithABonusOnlyOnce() {
        int xp = w.player().f_36079_;
        ServerPlayer p = playTheQuest(true);
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        assertTrue(ModAdvancements.has(p, "pink_house"));
        assertTrue(w.told().stream().anyMatch(t -> t.contains("GİZLİ SON: PEMBE EV")), w.told().toString());
        // The first ending adds exactly 500 experience.
        assertEquals(500, p.f_36079_ - xp);

        // like the stairwell's: a death does not make the ending new again
        p.m_6469_(p.m_269291_().m_287172_(), Float.MAX_VALUE);
        // respawn returns the player used from here on, and the experience baseline is read from
        // it.
        p = w.server.m_6846_().respawn(p, false);
        xp = p.f_36079_;
        p = playTheQuest(false);
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        // A second full run after the death must add no experience.
        assertEquals(xp, p.f_36079_, "the first-time bonus again after a death");
    }
}
