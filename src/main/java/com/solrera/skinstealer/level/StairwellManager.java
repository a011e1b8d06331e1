/*
 * Runs a looping staircase dimension and the gate into it, keeping all per-player progress in the
 * player's persistent NBT. Forge events first refuse Ender Eyes in portal frames and cancel End
 * travel, then queue a per-player action in PENDING that onServerTick runs at the end of the
 * server tick: pushOut if levels remain, enter otherwise. Each player tick in the dimension turns
 * height plus loop count into a virtual floor, records the maximum and queues either an 80-floor
 * shift down, a reset to the start, or the secret ending. Fall, break and place events keep the
 * well intact and harmless.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.advancement.ModAdvancements;
import com.solrera.skinstealer.network.FxPacket;
import com.solrera.skinstealer.network.NetworkHandler;

import java.util.EnumSet;
import java.util.Map;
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
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.RelativeMovement;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.StandingSignBlock;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityTravelToDimensionEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * The Stairwell dimension: the End portal is sealed until every escapable level
 * has been escaped, then it leads into an endless looping staircase. Jumping into
 * the central hole after climbing 94 floors triggers the secret ending.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class StairwellManager {
    private StairwellManager() {}

    /**
     * Compared by reference in inStairwell, so the key must be this same constant.
     */
    public static final ResourceKey<Level> DIM = ResourceKey.m_135785_(Registries.f_256858_,
            new ResourceLocation("skinstealer", "stairwell"));
    /**
     * Highest virtual floor reached outside the hole; only a value of at least 94 unlocks the
     * ending.
     */
    private static final String MAX_FLOOR = "SS_StairMax";
    private static final String DONE      = "SS_SecretEnding";
    /**
     * One deferred action per player UUID, consumed at the end of the server tick. The tick
     * handlers use putIfAbsent so the first queued action wins, while onTravel uses put and
     * replaces whatever is pending.
     */
    private static final Map<UUID, Consumer<ServerPlayer>> PENDING = new ConcurrentHashMap<>();
    /** How many times the climb has been shifted down by 80 floors. */
    private static final String LOOPS = "SS_StairLoops";
    /**
     * Last floor number sent to the client; -1 after a reset, so the next sendFloor always sends.
     */
    private static final String SENT = "SS_StairSent";

    /** Spawn position on the first landing. */
    private static final double START_X = 7.5;
    private static final double START_Z = -5.5;

    public static boolean inStairwell(Level level) { return level != null && level.m_46472_() == DIM; }

    /**
     * Keeps only the bits of the escaped mask selected by the constant and counts them, so other
     * bits never raise the count.
     */
    public static int escapedCount(ServerPlayer p) { return Integer.bitCount(LevelManager.escapedMask(p) & 0x1837f); }
    public static boolean allEscaped(ServerPlayer p) { return escapedCount(p) >= SolreraLevel.ESCAPABLE; }
    private static void sealedMessage(ServerPlayer p) {
        p.m_5661_(
                Component.m_237113_("§5Portal mühürlü. §7Önce bozuk yerlerden girilen bütün seviyelerden kaç §8(" + escapedCount(p) + "/" + SolreraLevel.ESCAPABLE + ")"), true);
    }

    /** Placing an Ender Eye into a portal frame is refused until all levels are escaped. */
    @SubscribeEvent
    public static void onUseFrame(PlayerInteractEvent.RightClickBlock event) {
        // Only a portal frame clicked with an Ender Eye goes on; every other click is untouched.
        if (!event.getLevel().m_8055_(event.getPos()).m_60713_(Blocks.f_50258_)) return;
        if (!event.getItemStack().m_150930_(Items.f_42545_)) return;
        Player pl = event.getEntity();
        if (pl instanceof ServerPlayer sp) {
            if (allEscaped(sp)) return;
            sealedMessage(sp);
            sp.m_9236_().m_5594_(null, event.getPos(), SoundEvents.f_12377_.m_203334_(), SoundSource.BLOCKS, 0.8f, 0.6f);
        }
        // Cancellation is decided separately from the message block; a non-ServerPlayer never gets
        // here cancelled.
        if (pl instanceof ServerPlayer sp && !allEscaped(sp)) {
            event.setCanceled(true);
            event.setCancellationResult(InteractionResult.FAIL);
        }
    }

    // ------------------------------------------------------------------ travel gate

    @SubscribeEvent
    public static void onTravel(EntityTravelToDimensionEvent event) {
        // Every End trip is cancelled, for any entity; only server players get a queued action.
        if (event.getDimension() != Level.f_46430_) return;   // only trips to the End are redirected
        event.setCanceled(true);
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        CompoundTag t = p.getPersistentData();
        // getLong is 0 when the tag is missing, so the first contact always passes. After that,
        // portal contact is ignored for 60 game ticks, which stops a player standing in the portal
        // from re-queuing every tick.
        if (p.m_9236_().m_46467_() < t.m_128454_("SS_StairCd")) return; // cooldown: ignore repeated portal contact
        t.m_128356_("SS_StairCd", p.m_9236_().m_46467_() + 60L);

        if (!allEscaped(p)) {
            sealedMessage(p);
            // The move runs later from onServerTick, not inside the travel event.
            PENDING.put(p.m_20148_(), StairwellManager::pushOut);
            return;
        }
        PENDING.put(p.m_20148_(), StairwellManager::enter);
    }

    /** Gate not yet open: move the player off the portal onto nearby solid ground,
     *  or straight up if none is found. */
    private static void pushOut(ServerPlayer p) {
        BlockPos b = p.m_20183_();
        // Searches rings 2 to 5 blocks out in the four horizontal directions and takes the first
        // spot with a sturdy floor and two air blocks for the player's height. Nearer rings are
        // tried first.
        for (int r = 2; r <= 5; r++) for (Direction d : Direction.Plane.HORIZONTAL) {
            BlockPos q = b.m_5484_(d, r);
            if (p.m_9236_().m_8055_(q.m_7495_()).m_60783_(p.m_9236_(), q.m_7495_(), Direction.UP)
                    && p.m_9236_().m_8055_(q).m_60795_()
                    && p.m_9236_().m_8055_(q.m_7494_()).m_60795_()) {
                p.m_6021_(q.m_123341_() + 0.5, q.m_123342_(), q.m_123343_() + 0.5);
                return;
            }
        }
        p.m_6021_(p.m_20185_(), p.m_20186_() + 3.0, p.m_20189_());
    }

    /** Queued by the travel event; runs on the server thread after the tick. */
    public static void enter(ServerPlayer p) {
        MinecraftServer srv = p.m_20194_();
        if (srv == null) return;
        ServerLevel sw = srv.m_129880_(DIM);
        if (sw == null) { p.m_5661_(Component.m_237113_("§cMerdiven boyutu yüklenemedi."), false); return; }
        // Resets max floor, loops and SENT before arrival, so every entry starts the climb from
        // floor 0.
        resetProgress(p);
        sw.m_6325_(0, -1);
        // A riding player is dismounted before the cross-dimension teleport.
        if (p.m_20159_()) p.m_8127_();
        p.m_8999_(sw, START_X, 61.0, START_Z, 0f, 0f);
        // Fall distance is cleared so height built up before the trip can't carry over.
        p.f_19789_ = 0f;
        p.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 40, 0, false, false));
        sw.m_5594_(null, p.m_20183_(), SoundEvents.f_11860_, SoundSource.PLAYERS, 0.6f, 0.5f);
        // The animation timings go out before the title and subtitle texts they apply to.
        p.f_8906_.m_9829_(new ClientboundSetTitlesAnimationPacket(20, 80, 30));
        p.f_8906_.m_9829_(new ClientboundSetSubtitleTextPacket(Component.m_237113_("§7Sonsuz Merdiven")));
        p.f_8906_.m_9829_(new ClientboundSetTitleTextPacket(Component.m_237113_("§f§lSEVİYE 9223372036854775807")));
        // SENT is -1 here, so floor 0 is always sent.
        sendFloor(p, 0);
    }

    private static void resetProgress(ServerPlayer p) {
        CompoundTag t = p.getPersistentData();
        t.m_128405_(MAX_FLOOR, 0);
        t.m_128405_(LOOPS, 0);
        t.m_128405_(SENT, -1);
    }

    /** Sends the floor number to the client, only when it changed. */
    private static void sendFloor(ServerPlayer p, int virtualFloor) {
        CompoundTag t = p.getPersistentData();
        // Skips the packet when the floor is unchanged, so a player standing still sends nothing
        // each tick.
        if (t.m_128451_(SENT) == virtualFloor) return;
        t.m_128405_(SENT, virtualFloor);
        NetworkHandler.sendToPlayer(new FxPacket(3, virtualFloor), p);
    }

    // ------------------------------------------------------------------ maintenance tick

    /** Runs the queued per-player actions at the end of the server tick. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Does nothing in the START phase or when nothing is queued.
        if (event.phase != TickEvent.Phase.END || PENDING.isEmpty()) return;
        MinecraftServer srv = ServerLifecycleHooks.getCurrentServer();
        if (srv == null) return;
        // Iterates over a snapshot of the keys while removing from the map. Actions for players
        // who are no longer online are removed and dropped.
        for (UUID id : PENDING.keySet().toArray(new UUID[0])) {
            Consumer<ServerPlayer> c = PENDING.remove(id);
            ServerPlayer p = srv.m_6846_().m_11259_(id);
            if (p != null && c != null) c.accept(p);
        }
    }

    // ------------------------------------------------------------------ the climb

    /** Landing index for a height: one floor every 5 blocks above y=61, clamped to 0..184. */
    public static int floorAt(double y) {
        // Example: y=61 gives (61-61)/5=0; y=66 gives 1; y=60 gives floor(-0.2)=-1, clamped to 0;
        // y=1000 gives 187, clamped to 184.
        return Math.max(0, Math.min(184,
                (int) Math.floor((y - 1.0 - 60.0) / 5.0)));
    }

    /**
     * True within a radius of 5.8 blocks (5.8² = 33.64) of the x=0, z=0 axis.
     */
    public static boolean inHole(double x, double z) {
        return x * x + z * z < 33.64;
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer p)) return;
        if (!inStairwell(p.m_9236_())) return;
        CompoundTag t = p.getPersistentData();
        int loops = t.m_128451_(LOOPS);
        boolean hole = inHole(p.m_20185_(), p.m_20189_());
        int f = floorAt(p.m_20186_());          // floor in the generated column
        int virtual = f + loops * 80;           // floor counted across the loops
        sendFloor(p, virtual);

        if (!hole) {
            // The maximum only rises outside the hole, so falling through lower floors never
            // counts as climbing.
            if (virtual > t.m_128451_(MAX_FLOOR)) t.m_128405_(MAX_FLOOR, virtual);
            // Only living players are shifted; a dead player is left where they are.
            if (f >= 140 && p.m_6084_()) {
                // Shift the player 80 floors down so the climb never ends.
                PENDING.putIfAbsent(p.m_20148_(), pl -> {
                    // The floor is checked again because the player may have moved between queuing
                    // and running.
                    if (floorAt(pl.m_20186_()) < 140) return;
                    // A relative teleport of -400 blocks is 80 floors of 5 blocks and keeps x, z
                    // and view. With LOOPS +1 the virtual floor stays the same: f=140, loops=0
                    // gives 140; after the shift f=60, loops=1 gives 140.
                    pl.f_8906_.m_9780_(0.0, -400.0, 0.0, 0f, 0f, EnumSet.allOf(RelativeMovement.class));
                    pl.getPersistentData().m_128405_(LOOPS, pl.getPersistentData().m_128451_(LOOPS) + 1);
                });
            }
            return;
        }

        // Example: virtual floor 94 with no loops is about y=61+94*5=531; once that is recorded, a
        // drop below y=45 inside the hole ends the climb.
        boolean reached = t.m_128451_(MAX_FLOOR) >= 94;
        // Spectators below 45 are left alone.
        if (reached && p.m_20186_() < 45.0 && !p.m_5833_()) {
            PENDING.putIfAbsent(p.m_20148_(), StairwellManager::secretEnding);
        } else if (!reached && (p.f_19789_ > 40f || p.m_20186_() < 45.0)) {
            // Fell into the hole too early: back to the start.
            PENDING.putIfAbsent(p.m_20148_(), pl -> {
                resetProgress(pl);
                pl.m_6021_(START_X, 61.0, START_Z);
                pl.m_20334_(0, 0, 0);
                pl.f_19789_ = 0f;
                pl.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false));
                sendFloor(pl, 0);
            });
        }
    }

    /** After 94 floors the jump into the hole returns the player to their overworld spawn. */
    private static void secretEnding(ServerPlayer p) {
        CompoundTag t = p.getPersistentData();
        // Clearing the maximum first means a second ending needs a new 94-floor climb.
        t.m_128405_(MAX_FLOOR, 0);
        // DONE is never cleared here, so the first-time bonus is given once per player.
        boolean first = !t.m_128471_(DONE);
        t.m_128379_(DONE, true);
        NetworkHandler.sendToPlayer(new FxPacket(2, 0), p);
        ModAdvancements.grant(p, "bottom_of_the_stairs");

        MinecraftServer srv = p.m_20194_();
        if (srv == null) return;
        ServerLevel ow = srv.m_129783_();
        // Uses the player's respawn position when it is in the overworld, otherwise the overworld
        // spawn.
        BlockPos dest = p.m_8961_() != null && p.m_8963_() == Level.f_46428_ ? p.m_8961_() : ow.m_220360_();
        // Block coordinates shifted right by 4 give the chunk coordinates, so the target chunk is
        // loaded before the heightmap is read.
        ow.m_6325_(dest.m_123341_() >> 4, dest.m_123343_() >> 4);
        int y = ow.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, dest.m_123341_(), dest.m_123343_());
        // When the overworld respawn position is used, y is dest's own y, so a roof above it is ignored.
        if (p.m_8961_() != null && p.m_8963_() == Level.f_46428_) y = dest.m_123342_();
        p.m_8999_(ow, dest.m_123341_() + 0.5, y, dest.m_123343_() + 0.5, p.m_146908_(), 0f);
        p.m_20334_(0, 0, 0);
        p.f_19789_ = 0f;
        p.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 200, 4, false, false));
        p.m_213846_(Component.m_237113_("§f§l✦ GİZLİ SON ✦ §7Doksan dört kat çıktın ve dipsiz boşluğa atladın. Merdivenin sonunda... uyandın."));
        // The 500 reward and the rare-ending line are only given the first time.
        if (first) {
            p.m_6756_(500);
            p.m_213846_(Component.m_237113_("§8Bu sonu çok az kişi gördü."));
        }
    }

    // ------------------------------------------------------------------ protection in the well

    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        // Cancels fall damage for every entity in the dimension, including the long drop down the
        // hole.
        if (inStairwell(event.getEntity().m_9236_())) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onBreak(BlockEvent.BreakEvent event) {
        // Only creative players may break blocks in the well.
        if (event.getLevel() instanceof Level l && inStairwell(l) && !event.getPlayer().m_7500_()) event.setCanceled(true);
    }

    @SubscribeEvent
    public static void onPlace(BlockEvent.EntityPlaceEvent event) {
        // Only creative players may place blocks; placements by other entities are not affected.
        if (event.getLevel() instanceof Level l && inStairwell(l) && event.getEntity() instanceof Player pl
                && !pl.m_7500_()) event.setCanceled(true);
    }

    // ------------------------------------------------------------------ self test

    /** Checks a few generated blocks of the stairwell and reports them. */
    public static String selfTest(MinecraftServer srv) {
        ServerLevel sw = srv.m_129880_(DIM);
        // Reports the dimension as missing instead of failing when it isn't loaded.
        if (sw == null) return "boyut=YOK";
        int baseY = 60;
        boolean disk = sw.m_8055_(new BlockPos(-8, baseY, 0))
                .m_60713_(Blocks.f_50470_);
        // Counts one block type along the column at x=0, z=7 over the first 20 layers above the
        // base, then over 20 layers from the landing of floor 150, to compare low and high floors.
        int slabs = 0;
        for (int y = baseY + 1; y < baseY + 1 + 20; y++)
            if (sw.m_8055_(new BlockPos(0, y, 7))
                    .m_60713_(Blocks.f_50405_)) slabs++;
        int high = 0;
        int y150 = StairwellChunkGenerator.landingY(150);
        for (int y = y150; y < y150 + 20; y++)
            if (sw.m_8055_(new BlockPos(0, y, 7))
                    .m_60713_(Blocks.f_50405_)) high++;
        boolean sign = sw.m_8055_(StairwellChunkGenerator.SIGN)
                .m_60734_() instanceof StandingSignBlock;
        // Counts another block type in a 22×22×40 box around the shaft.
        int bars = 0;
        for (int y = baseY; y < baseY + 40; y++)
            for (int x = -11; x <= 10; x++)
                for (int z = -11; z <= 10; z++)
                    if (sw.m_8055_(new BlockPos(x, y, z)).m_60713_(Blocks.f_50183_)) bars++;
        // The centre at base+100 should be air for the hole to run through.
        boolean hole = sw.m_8055_(new BlockPos(0, baseY + 100, 0)).m_60795_();
        return "zeminDiski=" + disk + " basamak(tur1)=" + slabs
                + " basamak(kat150)=" + high + " tabela94=" + sign
                + " pencereDemiri=" + bars + " bosluk=" + hole;
    }
}
