/*
 * Exercises the flashlight item through on and off use, battery drain and recharge, and the light
 * blocks its beam places ahead of the player. switchOn puts a new flashlight in the main hand,
 * uses it and ticks twice; cell and ahead then read the block at a given distance along the beam.
 * Later tests check that the beam leaves existing water and light blocks as they were. They also
 * check that its lights vanish when the item is tossed, or the player dies, logs out or changes
 * dimension. One TestWorld is shared by every test.
 */
package com.solrera.skinstealer.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.level.SolreraLevel;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LightBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J37: the flashlight's toggle, battery and beam of light blocks, and their cleanup. */
class FlashlightTest {
    static TestWorld w;

    @BeforeAll
    static void boot() {
        w = TestWorld.start();
        w.tick(2);
    }

    @AfterAll
    static void stop() { w.close(); }

    static ItemStack switchOn(ServerPlayer p) {
        ItemStack torch = new ItemStack(SkinStealerMod.FLASHLIGHT.get());
        p.m_146922_(0f);
        p.m_146926_(0f);
        p.m_21008_(InteractionHand.MAIN_HAND, torch);
        // The main test player goes through the client's use call. Players joined by the test have
        // no client here, so the server-side path is called on them directly.
        if (p == w.player()) w.client.f_91072_.m_233721_(w.client.f_91074_, InteractionHand.MAIN_HAND);
        else p.f_8941_.m_6261_(p, p.m_284548_(), torch, InteractionHand.MAIN_HAND);
        // Callers read the beam's blocks only after these two ticks.
        w.tick(2);
        return torch;
    }

    /** The cell the beam passes d blocks ahead of the eyes. */
    static BlockPos cell(ServerPlayer p, double d) {
        return BlockPos.m_274446_(p.m_20299_(1f).m_82549_(p.m_20252_(1f).m_82490_(d)));
    }

    static BlockState ahead(ServerPlayer p, double d) {
        return p.m_9236_().m_8055_(cell(p, d));
    }

    @Test
    void beamLightsAheadDrainsTheBatteryAndShowsOnTheClient() {
        ServerPlayer p = w.player();
        // Before switching on, no blit uses the vignette texture.
        assertFalse(w.frame().blits().stream().anyMatch(b -> b.texture().m_135815_().endsWith("smiler_vignette.png")));
        ItemStack torch = switchOn(p);
        assertTrue(FlashlightItem.isActive(torch));
        var bar = w.client.f_91065_.overlayMessage();
        // The client's action bar line must show the on state with a full battery.
        assertTrue(bar != null && bar.getString().contains("Açık · Pil %100"), "client action bar: " + bar);
        // Light rises with distance: 10 at 2.5 blocks, 12 at 7 and 15 at 14.
        assertEquals(15, ahead(p, 14).m_61143_(LightBlock.f_153657_));
        assertEquals(12, ahead(p, 7).m_61143_(LightBlock.f_153657_));
        assertEquals(10, ahead(p, 2.5).m_61143_(LightBlock.f_153657_));
        assertTrue(w.frame().blits().stream().anyMatch(b -> b.texture().m_135815_().endsWith("smiler_vignette.png")),
                "FlashlightEffects draws its vignette");
        w.tick(40);
        // At least one unit of charge per tick: after 40 ticks the battery is at most max - 40.
        assertTrue(FlashlightItem.getBattery(torch) <= FlashlightItem.maxBattery() - 40);

        // A second use turns it off, and the lights are gone at once, with no tick in between.
        w.client.f_91072_.m_233721_(w.client.f_91074_, InteractionHand.MAIN_HAND);
        assertFalse(FlashlightItem.isActive(torch));
        assertTrue(ahead(p, 7).m_60795_() && ahead(p, 14).m_60795_());
    }

    @Test
    void emptyBatteryTurnsItOffAndRefusesUntilRecharged() {
        ServerPlayer p = w.player();
        ItemStack torch = switchOn(p);
        // With only 10 charge left, 20 ticks are enough to run it flat and switch it off.
        torch.m_41784_().m_128405_("Battery", 10);
        w.tick(20);
        assertFalse(FlashlightItem.isActive(torch));
        assertTrue(ahead(p, 7).m_60795_());
        assertTrue(w.lastTold().contains("Pil bitti"), w.lastTold());
        // Forced to 0 so that the next use meets an empty battery and is refused.
        torch.m_41784_().m_128405_("Battery", 0);
        w.client.f_91072_.m_233721_(w.client.f_91074_, InteractionHand.MAIN_HAND);
        assertFalse(FlashlightItem.isActive(torch));
        w.tick(20);
        // Charge returns while the flashlight is off, from 0 to 7 over these 20 ticks.
        assertEquals(7, FlashlightItem.getBattery(torch));
    }

    @Test
    void theBeamLeavesFlowingWaterAndABuildersLightAsTheyWere() {
        // A separate player, so the main player's flashlight is not involved.
        ServerPlayer p = w.join("Builder", false);
        p.m_6021_(30.5, -48, 30.5);
        p.m_146922_(0f);
        p.m_146926_(0f);
        Level l = p.m_9236_();
        BlockPos near = cell(p, 2.5), mid = cell(p, 7);
        // Flowing water at level 3 sits where the near beam light would go, and a light block at
        // level 5 where the middle one would.
        l.m_7731_(near, Blocks.f_49990_.m_49966_().m_61124_(LiquidBlock.f_54688_, 3), 3);
        l.m_7731_(mid, Blocks.f_152480_.m_49966_().m_61124_(LightBlock.f_153657_, 5), 3);
        switchOn(p);
        // Logging out clears the beam. Afterwards the water must not have become a source, and the
        // light must keep its level 5.
        w.server.m_6846_().logout(p);
        assertFalse(l.m_8055_(near).m_60819_().m_76170_(), "no new water source");
        assertEquals(5, l.m_8055_(mid).m_61143_(LightBlock.f_153657_), "the builder's light stays");
    }

    /** Turns the flashlight on for a fresh player, then runs the action that must clear its lights. */
    static void clearedBy(String name, Consumer<ServerPlayer> action) {
        ServerPlayer p = w.join(name, false);
        Level l = p.m_9236_();
        switchOn(p);
        // Confirms a beam light exists 7 blocks ahead before the action, so the final check shows
        // a removal.
        assertTrue(ahead(p, 7).m_60713_(Blocks.f_152480_), name);
        // Position captured before the action, because the action may move, kill or remove the
        // player.
        BlockPos mid = cell(p, 7);
        action.accept(p);
        assertFalse(l.m_8055_(mid).m_60713_(Blocks.f_152480_), name);
    }

    @Test
    void lightIsClearedOnTossDeathLogoutAndDimensionChange() {
        // Tossing the stack, taking 1000 damage, logging out, and travelling to the first Solrera
        // level must each clear the light, and each case uses a new player.
        clearedBy("Tosser", p -> p.m_36176_(p.m_150109_().m_182403_(true), true));
        clearedBy("Goner", p -> p.m_6469_(p.m_269291_().m_269341_(), 1000f));
        clearedBy("Leaver", p -> w.server.m_6846_().logout(p));
        clearedBy("Traveller", p -> p.m_8999_(w.server.m_129880_(SolreraLevel.values()[0].dimension), 0, 80, 0, 0f, 0f));
    }
}
