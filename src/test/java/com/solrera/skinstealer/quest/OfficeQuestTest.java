/*
 * Tests the office level: vending machines whose keypads take counts of props, the reset button
 * unlocking the exit and clearing cameras, a camera relocking the exit, window watchers, vents and
 * the hub door. Before each test the player leaves, is respawned if the last test killed them, is
 * put in survival mode and enters again. Keypad presses build a block hit at a computed point on a
 * machine's south face, so the keypad math in press decides which digit the machine receives.
 * Door, camera, window and vent states are read straight from block properties.
 */
package com.solrera.skinstealer.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.block.OfficeBlocks;
import com.solrera.skinstealer.entity.WindowWatcher;
import com.solrera.skinstealer.level.OfficeLayout;
import com.solrera.skinstealer.level.OfficeQuest;
import com.solrera.skinstealer.level.SolreraLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J27: the office — vending counts, the reset button, cameras, window watchers, vents and the hub door. */
class OfficeQuestTest {
    static TestWorld w;

    @BeforeAll
    static void boot() { w = TestWorld.start(); }

    @AfterAll
    static void stop() { w.close(); }

    @BeforeEach
    void enter() {
        w.type("/ss seviye cik");
        // The window test leaves the player dead, so a respawn is needed before the game mode can
        // be set.
        if (!w.player().m_6084_()) w.server.m_6846_().respawn(w.player(), false);
        w.player().m_143403_(GameType.SURVIVAL);
        w.type("/ss seviye ofis");
        assertEquals(SolreraLevel.OFFICE.dimension, office().m_46472_());
    }

    static ServerLevel office() { return w.player().m_284548_(); }

    /**
     * Reads from whatever level the player is in, so it is valid only after enter().
     */
    static BlockState at(BlockPos p) { return office().m_8055_(p); }

    static void stand(double x, double y, double z) { w.player().m_6021_(x, y, z); }

    /** Presses keypad key 1..9 on the front (south) face of a vending machine. */
    static void press(BlockPos machine, int digit) {
        // Digits form a 3 by 3 grid in sixteenths of a block: columns at u 11, 13 and 15, rows at
        // v 2.25, 4.75 and 7.25 down from the top. Digit 5 gives u 13 and v 4.75, a hit at x +
        // 13/16, y + 1 - 4.75/16 on the south face.
        double u = 11 + 2 * ((digit - 1) % 3), v = 2.25 + 2.5 * ((digit - 1) / 3);
        Vec3 at = new Vec3(machine.m_123341_() + u / 16, machine.m_123342_() + 1 - v / 16, machine.m_123343_() + 1);
        ServerPlayer p = w.player();
        // The hit goes straight to the player's interaction handler, so the exact point chosen
        // above is what the machine sees.
        p.f_8941_.m_7179_(p, p.m_9236_(), p.m_21205_(), InteractionHand.MAIN_HAND, new BlockHitResult(at, Direction.SOUTH, machine, false));
    }

    static boolean locked(BlockPos door) { return at(door).m_61143_(OfficeBlocks.Door.LOCKED); }

    @Test
    void countsOpenTheVendingDoorAndTheResetButtonUnlocksTheExit() {
        ServerPlayer p = w.player();
        // One count per machine: prop kinds 0 to 2 all go to slot 0, and kinds 3, 4 and 5 go to
        // slots 1, 2 and 3.
        int[] count = new int[4];
        for (BlockPos s : OfficeLayout.VEND_SPOTS)
            if (at(s).m_60734_() instanceof OfficeBlocks.Prop) {
                // Kind values decide the slot, so a kind above 5 would fall outside the four-slot
                // array.
                int kind = at(s).m_61143_(OfficeBlocks.Prop.KIND);
                count[kind <= 2 ? 0 : kind - 2]++;
            }
        stand(66.5, 21, 33.5);
        // One more than the right count on the first machine must be rejected, and the reply ends
        // with ✘.
        press(OfficeLayout.VENDING[0], count[0] + 1);
        assertTrue(w.lastTold().endsWith("✘"), w.lastTold());
        // Each machine gets its own count as a single key, so every count must be between 1 and 9.
        for (int i = 0; i < 4; i++) press(OfficeLayout.VENDING[i], count[i]);
        // The last machine's OK and the unlocked, open vending door follow once all four counts
        // are right.
        assertTrue(at(OfficeLayout.VENDING[3]).m_61143_(OfficeBlocks.Vending.OK));
        assertFalse(locked(OfficeLayout.VEND_DOOR));
        assertTrue(at(OfficeLayout.VEND_DOOR).m_61143_(OfficeBlocks.Door.OPEN));

        assertTrue(locked(OfficeLayout.EXIT_DOOR));
        stand(96.5, 21, 4.5);
        w.click(p, OfficeLayout.RESET);
        assertFalse(locked(OfficeLayout.EXIT_DOOR));
        // After a reset the camera at 112, 24, 59 is in state 0, and state 1 is the spotted state
        // seen in the camera test.
        assertEquals(0, at(new BlockPos(112, 24, 59)).m_61143_(OfficeBlocks.Camera.STATE));
        stand(112.5, 21, 61.5);
        // Sixty-one ticks pass before the exit is used, the same wait the other levels' escapes in
        // these tests use.
        w.tick(61);
        w.click(p, OfficeLayout.EXIT_DOOR);
        w.tick(2);
        assertEquals(Level.f_46428_, w.player().m_9236_().m_46472_());
        assertTrue(w.told().stream().anyMatch(t -> t.contains("KAÇTIN")));
    }

