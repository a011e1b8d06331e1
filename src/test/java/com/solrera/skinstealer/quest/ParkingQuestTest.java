/*
 * Tests the parking garage: keys from the four key stands open a shutter, the exit room beyond
 * leads to the overworld, and keys never leave the garage. The first test collects from every
 * stand and opens the shutter. The second takes one key, leaves, and checks on returning that the
 * stands and the shutter are back. Results come from counted keys, chat lines and the shutter's
 * blocks.
 */
package com.solrera.skinstealer.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.block.KeyShutterBlock;
import com.solrera.skinstealer.block.KeyStandBlock;
import com.solrera.skinstealer.level.ParkingLayout;
import com.solrera.skinstealer.level.SolreraLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J29: the parking garage — keys from four of the key stands open the shutter to the exit room. */
class ParkingQuestTest {
    static TestWorld w;

    @BeforeAll
    static void boot() { w = TestWorld.start(); }

    @AfterAll
    static void stop() { w.close(); }

    @Test
    void fourKeysFromTheStandsOpenTheShutter() {
        w.type("/ss seviye otopark");
        ServerPlayer p = w.player();
        ServerLevel garage = p.m_284548_();
        assertEquals(SolreraLevel.PARKING.dimension, garage.m_46472_());
        // The shutter block; once opened, the 3 by 4 gap at x 50, y 21 to 24, z -1 to 1 must be
        // air.
        BlockPos shutter = new BlockPos(50, 22, 0);
        p.m_6021_(48.5, 21, 0.5);
        w.click(p, shutter);
        // With no keys, the shutter's reply reports zero held.
        assertTrue(w.lastTold().contains("sende 0 var"), w.lastTold());
        for (BlockPos stand : ParkingLayout.keyStands()) {
            // Stands the player a block and a half along +z from each stand, then clicks it.
            p.m_6021_(stand.m_123341_() + 0.5, stand.m_123342_(), stand.m_123343_() + 1.5);
            w.click(p, stand);
        }
        assertEquals(4, KeyShutterBlock.countKeys(p));
        // reduce keeps only the last key-taken message, which must show 4/4.
        assertEquals("actionbar: §eAnahtar aldın §7(4/4)", w.told().stream().filter(t -> t.contains("Anahtar aldın")).reduce((a, b) -> b).orElse(""));
        p.m_6021_(48.5, 21, 0.5);
        w.click(p, shutter);
        for (int z = -1; z <= 1; z++) for (int y = 21; y <= 24; y++) assertTrue(garage.m_8055_(new BlockPos(50, y, z)).m_60795_());
        // Opening the shutter uses up all four keys.
        assertEquals(0, KeyShutterBlock.countKeys(p));
        assertEquals("title: §a§lKEPENK AÇILDI", w.lastTold());
        // the exit room beyond it leads out
        w.tick(61);
        // Standing on the exit block after the wait moves the player to the overworld within three
        // ticks.
        p.m_6021_(ParkingLayout.EXIT.m_123341_() + 0.5, ParkingLayout.EXIT.m_123342_(), ParkingLayout.EXIT.m_123343_() + 0.5);
        w.tick(3);
        assertEquals(net.minecraft.world.level.Level.f_46428_, w.player().m_9236_().m_46472_());
    }
    @Test
    void keysStayInTheGarageAndAnEmptyGarageRehidesThem() {
        w.type("/ss seviye otopark");
        ServerPlayer p = w.player();
        // The first stand that still holds a key; orElseThrow fails the test if every stand is
        // empty.
        BlockPos first = ParkingLayout.keyStands().stream()
                .filter(s -> p.m_284548_().m_8055_(s).m_61143_(KeyStandBlock.HAS_KEY)).findFirst().orElseThrow();
        w.click(p, first);
        assertEquals(1, KeyShutterBlock.countKeys(p));
        w.type("/ss seviye cik");
        // Leaving the garage takes its keys from the player.
        assertEquals(0, KeyShutterBlock.countKeys(w.player()));
        w.type("/ss seviye otopark");
        ServerLevel garage = w.player().m_284548_();
        // Coming back after the garage was empty finds all four stands holding keys and the
        // shutter standing again.
        assertEquals(4, ParkingLayout.keyStands().stream().filter(s -> garage.m_8055_(s).m_61143_(KeyStandBlock.HAS_KEY)).count());
        assertEquals(SkinStealerMod.KEY_SHUTTER.get(), garage.m_8055_(new BlockPos(50, 22, 0)).m_60734_());
    }
}
