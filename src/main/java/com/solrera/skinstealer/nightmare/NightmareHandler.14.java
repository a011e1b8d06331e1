/*
 * Ends nightmare runs for one player. Single nightmares finish through endNightmare, while a
 * marathon chains stages through startMarathon, advanceMarathon, marathonCaught and
 * marathonVictory. Progress is kept in the player's persistent data under SS_ keys, so stage
 * counters and flags such as SS_InMarathon and SS_InBossFight link calls made on different ticks.
 * Every finished or failed stage passes its NightmareSession to cleanupSession, and every exit
 * sends the player home through safeReturn, which looks for a standable block near the saved
 * position. While a session runs, unstick relocates a monster that has stopped closing in, and
 * punishCheaters acts on boss-fight participants for whom m_7500_ or m_5833_ is true.
 */
package com.solrera.skinstealer.nightmare;

import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.network.FinalePacket;
import com.solrera.skinstealer.network.FxPacket;
import com.solrera.skinstealer.network.JumpscarePacket;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.network.RunStatePacket;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "skinstealer")
public class NightmareHandler {

    /**
     * endNightmare maps every kind except BOSS_ARENA to its own escape-message place name;
     * BOSS_ARENA keeps the generic fallback name.
     */
    public enum NightmareType {
        CORRIDOR,
        PARKING_GARAGE,
        PIPE_DREAMS,
        LEVEL_FUN,
        POOLROOMS,
        LEVEL_94,
        FRUTIGER_AERO,
        RUN_FOR_YOUR_LIFE,
        ABANDONED_OFFICE,
        PINK_HOUSE,
        HUB,
        GRASSROOMS,
        NEON_3999,
        BOSS_ARENA
    }

    // ── Kabus Maratonu: sırayla kabusları çeken roguelike mod ──
    public static void startMarathon(ServerPlayer player, int stage) {
        // The boss-arena and boss-fight flags are cleared before startNightmare runs, so a
        // restarted or advanced stage never inherits them from the previous stage.
        CompoundTag tag = player.getPersistentData();
        tag.m_128379_("SS_InMarathon", true);
        // The raw stage is stored, not the clamped index. With a STAGE_ORDER of length n, a stage
        // of -2 plays index 0 and a stage of n+3 plays index n-1, but SS_MarathonStage still holds
        // -2 or n+3.
        tag.m_128405_("SS_MarathonStage", stage);
        tag.m_128379_("SS_InBossArena", false);
        tag.m_128379_("SS_InBossFight", false);
        player.m_21195_(MobEffects.f_19610_);
        player.m_21195_(MobEffects.f_19604_);
        // aşama, STAGE_ORDER sınırları içine sıkıştırılır
        startNightmare(player, STAGE_ORDER[Math.max(0, Math.min(stage, STAGE_ORDER.length - 1))], stage);
    }

    private static void advanceMarathon(ServerPlayer player, NightmareSession session) {
        // next is read from the session before cleanupSession runs.
        int next = session.marathonStage + 1;
        cleanupSession(session, player.f_8924_.m_129783_());
        player.m_6330_(SoundEvents.f_11852_, SoundSource.PLAYERS, 0.8F, 0.6F);
        // With marathonStage = n-1, next equals n, so the marathon ends in marathonVictory instead
        // of starting another stage.
        if (next >= STAGE_ORDER.length) {
            marathonVictory(player);
        } else {
            startMarathon(player, next);
        }
    }

    private static void marathonCaught(ServerPlayer player, NightmareSession session) {
        // The failed stage is cleaned up before the jumpscare, and the same stage starts again.
        // Math.max keeps a negative marathonStage from being stored again, although startMarathon
        // would clamp the index anyway.
        cleanupSession(session, player.f_8924_.m_129783_());
        NetworkHandler.sendToPlayer(new JumpscarePacket(), player);
        player.m_240418_(Component.m_237113_("§4Yakaladı... §7ama bu kabus bitmeden uyanamazsın. Tekrar!"), true);
        startMarathon(player, Math.max(0, session.marathonStage)); // aynı aşamanın başından
    }

