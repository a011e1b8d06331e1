package com.solrera.skinstealer.nightmare;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.item.NightmareNoteItem;

import java.util.List;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J15, J16: the run-for-your-life corridor drops its note, and /ss boss arena from inside a level lands on the arena. */
class NightmareFixesTest {
    static TestWorld w;

    @BeforeAll
    static void boot() { w = TestWorld.start(); }

    @AfterAll
    static void stop() { w.close(); }

    @AfterEach
    void wake() {
        NightmareHandler.forceEnd(w.player(), false);
        w.type("/ss kabus sifirla");
    }

    @Test
    void runForYourLifeDropsNoteSevenAndItsPickupRecordsBitSeven() {
        ServerPlayer p = w.player();
        p.getPersistentData().m_128405_("SS_NotesMask", 0);
        w.type("/ss kabus git 8");
        List<ItemEntity> notes = p.m_284548_().m_6443_(ItemEntity.class, new AABB(40000 - 12, 260, 40035, 40000 + 12, 290, 40071),
                e -> e.m_32055_().m_150930_(SkinStealerMod.NIGHTMARE_NOTE.get()));
        assertEquals(1, notes.size());
        assertEquals(7, NightmareNoteItem.getId(notes.get(0).m_32055_()));
        p.m_6021_(notes.get(0).m_20185_(), notes.get(0).m_20186_(), notes.get(0).m_20189_());
        w.tick(11);
        assertEquals(1 << 7, p.getPersistentData().m_128451_("SS_NotesMask"));
    }

    @Test
    void bossArenaFromALevelLandsOnTheArenaFloorInTheOverworld() {
        ServerPlayer p = w.player();
        w.type("/ss seviye lobi");
        assertNotEquals(Level.f_46428_, p.m_9236_().m_46472_());
        w.type("/ss boss arena");
        w.tick(40);
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        assertTrue(p.m_20096_() && Math.abs(p.m_20185_() - 40000) < 72 && p.m_20186_() > 270, "on the arena: " + p.m_20182_());
        assertFalse(p.m_9236_().m_8055_(p.m_20183_().m_7495_()).m_60795_());
    }
}
