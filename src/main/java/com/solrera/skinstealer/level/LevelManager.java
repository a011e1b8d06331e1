/*
 * Moves players from the normal world into Solrera levels and back, and applies the server-side
 * rules that hold inside those levels. Touching a noclip or exit block only queues one action per
 * player in PENDING, and the queued action runs at the end of the next server tick. Entering a
 * level saves a return point and the arrival point in the player's persisted sub-tag. The escape,
 * respawn and void-rescue paths read those points back, while ARRIVE and COOLDOWN in the root tag
 * control timing. A player tick drives sanity drain, void rescue and monster spawning. Startup
 * flags run either a scan of the Fun level or a set of self-tests, and the overworld part of the
 * self-tests continues tick by tick through selftestChunk.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.SkinStealerMod;
import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.block.BalloonBlock;
import com.solrera.skinstealer.block.NoclipBlock;
import com.solrera.skinstealer.entity.SolreraMonster;
import com.solrera.skinstealer.level9.Level9Quest;
import com.solrera.skinstealer.network.NetworkHandler;
import com.solrera.skinstealer.network.SmilerFlashPacket;
import com.solrera.skinstealer.nightmare.NightmareHandler;
import com.solrera.skinstealer.sanity.SanityManager;
import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RespawnAnchorBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;

/**
 * Solrera seviyelerine giriş ve çıkış, dönüş noktaları, seviye içi canavar doğuşu ve sunucu öz testleri.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class LevelManager {

    /**
     * Holds only static state and event handlers, and the private constructor stops anyone from
     * creating an instance.
     */
    private LevelManager() {
    }

    private static final Logger LOG = LogUtils.getLogger();

    /**
     * Keys for the return point, stored in the PlayerPersisted sub-tag: the dimension id as text
     * and the exact double coordinates. enter writes them when the player comes from a non-level
     * world, setReturn writes them directly, and returnToWorld consumes them.
     */
    private static final String RET_DIM = "SS_LvRetDim";
    private static final String RET_X = "SS_LvRetX";
    private static final String RET_Y = "SS_LvRetY";
    private static final String RET_Z = "SS_LvRetZ";
    /**
     * Root-tag key that holds an absolute game time. doNoclip and doExit do nothing while the
     * current world's time is below it. enter and onRespawn set it to arrival time plus 60,
     * returnToWorld sets it to plus 200, and forgetLevel sets it to 0.
     */
    private static final String COOLDOWN = "SS_LvCooldown";
    /** Son varışın oyun zamanı. */
    private static final String ARRIVE = "SS_LvArrive";

    /* --- son varış --- */
    private static final String ARR_LVL = "SS_LvArrLvl";
    /**
     * Integer block coordinates of the last arrival. Together with ARR_LVL they let onRespawn put
     * a player who died inside a level back at the same spot.
     */
    private static final String ARR_X = "SS_LvArrX";
    private static final String ARR_Y = "SS_LvArrY";
    private static final String ARR_Z = "SS_LvArrZ";

    /** Oyuncunun kalıcı verisindeki kaçış bit maskesi ({@link SolreraLevel} indeksleri). */
    public static final String ESCAPED = "SS_LvEscaped";

    /**
     * Every check in this class of whether a world is a Solrera level goes through here.
     * Changing SolreraLevel.isLevel therefore changes entry, exit, death, respawn and bed
     * handling together.
     */
    public static boolean isLevel(Level level) {
        return SolreraLevel.isLevel(level);
    }

    /** Tüm seviyeleri kaçılmış olarak işaretler. */
    public static void markAllEscaped(ServerPlayer p) {
        // Writes the same fixed mask that doExit compares against, so the next escape grants
        // level_wanderer. Any bits outside that constant that were set before are replaced, not
        // kept.
        persisted(p).m_128405_(ESCAPED, 0x1837F);
    }

    /** Oyuncunun kaçış bit maskesi. */
    public static int escapedMask(ServerPlayer p) {
        // Reads the mask from the persisted sub-tag, creating the sub-tag first if it is missing.
        return persisted(p).m_128451_(ESCAPED);
    }

    /** Oyuncunun kalıcı ("PlayerPersisted") verisini döndürür, yoksa oluşturur. */
    private static CompoundTag persisted(ServerPlayer p) {
        // The sub-tag is created on first use, and the tag stored in the root is returned. Callers
        // write straight into it and never need to put it back.
        CompoundTag root = p.getPersistentData();
        if (!root.m_128441_("PlayerPersisted")) {
            root.m_128365_("PlayerPersisted", new CompoundTag());
        }
        return root.m_128469_("PlayerPersisted");
    }

    /** Bir sonraki sunucu tick'inde çalıştırılacak bekleyen ışınlamalar (oyuncu başına bir tane). */
    private static final Map<UUID, Consumer<ServerPlayer>> PENDING = new ConcurrentHashMap<>();

    /**
     * Drops every queued action without running it, so a player whose touch was queued stays where
     * they are.
     */
    public static void clearPending() {
        PENDING.clear();
    }

    /** Yarığa dokunulunca ışınlamayı bir sonraki sunucu tick'ine erteler. */
    public static void onNoclipTouched(ServerPlayer player, int levelIndex, BlockPos pos) {
        // A player already inside a level ignores noclip blocks. Leaving a level goes through
        // onExitTouched instead.
        if (isLevel(player.m_9236_())) {
            return;
        }
        BlockPos touched = pos.m_7949_();
        // putIfAbsent keeps only the first request per player until the next tick drains the map.
        // Touching several noclip blocks in one tick therefore queues one teleport. The lambda
        // captures the level index and the position, and the player object is supplied again when
        // it runs.
        PENDING.putIfAbsent(player.m_20148_(),
                (Consumer<ServerPlayer>) p -> doNoclip(p, levelIndex, touched));
    }

    /** Bekleyen ışınlamaları çalıştırır; bir hata diğer oyuncuları etkilemez. */
    @SubscribeEvent
    public static void onPendingTick(TickEvent.ServerTickEvent event) {
        // Runs in the END phase of every server tick. The emptiness check keeps idle ticks to a
        // single map check.
        if (event.phase != TickEvent.Phase.END || PENDING.isEmpty()) {
            return;
        }
        // Iterates over a snapshot of the keys and removes each entry before running it. An action
        // that queues a new entry for the same player, or a touch arriving while the loop runs, is
        // not lost or run twice. It simply waits for the next tick.
        for (UUID id : new ArrayList<>(PENDING.keySet())) {
            Consumer<ServerPlayer> action = PENDING.remove(id);
            // The player is looked up by UUID when the action runs. If they logged out or died
            // since the touch, the action is dropped without effect.
            ServerPlayer p = event.getServer().m_6846_().m_11259_(id);
            if (action == null || p == null || !p.m_6084_()) {
                continue;
            }
            // Any throwable from one player's action is logged, and the loop carries on with the
            // remaining players.
            try {
                action.accept(p);
            } catch (Throwable ex) {
                LOG.error("Seviye ışınlaması başarısız: {}", p.m_36316_().getName(), ex);
            }
        }
    }

    /**
     * Runs one tick after the touch and checks everything again, because the player may have
     * entered a level or a blocking state in between. It then moves the touched block to the patch
     * corner, lets resolveLevel correct the level index from the surroundings, and passes that
     * corner to enter as the anchor.
     */
    private static void doNoclip(ServerPlayer player, int levelIndex, BlockPos pos) {
        if (isLevel(player.m_9236_())) {
            return;
        }
        CompoundTag tag = player.getPersistentData();
        // bekleme süresi
        if (player.m_9236_().m_46467_() < tag.m_128454_(COOLDOWN)) {
            return;
        }
        // kabus, boss arenası veya maraton sırasında geçiş yok
        if (tag.m_128471_("SS_InNightmare") || tag.m_128471_("SS_InBossArena")
                || tag.m_128471_("SS_InMarathon")) {
            // Any one of these flags blocks the teleport. The action is not queued again, so the
            // player has to touch the patch again once the flag is gone.
            return;
        }
        // yarığın batı/kuzey köşesine kay
        BlockPos c = pos;
        // Three passes, each trying one step west and one step north. From any block of a
        // rectangular patch up to four blocks across, the walk ends on the same corner. enter
        // hashes that corner, so every block of one patch leads to the same arrival area.
        for (int i = 0; i < 3; i++) {
            if (player.m_9236_().m_8055_(c.m_122024_()).m_60734_() instanceof NoclipBlock) {
                c = c.m_122024_();
            }
            if (player.m_9236_().m_8055_(c.m_122012_()).m_60734_() instanceof NoclipBlock) {
                c = c.m_122012_();
            }
        }

        // The corner, not the touched block, becomes the anchor. The index passed to byIndex may
        // differ from the one stored in the block if resolveLevel detected another theme.
        enter(player, SolreraLevel.byIndex(resolveLevel(player, levelIndex, c)), c);
    }

    /** İşaret bloğu -> {seviye, ağırlık}; yarığın çevresinden seviye temasını tespit etmek için. */
    private static final Map<Block, int[]> THEME_MARKERS = new HashMap<>();

    /**
     * Registers each block with its level index and weight. If a block is listed twice, put keeps
     * the later entry.
     */
    private static void marker(int lvl, int weight, Block... blocks) {
        for (Block b : blocks) {
            THEME_MARKERS.put(b, new int[]{lvl, weight});
        }
    }

    /**
     * Filled on the first call instead of at class load, and the mod's blocks are read through
     * get() at that time. The emptiness check makes every later call return at once.
     */
    private static void initMarkers() {
        if (!THEME_MARKERS.isEmpty()) {
            return;
        }
        // Weights say how strongly a block points to a level: the mod's own blocks get 5 or 6,
        // vanilla blocks get 1 to 3. Indices 7, 13 and 14 have no markers, so detectTheme never
        // returns them.
        marker(0, 3, Blocks.f_220859_);
        marker(0, 2, Blocks.f_50064_, Blocks.f_50471_, Blocks.f_50155_);
        marker(1, 2, Blocks.f_50100_, Blocks.f_50096_, Blocks.f_50105_,
                Blocks.f_50350_, Blocks.f_50337_, Blocks.f_50293_);
        marker(2, 3, Blocks.f_50283_);
        marker(2, 2, Blocks.f_50472_, Blocks.f_50545_);
        marker(3, 2, Blocks.f_50184_);
        marker(3, 1, Blocks.f_50497_, Blocks.f_50498_);
        marker(4, 2, Blocks.f_50102_, Blocks.f_50400_, Blocks.f_50405_, Blocks.f_50046_);
        marker(5, 6, SkinStealerMod.STREET_LAMP.get());
        marker(5, 1, Blocks.f_50505_, Blocks.f_50295_);
        marker(6, 3, Blocks.f_152588_);
        marker(6, 2, Blocks.f_152496_, Blocks.f_152475_, Blocks.f_50033_);
        marker(8, 5, Blocks.f_50624_);
        marker(8, 3, Blocks.f_50078_);
        marker(8, 1, Blocks.f_50373_, Blocks.f_50009_, Blocks.f_50403_);
        marker(9, 5, SkinStealerMod.DREAM_FENCE.get());
        marker(9, 2, Blocks.f_152481_, Blocks.f_50112_, Blocks.f_50120_);
        marker(10, 5, SkinStealerMod.TUNNEL_CONCRETE.get(),
                SkinStealerMod.TUNNEL_ASPHALT.get(),
                SkinStealerMod.TUNNEL_LINE.get());
        marker(11, 5, SkinStealerMod.PINK_WALLPAPER.get(),
                SkinStealerMod.PINK_WAINSCOT.get(),
                SkinStealerMod.PINK_CARPET.get());
        marker(12, 5, SkinStealerMod.DREAM_LAWN.get(),
                SkinStealerMod.DREAM_SIDEWALK.get(),
                SkinStealerMod.DREAM_SIDING_PINK.get(),
                SkinStealerMod.DREAM_SIDING_MINT.get());
        marker(15, 5, SkinStealerMod.AERO_FLOOR.get(),
                SkinStealerMod.AERO_GLASS.get(),
                SkinStealerMod.AERO_LIME.get(),
                SkinStealerMod.AERO_SKYLIGHT.get());
        marker(16, 5, SkinStealerMod.PLAY_PAD.get(),
                SkinStealerMod.PLAY_FLOOR.get(),
                SkinStealerMod.PLAY_MURAL.get(),
                SkinStealerMod.PLAY_BALLPIT.get());
    }

    /** Çevredeki işaret bloklarından seviyeyi tahmin eder; sonuç belirsizse -1. */
    public static int detectTheme(Level level, BlockPos at) {
        // Scores a box of x and z from -7 to 7 and y from -3 to 5 around the position, adding each
        // marker block's weight to its level's score. That is 15 × 15 × 9 = 2025 block reads per
        // call, using one mutable position.
        initMarkers();
        int[] score = new int[17];
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -7; dx <= 7; dx++) {
            for (int dz = -7; dz <= 7; dz++) {
                for (int dy = -3; dy <= 5; dy++) {
                    int[] entry = THEME_MARKERS.get(level.m_8055_(pos.m_122178_(
                            at.m_123341_() + dx, at.m_123342_() + dy, at.m_123343_() + dz)).m_60734_());
                    // Ignores marker entries whose level index would fall outside the 17 scores.
                    if (entry != null && entry[0] < score.length) {
                        score[entry[0]] += entry[1];
                    }
                }
            }
        }
        // Finds the best and the runner-up in one pass. Only a strictly greater score replaces the
        // best. A score equal to the best goes to the else branch and becomes second, which makes
        // the ratio test below fail and the result -1.
        int best = -1;
        int bs = 0;
        int second = 0;
        for (int i = 0; i < score.length; i++) {
            if (score[i] > bs) {
                second = bs;
                bs = score[i];
                best = i;
            } else if (score[i] > second) {
                second = score[i];
            }
        }
        // Needs at least 12 points and at least twice the runner-up. Example: two street lamps
        // give level 5 a score of 12. With a runner-up of 6 the result is 5; with 7 it is -1,
        // because 12 < 14.
        return bs >= 12 && bs >= second * 2 ? best : -1;
    }

    /** Tespit edilen tema kayıtlı seviyeden farklıysa yarık bloklarını düzeltir ve temayı döndürür. */
    private static int resolveLevel(ServerPlayer player, int stored, BlockPos patch) {
        // A result of -1, or one equal to the stored index, leaves the world untouched and returns
        // the stored index.
        int theme = detectTheme(player.m_9236_(), patch);
        if (theme >= 0 && theme != stored) {
            // Rewrites the LEVEL property of each noclip block in the box from -2 to +3 on x and z
            // and from -1 to +1 on y around the corner. Later touches on the same patch then read
            // the detected level directly. Flag 3 is the usual value for a block update plus
            // sending the change to clients.
            for (BlockPos p : BlockPos.m_121940_(patch.m_7918_(-2, -1, -2), patch.m_7918_(3, 1, 3))) {
                BlockState st = player.m_9236_().m_8055_(p);
                if (st.m_60734_() instanceof NoclipBlock && st.m_61138_(NoclipBlock.LEVEL)
                        && st.m_61143_(NoclipBlock.LEVEL) != theme) {
                    player.m_9236_().m_7731_(p, st.m_61124_(NoclipBlock.LEVEL, theme), 3);
                }
            }
            LOG.info("Yarık seviyesi düzeltildi: {} -> {} @ {}", stored, theme, patch.m_123344_());
            return theme;
        }
        return stored;
    }

    /** Oyuncuyu verilen seviyeye ışınlar. */
    public static boolean enter(ServerPlayer player, SolreraLevel lvl, BlockPos anchor) {
        // Returns false when there is no server or the target dimension is missing, and the
        // missing-dimension case also tells the player in chat. On success it saves the return
        // point, picks and clears an arrival spot, teleports the player, records arrival data and
        // cooldown, and sends a title, a sound and a mood line.
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return false;
        }
        ServerLevel target = server.m_129880_(lvl.dimension);
        if (target == null) {
            player.m_5661_(Component.m_237113_("§c[Deri Hırsızı] Bu seviye yüklenemedi (boyut bulunamadı)."), false);
            return false;
        }

        // dönüş noktası yalnızca normal dünyadan girerken kaydedilir
        CompoundTag t = player.getPersistentData();
        // When the player comes from another level, the saved return point is left alone. Moving
        // between levels still brings them back to where they first left the normal world.
        if (!isLevel(player.m_9236_())) {
            CompoundTag p = persisted(player);
            p.m_128359_(RET_DIM, player.m_9236_().m_46472_().m_135782_().toString());
            p.m_128347_(RET_X, player.m_20185_());
            p.m_128347_(RET_Y, player.m_20186_());
            p.m_128347_(RET_Z, player.m_20189_());
        }

        // yarığın konumundan türetilen varış bölgesi
        long h = LevelLayout.h(81838367L, anchor.m_123341_(), anchor.m_123343_(),
                lvl.index);
        // Two coordinates come from one hash: the low bits for x and the hash shifted right by 20
        // for z. Each is folded into [-20000, 19999]; floorMod keeps negative hashes in range, so
        // a remainder of 0 gives -20000 and 39999 gives 19999.
        int ax = (int) Math.floorMod(h, 40000L) - 20000;
        int az = (int) Math.floorMod(h >>> 20, 40000L) - 20000;
        // POOLS uses a spawn chosen by PoolsQuest for the target world. Every other level asks its
        // layout for an arrival near (ax, az) using the generator seed.
        BlockPos destination = lvl == SolreraLevel.POOLS ? PoolsQuest.spawnFor(target)
                : lvl.layout.findArrival(SolreraChunkGenerator.seed(), ax, az);
        // The quest hooks get the target world and run before its chunk is loaded and before the
        // player is moved.
        if (lvl == SolreraLevel.SUBURBS) {
            Level9Quest.onEnter(target);
        }
        if (lvl == SolreraLevel.PARKING) {
            ParkingQuest.onEnter(target);
        }
        if (lvl == SolreraLevel.FUN) {
            FunQuest.onEnter(target);
        }
        if (lvl == SolreraLevel.LIBRARY) {
            LibraryQuest.onEnter(target);
        }
        if (lvl == SolreraLevel.OFFICE) {
            OfficeQuest.onEnter(target);
        }
        if (lvl == SolreraLevel.PINK) {
            PinkHouseQuest.onEnter(target);
        }
        // Loads the destination chunk, with block coordinates shifted right by 4 (for example x =
        // -1 is chunk -1), before any block is read or written there.
        target.m_6325_(destination.m_123341_() >> 4, destination.m_123343_() >> 4);
        // varış noktası doluysa üç blok boşalt, altı boşsa zemin koy
        if (!target.m_8055_(destination).m_60795_() || !target.m_8055_(destination.m_7494_()).m_60795_()) {
            // Clears the destination and the two blocks above it. A floor block is placed only
            // when the block below is empty, so an existing floor is never replaced.
            for (int y = 0; y < 3; y++) {
                target.m_7731_(destination.m_6630_(y), Blocks.f_50016_.m_49966_(), 3);
            }
            if (target.m_8055_(destination.m_7495_()).m_60795_()) {
                target.m_7731_(destination.m_7495_(), Blocks.f_50470_.m_49966_(), 3);
            }
        }

        // A riding player is dismounted before the cross-dimension teleport.
        if (player.m_20159_()) {
            player.m_8127_();
        }

        // düzenin bir varış yönü yoksa oyuncunun baktığı yön korunur
        float yaw = Float.isNaN(lvl.layout.arrivalYaw()) ? player.m_146908_() : lvl.layout.arrivalYaw();
        // Centres the player on the block with +0.5 on x and z, and uses pitch 0.
        player.m_8999_(target, destination.m_123341_() + 0.5, destination.m_123342_(), destination.m_123343_() + 0.5,
                yaw, 0f);
        // Clears the accumulated fall distance, so a fall before the touch does no damage after
        // arrival.
        player.f_19789_ = 0f;
        // Arrival data goes into the persisted sub-tag, which Forge carries over when a player
        // respawns, so onRespawn can read it after a death. ARRIVE goes into the root tag, and
        // trySpawn uses it to hold off spawns for 200 ticks.
        CompoundTag arr = persisted(player);
        arr.m_128359_(ARR_LVL, lvl.id);
        arr.m_128405_(ARR_X, destination.m_123341_());
        arr.m_128405_(ARR_Y, destination.m_123342_());
        arr.m_128405_(ARR_Z, destination.m_123343_());
        t.m_128356_(ARRIVE, target.m_46467_());
        // The 60-tick cooldown also applies to doExit, so an exit right beside the arrival point
        // cannot fire in the first three seconds.
        t.m_128356_(COOLDOWN, target.m_46467_() + 60L);
        // A 30-tick effect at amplifier 0, not ambient and with its particles hidden.
        player.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 30, 0, false, false));
        target.m_5594_(null, destination, SoundEvents.f_11852_, SoundSource.PLAYERS, 0.8f, 0.5f);
        title(player, lvl.color + "§l" + lvl.title, "§7" + lvl.subtitle);
        // The noclip advancement is requested on every entry; what happens when the player already
        // has it is up to ModAdvancements.
        ModAdvancements.grant(player, "noclip");
        String text;
        // Levels without their own case fall to default, whose text depends on whether the level
        // defines a monster type.
        switch (lvl) {
            case LOBBY -> text = "§8Floresanların vızıltısı. Nemli halı. Burası sonsuza kadar sürüyor gibi.";
            case PARKING -> text = "§8Beton, egzoz kokusu ve titreyen lambalar. Burada bir şey seni izliyor.";
            case LIBRARY -> text = "§8Fısıltı bile çok yüksek geliyor. Sessiz ol.";
            case OFFICE -> text = "§8Dışarıda yağmur yağıyor. Biri seni izliyor.";
            case HUB -> text = "§8Uzaktan bir çan sesi. Her kapının ardında başka bir yer var.";
            case PINK -> text = "§8Tatlı bir müzik kutusu çalıyor. Oyuncaklar yerlerinde değil.";
            case DREAM_SUBURB -> text = "§8Gökyüzü fazla mavi. Burayı daha önce görmüştün... değil mi?";
            case DREAM_HALLWAY -> text = "§8Menekşe kokusu. Koridor hep aynı yöne kıvrılıyor.";
            case DREAM_HOTEL -> text = "§8Yüzlerce pencere. Hiçbirinde kimse yok.";
            case DREAM_HILL -> text = "§8Rüzgâr yok. Bulut kıpırdamıyor. Tepede bir kapı seni bekliyor.";
            case FUN -> text = "§8Bir parti var. Herkes davetli. =)";
            case SUBURBS -> text = "§8Sessiz bir mahalle. Fazla sessiz.";
            case POOLS -> text = "§8Ilık su ve yankı. Burası... huzurlu.";
            case AERO -> text = "§8Su sesi, cam ve sıcak bir ışık. Burada her şey fazla güzel.";
            case PLAYLAND -> text = "§8Işıklar çoktan kapanmış. Karanlıkta bir müzik kutusu yavaşlıyor.";
            default -> text = lvl.monster != null ? "§8Burada yalnız değilsin." : "§8Burası sessiz.";
        }
        String mood = text;
        // The mood line is sent as a system message after the title packets.
        player.m_213846_(Component.m_237113_(mood));
        return true;
    }

    /* --- kaçış --- */

    /**
     * Oyuncu çıkış bloğuna dokununca çağrılır. MOTION seviyesinde çıkış yoktur: yakındaki çıkış blokları silinir.
     */
    public static void onExitTouched(ServerPlayer player) {
        // An exit touched outside a level is ignored.
        if (!isLevel(player.m_9236_())) {
            return;
        }
        // In MOTION, every exit block in the box from -2 to 2 horizontally and -2 to 3 vertically
        // around the player is removed with a sound, and no escape is queued.
        if (SolreraLevel.of(player.m_9236_()) == SolreraLevel.MOTION) {
            BlockPos c = player.m_20183_();
            for (BlockPos q : BlockPos.m_121940_(c.m_7918_(-2, -2, -2), c.m_7918_(2, 3, 2))) {
                if (player.m_9236_().m_8055_(q).m_60713_(SkinStealerMod.LEVEL_EXIT.get())) {
                    player.m_9236_().m_7731_(q, Blocks.f_50016_.m_49966_(), 3);
                }
            }
            player.m_9236_().m_5594_(null, c, SoundEvents.f_11738_, SoundSource.BLOCKS, 1f, 0.6f);
            return;
        }
        // Queued the same way as a noclip touch. If a void rescue or another action is already
        // pending for this player, this exit touch is dropped.
        PENDING.putIfAbsent(player.m_20148_(), LevelManager::doExit);
    }

    private static void doExit(ServerPlayer player) {
        // Reads the level again when the action runs, since the player may have left it in the
        // tick between touch and run.
        SolreraLevel lvl = SolreraLevel.of(player.m_9236_());
        if (lvl == null) {
            return;
        }
        CompoundTag t = player.getPersistentData();
        // The cooldown set by enter or onRespawn blocks an exit in the first 60 ticks after
        // arrival.
        if (player.m_9236_().m_46467_() < t.m_128454_(COOLDOWN)) {
            return;
        }

        if (lvl.escapeAdvancement != null) {
            ModAdvancements.grant(player, lvl.escapeAdvancement);
        }
        // rüya seviyeleri tek bir bit (MOTION) paylaşır
        CompoundTag p = persisted(player);
        // Example: with a stored mask of 5 (bits 0 and 2), escaping the level with index 1 gives a
        // mask of 7 and first is true. Escaping it again leaves 7, and first is false.
        int bit = lvl.dream() ? SolreraLevel.MOTION.index : lvl.index;
        int mask = p.m_128451_(ESCAPED) | (1 << bit);
        // first is computed from the stored mask before the write. It is true only on the escape
        // that sets the bit.
        boolean first = (p.m_128451_(ESCAPED) & (1 << bit)) == 0;
        p.m_128405_(ESCAPED, mask);
        // Every bit of the fixed mask must be set; bits outside it do not matter.
        if ((mask & 0x1837F) == 0x1837F) {
            ModAdvancements.grant(player, "level_wanderer");
        }

        // The player is teleported first. The title below uses the level read at the start, since
        // the player is no longer in it.
        returnToWorld(player);
        title(player, "§a§lKAÇTIN", "§7" + lvl.title + " — gerçek dünyaya döndün");
        // The first escape that sets a bit gives 120 experience, and later escapes give 40.
        player.m_6756_(first ? 120 : 40);
        player.m_213846_(Component.m_237113_("§a[" + lvl.title + "] §7Çıkışı buldun ve uyandın. "
                + (first ? "§eİlk kaçış ödülü: bolca tecrübe!" : "")));
    }

    /** Dönüş noktasını verilen boyut ve konuma ayarlar. */
    public static void setReturn(ServerPlayer player, ResourceKey<Level> dim, double x, double y, double z) {
        // Overwrites any saved return point. returnToWorld uses it unless the dimension cannot be
        // found or is a Solrera level.
        CompoundTag p = persisted(player);
        p.m_128359_(RET_DIM, dim.m_135782_().toString());
        p.m_128347_(RET_X, x);
        p.m_128347_(RET_Y, y);
        p.m_128347_(RET_Z, z);
    }

    /** Varış/dönüş kayıtlarını siler ve bekleme süresini sıfırlar. */
    public static void forgetLevel(ServerPlayer player) {
        // Removes return and arrival keys from the sub-tag only; return keys still in the root tag
        // stay for returnToWorld to handle. The cooldown is reset in the root tag, so the next
        // touch can teleport at once.
        CompoundTag t = persisted(player);
        for (String k : new String[]{RET_DIM, RET_X, RET_Y, RET_Z, ARR_LVL, ARR_X, ARR_Y, ARR_Z}) {
            t.m_128473_(k);
        }
        player.getPersistentData().m_128356_(COOLDOWN, 0L);
    }

    /** Kaldırılmış boyut; orada oturum açan oyuncu normal dünyaya geri gönderilir. */
    private static final ResourceLocation REMOVED_NEON_DIM = new ResourceLocation(
            "skinstealer", "level_3999");

    /**
     * A player who logs in while their saved position is in the removed dimension is sent back
     * through returnToWorld. The call is passed to execute() instead of running inside the login
     * event.
     */
    @SubscribeEvent
    public static void onLoginRemovedLevel(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp
                && sp.m_9236_().m_46472_().m_135782_().equals(REMOVED_NEON_DIM)) {
            sp.f_8924_.execute(() -> returnToWorld(sp));
        }
    }

    /** Oyuncuyu kayıtlı dönüş noktasına (yoksa dünyanın doğuş noktasına) geri gönderir. */
    public static void returnToWorld(ServerPlayer player) {
        // Without a server it does nothing, and every key stays in place.
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        CompoundTag root = player.getPersistentData();
        CompoundTag t = persisted(player);
        // kök veride kalmış dönüş anahtarlarını kalıcı veriye taşı
        if (!t.m_128441_(RET_X) && root.m_128441_(RET_X)) {
            for (String k : new String[]{RET_DIM, RET_X, RET_Y, RET_Z}) {
                if (root.m_128441_(k)) {
                    t.m_128365_(k, root.m_128423_(k).m_6426_());
                }
            }
        }
        // The root copies are always removed afterwards, whether they were migrated or not, so
        // they are used at most once.
        for (String k : new String[]{RET_DIM, RET_X, RET_Y, RET_Z}) {
            root.m_128473_(k);
        }
        // Starts from the overworld. It switches to the saved dimension only if the id parses, the
        // world exists and it is not a Solrera level, so a bad id or a level id still lands the
        // player in the overworld.
        ServerLevel dest = server.m_129783_();
        if (t.m_128441_(RET_DIM)) {
            ResourceLocation rl = ResourceLocation.m_135820_(t.m_128461_(RET_DIM));
            if (rl != null) {
                ServerLevel found = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, rl));
                if (found != null && !isLevel(found)) {
                    dest = found;
                }
            }
        }
        // Uses the saved coordinates when RET_X exists; otherwise it uses the spawn position of
        // the destination world.
        BlockPos base = t.m_128441_(RET_X)
                ? BlockPos.m_274561_(t.m_128459_(RET_X), t.m_128459_(RET_Y), t.m_128459_(RET_Z))
                : dest.m_220360_();
        // The saved point is where the player stood when the teleport ran, which is next to the
        // patch. findSafeNear looks several blocks away and rejects noclip floors, so the player
        // is not pulled straight back in.
        BlockPos safe = findSafeNear(dest, base);

        if (player.m_20159_()) {
            player.m_8127_();
        }
        player.m_8999_(dest, safe.m_123341_() + 0.5, safe.m_123342_(), safe.m_123343_() + 0.5,
                player.m_146908_(), 0f);
        player.f_19789_ = 0f;

        // Return and arrival data are cleared after the teleport. A later death in the normal
        // world then finds no ARR_LVL, and a second call cannot reuse an old point.
        t.m_128473_(RET_DIM);
        t.m_128473_(RET_X);
        t.m_128473_(RET_Y);
        t.m_128473_(RET_Z);
        for (String k : new String[]{ARR_LVL, ARR_X, ARR_Y, ARR_Z}) {
            t.m_128473_(k);
        }
        // A 200-tick cooldown measured in the destination world's time, so nearby patches ignore
        // the player for ten seconds.
        root.m_128356_(COOLDOWN, dest.m_46467_() + 200L);
        dest.m_5594_(null, safe, SoundEvents.f_144243_, SoundSource.PLAYERS, 1f, 0.6f);
    }

    /** Hedefin çevresinde katı zeminli, iki blok boş bir duruş noktası arar; yarığın üstüne koymaz. */
    private static BlockPos findSafeNear(ServerLevel level, BlockPos base) {
        // For worlds whose dimension type has this flag set, the search is skipped and the block
        // above base is returned.
        if (level.m_6042_().f_63856_()) {
            return base.m_7494_();
        }
        // Tries 14 fixed offsets in order, about 6 to 14 blocks away on the axes and diagonals.
        // The first column whose top block under the heightmap is solid, holds no fluid and is not
        // noclip, with two empty blocks above, wins.
        int[][] offs = {{6, 0}, {-6, 0}, {0, 6}, {0, -6}, {6, 6}, {-6, -6},
                {6, -6}, {-6, 6}, {8, 0}, {-8, 0}, {0, 8}, {0, -8}, {10, 10}, {-10, -10}};
        for (int[] o : offs) {
            int x = base.m_123341_() + o[0];
            int z = base.m_123343_() + o[1];
            // Loads each candidate's chunk first, so the heightmap read reflects generated
            // terrain.
            level.m_6325_(x >> 4, z >> 4);
            int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos p = new BlockPos(x, y, z);
            BlockState below = level.m_8055_(p.m_7495_());
            if (!below.m_60795_() && below.m_60819_().m_76178_()
                    && !(below.m_60734_() instanceof NoclipBlock)
                    && level.m_8055_(p).m_60795_() && level.m_8055_(p.m_7494_()).m_60795_()) {
                return p;
            }
        }
        // If all 14 candidates fail, it returns the heightmap top at base itself and does not test
        // the blocks there.
        level.m_6325_(base.m_123341_() >> 4, base.m_123343_() >> 4);
        int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                base.m_123341_(), base.m_123343_());
        return new BlockPos(base.m_123341_(), y, base.m_123343_());
    }


    /**
     * Marks a death inside a level in the persisted sub-tag and ignores a cancelled death.
     * onRespawn reads the flag and clears it.
     */
    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) {
            return;
        }
        if (isLevel(p.m_9236_()) && !event.isCanceled()) {
            persisted(p).m_128379_("SS_LvDied", true);
        }
    }

    /** Seviye içinde ölen oyuncu, o seviyenin son varış noktasında yeniden doğar. */
    @SubscribeEvent
    public static void onRespawn(PlayerEvent.PlayerRespawnEvent event) {
        // Respawns after leaving the End are skipped. The flag is removed before the other checks,
        // so it acts only once.
        if (event.isEndConquered() || !(event.getEntity() instanceof ServerPlayer p)) {
            return;
        }
        CompoundTag t = persisted(p);
        if (!t.m_128471_("SS_LvDied")) {
            return;
        }
        t.m_128473_("SS_LvDied");
        // If the respawn itself put the player inside a level, nothing more is done.
        if (isLevel(p.m_9236_())) {
            return;
        }
        // Looks the level up by its stored id. If the id or the dimension is missing,
        // returnToWorld runs only when a return point exists; otherwise the player stays at the
        // normal respawn.
        SolreraLevel lvl = SolreraLevel.byId(t.m_128461_(ARR_LVL));
        MinecraftServer server = p.m_20194_();
        ServerLevel target = lvl != null && server != null
                ? server.m_129880_(lvl.dimension) : null;
        if (target == null) {
            // seviye bulunamazsa kayıtlı dönüş noktasına gönder
            if (t.m_128441_(RET_X)) {
                returnToWorld(p);
            }
            return;
        }
        // Rebuilds the arrival point from the stored integers.
        BlockPos arrival = new BlockPos(t.m_128451_(ARR_X), t.m_128451_(ARR_Y), t.m_128451_(ARR_Z));
        target.m_6325_(arrival.m_123341_() >> 4, arrival.m_123343_() >> 4);
        // kayıtlı nokta artık boş değilse yeni bir varış noktası bul
        if (!target.m_8055_(arrival).m_60795_() || !target.m_8055_(
                arrival.m_7494_()).m_60795_()) {
            // findArrival gets the stored x and z, so the replacement spot stays in the same area
            // of the level.
            arrival = lvl.layout.findArrival(SolreraChunkGenerator.seed(),
                    arrival.m_123341_(), arrival.m_123343_());
        }
        if (p.m_20159_()) {
            p.m_8127_();
        }
        p.m_8999_(target, arrival.m_123341_() + 0.5, arrival.m_123342_(), arrival.m_123343_() + 0.5,
                p.m_146908_(), 0f);
        p.f_19789_ = 0f;
        // Resets ARRIVE and a 60-tick cooldown the same way enter does. Spawns pause for 200 ticks
        // after waking, and an exit cannot fire at once.
        p.getPersistentData().m_128356_(ARRIVE, target.m_46467_());
        p.getPersistentData().m_128356_(COOLDOWN, target.m_46467_() + 60L);
        // Lasts 40 ticks here, against 30 in enter.
        p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false));
        target.m_5594_(null, arrival, SoundEvents.f_11852_, SoundSource.PLAYERS, 0.8f, 0.4f);
        title(p, lvl.color + "§l" + lvl.title, "§7Uyandın. Hâlâ buradasın.");
    }

    /**
     * Sets fade-in 10, stay 60 and fade-out 20 ticks, then sends the subtitle, then the title. In
     * vanilla the subtitle is shown when a title arrives, so it has to be sent first.
     */
    private static void title(ServerPlayer p, String main, String sub) {
        p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(10, 60, 20));
        p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_(sub)));
        p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_(main)));
    }

    /**
     * Seviye içinde: karanlıkta akıl sağlığı kaybı, boşluğa düşen oyuncuyu geri koyma ve düzenli canavar doğurma.
     */
    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Runs once per player in the END phase, on the server side only.
        if (event.phase != TickEvent.Phase.END || event.player.m_9236_().f_46443_) {
            return;
        }
        if (!(event.player instanceof ServerPlayer player)) {
            return;
        }
        SolreraLevel lvl = SolreraLevel.of(player.m_9236_());
        if (lvl == null) {
            return;
        }
        // Creative and spectator players get no effect and no sanity drain, but they still get the
        // void rescue. Spectators are also excluded from spawning.
        boolean survival = !player.m_7500_() && !player.m_5833_();
        // Every 20 ticks an effect of 70 ticks at amplifier 2 is renewed, so it never runs out
        // between refreshes.
        if (player.f_19797_ % 20 == 0 && survival) {
            player.m_7292_(new MobEffectInstance(MobEffects.f_19599_, 70, 2, false, false, true));
            // Outside POOLS, standing at light level 3 or below drains 0.35 sanity once per
            // second.
            if (lvl != SolreraLevel.POOLS && player.m_9236_().m_46803_(player.m_20183_()) <= 3) {
                SanityManager.drainSanity(player, 0.35f);
                // On ticks that are a multiple of 300 (these always pass the 20-tick check too), a
                // 35% roll sends a flash packet with value 90. Its boolean is true with a 25%
                // chance.
                if (player.f_19797_ % 300 == 0 && player.m_217043_().m_188501_() < 0.35f) {
                    NetworkHandler.sendToPlayer(new SmilerFlashPacket(90,
                            player.m_217043_().m_188501_() < 0.25f), player);
                }
            }
        }
        // boşluğa düşen oyuncu bir varış noktasına geri konur
        if (player.f_19797_ % 20 == 5 && player.m_20186_() < lvl.layout.voidY()) {
            // Queued instead of teleporting here. The action reads the level and height again, so
            // a player who left the level or climbed back up meanwhile is not moved. findArrival
            // gets the player's own x and z, and the move stays in the same dimension.
            PENDING.putIfAbsent(player.m_20148_(), p -> {
                SolreraLevel cur = SolreraLevel.of(p.m_9236_());
                if (cur == null || p.m_20186_() >= cur.layout.voidY()) {
                    return;
                }
                BlockPos arrival = cur.layout.findArrival(SolreraChunkGenerator.seed(),
                        p.m_146903_(), p.m_146907_());
                p.m_6021_(arrival.m_123341_() + 0.5, arrival.m_123342_(), arrival.m_123343_() + 0.5);
                p.f_19789_ = 0f;
            });
        }
        // Runs every 60 ticks at offset 37, separate from the other periodic checks.
        if (player.f_19797_ % 60 == 37 && !player.m_5833_()) {
            trySpawn(player, lvl);
        }
    }

    /**
     * Returns without spawning in these cases: no monster type, FUN, LIBRARY or OFFICE, PINK
     * during its finale, peaceful difficulty, the first 200 ticks after ARRIVE, and a random skip.
     */
    private static void trySpawn(ServerPlayer player, SolreraLevel lvl) {
        if (lvl.monster == null) {
            return;
        }
        if (lvl == SolreraLevel.FUN || lvl == SolreraLevel.LIBRARY || lvl == SolreraLevel.OFFICE) {
            return;
        }
        if (lvl == SolreraLevel.PINK && PinkHouseQuest.inFinale(player.m_284548_())) {
            return;
        }

        ServerLevel level = player.m_284548_();
        if (level.m_46791_() == Difficulty.PEACEFUL) {
            return;
        }
        if (level.m_46467_() - player.getPersistentData().m_128454_(ARRIVE) < 200L) {
            return; // varıştan sonraki kısa süre boyunca doğuş yok
        }
        RandomSource random = player.m_217043_();
        // nextFloat above 0.85 skips, so about 85% of calls go on.
        if (random.m_188501_() > 0.85f) {
            return;
        }
        EntityType<? extends Mob> type = lvl.monster.get();
        // sınırlı haritalarda canavarlar tüm alan için, diğerlerinde oyuncunun çevresinde sayılır
        int near;
        if (lvl == SolreraLevel.SUBURBS || lvl == SolreraLevel.PARKING
                || lvl == SolreraLevel.LIBRARY || lvl == SolreraLevel.PINK) {
            // For the bounded maps, the count covers the fixed box from -200 to 200 on x and z and
            // 0 to 64 in height, shared by everyone there. Elsewhere it uses the player's box
            // grown by 72. Reaching monsterCap stops the spawn.
            near = level.m_142425_(type, new AABB(-200, 0, -200, 200, 64, 200), e -> true).size();
        } else {
            near = level.m_142425_(type, player.m_20191_().m_82400_(72), e -> true).size();
        }
        if (near >= lvl.monsterCap) {
            return;
        }

        // A reused buffer of 64 block states that finalColumn fills for each candidate column.
        BlockState[] column = new BlockState[64];
        long seed = SolreraChunkGenerator.seed();
        // görünmeyen bir nokta bulunamazsa oyuncunun arkasında ve uzakta görünen bir nokta kullanılır
        BlockPos visibleFallback = null;
        Vec3 look = player.m_20154_();
        // Up to 24 random points on a ring around the player. Points in unloaded chunks or outside
        // the level's allowed area are skipped. The first valid point the player cannot see spawns
        // the mob at once.
        for (int attempt = 0; attempt < 24; attempt++) {
            double ang = random.m_188500_() * Math.PI * 2;
            // nextInt(22) gives 0 to 21, so dist runs from 18 to 39.
            int dist = 18 + random.m_188503_(22);
            int x = player.m_146903_() + (int) Math.round(Math.cos(ang) * dist);
            int z = player.m_146907_() + (int) Math.round(Math.sin(ang) * dist);
            if (!level.m_7232_(x >> 4, z >> 4)) {
                continue;
            }
            if (lvl == SolreraLevel.SUBURBS && (SuburbsLayout.inCompound(x, z)
                    || !SuburbsLayout.inside(x, z))) {
                continue;
            }
            if (lvl == SolreraLevel.LIBRARY
                    && (!LibraryLayout.inHall(x, z) || Math.abs(x - LibraryLayout.ARRIVAL.m_123341_())
                            + Math.abs(z - LibraryLayout.ARRIVAL.m_123343_()) < 20)) {
                continue;
            }
            // In PARKING, the strip with x >= 27 and |z| <= 6 is never used.
            if (lvl == SolreraLevel.PARKING && x >= 27 && Math.abs(z) <= 6) {
                continue;
            }
            // The candidate y comes from the layout's generated column, not from the live world. A
            // negative result from walk means no standing spot, and the world check on the type's
            // bounding box rejects spots that are blocked.
            lvl.layout.finalColumn(seed, x, z, column);
            int y = (lvl.layout).walk(column);
            if (y >= 0
                    && level.m_45772_(type.m_20585_(x + 0.5, y, z + 0.5))) {
                Vec3 to = new Vec3(x + 0.5, y + 1.5, z + 0.5);
                // Casts a ray from the player's eyes to 1.5 above the spot against block
                // colliders, ignoring fluids. A MISS means nothing blocks the view.
                boolean visible = level.m_45547_(new ClipContext(
                        player.m_146892_(), to, ClipContext.Block.COLLIDER,
                        ClipContext.Fluid.NONE, player)).m_6662_()
                        == HitResult.Type.MISS;
                if (!visible) {
                    spawnAt(level, type, new BlockPos(x, y, z), random);
                    return;
                }
                Vec3 dir = to.m_82546_(player.m_146892_()).m_82541_();
                // Horizontal dot product of the direction to the spot with the look vector; below
                // -0.2 means roughly behind. Example: looking along +x, a spot straight along -x
                // gives about -1 and counts, while one directly to the side gives 0 and does not.
                boolean behind = dir.f_82479_ * look.f_82479_ + dir.f_82481_ * look.f_82481_ < -0.2;
                // Only the first visible point that is behind the player and at least 26 blocks
                // away is kept. It is used only if all 24 attempts find no hidden point.
                if (visibleFallback == null && behind && dist >= 26) {
                    visibleFallback = new BlockPos(x, y, z);
                }
            }
        }
        if (visibleFallback != null) {
            spawnAt(level, type, visibleFallback, random);
        }
    }

    private static void spawnAt(ServerLevel level, EntityType<? extends Mob> type, BlockPos p, RandomSource r) {
        // If the type gives no mob, nothing spawns.
        Mob mob = type.m_20615_(level);
        if (mob == null) {
            return;
        }
        // Centres the mob on the block with a random yaw from 0 to 360 degrees.
        mob.m_7678_(p.m_123341_() + 0.5, p.m_123342_(), p.m_123343_() + 0.5, r.m_188501_() * 360f, 0f);
        // Finalises the mob as an EVENT spawn before adding it to the world.
        mob.m_6518_(level, level.m_6436_(p), MobSpawnType.EVENT, null, null);
        level.m_7967_(mob);
    }

    /* --- yatak yasağı --- */

    @SubscribeEvent
    public static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Only Solrera levels are affected; beds and respawn anchors elsewhere work as usual.
        if (!isLevel(event.getLevel())) {
            return;
        }
        BlockState st = event.getLevel().m_8055_(event.getPos());
        if (st.m_60734_() instanceof BedBlock || st.m_60734_() instanceof RespawnAnchorBlock) {
            // Cancelled on both sides, so neither side uses the block. The message is sent only
            // from the server side, so it appears once, as an action-bar line.
            event.setCanceled(true);
            if (!event.getLevel().f_46443_) {
                event.getEntity().m_5661_(Component.m_237113_(
                        "§7Burada uyuyamazsın. Solrera'ta gece de sabah da yok."), true);
            }
        }
    }

    /**
     * Eğlence seviyesini tarar: zemine bağlı olmayan blok kümelerini, ince tavan bloklarını ve
     * havada asılı blokları günlüğe yazar (-Dss.funscan=true).
     */
    private static void funScan(MinecraftServer server) {
        // Reads a fixed box in the FUN level (x -96..81, z -68..53, y 0..63) into flat arrays of
        // 178 × 122 × 64 = 1,389,824 entries. The index is ((x - x0) × depth + (z - z0)) × height
        // + y, so y steps by 1, z by 64 and x by 122 × 64 = 7808.
        ServerLevel level = server.m_129880_(SolreraLevel.FUN.dimension);
        if (level == null) {
            return;
        }
        int x0 = -96;
        int x1 = 81;
        int z0 = -68;
        int z1 = 53;
        int height = 64;
        int width = x1 - x0 + 1;
        int depth = z1 - z0 + 1;
        // tür: 0 = hava, 1 = katı blok, 2 = dekor (cam, balon, su, masa, süs)
        byte[] kind = new byte[width * depth * height];
        BlockState[] states = new BlockState[width * depth * height];
        // Loads every chunk under the box before reading. x0 >> 4 rounds down, so -96 gives chunk
        // -6 and 81 gives chunk 5.
        for (int cx = x0 >> 4; cx <= x1 >> 4; cx++) {
            for (int cz = z0 >> 4; cz <= z1 >> 4; cz++) {
                level.m_6325_(cx, cz);
            }
        }
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int x = x0; x <= x1; x++) {
            for (int z = z0; z <= z1; z++) {
                for (int y = 0; y < height; y++) {
                    BlockState b = level.m_8055_(pos.m_122178_(x, y, z));
                    int i = ((x - x0) * depth + (z - z0)) * height + y;
                    states[i] = b;
                    // Decor is kept apart from solid blocks, so the support search below spreads
                    // only through solid blocks.
                    if (b.m_60795_()) {
                        kind[i] = 0;
                    } else if (b.m_60713_(Blocks.f_152480_) || b.m_60734_() instanceof BalloonBlock
                            || b.m_60713_(Blocks.f_49990_) || b.m_60713_(SkinStealerMod.FUN_TABLE.get())
                            || b.m_60713_(SkinStealerMod.FUN_DECOR.get())) {
                        kind[i] = 2;
                    } else {
                        kind[i] = 1;
                    }
                }
            }
        }
        // y <= 20 olan katı bloklardan başlayarak zemine bağlı blokları işaretle
        boolean[] seen = new boolean[kind.length];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        // Every solid block at y 20 or below seeds a breadth-first search over the six face
        // neighbours through solid blocks. Everything it reaches counts as supported.
        for (int i = 0; i < kind.length; i++) {
            if (kind[i] == 1 && (i % height) <= 20) {
                seen[i] = true;
                queue.add(i);
            }
        }
        while (!queue.isEmpty()) {
            int i = queue.poll();
            // Turns the flat index back into x, z and y offsets inside the box.
            int y = i % height;
            int zz = (i / height) % depth;
            int xx = (i / height) / depth;
            int[][] nb = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
            for (int[] n : nb) {
                int nx = xx + n[0];
                int ny = y + n[1];
                int nz = zz + n[2];
                // Neighbours outside the box are skipped, so blocks outside the scanned area never
                // support anything.
                if (nx < 0 || nz < 0 || ny < 0 || nx >= width || nz >= depth || ny >= height) {
                    continue;
                }
                int j = (nx * depth + nz) * height + ny;
                if (!seen[j] && kind[j] == 1) {
                    seen[j] = true;
                    queue.add(j);
                }
            }
        }
        // kalan katı bloklar zemine bağlı olmayan kümelerdir
        boolean[] done = new boolean[kind.length];
        int clusters = 0;
        int total = 0;
        Map<String, Integer> kinds = new TreeMap<>();
        // Each solid block not reached from below starts a new search that collects its connected
        // cluster, and done keeps a block from joining two clusters. The queue is empty after
        // every search, so it is reused.
        for (int i = 0; i < kind.length; i++) {
            if (kind[i] != 1 || seen[i] || done[i]) {
                continue;
            }
            List<Integer> cluster = new ArrayList<>();
            queue.add(i);
            done[i] = true;
            while (!queue.isEmpty()) {
                int k = queue.poll();
                cluster.add(k);
                int y = k % height;
                int zz = (k / height) % depth;
                int xx = (k / height) / depth;
                int[][] nb = {{1, 0, 0}, {-1, 0, 0}, {0, 1, 0}, {0, -1, 0}, {0, 0, 1}, {0, 0, -1}};
                for (int[] n : nb) {
                    int nx = xx + n[0];
                    int ny = y + n[1];
                    int nz = zz + n[2];
                    if (nx < 0 || nz < 0 || ny < 0 || nx >= width || nz >= depth || ny >= height) {
                        continue;
                    }
                    int j = (nx * depth + nz) * height + ny;
                    if (!done[j] && !seen[j] && kind[j] == 1) {
                        done[j] = true;
                        queue.add(j);
                    }
                }
            }
            clusters++;
            total += cluster.size();
            // A cluster is filed in kinds under the block of its first member only, with the whole
            // cluster size added to that name.
            int k = cluster.get(0);
            String name = ForgeRegistries.BLOCKS.getKey(states[k].m_60734_()).m_135815_();
            kinds.merge(name, cluster.size(), Integer::sum);
            // Only the first 80 clusters are logged, each with up to four members converted back
            // to world coordinates. Counting continues for all of them.
            if (clusters <= 80) {
                StringBuilder sb = new StringBuilder();
                for (int c = 0; c < Math.min(4, cluster.size()); c++) {
                    int idx = cluster.get(c);
                    sb.append(" (").append(idx / height / depth + x0).append(',').append(idx % height)
                            .append(',').append((idx / height) % depth + z0).append(' ')
                            .append(ForgeRegistries.BLOCKS.getKey(states[idx].m_60734_()).m_135815_()).append(')');
                }
                LOG.info("SS-FUNSCAN kume#{} boyut={}{}", clusters, cluster.size(), sb);
            }
        }
        // altı boş, üstü katı olmayan ve yanlarda en fazla bir katı komşusu olan ince bloklar
        int thin = 0;
        // Border columns are skipped so that i ± height and i ± depth × height stay inside the
        // array. y stops one short of the top so that i + 1 does too, and the scan starts at y 22.
        for (int x = 1; x < width - 1; x++) {
            for (int z = 1; z < depth - 1; z++) {
                for (int y = 22; y < height - 1; y++) {
                    int i = (x * depth + z) * height + y;
                    // A candidate is a solid block with air directly below.
                    if (kind[i] != 1 || kind[i - 1] != 0) {
                        continue;
                    }
                    // Counts solid neighbours on the four horizontal sides: ±depth × height steps
                    // along x, and ±height steps along z.
                    int side = (kind[i + depth * height] == 1 ? 1 : 0) + (kind[i - depth * height] == 1 ? 1 : 0)
                            + (kind[i + height] == 1 ? 1 : 0) + (kind[i - height] == 1 ? 1 : 0);
                    // Skips a block that is solid above or has two or more solid sides. ++thin
                    // runs only for real thin blocks, so the total counts all of them while
                    // logging stops after the 120th.
                    if (kind[i + 1] == 1 || side >= 2 || ++thin > 120) {
                        continue;
                    }
                    LOG.info("SS-FUNTHIN ({},{},{}) {} yan={}", x + x0, y, z + z0,
                            ForgeRegistries.BLOCKS.getKey(states[i].m_60734_()).m_135815_(), side);
                }
            }
        }
        LOG.info("SS-FUNTHIN toplam={}", thin);

        /* altı boş olan ve y = 33'e kadar kesintisiz tavana bağlanmayan bloklar */
        Map<String, Integer> hang = new TreeMap<>();
        Map<String, String> sample = new HashMap<>();
        for (int x = 0; x < width; x++) {
            for (int z = 0; z < depth; z++) {
                // Same y range from 22, but across every column including the border. Only the
                // same column is read, so the index stays inside the array.
                for (int y = 22; y < height - 1; y++) {
                    int i = (x * depth + z) * height + y;
                    if (states[i].m_60795_() || !states[i - 1].m_60795_()) {
                        continue;
                    }
                    boolean ceil = true;
                    // Every block from y + 1 up to 33 must be non-air for the block to count as
                    // hanging from the ceiling. At y 33 or above the loop is empty and the block
                    // counts as attached, so only y 22 to 32 can be reported. Example: a block at
                    // y 30 with 31 to 33 solid is skipped; with 32 empty it is counted.
                    for (int k = y + 1; k <= 33; k++) {
                        if (states[(x * depth + z) * height + k].m_60795_()) {
                            ceil = false;
                            break;
                        }
                    }
                    if (ceil) {
                        continue;
                    }
                    String name = ForgeRegistries.BLOCKS.getKey(states[i].m_60734_()).m_135815_();
                    // Tables are left out of the hanging count.
                    if (name.equals("fun_table")) {
                        continue;
                    }
                    hang.merge(name, 1, Integer::sum);
                    // Keeps adding sample positions for each block name until the text reaches 60
                    // characters.
                    sample.merge(name, "(" + (x + x0) + "," + y + "," + (z + z0) + ")",
                            (old, add) -> old.length() < 60 ? old + add : old);
                }
            }
        }
        LOG.info("SS-FUNHANG {}", hang);
        for (Map.Entry<String, String> e : sample.entrySet()) {
            LOG.info("SS-FUNHANG {} {}", e.getKey(), e.getValue());
        }
        LOG.info("SS-FUNSCAN bitti: havada {} kume, {} blok; turler={}", clusters, total, kinds);
    }

    /** -Dss.selftest=true ile sunucu açılışında seviye öz testlerini çalıştırır. */
    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // With ss.funscan set, only the scan runs. The self-tests and the overworld chunk scan are
        // skipped.
        if (Boolean.getBoolean("ss.funscan")) {
            funScan(event.getServer());
            return;
        }
        if (!Boolean.getBoolean("ss.selftest")) {
            return;
        }
        MinecraftServer server = event.getServer();
        long seed = SolreraChunkGenerator.seed();
        // The arena and nightmare tests each have their own try, so one failing does not stop the
        // other. The quest tests share one block, so an exception there skips the quest tests
        // after it.
        try {
            LOG.info("SS-ARENATEST {}", NightmareHandler.selfTestArena(server.m_129783_()));
        } catch (Throwable ex) {
            LOG.error("SS-ARENATEST HATA", ex);
        }
        try {
            LOG.info("SS-NIGHTMARETEST {}", NightmareHandler.selfTestNightmares(server.m_129783_()));
        } catch (Throwable ex) {
            LOG.error("SS-NIGHTMARETEST HATA", ex);
        }
        try {
            ServerLevel l9 = server.m_129880_(SolreraLevel.SUBURBS.dimension);
            ServerLevel park = server.m_129880_(SolreraLevel.PARKING.dimension);
            if (park != null) {
                LOG.info("SS-PARKQUEST {}", ParkingQuest.selfTest(park));
            }
            ServerLevel l0 = server.m_129880_(SolreraLevel.LOBBY.dimension);
            if (l0 != null) {
                LOG.info("SS-L0QUEST {}", LobbyQuest.selfTest(l0));
            }
            ServerLevel office = server.m_129880_(SolreraLevel.OFFICE.dimension);
            if (office != null) {
                LOG.info("SS-OFFICEQUEST {}", OfficeQuest.selfTest(office));
            }
            ServerLevel fun = server.m_129880_(SolreraLevel.FUN.dimension);
            if (fun != null) {
                LOG.info("SS-FUNQUEST {}", FunQuest.selfTest(fun));
            }
            ServerLevel lib = server.m_129880_(SolreraLevel.LIBRARY.dimension);
            if (lib != null) {
                LOG.info("SS-ENDQUEST {}", LibraryQuest.selfTest(lib));
            }
            if (l9 != null) {
                LOG.info("SS-L9QUEST {}", Level9Quest.selfTest(l9));
            }
            LOG.info("SS-STAIRTEST {}", StairwellManager.selfTest(server));
            ServerLevel pink = server.m_129880_(SolreraLevel.PINK.dimension);
            if (pink != null) {
                LOG.info("SS-PINKTEST {}", PinkHouseQuest.selfTest(pink));
            }
            // Logs the result of Level94Cycle calls on fixed sample times.
            LOG.info("SS-L94TEST dongu={} gece={} gunbatimi={}",
                    7600L, Level94Cycle.isNight(6210L), Level94Cycle.skyTime(6100L, 0f));
        } catch (Throwable ex) {
            LOG.error("SS-L9QUEST HATA", ex);
        }
        // ulaşılabilirlik testi: her seviyede 24 rastgele varıştan en yakın çıkışa yol var mı (arka planda)
        Thread pathTest = new Thread(() -> {
            // Runs on a separate daemon thread that uses only the seed, layouts and fixed
            // positions, never a ServerLevel, so long path searches do not hold up the server
            // thread. A daemon thread does not keep the JVM running at shutdown.
            for (SolreraLevel pathLvl : SolreraLevel.values()) {
                // PINK is left out of this loop.
                if (pathLvl == SolreraLevel.PINK) {
                    continue;
                }
                int ok = 0;
                int total = 0;
                int sumDist = 0;
                StringBuilder bad = new StringBuilder();
                long startMs = System.currentTimeMillis();
                for (int i = 0; i < 24; i++) {
                    // 24 probe positions per level, fixed by the seed and probe index and folded
                    // into [-20000, 19999] like enter does.
                    int ax = (int) Math.floorMod(LevelLayout.h(seed, i, 7, 31), 40000L) - 20000;
                    int az = (int) Math.floorMod(LevelLayout.h(seed, i, 9, 37), 40000L) - 20000;
                    BlockPos a = pathLvl.layout.findArrival(seed, ax, az);
                    // For each probe, the layout's nearest exit is found, then a path search runs
                    // with a limit argument of 150,000. The average distance is the straight-line
                    // distance over successful probes only.
                    BlockPos e = pathLvl.layout.nearestExit(seed, a.m_123341_(), a.m_123343_());
                    total++;
                    if (e == null) {
                        bad.append(" cikisYok@").append(a.m_123344_());
                    } else if (pathLvl.layout.pathExists(seed, a, e, 150_000)) {
                        ok++;
                        sumDist += (int) Math.sqrt(a.m_123331_(e));
                    } else {
                        bad.append(" ulasilamaz:").append(a.m_123344_()).append("->").append(e.m_123344_());
                    }
                }
                if (pathLvl == SolreraLevel.POOLS || pathLvl == SolreraLevel.HUB
                        || pathLvl == SolreraLevel.PINK) {
                    int floor0 = 20;
                    // These extra checks start from the fixed arrival of POOLS or HUB rather than
                    // from the random probes, with floor0 as the base height of the goals.
                    BlockPos a0 = pathLvl == SolreraLevel.POOLS ? PoolroomsLayout.SPAWNS[0]
                            : pathLvl == SolreraLevel.PINK ? PinkHouseLayout.ARRIVAL
                                    : HubLayout.ARRIVAL;
                    List<BlockPos> goals = new ArrayList<>();
                    if (pathLvl == SolreraLevel.POOLS) {
                        for (int i = 1; i < 4; i++) {
                            goals.add(PoolroomsLayout.SPAWNS[i]);
                        }
                        goals.add(new BlockPos(60, floor0 + 10, 5));
                        goals.add(new BlockPos(104, floor0, 100));
                        goals.add(new BlockPos(108, floor0, 150));
                        goals.add(new BlockPos(112, floor0, 190));
                        goals.add(new BlockPos(112, floor0, 226));
                        goals.add(new BlockPos(112, floor0 - 4, 60));
                        goals.add(new BlockPos(70, floor0, 85));
                        goals.add(new BlockPos(40, floor0, 115));
                    } else if (pathLvl == SolreraLevel.PINK) {
                        // Bear spots at floor0 + 2 are moved one block along +x and down one;
                        // other spots are used as given.
                        for (BlockPos b : PinkHouseLayout.BEAR_SPOTS) {
                            goals.add(b.m_123342_() == floor0 + 2
                                    ? new BlockPos(b.m_123341_() + 1, floor0 + 1, b.m_123343_())
                                    : b);
                        }
                        goals.add(new BlockPos(40, floor0 - 4, 37));
                    } else {
                        // For each listed door index, the goal is the block one step toward x = 0,
                        // at floor0 + 2.
                        for (int t : new int[]{0, 1, 2, 3, 4, 5, 6, 8, 9, 15, 16}) {
                            BlockPos d = HubLayout.doorPos(t);
                            goals.add(new BlockPos(d.m_123341_() + (d.m_123341_() < 0 ? 1 : -1),
                                    floor0 + 2, d.m_123343_()));
                        }
                        goals.add(new BlockPos(0, floor0 + 1, -75));
                    }
                    int okP = 0;
                    StringBuilder pathBad = new StringBuilder();
                    for (BlockPos g : goals) {
                        if (pathLvl.layout.pathExists(seed, a0, g, 400_000)) {
                            okP++;
                        } else {
                            pathBad.append(" ").append(g.m_123344_());
                        }
                    }
                    LOG.info("SS-{}TEST hedefler={}/{}{}",
                            pathLvl == SolreraLevel.POOLS ? "POOLS"
                                    : pathLvl == SolreraLevel.PINK ? "PINKPATH" : "HUB",
                            okP, goals.size(), pathBad);
                }
                if (pathLvl == SolreraLevel.OFFICE) {
                    BlockPos a0 = OfficeLayout.SPAWN;
                    BlockPos[] goals = {new BlockPos(2, 21, 14), new BlockPos(65, 21, 32),
                            new BlockPos(74, 21, 32), new BlockPos(69, 21, 28),
                            new BlockPos(96, 21, 4), new BlockPos(112, 21, 61),
                            new BlockPos(99, 21, 20), new BlockPos(119, 21, 20),
                            new BlockPos(105, 21, 36), new BlockPos(119, 21, 52)};
                    int okO = 0;
                    StringBuilder officeBad = new StringBuilder();
                    for (BlockPos g : goals) {
                        if (pathLvl.layout.pathExists(seed, a0, g, 300_000)) {
                            okO++;
                        } else {
                            officeBad.append(" ").append(g.m_123344_());
                        }
                    }
                    LOG.info("SS-OFFICETEST hedefler={}/{}{}", okO, goals.length, officeBad);
                }
                // Lobby spots come from the 160-block cell that holds the arrival, and floorDiv
                // puts negative coordinates in the right cell (x = -1 is cell -1). Entries 3 to 11
                // are read as three x,y,z triples, and entries 0 and 2 give a fourth goal at y 21.
                if (pathLvl == SolreraLevel.LOBBY) {
                    BlockPos a0 = pathLvl.layout.findArrival(seed, 0, 0);
                    int[] spots = pathLvl.layout.lobbySpots(seed,
                            Math.floorDiv(a0.m_123341_(), 160), Math.floorDiv(a0.m_123343_(), 160));
                    List<BlockPos> goals = new ArrayList<>();
                    if (spots.length > 0) {
                        for (int i = 0; i < 3; i++) {
                            goals.add(new BlockPos(spots[3 + i * 3], spots[4 + i * 3], spots[5 + i * 3]));
                        }
                        goals.add(new BlockPos(spots[0], 21,
                                spots[2] + 2));
                    }
                    BlockPos exit = pathLvl.layout.nearestExit(seed, a0.m_123341_(), a0.m_123343_());
                    int okL = 0;
                    StringBuilder lobbyBad = new StringBuilder();
                    for (BlockPos g : goals) {
                        if (pathLvl.layout.pathExists(seed, a0, g, 300_000)) {
                            okL++;
                        } else {
                            lobbyBad.append(" ").append(g.m_123344_());
                        }
                    }
                    // The exit counts as reachable when any of its horizontal neighbours is.
                    boolean doorOk = false;
                    if (exit != null) {
                        doorLoop:
                        for (Direction dd : Direction.Plane.HORIZONTAL) {
                            if (pathLvl.layout.pathExists(seed, a0, exit.m_121945_(dd), 300_000)) {
                                doorOk = true;
                                break doorLoop;
                            }
                        }
                    }
                    LOG.info("SS-L0TEST hedefler={}/{} kapiOnu={}{}",
                            okL, goals.size(), doorOk, lobbyBad);
                }
                if (pathLvl == SolreraLevel.PARKING) {
                    BlockPos a0 = pathLvl.layout.findArrival(seed, 0, 0);
                    int ks = 0;
                    StringBuilder kb = new StringBuilder();
                    // A key stand counts when either of the two neighbours tried is reachable.
                    for (BlockPos kp : ParkingLayout.keyStands()) {
                        if (pathLvl.layout.pathExists(seed, a0, kp.m_122019_(), 200_000)
                                || pathLvl.layout.pathExists(seed, a0, kp.m_122012_(), 200_000)) {
                            ks++;
                        } else {
                            kb.append(" ").append(kp.m_123344_());
                        }
                    }
                    LOG.info("SS-PARKTEST anahtar masalarina ulasilabilir={}/{}{}",
                            ks, ParkingLayout.keyStands().size(), kb);
                }
                if (pathLvl == SolreraLevel.LIBRARY) {
                    BlockPos a0 = pathLvl.layout.findArrival(seed, 0, 0);
                    List<BlockPos> goals = new ArrayList<>();
                    goals.add(new BlockPos(LibraryLayout.PC.m_123341_(), 21,
                            LibraryLayout.PC.m_123343_() + 1));
                    goals.add(new BlockPos(40, 21, 0));
                    for (BlockPos b : LibraryLayout.BELLS) {
                        goals.add(b.m_122019_());
                    }
                    for (int[] t : LibraryLayout.TABLES) {
                        // Each table gives a goal one block toward -z at y 21.
                        goals.add(new BlockPos(t[0], 21, t[1] - 1));
                    }
                    int shelfOk = 0;
                    int shelfAll = 0;
                    Set<Long> seenCols = new HashSet<>();
                    for (BlockPos sp : LibraryLayout.shelfSlots()) {
                        // Groups shelf slots by column, with x in the high 32 bits and z in the
                        // low 32, so slots stacked at one x,z count once. A column passes when any
                        // horizontal neighbour at y 21 is reachable.
                        if (!seenCols.add(((long) sp.m_123341_() << 32) ^ (sp.m_123343_() & 0xFFFFFFFFL))) {
                            continue;
                        }
                        shelfAll++;
                        boolean ok3 = false;
                        for (Direction dd : Direction.Plane.HORIZONTAL) {
                            BlockPos fp = new BlockPos(sp.m_123341_(), 21,
                                    sp.m_123343_()).m_121945_(dd);
                            if (pathLvl.layout.pathExists(seed, a0, fp, 200_000)) {
                                ok3 = true;
                                break;
                            }
                        }
                        if (ok3) {
                            shelfOk++;
                        }
                    }
                    int ok2 = 0;
                    StringBuilder endBad = new StringBuilder();
                    for (BlockPos g : goals) {
                        if (pathLvl.layout.pathExists(seed, a0, g, 200_000)) {
                            ok2++;
                        } else {
                            endBad.append(" ").append(g.m_123344_());
                        }
                    }
                    LOG.info("SS-ENDTEST hedeflere ulasilabilir={}/{} rafSutunu={}/{}{}",
                            ok2, goals.size(), shelfOk, shelfAll, endBad);
                }
                if (pathLvl == SolreraLevel.FUN) {
                    // FUN goals are fixed points at y 21, the party waypoints, and one block
                    // toward -z from each glow table.
                    BlockPos a0 = pathLvl.layout.findArrival(seed, 0, 0);
                    int floor1 = 21;
                    List<BlockPos> direct = new ArrayList<>(List.of(
                            LevelFunLayout.MACHINE_FRONT,
                            new BlockPos(0, floor1, -13),
                            new BlockPos(-13, floor1, -5), new BlockPos(13, floor1, -5),
                            new BlockPos(-13, floor1, 5), new BlockPos(13, floor1, 5),
                            LevelFunLayout.VCR.m_122029_(),
                            new BlockPos(47, floor1, -20), new BlockPos(38, floor1, -6),
                            new BlockPos(60, floor1, -35),
                            new BlockPos(-40, floor1, 6), new BlockPos(-34, floor1, 6),
                            new BlockPos(-73, floor1, 10),
                            new BlockPos(36, floor1, 6), new BlockPos(45, floor1, 10)));
                    direct.addAll(LevelFunLayout.PARTY_WAYPOINTS);
                    for (int[] t : LevelFunLayout.GLOW_TABLES) {
                        direct.add(new BlockPos(t[0], floor1, t[1] - 1));
                    }
                    // bant noktalarına yalnızca yanlarından ulaşılması yeterli
                    List<BlockPos> near = new ArrayList<>(List.of(LevelFunLayout.TAPE_SPOTS));
                    int ok2 = 0;
                    int tot = 0;
                    StringBuilder funBad = new StringBuilder();
                    for (BlockPos g : direct) {
                        tot++;
                        if (pathLvl.layout.pathExists(seed, a0, g, 300_000)) {
                            ok2++;
                        } else {
                            funBad.append(" ").append(g.m_123344_());
                        }
                    }
                    for (BlockPos g : near) {
                        tot++;
                        boolean ok3 = false;
                        for (Direction dd : Direction.Plane.HORIZONTAL) {
                            if (pathLvl.layout.pathExists(seed, a0,
                                    new BlockPos(g.m_123341_(), floor1, g.m_123343_()).m_121945_(dd), 300_000)) {
                                ok3 = true;
                                break;
                            }
                        }
                        if (ok3) {
                            ok2++;
                        } else {
                            funBad.append(" yan:").append(g.m_123344_());
                        }
                    }
                    // odalar arası geçişler
                    BlockPos[][] pairs = {
                            {new BlockPos(48, floor1, 10), new BlockPos(60, floor1, 11)},
                            {new BlockPos(48, floor1, 10), new BlockPos(47, floor1, 21)},
                            {new BlockPos(48, floor1, 10), new BlockPos(54, floor1, 4)},
                            {new BlockPos(33, floor1, 22), new BlockPos(42, floor1, 42)},
                            {new BlockPos(33, floor1, 22), new BlockPos(44, floor1, 42)},
                            {new BlockPos(33, floor1, 22), new BlockPos(32, floor1, 34)},
                            {new BlockPos(50, floor1, 30), new BlockPos(70, floor1, 36)},
                            {new BlockPos(50, floor1, 30), new BlockPos(58, floor1, 47)},
                            {new BlockPos(50, floor1, 30), new BlockPos(52, floor1, 42)}};
                    // Each room pair is tested from its own start point, not from the arrival.
                    for (BlockPos[] pr : pairs) {
                        tot++;
                        if (pathLvl.layout.pathExists(seed, pr[0], pr[1], 300_000)) {
                            ok2++;
                        } else {
                            funBad.append(" oda:").append(pr[0].m_123344_()).append("->").append(pr[1].m_123344_());
                        }
                    }
                    LOG.info("SS-FUNTEST hedeflere ulasilabilir={}/{}{}", ok2, tot, funBad);
                }
                if (pathLvl == SolreraLevel.SUBURBS) {
                    BlockPos a0 = pathLvl.layout.findArrival(seed, 0, 0);
                    int houses = 0;
                    StringBuilder houseBad = new StringBuilder();
                    for (int i = 0; i < 6; i++) {
                        // Six porch positions come from the seed. The terminal is checked through
                        // its neighbour, and the list of enterable houses is logged alongside.
                        BlockPos pp = SuburbsLayout.porch(seed, i);
                        if (pathLvl.layout.pathExists(seed, a0, pp, 200_000)) {
                            houses++;
                        } else {
                            houseBad.append(" ev").append(i + 1).append("@").append(pp.m_123344_());
                        }
                    }
                    boolean term = pathLvl.layout.pathExists(seed, a0,
                            SuburbsLayout.TERMINAL.m_122024_(), 200_000);
                    LOG.info("SS-L9TEST evlere ulasilabilir={}/6 terminal={} evler={}{}", houses,
                            term, SuburbsLayout.enterable(seed).stream()
                                    .map(Arrays::toString).toList(),
                            houseBad);
                }
                // One summary line per level: successes, the average distance over successes (or
                // -1 when there are none), and the elapsed milliseconds.
                LOG.info("SS-PATHTEST {} ulasilabilir={}/{} ortMesafe={} sure={}ms{}",
                        pathLvl.id, ok, total, ok > 0 ? sumDist / ok : -1,
                        System.currentTimeMillis() - startMs, bad);
            }
            LOG.info("SS-PATHTEST bitti");
        }, "SS-PathTest");
        pathTest.setDaemon(true);
        pathTest.start();

        // Per-level test on the server thread: arrival at the fixed point (1234, -987), timing of
        // the first chunk load, a survey of 7 × 7 chunks, the nearest exit, and a spawn trial.
        for (SolreraLevel lvl : SolreraLevel.values()) {
            try {
                ServerLevel level = server.m_129880_(lvl.dimension);
                if (level == null) {
                    LOG.error("SS-SELFTEST {} boyut YOK", lvl.id);
                    continue;
                }
                long startNs = System.nanoTime();
                BlockPos a = lvl.layout.findArrival(seed, 1234, -987);
                level.m_6325_(a.m_123341_() >> 4, a.m_123343_() >> 4);
                long arrivedNs = System.nanoTime();
                // varışın çevresindeki 7x7 chunkta sandık, sıvı ve katı blok sayımı
                int chests = 0;
                int water = 0;
                int solid = 0;
                // Samples every second x and z, 8 × 8 columns per chunk, over y 0 to 63. Fluid is
                // checked first, so a waterlogged block counts as fluid, not solid.
                for (int cx = -3; cx <= 3; cx++) {
                    for (int cz = -3; cz <= 3; cz++) {
                        LevelChunk ch = level.m_6325_((a.m_123341_() >> 4) + cx, (a.m_123343_() >> 4) + cz);
                        for (BlockEntity be : ch.m_62954_().values()) {
                            if (be instanceof ChestBlockEntity) {
                                chests++;
                            }
                        }
                        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
                        for (int x = 0; x < 16; x += 2) {
                            for (int z = 0; z < 16; z += 2) {
                                for (int y = 0; y < 64; y++) {
                                    BlockState st = ch.m_8055_(pos.m_122178_(x, y, z));
                                    if (!st.m_60819_().m_76178_()) {
                                        water++;
                                    } else if (!st.m_60795_()) {
                                        solid++;
                                    }
                                }
                            }
                        }
                    }
                }
                long scannedNs = System.nanoTime();
                BlockPos e = lvl.layout.nearestExit(seed, a.m_123341_(), a.m_123343_());
                String exitInfo = "yok";
                if (e != null) {
                    level.m_6325_(e.m_123341_() >> 4, e.m_123343_() >> 4);
                    exitInfo = e.m_123344_() + " blok=" + level.m_8055_(e).m_60734_()
                            + " mesafe=" + (int) Math.sqrt(e.m_123331_(a));
                }
                String mob = "-";
                if (lvl.monster != null) {
                    // A probe instance is created to read its type and maximum health, then
                    // discarded.
                    Mob monster = lvl.monster.get().m_20615_(level);
                    mob = monster == null ? "NULL" : monster.m_6095_().m_147048_()
                            + " can=" + monster.m_21233_();
                    if (monster != null) {
                        monster.m_146870_();
                    }
                    // varış noktasında sahte bir oyuncu ile doğuşu 40 kez dene
                    ServerPlayer fake = FakePlayerFactory.get(level,
                            new GameProfile(UUID.nameUUIDFromBytes(("ss_test_" + lvl.id).getBytes()), "ss_test"));
                    // The fake player's UUID is derived from the level id, so each level reuses
                    // the same profile. It is placed at the arrival in survival mode.
                    fake.m_7678_(a.m_123341_() + 0.5, a.m_123342_(), a.m_123343_() + 0.5, 0f, 0f);
                    fake.m_143403_(GameType.SURVIVAL);
                    // An ARRIVE value far in the past passes trySpawn's 200-tick check.
                    fake.getPersistentData().m_128356_(ARRIVE, -100000L);
                    int spawned = 0;
                    int maxNear = 0;
                    // Calls trySpawn 40 times; a call counts as a spawn when the count within 72
                    // blocks rises. Spawned mobs stay during the loop, so the cap is exercised,
                    // and all of them within 80 blocks are removed afterwards.
                    for (int i = 0; i < 40; i++) {
                        int before = level.m_142425_(lvl.monster.get(), fake.m_20191_().m_82400_(72), e2 -> true).size();
                        trySpawn(fake, lvl);
                        int after = level.m_142425_(lvl.monster.get(), fake.m_20191_().m_82400_(72), e2 -> true).size();
                        if (after > before) {
                            spawned++;
                        }
                        maxNear = Math.max(maxNear, after);
                    }
                    for (Mob en : level.m_142425_(
                            lvl.monster.get(), fake.m_20191_().m_82400_(80), e2 -> true)) {
                        en.m_146870_();
                    }
                    mob += " dogus=" + spawned + "/40 enFazlaYakinda=" + maxNear
                            + " (sinir " + lvl.monsterCap + ")";
                    // kütüphanede koşma, eğilme ve durma için duyulma yarıçapı
                    if (lvl == SolreraLevel.LIBRARY) {
                        // Measures the noise radius while sprinting, then sneaking, then neither,
                        // resetting each flag before the next reading.
                        fake.m_6858_(true);
                        double run =
                                SolreraMonster.Listener.noiseRadius(fake);
                        fake.m_6858_(false);
                        fake.m_20260_(true);
                        double sneak =
                                SolreraMonster.Listener.noiseRadius(fake);
                        fake.m_20260_(false);
                        double still =
                                SolreraMonster.Listener.noiseRadius(fake);
                        mob += " duyma(kosma/egilme/durma)=" + run + "/" + sneak + "/" + still;
                    }
                }
                LOG.info("SS-SELFTEST {} varis={} ayak={} alt={} ilkChunk={}ms 7x7chunk={}ms sandik={} su={} kati={} cikis={} canavar={}",
                        lvl.id, a.m_123344_(), level.m_8055_(a).m_60734_(),
                        level.m_8055_(a.m_7495_()).m_60734_(),
                        (arrivedNs - startNs) / 1_000_000, (scannedNs - arrivedNs) / 1_000_000,
                        chests, water, solid, exitInfo, mob);
            } catch (Throwable ex) {
                LOG.error("SS-SELFTEST {} HATA", lvl.id, ex);
            }
        }
        // Starts the overworld chunk scan, which onServerTick carries on from the next tick.
        selftestChunk = 0;
    }

    /** Öz testte taranacak sıradaki overworld chunk'ı; -1 ise tarama yok. */
    private static int selftestChunk = -1;
    /**
     * Noclip block counts indexed by the LEVEL property, in 17 slots.
     */
    private static final int[] SELFTEST_COUNTS = new int[17];
    /**
     * Chunk coordinates of every scanned chunk that held noclip blocks.
     */
    private static final List<int[]> SELFTEST_SPOTS = new ArrayList<>();
    /**
     * Number of scanned chunks that held noclip blocks.
     */
    private static int selftestPatches = 0;
    /** Tema tespiti sonuçları: doğru, belirsiz, uyuşmaz. */
    private static final int[] SELFTEST_THEME = new int[3];

    /** Öz test: her tick'te üç overworld chunk'ını yarık bloğu için tarar. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Does nothing while selftestChunk is negative.
        if (event.phase != TickEvent.Phase.END || selftestChunk < 0) {
            return;
        }
        MinecraftServer server = event.getServer();
        ServerLevel overworld = server.m_129783_();
        int side = 40;
        // Three chunks per tick over a 40 × 40 grid starting at chunk (1250, 1250), so the 1600
        // chunks take 534 ticks. The index runs row by row: 41 is chunk (1251, 1251).
        for (int k = 0; k < 3 && selftestChunk < side * side; k++, selftestChunk++) {
            int cx = 1250 + selftestChunk % side;
            int cz = 1250 + selftestChunk / side;
            LevelChunk chunk = overworld.m_6325_(cx, cz);
            boolean any = false;
            BlockPos firstNoclip = null;
            int firstLvl = -1;
            LevelChunkSection[] secs = chunk.m_7103_();
            for (int si = 0; si < secs.length; si++) {
                LevelChunkSection sec = secs[si];
                // Sections are skipped by two section-wide checks before any block is read, so
                // only sections that may hold noclip are walked block by block.
                if (sec.m_188008_()
                        || !sec.m_63002_(state -> state.m_60734_() == SkinStealerMod.NOCLIP.get())) {
                    continue;
                }
                for (int x = 0; x < 16; x++) {
                    for (int y = 0; y < 16; y++) {
                        for (int z = 0; z < 16; z++) {
                            BlockState st = sec.m_62982_(x, y, z);
                            if (st.m_60734_() == SkinStealerMod.NOCLIP.get()) {
                                SELFTEST_COUNTS[st.m_61143_(NoclipBlock.LEVEL)]++;
                                any = true;
                                if (firstNoclip == null) {
                                    // World y is the chunk's minimum height plus 16 per section
                                    // index plus the local y.
                                    firstNoclip = new BlockPos(cx * 16 + x,
                                            chunk.m_141937_() + si * 16 + y, cz * 16 + z);
                                    firstLvl = st.m_61143_(NoclipBlock.LEVEL);
                                }
                            }
                        }
                    }
                }
            }
            if (any) {
                selftestPatches++;
                // Theme detection runs once per chunk, at its first noclip block. The result is
                // counted as a match, undecided or a mismatch, and mismatches are also logged.
                int theme = detectTheme(overworld, firstNoclip);
                if (theme == firstLvl) {
                    SELFTEST_THEME[0]++;
                } else if (theme < 0) {
                    SELFTEST_THEME[1]++;
                } else {
                    SELFTEST_THEME[2]++;
                    LOG.info("SS-THEMETEST uyusmazlik kayitli={} tema={} @ {}",
                            firstLvl, theme, firstNoclip.m_123344_());
                }
                SELFTEST_SPOTS.add(new int[]{cx, cz});
            }
        }
        // After the last chunk the scan switches off and reports.
        if (selftestChunk >= side * side) {
            selftestChunk = -1;
            // bitişik chunklar aynı yapı sayılır; yapılar arası en kısa mesafe
            double minDist = Double.MAX_VALUE;
            for (int i = 0; i < SELFTEST_SPOTS.size(); i++) {
                for (int j = i + 1; j < SELFTEST_SPOTS.size(); j++) {
                    int[] a1 = SELFTEST_SPOTS.get(i);
                    int[] a2 = SELFTEST_SPOTS.get(j);
                    double d = Math.sqrt(Math.pow(a1[0] - a2[0], 2) + Math.pow(a1[1] - a2[1], 2));
                    // Pairs 2 chunks apart or less count as the same structure. The smallest
                    // remaining distance, in chunks, is multiplied by 16 to give blocks, or -1 is
                    // logged if no pair qualifies. Example: (1250,1250) and (1253,1254) are 5
                    // chunks apart, logged as 80.
                    if (d > 2) {
                        minDist = Math.min(minDist, d);
                    }
                }
            }
            LOG.info("SS-SELFTEST overworld {} chunk tarandı, noclip içeren chunk={} seviye bazında blok={} iki yapı arası en kısa={} blok",
                    side * side, selftestPatches, Arrays.toString(SELFTEST_COUNTS),
                    minDist == Double.MAX_VALUE ? -1 : (int) (minDist * 16));
            LOG.info("SS-THEMETEST tema dogru={} belirsiz={} uyusmaz={}",
                    SELFTEST_THEME[0], SELFTEST_THEME[1], SELFTEST_THEME[2]);
        }
    }
}
