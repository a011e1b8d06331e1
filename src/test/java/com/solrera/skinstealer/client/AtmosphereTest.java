/*
 * Checks client sound, fog, overlay and camera effects. Each test sets up its condition through
 * commands, ticks or key presses, then inspects the client's active and played sounds, the
 * recorded draws and fields of the game renderer. One world serves every test. After each test the
 * screen is closed and a level command runs, and tests that change config, time, sanity or effects
 * put them back at their end. frame() clears the draw record before it draws, so drew sees only
 * that one frame.
 */
package com.solrera.skinstealer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.config.SSConfig;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.sounds.SoundEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J48: client sound and atmosphere, each effect reached the way the game reaches it (flashlight beam: FlashlightTest). */
class AtmosphereTest {
    static TestWorld w;

    @BeforeAll
    static void boot() {
        w = TestWorld.start();
        w.tick(2);
        w.client.m_91152_(null); // past the horror warning
    }

    @AfterAll
    static void stop() { w.close(); }

    @AfterEach
    void home() {
        // With no screen open, the command goes through; two ticks after it give the next test a
        // settled start.
        w.client.m_91152_(null);
        w.type("/ss seviye cik");
        w.tick(2);
    }

    static SoundEngine sounds() { return w.client.m_91106_().engine(); }

    /**
     * True only while a sound with that path is active; played below also counts sounds that have
     * already finished, which short one-shot sounds need.
     */
    static boolean playing(String id) {
        return sounds().active().stream().anyMatch(s -> s.m_7904_().m_135815_().equals(id));
    }

    static boolean played(String id) {
        return sounds().played().stream().anyMatch(p -> p.id().m_135815_().equals(id));
    }

    static boolean drew(String texture) {
        // Draws without a texture are skipped, and endsWith lets the caller pass just the tail of
        // the path.
        return RenderSystem.draws().stream().anyMatch(d -> d.texture() != null && d.texture().m_135815_().endsWith(texture));
    }

    static GuiGraphics frame() {
        // Resetting before the frame means the draw checks see only this frame.
        RenderSystem.resetRecording();
        return w.frame();
    }

    @Test
    void levelMusicFollowsTheLevelAndMTogglesIt() {
        w.type("/ss seviye fun");
        w.tick(3);
        assertTrue(playing("level.fun_loop") && playing("music.level_fun"), sounds().active().toString());
        // 77 is the M key in GLFW; the press and release toggle the level music.
        w.client.keyPress(77, 0, 0);
        w.client.keyRelease(77, 0, 0);
        // Sixty ticks let the music fade fully while the level's ambient loop keeps playing.
        w.tick(60);
        assertFalse(SSConfig.CLIENT.levelMusic.get());
        assertFalse(playing("music.level_fun"), "the music fades out");
        assertTrue(playing("level.fun_loop"), "the bed stays");
        // The press alone, with no release, turns the music back on.
        w.client.keyPress(77, 0, 0);
        w.tick(3);
        assertTrue(SSConfig.CLIENT.levelMusic.get());
        assertTrue(playing("music.level_fun"));
    }

    @Test
    void menuMusicPlaysOnTheTitleScreen() {
        // These two calls leave the client on the title screen; two client ticks are enough for
        // the menu music to start.
        w.client.m_91399_();
        w.client.m_91152_(null);
        w.client.tick();
        w.client.tick();
        assertTrue(playing("music.main_menu"), sounds().active().toString());
        // reopen loads a world again, and forty ticks give the menu music time to fade out.
        w.reopen();
        w.tick(2);
        w.client.m_91152_(null);
        w.tick(40);
        assertFalse(playing("music.main_menu"), "fades out once a world loads");
    }

    @Test
    void bossFightDrawsItsBarPlaysItsMusicAndShakesTheCamera() {
        w.player().m_7292_(new MobEffectInstance(MobEffects.f_19606_, 2000, 4)); // survive the fight
        w.type("/ss boss cagir");
        w.tick(2);
        List<String> shown = frame().strings();
        // The boss bar's text contains FAZ; the shown strings are printed on failure.
        assertTrue(shown.stream().anyMatch(s -> s.contains("FAZ")), shown.toString());
        w.tick(2);
        assertTrue(playing("music.boss_theme"), sounds().active().toString());
        // Up to 600 ticks, drawing a frame after each one, until a slam rolls the camera; the loop
        // stops at the first non-zero roll.
        for (int i = 0; i < 600 && w.client.f_91063_.cameraRoll == 0; i++) {
            w.tick(1);
            frame();
        }
        assertTrue(w.client.f_91063_.cameraRoll != 0, "a slam shakes the camera");
        // Clears the fight and removes the effect given at the start.
        w.type("/ss temizle");
        w.player().m_21195_(MobEffects.f_19606_);
    }

