// Stand-in for Minecraft's ServerLevel: a server-side dimension. Chunks are generated on first access (fill, then decoration
// through a WorldGenRegion); tick() advances day time, loads ticketed chunks and chunks near players, spawns monsters naturally,
// ticks block entities and every entity, then drops removed ones. SavedData lives in the dimension's data folder.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.NaturalSpawner;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeManager;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.blending.Blender;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.level.storage.PrimaryLevelData;
import net.minecraft.world.level.storage.ServerLevelData;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ChunkEvent;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final ChunkGenerator generator;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final RandomState randomState;
    private final StructureManager structureManager;
    private final BiomeManager biomeManager;
    private final List<ServerPlayer> players = new ArrayList<>();
    // Chunks within this radius of a player are kept loaded (generated).
    public int playerLoadRadius = 2;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, ChunkGenerator generator) {
        super(dimension, type, false);
        this.server = server;
        this.generator = generator;
        this.chunkSource = new ServerChunkCache(this);
        this.dataStorage = new DimensionDataStorage(new File(storageFolder().toFile(), "data"));
        this.randomState = new RandomState(m_7328_());
        this.structureManager = new StructureManager(this);
        this.biomeManager = new BiomeManager(generator.m_62218_(), m_7328_());
        ServerLevelData d = levelData();
        if (dimension == f_46428_) dayTime = d.m_6792_();
        else if (d instanceof PrimaryLevelData p) dayTime = p.dimensionDayTimes.getOrDefault(dimension.m_135782_().toString(), 0L);
    }

    // <world> for the overworld, DIM-1 / DIM1 for the nether and end, dimensions/<ns>/<path> for the others
    public Path storageFolder() {
        Path root = server.m_129843_(LevelResource.ROOT);
        if (dimension == f_46428_) return root;
        if (dimension == f_46429_) return root.resolve("DIM-1");
        if (dimension == f_46430_) return root.resolve("DIM1");
        return root.resolve("dimensions").resolve(dimension.m_135782_().m_135827_()).resolve(dimension.m_135782_().m_135815_());
    }

    private ServerLevelData levelData() { return server.m_129910_().m_5996_(); }

    public ChunkGenerator generator() { return generator; }
    public RandomState randomState() { return randomState; }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public ServerChunkCache m_7726_() { return chunkSource; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    @Override public ServerLevelData m_6106_() { return levelData(); }
    @Override public long m_46467_() { return levelData().m_6793_(); }
    @Override public GameRules m_46469_() { return server.m_129900_(); }
    public DimensionDataStorage m_8895_() { return dataStorage; } // getDataStorage
    public DimensionDataStorage getDataStorage() { return dataStorage; }
    public long m_7328_() { return server.m_129910_().m_246337_().m_245499_(); }
    public ServerLevel m_6018_() { return this; }

    public void m_8615_(long time) { // setDayTime
        dayTime = time;
        ServerLevelData d = levelData();
        if (dimension == f_46428_) d.m_6247_(time);
        else if (d instanceof PrimaryLevelData p) p.dimensionDayTimes.put(dimension.m_135782_().toString(), time);
    }
    public void setDayTime(long time) { m_8615_(time); }


    @Override
    public Holder<Biome> m_204166_(BlockPos pos) { return biomeManager.m_204214_(pos); }

    // getSharedSpawnPos: the world spawn; first asked, it is the overworld's surface at 0,0
    public BlockPos m_220360_() {
        ServerLevelData d = levelData();
        if (d instanceof PrimaryLevelData p && !p.spawnSet()) {
            ServerLevel ow = server.m_129783_();
            ServerLevel at = ow != null ? ow : this;
            p.m_7250_(new BlockPos(0, at.m_6924_(Heightmap.Types.MOTION_BLOCKING, 0, 0), 0), 0.0f);
        }
        return new BlockPos(d.m_6789_(), d.m_6527_(), d.m_6526_());
    }
    public BlockPos getSharedSpawnPos() { return m_220360_(); }
    public float m_220361_() { return levelData().m_6790_(); } // getSharedSpawnAngle

    // ---------------------------------------------------------------- chunk generation
    private LevelChunk raw(int x, int z) { return chunks.get(key(x, z)); }

    // The chunk filled by the generator (not yet decorated is fine); used by WorldGenRegion.
    public ChunkAccess chunkForGen(int x, int z) {
        LevelChunk c = raw(x, z);
        if (c != null) return c;
        c = new LevelChunk(this, new ChunkPos(x, z));
        chunks.put(key(x, z), c);
        try {
            // Generation runs here at once on the calling thread, fill then surface then air
            // carving, where Minecraft spreads it over chunk status stages scheduled by its chunk
            // map.
            generator.m_213974_(Runnable::run, Blender.m_190153_(), randomState, structureManager, c).join();
            WorldGenRegion region = new WorldGenRegion(this, c);
            generator.m_214194_(region, structureManager, randomState, c);
            generator.m_213679_(region, m_7328_(), randomState, biomeManager, structureManager, c, GenerationStep.Carving.AIR);
        } finally {
            c.genStatus = ChunkAccess.FILLED;
        }
        return c;
    }

    @Override
    public LevelChunk chunkFull(int x, int z) {
        LevelChunk c = raw(x, z);
        if (c != null && (c.genStatus == ChunkAccess.FULL || c.decorating)) return c;
        c = (LevelChunk) chunkForGen(x, z);
        c.decorating = true;
        try {
            WorldGenRegion region = new WorldGenRegion(this, c);
            generator.m_213609_(region, c, structureManager);
            generator.m_6929_(region);
        } finally {
            c.decorating = false;
            c.genStatus = ChunkAccess.FULL;
        }
        for (BlockEntity be : new ArrayList<>(c.m_62954_().values())) m_151523_(be);
        MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(c, true));
        return c;
    }

    // ---------------------------------------------------------------- entities and players
    @Override public List<ServerPlayer> m_6907_() { return new ArrayList<>(players); }
    /**
     * A copy is returned here, so adding to or removing from the result leaves the level's players
     * unchanged; Minecraft returns its live list.
     */
    public List<ServerPlayer> players() { return m_6907_(); }

    public Entity m_8791_(UUID id) { return entitiesByUuid.get(id); } // getEntity
    public Entity getEntity(UUID id) { return m_8791_(id); }

    // getEntities(typeTest, predicate) over the whole level
    public <T extends Entity> List<? extends T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> pred) {
        List<T> out = new ArrayList<>();
        for (Entity e : entityList) {
            if (e.m_213877_()) continue;
            T t = test.m_141992_(e);
            if (t != null && (pred == null || pred.test(t))) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<? extends T> getEntities(EntityTypeTest<Entity, T> test, Predicate<? super T> pred) { return m_143280_(test, pred); }

    @Override
    protected void addEntityNow(Entity e) {
        super.addEntityNow(e);
        if (e instanceof ServerPlayer p && !players.contains(p)) players.add(p);
    }

    @Override
    public void removeEntityNow(Entity e) {
        super.removeEntityNow(e);
        if (e instanceof ServerPlayer p) players.remove(p);
    }

    // addNewPlayer (login) / addDuringTeleport: joins the level, posting EntityJoinLevelEvent (cancelled = not added)
    public void m_8834_(ServerPlayer player) { m_143334_(player); }
    public void addNewPlayer(ServerPlayer player) { m_8834_(player); }
    public void m_143334_(Entity e) {
        if (entityList.contains(e)) return;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this))) return;
        addEntityNow(e);
    }
    public void addDuringTeleport(Entity e) { m_143334_(e); }

    // removePlayerImmediately: leaves this level now (teleport, logout, respawn)
    public void m_143261_(ServerPlayer player, Entity.RemovalReason reason) { removeEntityNow(player); player.m_142687_(reason); } // the player is flagged removed (a teleport unsets it)
    public void removePlayerImmediately(ServerPlayer player, Entity.RemovalReason reason) { m_143261_(player, reason); }

    // ---------------------------------------------------------------- particles
    // sendParticles: shown to the players within 32 blocks; returns how many
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // This stub only records the call and counts the players within 32 blocks; nothing is
        // sent, whereas Minecraft sends a particle packet to each such player and returns how many
        // it reached.
        record(new Recorded("sendParticles", particle, null, x, y, z, 0, 0, count, dx, dy, dz, speed, null));
        int n = 0;
        for (ServerPlayer p : players) if (p.m_20275_(x, y, z) < 32 * 32) n++;
        return n;
    }
    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        return m_8767_(particle, x, y, z, count, dx, dy, dz, speed);
    }


    // ---------------------------------------------------------------- tick and save
    public void tick() {
        // Unlike Minecraft's tick, which takes a BooleanSupplier, nothing here skips the night
        // when players sleep or counts down the weather timers; rain and thunder levels only ease
        // by 0.01 per tick toward the flags in the level data.
        if (!dimensionType.hasFixedTime() && m_46469_().m_46207_(GameRules.f_46140_)) m_8615_(dayTime + 1);
        ServerLevelData d = levelData();
        boolean weather = dimensionType.hasSkyLight() && !dimensionType.f_63856_();
        rainLevel = Math.max(0, Math.min(1, rainLevel + (weather && d.m_6534_() ? 0.01f : -0.01f)));
        thunderLevel = Math.max(0, Math.min(1, thunderLevel + (weather && d.m_6533_() ? 0.01f : -0.01f)));
        chunkSource.tick();
        for (ServerPlayer p : new ArrayList<>(players)) {
            int cx = (int) Math.floor(p.m_20185_()) >> 4, cz = (int) Math.floor(p.m_20189_()) >> 4;
            for (int dx = -playerLoadRadius; dx <= playerLoadRadius; dx++)
                for (int dz = -playerLoadRadius; dz <= playerLoadRadius; dz++) chunkFull(cx + dx, cz + dz);
        }
        NaturalSpawner.tick(this);
        tickBlockEntities();
        for (Entity e : new ArrayList<>(entityList)) {
            if (e.m_213877_() || e.m_9236_() != this) continue;
            e.f_19797_++;
            e.m_8119_();
        }
        dropRemovedEntities();
    }

    /**
     * Only the SavedData and the day time are written here; Minecraft's save also writes the
     * level's chunks through its chunk source.
     */
    public void save() {
        dataStorage.m_78151_();
        m_8615_(dayTime);
    }
}
