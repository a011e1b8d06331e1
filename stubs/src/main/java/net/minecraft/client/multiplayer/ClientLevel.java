// Stand-in for Minecraft's ClientLevel: the client view of the server level of the local player's dimension
// (blocks and entities read from it, players seen as client players, time/weather synced, sounds heard).
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Difficulty;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

public class ClientLevel extends Level {
    private static final Map<ResourceKey<Level>, ClientLevel> LEVELS = new HashMap<>();

    private final Minecraft minecraft;
    private final ServerLevel server;
    private final ClientLevelData clientLevelData;
    private final Map<UUID, RemotePlayer> remotePlayers = new HashMap<>();
    public boolean disconnected;

    public static class ClientLevelData implements LevelData {
        private final boolean hardcore;
        private boolean f_104832_; // isFlat
        private Difficulty difficulty;
        private long gameTime, dayTime;
        private boolean raining;

        public ClientLevelData(Difficulty difficulty, boolean hardcore, boolean isFlat) {
            this.difficulty = difficulty;
            this.hardcore = hardcore;
            this.f_104832_ = isFlat;
        }

        public long m_6793_() { return gameTime; }
        public long m_6792_() { return dayTime; }
        public void m_104637_(long t) { gameTime = t; } // setGameTime
        public void m_104746_(long t) { dayTime = t; } // setDayTime
        public boolean m_5466_() { return hardcore; }
        public boolean m_6534_() { return raining; }
        public void m_5565_(boolean r) { raining = r; } // setRaining
        public Difficulty m_5472_() { return difficulty; }
        public boolean isFlat() { return f_104832_; }
    }

    private ClientLevel(Minecraft mc, ServerLevel server) {
        super(server.m_46472_(), server.m_6042_(), true);
        this.minecraft = mc;
        this.server = server;
        // Hardcore and flat are always false here, where the real client takes both from the
        // server's login data.
        this.clientLevelData = new ClientLevelData(server.m_6106_().m_5472_(), false, false);
        syncTime(true);
        // What the server's sound packets would carry: sounds other players/blocks make within hearing range.
        server.recordListeners.add(r -> {
            if (minecraft.f_91073_ != this || minecraft.f_91074_ == null || !r.kind().equals("playSound")) return;
            ServerPlayer me = minecraft.f_91074_.serverPlayer();
            if (r.player() == me || !(r.what() instanceof SoundEvent sound)) return;
            double range = r.volume() > 1.0F ? 16.0F * r.volume() : 16.0;
            if (me.m_20275_(r.x(), r.y(), r.z()) > range * range) return;
            minecraft.m_91106_().m_120367_(new SimpleSoundInstance(sound, (SoundSource) r.source(), r.volume(), r.pitch(), f_46441_, r.x(), r.y(), r.z()));
        });
    }

    // The client level for that server player's dimension (one per dimension, rebuilt if the server level changed).
    public static ClientLevel of(Minecraft mc, ServerPlayer sp) {
        ServerLevel sl = sp.m_284548_();
        ClientLevel cl = LEVELS.get(sl.m_46472_());
        if (cl == null || cl.server != sl || cl.minecraft != mc) {
            cl = new ClientLevel(mc, sl);
            LEVELS.put(sl.m_46472_(), cl);
        }
        return cl;
    }

    public ServerLevel serverLevel() { return server; }
    public ClientLevelData m_6106_() { return clientLevelData; }

    // ---- time and weather (the time packet every 20 ticks, the clock advanced locally in between)
    private void syncTime(boolean all) {
        clientLevelData.m_104637_(server.m_46467_());
        if (all) clientLevelData.m_104746_(server.m_46468_());
        rainLevel = server.m_46722_(1.0F);
        thunderLevel = server.m_46661_(1.0F);
        clientLevelData.m_5565_(server.m_46471_());
    }

    // animateTick: blocks at random spots around (x, y, z) show their client effects (667 tries within 16 and within 32).
    public void m_104784_(int x, int y, int z) {
        net.minecraft.core.BlockPos.MutableBlockPos pos = new net.minecraft.core.BlockPos.MutableBlockPos();
        for (int i = 0; i < 667; i++) {
            animateAt(x, y, z, 16, pos);
            animateAt(x, y, z, 32, pos);
        }
    }

