/*
 * Drives the nightmare runs end to end on one TestWorld that is started once for the class and
 * shared by every test. The runs covered are these: sleeping into a run, escaping it, being
 * caught, the chat subcommands, the build and spawn guards inside an arena, logout and death, the
 * build and teardown of every arena, and the notes dropped in runs. Each test types commands and
 * advances ticks. It then checks the player's persistent data tags, the chat and action bar lines,
 * advancements, and the blocks counted in the arena box. The after-each hook ends any open run and
 * resets the stage, so the tests can run in any order.
 */
package com.solrera.skinstealer.nightmare;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.client.NightmareChaseSoundInstance;
import com.solrera.skinstealer.client.RunOverlay;
import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.item.NightmareNoteItem;

import java.util.List;

import net.minecraft.client.gui.screens.inventory.BookViewScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J12-J16: the sleep trigger, a run and its ends, the thirteen arenas and the boss arena, the notes. */
class NightmareTest {
    /**
     * Shared by every test and bound to one player, so anything a test leaves behind carries into
     * the next one unless wake clears it.
     */
    static TestWorld w;

    @BeforeAll
    static void boot() { w = TestWorld.start(); }

    @AfterAll
    static void stop() { w.close(); }

    @AfterEach
    void wake() {
        // Ends a run that a failed assertion may have left open, then resets the stage, so the
        // next test begins outside a session.
        NightmareHandler.forceEnd(w.player(), false);
        w.type("/ss kabus sifirla");
    }

    static CompoundTag data(ServerPlayer p) { return p.getPersistentData(); }

    /**
     * Collects every SkinStealerEntity in the player's box grown by r on each side; the filter
     * accepts all of them.
     */
    static List<SkinStealerEntity> stealers(ServerPlayer p, double r) {
        return p.m_284548_().m_6443_(SkinStealerEntity.class, p.m_20191_().m_82400_(r), e -> true);
    }

    /** Non-air blocks in the box of a run started at slot 0 (the arena footprint and then some). */
    static int arenaBlocks(ServerLevel level) {
        // Scans x 39910..40090, y 255..310 and z 39910..40150. That is 181 × 56 × 241 = 2,442,776
        // lookups per call. The z range reaches 150 ahead against 90 behind, so it still covers
        // the spot 84.5 out that the escape test jumps to.
        int n = 0;
        for (int x = 40000 - 90; x <= 40000 + 90; x++)
            for (int y = 255; y <= 310; y++)
                for (int z = 40000 - 90; z <= 40000 + 150; z++)
                    if (!level.m_8055_(new BlockPos(x, y, z)).m_60795_()) n++;
        return n;
    }