    @Test
    void nightmareRunPlaysTheChaseAndItsTheme() {
        w.type("/ss kabus git 8");
        w.tick(3);
        assertTrue(playing("skin_stealer.chase"), sounds().active().toString());
        assertTrue(frame().strings().contains("K  A  Ç"));
        // During the chase the fog ends at 60 blocks.
        assertEquals(60f, w.client.f_91063_.fogEnd, 0.01f);
        w.type("/ss kabus bitir");
        w.tick(3);
        assertFalse(playing("skin_stealer.chase"));
        assertFalse(frame().strings().contains("K  A  Ç"));
    }

    @Test
    void level94NightThickensTheFog() {
        w.type("/ss seviye hareket");
        w.type("/ss gunduz");
        w.tick(2);
        // The frame is drawn first so fogEnd holds the value for the current conditions before it
        // is read.
        frame();
        float day = w.client.f_91063_.fogEnd;
        w.type("/ss gece");
        w.tick(2);
        frame();
        // Night has to cut the fog distance to under a quarter of the day value.
        assertTrue(w.client.f_91063_.fogEnd < day / 4, day + " -> " + w.client.f_91063_.fogEnd);
        long t = w.client.f_91073_.m_46468_() % 24000;
        // The client's time, within its 24000-tick day, lies between 13000 and 23000.
        assertTrue(t > 13000 && t < 23000, "night sky: " + t);
    }

    @Test
    void stairwellFogThickensFloorByFloor() {
        w.type("/ss seviye merdiven");
        w.tick(2);
        frame();
        float low = w.client.f_91063_.fogEnd;
        ServerPlayer p = w.player();
        // Moves the player to y 262, that is 61 + 40 × 5 + 1, then gives the fog 100 ticks to
        // move.
        p.f_8906_.m_9774_(p.m_20185_(), 61 + 40 * 5 + 1, p.m_20189_(), 0, 0);
        w.tick(100);
        frame();
        // Higher up, the fog has to end at less than half its distance at the bottom.
        assertTrue(w.client.f_91063_.fogEnd < low / 2, low + " -> " + w.client.f_91063_.fogEnd);
    }

    @Test
    void dreamSuburbShowsTheRainbow() {
        w.type("/ss seviye ruya_mahalle");
        w.tick(2);
        frame();
        // The rainbow is drawn with the plain white texture.
        assertTrue(drew("misc/white.png"), RenderSystem.draws().toString());
    }

    @Test
    void aeroMotesAndPlaylandFog() {
        w.type("/ss seviye aero");
        // Twenty ticks give the motes time to appear before the frame is checked.
        w.tick(20);
        frame();
        assertTrue(drew("misc/aero_bubble.png") && drew("misc/aero_butterfly.png"), RenderSystem.draws().toString());
        w.type("/ss seviye playland");
        w.tick(2);
        frame();
        // Playland's fog ends within 58 blocks, and its colour has almost no red.
        assertTrue(w.client.f_91063_.fogEnd <= 58f);
        assertTrue(w.client.f_91063_.fogColor[0] < 0.05f);
    }

    @Test
    void zoomKeyNarrowsTheViewAndTheWheelAdjustsIt() throws Exception {
        w.client.keyPress(67, 0, 0); // C
        // Draws frames 15 ms apart of real time, up to 40 of them, until the field of view drops
        // below 25.
        for (int i = 0; i < 40 && w.client.f_91063_.fov > 25; i++) { Thread.sleep(15); w.frame(); }
        assertTrue(w.client.f_91063_.fov < 25, "zoomed: " + w.client.f_91063_.fov);
        int slot = w.player().m_150109_().f_35977_;
        w.client.mouseScroll(1);
        // Scrolling while zoomed leaves the selected hotbar slot unchanged.
        assertEquals(slot, w.player().m_150109_().f_35977_, "the wheel zooms instead of changing the slot");
        w.client.keyRelease(67, 0, 0);
        // After the release, the view eases back to 70, within one degree.
        for (int i = 0; i < 40 && w.client.f_91063_.fov < 69; i++) { Thread.sleep(15); w.frame(); }
        assertEquals(70, w.client.f_91063_.fov, 1);
    }

