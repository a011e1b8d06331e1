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
import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.entity.SkinStealerEntity;
import com.solrera.skinstealer.item.NightmareNoteItem;
import com.solrera.skinstealer.network.FxPacket;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.network.RunStatePacket;
import com.solrera.skinstealer.sound.ModSounds;
import java.util.Random;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import com.solrera.skinstealer.item.NightmareNotes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.FenceBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import com.solrera.skinstealer.block.ArcadeBlocks;
import com.solrera.skinstealer.block.DreamBlocks;
import java.util.function.Predicate;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.WallSignBlock;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import net.minecraft.world.level.block.entity.SignText;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.Half;
import java.util.function.IntFunction;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import com.solrera.skinstealer.block.HomeBlocks;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.PointedDripstoneBlock;
import net.minecraft.world.level.block.state.properties.DripstoneThickness;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import com.solrera.skinstealer.level.PinkHouseQuest;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.server.ServerLifecycleHooks;
import com.solrera.skinstealer.network.CameraFlashPacket;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import com.solrera.skinstealer.network.FinalePacket;
import com.solrera.skinstealer.network.JumpscarePacket;
import net.minecraft.world.level.GameType;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;

/**
 * All handlers are static and registered on the Forge event bus under the mod id "skinstealer".
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public class NightmareHandler {

    /**
     * NEON_3999 is started only through the final call, and BOSS_ARENA only through
     * startBossArena; the other types come from STAGE_ORDER.
     */

    /**
     * Ordinal values are sent to the client in FxPacket, so reordering or inserting constants
     * changes what the client receives for existing types.
     */

    /**
     * selfTestNightmares walks STAGE_ORDER, whose elements are these types, and hands each one to
     * buildByType.
     */

    /**
     * Every constant except BOSS_ARENA has its own case in buildByType; BOSS_ARENA falls into the
     * default branch, along with any constant that has no case.
     */

    /**
     * Theme of a session. In this handler only BOSS_ARENA changes behaviour, in the logout path.
     */

    /**
     * BOSS_ARENA takes its own branch in the tick loop and in the drop and arena checks; the
     * marathon order of the other types is fixed by STAGE_ORDER.
     */

    /**
     * Kinds of nightmare. In this code only BOSS_ARENA gets its own handling: a shared session,
     * participant release and Phase 4.
     */

    /**
     * endNightmare maps every kind except BOSS_ARENA to its own escape-message place name;
     * BOSS_ARENA keeps the generic fallback name.
     */

    /**
     * Kinds of nightmare a session can be. Only BOSS_ARENA is tested in the code here, and it
     * decides which sessions the defeat handler will consider.
     */
    public enum NightmareType {
        CORRIDOR, PARKING_GARAGE, PIPE_DREAMS, LEVEL_FUN, POOLROOMS, LEVEL_94, FRUTIGER_AERO, RUN_FOR_YOUR_LIFE, ABANDONED_OFFICE, PINK_HOUSE, HUB, GRASSROOMS, NEON_3999,
        BOSS_ARENA
    }

    // Aktif kabus oturumları, oyuncu UUID'sine göre.

    /**
     * One entry per player UUID. In a co-op boss fight several UUIDs map to the same session
     * object, so removing one player's entry does not end the shared session.
     */

    /**
     * One live session per player UUID; the ending handlers remove the entry before calling
     * endNightmare, so a repeated press finds no session and cannot end it twice.
     */

    /**
     * Keyed by player UUID and read or removed from event handlers and deferred server tasks,
     * hence the concurrent map. A BOSS_ARENA session holds several participants, and logout cleans
     * it up only once the last participant is removed.
     */

    /**
     * A boss-arena session can be stored under several keys, one per participant, all pointing to
     * the same object. The concurrent map lets the tick loop drop entries through its iterator.
     */

    /**
     * One boss-arena session object can sit under several UUIDs at once, one per participant, so
     * removing a player's entry does not by itself end the session for the others.
     */

    /**
     * Maps each participant's UUID to their session, so several keys can point at one shared
     * session. It is a concurrent map, and the defeat handler scans its values to find the session
     * whose monster died.
     */
    private static final Map<UUID, NightmareSession> ACTIVE_SESSIONS = new ConcurrentHashMap<>();
    // Phase 4 (final) arenalarının anahtarları (bkz. arenaKey).
    /** Arena keys (see {@code arenaKey}) of boss arenas whose Phase 4 has finished. */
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
    /**
     * Slot numbers that are taken, held in a concurrent key set so adds and removes from different
     * threads can share it; the self-test turns each slot into an arena origin 300 blocks apart on
     * x.
     */

    // ── Arena slotları ──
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

    /**
     * Placement callback in hall-relative offsets: the lambda P adds baseX, baseY and zStartA, and
     * cabinet receives P, so its dx/dz are relative too.
     */

    /**
     * Places one block at offsets from the house origin; the lambda built later binds it to ox, oy
     * and z0, so furniture positions read as room-relative numbers.
     */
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

    /*
     * Moves players into generated nightmare arenas and records each run in a shared, thread-safe map
     * from player UUID to session. Every start path follows the same order: save the return position
     * and flags in the player's persistent NBT, allocate an arena slot, build or join the arena,
     * teleport the player, then register the session and notify the client. Standalone nightmares and
     * marathon stages share one method and are told apart by a stage index, where -1 means standalone.
     * Standalone runs also drop an uncollected note through spawnNote, which picks a seeded spot ahead
     * of the start.
     */

    /**
     * Unlike startNightmare, the boss path also sets SS_InBossArena, spawns no chasing monster and
     * drops no note. It sends RunStatePacket(false) instead of true.
     */
    public static void startBossArena(ServerPlayer player, int legacyOffset) {
        ServerLevel level = player.f_8924_.m_129783_();

        Vec3 origPos = player.m_20182_();
        float origYaw = player.m_146908_(), origPitch = player.m_146909_();
        CompoundTag tag = player.getPersistentData();
        tag.m_128379_("SS_InNightmare",  true);
        tag.m_128347_("SS_OrigX", origPos.f_82479_); tag.m_128347_("SS_OrigY", origPos.f_82480_); tag.m_128347_("SS_OrigZ", origPos.f_82481_);
        player.m_21195_(MobEffects.f_216964_);
        player.m_21195_(MobEffects.f_19610_);
        player.m_5796_();

        // Join a boss fight that is still running instead of building a second arena
        NightmareSession existingBossSession = null;
        // The first session that passes the check is joined. It must be a boss session whose
        // portalActive is false, whose phase4Ticks is below zero and whose arenaBlocks list is not
        // empty.
        for (NightmareSession s : ACTIVE_SESSIONS.values()) {
            if (s.type == NightmareType.BOSS_ARENA && !s.portalActive && s.phase4Ticks < 0 && !s.arenaBlocks.isEmpty()) {
                existingBossSession = s; break;
            }
        }

        NightmareSession session;
        int baseX, baseY, baseZ;

        if (existingBossSession != null) {
            session = existingBossSession;
            session.participants.add(player.m_20148_());
            // A joining player takes the existing session's start position, so every participant
            // shares one base and no new blocks are built.
            baseX = session.startPos.m_123341_(); baseY = session.startPos.m_123342_(); baseZ = session.startPos.m_123343_();
            player.m_213846_(Component.m_237113_("§4§l[SON KARŞILAŞMA - CO-OP] §eKabusların derinliğindesin... Takım arkadaşlarınla birleştin!"));
        } else {
            int slot = allocateArenaSlot();
            // Arenas are spaced 300 blocks apart along X at a fixed Y and Z. For example, slot 2
            // gives a base of 40600, 270, 40000.
            baseX = 40000 + slot * 300; baseY = 270; baseZ = 40000;
            // A fight built anew in this slot ends any earlier phase 4 that left its key here.
            PHASE4_ARENAS.remove(arenaKey(baseX, baseZ));
            BlockPos startPos = new BlockPos(baseX, baseY, baseZ);
            session = new NightmareSession(player.m_20148_(), origPos, origYaw, origPitch, startPos, NightmareType.BOSS_ARENA);
            buildBossArena(level, session, baseX, baseY, baseZ);
            player.m_213846_(Component.m_237113_("§4§l[SON KARŞILAŞMA] §eKabusların derinliğindesin... Günlüğü ortadaki kürsüye yerleştir!"));
        }

        // Written on both the join and the new-arena paths, so each participant's NBT records the
        // base of the arena they are actually in.
        tag.m_128405_("SS_BossArenaX", baseX); tag.m_128405_("SS_BossArenaY", baseY); tag.m_128405_("SS_BossArenaZ", baseZ);

        setTimeIfNoOneElseAwake(level, player, 18000L, false);
        // Boss arrivals are placed 3 blocks above the base and 2 blocks toward negative Z. Both
        // sounds play at that same spot. SS_InBossArena is set only after the move, since
        // onDimensionChange refuses a move out of a level while it is set.
        player.m_8999_(level, baseX + 0.5, baseY + 3.0, baseZ - 2.0, 0.0F, 0.0F);
        tag.m_128379_("SS_InBossArena",  true);
        level.m_6263_(null, baseX + 0.5, baseY + 3.0, baseZ - 2.0, ModSounds.AMBIENT.get(), SoundSource.AMBIENT, 3.5f, 0.7f);
        level.m_6263_(null, baseX + 0.5, baseY + 3.0, baseZ - 2.0, ModSounds.HEARTBEAT.get(), SoundSource.AMBIENT, 2.5f, 0.8f);
        ModAdvancements.grant(player, "familiar_place");
        // Registration happens last, after the arena exists and the player has been moved. On the
        // join path this adds the joining player's UUID as another key for the shared session.
        ACTIVE_SESSIONS.put(player.m_20148_(), session);
        NetworkHandler.sendToPlayer(new RunStatePacket(false), player);
    }

    /**
     * Starts a single nightmare of the given type outside the marathon.
     *
     * @param player target player
     * @param type nightmare type to build
     */
    public static void startNightmare(ServerPlayer player, NightmareType type) {
        // Delegates through the legacy overload, which passes a stage index of -1, so the run is
        // treated as standalone.
        startNightmare(player, 0, type);
    }

    public static void startNightmare(ServerPlayer player, int legacyOffset, NightmareType type) {
        // A stage index of -1 selects the standalone branches below: the current position is
        // saved, an advancement is granted, a note is spawned and an intro message is shown.
        startNightmare(player, type, -1);
    }

    public static void startNightmare(ServerPlayer player, NightmareType type, int marathonStage) {
        ServerLevel level = player.f_8924_.m_129783_();
        CompoundTag tag = player.getPersistentData();

        Vec3 origPos;
        float origYaw, origPitch;

        // Marathon stages keep the return position saved by the first stage
        if (marathonStage >= 0) {
            origPos = new Vec3(tag.m_128459_("SS_OrigX"), tag.m_128459_("SS_OrigY"), tag.m_128459_("SS_OrigZ"));
            // Only the position is stored in NBT, so marathon stages after the first return the
            // player with yaw and pitch reset to zero.
            origYaw = 0f; origPitch = 0f;
        } else {
            origPos = player.m_20182_();
            origYaw = player.m_146908_();
            origPitch = player.m_146909_();
            tag.m_128347_("SS_OrigX", origPos.f_82479_);
            tag.m_128347_("SS_OrigY", origPos.f_82480_);
            tag.m_128347_("SS_OrigZ", origPos.f_82481_);
        }
        tag.m_128379_("SS_InNightmare", true);

        player.m_21195_(MobEffects.f_216964_);
        player.m_21195_(MobEffects.f_19610_);
        player.m_5796_();

        // Every call allocates a fresh slot using the same 300-block spacing as the boss arena.
        int slot = allocateArenaSlot();
        int baseX = 40000 + slot * 300, baseY = 270, baseZ = 40000;
        BlockPos startPos = new BlockPos(baseX, baseY, baseZ);
        NightmareSession session = new NightmareSession(player.m_20148_(), origPos, origYaw, origPitch, startPos, type);
        session.marathonStage = marathonStage;

        // CORRIDOR and PARKING_GARAGE leave the time unchanged. BOSS_ARENA has no branch here, so
        // passing it would build nothing while still spawning a monster.
        if      (type == NightmareType.CORRIDOR)         buildCorridor(level, session, baseX, baseY, baseZ);
        else if (type == NightmareType.PARKING_GARAGE)   buildParkingGarage(level, session, baseX, baseY, baseZ);
        else if (type == NightmareType.LEVEL_94) { buildLevel94(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 6000L, false); }
        else if (type == NightmareType.FRUTIGER_AERO) { buildFrutigerAero(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 6000L, false); }
        else if (type == NightmareType.PIPE_DREAMS)      { buildPipeDreams(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 18000L, false); }
        else if (type == NightmareType.LEVEL_FUN)         { buildLevelFun(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 18000L, false); }
        else if (type == NightmareType.POOLROOMS)        { buildPoolrooms(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 6000L, false); }
        else if (type == NightmareType.RUN_FOR_YOUR_LIFE) { buildRunForYourLife(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 18000L, false); }
        else if (type == NightmareType.ABANDONED_OFFICE) { buildAbandonedOffice(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 18000L, false); }
        else if (type == NightmareType.PINK_HOUSE)       { buildPinkHouse(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 13000L, false); }
        else if (type == NightmareType.HUB)              { buildHub(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 18000L, false); }
        else if (type == NightmareType.GRASSROOMS)       { buildGrassrooms(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 6000L, false); }
        else if (type == NightmareType.NEON_3999)        { buildNeon3999(level, session, baseX, baseY, baseZ); setTimeIfNoOneElseAwake(level, player, 18000L, false); }

        // The player stands at the base centre, one block up. The monster below is placed 14.5
        // blocks behind on Z (baseZ minus 14 against baseZ plus 0.5).
        player.m_8999_(level, baseX + 0.5, baseY + 1.0, baseZ + 0.5, 0.0F, 0.0F);

        // Spawn the chasing monster behind the player
        SkinStealerEntity monster = SkinStealerMod.SKIN_STEALER.get().m_20615_(level);
        // The monster is optional. If creation returns null, the session keeps no monster and no
        // scream is played, but the run still starts.
        if (monster != null) {
            monster.m_21530_();
            monster.m_7678_(baseX + 0.5, baseY + 1.0, baseZ - 14.0, 0f, 0f);
            AttributeInstance spd = monster.m_21051_(Attributes.f_22279_);
            // The base value of the attribute is overwritten, not added to, and only when the
            // monster has that attribute.
            if (spd != null) spd.m_22100_(0.35);
            monster.m_274367_(1.05f);
            monster.m_6710_(player);
            monster.setHunting(true);
            // Both effects last 40 ticks, which is 2 seconds at the standard 20 ticks per second,
            // at amplifier 255. Their ambient and visible flags are false.
            monster.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 255, false, false));
            monster.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 40, 255, false, false));
            level.m_7967_(monster);
            session.monster = monster;
            level.m_5594_(null, monster.m_20183_(), ModSounds.SCREAM.get(), SoundSource.HOSTILE, 3.5f, 0.85f);
        }
        // The session is registered only after the build, teleport and monster spawn, and before
        // the client packets are sent.
        ACTIVE_SESSIONS.put(player.m_20148_(), session);
        NetworkHandler.sendToPlayer(new RunStatePacket(true), player);
        // The second argument is the enum ordinal. For example, CORRIDOR sends 0 and NEON_3999
        // sends 12.
        NetworkHandler.sendToPlayer(new FxPacket(5, type.ordinal()), player);

        if (marathonStage >= 0) {
            // The title timing packet (fade-in 3, stay 30, fade-out 8 ticks) is sent before the
            // texts so that it applies to them.
            player.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(3, 30, 8));
            // The stage number shown is one-based, and the name index is clamped so that a stage
            // beyond the list reuses the last name. For example, stage 0 shows "1 / N · Sarı
            // Odalar", where N is STAGE_ORDER.length.
            player.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(
                    Component.m_237113_("§7" + (marathonStage + 1) + " / " + STAGE_ORDER.length + "  ·  " +
                            MARATHON_NAMES[Math.min(marathonStage, MARATHON_NAMES.length - 1)])));
            // Only the final stage (STAGE_ORDER.length - 1) gets the distinct title. Every earlier
            // stage shows the same one.
            player.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(
                    Component.m_237113_(marathonStage == STAGE_ORDER.length - 1 ? "§4§lSON KABUS" : "§c§lKAÇ!")));
        } else {
            ModAdvancements.grant(player, "sweet_dreams");
            // The note is spawned only after the arena is built, because its placement checks the
            // blocks there.
            spawnNote(player, session, level, baseX, baseY, baseZ);
            // The intro numbering follows stage order, not enum order. BOSS_ARENA has no case and
            // gets no message.
            switch (type) {
                case CORRIDOR ->
                    player.m_240418_(Component.m_237113_(
                            "§c[KABUS 1/13: SEVİYE 0 - SARI ODALAR] 15 saniye boyunca arkana bakmadan ışıklı yolu takip et ve koş!"), true);
                case PARKING_GARAGE ->
                    player.m_240418_(Component.m_237113_(
                            "§c[KABUS 2/13: SEVİYE 1 - OTOPARK] 15 saniye boyunca kolonların arasından koş!"), true);
                case LEVEL_94 ->
                    player.m_240418_(Component.m_237113_(
                            "§c[KABUS 3/13: SEVİYE 94 - TEPELER] 15 saniye boyunca evlerin arasından çıkışa koş!"), true);
                case FRUTIGER_AERO ->
                    player.m_240418_(Component.m_237113_(
                            "§b[KABUS 4/13: FRUTIGER AERO] 15 saniye boyunca teraslardan çıkışa koş!"), true);
                case PIPE_DREAMS ->
                    player.m_240418_(Component.m_237113_(
                            "§6[KABUS 5/13: SEVİYE 2 - BORULU KORİDOR] 15 saniye boyunca buhar borularının arasından kaç!"), true);
                case LEVEL_FUN ->
                    player.m_240418_(Component.m_237113_(
                            "§e[KABUS 6/13: LEVEL FUN =)] 15 saniye boyunca parti salonundan çıkışa koş! =)"), true);
                case POOLROOMS ->
                    player.m_240418_(Component.m_237113_(
                            "§b[KABUS 7/13: SEVİYE 37 - HAVUZ ODALARI] 15 saniye boyunca sütunlu havuzlardan çıkışa koş!"), true);
                case RUN_FOR_YOUR_LIFE ->
                    player.m_240418_(Component.m_237113_(
                            "§4§l[KABUS 8/13: SEVİYE ! - RUN FOR YOUR LIFE] §cAlarm çalıyor! Durma, arkana bakma, HAYATIN İÇİN KOŞ!"), true);
                case ABANDONED_OFFICE ->
                    player.m_240418_(Component.m_237113_(
                            "§7§l[KABUS 9/13: TERK EDİLMİŞ OFİS] §fYıllardır kimse yok... ama bir şey var. 15 saniye boyunca masaların arasından kaç!"), true);
                case PINK_HOUSE ->
                    player.m_240418_(Component.m_237113_(
                            "§d§l[KABUS 10/13: PEMBE EV] §dSevimli görünüyor, değil mi? 15 saniye boyunca odalardan çıkışa koş!"), true);
                case HUB ->
                    player.m_240418_(Component.m_237113_(
                            "§6§l[KABUS 11/13: THE HUB] §eSonu görünmeyen bir tünel... Karanlık kapıların ardından bir şeyler vuruyor. 15 saniye boyunca tünelin sonuna koş!"), true);
                case GRASSROOMS ->
                    player.m_240418_(Component.m_237113_(
                            "§a§l[KABUS 12/13: ÇİMENLİ ODALAR] §fİçerideysin ama gökyüzü var... 15 saniye boyunca çimenli odalardan kaç!"), true);
                case NEON_3999 ->
                    player.m_240418_(Component.m_237113_(
                            "§d§l[KABUS 13/13: SEVİYE 3999] §bKapanmış bir atari salonu. Makineler hâlâ açık... 15 saniye boyunca salonun sonuna koş!"), true);
            }
        }
    }

    /** Stage names shown in the marathon subtitle. */
    private static final String[] MARATHON_NAMES = {
        "Sarı Odalar", "Otopark", "Seviye 94", "Frutiger Aero", "Borulu Koridorlar",
        "Level Fun", "Havuz Odaları", "Seviye !", "Terk Edilmiş Ofis", "Pembe Ev", "The Hub", "Çimenli Odalar", "Seviye 3999"};
    private static final int HUB_HALF = 8;
    private static final int HUB_WALL = 2;
    private static final int HUB_RISE = 9;
    private static final int RUN_SHELL = 10;
    public static final int NEON_HALF = 10;
    public static final int NEON_DOOR_DZC = 30;
    public static final int NEON_ROOM_X0 = 11;
    public static final int NEON_ROOM_X1 = 21;
    public static final int NEON_ROOM_Z0 = 24;
    public static final int NEON_ROOM_Z1 = 36;
    static final int ARENA_RADIUS = 72;

    /** Drops this stage's note, if not yet collected, on a free spot with solid ground ahead of the start. */
    private static void spawnNote(ServerPlayer player, NightmareSession session, ServerLevel level,
                                  int baseX, int baseY, int baseZ) {
        if (!SSConfig.COMMON.nightmareNotes.get()) return;
        int id = -1;
        // The note id is the type's index in STAGE_ORDER. If a type appears more than once, the
        // last index wins.
        for (int i = 0; i < STAGE_ORDER.length; i++) if (STAGE_ORDER[i] == session.type) id = i;
        // Only ids 0 to 9 have notes, matching the ten bits checked in SS_NotesMask. Types missing
        // from STAGE_ORDER give -1 and are skipped.
        if (id < 0 || id >= 10) return;
        // Each collected note sets bit id in the mask. For example, id 3 tests bit value 8, and if
        // that bit is set, no note spawns.
        if ((player.getPersistentData().m_128451_("SS_NotesMask") & (1 << id)) != 0) return;
        // Seeded from slot position and id, so the same slot and stage always try the same spots.
        // For example, baseX 40300 with id 2 gives seed 1249302.
        Random r = new Random(baseX * 31L + id);

        BlockPos spot = null;
        for (int attempt = 0; attempt < 200 && spot == null; attempt++) {
            // The forward offset ranges from 35 to 70 blocks. The side offset is 4 to 10 blocks to
            // either side, so the note never lies on the centre line.
            int dz = 35 + r.nextInt(36);
            int dx = (r.nextBoolean() ? 1 : -1) * (4 + r.nextInt(7));
            // Each candidate column is scanned up to 4 blocks above floor level. The first height
            // with two free blocks and a solid face below is taken.
            for (int dy = 0; dy <= 4 && spot == null; dy++) {
                BlockPos p = new BlockPos(baseX + dx, baseY + 1 + dy, baseZ + dz);
                if (level.m_8055_(p).m_60795_() && level.m_8055_(p.m_7494_()).m_60795_()
                        && level.m_8055_(p.m_7495_()).m_60783_(level, p.m_7495_(), Direction.UP)) spot = p;
            }
        }
        // After 200 failed attempts, no note spawns. Because the spot was never found, the mask is
        // left untouched.
        if (spot == null) return;

        ItemEntity item = new ItemEntity(
                level, spot.m_123341_() + 0.5, spot.m_123342_() + 0.1, spot.m_123343_() + 0.5,
                NightmareNoteItem.create(id));
        // Velocity is zeroed so the item stays on the chosen spot instead of scattering.
        item.m_20256_(Vec3.f_82478_);
        item.m_149678_();
        item.m_32061_();
        item.m_146915_(true);
        level.m_7967_(item);
        // The session keeps a reference to the dropped item.
        session.note = item;
    }

    /*
     * Records which nightmare notes each server player has picked up and rewards finding ten of them.
     * It also holds the routines that place the blocks of three long nightmare arenas. The pickup
     * handler keeps a per-player bitmask in persistent data and reacts only to notes not yet recorded.
     * The three builders share the same footprint along z, from baseZ - 18 to baseZ + 115, and take
     * all their variation from mapHash, so a given base position always yields the same layout. Every
     * block goes through setArenaBlock or put together with the session, and each arena's far wall has
     * an exit door near its lane or centre.
     */

    @SubscribeEvent
    public static void onNotePickup(EntityItemPickupEvent event) {
        // Only server-side players are handled, and the pattern binding supplies the ServerPlayer
        // needed for persistent data, sounds and advancements.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        ItemStack stack = event.getItem().m_32055_();
        // Pickups of any other item return here and leave the event untouched.
        if (!stack.m_150930_(SkinStealerMod.NIGHTMARE_NOTE.get())) return;

        event.getItem().m_146915_(false);

        int id = NightmareNoteItem.getId(stack);
        CompoundTag data = player.getPersistentData();
        int found = data.m_128451_("SS_NotesMask");
        // Each note id owns bit id of the mask. If that bit is already set, the pickup is a
        // duplicate and returns before any sound, message or reward. Example: mask 9 (ids 0 and 3)
        // plus id 5 becomes 41, and bitCount then gives a total of 3.
        if ((found & (1 << id)) != 0) return;
        found |= 1 << id;
        // The mask is written back before any feedback, so the total shown below already counts
        // this note.
        data.m_128405_("SS_NotesMask", found);
        int total = Integer.bitCount(found);

        player.m_6330_(SoundEvents.f_11713_, SoundSource.PLAYERS, 1f, 0.7f);
        player.m_6330_(SoundEvents.f_144243_, SoundSource.PLAYERS, 1f, 0.6f);
        // The chat line shows the note's title from NightmareNotes and the running total out of
        // 10.
        player.m_213846_(Component.m_237113_("§d§l[KABUS NOTU BULUNDU] §e" + NightmareNotes.title(id)
                + " §7(" + total + "/10) §8— okumak için sağ tıkla"));

        // Duplicates return early, so this branch runs only when a newly recorded note brings the
        // count to ten or more.
        if (total >= 10) {
            ModAdvancements.grant(player, "note_collector");
            player.m_213846_(Component.m_237113_("§6§l[TÜM NOTLAR] §eKayıp kaşifin bütün notlarını buldun! Yanına birkaç şey bıraktı..."));
            // Each reward stack goes through giveOrDrop on its own, so a full inventory affects
            // only the stacks that do not fit.
            giveOrDrop(player, new ItemStack(SkinStealerMod.ALMOND_WATER.get(), 4));
            giveOrDrop(player, new ItemStack(Items.f_42612_, 8));
            giveOrDrop(player, new ItemStack(SkinStealerMod.RIFT_CRYSTAL.get(), 2));
        }
    }

    /**
     * The second call receives the stack only when the first call returns false, so each stack
     * takes exactly one of the two routes.
     */
    private static void giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
    }

    // ===================== BLOCK LOGIC =====================

    private static int mapHash(int x, int z, int salt) {
        // The coordinates and salt are multiplied by large constants and XORed together. Int
        // overflow simply wraps. The shifts and the multiply that follow spread the high bits into
        // the low ones.
        int h = x * 73856093 ^ z * 19349663 ^ salt * 83492791;
        h ^= h >>> 13;
        h *= 0x5bd1e995;
        h ^= h >>> 15;
        // Clearing the sign bit keeps the result non-negative, so callers can use h % n directly
        // as a bucket from 0 to n-1. Example: mapHash(0, 0, 0) stays 0 at every step and returns
        // 0.
        return h & 0x7fffffff;
    }

    /** Seviye 0 koridorunun akan yan hattının iç merkez X'i. */
    private static int level0LaneX(int baseX, int baseZ, int z) {
        // The lane sways up to 6 blocks either side of baseX as a sine of the distance from baseZ.
        // At z = baseZ it sits exactly on baseX. At z - baseZ = 21 the angle is about pi/2, which
        // gives baseX + 6.
        return baseX + (int) Math.round(Math.sin((z - baseZ) * 0.075) * 6.0);
    }

    // ---------- Seviye 0: İç Sonsuzluk — yıpranmış ofis labirenti ----------

    private static void buildCorridor(ServerLevel level, NightmareSession session, int baseX, int baseY, int baseZ) {
        BlockState carpet = Blocks.f_50291_.m_49966_();          // halı
        BlockState wetCarpet = Blocks.f_50299_.m_49966_();        // ıslak leke
        BlockState wornCarpet = Blocks.f_50098_.m_49966_();
        BlockState wallpaper = Blocks.f_50471_.m_49966_();         // eski duvar kağıdı
        BlockState wallpaperStripe = Blocks.f_50064_.m_49966_();
        BlockState baseboard = Blocks.f_50046_.m_49966_();      // dolgu çıtası
        BlockState dampWall = Blocks.f_152537_.m_49966_(); // rutubet lekesi
        BlockState ceiling = Blocks.f_50470_.m_49966_();
        BlockState ceilingGrid = Blocks.f_50405_.m_49966_().m_61124_(SlabBlock.f_56353_, SlabType.TOP);
        BlockState light = Blocks.f_220859_.m_49966_();           // floresan (parlak)
        BlockState deadLight = Blocks.f_50542_.m_49966_();       // sönük floresan
        BlockState exitDoor = Blocks.f_50268_.m_49966_();

        // The arena spans 49 columns in x (baseX ± 24) and 134 rows in z, with the floor at baseY
        // and the ceiling at baseY + 5.
        int halfWidth = 24;
        int minZ = baseZ - 18;
        int maxZ = baseZ + 115;
        int height = 5; // zemin baseY, iç yükseklik 4, tavan baseY+5

        // Each feature below adds its own offset to this salt, so partitions, lights and damp
        // spots are rolled independently for the same cell.
        int salt = baseX;
        for (int z = minZ; z <= maxZ; z++) {
            int laneX = level0LaneX(baseX, baseZ, z);
            int dzc = z - minZ;
            for (int x = baseX - halfWidth; x <= baseX + halfWidth; x++) {
                int dxc = x - (baseX - halfWidth);
                // Outer cells form the closed rectangle of the boundary. Their interior blocks are
                // walls, except for the exit opening at maxZ.
                boolean outer = x == baseX - halfWidth || x == baseX + halfWidth || z == minZ || z == maxZ;
                // Partitions, wet carpet and nearby props are kept off the three columns around
                // the lane, so a winding path stays clear from end to end.
                boolean nearLane = Math.abs(x - laneX) <= 1;
                int h = mapHash(x, z, salt);

                // Bölme duvarları ve sütunlar: 8x10 hücrelerde, akan hat üzerinde hiç bölme yok
                boolean partition = false;
                if (!outer && !nearLane) {
                    int cellX = dxc / 8;
                    int cellZ = dzc / 10;
                    // Partitions sit on an 8 by 10 grid measured from the corner. A vertical line
                    // skips dzc % 10 values 4 to 6, and a horizontal line skips dxc % 8 values 3
                    // to 5; these gaps leave three-block doorways. Each cell keeps a line with a
                    // chance of 7 in 10. Example: dxc 16, dzc 25 gives dxc % 8 = 0 but dzc % 10 =
                    // 5, so no vertical wall there.
                    boolean vLine = (dxc % 8) == 0 && (dzc % 10 < 4 || dzc % 10 > 6) && mapHash(cellX, cellZ, salt + 1) % 10 < 7;
                    boolean hLine = (dzc % 10) == 0 && (dxc % 8 < 3 || dxc % 8 > 5) && mapHash(cellX, cellZ, salt + 2) % 10 < 7;
                    // A pillar can stand only at the cell centre (4, 5) and appears in about one
                    // cell in four.
                    boolean pillar = (dxc % 8) == 4 && (dzc % 10) == 5 && mapHash(cellX, cellZ, salt + 3) % 4 == 0;
                    partition = vLine || hLine || pillar;
                }

                // Open interior cells from dy 1 to dy 3 get no block in this loop. Only the floor,
                // the ceiling, walls and the grid at dy 4 are written.
                for (int y = baseY; y <= baseY + height; y++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    int dy = y - baseY;
                    if (dy == 0) {
                        // Zemin: normal halı, arada ıslak/yıpranmış lekeler; akan hatta ıslak leke olmaz
                        BlockState floor = carpet;
                        // On the lane the wet branch is skipped but the worn check still applies.
                        // Example: h = 391 gives wet carpet off the lane and worn carpet on it.
                        if (!nearLane && h % 23 == 0) floor = wetCarpet;
                        else if (h % 17 == 0) floor = wornCarpet;
                        setArenaBlock(level, session, pos, floor);
                    } else if (dy == height) {
                        // Tavan: 4 blokta bir floresan (bazıları sönük)
                        boolean lightSpot = Math.floorMod(x - baseX, 4) == 0 && dzc % 5 == 2;
                        boolean laneLight = x == laneX && dzc % 6 == 0; // akan yol floresan ışıkla aydınlık
                        // Lane lights every 6 rows are always lit. Grid lights every 4 columns
                        // from baseX on rows with dzc % 5 == 2 are dead for about one hash in six.
                        if (laneLight || (lightSpot && mapHash(x, z, salt + 4) % 6 != 0)) {
                            setArenaBlock(level, session, pos, light);
                        } else if (lightSpot) {
                            setArenaBlock(level, session, pos, deadLight);
                        } else {
                            setArenaBlock(level, session, pos, ceiling);
                        }
                    } else if (outer || partition) {
                        // The exit is tested before the baseboard, so the three lane columns of
                        // the far wall get the door block for dy 1 to 3 instead of the baseboard.
                        if (z == maxZ && nearLane && dy <= 3) {
                            setArenaBlock(level, session, pos, exitDoor); // çıkış kapısı
                        } else if (dy == 1) {
                            setArenaBlock(level, session, pos, baseboard); // dolgu çıtası
                        } else if (dy >= 3 && mapHash(x, z + dy, salt + 5) % 19 == 0) {
                            setArenaBlock(level, session, pos, dampWall); // rutubet lekesi
                        } else {
                            boolean stripe = ((x + z) & 3) == 0;
                            setArenaBlock(level, session, pos, stripe ? wallpaperStripe : wallpaper);
                        }
                    } else if (dy == height - 1 && !nearLane && Math.floorMod(x - baseX, 4) == 2 && dzc % 5 == 2) {
                        // The grid hangs at dy 4 on the same rows as the ceiling lights, two
                        // columns offset, so it falls between them.
                        setArenaBlock(level, session, pos, ceilingGrid); // tavanda ışıklar arasında ızgara
                    }
                }

                // Tekdüzeliği kıran seyrek eşyalar (akan hattan en az 3 blok uzakta)
                if (!outer && !partition && Math.abs(x - laneX) >= 3) {
                    BlockPos propPos = new BlockPos(x, baseY + 1, z);
                    // Only rolls 0 to 3 out of 160 place anything, so about 2.5 percent of
                    // eligible cells get a prop. The roll reuses the floor hash h.
                    int roll = h % 160;
                    if (roll == 0) {
                        setArenaBlock(level, session, propPos, Blocks.f_50618_.m_49966_());
                    } else if (roll == 1) {
                        // The stair's facing is chosen from h % 4.
                        setArenaBlock(level, session, propPos,
                                Blocks.f_50270_.m_49966_().m_61124_(StairBlock.f_56841_, Direction.m_122407_(h % 4))); // sandalye
                    } else if (roll == 2) {
                        setArenaBlock(level, session, propPos, Blocks.f_50046_.m_49966_());
                        setArenaBlock(level, session, propPos.m_7494_(), Blocks.f_50169_.m_49966_());
                    } else if (roll == 3) {
                        setArenaBlock(level, session, propPos, Blocks.f_50218_.m_49966_());
                    }
                }
            }
        }

    }

    // ---------- Otopark: uzun, tonozlu otopark şeridi ----------

    /**
     * Hub kesit profili (dx yatay uzaklık, dy zeminden yükseklik): zeminden 2 blok
     * düz duvar, üstünde eliptik bir tonoz.
     */
    private static boolean hubInside(double dx, double dy) {
        if (dy <= 0) return false;
        double ax = Math.abs(dx);
        // Up to dy 2 the profile has straight walls, so integer columns with |dx| up to 8 are
        // inside.
        if (dy <= 2) return ax < 8.5; // alttaki düz duvar kısmı
        double ex = ax / 8.5;
        // Above the straight part is an ellipse with half-widths 8.5 and 9.5, centred at dy 2.
        // Example: dx 0, dy 11 gives 0.897, which is inside; dy 12 gives about 1.11, which is
        // outside. That is why the top is 11.
        double ey = (dy - 2.0) / 9.5;
        return ex * ex + ey * ey < 1.0;
    }

    private static void buildHub(ServerLevel level, NightmareSession s, int baseX, int baseY, int baseZ) {
        BlockState conc1 = Blocks.f_50471_.m_49966_();
        BlockState conc2 = Blocks.f_50062_.m_49966_();
        BlockState stain = Blocks.f_50299_.m_49966_();      // yağ lekesi
        BlockState grime = Blocks.f_50352_.m_49966_();       // kir izi (duvar dibi)
        BlockState asphalt = Blocks.f_50497_.m_49966_();
        BlockState asphaltDark = Blocks.f_50505_.m_49966_();
        BlockState paint = Blocks.f_50542_.m_49966_();       // boya şeridi
        BlockState curb = Blocks.f_50470_.m_49966_();
        BlockState curbTop = Blocks.f_50405_.m_49966_();
        BlockState lamp = Blocks.f_220859_.m_49966_();      // sodyum lamba (parlak)
        BlockState lampHousing = Blocks.f_50288_.m_49966_();
        BlockState doorDark = Blocks.f_50505_.m_49966_(); // depo kapısı (koyu)
        BlockState doorFrame = Blocks.f_50294_.m_49966_();     // kapı çerçevesi
        BlockState fan = Blocks.f_50734_.m_49966_();       // havalandırma fanı

        int minZ = baseZ - 18;
        int maxZ = baseZ + 115;
        // The offset of 11 keeps this arena's hashes apart from the corridor's, which uses baseX
        // unchanged.
        int salt = baseX + 11;
        int top = 11; // profil yüksekliği

        // Z dilimine göre yanal kayma yok (şerit düz), dilimsel döngü
        for (int z = minZ; z <= maxZ; z++) {
            int dzc = z - minZ;
            // The shift is fixed at 0, so the strip runs straight and cx always equals baseX.
            int shift = 0;
            int cx = baseX + shift;
            // iç yarı genişlik 8, iki yanda 2 blok kabuk payı
            for (int x = cx - 8 - 2; x <= cx + 8 + 2; x++) {
                int dx = x - cx;
                int adx = Math.abs(dx);
                int hsh = mapHash(x, z, salt);
                boolean endWall = z == minZ || z == maxZ;

                // A base layer goes under every column, shell padding included.
                put(level, s, x, baseY - 1, z, conc2); // beton taban

                BlockState floor;
                if (adx <= 5) { // şerit zemini — asfalt
                    floor = (hsh % 13 == 0) ? asphaltDark : asphalt;
                    // The centre line is painted on 3 of every 8 rows, and both edges of the
                    // asphalt at |dx| = 5 are painted solid.
                    if (dx == 0 && dzc % 8 < 3) floor = paint; // orta şerit
                    if (adx == 5) floor = paint;               // kenar şeridi
                } else { // kaldırım
                    floor = curb;
                }
                put(level, s, x, baseY, z, floor);
                // The kerb layer at dy 1 covers |dx| 6 to 8, with a different block at |dx| = 6
                // every 8 rows. The end walls later overwrite these cells.
                if (adx >= 6 && adx <= 8) put(level, s, x, baseY + 1, z, adx == 6 && dzc % 8 == 0 ? Blocks.f_50386_.m_49966_() : curbTop); // korkuluk/bordür

                // Beton kabuk + tavan yüzeyi
                for (int dy = 1; dy <= top + 2; dy++) {
                    int y = baseY + dy;
                    // A shell cell lies outside the profile but within two columns sideways of it,
                    // or within two blocks above it. This makes the concrete ring, the ceiling
                    // included, up to two blocks thick.
                    boolean in = hubInside(dx, dy);
                    // kabuk: iç boşluğun en fazla 2 blok dışındaki halka
                    boolean shell = !in && (hubInside(dx + 1, dy) || hubInside(dx - 1, dy) || hubInside(dx, dy - 1) || hubInside(dx + 2, dy) || hubInside(dx - 2, dy) || hubInside(dx, dy - 2));
                    if (endWall && (in || shell)) {
                        // Uç duvarlar: çıkış kapısı ve çevresinde pano; iç boşluk da kapatılır
                        boolean exit = z == maxZ && adx <= 1 && dy >= 2 && dy <= 4;
                        // The end walls also fill the interior cells. At maxZ they leave a door 3
                        // wide and 3 high (|dx| ≤ 1, dy 2 to 4), framed by a different block out
                        // to |dx| 2 and dy 5.
                        put(level, s, x, y, z, exit ? Blocks.f_50268_.m_49966_()
                                : (z == maxZ && adx <= 2 && dy <= 5) ? Blocks.f_220860_.m_49966_() : conc1);
                    } else if (shell) {
                        // Yan beton + lekeler (altta kir izi) + lamba sırası
                        BlockState w = dy <= 2 ? grime
                                : ((hsh + dy * 7) % 17 == 0 ? stain : ((hsh + dy) % 5 == 0 ? conc2 : conc1));
                        boolean lampRow = dy == 7; // sodyum lambalar üstte sağ-sol dönüşümlü
                        // Lamps sit only on the dy 7 ring: 3 lamp blocks plus a housing every 12
                        // rows. The left side is shifted by 6 rows. Example: at dzc 6 the right
                        // side has lp 6 and gets no lamp, while the left has lp 0 and gets a lamp.
                        int lp = Math.floorMod(dzc + (dx > 0 ? 0 : 6), 12);
                        if (lampRow && lp <= 2) w = lamp;
                        else if (lampRow && lp == 3) w = lampHousing;
                        put(level, s, x, y, z, w);
                    }
                }

                // Depo kapıları: iki yan duvarda dönüşümlü
                int doorPhase = Math.floorMod(dzc + (dx > 0 ? 0 : 7), 14);
                // This runs after the shell loop, so it overwrites the shell at |dx| = 9. Doors
                // repeat every 14 rows, with the left side offset by 7. Phase 1 opens the doorway
                // and sets doorDark one column further out; phases 0 and 2 get frame columns.
                if (adx == 9 && doorPhase == 1) {
                    for (int dy = 2; dy <= 4; dy++) {
                        put(level, s, x, baseY + dy, z, Blocks.f_50016_.m_49966_());
                        put(level, s, x + Integer.signum(dx), baseY + dy, z, doorDark);
                    }
                    put(level, s, x + Integer.signum(dx), baseY + 1, z, doorDark);
                    put(level, s, x, baseY + 5, z, doorFrame);
                } else if (adx == 9 && (doorPhase == 0 || doorPhase == 2)) {
                    // kapının iki yanındaki çerçeve
                    for (int dy = 2; dy <= 5; dy++) put(level, s, x, baseY + dy, z, doorFrame);
                }
            }
            // Tavanda aralıklı havalandırma fanları
            if (dzc % 36 == 20) {
                // A fan disc is placed at dzc 20, 56, 92 and 128, at dy 10. At |dx| ≤ 2 that
                // height is still inside the vault.
                int fy = baseY + top - 1;
                for (int ox = -2; ox <= 2; ox++) for (int oz = -2; oz <= 2; oz++) {
                    // The condition ox² + oz² ≤ 5 keeps 21 of the 25 cells, dropping the corners.
                    // The centre cell gets its own block. The disc reaches two rows ahead and
                    // behind.
                    if (ox * ox + oz * oz <= 5) put(level, s, cx + ox, fy, z + oz,
                            ox == 0 && oz == 0 ? Blocks.f_50075_.m_49966_() : fan);
                }
            }
        }
    }

    // ---------- Çimenli odalar: çim zeminli, seyrek duvarlı geniş alan ----------

    private static void buildGrassrooms(ServerLevel level, NightmareSession s, int baseX, int baseY, int baseZ) {
        BlockState grass = Blocks.f_50440_.m_49966_();
        BlockState moss = Blocks.f_152544_.m_49966_();
        BlockState plaster = Blocks.f_50542_.m_49966_();  // alçı
        BlockState plaster2 = Blocks.f_50287_.m_49966_();
        BlockState skirting = Blocks.f_50742_.m_49966_(); // kenarlık çıtası
        BlockState sky = Blocks.f_50545_.m_49966_();
        BlockState skyLight = Blocks.f_220861_.m_49966_();
        BlockState tall = Blocks.f_50359_.m_49966_();

        int half = 22;
        int h = 10; // iç yükseklik; tavan baseY+10
        int minZ = baseZ - 18;
        int maxZ = baseZ + 115;
        int salt = baseX + 12;

        for (int z = minZ; z <= maxZ; z++) {
            int dzc = z - minZ;
            // This lane is measured from minZ, not from baseZ. It sways up to 5 blocks, and the
            // clear band around it is 5 columns wide.
            int laneX = baseX + (int) Math.round(Math.sin(dzc * 0.06) * 5.0);
            for (int x = baseX - half; x <= baseX + half; x++) {
                int dx = x - baseX;
                int adx = Math.abs(dx);
                int hsh = mapHash(x, z, salt);
                boolean outer = adx == half || z == minZ || z == maxZ;
                boolean nearLane = Math.abs(x - laneX) <= 2;

                // Seyrek alçı duvarlar: 11x14 hücrelerde kapı boşluklu duvarlar
                int cx = Math.floorMod(dx + half, 11);
                // dx + half is never negative here, so the cell coordinates are plain remainders
                // on an 11 by 14 grid.
                int cz = (dzc) % 14;
                boolean wallX = cx == 0 && (cz < 4 || cz > 9);
                boolean wallZ = cz == 0 && (cx < 3 || cx > 8);
                // Wall lines along x leave a six-row gap at cz 4 to 9; lines along z leave a gap
                // at cx 3 to 8. Each cell keeps its walls unless its hash is divisible by 5, which
                // removes about one in five.
                boolean wallHere = !outer && !nearLane && (wallX || wallZ) && mapHash(Math.floorDiv(dx + half, 11), dzc / 14, salt + 1) % 5 != 0;

                // Zemin
                put(level, s, x, baseY - 1, z, Blocks.f_50493_.m_49966_());
                // Moss replaces grass on about one column in 19.
                put(level, s, x, baseY, z, hsh % 19 == 0 ? moss : grass);

                // Tavan (6 blokta bir ışık)
                boolean lightRow = Math.floorMod(dx, 6) == 0 && dzc % 6 == 3;
                // The ceiling sits at baseY + 10. It is lit every 6 columns from baseX on rows
                // where dzc % 6 == 3.
                put(level, s, x, baseY + h, z, lightRow ? skyLight : sky);

                for (int dy = 1; dy < h; dy++) {
                    int y = baseY + dy;
                    if (outer) {
                        // Dış duvar, uçta çıkış kapısı
                        if (z == maxZ && Math.abs(x - laneX) <= 1 && dy <= 3) put(level, s, x, y, z, Blocks.f_50268_.m_49966_());
                        else put(level, s, x, y, z, dy == 1 ? skirting : plaster);
                    } else if (wallHere && dy <= 6) {
                        // Frame blocks at dy 3 and 4 mark the cells next to each doorway gap.
                        // Walls stop at dy 6, which leaves open space up to the ceiling.
                        boolean frame = ((cx == 0 ? (cz == 2 || cz == 11) : (cx == 1 || cx == 10))) && (dy == 3 || dy == 4);
                        put(level, s, x, y, z, dy == 1 ? skirting
                                : frame ? Blocks.f_50203_.m_49966_()
                                : (dy == 6 ? plaster2 : plaster));
                    }
                }

                // Bitki örtüsü: uzun ot, çalı, seyrek yaprak bloğu
                if (!outer && !wallHere) {
                    int roll = hsh % 100;
                    // Tall two-block plants are kept off the lane. A lane cell rolling under 18
                    // falls through to the single plant, so the lane gets single plants on rolls
                    // up to 33.
                    if (!nearLane && roll < 18) {
                        put(level, s, x, baseY + 1, z, tall.m_61124_(DoublePlantBlock.f_52858_, DoubleBlockHalf.LOWER));
                        put(level, s, x, baseY + 2, z, tall.m_61124_(DoublePlantBlock.f_52858_, DoubleBlockHalf.UPPER));
                    } else if (roll < 34) {
                        put(level, s, x, baseY + 1, z, Blocks.f_50034_.m_49966_());
                    } else if (!nearLane && roll == 34) {
                        put(level, s, x, baseY + 1, z, Blocks.f_152470_.m_49966_().m_61124_(LeavesBlock.f_54419_, true));
                    }
                }
            }
        }

        // Sağa-sola dönüşümlü yerleştirilen süsler: ağaç, çit, direk veya oturma yeri
        for (int z = minZ + 10; z < maxZ - 4; z += 13) {
            int k = mapHash(z, baseX, salt + 5) % 4;
            // The side flips between +11 and -11 with z / 13, and a jitter of -2 to 2 is added
            // from the hash.
            int x = baseX + ((z / 13) % 2 == 0 ? 11 : -11) + (mapHash(z, 1, salt) % 5 - 2);
            if (k == 0) buildTree(level, s, x, baseY + 1, z, Blocks.f_50001_.m_49966_(), persistentLeaves(Blocks.f_50052_), 5);
            else if (k == 1) { // çit
                // The fence runs five blocks along +z. Its two boolean properties are set so that
                // the first piece lacks one and the last piece lacks the other.
                for (int i = 0; i < 5; i++) put(level, s, x, baseY + 1, z + i, Blocks.f_50480_.m_49966_()
                        .m_61124_(FenceBlock.f_52309_, i > 0).m_61124_(FenceBlock.f_52311_, i < 4));
            } else if (k == 2) { // direk
                for (int dy = 1; dy <= 4; dy++) put(level, s, x, baseY + dy, z, Blocks.f_50183_.m_49966_());
                // The post is four blocks tall, with one more block placed beside its top at z +
                // 1.
                put(level, s, x, baseY + 4, z + 1, Blocks.f_50542_.m_49966_());
            } else { // oturma yeri
                put(level, s, x, baseY + 1, z, stairs(Blocks.f_50270_, Direction.EAST));
                put(level, s, x, baseY + 1, z + 1, stairs(Blocks.f_50270_, Direction.EAST));
            }
        }

        // Giriş ucunda asansör
        buildElevator(level, s, baseX, baseY, minZ);
    }

    /*
     * Runs the server side of the dream levels: it builds parts of an arena, plays ambient sounds for
     * each level type, and handles the secret endings. The two hidden endings, Frontrooms and Boş
     * Şehir, come from button presses inside a running session. All state is static and lives in
     * ACTIVE_SESSIONS, keyed by player UUID. Neon arcade actions first resolve the session through
     * neonSession. That session must then pass the ending checks in missingEndings before the ticket,
     * the VIP door and the machine respond.
     */

    /**
     * Raised only while endNightmare runs from a secret ending; each caller resets it in a finally
     * block, so a throwing call never leaves it stuck at true.
     */

    // Set while a run ends through the Pink House door, so the ending stays quiet.

    // true ise başarılı kaçış mesajı gösterilmez
    private static boolean SILENT_END = false;

    // 5x5 asansör kabini: batı yüzünde kapı, tavanda ışık ve gösterge, güney duvarında panel.
    private static void buildElevator(ServerLevel level, NightmareSession s, int baseX, int baseY, int minZ) {
        // Cabin spans dx 9..13 and dzc 27..31 from baseX and minZ; the floor is at baseY, the
        // ceiling at baseY+4 and the walls at dy 1..3.
        BlockState wall = SkinStealerMod.ELEVATOR_WALL.get().m_49966_();
        BlockState frame = SkinStealerMod.ELEVATOR_FRAME.get().m_49966_();
        Direction n = Direction.NORTH, west = Direction.WEST;
        for (int dx = 9; dx <= 13; dx++)
            for (int dzc = 27; dzc <= 31; dzc++) {
                int x = baseX + dx, z = minZ + dzc;
                // Corner example: dx=9, dzc=27 is an edge outside the door range, so it gets
                // frame; dx=11, dzc=29 is interior and becomes air.
                boolean edge = dx == 9 || dx == 13 || dzc == 27 || dzc == 31;
                put(level, s, x, baseY, z, SkinStealerMod.ELEVATOR_FLOOR.get().m_49966_());
                put(level, s, x, baseY + 4, z, wall);
                for (int dy = 1; dy <= 3; dy++) {
                    // The door is the three middle cells of the west face, so dzc 27 and 31 on
                    // that face stay solid as frame.
                    boolean door = dx == 9 && dzc >= 28 && dzc <= 30; // batı kapı
                    put(level, s, x, baseY + dy, z,
                            edge && !door ? (dx == 9 ? frame : wall)
                                    : Blocks.f_50016_.m_49966_());
                }
            }
        // The light sits at the ceiling centre (dx 11, dzc 29), and the indicator goes directly
        // above the doorway's middle column.
        put(level, s, baseX + 11, baseY + 4, minZ + 29, SkinStealerMod.ELEVATOR_LIGHT.get().m_49966_());
        put(level, s, baseX + 9, baseY + 4, minZ + 29, SkinStealerMod.ELEVATOR_INDICATOR.get().m_49966_()
                .m_61124_(DreamBlocks.Indicator.f_54117_, west));
        // The two panel blocks are stacked on the south wall (dzc 31) and face north, into the
        // cabin.
        for (int dy = 1; dy <= 2; dy++)
            put(level, s, baseX + 11, baseY + dy, minZ + 31,
                    SkinStealerMod.ELEVATOR_PANEL.get().m_49966_()
                            .m_61124_(DreamBlocks.ElevatorPanel.f_54117_, n));
    }

    /**
     * Converts raw coordinates to a BlockPos so every cabin block goes through setArenaBlock
     * together with the session.
     */
    private static void put(ServerLevel level, NightmareSession s, int x, int y, int z, BlockState st) {
        setArenaBlock(level, s, new BlockPos(x, y, z), st);
    }

    // oyuncunun henüz görmediği sonların adları
    public static List<String> missingEndings(ServerPlayer p) {
        // Returns display names, so an empty list means all four endings are done; finalEligible
        // relies on exactly that.
        List<String> m = new ArrayList<>();
        Predicate<String> h = id -> ModAdvancements.has(p, id);
        // The boss ending counts through either advancement or through the SS_BossDefeated
        // persistent flag.
        if (!h.test("lord_of_nightmares") && !h.test("true_ending")
                && !p.getPersistentData().m_128471_("SS_BossDefeated"))
            m.add("Kabuslarının Efendisi");
        if (!h.test("bottom_of_the_stairs"))
            m.add("Merdivenin Dibi");
        if (!h.test("pink_house"))
            m.add("Pembe Ev");
        // Boş Şehir also accepts the SS_EmptyCity flag, which elevatorPressed writes.
        if (!h.test("empty_city") && !p.getPersistentData().m_128471_("SS_EmptyCity"))
            m.add("Boş Şehir");
        return m;
    }

    public static boolean finalEligible(ServerPlayer p) {
        return missingEndings(p).isEmpty();
    }

    public static boolean frontroomsDone(ServerPlayer p) {
        return ModAdvancements.has(p, "frontrooms");
    }

    private static NightmareSession neonSession(ServerPlayer p) {
        NightmareSession s = ACTIVE_SESSIONS.get(p.m_20148_());
        // Yields a session only for NEON_3999 with a negative marathonStage; any other state
        // returns null, and callers treat it as no session.
        return s != null && s.type == NightmareType.NEON_3999 && s.marathonStage < 0 ? s : null;
    }

    private static void removeTickets(ServerPlayer p) {
        var inv = p.m_150109_();
        // Clears the whole stack in every slot that holds a ticket, not just one item.
        for (int i = 0; i < inv.m_6643_(); i++)
            if (inv.m_8020_(i).m_150930_(SkinStealerMod.ARCADE_TICKET.get()))
                inv.m_6836_(i,
                        ItemStack.f_41583_);
    }

    // bilet verir; envanter doluysa ana ele koyar
    public static void takeTicket(ServerPlayer p, BlockPos pos) {
        ServerLevel l = p.m_284548_();
        NightmareSession s = neonSession(p);
        // Outside the neon session the block only plays a sound and gives no message.
        if (s == null) {
            l.m_5594_(null, pos, SoundEvents.f_12492_, SoundSource.BLOCKS, 0.5F, 1.4F);
            return;
        }
        // bilet, ancak dört son da görülmüşse (ya da zorunlu finalde) verilir.
        if (!s.forcedFinal && !finalEligible(p)) {
            l.m_5594_(null, pos, SoundEvents.f_11744_, SoundSource.BLOCKS, 0.6F, 0.6F);
            p.m_5661_(Component.m_237113_(
                    "§8Bilete uzanıyorsun ama parmakların içinden geçiyor... §7Eksik sonlar: §f"
                            + String.join(", ", missingEndings(p))),
                    true);
            return;
        }
        // The containment check comes before creating the stack, so this path gives at most one
        // ticket while one is held.
        if (p.m_150109_().m_36063_(new ItemStack(SkinStealerMod.ARCADE_TICKET.get())))
            return; // zaten bir bilet varsa
        ItemStack t = new ItemStack(SkinStealerMod.ARCADE_TICKET.get());
        if (!p.m_150109_().m_36054_(t))
            p.m_21008_(InteractionHand.MAIN_HAND, t);
        l.m_5594_(null, pos, SoundEvents.f_12492_, SoundSource.BLOCKS, 0.9F, 1.2F);
        l.m_5594_(null, pos, SoundEvents.f_12211_.m_203334_(), SoundSource.BLOCKS, 0.7F, 1.6F);
        p.m_5661_(Component.m_237113_(
                "§6★ Bir bilet aldın. §7Üzerinde silik bir yazı: §f\"TEK KİŞİLİK\""), true);
    }

    // kapalı VIP kapısı yalnızca neon seansında eldeki biletle açılır
    public static void useVipDoor(ServerPlayer p, BlockPos lower) {
        ServerLevel l = p.m_284548_();
        var st = l.m_8055_(lower);
        // Acts only on a closed VIP door; an already open door returns silently without using up a
        // ticket.
        if (!st.m_60713_(SkinStealerMod.VIP_DOOR.get()) ||
                st.m_61143_(ArcadeBlocks.VipDoor.OPEN))
            return;
        NightmareSession s = neonSession(p);
        ItemStack hand = p.m_21205_();
        // The ticket must be in the main hand; a ticket elsewhere in the inventory is not enough.
        if (s == null || !hand.m_150930_(SkinStealerMod.ARCADE_TICKET.get())) {
            l.m_5594_(null, lower, SoundEvents.f_12055_, SoundSource.BLOCKS, 0.6F, 0.6F);
            p.m_5661_(
                    Component
                            .m_237113_("§7Kilitli. Kapının üstünde ince bir §fbilet yuvası§7 var."),
                    true);
            return;
        }
        // Exactly one ticket is consumed before both halves are opened.
        hand.m_41774_(1);
        // Both the lower block and the one above get OPEN=true with flag 3, so neighbours are
        // updated and clients see the change.
        for (int dy = 0; dy <= 1; dy++)
            l.m_7731_(lower.m_6630_(dy),
                    l.m_8055_(lower.m_6630_(dy))
                            .m_61124_(ArcadeBlocks.VipDoor.OPEN, true),
                    3);
        l.m_5594_(null, lower, SoundEvents.f_12056_, SoundSource.BLOCKS, 1.0F, 0.8F);
        l.m_5594_(null, lower, SoundEvents.f_12170_.m_203334_(), SoundSource.BLOCKS, 0.8F, 1.5F);
        p.m_5661_(Component
                .m_237113_("§bBilet yuvaya kaydı. Kapı açıldı."), true);
    }

    private static void tickNeonArcade(ServerPlayer player, NightmareSession s) {
        int t = s.ticksElapsed;
        ServerLevel l = player.m_284548_();
        // neon ambiyans
        if (t % 9 == 0)
            player.m_6330_(SoundEvents.f_12170_.m_203334_(), SoundSource.AMBIENT, 0.18F,
                    0.5F + l.f_46441_.m_188503_(12) * 0.1F);
        if (t % 53 == 17)
            player.m_6330_(SoundEvents.f_12211_.m_203334_(), SoundSource.AMBIENT, 0.15F,
                    1.2F + l.f_46441_.m_188501_() * 0.6F);
        // güvenli oda: oyuncu bu alana girince canavar kaldırılır ve kovalama biter.
        if (s.marathonStage < 0 && !s.safeRoom) {
            // The player's block coordinates are made relative to startPos.x and to minZ
            // (startPos.z - 18), the same origin startFinalRoom uses.
            int rx = (int) Math.floor(player.m_20185_()) - s.startPos.m_123341_();
            int rz = (int) Math.floor(player.m_20189_()) - (s.startPos.m_123343_() - 18);
            // The safe room covers rx 11..20 and rz 25..35; because safeRoom turns true, this
            // block runs only once per session.
            if (rx >= 11 && rx < 21 && rz > 24 && rz < 36) {
                s.safeRoom = true;
                if (s.monster != null) {
                    s.monster.m_146870_();
                    s.monster = null;
                }
                NetworkHandler.sendToPlayer(new RunStatePacket(false), player);
                player.m_6330_(SoundEvents.f_276532_,
                        SoundSource.AMBIENT, 1.0F, 0.6F);
                player.m_5661_(Component
                        .m_237113_("§8Arkandaki ayak sesleri kesildi. Burası... sessiz."), true);
            }
            return;
        }
    }

    // neon seansını başlatır, doğrudan gizli odaya alır ve VIP kapısını açar
    public static boolean startFinalRoom(ServerPlayer p) {
        // Refuses while any session is active, so an existing session is never replaced.
        if (isInSession(p))
            return false;
        startNightmare(p, NightmareType.NEON_3999);
        NightmareSession s = ACTIVE_SESSIONS.get(p.m_20148_());
        // Bails out if startNightmare left no neon session for this player.
        if (s == null || s.type != NightmareType.NEON_3999)
            return false;
        // Both flags are set so that takeTicket and megPressed accept this session whether or not
        // the endings are complete.
        s.forcedFinal = true;
        s.safeRoom = true;
        if (s.monster != null) {
            s.monster.m_146870_();
            s.monster = null;
        }
        NetworkHandler.sendToPlayer(new RunStatePacket(false), p);
        ServerLevel l = p.m_284548_();
        int minZ = s.startPos.m_123343_() - 18;
        // The door is at startX+10 and minZ+30, and it is opened only where a VIP door block is
        // actually present.
        BlockPos door = new BlockPos(s.startPos.m_123341_() + 10, s.startPos.m_123342_() + 1, minZ + 30);
        for (int dy = 0; dy <= 1; dy++) {
            var st = l.m_8055_(door.m_6630_(dy));
            if (st.m_60713_(SkinStealerMod.VIP_DOOR.get()))
                l.m_7731_(door.m_6630_(dy),
                        st.m_61124_(ArcadeBlocks.VipDoor.OPEN, true), 3);
        }
        // The target is x = startX+17.5 and z = minZ+31, which gives rx=17 and rz=31; both fall
        // inside tickNeonArcade's safe room bounds. Yaw -90 faces east.
        p.m_8999_(l, s.startPos.m_123341_() + 21 - 3.5, s.startPos.m_123342_() + 1, minZ + 30 + 1.0, -90F, 5F);
        p.m_5661_(Component.m_237113_(
                "§bSeviye 3999 — gizli oda. §7Büyük mavi makineye sağ tıkla."), true);
        return true;
    }

    // Frontrooms sonu: güvenli odada ve sonlar tamamken makine seansı sessizce bitirir.
    public static void megPressed(ServerPlayer player) {
        NightmareSession session = neonSession(player);
        // şartlar tutmuyorsa makine yalnızca bir ses çıkarır
        if (session == null || !session.safeRoom || !(session.forcedFinal || finalEligible(player))) {
            player.m_284548_().m_5594_(null, player.m_20183_(),
                    SoundEvents.f_12170_.m_203334_(), SoundSource.BLOCKS, 0.7F, 0.6F);
            return;
        }
        // The entry is removed before endNightmare runs, so a second press hits neonSession's null
        // branch and only makes a sound.
        ACTIVE_SESSIONS.remove(player.m_20148_());
        ServerLevel lvl = player.m_284548_();
        lvl.m_5594_(null, player.m_20183_(), SoundEvents.f_12211_.m_203334_(),
                SoundSource.BLOCKS, 1.0F, 0.8F);
        SILENT_END = true;
        try {
            endNightmare(player, session, false);
        } finally {
            SILENT_END = false;
        }
        // Tickets are cleared after the session ends, so none carry over to the next visit.
        removeTickets(player);
        NetworkHandler.sendToPlayer(new FxPacket(11, 0), player);
        // The effect lasts 1900 ticks at amplifier 4, with ambient and particles both off.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 1900, 4, false, false));
        // This is read before grant, so the 1000 reward is given only the first time the
        // Frontrooms advancement is earned.
        boolean first = !frontroomsDone(player);
        ModAdvancements.grant(player, "frontrooms");
        player.m_213846_(Component.m_237113_("§f§l✦ GİZLİ SON: FRONTROOMS ✦ §7Makinenin başında uyandın. Kapılar açıldı... ve bu kez gerçekten dışarıdasın."));
        if (first)
            player.m_6756_(1000);
    }

    // Boş Şehir sonu: Grassrooms seansında asansör düğmesi seansı sessizce bitirir.
    public static void elevatorPressed(ServerPlayer player) {
        NightmareSession session = ACTIVE_SESSIONS.get(player.m_20148_());
        // Only a Grassrooms session with a negative marathonStage triggers the ending; otherwise
        // the press does nothing.
        if (session == null || session.type != NightmareType.GRASSROOMS || session.marathonStage >= 0)
            return;
        ACTIVE_SESSIONS.remove(player.m_20148_());
        ServerLevel lvl = player.m_284548_();
        lvl.m_5594_(null, player.m_20183_(), SoundEvents.f_12210_.m_203334_(),
                SoundSource.BLOCKS, 1.0F, 1.2F);
        SILENT_END = true;
        try {
            endNightmare(player, session, false);
        } finally {
            SILENT_END = false;
        }
        NetworkHandler.sendToPlayer(new FxPacket(10, 0), player);
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 1000, 4, false, false));
        ModAdvancements.grant(player, "empty_city");
        var persistent = player.getPersistentData();
        // The flag is read before it is written, so the 500 reward is paid only on the first Boş
        // Şehir ending.
        boolean first = !persistent.m_128471_("SS_EmptyCity");
        persistent.m_128379_("SS_EmptyCity", true);
        player.m_213846_(Component.m_237113_("§7§l✦ GİZLİ SON: BOŞ ŞEHİR ✦ §8Asansör on birinci katta durdu. Kapılar açıldığında şehirde kimse yoktu... ve sen uyandın."));
        if (first)
            player.m_6756_(500);
    }

    // her kabus türü için ortam sesleri
    private static void tickNewAmbience(ServerPlayer player, NightmareSession session) {
        // Each sound fires when t mod its period equals an offset, which spreads the different
        // sounds across separate ticks; rp is drawn once per tick and shared by every case.
        int t = session.ticksElapsed;
        ServerLevel l = player.m_284548_();
        float rp = l.f_46441_.m_188501_();
        switch (session.type) {
            case CORRIDOR -> {
                if (t % 40 == 3)
                    player.m_6330_(SoundEvents.f_11737_, SoundSource.AMBIENT, 0.22F, 1.9F);
                if (t % 67 == 20)
                    player.m_6330_(SoundEvents.f_12088_, SoundSource.AMBIENT, 0.25F, 1.8F + rp * 0.2F);
            }
            case PARKING_GARAGE -> {
                if (t % 23 == 7)
                    player.m_6330_(SoundEvents.f_144128_, SoundSource.AMBIENT, 0.6F, 0.8F + rp * 0.3F);
                if (t % 110 == 60)
                    player.m_6330_(SoundEvents.f_12055_, SoundSource.AMBIENT, 0.35F, 0.5F);
            }
            case LEVEL_94 -> {
                if (t % 31 == 5)
                    player.m_6330_(SoundEvents.f_144243_, SoundSource.AMBIENT, 0.45F, 0.6F + rp * 0.5F);
                if (t % 120 == 90)
                    player.m_6330_(SoundEvents.f_11700_, SoundSource.AMBIENT, 0.25F, 1.2F);
            }
            case FRUTIGER_AERO -> {
                if (t % 19 == 2)
                    player.m_6330_(SoundEvents.f_11774_, SoundSource.AMBIENT, 0.45F, 1.1F);
                if (t % 15 == 0) { // arpej; perde yarım ton adımlarıyla hesaplanır
                    int[] arp = {0, 4, 7, 12, 7, 4};
                    // Semitones {0,4,7,12,7,4} are shifted down by 6 and turned into 2^(n/12); for
                    // example, t=45 gives index 3, so 12-6=6 and the pitch is about 1.414.
                    player.m_6330_(SoundEvents.f_12210_.m_203334_(), SoundSource.AMBIENT, 0.18F,
                            (float) Math.pow(2, (arp[(t / 15) % arp.length] - 6) / 12.0));
                }
            }
            case PIPE_DREAMS -> {
                if (t % 37 == 11)
                    player.m_6330_(SoundEvents.f_11937_, SoundSource.AMBIENT, 0.35F, 0.6F + rp * 0.3F);
                if (t % 53 == 30)
                    player.m_6330_(SoundEvents.f_11745_, SoundSource.AMBIENT, 0.6F, 0.5F + rp * 0.2F);
            }
            case LEVEL_FUN -> {
                if (t % 45 == 10)
                    player.m_6330_(SoundEvents.f_11773_, SoundSource.AMBIENT, 0.8F, 0.7F);
                if (t % 97 == 50)
                    player.m_6330_(SoundEvents.f_12549_, SoundSource.AMBIENT, 0.25F, 1.7F);
                // This is a 12-step phrase of 8 ticks each in which only the first 7 steps sound;
                // the pitch is lowered one extra semitone on every other 96-tick phrase. For
                // example, t=32 is step 4, box 5, giving 2^0=1.0, while t=128 is also step 4 but
                // gives 2^(-1/12)≈0.944.
                if (t % 8 == 0 && (t / 8) % 12 < 7) { // müzik kutusu melodisi
                    int[] box = {0, 0, 2, 0, 5, 4, 0};
                    player.m_6330_(SoundEvents.f_12211_.m_203334_(), SoundSource.AMBIENT, 0.15F,
                            (float) Math.pow(2, (box[(t / 8) % 12 % 7] - 5 - (t / 96) % 2) / 12.0));
                }
            }
            case POOLROOMS -> {
                if (t % 29 == 4)
                    player.m_6330_(SoundEvents.f_12540_, SoundSource.AMBIENT, 0.35F, 0.9F);
                if (t % 41 == 20)
                    player.m_6330_(SoundEvents.f_144130_, SoundSource.AMBIENT, 0.5F, 0.7F + rp * 0.3F);
            }
            default -> {
            }
        }
        // HUB and GRASSROOMS fall into the default case of the switch and are handled here
        // instead.
        if (session.type == NightmareType.HUB) {
            if (t % 37 == 11) { // oyuncunun bir yanında, uzakta çalan ses
                // The sound is placed 10 blocks east or west of the player, 2 blocks up and -2..6
                // on z, and it plays in the level rather than on the player.
                BlockPos p = player.m_20183_().m_7918_(l.f_46441_.m_188499_() ? 10 : -10, 2, l.f_46441_.m_188503_(9) - 2);
                l.m_5594_(null, p, l.f_46441_.m_188499_() ? SoundEvents.f_12599_ : SoundEvents.f_12626_,
                        SoundSource.AMBIENT, 0.7F, 0.6F + l.f_46441_.m_188501_() * 0.3F);
            }
        } else if (session.type == NightmareType.GRASSROOMS) {
            if (t % 23 == 5)
                player.m_6330_(SoundEvents.f_11992_, SoundSource.AMBIENT, 0.5F, 0.5F + l.f_46441_.m_188501_() * 0.3F);
            if (t % 120 == 40)
                player.m_6330_(SoundEvents.f_11689_.m_203334_(), SoundSource.AMBIENT, 0.3F, 1.6F);
        }
    }

    /*
     * Builds themed walk-through arenas in a ServerLevel out of blocks: an underground parking garage,
     * a party room and a set of pool rooms, plus helpers for the width, ends and barricades of a run
     * corridor, and for placing text signs. Each arena builder sweeps the same z span from baseZ-18 to
     * baseZ+115, and x within ±half of baseX. Each one lays a floor at baseY, a ceiling at baseY+h and
     * walls on the outer ring, with an exit door in the far wall at maxZ. Decorative scatter comes
     * from mapHash(x, z, salt), and each builder uses its own salt (baseX+2, +3 or +4), so the
     * patterns differ between arenas. No fields are kept: all state travels through the level and the
     * NightmareSession s, which every placement receives via put or setArenaBlock.
     */
    /**
     * Forge finds this class through the annotation for modid "skinstealer"; every member is static
     * and takes the level and session as arguments.
     */

    // --- block/structure helpers ---
    private static void box(ServerLevel level, NightmareSession s, int x1, int y1, int z1, int x2, int y2, int z2, BlockState st) {
        // Each axis runs from its min to its max inclusive, so the corner order does not matter;
        // (0,0,0) to (2,0,1) fills 3×1×2 = 6 blocks.
        for (int x = Math.min(x1, x2); x <= Math.max(x1, x2); x++)
            for (int y = Math.min(y1, y2); y <= Math.max(y1, y2); y++)
                for (int z = Math.min(z1, z2); z <= Math.max(z1, z2); z++)
                    put(level, s, x, y, z, st);
    }

    /**
     * Returns b's m_49966_ state with StairBlock.f_56841_ set to facing; the arena builders use it
     * for their stair seats.
     */
    private static BlockState stairs(Block b, Direction facing) {
        return b.m_49966_().m_61124_(StairBlock.f_56841_, facing);
    }

    /**
     * Sets LeavesBlock.f_54419_ to true on b's m_49966_ state.
     */
    private static BlockState persistentLeaves(Block b) {
        return b.m_49966_().m_61124_(LeavesBlock.f_54419_, true);
    }

    private static void buildTree(ServerLevel level, NightmareSession s, int x, int y, int z, BlockState log, BlockState leaves, int trunk) {
        // The trunk fills y to y+trunk-1, so the canopy centre cy sits one block above the top
        // log.
        for (int dy = 0; dy < trunk; dy++) put(level, s, x, y + dy, z, log);
        int cy = y + trunk;
        for (int dx = -2; dx <= 2; dx++)
            for (int dy = -1; dy <= 2; dy++)
                for (int dz = -2; dz <= 2; dz++) {
                    // dy is weighted twice, which flattens the canopy: dy=2 gives at least 8 > 5,
                    // so only layers cy-1 to cy+1 get leaves. At dy=0, dx=2, dz=1 gives 5 and is
                    // kept, while dx=dz=2 gives 8 and is dropped.
                    int d2 = dx * dx + dy * dy * 2 + dz * dz;
                    // The centre column is skipped at dy -1 and 0, so leaves never overwrite the
                    // top log and the block just above it stays empty.
                    if (d2 <= 5 && !(dx == 0 && dz == 0 && dy < 1))
                        put(level, s, x + dx, cy + dy, z + dz, leaves);
                }
    }

    // Underground parking garage stretching down the map (half-width 24, ceiling 6).
    private static void buildParkingGarage(ServerLevel level, NightmareSession s, int baseX, int baseY, int baseZ) {
        BlockState floor = Blocks.f_50497_.m_49966_();
        BlockState concrete = Blocks.f_50470_.m_49966_();
        BlockState line = Blocks.f_50494_.m_49966_();
        BlockState white = Blocks.f_50542_.m_49966_();
        BlockState oil = Blocks.f_50505_.m_49966_();
        BlockState wall = Blocks.f_50498_.m_49966_();
        BlockState wallLow = Blocks.f_50497_.m_49966_();
        BlockState hazardY = Blocks.f_50494_.m_49966_();
        BlockState hazardB = Blocks.f_50505_.m_49966_();
        BlockState pillar = Blocks.f_50387_.m_49966_();
        BlockState ceiling = Blocks.f_152559_.m_49966_();
        BlockState beam = Blocks.f_152555_.m_49966_();
        BlockState duct = Blocks.f_50138_.m_49966_()
                .m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z);
        BlockState light = Blocks.f_50386_.m_49966_();
        BlockState deadLight = Blocks.f_50498_.m_49966_();
        BlockState exitLight = Blocks.f_220860_.m_49966_();
        BlockState exitDoor = Blocks.f_50268_.m_49966_();
        // The loops cover 134 rows in z and 2*half+1 = 49 columns in x; dzc below counts rows from
        // the minZ wall.
        int half = 24, h = 6, minZ = baseZ - 18, maxZ = baseZ + 115, salt = baseX + 2;
        for (int z = minZ; z <= maxZ; z++) {
            int dzc = z - minZ;
            for (int x = baseX - half; x <= baseX + half; x++) {
                int dx = x - baseX, adx = Math.abs(dx), hsh = mapHash(x, z, salt);
                // outer marks the side walls and both end walls; those columns get wall blocks and
                // no interior features.
                boolean outer = adx == half || z == minZ || z == maxZ;
                // Pillars are 2×2: they take columns at |dx| 12 and 13 on both sides, on the two
                // rows where dzc%10 is 0 or 1.
                boolean pillarHere = !outer && (adx == 12 || adx == 13) && (dzc % 10 <= 1);
                // The bays lie on either side of the pillar line, and the parked cars below are
                // placed inside them.
                boolean bay = (adx >= 6 && adx <= 11) || (adx >= 14 && adx <= 21);
                BlockState f;
                // Floor zones: a lane at |dx| ≤ 4 with a dashed centre stripe (dzc%4 of 0 or 1 on
                // dx=0), an edge line at |dx| 5, and bays striped every fourth row with an oil
                // block on roughly one tile in 29. Everything else (|dx| 12, 13, 22, 23) is
                // concrete.
                if (adx <= 4) f = (dx == 0 && (dzc % 4) < 2) ? white : floor;
                else if (adx == 5) f = line;
                else if (bay) f = (dzc % 4 == 0) ? line : (hsh % 29 == 0 ? oil : floor);
                else f = concrete;
                put(level, s, x, baseY, z, f);
                // Ceiling lights run in three lines per side, every six rows; about one in six
                // hash values chooses deadLight in place of light.
                boolean lightSpot = (adx == 2 || adx == 8 || adx == 17) && (dzc % 6 == 3);
                put(level, s, x, baseY + h, z, lightSpot ? ((hsh % 6 == 0) ? deadLight : light) : ceiling);
                // Only the outer wall is a solid column; the interior gets pillars, beams and
                // ducts, and all other air is left alone.
                for (int dy = 1; dy < h; dy++) {
                    int y = baseY + dy;
                    if (outer) {
                        // The door check must come before the stripe check, or the 3-wide, 3-tall
                        // exit at maxZ (|dx| ≤ 1) would be painted over with hazard stripes;
                        // exitLight sits at dy 4 above it.
                        if (z == maxZ && adx <= 1 && dy <= 3) put(level, s, x, y, z, exitDoor);
                        else if (z == maxZ && adx <= 1 && dy == 4) put(level, s, x, y, z, exitLight);
                        else if (dy == 1) put(level, s, x, y, z, (x + z & 1) == 0 ? hazardY : hazardB);
                        else if (dy == 2) put(level, s, x, y, z, wallLow);
                        else if (dy == 3 && adx == half && dzc % 20 == 10) put(level, s, x, y, z, exitLight);
                        else put(level, s, x, y, z, wall);
                    } else if (pillarHere) {
                        // Pillars carry two hazard bands at dy 1 and 2 beneath the pillar block.
                        put(level, s, x, y, z, dy == 1 ? hazardY : dy == 2 ? hazardB : pillar);
                    } else if (dy == h - 1 && dzc % 10 == 5) {
                        // Beams cross the room at dzc%10 == 5, halfway between pillar rows. When a
                        // beam row meets a duct column, the beam wins because this branch is
                        // checked first.
                        put(level, s, x, y, z, beam);
                    } else if (dy == h - 1 && (adx == 6 || adx == 19)) {
                        put(level, s, x, y, z, duct);
                    }
                }
            }
        }
        // Each occupied parking slot picks its body colour from this table.
        BlockState[] paints = {Blocks.f_50504_.m_49966_(), Blocks.f_50501_.m_49966_(),
                Blocks.f_50542_.m_49966_(), Blocks.f_50505_.m_49966_(),
                Blocks.f_50498_.m_49966_(), Blocks.f_50503_.m_49966_(),
                Blocks.f_50499_.m_49966_(), Blocks.f_50543_.m_49966_()};
        BlockState glass = Blocks.f_50207_.m_49966_();
        BlockState tire = Blocks.f_50505_.m_49966_();
        BlockState lamp = Blocks.f_50542_.m_49966_();
        // The car spans in |dx| (6–10 and 15–19) sit inside the two bay ranges and leave one
        // column clear near the pillars and outer wall.
        int[][] regions = {{6, 10}, {15, 19}};
        for (int side = -1; side <= 1; side += 2)
            for (int[] reg : regions)
                for (int k = 1; minZ + 4 * k + 3 < maxZ; k++) {
                    // The hash depends on slot, side and region, so each of the four slot columns
                    // is filled on its own; a slot gets a car when hh%100 < 55.
                    int hh = mapHash(k, side * 31 + reg[0], salt + 7);
                    if (hh % 100 < 55) {
                        int z0 = minZ + 4 * k + 1;
                        BlockState paint = paints[(hh >> 4) % paints.length];
                        for (int a = reg[0]; a <= reg[1]; a++) {
                            int x = baseX + side * a;
                            for (int zz = z0; zz <= z0 + 2; zz++) {
                                // Wheels sit at the four corners (region ends, outer rows) and the
                                // headlight at the middle row of the aisle-side end. Glass at
                                // baseY+2 covers only the inner columns, so the roof is narrower
                                // than the body.
                                boolean wheel = (a == reg[0] || a == reg[1]) && zz != z0 + 1;
                                boolean headlight = a == reg[0] && zz == z0 + 1;
                                put(level, s, x, baseY + 1, zz, wheel ? tire : (headlight ? lamp : paint));
                                if (a > reg[0] && a < reg[1]) put(level, s, x, baseY + 2, zz, glass);
                            }
                        }
                    }
                }
    }

    // Party room: checkered floor, disco lights in the ceiling, confetti, balloons on
    // chains, cake tables with stair seats, and smiley faces on the side walls.
    private static void buildLevelFun(ServerLevel level, NightmareSession s, int baseX, int baseY, int baseZ) {
        // Same z span as the garage, but 41 columns wide with an 8-high ceiling.
        int half = 20, h = 8, minZ = baseZ - 18, maxZ = baseZ + 115, salt = baseX + 3;
        BlockState[] confetti = {Blocks.f_50350_.m_49966_(), Blocks.f_50340_.m_49966_(),
                Blocks.f_50341_.m_49966_(), Blocks.f_50339_.m_49966_(),
                Blocks.f_50338_.m_49966_(), Blocks.f_50337_.m_49966_()};
        BlockState[] balloons = {Blocks.f_50214_.m_49966_(), Blocks.f_50204_.m_49966_(),
                Blocks.f_50205_.m_49966_(), Blocks.f_50203_.m_49966_(),
                Blocks.f_50202_.m_49966_(), Blocks.f_50206_.m_49966_()};
        BlockState[] wools = {Blocks.f_50108_.m_49966_(), Blocks.f_50098_.m_49966_(),
                Blocks.f_50099_.m_49966_(), Blocks.f_50097_.m_49966_(),
                Blocks.f_50096_.m_49966_(), Blocks.f_50042_.m_49966_()};
        BlockState[] disco = {Blocks.f_220859_.m_49966_(),
                Blocks.f_220860_.m_49966_(), Blocks.f_220861_.m_49966_()};
        BlockState wallBase = Blocks.f_50291_.m_49966_();
        BlockState trim = Blocks.f_50542_.m_49966_();
        BlockState ceiling = Blocks.f_50287_.m_49966_();
        BlockState chain = Blocks.f_50184_.m_49966_();
        for (int z = minZ; z <= maxZ; z++) {
            int dzc = z - minZ;
            for (int x = baseX - half; x <= baseX + half; x++) {
                int dx = x - baseX, adx = Math.abs(dx), hsh = mapHash(x, z, salt);
                boolean outer = adx == half || z == minZ || z == maxZ;
                BlockState f;
                // The three centre columns and the two |dx|=2 strips form a runner; elsewhere x>>1
                // and z>>1 make 2×2 checker cells, so x 0–1 × z 0–1 share one colour.
                if (adx <= 1) f = Blocks.f_50108_.m_49966_();
                else if (adx == 2) f = Blocks.f_50098_.m_49966_();
                else f = (((x >> 1) + (z >> 1)) & 1) == 0
                        ? Blocks.f_50494_.m_49966_() : Blocks.f_50504_.m_49966_();
                put(level, s, x, baseY, z, f);
                // floorMod keeps negative dx on the 4-column grid. The colour index is exact
                // because dx is a multiple of 4 here: dx=-8, dzc=6 gives -2+1 = -1, and floorMod
                // of that by 3 is 2.
                boolean discoSpot = Math.floorMod(dx, 4) == 0 && dzc % 4 == 2;
                put(level, s, x, baseY + h, z, discoSpot ? disco[Math.floorMod(dx / 4 + dzc / 4, 3)] : ceiling);
                for (int dy = 1; dy < h; dy++) {
                    int y = baseY + dy;
                    if (outer) {
                        // The 3-wide exit door at maxZ is checked first, so the trim and band rows
                        // do not cover it.
                        if (z == maxZ && adx <= 1 && dy <= 3) put(level, s, x, y, z, Blocks.f_50268_.m_49966_());
                        else if (dy == 1 || dy == h - 1) put(level, s, x, y, z, trim);
                        else if (dy == 3) put(level, s, x, y, z, (x + z & 1) == 0
                                ? Blocks.f_50496_.m_49966_()
                                : Blocks.f_50545_.m_49966_());
                        else put(level, s, x, y, z, wallBase);
                    } else if (dy == h - 1 && adx == 10) {
                        // A bunting line of wool hangs just under the ceiling at |dx| 10; floorMod
                        // keeps the colour index valid for negative z.
                        put(level, s, x, y, z, wools[Math.floorMod(z, wools.length)]);
                    }
                }
                // These three scatter passes run in order and later puts win. A tile that hits
                // both the 61 and the 83 test ends up with chain at baseY+1 to 3 and the balloon
                // pair at baseY+4 to 5.
                if (!outer && adx >= 3 && hsh % 9 == 0)
                    put(level, s, x, baseY + 1, z, confetti[(hsh >> 5) % confetti.length]);
                if (!outer && adx >= 4 && hsh % 61 == 0) {
                    put(level, s, x, baseY + 1, z, wools[(hsh >> 3) % wools.length]);
                    put(level, s, x, baseY + 2, z, Blocks.f_50336_.m_49966_());
                }
                if (!outer && adx >= 4 && adx != 10 && hsh % 83 == 0) {
                    for (int dy = 1; dy <= 3; dy++) put(level, s, x, baseY + dy, z, chain);
                    BlockState b = balloons[(hsh >> 6) % balloons.length];
                    put(level, s, x, baseY + 4, z, b);
                    put(level, s, x, baseY + 5, z, b);
                }
            }
        }
        // Cake tables are 3 wide and 6 long, placed every 14 rows on both sides starting at |dx| 5
        // and 14; they are built after the room pass, so they overwrite any scatter there.
        BlockState cloth = Blocks.f_50041_.m_49966_();
        BlockState cake = Blocks.f_50145_.m_49966_();
        BlockState candleCake = Blocks.f_152525_.m_49966_()
                .m_61124_(CandleCakeBlock.f_152850_, true);
        int[] tableStarts = {5, 14};
        for (int side = -1; side <= 1; side += 2)
            for (int a0 : tableStarts)
                for (int z0 = minZ + 6; z0 + 6 < maxZ; z0 += 14) {
                    for (int a = a0; a <= a0 + 2; a++)
                        for (int zz = z0; zz <= z0 + 5; zz++) {
                            int x = baseX + side * a;
                            put(level, s, x, baseY + 1, zz, cloth);
                            // Cakes stand only on the middle column, alternating candleCake on
                            // even offsets from z0 and cake on odd ones.
                            if (a == a0 + 1)
                                put(level, s, x, baseY + 2, zz, (zz - z0 & 1) == 0 ? candleCake : cake);
                        }
                    // Seats sit one column outside each long side of the table, on every other
                    // row. The seat nearer the centre (a0-1) faces opposite to inner, and the one
                    // at a0+3 faces inner, so each pair faces the other across the table.
                    Direction inner = side > 0 ? Direction.EAST : Direction.WEST;
                    for (int zz = z0; zz <= z0 + 5; zz += 2) {
                        put(level, s, baseX + side * (a0 - 1), baseY + 1, zz,
                                stairs(Blocks.f_50086_, inner.m_122424_()));
                        put(level, s, baseX + side * (a0 + 3), baseY + 1, zz,
                                stairs(Blocks.f_50086_, inner));
                    }
                }
        // A 5×7 mask where '#' is ink: row r is drawn at baseY+6-r, so row 0 is the top.
        String[] smile = {".....#.", "###...#", "......#", "###...#", ".....#."};
        for (int side = -1; side <= 1; side += 2) {
            int wx = baseX + side * half;
            // Faces are repeated every 24 rows along both side walls (x = baseX ± half),
            // overwriting the wall blocks already there.
            for (int zc = minZ + 12; zc + 8 < maxZ; zc += 24)
                for (int r = 0; r < 5; r++)
                    for (int col = -1; col <= 7; col++) {
                        int y = baseY + 6 - r;
                        boolean ink = col >= 0 && col < 7 && smile[r].charAt(col) == '#';
                        put(level, s, wx, y, zc + col, ink
                                ? Blocks.f_50505_.m_49966_()
                                : Blocks.f_50494_.m_49966_());
                    }
        }
    }

    // Poolrooms: tiled water basins between walkways and bridges, pillars with
    // arches, backlit windows in the side walls, and stair seats beside the pools.
    private static void buildPoolrooms(ServerLevel level, NightmareSession s, int baseX, int baseY, int baseZ) {
        BlockState tile = Blocks.f_50472_.m_49966_();
        BlockState grout = Blocks.f_50281_.m_49966_();
        BlockState poolTile = Blocks.f_50542_.m_49966_();
        BlockState wallTile = Blocks.f_50714_.m_49966_();
        BlockState pillar = Blocks.f_50283_.m_49966_();
        BlockState water = Blocks.f_49990_.m_49966_();
        BlockState lantern = Blocks.f_50386_.m_49966_();
        BlockState softLight = Blocks.f_220861_.m_49966_();
        BlockState window = Blocks.f_50147_.m_49966_();
        BlockState glow = Blocks.f_50141_.m_49966_();
        // Same z span, 53 columns wide and 9 high; the floor reaches down to baseY-2.
        int half = 26, h = 9, minZ = baseZ - 18, maxZ = baseZ + 115, salt = baseX + 4;
        for (int z = minZ; z <= maxZ; z++) {
            int dzc = z - minZ;
            // Every 24 rows, three rows (dzc%24 of 0–2) stay solid walkway across the whole room.
            boolean bridge = (dzc % 24) <= 2;
            for (int x = baseX - half; x <= baseX + half; x++) {
                int dx = x - baseX, adx = Math.abs(dx);
                boolean outer = adx == half || z == minZ || z == maxZ;
                // depth is 0 for walkways (|dx| 0–3, 10–12, 19–21, 25) and for bridge rows, 2 for
                // the two main basins, and 1 for the shallow strip by the side walls.
                int depth = 0;
                if (!outer && !bridge) {
                    if (adx >= 4 && adx <= 9) depth = 2;
                    else if (adx >= 13 && adx <= 18) depth = 2;
                    else if (adx >= 22 && adx <= 24) depth = 1;
                }
                // Trace for depth 2: dy 0 and -1 are water, dy -2 is the basin floor (a lantern
                // where (x+z)%5 == 0), and dy -3 is untouched. Depth 1 gives water at dy 0 and a
                // floor at dy -1. Depth 0 gives a floor at dy 0 and tile at dy -1 and -2, so water
                // surfaces are level with the walkways.
                for (int dy = -3; dy <= 0; dy++) {
                    int y = baseY + dy;
                    if (depth > 0 && dy > -depth) put(level, s, x, y, z, water);
                    else if (depth > 0 && dy == -depth)
                        put(level, s, x, y, z, (x + z) % 5 == 0 ? lantern : poolTile);
                    else if (dy == 0) put(level, s, x, y, z,
                            outer ? wallTile : ((Math.floorMod(x, 4) == 0 || Math.floorMod(z, 4) == 0) ? grout : tile));
                    else if (dy >= -2) put(level, s, x, y, z, tile);
                }
                // Ceiling panels sit on a 5-column grid on rows where dzc%5 == 2; about a third of
                // them use softLight.
                boolean panel = Math.floorMod(dx, 5) == 0 && dzc % 5 == 2;
                put(level, s, x, baseY + h, z, panel
                        ? ((mapHash(x, z, salt) % 3 == 0) ? softLight : lantern) : tile);
                // Pillar rows alternate: at |dx| 11 on dzc%6 == 0 and at |dx| 20 offset by three
                // rows. Under the ceiling the same lines get a full tile beam at dy h-1, plus
                // tiles at dy h-2 on the rows next to each pillar, which forms arch shoulders.
                boolean colA = adx == 11 && dzc % 6 == 0;
                boolean colB = adx == 20 && dzc % 6 == 3;
                for (int dy = 1; dy < h; dy++) {
                    int y = baseY + dy;
                    if (outer) {
                        // This exit is 5 wide (|dx| ≤ 2) and 3 tall.
                        if (z == maxZ && adx <= 2 && dy <= 3)
                            put(level, s, x, y, z, Blocks.f_50268_.m_49966_());
                        else if (adx == half && dzc % 12 >= 4 && dzc % 12 <= 7 && dy >= 3 && dy <= 6) {
                            put(level, s, x, y, z, window);
                            put(level, s, baseX + Integer.signum(dx) * (half + 1), y, z, glow);
                        } else put(level, s, x, y, z, wallTile);
                    } else if (colA || colB) put(level, s, x, y, z, pillar);
                    else if ((adx == 11 || adx == 20) && dy == h - 1) put(level, s, x, y, z, tile);
                    else if (adx == 11 && dy == h - 2 && (dzc % 6 == 1 || dzc % 6 == 5)) put(level, s, x, y, z, tile);
                    else if (adx == 20 && dy == h - 2 && (dzc % 6 == 4 || dzc % 6 == 2)) put(level, s, x, y, z, tile);
                }
                // Seats only appear beside basins, at |dx| 10 and 12 on each side of the |dx| 11
                // pillar line, every 8 rows. Flipping the face for |dx| 12 makes the two seats
                // face away from that line, each toward its own pool.
                if (!outer && !bridge && (adx == 10 || adx == 12) && dzc % 8 == 4) {
                    Direction face = dx > 0 ? Direction.WEST : Direction.EAST;
                    if (adx == 12) face = face.m_122424_();
                    put(level, s, x, baseY + 1, z, stairs(Blocks.f_50284_, face));
                    put(level, s, x, baseY + 1, z + 1, Blocks.f_50650_.m_49966_());
                }
            }
        }
    }

    // Half-width of the run corridor at distance dzc from its start.
    private static int runHalf(int dzc) {
        // Example: dzc 80 gives 7, so that stretch is 15 blocks wide; after dzc 101 the corridor
        // narrows back to 4.
        if (dzc < 14) return 3;
        if (dzc < 45) return 4;
        if (dzc < 73) return 5;
        if (dzc < 101) return 7;
        return 4;
    }

    private static boolean runOpen(int dx, int dzc, int last) {
        // Rows dzc 0 and last are never open, so both ends stay closed, whatever the width.
        return dzc > 0 && dzc < last && Math.abs(dx) <= runHalf(dzc);
    }

    // Barricades on alternating sides in the central stretch force a serpentine path.
    private static boolean runBarricade(int dx, int dzc) {
        // Barricade rows are rel 0, 1, 8, 9, 16, 17 (dzc 52–53, 60–61, 68–69); rel/8 alternates
        // left, right, left.
        int rel = dzc - 52;
        if (rel < 0 || rel > 17 || rel % 8 > 1) return false;
        boolean leftSide = (rel / 8) % 2 == 0;
        // A left barricade blocks dx ≤ -1, so at dzc 52, where runHalf gives 5, only dx 0 to 5
        // stays passable.
        return leftSide ? dx <= -1 : dx >= 1;
    }

    // Glowing wall sign with up to four colored lines.
    private static void placeRunSign(ServerLevel level, NightmareSession s,
                                     int x, int y, int z, Direction facing, DyeColor color, String... lines) {
        // Passes the fixed wall sign block f_50163_ with glowing on; callers choose only position,
        // facing, colour and lines.
        placeSign(level, s, x, y, z, facing, Blocks.f_50163_, color, true, lines);
    }

    private static void placeSign(ServerLevel level, NightmareSession s, int x, int y, int z,
                                  Direction facing, Block wallSign, DyeColor color, boolean glowing, String... lines) {
        // The facing goes into WallSignBlock.f_58064_, so the sign hangs against the block behind
        // it in that direction.
        BlockState st = wallSign.m_49966_().m_61124_(WallSignBlock.f_58064_, facing);
        BlockPos pos = new BlockPos(x, y, z);
        setArenaBlock(level, s, pos, st);
        // If no SignBlockEntity is found at pos after placing, the text step is skipped and the
        // bare sign is left.
        if (level.m_7702_(pos) instanceof SignBlockEntity sign) {
            SignText text = new SignText();
            // Exactly four lines are always written: missing ones become empty and any beyond the
            // fourth are ignored.
            for (int i = 0; i < 4; i++)
                text = text.m_276913_(i, Component.m_237113_(i < lines.length ? lines[i] : ""));
            sign.m_276956_(text.m_276901_(color).m_277132_(glowing), true);
            sign.m_277031_(true);
            sign.m_6596_();
            // The block state has not changed, so the same state is passed as both old and new,
            // with flags 3.
            level.m_7260_(pos, st, st, 3);
        }
    }

    /*
     * Builds an office interior block by block into a ServerLevel for a NightmareSession, sending
     * every placement through put together with the session. buildAbandonedOffice sweeps a rectangle
     * 45 blocks wide and 134 long, one row along z at a time, and the row offset dz picks the zone for
     * that row: the room flagged revetmentRoom, two cubicle fields, a glass meeting room and a
     * photocopy area. Hash values from mapHash vary the details but are fixed by x0, so the same
     * origin always gives the same layout. The session also receives the lit and unlit fixture states
     * and the fixture positions chosen to flicker.
     */
    /**
     * Holds only static builders; the annotation registers the class on the event bus for the mod id
     * skinstealer.
     */

    /**
     * Starts from the block's base state and writes the direction into
     * BlockStateProperties.f_61374_; it is used once below, with inward meaning pointing toward
     * x0.
     */
    private static BlockState facing(net.minecraft.world.level.block.Block block, Direction direction) {
        return block.m_49966_().m_61124_(BlockStateProperties.f_61374_, direction);
    }

    /**
     * SlabType.TOP puts the slab in the upper half of its block, which gives desks and tables a
     * surface flush with the top of the block.
     */
    private static BlockState topSlab(net.minecraft.world.level.block.Block block) {
        return block.m_49966_().m_61124_(SlabBlock.f_56353_, SlabType.TOP);
    }

    /**
     * Writes count into CandleBlock.f_152790_ and sets BlockStateProperties.f_61443_ to true;
     * count has to stay within the range that property allows.
     */
    private static BlockState litCandle(net.minecraft.world.level.block.Block block, int count) {
        return block.m_49966_()
                .m_61124_(CandleBlock.f_152790_, count)
                .m_61124_(BlockStateProperties.f_61443_, true);
    }

    /**
     * x0 is the centre column and y the floor level. The floor spans z0-18 to z0+115, walls fill
     * y+1 to y+4, and the ceiling sits at y+5. Later puts overwrite earlier ones at the same
     * position, so the order inside a branch decides the final block.
     */
    private static void buildAbandonedOffice(ServerLevel level, NightmareSession s, int x0, int y, int z0) {
        BlockState carpet = Blocks.f_50290_.m_49966_();
        BlockState carpetStain = Blocks.f_50296_.m_49966_();
        BlockState carpetDark = Blocks.f_50294_.m_49966_();
        BlockState carpetWalk = Blocks.f_50294_.m_49966_();
        BlockState beige = Blocks.f_50287_.m_49966_();
        BlockState beigeTrim = Blocks.f_50497_.m_49966_();
        BlockState ceilingTile = Blocks.f_50542_.m_49966_();
        BlockState ceilingGrid = Blocks.f_50498_.m_49966_();
        BlockState fluorescent = Blocks.f_50386_.m_49966_();
        // An unlit fixture reuses the trim state, so a dead light blends into the ceiling.
        BlockState deadFluorescent = beigeTrim;
        BlockState window = Blocks.f_152498_.m_49966_();
        BlockState ceiling = Blocks.f_50505_.m_49966_();
        BlockState cubicleWall = Blocks.f_50498_.m_49966_();
        BlockState cubicleWallTop = Blocks.f_50102_.m_49966_();
        BlockState meetingGlass = Blocks.f_50208_.m_49966_();
        BlockState desk = topSlab(Blocks.f_50399_);
        BlockState screen = Blocks.f_152498_.m_49966_();
        BlockState keyboard = Blocks.f_50327_.m_49966_();
        BlockState paper = Blocks.f_50336_.m_49966_();

        // The session keeps both states so that later code can swap the positions in flickerLights
        // between them.
        s.flickerOn = fluorescent;
        s.flickerOff = deadFluorescent;

        int half = 22;
        int ceilY = y + 5;
        int startZ = z0 - 18;
        int endZ = z0 + 115;
        // Tying the salt to x0 makes offices built at different x get different hash patterns.
        int salt = x0 + 9;

        // Along z: break room, cubicles, meeting room, cubicles, lobby.
        for (int z = startZ; z <= endZ; z++) {
            // dz runs from 0 to 133. Rows 0 to 13 form the revetmentRoom, 58 to 74 the meeting
            // room and 101 onward the photocopy area. Rows 14 to 57 and 75 to 100 hold cubicles,
            // and cubeZ0 is where each cubicle block starts.
            int dz = z - startZ;
            boolean revetmentRoom = dz < 14;
            boolean meetingRoom = dz >= 58 && dz <= 74;
            boolean photocopyRoom = dz >= 101;
            int cubeZ0 = dz < 58 ? 14 : 75;
            for (int x = x0 - half; x <= x0 + half; x++) {
                int dx = x - x0;
                int ax = Math.abs(dx);
                int h = mapHash(x, z, salt);
                // The outer ring is the two side columns at ax 22 plus the first and last rows.
                // Those columns get wall stacks instead of furniture.
                boolean outer = ax == half || z == startZ || z == endZ;
                Direction inward = dx > 0 ? Direction.WEST : Direction.EAST;

                // Branches are tested in order, so trim wins over the centre strip (ax 0 or 1),
                // which wins over the two hash-chosen variants.
                BlockState carpetState = outer ? beigeTrim
                        : ax <= 1 ? carpetWalk
                        : h % 31 == 0 ? carpetStain
                        : h % 17 == 0 ? carpetDark
                        : carpet;
                put(level, s, x, y, z, carpetState);

                // Fixtures fall in pairs of columns where floorMod(dx,6) is 0 or 1, for example dx
                // -6 and -5, 0 and 1, 6 and 7, on rows where dz % 5 == 2. floorMod keeps the
                // spacing even for negative dx.
                boolean fixture = !outer && Math.floorMod(dx, 6) <= 1 && dz % 5 == 2;
                if (fixture) {
                    // One fixture in five (h % 5 == 0) is dead; of the lit ones, those with h % 4
                    // == 0 are recorded for flickering.
                    if (h % 5 == 0) { put(level, s, x, ceilY, z, deadFluorescent); }
                    else { put(level, s, x, ceilY, z, fluorescent); if (h % 4 == 0) s.flickerLights.add(new BlockPos(x, ceilY, z)); }
                } else if (!outer && h % 29 == 0) {
                    // A missing tile: the block goes one higher, at ceilY + 1, and ceilY stays
                    // unset here.
                    put(level, s, x, ceilY + 1, z, ceiling);
                } else {
                    // The grid lines fall every third column and every third row, and tiles fill
                    // the rest.
                    put(level, s, x, ceilY, z, Math.floorMod(dx, 3) == 0 || dz % 3 == 0 ? ceilingGrid : ceilingTile);
                }

                if (outer) {
                    for (int dy = 1; dy < 5; dy++) {
                        int yy = y + dy;
                        // The end-wall branches overlap, so order matters. ax 0 to 1 with dy up to
                        // 3 is the doorway, ax 6 to 8 and 14 to 16 are two panels with distinct
                        // centres at ax 7 and 15, and ax 2 plus the dy 4 row over the doorway take
                        // the third branch.
                        if (z == endZ && ax <= 1 && dy <= 3) {
                            put(level, s, x, yy, z, Blocks.f_50268_.m_49966_());
                        } else if (z == endZ && ((ax >= 6 && ax <= 8) || (ax >= 14 && ax <= 16)) && dy <= 3) {
                            put(level, s, x, yy, z, ax == 7 || ax == 15 ? Blocks.f_50075_.m_49966_() : Blocks.f_50387_.m_49966_());
                        } else if (z == endZ && ax <= 2 && dy <= 4) {
                            put(level, s, x, yy, z, Blocks.f_50387_.m_49966_());
                        } else if (ax == half && dy >= 2 && dy <= 3 && meetingRoom && dz >= 61 && dz <= 71) {
                            put(level, s, x, yy, z, ceilingTile);
                        } else if (ax == half && dy >= 2 && dy <= 3 && dz % 8 >= 2 && dz % 8 <= 5 && !revetmentRoom) {
                            put(level, s, x, yy, z, window);
                            // Integer.signum(dx) points away from x0, so at dx = 22 this places a
                            // block at x0 + 23, just outside the glass.
                            put(level, s, x + Integer.signum(dx), yy, z, ceiling);
                        } else {
                            put(level, s, x, yy, z, dy == 1 ? beigeTrim : beige);
                        }
                    }
                } else {
                    // Only the column just inside each side wall qualifies, at about one block in
                    // nine, hung just below the ceiling.
                    if (ax == half - 1 && h % 9 == 0) put(level, s, x, ceilY - 1, z, Blocks.f_50033_.m_49966_());

                    // The centre aisle (ax 0 to 3) is checked before any zone, so no zone
                    // furniture ever lands in it; only loose paper appears there.
                    if (ax <= 3) {
                        if (h % 37 == 0) put(level, s, x, y + 1, z, paper);
                    } else if (meetingRoom) {
                        // The room is enclosed by glass at ax 4 on both sides of the aisle and
                        // across rows 58 and 74.
                        boolean glassWall = ax == 4 || dz == 58 || dz == 74;
                        if (glassWall) {
                            // The door leaves dy 1 to 3 open at dz 65 and 66 on both ax-4 walls;
                            // dy 4 is still placed, as a mullion.
                            boolean door = ax == 4 && (dz == 65 || dz == 66);
                            for (int dy = 1; dy < 5; dy++) {
                                if (door && dy <= 3) continue;
                                // Mullions run along the top row and every fourth position: by dz
                                // on the side walls and by ax on the end walls.
                                boolean mullion = dy == 4 || (ax == 4 ? dz % 4 == 2 : ax % 4 == 0);
                                put(level, s, x, y + dy, z, mullion ? ceilingTile : meetingGlass);
                            }
                        } else if (ax >= 8 && ax <= 17 && dz >= 64 && dz <= 67) {
                            put(level, s, x, y + 1, z, topSlab(Blocks.f_50403_));
                            if (h % 5 == 0) put(level, s, x, y + 2, z, paper);
                        } else if (ax >= 8 && ax <= 17 && ax % 2 == 0 && (dz == 63 || dz == 68)) {
                            // Chairs sit on even ax along both long sides of the table (rows 64 to
                            // 67) and face away from it by default. One in six takes a direction
                            // from h % 4 instead.
                            Direction seat = dz == 63 ? Direction.NORTH : Direction.SOUTH;
                            if (h % 6 == 0) seat = Direction.m_122407_(h % 4);
                            put(level, s, x, y + 1, z, stairs(Blocks.f_50373_, seat));
                        } else if (h % 23 == 0) {
                            put(level, s, x, y + 1, z, paper);
                        }
                    } else if (revetmentRoom) {
                        // East wall (dx > 0): a three-high stack for dz 3 to 9 that skips dz 6,
                        // with a different middle block at dz 8, plus a separate two-block stack
                        // at dz 11.
                        if (dx > 0 && ax == half - 1) {
                            if (dz >= 3 && dz <= 9 && dz != 6) {
                                boolean sink = dz == 8;
                                put(level, s, x, y + 1, z, Blocks.f_50504_.m_49966_());
                                put(level, s, x, y + 2, z, sink ? Blocks.f_50701_.m_49966_() : Blocks.f_50203_.m_49966_());
                                put(level, s, x, y + 3, z, Blocks.f_50504_.m_49966_());
                            } else if (dz == 11) {
                                put(level, s, x, y + 1, z, ceilingTile);
                                put(level, s, x, y + 2, z, Blocks.f_50203_.m_49966_());
                            }
                        } else if (dx < 0 && ax == half - 1 && dz >= 3 && dz <= 10) {
                            // West wall: at dz 6 the cauldron is set to level 3. Every position
                            // from dz 3 to 10 also gets a block at y+3.
                            BlockState base = dz == 6 ? Blocks.f_152476_.m_49966_().m_61124_(LayeredCauldronBlock.f_153514_, 3) : Blocks.f_50470_.m_49966_();
                            put(level, s, x, y + 1, z, base);
                            if (dz == 4) put(level, s, x, y + 2, z, facing(Blocks.f_50619_, inward));
                            if (dz == 8) put(level, s, x, y + 2, z, Blocks.f_50255_.m_49966_());
                            put(level, s, x, y + 3, z, Blocks.f_50045_.m_49966_());
                        } else if (ax == 11 && dz == 7) {
                            put(level, s, x, y + 1, z, Blocks.f_50479_.m_49966_());
                            put(level, s, x, y + 2, z, Blocks.f_50168_.m_49966_());
                        } else if ((ax == 10 || ax == 12) && dz == 7) {
                            boolean right = ax == 12;
                            // The seats at ax 10 and 12 flank each table. For dx 12 and -10 the
                            // result is EAST, for dx 10 and -12 WEST, so each seat points away
                            // from its table.
                            Direction dir = ((dx > 0) == right) ? Direction.EAST : Direction.WEST;
                            put(level, s, x, y + 1, z, stairs(Blocks.f_50269_, dir));
                        }
                    } else if (photocopyRoom) {
                        // Full-height columns at ax 8 on both sides, at dz 105 and 125.
                        if (ax == 8 && (dz == 105 || dz == 125)) {
                            for (int dy = 1; dy < 5; dy++) put(level, s, x, y + dy, z, ceilingTile);
                        } else if (dx < 0 && ((dz == 112 && ax >= 6 && ax <= 12) || (ax == 6 && dz > 112 && dz <= 118))) {
                            put(level, s, x, y + 1, z, Blocks.f_50049_.m_49966_());
                            if (ax == 9 && dz == 112) put(level, s, x, y + 2, z, Blocks.f_50680_.m_49966_());
                            else if (ax == 11 && dz == 112) put(level, s, x, y + 2, z, screen);
                            else put(level, s, x, y + 2, z, Blocks.f_50403_.m_49966_());
                        } else if (dx < 0 && ax == 10 && dz == 114) {
                            put(level, s, x, y + 1, z, stairs(Blocks.f_50373_, Direction.SOUTH));
                        } else if (dx > 0 && ax == half - 1 && dz >= 106 && dz <= 110) {
                            put(level, s, x, y + 1, z, stairs(Blocks.f_50641_, Direction.EAST));
                        } else if (dx > 0 && ax == half - 1 && (dz == 105 || dz == 111)) {
                            put(level, s, x, y + 1, z, Blocks.f_50405_.m_49966_());
                        } else if (dx > 0 && ax == half - 1 && (dz == 103 || dz == 113)) {
                            put(level, s, x, y + 1, z, Blocks.f_50247_.m_49966_());
                        } else if (dx > 0 && ax == 17 && dz == 108) {
                            put(level, s, x, y + 1, z, Blocks.f_50479_.m_49966_());
                            put(level, s, x, y + 2, z, Blocks.f_50168_.m_49966_());
                        } else if (h % 29 == 0) {
                            put(level, s, x, y + 1, z, paper);
                        }
                    } else {
                        // 6x6 cubicle grid; each cell gets its own hash for layout variation.
                        int col = (ax - 4) / 6;
                        int lx = (ax - 4) % 6;
                        int lz = Math.floorMod(dz - cubeZ0, 6);
                        // col is signed by side so that mirrored cubicles across the aisle hash
                        // differently. salt + 1 keeps the per-cell hash apart from the per-block
                        // h.
                        int cubeHash = mapHash(col * (dx > 0 ? 1 : -1), (dz - cubeZ0) / 6, salt + 1);
                        // Partitions run along lx 0 and lz 0, two blocks high. A gap at lz 2 and 3
                        // on the lx 0 side forms the entrance.
                        boolean pillar = lx == 0 || lz == 0;
                        if (pillar) {
                            boolean entrance = lx == 0 && (lz == 2 || lz == 3);
                            // In one cell in nine the lz 0 partition is broken, and only half of
                            // its positions (h even) keep a one-high stub.
                            boolean damage = lz == 0 && lx != 0 && cubeHash % 9 == 0;
                            if (entrance || damage) {
                                if (damage && h % 2 == 0) put(level, s, x, y + 1, z, cubicleWallTop);
                            } else {
                                put(level, s, x, y + 1, z, cubicleWall);
                                put(level, s, x, y + 2, z, cubicleWallTop);
                            }
                        } else if (cubeHash % 7 == 0) {
                            if (h % 3 == 0) put(level, s, x, y + 1, z, paper);
                            if (lx == 2 && lz == 2) put(level, s, x, y + 1, z, stairs(Blocks.f_50373_, Direction.m_122407_(cubeHash % 4)).m_61124_(StairBlock.f_56842_, Half.TOP));
                        } else if (lz == 5 && lx <= 4) {
                            put(level, s, x, y + 1, z, desk);
                            if (lx == 2) put(level, s, x, y + 2, z, screen);
                            else if (lx == 3) put(level, s, x, y + 2, z, keyboard);
                            else if (lx == 4 && h % 2 == 0) put(level, s, x, y + 2, z, paper);
                            else if (lx == 1 && cubeHash % 3 == 0) put(level, s, x, y + 2, z, Blocks.f_50276_.m_49966_());
                        } else if (lz == 3 && lx == 2) {
                            // The chair faces north by default; in one cell in five it takes a
                            // direction from cubeHash % 4.
                            Direction seat = cubeHash % 5 == 0 ? Direction.m_122407_(cubeHash % 4) : Direction.NORTH;
                            put(level, s, x, y + 1, z, stairs(Blocks.f_50373_, seat));
                        } else if (lx == 5 && lz <= 2) {
                            put(level, s, x, y + 1, z, Blocks.f_50470_.m_49966_());
                            if (lz == 1) put(level, s, x, y + 2, z, Blocks.f_50405_.m_49966_());
                        } else if (lx == 1 && lz == 1 && cubeHash % 3 == 0) {
                            put(level, s, x, y + 1, z, Blocks.f_50247_.m_49966_());
                        } else if (lx == 5 && lz == 4 && cubeHash % 2 == 0) {
                            put(level, s, x, y + 1, z, Blocks.f_50256_.m_49966_());
                        } else if (h % 19 == 0) {
                            put(level, s, x, y + 1, z, paper);
                        }
                    }
                }
            }
        }

        DyeColor black = DyeColor.BLACK;
        net.minecraft.world.level.block.Block sign = Blocks.f_50160_;
        // Each pair is {dz, side}; side +1 means the east wall. These entries match signLines by
        // index, so the two arrays must stay the same length.
        int[][] signSpots = {{20, 1}, {34, -1}, {46, 1}, {66, 1}, {82, -1}, {94, 1}, {115, -1}, {126, 1}};
        String[][] signLines = {
                {"MESAİ", "HENÜZ", "BİTMEDİ", ""},
                {"", "ÇALIŞMAYA", "DEVAM ET", ""},
                {"KİMSE", "EVE", "GİTMEDİ", ""},
                {"TOPLANTI", "09:00", "İPTAL", "ÇIKIŞ YOK"},
                {"MOLA", "SÜRESİ:", "YOK", ""},
                {"", "ARKANA", "BAKMA", ""},
                {"RESEPSİYON", "", "Lütfen", "bekleyin..."},
                {"", "ASANSÖR", "→", ""},
        };
        for (int i = 0; i < signSpots.length; i++) {
            int side = signSpots[i][1];
            // Signs on the east wall face west and the others face east, so every sign faces into
            // the room.
            Direction facingDir = side > 0 ? Direction.WEST : Direction.EAST;
            // side * (half - 1) puts the sign on the column just inside the wall, at x0 ± 21, at
            // height y+3.
            placeSign(level, s, x0 + side * (half - 1), y + 3, startZ + signSpots[i][0], facingDir, sign, black, false, signLines[i]);
        }
        // One row inside the end wall and one above the doorway's open rows, facing north back
        // into the building, since endZ is the largest z.
        placeSign(level, s, x0, y + 4, endZ - 1, Direction.NORTH, Blocks.f_50163_, DyeColor.LIME, true, "", "ÇIKIŞ", "EXIT", "");
    }

    /*
     * Generates a neon arcade level in a ServerLevel by sending every block through put with the same
     * level and session, using a helper that works in hall-relative coordinates. The work runs in
     * passes. First comes a shell of floor, walls, ceiling and lamps. Next come wall and centre
     * cabinets whose art is drawn from a seeded Random. Then a lobby counter and sign, and a VIP room
     * off the +x wall with its own cabinets and a 2x3 mega cabinet, then an exit sign. Cabinets and
     * lamps are placed after the air fill at their positions.
     */

    // ============================================================
    // 3999 ARCADE: a long neon-lit hall with cabinet rows, a ticket
    // counter in the lobby and a VIP room behind a door on the +x wall.
    // ============================================================
    /**
     * Builds the arcade in coordinates relative to (baseX, baseY, baseZ - 18).
     * x runs -10..+10, y 0..6, z from the entry wall to the exit wall.
     */
    private static void buildNeon3999(ServerLevel level, NightmareSession s,
                                      int baseX, int baseY, int baseZ) {
        final int HALF    = 10;                 // x = -10..+10
        final int H       = 6;                  // y  0..6 (ceiling at H)
        final int zStartA = baseZ - 18;         // entry wall
        final int zEndA   = baseZ + 115;        // exit wall
        RelPut P = (dx, dy, dz, st) -> put(level, s, baseX + dx, baseY + dy, zStartA + dz, st);

        BlockState CARP = SkinStealerMod.ARCADE_CARPET.get().m_49966_();
        // neon floor lanes face SOUTH
        BlockState LINE = SkinStealerMod.ARCADE_CARPET_NEON.get().m_49966_()
                .m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.SOUTH);
        BlockState WALL = SkinStealerMod.ARCADE_WALL.get().m_49966_();
        BlockState CEIL = SkinStealerMod.ARCADE_CEILING.get().m_49966_();
        BlockState LAMP = SkinStealerMod.ARCADE_LAMP.get().m_49966_();
        BlockState AIR  = Blocks.f_50016_.m_49966_();
        IntFunction<BlockState> NEON = (color) ->
                SkinStealerMod.ARCADE_NEON.get().m_49966_().m_61124_(ArcadeBlocks.Neon.KIND, color);

        // ---- Shell pass: floor, neon lanes, outer walls, ceiling, ceiling lamps. ----
        final int DEPTH = zEndA - zStartA;
        // DEPTH = zEndA - zStartA = 115 - (-18) = 133, so each pass slices dz 0..133 across x
        // -10..10.
        for (int dz = 0; dz <= DEPTH; dz++) {
            for (int dx = -HALF; dx <= HALF; dx++) {
                int adx = Math.abs(dx);
                // Exterior means both side walls plus the full-width entry and exit walls at dz 0
                // and 133. Every other column gets carpet or a lane on the floor and air up to y
                // 5.
                boolean exterior = adx == HALF || dz == 0 || dz == DEPTH;
                // floor: neon lanes at x = +-4 inside the hall
                BlockState floor = CARP;
                if (adx == 4 && !exterior) floor = LINE;
                P.at(dx, 0, dz, floor);

                // ceiling
                P.at(dx, H, dz, CEIL);
                for (int dy = 1; dy < H; dy++) {
                    // interior is air (overwritten below where needed)
                    if (!exterior) { P.at(dx, dy, dz, AIR); continue; }
                    BlockState blk = WALL;
                    // Upper band kind: dz 0..11 gives 0, 12..23 gives 1, 24..35 gives 0 again.
                    // Lower kind-1 segments at dy 2 cover dz%24 in 6..14, e.g. dz 6..14 and
                    // 30..38. The exit wall at dz 133 (133%24 = 13) also gets one.
                    if (dy == 4) {
                        // neon band, kind alternates every 12 blocks
                        blk = NEON.apply(((dz / 12) % 2 == 0) ? 0 : 1);
                    } else if (dy == 2) {
                        // lower neon segments
                        if (dz % 24 >= 6 && dz % 24 <= 14) blk = NEON.apply(1);
                    }
                    // vertical neon strips on the side walls every 12 blocks
                    if (adx == HALF && dz % 12 == 0 && dy != 4) blk = NEON.apply(2);
                    // Strips need adx == HALF, so only side walls and the four corners get them,
                    // at dz 0, 12, ..., 132. At dz 12 the strip's kind 2 replaces the kind-1 lower
                    // segment at dy 2.
                    P.at(dx, dy, dz, blk);
                }
            }
            // ceiling lamps over both lanes every 8 blocks
            if (dz % 8 == 4 && dz > 0 && dz < DEPTH) {
                // Lamps land at dz 4, 12, ..., 132 on y 5. They are placed after this slice's dx
                // loop, so the interior air fill for the same dz has already run.
                P.at(-4, H - 1, dz, LAMP);
                P.at( 4, H - 1, dz, LAMP);
            }
        }

        // ---- Equipment pass: wall cabinets and centre islands. ----
        Random R = new Random(baseX * 31L + baseZ);
        // The seed baseX*31 + baseZ repeats the same layout for the same base. All art values come
        // from one sequence, so adding or reordering nextInt calls shifts the art of every later
        // cabinet.
        Direction LEFT_FACE  = Direction.EAST;
        Direction RIGHT_FACE = Direction.WEST;

        for (int dz = 6; dz < DEPTH - 4; dz++) {
            // lobby (dz 14..23) stays free; the right wall leaves room for the VIP door (dz 28..32)
            boolean lobby = dz >= 14 && dz <= 23;
            boolean extraDoor = dz >= 28 && dz <= 32;

            // dz runs 6..128. Rows with dz%7 == 3 (10, 17, 24, 31, ...) and the lobby rows 14..23
            // get no wall cabinets.
            if (!lobby && dz % 7 != 3) {
                int art = R.nextInt(6);
                cabinet(P, -(HALF - 1), dz, LEFT_FACE, art);
                // Right-wall cabinets stand at x = 9. Skipping dz 28..32 keeps them clear of the
                // door at dz 30 and its neon frame at dz 29 and 31.
                if (!extraDoor) {
                    art = R.nextInt(6);
                    cabinet(P, (HALF - 1), dz, RIGHT_FACE, art);
                }
            }
            // back-to-back cabinet islands on both sides of the centre
            boolean centerRow = dz > 34 && dz % 18 >= 2 && dz % 18 <= 8;
            // Island rows run, for example, at dz 38..44 and 56..62 (38%18 = 2, 44%18 = 8).
            // Cabinets at x = -6 and 7 face WEST, those at x = -7 and 6 face EAST.
            if (centerRow) {
                for (int side = -1; side <= 1; side += 2) {
                    int art = R.nextInt(6);
                    cabinet(P, side * 6, dz, side < 0 ? RIGHT_FACE : LEFT_FACE, art);
                    art = R.nextInt(6);
                    cabinet(P, side * 7, dz, side < 0 ? LEFT_FACE : RIGHT_FACE, art);
                }
            }
        }

        // ---- Lobby ticket counter (left side, dz 20..21). ----
        P.at(-3, 1, 20, SkinStealerMod.TICKET_TABLE.get().m_49966_()
                .m_61124_(HorizontalDirectionalBlock.f_54117_, LEFT_FACE));
        P.at(-3, 1, 21, SkinStealerMod.TICKET_TABLE.get().m_49966_()
                .m_61124_(HorizontalDirectionalBlock.f_54117_, LEFT_FACE));

        // ---- Ticket sign above the counter. ----
        placeSign(level, s, baseX - 4, baseY + 3, zStartA + 20, LEFT_FACE,
                Blocks.f_50163_, DyeColor.ORANGE, true,
                "", "B\u0130LETLER", "\u2605 \u2605 \u2605", "");

        // ---- VIP door in the +x wall at dz 30, framed by neon. ----
        int doorDz = 30;
        // The door is two blocks in the x = 10 wall: UPPER false at y 1, true at y 2. It has
        // kind-1 neon above it and kind-3 neon on both sides.
        BlockState vipD = SkinStealerMod.VIP_DOOR.get().m_49966_()
                .m_61124_(HorizontalDirectionalBlock.f_54117_, RIGHT_FACE);
        P.at(HALF, 1, doorDz, vipD.m_61124_(ArcadeBlocks.VipDoor.UPPER, false));
        P.at(HALF, 2, doorDz, vipD.m_61124_(ArcadeBlocks.VipDoor.UPPER, true));
        P.at(HALF, 3, doorDz, NEON.apply(1));
        P.at(   HALF, 1, doorDz - 1, NEON.apply(3));
        P.at(   HALF, 2, doorDz - 1, NEON.apply(3));
        P.at(   HALF, 1, doorDz + 1, NEON.apply(3));
        P.at(   HALF, 2, doorDz + 1, NEON.apply(3));

        // VIP room: x = HALF+1..HALF+11, dz = doorDz-6..doorDz+6.
        int rx0 = HALF + 1, rx1 = HALF + 11, rz0 = doorDz - 6, rz1 = doorDz + 6;
        // Worked bounds: rx0 = 11, rx1 = 21, rz0 = 24, rz1 = 36, so the room spans dz 24..36
        // around the door. No wall is built at x = 11, because the hall's x = 10 wall closes that
        // side. The room ceiling is at y 5, with walls on y 1..4.
        for (int dx = rx0; dx <= rx1; dx++) {
            for (int dz = rz0; dz <= rz1; dz++) {
                boolean inner = dx == rx1 || dz == rz0 || dz == rz1;
                // Lane rows are dz 27 and 33 for dx 12..19, with the neon floor state turned to
                // face EAST.
                boolean centerLane = (dz == rz0 + 3 || dz == rz1 - 3) && (dx > rx0 && dx < rx1 - 1);
                P.at(dx, 0, dz, centerLane
                        ? LINE.m_61124_(HorizontalDirectionalBlock.f_54117_, LEFT_FACE)
                        : CARP);
                P.at(dx, H - 1, dz, CEIL);
                for (int dy = 1; dy < H - 1; dy++) {
                    if (!inner) { P.at(dx, dy, dz, AIR); continue; }
                    BlockState blk = WALL;
                    if (dy == 3) blk = NEON.apply(0);
                    // The kind-0 band runs along y 3 on every room wall. Kind 1 sits at y 1 only
                    // along the dz 24 wall. Kind-2 strips stand on the far wall at dz 26 and 34,
                    // except at y 3.
                    if (dy == 1 && dz == rz0) blk = NEON.apply(1);
                    if (dx == rx1 && (dz == rz0 + 2 || dz == rz1 - 2) && dy != 3)
                        blk = NEON.apply(2);
                    P.at(dx, dy, dz, blk);
                }
            }
        }

        // the room pass overwrites the door column, so the door goes back in
        P.at(HALF, 1, doorDz, vipD.m_61124_(ArcadeBlocks.VipDoor.UPPER, false));
        P.at(HALF, 2, doorDz, vipD.m_61124_(ArcadeBlocks.VipDoor.UPPER, true));
        P.at(HALF, 3, doorDz, NEON.apply(1));

        // VIP room lamps.
        P.at(rx0 + 3, H - 2, rz0 + 4, LAMP);
        // Lamps sit at (14, 4, 28), (14, 4, 32) and (17, 4, 30), one below the room ceiling.
        P.at(rx0 + 3, H - 2, rz1 - 4, LAMP);
        P.at(rx1 - 4, H - 2, doorDz, LAMP);

        // cabinets along the far wall, leaving two columns for the mega cabinet
        int megMid = (rz0 + rz1) / 2;
        // megMid = (24 + 36) / 2 = 30. Far-wall cabinets stand at x = 20 for dz 25..35, except 30
        // and 31. Their art is dz*5%6, e.g. dz 25 gives 125%6 = 5.
        for (int dz = rz0 + 1; dz <= rz1 - 1; dz++) {
            if (dz == megMid || dz == megMid + 1) continue;
            int art = dz * 5 % 6;
            cabinet(P, rx1 - 1, dz, RIGHT_FACE, art);
        }
        // 2 wide x 3 high mega cabinet in the middle of the far wall
        for (int dy = 0; dy < 3; dy++)
            for (int dxn = 0; dxn < 2; dxn++) {
                int x = rx1 - 1, zn = dxn == 0 ? megMid : megMid + 1;
                // PART = dy*2 + dxn numbers the six blocks: 0 and 1 at y 1, 2 and 3 at y 2, 4 and
                // 5 at y 3. dxn 0 sits at dz 30, dxn 1 at dz 31.
                P.at(x, 1 + dy, zn, SkinStealerMod.MEG_CABINET.get().m_49966_()
                        .m_61124_(HorizontalDirectionalBlock.f_54117_, RIGHT_FACE)
                        .m_61124_(ArcadeBlocks.Meg.PART, dy * 2 + dxn));
            }

        // ---- Cabinet rows along the VIP room's north and south walls. ----
        for (int dx = rx0 + 2; dx <= rx1 - 3; dx += 2) {
            // dx takes 13, 15 and 17. North-row art (dx*3)%6 is 3 for each of these. South-row art
            // (dx*7)%6 gives 1, 3 and 5.
            cabinet(P, dx, rz0 + 1, Direction.SOUTH, (dx * 3) % 6);
            cabinet(P, dx, rz1 - 1, Direction.NORTH, (dx * 7) % 6);
        }

        // ---- Exit sign on the exit wall (facing north). ----
        placeSign(level, s, baseX, baseY + 4, zEndA - 1, Direction.NORTH, Blocks.f_50163_,
                DyeColor.LIME, true, "", "ÇIKIŞ", "EXIT", "");
    }

    // two-block cabinet: lower half at y=1, upper half at y=2
    private static void cabinet(RelPut P, int dx, int dz, Direction facingOut, int art) {
        // One state carries the facing and the art. The two halves differ only in UPPER and sit at
        // relative y 1 and 2 above the floor.
        BlockState st = SkinStealerMod.ARCADE_CABINET.get().m_49966_()
                .m_61124_(HorizontalDirectionalBlock.f_54117_, facingOut)
                .m_61124_(ArcadeBlocks.Cabinet.ART, art);
        P.at(dx, 1, dz, st.m_61124_(ArcadeBlocks.Cabinet.UPPER, false));
        P.at(dx, 2, dz, st.m_61124_(ArcadeBlocks.Cabinet.UPPER, true));
    }

    /*
     * Builds a long, room-divided house into a ServerLevel for a NightmareSession, writing every block
     * through put. A single pass over each column of the footprint lays the floor, the ceiling and the
     * wall layers, and the row's distance from the house start decides which room the column belongs
     * to. A relative-offset helper then adds furniture, a lit tunnel leading out through the east
     * wall, a teddy and wall signs. The builder also fills the session with the lit and unlit ceiling
     * states and the ceiling positions chosen to flicker.
     */
    /**
     * Forge registers this class on the event bus for mod id skinstealer through this annotation; the
     * code shown here holds only static build helpers.
     */

    /**
     * "Pembe Ev".
     * Alan merkeze göre yaklaşık x[-12,12], z[-18,115]; zemin y=0, iç yükseklik 1..4, tavan y=5.
     */
    private static void buildPinkHouse(ServerLevel level, NightmareSession s, int ox, int oy, int oz) {
        // ==== BLOK PALETİ ====
        BlockState wallA = Blocks.f_50496_.m_49966_();
        BlockState wallB = Blocks.f_50100_.m_49966_();
        BlockState trim  = Blocks.f_50472_.m_49966_();
        BlockState baseboard = Blocks.f_271304_.m_49966_();
        // ceiling reuses wallB's block, and baseboard uses the same block as planks, so changing
        // one of these palette entries leaves its twin unchanged.
        BlockState ceiling = Blocks.f_50100_.m_49966_();
        BlockState light = Blocks.f_220861_.m_49966_();
        BlockState planks = Blocks.f_271304_.m_49966_();
        BlockState log   = Blocks.f_271170_.m_49966_();
        BlockState window = Blocks.f_50206_.m_49966_();

        // The session keeps the lamp state and an alternative off state, next to the flicker
        // positions collected in the main loop.
        s.flickerOn = light;
        s.flickerOff = Blocks.f_50293_.m_49966_();

        // Walls span x from ox-12 to ox+12 (25 columns), wall layers fill yy 1..4, and the ceiling
        // sits at oy+5.
        final int hw = 12, H = 5;          // yarı genişlik, tavan yüksekliği → tavan y=5
        final int z0 = oz - 18;
        // z0 and le are the first and last rows, so rz runs from 0 to 133, which is 134 rows in
        // all.
        final int le = oz + 115;
        // acc serves two roles: it is mapHash's third input and the x of the tunnel sign.
        final int acc = ox + 10;

        // Oda bölme çizgileri (iç z): giriş | oturma | mutfak | yatak | koridor
        final int[] divs = {14, 41, 67, 96};

        for (int z = z0; z <= le; z++) {
            int rz = z - z0;
            boolean divZ = false;
            for (int d : divs) if (d == rz) { divZ = true; break; }
            // No room flag is true on a divider row, so the open centre of a divider row falls
            // through to planks; for example, rz=41 is neither living (<41) nor kitchen (>41).
            boolean entry   = rz < 14;
            boolean living  = rz > 14 && rz < 41;
            boolean kitchen = rz > 41 && rz < 67;
            boolean bed     = rz > 67 && rz < 96;
            boolean hall    = rz > 96;
            for (int x = ox - hw; x <= ox + hw; x++) {
                int rx = x - ox;
                int ax = Math.abs(rx);
                // Every random-looking choice below tests a remainder of this single per-column
                // value, so flicker, bedroom clutter and hall clutter all depend on it.
                int z1h = mapHash(x, z, acc);
                boolean outer = ax == hw || z == z0 || z == le;
                // koridor: ana hattın iki yanında duvar, kapılar aşağıda açılır
                boolean hallWall = hall && !outer && ax >= 4;
                // Divider rows leave ax<=1 open, which gives a three-block passage through each
                // room boundary; hall walls at ax>=4 leave a seven-column corridor (ax<=3).
                boolean wall = outer || hallWall || (divZ && ax >= 2);

                // ---- ZEMİN (yalnız döşeme) ----
                BlockState floor;
                // In the entry and the kitchen the floor block alternates with the parity of x+z,
                // which makes a checkerboard.
                if (entry) floor = ((x + z) & 1) == 0 ? Blocks.f_50293_.m_49966_() : Blocks.f_50287_.m_49966_();
                else if (kitchen) floor = ((x + z) & 1) == 0 ? Blocks.f_50496_.m_49966_() : Blocks.f_50542_.m_49966_();
                else if (bed) floor = Blocks.f_50100_.m_49966_();
                else if (hall && ax <= 1) floor = Blocks.f_50096_.m_49966_(); // orta şerit
                else floor = planks;
                // duvarların altı her zaman planks
                put(level, s, x, oy, z, wall ? planks : floor);

                // ---- TAVAN (oy + H) ----
                boolean centerLine = hall ? (rx == 0 && rz % 4 == 0) : (Math.floorMod(rx, 5) == 0 && (rz % 5 == 2));
                // Outside the hall, lamps fall where rx is a multiple of 5 and rz%5==2, for
                // example rx in {-10,-5,0,5,10} on rows 2, 7, 12 and so on; in the hall they fall
                // on the centre column every fourth row. Wall columns never get a lamp.
                if (!wall && centerLine) {
                    put(level, s, x, oy + H, z, light);
                    // Only lamps whose z1h is divisible by 5 are recorded for flickering; negative
                    // remainders simply fail the test.
                    if (z1h % 5 == 0) s.flickerLights.add(new BlockPos(x, oy + H, z));
                } else {
                    put(level, s, x, oy + H, z, ceiling);
                }

                // ---- DUVAR katmanları ----
                if (wall) {
                    // The first matching branch wins for each layer, so openings, frames, doors
                    // and windows override the plain striped fill.
                    for (int yy = 1; yy < H; yy++) {
                        int y = oy + yy;
                        BlockState wst;
                        // On the last row, ax<=1 up to yy 3 is the front opening, and ax==2 up to
                        // yy 4 frames it with log.
                        if (z == le && ax <= 1 && yy <= 3) {
                            wst = Blocks.f_50268_.m_49966_();                    // ön giriş
                        } else if (z == le && ax == 2 && yy <= 4) {
                            wst = log;                                            // ön çerçeve
                        } else if (divZ && !outer && ax == 2) {
                            // Divider walls at ax==2 are log up to yy 3 with planks at yy 4, which
                            // edges each central passage.
                            wst = (yy <= H - 2) ? log : planks;
                        } else if (hallWall && ax == 4 && yy <= 2 && Math.floorMod(rz - 97, 6) == 3) {
                            // koridor kapısı: her 6 blokta bir kapı (alt ve üst yarı)
                            wst = Blocks.f_271169_.m_49966_()
                                    .m_61124_(DoorBlock.f_52726_, rx > 0 ? Direction.WEST : Direction.EAST)
                                    .m_61124_(DoorBlock.f_52730_, yy == 1 ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER);
                        } else if (hallWall && ax == 4 && yy == 3 && Math.floorMod(rz - 97, 6) == 3) {
                            // The same rows take a log at yy 3 above each door pair.
                            wst = log;                                            // kapı üstü lento
                        } else if (ax == hw && yy >= 2 && yy <= 3 && (rz % 9) >= 3 && (rz % 9) <= 5 && !hall && !divZ) {
                            wst = window;                                         // pencere
                            // signum(rx) is ±1 here because ax==12, so the lamp lands one column
                            // outside the side wall, beyond the loop's x range.
                            put(level, s, x + Integer.signum(rx), y, z, light);   // dışarı ışık
                        } else if (yy == 1) {
                            wst = baseboard;                                      // alt kaide
                        } else if (yy == H - 1) {
                            wst = trim;                                           // üst şerit
                        } else {
                            // aralıklı şeritler
                            wst = (Math.floorMod(ax == hw ? z : x, 3) == 0) ? wallB : wallA;
                        }
                        put(level, s, x, y, z, wst);
                    }
                } else if (bed && ax >= 3 && ax <= 8 && z1h % 7 == 0) {
                    put(level, s, x, oy + 1, z, ((z1h % 3 == 0) ? Blocks.f_50336_ : Blocks.f_50338_).m_49966_());
                } else if (hall && ax >= 2 && z1h % 11 == 0) {
                    put(level, s, x, oy + 1, z, Blocks.f_50342_.m_49966_());
                }
            }
        }

        // Göreli yerleştirme: x merkeze, y zemine, z evin başına göre
        final RelPut at = (dx, dy, dz, st) -> put(level, s, ox + dx, oy + dy, z0 + dz, st);
        Direction N = Direction.NORTH, S = Direction.SOUTH, E = Direction.EAST, W = Direction.WEST;

        // ===== GİRİŞ =====
        for (int z = 3; z <= 11; z++)
            for (int x = -2; x <= 2; x++)
                at.at(x, 1, z, Blocks.f_50342_.m_49966_());
        // x=-11 is the first column inside the west wall, which stays at ax==12.
        for (int z = 5; z <= 7; z++) at.at(-11, 1, z, stairs(Blocks.f_271206_, W));
        at.at(10, 1, 4, Blocks.f_271219_.m_49966_());
        at.at(10, 2, 4, Blocks.f_271219_.m_49966_());
        at.at(10, 3, 4, Blocks.f_50420_.m_49966_());
        at.at(10, 1, 9, Blocks.f_50235_.m_49966_());

        // ===== OTURMA =====
        // kenarlıklı halı
        for (int z = 22; z <= 34; z++) for (int x = -6; x <= 6; x++) {
            // The rug is 13 by 13, rows 22..34 and x -6..6, and its outer ring uses a different
            // block from the inside.
            boolean bord = (z == 22 || z == 34 || Math.abs(x) == 6);
            at.at(x, 1, z, bord ? Blocks.f_50338_.m_49966_() : Blocks.f_50342_.m_49966_());
        }
        for (int z = 25; z <= 29; z++) at.at(11, 1, z, stairs(Blocks.f_271206_, E));
        at.at(11, 1, 24, Blocks.f_50100_.m_49966_());
        at.at(11, 1, 30, Blocks.f_50100_.m_49966_());
        // masa
        for (int z = 26; z <= 28; z++) at.at(7, 1, z, topSlab(Blocks.f_271301_));
        at.at(7, 2, 26, Blocks.f_50240_.m_49966_());
        at.at(7, 2, 28, litCandle(Blocks.f_152515_, 2));
        for (int z = 25; z <= 29; z++) at.at(-11, 1, z, planks);
        for (int z = 26; z <= 28; z++) { at.at(-11, 2, z, Blocks.f_50505_.m_49966_()); at.at(-11, 3, z, Blocks.f_50505_.m_49966_()); }
        at.at(-7, 1, 27, stairs(Blocks.f_271206_, E));
        // For y 1..3 this fills the west columns at rows 34 and 38 and the east side on rows
        // 32..37 except 34. With the next three lines, the west side frames the slot at (-11, 36),
        // which later gets an E-facing block with a candle above row 35.
        for (int y = 1; y <= 3; y++) {
            at.at(-11, y, 34, Blocks.f_50076_.m_49966_());
            at.at(-11, y, 38, Blocks.f_50076_.m_49966_());
            for (int z = 32; z <= 37; z++) {
                if (z != 34 && z != 38) {
                    at.at(11, y, z, Blocks.f_50078_.m_49966_());
                }
            }
        }
        for (int z = 35; z <= 37; z++) at.at(-11, 3, z, Blocks.f_50076_.m_49966_());
        at.at(-11, 1, 35, Blocks.f_50076_.m_49966_());
        at.at(-11, 1, 37, Blocks.f_50076_.m_49966_());

        // ===== YAN GEÇİT — doğu duvarındaki ışıklı çerçeveden dışarı uzanan tünel =====
        BlockState glowFrame = Blocks.f_220861_.m_49966_();
        // The frame covers x 11 and 12 on rows 17..21 and heights 0..4, and x=12 is the outer wall
        // itself. Frame edges take glowFrame, and the interior above the floor is replaced, which
        // opens a passage through the wall.
        for (int gz = 17; gz <= 21; gz++) {
            for (int gy = 0; gy <= 4; gy++) {
                boolean kenar = (gz == 17 || gz == 21 || gy == 4);
                if (kenar) { at.at(11, gy, gz, glowFrame); at.at(12, gy, gz, glowFrame); }
                else if (gy > 0) { at.at(11, gy, gz, Blocks.f_50016_.m_49966_()); at.at(12, gy, gz, Blocks.f_50016_.m_49966_()); }
            }
        }
        // A runner goes from the centre line to the opening along row 19 at y 1.
        for (int x = 0; x <= 12; x++) at.at(x, 1, 19, Blocks.f_50338_.m_49966_());
        // The tunnel runs x 13..26 outside the house, with its floor at y 0 on rows 18..20, walls
        // on rows 17 and 21, and a roof at y 4. PINK_LAMP goes where x%4==1 on row 19, which is x
        // 13, 17, 21 and 25.
        for (int x = 13; x <= 26; x++) {
            at.at(x, 0, 19, Blocks.f_50745_.m_49966_());
            for (int z = 18; z <= 20; z++) {
                at.at(x, 0, z, Blocks.f_50745_.m_49966_());
                at.at(x, 4, z, x % 4 == 1 && z == 19 ? SkinStealerMod.PINK_LAMP.get().m_49966_()
                        : Blocks.f_50293_.m_49966_());
                for (int y = 1; y <= 3; y++) {
                    // At x==26, heights 1..3 take the same block as the window palette entry,
                    // which closes the tunnel, and x 27 is then capped entirely with glowFrame.
                    at.at(x, y, z, x == 26 ? Blocks.f_50206_.m_49966_() : Blocks.f_50016_.m_49966_());
                }
            }
            for (int y = 0; y <= 4; y++) {
                at.at(x, y, 17, Blocks.f_50293_.m_49966_());
                at.at(x, y, 21, Blocks.f_50293_.m_49966_());
            }
            // Stopping the runner at x 25 keeps the block placed on row 19 at x 26 just above.
            if (x < 26) at.at(x, 1, 19, Blocks.f_50342_.m_49966_());
        }
        for (int gz = 17; gz <= 21; gz++) {
            for (int gy = 0; gy <= 4; gy++) at.at(27, gy, gz, glowFrame);
        }
        // tünelin sonunda teddy
        at.at(25, 1, 18, SkinStealerMod.TEDDY.get().m_49966_()
                .m_61124_(HomeBlocks.Teddy.f_54117_, W)
                .m_61124_(HomeBlocks.Teddy.DISPLAY, true));
        // This sign uses absolute coordinates: x acc (ox+10), row z0+19, which is the tunnel's
        // centre row, and y 4, the frame's top layer.
        placeSign(level, s, acc, oy + 4, z0 + 19, W, Blocks.f_271107_, DyeColor.MAGENTA, true,
                "", "♥ EVE DÖN ♥", "", "");
        at.at(-11, 1, 36, facing(Blocks.f_50683_, E));
        at.at(-11, 2, 35, litCandle(Blocks.f_152483_, 1));
        // Two lamp posts stand at (10, 21) and (-10, 31), each made of two stacked blocks topped
        // by the ceiling light block at y 3.
        for (int[] lp : new int[][]{{10, 21}, {-10, 31}}) {
            at.at(lp[0], 1, lp[1], Blocks.f_271219_.m_49966_());
            at.at(lp[0], 2, lp[1], Blocks.f_271219_.m_49966_());
            at.at(lp[0], 3, lp[1], light);
        }

        // ===== MUTFAK — tezgah + kazan + ocak + masa =====
        for (int z = 44; z <= 58; z++) {
            BlockState k = Blocks.f_50293_.m_49966_();
            if (z == 48) k = Blocks.f_152476_.m_49966_().m_61124_(LayeredCauldronBlock.f_153514_, 3);
            if (z == 52) k = facing(Blocks.f_50619_, W).m_61124_(BlockStateProperties.f_61443_, true);
            at.at(11, 1, z, k);
            at.at(11, 3, z, planks); // üst raf
        }
        at.at(11, 2, 45, Blocks.f_50240_.m_49966_());
        at.at(11, 2, 55, Blocks.f_50145_.m_49966_());
        at.at(11, 2, 57, litCandle(Blocks.f_152515_, 3));
        for (int z = 60; z <= 61; z++) {
            for (int y = 1; y <= 3; y++) at.at(11, y, z, Blocks.f_50542_.m_49966_());
        }
        // masa ve sandalyeler
        for (int z = 50; z <= 55; z++) {
            for (int x = -8; x <= -6; x++) at.at(x, 1, z, topSlab(Blocks.f_271301_));
        }
        at.at(-7, 2, 52, Blocks.f_152532_.m_49966_().m_61124_(BlockStateProperties.f_61443_, true));
        at.at(-7, 2, 50, Blocks.f_50336_.m_49966_());
        at.at(-7, 2, 54, Blocks.f_50336_.m_49966_());
        at.at(-6, 2, 53, Blocks.f_50240_.m_49966_());
        for (int z = 50; z <= 55; z += 2) { at.at(-9, 1, z, stairs(Blocks.f_271206_, W)); at.at(-5, 1, z, stairs(Blocks.f_271206_, E)); }
        at.at(-7, 1, 49, stairs(Blocks.f_271206_, N));
        at.at(-7, 1, 56, stairs(Blocks.f_271206_, S));

        // ===== YATAK ODASI =====
        for (int z = 72; z <= 88; z += 8) {
            // Beds go on rows 72, 80 and 88, with the head against the east wall at x 11 and the
            // foot at x 10, both facing E so the halves match; row z+1 holds a planks stand with a
            // candle.
            at.at(11, 1, z, Blocks.f_50020_.m_49966_().m_61124_(BedBlock.f_54117_, E).m_61124_(BedBlock.f_49440_, BedPart.HEAD));
            at.at(10, 1, z, Blocks.f_50020_.m_49966_().m_61124_(BedBlock.f_54117_, E).m_61124_(BedBlock.f_49440_, BedPart.FOOT));
            at.at(11, 1, z + 1, planks);
            at.at(11, 2, z + 1, litCandle(Blocks.f_152515_, 1));
        }
        for (int z = 70; z <= 72; z++) for (int by = 1; by <= 3; by++) at.at(-11, by, z, planks);
        for (int z = 76; z <= 79; z++) at.at(-11, 1, z, planks); // tezgah
        at.at(-11, 2, 76, Blocks.f_50235_.m_49966_());
        at.at(-11, 2, 77, Blocks.f_50316_.m_49966_());
        at.at(-11, 2, 79, litCandle(Blocks.f_152515_, 2));
        at.at(-11, 1, 84, Blocks.f_50463_.m_49966_());
        at.at(-11, 1, 85, Blocks.f_50459_.m_49966_());

        // mum halkası
        int[][] die = {{-2, 0}, {2, 0}, {0, -2}, {0, 2}, {-1, -1}, {1, -1}, {-1, 1}, {1, 1}};
        for (int[] dd : die) {
            at.at(-6 + dd[0], 1, 82 + dd[1], litCandle(Blocks.f_152515_, 1 + Math.abs(dd[0] + dd[1]) % 3));
        }

        // ===== TABELALAR =====
        DyeColor pink = DyeColor.MAGENTA;
        Block cWall = Blocks.f_271107_;
        // Each sign's z is z0 plus its rz, so 13 is the last entry row and 46 is in the kitchen.
        // The signs at 103, 115 and 127 stand at x ±3, just inside the hall walls at ax 4, facing
        // into the corridor.
        placeSign(level, s, ox + 5, oy + 3, z0 + 13, N, cWall, pink, true, "EVİNE", "HOŞ GELDİN", "♥", "");
        placeSign(level, s, ox + 11, oy + 3, z0 + 20, W, cWall, pink, true, "BURADA", "HEPİMİZ", "MUTLUYUZ", "");
        placeSign(level, s, ox - 11, oy + 3, z0 + 33, E, cWall, pink, true, "SAAT", "03:33", "", "");
        placeSign(level, s, ox - 11, oy + 3, z0 + 46, E, cWall, pink, true, "YEMEK", "HAZIR", "OTUR...", "");
        placeSign(level, s, ox - 11, oy + 3, z0 + 63, E, cWall, pink, true, "", "GİTME", "LÜTFEN", "");
        placeSign(level, s, ox + 11, oy + 3, z0 + 74, W, cWall, pink, true, "ODANI", "HAZIRLADIK", "♥", "");
        placeSign(level, s, ox - 11, oy + 3, z0 + 92, E, cWall, pink, true, "ARTIK", "BURADA", "YAŞIYORSUN", "");
        placeSign(level, s, ox + 3, oy + 3, z0 + 103, W, cWall, pink, true, "", "KAPILARI", "AÇMA", "");
        placeSign(level, s, ox - 3, oy + 3, z0 + 115, E, cWall, pink, true, "HER ŞEY", "YOLUNDA", "", "");
        placeSign(level, s, ox + 3, oy + 3, z0 + 127, W, cWall, pink, true, "SENİ", "BEKLİYORDUK", "♥", "");

        // Ön kapı üstü
        placeSign(level, s, ox, oy + 4, le - 1, N,
                Blocks.f_50163_, DyeColor.LIME, true, "", "ÇIKIŞ", "EXIT", "");
    }

    /*
     * Builds nightmare arenas into a server level, block by block, over a fixed run of z from baseZ-18
     * to baseZ+115 and a band of x around baseX. Each cell's block state comes from its distance to
     * the centre line (adx) and its offset along the run (dzc), often mixed with a mapHash value.
     * Every placement passes the session, through put or setArenaBlock. FRUTIGER_AERO adds trees,
     * domes, fountains and spheres after its main sweep. A self-test builds each stage type twice in
     * its own slot, times both passes, and clears the arena between them.
     */

    /**
     * RUN FOR YOUR LIFE: a long corridor that widens toward its middle, with
     * barricades there, a checkered floor, ceiling light panels, doors on both
     * walls and an exit opening at the far end, with EXIT signs along the way.
     */
    private static void buildRunForYourLife(ServerLevel level, NightmareSession s, int baseX, int baseY, int baseZ) {
        BlockState floorA = Blocks.f_50542_.m_49966_();
        BlockState floorB = Blocks.f_50498_.m_49966_();
        BlockState skirting = Blocks.f_50497_.m_49966_();
        BlockState wall = Blocks.f_50498_.m_49966_();
        BlockState wallHigh = Blocks.f_50287_.m_49966_();
        BlockState frame = Blocks.f_50294_.m_49966_();
        BlockState tile = Blocks.f_50470_.m_49966_();
        BlockState grid = Blocks.f_50069_.m_49966_();
        BlockState panelGlass = Blocks.f_50214_.m_49966_();
        BlockState panelLight = Blocks.f_50386_.m_49966_();
        BlockState shell = Blocks.f_50497_.m_49966_();
        // Cells with |dx| <= half (runHalf of the row, 3 to 7) are roofed and, unless runOpen or
        // runBarricade closes them, walkable; |dx| = half + 1 is the door wall and the band out to
        // |dx| 9 the outer shell; h = 5 puts the ceiling at baseY+5, with wall rows at dy 1 to 4.
        int h = 5;
        // The run is 134 rows long; the rows at minZ and maxZ become end walls.
        int minZ = baseZ - 18; int maxZ = baseZ + 115;
        for (int z = minZ; z <= maxZ; z++) {
            int dzc = z - minZ; int half = runHalf(dzc);
            boolean endWall = z == minZ || z == maxZ;
            for (int x = baseX - 9; x <= baseX + 9; x++) {
                int dx = x - baseX; int adx = Math.abs(dx);
                // floorDiv pairs the columns and stays correct for negative dx, and dzc/2 flips
                // parity every two rows, giving 2x2 squares; e.g. at dzc 0, dx -4 gives
                // floorDiv(5,2)=2 (floorA) and dx -3 gives 3 (floorB).
                int zigzag = Math.floorDiv(dx + 9, 2) + dzc / 2;
                put(level, s, x, baseY, z, (zigzag & 1) == 0 ? floorA : floorB);
                put(level, s, x, baseY - 1, z, shell); // underpin the zigzag
                // Two shell layers go above the ceiling; the panel branch below then writes
                // panelLight over the h+1 layer, so this order must stay.
                put(level, s, x, baseY + h + 1, z, shell);
                put(level, s, x, baseY + h + 2, z, shell);
                // Panels span |dx| <= 2 on two of every five rows, e.g. dzc 10 and 11 are lit and
                // 12 to 14 are not.
                boolean panel = (adx <= 2) && (dzc % 5 <= 1);
                if (adx <= half) {
                    if (panel) { put(level, s, x, baseY + h, z, panelGlass); put(level, s, x, baseY + h + 1, z, panelLight); }
                    else put(level, s, x, baseY + h, z, (dzc % 5 == 3 || adx == half) ? grid : tile);
                }
                // Open cells get nothing in these rows, so the corridor stays open.
                for (int dy = 1; dy < h; dy++) {
                    int y = baseY + dy;
                    if (runOpen(dx, dzc, maxZ - minZ) && !runBarricade(dx, dzc)) continue;
                    if (endWall) {
                        // The far end has the exit opening.
                        boolean exit = z == maxZ && adx <= 1 && dy <= 3;
                        // The exit is 3 wide (|dx| <= 1) and 3 tall; the rest of both end walls,
                        // shell columns included, is skirting at dy 1 and wall above, and continue
                        // skips the side-wall logic.
                        put(level, s, x, y, z, exit ? Blocks.f_50268_.m_49966_() : (dy == 1 ? skirting : wall));
                        continue;
                    }
                    if (adx == half + 1) {
                        // Framed doors on both walls, offset between the sides.
                        int dp = Math.floorMod(dzc + (dx > 0 ? 0 : 4), 8);
                        if (dp == 2 && dy <= 2) {
                            // Lower half at dy 1 and upper half at dy 2, facing WEST on the
                            // positive wall and EAST on the negative wall, so both face into the
                            // corridor.
                            BlockState d = Blocks.f_50488_.m_49966_()
                                    .m_61124_(DoorBlock.f_52726_, dx > 0 ? Direction.WEST : Direction.EAST)
                                    .m_61124_(DoorBlock.f_52730_, dy == 1 ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER);
                            put(level, s, x, y, z, d);
                        } else if ((dp == 1 || dp == 3) && dy <= 3 || dp == 2 && dy == 3) {
                            put(level, s, x, y, z, frame);
                        } else {
                            // Plain wall is skirting at dy 1, wall at dy 2 and wallHigh at dy 3
                            // and 4.
                            put(level, s, x, y, z, dy == 1 ? skirting : (dy >= 3 ? wallHigh : wall));
                        }
                    } else if (adx <= half) {
                        // A barricade is plain wall, skirting at dy 1.
                        put(level, s, x, y, z, dy == 1 ? skirting : wall);
                    } else {
                        put(level, s, x, y, z, shell);
                    }
                }
            }
            // A pair of EXIT signs facing both ways every 24 blocks.
            if (dzc % 24 == 12 && z < maxZ - 3) {
                // A block one below the ceiling on the centre line, with a sign on each z side
                // facing NORTH and SOUTH.
                put(level, s, baseX, baseY + h - 1, z, Blocks.f_50542_.m_49966_());
                placeRunSign(level, s, baseX, baseY + h - 1, z - 1, Direction.NORTH, DyeColor.WHITE,
                        "", "ÇIKIŞ", "EXIT", "");
                placeRunSign(level, s, baseX, baseY + h - 1, z + 1, Direction.SOUTH, DyeColor.WHITE,
                        "", "ÇIKIŞ", "EXIT", "");
            }
        }
        // The lime sign sits at dy 4, just above the exit opening, which reaches only dy 3.
        placeRunSign(level, s, baseX, baseY + 4, maxZ - 1, Direction.NORTH, DyeColor.LIME,
                "", "ÇIKIŞ", "EXIT", "");
    }

    /**
     * PIPE DREAMS: brick tunnels with a main corridor, side passages,
     * crossings and boiler rooms, lined with copper pipes, chains,
     * lanterns and lit furnaces.
     */
    private static void buildPipeDreams(ServerLevel level, NightmareSession s,
                                        int baseX, int baseY, int baseZ) {
        BlockState bricks = Blocks.f_152589_.m_49966_();
        BlockState cracked = Blocks.f_152594_.m_49966_();
        BlockState floorA = Blocks.f_152555_.m_49966_();
        BlockState floorB = Blocks.f_152595_.m_49966_();
        BlockState tiles = Blocks.f_152559_.m_49966_();
        BlockState sub = Blocks.f_152550_.m_49966_();
        BlockState grate = Blocks.f_50183_.m_49966_();
        BlockState campfire = Blocks.f_50683_.m_49966_();
        BlockState basalt = Blocks.f_50138_.m_49966_()
                .m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z);
        BlockState chain = Blocks.f_50184_.m_49966_();
        BlockState lantern = Blocks.f_50681_.m_49966_().m_61124_(LanternBlock.f_153459_, true);
        BlockState redLight = Blocks.f_50701_.m_49966_();
        BlockState boiler = Blocks.f_152504_.m_49966_();
        BlockState drip = Blocks.f_152588_.m_49966_()
                .m_61124_(PointedDripstoneBlock.f_154009_, Direction.DOWN)
                .m_61124_(PointedDripstoneBlock.f_154010_, DripstoneThickness.TIP);
        BlockState[] copper = {Blocks.f_152510_.m_49966_(), Blocks.f_152509_.m_49966_(),
                Blocks.f_152508_.m_49966_(), Blocks.f_152507_.m_49966_()};
        // The band from -12 to +12 starts solid; carving comes only from the open flags below, and
        // h = 6 gives wall rows at dy 1 to 5.
        int half = 12; int h = 6;
        int minZ = baseZ - 18; int maxZ = baseZ + 115;
        int salt = baseX + 5;
        for (int z = minZ; z <= maxZ; z++) {
            int dzc = z - minZ;
            for (int x = baseX - half; x <= baseX + half; x++) {
                int dx = x - baseX; int adx = Math.abs(dx);
                int hsh = mapHash(x, z, salt);
                // Perimeter cells are never carved, because open requires !outer.
                boolean outer = adx == half || z == minZ || z == maxZ;
                boolean main = adx <= 2;
                boolean side = adx >= 6 && adx <= 9;
                // Crossings join the main corridor (adx <= 2) to the side passages (adx 6 to 9)
                // through adx 3 to 5, three rows in every 16, e.g. dzc 22 (22%16=6).
                boolean cross = adx >= 3 && adx <= 5 && (dzc % 16) >= 6 && (dzc % 16) <= 8;
                // Rooms take ten rows in every 32 (rz 18 to 27), e.g. dzc 50 to 59, and span adx 3
                // to 11; dzc > 8 and z < maxZ-2 keep them off the end walls.
                boolean room = adx >= 3 && adx <= 11 && (dzc % 32) >= 18 && (dzc % 32) <= 27
                        && dzc > 8 && z < maxZ - 2;
                boolean open = !outer && (main || side || cross || room);
                // The pipe state changes every 12 rows, and the positive side is one index ahead,
                // e.g. dzc 30 with dx > 0 gives (2+1)%4 = 3.
                BlockState pipe = copper[(dzc / 12 + (dx > 0 ? 1 : 0)) % copper.length];
                // Grate slots in the main corridor get a campfire underneath.
                boolean grateHere = main && adx == 2 && (dzc % 6) == 0 && !outer;
                // Grates sit at adx 2 every 6 rows, and the same condition puts the campfire state
                // under each one.
                put(level, s, x, baseY - 1, z, grateHere ? campfire : sub);
                put(level, s, x, baseY, z,
                        !open ? bricks : (grateHere ? grate : (main ? (hsh % 6 == 0 ? floorB : floorA) : tiles)));
                put(level, s, x, baseY + h, z, tiles); // ceiling over everything
                for (int dy = 1; dy < h; dy++) {
                    int y = baseY + dy;
                    if (!open) {
                        // The far wall is outer, so this is the only opening in it: |dx| <= 1, up
                        // to dy 3.
                        if (z == maxZ && adx <= 1 && dy <= 3) {
                            put(level, s, x, y, z, Blocks.f_50268_.m_49966_());
                        } else {
                            put(level, s, x, y, z, hsh % 7 == 0 ? cracked : bricks);
                        }
                        continue;
                    }
                    // The edge fittings stop at crossing rows, so the crossing stays passable
                    // where it meets the corridor.
                    if (main && adx == 2 && !cross) {
                        // Pipe run along the corridor edge: pipe, basalt carrier, grate, chain.
                        if (dy == 2) put(level, s, x, y, z, pipe);
                        else if (dy == 3) put(level, s, x, y, z, basalt);
                        else if (dy == 1 && (dzc % 4 == 0)) put(level, s, x, y, z, grate);
                        else if (dy == 4 && (dzc % 4 == 0)) put(level, s, x, y, z, chain);
                    } else if (main && dy == h - 1) {
                        // A pipe spans the whole corridor ceiling every 8 rows, with a lantern at
                        // the centre 4 rows later.
                        if (dzc % 8 == 0) put(level, s, x, y, z, pipe);
                        else if (dzc % 8 == 4 && dx == 0) put(level, s, x, y, z, lantern);
                    } else if (side && !room) {
                        // adx 9 is the outer edge of a side passage; its pipe run is skipped
                        // inside room rows, so the room branch decides those cells.
                        if (adx == 9 && (dy == 2 || dy == 3)) put(level, s, x, y, z, dy == 2 ? pipe : basalt);
                        else if (adx == 9 && dy == 4 && (dzc % 5 == 0)) put(level, s, x, y, z, chain);
                        else if (adx == 7 && dy == h - 1 && (dzc % 10 == 5)) put(level, s, x, y, z, lantern);
                        else if (dy == h - 1 && hsh % 23 == 0) put(level, s, x, y, z, drip); // leaking pipe joints
                    } else if (room) {
                        int rz = dzc % 32;
                        // Each room side has a 2x2 boiler footprint at adx 7 and 8, rz 22 and 23:
                        // boilers up to dy 4, a chain at dy 5, under the ceiling at dy 6.
                        boolean boilerCell = (adx == 7 || adx == 8) && (rz == 22 || rz == 23);
                        if (boilerCell && dy <= 4) put(level, s, x, y, z, boiler);
                        else if (boilerCell && dy == 5) put(level, s, x, y, z, chain);
                        else if (adx == 11 && dy == 1 && rz % 2 == 0) {
                            // Furnaces line the room's outer edge every other row at floor height,
                            // turned toward the centre line with the lit property set to true.
                            Direction face = dx > 0 ? Direction.WEST : Direction.EAST;
                            put(level, s, x, y, z, Blocks.f_50094_.m_49966_()
                                    .m_61124_(AbstractFurnaceBlock.f_48683_, face)
                                    .m_61124_(AbstractFurnaceBlock.f_48684_, true));
                        } else if (adx == 11 && (dy == 2 || dy == 3)) put(level, s, x, y, z, pipe);
                        // Red light in the room ceiling.
                        else if (adx == 5 && dy == h - 1 && rz == 20) put(level, s, x, y, z, redLight);
                        else if (dy == h - 1 && (adx == 10 || adx == 4) && rz % 3 == 0) put(level, s, x, y, z, pipe);
                    }
                }
            }
        }
    }

    /**
     * FRUTIGER AERO: a wide open quartz area inside barrier walls, with a
     * glass and quartz walkway, water channels, grass lanes with trees,
     * glass domes, small fountains and floating glass spheres.
     */
    private static void buildFrutigerAero(ServerLevel level, NightmareSession s,
                                          int baseX, int baseY, int baseZ) {
        BlockState quartz = Blocks.f_50472_.m_49966_();
        BlockState glass = Blocks.f_50203_.m_49966_();
        BlockState clearGlass = Blocks.f_50058_.m_49966_();
        BlockState prismarine = Blocks.f_50378_.m_49966_();
        BlockState seaLantern = Blocks.f_50386_.m_49966_();
        BlockState lightBlue = Blocks.f_50545_.m_49966_();
        BlockState cyan = Blocks.f_50499_.m_49966_();
        BlockState water = Blocks.f_49990_.m_49966_();
        BlockState barrier = Blocks.f_50375_.m_49966_();
        BlockState path = Blocks.f_50542_.m_49966_();
        BlockState grass = Blocks.f_50440_.m_49966_();
        BlockState moss = Blocks.f_152544_.m_49966_();
        BlockState azaleaLeaves = persistentLeaves(Blocks.f_152471_);
        BlockState birch = Blocks.f_50001_.m_49966_();
        // half = 32 makes the area 65 blocks wide, edge columns included.
        int half = 32;
        int minZ = baseZ - 18; int maxZ = baseZ + 115;
        int salt = baseX + 6;
        for (int z = minZ; z <= maxZ; z++) {
            int dzc = z - minZ;
            boolean endCap = z == minZ || z == maxZ;
            for (int x = baseX - half; x <= baseX + half; x++) {
                int dx = x - baseX; int adx = Math.abs(dx);
                int hsh = mapHash(x, z, salt);
                boolean edge = adx == half || endCap;
                // Substrate: luminous underlight beneath the water channels.
                put(level, s, x, baseY - 1, z, (adx <= 1 && dzc % 5 == 0)
                        || (adx >= 4 && adx <= 5 && dzc % 6 == 0)
                        ? seaLantern : (adx >= 4 && adx <= 5 ? prismarine : quartz));
                // Surface by lane.
                BlockState f;
                // Lanes by adx: 0 glass centre, 1 and 2 walkway with cyan every 4 rows, 3
                // lightBlue with a seaLantern every 6 rows, 4 and 5 water, 6 quartz, 7 and beyond
                // ground.
                if (edge) f = quartz;
                else if (adx == 0) f = glass;
                else if (adx <= 2) f = dzc % 4 == 0 ? cyan : quartz;
                else if (adx == 3) f = dzc % 6 == 0 ? seaLantern : lightBlue;
                else if (adx <= 5) f = water;
                else if (adx == 6) f = quartz;
                else {
                    // Lengthwise path strips fall at adx 7, 16 and 25, e.g. (16-7)%9 = 0, and
                    // crosswise strips every 12 rows.
                    boolean pathStrip = (adx - 7) % 9 == 0 || dzc % 12 == 0;
                    f = pathStrip ? path : (hsh % 3 == 0 ? moss : grass);
                }
                put(level, s, x, baseY, z, f);
                if (edge) {
                    // Barrier walls with an exit opening at the far end.
                    for (int dy = 1; dy <= 10; dy++) {
                        // Walls are 10 tall; the exit is 5 wide (|dx| <= 2) and 3 tall, at the far
                        // end only.
                        if (z == maxZ && adx <= 2 && dy <= 3) {
                            put(level, s, x, baseY + dy, z, Blocks.f_50268_.m_49966_());
                        } else {
                            put(level, s, x, baseY + dy, z, barrier);
                        }
                    }
                    // continue keeps rims, plants and arches off edge cells, so the arch row at
                    // dzc 0 is never built.
                    continue;
                }
                // Glass rims along the lanes and scattered plants on the grass.
                if (adx == 3 || adx == 6) put(level, s, x, baseY + 1, z, clearGlass);
                else if (adx >= 4 && adx <= 5) put(level, s, x, baseY + 1, z, glass);
                else if (adx >= 7 && f != path) {
                    // The tests run in order, so a hash divisible by both 13 and 17 gets only the
                    // first plant.
                    if (hsh % 13 == 0) put(level, s, x, baseY + 1, z, Blocks.f_152542_.m_49966_());
                    else if (hsh % 17 == 0) put(level, s, x, baseY + 1, z, Blocks.f_50113_.m_49966_());
                    else if (hsh % 19 == 0) put(level, s, x, baseY + 1, z, Blocks.f_50118_.m_49966_());
                    else if (hsh % 41 == 0) put(level, s, x, baseY + 1, z, azaleaLeaves);
                }
                // Gate arches over the walkway every 12 blocks.
                if (dzc % 12 == 0 && adx <= 6) {
                    // Arch rows match the crosswise path rows; pillars stand at adx 6 up to dy 6,
                    // and dy 7 spans adx 0 to 6, quartz for adx <= 3 and lightBlue beyond.
                    for (int dy = 1; dy <= 7; dy++) {
                        boolean pillarPart = adx == 6 && dy <= 6;
                        boolean archTop = dy == 7;
                        if (pillarPart || archTop) put(level, s, x, baseY + dy, z, adx <= 3 ? quartz : lightBlue);
                    }
                }
            }
        }
        // Rows of trees on both sides.
        for (int sign = -1; sign <= 1; sign += 2) for (int ax : new int[]{10, 28}) {
            // Inner rows at |x| 10 start at minZ+8, outer rows at |x| 28 are shifted 8 more so the
            // two rows alternate, and tz < maxZ-3 keeps trees clear of the far wall.
            for (int z = minZ + 8; z < maxZ - 3; z += 16) {
                int tz = z + (ax == 28 ? 8 : 0);
                if (tz < maxZ - 3) buildTree(level, s, baseX + sign * ax, baseY + 1, tz, birch, azaleaLeaves, 4);
            }
        }
        // Glass domes on quartz pads on both sides, each with a door facing the walkway.
        for (int sign = -1; sign <= 1; sign += 2) for (int dzc : new int[]{22, 58, 94}) {
            // Domes of radius 5 sit 19 blocks out from the centre line, at dzc 22, 58 and 94.
            int cx = baseX + sign * 19; int cz = minZ + dzc; int r = 5;
            for (int ox = -r; ox <= r; ox++) for (int oz = -r; oz <= r; oz++) {
                put(level, s, cx + ox, baseY, cz + oz, quartz);
                for (int oy = 1; oy <= r; oy++) {
                    // Cells between 4.5 and 5.5 from the centre form the shell; the door is cut
                    // where signum(ox) is -sign, the side facing baseX, 3 wide, 2 tall, in the
                    // outer two columns.
                    double d = Math.sqrt(ox * ox + oy * oy + oz * oz);
                    boolean shell = d <= r + 0.5 && d >= r - 0.5;
                    boolean door = Integer.signum(ox) == (-sign) && Math.abs(oz) <= 1 && oy <= 2 && Math.abs(ox) >= r - 1;
                    if (shell && !door) put(level, s, cx + ox, baseY + oy, cz + oz, glass);
                }
            }
            // A quartz pedestal topped with a seaLantern stands at each dome centre.
            put(level, s, cx, baseY + 1, cz, quartz);
            put(level, s, cx, baseY + 2, cz, seaLantern);
        }
        // Small fountains on both sides.
        for (int sign = -1; sign <= 1; sign += 2) for (int dzc : new int[]{40, 76, 112}) {
            int cx = baseX + sign * 19; int cz = minZ + dzc;
            // This skips a fountain whose rim would reach the far wall; even at dzc 112 the rim
            // reaches only minZ+114 against maxZ = minZ+133, so all three are built.
            if (cz + 2 >= maxZ) continue;
            for (int ox = -2; ox <= 2; ox++) for (int oz = -2; oz <= 2; oz++) {
                // A 5x5 basin: the rim ring is quartz and the inner 3x3 is water.
                boolean rim = Math.abs(ox) == 2 || Math.abs(oz) == 2;
                put(level, s, cx + ox, baseY, cz + oz, quartz);
                put(level, s, cx + ox, baseY + 1, cz + oz, rim ? quartz : water);
            }
            // The centre column overwrites the middle water cell with glass and ends in a
            // seaLantern at dy 4.
            for (int oy = 1; oy <= 4; oy++) put(level, s, cx, baseY + oy, cz, oy == 4 ? seaLantern : glass);
        }
        // Floating glass spheres above the area.
        for (int i = 0; i < 46; i++) {
            int hh = mapHash(i, 7, salt);
            // For a hash of 1000: 1000%56 = 48 gives baseX+20, 1000>>7 = 7 gives minZ+13, 1000>>13
            // = 0 gives baseY+7, and 1000>>17 = 0 gives radius 1.
            int bx = baseX + (hh % (2 * half - 8)) - (half - 4);
            int bz = minZ + 6 + ((hh >> 7) % (maxZ - minZ - 12));
            int by = baseY + 7 + ((hh >> 13) % 8);
            int br = 1 + ((hh >> 17) % 3);
            buildAeroSphere(level, s, bx, by, bz, br);
        }
    }

    /**
     * Fills a ball: cells with squared distance up to radius²+0.5 are set, the core with distSq <=
     * 1 gets the f_50386_ state and the rest f_50203_; at radius 1 only the centre and its six
     * neighbours qualify, all with distSq <= 1, so that sphere has no f_50203_ cells.
     */
    private static void buildAeroSphere(ServerLevel level, NightmareSession session, int cx, int cy, int cz, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    // The squared distance is computed in ints and then widened, so it is exact.
                    double distSq = dx * dx + dy * dy + dz * dz;
                    if (distSq <= radius * radius + 0.5) {
                        BlockPos pos = new BlockPos(cx + dx, cy + dy, cz + dz);
                        setArenaBlock(level, session, pos, distSq <= 1.0 ? Blocks.f_50386_.m_49966_() : Blocks.f_50203_.m_49966_());
                    }
                }
            }
        }
    }

    public static String selfTestNightmares(ServerLevel level) {
        // Reserve slots 0 and 1 so the allocator hands out other slots during the test.
        boolean[] heldSlots = new boolean[2];
        for (int i = 0; i < 2; i++) heldSlots[i] = USED_SLOTS.add(i);
        StringBuilder sb = new StringBuilder();
        for (NightmareType type : STAGE_ORDER) {
            // Build every arena twice and report both timings: the first pass
            // is the cold build, the second the warm one.
            int slot = allocateArenaSlot();
            // Origins are 300 blocks apart on x from 40000, at y 270; e.g. slot 2 gives x 40600.
            int bx = 40_000 + slot * 300, by = 270, bz = 40_000;
            long[] ms = new long[2];
            int blocks = 0;
            for (int pass = 0; pass < 2; pass++) {
                // Each pass gets a new session with a random UUID, so the two passes keep separate
                // records.
                NightmareSession s = new NightmareSession(UUID.randomUUID(), Vec3.f_82478_, 0, 0,
                        new BlockPos(bx, by, bz), type);
                long t0 = System.currentTimeMillis();
                buildByType(level, s, type, bx, by, bz);
                ms[pass] = System.currentTimeMillis() - t0;
                // Both passes build the same layout, so the second count replaces the first.
                blocks = s.arenaBlocks.size();
                // Clear the arena before the next pass and keep the slot reserved.
                cleanupSession(s, level);
                USED_SLOTS.add(slot);
            }
            // The slot is released only after both passes.
            USED_SLOTS.remove(slot);
            sb.append(type).append(" bloklar=").append(blocks)
                    .append(" soguk=").append(ms[0]).append("ms")
                    .append(" sicak=").append(ms[1]).append("ms; ");
        }
        // Releases only those of the two slots that this test reserved itself.
        for (int i = 0; i < 2; i++) if (heldSlots[i]) USED_SLOTS.remove(i);
        return sb.toString();
    }

    /*
     * Builds nightmare arenas in a server world and places every block through setArenaBlock with a
     * NightmareSession. buildByType sends a NightmareType to its builder. The boss arena builder shown
     * here fills a 145 by 145 square around the base point. It picks floor, ceiling, walls and props
     * from each column's Chebyshev ring and a per-column mapHash value. arenaCeiling is the one height
     * table that both the builder and selfTestArena use, so both read the same ceiling layer.
     * USED_SLOTS is a concurrent set of slot numbers; selfTestArena turns a slot into an x offset of
     * 300 blocks per slot, then builds, inspects and cleans up a throwaway session.
     */
    /**
     * The annotation registers the class's static event listeners on the Forge event bus under the
     * skinstealer mod id.
     */

    /**
     * Tür → kurucu yönlendirmesi; tanınmayan türler boss arenasını kurar.
     */
    private static void buildByType(ServerLevel level, NightmareSession session,
            NightmareType type, int baseX, int baseY, int baseZ) {
        // Each case breaks right after its builder, so exactly one builder runs per call, and it
        // gets the same base coordinates.
        switch (type) {
            case CORRIDOR:          buildCorridor(level, session, baseX, baseY, baseZ); break;
            case PARKING_GARAGE:    buildParkingGarage(level, session, baseX, baseY, baseZ); break;
            case LEVEL_94:          buildLevel94(level, session, baseX, baseY, baseZ); break;
            case POOLROOMS:         buildPoolrooms(level, session, baseX, baseY, baseZ); break;
            case PIPE_DREAMS:       buildPipeDreams(level, session, baseX, baseY, baseZ); break;
            case ABANDONED_OFFICE:  buildAbandonedOffice(level, session, baseX, baseY, baseZ); break;
            case RUN_FOR_YOUR_LIFE: buildRunForYourLife(level, session, baseX, baseY, baseZ); break;
            case FRUTIGER_AERO:     buildFrutigerAero(level, session, baseX, baseY, baseZ); break;
            case LEVEL_FUN:         buildLevelFun(level, session, baseX, baseY, baseZ); break;
            case HUB:               buildHub(level, session, baseX, baseY, baseZ); break;
            case PINK_HOUSE:        buildPinkHouse(level, session, baseX, baseY, baseZ); break;
            case GRASSROOMS:        buildGrassrooms(level, session, baseX, baseY, baseZ); break;
            case NEON_3999:         buildNeon3999(level, session, baseX, baseY, baseZ); break;
            case BOSS_ARENA:
            default:
                buildBossArena(level, session, baseX, baseY, baseZ); break;
        }
    }

    /**
     * Builds a boss arena in a free slot, times the build, inspects the result
     * and cleans the session up again. Returns the block count, build time,
     * whether the lectern is in place and how many ceiling samples are air.
     */
    public static String selfTestArena(ServerLevel level) {
        // Slots 0 and 1 are held during the test so it gets a later slot.
        boolean[] heldSlots = new boolean[2];
        for (int i = 0; i < 2; i++) heldSlots[i] = USED_SLOTS.add(i);
        // The slot sets the arena's x position: slot 2 gives baseX 40600 and slot 3 gives 40900,
        // so with a radius of 72 neighbouring arenas keep a gap of 155 columns.
        int slot = allocateArenaSlot();
        int baseX = 40000 + slot * 300;
        int baseY = 270;
        int baseZ = 40000;
        BlockPos start = new BlockPos(baseX, baseY, baseZ);
        NightmareSession s = new NightmareSession(
            UUID.randomUUID(), Vec3.f_82478_, 0.0f, 0.0f, start, NightmareType.BOSS_ARENA);
        // The timing covers only the build call, so the reported milliseconds leave out slot
        // allocation, the inspection and cleanup.
        long t0 = System.currentTimeMillis();
        buildBossArena(level, s, baseX, baseY, baseZ);
        long t1 = System.currentTimeMillis();
        // The size of s.arenaBlocks is read after the build and before cleanupSession runs.
        int blocks = s.arenaBlocks.size();
        // Reads the single block that the altar build places last, at baseY + 3 above the center.
        boolean lectern = level.m_8055_(
            new BlockPos(baseX, baseY + 3, baseZ)).m_60713_(Blocks.f_50624_);
        // Tavan: arenaCeiling ile AYNI yükseklik (düz 18 değil).
        int skyHoles = 0;
        // Steps of 3 from -72 to 72 give 49 positions per axis, so 2401 ceiling columns are
        // sampled. Each is checked at its own zone's arenaCeiling height and counted when it is
        // air.
        for (int dx = -72; dx <= 72; dx += 3) {
            for (int dz = -72; dz <= 72; dz += 3) {
                int ring = Math.max(Math.abs(dx), Math.abs(dz));
                if (level.m_8055_(new BlockPos(baseX + dx, baseY + arenaCeiling(ring), baseZ + dz))
                        .m_60795_()) skyHoles++;
            }
        }
        // Cleanup runs only after all inspection reads are done, and before the two held slots are
        // released.
        cleanupSession(s, level);
        for (int i = 0; i < 2; i++) if (heldSlots[i]) USED_SLOTS.remove(i);
        return "bloklar=" + blocks + " kurulum=" + (t1 - t0) + "ms kursu=" + lectern
            + " tavanBosluk=" + skyHoles;
    }

    /**
     * Tavan yüksekliği (zemine göre, blok): merkezde 18, orta kuşakta 12,
     * dış kuşakta 8. buildBossArena ve selfTestArena aynı tabloyu kullanır.
     */
    static int arenaCeiling(int ring) {
        // Worked values: ring 14 gives 18, ring 15 gives 12, ring 46 gives 12 and ring 47 gives 8;
        // ring 0 is the arena center.
        return ring <= 14 ? 18 : ring <= 46 ? 12 : 8;
    }

    /**
     * Works in one pass over every column of the square, then adds the center decorations, chests
     * and altar. Where one of those later calls hits a position the grid pass also wrote, the
     * later call runs last.
     */
    private static void buildBossArena(ServerLevel level, NightmareSession session, int baseX, int baseY, int baseZ) {
        // Block states are looked up once, before the loops; some names share a block, such as
        // carpetBorder and wallStripe.
        BlockState carpet = Blocks.f_50291_.m_49966_();
        BlockState wetCarpet = Blocks.f_50299_.m_49966_();
        BlockState carpetBorder = Blocks.f_50064_.m_49966_();
        BlockState wallpaper = Blocks.f_50471_.m_49966_();
        BlockState wallStripe = Blocks.f_50064_.m_49966_();
        BlockState baseboard = Blocks.f_50046_.m_49966_();
        BlockState waterDamage = Blocks.f_152537_.m_49966_();
        BlockState ceilingTiles = Blocks.f_50470_.m_49966_();
        BlockState light = Blocks.f_220859_.m_49966_();
        BlockState deadLight = Blocks.f_50542_.m_49966_();
        BlockState glitchCrack = Blocks.f_50723_.m_49966_();
        BlockState voidBlock = Blocks.f_50505_.m_49966_();
        BlockState altarQuartz = Blocks.f_50472_.m_49966_();
        BlockState chain = Blocks.f_50184_.m_49966_();
        // The lantern state sets a boolean property to true; all twelve chain lanterns reuse this
        // one state.
        BlockState hangingLantern = Blocks.f_50682_.m_49966_()
            .m_61124_(LanternBlock.f_153459_, true);

        int radius = 72; // half-extent of the arena square
        int salt = baseX; // layout salt — deterministic, varies per arena slot

        // Both loops include both ends, so they cover 145 by 145 columns from baseX - 72 to baseX
        // + 72.
        for (int x = baseX - radius; x <= baseX + radius; x++) {
            for (int z = baseZ - radius; z <= baseZ + radius; z++) {
                int dx = x - baseX;
                int dz = z - baseZ;
                int absX = Math.abs(dx);
                int absZ = Math.abs(dz);
                // "Ring" = Chebyshev distance from the arena center — zones are
                // squares around the center.
                int ring = Math.max(absX, absZ);
                // The hash depends on the absolute column and the salt, so the same slot always
                // gives the same patches, lamps and props.
                int h = mapHash(x, z, salt);
                int ceil = arenaCeiling(ring);

                // ── Floor — carpet with worn, wet and glitched patches ──
                BlockState floor;
                // The branch order sets the priority: border first, then cross axes, then zone
                // rims. So an axis column at ring 15 gets the axis pattern, not the rim border.
                if (ring >= radius - 1) {                 // outer border
                    // Rings 71 and 72 both get the border. On the cross axes, rings 10, 17, 24, 31
                    // and 38 get voidBlock because ring % 7 is 3 there; the other axis rings get
                    // glitchCrack.
                    floor = carpetBorder;
                } else if ((absX == 0 || absZ == 0) && ring > 4 && ring < 44) {
                    // Cross axes through the middle belt.
                    floor = ring % 7 == 3 ? voidBlock : glitchCrack;
                } else if (ring == 15 || ring == 46) {    // zone rims
                    floor = carpetBorder;
                } else if (ring > 6 && ring < 44 && h % 53 == 0) {
                    // A glitched patch needs h divisible by 53 and stays inside rings 7 to 43.
                    floor = glitchCrack;                  // glitched patch
                } else if (h % 23 == 0 || (h % 7 == 0 && ring > 46)) {
                    // Beyond ring 46, every hash divisible by 7 also makes a wet patch, so the
                    // outer zone is wetter than the rest.
                    floor = wetCarpet;                    // wet patch
                } else {
                    floor = carpet;
                }
                // The floor layer sits at baseY itself; every wall, prop and decoration starts at
                // baseY + 1.
                setArenaBlock(level, session, new BlockPos(x, baseY, z), floor);

                // ── Ceiling — height and lamp grid depend on the zone ────
                BlockPos cp = new BlockPos(x, baseY + ceil, z);
                // In the inner zone, lamps sit only on ring 10, at every other column. The middle
                // zone uses a 4-block grid offset by 2, for example dx = -6, -2, 2, 6. The outer
                // zone uses a 6-block grid offset by 3. floorMod keeps each grid even across
                // negative offsets.
                boolean lampSpot;
                if (ring <= 14) {
                    lampSpot = ring == 10 && (absX + absZ) % 2 == 0;
                } else if (ring <= 46) {
                    lampSpot = Math.floorMod(dx, 4) == 2 && Math.floorMod(dz, 4) == 2;
                } else {
                    lampSpot = Math.floorMod(dx, 6) == 3 && Math.floorMod(dz, 6) == 3;
                }
                // A lamp spot becomes dead for one in three hash values in the outer zone and one
                // in seven elsewhere.
                boolean dead = ring > 46 ? h % 3 == 0 : h % 7 == 0;
                setArenaBlock(level, session, cp, lampSpot
                    ? (dead ? deadLight : light) : ceilingTiles);

                // ── Step walls filling the gap between a lower ceiling and the
                // higher ceiling of the inner zone (only on the rims) ──
                if (ring == 15 || ring == 46) {
                    // At ring 15 the ceiling is 12 while ring 14's is 18. So the loop fills y from
                    // baseY + 13 to baseY + 18, six blocks that close the step. A light goes two
                    // blocks above the ceiling, at baseY + 14, where absX + absZ is a multiple of
                    // 4.
                    int upTo = arenaCeiling(ring - 1);
                    for (int y = baseY + ceil + 1; y <= baseY + upTo; y++) {
                        BlockState st = (y - baseY - ceil == 2 && (absX + absZ) % 4 == 0) ? light
                            : ((x + z) & 3) == 0 ? wallStripe : wallpaper;
                        setArenaBlock(level, session, new BlockPos(x, y, z), st);
                    }
                }

                // ── Main wallpaper walls on the shell ──────────────────────
                if (ring == radius) {
                    // The shell wall fills dy 1 to 7 because the outer ceiling is 8. The baseboard
                    // row takes priority over all else, and water damage appears only from dy 4
                    // up.
                    for (int dy = 1; dy < ceil; dy++) {
                        BlockState st;
                        if (dy == 1) st = baseboard;
                        else if (dy >= 4 && h % 9 == 0) st = waterDamage;
                        else if (dy == 3 && (absX % 8 == 0 || absZ % 8 == 0)) st = light;
                        else st = ((x + z) & 3) == 0 ? wallStripe : wallpaper;
                        setArenaBlock(level, session, new BlockPos(x, baseY + dy, z), st);
                    }
                } else if (ring >= 46) {
                    // ── Outer zone: sparse lone walls; rings 59 and 60 stay open ──
                    boolean wall;
                    // On the ring 46 rim, the coordinate that runs along the rim sets the pattern.
                    // floorMod values 0 to 2 leave three-block openings and 3 to 8 are wall,
                    // repeating every 9 columns.
                    if (ring == 46) {
                        // Rim wall with regular openings.
                        wall = Math.floorMod(absX == 46 ? dz : dx, 9) > 2;
                    } else if (ring == 59 || ring == 60) {
                        wall = false;
                    } else {
                        // Elsewhere in the outer zone, walls form spokes: on a side where absX is
                        // the larger, walls sit at every ninth dz and run outward along x. A hash
                        // divisible by 5 leaves a gap in a spoke.
                        wall = Math.floorMod(absX >= absZ ? dz : dx, 9) == 0
                            && Math.floorMod(h, 5) != 0;
                    }
                    if (wall) {
                        // Rim walls at ring 46 reach dy 11 under the 12-high ceiling; outer spokes
                        // reach dy 7 under the 8-high one.
                        for (int dy = 1; dy < ceil; dy++) {
                            setArenaBlock(level, session, new BlockPos(x, baseY + dy, z),
                                dy == 1 ? baseboard : (dy >= 5 && h % 11 == 0) ? waterDamage
                                : ((x + z) & 3) == 0 ? wallStripe : wallpaper);
                        }
                    } else if (ring > 47 && ring < radius - 1 && ring != 59 && ring != 60) {
                        // ── Scattered props on the open floor ──────────────────
                        BlockPos prop = new BlockPos(x, baseY + 1, z);
                        // Props appear only from ring 48 to 70, skipping the open rings 59 and 60.
                        // Rolls 0, 1 and 2 each place one kind, so each kind lands on about one
                        // column in 110; any other roll leaves the floor bare.
                        int roll = h % 110;
                        if (roll == 0) {
                            setArenaBlock(level, session, prop, Blocks.f_50618_.m_49966_());
                        } else if (roll == 1) {
                            setArenaBlock(level, session, prop, Blocks.f_50046_.m_49966_());
                            setArenaBlock(level, session,
                                prop.m_7494_(), Blocks.f_50169_.m_49966_());
                        } else if (roll == 2) {
                            // The stair's facing comes from h % 4, so it changes from column to
                            // column but stays fixed for a given slot.
                            setArenaBlock(level, session, prop, Blocks.f_50270_.m_49966_()
                                .m_61124_(StairBlock.f_56841_, Direction.m_122407_(h % 4)));
                        }
                    }
                } else if (ring > 15) {
                // ── Middle zone: a grid of pillars with low wall segments of
                // uneven height between them. ──────
                int mx = Math.floorMod(dx, 8);
                // The middle zone is cut into 8 by 8 cells counted from the center. mx and mz give
                // the column's place inside its cell, 0 to 7 even for negative offsets.
                int mz = Math.floorMod(dz, 8);
                // Pillars are 2 by 2 at cell positions 3 and 4 and start only beyond ring 18,
                // which leaves rings 16 to 18 open next to the rim.
                boolean pillar = (mx == 3 || mx == 4) && (mz == 3 || mz == 4) && ring > 18;
                if (pillar) {
                    // Pillars fill dy 1 to 11 under the 12-high ceiling: baseboard at the bottom
                    // and carpetBorder on the top row. A light sits at dy 5, but only on the (3,
                    // 3) column of each pillar.
                    for (int dy = 1; dy < ceil; dy++) {
                        BlockState st = dy == 1 ? baseboard
                            : (dy == 5 && mx == 3 && mz == 3) ? light
                            : (dy == ceil - 1) ? carpetBorder : wallpaper;
                        setArenaBlock(level, session, new BlockPos(x, baseY + dy, z), st);
                    }
                    // continue skips the wall-segment step, so a pillar column never also gets a
                    // segment.
                    continue;
                }
                // Segments are picked per cell from a second hash salted with salt + 77. So all
                // columns of a cell agree on whether the cell has a segment and which way it runs.
                int cx = Math.floorDiv(dx, 8), cz = Math.floorDiv(dz, 8);
                int ch = mapHash(cx, cz, salt + 77);
                // Cells inside ring 19 never get a segment, and cells whose ch % 10 is 4 or more
                // are skipped. Among the rest, even or odd tens digits of ch pick the x or z
                // direction.
                if (ring <= 19 || ch % 10 >= 4) continue;
                boolean alongX = ch / 10 % 2 == 0;
                // A segment lies on the cell's edge line at position 0 and spans positions 1 to 6,
                // so its six blocks stop short of positions 0 and 7.
                boolean onSeg = alongX ? (mz == 0 && mx >= 1 && mx <= 6)
                    : (mx == 0 && mz >= 1 && mz <= 6);
                if (!onSeg) continue;
                // t is the position along the segment. Example: a per-column floorMod of 1 at t =
                // 3 gives top = 2 + 1 + 1 = 4, and heights range from 2 to 5.
                int t = alongX ? mx : mz;
                // Segment height varies; the middle of a segment is one higher.
                int top = 2 + Math.floorMod(mapHash(x, z, salt + 5), 3)
                    + (t == 3 || t == 4 ? 1 : 0);
                // The top row becomes glitchCrack on one in three hash values; rows in between
                // alternate stripe and wallpaper by (x + z) & 3.
                for (int dy = 1; dy <= top; dy++) {
                    setArenaBlock(level, session, new BlockPos(x, baseY + dy, z),
                        dy == 1 ? baseboard
                        : (dy == top && h % 3 == 0) ? glitchCrack
                        : ((x + z) & 3) == 0 ? wallStripe : wallpaper);
                }
                }
            }
        }

        // ── Floating fragments scattered in the air around the center ─────────
        BlockState[] frags = {wallpaper, wallStripe, carpet, ceilingTiles, glitchCrack, voidBlock};
        // With a non-negative hash, the angle is hh % 360 degrees, the radius 5 to 13 blocks and
        // the height baseY + 7 to baseY + 15. So fragments hang inside the 18-high center zone.
        for (int i = 0; i < 46; i++) {
            int hh = mapHash(i * 13, i * 7 + 3, salt);
            double ang = (hh % 360) * Math.PI / 180.0;
            double rad = 5.0 + (hh / 360) % 9;
            int fx = baseX + (int) Math.round(Math.cos(ang) * rad);
            int fz = baseZ + (int) Math.round(Math.sin(ang) * rad);
            int fy = baseY + 7 + (hh / 3240) % 9;
            setArenaBlock(level, session, new BlockPos(fx, fy, fz), frags[hh % frags.length]);
            // On one hash in three, a second fragment stacks directly on top, picked from a
            // different part of the hash.
            if (hh % 3 == 0) {
                setArenaBlock(level, session, new BlockPos(fx, fy + 1, fz), frags[(hh / 7) % frags.length]);
            }
        }
        // ── Twelve hanging lanterns on chains, alternating between two radii
        // and two heights ───────
        for (int i = 0; i < 12; i++) {
            // Angles step by 30 degrees. Even indices sit at radius 9 with the lantern at baseY +
            // 7; odd ones sit at radius 12 with it at baseY + 10. Example: i = 1 gives offsets
            // (10, 6) after rounding, so its chain runs from baseY + 17 down to baseY + 11.
            double ang = i * Math.PI / 6.0;
            double rad = (i % 2 == 0) ? 9.0 : 12.0;
            int lx = baseX + (int) Math.round(Math.cos(ang) * rad);
            int lz = baseZ + (int) Math.round(Math.sin(ang) * rad);
            int bottom = baseY + (i % 2 == 0 ? 7 : 10);
            // The chain starts one block below the center ceiling at baseY + 18 and stops one
            // block above the lantern, since the loop excludes bottom.
            for (int y = baseY + 17; y > bottom; y--) {
                setArenaBlock(level, session, new BlockPos(lx, y, lz), chain);
            }
            setArenaBlock(level, session, new BlockPos(lx, bottom, lz), hangingLantern);
        }

        // ── Four corner obelisks, each topped with a light ──
        int[][] obelisks = {{-7, -7}, {7, -7}, {-7, 7}, {7, 7}};
        // Obelisks stand at (±7, ±7), ring 7, inside the framing ring. dy 3 and 6 are voidBlock,
        // the other rows glitchCrack, and a light caps each at dy 7.
        for (int[] o : obelisks) {
            for (int y = baseY + 1; y <= baseY + 6; y++) {
                setArenaBlock(level, session, new BlockPos(baseX + o[0], y, baseZ + o[1]),
                    (y - baseY) % 3 == 0 ? voidBlock : glitchCrack);
            }
            setArenaBlock(level, session, new BlockPos(baseX + o[0], baseY + 7, baseZ + o[1]), light);
        }

        // ── Low framing ring around the center, with gates on the axes ──────
        for (int dx = -15; dx <= 15; dx++) {
            for (int dz = -15; dz <= 15; dz++) {
                int ring = Math.max(Math.abs(dx), Math.abs(dz));
                if (ring == 14) {
                    boolean gate = Math.abs(dx) <= 2 || Math.abs(dz) <= 2;
                    if (!gate) {
                        setArenaBlock(level, session, new BlockPos(baseX + dx, baseY + 1, baseZ + dz), carpetBorder);
                        // Java's remainder is negative for negative sums, so only exact multiples
                        // of 4 in dx + dz get the wallpaper block and light at dy 2 and 3.
                        if ((dx + dz) % 4 == 0) {
                            setArenaBlock(level, session, new BlockPos(baseX + dx, baseY + 2, baseZ + dz), wallpaper);
                            setArenaBlock(level, session, new BlockPos(baseX + dx, baseY + 3, baseZ + dz), light);
                        }
                    }
                }
            }
        }

        // ── Supply chests near the corners and edges of the outer zone ─────────────
        int[][] chests = {{-64, -64}, {64, -64}, {-64, 64}, {64, 64}, {4, -66}, {-4, 66}, {-66, 4}, {66, -4}};
        // Corner chests sit at ring 64 and edge chests at ring 66, all in the outer zone, one
        // block above the floor.
        for (int[] c : chests) {
            BlockPos chestPos = new BlockPos(baseX + c[0], baseY + 1, baseZ + c[1]);
            setArenaBlock(level, session, chestPos, Blocks.f_50087_.m_49966_());
            // Items go in only when the block entity at the position is a ChestBlockEntity; the
            // slots 11, 13, 15 and 22 are fixed.
            if (level.m_7702_(chestPos) instanceof ChestBlockEntity chestBe) {
                chestBe.m_6836_(11, new ItemStack((ItemLike) SkinStealerMod.ALMOND_WATER.get(), 2));
                chestBe.m_6836_(13, new ItemStack(Items.f_42436_, 2));
                chestBe.m_6836_(15, new ItemStack((ItemLike) SkinStealerMod.FRUIT_JUICE.get(), 1));
                chestBe.m_6836_(22, new ItemStack(Items.f_42580_, 6));
            }
        }

        // ── Central altar platform with the lectern on top ────────────────
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                int r = Math.max(Math.abs(dx), Math.abs(dz));
                BlockPos p = new BlockPos(baseX + dx, baseY + 1, baseZ + dz);
                if (r == 4) setArenaBlock(level, session, p, Blocks.f_50649_.m_49966_());
                else setArenaBlock(level, session, p, r == 3 ? carpetBorder : wallpaper);
            }
        }
        // The 5 by 5 layer at dy 2 puts lights on its four corners and altarQuartz elsewhere,
        // raising a step under the center block.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                BlockPos p = new BlockPos(baseX + dx, baseY + 2, baseZ + dz);
                setArenaBlock(level, session, p, (Math.abs(dx) == 2 && Math.abs(dz) == 2) ? light : altarQuartz);
            }
        }
        // selfTestArena checks this block at baseY + 3.
        setArenaBlock(level, session, new BlockPos(baseX, baseY + 3, baseZ), Blocks.f_50624_.m_49966_());
        // Written last, this light takes the center ceiling position at baseY + 18, which the grid
        // pass had filled with ceilingTiles because ring 0 is not a lamp spot.
        setArenaBlock(level, session, new BlockPos(baseX, baseY + 18, baseZ), light);

    }

    /*
     * Builds the Level 94 arena block by block and handles players who leave or respawn while a
     * nightmare is running. Sessions live in a map keyed by player UUID. The logout handler removes
     * the player's entry and either sends them back to their stored position or, for a shared boss
     * fight, drops them from the participant set. The respawn handler reads flags and coordinates from
     * the player's persistent data. It then either resumes a marathon stage or puts the player back on
     * a rebuilt platform inside the boss arena. Every arena block is placed through setArenaBlock or
     * put, with the session passed along each time.
     */

    /**
     * Fills a box spanning baseX±56 in x, baseZ-18 to baseZ+115 in z and baseY to baseY+14 in y.
     * It lays a winding road, rolling hills, boundary barriers and an exit at the far end, then
     * places twenty houses with fences and posts. Each cell takes the block of the first matching
     * case, so case order decides overlaps.
     */
    private static void buildLevel94(ServerLevel level, NightmareSession session, int baseX, int baseY, int baseZ) {
        BlockState asphalt = Blocks.f_50497_.m_49966_();
        BlockState roadStripe = Blocks.f_50494_.m_49966_();
        BlockState curb = Blocks.f_50470_.m_49966_();
        BlockState grass = Blocks.f_50440_.m_49966_();
        BlockState moss = Blocks.f_152544_.m_49966_();
        BlockState dirt = Blocks.f_50493_.m_49966_();

        BlockState houseWall = Blocks.f_50291_.m_49966_();
        BlockState houseTrim = Blocks.f_50472_.m_49966_();
        BlockState houseWindow = Blocks.f_220859_.m_49966_();
        BlockState houseRoof = Blocks.f_50373_.m_49966_();
        BlockState houseRoofPlank = Blocks.f_50745_.m_49966_();
        BlockState houseFloor = Blocks.f_50745_.m_49966_();

        BlockState lamp = Blocks.f_220859_.m_49966_();
        BlockState exitBeacon = Blocks.f_50268_.m_49966_();
        BlockState barrier = Blocks.f_50375_.m_49966_();

        // 113 columns across x and 134 rows along z, most of them ahead of the start at baseZ.
        int halfWidth = 56;
        int minZ = baseZ - 18;
        int maxZ = baseZ + 115;
        int ceilingY = baseY + 14;

        for (int z = minZ; z <= maxZ; z++) {
            // The road sways at most about three blocks either side. At z = baseZ it sits on
            // baseX; at z - baseZ = 26, sin(1.56) ≈ 1.0, times 3.2 rounds to 3, so the road is at
            // baseX+3.
            int roadCenter = baseX + (int) Math.round(Math.sin((z - baseZ) * 0.06) * 3.2);

            for (int x = baseX - halfWidth; x <= baseX + halfWidth; x++) {
                int distFromRoad = Math.abs(x - roadCenter);

                int hillHeight = 0;
                // Road and curb cells (distance 0 to 2) stay flat at hill height 0.
                if (distFromRoad >= 3) {
                    double wave1 = Math.sin((z - baseZ) * 0.07) * 1.7;
                    double wave2 = Math.cos((x - baseX) * 0.1) * 1.3;
                    // The result is clamped to 0..5. Example at z = baseZ, x = baseX+20 with the
                    // road on baseX: 18*0.16 = 2.88, wave1 = 0, wave2 = cos(2.0)*1.3 ≈ -0.54, plus
                    // 0.4 gives 2.74, which rounds to 3.
                    hillHeight = (int) Math.max(0, Math.min(5, Math.round((distFromRoad - 2) * 0.16 + wave1 + wave2 + 0.4)));
                }

                for (int y = baseY; y <= ceilingY; y++) {
                    BlockPos pos = new BlockPos(x, y, z);

                    // Ground level
                    if (y == baseY) {
                        if (distFromRoad <= 1) {
                            // The centre column is striped except on every third row. Java's % on
                            // negative z gives a negative remainder, but it is zero exactly on
                            // multiples of 3, so the pattern continues past zero.
                            if (x == roadCenter && z % 3 != 0) {
                                setArenaBlock(level, session, pos, roadStripe); // Center stripe
                            } else {
                                setArenaBlock(level, session, pos, asphalt);
                            }
                        } else if (distFromRoad == 2) {
                            setArenaBlock(level, session, pos, curb);
                        } else if (z % 14 == 0 && distFromRoad == 3) {
                            // Ground lamp three blocks from the road centre on both sides, every
                            // 14 rows.
                            setArenaBlock(level, session, pos, lamp); // Street lights
                        } else {
                            // Mossy/grass hills
                            setArenaBlock(level, session, pos, (z % 2 == 0) ? grass : moss);
                        }
                    } else if (y <= baseY + hillHeight && distFromRoad >= 3) {
                        // Dirt underlayer for hills
                        setArenaBlock(level, session, pos, (y == baseY + hillHeight) ? (((x + z) % 5 == 0) ? moss : grass) : dirt);
                    } else {
                        // Enclosed Boundary Walls & Barriers
                        boolean isBoundary = (x == baseX - halfWidth || x == baseX + halfWidth || z == minZ);
                        // Reached only above the ground row and above any hill fill. Boundary
                        // columns therefore keep their hill blocks, and the barrier rises from the
                        // first free cell to ceilingY.
                        if (isBoundary) {
                            setArenaBlock(level, session, pos, barrier);
                        } else if (z == maxZ) {
                            // Exit wall barrier at the end of level
                            if (distFromRoad <= 1 && y <= baseY + 3) {
                                // The three road columns at the last row get the exit block from
                                // baseY+1 to baseY+3. The rest of that row is barrier up to the
                                // ceiling.
                                setArenaBlock(level, session, pos, exitBeacon);
                            } else {
                                setArenaBlock(level, session, pos, barrier);
                            }
                        } else if (distFromRoad == 3 && z % 14 == 0 && y == baseY + 1) {
                            // Post on the side
                            setArenaBlock(level, session, pos, Blocks.f_50483_.m_49966_());
                        } else if (distFromRoad == 3 && z % 14 == 0 && y == baseY + 2) {
                            // The post and lamp appear only where the hill height at that cell is
                            // 0, because otherwise the hill case claims those heights first. Cells
                            // that match no case are not written at all.
                            setArenaBlock(level, session, pos, lamp); // Lamp on top of the post
                        }
                    }
                }
            }
        }

        // Build town houses along the sides of the road
        int[][] houseCoords = {
            {baseX - 16, baseZ - 4}, {baseX + 18, baseZ + 6}, {baseX - 22, baseZ + 20},
            {baseX + 22, baseZ + 32}, {baseX - 18, baseZ + 48}, {baseX + 17, baseZ + 60}, {baseX - 24, baseZ + 76},
            {baseX + 21, baseZ + 88}, {baseX - 17, baseZ + 100}, {baseX + 18, baseZ + 108}, {baseX + 40, baseZ - 8},
            {baseX - 42, baseZ + 8}, {baseX + 44, baseZ + 26}, {baseX - 38, baseZ + 38}, {baseX + 39, baseZ + 54},
            {baseX - 45, baseZ + 64}, {baseX + 42, baseZ + 80}, {baseX - 40, baseZ + 92}, {baseX + 45, baseZ + 104},
            {baseX - 44, baseZ + 110}
        };

        // Each entry is an x,z centre. Houses sit 16 to 45 blocks off the road on alternating
        // sides.
        for (int[] hc : houseCoords) {
            int hx = hc[0];
            int hz = hc[1];

            // These repeat the formulas of level94Road and level94Hill, so houseBaseY is the
            // terrain top at the house centre.
            int roadCenterAtHz = baseX + (int) Math.round(Math.sin((hz - baseZ) * 0.06) * 3.2);
            int distFromRoad = Math.abs(hx - roadCenterAtHz);
            double wave1 = Math.sin((hz - baseZ) * 0.07) * 1.7;
            double wave2 = Math.cos((hx - baseX) * 0.1) * 1.3;
            int hillHeight = (int) Math.max(0, Math.min(5, Math.round((distFromRoad - 2) * 0.16 + wave1 + wave2 + 0.4)));
            int houseBaseY = baseY + hillHeight;

            // Fill the hill under the house
            for (int fillY = baseY; fillY < houseBaseY; fillY++) {
                // Raises dirt under the 7x7 footprint from baseY to just below houseBaseY, so the
                // whole floor rests on fill where the edges of the terrain are lower. Nothing is
                // filled when the hill height is 0.
                for (int dx = -3; dx <= 3; dx++) {
                    for (int dz = -3; dz <= 3; dz++) {
                        BlockPos fillPos = new BlockPos(hx + dx, fillY, hz + dz);
                        setArenaBlock(level, session, fillPos, dirt);
                    }
                }
            }

            // houseRoofPlank and houseFloor are the same state, so ridge and floors match.
            buildSurrealHouse(level, session, hx, houseBaseY, hz, houseWall, houseTrim, houseWindow, houseRoof, houseRoofPlank, houseFloor);

            // Decorations around houses

            // 1. Fence line in front of the house
            for (int fx = hx - 4; fx <= hx + 4; fx++) {
                // A nine-wide fence row at hz-6 leaves a three-block gap in front of the door.
                // Each piece sits one above the local hill top from level94Hill.
                if (Math.abs(fx - hx) > 1) {
                    put(level, session, fx, baseY + level94Hill(baseX, baseZ, fx, hz - 6) + 1, hz - 6, Blocks.f_50480_.m_49966_());
                }
            }

            // 2. A post with a block on top in front of each house
            int mx = hx + 2;
            int mz = hz - 7;
            // A post at (hx+2, hz-7), one block above the terrain there, with a second block
            // stacked on it.
            int my = baseY + level94Hill(baseX, baseZ, mx, mz) + 1;
            put(level, session, mx, my, mz, Blocks.f_50483_.m_49966_());
            put(level, session, mx, my + 1, mz, Blocks.f_50504_.m_49966_());
        }
    }

    /**
     * The same road-centre formula as the column pass in buildLevel94, as a function of z only.
     */
    private static int level94Road(int baseX, int baseZ, int z) {
        return baseX + (int) Math.round(Math.sin((z - baseZ) * 0.06) * 3.2);
    }

    /**
     * Returns 0 within two blocks of the road centre; otherwise gives the same clamped 0..5 height
     * as the column pass.
     */
    private static int level94Hill(int baseX, int baseZ, int x, int z) {
        int distFromRoad = Math.abs(x - level94Road(baseX, baseZ, z));
        if (distFromRoad < 3) return 0;
        double wave1 = Math.sin((z - baseZ) * 0.07) * 1.7;
        double wave2 = Math.cos((x - baseX) * 0.1) * 1.3;
        return (int) Math.max(0, Math.min(5, Math.round((distFromRoad - 2) * 0.16 + wave1 + wave2 + 0.4)));
    }

    /**
     * Builds a 7x7 two-storey house centred on cx,cz with its floor at houseBaseY, five-high
     * walls, a gable roof running along z, and a porch on the -z side. The caller must prepare the
     * ground below houseBaseY.
     */
    private static void buildSurrealHouse(ServerLevel level, NightmareSession session, int cx, int houseBaseY, int cz,
                                          BlockState wall, BlockState trim, BlockState window, BlockState roofStairs,
                                          BlockState roofPlanks, BlockState floor) {
        // dx and dz run from -3 to 3, so the walls sit on the ±3 rings.
        int halfSize = 3; // 7x7 house base
        int wallHeight = 5;

        // 1. Build flooring
        for (int dx = -halfSize; dx <= halfSize; dx++) {
            for (int dz = -halfSize; dz <= halfSize; dz++) {
                BlockPos floorPos = new BlockPos(cx + dx, houseBaseY, cz + dz);
                setArenaBlock(level, session, floorPos, floor);
            }
        }

        // 2. Build corner posts, walls, windows, and doorway
        for (int dy = 1; dy <= wallHeight; dy++) {
            int y = houseBaseY + dy;
            for (int dx = -halfSize; dx <= halfSize; dx++) {
                for (int dz = -halfSize; dz <= halfSize; dz++) {
                    BlockPos pos = new BlockPos(cx + dx, y, cz + dz);

                    boolean isEdgeX = dx == -halfSize || dx == halfSize;
                    boolean isEdgeZ = dz == -halfSize || dz == halfSize;
                    boolean isCorner = isEdgeX && isEdgeZ;
                    boolean isWall = isEdgeX || isEdgeZ;

                    if (isCorner) {
                        setArenaBlock(level, session, pos, trim); // Corner posts
                    } else if (isWall) {
                        // Doorway at the bottom center of front wall (north side where dz = -halfSize)
                        if (dz == -halfSize && dx == 0 && dy <= 2) {
                            // A two-high doorway at dx 0 in the -z wall. It is checked before the
                            // window rule, so the cell at dy 2 stays open.
                            continue; // Keep it empty to make an entrance
                        }
                        // Windows beside the center of each wall
                        if (dy == 2 || dy == 4) {
                            // On x walls |dz| is 1, and on z walls |dx| is 1. This gives two
                            // windows beside the centre of each wall at dy 2 and dy 4. Corners
                            // were handled above and never reach here.
                            if (Math.abs(dx) == 1 || Math.abs(dz) == 1) {
                                setArenaBlock(level, session, pos, window);
                                continue;
                            }
                        }
                        // Trim band at mid height
                        if (dy == 3) {
                            setArenaBlock(level, session, pos, trim);
                        } else {
                            setArenaBlock(level, session, pos, wall);
                        }
                    } else {
                        // Keep interior empty apart from the ceiling
                        if (dy == 3) {
                            // The interior at dy 3 becomes a floor slab at the same height as the
                            // trim band, splitting the house into two storeys.
                            setArenaBlock(level, session, pos, floor); // Ceiling over first floor
                        }
                    }
                }
            }
        }

        // 3. Build sloping roof
        for (int step = 0; step <= 4; step++) {
            // Step 0 is at houseBaseY+6 and covers x -4..4. Each step rises one block and moves
            // both sides in by one. Step 4 meets at x 0 and places the single ridge block of
            // planks. dz runs -4..4, overhanging the walls by one.
            int roofY = houseBaseY + wallHeight + 1 + step;

            int minX = -halfSize - 1 + step;
            int maxX = halfSize + 1 - step;

            // Stops only if the sides would cross. With halfSize 3 the sides meet exactly at step
            // 4, so this never triggers.
            if (minX > maxX) break;

            for (int dz = -halfSize - 1; dz <= halfSize + 1; dz++) {
                BlockPos leftPos = new BlockPos(cx + minX, roofY, cz + dz);
                setArenaBlock(level, session, leftPos, (minX == maxX) ? roofPlanks : roofStairs);

                if (minX != maxX) {
                    BlockPos rightPos = new BlockPos(cx + maxX, roofY, cz + dz);
                    setArenaBlock(level, session, rightPos, roofStairs);

                    // On the wall planes dz ±3, the space between the two roof sides is filled
                    // with the wall block, closing the gable triangles. The overhang rows at ±4
                    // stay open.
                    if (dz == -halfSize || dz == halfSize) {
                        for (int fillX = minX + 1; fillX < maxX; fillX++) {
                            BlockPos fillPos = new BlockPos(cx + fillX, roofY, cz + dz);
                            setArenaBlock(level, session, fillPos, wall);
                        }
                    }
                }
            }
        }

        // 4. Entrance porch step & canopy
        for (int px = -1; px <= 1; px++) {
            // Three-wide step level with the floor just outside the door, at z = cz-4, with a
            // canopy three blocks above it.
            BlockPos stepPos = new BlockPos(cx + px, houseBaseY, cz - halfSize - 1);
            setArenaBlock(level, session, stepPos, Blocks.f_50373_.m_49966_());

            // Small canopy over porch
            BlockPos canopyPos = new BlockPos(cx + px, houseBaseY + 3, cz - halfSize - 1);
            setArenaBlock(level, session, canopyPos, Blocks.f_50403_.m_49966_());
        }

        // 5. Support pillars at porch
        BlockPos post1 = new BlockPos(cx - 1, houseBaseY + 1, cz - halfSize - 1);
        BlockPos post2 = new BlockPos(cx - 1, houseBaseY + 2, cz - halfSize - 1);
        BlockPos post3 = new BlockPos(cx + 1, houseBaseY + 1, cz - halfSize - 1);
        BlockPos post4 = new BlockPos(cx + 1, houseBaseY + 2, cz - halfSize - 1);
        // Two-high posts at x ±1 hold up the canopy at houseBaseY+3 and leave the middle column in
        // front of the door clear.
        setArenaBlock(level, session, post1, Blocks.f_50483_.m_49966_());
        setArenaBlock(level, session, post2, Blocks.f_50483_.m_49966_());
        setArenaBlock(level, session, post3, Blocks.f_50483_.m_49966_());
        setArenaBlock(level, session, post4, Blocks.f_50483_.m_49966_());
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only server-side players hold sessions here.
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID id = player.m_20148_();
            // Removed before any cleanup, so this player's UUID no longer maps to the session
            // while it is being torn down.
            NightmareSession session = ACTIVE_SESSIONS.remove(id);
            if (session != null) {
                // A boss arena may still hold other fighters, so cleanup waits until the
                // participant set is empty.
                if (session.type == NightmareType.BOSS_ARENA) {
                    // Remove the leaving participant; clean up once nobody is left in the fight
                    session.participants.remove(id);
                    if (session.participants.isEmpty()) {
                        cleanupSession(session, player.m_284548_());
                    }
                } else {
                    // The flag is cleared, and the teleport to the stored position and rotation
                    // runs before cleanupSession, not after.
                    player.getPersistentData().m_128379_("SS_InNightmare", false);
                    // Teleport back to the original position before clean-up
                    safeReturn(player, player.m_284548_(), session.origPos.f_82479_, session.origPos.f_82480_, session.origPos.f_82481_, session.origYaw, session.origPitch);
                    cleanupSession(session, player.m_284548_());
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerRespawn(PlayerEvent.PlayerRespawnEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            CompoundTag persistentData = player.getPersistentData();

            // The marathon check comes first and returns early, so the boss-arena and
            // flag-clearing branches are skipped for marathon players.
            if (persistentData.m_128471_("SS_InMarathon") && !isInSession(player)) {
                // Resume the marathon on the server thread
                int stage = persistentData.m_128451_("SS_MarathonStage");
                // The stage is read now, but the restart runs later as a server task. The task
                // rechecks that the player is alive and not already in a session, because either
                // may change before it runs.
                player.f_8924_.execute(() -> {
                    if (player.m_6084_() && !isInSession(player)) {
                        startMarathon(player, stage);
                    }
                });
                return;
            }

            // Either boss flag sends the player back into the arena instead of letting them
            // respawn normally.
            if (persistentData.m_128471_("SS_InBossFight") || persistentData.m_128471_("SS_InBossArena")) {
                // Force player to stay in the arena
                int bx = persistentData.m_128451_("SS_BossArenaX");
                int by = persistentData.m_128451_("SS_BossArenaY");
                int bz = persistentData.m_128451_("SS_BossArenaZ");

                // Fall back to the session's start position when no arena coordinates are stored
                if (bx == 0 && bz == 0) {
                    NightmareSession session = ACTIVE_SESSIONS.get(player.m_20148_());
                    if (session != null) {
                        bx = session.startPos.m_123341_();
                        by = session.startPos.m_123342_();
                        bz = session.startPos.m_123343_();
                    }
                }
                // A y at or below 0 becomes 270, whether or not the session fallback ran.
                if (by <= 0) by = 270;

                // Defer the respawn teleport to the server thread
                final int finalBx = bx, finalBy = by, finalBz = bz;
                // Copies the coordinates into final locals for the lambda.
                player.f_8924_.execute(() -> {
                    ServerLevel sLevel = player.m_284548_();

                    // A 5x3 pad at height finalBy+2, covering x -2..2 and z -3..-1 relative to the
                    // arena point. Empty floor cells are filled. The two cells above each are
                    // cleared, except that the lower one is kept when it already holds the one
                    // block type checked here.
                    for (int dx = -2; dx <= 2; dx++) {
                        for (int dz = -3; dz <= -1; dz++) {
                            BlockPos floorPos = new BlockPos(finalBx + dx, finalBy + 2, finalBz + dz);
                            if (sLevel.m_8055_(floorPos).m_60795_()) {
                                // Fill in missing floor blocks
                                sLevel.m_7731_(floorPos, Blocks.f_50472_.m_49966_(), 2);
                            }
                            // Clear the standing space
                            BlockPos airPos1 = floorPos.m_7494_();
                            BlockPos airPos2 = airPos1.m_7494_();
                            if (!sLevel.m_8055_(airPos1).m_60795_() && !sLevel.m_8055_(airPos1).m_60713_(Blocks.f_50624_)) {
                                sLevel.m_7731_(airPos1, Blocks.f_50016_.m_49966_(), 2);
                            }
                            if (!sLevel.m_8055_(airPos2).m_60795_()) {
                                sLevel.m_7731_(airPos2, Blocks.f_50016_.m_49966_(), 2);
                            }
                        }
                    }

                    // Teleport back to the arena standing position
                    player.m_8999_(sLevel, finalBx + 0.5D, finalBy + 3.0D, finalBz - 2.0D, 0.0f, 0.0f);
                    player.m_183634_();
                    player.m_20256_(Vec3.f_82478_);

                    // Short effect after respawning
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 80, 2, false, false));

                    player.m_213846_(Component.m_237113_("§c§l[DÖVÜŞ DEVAM EDİYOR] Kabus henüz bitmedi! Savaşmaya devam et!"));
                });
            } else {
                // Otherwise clear the nightmare flag
                player.getPersistentData().m_128379_("SS_InNightmare", false);
            }
        }
    }

    /*
     * Runs the server-side loop for nightmare chase sessions, which are kept in one map keyed by
     * player UUID. At the end of every server tick each session advances. Boss-arena sessions can be
     * shared by a whole party, and they run their phase, exit portal, targeting and cleanup steps once
     * per tick. Every other session finds its player, removes extra skin stealers, plays ambience and
     * flicker for its type, drives the monster's chase, and ends on survival time, escape distance
     * along +Z, or a catch. Forge event handlers read the same map to block building, pull back death
     * drops and stop hostile spawns inside active arenas.
     */
    /**
     * Subscribes the static handlers below to the event bus for mod id skinstealer.
     */

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Handling only the END phase makes each session advance exactly once per server tick.
        if (event.phase != TickEvent.Phase.END) return;

        MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
        // Without a current server there are no players to look up, so the tick does nothing.
        if (srv == null) return;

        // Membership is decided by object identity, so several map keys that point to one boss
        // session count as one.
        Set<NightmareSession> processedBoss =
            Collections.newSetFromMap(new IdentityHashMap<>());
        Iterator<Map.Entry<UUID, NightmareSession>> iterator =
            ACTIVE_SESSIONS.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<UUID, NightmareSession> entry = iterator.next();
            NightmareSession session = entry.getValue();

            if (session.type == NightmareType.BOSS_ARENA) {
                // One session serves the whole party: duplicate participant->session
                // entries must not run the boss logic twice per tick.
                if (!processedBoss.add(session)) continue;

                punishCheaters(srv, session);

                // A non-negative phase4Ticks hands this tick to tickPhase4, which skips the
                // portal, targeting, purge and grace steps for that tick.
                if (session.phase4Ticks >= 0) {
                    tickPhase4(srv, session);
                    continue;
                }
                // Victory fanfare once the countdown runs out.
                if (session.victoryCountdown > 0 && --session.victoryCountdown == 0) {
                    for (UUID pid : session.participants) {
                        ServerPlayer p = srv.m_6846_().m_11259_(pid);
                        if (p != null) p.m_6330_(ModSounds.VICTORY.get(),
                                SoundSource.MASTER, 1.0F, 1.0F);
                    }
                }
                // The exit portal: participants stepping into it finish the mod.
                if (session.portalActive && session.portalCenter != null) {
                    // Players in the portal are collected first and finished afterwards, so the
                    // scan of participants is complete before any finale runs.
                    List<ServerPlayer> toExit = new ArrayList<>();
                    // The loop walks a copy of participants, so the list can change during the
                    // pass without disturbing the iteration.
                    for (UUID pid : new ArrayList<>(session.participants)) {
                        ServerPlayer p = srv.m_6846_().m_11259_(pid);
                        if (p == null || !p.m_6084_()) continue;
                        double distSq = p.m_20238_(Vec3.m_82512_(session.portalCenter));
                        // A squared distance below 4.0 counts as standing in the portal.
                        if (distSq < 4.0) toExit.add(p);
                    }
                    for (ServerPlayer exitPlayer : toExit) {
                        completeModFinale(exitPlayer, session, (ServerLevel) exitPlayer.m_9236_());
                    }
                    // The whole party has left: retire the session.
                    if (session.participants.isEmpty()) {
                        // Removing through the iterator is the supported way to drop the current
                        // entry during iteration.
                        iterator.remove();
                        continue;
                    }
                }
                // One monster serves everyone in the arena: pick the nearest living,
                // non-spectator, non-creative member in its level, but keep the
                // current target while it stays valid and within reach.
                ServerPlayer livingTarget = null;
                // bestDist starts at MAX_VALUE, so the first eligible player always wins a slot.
                // With no monster every distance is 0.0, so the first eligible participant is
                // taken.
                double bestDist = Double.MAX_VALUE;
                boolean hasMonster = session.monster != null && session.monster.m_6084_();
                // anyAlive is set before the spectator and creative filter, so such players alone
                // still keep the grace timer reset.
                boolean anyAlive = false;
                for (UUID pid : session.participants) {
                    ServerPlayer p = srv.m_6846_().m_11259_(pid);
                    if (p == null || !p.m_6084_()) continue;
                    anyAlive = true;
                    if (p.m_5833_() || p.m_7500_()) continue;
                    if (hasMonster && p.m_9236_() != session.monster.m_9236_()) continue;
                    double d = hasMonster ? p.m_20280_(session.monster) : 0.0;
                    if (d < bestDist) { bestDist = d; livingTarget = p; }
                }
                if (hasMonster) {
                    LivingEntity current = session.monster.m_5448_();
                    // The current target stays only if it is a living, non-spectator participant,
                    // some eligible candidate exists, and its distance is less than the nearest
                    // candidate's plus 36. For example, with the nearest at 20, the current target
                    // is kept while under 56.
                    boolean keep = current instanceof ServerPlayer cp && cp.m_6084_()
                        && session.participants.contains(cp.m_20148_())
                        && !cp.m_5833_()
                        && livingTarget != null
                        && cp.m_20280_(session.monster) < bestDist + 36.0;
                    // When no participant qualifies, livingTarget is null and is passed on as it
                    // is.
                    if (!keep) session.monster.m_6710_(livingTarget);
                }
                // Every 40 ticks, despawn other skin stealers around the boss,
                // except its own clones.
                if (hasMonster && session.monster.f_19797_ % 40 == 0
                        && session.monster.m_9236_() instanceof ServerLevel bl) {
                    SkinStealerEntity bossRef = session.monster;
                    // The search box is the boss's box grown by 128. The filter spares the boss
                    // and clones whose owner UUID equals the boss's; non-clones and clones of
                    // other owners are removed.
                    for (SkinStealerEntity other : bl.m_6443_(SkinStealerEntity.class,
                            bossRef.m_20191_().m_82400_(128.0),
                            o -> o != bossRef
                                && (!o.isClone() || !bossRef.m_20148_().equals(o.getCloneOwner())))) {
                        other.m_146870_();
                    }
                }
                if (!anyAlive) {
                    // Nobody alive: retire the fight after a grace period.
                    session.emptyGraceTicks++;
                    if (session.emptyGraceTicks > 300) { // ~15s
                        for (UUID pid : new ArrayList<>(session.participants)) {
                            ServerPlayer p = srv.m_6846_().m_11259_(pid);
                            if (p != null) {
                                CompoundTag pt = p.getPersistentData();
                                pt.m_128379_("SS_InBossArena", false);
                                pt.m_128379_("SS_InBossFight", false);
                            }
                            ACTIVE_SESSIONS.remove(pid, session);
                        }
                        cleanupSession(session, null);
                        iterator.remove();
                    }
                } else {
                    // Any living participant resets the counter, so only 301 consecutive empty
                    // ticks retire the fight.
                    session.emptyGraceTicks = 0;
                }
                // Boss sessions never fall through to the single-player logic below.
                continue;
            }

            // Find player
            ServerPlayer player = null;
            // The owning player is looked up in every loaded level, stopping at the first match.
            for (ServerLevel level : srv.m_129785_()) {
                player = (ServerPlayer) level.m_46003_(session.playerUUID);
                if (player != null) break;
            }

            // A missing or dead player ends the run. A player who is still present is sent
            // RunStatePacket(false) first; an absent one cannot be messaged.
            if (player == null || !player.m_6084_()) {
                if (player != null) {
                    NetworkHandler.sendToPlayer(new RunStatePacket(false), player);
                }
                cleanupSession(session, null);
                iterator.remove();
                continue;
            }

            // ticksElapsed drives every timer below and reads 1 on the first processed tick.
            session.ticksElapsed++;

            // Only one monster may roam a run: purge any other skin stealers
            // around the run's area.
            if (session.ticksElapsed % 20 == 0) {
                BlockPos c = session.startPos;
                // The box is lopsided: 80 blocks either side in X, 12 below to 40 above, and 40
                // behind to 140 ahead in Z, so it covers runs heading along +Z.
                AABB area = new AABB(
                    c.m_123341_() - 80, c.m_123342_() - 12, c.m_123343_() - 40,
                    c.m_123341_() + 80, c.m_123342_() + 40, c.m_123343_() + 140);
                // Copied into a local so the lambda can capture it. If the monster is null, every
                // skin stealer in the box is removed.
                SkinStealerEntity own = session.monster;
                for (SkinStealerEntity extra : player.m_284548_().m_6443_(
                        SkinStealerEntity.class, area, e -> e != own)) {
                    extra.m_146870_();
                }
            }

            if (session.type == NightmareType.NEON_3999) {
                tickNeonArcade(player, session);
                // In the safe room the rest of the tick is skipped, so ambience, chase, win and
                // catch checks all pause; only the 12000-tick cap can end the session there.
                if (session.safeRoom) { // no chase while in the safe room
                    if (session.ticksElapsed > 12000) { // capped at 10 minutes
                        // The entry is removed before endNightmare, so the session is no longer
                        // registered while the ending runs.
                        iterator.remove();
                        endNightmare(player, session, false);
                    }
                    continue;
                }
            }

            if (session.type == NightmareType.RUN_FOR_YOUR_LIFE) {
                tickRunAlarms(player, session);
            } else if (session.type == NightmareType.ABANDONED_OFFICE) {
                tickOfficeAmbience(player, session);
            } else if (session.type == NightmareType.PINK_HOUSE) {
                tickPinkHouseAmbience(player, session);
                // Reaching the door spot at the end of the path leads into the Pink House quest.
                int sx = session.startPos.m_123341_();
                // This works out to startPos z + 1. The player must be at least 24 blocks past the
                // start in X, within 2 of that row's block center in Z, and within 2.5 of start
                // height + 1.
                int sz = session.startPos.m_123343_() - 18 + 19;
                int sy = session.startPos.m_123342_();
                // marathonStage < 0 limits this door exit to runs that are not part of the
                // marathon.
                if (session.marathonStage < 0 && player.m_20185_() >= sx + 24
                        && Math.abs(player.m_20189_() - (sz + 0.5)) < 2.0
                        && Math.abs(player.m_20186_() - (sy + 1)) < 2.5) {
                    iterator.remove();
                    SILENT_END = true;
                    // The finally block resets SILENT_END, so an exception in endNightmare cannot
                    // leave later endings silent.
                    try { endNightmare(player, session, false); } finally { SILENT_END = false; }
                    PinkHouseQuest.enterFromNightmare(player);
                    continue;
                }
            }

            tickNewAmbience(player, session);
            tickFlicker(player.m_284548_(), session);

            // --- Chase logic ---
            if (session.monster != null && session.monster.m_6084_()) {
                session.monster.m_6710_(player);
                // Re-issue the chase move order every 5 ticks or once navigation
                // is done; the farther away, the faster.
                if (session.ticksElapsed > 40 && !session.monster.isStunned()
                        && (session.ticksElapsed % 5 == 0 || session.monster.m_21573_().m_26571_())) {
                    double dist = session.monster.m_20270_(player);
                    // Speed comes in steps: over 14 blocks 1.22, over 6 blocks 1.10, otherwise
                    // 1.05. A run-for-your-life chase at 10 blocks uses 1.10 + 0.06 = 1.16.
                    double chaseSpeed = dist > 14.0 ? 1.22 : dist > 6.0 ? 1.10 : 1.05;
                    if (session.type == NightmareType.RUN_FOR_YOUR_LIFE) chaseSpeed += 0.06;
                    session.monster.m_21573_().m_5624_(player, chaseSpeed);
                }
                unstick(player, session);

                // Screams and ambient calls from the monster during the chase.
                ServerLevel chaseLevel = player.m_284548_();
                double md = session.monster.m_20270_(player);
                int t = session.ticksElapsed;
                // Screams come on multiples of 80. Calls come on odd multiples of 25 (75, 125,
                // 175…), which never coincide with a multiple of 80.
                if (t > 30 && t % 80 == 0) {
                    chaseLevel.m_5594_(null, session.monster.m_20183_(), ModSounds.SCREAM.get(),
                            SoundSource.HOSTILE, 2.5F, 0.85F + chaseLevel.f_46441_.m_188501_() * 0.25F);
                } else if (t > 30 && t % 50 == 25) {
                    chaseLevel.m_5594_(null, session.monster.m_20183_(), ModSounds.AMBIENT.get(),
                            SoundSource.HOSTILE, 2.0F, 0.9F + chaseLevel.f_46441_.m_188501_() * 0.2F);
                }
                // Heartbeat whose tempo scales with the monster's proximity.
                // Near = fast and loud.
                int beatInterval = md < 5 ? 8 : md < 10 ? 12 : md < 18 ? 17 : 24;
                if (t % beatInterval == 0) {
                    player.m_6330_(ModSounds.HEARTBEAT.get(), SoundSource.HOSTILE,
                            md < 10 ? 1.2F : 0.8F, md < 6 ? 1.15F : 1.0F);
                }
            }

            // --- Win condition: time survived or distance escaped along +Z ---
            double distanceEscaped = player.m_20189_() - session.startPos.m_123343_();
            boolean marathon = session.marathonStage >= 0;
            // Marathon stages end sooner, at 220 ticks or 45 blocks instead of 300 ticks or 84.
            // For example, a player outside the marathon who is 90 blocks ahead at tick 150 wins
            // by distance.
            if (session.ticksElapsed >= (marathon ? 220 : 300) || distanceEscaped >= (marathon ? 45 : 84)) {
                iterator.remove();
                if (marathon) advanceMarathon(player, session);
                else endNightmare(player, session, false);
                continue;
            }

            // --- Lose condition: caught ---
            if (session.ticksElapsed > 40) {
                // With no monster the distance is 999.0, so the catch can never trigger.
                double monsterDistance = session.monster != null ? session.monster.m_20270_(player) : 999.0;
                // Within 1.8 blocks counts as caught. During the marathon this goes to
                // marathonCaught instead of a lost ending.
                if (monsterDistance < 1.8) {
                    iterator.remove();
                    if (marathon) marathonCaught(player, session);
                    else endNightmare(player, session, true);
                }
            }
        }
    }

    /** Every 3 ticks, randomly toggles the flicker lights: lit ones rarely go
     *  dark, dark ones often light up again. */
    private static void tickFlicker(ServerLevel level, NightmareSession session) {
        // A light counts as lit when its current block matches flickerOn's block; anything else
        // counts as dark.
        if (session.flickerLights.isEmpty() || session.flickerOn == null || session.ticksElapsed % 3 != 0) return;
        for (BlockPos p : session.flickerLights) {
            boolean lit = level.m_8055_(p).m_60713_(session.flickerOn.m_60734_());
            float chance = lit ? 0.06F : 0.45F;
            if (level.f_46441_.m_188501_() < chance) {
                // Flag 2 sends the change to clients without neighbor updates.
                level.m_7731_(p, lit ? session.flickerOff : session.flickerOn, 2);
            }
        }
    }

    /** Office ambience: distant high-pitched sounds off to the player's side
     *  plus a periodic faint hum. */
    private static void tickOfficeAmbience(ServerPlayer player, NightmareSession session) {
        int t = session.ticksElapsed;
        // Distant bursts early in each 110-tick cycle, placed by a per-cycle offset.
        int cycle = t % 110;
        // Within each 110-tick cycle the bursts fall on ticks 24, 26, 28, 36, 38 and 40.
        if (t > 20 && cycle >= 20 && cycle <= 44 && cycle % 12 < 6 && cycle % 2 == 0) {
            int ring = t / 110;
            // For ring 2, 74 is even, so the side is +1 and the offset is 8 + 26 % 9 = 16. For
            // ring 1, 37 is odd, giving -(8 + 4) = -12.
            double ox = (ring * 37 % 2 == 0 ? 1 : -1) * (8 + (ring * 13 % 9));
            player.m_284548_().m_6263_(null,
                player.m_20185_() + ox, player.m_20186_() + 1.0,
                player.m_20189_() + 10 + (ring % 3) * 4.0,
                SoundEvents.f_12210_.m_203334_(), SoundSource.BLOCKS,
                0.55F, 1.85F + (cycle % 4) * 0.03F);
        }
        // A faint hum, measured and low.
        if (t > 60 && t % 90 == 70) {
            // Four copies play on the same tick, each with its own random pitch between 1.6 and
            // 1.9.
            for (int i = 0; i < 4; i++) {
                player.m_6330_(SoundEvents.f_12632_, SoundSource.BLOCKS,
                    0.25F, 1.6F + player.m_217043_().m_188501_() * 0.3F);
            }
        }
    }

    /** Lullaby notes in semitones; 12 plays at normal pitch, -1 is a rest. */
    private static final int[] LULLABY = {12,12, 19,19, 21,21, 19, -1,
                                          17,17, 16,16, 14,14, 12, -1, -1,-1};

    /** Pink House ambience: plays the lullaby one note every 9 ticks. */
    private static void tickPinkHouseAmbience(ServerPlayer player, NightmareSession session) {
        int t = session.ticksElapsed;
        if (t < 10 || t % 9 != 0) return;
        // The index advances every 9 ticks and wraps over the 18 entries; t=27 gives index 3,
        // which is note 19.
        int note = LULLABY[(t / 9) % LULLABY.length];
        if (note < 0) return; // rest
        // The melody drifts flat over the first 300 ticks, by up to 8%.
        float detune = 1.0F - Math.min(0.08F, t / 300.0F * 0.08F);
        // A note of 19 gives 2^(7/12) ≈ 1.498 before the detune.
        float pitch = (float) Math.pow(2.0, (note - 12) / 12.0) * detune;
        player.m_6330_(SoundEvents.f_12211_.m_203334_(),
            SoundSource.RECORDS, 0.45F, pitch);
    }

    /** The escape alarm: blinks the alarm lamps once a second, sounds the
     *  alarm every 1.25s, and adds an overhead creak with falling debris. */
    private static void tickRunAlarms(ServerPlayer player, NightmareSession session) {
        int t = session.ticksElapsed;
        ServerLevel level = player.m_284548_();
        if (t % 10 == 0 && !session.alarmPower.isEmpty()) {
            // Switch the alarm blocks between their on and off states every 10 ticks.
            boolean on = (t / 10) % 2 == 0;
            BlockState st = on
                ? Blocks.f_50330_.m_49966_()
                : Blocks.f_50497_.m_49966_();
            // Flag 3 also updates neighbors, unlike the flicker's flag 2.
            for (BlockPos p : session.alarmPower) level.m_7731_(p, st, 3);
        }
        // The alarm first sounds at tick 1, then every 25 ticks.
        if (t % 25 == 1) player.m_6330_(ModSounds.ALARM.get(), SoundSource.HOSTILE, 0.75F, 1.0F);
        // A creak somewhere ahead of the player, above the run's floor.
        if (t > 40 && t % 70 == 35) {
            // Debris lands within 3 blocks of the player on X and 4 to 10 blocks toward lower Z,
            // at start height + 5.5; the creak itself plays at the player.
            double bx = player.m_20185_() + (level.f_46441_.m_188500_() - 0.5) * 6.0;
            double bz = player.m_20189_() - 4.0 - level.f_46441_.m_188500_() * 6.0;
            double by = session.startPos.m_123342_() + 5.5;
            player.m_6330_(SoundEvents.f_11913_, SoundSource.HOSTILE,
                0.35F, 0.55F + level.f_46441_.m_188501_() * 0.2F);
            // ...and debris particles falling with it.
            level.m_8767_(
                new BlockParticleOption(
                    ParticleTypes.f_123814_, Blocks.f_50497_.m_49966_()),
                bx, by, bz, 40, 2.0, 0.1, 2.0, 0.0);
        }
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        // Creative players are exempt; everyone else in an active session cannot break blocks.
        if (event.getPlayer() instanceof ServerPlayer p
                && !p.m_7500_() && isInSession(p)) {
            event.setCanceled(true); // the zones don't belong to the player
        }
    }

    @SubscribeEvent
    public static void onBlockPlace(BlockEvent.EntityPlaceEvent event) {
        // Applies the same rule as onBlockBreak to placing blocks.
        if (event.getEntity() instanceof ServerPlayer p
                && !p.m_7500_() && isInSession(p)) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerDrops(LivingDropsEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        NightmareSession s = ACTIVE_SESSIONS.get(p.m_20148_());
        // Pull every drop back to the position saved when the nightmare started,
        // except in the boss arena.
        if (s == null || s.type == NightmareType.BOSS_ARENA) return;
        for (ItemEntity item : event.getDrops()) {
            // Each drop is moved to origPos raised by 0.5 and its motion is zeroed, so it stays on
            // that spot instead of scattering.
            item.m_6034_(s.origPos.f_82479_, s.origPos.f_82480_ + 0.5, s.origPos.f_82481_);
            item.m_20256_(Vec3.f_82478_);
        }
    }

    /** Whether an overworld position lies inside any active session's arena:
     *  an 80-block box around the boss arena's center, otherwise a box
     *  stretching from 25 blocks behind to 125 blocks ahead of the run's start. */
    private static boolean isInsideActiveArena(Level level,
                                               double x, double y, double z) {
        // Positions in any other dimension never count as inside an arena.
        if (level.m_46472_() != Level.f_46428_) return false;
        for (NightmareSession s : ACTIVE_SESSIONS.values()) {
            BlockPos c = s.startPos;
            double dx = Math.abs(x - c.m_123341_());
            double dz = z - c.m_123343_();
            // For example, a regular run started at x=0, z=100 covers x from -70 to 70, z from 75
            // to 225, and y from 8 below to 30 above the start.
            boolean inX = dx <= (s.type == NightmareType.BOSS_ARENA ? 80 : 70);
            boolean inZ = s.type == NightmareType.BOSS_ARENA
                    ? Math.abs(dz) <= 80
                    : dz >= -25 && dz <= 125;
            boolean inY = y >= c.m_123342_() - 8 && y <= c.m_123342_() + 30;
            if (inX && inZ && inY) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().m_5776_()) return;
        Entity e = event.getEntity();
        // No other hostile mob may spawn inside an active arena.
        if (e instanceof Enemy
                && !(e instanceof SkinStealerEntity)) {
            // Skin stealers are exempt so the monsters themselves can still appear; the tick
            // loop's purges remove the extras.
            if (isInsideActiveArena(event.getLevel(), e.m_20185_(), e.m_20186_(), e.m_20189_())) {
                event.setCanceled(true);
            }
        }
    }

    /** The marathon's stage order; a player's stage index is stored in their
     *  persistent data. */
    public static final NightmareType[] STAGE_ORDER = {
        NightmareType.CORRIDOR, NightmareType.PARKING_GARAGE, NightmareType.LEVEL_94, NightmareType.FRUTIGER_AERO,
        NightmareType.PIPE_DREAMS, NightmareType.LEVEL_FUN, NightmareType.POOLROOMS,
        NightmareType.RUN_FOR_YOUR_LIFE, NightmareType.ABANDONED_OFFICE, NightmareType.PINK_HOUSE,
        NightmareType.HUB, NightmareType.GRASSROOMS, NightmareType.NEON_3999
    };
    private static final double MARATHON_DISTANCE = 45.0;
    private static final int P4_END = 152;

    /**
     * Returns true for any key, including participants that map to a shared boss session.
     */
    public static boolean isInSession(ServerPlayer player) {
        return ACTIVE_SESSIONS.containsKey(player.m_20148_());
    }

    public static void startNightmareStage(ServerPlayer player, int stageIndex) {
        // Indexes 0 to 12 map to STAGE_ORDER. Any other index throws
        // ArrayIndexOutOfBoundsException after the value has already been saved.
        player.getPersistentData().m_128405_("SS_NightmareStage", stageIndex);
        startNightmare(player, STAGE_ORDER[stageIndex]);
    }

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
    /**
     * Manages the nightmare sessions of players, keyed by player UUID.
     */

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

    /*
     * Runs the boss stage of the nightmare sessions on the server. Right-clicking the ritual block
     * with the mod's book, while the player is flagged as in the boss arena, summons the boss, removes
     * other Skin Stealers nearby and marks the player or the whole session as fighting. When the boss
     * dies, handleBossDefeat finds its session, drops loot and experience, builds an exit portal at
     * the arena centre and rewards the participants. Persistent player flags such as SS_InBossArena
     * and SS_InBossFight carry state between these handlers, and ACTIVE_SESSIONS links players to
     * shared sessions. cleanupSession later reverts the recorded arena blocks and releases the arena
     * slot.
     */

    // ── Boss arena tetikleme ───────────────────────────────────────────────────
    @SubscribeEvent
    public static void onBlockInteract(PlayerInteractEvent.RightClickBlock event) {
        // Returns early unless the level and the player are server-side types, so the summon runs
        // only once, on the server.
        if (event.getLevel().f_46443_) return;
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        BlockPos pos = event.getPos();
        BlockState state = level.m_8055_(pos);

        // Only this block type, held together with the Skin Stealer book, starts the fight. Any
        // other right-click passes through untouched.
        if (!state.m_60713_(Blocks.f_50624_)) return;

        ItemStack held = event.getItemStack();
        if (!held.m_150930_(SkinStealerMod.SKIN_STEALER_BOOK.get())) return;

        CompoundTag tag = player.getPersistentData();
        // The summon needs the arena flag and no fight already running, so spamming the block
        // cannot spawn a second boss.
        if (!tag.m_128471_("SS_InBossArena")) return;
        if (tag.m_128471_("SS_InBossFight")) return;

        // Cancels the normal block interaction, takes one book and sets the fight flag before the
        // boss spawns, so the clicker counts as fighting even with no session.
        event.setCanceled(true);
        held.m_41774_(1);
        tag.m_128379_("SS_InBossFight", true);

        LightningBolt bolt =
                EntityType.f_20465_.m_20615_(level);
        if (bolt != null) {
            bolt.m_20219_(Vec3.m_82539_(pos));
            bolt.m_20874_(true);
            level.m_7967_(bolt);
        }

        // Spawn the boss 14 blocks south of the ritual campfire.
        SkinStealerEntity boss = SkinStealerMod.SKIN_STEALER.get().m_20615_(level);
        if (boss != null) {
            boss.setBoss(true);
            boss.m_21530_();

            // The spawn height comes from the stored SS_BossArenaY plus one. A stored value of 0
            // or less gives 1 or less, and then the height falls back to two below the clicked
            // block. For example, a stored 64 gives 65; with no usable value and the campfire at y
            // 70, the boss spawns at 68.
            double bossSpawnY = tag.m_128451_("SS_BossArenaY") + 1;
            if (bossSpawnY <= 1.0) bossSpawnY = pos.m_123342_() - 2;
            // The spawn is centred on the block in x and offset along positive z, with yaw 180.
            // For a campfire at (10, 70, 20) the boss stands at (10.5, y, 34).
            boss.m_7678_(pos.m_123341_() + 0.5, bossSpawnY, pos.m_123343_() + 14.0, 180f, 0f);

            boss.m_6710_(player);
            boss.setHunting(true);
            level.m_7967_(boss);

            // Remove every other Skin Stealer near the boss.
            for (SkinStealerEntity clone : level.m_6443_(
                    SkinStealerEntity.class,
                    boss.m_20191_().m_82400_(128),
                    c -> c != boss)) {
                // Every Skin Stealer within 128 blocks of the new boss, apart from the boss
                // itself, gets a particle burst and is then discarded, which leaves the boss as
                // the only one.
                level.m_8767_(ParticleTypes.f_123765_,
                        clone.m_20185_(), clone.m_20186_() + 1, clone.m_20189_(), 20, 0.3, 0.5, 0.3, 0.05);
                clone.m_146870_();
            }

            // With a session, the boss is stored as its monster so handleBossDefeat can later
            // match the session by identity. Each online participant is flagged and told about the
            // fight, and offline ones are skipped.
            NightmareSession session = ACTIVE_SESSIONS.get(player.m_20148_());
            if (session != null) {
                session.monster = boss;
                // Mark every participant as in a boss fight
                for (UUID pid : session.participants) {
                    ServerPlayer p = level.m_7654_().m_6846_().m_11259_(pid);
                    if (p != null) {
                        p.getPersistentData().m_128379_("SS_InBossFight", true);
                        p.m_213846_(Component.m_237113_(
                                "§4§l[DERİ HIRSIZI UYANDI!] §cKabusların efendisi ete kemiğe büründü. Birlikte savaşın ve onu yok edin!"));
                    }
                }
            } else {
                // With no session, only the clicking player is flagged and messaged.
                tag.m_128379_("SS_InBossFight", true);
                player.m_213846_(Component.m_237113_(
                        "§4§l[DERİ HIRSIZI UYANDI!] §cKabusların efendisi ete kemiğe büründü. Onu yok et!"));
            }

            // Two hostile sounds are played at the boss position, the roar at volume 5 and the
            // scream at volume 4, each with a lowered pitch.
            level.m_5594_(null, boss.m_20183_(),
                    ModSounds.BOSS_ROAR.get(),
                    SoundSource.HOSTILE, 5.0f, 0.85f);
            level.m_5594_(null, boss.m_20183_(),
                    ModSounds.SCREAM.get(),
                    SoundSource.HOSTILE, 4.0f, 0.75f);
        }
    }

    /**
     * Builds a fresh reward list on every call: fixed vanilla stacks, one randomly enchanted book
     * at level 30 drawn from the level's random source, the mod's drinks and blade, and a named
     * mask with two lore lines written into its display tag.
     */
    private static List<ItemStack> createBossLoot(ServerLevel level) {
        List<ItemStack> loot = new ArrayList<>();
        loot.add(new ItemStack(Items.f_42747_, 1));
        loot.add(new ItemStack(Items.f_42419_, 2));
        loot.add(new ItemStack(Items.f_42415_, 8));
        loot.add(new ItemStack(Items.f_42436_, 4));
        loot.add(new ItemStack(Items.f_42612_, 8));
        ItemStack book = new ItemStack(Items.f_42517_);
        loot.add(EnchantmentHelper.m_220292_(
                level.f_46441_, book, 30, false));
        loot.add(new ItemStack(SkinStealerMod.ALMOND_WATER.get(), 6));
        loot.add(new ItemStack(SkinStealerMod.FRUIT_JUICE.get(), 4));
        loot.add(new ItemStack(SkinStealerMod.RIFT_BLADE.get(), 1));
        ItemStack mask = new ItemStack(Items.f_42679_);
        mask.m_41714_(Component.m_237113_("§4§lKabusların Efendisi'nin Maskesi")
                .m_130938_(st -> st.m_131155_(false)));
        CompoundTag displayTag = mask.m_41698_("display");
        ListTag lore = new ListTag();
        lore.add(StringTag.m_129297_(
                Component.Serializer.m_130703_(Component.m_237113_("§7Deri Hırsızı'nı yenmenin hatırası."))));
        lore.add(StringTag.m_129297_(
                Component.Serializer.m_130703_(Component.m_237113_("§8§oArtık uyanıksın."))));
        displayTag.m_128365_("Lore", lore);
        loot.add(mask);
        return loot;
    }

    /**
     * Does nothing for a non-server level. Rewards are dropped at the boss position before the
     * session lookup, so loot appears even when no session matches.
     */
    public static void handleBossDefeat(SkinStealerEntity boss) {
        if (!(boss.m_9236_() instanceof ServerLevel level)) return;

        // Spawns 30 orbs about 1.2 above the boss. Each orb's value is 30 plus a random term, and
        // each gets a random upward motion scattered sideways.
        for (int i = 0; i < 30; i++) {
            ExperienceOrb orb = new ExperienceOrb(
                    level, boss.m_20185_(), boss.m_20186_() + 1.2, boss.m_20189_(),
                    30 + level.f_46441_.m_188503_(21));
            orb.m_20334_(
                    (level.f_46441_.m_188500_() - 0.5) * 0.7,
                    0.25 + level.f_46441_.m_188500_() * 0.45,
                    (level.f_46441_.m_188500_() - 0.5) * 0.7);
            level.m_7967_(orb);
        }
        for (ItemStack s : createBossLoot(level)) boss.m_19983_(s);

        level.m_5594_(null, boss.m_20183_(),
                ModSounds.BOSS_DEFEAT.get(),
                SoundSource.HOSTILE, 5.0f, 1.0f);

        // Clears only entities for which isClone holds within 96 blocks, which is a smaller radius
        // than the 128 used at summon time.
        for (SkinStealerEntity clone : level.m_6443_(
                SkinStealerEntity.class,
                boss.m_20191_().m_82400_(96),
                SkinStealerEntity::isClone)) {
            level.m_8767_(ParticleTypes.f_123765_,
                    clone.m_20185_(), clone.m_20186_() + 1, clone.m_20189_(), 20, 0.3, 0.5, 0.3, 0.05);
            clone.m_146870_();
        }

        // First looks for the boss session whose monster is this exact entity. If none matches, it
        // falls back to the first boss session whose portal is not yet active, in map iteration
        // order.
        NightmareSession session = null;
        for (NightmareSession s : ACTIVE_SESSIONS.values()) {
            if (s.type == NightmareType.BOSS_ARENA && s.monster == boss) {
                session = s;
                break;
            }
        }
        if (session == null) {
            for (NightmareSession s : ACTIVE_SESSIONS.values()) {
                if (s.type == NightmareType.BOSS_ARENA && !s.portalActive) {
                    session = s;
                    break;
                }
            }
        }

        if (session != null) {
            // All portal and clearing offsets are relative to the session's startPos, and the
            // portal centre is recorded one block above it.
            int cx = session.startPos.m_123341_();
            int cy = session.startPos.m_123342_();
            int cz = session.startPos.m_123343_();

            session.portalActive = true;
            session.portalCenter = new BlockPos(cx, cy + 1, cz);

            BlockState rim = Blocks.f_50723_.m_49966_();
            BlockState light = Blocks.f_220859_.m_49966_();
            BlockState portal = Blocks.f_50257_.m_49966_();

            // Clear the space above the arena centre, then place the exit portal with its frame.
            for (int dx = -3; dx <= 3; dx++) {
                for (int dz = -3; dz <= 3; dz++) {
                    // The 7x7x4 volume above the centre is cleared, 196 positions in all, and
                    // every position goes into arenaBlocks so cleanup can revert it.
                    for (int dy = 1; dy <= 4; dy++) {
                        BlockPos p = new BlockPos(cx + dx, cy + dy, cz + dz);
                        session.arenaBlocks.add(p);
                        level.m_7731_(p, Blocks.f_50016_.m_49966_(), 2);
                    }
                }
            }
            // Lays a 3x3 layer at cy+1 over the cleared space: the portal block in the centre, the
            // light block on the four corners and the rim block on the four edge midpoints.
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    BlockPos p = new BlockPos(cx + dx, cy + 1, cz + dz);
                    session.arenaBlocks.add(p);
                    if (dx == 0 && dz == 0) {
                        level.m_7731_(p, portal, 2);
                    } else if (Math.abs(dx) == 1 && Math.abs(dz) == 1) {
                        level.m_7731_(p, light, 2);
                    } else {
                        level.m_7731_(p, rim, 2);
                    }
                }
            }

            // Iterates over a copy of the participant set so changes to the live set during
            // iteration cannot break the loop. Offline players and players with neither arena flag
            // are skipped and get no advancement.
            for (UUID pid : new ArrayList<>(session.participants)) {
                ServerPlayer p = level.m_7654_().m_6846_().m_11259_(pid);
                if (p == null) continue;
                CompoundTag t = p.getPersistentData();
                if (!t.m_128471_("SS_InBossFight") && !t.m_128471_("SS_InBossArena")) continue;

                ModAdvancements.grant(p, "lord_of_nightmares");
                p.m_213846_(Component.m_237113_(
                        "§6§l[KABUS YENİLDİ!] §eDeri Hırsızı alt edildi! Ortada bir çıkış portalı açıldı."));
                p.m_213846_(Component.m_237113_(
                        "§aEşyaları ve deneyim puanlarını toplayıp dünyana dönmek için portala adım at!"));
            }

            // The countdown is armed at 70 only after the portal is built and participants are
            // notified.
            session.victoryCountdown = 70;
        }
    }

    // ── Mod Finale ───────────────────────────────────────────────────────────────
    private static void completeModFinale(ServerPlayer player, NightmareSession session, ServerLevel level) {
        // Tell the client to play the finale
        NetworkHandler.sendToPlayer(new FinalePacket(), player);

        // Sends the finale packet and the completion messages first, then clears the nightmare
        // flags and sets SS_BossDefeated permanently.
        player.m_213846_(Component.m_237113_(
                "§6§l✦ §e§lTEBRİKLER! §fDeri Hırsızı modunu tamamladın. §6§l✦"));
        player.m_213846_(Component.m_237113_(
                "§7Kabusların Efendisi yok edildi, Solrera kapıları kapandı. Deri Hırsızı artık yakınında doğmayacak."));

        CompoundTag tag = player.getPersistentData();
        tag.m_128379_("SS_BossDefeated", true);
        tag.m_128379_("SS_InBossFight", false);
        tag.m_128379_("SS_InBossArena", false);
        tag.m_128379_("SS_InNightmare", false);
        tag.m_128379_("SS_PostNightmareDay", false);

        // The return point comes from the SS_Orig coordinates. If all three are exactly 0, the
        // player's respawn position is used, or the level spawn when that is null, each centred
        // with +0.5 in x and z.
        double ox = tag.m_128459_("SS_OrigX");
        double oy = tag.m_128459_("SS_OrigY");
        double oz = tag.m_128459_("SS_OrigZ");
        if (ox == 0 && oy == 0 && oz == 0) {
            BlockPos respawn = player.m_8961_();
            if (respawn != null) { ox = respawn.m_123341_() + 0.5; oy = respawn.m_123342_(); oz = respawn.m_123343_() + 0.5; }
            else { BlockPos spawn = level.m_220360_(); ox = spawn.m_123341_() + 0.5; oy = spawn.m_123342_(); oz = spawn.m_123343_() + 0.5; }
        }
        // The saved orientation comes from the session, while the coordinates come from this
        // player's own tag.
        safeReturn(player, level, ox, oy, oz, session.origYaw, session.origPitch);

        // The session is shared: clean it up only once no other participant is left in the arena.
        session.participants.remove(player.m_20148_());
        // This player is taken out of both the participant set and the session map, but the
        // session object stays alive for the others.
        ACTIVE_SESSIONS.remove(player.m_20148_());

        // Only online participants, alive or dead, still flagged for the arena or the fight keep
        // the session alive. Once none remain, time is adjusted and the session is cleaned up once.
        boolean anyPlayerStillInArena = false;
        for (UUID uid : session.participants) {
            ServerPlayer other = level.m_7654_().m_6846_().m_11259_(uid);
            if (other != null) {
                CompoundTag otag = other.getPersistentData();
                if (otag.m_128471_("SS_InBossArena") || otag.m_128471_("SS_InBossFight")) {
                    anyPlayerStillInArena = true; break;
                }
            }
        }
        if (!anyPlayerStillInArena) {
            setTimeIfNoOneElseAwake(level, player, 1000, true);
            cleanupSession(session, level);
        }
    }

    // ── Boyut değişimini engelle ────────────────────────────────────────────────
    @SubscribeEvent
    public static void onDimensionChange(EntityTravelToDimensionEvent event) {
        // Cancels any dimension travel for a server player flagged in the arena or the fight, so
        // they cannot leave except through the handlers here.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        CompoundTag tag = player.getPersistentData();
        if (tag.m_128471_("SS_InBossArena") || tag.m_128471_("SS_InBossFight")) {
            event.setCanceled(true);
        }
    }

    // ── Oturum ve slot temizliği ───────────────────────────────────────────
    private static void cleanupSession(NightmareSession session, ServerLevel fallbackLevel) {
        // The monster and the note entity are discarded first. The note is only discarded while
        // its liveness check passes.
        if (session.monster != null) session.monster.m_146870_();
        if (session.note != null && session.note.m_6084_()) session.note.m_146870_();
        // Prefers the monster's own level. Otherwise it uses the given level, and when that is
        // null it falls back to the current server's level, or skips block work entirely if there
        // is no server.
        ServerLevel level =
                session.monster != null ? (ServerLevel) session.monster.m_9236_()
                : fallbackLevel;
        if (level == null) {
            MinecraftServer srv =
                    ServerLifecycleHooks.getCurrentServer();
            if (srv != null) level = srv.m_129783_();
        }
        if (level != null) {
            // Arenaya ait tüm blokları havaya çevir.
            for (BlockPos pos : session.arenaBlocks) {
                // Positions that already pass the state check are skipped. The others are set with
                // flag 18, and each position is visited once per recorded entry, so duplicates
                // only repeat the check.
                if (!level.m_8055_(pos).m_60795_()) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 18);
                }
            }

            // İçinde hiç oyuncu kalmadıysa yerdeki eşyaları sil.
            BlockPos c = session.startPos;
            // The box is ±80 in x, −10 to +32 in y and −80 to +130 in z around startPos. For a
            // start at (0, 64, 0) it spans x −80..80, y 54..96 and z −80..130, reaching further
            // along positive z, where the boss spawns.
            AABB area = new AABB(
                    c.m_123341_() - 80, c.m_123342_() - 10, c.m_123343_() - 80,
                    c.m_123341_() + 80, c.m_123342_() + 32, c.m_123343_() + 130);
            // Items on the ground are removed only when no server player at all is inside the box,
            // so loot is not deleted under someone still collecting it.
            boolean anyPlayerInside = !level.m_45976_(
                    ServerPlayer.class, area).isEmpty();
            if (!anyPlayerInside) {
                for (ItemEntity item :
                        level.m_45976_(ItemEntity.class, area)) {
                    item.m_146870_();
                }
            }
        }
        // The block list is emptied before the slot is released, so a later cleanup of the same
        // session touches no blocks again.
        session.arenaBlocks.clear();
        releaseArenaSlot(session.startPos);
    }
}
