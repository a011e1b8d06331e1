/*
 * Drives the boss content through one shared test world. It covers reaching the arena by sleeping
 * after stage 13, summoning with the book on the arena lectern, the bar and music, death and the
 * exit portal shared by several fighters, respawning into a standing or a retired arena, and the
 * boss's skills and phases. reset runs after each test: it turns the secret phase back on, ends
 * any nightmare session, runs "/ss temizle", removes the boss-related persistent flags and stops
 * the finale and credits overlays, so no test sees another's fight. The helpers sleep, summon,
 * walkIntoThePortal and walkOn act through the host the way a player would.
 */
package com.solrera.skinstealer.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.client.CreditsOverlay;
import com.solrera.skinstealer.client.FinaleOverlay;
import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.nightmare.NightmareHandler;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** J16: the boss arena after the thirteenth stage, the summoning book, the bar and music, skills, death, finale. */
class BossTest {
    static TestWorld w;

    @BeforeAll
    static void boot() {
        w = TestWorld.start();
        w.tick(2);
        w.tick(1);
        // A screen with a "GİY VE OYNA" button must be open by now, or click throws an
        // AssertionError.
        w.click("GİY VE OYNA");
    }

    @AfterAll
    static void stop() { w.close(); }

    @AfterEach
    void reset() {
        // The secret phase is reset to on because two tests switch it off.
        SSConfig.COMMON.bossSecretPhase.set(true);
        NightmareHandler.forceEnd(w.player(), false);
        w.type("/ss temizle");
        CompoundTag d = w.player().getPersistentData();
        // Removing these keys clears the arena and fight flags, so the next test starts outside
        // any arena and without a defeated boss.
        for (String k : List.of("SS_BossDefeated", "SS_InMarathon", "SS_InBossArena", "SS_InBossFight", "SS_AllNightmaresDone"))
            d.m_128473_(k);
        FinaleOverlay.stop();
        CreditsOverlay.stop();
    }

    static List<SkinStealerEntity> bosses(ServerPlayer p) {
        // Lists the SkinStealerEntity instances reporting isBoss within 100 of the player's box.
        // The tests count them to tell whether a summon happened.
        return p.m_284548_().m_6443_(SkinStealerEntity.class, p.m_20191_().m_82400_(100), SkinStealerEntity::isBoss);
    }

    /** A bed beside the player, slept in at night (a use through the host), then 95 ticks in it. */
    static void sleep(ServerPlayer p) {
        ServerLevel level = p.m_284548_();
        BlockPos foot = p.m_20183_().m_122029_();
        level.m_7731_(foot, Blocks.RED_BED.m_49966_(), 3);
        level.m_7731_(foot.m_122012_(), Blocks.RED_BED.m_49966_().m_61124_(BedBlock.f_49440_, BedPart.HEAD), 3);
        // Moves the level's time to the next 37000 mark past the current day's start. For example,
        // at 50000 the sum is 50000 / 24000 * 24000 = 48000, plus 37000 gives 85000, which is
        // 13000 into its day, so the bed can be used.
        level.m_8615_(level.m_46468_() / 24000L * 24000L + 37000L);
        w.click(p, foot);
        assertTrue(p.m_5803_(), "asleep");
        w.tick(95);
    }

