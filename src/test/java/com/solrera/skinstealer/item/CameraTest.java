/*
 * Tests the camera item through the client's use-item path and the rendered frame. Holding it for
 * a few ticks and releasing takes a photo, which shows as a full-screen white draw and affects
 * entities in front of the player. A short tap or a cooldown takes none. holdAndRelease starts use
 * on the client, ticks the world, then stops use on the server player. whiteWash renders one frame
 * and inspects the recorded draws, and the stack's m_41773_ value counts the photos taken.
 */
package com.solrera.skinstealer.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.network.CameraFlashPacket;
import com.solrera.skinstealer.network.NetworkHandler;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J36: the camera's snap as the player holds and releases it. */
class CameraTest {
    static TestWorld w;

    @BeforeAll
    static void boot() { w = TestWorld.start(); }

    @AfterAll
    static void stop() { w.close(); }

    /** An entity of that type dz blocks in front of the player (who looks toward +z), dx to the side. */
    static <T extends Entity> T spawn(EntityType<T> type, double dx, double dz) {
        ServerPlayer p = w.player();
        ServerLevel l = p.m_284548_();
        T e = type.m_20615_(l);
        // Yaw 180 turns the spawned entity to face back toward the player.
        e.m_7678_(p.m_20185_() + dx, p.m_20186_(), p.m_20189_() + dz, 180f, 0f);
        l.m_7967_(e);
        return e;
    }

    static void holdAndRelease(ItemStack camera, int ticks) {
        ServerPlayer p = w.player();
        p.m_21008_(InteractionHand.MAIN_HAND, camera);
        w.client.f_91072_.m_233721_(w.client.f_91074_, InteractionHand.MAIN_HAND);
        w.tick(ticks);
        p.m_21253_(); // the client's release-use-item action
    }

    static void sleep() {
        // Waits 50 ms of wall-clock time; an interrupt fails the test.
        try { Thread.sleep(50); } catch (InterruptedException e) { throw new AssertionError(e); }
    }

    static boolean whiteWash() {
        RenderSystem.resetRecording();
        w.frame();
        int sw = w.client.m_91268_().m_85445_(), sh = w.client.m_91268_().m_85446_();
        // A draw counts as a wash when its box covers the whole scaled screen, from 0,0 to
        // width,height, and its first colour is pure white with nonzero alpha. 0x80FFFFFF passes;
        // 0x00FFFFFF and 0x80FFFF00 do not.
        return RenderSystem.draws().stream().anyMatch(d -> d.box()[0] <= 0 && d.box()[1] <= 0 && d.box()[2] >= sw
                && d.box()[3] >= sh && (d.firstColor() & 0xFFFFFF) == 0xFFFFFF && d.firstColor() >>> 24 > 0);
    }

    @Test
    void snapFlashesStunsAndBanishes() {
        ServerPlayer p = w.player();
        // Yaw and pitch 0 make the player look toward +z, the direction spawn's dz offsets run.
        p.m_146922_(0f);
        p.m_146926_(0f);
        SkinStealerEntity stealer = spawn(SkinStealerMod.SKIN_STEALER.get(), 0, 6);
        // The targets are the stealer 6 ahead, an apparition 9 ahead and 1 to one side, a hound 8
        // ahead and 1 to the other side, and Friend 10 ahead and 1.5 aside as a bystander.
        SkinStealerEntity ghost = spawn(SkinStealerMod.SKIN_STEALER.get(), 1, 9);
        ghost.setApparition(true);
        LivingEntity hound = spawn(SkinStealerMod.HOUND.get(), -1, 8);
        ServerPlayer friend = w.join("Friend", false);
        friend.m_7678_(p.m_20185_() + 1.5, p.m_20186_(), p.m_20189_() + 10, 180f, 0f);
        NetworkHandler.CHANNEL.clearDeliveries();
        ItemStack camera = new ItemStack(SkinStealerMod.CAMERA.get());
        // Waits up to 40 times 50 ms, about 2 seconds, for a flash from an earlier test to fade
        // before requiring a clear screen.
        for (int i = 0; i < 40 && whiteWash(); i++) sleep(); // an earlier flash fades out in wall-clock time
        assertFalse(whiteWash());

        holdAndRelease(camera, 6);

        assertTrue(whiteWash(), "CameraOverlay washes the screen white");
        assertTrue(stealer.isStunned());
        assertTrue(ghost.m_213877_(), "apparition discarded");
        assertNotNull(hound.m_21124_(MobEffects.f_19610_));
        assertTrue(NetworkHandler.CHANNEL.deliveries().stream()
                .anyMatch(d -> d.message() instanceof CameraFlashPacket && d.player() == friend), "bystander flashed");
        assertTrue(ModAdvancements.has(p, "say_cheese"));
        // One photo takes the counter from 0 to 1 and starts the item's cooldown.
        assertEquals(1, camera.m_41773_());
        assertTrue(p.m_36335_().m_41519_(camera.m_41720_()));
        // Removes the two entities still in the world so that later tests do not meet them.
        stealer.m_146870_();
        hound.m_146870_();
    }

    @Test
    void aTapOrACooldownTakesNoPhoto() {
        ServerPlayer p = w.player();
        ItemStack camera = new ItemStack(SkinStealerMod.CAMERA.get());
        holdAndRelease(camera, 2);
        // 2 ticks of holding is below the 4-tick minimum; 5 ticks is above it.
        assertEquals(0, camera.m_41773_(), "released before 4 ticks");
        holdAndRelease(camera, 5);
        assertEquals(1, camera.m_41773_());
        // Straight after a photo, use does not even start. After 12 seconds, or 240 ticks, it
        // does, and releasing at once takes no photo.
        w.client.f_91072_.m_233721_(w.client.f_91074_, InteractionHand.MAIN_HAND);
        assertFalse(p.m_6117_(), "cooling down");
        w.tick(12 * 20);
        w.client.f_91072_.m_233721_(w.client.f_91074_, InteractionHand.MAIN_HAND);
        assertTrue(p.m_6117_(), "ready again after 12 s");
        p.m_21253_();
        assertEquals(1, camera.m_41773_());
    }
}
