/*
 * Checks, on one shared TestWorld, that what the mod hands the host shows up on the client. Sound
 * packets sent to the player are matched against sounds the client's engine played, the creative
 * tab's stacks are counted by item, and the first-person hand renderer's "bite" property is
 * compared with the player's remaining use ticks.
 */
package com.solrera.skinstealer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.item.LevelNoteItem;
import com.solrera.skinstealer.item.LevelNotes;

import java.util.List;

import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** What the mod hands the host reaches the client: sound packets, the creative tab, item properties. */
class HostHandOnTest {
    static TestWorld w;

    @BeforeAll
    static void boot() {
        w = TestWorld.start();
        w.tick(2);
    }

    @AfterAll
    static void stop() { w.close(); }

    @Test
    void aNightScareIsHeardOnTheClient() {
        ServerPlayer p = w.player();
        SSConfig.COMMON.nightScareChance.set(60.0); // past its range: every roll passes
        SSConfig.COMMON.nightScares.set(true);
        // m_8615_ is given 14000 for the 120 ticks below and 0 afterwards.
        p.m_284548_().m_8615_(14000);
        // Remembers how many packets were already sent, so only those from the 120 ticks are
        // examined.
        int from = p.f_8906_.sent.size();
        w.tick(120);
        p.m_284548_().m_8615_(0);
        List<ClientboundSoundPacket> sent = p.f_8906_.sent.subList(from, p.f_8906_.sent.size()).stream()
                .filter(ClientboundSoundPacket.class::isInstance).map(ClientboundSoundPacket.class::cast).toList();
        assertFalse(sent.isEmpty());
        List<SoundEngine.Played> played = w.client.m_91106_().engine().played();
        for (ClientboundSoundPacket s : sent)
            assertTrue(played.stream().anyMatch(h -> h.id().equals(s.sound().value().m_11660_()) && h.x() == s.x() && h.z() == s.z()),
                    s.sound().value().m_11660_() + " not heard");
    }

    @Test
    void theCreativeTabListsTheLevelNotes() {
        List<ItemStack> tab = SkinStealerMod.TAB.get().getDisplayItems();
        List<Integer> notes = tab.stream().filter(s -> s.m_41720_() == SkinStealerMod.LEVEL_NOTE.get()).map(LevelNoteItem::getId).toList();
        // Exactly LevelNotes.COUNT note stacks appear in the tab.
        assertEquals(LevelNotes.COUNT, notes.size());
        assertFalse(notes.contains(19) || notes.contains(20), "retired notes are left out");
        // Exactly 10 nightmare note stacks appear in the tab.
        assertEquals(10, tab.stream().filter(s -> s.m_41720_() == SkinStealerMod.NIGHTMARE_NOTE.get()).count());
    }

    @Test
    void anEnergyBarBeingEatenShowsItsBiteInTheHand() {
        ServerPlayer p = w.player();
        p.m_36324_().m_38705_(10);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkinStealerMod.ENERGY_BAR.get()));
        w.client.f_91072_.m_233721_(w.client.f_91074_, InteractionHand.MAIN_HAND);
        w.tick(13);
        w.frame();
        // reduce keeps the last matching draw, the latest right-hand item of the frame;
        // orElseThrow fails the test if none was drawn.
        ItemRenderer.Drawn hand = w.client.m_91291_().drawn().stream().filter(d -> d.context().equals("first_person_right_hand")).reduce((a, b) -> b).orElseThrow();
        Float bite = hand.properties().get(new ResourceLocation(SkinStealerMod.MODID, "bite"));
        // Expected bite is 1 minus the remaining ticks over 26; with 13 of 26 ticks left it is
        // 0.5, within 0.001.
        assertEquals(1f - (float) p.m_21212_() / 26, bite, 0.001f, "eaten " + (26 - p.m_21212_()) + " of 26 ticks");
    }
}
