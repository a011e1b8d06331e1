/*
 * Tests the fun level's quest on one shared TestWorld. Four keys are won in four ways: from a
 * party balloon, from a simon game shown on a TV, by matching glowsticks to symbols, and with a
 * firework under a host. The keys then go into a machine that asks for one colour at a time and
 * opens the exit gate. Other tests cover the reset on re-entry, a wrong simon pop, and how
 * partygoers and hosts behave. Before each test the player leaves and re-enters the level in
 * survival mode. Helpers move the player, pick up and hold items, and read blocks to learn the
 * colours the level shows.
 */
package com.solrera.skinstealer.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.block.FunKeyholeBlock;
import com.solrera.skinstealer.entity.SolreraMonster;
import com.solrera.skinstealer.level.FunQuest;
import com.solrera.skinstealer.level.LevelFunLayout;
import com.solrera.skinstealer.level.SolreraLevel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J26: the fun level — its four key puzzles, the keyhole machine, the reset on entry and the partygoers. */
class FunQuestTest {
    static TestWorld w;
    /**
     * Box x −110..81, y 0..64, z −82..53, searched for loose items and partygoers.
     */
    static final AABB ALL = new AABB(-110, 0, -82, 81, 64, 53);
    static final BlockPos TV_CORNER = new BlockPos(46, 26, -29);

    @BeforeAll
    static void boot() { w = TestWorld.start(); }

    @AfterAll
    static void stop() { w.close(); }

    /** Every case starts by walking into an empty fun level. */
    @BeforeEach
    void enter() {
        // Leaves first, so the next command always enters the level afresh and the test starts
        // from the reset state.
        w.type("/ss seviye cik");
        w.player().m_143403_(GameType.SURVIVAL);
        w.type("/ss seviye fun");
        assertEquals(SolreraLevel.FUN.dimension, fun().m_46472_());
    }

    static ServerLevel fun() { return w.player().m_284548_(); }

    static Block at(BlockPos p) { return fun().m_8055_(p).m_60734_(); }

    static BlockPos pos(int[] b) { return new BlockPos(b[0], b[1], b[2]); }

