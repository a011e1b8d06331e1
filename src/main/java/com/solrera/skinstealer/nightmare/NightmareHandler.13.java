/*
 * Keeps each player's nightmare session in one shared concurrent map keyed by player UUID, and
 * ends sessions differently by kind. Boss-arena sessions are shared and release one participant at
 * a time. Marathon sessions either send the player back or move on to the caught or advance step,
 * and every other kind goes to endNightmare. tryStartPhase4 binds a boss to an arena session found
 * or rebuilt by findArenaSession and sets its phase4Ticks to 0. From then on tickPhase4 is meant
 * to run once per tick with that session until it returns true at tick 152, when the surviving
 * participants enter marathon stage 0. Code here treats a non-negative phase4Ticks as a Phase 4
 * that is running.
 */
package com.solrera.skinstealer.nightmare;
import com.solrera.skinstealer.config.SSConfig;
import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.network.CameraFlashPacket;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.network.RunStatePacket;
import com.solrera.skinstealer.sound.ModSounds;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.common.Mod;

/**
 * Manages the nightmare sessions of players, keyed by player UUID.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public class NightmareHandler {

    /**
     * One boss-arena session object can sit under several UUIDs at once, one per participant, so
     * removing a player's entry does not by itself end the session for the others.
     */
    private static final Map<UUID, NightmareSession> ACTIVE_SESSIONS = new ConcurrentHashMap<>();
    /** Arena keys (see {@code arenaKey}) of boss arenas whose Phase 4 has finished. */
    private static final Set<Long> PHASE4_ARENAS = ConcurrentHashMap.newKeySet();

    /**
     * Kinds of nightmare. In this code only BOSS_ARENA gets its own handling: a shared session,
     * participant release and Phase 4.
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

    /** Ends a player's session; returns true if a session was active. */
    public static boolean forceEnd(ServerPlayer player, boolean caught) {
        // The entry is removed before any branching, so a second call for the same player finds
        // nothing and returns false. The session object itself is still passed on to whichever end
        // path runs below.
        NightmareSession session = ACTIVE_SESSIONS.remove(player.m_20148_());
        if (session == null) return false;
        // Clears this player's arena flags and returns them to the SS_Orig coordinates stored in
        // their persistent data, within their current level. The shared session is cleaned up only
        // when the last participant has left.
        if (session.type == NightmareType.BOSS_ARENA) {
            // Arena is shared — only release THIS player.
            CompoundTag tag = player.getPersistentData();
            tag.m_128379_("SS_InBossArena", false);
            tag.m_128379_("SS_InBossFight", false);
            tag.m_128379_("SS_InNightmare", false);
            session.participants.remove(player.m_20148_());
            safeReturn(player, player.m_284548_(),
                    tag.m_128459_("SS_OrigX"), tag.m_128459_("SS_OrigY"), tag.m_128459_("SS_OrigZ"), 0.0F, 0.0F);
            if (session.participants.isEmpty()) {
                cleanupSession(session, player.m_284548_());
            }
            return true;
        }
        // A marathonStage of 0 or more marks a marathon session.
        if (session.marathonStage >= 0) {
            // If the marathon flag was never set, just send the player back to their original position.
            if (!player.getPersistentData().m_128471_("SS_InMarathon")) {
                cleanupSession(session, player.f_8924_.m_129783_());
                player.getPersistentData().m_128379_("SS_InNightmare", false);
                NetworkHandler.sendToPlayer(new RunStatePacket(false), player);
                safeReturn(player, player.f_8924_.m_129783_(),
                        session.origPos.f_82479_, session.origPos.f_82480_, session.origPos.f_82481_, 0.0F, 0.0F);
                return true;
            }
            // These receive the session object directly, since it is no longer in the map under
            // this player.
            if (caught) marathonCaught(player, session); else advanceMarathon(player, session);
            return true;
        }
        endNightmare(player, session, caught);
        return true;
    }

    /** Ends the player's session as caught. */
    public static void triggerCaught(ServerPlayer player) {
        // Unlike forceEnd, this never checks BOSS_ARENA or the SS_InMarathon flag. Any
        // marathon-stage session is treated as caught, and everything else goes to endNightmare.
        // It does nothing when there is no session.
        NightmareSession session = ACTIVE_SESSIONS.remove(player.m_20148_());
        if (session != null) {
            if (session.marathonStage >= 0) {
                marathonCaught(player, session);
            } else {
                endNightmare(player, session, true);
            }
        }
    }

    /**
     * Switches the boss into Phase 4 and binds it to its arena session. Idempotent. Returns true if a
     * Phase-4 session exists or was started.
     */
    public static boolean tryStartPhase4(SkinStealerEntity boss) {
        // Only boss entities in a server level qualify. The pattern binding supplies bossLevel for
        // the session search.
        if (!boss.isBoss() || !(boss.m_9236_() instanceof ServerLevel bossLevel)) return false;
        // A boss already flagged SS_Phase4 never starts a new session. If no running Phase-4
        // session references its UUID, the answer is false, and the config check and search below
        // are never reached.
        if (boss.getPersistentData().m_128471_("SS_Phase4")) {
            if (findPhase4Session(boss) != null) {
                boss.m_21153_(1.0F);
                return true;
            }
            return false;
        }
        // The config switch gates only new starts. A sequence that is already running keeps going
        // even if this is turned off.
        if (!SSConfig.COMMON.bossSecretPhase.get()) return false;
        NightmareSession session = findArenaSession(boss, bossLevel);
        if (session == null) return false;
        // Binding the monster lets findPhase4Session match this boss later. Setting phase4Ticks to
        // 0 both marks the session as Phase 4 and makes the first tickPhase4 call see t = 0.
        session.monster = boss;
        boss.getPersistentData().m_128379_("SS_Phase4", true);
        boss.m_21153_(1.0F);
        boss.m_20331_(true);
        boss.m_21557_(true);
        boss.m_6710_(null);
        boss.m_21573_().m_26573_();
        boss.m_20256_(Vec3.f_82478_);
        session.phase4Ticks = 0;
        // Remove any other SkinStealer entities nearby.
        if (boss.m_9236_() instanceof ServerLevel bl) {
            // The boss's bounding box is expanded by 96 blocks. Every other SkinStealerEntity
            // inside it gets a particle puff and then m_146870_, while the boss is excluded by the
            // predicate.
            for (SkinStealerEntity cl : bl.m_6443_(SkinStealerEntity.class,
                    boss.m_20191_().m_82400_(96.0), e -> e != boss)) {
                bl.m_8767_(ParticleTypes.f_123765_, cl.m_20185_(), cl.m_20186_() + 1.0, cl.m_20189_(),
                        20, 0.3, 0.5, 0.3, 0.05);
                cl.m_146870_();
            }
        }
        boss.m_21219_();
        boss.m_20095_();
        return true;
    }

    /**
     * Matches by UUID rather than by reference, so a different entity object carrying the same
     * UUID still finds the session.
     */
    private static NightmareSession findPhase4Session(SkinStealerEntity boss) {
        for (NightmareSession s : ACTIVE_SESSIONS.values()) {
            if (s.type == NightmareType.BOSS_ARENA && s.phase4Ticks >= 0
                    && s.monster != null && s.monster.m_20148_().equals(boss.m_20148_())) {
                return s;
            }
        }
        return null;
    }

    /** Locates the arena session for the boss: by monster reference, then by boss UUID, then by a
     *  participant within 128 blocks of the boss. If none is left, builds a new session from the
     *  alive in-arena players near the boss. */
    private static NightmareSession findArenaSession(SkinStealerEntity boss, ServerLevel level) {
        // Sessions with an active portal or an already running Phase 4 are skipped. A reference
        // match returns at once. A UUID match is kept, with the last one seen winning. The first
        // session with any participant in this level within 128 blocks becomes byNear.
        NightmareSession byUuid = null, byNear = null;
        for (NightmareSession s : ACTIVE_SESSIONS.values()) {
            if (s.type != NightmareType.BOSS_ARENA || s.portalActive || s.phase4Ticks >= 0) continue;
            if (s.monster == boss) return s;
            if (s.monster != null && s.monster.m_20148_().equals(boss.m_20148_())) byUuid = s;
            if (byNear == null) {
                for (UUID pid : s.participants) {
                    ServerPlayer p = level.m_7654_().m_6846_().m_11259_(pid);
                    // Distances are compared squared: 128 * 128 = 16384.
                    if (p != null && p.m_9236_() == level && p.m_20280_(boss) < 128 * 128) { byNear = s; break; }
                }
            }
        }
        // A UUID match always beats a proximity match, even when the proximity match came earlier
        // in the map.
        if (byUuid != null) return byUuid;
        if (byNear != null) return byNear;
        // No session found: rebuild one from the in-arena players near the boss.
        List<ServerPlayer> nearby = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            CompoundTag t = p.getPersistentData();
            // Skips players failing m_6084_, players passing m_5833_, and players already in any
            // session. The rebuilt session therefore never steals someone from another session.
            if (!p.m_6084_() || p.m_5833_() || isInSession(p)) continue;
            if (t.m_128471_("SS_InBossArena") || t.m_128471_("SS_InBossFight")) {
                if (p.m_20280_(boss) > 128 * 128) continue;
                nearby.add(p);
            }
        }
        if (nearby.isEmpty()) return null;
        // The first nearby player's stored data seeds both the return position and the arena
        // centre shared by everyone in the new session.
        ServerPlayer first = nearby.get(0);
        CompoundTag ft = first.getPersistentData();
        Vec3 orig = new Vec3(ft.m_128459_("SS_OrigX"), ft.m_128459_("SS_OrigY"), ft.m_128459_("SS_OrigZ"));
        // X and Z both 0 is read as no stored arena, and the boss's block position is used
        // instead. For example, a stored (0, 64, 0) still falls back to the boss.
        BlockPos arenaPos = (ft.m_128451_("SS_BossArenaX") == 0 && ft.m_128451_("SS_BossArenaZ") == 0)
                ? boss.m_20183_()
                : new BlockPos(ft.m_128451_("SS_BossArenaX"), ft.m_128451_("SS_BossArenaY"), ft.m_128451_("SS_BossArenaZ"));
        NightmareSession created = new NightmareSession(first.m_20148_(), orig, 0, 0, arenaPos, NightmareType.BOSS_ARENA);
        for (ServerPlayer p : nearby) {
            created.participants.add(p.m_20148_());
            // Every participant maps to the same object, so forceEnd for any of them reaches this
            // shared session.
            ACTIVE_SESSIONS.put(p.m_20148_(), created);
        }
        return created;
    }

    /** Online, alive session participants on {@code srv}. */
    private static List<ServerPlayer> onlineParticipants(MinecraftServer srv, NightmareSession session) {
        List<ServerPlayer> out = new ArrayList<>();
        for (UUID pid : session.participants) {
            ServerPlayer p = srv.m_6846_().m_11259_(pid);
            if (p != null && p.m_6084_()) out.add(p);
        }
        return out;
    }

    /**
     * Sends timing first, then subtitle, then title, so the subtitle and fade times are already on
     * the client when the title text arrives.
     */
    private static void title(ServerPlayer p, String title, String subtitle, int in, int stay, int out) {
        p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(in, stay, out));
        p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(subtitle)));
        p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(title)));
    }

    /**
     * Advances the Phase-4 sequence by one tick. At {@code t=152} the alive participants are moved
     * into stage 0 of the marathon, the session is cleaned up and true is returned.
     */
    private static boolean tickPhase4(MinecraftServer srv, NightmareSession session) {
        // Post-increment: this call handles tick t and the next call sees t + 1.
        int t = session.phase4Ticks++;
        SkinStealerEntity boss = session.monster;
        List<ServerPlayer> players = onlineParticipants(srv, session);
        // Without a boss, the sound and particle centre falls back to the arena start position in
        // the m_129783_() level.
        ServerLevel level = boss != null ? (ServerLevel) boss.m_9236_() : srv.m_129783_();
        BlockPos c = session.startPos;
        double bx = boss != null ? boss.m_20185_() : c.m_123341_() + 0.5;
        double by = boss != null ? boss.m_20186_() : c.m_123342_() + 1.0;
        double bz = boss != null ? boss.m_20189_() : c.m_123343_() + 0.5;

        if (t == 0) {
            // The effect given here lasts 152 ticks, the same length as the whole sequence. It is
            // removed again at t = 152.
            for (ServerPlayer p : players) {
                title(p, "§4§lBURADA BİTMEZ...", "", 4, 50, 10);
                p.m_21195_(MobEffects.f_216964_);
                p.m_21195_(MobEffects.f_19610_);
                p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 152, 1, false, false));
            }
            level.m_6263_(null, bx, by, bz, ModSounds.BOSS_ROAR.get(), SoundSource.HOSTILE, 3.0f, 0.45f);
            if (boss != null) {
                // The boss's position at t = 0 becomes the anchor that all later movement is
                // measured from.
                boss.getPersistentData().m_128347_("SS_P4StartY", boss.m_20186_());
                boss.getPersistentData().m_128347_("SS_P4X", boss.m_20185_());
                boss.getPersistentData().m_128347_("SS_P4Z", boss.m_20189_());
                boss.m_7292_(new MobEffectInstance(MobEffects.f_19619_, 162, 0, false, false));
                boss.m_20242_(true);
            }
        }

        // Two square rings per tick spread outward from the arena centre (up to radius 72),
        // swapping matching blocks 3..18 above it.
        if (t >= 2 && t <= 40) {
            // Worked rings: t = 2 gives r0 = 0 and r1 = 1, and 0 is skipped, so only ring 1 runs.
            // t = 3 gives rings 2 and 3. t = 38 gives 72 and 73, but the cap leaves only 72. From
            // t = 39, r0 is 74 or more, so no blocks change even though the loop still runs.
            int r0 = (t - 2) * 2;
            int r1 = r0 + 1;
            for (int r = r0; r <= r1 && r <= 72; r++) {
                if (r == 0) continue;
                for (int dx = -r; dx <= r; dx++) {
                    for (int dz = -r; dz <= r; dz++) {
                        // Only cells whose larger axis offset equals r lie on the square's border.
                        // The y loop covers 16 layers, from centre + 3 to centre + 18 inclusive.
                        if (Math.max(Math.abs(dx), Math.abs(dz)) != r) continue;
                        for (int y = c.m_123342_() + 3; y <= c.m_123342_() + 18; y++) {
                            BlockPos lp = new BlockPos(c.m_123341_() + dx, y, c.m_123343_() + dz);
                            if (level.m_8055_(lp).m_60713_(Blocks.f_220859_)) {
                                level.m_7731_(lp, Blocks.f_50497_.m_49966_(), 2);
                            }
                        }
                    }
                }
            }
            // Plays at t = 2, 6, … 38, with pitch rising 0.01 per tick. For example, t = 38 gives
            // pitch 0.88.
            if (t % 4 == 2) {
                level.m_6263_(null, bx, by, bz, SoundEvents.f_11738_, SoundSource.HOSTILE,
                        1.5f, 0.5f + t * 0.01f);
            }
        }
        // Accelerating heartbeat for every participant.
        int[] beats = {6, 26, 42, 55, 66, 75, 83, 90, 96, 101, 106, 110, 114, 118, 121, 124, 127};
        // Gaps between beats shrink from 20 ticks down to 3. Beat i plays at volume 1.2 + 0.05·i
        // and pitch 0.7 + 0.025·i, so the last beat (i = 16) is 2.0 and 1.1.
        for (int i = 0; i < beats.length; i++) {
            if (t == beats[i]) {
                for (ServerPlayer p : players) {
                    p.m_6330_(ModSounds.HEARTBEAT.get(), SoundSource.HOSTILE,
                            1.2f + i * 0.05f, 0.7f + i * 0.025f);
                }
            }
        }

        // ---- boss movement, only while the boss is alive ----
        if (boss != null && boss.m_6084_()) {
            CompoundTag bd = boss.getPersistentData();
            // These anchors come from the t = 0 step. Horizontal position is always rebuilt from
            // them, so the boss cannot drift.
            double startY = bd.m_128459_("SS_P4StartY"), ox = bd.m_128459_("SS_P4X"), oz = bd.m_128459_("SS_P4Z");
            double curY = boss.m_20186_();
            double jitter = 0.0;

            if (t < 40) {
                // Hold still and snap the gaze around every 6 ticks.
                jitter = 0.05;
                if (t % 6 == 0) {
                    // The yaw jumps by a random amount within ±40 degrees of its current value.
                    float snap = boss.m_146908_() + (level.f_46441_.m_188501_() - 0.5f) * 80f;
                    boss.m_146922_(snap); boss.f_20885_ = snap;
                }
            } else if (t < 130) {
                // 10-tick cycle: rise while the space above is free (at most 6 blocks),
                // then face the nearest player.
                int phase = (t - 40) % 10;
                // Ticks 40–129 make 9 cycles of 6 rising ticks, which is 54 × 0.11 = 5.94 blocks.
                // That stays just under the 6-block cap, so the cap only binds if the start
                // changes.
                if (phase < 6) {
                    double next = curY + 0.11;
                    double headroom = boss.m_20191_().f_82292_ + 0.11 + 0.8;
                    // The free-space test looks at one block at the anchor column, 0.91 above the
                    // top of the boss's current box.
                    boolean clear = level.m_8055_(BlockPos.m_274561_(ox, headroom, oz)).m_60795_();
                    if (next - startY <= 6.0 && clear) curY = next;
                    jitter = 0.02;
                } else {
                    jitter = 0.07;
                    if (phase == 6) {
                        ServerPlayer target = null; double best = Double.MAX_VALUE;
                        for (ServerPlayer p : players) {
                            double d = p.m_20280_(boss);
                            if (d < best) { best = d; target = p; }
                        }
                        if (target != null) {
                            // Uses the anchor (ox, oz) rather than the jittered position. The −90
                            // turns the atan2 angle into Minecraft's yaw, where 0 faces +Z.
                            float yaw = (float) Math.toDegrees(Math.atan2(target.m_20189_() - oz, target.m_20185_() - ox)) - 90f;
                            boss.m_146922_(yaw); boss.f_20885_ = yaw; boss.f_20883_ = yaw;
                            boss.m_146926_(20f);                   // tilt the head down
                        }
                        level.m_6263_(null, ox, curY, oz, SoundEvents.f_215762_,
                                SoundSource.HOSTILE, 2.0f, 0.5f);
                    }
                }
            }
            // From t=130 on there is no jitter: the boss stays anchored.
            double jx = (level.f_46441_.m_188500_() - 0.5) * 2 * jitter;
            double jz = (level.f_46441_.m_188500_() - 0.5) * 2 * jitter;
            boss.m_6034_(ox + jx, curY, oz + jz);
            boss.m_20334_(0, 0, 0);
            boss.f_20883_ = boss.m_146908_();

        }

        // ---- particles around the boss ----
        if (t >= 40 && t < 130) {
            // bx, by and bz were read at the top of the method, so these particles follow the
            // boss's position from before this tick's move.
            level.m_8767_(ParticleTypes.f_123765_, bx, by - 0.1, bz, 2, 0.25, 0.0, 0.25, 0.0);
            if (t % 2 == 0) {
                for (int i = 0; i < 3; i++) {
                    double ang = level.f_46441_.m_188500_() * Math.PI * 2;
                    double rad = 4 + level.f_46441_.m_188500_() * 4;
                    double px = bx + Math.cos(ang) * rad, pz = bz + Math.sin(ang) * rad;
                    // Each of the three particles starts 4–8 blocks from the boss at a random
                    // angle, 1–4 blocks above the arena centre's y. It uses offsets scaled by 0.08
                    // toward a point 1.5 above the boss.
                    double py = c.m_123342_() + 1 + level.f_46441_.m_188500_() * 3;
                    level.m_8767_(ParticleTypes.f_235898_, px, py, pz, 0,
                            (bx - px) * 0.08, (by + 1.5 - py) * 0.08, (bz - pz) * 0.08, 1.0);
                }
            }
            if (t % 5 == 0) {
                level.m_8767_(ParticleTypes.f_123783_, bx, by + 1, bz, 25, 4.0, 2.0, 4.0, 0.01);
            }
        }

        // ---- messages, then the final burst ----
        if (t == 48) for (ServerPlayer p : players) p.m_213846_(
                Component.m_237113_("\u00a74\u00a7o...b\u0337e\u0337n\u0337i\u0337 \u0337b\u0337u\u0337r\u0337a\u0337d\u0337a\u0337 \u0337y\u0337e\u0337n\u0337e\u0337b\u0337i\u0337l\u0337e\u0337c\u0337e\u0337\u011f\u0337i\u0337n\u0337i\u0337 \u0337m\u0337i\u0337 \u0337s\u0337a\u0337n\u0337d\u0337\u0131\u0337n\u0337?"));
        if (t == 82) for (ServerPlayer p : players) {
            p.m_213846_(Component.m_237113_("§4§l<Kabusların Efendisi> §cHer birini... bir kez daha yaşayacaksın."));
            p.m_6330_(ModSounds.AMBIENT.get(), SoundSource.HOSTILE, 1.5f, 0.5f);
        }
        if (t == 112) for (ServerPlayer p : players) {
            p.m_213846_(Component.m_237113_("\u00a74\u00a7o...h\u0337e\u0337p\u0337s\u0337i\u0337n\u0337i\u0337.\u0337.\u0337.\u0337 \u0337a\u0337r\u0337t\u0337 \u0337a\u0337r\u0337d\u0337a\u0337.\u0337.\u0337."));
            p.m_6330_(ModSounds.TINNITUS.get(), SoundSource.HOSTILE, 0.8f, 0.7f);
        }
        // The single climax tick: one burst of particles and sound, ten bolts spaced 36 degrees
        // apart on a 9-block circle at arena-floor height, and a camera flash and title for each
        // participant.
        if (t == 140) {
            level.m_8767_(ParticleTypes.f_123812_, bx, by + 1, bz, 1, 0.0, 0.0, 0.0, 0.0);
            level.m_8767_(ParticleTypes.f_123765_, bx, by + 1, bz, 160, 2.0, 2.0, 2.0, 0.25);
            level.m_6263_(null, bx, by, bz, ModSounds.BOSS_ROAR.get(), SoundSource.HOSTILE, 6.0f, 0.6f);
            level.m_6263_(null, bx, by, bz, ModSounds.SCREAM.get(), SoundSource.HOSTILE, 5.0f, 0.5f);
            for (int i = 0; i < 10; i++) {                       // a ring of visual-only lightning
                LightningBolt bolt = EntityType.f_20465_.m_20615_(level);
                if (bolt != null) {
                    double ang = (Math.PI * 2) * i / 10, rad = 9;
                    bolt.m_6027_(bx + Math.cos(ang) * rad, c.m_123342_() + 1, bz + Math.sin(ang) * rad);
                    bolt.m_20874_(true);
                    level.m_7967_(bolt);
                }
            }
            for (ServerPlayer p : players) {
                NetworkHandler.sendToPlayer(new CameraFlashPacket(1.0f, false), p);
                title(p, "§c§lKAÇ", "§7Bütün kabuslar seni bekliyor...", 0, 14, 4);
            }
        }
        if (t == 146) {
            level.m_6263_(null, bx, by, bz, ModSounds.DISAPPEAR.get(), SoundSource.HOSTILE, 5.0f, 0.6f);
        }
        // The caller keeps the session ticking while this returns false.
        if (t < 152) return false;

        // ---- t=152: every participant goes into stage 0 of the marathon ----
        PHASE4_ARENAS.add(arenaKey(session.startPos.m_123341_(), session.startPos.m_123343_()));
        for (UUID pid : session.participants) {
            ServerPlayer dead = srv.m_6846_().m_11259_(pid);
            // Dead participants stay in participants here and are only removed from the map in the
            // conditional removal below.
            if (dead != null && !dead.m_6084_()) {
                // Dead participants get the marathon flags for when they respawn.
                CompoundTag dt = dead.getPersistentData();
                dt.m_128379_("SS_InMarathon", true); dt.m_128405_("SS_MarathonStage", 0);
                dt.m_128379_("SS_InBossArena", false); dt.m_128379_("SS_InBossFight", false);
            }
        }
        for (ServerPlayer p : players) {
            // Living players leave participants before startMarathon runs. The participants left
            // over afterwards are only the dead or offline ones.
            session.participants.remove(p.m_20148_());
            p.m_21195_(MobEffects.f_216964_);
            p.m_21195_(MobEffects.f_19597_);
            // Restores the player with m_21153_(m_21233_()) and m_36324_().m_38705_(20) before the
            // marathon begins.
            p.m_21153_(p.m_21233_());
            p.m_36324_().m_38705_(20);
            startMarathon(p, 0);
        }
        // Two-argument remove drops an entry only while it still points at this session, so any
        // other mapping for that UUID is left alone. The copy lets the list be cleared straight
        // after.
        for (UUID pid : new ArrayList<>(session.participants)) ACTIVE_SESSIONS.remove(pid, session);
        session.participants.clear();
        cleanupSession(session, level);
        return true;
    }

}
