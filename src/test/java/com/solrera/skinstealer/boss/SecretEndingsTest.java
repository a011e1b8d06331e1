/*
 * Checks the hidden endings reached from inside nightmares. The arcade ending needs four earlier
 * endings and a beaten boss, then a ticket from the table, a door opened with it and a click on
 * the machine; without the endings, the table and the door refuse. A command places the player
 * straight beside the machine, and an elevator panel in another dream leads to the empty city. The
 * world is started once and shared, and after each test the main player's session and both ending
 * overlays are stopped. Helpers put a player to bed at night, walk them tick by tick and read both
 * halves of a door.
 */
package com.solrera.skinstealer.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.block.ArcadeBlocks;
import com.solrera.skinstealer.client.EmptyCityOverlay;
import com.solrera.skinstealer.client.FrontroomsOverlay;
import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.nightmare.NightmareHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J18: Frontrooms (the final call to the Neon 3999 arcade: ticket, VIP door, the machine), Empty City (the elevator panel), /ss son3999. */
class SecretEndingsTest {
    static TestWorld w;

    @BeforeAll
    static void boot() {
        w = TestWorld.start();
        w.tick(2);
        w.tick(1);
        w.click("GİY VE OYNA");
    }

    @AfterAll
    static void stop() { w.close(); }

    /**
     * Runs after every test, failing ones included, so the next one starts awake with no overlay
     * on screen.
     */
    @AfterEach
    void wake() {
        NightmareHandler.forceEnd(w.player(), false);
        FrontroomsOverlay.stop();
        EmptyCityOverlay.stop();
    }

    /**
     * Builds a two-part red bed beside the player, foot first and then the head next to it, moves
     * the clock to night, clicks the foot and lets the dream start.
     */
    static void sleep(ServerPlayer p) {
        ServerLevel level = p.m_284548_();
        BlockPos foot = p.m_20183_().m_122029_();
        level.m_7731_(foot, Blocks.RED_BED.m_49966_(), 3);
        level.m_7731_(foot.m_122012_(), Blocks.RED_BED.m_49966_().m_61124_(BedBlock.f_49440_, BedPart.HEAD), 3);
        // Rounds the game time down to the start of its day and adds 37000, which lands 13000
        // ticks into the next day, at night. Example: 50000 → 48000 + 37000 = 85000, which is
        // 13000 into that day.
        level.m_8615_(level.m_46468_() / 24000L * 24000L + 37000L);
        w.click(p, foot);
        assertTrue(p.m_5803_(), "asleep");
        // 95 ticks in bed give the nightmare time to begin.
        w.tick(95);
    }

    /**
     * Moves the player by step once a tick and returns true only if the whole distance was
     * covered, less 0.1 of slack. A wall that stops the move makes it false. Example: 0.3 × 10 = 3
     * blocks, so the walk needs more than 2.9.
     */
    static boolean walk(ServerPlayer p, Vec3 step, int ticks) {
        Vec3 from = p.m_20182_();
        for (int t = 0; t < ticks; t++) {
            p.m_6478_(MoverType.SELF, step);
            w.tick(1);
        }
        return p.m_20182_().m_82554_(from) > step.m_82553_() * ticks - 0.1;
    }

    /**
     * A door counts as open only when both its lower block and the block above it carry the open
     * state.
     */
    static boolean open(ServerLevel level, BlockPos door) {
        return level.m_8055_(door).m_61143_(ArcadeBlocks.VipDoor.OPEN) && level.m_8055_(door.m_7494_()).m_61143_(ArcadeBlocks.VipDoor.OPEN);
    }

    @Test
    void theFinalCallLeadsThroughTicketDoorAndMachineToTheFrontrooms() {
        ServerPlayer p = w.player();
        // Granting the four earlier endings and marking the boss as beaten meets the conditions
        // for the final call.
        for (String id : new String[] {"lord_of_nightmares", "bottom_of_the_stairs", "pink_house", "empty_city"}) ModAdvancements.grant(p, id);
        p.getPersistentData().m_128379_("SS_BossDefeated", true);
        Vec3 home = p.m_20182_();
        sleep(p);
        assertTrue(NightmareHandler.isInSession(p), "the final call");
        ServerLevel level = p.m_284548_();
        BlockPos start = p.m_20183_(); // (x, y + 1, z) of the arcade
        // The table, door and machine sit at fixed offsets from where the dream puts the player.
        BlockPos table = start.m_7918_(-3, 0, 2), door = start.m_7918_(10, 0, 12), meg = start.m_7918_(20, 0, 12);
        assertTrue(level.m_8055_(table).m_60713_(SkinStealerMod.TICKET_TABLE.get()));

        // Stands next to the table so the click reaches it.
        p.m_6021_(start.m_123341_() - 1.5, start.m_123342_(), start.m_123343_() + 2.5);
        w.click(p, table);
        assertTrue(p.m_21205_().m_150930_(SkinStealerMod.ARCADE_TICKET.get()), "a ticket in hand");
        // A second click while a ticket is held still leaves exactly one in the inventory.
        w.click(p, table);
        assertEquals(1, p.m_150109_().m_18947_(SkinStealerMod.ARCADE_TICKET.get()), "one ticket at a time");

        // Half a block short of the door's block along x, so the walk below heads straight into
        // it.
        p.m_6021_(door.m_123341_() - 0.5, door.m_123342_(), door.m_123343_() + 0.5);
        // Four steps of 0.25 would cover one block, but the closed door stops the walk short.
        assertFalse(walk(p, new Vec3(0.25, 0, 0), 4), "the closed door blocks the way");
        // Clicking the upper half with the ticket in hand opens both halves and uses the ticket
        // up.
        w.click(p, door.m_7494_());
        assertTrue(open(level, door));
        assertTrue(p.m_21205_().m_41619_(), "the ticket is spent");
        assertTrue(walk(p, new Vec3(0.3, 0, 0), 10), "through the open door");
        assertTrue(w.told().contains("actionbar: §8Arkandaki ayak sesleri kesildi. Burası... sessiz."));
        // Once the player is through the door, there is no SkinStealerEntity within 60 blocks.
        assertTrue(level.m_6443_(SkinStealerEntity.class, p.m_20191_().m_82400_(60), e -> true).isEmpty(), "the hunter is gone");

        // The experience value is read before the machine click so the 1000-point reward can be
        // measured as a difference.
        int xp = p.f_36079_;
        w.click(p, meg.m_7494_());
        assertFalse(NightmareHandler.isInSession(p));
        assertTrue(ModAdvancements.has(p, "frontrooms"));
        assertEquals(1000, p.f_36079_ - xp);
        assertTrue(p.m_20182_().m_82554_(home) < 3, "back by the bed: " + p.m_20182_());
        w.tick(1);
        assertTrue(FrontroomsOverlay.active());

        // Sleeping again after this ending brings no further call.
        sleep(p);
        assertFalse(NightmareHandler.isInSession(p), "no call after the Frontrooms");
    }

