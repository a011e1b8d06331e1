/*
 * Keeps Level 94's clock offset consistent across a server run. While running, the offset lives in
 * Level94Cycle.offset. It is loaded from saved data at start, copied back every 200 idle ticks and
 * at stopping, and zeroed after the server stops. Each server tick with no non-spectator on the
 * level shifts the offset back by one, freezing the level's clock. Clients receive the offset as
 * an FxPacket on login, on entering the level, and after jumpTo.
 */
package com.solrera.skinstealer.level;

import com.solrera.skinstealer.network.FxPacket;
import com.solrera.skinstealer.network.NetworkHandler;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

/**
 * The Motion Level keeps its own clock: an offset from the overworld's game
 * time, kept in the overworld's saved data. While no player (other than
 * spectators) is on Level 94 the offset runs back one tick per tick, so the
 * level's clock stands still. Clients get the offset on login and whenever
 * they enter Level 94.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class Level94Clock {
    private Level94Clock() {}

    private static final class Data extends SavedData {
        /**
         * Every writer shown stores a value reduced into 0..PERIOD-1, so the int casts in the
         * packets cannot overflow.
         */
        long offset;

        static Data load(CompoundTag tag) {
            Data d = new Data();
            d.offset = tag.m_128454_("Offset");
            return d;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128356_("Offset", offset);
            return tag;
        }
    }

    private static Data data(MinecraftServer srv) {
        // Read from the same level whose game time jumpTo uses; when no save exists, Data::new
        // supplies an offset of 0.
        return srv.m_129783_().m_8895_()
                .m_164861_(Data::load, Data::new, "skinstealer_level94_clock");
    }

    @SubscribeEvent
    public static void onStarted(ServerStartedEvent e) {
        Level94Cycle.offset = data(e.getServer()).offset;
    }

    @SubscribeEvent
    public static void onStopped(ServerStoppedEvent e) {
        // The static field outlives the server inside one process, so it is reset here to keep a
        // later world from starting with this one's offset.
        Level94Cycle.offset = 0L;
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent e) {
        if (e.getEntity() instanceof ServerPlayer sp)
            NetworkHandler.sendToPlayer(new FxPacket(4, (int) Level94Cycle.offset), sp);
    }

    /** Holds Level 94's clock still while nobody is on the level. */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent e) {
        if (e.phase != TickEvent.Phase.END) return;
        ServerLevel l94 = e.getServer().m_129880_(SolreraLevel.MOTION.dimension);
        if (l94 == null) return;
        boolean occupied = false;
        for (ServerPlayer p : l94.m_6907_()) if (!p.m_5833_()) { occupied = true; break; }
        if (occupied) return;
        // Game time rises by one each tick while the offset falls by one, so now() stays put
        // modulo PERIOD. Example: time 1000 with offset 0 reads 1000; the next tick, time 1001
        // with offset 7599 reads 8600, again position 1000.
        Level94Cycle.offset = Math.floorMod(Level94Cycle.offset - 1, Level94Cycle.PERIOD);
        // Saved data is refreshed only every 200 ticks here; onStopping writes the final value.
        if (e.getServer().m_129921_() % 200 == 0) {
            Data d = data(e.getServer());
            d.offset = Level94Cycle.offset;
            d.m_77762_();
        }
    }

    @SubscribeEvent
    public static void onChangeDim(PlayerEvent.PlayerChangedDimensionEvent e) {
        if (e.getTo() == SolreraLevel.MOTION.dimension && e.getEntity() instanceof ServerPlayer sp)
            NetworkHandler.sendToPlayer(new FxPacket(4, (int) Level94Cycle.offset), sp);
    }

    @SubscribeEvent
    public static void onStopping(ServerStoppingEvent e) {
        Data d = data(e.getServer());
        d.offset = Level94Cycle.offset;
        d.m_77762_();
    }

    /** Set the offset so Level 94's clock reads `target` at the current server tick. */
    public static void jumpTo(MinecraftServer srv, long target) {
        long t = srv.m_129783_().m_46467_();
        // Example: game time 10000 and target 6000 give floorMod(-4000, 7600) = 3600, so now()
        // reads 13600, which is position 6000.
        long off = Math.floorMod(target - t, Level94Cycle.PERIOD);
        Level94Cycle.offset = off;
        Data d = data(srv);
        d.offset = off;
        d.m_77762_();
        // Every client gets the new offset, not only those on Level 94.
        NetworkHandler.CHANNEL.send(PacketDistributor.ALL.noArg(),
                new FxPacket(4, (int) off));
    }
}