    private static void marathonVictory(ServerPlayer player) {
        ServerLevel level = player.f_8924_.m_129783_();
        CompoundTag tag = player.getPersistentData();
        // SS_MarathonStage is removed rather than reset, and SS_BossDefeated is set, so later
        // reads see no run in progress and a won fight.
        tag.m_128379_("SS_InMarathon", false);
        tag.m_128473_("SS_MarathonStage");
        tag.m_128379_("SS_InNightmare", false);
        tag.m_128379_("SS_InBossArena", false);
        tag.m_128379_("SS_InBossFight", false);
        tag.m_128379_("SS_BossDefeated", true);
        tag.m_128379_("SS_PostNightmareDay", false);
        NetworkHandler.sendToPlayer(new RunStatePacket(false), player);

        // Kayıtlı asıl konum; kayıt yoksa doğma noktası
        double ox = tag.m_128459_("SS_OrigX");
        double oy = tag.m_128459_("SS_OrigY");
        double oz = tag.m_128459_("SS_OrigZ");
        // When all three saved coordinates are zero, the code falls back to m_8961_ if it is
        // non-null, otherwise to the level's m_220360_. Adding 0.5 centres the player in the
        // block, so spawn (10, 64, -3) becomes (10.5, 64, -2.5).
        if (ox == 0 && oy == 0 && oz == 0) {
            net.minecraft.core.BlockPos spawn = player.m_8961_() != null ? player.m_8961_() : level.m_220360_();
            ox = spawn.m_123341_() + 0.5; oy = spawn.m_123342_(); oz = spawn.m_123343_() + 0.5;
        }
        // The fallback position also goes through safeReturn's nearby search, with the current yaw
        // and a level pitch of 0.
        safeReturn(player, level, ox, oy, oz, player.m_146908_(), 0);

        player.m_21219_();
        // 200 ticks is ten seconds at twenty ticks per second. The effect is added after m_21219_,
        // so it is not cleared by that call.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 200, 1, false, true));
        setTimeIfNoOneElseAwake(level, player, 1000, true);

        com.solrera.skinstealer.advancement.ModAdvancements.grant(player, "lord_of_nightmares");
        com.solrera.skinstealer.advancement.ModAdvancements.grant(player, "true_ending");
        // Each loot stack goes through giveOrDrop separately.
        for (ItemStack s : createBossLoot(level)) giveOrDrop(player, s);
        // 20 * 60 gives 1200.
        player.m_6756_(20 * 60);
        NetworkHandler.sendToPlayer(new FinalePacket(true), player);

        player.m_213846_(Component.m_237113_("§6§l✦ §e§lGERÇEK SON §6§l✦ §fSon kabustan da çıktın. Kabusların Efendisi'nin oyunu bozuldu."));
        player.m_213846_(Component.m_237113_("§7Ganimetin envanterinde. Solrera kapıları sonsuza dek kapandı; Deri Hırsızı artık yakınında doğmayacak."));
    }

    // Oyuncuyu kayıtlı konumun yakınında güvenle durabileceği bir bloğa döndürür (kaya/ağaç içine değil).
    static void safeReturn(ServerPlayer p, ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        // best stays null unless the ring search finds a cell, and null triggers the spawn
        // fallback below.
        net.minecraft.core.BlockPos best = null;
        // Önce kaydedilmiş konumun etrafında, halka halka genişleyerek ara
        if (x != 0 || y != 0 || z != 0) {
            // The search runs only when y is above the level's m_141937_ value; a saved position
            // at or below it goes straight to the fallback.
            if (y > level.m_141937_()) {
                // y is nudged up by 0.2 before it becomes the base block position.
                net.minecraft.core.BlockPos base = net.minecraft.core.BlockPos.m_274561_(x, y + 0.2, z);
                outer:
                for (int r = 0; r <= 4; r++) {
                    for (int dy : new int[]{0, 1, -1, 2, -2}) {
                        for (int dx = -r; dx <= r; dx++) for (int dz = -r; dz <= r; dz++) {
                            // Only the square's outer edge is kept, because inner cells were
                            // already tried at smaller radii. At r=2, 16 of the 25 cells pass.
                            if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                            net.minecraft.core.BlockPos c = base.m_7918_(dx, dy, dz);
                            if (standable(level, c)) {
                                best = c;
                                // The labelled break leaves all three loops at the first standable
                                // cell.
                                break outer;
                            }
                        }
                    }
                }
            }
        }
        // Bulunamazsa: bu dünyadaki doğma noktası (yoksa dünya doğma noktası) üzerindeki en üst blok
        if (best == null) {
            // The player's m_8961_ is used only when m_8963_ equals this level's m_46472_, so a
            // point recorded for another level is ignored in favour of the level's m_220360_.
            net.minecraft.core.BlockPos sp = (p.m_8961_() != null && p.m_8963_() == level.m_46472_())
                    ? p.m_8961_() : level.m_220360_();
            // The column is requested by its 16-block index before the heightmap read. The
            // arithmetic shift floors negative values, so x = -17 gives -2 and x = 31 gives 1.
            level.m_6325_(sp.m_123341_() >> 4, sp.m_123343_() >> 4);
            // The MOTION_BLOCKING_NO_LEAVES height becomes the landing y, so leaves are not
            // treated as the top of the column.
            int top = level.m_6924_(
                    net.minecraft.world.level.levelgen.Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                    sp.m_123341_(), sp.m_123343_());
            best = new net.minecraft.core.BlockPos(sp.m_123341_(), top, sp.m_123343_());
        }
        p.m_8999_(level, best.m_123341_() + 0.5, best.m_123342_(), best.m_123343_() + 0.5, yaw, pitch);
        p.f_19789_ = 0f; // yere çarpma hasarı alma
    }

