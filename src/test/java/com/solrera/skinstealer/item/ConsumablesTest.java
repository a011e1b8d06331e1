/*
 * Tests the mod's consumable items by putting each in the main hand, starting a use through the
 * client, advancing the shared TestWorld by ticks, and checking sanity, health, food, effects,
 * sounds and what is left in the hand. Every test shares one TestWorld, which is started once and
 * closed after the class, and they all use the same player. Each test therefore sets the values it
 * asserts on before using an item.
 */
package com.solrera.skinstealer.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.sanity.SanityManager;
import com.solrera.skinstealer.sound.ModSounds;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J35: drinks and food through the player's hold-to-use lifecycle. */
class ConsumablesTest {
    /**
     * Shared by every test: boot creates it and stop closes it, so state left on its player
     * carries over from one test to the next.
     */
    static TestWorld w;

    @BeforeAll
    static void boot() { w = TestWorld.start(); }

    @AfterAll
    static void stop() { w.close(); }

    /** Right-clicks with the stack in the main hand, as the client's game mode does. */
    static ServerPlayer use(ItemStack stack) {
        ServerPlayer p = w.player();
        p.m_21008_(InteractionHand.MAIN_HAND, stack);
        // This only starts the use from the client side. The item finishes on later ticks, so
        // callers tick before checking the result.
        w.client.f_91072_.m_233721_(w.client.f_91074_, InteractionHand.MAIN_HAND);
        return p;
    }

    static boolean heard(SoundEvent s) {
        // Compares by identity against the list recorded on the player's level, so it sees only
        // sounds played since that list was last cleared.
        return w.player().m_284548_().recorded.stream().anyMatch(r -> r.what() == s);
    }

    @Test
    void almondWaterRestoresSanityWithScriptedSoundsAndHandMotion() {
        ServerPlayer p = w.player();
        SanityManager.setSanity(p, 20f);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 400, 0));
        // Earlier recordings are dropped so heard() below reflects only this drink.
        p.m_284548_().recorded.clear();
        // Snapshot of the hand-transform counter. The later check only needs it to have grown.
        int anims = w.client.m_91290_().m_234586_().handTransformsByExtension;
        use(new ItemStack(SkinStealerMod.ALMOND_WATER.get()));
        // The player is still using the item right after the click, so the drink takes time rather
        // than finishing at once.
        assertTrue(p.m_6117_());
        w.tick(10);
        w.frame();
        assertTrue(w.client.m_91290_().m_234586_().handTransformsByExtension > anims, "hand moved by ConsumeAnim");
        assertTrue(heard(ModSounds.ITEM_CAP_OPEN.get()) && heard(ModSounds.ITEM_GULP.get()));
        // Ten ticks in, the sounds have played but sanity is still 20, because the effect only
        // applies when the drink completes.
        assertEquals(20f, SanityManager.getSanity(p), 0.001f);
        // 35 ticks in total finish the drink.
        w.tick(25);
        assertFalse(p.m_6117_());
        assertTrue(heard(ModSounds.ITEM_BOTTLE_DONE.get()));
        // 20 + 50 = 70.
        assertEquals(70f, SanityManager.getSanity(p), 0.001f);
        // The effect added before drinking is removed by the drink.
        assertFalse(p.m_21023_(MobEffects.f_19610_));
        assertEquals(1, p.m_21124_(MobEffects.f_19605_).m_19564_());
        assertNotNull(p.m_21124_(MobEffects.f_19606_));
        assertTrue(p.m_21205_().m_41619_());
    }

    @Test
    void fruitJuiceGivesSpeed() {
        ServerPlayer p = use(new ItemStack(SkinStealerMod.FRUIT_JUICE.get()));
        // 33 ticks finish this drink. The remaining duration must be within 2 ticks of 1400.
        w.tick(33);
        assertEquals(1400, p.m_21124_(MobEffects.f_19596_).m_19557_(), 2);
    }

    @Test
    void liquidPainDropsSanityHurtsAndLeavesABottle() {
        ServerPlayer p = w.player();
        SanityManager.setSanity(p, 90f);
        p.m_21153_(20f);
        // Run before drinking, so any f_42590_ counted in the inventory later can only come from
        // this drink.
        p.m_150109_().m_6211_();
        // Two drinks: with one still in hand, the first bottle cannot replace the held stack and
        // goes to the inventory instead.
        use(new ItemStack(SkinStealerMod.LIQUID_PAIN.get(), 2));
        w.tick(33);
        // Sanity 90 - 80 = 10, and health 20 - 6 = 14.
        assertEquals(10f, SanityManager.getSanity(p), 0.001f);
        assertEquals(14f, p.m_21223_(), 0.001f);
        assertNotNull(p.m_21124_(MobEffects.f_216964_));
        assertEquals(1, p.m_21205_().m_41613_(), "one drunk, one left in hand");
        assertEquals(1, p.m_150109_().m_18947_(Items.f_42590_), "its bottle went to the inventory");
        // Drinking the last one lets its bottle take the main hand slot.
        w.client.f_91072_.m_233721_(w.client.f_91074_, InteractionHand.MAIN_HAND);
        w.tick(33);
        assertEquals(Items.f_42590_, p.m_21205_().m_41720_());
        // lastTold() holds the most recent message, and the second drink ends with an action bar
        // line.
        assertTrue(w.lastTold().startsWith("actionbar:"), w.lastTold());
    }

    @Test
    void energyBarFeedsAndCalms() {
        ServerPlayer p = w.player();
        SanityManager.setSanity(p, 50f);
        p.m_36324_().m_38705_(10);
        Item bar = SkinStealerMod.ENERGY_BAR.get();
        use(new ItemStack(bar, 3));
        w.tick(27);
        // Sanity 50 + 14 = 64, the value set to 10 above rises by 4 to 14, and one of the three
        // bars is eaten within 27 ticks.
        assertEquals(64f, SanityManager.getSanity(p), 0.001f);
        assertEquals(14, p.m_36324_().m_38702_());
        assertEquals(2, p.m_21205_().m_41613_());
    }
}
