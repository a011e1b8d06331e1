/*
 * Plays private night-time scare sounds and sends fake join and leave chat lines, all driven from
 * the end of each server tick. Each scare routine plays its first sound at once and queues the
 * rest in PENDING with an absolute due tick. The tick handler drains PENDING and PENDING_CHAT by
 * comparing each due tick with the same clock it reads as now. Per-player cooldowns are kept in
 * the player's persistent tag under SS_NextNightScare, so they outlast the in-memory queues, which
 * clearAll empties on shutdown.
 */
package com.solrera.skinstealer.world;

import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.sound.ModSounds;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Gece (oyun saati 13000-23000) overworld'deki oyunculara ara ara rastgele korkutucu
 * sesler çalar. Sesler yakındaki bir blokta veya oyuncunun arkasında üretilir ve
 * yalnızca o oyuncuya gönderilir; başka biri duymaz. Ayrıca rastgele sıklıkta sahte
 * "oyuncu katıldı/ayrıldı" chat mesajları gösterilir.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public class NightScares {

    /**
     * A queued sound keeps the player's UUID rather than the player object, so if that player has
     * left when the sound falls due, it is simply dropped.
     */
    private record Pending(long at, UUID player, SoundEvent sound, Vec3 pos, float volume, float pitch) {}
    private static final List<Pending> PENDING = new ArrayList<>();

    /**
     * A chat line due at tick at; unlike Pending it goes to every player, not just one.
     */
    private record PendingChat(long at, Component message) {}
    private static final List<PendingChat> PENDING_CHAT = new ArrayList<>();

    /**
     * Built-in names, used when neither the 8% online pick nor the 60% offline pick in
     * pickFakeName applies.
     */
    private static final String[] FAKE_NAMES = {
        "Ahmet_TR", "Mehmet34", "Efe_2011", "xKaanx", "Zeynep", "Burak_07", "Elif",
        "Can_Yilmaz", "Steve", "Alex", "Mert1903", "Deniz", "Emir_Kaan", "yusuf_tr",
        "Ece", "Kerem"
    };

    /**
     * Body text for the optional fake chat line, sent as "<name> line".
     */
    private static final String[] FAKE_LINES = {
        "burada mısınız?", "neden bu kadar karanlık", "kapıyı açın", "beni duyan var mı",
        "arkanızda biri var", "nerdesiniz", "...", "ışıklar neden söndü", "sizi görüyorum",
        "beni içeri alın"
    };

    private static boolean isNight(Level level) {
        // Modulo 24000 folds the counter into one cycle, so 37000 becomes 13000 and counts as
        // night; both ends of the window are inclusive.
        long tod = level.m_46468_() % 24000L;
        return tod >= 13000L && tod <= 23000L;
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Forge fires this handler in both phases, and acting only at END keeps each step to once
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        if (server == null) return;
        // Every scheduled at value is written and compared against this one clock, so delays
        // elsewhere are offsets from now.
        long now = server.m_129783_().m_46467_();

        // Gecikmeli sesleri/mesajları zamanı gelince oynat/gönder
        if (!PENDING.isEmpty()) {
            // Removing through the iterator while scanning avoids a
            // ConcurrentModificationException; the entries are not sorted, so the whole list is
            // checked on every tick.
            Iterator<Pending> it = PENDING.iterator();
            while (it.hasNext()) {
                Pending p = it.next();
                if (p.at <= now) {
                    it.remove();
                    // A player who has logged off gives null here, and their queued sound is
                    // discarded.
                    ServerPlayer sp = server.m_6846_().m_11259_(p.player);
                    if (sp != null) playPrivate(sp, p.sound, p.pos, p.volume, p.pitch);
                }
            }
        }
        if (!PENDING_CHAT.isEmpty()) {
            Iterator<PendingChat> it = PENDING_CHAT.iterator();
            while (it.hasNext()) {
                PendingChat pc = it.next();
                if (pc.at <= now) {
                    it.remove();
                    server.m_6846_().m_240416_(pc.message, false);
                }
            }
        }

        // Gece korkutmaları: her 20 tickte bir, config sıklığına göre
        if (now % 20L == 0 && SSConfig.COMMON.nightScares.get()) {
            for (ServerPlayer sp : server.m_6846_().m_11314_()) {
                tryNightScare(sp, now);
            }
        }

        // Sahte "birisi katıldı" chat mesajı: dakikada bir denenir
        if (now % 1200L == 600L && SSConfig.COMMON.fakeJoinMessages.get()) {
            tryFakeJoin(server, now);
        }
    }

    /**
     * Cheap checks run first and the random roll runs last, so players in creative or spectator,
     * outside the overworld, asleep, in a flagged state or still cooling down never use up a roll.
     */
    private static void tryNightScare(ServerPlayer player, long now) {
        if (player.m_5833_() || player.m_7500_()) return;
        ServerLevel level = player.m_284548_();
        if (level.m_46472_() != Level.f_46428_) return;
        if (!isNight(level)) return;
        CompoundTag tag = player.getPersistentData();
        if (tag.m_128471_("SS_InNightmare") || tag.m_128471_("SS_InBossArena")
            || tag.m_128471_("SS_BossDefeated")) return; // kabus, boss arenası veya boss sonrası korkutma yok
        if (player.m_5803_()) return; // uykudayken uyarmasın
        if (now < tag.m_128454_("SS_NextNightScare")) return;

        // The config value is read as a chance per minute and spread over 60 attempts; for example
        // 0.6 gives 0.01 per attempt, and values of 60 or more make every attempt pass.
        double perSec = SSConfig.COMMON.nightScareChance.get() / 60.0; // saniyede bir denenir
        RandomSource rnd = player.m_217043_();
        if (rnd.m_188500_() >= perSec) return;

        // The cooldown is set before the scare plays; minutes are multiplied by 1200, so a 5
        // minute cooldown means now + 6000.
        tag.m_128356_("SS_NextNightScare", now + SSConfig.COMMON.nightScareCooldownMinutes.get() * 1200L);
        // The five kinds are equally likely, but doorOpenClose and chestCreak fall back to
        // footsteps and knock when no matching block is near, so those two routines run more often
        // in open terrain.
        int type = rnd.m_188503_(5);
        switch (type) {
            case 0 -> knock(player, level, now); // kapıdan veya arkadan vurma
            case 1 -> footsteps(player, now); // yaklaşan yürüyüş
            case 2 -> breaking(player, now); // vuruşlar + kırılma
            case 3 -> doorOpenClose(player, level, now); // yakında kapı açma-kapatma
            default -> chestCreak(player, level, now); // chest açılıp kapanması
        }
    }

    /**
     * Oyuncunun arkasında belirli mesafede bir nokta üretir.
     */
    private static Vec3 behind(ServerPlayer player, double dist, double side) {
        // The vertical part of the look vector is dropped so the point stays level. Looking
        // straight up or down leaves a length near zero, so +Z is used instead and dividing by
        // zero during normalising is avoided.
        Vec3 look = player.m_20154_();
        Vec3 flat = new Vec3(look.f_82479_, 0, look.f_82481_);
        if (flat.m_82556_() < 1.0E-4) flat = new Vec3(0, 0, 1);
        flat = flat.m_82541_();
        RandomSource r = player.m_217043_();
        // sideMul lies in [-side, side); for example, side 3 and a draw of 0.75 give an offset of
        // 1.5.
        double sideMul = (r.m_188500_() - 0.5) * 2.0 * side;
        // right is flat turned 90 degrees in the XZ plane, so it is always at right angles to the
        // flattened look direction.
        Vec3 right = new Vec3(-flat.f_82481_, 0, flat.f_82479_);
        // Subtracting dist times the facing vector places the point behind the player; facing +Z
        // with dist 9 gives z − 9, then the point is raised 0.5.
        Vec3 pos = player.m_20182_().m_82546_(flat.m_82490_(dist)).m_82549_(right.m_82490_(sideMul));
        return pos.m_82520_(0, 0.5, 0);
    }

    /**
     * Scans a box (2r+1) wide, 7 tall and (2r+1) deep, reaching 3 blocks above and below; radius
     * 14 tests 29·7·29 = 5887 states per call. It returns the closest match that passes the d > 9
     * threshold, or null if there is none.
     */
    private static BlockPos findNear(ServerPlayer player, ServerLevel level, int radius, Predicate<BlockState> pred) {
        BlockPos origin = player.m_20183_();
        BlockPos best = null;
        double bestD = Double.MAX_VALUE;
        for (BlockPos p : BlockPos.m_121940_(origin.m_7918_(-radius, -3, -radius), origin.m_7918_(radius, 3, radius))) {
            BlockState st = level.m_8055_(p);
            if (pred.test(st)) {
                double d = p.m_123331_(origin);
                if (d > 9 && d < bestD) { bestD = d; best = p.m_7949_(); }
            }
        }
        return best;
    }

    private static void knock(ServerPlayer player, ServerLevel level, long now) {
        // Kapı varsa yakındaki kapıdan, yoksa oyuncunun arkasından vursun
        BlockPos door = findNear(player, level, 14, s -> s.m_60734_() instanceof DoorBlock);
        // With a door, the knock comes from the door block's position; otherwise it comes from 9
        // blocks behind the player, shifted up to 3 blocks to one side.
        Vec3 pos = door != null ? Vec3.m_82512_(door) : behind(player, 9.0, 3.0);
        playPrivate(player, ModSounds.KNOCK.get(), pos, 0.9f, 0.95f + player.m_217043_().m_188501_() * 0.1f);
        // There is a 40% chance of a second, lower knock 70 ticks later from the same spot.
        if (player.m_217043_().m_188501_() < 0.4f) {
            schedule(now + 70, player, ModSounds.KNOCK.get(), pos, 1.0f, 0.85f);
        }
    }

    private static void footsteps(ServerPlayer player, long now) {
        // Makes 5 to 7 steps, spaced 9 ticks apart.
        int steps = 5 + player.m_217043_().m_188503_(3);
        for (int i = 0; i < steps; i++) {
            // Distance drops linearly from 9 and volume rises by 0.06 per step; for example, 6
            // steps sit at 9, 8, 7, 6, 5 and 4. All positions are fixed now, so they stay put even
            // if the player turns.
            double dist = 9.0 - (i * (6.0 / steps)); // yakınlaşır
            Vec3 pos = behind(player, dist, 0.6);
            schedule(now + (i * 9L), player, ModSounds.STEP.get(), pos, 0.55f + i * 0.06f, 0.95f + player.m_217043_().m_188501_() * 0.1f);
        }
    }

    private static void breaking(ServerPlayer player, long now) {
        // Vuruş + kırılma sesleri — kimse bir şey kırmıyor; uzaktan duyuluyor gibi
        boolean loud = player.m_217043_().m_188499_();
        // A random boolean picks one of two hit and break sound pairs; the loud pair is also
        // placed 3 blocks lower.
        SoundEvent hit = loud ? SoundEvents.f_12446_ : SoundEvents.f_12634_;
        SoundEvent br = loud ? SoundEvents.f_12442_ : SoundEvents.f_12630_;
        Vec3 pos = behind(player, 10.0 + player.m_217043_().m_188500_() * 4.0, 4.0).m_82520_(0, loud ? -3.0 : 0, 0);
        int hits = 3 + player.m_217043_().m_188503_(3);
        for (int i = 0; i < hits; i++) {
            // Plays 3 to 5 hits, 5 ticks apart, then the break 2 ticks after the next slot; for
            // example, 4 hits fall at +0, +5, +10 and +15, and the break at +22.
            schedule(now + i * 5, player, hit, pos, 0.6f, 0.75f);
        }
        schedule(now + hits * 5 + 2, player, br, pos, 0.8f, 0.8f);
    }

    private static void doorOpenClose(ServerPlayer player, ServerLevel level, long now) {
        // Yakınlardaki kapıdan açma-kapama sesleri — "birisi içeri giriyor"
        BlockPos door = findNear(player, level, 14, s -> s.m_60734_() instanceof DoorBlock);
        // With no door in range, footsteps play instead, so an attempt that has already set the
        // cooldown still makes a sound.
        if (door == null) { footsteps(player, now); return; }
        Vec3 pos = Vec3.m_82512_(door);
        // Kapı açma, 2 saniye sonra kapama
        playPrivate(player, SoundEvents.f_12627_, pos, 0.8f, 0.85f);
        // The closing sound comes 40 ticks later from the same door position.
        schedule(now + 40, player, SoundEvents.f_12626_, pos, 0.8f, 0.8f);
    }

    private static void chestCreak(ServerPlayer player, ServerLevel level, long now) {
        // Yakındaki chest açılıp kapanır gibi — "birisi bakıyor"
        BlockPos chest = findNear(player, level, 14, s -> s.m_60734_() instanceof ChestBlock);
        // With no chest near, knock runs instead, and knock itself falls back to a point behind
        // the player.
        if (chest == null) { knock(player, level, now); return; }
        Vec3 pos = Vec3.m_82512_(chest);
        playPrivate(player, SoundEvents.f_11749_, pos, 0.7f, 0.85f);
        schedule(now + 30, player, SoundEvents.f_11747_, pos, 0.7f, 0.8f);
    }

    private static void schedule(long at, ServerPlayer player, SoundEvent sound, Vec3 pos, float vol, float pitch) {
        // Only the UUID is stored; it is resolved again at play time by the tick handler.
        PENDING.add(new Pending(at, player.m_20148_(), sound, pos, vol, pitch));
    }

    private static void playPrivate(ServerPlayer player, SoundEvent sound, Vec3 pos, float volume, float pitch) {
        // The packet goes only to this player's connection, so others nearby hear nothing; the
        // last argument is a seed drawn from the player's random source.
        player.f_8906_.m_9829_(new ClientboundSoundPacket(
            BuiltInRegistries.f_256894_.m_263177_(sound), SoundSource.AMBIENT,
            pos.f_82479_, pos.f_82480_, pos.f_82481_, volume, pitch, player.m_217043_().m_188505_()));
    }

    private static void tryFakeJoin(MinecraftServer server, long now) {
        // Çevrimiçi herkes boss'u yendiyse sahte mesaj gösterme
        List<ServerPlayer> online = server.m_6846_().m_11314_();
        // With no one online, there is nobody to show the message to, and pickFakeName would have
        // an empty list to draw from.
        if (online.isEmpty()) return;
        if (online.stream().allMatch(p -> p.getPersistentData().m_128471_("SS_BossDefeated"))) return;

        RandomSource rnd = server.m_129783_().m_213780_();
        // Attempts run once per 1200 ticks, so the per-hour chance divided by 60 gives the chance
        // per attempt; for example, 3 per hour gives 0.05.
        double perMin = SSConfig.COMMON.fakeJoinChancePerHour.get() / 60.0;
        if (rnd.m_188500_() >= perMin) return;

        String name = pickFakeName(server, online, rnd);
        server.m_6846_().m_240416_(
            Component.m_237110_("multiplayer.player.joined", name).m_130940_(ChatFormatting.YELLOW), false);

        // The leave message is due 400 to 1199 ticks after the join.
        long leaveAt = now + 400 + rnd.m_188503_(800);
        // ~%35 ihtimalle kısa süre sonra sahte bir chat mesajı da düşür
        boolean chat = rnd.m_188501_() < 0.35f;
        if (chat) {
            String line = FAKE_LINES[rnd.m_188503_(FAKE_LINES.length)];
            // The fake line lands 80 to 199 ticks after the join, so it always comes before the
            // earliest leave at 400.
            PENDING_CHAT.add(new PendingChat(now + 80 + rnd.m_188503_(120),
                Component.m_237113_("<" + name + "> " + line)));
        }
        PENDING_CHAT.add(new PendingChat(leaveAt,
            Component.m_237110_("multiplayer.player.left", name).m_130940_(ChatFormatting.YELLOW)));
    }

    /**
     * Picks a name in three tiers: an 8% chance of a real online player, then a 60% chance of an
     * offline player found from .dat files, and otherwise a built-in name.
     */
    private static String pickFakeName(MinecraftServer server, List<ServerPlayer> online, RandomSource rnd) {
        Set<UUID> onlineIds = new HashSet<>();
        for (ServerPlayer p : online) onlineIds.add(p.m_20148_());
        // ~%8: çevrimiçi bir oyuncunun adı
        if (rnd.m_188501_() < 0.08f) {
            return online.get(rnd.m_188503_(online.size())).m_36316_().getName();
        }
        List<String> offline = new ArrayList<>();
        try {
            File dir = server.m_129843_(LevelResource.f_78176_).toFile();
            File[] files = dir.listFiles((d, n) -> n.endsWith(".dat"));
            if (files != null && server.m_129927_() != null) {
                for (File f : files) {
                    try {
                        // A file name must be a UUID followed by the 4-character ".dat" suffix;
                        // any other name throws IllegalArgumentException and is skipped.
                        UUID id = UUID.fromString(f.getName().substring(0, f.getName().length() - 4));
                        if (!onlineIds.contains(id)) {
                            // Players already online are left out, and the name is added only if
                            // m_11002_ returns a value for the UUID.
                            server.m_129927_().m_11002_(id).ifPresent(gp -> offline.add(gp.getName()));
                        }
                    } catch (IllegalArgumentException ignored) {}
                }
            }
        } catch (Exception ignored) {}
        // Even when offline names were found, 40% of the time a built-in name is used instead.
        if (!offline.isEmpty() && rnd.m_188501_() < 0.6f) {
            return offline.get(rnd.m_188503_(offline.size()));
        }
        return FAKE_NAMES[rnd.m_188503_(FAKE_NAMES.length)];
    }

    /**
     * The lists are static, so without this call queued sounds and chat would carry over to the
     * next server in the same process.
     */
    public static void clearAll() {
        PENDING.clear();
        PENDING_CHAT.clear();
    }
}