    private static boolean standable(ServerLevel level, net.minecraft.core.BlockPos c) {
        // The same 16-block column request happens before any block state is read.
        level.m_6325_(c.m_123341_() >> 4, c.m_123343_() >> 4);
        net.minecraft.world.level.block.state.BlockState feet = level.m_8055_(c);
        net.minecraft.world.level.block.state.BlockState head = level.m_8055_(c.m_7494_());
        net.minecraft.world.level.block.state.BlockState below = level.m_8055_(c.m_7495_());
        // A cell qualifies when it and the cell above both pass the shape and fluid tests, the
        // block below passes m_60783_ for its upper face, and that block is not a BedBlock.
        return feet.m_60812_(level, c).m_83281_()
                && head.m_60812_(level, c.m_7494_()).m_83281_()
                && feet.m_60819_().m_76178_() && head.m_60819_().m_76178_()
                && below.m_60783_(level, c.m_7495_(), net.minecraft.core.Direction.UP)
                && !(below.m_60734_() instanceof net.minecraft.world.level.block.BedBlock);
    }

    // true ise başarılı kaçış mesajı gösterilmez
    private static boolean SILENT_END = false;

    private static void unstick(ServerPlayer player, NightmareSession s) {
        SkinStealerEntity m = s.monster;
        // her 4 tikte bir kaydet (kısa hafıza): 30 kayıt ~ 6 sn
        if (s.ticksElapsed % 4 == 0 && player.m_20096_()) {
            s.trail.addLast(player.m_20182_());
            while (s.trail.size() > 30) s.trail.removeFirst();
        }
        // The first check, at tick 50, only records a baseline because lastMonsterPos is still
        // null, so the earliest relocation is at tick 60. A stunned monster is never moved.
        if (s.ticksElapsed <= 40 || s.ticksElapsed % 10 != 0 || m.isStunned()) return;

        net.minecraft.world.phys.Vec3 now = m.m_20182_();
        double dist = m.m_20270_(player);
        // "ilerlemiyor": neredeyse hiç hareket etmemiş AMA hâlâ uzak
        boolean stuck = s.lastMonsterPos != null && now.m_82554_(s.lastMonsterPos) < 0.7 && dist > 2.6;
        s.lastMonsterPos = now;
        // Because the threshold is 1, a single stuck check is enough, and any check that is not
        // stuck resets the count.
        s.stuckChecks = stuck ? s.stuckChecks + 1 : 0;
        if (s.stuckChecks < 1) return;

        // Sıkışmış: kaydedilmiş izlerden oyuncuya 3-7 blok uzaklıkta, canavardan daha yakın ilk noktayı seç
        net.minecraft.world.phys.Vec3 best = null;
        // The trail is scanned oldest first. With the monster 10 blocks away and points at 8, 5
        // and 4 blocks from the player, 8 is out of range and 5 is chosen. If the monster were
        // only 4.5 away, only points between 3 and 4.5 would qualify.
        for (net.minecraft.world.phys.Vec3 p : s.trail) {
            double d = p.m_82554_(player.m_20182_());
            if (d >= 3.0 && d <= 7.0 && d < dist) { best = p; break; }
        }
        // With no qualifying point, the counters are left as they are, so the next check 10 ticks
        // later can try again if the monster is still stuck.
        if (best == null) return;

        net.minecraft.server.level.ServerLevel l = player.m_284548_();
        l.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123765_, now.f_82479_, now.f_82480_ + 1.0, now.f_82481_, 20, 0.3, 0.6, 0.3, 0.05);
        m.m_6021_(best.f_82479_, best.f_82480_, best.f_82481_);
        // Navigation is reset with m_26573_ and then given m_5624_ toward the player at 1.15, from
        // the new position.
        m.m_21573_().m_26573_();
        m.m_21573_().m_5624_(player, 1.15);
        l.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123765_, best.f_82479_, best.f_82480_ + 1.0, best.f_82481_, 25, 0.3, 0.6, 0.3, 0.05);
        l.m_5594_(null, net.minecraft.core.BlockPos.m_274446_(best), com.solrera.skinstealer.sound.ModSounds.FLESH_TEAR.get(), SoundSource.HOSTILE, 1.2f, 1.3f);
        // Both counters are cleared so the next check starts a fresh baseline from the new spot.
        s.stuckChecks = 0;
        s.lastMonsterPos = null;
    }

    // ── Cheat check ───────────────────────────────────────────────────────────

    private static final String[] TAUNTS = {
        "Yaratıcı mod mu? Ne kadar acınası. Kanatların olsa bile benden kaçamazsın.",
        "Hile mi yapıyorsun, küçük kurtçuk? Bu kabusta kurallar BENİM.",
        "Ölümsüz olmayı mı denedin? Zavallı. Derini yine de giyeceğim.",
        "Tanrı modu seni kurtarmaz. Geri dön ve savaş, korkak!",
        "Benden bu kadar mı korkuyorsun? Ne kadar komik... ve ne kadar lezzetli.",
        "Kurallarla oynamak mı? Ben kuralların sonuyum. Yere in.",
        "Senin gibi nicelerini gördüm. Hepsi sonunda yalvardı."
    };

    private static void punishCheaters(net.minecraft.server.MinecraftServer srv, NightmareSession session) {
        // Participants who are offline, or whose SS_InBossFight flag is false, are skipped.
        for (java.util.UUID pid : session.participants) {
            ServerPlayer p = srv.m_6846_().m_11259_(pid);
            if (p == null || !p.getPersistentData().m_128471_("SS_InBossFight")) continue;
            if (!p.m_7500_() && !p.m_5833_()) continue;

            // The game type and the f_35935_ flag change first, followed by m_6885_, and only then
            // come the messages and effects.
            p.m_143403_(GameType.SURVIVAL);
            p.m_150110_().f_35935_ = false;
            p.m_6885_();

            // m_188503_ with the array length gives an index from 0 to 6, matching the seven
            // taunts.
            String insult = TAUNTS[p.m_217043_().m_188503_(TAUNTS.length)];
            p.m_213846_(net.minecraft.network.chat.Component.m_237113_("§4§l<Deri Hırsızı> §c" + insult));
            title(p, "§4§lKORKAK", "§cKabusta hile işlemez.", 5, 50, 15);

            ServerLevel pl = p.m_284548_();
            pl.m_5594_(null, p.m_20183_(),
                com.solrera.skinstealer.sound.ModSounds.BOSS_ROAR.get(), SoundSource.HOSTILE, 3f, 0.6f);
            pl.m_5594_(null, p.m_20183_(),
                com.solrera.skinstealer.sound.ModSounds.SCREAM.get(), SoundSource.HOSTILE, 2f, 1.4f);
            // Creating the bolt can return null, in which case no bolt is spawned. It is placed at
            // the player's block position with m_20874_ set to true.
            LightningBolt bolt = EntityType.f_20465_.m_20615_(pl);
            if (bolt != null) {
                bolt.m_20219_(net.minecraft.world.phys.Vec3.m_82539_(p.m_20183_()));
                bolt.m_20874_(true);
                pl.m_7967_(bolt);
            }
            // 60 and 40 ticks are three and two seconds.
            p.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false));
            p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1, false, false));
            NetworkHandler.sendToPlayer(new FxPacket(9, 15), p);

            // Every other online participant is told, and the identity check leaves out the
            // punished player.
            for (java.util.UUID oid : session.participants) {
                ServerPlayer o = srv.m_6846_().m_11259_(oid);
                if (o != null && o != p) {
                    o.m_213846_(net.minecraft.network.chat.Component.m_237113_(
                        "§4§l<Deri Hırsızı> §7" + p.m_36316_().getName() + " §ckanatlanıp kaçmaya çalıştı. Ne kadar sevimli."));
                }
            }
        }
    }

    // ── Success / failure ─────────────────────────────────────────────────────

    private static void endNightmare(ServerPlayer player, NightmareSession session, boolean caught) {
        // SS_NightmareStage goes up on every ending, caught or not, so stage 3 becomes 4 either
        // way.
        removeTickets(player);
        ServerLevel level = player.m_284548_();
        NetworkHandler.sendToPlayer(new RunStatePacket(false), player);

        player.m_21195_(MobEffects.f_19596_);
        player.getPersistentData().m_128379_("SS_InNightmare", false);
        
        int currentStage = player.getPersistentData().m_128451_("SS_NightmareStage");
        int nextStage = currentStage + 1;
        player.getPersistentData().m_128405_("SS_NightmareStage", nextStage);

        // The advancement depends only on the outcome; the stage counter advances the same for
        // both.
        com.solrera.skinstealer.advancement.ModAdvancements.grant(player, caught ? "too_slow" : "dont_look_back");

        if (caught) {
            NetworkHandler.sendToPlayer(new JumpscarePacket(), player);
            player.m_240418_(Component.m_237113_(
                "§cKabus seni yakaladı! Ter içinde uyandın..."), true);
        } else {
            String arenaName = "Kabus Boyutundan";
            // BOSS_ARENA and any type not listed here keep "Kabus Boyutundan".
            if (session.type == NightmareType.CORRIDOR) arenaName = "Koridordan";
            else if (session.type == NightmareType.PARKING_GARAGE) arenaName = "Otoparktan";
            else if (session.type == NightmareType.LEVEL_94) arenaName = "Seviye 94 Tepelerinden";
            else if (session.type == NightmareType.FRUTIGER_AERO) arenaName = "Frutiger Aero Teraslarından";
            else if (session.type == NightmareType.PIPE_DREAMS) arenaName = "Seviye 2 Borulu Koridorlardan";
            else if (session.type == NightmareType.LEVEL_FUN) arenaName = "Level Fun Parti Salonundan";
            else if (session.type == NightmareType.POOLROOMS) arenaName = "Poolrooms Havuz Odalarından";
            else if (session.type == NightmareType.RUN_FOR_YOUR_LIFE) arenaName = "Seviye ! alarmlı koridorlarından";
            else if (session.type == NightmareType.ABANDONED_OFFICE) arenaName = "Terk Edilmiş Ofisten";
            else if (session.type == NightmareType.PINK_HOUSE) arenaName = "Pembe Evden";
            else if (session.type == NightmareType.HUB) arenaName = "The Hub tünelinden";
            else if (session.type == NightmareType.GRASSROOMS) arenaName = "Çimenli Odalardan";
            else if (session.type == NightmareType.NEON_3999) arenaName = "Seviye 3999 atari salonundan";
            // SILENT_END silences only this success line; the stage counter, advancements and
            // return still happen.
            if (!SILENT_END)
                player.m_240418_(Component.m_237113_(
                    "§a15 saniye boyunca " + arenaName + " kaçmayı başardın! Sabah oldu..."), true);
        }

        // awakening is granted every time an ending reaches the end of STAGE_ORDER. The
        // SS_AllNightmaresDone flag makes the book appear only once, and it is dropped with
        // m_36176_ when m_36054_ returns false.
        if (nextStage >= STAGE_ORDER.length) {
            com.solrera.skinstealer.advancement.ModAdvancements.grant(player, "awakening");
            if (!player.getPersistentData().m_128471_("SS_AllNightmaresDone")) {
                player.getPersistentData().m_128379_("SS_AllNightmaresDone", true);
                player.getPersistentData().m_128379_("SS_PostNightmareDay", true);
                ItemStack book = new ItemStack(com.solrera.skinstealer.SkinStealerMod.SKIN_STEALER_BOOK.get());
                if (!player.m_150109_().m_36054_(book)) player.m_36176_(book, false);
                player.m_213846_(Component.m_237113_("§d§l[GİZEMLİ BULGU] §eTüm kabusları tamamladın ve uyandın! Yatağının yanında eski bir günlük belirdi: §6§lDeri Hırsızının Günlüğü§e."));
                player.m_213846_(Component.m_237113_("§c§oHavadaki tekinsizlik doruk noktasına ulaştı... Bu gece yatağına yattığında nihai hesaplaşma başlayacak."));
            }
        }

        // The player returns to the session's own origPos, yaw and pitch, not the SS_Orig tags
        // that marathonVictory reads.
        safeReturn(player, level, session.origPos.f_82479_, session.origPos.f_82480_, session.origPos.f_82481_,
                session.origYaw, session.origPitch);
        setTimeIfNoOneElseAwake(level, player, 1000, true);

        // The sounds play at origPos, which can differ from the standable block safeReturn
        // actually picked.
        if (nextStage >= STAGE_ORDER.length) {
            level.m_6263_(null, session.origPos.f_82479_, session.origPos.f_82480_, session.origPos.f_82481_, com.solrera.skinstealer.sound.ModSounds.AMBIENT.get(), SoundSource.AMBIENT, 3.5f, 0.7f);
            level.m_6263_(null, session.origPos.f_82479_, session.origPos.f_82480_, session.origPos.f_82481_, com.solrera.skinstealer.sound.ModSounds.HEARTBEAT.get(), SoundSource.AMBIENT, 2.5f, 0.8f);
        }

        // cleanupSession runs last, after the return and the time change.
        cleanupSession(session, level);
    }
}
