/*
 * Exercises the skin stealer from spawn to reveal, and the director that sends it, all in one
 * TestWorld. A distant creative Friend supplies the name and chest item the disguises copy. Before
 * each test, reset returns the player to a fixed spot with full health and sanity, and clears
 * stealers, morphing and the director flags. It also pushes the day stalker and the apparition
 * fuse out of reach, so a test that wants the director must arm the flag it needs. Tests find
 * stealers through stealers and only, aim the player with look and face, and read disguised speech
 * from the told log through saidAs.
 */
package com.solrera.skinstealer.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.TestWorld;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.costume.CostumeManager;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.network.SmilerFlashPacket;
import com.solrera.skinstealer.sanity.SanityManager;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.IronGolem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J05-J11: the skin stealer stalks, hunts, steals a skin, chats in disguise, reveals, haunts; the stalker director. */
class SkinStealerTest {
    static TestWorld w;
    static ServerPlayer friend; // a creative bystander far off, whose face the disguises wear

    @BeforeAll
    static void boot() {
        w = TestWorld.start();
        friend = w.join("Friend", false);
        friend.m_143403_(GameType.CREATIVE);
        // At z 100.5 the friend is about 100 blocks from the spot reset puts the player, yet
        // Friend can still be named in /ss cagir kilikli Friend.
        friend.m_6021_(0.5, -48, 100.5);
        // The tests check that a stealer wearing Friend's face also wears this chest item.
        friend.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42408_));
        w.player().m_284548_().playerLoadRadius = 3; // the director's rings reach 44 blocks out
    }

    @AfterAll
    static void stop() { w.close(); }

    @BeforeEach
    void reset() {
        ServerPlayer p = w.player();
        // A test may end with the player dead; respawn returns the player object used from here
        // on.
        if (!p.m_6084_()) p = w.server.m_6846_().respawn(p, false);
        w.type("/ss temizle");
        // Starts each test with morphing off; morphedPlayersAreIgnored switches it on with donus
        // ac.
        w.type("/ss donus kapat");
        p.m_6021_(0.5, -48, 0.5);
        p.m_21153_(20f);
        look(p, 0f);
        p.m_21219_();
        CompoundTag t = p.getPersistentData();
        for (String k : List.of("SS_TonightSpawned", "SS_NightCount", "SS_NightRespawnAt", "SS_PostNightmareDay",
                "SS_BossDefeated", "SS_InNightmare")) t.m_128473_(k);
        // the director's day stalker and apparition fuse stay off unless a test arms them
        t.m_128379_("SS_DayInit", true);
        // A day-stalk time of Long.MAX_VALUE cannot come due during a test, and a 1,000,000-tick
        // fuse cannot run out.
        t.m_128356_("SS_DayStalkAt", Long.MAX_VALUE);
        t.m_128405_("SS_ApparitionTimer", 1_000_000);
        SanityManager.setSanity(p, 100f);
        // Puts the clock at 1000, the same value the director test uses when it sends its day
        // stalker.
        p.m_284548_().m_8615_(1000L);
        // Clears the recorded packet deliveries so the smiler-flash checks see only this test's
        // sends.
        NetworkHandler.CHANNEL.clearDeliveries();
    }

    static List<SkinStealerEntity> stealers() {
        ServerPlayer p = w.player();
        return p.m_284548_().m_6443_(SkinStealerEntity.class, p.m_20191_().m_82400_(128), e -> true);
    }

    /**
     * Fails the test unless exactly one stealer is within 128 blocks, then returns it.
     */
    static SkinStealerEntity only() {
        List<SkinStealerEntity> all = stealers();
        assertEquals(1, all.size());
        return all.get(0);
    }

    static void look(ServerPlayer p, float yaw) {
        p.m_146922_(yaw);
        p.m_146926_(0f);
    }

    /** Turns the player's face to the entity. */
    static void face(ServerPlayer p, Entity e) {
        // Yaw 0 looks toward +z, and the angle is atan2 of the negated x offset over the z offset.
        // An entity one block toward +x and level in z gives atan2(-1, 0), which is -90 degrees.
        look(p, (float) Math.toDegrees(Math.atan2(-(e.m_20185_() - p.m_20185_()), e.m_20189_() - p.m_20189_())));
    }

    static boolean saidAs(ServerPlayer to, String victim, String part) {
        // Matches a system line shaped like chat from victim, such as "system: <Friend> kimse yok
        // mu". An empty part matches any such line.
        return to.told.stream().anyMatch(l -> l.startsWith("system: <" + victim + "> ") && l.contains(part));
    }

    @Test
    void stalksUnseenFreezesWhenWatchedThenHuntsAndStrikes() {
        ServerPlayer p = w.player();
        w.type("/ss cagir canavar");
        SkinStealerEntity s = only();
        // The canavar variant arrives 16 blocks away; 60 ticks of being watched must leave that
        // distance within 0.1 and start no hunt.
        assertEquals(16.0, s.m_20270_(p), 0.1);
        face(p, s);
        w.tick(60);
        assertEquals(16.0, s.m_20270_(p), 0.1, "frozen while watched");
        assertFalse(s.isHunting(), "a stare from afar does not start the hunt");
        look(p, p.m_146908_() + 180f); // turn the back on it
        w.tick(200);
        assertTrue(s.m_20270_(p) < 10.0, "crept closer unseen: " + s.m_20270_(p));
        assertTrue(s.m_6144_(), "crouched while creeping");
        face(p, s);
        // 22 ticks of staring from under 10 blocks starts the hunt, whereas 60 ticks at 16 blocks
        // did not.
        w.tick(22);
        assertTrue(s.isHunting(), "a stare up close starts the hunt");
        assertSame(p, s.m_5448_());
        // Waits up to 200 ticks, one at a time, for the player's first drop below full health.
        for (int i = 0; i < 200 && p.m_21223_() >= 20f; i++) w.tick(1);
        assertTrue(p.m_21223_() < 20f, "the hunter strikes");
    }

    @Test
    void morphedPlayersAreIgnored() {
        ServerPlayer p = w.player();
        w.type("/ss donus ac");
        w.type("/ss cagir avci");
        SkinStealerEntity s = only();
        w.tick(120);
        assertEquals(20f, p.m_21223_());
        assertFalse(s.isHunting(), "the hunt is dropped with no huntable player");
    }

    @Test
    void aKillTakesTheVictimsSkin() {
        ServerPlayer p = w.player();
        // Costume 2 and this chest item are what the disguise must show after the kill.
        CostumeManager.set(p, 2);
        p.m_8061_(EquipmentSlot.CHEST, new ItemStack(Items.f_42408_));
        // At 1 health, a single strike kills.
        p.m_21153_(1f);
        int friendHeard = friend.told.size();
        w.type("/ss cagir avci");
        SkinStealerEntity s = only();
        for (int i = 0; i < 200 && p.m_6084_(); i++) w.tick(1);
        assertFalse(p.m_6084_(), "killed");
        GameRules.BooleanValue deathMessages = w.server.m_129900_().m_46170_(GameRules.f_46142_);
        // The death-message rule is off on the kill tick and back on one tick later, and Friend
        // must hear exactly one line naming Player.
        assertFalse(deathMessages.m_46223_(), "death messages hidden");
        assertTrue(w.frame().blits().stream().anyMatch(b -> b.texture().m_135815_().endsWith("jumpscare.png")));
        w.tick(1);
        assertTrue(deathMessages.m_46223_(), "death messages restored");
        List<String> heard = friend.told.subList(friendHeard, friend.told.size());
        assertEquals(1, heard.stream().filter(l -> l.contains("Player")).count(), "only the fake death line: " + heard);
        assertTrue(ModAdvancements.has(p, "stolen_face"));
        assertTrue(s.isTransforming());
        assertEquals("Player", s.getVictimName());
        // A hit during the change must not stop it: 60 ticks later the stealer is disguised all
        // the same and is not hunting.
        friend.m_5706_(s); // a hit mid-change
        w.tick(60);
        assertTrue(s.isDisguised());
        assertFalse(s.isHunting(), "no hunt carried into the disguise");
        assertEquals("Player", s.m_7770_().getString());
        assertEquals(Items.f_42408_, s.m_6844_(EquipmentSlot.CHEST).m_41720_());
        assertEquals(2, s.getVictimCostume());
    }

    @Test
    void disguisedStealerChatsInTheVictimsName() {
        ServerPlayer p = w.player();
        w.type("/ss cagir kilikli Friend");
        SkinStealerEntity s = only();
        assertTrue(s.isDisguised(), "spawned already disguised");
        assertEquals("Friend", s.m_7770_().getString());
        // 401 ticks is the wait the test allows for the first unprompted line in Friend's name.
        w.tick(401);
        assertTrue(p.told.stream().anyMatch(l -> l.startsWith("system: <Friend> ")), "a mimic line");
        p.m_284548_().m_8615_(6000L);
        w.type("saat kac");
        w.tick(10);
        // Time 6000 reads 12:00. Matching only "12:0" leaves room for the clock to move: 90 ticks
        // at 1000 ticks per hour add about 5 minutes. The reply must still be pending after 10
        // ticks and out by 90.
        assertFalse(saidAs(p, "Friend", "12:0"), "still typing");
        w.tick(80);
        assertTrue(saidAs(p, "Friend", "12:0"), "the live clock in the victim's name");
        assertTrue(ModAdvancements.has(p, "who_am_i_talking_to"));
        w.type("/ss konus kimse yok mu");
        // The konus subcommand makes the disguise say the given text at once, so it is the last
        // line told.
        assertEquals("system: <Friend> kimse yok mu", w.lastTold());
    }

    @Test
    void chatCommandsAreObeyed() {
        ServerPlayer p = w.player();
        w.type("/ss cagir kilikli Friend");
        SkinStealerEntity s = only();
        // Moves the player to z -12.5 so that buraya gel has distance to close; the loop then
        // waits up to 300 ticks for the stealer to come within 3.5 blocks.
        p.m_6021_(0.5, -48, -12.5);
        w.type("buraya gel");
        for (int i = 0; i < 300 && s.m_20270_(p) > 3.5; i++) w.tick(1);
        assertTrue(s.m_20270_(p) <= 3.5, "came: " + s.m_20270_(p));
        w.tick(100); // the reply goes out, the command ends
        // It hops now and then like a player: the jump is measured from where it stands.
        for (int i = 0; i < 40 && !s.m_20096_(); i++) w.tick(1);
        w.type("zipla");
        // The highest y reached over 60 ticks must exceed the starting ground level by more than
        // half a block.
        double ground = s.m_20186_(), top = ground;
        for (int i = 0; i < 60; i++) { w.tick(1); top = Math.max(top, s.m_20186_()); }
        assertTrue(top > ground + 0.5, "jumped");
        w.tick(100);
        w.type("egil");
        int crouched = 0;
        for (int i = 0; i < 40; i++) { w.tick(1); if (s.m_6144_()) crouched++; }
        // Between 6 and 34 crouched ticks out of 40 means egil made it toggle, neither crouching
        // just once nor holding the crouch throughout.
        assertTrue(crouched > 5 && crouched < 35, "crouch-spammed: " + crouched);
    }

    @Test
    void thirdCountedHitRevealsTheMonster() {
        ServerPlayer p = w.player();
        w.type("/ss cagir kilikli Friend");
        SkinStealerEntity s = only();
        assertEquals(Items.f_42408_, s.m_6844_(EquipmentSlot.CHEST).m_41720_(), "wears the victim's gear");
        face(p, s);
        w.tick(10);
        p.m_5706_(s);
        // This second swing lands only 4 ticks after the first and is not counted. The later hits
        // come after 10-tick gaps and are counted, so the reveal comes on the fourth swing, which
        // is the third counted hit.
        w.tick(4);
        p.m_5706_(s); // too soon after the first: not counted
        w.tick(10);
        assertTrue(saidAs(p, "Friend", ""), "a panic line");
        assertTrue(s.isDisguised());
        p.m_5706_(s);
        w.tick(10);
        assertTrue(s.isDisguised(), "two counted hits only flinch");
        assertFalse(ModAdvancements.has(p, "not_really_you"));
        ServerPlayer near = w.join("Near", false); // nearer to the stealer than the one who reveals it
        try {
            near.m_6021_(s.m_20185_() + 1, s.m_20186_(), s.m_20189_());
            p.m_5706_(s);
            assertFalse(s.isDisguised());
            assertNull(s.m_7770_());
            // The reveal strips the victim's name and the borrowed chest item.
            assertTrue(s.m_6844_(EquipmentSlot.CHEST).m_41619_());
            assertTrue(ModAdvancements.has(p, "not_really_you"));
            assertTrue(s.m_21023_(MobEffects.f_19596_), "the hunt's speed boost");
            assertTrue(s.isHunting());
            // read before any tick: the stealer's own target goal may then pick the nearer player
            assertSame(p, s.m_5448_(), "goes for the player who revealed it");
        } finally {
            w.server.m_6846_().logout(near);
        }
    }

    @Test
    void apparitionVanishesWhenSeenOrNeared() {
        ServerPlayer p = w.player();
        w.type("/ss cagir hayalet");
        SkinStealerEntity g = only();
        assertTrue(g.isApparition());
        // The player faces +z after reset, so an apparition behind the player has a z more than 3
        // below the player's.
        assertTrue(g.m_20189_() < p.m_20189_() - 3, "behind the player");
        w.tick(20);
        assertFalse(g.m_213877_(), "unseen, it stays");
        face(p, g);
        w.tick(1);
        assertTrue(g.m_213877_());
        // Being seen costs 15 sanity, taking it from 100 to 85; being approached costs another 15,
        // taking it from 85 to 70.
        assertEquals(85f, SanityManager.getSanity(p), 0.01f);
        assertTrue(ModAdvancements.has(p, "did_you_see_it"));
        look(p, 0f);
        w.type("/ss cagir hayalet");
        g = only();
        // Stands 1.2 blocks past the apparition along +z while still facing +z, so it is behind
        // the player and only nearness can make it vanish.
        p.m_6021_(g.m_20185_(), g.m_20186_(), g.m_20189_() + 1.2);
        w.tick(1);
        assertTrue(g.m_213877_(), "vanished when come close to");
        assertEquals(70f, SanityManager.getSanity(p), 0.01f);
    }

    @Test
    void directorSendsNightAndDayStalkersAndApparitions() {
        ServerPlayer p = w.player();
        ServerLevel level = p.m_284548_();
        CompoundTag t = p.getPersistentData();
        p.m_6021_(FAR + 0.5, -48, FAR + 0.5); // where every spot on the rings has positive coordinates (see caveStalkerComesCloser)
        level.m_8615_(14000L);
        // Each ring is measured as the stalker arrives: once its short peace is over it creeps closer.
        for (int i = 0; i < 60 && stealers().isEmpty(); i++) w.tick(1);
        SkinStealerEntity night = only();
        // The night ring lies strictly between 24 and 42 blocks on arrival, and the first night
        // stalker sets the night count to 1.
        assertTrue(night.m_20270_(p) > 24 && night.m_20270_(p) < 42, "on the night ring: " + night.m_20270_(p));
        assertFalse(night.isHunting());
        assertEquals(1, t.m_128451_("SS_NightCount"));

        w.type("/ss temizle");
        level.m_8615_(1000L);
        // Setting the day-stalk time to the current time arms the day stalker that reset had
        // pushed out of reach.
        t.m_128356_("SS_DayStalkAt", level.m_46467_());
        for (int i = 0; i < 40 && stealers().isEmpty(); i++) w.tick(1);
        SkinStealerEntity day = only();
        assertTrue(day.m_20270_(p) > 28 && day.m_20270_(p) < 46, "on the day ring: " + day.m_20270_(p));
        // Once it has fired, the next day stalk must lie more than 5000 ticks ahead.
        assertTrue(t.m_128454_("SS_DayStalkAt") > level.m_46467_() + 5000, "next day stalk rescheduled");

        w.type("/ss temizle");
        t.m_128356_("SS_DayStalkAt", Long.MAX_VALUE);
        level.m_8615_(14000L);
        // Marking tonight's stalker as already sent and pushing its respawn time out rules out a
        // night stalker, so the one entity within 10 ticks must come from the apparition fuse.
        t.m_128379_("SS_TonightSpawned", true);
        t.m_128356_("SS_NightRespawnAt", Long.MAX_VALUE);
        t.m_128405_("SS_ApparitionTimer", 10);
        w.tick(10);
        assertTrue(only().isApparition(), "the fuse ran out at night");
    }

    @Test
    void caveStalkerComesCloser() {
        ServerPlayer p = w.player();
        ServerLevel level = p.m_284548_();
        // Away from the origin, where every spot on the ring has positive coordinates: the director
        // rounds a spot toward zero, which near the origin can pull it up to 2 blocks closer (see
        // /work/ss/notes/LEAD-mod.md).
        p.m_6021_(FAR + 0.5, -48, FAR + 0.5);
        shut(level, true); // a stone cell around the player: a cave at y -48
        try {
            p.getPersistentData().m_128356_("SS_DayStalkAt", level.m_46467_());
            for (int i = 0; i < 40 && stealers().isEmpty(); i++) w.tick(1);
            SkinStealerEntity cave = only();
            // The cave ring is closer than the day ring, strictly between 15 and 27 blocks.
            assertTrue(cave.m_20270_(p) > 15 && cave.m_20270_(p) < 27, "on the cave ring: " + cave.m_20270_(p));
        } finally {
            shut(level, false);
        }
    }

    /**
     * Centre of the test area in x and z, 200 blocks from the origin on both axes.
     */
    static final int FAR = 200;

    /**
     * Builds or removes a 5 by 5 box centred on FAR. It has walls on the outer ring from y -48 to
     * -46 and a full roof at -45, which makes 48 + 25 = 73 positions. With in false the same
     * positions get Blocks.f_50016_, which the finally block uses to take the box down. A player
     * at FAR + 0.5 stands in the 3 by 3 space inside.
     */
    static void shut(ServerLevel level, boolean in) {
        for (int x = FAR - 2; x <= FAR + 2; x++)
            for (int z = FAR - 2; z <= FAR + 2; z++)
                for (int y = -48; y <= -45; y++)
                    if (Math.abs(x - FAR) == 2 || Math.abs(z - FAR) == 2 || y == -45)
                        level.m_7731_(new BlockPos(x, y, z), (in ? Blocks.f_50069_ : Blocks.f_50016_).m_49966_(), 3);
    }

    @Test
    void afterANightmareParanoiaSetsIn() {
        ServerPlayer p = w.player();
        p.getPersistentData().m_128379_("SS_PostNightmareDay", true);
        SanityManager.setSanity(p, 50f);
        // 260 * 8 = 2080 ticks gives the post-nightmare day time to lower sanity and to send at
        // least one SmilerFlashPacket to this player.
        w.tick(260 * 8);
        assertTrue(SanityManager.getSanity(p) < 50f);
        assertTrue(NetworkHandler.CHANNEL.deliveries().stream()
                .anyMatch(d -> d.message() instanceof SmilerFlashPacket && d.player() == p), "smiler flash");
    }

    @Test
    void directorSleepsInNightmaresLevelsAndAfterTheBoss() {
        ServerPlayer p = w.player();
        CompoundTag t = p.getPersistentData();
        p.m_284548_().m_8615_(14000L);
        t.m_128405_("SS_ApparitionTimer", 10);
        for (String state : List.of("SS_BossDefeated", "SS_InNightmare")) {
            // Each flag is held for 70 ticks at night with a 10-tick fuse. The fuse still reading
            // 10 afterwards shows the director did not count down at all.
            t.m_128379_(state, true);
            w.tick(70);
            t.m_128473_(state);
            assertTrue(stealers().isEmpty(), state);
            assertEquals(10, t.m_128451_("SS_ApparitionTimer"), state);
        }
        w.type("/ss seviye lobi");
        // Read again from w.player() after the level command instead of reusing the earlier tag.
        t = w.player().getPersistentData();
        t.m_128405_("SS_ApparitionTimer", 10);
        w.tick(70);
        assertEquals(10, t.m_128451_("SS_ApparitionTimer"), "in a level");
        w.type("/ss seviye cik");
    }

    @Test
    void ironGolemsLeaveStealersAlone() {
        ServerPlayer p = w.player();
        w.type("/ss cagir canavar");
        SkinStealerEntity s = only();
        face(p, s);
        IronGolem golem = EntityType.f_20460_.m_20615_(p.m_284548_());
        // The golem stands 2 blocks from the stealer along x. After 40 ticks it must not target
        // the stealer, and a direct attack call must leave the stealer's health unchanged.
        golem.m_7678_(s.m_20185_() + 2, s.m_20186_(), s.m_20189_(), 0f, 0f);
        p.m_284548_().m_7967_(golem);
        w.tick(40);
        assertNotEquals(s, golem.m_5448_());
        float hp = s.m_21223_();
        assertFalse(golem.m_7327_(s));
        assertEquals(hp, s.m_21223_());
    }

    @Test
    void clearDiscardsEveryStealer() {
        w.type("/ss cagir canavar");
        w.type("/ss cagir kilikli Friend");
        assertEquals(2, stealers().size());
        w.type("/ss temizle");
        assertTrue(stealers().isEmpty());
        // The reply reports how many stealers were discarded, here 2.
        assertTrue(w.lastTold().contains("2"), w.lastTold());
    }

    @Test
    void aStunnedHunterCannotStrike() {
        ServerPlayer p = w.player();
        w.type("/ss cagir avci");
        SkinStealerEntity s = only();
        face(p, s);
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkinStealerMod.CAMERA.get()));
        // Starts using the camera through the client; 6 ticks later the release takes the photo,
        // as in CameraTest.
        w.client.f_91072_.m_233721_(w.client.f_91074_, InteractionHand.MAIN_HAND);
        w.tick(6);
        p.m_21253_();
        assertTrue(s.isStunned());
        double x = s.m_20185_(), z = s.m_20189_();
        // Puts the player 1.5 blocks from the stunned stealer. Over 40 ticks it must neither hit
        // nor move more than 0.05 in x or z.
        p.m_6021_(x, s.m_20186_(), z - 1.5);
        w.tick(40);
        assertEquals(20f, p.m_21223_(), "a dazed stealer lands nothing");
        assertEquals(x, s.m_20185_(), 0.05);
        assertEquals(z, s.m_20189_(), 0.05);
    }

    @Test
    void riftBladeCutsDeeperAndSlows() {
        ServerPlayer p = w.player();
        w.type("/ss cagir canavar");
        SkinStealerEntity s = only();
        float hp = s.m_21223_();
        p.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(SkinStealerMod.RIFT_BLADE.get()));
        p.m_5706_(s);
        // One blade hit must leave an effect of amplifier 1 and a second effect on the stealer.
        assertEquals(1, s.m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(s.m_21023_(MobEffects.f_19613_));
        // the sword hit (9, 7 through the stealer's armour) and 8 of magic on top
        assertTrue(hp - s.m_21223_() >= 15f, "lost " + (hp - s.m_21223_()));
    }
}