    @Test
    void sleepingEverySecondNightStartsTheNextStage() {
        ServerPlayer p = w.player();
        ServerLevel level = p.m_284548_();
        BlockPos foot = p.m_20183_().m_122029_();
        // Lays a two-part bed beside the player, the foot block here and the head block next to
        // it, so using the foot makes the player sleep.
        level.m_7731_(foot, Blocks.RED_BED.m_49966_(), 3);
        level.m_7731_(foot.m_122012_(), Blocks.RED_BED.m_49966_().m_61124_(BedBlock.f_49440_, BedPart.HEAD), 3);
        // Stage 4 is stored, so the run that starts must be stage 5, as the action bar check below
        // expects.
        data(p).m_128405_("SS_NightmareStage", 4);
        for (int night = 1; night <= 2; night++) {
            // Sets the time to 24000·night + 13000, which is 37000 on the first pass and 61000 on
            // the second, so it is night each time the bed is used.
            level.m_8615_(24000L * night + 13000L);
            p.f_8941_.m_7179_(p, level, ItemStack.f_41583_, InteractionHand.MAIN_HAND,
                    new BlockHitResult(Vec3.m_82512_(foot), Direction.UP, foot, false));
            assertTrue(p.m_5803_(), "asleep on night " + night);
            // Ticks 94 and then 1 to check both sides of the boundary: nothing starts within 94
            // ticks of sleep, and the second night's run exists after the 95th.
            w.tick(94);
            assertFalse(NightmareHandler.isInSession(p));
            w.tick(1);
            if (night == 1) {
                assertFalse(NightmareHandler.isInSession(p), "only every second night");
                // 49000 is 24000·2 + 1000, a morning time, which ends the first night's sleep
                // before the second pass.
                level.m_8615_(49000L);
                w.tick(1);
                assertFalse(p.m_5803_(), "woken by the morning");
            }
        }
        assertTrue(NightmareHandler.isInSession(p));
        assertTrue(w.lastTold().startsWith("actionbar: §6[KABUS 5/13"), w.lastTold());
        // The player lands at the slot 0 arena point 40000.5, 271, where the .5 centres the player
        // on the block.
        assertEquals(40000.5, p.m_20185_(), 0.01);
        assertEquals(271.0, p.m_20186_(), 0.01);
        // The return point saved in SS_OrigX/Y/Z must lie within 2 blocks of the bed foot's
        // centre, so the player wakes by the bed and not in the arena.
        Vec3 orig = new Vec3(data(p).m_128459_("SS_OrigX"), data(p).m_128459_("SS_OrigY"), data(p).m_128459_("SS_OrigZ"));
        assertTrue(orig.m_82554_(Vec3.m_82512_(foot)) < 2, "return point by the bed: " + orig);
        assertFalse(p.m_284548_().m_8055_(p.m_20183_().m_7495_()).m_60795_(), "arena floor under the player");
        List<SkinStealerEntity> hunters = stealers(p, 20);
        assertEquals(1, hunters.size());
        assertTrue(hunters.get(0).isHunting());
        // The single hunter must start more than 10 blocks behind the player along z.
        assertTrue(hunters.get(0).m_20189_() < p.m_20189_() - 10, "behind the player");
        // One more tick lets the client pick up the run before the overlay and the chase sound are
        // checked.
        w.tick(1);
        assertTrue(RunOverlay.isActive());
        assertTrue(w.client.m_91106_().engine().active().stream().anyMatch(s -> s instanceof NightmareChaseSoundInstance));
    }

    @Test
    void runningFarEnoughEscapesHome() {
        ServerPlayer p = w.player();
        Vec3 home = p.m_20182_();
        w.type("/ss kabus git 2");
        assertTrue(NightmareHandler.isInSession(p));
        ServerLevel level = p.m_284548_();
        assertTrue(arenaBlocks(level) > 1000);
        // Ten ticks into run 2, the player is moved 84.5 along z past the slot. A single tick is
        // then enough to count the run as escaped.
        w.tick(10);
        p.m_6021_(p.m_20185_(), p.m_20186_(), 40000 + 84.5);
        w.tick(1);
        assertFalse(NightmareHandler.isInSession(p));
        assertTrue(p.m_20182_().m_82554_(home) < 2, "home again: " + p.m_20182_());
        // The stage stays at the run's number, 2, and the arena box counts 0 blocks afterwards.
        assertEquals(2, data(p).m_128451_("SS_NightmareStage"));
        assertFalse(data(p).m_128471_("SS_InNightmare"));
        assertTrue(ModAdvancements.has(p, "dont_look_back"));
        assertTrue(w.lastTold().contains("Otoparktan kaçmayı başardın"), w.lastTold());
        assertFalse(RunOverlay.isActive());
        assertEquals(0, arenaBlocks(level));
    }

    @Test
    void theHunterCatchesASlowWalker() {
        ServerPlayer p = w.player();
        w.type("/ss kabus git 1");
        int t = 0;
        // Nudges the player 0.12 per tick for at most 300 ticks. Ending with t below 300 proves
        // the loop stopped because the session ended and not because the time ran out.
        for (; t < 300 && NightmareHandler.isInSession(p); t++) {
            p.m_6478_(MoverType.SELF, new Vec3(0, 0, 0.12));
            w.tick(1);
        }
        assertTrue(t < 300, "caught before the time runs out");
        assertFalse(NightmareHandler.isInSession(p));
        assertTrue(ModAdvancements.has(p, "too_slow"));
        // The catch must draw the jumpscare texture on the next client frame.
        assertTrue(w.frame().blits().stream().anyMatch(b -> b.texture().m_135815_().endsWith("jumpscare.png")));
    }

