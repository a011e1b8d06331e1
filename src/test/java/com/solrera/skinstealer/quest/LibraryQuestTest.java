/*
 * Tests the library level: twenty tapes from the shelf slots letting the computer clear the door,
 * a bell drawing a listener and then resting, and the lamps going out on a timer. Before each test
 * the player leaves through the exit command, is put in creative mode and enters again. The
 * dimension is checked then, so every test starts from a new entry. Results are read from chat
 * lines and from the blocks at fixed positions.
 */
package com.solrera.skinstealer.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.entity.SolreraMonster;
import com.solrera.skinstealer.level.LibraryLayout;
import com.solrera.skinstealer.level.SolreraLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J28: the library — twenty tapes in the shelves, the computer opens the door, bells lure the listener, blackout. */
class LibraryQuestTest {
    static TestWorld w;
    /**
     * The door block; once opened, the whole 3 by 3 opening at x 41, y 21 to 23, z -1 to 1 must be
     * air.
     */
    static final BlockPos DOOR = new BlockPos(41, 22, 0);

    @BeforeAll
    static void boot() { w = TestWorld.start(); }

    @AfterAll
    static void stop() { w.close(); }

    @BeforeEach
    void enter() {
        // Leaving first makes the next command a new entry even when the previous test ended
        // inside the library.
        w.type("/ss seviye cik");
        w.player().m_143403_(GameType.CREATIVE);
        w.type("/ss seviye kutuphane");
        assertEquals(SolreraLevel.LIBRARY.dimension, library().m_46472_());
    }

    /**
     * The player's current level, which is the library only after enter() has run.
     */
    static ServerLevel library() { return w.player().m_284548_(); }

    /**
     * Centres the player on the block at p, at its own height.
     */
    static void stand(BlockPos p) { w.player().m_6021_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5); }

    @Test
    void twentyTapesLetTheComputerOpenTheDoor() {
        ServerPlayer p = w.player();
        stand(LibraryLayout.PC.m_122030_(2));
        w.click(p, LibraryLayout.PC);
        // Before any shelf is clicked, the computer reports 0 of 20 tapes.
        assertTrue(w.lastTold().contains("KASETLER 0/20"), w.lastTold());
        // One click per shelf slot; the all-collected title afterwards shows these slots hold all
        // twenty tapes.
        for (BlockPos shelf : LibraryLayout.shelfSlots()) {
            stand(shelf.m_122030_(1));
            w.click(p, shelf);
        }
        assertTrue(w.told().contains("title: §a§lBÜTÜN KASETLER TOPLANDI"));
        // Collecting the tapes alone leaves the door shut; only the computer clears it.
        assertEquals(SkinStealerMod.KEY_SHUTTER.get(), library().m_8055_(DOOR).m_60734_());
        stand(LibraryLayout.PC.m_122030_(2));
        w.click(p, LibraryLayout.PC);
        for (int z = -1; z <= 1; z++) for (int y = 21; y <= 23; y++) assertTrue(library().m_8055_(new BlockPos(41, y, z)).m_60795_());
        assertEquals("title: §a§lKAPI AÇILDI", w.lastTold());
    }

    @Test
    void aBellLuresTheListenerAndThenRestsFortyFiveSeconds() {
        ServerPlayer p = w.player();
        // Takes the first listener inside a box spanning x -45 to 52, y 0 to 64, z -35 to 35, so
        // at least one must be there.
        SolreraMonster.Listener l = library().m_45976_(SolreraMonster.Listener.class, new AABB(-45, 0, -35, 52, 64, 35)).get(0);
        BlockPos bell = LibraryLayout.BELLS[0];
        stand(bell.m_122030_(1));
        w.click(p, bell);
        assertEquals("actionbar: §6Zil çaldı.", w.lastTold());
        double before = l.m_20182_().m_82554_(Vec3.m_82512_(bell));
        w.tick(60);
        // Over 60 ticks the listener must end up more than 4 blocks closer to the bell than it
        // started.
        assertTrue(l.m_20182_().m_82554_(Vec3.m_82512_(bell)) < before - 4, "walks to the bell");
        // A second ring three seconds later, well inside the 45-second rest, must give the
        // still-ringing reply instead of a new ring.
        w.click(p, bell);
        assertTrue(w.lastTold().contains("Zil hâlâ titriyor"), w.lastTold());
    }

    @Test
    void theLightsGoOutAfterFiveMinutes() {
        BlockPos lamp = LibraryLayout.lamps().get(0);
        assertEquals(LibraryLayout.LAMP_ON, library().m_8055_(lamp));
        // 5401 ticks is just past four and a half minutes at 20 ticks a second: the flicker
        // warning has come but the lamp is still on.
        w.tick(5401);
        assertTrue(w.lastTold().contains("Floresanlar titreyip"), w.lastTold());
        assertEquals(LibraryLayout.LAMP_ON, library().m_8055_(lamp));
        // 600 more ticks brings the total to 6001, past five minutes (6000), and the lamp must now
        // be off.
        w.tick(600);
        assertEquals(LibraryLayout.LAMP_OFF, library().m_8055_(lamp));
        assertTrue(w.told().contains("title: §8§lIŞIKLAR SÖNDÜ"));
    }
}
