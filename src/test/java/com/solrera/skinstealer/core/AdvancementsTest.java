/*
 * Checks the mod's advancements through ModAdvancements.has and grant on one shared TestWorld. The
 * first test joins a fresh player and grants every id the code uses, the second reads the client's
 * advancement tabs, toasts and chat after a command, and the third sets a value by command and
 * restarts the world. The restart replaces w with the restarted world, so anything run after that
 * test uses the reloaded save.
 */
package com.solrera.skinstealer.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.level.SolreraLevel;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J44: every advancement the code grants exists with a display and is granted once, shown to the player; progress is saved with the world. */
class AdvancementsTest {
    static TestWorld w;

    /** The ids passed to ModAdvancements by the code, besides the levels' escape ids. */
    static final String[] IDS = {"smile", "insanity", "rift_armored", "awakening", "bottom_of_the_stairs", "pink_house",
            "noclip", "level_wanderer", "lord_of_nightmares", "true_ending", "too_slow", "dont_look_back", "familiar_place",
            "sweet_dreams", "frontrooms", "empty_city", "note_collector", "level_notes", "level_archivist", "say_cheese",
            "staring_contest", "always_behind_you", "who_am_i_talking_to", "did_you_see_it", "not_really_you", "stolen_face"};

    @BeforeAll
    static void boot() { w = TestWorld.start(); }

    @AfterAll
    static void stop() { w.close(); }

    @Test
    void everyIdTheCodeGrantsIsAnAdvancement() {
        Set<String> ids = new LinkedHashSet<>(List.of(IDS));
        for (SolreraLevel l : SolreraLevel.values()) if (l.escapeAdvancement != null) ids.add(l.escapeAdvancement);
        // IDS holds 26 ids; the set drops duplicates, so the levels' escape ids must add 11 more
        // distinct ones to reach 37.
        assertEquals(37, ids.size());
        // A newly joined player, so none of the ids can already be granted.
        ServerPlayer p = w.join("Collector", false);
        for (String id : ids) {
            assertFalse(ModAdvancements.has(p, id), id);
            ModAdvancements.grant(p, id);
            assertTrue(ModAdvancements.has(p, id), id);
            // Each id must also resolve under the "skinstealer" namespace on the server with a
            // non-null display.
            assertNotNull(w.server.m_129889_().m_136041_(new ResourceLocation("skinstealer", id)).display(), id);
        }
        ModAdvancements.grant(p, "no_such_advancement");
        // Granting an unknown id leaves has false for it.
        assertFalse(ModAdvancements.has(p, "no_such_advancement"));
        // Logs the extra player out so the other tests only see the main player.
        w.server.m_6846_().logout(p);
    }

    @Test
    void aGrantReachesThePlayerAsAToastAndAChatLineUnderTheModsTab() {
        w.tick(1);
        // One tick is enough for the root to be granted.
        assertTrue(ModAdvancements.has(w.player(), "root"), "the tick trigger grants the tab's root");
        assertEquals(List.of("Solrera: Deri Hırsızı"),
                w.client.m_91403_().advancementTabs().stream().map(a -> a.display().title().getString()).toList());
        w.type("/ss kabus atla");
        assertTrue(w.client.m_91300_().toasts().contains("Goal Reached! Uyanış"));
        assertTrue(w.told().contains("system: Player has reached the goal [Uyanış]"));
    }

    @Test
    void aFallTo10GrantsSmileOnceAndItOutlivesARestart() {
        w.type("/ss akil ayarla 11");
        assertFalse(ModAdvancements.has(w.player(), "smile"));
        w.type("/ss akil ayarla 10");
        // The first grant happens at 10, not at 11.
        assertTrue(ModAdvancements.has(w.player(), "smile"));
        w.type("/ss akil ayarla 50");
        w.type("/ss akil ayarla 5");
        // Raising to 50 and dropping to 5 keeps smile granted.
        assertTrue(ModAdvancements.has(w.player(), "smile"), "a second grant leaves it done");
        w = w.restart();
        assertTrue(ModAdvancements.has(w.player(), "smile"));
        // The drop to 5 did not grant insanity.
        assertFalse(ModAdvancements.has(w.player(), "insanity"));
    }
}
