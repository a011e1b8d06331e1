/*
 * Runs the pool and dream levels end to end on one TestWorld server that boot starts once and stop
 * closes, so both tests share the same world and player. Each test switches level by typing /ss
 * commands, moves the game on with tick, and reads the outcome back through SolreraLevel.of,
 * SanityManager, LevelManager and the chat log from told(). The swim and intoWater helpers give
 * the tests a swim-speed reading and a way to drop the player into water at a chosen column.
 */
package com.solrera.skinstealer.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.level.DreamLayouts;
import com.solrera.skinstealer.level.LevelManager;
import com.solrera.skinstealer.level.PoolroomsLayout;
import com.solrera.skinstealer.level.SolreraChunkGenerator;
import com.solrera.skinstealer.level.SolreraLevel;
import com.solrera.skinstealer.sanity.SanityManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.ForgeMod;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J31: the pool rules, the dream pits one layer deeper each (a fall into Level 94's pit first), the hill door out. */
class PoolsAndDreamsTest {
    /**
     * Shared by both tests; after a death the tests take the object that respawn returns and stop
     * using the old one.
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
     * Reads the player's current SWIM_SPEED figure, which the first test compares with a reading
     * taken before entering the pools.
     */
    private static double swim() { return w.player().m_21051_(ForgeMod.SWIM_SPEED.get()).m_22135_(); }

    /** Puts the player in the deepest water of the column at x,z below maxY; true if there is any. */
    private static boolean intoWater(ServerPlayer p, int x, int z, int maxY) {
        ServerLevel l = p.m_284548_();
        // Scans upward from y 1, so the first water found is the lowest in the column, and stops
        // below maxY; with maxY 17, only y 1 to 16 are tried.
        for (int y = 1; y < maxY; y++) {
            if (l.m_6425_(new BlockPos(x, y, z)).m_205070_(FluidTags.f_13131_)) {
                // The player lands on the block's centre (x + 0.5, z + 0.5) at the water's own
                // height.
                p.m_6021_(x + 0.5, y, z + 0.5);
                return true;
            }
        }
        return false;
    }

    @Test
    void poolsBoostSwimmingKeepSanityAndTheDarkRoomsAndHotZoneKill() {
        // Taken before entering the pools so both the 2.2 boost and its removal can be checked
        // against the plain value.
        double base = swim();
        w.type("/ss seviye havuz");
        ServerPlayer p = w.player();
        assertEquals(SolreraLevel.POOLS, SolreraLevel.of(p.m_9236_()));
        SanityManager.setSanity(p, 50f);
        w.tick(20);
        assertEquals(base * 2.2, swim(), 1e-6);
        assertEquals(100f, SanityManager.getSanity(p));

        // Indices 0 and 2 are the x corners and 1 and 3 the z corners, so their midpoints give the
        // room's centre; corners 10,20 and 30,40 give 20,30.
        int[] dark = PoolroomsLayout.DARK_ROOMS[1];
        assertTrue(intoWater(p, (dark[0] + dark[2]) / 2, (dark[1] + dark[3]) / 2, 40));
        w.tick(4);
        assertFalse(p.m_6084_(), "the dark room kills");
        // Respawn returns a new player object, so p is replaced, and it must still be in the pools
        // level.
        p = w.server.m_6846_().respawn(p, false);
        assertEquals(SolreraLevel.POOLS, SolreraLevel.of(p.m_9236_()));

        int[] hot = PoolroomsLayout.HOT_ZONE;
        // maxY 17 keeps the search to water below y 17, where the hot zone is asserted to kill.
        assertTrue(intoWater(p, (hot[0] + hot[2]) / 2, (hot[1] + hot[3]) / 2, 17));
        w.tick(4);
        assertFalse(p.m_6084_(), "the hot zone kills low in the water");
        p = w.server.m_6846_().respawn(p, false);

        w.type("/ss seviye cik");
        w.tick(1);
        assertEquals(base, swim(), 1e-6);
    }

    @Test
    void dreamPitsGoOneLayerDeeperAndTheHillDoorExits() {
        w.type("/ss seviye hareket");
        ServerPlayer m = w.player();
        // Aims two blocks toward negative x from the exit that MOTION's layout finds nearest the
        // player for this seed.
        BlockPos pit = SolreraLevel.MOTION.layout.nearestExit(SolreraChunkGenerator.seed(), m.m_146903_(), m.m_146907_()).m_7918_(-2, 0, 0);
        // The pit's chunk coordinates: >> 4 divides block x and z by 16 rounding down, so x 37
        // gives 2 and x -1 gives -1.
        m.m_284548_().m_6325_(pit.m_123341_() >> 4, pit.m_123343_() >> 4);
        m.m_6021_(pit.m_123341_() + 0.5, pit.m_123342_() + 2, pit.m_123343_() + 0.5);
        // Ticks until the player has left MOTION, for at most 100 ticks; the first pass of the
        // loop below checks that the fall landed in DREAM_SUBURB.
        for (int i = 0; i < 100 && SolreraLevel.of(w.player().m_9236_()) == SolreraLevel.MOTION; i++) w.tick(1);
        SolreraLevel[] chain = {SolreraLevel.DREAM_SUBURB, SolreraLevel.DREAM_HALLWAY,
                SolreraLevel.DREAM_HOTEL, SolreraLevel.DREAM_HILL};
        // Each pass checks the current layer and puts the player at y 17 to go one layer deeper,
        // so three moves cover suburb, hallway, hotel and hill.
        for (int i = 0; i + 1 < chain.length; i++) {
            ServerPlayer p = w.player();
            assertEquals(chain[i], SolreraLevel.of(p.m_9236_()));
            p.m_6021_(p.m_20185_(), 17, p.m_20189_());
            w.tick(2);
        }
        ServerPlayer p = w.player();
        assertEquals(SolreraLevel.DREAM_HILL, SolreraLevel.of(p.m_9236_()));
        // After 61 ticks on the hill, the player is put one block above its crest at x 0.5, z -69,
        // and two ticks later must be in the overworld.
        w.tick(61);
        p.m_6021_(0.5, DreamLayouts.Hill.crest() + 1, -69);
        w.tick(2);
        assertEquals(Level.f_46428_, w.player().m_9236_().m_46472_());
        // Escapes are kept as one bit per level: bit MOTION.index must be set, so an index of 3
        // would test 1 << 3 = 8.
        assertTrue((LevelManager.escapedMask(w.player()) & (1 << SolreraLevel.MOTION.index)) != 0);
        assertTrue(w.told().contains("title: §a§lKAÇTIN"), w.told().toString());
    }
}
