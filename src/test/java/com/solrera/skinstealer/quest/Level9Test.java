/*
 * Checks the suburbs level: the terminal opening its map screen, six house computers of which
 * three run security checks, the gate of M.E.G. bars clearing at 3/3, wretches near houses, and
 * sanity draining faster under a night watcher whose hit kills. Both tests share one static world.
 * enter() switches level only when the player is elsewhere, so the tests can run in either order.
 * Chat lines pile up in w.told(). toldSince looks only at lines added after an index taken just
 * before an action, so earlier messages never satisfy a check.
 */
package com.solrera.skinstealer.quest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.block.ComputerBlock;
import com.solrera.skinstealer.client.gui.TerminalMapScreen;
import com.solrera.skinstealer.entity.SolreraMonster;
import com.solrera.skinstealer.level.SolreraChunkGenerator;
import com.solrera.skinstealer.level.SolreraLevel;
import com.solrera.skinstealer.level.SuburbsLayout;
import com.solrera.skinstealer.sanity.SanityManager;
import com.solrera.skinstealer.sound.ModSounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J32: the terminal's map, the computers' checks opening the gate at 3/3, wretches, night watchers, sanity. */
class Level9Test {
    static TestWorld w;

    @BeforeAll
    static void boot() {
        w = TestWorld.start();
        w.tick(2);
    }

    @AfterAll
    static void stop() { w.close(); }

    private static ServerPlayer enter() {
        // Entering again while already in the suburbs would be a second trip, so the command is
        // skipped then.
        if (SolreraLevel.of(w.player().m_9236_()) != SolreraLevel.SUBURBS) w.type("/ss seviye banliyo");
        return w.player();
    }

    /** Turns the player's view onto that point. */
    private static void lookAt(ServerPlayer p, net.minecraft.world.phys.Vec3 at) {
        // d runs from the player's eyes to the point. Yaw is atan2(-dx, dz) in degrees, so a point
        // straight at +z gives 0 and one at +x (dx 1, dz 0) gives -90. Pitch is minus the
        // elevation angle, so a point above gives a negative pitch.
        net.minecraft.world.phys.Vec3 d = at.m_82546_(p.m_146892_());
        p.m_146922_((float) Math.toDegrees(Math.atan2(-d.f_82479_, d.f_82481_)));
        p.m_146926_((float) Math.toDegrees(-Math.atan2(d.f_82480_, Math.sqrt(d.f_82479_ * d.f_82479_ + d.f_82481_ * d.f_82481_))));
    }

    /**
     * n is the size of w.told() before the action; only lines from index n on are searched.
     */
    private static boolean toldSince(int n, String part) {
        return w.told().subList(n, w.told().size()).stream().anyMatch(t -> t.contains(part));
    }

