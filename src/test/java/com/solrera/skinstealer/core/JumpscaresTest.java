/*
 * Checks that each jumpscare reaches its client overlay, on one shared TestWorld with the methods
 * run in @Order. The first test kills the player with a hound, respawns him and then has a night
 * watcher hit him; the second fires every kind by command. shows keeps drawing frames for up to
 * 1.5 s of wall-clock time and looks for the texture both among GUI blits and among RenderSystem
 * draws.
 */
package com.solrera.skinstealer.core;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.entity.Jumpscares;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** J45: every jumpscare kind, by command and by its real trigger, reaches its client overlay. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class JumpscaresTest {
    static TestWorld w;

    @BeforeAll
    static void boot() { w = TestWorld.start(); }

    @AfterAll
    static void stop() { w.close(); }

    /** Whether the client draws the texture within the overlays' first 1.5 s (they run on wall-clock time). */
    static boolean shows(String texture) {
        long end = System.currentTimeMillis() + 1500;
        do {
            RenderSystem.resetRecording();
            GuiGraphics g = w.frame();
            // Each pass clears recorded draws, renders one frame and matches texture text exactly;
            // with 40 ms sleeps that is about 37 frames at most.
            if (g.blits().stream().anyMatch(b -> texture.equals(String.valueOf(b.texture())))
                    || RenderSystem.draws().stream().anyMatch(d -> texture.equals(String.valueOf(d.texture())))) return true;
            try { Thread.sleep(40); } catch (InterruptedException e) { throw new RuntimeException(e); }
        } while (System.currentTimeMillis() < end);
        return false;
    }

    static String gui(String name) { return "skinstealer:textures/gui/" + name + ".png"; }

    static Mob spawnBeside(ServerPlayer p, Mob m) {
        // Places the mob one block along +x from the player.
        m.m_6034_(p.m_20185_() + 1, p.m_20186_(), p.m_20189_());
        p.m_284548_().m_7967_(m);
        return m;
    }

    @Test
    @Order(1)
    void aCreatureKillAndAWatcherHitScareTheirPlayer() {
        ServerPlayer p = w.player();
        Mob hound = spawnBeside(p, SkinStealerMod.HOUND.get().m_20615_(p.m_284548_()));
        // At most 40 attacks, 11 ticks apart, ending early once the player is dead.
        for (int i = 0; i < 40 && p.m_6084_(); i++) {
            hound.m_7327_(p);
            w.tick(11);
        }
        assertFalse(p.m_6084_());
        assertTrue(shows(gui("scare_hound")));
        w.server.m_6846_().respawn(p, false);
        hound.m_146870_();

        // The player is fetched again after the respawn rather than reusing the earlier reference.
        p = w.player();
                spawnBeside(p, SkinStealerMod.NIGHT_WATCHER.get().m_20615_(p.m_284548_())).m_7327_(p);
        assertTrue(shows(gui("watch_jumpscare")));
    }

    @Test
    @Order(2)
    void everyCommandKindReachesItsOverlay() {
        Map<String, String> kinds = new LinkedHashMap<>();
        kinds.put("deri", gui("jumpscare"));
        kinds.put("kukla", gui("puppet_jumpscare"));
        kinds.put("smiler", gui("smiler_eyes_v3"));
        // LABELS and IDS are read at the same index: LABELS[i] is the command word and IDS[i]
        // names the texture "scare_" + IDS[i].
        for (int i = 0; i < Jumpscares.LABELS.length; i++) kinds.put(Jumpscares.LABELS[i], gui("scare_" + Jumpscares.IDS[i]));
        // The LinkedHashMap keeps insertion order, so kinds are fired in that order; a label equal
        // to an earlier key would replace that entry's texture.
        kinds.forEach((kind, texture) -> {
            w.type("/ss jumpscare " + kind);
            assertTrue(shows(texture), kind);
        });
    }
}