    /** The book, held in the main hand, right-clicked onto the lectern of the arena the player stands in. */
    static SkinStealerEntity summon(ServerPlayer p) {
        CompoundTag d = p.getPersistentData();
        // The lectern lies three blocks above the arena centre stored in persistent data. The
        // portal checks use the same centre one block up.
        BlockPos lectern = new BlockPos(d.m_128451_("SS_BossArenaX"), d.m_128451_("SS_BossArenaY") + 3, d.m_128451_("SS_BossArenaZ"));
        assertTrue(p.m_284548_().m_8055_(lectern).m_60713_(Blocks.f_50624_), "lectern on the altar");
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkinStealerMod.SKIN_STEALER_BOOK.get()));
        w.click(p, lectern);
        List<SkinStealerEntity> b = bosses(p);
        // Exactly one boss must exist after the click, which also lets the mid-fight call in the
        // first test show that no second boss appears.
        assertEquals(1, b.size());
        return b.get(0);
    }

    @Test
    void afterTheThirteenthStageSleepLeadsToTheArenaWhereTheBookSummonsTheBoss() {
        ServerPlayer p = w.player();
        w.type("/ss kabus git 13");
        w.tick(5);
        // The player is moved to z 40084.5 at the same x and y. The checks after the next tick
        // require that this ends the stage 13 session and sets SS_AllNightmaresDone.
        p.m_6021_(p.m_20185_(), p.m_20186_(), 40000 + 84.5);
        w.tick(1);
        assertFalse(NightmareHandler.isInSession(p));
        assertTrue(p.getPersistentData().m_128471_("SS_AllNightmaresDone"));
        ItemStack book = new ItemStack(SkinStealerMod.SKIN_STEALER_BOOK.get());
        assertTrue(p.m_150109_().m_36063_(book), "the journal after the last stage");

        sleep(p);
        CompoundTag d = p.getPersistentData();
        assertTrue(d.m_128471_("SS_InBossArena"));
        // Sleeping after the last stage must place the player at y 273 in the arena.
        assertEquals(273.0, p.m_20186_(), 0.01);
        assertTrue(ModAdvancements.has(p, "familiar_place"));
        BlockPos lectern = new BlockPos(d.m_128451_("SS_BossArenaX"), d.m_128451_("SS_BossArenaY") + 3, d.m_128451_("SS_BossArenaZ"));
        assertTrue(p.m_284548_().m_8055_(lectern).m_60713_(Blocks.f_50624_), "the lectern on the altar");
        // The book's slot is searched so that the hotbar selection can be moved off it first, to
        // show that a click without the book in hand summons nothing.
        int bookSlot = 0;
        while (!p.m_150109_().m_8020_(bookSlot).m_150930_(book.m_41720_())) bookSlot++;
        p.m_150109_().f_35977_ = (bookSlot + 1) % 9; // another hotbar slot
        w.click(p, lectern);
        assertTrue(bosses(p).isEmpty(), "no boss without the book");

        p.m_150109_().f_35977_ = bookSlot;
        w.click(p, lectern);
        List<SkinStealerEntity> b = bosses(p);
        assertEquals(1, b.size());
        assertTrue(d.m_128471_("SS_InBossFight"));
        assertFalse(p.m_150109_().m_36063_(book), "the book is used up");
        // The boss must appear 14 blocks along z from the stored arena centre.
        assertEquals(d.m_128451_("SS_BossArenaZ") + 14.0, b.get(0).m_20189_(), 0.01);
        w.tick(3);
        // The bar is found by its translation key among the strings drawn in one rendered frame.
        assertTrue(w.frame().strings().contains("bossbar.skinstealer.lord_of_nightmares"), "the boss bar");
        w.tick(1);
        assertTrue(w.client.m_91106_().engine().active().stream().anyMatch(s -> s.m_7904_().m_135815_().equals("music.boss_theme")),
                "boss music while the bar shows");
        // summon asserts exactly one boss, so this call fails if the second book adds one.
        summon(p); // another book on the lectern mid-fight calls no second boss
    }

    /** Sets the client film's start stamp back so it stands at second s. */
    static void at(Class<?> film, float s) throws Exception {
        // Rewrites the overlay's private static start field by reflection. For example, s = 31
        // sets it 31000 ms before now, so the next frame draws the film as at second 31 without
        // waiting.
        var f = film.getDeclaredField("start");
        f.setAccessible(true);
        f.setLong(null, System.currentTimeMillis() - (long) (s * 1000));
    }

    /** From the arena floor in front of it, walks toward the portal at the centre until the session ends. */
    static void walkIntoThePortal(ServerPlayer p, BlockPos portal) {
        // Places the player at the portal's z minus 3.5 with its motion zeroed, so walkOn's steps
        // toward +z reach the portal block.
        p.m_6021_(portal.m_123341_() + 0.5, portal.m_123342_(), portal.m_123343_() - 3.5);
        p.m_20256_(Vec3.f_82478_);
        walkOn(p);
    }

    /** Walks the player toward +z, toward the portal, until the session ends. */
    static void walkOn(ServerPlayer p) {
        // Takes at most 40 steps of 0.2 blocks, 8 blocks in all, each followed by a tick. The loop
        // stops as soon as the session ends, and the callers check the outcome.
        for (int t = 0; t < 40 && NightmareHandler.isInSession(p); t++) {
            p.m_6478_(MoverType.SELF, new Vec3(0, 0, 0.2));
            w.tick(1);
        }
    }

    @Test
    void withoutTheSecretPhaseItsDeathOpensThePortalToTheFinaleForEachFighter() throws Exception {
        SSConfig.COMMON.bossSecretPhase.set(false);
        ServerPlayer p = w.player();
        // Wherever the fights before threw him (maybe still in the air), he starts standing still.
        p.m_6021_(-20.5, -48, -20.5);
        p.m_20256_(Vec3.f_82478_);
        w.tick(2);
        ServerPlayer ally = w.join("Ally", true);
        // home is recorded before the arena is entered, because leaving through the portal must
        // bring the player back to within two blocks of it.
        Vec3 home = p.m_20182_();
        w.type("/ss boss arena");
        w.type("/ss boss arena Ally");
        CompoundTag d = p.getPersistentData(), ad = ally.getPersistentData();
        assertEquals(d.m_128451_("SS_BossArenaX"), ad.m_128451_("SS_BossArenaX"), "the second fighter joins the same arena");
        SkinStealerEntity boss = summon(p);
        assertTrue(ad.m_128471_("SS_InBossFight"));

        // Float.MAX_VALUE damage kills Ally. respawn returns a new ServerPlayer, so the variable
        // is replaced before it is read again.
        ally.m_6469_(ally.m_269291_().m_287172_(), Float.MAX_VALUE);
        ally = w.server.m_6846_().respawn(ally, false);
        w.tick(1);
        assertEquals(273.0, ally.m_20186_(), 0.01, "a fallen fighter respawns in the arena");
        assertTrue(ally.told.get(ally.told.size() - 1).contains("DÖVÜŞ DEVAM EDİYOR"));
        // It respawned on the pad where the player stands and in front of the portal, on the walkway:
        // it steps aside, or the two shove each other (and then one of them into the portal).
        ally.m_6478_(MoverType.SELF, new Vec3(3, 0, 0));

        // The boss's position is kept before the kill, so the dropped items can be searched within
        // 3 blocks of where it fell.
        Vec3 fell = boss.m_20182_();
        boss.m_6469_(p.m_269291_().m_269075_(p), 1000f);
        assertFalse(boss.m_6084_());
        ServerLevel level = p.m_284548_();
        assertFalse(level.m_6443_(ItemEntity.class, new AABB(fell, fell).m_82400_(3),
                e -> e.m_32055_().m_150930_(SkinStealerMod.RIFT_BLADE.get())).isEmpty(), "the blade among the loot");
        assertTrue(ModAdvancements.has(p, "lord_of_nightmares") && ModAdvancements.has(ally, "lord_of_nightmares"));
        BlockPos portal = new BlockPos(d.m_128451_("SS_BossArenaX"), d.m_128451_("SS_BossArenaY") + 1, d.m_128451_("SS_BossArenaZ"));
        assertTrue(level.m_8055_(portal).m_60713_(Blocks.f_50257_), "the exit portal at the centre");
        // Five ticks pass with the player still in session, so the portal does not end the session
        // on its own.
        w.tick(5);
        assertTrue(NightmareHandler.isInSession(p), "the portal waits for the player");

        walkIntoThePortal(p, portal);
        assertFalse(NightmareHandler.isInSession(p));
        assertTrue(d.m_128471_("SS_BossDefeated"));
        assertFalse(d.m_128471_("SS_InBossArena"));
        assertTrue(p.m_20182_().m_82554_(home) < 2, "home again: " + p.m_20182_());
        assertTrue(level.m_8055_(portal).m_60713_(Blocks.f_50257_), "the arena stays for the other fighter");
        // Jumping the finale film to second 31 lets one frame show its closing line, and the
        // credits must be running by then.
        at(FinaleOverlay.class, 31f);
        assertTrue(w.frame().strings().contains("Lanet sona erdi. Artık uyanıksın."), "the finale on the client");
        assertTrue(CreditsOverlay.active(), "then the credits");

        walkIntoThePortal(ally, portal);
        assertTrue(ally.getPersistentData().m_128471_("SS_BossDefeated"));
        assertTrue(level.m_8055_(portal).m_60795_(), "torn down after the last one");
        w.server.m_6846_().logout(ally);
    }

    @Test
    void aFighterDeadWhenTheOtherLeavesStillRespawnsIntoTheStandingArena() {
        SSConfig.COMMON.bossSecretPhase.set(false);
        ServerPlayer p = w.player();
        p.m_6021_(-20.5, -48, -20.5);
        p.m_20256_(Vec3.f_82478_);
        w.tick(2);
        ServerPlayer fallen = w.join("Fallen", true);
        w.type("/ss boss arena");
        w.type("/ss boss arena Fallen");
        SkinStealerEntity boss = summon(p);
        boss.m_6469_(p.m_269291_().m_269075_(p), 1000f);
        CompoundTag d = p.getPersistentData();
        BlockPos portal = new BlockPos(d.m_128451_("SS_BossArenaX"), d.m_128451_("SS_BossArenaY") + 1, d.m_128451_("SS_BossArenaZ"));
        // Fallen is killed but not respawned while the player leaves, so the arena must stay
        // standing for it.
        fallen.m_6469_(fallen.m_269291_().m_287172_(), Float.MAX_VALUE);
        walkIntoThePortal(p, portal);
        assertTrue(d.m_128471_("SS_BossDefeated"));
        assertTrue(p.m_284548_().m_8055_(portal).m_60713_(Blocks.f_50257_), "the arena stays for the fighter still dead");
        fallen = w.server.m_6846_().respawn(fallen, false);
        w.tick(1);
        assertEquals(273.0, fallen.m_20186_(), 0.01, "on the respawn pad of the arena");
        // There is no repositioning before walkOn, because the arena respawn pad already lies in
        // front of the portal.
        walkOn(fallen);
        assertTrue(fallen.getPersistentData().m_128471_("SS_BossDefeated"));
        w.server.m_6846_().logout(fallen);
    }

    @Test
    void whenEveryFighterStaysDeadTheRetiredArenaLetsThemRespawnHome() {
        ServerPlayer last = w.join("Last", true);
        w.type("/ss boss arena Last");
        summon(last);
        last.m_6469_(last.m_269291_().m_287172_(), Float.MAX_VALUE);
        // Last is the only fighter and stays dead for 305 ticks. After that wait the respawn below
        // must not return it to the arena: its flag is cleared and its x stays under 30000.
        w.tick(305);
        last = w.server.m_6846_().respawn(last, false);
        w.tick(1);
        assertFalse(last.getPersistentData().m_128471_("SS_InBossArena"));
        assertTrue(last.m_20185_() < 30_000, "not sent back to the torn-down arena: " + last.m_20182_());
        w.server.m_6846_().logout(last);
    }

    /**
     * Each fragment is part of a chat line a skill sends. A told line counts as a skill line if it
     * contains any fragment.
     */
    static final List<String> SKILL_LINES = List.of("Gökyüzü yarılıyor", "yere vuruyor", "Gölgeler seni", "Işıklar sönüyor",
            "Klonlar geliyor", "üzerine atılıyor", "Yerden kemikler", "ruhlar seni avlıyor", "Kabus Halkası", "Yer değiştirdiniz", "TUTULMA");

    static long skillLines(ServerPlayer p) {
        return p.told.stream().filter(t -> SKILL_LINES.stream().anyMatch(t::contains)).count();
    }

    @Test
    void aCalledBossCastsSkillsAndChangesPhaseWithItsHealth() {
        ServerPlayer p = w.player();
        // The 2000-tick effect lasts longer than the 213 ticks this test runs.
        p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 2000, 4));
        w.type("/ss boss cagir");
        List<SkinStealerEntity> b = bosses(p);
        assertEquals(1, b.size());
        SkinStealerEntity boss = b.get(0);
        // A called boss must appear about 6 blocks away, within 0.5, and target the player.
        assertEquals(6.0, boss.m_20270_(p), 0.5);
        assertEquals(p, boss.m_5448_());
        w.tick(1);
        assertTrue(w.frame().strings().contains("bossbar.skinstealer.lord_of_nightmares"));

        // The player is moved 15 blocks along +x before the 200 damage, so the second phase's pull
        // shows as an x speed below -0.5, back toward the boss.
        p.m_6021_(boss.m_20185_() + 15, boss.m_20186_(), boss.m_20189_());
        boss.m_6469_(p.m_269291_().m_269075_(p), 200f);
        w.tick(1);
        assertTrue(p.told.stream().anyMatch(t -> t.contains("derinizi giymeye başladı")), "second phase");
        assertTrue(p.m_21023_(MobEffects.f_19597_) && p.m_20184_().f_82479_ < -0.5, "pulled toward the boss: " + p.m_20184_());
        w.tick(10);
        // A further 120 damage, 320 in all, must enrage the boss and give it an effect.
        boss.m_6469_(p.m_269291_().m_269075_(p), 120f);
        w.tick(1);
        assertTrue(p.told.stream().anyMatch(t -> t.contains("ÖFKELENDİ")), "enraged");
        assertTrue(boss.m_21023_(MobEffects.f_19596_));

        // Skill lines are counted before and after 200 ticks. The count must grow, showing that a
        // skill fires once its cooldown has passed.
        long before = skillLines(p);
        w.tick(200);
        assertTrue(skillLines(p) > before, "a skill after the cooldown: " + p.told);
    }
}