    @Test
    void withoutAllFourEndingsTheTicketAndTheDoorRefuse() {
        ServerPlayer p = w.join("Newcomer", true);
        // The command sends a fresh player with no endings straight into the arcade dream.
        w.type(p, "/ss kabus git 13");
        BlockPos start = p.m_20183_();
        BlockPos table = start.m_7918_(-3, 0, 2), door = start.m_7918_(10, 0, 12);
        w.click(p, table);
        // The table refuses, and its last message lists all four missing endings; the message is
        // printed on failure.
        assertTrue(p.told.get(p.told.size() - 1).endsWith("Eksik sonlar: §fKabuslarının Efendisi, Merdivenin Dibi, Pembe Ev, Boş Şehir"),
                p.told.get(p.told.size() - 1));
        assertFalse(p.m_150109_().m_36063_(new ItemStack(SkinStealerMod.ARCADE_TICKET.get())));
        p.m_150109_().m_36054_(new ItemStack(SkinStealerMod.ARCADE_TICKET.get())); // one from elsewhere, not in hand
        // Selecting slot 8 keeps the ticket out of the hand, so the door is tried with the ticket
        // only in the inventory.
        p.m_150109_().f_35977_ = 8;
        w.click(p, door);
        assertFalse(open(p.m_284548_(), door));
        assertTrue(p.told.get(p.told.size() - 1).contains("Kilitli."));
        NightmareHandler.forceEnd(p, false);
        // Ending the dream takes the ticket out of the inventory.
        assertFalse(p.m_150109_().m_36063_(new ItemStack(SkinStealerMod.ARCADE_TICKET.get())), "tickets stay in the dream");
        w.server.m_6846_().logout(p);
    }

    @Test
    void son3999PutsThePlayerBesideTheMachine() {
        ServerPlayer p = w.player();
        w.type("/ss son3999");
        // The first call reports one player moved; a second call while that player is already in a
        // nightmare is refused.
        assertTrue(w.lastTold().contains("1 oyuncu Seviye 3999"), w.lastTold());
        w.type("/ss son3999");
        assertTrue(w.lastTold().contains("zaten bir kabusta"), w.lastTold());
        // Subtracting (17, 0, 13) from the player's position recovers the dream's start point, so
        // the same offsets as above find the door, which is already open there.
        BlockPos start = p.m_20183_().m_7918_(-17, 0, -13);
        assertTrue(open(p.m_284548_(), start.m_7918_(10, 0, 12)));
        w.click(p, start.m_7918_(20, 0, 13));
        assertFalse(NightmareHandler.isInSession(p));
        assertTrue(ModAdvancements.has(p, "frontrooms"));
        w.tick(1);
        assertTrue(FrontroomsOverlay.active());
    }

    @Test
    void theGrassroomsElevatorLeadsToTheEmptyCity() {
        ServerPlayer p = w.player();
        // Two runs through the same elevator: the flags and the overlay appear both times, but
        // only the first run pays 500 experience.
        for (int run = 1; run <= 2; run++) {
            w.type("/ss kabus git 12");
            BlockPos start = p.m_20183_();
            BlockPos panel = start.m_7918_(11, 0, 13);
            assertTrue(p.m_284548_().m_8055_(panel).m_60713_(SkinStealerMod.ELEVATOR_PANEL.get()));
            // Places the player 1.5 blocks from the panel along -z so the click reaches it.
            p.m_6021_(panel.m_123341_() + 0.5, panel.m_123342_(), panel.m_123343_() - 1.5);
            int xp = p.f_36079_;
            w.click(p, panel);
            assertFalse(NightmareHandler.isInSession(p));
            assertTrue(ModAdvancements.has(p, "empty_city"));
            assertTrue(p.getPersistentData().m_128471_("SS_EmptyCity"));
            assertEquals(run == 1 ? 500 : 0, p.f_36079_ - xp, "the reward only the first time");
            w.tick(1);
            assertTrue(EmptyCityOverlay.active());
            // Stopping the overlay lets the second run show that it starts again.
            EmptyCityOverlay.stop();
        }
    }
}
