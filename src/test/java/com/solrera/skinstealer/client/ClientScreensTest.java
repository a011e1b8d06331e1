/*
 * Checks the client's menu screens by clicking widgets found by their labels and by inspecting the
 * recorded draws. After all the tests, the file behind the horror warning's private accept field
 * is deleted, so an acceptance given here does not carry over to later runs. rejoin reopens the
 * world, which is what brings the warning back. The title screen test also leaves a vertex batch
 * open on purpose and checks that the next frame recovers from it.
 */
package com.solrera.skinstealer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.client.gui.CostumeScreen;
import com.solrera.skinstealer.client.gui.GuideScreen;
import com.solrera.skinstealer.client.gui.HorrorWarningScreen;
import com.solrera.skinstealer.client.gui.SolreraTitleScreen;
import com.solrera.skinstealer.costume.CostumeManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;

import org.joml.Matrix4f;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J47: the client screens: horror warning, title screen with the 3D hall, menu skin, guide, costume picker (terminal map: Level9Test; books: NotesTest). */
class ClientScreensTest {
    static TestWorld w;

    @BeforeAll
    static void boot() { w = TestWorld.start(); w.tick(2); }

    @AfterAll
    static void stop() throws Exception {
        var f = HorrorWarningScreen.class.getDeclaredField("ACCEPT_FILE");
        f.setAccessible(true);
        Files.deleteIfExists((Path) f.get(null));
        w.close();
    }

    /** Clicks the middle of the open screen's widget whose label contains text. */
    static void click(String text) {
        // Matches the first widget whose label contains text, ignoring case, and fails if none
        // does.
        for (var l : w.client.f_91080_.m_6702_())
            if (l instanceof AbstractWidget b && b.m_6035_().getString().toLowerCase().contains(text.toLowerCase())) {
                // Left-clicks the widget's centre: x plus half the width, y plus half the height.
                w.client.mouseClick(b.m_252754_() + b.m_5711_() / 2.0, b.m_252907_() + b.m_93694_() / 2.0, 0);
                return;
            }
        throw new AssertionError("no widget " + text + " on " + w.client.f_91080_);
    }

    static void rejoin() {
        w.reopen();
        w.tick(2);
    }

    @Test
    void horrorWarningRejectsThenAcceptsForGood() {
        rejoin();
        assertInstanceOf(HorrorWarningScreen.class, w.client.f_91080_);
        // Rejecting leaves the world and shows the title screen.
        click("Reddet");
        assertNull(w.client.f_91073_, "rejecting leaves the world");
        assertInstanceOf(SolreraTitleScreen.class, w.client.f_91080_);
        rejoin();
        assertInstanceOf(HorrorWarningScreen.class, w.client.f_91080_, "it comes back next time");
        // This click comes before accepting, and isPermanentlyAccepted afterwards shows it made
        // the acceptance permanent.
        click("Bir daha gösterme");
        click("Kabul Et");
        assertFalse(w.client.f_91080_ instanceof HorrorWarningScreen);
        assertTrue(HorrorWarningScreen.isPermanentlyAccepted());
        rejoin();
        assertFalse(w.client.f_91080_ instanceof HorrorWarningScreen, "accepted for good");
    }

    static boolean hallDrawn() {
        // The hall counts as drawn only when a quads batch with vertices uses the wallpaper
        // texture.
        return RenderSystem.draws().stream().anyMatch(d -> d.texture() != null
                && d.texture().m_135815_().equals("textures/cine/menu_wallpaper.png") && d.mode().equals("QUADS") && d.vertices() > 0);
    }