    static void stand(BlockPos pos) { w.player().m_6021_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5); }

    /** Walks onto the loose item, picks it up and holds it. */
    static void take(Item item) {
        // Throws AssertionError if no loose stack of the item lies in ALL.
        ItemEntity ie = fun().m_45976_(ItemEntity.class, ALL).stream()
                .filter(e -> e.m_32055_().m_150930_(item)).findFirst().orElseThrow(() -> new AssertionError("no " + item));
        w.player().m_6021_(ie.m_20185_(), ie.m_20186_(), ie.m_20189_());
        // Waits up to 30 ticks for the item entity to be removed, which is taken as the pickup.
        for (int i = 0; i < 30 && !ie.m_213877_(); i++) w.tick(1);
        hold(item);
    }

    static void hold(Item item) {
        var inv = w.player().m_150109_();
        // Searches the 36 main slots, swaps the first match into slot 0 and selects slot 0, so a
        // later click uses that item. Throws if nothing matches.
        for (int i = 0; i < 36; i++)
            if (inv.f_35974_.get(i).m_150930_(item)) {
                ItemStack s = inv.f_35974_.get(i);
                inv.f_35974_.set(i, inv.f_35974_.get(0));
                inv.f_35974_.set(0, s);
                inv.f_35977_ = 0;
                return;
            }
        throw new AssertionError("not held: " + item);
    }

    /** Watches the TV until the show ends; returns the simon colours it played. */
    static List<Integer> watchTv() {
        // A colour's number is its index in SCREEN.
        List<Block> screen = Arrays.asList(LevelFunLayout.SCREEN);
        List<Integer> shown = new ArrayList<>();
        Block last = at(TV_CORNER);
        boolean on = false;
        for (int t = 0; t < 250; t++) {
            w.tick(1);
            Block b = at(TV_CORNER);
            // A colour is recorded only when the corner block changes to a screen block, so one
            // block held across ticks counts once.
            if (b != last && screen.contains(b)) shown.add(screen.indexOf(b));
            // The show counts as on once the corner differs from its off block. Watching stops
            // when the block returns to that off block, or after 250 ticks.
            on |= b != Blocks.f_50497_;
            last = b;
            if (on && b == Blocks.f_50497_) break;
        }
        return shown;
    }

    /** Pops a standing playhouse balloon of the simon colour c; returns where it was. */
    static BlockPos popSimon(int c) {
        // The fourth entry of each balloon row is its simon colour. Only a balloon still standing
        // is clicked, and AssertionError is thrown if none is left.
        for (int[] b : LevelFunLayout.SIMON_BALLOONS)
            if (b[3] == c && at(pos(b)) == SkinStealerMod.BALLOON.get()) { w.click(w.player(), pos(b)); return pos(b); }
        throw new AssertionError("no balloon " + c);
    }

    /**
     * Returns −1 when the block is not one of the key colours.
     */
    static int colourAt(BlockPos p) { return Arrays.asList(LevelFunLayout.KEY_COLOR_BLOCK).indexOf(at(p)); }

    static void insertTape() {
        take(SkinStealerMod.VHS_TAPE.get());
        stand(LevelFunLayout.VCR.m_122013_(2));
        w.click(w.player(), LevelFunLayout.VCR);
    }

    @Test
    void fourKeysInTheMachineOpenTheExitGate() {
        ServerPlayer p = w.player();
        // yellow: pop party balloons until one holds the key (in creative, unseen by the party)
        p.m_143403_(GameType.CREATIVE);
        // Balloons are popped in order until a reply contains "düştü", then the key is picked up.
        // Creative mode keeps the party from noticing the player.
        for (int[] b : LevelFunLayout.partyBalloons()) {
            stand(pos(b).m_7495_());
            w.click(p, pos(b));
            if (w.lastTold().contains("düştü")) break;
        }
        take(FunQuest.key(0));
        p.m_143403_(GameType.SURVIVAL);
        // green: the tape in the VCR, then each round's colours popped as the TV showed them
        insertTape();
        // Round r must show r colours. Popping them in the order shown moves the game on, and
        // after round 5 key 1 is dropped.
        for (int round = 1; round <= 5; round++) {
            List<Integer> shown = watchTv();
            assertEquals(round, shown.size());
            for (int c : shown) popSimon(c);
        }
        take(FunQuest.key(1));
        // blue: each symbol gets the glowstick the panel shows for it, used on it or dropped before it
        for (int i = 0; i < 4; i++) {
            BlockPos panel = LevelFunLayout.PANEL[i];
            // The colour for symbol i is read from the block at y 22, one step in z from panel i.
            take(FunQuest.glowstick(colourAt(new BlockPos(panel.m_123341_(), 22, panel.m_123343_() + 1))));
            stand(LevelFunLayout.SYMBOLS[i].m_7495_());
            if (i < 2) w.click(p, LevelFunLayout.SYMBOLS[i]);
            else {
                // For the last two symbols, the player looks down, drops the selected stack in
                // front of the symbol and waits 10 ticks.
                p.m_146926_(90f);
                p.m_36176_(p.m_150109_().m_182403_(false), true);
                w.tick(10);
            }
        }
        take(FunQuest.key(2));
        // red: a firework launched from the floor under the fourth host, from a safe distance
        take(Items.f_42688_);
        double[] h = LevelFunLayout.HOSTS[3];
        // The floor block at y 20 under host 3. The player stands four blocks off it in x and one
        // up before the firework is used on it.
        BlockPos under = new BlockPos((int) Math.floor(h[0]), 20, (int) Math.floor(h[2]));
        stand(under.m_7918_(4, 1, 0));
        w.click(p, under);
        w.tick(40);
        take(FunQuest.key(3));
        // the machine asks for one colour at a time; a wrong key or hole is refused
        stand(LevelFunLayout.MACHINE_FRONT);
        // The colour the machine asks for is read from the block at 8, 24, −14, and the hole to
        // use is found through HOLE_X.
        int first = colourAt(new BlockPos(8, 24, -14));
        BlockPos hole = new BlockPos(LevelFunLayout.HOLE_X[first], 22, -14);
        // With four keys, (first + 1) % 4 is always a different key, so this must be refused. The
        // next click puts the right key in a wrong hole.
        hold(FunQuest.key((first + 1) % 4));
        w.click(p, hole);
        assertTrue(w.lastTold().contains("geri tükürdü"), w.lastTold());
        hold(FunQuest.key(first));
        w.click(p, new BlockPos(LevelFunLayout.HOLE_X[(first + 1) % 4], 22, -14));
        assertTrue(w.lastTold().contains("girmiyor"), w.lastTold());
        assertFalse(fun().m_8055_(hole).m_61143_(FunKeyholeBlock.FILLED));
        // The requested colour is read again on each pass, because it changes after every accepted
        // key.
        for (int n = 0; n < 4; n++) {
            int c = colourAt(new BlockPos(8, 24, -14));
            hold(FunQuest.key(c));
            w.click(p, new BlockPos(LevelFunLayout.HOLE_X[c], 22, -14));
        }
        assertTrue(fun().m_8055_(hole).m_61143_(FunKeyholeBlock.FILLED));
        // The block at 0, 22, −15 turns to air when the gate opens.
        assertTrue(fun().m_8055_(new BlockPos(0, 22, -15)).m_60795_());
        assertTrue(w.told().contains("title: §a§lÇIKIŞ KAPISI AÇILDI"));
    }
    @Test
    void leavingWipesQuestItemsAndReenteringResetsTheLevel() {
        ServerPlayer p = w.player();
        p.m_143403_(GameType.CREATIVE);
        BlockPos balloon = pos(LevelFunLayout.partyBalloons().get(0));
        stand(balloon.m_7495_());
        w.click(p, balloon);
        assertTrue(fun().m_8055_(balloon).m_60795_());
        // Twenty ticks pass while the gate block must still be KEY_SHUTTER.
        w.tick(20);
        BlockPos gate = new BlockPos(LevelFunLayout.GATE_X[0], 22, LevelFunLayout.GATE_Z0[0] + 1);
        assertEquals(SkinStealerMod.KEY_SHUTTER.get(), at(gate), "the party keeps its guest until the key is found");
        take(SkinStealerMod.VHS_TAPE.get());
        w.type("/ss seviye cik");
        // Leaving removes the tape from the inventory. Re-entering brings back the popped balloon,
        // leaves the gate block as air and puts exactly one tape back on the floor.
        assertFalse(w.player().m_150109_().m_216874_(s -> s.m_150930_(SkinStealerMod.VHS_TAPE.get())));
        w.type("/ss seviye fun");
        assertEquals(SkinStealerMod.BALLOON.get(), at(balloon));
        assertTrue(fun().m_8055_(gate).m_60795_());
        assertEquals(1, fun().m_45976_(ItemEntity.class, ALL).stream().filter(e -> e.m_32055_().m_150930_(SkinStealerMod.VHS_TAPE.get())).count());
    }

    @Test
    void aWrongPopRestartsSimonFromTheFirstRound() {
        insertTape();
        List<Integer> first = watchTv();
        // With five simon colours, (first + 1) % 5 is always a colour other than the one shown.
        BlockPos popped = popSimon((first.get(0) + 1) % 5);
        assertTrue(w.lastTold().contains("Yanlış renk"), w.lastTold());
        // After a wrong pop, the replay must match the first round again, and the popped balloon
        // must stand again.
        assertEquals(first, watchTv());
        assertEquals(SkinStealerMod.BALLOON.get(), at(popped));
    }

    @Test
    void partygoersPatrolInvestigateAndHunt() {
        ServerPlayer p = w.player();
        // Picks the partygoer whose ZONE tag is 1, and fails if there is none.
        SolreraMonster.Partygoer pg = fun().m_45976_(SolreraMonster.Partygoer.class, ALL).stream()
                .filter(g -> g.getPersistentData().m_128451_(FunQuest.ZONE) == 1).findFirst().orElseThrow();
        var start = pg.m_20182_();
        w.tick(100);
        assertTrue(pg.m_20182_().m_82554_(start) > 2, "patrols between waypoints");
        // a balloon popped nearby draws it over, unseen by a creative player
        p.m_143403_(GameType.CREATIVE);
        BlockPos balloon = LevelFunLayout.partyBalloons().stream().map(FunQuestTest::pos)
                .filter(b -> pg.m_20182_().m_82554_(Vec3.m_82512_(b)) > 10 && pg.m_20182_().m_82554_(Vec3.m_82512_(b)) < 30).findFirst().orElseThrow();
        stand(balloon.m_7495_());
        w.click(p, balloon);
        assertEquals(balloon, pg.m_21573_().m_26567_(), "sets off to see what popped");
        // a player in sight in survival is hunted, and dropped once he reaches the hub
        p.m_143403_(GameType.SURVIVAL);
        // Keeps stepping up to the partygoer for at most 40 ticks until it takes a target.
        for (int i = 0; i < 40 && pg.m_5448_() == null; i++) {
            keepClose(p, pg);
            w.tick(1);
        }
        assertEquals(p, pg.m_5448_());
        // Standing at the hub at 0, 21, 0 must clear the target within one tick.
        stand(new BlockPos(0, 21, 0));
        w.tick(1);
        assertEquals(null, pg.m_5448_());
    }

    /** Steps to a free spot within arm's length of the partygoer, in its line of sight. */
    static void keepClose(ServerPlayer p, SolreraMonster.Partygoer pg) {
        // Tries eight points 45° apart at 1.5 blocks around the partygoer. A point is skipped
        // unless it and the block above are air, and the search stops at the first point from
        // which the partygoer has line of sight.
        for (int a = 0; a < 360; a += 45) {
            double x = pg.m_20185_() + 1.5 * Math.cos(Math.toRadians(a)), z = pg.m_20189_() + 1.5 * Math.sin(Math.toRadians(a));
            BlockPos c = BlockPos.m_274561_(x, pg.m_20186_(), z);
            if (!fun().m_8055_(c).m_60795_() || !fun().m_8055_(c.m_7494_()).m_60795_()) continue;
            p.m_6021_(x, pg.m_20186_(), z);
            if (pg.m_142582_(p)) return;
        }
    }

    @Test
    void aHostThatSeesYouReleasesPartygoersFromTheSteelDoors() {
        stand(new BlockPos(52, 21, 14));
        // Ticks up to 100 times until a reply contains "Gri kapılar". Then three partygoers must
        // have a home, and the block at 54, 22, 3 must be air.
        for (int i = 0; i < 100 && !w.lastTold().contains("Gri kapılar"); i++) w.tick(1);
        assertTrue(w.lastTold().contains("Gri kapılar"), w.lastTold());
        assertEquals(3, fun().m_45976_(SolreraMonster.Partygoer.class, ALL).stream()
                .filter(g -> FunQuest.homeOf(g) != null).count());
        assertTrue(fun().m_8055_(new BlockPos(54, 22, 3)).m_60795_());
    }
}
