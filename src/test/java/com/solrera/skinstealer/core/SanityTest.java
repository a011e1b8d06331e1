/*
 * Checks the sanity rules behind the /ss akil command in one shared TestWorld: what happens at
 * zero, how a respawn resets the value, how an undisguised skin stealer nearby drains it and how
 * the full rift armour set cuts that drain. Server values come from SanityManager.getSanity and
 * the client copy from SanityOverlay.clientSanity. Several steps compare the two to show that a
 * change was synced.
 */
package com.solrera.skinstealer.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.client.SanityOverlay;
import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.sanity.SanityManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J04 (the rules under the command): zero-sanity death, respawn, drain near a stealer, rift armour. */
class SanityTest {
    static TestWorld w;

    @BeforeAll
    static void boot() { w = TestWorld.start(); }

    @AfterAll
    static void stop() { w.close(); }

    static SkinStealerEntity stealer(ServerPlayer near, double dx) {
        // Spawns a skin stealer dx blocks along x from the player, at the player's height and z.
        SkinStealerEntity s = SkinStealerMod.SKIN_STEALER.get().m_20615_(near.m_284548_());
        s.m_6034_(near.m_20185_() + dx, near.m_20186_(), near.m_20189_());
        s.m_21557_(true);
        near.m_284548_().m_7967_(s);
        return s;
    }

    @Test
    void atZeroThePlayerDiesAfter600TicksAndRespawnsSane() {
        ServerPlayer p = w.player();
        w.type("/ss akil ayarla 0");
        assertTrue(ModAdvancements.has(p, "insanity"));
        assertEquals(0f, SanityOverlay.clientSanity);
        // Alive after 599 ticks and dead after one more pins the death to exactly 600 ticks after
        // sanity reached 0.
        w.tick(599);
        assertTrue(p.m_6084_());
        w.tick(1);
        assertFalse(p.m_6084_());
        assertTrue(w.told().stream().anyMatch(l -> l.contains("delirdi")), w.told().toString());
        // Setting 30 before the respawn shows that the respawn itself restores 100, not a value
        // left over from before the death.
        w.type("/ss akil ayarla 30");
        assertEquals(30f, SanityOverlay.clientSanity);
        w.server.m_6846_().respawn(p, false);
        assertEquals(100f, SanityOverlay.clientSanity);
    }

    @Test
    void anUndisguisedStealerDrainsAndRiftArmourCutsIt() {
        ServerPlayer p = w.player();
        w.type("/ss akil ayarla 50");
        ServerPlayer guest = w.join("Victim", false);
        // The guest gives the command a name to disguise this first stealer with; the next check
        // expects that disguised stealer to drain nothing.
        w.type("/ss cagir kilikli Victim");
        w.tick(20);
        assertEquals(50f, SanityManager.getSanity(p), 1e-4f, "a disguised stealer does not drain");
        SkinStealerEntity s = stealer(p, 3);
        w.tick(20);
        // Over 20 ticks beside the undisguised stealer, sanity falls from 50 to 49.4, a drain of
        // 0.6.
        assertEquals(49.4f, SanityManager.getSanity(p), 1e-4f);
        assertEquals(49.4f, SanityOverlay.clientSanity, 1e-4f, "the change reaches the client");

        p.m_8061_(EquipmentSlot.HEAD, new ItemStack(SkinStealerMod.RIFT_HELMET.get()));
        p.m_8061_(EquipmentSlot.CHEST, new ItemStack(SkinStealerMod.RIFT_CHESTPLATE.get()));
        p.m_8061_(EquipmentSlot.LEGS, new ItemStack(SkinStealerMod.RIFT_LEGGINGS.get()));
        p.m_8061_(EquipmentSlot.FEET, new ItemStack(SkinStealerMod.RIFT_BOOTS.get()));
        w.tick(20);
        // With all four rift pieces on, the same 20 ticks cost 0.24, which is 40 percent of the
        // unarmoured 0.6.
        assertEquals(49.4f - 0.24f, SanityManager.getSanity(p), 1e-4f);
        assertTrue(ModAdvancements.has(p, "rift_armored"));
        assertFalse(p.m_21023_(MobEffects.f_216964_));
        SkinStealerEntity disguised = p.m_284548_().m_6443_(SkinStealerEntity.class, p.m_20191_().m_82400_(12),
                SkinStealerEntity::isDisguised).get(0);
        assertTrue(disguised.m_21023_(MobEffects.f_19619_), "the set bonus marks disguised stealers");
        w.type("/ss temizle");
        w.server.m_6846_().logout(guest);
    }
}
