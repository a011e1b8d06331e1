/*
 * Drives two config switches through a shared TestWorld. Night scares are read from the player's
 * SS_NextNightScare value and from the sound packets each player was sent. Fake join and leave
 * lines are read from the world's told log. Each test first forces the chance setting past its
 * range, then checks that nothing happens while the switch is off and that something does once it
 * is on.
 */
package com.solrera.skinstealer.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.config.SSConfig;

import java.util.List;

import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J42: night scares and fake join/leave lines, each behind its config switch. */
class NightScaresTest {
    static TestWorld w;

    @BeforeAll
    static void boot() { w = TestWorld.start(); }

    @AfterAll
    static void stop() { w.close(); }

    /**
     * Reads the scare cooldown from persistent data; the test takes 0 to mean no scare has been
     * scheduled.
     */
    static long cooldown(ServerPlayer p) { return p.getPersistentData().m_128454_("SS_NextNightScare"); }

    @Test
    void atNightTheSwitchedOnScareReachesOnlyThatPlayer() {
        ServerPlayer p = w.player();
        ServerPlayer guest = w.join("Builder", false);
        guest.m_143403_(GameType.CREATIVE);
        SSConfig.COMMON.nightScareChance.set(60.0); // past its range: every roll passes
        SSConfig.COMMON.nightScares.set(false);
        p.m_284548_().m_8615_(14000);
        w.tick(40);
        assertEquals(0, cooldown(p), "switched off");
        SSConfig.COMMON.nightScares.set(true);
        p.m_284548_().m_8615_(2000);
        w.tick(40);
        assertEquals(0, cooldown(p), "daytime");
        p.m_284548_().m_8615_(14000);
        // Packet counts are taken after the clock goes back to night, so the checks below look
        // only at packets sent during the next 20 ticks.
        int mine = p.f_8906_.sent.size(), theirs = guest.f_8906_.sent.size();
        w.tick(20);
        assertTrue(cooldown(p) > 0);
        assertTrue(p.f_8906_.sent.subList(mine, p.f_8906_.sent.size()).stream().anyMatch(ClientboundSoundPacket.class::isInstance));
        assertTrue(guest.f_8906_.sent.subList(theirs, guest.f_8906_.sent.size()).stream()
                .noneMatch(ClientboundSoundPacket.class::isInstance), "a creative player beside him hears nothing");
        // Resets the clock and logs the guest out so the fake-line test does not inherit the night
        // or the extra player.
        p.m_284548_().m_8615_(0);
        w.server.m_6846_().logout(guest);
    }

    @Test
    void fakeJoinAndLeaveLinesFollowTheirSwitch() {
        SSConfig.COMMON.fakeJoinChancePerHour.set(60.0); // past its range: every roll passes
        SSConfig.COMMON.fakeJoinMessages.set(false);
        int from = w.told().size();
        w.tick(1200);
        assertTrue(w.told().subList(from, w.told().size()).stream().noneMatch(l -> l.contains("joined")), "switched off");
        SSConfig.COMMON.fakeJoinMessages.set(true);
        w.tick(1200);
        List<String> joined = w.told().subList(from, w.told().size()).stream().filter(l -> l.contains("joined")).toList();
        assertEquals(1, joined.size(), w.told().toString());
        // Takes the word after the last colon-and-space that is followed by joined; a line like
        // "system: Ghost joined the game" gives Ghost.
        String name = joined.get(0).replaceAll(".*: (\\S+) joined.*", "$1");
        w.tick(1200);
        // The leave line is searched over the whole log rather than the slice since from, and it
        // must name the same invented player.
        assertTrue(w.told().stream().anyMatch(l -> l.contains(name + " left")), name + " " + w.told());
    }
}