    @Test
    void terminalMapAndThreeChecksOpenTheGateWhileWretchesGuardTheHouses() {
        ServerPlayer p = enter();
        ServerLevel sub = p.m_284548_();
        p.m_143403_(GameType.CREATIVE);
        // Centres the player two blocks west of the terminal (x - 2 + 0.5) so it can be clicked.
        p.m_6021_(SuburbsLayout.TERMINAL.m_123341_() - 1.5, SuburbsLayout.TERMINAL.m_123342_(), SuburbsLayout.TERMINAL.m_123343_() + 0.5);
        w.click(p, SuburbsLayout.TERMINAL);
        w.tick(1);
        assertInstanceOf(TerminalMapScreen.class, w.client.f_91080_);
        w.client.m_91152_(null);
        // A fixed gate position that must hold M.E.G. bars before any check and be empty after the
        // third.
        BlockPos gate = new BlockPos(-16, 22, 10);
        assertTrue(sub.m_8055_(gate).m_60713_(SkinStealerMod.MEG_BARS.get()));

        // Computer positions are derived from the generator seed and the house index 0 to 5, so
        // the test finds them without searching.
        long seed = SolreraChunkGenerator.seed();
        int done = 0, off = 0;
        boolean wretches = false;
        // Six houses. A computer that says it is not on the checklist counts toward off and is
        // skipped; any other must start a check. Exactly three of each are asserted after the
        // loop.
        for (int h = 0; h < 6; h++) {
            BlockPos c = SuburbsLayout.computerPos(seed, h);
            p.m_6021_(c.m_123341_() + 0.5, c.m_123342_(), c.m_123343_() + 1.5);
            int n = w.told().size();
            w.click(p, c);
            if (toldSince(n, "kontrol listesinde değil")) { off++; continue; }
            assertTrue(toldSince(n, "GÜVENLİK KONTROLÜ BAŞLADI"), w.told().toString());
            // State 1 is a running check; it drops to 0 when the link is broken and reaches 2 when
            // the check is done.
            assertEquals(1, sub.m_8055_(c).m_61143_(ComputerBlock.STATE));
            // Only the first computer met, and only if it is on the list: standing 10 blocks east
            // breaks the check within one tick, and a second click restarts it.
            if (done == 0 && off == 0) {    // walking away breaks the check
                p.m_6021_(c.m_123341_() + 10.5, c.m_123342_(), c.m_123343_() + 0.5);
                w.tick(1);
                assertTrue(toldSince(n, "Bağlantı kesildi"));
                assertEquals(0, sub.m_8055_(c).m_61143_(ComputerBlock.STATE));
                p.m_6021_(c.m_123341_() + 0.5, c.m_123342_(), c.m_123343_() + 1.5);
                w.click(p, c);
            }
            // 300 ticks must be enough for one check to reach state 2.
            w.tick(300);
            assertEquals(2, sub.m_8055_(c).m_61143_(ComputerBlock.STATE));
            done++;
            // The progress message carries the running total, for example "(2/3)" after the second
            // check.
            assertTrue(toldSince(n, "(" + done + "/3)"), w.told().toString());
            // Any house with a wretch within 20 blocks of its centre, at any point in the loop,
            // turns this on for good.
            wretches |= !sub.m_45976_(SolreraMonster.Wretch.class, new AABB(SuburbsLayout.houseCenter(seed, h)).m_82400_(20)).isEmpty();
        }
        assertEquals(3, done);
        assertEquals(3, off);
        assertTrue(sub.m_8055_(gate).m_60795_(), "the gate opens at 3/3");
        assertTrue(w.told().contains("title: §f§lM.E.G. KAPISI AÇILDI"), w.told().toString());
        assertTrue(wretches, "wretches patrol the houses");
    }

    @Test
    void sanityDrainsOutsideAndFasterUnderAWatchersGazeWhichJumpscaresOnAHit() {
        ServerPlayer p = enter();
        ServerLevel sub = p.m_284548_();
        p.m_143403_(GameType.SURVIVAL);
        // A point outside the compound; yaw and pitch are zeroed so the drain is measured with a
        // fixed view.
        p.m_6021_(-80.5, 21, -80.5);
        p.m_146922_(0f);
        p.m_146926_(0f);
        SanityManager.setSanity(p, 80f);
        w.tick(20);
        float outside = 80f - SanityManager.getSanity(p);
        // Twenty ticks outside take 0.15 (within 0.001) off a starting sanity of 80.
        assertEquals(0.15f, outside, 0.001f, "slow drain outside the compound");

        SolreraMonster.NightWatcher nw = SkinStealerMod.NIGHT_WATCHER.get().m_20615_(sub);
        // The watcher starts five blocks along +z from the player with yaw 180, and sanity is
        // reset to 80 so only its effect is measured.
        nw.m_7678_(p.m_20185_(), p.m_20186_(), p.m_20189_() + 5, 180f, 0f);
        sub.m_7967_(nw);
        SanityManager.setSanity(p, 80f);
        // The watcher moves, so the view is aimed at its box centre again before every tick.
        for (int i = 0; i < 20; i++) { // it roams: the player keeps his eyes on it
            lookAt(p, nw.m_20191_().m_82399_());
            w.tick(1);
        }
        // At least 2.5 is lost in the same 20 ticks, compared with 0.15 without a watcher in view.
        assertTrue(80f - SanityManager.getSanity(p) >= 2.5f, "a watcher in sight drains fast");

        var sounds = w.client.m_91106_().engine();
        // Up to 200 ticks for the hit to land; the sound engine was read before the wait so the
        // jumpscare is in its list.
        for (int i = 0; i < 200 && p.m_6084_(); i++) w.tick(1);
        assertFalse(p.m_6084_(), "the watcher's hit is lethal");
        assertTrue(sounds.played().stream().anyMatch(s -> s.id().equals(ModSounds.JUMPSCARE_WATCHER.get().m_11660_())));
        w.server.m_6846_().respawn(p, false);
    }
}