    @Test
    void aCameraThatSeesThePlayerRelocksTheExitUntilTheNextReset() {
        stand(96.5, 21, 4.5);
        w.click(w.player(), OfficeLayout.RESET);
        stand(112.5, 21, 38.5);   // five blocks in front of the camera at z 44, which looks north
        // Four ticks in view are enough for the camera to spot the player and lock the exit again.
        w.tick(4);
        assertEquals("actionbar: §4§lSPOTTED!", w.lastTold());
        assertTrue(locked(OfficeLayout.EXIT_DOOR));
        assertEquals(1, at(new BlockPos(112, 24, 44)).m_61143_(OfficeBlocks.Camera.STATE));
        stand(96.5, 21, 4.5);
        w.click(w.player(), OfficeLayout.RESET);
        assertFalse(locked(OfficeLayout.EXIT_DOOR));
    }

    @Test
    void aWatcherBehindALitWindowKillsThePlayerAtIt() {
        BlockPos dark = null, lit = null;
        // The pattern is random per round (all pairs lit in ~0.4% of rounds): a new round until both kinds stand.
        for (int round = 0; dark == null || lit == null; round++) {
            // Each new round resets the quest so the window pattern is drawn again.
            if (round > 0) OfficeQuest.reset(office());
            dark = lit = null;
            for (BlockPos win : OfficeLayout.WINDOWS) {
                boolean d = at(win).m_61143_(OfficeBlocks.Window.DARK);
                if (d && dark == null) dark = win;
                // A lit window counts only when a watcher stands within 2 blocks of it.
                if (!d && lit == null && !office().m_45976_(WindowWatcher.class, new AABB(win).m_82400_(2)).isEmpty()) lit = win;
            }
        }
        // The player is put just in front of a dark window for four ticks and must live, then in
        // front of a lit one and must die.
        stand(dark.m_123341_() + 0.5, 21, 39.6);
        w.tick(4);
        assertTrue(w.player().m_6084_());
        stand(lit.m_123341_() + 0.5, 21, 39.6);
        w.tick(4);
        assertFalse(w.player().m_6084_());
    }

    @Test
    void ventsNeedTheCrowbar() {
        ServerPlayer p = w.player();
        stand(108.5, 21, 58.5);
        w.click(p, OfficeLayout.VENT_IN);
        // Without the crowbar the vent stays shut; with it, both the clicked block and the one
        // above open.
        assertFalse(at(OfficeLayout.VENT_IN).m_61143_(OfficeBlocks.Vent.OPEN));
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkinStealerMod.CROWBAR.get()));
        w.click(p, OfficeLayout.VENT_IN);
        assertTrue(at(OfficeLayout.VENT_IN).m_61143_(OfficeBlocks.Vent.OPEN));
        assertTrue(at(OfficeLayout.VENT_IN.m_7494_()).m_61143_(OfficeBlocks.Vent.OPEN));
    }

    @Test
    void theHubDoorLeadsToTheHub() {
        // Stands by the hub door, which must send the player to the hub dimension within two
        // ticks.
        stand(2.5, 21, 14.5);
        w.click(w.player(), OfficeLayout.HUB_DOOR);
        w.tick(2);
        assertEquals(SolreraLevel.HUB.dimension, w.player().m_9236_().m_46472_());
    }
}
