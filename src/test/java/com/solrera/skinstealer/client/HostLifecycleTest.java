/*
 * Uses one shared TestWorld to check that the world pauses under the warning screen and that block
 * sounds reach the client, and a separate JVM for autoshot. autoshotFromTheTitleScreenGetsItsWorld
 * launches this class's main with -Dss.autoshot=true, and that main prints one LOADED line, which
 * the test looks for in the child's output. heard scans the client sound engine's played list for
 * a sound id.
 */
package com.solrera.skinstealer.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.client.gui.HorrorWarningScreen;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The host opens its world for loadLevel, pauses its integrated server under a pause screen, and moves the local player on the client. */
class HostLifecycleTest {
    static TestWorld w;

    @BeforeAll
    static void boot() { w = TestWorld.start(); }

    @AfterAll
    static void stop() { w.close(); }

    static boolean heard(SoundEvent sound) {
        return w.client.m_91106_().engine().played().stream().anyMatch(p -> p.id().equals(sound.m_11660_()));
    }

    @Test
    void theHorrorWarningPausesTheWorld() {
        w.reopen();
        w.tick(1);
        assertTrue(w.client.f_91080_ instanceof HorrorWarningScreen);
        // t is the m_46467_ value of the server's m_129783_ level before the paused ticks.
        long t = w.server.m_129783_().m_46467_();
        w.tick(10);
        // Ten ticks under the warning leave the value unchanged.
        assertEquals(t, w.server.m_129783_().m_46467_(), "the levels stand still");
        w.click("Kabul Et");
        w.tick(10);
        // After the "Kabul Et" button is clicked, ten ticks advance it by exactly 10.
        assertEquals(t + 10, w.server.m_129783_().m_46467_());
    }

    @Test
    void theBallPitRustlesAndTheTrampolineBouncesOnTheClient() {
        ServerPlayer p = w.player();
        ServerLevel l = p.m_284548_();
        // The pad sits 4 blocks along +x and one below the player's position, the pit 4 blocks
        // along -x.
        BlockPos pad = p.m_20183_().m_7918_(4, -1, 0), pit = p.m_20183_().m_7918_(-4, 0, 0);
        l.m_7731_(pad, SkinStealerMod.PLAY_TRAMPOLINE.get().m_49966_(), 3);
        l.m_7731_(pit, SkinStealerMod.PLAY_BALLPIT.get().m_49966_(), 3);
        // The player starts 6 blocks above the pad's centre; 30 ticks give time to fall and
        // bounce.
        p.m_6021_(pad.m_123341_() + 0.5, pad.m_123342_() + 6, pad.m_123343_() + 0.5);
        w.tick(30);
        assertTrue(heard(SoundEvents.f_12390_), "the bounce");
        // Walking into the pit on a tick the rustle may come (every 6th), until its 1-in-3 roll does.
        for (int i = 0; i < 30 && !heard(SoundEvents.f_12591_); i++) {
            p.m_6021_(pit.m_123341_() + 1.5, pit.m_123342_(), pit.m_123343_() + 0.5);
            // Ticks until the client player's f_19797_ is a multiple of 6, one of the ticks on
            // which the rustle may come.
            do w.tick(1); while (w.client.f_91074_.f_19797_ % 6 != 0);
            p.m_20334_(-0.5, 0, 0);
            w.tick(1);
        }
        assertTrue(heard(SoundEvents.f_12591_), "the rustle");
    }

    /** The child (-Dss.autoshot): leaves the world for the title screen, then runs the client until autoshot's loadLevel has opened it. */
    public static void main(String[] a) {
        TestWorld t = TestWorld.start();
        Minecraft mc = t.client;
        MinecraftServer first = t.server;
        mc.m_91399_();
        mc.m_91152_(null);
        // At most 1000 passes, stopping as soon as f_91073_ is no longer null.
        for (int i = 0; i < 1000 && mc.f_91073_ == null; i++) {
            mc.tick();
            mc.renderFrame(0f);
        }
        MinecraftServer s = mc.m_91092_();
        // True only when the client has a server, it is not the one TestWorld started, it is
        // running, and its player list finds the local player's id.
        System.out.println("LOADED " + (s != null && s != first && s.isRunning() && s.m_6846_().m_11259_(mc.f_91074_.m_20148_()) != null));
        System.exit(0);
    }

    @Test
    void autoshotFromTheTitleScreenGetsItsWorld() throws Exception {
        Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-Dss.autoshot=true",
                "-cp", System.getProperty("java.class.path"), HostLifecycleTest.class.getName()).redirectErrorStream(true).start();
        // Reads the output to its end before waiting, so a full pipe cannot stall the child.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(p.waitFor(120, TimeUnit.SECONDS));
        // Needs the exact line "LOADED true"; on failure the whole output is shown.
        assertTrue(out.lines().toList().contains("LOADED true"), out);
    }
}