    @Test
    void titleScreenDrawsTheHallAndSurvivesAFailedFrame() {
        w.client.m_91399_();
        w.client.m_91152_(null);
        assertInstanceOf(SolreraTitleScreen.class, w.client.f_91080_);
        RenderSystem.resetRecording();
        w.frame();
        assertTrue(hallDrawn(), RenderSystem.draws().toString());
        // A batch someone left open makes the 3D pass fail: the frame aborts it and the GUI state comes back.
        Matrix4f gui = new Matrix4f(RenderSystem.getProjectionMatrix());
        BufferBuilder b = Tesselator.m_85913_().m_85915_();
        b.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85815_);
        RenderSystem.resetRecording();
        w.frame();
        // That frame ended the open batch, restored the projection, skipped the hall and still
        // drew the 2D layers.
        assertFalse(b.m_85732_(), "no batch left open");
        assertEquals(gui, RenderSystem.getProjectionMatrix());
        assertFalse(hallDrawn());
        assertFalse(RenderSystem.draws().isEmpty(), "the 2D layers still draw");
        RenderSystem.resetRecording();
        // The frame after that draws the hall again.
        w.frame();
        assertTrue(hallDrawn());
        // The menu skin dresses the multiplayer menu and its buttons still work.
        click("ÇOK OYUNCULU");
        assertInstanceOf(JoinMultiplayerScreen.class, w.client.f_91080_);
        // The multiplayer screen carries a widget of the Switch class.
        assertTrue(w.client.f_91080_.m_6702_().stream().anyMatch(l -> l.getClass().getSimpleName().equals("Switch")));
        RenderSystem.resetRecording();
        w.frame();
        // More than 300 triangle vertices make up the room backdrop.
        assertTrue(RenderSystem.draws().stream().anyMatch(d -> d.mode().equals("TRIANGLES") && d.vertices() > 300), "the room backdrop");
        // The lower-case label match finds the cancel button.
        click("cancel");
        assertInstanceOf(SolreraTitleScreen.class, w.client.f_91080_);
        // Reopens the world so the next tests start inside it.
        rejoin();
    }

    @Test
    void guideTabsSwitchByKeyClickAndWheel() {
        w.client.m_91152_(null);
        w.type("/ss yardım");
        assertInstanceOf(GuideScreen.class, w.client.f_91080_);
        assertTrue(w.frame().strings().contains("Deri Hırsızı"));
        w.client.keyPress(258, 0, 0); // TAB
        List<String> second = w.frame().strings();
        assertTrue(second.contains("Yarık Kılıcı") && !second.contains("Deri Hırsızı"), second.toString());
        w.client.keyPress(263, 0, 0); // LEFT
        assertTrue(w.frame().strings().contains("Deri Hırsızı"));
        // Finds the tab label's position in the drawn text and clicks 2 pixels inside it.
        var tab = w.frame().texts().stream().filter(t -> t.text().equals("Aletler")).findFirst().orElseThrow();
        w.client.mouseClick(tab.x() + 2, tab.y() + 2, 0);
        assertTrue(w.frame().strings().contains("El Feneri"));
        w.client.mouseScroll(-1); // the wheel over the sidebar steps to the next tab
        assertTrue(w.frame().strings().contains("Badem Suyu"));
        w.client.m_91152_(null);
    }

    @Test
    void costumePickerPreviewsLiveAndClosingKeepsTheOldCostume() {
        w.client.m_91152_(null);
        w.type("/ss kostum");
        w.tick(1);
        var s = assertInstanceOf(CostumeScreen.class, w.client.f_91080_);
        // Repeats the screen's grid layout. Each tile is (half the width − 40) / 2 wide, capped at
        // 118, and the grid starts two tiles and 30 pixels left of centre, but no further left
        // than 16. Example: width 640 → tileW = min(118, 140) = 118, gridX = max(16, 320 − 236 −
        // 30) = 54.
        int tileW = Math.min(118, (s.f_96543_ / 2 - 40) / 2), gridX = Math.max(16, s.f_96543_ / 2 - 2 * tileW - 30);
        w.client.mouseClick(gridX + tileW + 6 + 4, 62 + 4, 0); // the second tile: costume 0
        assertEquals(0, CostumeClient.get(w.player().m_20148_()), "previewed on the player");
        assertTrue(w.frame().strings().contains(CostumeManager.NAMES[0] + " Tulum"));
        w.client.keyPress(256, 0, 0); // Esc
        assertNull(w.client.f_91080_);
        // Closing without a choice puts NONE back on the client and leaves the server's costume
        // unchanged.
        assertEquals(CostumeManager.NONE, CostumeClient.get(w.player().m_20148_()), "the preview ends");
        assertEquals(CostumeManager.NONE, CostumeManager.get(w.player()));
    }
}
