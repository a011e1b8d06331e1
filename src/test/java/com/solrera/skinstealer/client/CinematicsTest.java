/*
 * Runs each ending film through the cinematic command. Instead of waiting in real time, it moves
 * the film's private start stamp, which at and start read and rewrite by reflection. A film counts
 * as running while its stamp is zero or more, and as ended once it is negative. The table test
 * takes every film to a second that shows its key line and then past its end. The other two tests
 * check the falling stair scene's textures and skipping the credits with Space.
 */
package com.solrera.skinstealer.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.systems.RenderSystem;
import com.solrera.skinstealer.TestWorld;

import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J46: /ss sinematik plays each ending film on the client; each draws its text and ends; Space skips the credits. */
class CinematicsTest {
    static TestWorld w;

    @BeforeAll
    static void boot() { w = TestWorld.start(); w.tick(2); }

    @AfterAll
    static void stop() { w.close(); }

    /** The films run on wall-clock time from their own start stamp: move it back to reach second s. */
    static void at(Class<?> film, float s) throws Exception {
        var f = film.getDeclaredField("start");
        f.setAccessible(true);
        // Example: s = 31 sets the stamp 31000 ms before now, so the next frame draws second 31.
        f.setLong(null, System.currentTimeMillis() - (long) (s * 1000));
    }

    static long start(Class<?> film) throws Exception {
        var f = film.getDeclaredField("start");
        f.setAccessible(true);
        // Reads the stamp without changing it; the tests treat a negative value as the film not
        // running.
        return f.getLong(null);
    }

    static boolean drew(String texture) {
        return RenderSystem.draws().stream().anyMatch(d -> d.texture() != null && d.texture().m_135815_().endsWith(texture));
    }

    @Test
    void eachFilmPlaysItsTextAndEnds() throws Exception {
        // Each row holds the command argument, the film's class, a second at which its line shows,
        // that line, and a second past its end.
        Object[][] films = {
                {"final", FinaleOverlay.class, 31f, "Lanet sona erdi. Artık uyanıksın.", 34.5f},
                {"gercek_final", FinaleOverlay.class, 31f, "Burada bitti. Gerçekten uyanıksın.", 34.5f},
                {"merdiven", SecretEndingOverlay.class, 31f, "Bu sonu çok az kişi gördü, Player.", 33.5f},
                {"pembeev", PinkEndingOverlay.class, 49f, "Player, oyuncakların hepsi evine döndü.", 51f},
                {"bos_sehir", EmptyCityOverlay.class, 40f, "Kat 11", 44.5f},
                {"frontrooms", FrontroomsOverlay.class, 19f, "...ve bu kez gerçekten dışarıdasın, Player.", 24.5f}};
        for (Object[] f : films) {
            Class<?> film = (Class<?>) f[1];
            String line = (String) f[3];
            w.type("/ss sinematik " + f[0]);
            assertTrue(start(film) >= 0, f[0] + " did not start");
            at(film, (float) f[2]);
            List<String> shown = w.frame().strings();
            assertTrue(shown.contains(line), f[0] + ": " + shown);
            at(film, (float) f[4]);
            // Drawing a frame past the end lets the film see that it is over and clear its stamp
            // before the check.
            w.frame();
            assertTrue(start(film) < 0, f[0] + " did not end");
            assertFalse(w.frame().strings().contains(line), (String) f[0]);
            // Both finale rows hand over to the credits when they end; stopping them lets the next
            // row start clean.
            if (film == FinaleOverlay.class) {
                assertTrue(CreditsOverlay.active(), "the finale hands over to the credits");
                CreditsOverlay.stop();
            }
        }
    }

    @Test
    void secretEndingFallsThroughCine3D() throws Exception {
        w.type("/ss sinematik merdiven");
        // Two seconds in, the scene shows its floor text and draws the stair wall and step
        // textures.
        at(SecretEndingOverlay.class, 2f);
        RenderSystem.resetRecording();
        assertTrue(w.frame().strings().contains("KAT"));
        assertTrue(drew("cine/stair_wall.png") && drew("cine/stair_step.png"), RenderSystem.draws().toString());
        // At 16 seconds the fall has reached the clouds.
        at(SecretEndingOverlay.class, 16f);
        RenderSystem.resetRecording();
        w.frame();
        assertTrue(drew("cine/clouds.png"), RenderSystem.draws().toString());
        SecretEndingOverlay.stop();
    }

    @Test
    void spaceSkipsTheCredits() throws Exception {
        w.type("/ss sinematik jenerik");
        // Seven seconds in, the title is on screen.
        at(CreditsOverlay.class, 7f);
        assertTrue(w.frame().strings().contains("DERİ HIRSIZI"));
        // 32 is Space in GLFW.
        w.client.keyPress(32, 0, 0);
        w.client.keyRelease(32, 0, 0);
        // Two seconds after the skip the credits are still fading; at 10.5, past the three-second
        // fade, they are gone.
        at(CreditsOverlay.class, 9f);
        w.frame();
        assertTrue(CreditsOverlay.active(), "fades for three seconds");
        at(CreditsOverlay.class, 10.5f);
        w.frame();
        assertFalse(CreditsOverlay.active());
    }
}
