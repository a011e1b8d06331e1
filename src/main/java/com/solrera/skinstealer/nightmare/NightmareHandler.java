/*
 * Runs sleep-triggered nightmare sessions and tracks them per player in a concurrent map, with
 * each session recording the blocks it places so they can be torn down later. Arenas sit in slots
 * along the x axis at 40000 + 300·slot, z 40000, and USED_SLOTS keeps track of which slots are
 * taken. Server start pins the chunks of slots 0 and 1, and the level tick drops sessions whose
 * players went offline. While a player stays in bed the level tick counts ticks, warms up a free
 * slot at tick 2 and picks and starts a nightmare at tick 95. Login uses the SS_-prefixed
 * persistent tags to resume a marathon, rejoin a running boss arena or send a stranded player
 * home.
 */
package com.solrera.skinstealer.nightmare;

import com.solrera.skinstealer.config.SSConfig;
import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * All handlers are static and registered on the Forge event bus under the mod id "skinstealer".
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public class NightmareHandler {

    /**
     * NEON_3999 is started only through the final call, and BOSS_ARENA only through
     * startBossArena; the other types come from STAGE_ORDER.
     */
    public enum NightmareType {
        CORRIDOR, PARKING_GARAGE, PIPE_DREAMS, LEVEL_FUN, POOLROOMS, LEVEL_94, FRUTIGER_AERO, RUN_FOR_YOUR_LIFE, ABANDONED_OFFICE, PINK_HOUSE, HUB, GRASSROOMS, NEON_3999,
        BOSS_ARENA
    }

    // Aktif kabus oturumları, oyuncu UUID'sine göre.
    private static final Map<UUID, NightmareSession> ACTIVE_SESSIONS = new ConcurrentHashMap<>();
    // Phase 4 (final) arenalarının anahtarları (bkz. arenaKey).
    private static final java.util.Set<Long> PHASE4_ARENAS =
            java.util.concurrent.ConcurrentHashMap.newKeySet();

    // X ve Z koordinatlarını tek bir long anahtarda birleştirir.
    private static long arenaKey(int x, int z) {
        // The mask stops a negative z from sign-extending over x's high bits. For example, x=1,
        // z=-1 gives 0x00000001_FFFFFFFF; without the mask, z=-1 would flip every high bit of x.
        return ((long) x << 32) ^ (z & 0xFFFFFFFFL);
    }

    // Tüm slotlar doluyken kullanılan yedek sayaç.
    private static final AtomicInteger ARENA_SLOT_COUNTER = new AtomicInteger(0);

    private static final double ESCAPE_DISTANCE = 84.0;

    // Şu anda kullanılan arena slotları (slot i → x = 40000 + i * 300, z = 40000).
    private static final Set<Integer> USED_SLOTS = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Tüm statik durumu sıfırlar. */
    public static void clearAllState() {
        // Only in-memory bookkeeping is reset here; the persistent tags stored on players are
        // untouched.
        ACTIVE_SESSIONS.clear();
        PHASE4_ARENAS.clear();
        USED_SLOTS.clear();
        ARENA_SLOT_COUNTER.set(0);
    }

    // Kabus başlamadan önce arena chunk'larını yüklemek için süreli ticket.
    private static final TicketType<ChunkPos> ARENA_PRELOAD =
            TicketType.m_9465_("skinstealer_arena", Comparator.comparingLong(ChunkPos::m_45588_), 800);

    /** Verilen slotun arena bölgesindeki chunk'ları önceden yükler. */
    public static void preloadArenaSlot(ServerLevel level, int slot) {
        // For slot 3, bx=40900, so the chunk x is 40900>>4=2556; the same ChunkPos serves as both
        // the ticket position and its key.
        int bx = 40_000 + slot * 300;
        ChunkPos c = new ChunkPos(bx >> 4, 2_501);
        level.m_7726_().m_8387_(ARENA_PRELOAD, c, 7, c);
    }

    // İlk KEPT_SLOTS arena slotunun chunk'larını kalıcı olarak yüklü tutan ticket.
    private static final TicketType<ChunkPos> ARENA_KEEP =
            TicketType.m_9462_("skinstealer_arena_keep", Comparator.comparingLong(ChunkPos::m_45588_));
    /**
     * Slots 0 and 1 are kept permanently, which is why the bed-tick preload skips any free slot
     * below this value.
     */
    private static final int KEPT_SLOTS = 2;

    @SubscribeEvent
    public static void onServerStarted(net.minecraftforge.event.server.ServerStartedEvent event) {
        // When nightmares are disabled, no chunks are pinned and the self-test is never armed.
        if (!SSConfig.COMMON.nightmaresEnabled.get()) return;
        // "ss.selftest" sistem özelliği açıksa arena yapım süreleri bir süre sonra ölçülür.
        if (Boolean.getBoolean("ss.selftest")) selfTestDelay = 400;
        ServerLevel level = event.getServer().m_129783_();
        for (int slot = 0; slot < KEPT_SLOTS; slot++) {
            int bx = 40_000 + slot * 300;
            // For slot 0, bx=40000, so cx runs from 39912>>4=2494 to 40088>>4=2505. For slot 1, it
            // runs from 2513 to 2524. Each slot therefore pins 12 chunk columns by 15 chunk rows
            // (cz 2494–2508).
            for (int cx = (bx - 88) >> 4; cx <= (bx + 88) >> 4; cx++)
                for (int cz = 2494; cz <= 2508; cz++) {
                    ChunkPos p = new ChunkPos(cx, cz);
                    level.m_7726_().m_8387_(ARENA_KEEP, p, 0, p);
                }
        }
    }

    /**
     * A value of -1 means the self-test is off; any other value counts down once per server tick.
     */
    private static int selfTestDelay = -1;

    @SubscribeEvent
    public static void onSelfTestTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END || selfTestDelay < 0) return;
        // Once the count reaches 0, the delay is reset to -1 so the test runs exactly once.
        if (--selfTestDelay > 0) return;
        selfTestDelay = -1;
        ServerLevel level = event.getServer().m_129783_();
        StringBuilder sb = new StringBuilder();
        NightmareType[] types = {NightmareType.BOSS_ARENA, NightmareType.LEVEL_94};
        for (int slot = 0; slot < KEPT_SLOTS; slot++) {
            int bx = 40_000 + slot * 300;
            // A throwaway session with a random UUID is built in each kept slot but never put in
            // ACTIVE_SESSIONS. It is handed to cleanupSession right after timing, so the log
            // reports build cost only.
            NightmareSession s = new NightmareSession(UUID.randomUUID(), Vec3.f_82478_, 0f, 0f,
                    new BlockPos(bx, 270, 40_000), types[slot]);
            long t0 = System.currentTimeMillis();
            buildByType(level, s, types[slot], bx, 270, 40_000);
            sb.append(types[slot]).append(" slot").append(slot).append("=")
                    .append(System.currentTimeMillis() - t0).append("ms; ");
            cleanupSession(s, level);
        }
        LogUtils.getLogger().info("SS-PRELOADTEST {}", sb);
    }

    /** İlk kullanılmayan slotu döndürür; hepsi doluysa 0. */
    private static int peekFreeSlot() {
        // This does not reserve the slot, and it returns 0 both when slot 0 is free and when all
        // slots are taken.
        for (int i = 0; i < 200; i++) if (!USED_SLOTS.contains(i)) return i;
        return 0;
    }

    /**
     * The method is synchronized so that scans cannot interleave. Once all 200 slots are in use,
     * the counter wraps the choice onto occupied slots; for example, a counter value of 205 gives
     * slot 5, shared with an existing arena.
     */
    public static synchronized int allocateArenaSlot() {
        // Önce boş bir slot alınır; hepsi doluysa sayaçla döngüsel seçilir.
        for (int i = 0; i < 200; i++) if (USED_SLOTS.add(i)) return i;
        return ARENA_SLOT_COUNTER.getAndIncrement() % 200;
    }

    /** Arena bitince slotu boşaltır. */
    private static void releaseArenaSlot(BlockPos startPos) {
        // This inverts the slot formula: x=40600, z=40000 gives rel=600, which is slot 2.
        // Positions off the grid are ignored, so they never free a slot.
        int rel = startPos.m_123341_() - 40_000;
        if (startPos.m_123343_() == 40_000 && rel >= 0 && rel % 300 == 0) USED_SLOTS.remove(rel / 300);
    }

    /**
     * Başka uyanık oyuncu yoksa dünya saatini günün bir sonraki "time" anına ileri alır.
     *
     * @param allowSleepers true ise uyuyan oyuncular uyanık sayılmaz;
     *                      false ise uyuyan oyuncular da saati değiştirmeyi engeller.
     */
    private static void setTimeIfNoOneElseAwake(ServerLevel level, ServerPlayer self, long time, boolean allowSleepers) {
        // The method stops at the first other player who is neither excluded by the spectator
        // check, marked SS_InNightmare, nor skipped as a sleeper when allowSleepers is set.
        for (ServerPlayer p : level.m_6907_()) {
            if (p == self) continue;
            if (p.m_5833_() || p.getPersistentData().m_128471_("SS_InNightmare")) continue;
            if (allowSleepers && p.m_5803_()) continue;
            return; // başkası uyanık
        }
        // Saat yalnızca ileri alınır: hedef geride kaldıysa ertesi güne geçilir
        long cur = level.m_46468_();
        // For example, cur=50000 and time=1000: the day starts at 48000, so the target is 49000.
        // Since that is below cur, one day is added, giving 73000.
        long target = (cur - Math.floorMod(cur, 24_000L)) + time;
        if (target < cur) target += 24_000L;
        level.m_8615_(target);
    }

    // Arena bloğunu yazar ve temizlik için oturuma kaydeder.
    private static void setArenaBlock(ServerLevel level, NightmareSession session, BlockPos pos, BlockState state) {
        // The position is recorded before the block is written, so every block the arena places is
        // known when the session is cleaned up.
        session.arenaBlocks.add(pos);
        level.m_7731_(pos, state, 2);
    }

    public static class NightmareSession {
        public final UUID playerUUID;
        public final Vec3 origPos;
        public final float origYaw;
        public final float origPitch;
        public final BlockPos startPos;
        public final NightmareType type;
        /**
         * Being a set, it stores a position that is written twice only once.
         */
        public final Set<BlockPos> arenaBlocks = new java.util.HashSet<>();
        public final java.util.Set<java.util.UUID> participants = new java.util.HashSet<>();
        public com.solrera.skinstealer.entity.SkinStealerEntity monster;
        public int ticksElapsed = 0;
        public boolean portalActive = false;
        public boolean safeRoom = false;
        public boolean forcedFinal = false;
        public BlockPos portalCenter = null;
        public int emptyGraceTicks = 0;
        public int victoryCountdown = -1;
        public final List<BlockPos> alarmPower = new ArrayList<>();
        // Yanıp sönen lambalar
        public final List<BlockPos> flickerLights = new ArrayList<>();
        public BlockState flickerOn = null;
        public BlockState flickerOff = null;
        public net.minecraft.world.entity.item.ItemEntity note = null;
        public int marathonStage = -1;
        public int phase4Ticks = -1;
        public Vec3 lastMonsterPos = null;
        public int stuckChecks = 0;
        public final ArrayDeque<Vec3> trail = new ArrayDeque<>();

        public NightmareSession(UUID playerUUID, Vec3 origPos, float origYaw, float origPitch, BlockPos startPos, NightmareType type) {
            this.playerUUID = playerUUID;
            this.origPos = origPos;
            this.origYaw = origYaw;
            this.origPitch = origPitch;
            this.startPos = startPos;
            this.type = type;
            // The owner is always the first participant.
            participants.add(playerUUID);
        }
    }

    /** Göreli koordinatlara blok yerleştirme. */
    private interface RelPut { void at(int x, int y, int z, BlockState s); }

    // ─────────────────── TICKING LOGIC ───────────────────

    @SubscribeEvent
    public static void onLevelTick(net.minecraftforge.event.TickEvent.LevelTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
        if (event.level.f_46443_) return;
        if (!(event.level instanceof ServerLevel level)) return;
        // Yalnızca overworld
        if (level.m_46472_() != Level.f_46428_) return;
        // Her 20 tickte bir, çevrimdışı oyuncuların oturumları temizlenir.
        if (level.m_46467_() % 20L == 0L) {
            ACTIVE_SESSIONS.entrySet().removeIf(entry -> {
                NightmareSession s = entry.getValue();
                // A boss arena session is kept while its participant set is not empty, even if
                // everyone is offline, so a returning player can still find it in onPlayerLogin.
                if (s.type == NightmareType.BOSS_ARENA) {
                    boolean anyOnline = s.participants.stream()
                            .anyMatch(uid -> level.m_46003_(uid) != null);
                    if (!anyOnline && s.participants.isEmpty()) {
                        cleanupSession(s, level);
                        return true;
                    }
                    return false;
                }
                // For other types, the entry is dropped as soon as the player under its key is
                // offline.
                ServerPlayer p = (ServerPlayer) level.m_46003_(entry.getKey());
                if (p == null) {
                    cleanupSession(s, level);
                    return true;
                }
                return false;
            });
        }
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_()) continue;
            net.minecraft.nbt.CompoundTag tag = player.getPersistentData();
                if (player.m_5803_()) {
                    // The counter rises every tick spent in bed. Ticks 2 and 95 are the
                    // checkpoints, and the tag is removed on waking.
                    int bedTicks = tag.m_128451_("SS_BedTicks") + 1;
                    tag.m_128405_("SS_BedTicks", bedTicks);
                    // Aktif oturumu olan oyuncu yeniden kabusa sokulmaz
                    if (ACTIVE_SESSIONS.containsKey(player.m_20148_())) continue;
                    // Nihai kabus
                    boolean finalCall = tag.m_128471_("SS_BossDefeated") && finalEligible(player)
                            && !frontroomsDone(player);
                    // Once the boss is defeated, only the final call can start anything.
                    if (tag.m_128471_("SS_BossDefeated") && !finalCall) continue;
                    if (tag.m_128471_("SS_InMarathon")) continue;
                    if (!SSConfig.COMMON.nightmaresEnabled.get()) continue;

                    // Tüm normal kabuslar bittiyse sıradaki boss arenasıdır
                    boolean isBossArena = !finalCall && tag.m_128471_("SS_AllNightmaresDone");
                    int currentCount = tag.m_128451_("SS_SleepCount");
                    // A normal nightmare needs SS_SleepCount of 1 or more. The first qualifying
                    // night only raises the count from 0 to 1, and the next one triggers the
                    // nightmare and resets the count to 0, so it fires every second night.
                    boolean willTriggerNightmare = finalCall || isBossArena || currentCount >= 1;
                    // Kalıcı tutulan slotlar dışındaki slot kabustan önce ısıtılır
                    if (bedTicks == 2 && willTriggerNightmare && peekFreeSlot() >= KEPT_SLOTS)
                        preloadArenaSlot(level, peekFreeSlot());
                    if (bedTicks == 95) {
                        // Gece başına bir kabus
                        long night = level.m_46468_() / 24000L;
                        if (!isBossArena && tag.m_128441_("SS_SleepNight")
                                && tag.m_128454_("SS_SleepNight") == night) continue;
                        // The night is stored even on nights that only raise the count, so
                        // sleeping again that night does nothing.
                        tag.m_128356_("SS_SleepNight", night);
                        if (willTriggerNightmare) {
                            player.m_21195_(MobEffects.f_216964_);
                            player.m_21195_(MobEffects.f_19610_);
                            
                            if (finalCall) {
                                startNightmare(player, NightmareType.NEON_3999);
                            } else if (isBossArena) {
                                startBossArena(player);
                            } else {
                                tag.m_128405_("SS_SleepCount", 0);
                                int stage = tag.m_128451_("SS_NightmareStage");
                                // floorMod keeps the index in range even if the stored stage is
                                // negative or past the end.
                                NightmareType type = STAGE_ORDER[java.lang.Math.floorMod(stage, STAGE_ORDER.length)];
                                startNightmare(player, type);
                            }
                        } else {
                            tag.m_128405_("SS_SleepCount", currentCount + 1);
                        }
                    }
                } else {
                    // Uyanınca etkiler kaldırılır
                    if (tag.m_128441_("SS_BedTicks")) {
                        tag.m_128473_("SS_BedTicks");
                        player.m_21195_(MobEffects.f_216964_);
                        player.m_21195_(MobEffects.f_19610_);
                    }
                }
        }
    }

    /** Tüm kabus aşamaları geçildiyse tamamlanmayı işaretler, başarımı ve günlüğü verir. */
    private static void finishIfAllDone(ServerPlayer player) {
        net.minecraft.nbt.CompoundTag tag = player.getPersistentData();
        if (tag.m_128451_("SS_NightmareStage") < STAGE_ORDER.length) return;
        if (tag.m_128471_("SS_AllNightmaresDone")) return;
        tag.m_128405_("SS_NightmareStage", STAGE_ORDER.length);
        tag.m_128379_("SS_AllNightmaresDone", true);
            tag.m_128379_("SS_PostNightmareDay", true);
        com.solrera.skinstealer.advancement.ModAdvancements.grant(player, "awakening");
        net.minecraft.world.item.ItemStack book = new net.minecraft.world.item.ItemStack(
                com.solrera.skinstealer.SkinStealerMod.SKIN_STEALER_BOOK.get());
        // If the book cannot be added to the inventory, the second call is used instead.
        if (!player.m_150109_().m_36054_(book)) player.m_36176_(book, false);
        player.m_213846_(Component.m_237113_("§d§l[GİZEMLİ BULGU] §eTüm kabusları tamamladın! Yanında eski bir günlük belirdi: §6§lDeri Hırsızının Günlüğü§e."));
        player.m_213846_(Component.m_237113_("§c§oBu gece yatağına yattığında nihai hesaplaşma başlayacak."));
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        net.minecraft.nbt.CompoundTag tag = player.getPersistentData();
        if (!tag.m_128471_("SS_InMarathon")) {
            // The check is queued on the server's executor rather than run inside the login event
            // itself.
            player.f_8924_.execute(() -> finishIfAllDone(player));
        }
        // Maraton sırasında çıkan oyuncu kaldığı aşamadan devam eder
        if (tag.m_128471_("SS_InMarathon")) {
            // The stage is read now so the queued task resumes from the value stored at login.
            int stage = tag.m_128451_("SS_MarathonStage");
            tag.m_128379_("SS_InNightmare", false);
            player.f_8924_.execute(() -> {
                // Both conditions are checked again when the task runs, since the player may have
                // died or joined a session in the meantime.
                if (player.m_6084_() && !isInSession(player)) {
                    player.m_213846_(Component.m_237113_("§4§lKabusların Efendisi seni bekliyordu... §cKaçış kaldığın yerden devam ediyor."));
                    startMarathon(player, stage);
                }
            });
            return;
            }
        // Phase 4'e ulaşmış bir boss arenasından çıkan oyuncu maratona baştan başlar
        boolean inBoss = tag.m_128471_("SS_InBossArena") || tag.m_128471_("SS_InBossFight");
        // PHASE4_ARENAS lives only in memory, so this branch applies only while the arena key is
        // still registered.
        if (inBoss
                && PHASE4_ARENAS.contains(arenaKey(
                tag.m_128451_("SS_BossArenaX"), tag.m_128451_("SS_BossArenaZ")))) {
            tag.m_128379_("SS_InBossArena", false);
            tag.m_128379_("SS_InBossFight", false);
            player.f_8924_.execute(() -> {
                if (player.m_6084_() && !isInSession(player)) {
                    startMarathon(player, 0);
                }
            });
            return;
            }
        if (inBoss) {
            // Hâlâ süren aynı boss arenası oturumunu ara
            NightmareSession rejoin = null;
            int bx = tag.m_128451_("SS_BossArenaX");
            int bz = tag.m_128451_("SS_BossArenaZ");
            for (NightmareSession s : ACTIVE_SESSIONS.values()) {
                // Requiring placed blocks restricts the match to an arena that is still built, and
                // startPos x/z must equal the coordinates stored on the player.
                if (s.type == NightmareType.BOSS_ARENA && !s.arenaBlocks.isEmpty()
                        && s.startPos.m_123341_() == bx && s.startPos.m_123343_() == bz) {
                    rejoin = s;
                    break;
                }
            }
            if (rejoin != null) {
                // Oyuncu oturuma geri eklenir ve arenaya ışınlanır
                rejoin.participants.add(player.m_20148_());
                // The player's UUID now points at the shared session, like the other participants.
                ACTIVE_SESSIONS.put(player.m_20148_(), rejoin);
                if (rejoin.monster != null && rejoin.monster.m_6084_()) {
                    tag.m_128379_("SS_InBossFight", true);
                }
                ServerLevel lvl = player.f_8924_.m_129783_();
                // The player lands half a block into the arena's x, three blocks above its start y
                // and two blocks short of its z.
                player.m_8999_(lvl, bx + 0.5, rejoin.startPos.m_123342_() + 3.0, bz - 2.0, 0f, 0f);
                player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, 2, false, false));
                player.m_213846_(Component.m_237113_("§4§l[SON KARŞILAŞMA] §eKabusa geri döndün. Takımın seni bekliyor!"));
                return;
            }
            // Oturum kalmamış: boss bayrakları temizlenir, oyuncu aşağıda geri döndürülür
            tag.m_128379_("SS_InBossArena", false);
            tag.m_128379_("SS_InBossFight", false);
        }
        // Kabusta kalmış oyuncu kaydedilmiş konumuna döndürülür
        if (tag.m_128471_("SS_InNightmare") || inBoss) {
            double ox = tag.m_128459_("SS_OrigX");
            double oy = tag.m_128459_("SS_OrigY");
            double oz = tag.m_128459_("SS_OrigZ");
            ServerLevel home = player.f_8924_.m_129783_();
            // Kayıtlı konum yoksa dünya doğma noktası kullanılır
            if (ox == 0.0 && oy == 0.0 && oz == 0.0) {
                BlockPos spawn = home.m_220360_();
                ox = spawn.m_123341_() + 0.5;
                oy = spawn.m_123342_();
                oz = spawn.m_123343_() + 0.5;
            }
            safeReturn(player, home, ox, oy, oz, 0f, 0f);
            tag.m_128379_("SS_InNightmare", false);
        }
        // Only logins that reach this point get the packet; the marathon, phase-4 and rejoin paths
        // return before it.
        com.solrera.skinstealer.network.NetworkHandler.sendToPlayer(
                new com.solrera.skinstealer.network.RunStatePacket(false), player);
    }

    // --- Phase 4: Boss Arenası ----------------------------------------------------

    public static void startBossArena(ServerPlayer player) {
        // The one-argument form always passes 0 as the second argument.
        startBossArena(player, 0);
    }
}
