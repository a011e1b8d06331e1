/*
 * Places the mod's blocks in one shared test world and checks how players meet them: the wardrobe,
 * the lockable suburb door, the trampoline and ball pit, the noclip patch, the street lamp, and
 * the outline shapes of every mod block state. boot ticks twice, then stores the player, its level
 * and a ground position in static fields. Most tests build at their own offsets from ground, so
 * their placed blocks do not overlap.
 */
package com.solrera.skinstealer.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.client.WardrobeOverlay;
import com.solrera.skinstealer.level.LevelManager;
import com.solrera.skinstealer.world.WardrobeManager;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J39: the mod's blocks as players meet them. */
class BlocksTest {
    static TestWorld w;
    static ServerPlayer p;
    static ServerLevel l;
    static BlockPos ground;

    @BeforeAll
    static void boot() {
        w = TestWorld.start();
        w.tick(2);
        p = w.player();
        l = p.m_284548_();
        ground = p.m_20183_().m_7495_();
    }

    @AfterAll
    static void stop() { w.close(); }

    /**
     * Returns ground moved by (dx, 1, dz), so at(-3, 0) is ground plus (-3, 1, 0).
     */
    static BlockPos at(int dx, int dz) { return ground.m_7918_(dx, 1, dz); }

    @Test
    void wardrobeIsPlacedWholeAndHidesThePlayerUntilTheySneak() {
        // The wardrobe is placed by clicking the top of floor with the wardrobe item. lower is the
        // block above floor, and the upper half must be the block above lower.
        BlockPos floor = ground.m_7918_(3, 0, 0);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkinStealerMod.WARDROBE_ITEM.get()));
        w.click(p, floor);
        BlockPos lower = floor.m_7494_();
        assertEquals(DoubleBlockHalf.UPPER, l.m_8055_(lower.m_7494_()).m_61143_(WardrobeBlock.HALF));
        // Using the upper half with an empty hand must hide the player on the server and, one tick
        // later, on the client overlay, and must move the player into lower.
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        w.click(p, lower.m_7494_());
        w.tick(1);
        assertTrue(WardrobeManager.isHidden(p));
        assertTrue(WardrobeOverlay.isHidden(), "the client draws the wardrobe view");
        assertTrue(p.m_20183_().equals(lower), "" + p.m_20183_());
        // Sneaking for 12 ticks must let the player out. Both hidden flags clear, and the player
        // no longer stands inside a wardrobe block.
        p.m_20260_(true);
        w.tick(12);
        p.m_20260_(false);
        assertFalse(WardrobeManager.isHidden(p));
        assertFalse(WardrobeOverlay.isHidden());
        assertFalse(l.m_8055_(p.m_20183_()).m_60713_(SkinStealerMod.WARDROBE.get()));
        p.f_8941_.m_9280_(lower);
        assertTrue(l.m_8055_(lower.m_7494_()).m_60795_(), "breaking one half removes both");
    }

    @Test
    void suburbDoorOpensLocksAndStaysShut() {
        BlockPos door = at(-3, 0);
        BlockState lower = SkinStealerMod.SUBURB_DOOR.get().m_49966_();
        // Both halves are set directly, the upper one with the half property switched, so the test
        // needs no door item.
        l.m_7731_(door, lower, 3);
        l.m_7731_(door.m_7494_(), lower.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
        p.m_21008_(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        w.click(p, door);
        assertTrue(l.m_8055_(door.m_7494_()).m_61143_(DoorBlock.f_52727_), "opens like a door");
        // The second click shuts the door again. A sneaking click on the upper half then locks it,
        // and the LOCKED property must be set on both halves.
        w.click(p, door);
        p.m_20260_(true);
        w.click(p, door.m_7494_());
        p.m_20260_(false);
        assertTrue(l.m_8055_(door).m_61143_(LockableDoorBlock.LOCKED) && l.m_8055_(door.m_7494_()).m_61143_(LockableDoorBlock.LOCKED));
        // Once locked, a plain click leaves the door shut and sends the player a "Kilitli" line,
        // and the redstone block set beside it afterwards must not open it either.
        w.click(p, door);
        assertFalse(l.m_8055_(door).m_61143_(DoorBlock.f_52727_));
        assertTrue(w.lastTold().contains("Kilitli"), w.lastTold());
        l.m_7731_(door.m_122029_(), Blocks.f_50330_.m_49966_(), 3);
        assertFalse(l.m_8055_(door).m_61143_(DoorBlock.f_52727_), "redstone does not open a locked door");
    }

    @Test
    void trampolineBouncesWithoutHurtAndTheBallPitSlows() {
        BlockPos pad = ground.m_7918_(0, 0, 5);
        l.m_7731_(pad, SkinStealerMod.PLAY_TRAMPOLINE.get().m_49966_(), 3);
        // A separate non-operator player with no client is dropped from eight blocks above the
        // pad, so its health and bounce can be measured without moving the local player.
        ServerPlayer jumper = w.join("Jumper", false);
        jumper.m_6021_(pad.m_123341_() + 0.5, pad.m_123342_() + 8, pad.m_123343_() + 0.5);
        float health = jumper.m_21223_();
        double top = 0;
        // Over 40 ticks, the bounce is the largest vertical speed recorded while the jumper is
        // below pad height plus 2. It must reach 0.62 with no loss of health.
        for (int i = 0; i < 40; i++) {
            w.tick(1);
            if (jumper.m_20186_() < pad.m_123342_() + 2) top = Math.max(top, jumper.m_20184_().f_82480_);
        }
        assertTrue(top >= 0.62, "bounced up at " + top);
        assertEquals(health, jumper.m_21223_());

        BlockPos pit = at(0, -5);
        l.m_7731_(pit, SkinStealerMod.PLAY_BALLPIT.get().m_49966_(), 3);
        // In the ball pit the jumper settles for two ticks, then gets an x speed of 0.5. After one
        // more tick it must have covered less than 0.3 of that.
        jumper.m_6021_(pit.m_123341_() + 0.5, pit.m_123342_(), pit.m_123343_() + 0.5);
        w.tick(2);
        jumper.m_20334_(0.5, 0, 0);
        double x = jumper.m_20185_();
        w.tick(1);
        assertTrue(jumper.m_20185_() - x < 0.3, "slowed to " + (jumper.m_20185_() - x));
    }

    @Test
    void noclipPatchTakesAPlayerIntoALevel() {
        ServerPlayer walker = w.join("Walker", false);
        // The patch is set at the walker's own position. The walker is looked up again by UUID
        // from the player list, not through the old reference, before its level is checked.
        l.m_7731_(walker.m_20183_(), SkinStealerMod.NOCLIP.get().m_49966_(), 3);
        w.tick(3);
        assertTrue(LevelManager.isLevel(w.server.m_6846_().m_11259_(walker.m_20148_()).m_9236_()));
    }

    @Test
    void streetLampShinesAndSparksOnTheClient() {
        BlockState lamp = SkinStealerMod.STREET_LAMP.get().m_49966_();
        // The default state must be the lit one: light 13, against 0 when LIT is false.
        assertEquals(13, lamp.m_60791_());
        assertEquals(0, lamp.m_61124_(StreetLampBlock.LIT, false).m_60791_());
        // A 7 by 3 by 7 block of 147 lamps gives the client many chances to spark. It starts four
        // blocks up and nine along z from ground, and the recorded particles are cleared first so
        // that only the next 200 client ticks count.
        for (int dx = -3; dx <= 3; dx++)
            for (int dy = 4; dy <= 6; dy++)
                for (int dz = 9; dz <= 15; dz++) l.m_7731_(ground.m_7918_(dx, dy, dz), lamp, 3);
        w.client.f_91073_.recorded.clear();
        for (int i = 0; i < 200; i++) w.client.tick();
        assertTrue(w.client.f_91073_.recorded.stream().anyMatch(r -> r.what() == ParticleTypes.f_175830_), "sparks");
    }

    /** The outline box of s turned a quarter clockwise (seen from above). */
    static AABB turned(AABB b) { return new AABB(1 - b.f_82293_, b.f_82289_, b.f_82288_, 1 - b.f_82290_, b.f_82292_, b.f_82291_); }

    @Test
    void everyStateHasAShapeAndFacedShapesTurnWithTheFacing() {
        List<String> wrong = new ArrayList<>();
        for (Block b : BuiltInRegistries.BLOCK) {
            if (!BuiltInRegistries.BLOCK.getKey(b).m_135827_().equals(SkinStealerMod.MODID)) continue;
            for (BlockState s : b.m_49965_().m_61056_()) {
                // Every state of every mod block is asked for a shape at the origin first, so a
                // state whose shape code throws fails the test even without a facing.
                s.m_60812_(l, BlockPos.f_121853_);
                // Only NORTH-facing states are compared, each with the same state turned EAST.
                // Shapes for which m_83281_() holds are skipped, since there is no box to compare.
                if (!s.m_61138_(HorizontalDirectionalBlock.f_54117_) || s.m_61143_(HorizontalDirectionalBlock.f_54117_) != Direction.NORTH) continue;
                if (s.m_60808_(l, BlockPos.f_121853_).m_83281_()) continue;
                AABB north = s.m_60808_(l, BlockPos.f_121853_).m_83215_();
                // Example of turned: a north box from (0,0,0) to (1,1,0.5) becomes (1-0.5, 0, 0)
                // to (1-0, 1, 1), the east half from x 0.5 to 1.
                AABB east = s.m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.EAST).m_60808_(l, BlockPos.f_121853_).m_83215_();
                // a shape that ignores the facing is a choice; one that moves must turn with it
                if (!close(north, east) && !close(turned(north), east)) wrong.add(BuiltInRegistries.BLOCK.getKey(b) + " " + s + " " + north + " -> " + east);
            }
        }
        // Mismatches are gathered before asserting, so one run lists every mismatched state, one
        // per line.
        assertTrue(wrong.isEmpty(), String.join("\n", wrong));
    }

    /**
     * Two boxes match when both their first corners and their second corners are less than 1e-6
     * apart, which absorbs rounding from the 1 - z terms in turned.
     */
    static boolean close(AABB a, AABB b) {
        return new Vec3(a.f_82288_ - b.f_82288_, a.f_82289_ - b.f_82289_, a.f_82290_ - b.f_82290_).m_82553_() < 1e-6
                && new Vec3(a.f_82291_ - b.f_82291_, a.f_82292_ - b.f_82292_, a.f_82293_ - b.f_82293_).m_82553_() < 1e-6;
    }
}
