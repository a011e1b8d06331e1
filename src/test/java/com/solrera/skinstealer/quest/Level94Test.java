/*
 * Drives one live TestWorld through Level 94's clock and Aero's fish spawns. The test issues /ss
 * commands as the player, then checks server time, the client's sky and screen text, spawned
 * entities and the sounds played. The static world is started once and closed after every test.
 * The clock test reassigns it through restart, so each helper reads w afresh on every call. Method
 * order is not fixed and the world carries over between tests, so the Level 94 tests set the phase
 * they need before checking anything.
 */
package com.solrera.skinstealer.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.block.WardrobeBlock;
import com.solrera.skinstealer.client.WardrobeOverlay;
import com.solrera.skinstealer.entity.Puppet;
import com.solrera.skinstealer.level.AeroLayout;
import com.solrera.skinstealer.level.Level94Cycle;
import com.solrera.skinstealer.level.SolreraLevel;
import com.solrera.skinstealer.sound.ModSounds;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.animal.TropicalFish;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J34: Level 94's clock and its commands, the client sky and warning, night puppets, wardrobes; Aero's fish. */
class Level94Test {
    /**
     * Shared by every test and replaced in place by restart, so nothing may keep an older world or
     * server across a restart.
     */
    static TestWorld w;

    @BeforeAll
    static void boot() {
        w = TestWorld.start();
        w.tick(2);
    }

    @AfterAll
    static void stop() { w.close(); }

    /**
     * Looks the level up by dimension on each call, because after w.restart() the server belongs
     * to a new world.
     */
    private static ServerLevel motion() { return w.server.m_129880_(SolreraLevel.MOTION.dimension); }

    /**
     * Phase checks go through Level94Cycle.phase and isNight on this value, never through raw tick
     * numbers.
     */
    private static long now() { return Level94Cycle.now(motion()); }

    /**
     * The filter accepts every puppet, so an empty list means none is present in the level at all.
     */
    private static List<? extends Puppet> puppets() { return motion().m_143280_(SkinStealerMod.PUPPET.get(), e -> true); }

    /** The player back on the overworld's spawn, away from Level 94. */
    private static ServerPlayer home() {
        ServerPlayer p = w.player();
        // Puts the player on the block at 0, -48, 0 of the level the server returns there, which
        // keeps Level 94 empty so its clock can be seen to stop.
        p.m_8999_(w.server.m_129783_(), 0.5, -48, 0.5, 0f, 0f);
        return p;
    }

    @Test
    void theClockJumpsStandsStillWhileEmptyAndIsSaved() {
        home();
        w.type("/ss gunbatimi");
        assertEquals(Level94Cycle.P_DUSK, Level94Cycle.phase(now()));
        w.type("/ss gece");
        // Kept so the clock can be compared after time passes with nobody on the level.
        long t = now();
        assertTrue(Level94Cycle.isNight(t));
        w.tick(50);
        assertEquals(t, now(), "nobody on Level 94: its clock stands still");
        // restart hands back a new TestWorld, so w must be reassigned; night still holding
        // afterwards shows the offset went to disk, not only to memory.
        w = w.restart();
        w.tick(2);
        assertTrue(Level94Cycle.isNight(now()), "the offset is saved with the world");
        w.type("/ss gunduz");
        assertEquals(Level94Cycle.P_DAY, Level94Cycle.phase(now()));
    }

    @Test
    void nightBringsPuppetsThatCatchTheVisibleAndMissTheHiddenThenVanishByDay() {
        w.type("/ss gunduz");
        w.type("/ss seviye hareket");
        ServerPlayer p = w.player();
        ServerLevel l = p.m_284548_();
        w.tick(2);
        // The client's day time modulo 24000 while Level 94 reads as day; it is asserted below to
        // be 6000, and night to be 18000.
        long day = w.client.f_91073_.m_46468_() % 24000;
        w.type("/ss gunbatimi");
        w.tick(2);
        assertTrue(w.frame().strings().stream().anyMatch(t -> t.contains("Güneş batıyor")), "the dusk warning on screen");
        w.type("/ss gece");
        w.tick(2);
        assertEquals(6000, day);
        assertEquals(18000, w.client.f_91073_.m_46468_() % 24000, "the client's sky turns to night");

        // a wardrobe beside the player hides them
        BlockPos at = p.m_20183_().m_7918_(2, 0, 0);
        // A lower wardrobe half facing east; the upper half is set separately on the next line so
        // the two-block wardrobe is whole before it is clicked.
        BlockState ward = SkinStealerMod.WARDROBE.get().m_49966_().m_61124_(WardrobeBlock.f_54117_, Direction.EAST);
        l.m_7731_(at, ward, 3);
        l.m_7731_(at.m_7494_(), ward.m_61124_(WardrobeBlock.HALF, DoubleBlockHalf.UPPER), 3);
        // Clicking the upper half puts the player inside, which the client overlay then reports as
        // hidden.
        w.click(p, at.m_7494_());
        w.tick(1);
        assertTrue(WardrobeOverlay.isHidden());
        // Waits at most 200 ticks and stops at the first puppet, so the test does not hang on
        // spawn timing.
        for (int i = 0; i < 200 && puppets().isEmpty(); i++) w.tick(1);
        assertFalse(puppets().isEmpty(), "puppets come out at night");
        Puppet pup = puppets().get(0);
        // The puppet is put one block east of the wardrobe's centre (x + 1.5 against x + 0.5) and
        // left there for 40 ticks.
        pup.m_6021_(at.m_123341_() + 1.5, at.m_123342_(), at.m_123343_() + 0.5);
        w.tick(40);
        assertTrue(p.m_6084_(), "a hidden player is not caught");
        // The player stays at the wardrobe's centre x, which shows they were held inside the whole
        // time.
        assertEquals(at.m_123341_() + 0.5, p.m_20185_(), 0.01);

        // Two ticks of crouching take the player out of the wardrobe; the overlay must clear.
        p.m_20260_(true);
        w.tick(2);
        p.m_20260_(false);
        assertFalse(WardrobeOverlay.isHidden());
        // The sound engine is read before waiting, so the jumpscare played during the loop is in
        // its list.
        var sounds = w.client.m_91106_().engine();
        for (int i = 0; i < 200 && p.m_6084_(); i++) w.tick(1);
        assertFalse(p.m_6084_(), "the puppet catches a visible player");
        assertTrue(sounds.played().stream().anyMatch(s -> s.id().equals(ModSounds.JUMPSCARE_PUPPET.get().m_11660_())));
        // respawn returns the player object used from here on; the dead one is not reused.
        p = w.server.m_6846_().respawn(p, false);

        w.type("/ss gunduz");
        // Twenty-one ticks after switching to day are enough for the puppet list to be empty.
        w.tick(21);
        assertTrue(puppets().isEmpty(), "day takes the puppets");
    }

    @Test
    void aeroRestocksTropicalFishAtItsSpots() {
        w.type("/ss seviye aero");
        ServerPlayer p = w.player();
        BlockPos spot = AeroLayout.FISH_SPOTS[0];
        // Stands four blocks above the first fish spot, centred on its block.
        p.m_6021_(spot.m_123341_() + 0.5, spot.m_123342_() + 4, spot.m_123343_() + 0.5);
        // The box reaches 12 blocks past the spot on every side; it holds no fish at first and
        // exactly four after 480 ticks.
        AABB box = new AABB(spot).m_82400_(12);
        assertEquals(0, p.m_284548_().m_45976_(TropicalFish.class, box).size());
        w.tick(480);
        assertEquals(4, p.m_284548_().m_45976_(TropicalFish.class, box).size());
    }
}