    private void animateAt(int x, int y, int z, int range, net.minecraft.core.BlockPos.MutableBlockPos pos) {
        pos.m_122178_(x + f_46441_.m_188503_(range) - f_46441_.m_188503_(range), y + f_46441_.m_188503_(range) - f_46441_.m_188503_(range),
                z + f_46441_.m_188503_(range) - f_46441_.m_188503_(range));
        net.minecraft.world.level.block.state.BlockState st = m_8055_(pos);
        // Only the block's own animateTick runs, and never for air; the real client also animates
        // fluids and spawns biome ambient particles at each spot.
        if (!st.m_60795_()) st.m_60734_().m_214162_(st, this, pos.m_7949_(), f_46441_);
    }

    public void tickClient() {
        boolean cycle = server.m_46469_().m_46207_(GameRules.f_46140_);
        if (cycle) clientLevelData.m_104746_(clientLevelData.m_6792_() + 1);
        // Game time is copied from the server on each call instead of counted up locally as on the
        // real client; day time is resynced when game time is a multiple of 20 or the f_46140_
        // rule is off.
        syncTime(clientLevelData.m_6793_() % 20 == 0 || !cycle);
    }

    public long m_46467_() { return clientLevelData.m_6793_(); }
    public long m_46468_() { return clientLevelData.m_6792_(); }
    public void m_104746_(long t) { clientLevelData.m_104746_(t); } // setDayTime
    public void m_104637_(long t) { clientLevelData.m_104637_(t); } // setGameTime
    public GameRules m_46469_() { return server.m_46469_(); }
    public net.minecraft.server.MinecraftServer m_7654_() { return null; }

    // ---- blocks: the server level's chunks
    public LevelChunk chunkNow(int x, int z) { return server.chunkNow(x, z); }
    public ChunkAccess chunkIfPresent(int x, int z) { return server.chunkIfPresent(x, z); }
    public LevelChunk chunkFull(int x, int z) { return server.chunkFull(x, z); }

    // ---- entities: the server level's, players seen as client players
    private Entity view(Entity e) {
        return e instanceof ServerPlayer sp ? clientPlayer(sp) : e;
    }

    public AbstractClientPlayer clientPlayer(ServerPlayer sp) {
        if (minecraft.f_91074_ != null && minecraft.f_91074_.m_20148_().equals(sp.m_20148_())) return minecraft.f_91074_;
        RemotePlayer rp = remotePlayers.get(sp.m_20148_());
        if (rp == null || rp.serverPlayer() != sp) {
            rp = new RemotePlayer(this, sp);
            remotePlayers.put(sp.m_20148_(), rp);
        }
        rp.follow();
        return rp;
    }

    public List<Entity> entities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : server.entities()) if (!e.m_213877_()) out.add(view(e));
        return out;
    }

    public Entity m_6815_(int id) { Entity e = server.m_6815_(id); return e == null ? null : view(e); }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> pred) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : server.m_6249_(null, box, x -> true)) {
            Entity v = view(e);
            if (v == except || e == except) continue;
            if (pred == null || pred.test(v)) out.add(v);
        }
        return out;
    }

    public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> pred) {
        List<T> out = new ArrayList<>();
        for (Entity e : server.m_6249_(null, box, x -> true)) {
            T t = test.m_141992_(view(e));
            if (t != null && (pred == null || pred.test(t))) out.add(t);
        }
        return out;
    }

    public Iterable<Entity> m_104735_() { return entities(); } // entitiesForRendering

    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : server.entities()) if (e instanceof ServerPlayer sp && !sp.m_213877_()) out.add(clientPlayer(sp));
        return out;
    }

    // ---- sounds heard on the client
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        super.m_7785_(x, y, z, sound, source, volume, pitch, distanceDelay);
        // distanceDelay is ignored and the sound plays at once, where the real client delays
        // sounds more than ten blocks away by their distance.
        minecraft.m_91106_().m_120367_(new SimpleSoundInstance(sound, source, volume, pitch, f_46441_, x, y, z));
    }

    // A sound the local player makes itself is played at once (the server sends it to the others).
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (except == minecraft.f_91074_) m_7785_(x, y, z, sound, source, volume, pitch, false);
    }

    /**
     * Only sets the flag and logs; unlike the real client, no connection is closed.
     */
    public void m_7462_() { disconnected = true; minecraft.log.add("level.disconnect"); } // disconnect
}