    @Test
    void kabusSubcommandsAndRefusals() {
        ServerPlayer p = w.player();
        w.type("/ss kabus git liste");
        assertTrue(String.join("\n", w.told()).contains("Otopark"), w.lastTold());
        // 14 is refused, and the reply must name the number.
        w.type("/ss kabus git 14");
        assertFalse(NightmareHandler.isInSession(p));
        assertTrue(w.lastTold().contains("14"), w.lastTold());
        w.type("/ss kabus bitir");
        assertTrue(w.lastTold().contains("Kabusta olan oyuncu yok"), w.lastTold());
        w.type("/ss kabus git 13");
        // A second start while run 13 is active must be refused.
        w.type("/ss kabus git 12");
        assertTrue(w.lastTold().contains("zaten bir kabusta"), w.lastTold());
        // Being caught on run 13 still records stage 13, sets SS_AllNightmaresDone, grants
        // awakening and gives the book.
        w.type("/ss kabus yakalan");
        assertFalse(NightmareHandler.isInSession(p));
        assertTrue(w.told().contains("actionbar: §cKabus seni yakaladı! Ter içinde uyandın..."));
        assertEquals(13, data(p).m_128451_("SS_NightmareStage"));
        assertTrue(data(p).m_128471_("SS_AllNightmaresDone"));
        assertTrue(ModAdvancements.has(p, "awakening"));
        assertTrue(p.m_150109_().m_36063_(new ItemStack(SkinStealerMod.SKIN_STEALER_BOOK.get())));
        w.type("/ss kabus sifirla");
        assertEquals(0, data(p).m_128451_("SS_NightmareStage"));
        assertFalse(data(p).m_128471_("SS_AllNightmaresDone"));
        // This one skips to the end: stage 13 with the done flag set, the same state as finishing
        // run 13.
        w.type("/ss kabus atla");
        assertEquals(13, data(p).m_128451_("SS_NightmareStage"));
        assertTrue(data(p).m_128471_("SS_AllNightmaresDone"));
    }

