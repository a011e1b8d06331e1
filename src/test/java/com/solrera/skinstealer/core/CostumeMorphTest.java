/*
 * Follows costumes and morphs from the server command or menu click to the textures the client
 * draws, on one shared TestWorld with a second player, "Guest". drawn clears RenderSystem's
 * recording, renders one frame and returns every draw's texture as text, so the checks see only
 * that frame. The first test clicks a tile in the costume screen by computing its screen position;
 * the second morphs Guest, then turns the feature on for @a and checks that a nearby skin stealer
 * leaves the main player alone until it is turned off.
 */
package com.solrera.skinstealer.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.client.CostumeClient;
import com.solrera.skinstealer.client.gui.CostumeScreen;
import com.solrera.skinstealer.client.gui.HorrorWarningScreen;
import com.solrera.skinstealer.costume.CostumeManager;
import com.solrera.skinstealer.entity.SkinStealerEntity;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J40 costumes and J41 morphs, from the login menu to what the client draws. */
class CostumeMorphTest {
    static TestWorld w;
    static ServerPlayer guest;

    @BeforeAll
    static void boot() {
        w = TestWorld.start();
        guest = w.join("Guest", false);
    }

    @AfterAll
    static void stop() { w.close(); }

    /** The textures the client drew in one frame. */
    static Set<String> drawn() {
        RenderSystem.resetRecording();
        w.frame();
        // String.valueOf turns a draw with no texture into "null" rather than failing.
        return RenderSystem.draws().stream().map(d -> String.valueOf(d.texture())).collect(Collectors.toSet());
    }

    @Test
    void loginOpensTheMenuAndTheChoiceIsStoredSharedAndDrawn() {
        w.tick(1);
        if (w.client.f_91080_ instanceof HorrorWarningScreen) w.client.m_91152_(null); // its own job (J47)
        w.tick(1);
        Screen menu = assertInstanceOf(CostumeScreen.class, w.client.f_91080_);
        // Tile size and left edge from the screen width: at width 640, (320 - 40) / 2 = 140,
        // capped to 118, and x = max(16, 320 - 236 - 30) = 54.
        int tile = Math.min(118, (menu.f_96543_ / 2 - 40) / 2);
        int x = Math.max(16, menu.f_96543_ / 2 - 2 * tile - 30);
        // Rows are 27 pixels apart from y 62, so the third row starts at 116; with x 54 the click
        // lands at (59, 121).
        w.client.mouseClick(x + 5, 62 + 2 * 27 + 5, 0); // third row, left: costume 3
        w.client.keyPress(257, 0, 0);
        // After key 257 no screen is open, and the main player's costume is stored as 3.
        assertNull(w.client.f_91080_);
        assertEquals(3, CostumeManager.get(w.player()));

        w.type(guest, "/ss kostum 5");
        // After the command with argument 5, the client reports 4 for Guest, and the next frame
        // draws costume_4.
        assertEquals(4, CostumeClient.get(guest.m_20148_()));
        assertTrue(drawn().contains("skinstealer:textures/entity/costume/costume_4.png"));

        w.type("/ss kostum");
        w.tick(1);
        assertInstanceOf(CostumeScreen.class, w.client.f_91080_);
        w.client.m_91152_(null);
    }

    @Test
    void morphedPlayersAreDrawnAsTheFormAndStealersIgnoreThem() {
        String hound = "skinstealer:textures/entity/hound.png";
        w.type("/ss donus form tazi Guest");
        assertTrue(drawn().contains(hound));
        w.type("/ss donus form insan Guest");
        assertFalse(drawn().contains(hound));

        // Turns the feature on for @a, which includes the main player, before the stealer is
        // spawned 2 blocks along +x.
        w.type("/ss donus ac hedef @a");
        ServerPlayer p = w.player();
        SkinStealerEntity s = SkinStealerMod.SKIN_STEALER.get().m_20615_(p.m_284548_());
        s.m_6034_(p.m_20185_() + 2, p.m_20186_(), p.m_20189_());
        p.m_284548_().m_7967_(s);
        w.tick(60);
        assertFalse(s.isHunting());
        assertNull(s.m_5448_());
        // Sixty ticks beside him leave the stealer not hunting, with no target, and his health at
        // 20.
        assertEquals(20f, p.m_21223_());
        // Ignored, it may have strolled off meanwhile (a random walk): it stands beside him again.
        s.m_6034_(p.m_20185_() + 2, p.m_20186_(), p.m_20189_());
        w.type("/ss donus kapat");
        w.tick(60);
        assertTrue(p.m_21223_() < 20f, "back in his own skin he is attacked");
        // Clears the spawned stealer so it does not outlast the test.
        w.type("/ss temizle");
    }
}