    @Test
    void sanityPanelAndSmilerApparition() throws Exception {
        SmilerOverlay.reset(); // an earlier low-sanity test may have started the 16 s tinnitus timer
        // Sanity 5 shows on the panel as %5.
        w.type("/ss akil ayarla 5");
        w.tick(2);
        GuiGraphics g = frame();
        assertTrue(g.strings().contains("%5"), g.strings().toString());
        // The apparition spawns on that frame and lights up (eyes, shadow, vignette) over the next
        // wall-clock milliseconds, so the frames run on, as the game runs them, until it shows.
        for (int i = 0; i < 40 && g.blits().stream().noneMatch(b -> b.texture().m_135815_().contains("smiler")); i++) {
            Thread.sleep(16);
            g = frame();
        }
        assertTrue(g.blits().stream().anyMatch(b -> b.texture().m_135815_().contains("smiler")), g.blits().toString());
        // played, not playing, because both sounds are short and may already have finished.
        assertTrue(played("skin_stealer.tinnitus") && played("smiler.appear"));
        w.type("/ss akil ayarla 100");
        w.tick(2);
    }

    @Test
    void dayCounterCountsDays() {
        // Time 48100 falls in the third day, and 21 ticks are one more than the server's
        // once-a-second time update, so the counter reads Gün 3.
        w.player().m_284548_().m_8615_(2 * 24000 + 100);
        w.tick(21);
        assertTrue(frame().strings().contains("Gün 3"));
    }

    @Test
    void windowSmilerWatchesThroughGlassAtNight() throws Exception {
        double chance = SSConfig.CLIENT.windowSmilerChance.get();
        // A chance of 1.0 makes every roll spawn the watcher; the old value is restored at the
        // end.
        SSConfig.CLIENT.windowSmilerChance.set(1.0);
        ServerPlayer p = w.player();
        ServerLevel l = p.m_284548_();
        // 18000 is midnight.
        l.m_8615_(18000);
        BlockPos c = new BlockPos(100, -48, 100);
        p.f_8906_.m_9774_(100.5, -48, 100.5, 0, 0); // facing south, the glass to the south-east
        p.m_20256_(Vec3.f_82478_); // still, whatever pushed it before
        // A 5 × 5 layer of blocks three above the centre, over the player's head.
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) l.m_46597_(c.m_7918_(dx, 3, dz), Blocks.f_50069_.m_49966_());
        BlockPos glass = c.m_7918_(4, 1, 4);
        // A glass block 4 blocks along +x and +z from the centre, one block up.
        l.m_46597_(glass, Blocks.f_50058_.m_49966_());
        // The client learns the new time of day from the server's next time update (once a second);
        // only its rolls (one per 100 player ticks) after that see the night.
        for (int i = 0; i < 40 && w.client.f_91073_.m_46468_() % 24000 < 13000; i++) w.tick(1);
        // 101 ticks are just over one roll of 100 player ticks, taken after the client already
        // sees night.
        w.tick(101);
        // Its eyes fade in over the first second and a half of wall-clock time: real frames until they show.
        for (int i = 0; i < 40 && !drew("smiler_eyes_v3.png"); i++) { Thread.sleep(50); frame(); }
        assertTrue(drew("smiler_eyes_v3.png"), "at " + w.client.f_91074_.m_20183_() + " day " + w.client.f_91073_.m_46468_());
        // Moves the player to 2.5 blocks from the glass along x; two ticks later the vanish sound
        // has played.
        p.f_8906_.m_9774_(glass.m_123341_() + 2.5, glass.m_123342_(), glass.m_123343_() + 0.5, -90, 0);
        w.tick(2);
        assertTrue(played("smiler.vanish"), "walking up to it makes it vanish");
        SSConfig.CLIENT.windowSmilerChance.set(chance);
        // Morning again for the later tests.
        l.m_8615_(1000);
    }
}