    /** Places a rift ore on top of floor and adds a hound beside the player; true for each that stayed. */
    static boolean[] buildAndSpawn(ServerPlayer p, BlockPos floor) {
        // Uses the held rift ore on the top face of floor through the player's game mode, the same
        // path as a real click.
        ServerLevel level = p.m_284548_();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkinStealerMod.RIFT_ORE_ITEM.get()));
        p.f_8941_.m_7179_(p, level, p.m_21205_(), InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(floor), Direction.UP, floor, false));
        // Counts as placed if the block above floor is no longer air. That block is then cleared,
        // so the next call starts from the same ground.
        boolean placed = !level.m_8055_(floor.m_7494_()).m_60795_();
        level.m_7731_(floor.m_7494_(), Blocks.f_50016_.m_49966_(), 3);
        Monster hound = SkinStealerMod.HOUND.get().m_20615_(level);
        hound.m_6034_(p.m_20185_() + 3, p.m_20186_(), p.m_20189_() + 3);
        level.m_7967_(hound);
        // SkinStealerEntity is left out because a run spawns a hunter near the player, and
        // counting it would make spawned true even when the hound was refused.
        boolean spawned = !level.m_6443_(Monster.class, p.m_20191_().m_82400_(10), e -> !(e instanceof SkinStealerEntity)).isEmpty();
        hound.m_146870_();
        return new boolean[] {placed, spawned};
    }

    @Test
    void guardsKeepTheArenaAsBuilt() {
        ServerPlayer p = w.player();
        // Ground two blocks off the player's foot, used as the outside-a-run baseline in which
        // both placing and spawning succeed.
        BlockPos ground = p.m_20183_().m_7495_().m_122029_().m_122029_();
        assertArrayEquals(new boolean[] {true, true}, buildAndSpawn(p, ground), "outside a run");
        w.type("/ss kabus git 1");
        BlockPos floor = p.m_20183_().m_7495_();
        // Inside a run, the call on f_8941_ with the floor must return false and the floor must
        // stay solid.
        assertFalse(p.f_8941_.m_9280_(floor));
        assertFalse(p.m_284548_().m_8055_(floor).m_60795_());
        assertArrayEquals(new boolean[] {false, false}, buildAndSpawn(p, floor), "in a run");
    }

    @Test
    void logoutAndDeathEndTheRunAtHome() {
        // A separate player is used because this test logs out and respawns, which would disturb
        // the shared player the other tests rely on.
        ServerPlayer g = w.join("Sleeper", true);
        Vec3 home = g.m_20182_();
        w.type(g, "/ss kabus git 3");
        assertTrue(NightmareHandler.isInSession(g));
        // A logout in the middle of run 3 must already have torn the arena down.
        w.server.m_6846_().logout(g);
        assertEquals(0, arenaBlocks(w.server.m_129783_()));
        g = w.join("Sleeper", true);
        assertTrue(g.m_20182_().m_82554_(home) < 2, "logged in at home: " + g.m_20182_());
        assertFalse(data(g).m_128471_("SS_InNightmare"));

        w.type(g, "/ss kabus git 3");
        // An item is put in the inventory so that a death inside the run has something to drop.
        g.m_150109_().m_36054_(new ItemStack(Items.f_42415_));
        // Float.MAX_VALUE damage makes sure the hit is fatal.
        g.m_6469_(g.m_269291_().m_287172_(), Float.MAX_VALUE);
        // The drops must land within 3 blocks of the home point, not in the arena.
        List<ItemEntity> drops = g.m_284548_().m_6443_(ItemEntity.class, new AABB(BlockPos.m_274446_(home)).m_82400_(3), e -> true);
        assertFalse(drops.isEmpty(), "drops pulled back home");
        w.tick(1);
        assertFalse(NightmareHandler.isInSession(g));
        g = w.server.m_6846_().respawn(g, false);
        assertFalse(data(g).m_128471_("SS_InNightmare"));
        // Logs the extra player out so it is not left in the world for later tests.
        w.server.m_6846_().logout(g);
    }

    @Test
    void everyArenaIsBuiltAroundThePlayerAndTornDown() {
        ServerPlayer p = w.player();
        ServerLevel level = p.m_284548_();
        // Runs 1 to 13 are started by number, and the fourteenth pass opens the boss arena. Each
        // must start in slot 0 at x 40000, build more than 2000 blocks with a floor, and leave an
        // empty box before the next pass.
        for (int n = 1; n <= 14; n++) {
            assertEquals(0, arenaBlocks(level), "empty before " + n);
            w.type(n <= 13 ? "/ss kabus git " + n : "/ss boss arena");
            assertTrue(NightmareHandler.isInSession(p), "run " + n);
            assertEquals(40000, p.m_20183_().m_123341_(), "slot 0 for " + n);
            int built = arenaBlocks(level);
            assertTrue(built > 2000, n + " built " + built);
            assertFalse(level.m_8055_(p.m_20183_().m_7495_()).m_60795_(), "floor in " + n);
            w.type("/ss kabus bitir");
            assertFalse(NightmareHandler.isInSession(p));
        }
        assertEquals(0, arenaBlocks(level));
    }

    @Test
    void notesAreDroppedCollectedAndReadAndSurviveDeath() {
        ServerPlayer p = w.player();
        // Bits 1 to 9 are set and bit 0 is clear, so only note 0 is still to be found.
        data(p).m_128405_("SS_NotesMask", 0b1111111110); // nine other notes already found
        w.type("/ss kabus git 1");
        // Searches x 39988..40012, y 260..290, z 40035..40071 inside the slot 0 arena for dropped
        // notes.
        List<ItemEntity> notes = p.m_284548_().m_6443_(ItemEntity.class, new AABB(40000 - 12, 260, 40035, 40000 + 12, 290, 40071),
                e -> e.m_32055_().m_150930_(SkinStealerMod.NIGHTMARE_NOTE.get()));
        assertEquals(1, notes.size());
        assertEquals(0, NightmareNoteItem.getId(notes.get(0).m_32055_()));
        p.m_6021_(notes.get(0).m_20185_(), notes.get(0).m_20186_(), notes.get(0).m_20189_());
        // After standing on the note for 11 ticks, the mask gains bit 0 and becomes all ten bits
        // set. That grants note_collector and a rift crystal.
        w.tick(11);
        assertEquals(0b1111111111, data(p).m_128451_("SS_NotesMask"));
        assertTrue(String.join("\n", w.told()).contains("KABUS NOTU BULUNDU"));
        assertTrue(ModAdvancements.has(p, "note_collector"));
        assertTrue(p.m_150109_().m_36063_(new ItemStack(SkinStealerMod.RIFT_CRYSTAL.get())));

        p.m_21008_(InteractionHand.MAIN_HAND, NightmareNoteItem.create(0));
        w.client.m_91152_(null);
        // Uses note 0 from the client side, which must open a book screen; the screen is closed
        // again afterwards.
        w.client.f_91072_.m_233721_(w.client.f_91074_, InteractionHand.MAIN_HAND);
        assertInstanceOf(BookViewScreen.class, w.client.f_91080_);
        w.client.m_91152_(null);

        // The run is ended first so the death happens outside the arena. This shows the mask
        // survives a plain death and respawn.
        NightmareHandler.forceEnd(p, false);
        p.m_6469_(p.m_269291_().m_287172_(), Float.MAX_VALUE);
        p = w.server.m_6846_().respawn(p, false);
        assertEquals(0b1111111111, data(p).m_128451_("SS_NotesMask"), "found notes outlive a death");
        w.type("/ss kabus git 1");
        // Because bit 0 is now set, run 1 must drop no note at all.
        assertTrue(p.m_284548_().m_6443_(ItemEntity.class, new AABB(40000 - 12, 260, 40035, 40000 + 12, 290, 40071),
                e -> e.m_32055_().m_150930_(SkinStealerMod.NIGHTMARE_NOTE.get())).isEmpty(), "a found note is not dropped again");
    }

    @Test
    void runForYourLifeDropsNoteSevenAndItsPickupRecordsBitSeven() {
        ServerPlayer p = w.player();
        // Clears the mask so this note's pickup is the only bit that can appear.
        p.getPersistentData().m_128405_("SS_NotesMask", 0);
        w.type("/ss kabus git 8");
        List<ItemEntity> notes = p.m_284548_().m_6443_(ItemEntity.class, new AABB(40000 - 12, 260, 40035, 40000 + 12, 290, 40071),
                e -> e.m_32055_().m_150930_(SkinStealerMod.NIGHTMARE_NOTE.get()));
        assertEquals(1, notes.size());
        // Run 8 drops note 7. Together with run 1 dropping note 0, the shown cases give run n
        // dropping note n−1.
        assertEquals(7, NightmareNoteItem.getId(notes.get(0).m_32055_()));
        p.m_6021_(notes.get(0).m_20185_(), notes.get(0).m_20186_(), notes.get(0).m_20189_());
        w.tick(11);
        // Picking it up sets exactly bit 7, 1 << 7 = 128.
        assertEquals(1 << 7, p.getPersistentData().m_128451_("SS_NotesMask"));
    }

    @Test
    void bossArenaFromALevelLandsOnTheArenaFloorInTheOverworld() {
        ServerPlayer p = w.player();
        w.type("/ss seviye lobi");
        // Starts outside the overworld, in the lobby level, so the boss arena command has to
        // change dimension.
        assertNotEquals(Level.f_46428_, p.m_9236_().m_46472_());
        w.type("/ss boss arena");
        // Forty ticks give the move to the overworld time to finish before the position checks.
        w.tick(40);
        assertEquals(Level.f_46428_, p.m_9236_().m_46472_());
        // Standing on ground within 72 of x 40000 and above y 270 shows the player landed on the
        // arena.
        assertTrue(p.m_20096_() && Math.abs(p.m_20185_() - 40000) < 72 && p.m_20186_() > 270, "on the arena: " + p.m_20182_());
        assertFalse(p.m_9236_().m_8055_(p.m_20183_().m_7495_()).m_60795_());
    }
}
