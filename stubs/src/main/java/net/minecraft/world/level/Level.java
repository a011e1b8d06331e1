// Stand-in for Minecraft's Level: a dimension with its chunks, block entities and entities, time, light and the sounds
// and particles played in it (kept in a plain record list).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Keeps chunks, entities and block-entity tickers in plain maps, and records sounds, particles,
 * level events and break progress in the recorded list instead of sending them to players. Unlike
 * the game's Level it keeps no per-tick caches and sends no packets or game events.
 */
public abstract class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld")); // OVERWORLD
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether")); // NETHER
    public static final ResourceKey<Level> f_46430_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_end")); // END
    public static final ResourceKey<Level> OVERWORLD = f_46428_, NETHER = f_46429_, END = f_46430_;
    private static final float[] MOON_BRIGHTNESS = {1.0f, 0.75f, 0.5f, 0.25f, 0.0f, 0.25f, 0.5f, 0.75f};

    // A sound, particle or level event played in this level (what = SoundEvent, ParticleOptions or Integer event type;
    // player = the excluded player for sounds, the target for player particles).
    public record Recorded(String kind, Object what, Object source, double x, double y, double z, float volume, float pitch,
                           int count, double dx, double dy, double dz, double speed, Entity player) {}

    public final RandomSource f_46441_ = RandomSource.m_216327_(); // random
    public final RandomSource random = f_46441_;
    public final boolean f_46443_; // isClientSide
    public final boolean isClientSide;
    public final List<Recorded> recorded = new ArrayList<>();
    public final List<Consumer<Recorded>> recordListeners = new CopyOnWriteArrayList<>();

    protected final ResourceKey<Level> dimension;
    protected final DimensionType dimensionType;
    protected long dayTime, ownGameTime;
    protected float rainLevel, thunderLevel;
    protected final Map<Long, LevelChunk> chunks = new HashMap<>();
    protected final List<Entity> entityList = new ArrayList<>();
    protected final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    protected final Map<Integer, Entity> entitiesById = new HashMap<>();
    protected final Map<BlockPos, Runnable> blockEntityTickers = new LinkedHashMap<>();
    private LevelLightEngine lightEngine;
    private DamageSources damageSources;

    protected Level(ResourceKey<Level> dimension, DimensionType dimensionType, boolean isClientSide) {
        this.dimension = dimension;
        this.dimensionType = dimensionType;
        this.f_46443_ = isClientSide;
        this.isClientSide = isClientSide;
    }

    // ---------------------------------------------------------------- identity, time, weather
    public ResourceKey<Level> m_46472_() { return dimension; } // dimension
    public ResourceKey<Level> dimension() { return dimension; }
    public DimensionType m_6042_() { return dimensionType; }
    public boolean m_5776_() { return f_46443_; }
    public MinecraftServer m_7654_() { return null; }
    public long m_46467_() { return ownGameTime; } // getGameTime
    public long getGameTime() { return m_46467_(); }
    public long m_46468_() { return dayTime; } // getDayTime
    public long getDayTime() { return m_46468_(); }
    public long m_8044_() { return m_46468_(); }
    /**
     * The game reads these from the level data; here they come from the server, or else from one
     * shared fallback instance.
     */
    public GameRules m_46469_() { return m_7654_() != null ? m_7654_().m_129900_() : FALLBACK_RULES; } // getGameRules
    private static final GameRules FALLBACK_RULES = new GameRules();
    public GameRules getGameRules() { return m_46469_(); }
    public RandomSource m_213780_() { return f_46441_; }

    /**
     * The partial tick is ignored; the game blends last tick's rain level with the current one.
     */
    public float m_46722_(float partial) { return rainLevel; } // getRainLevel
    /**
     * The game also blends by partial tick and multiplies thunder by the rain level; this stub
     * returns the raw field.
     */
    public float m_46661_(float partial) { return thunderLevel; } // getThunderLevel
    public boolean m_46471_() { return rainLevel > 0.2f; } // isRaining
    public boolean m_46470_() { return dimensionType.hasSkyLight() && !dimensionType.f_63856_() && thunderLevel > 0.9f; } // isThundering

    public float m_46942_(float partial) { return dimensionType.m_63904_(m_46468_()); } // getTimeOfDay
    public int m_46941_() { return dimensionType.m_63936_(m_46468_()); } // getMoonPhase
    public float m_46940_() { return MOON_BRIGHTNESS[m_46941_()]; } // getMoonBrightness

    // getSkyDarken: 0 at noon, 11 at midnight, more with rain and thunder
    public int m_7445_() {
        // Worked out anew on every call, where the game caches sky darkness once per tick, and
        // with a different curve: at a cosine of 0 this gives 8, the game's server value 5.
        float f = m_46942_(1.0f);
        float g = 1.0f - (float) (Math.cos(f * Math.PI * 2) * 2.0 + 0.2);
        g = 1.0f - Math.max(0.0f, Math.min(1.0f, g));
        g *= 1.0f - m_46722_(1.0f) * 5.0f / 16.0f;
        g *= 1.0f - m_46661_(1.0f) * 5.0f / 16.0f;
        return (int) ((1.0f - g) * 11.0f);
    }
    public int getSkyDarken() { return m_7445_(); }
    public boolean m_46461_() { return !dimensionType.hasFixedTime() && m_7445_() < 4; } // isDay
    public boolean m_46462_() { return !dimensionType.hasFixedTime() && !m_46461_(); } // isNight
    public boolean isDay() { return m_46461_(); }
    public boolean isNight() { return m_46462_(); }

    /**
     * A new object on every call, carrying only game time and day time; the game returns its one
     * level data object.
     */
    public LevelData m_6106_() { // getLevelData
        Level self = this;
        return new LevelData() {
            public long m_6793_() { return self.m_46467_(); }
            public long m_6792_() { return self.m_46468_(); }
        };
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        // Inhabited time is always 0 and moon brightness always counts, where the game's server
        // level reads the chunk's inhabited time and uses 0 for both when the chunk is not loaded.
        return new DifficultyInstance(m_46791_(), m_46468_(), 0L, m_46940_());
    }

    public DamageSources m_269111_() { // damageSources
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }
    public DamageSources damageSources() { return m_269111_(); }

    /**
     * Every position reads as plains.
     */
    public Holder<Biome> m_204166_(BlockPos pos) { return Biome.holder(new ResourceLocation("minecraft", "plains")); }

    public LevelLightEngine m_5518_() {
        if (lightEngine == null) lightEngine = new LevelLightEngine(this);
        return lightEngine;
    }

    public ChunkSource m_7726_() {
        Level self = this;
        return new ChunkSource() {
            public LevelChunk m_7131_(int x, int z) { return self.chunkNow(x, z); }
        };
    }

    // ---------------------------------------------------------------- height
    public int m_141928_() { return dimensionType.height(); }
    public int m_141937_() { return dimensionType.minY(); }

    // ---------------------------------------------------------------- chunks (internal plumbing)
    protected static long key(int x, int z) { return ChunkPos.m_45589_(x, z); }

    // A fully generated chunk, or null if it is not loaded.
    public LevelChunk chunkNow(int x, int z) {
        LevelChunk c = chunks.get(key(x, z));
        return c != null && c.genStatus == ChunkAccess.FULL ? c : null;
    }

    // A chunk at any generation stage past filling, or null.
    public ChunkAccess chunkIfPresent(int x, int z) {
        LevelChunk c = chunks.get(key(x, z));
        return c != null && c.genStatus >= ChunkAccess.FILLED ? c : null;
    }

    // The fully generated chunk, loading (generating) it if needed. The base level makes an empty one.
    public LevelChunk chunkFull(int x, int z) {
        LevelChunk c = chunks.get(key(x, z));
        if (c == null) {
            c = new LevelChunk(this, new ChunkPos(x, z));
            c.genStatus = ChunkAccess.FULL;
            chunks.put(key(x, z), c);
        }
        return c;
    }


    public LevelChunk m_6325_(int x, int z) { return chunkFull(x, z); } // getChunk
    public LevelChunk getChunk(int x, int z) { return m_6325_(x, z); }
    public boolean m_7232_(int x, int z) { return chunkNow(x, z) != null; }
    public boolean hasChunk(int x, int z) { return m_7232_(x, z); }
    public boolean m_46749_(BlockPos pos) { return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); } // isLoaded
    public boolean isLoaded(BlockPos pos) { return m_46749_(pos); }

    public int m_6924_(Heightmap.Types type, int x, int z) { // getHeight
        // Outside the border this gives 0 where the game gives sea level plus one. An unloaded
        // column is made as an empty chunk here, where the game answers the minimum build height.
        if (x < -30000000 || z < -30000000 || x >= 30000000 || z >= 30000000) return 0;
        return chunkFull(x >> 4, z >> 4).columnHeight(type, x & 15, z & 15);
    }

    // ---------------------------------------------------------------- blocks
    public BlockState m_8055_(BlockPos pos) {
        // Plain air here; the game returns void air above and below the build range.
        if (m_151570_(pos)) return Blocks.f_50016_.m_49966_();
        return chunkFull(pos.m_123341_() >> 4, pos.m_123343_() >> 4).m_8055_(pos);
    }

    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    public BlockEntity m_7702_(BlockPos pos) {
        if (m_151570_(pos)) return null;
        return chunkFull(pos.m_123341_() >> 4, pos.m_123343_() >> 4).m_5685_(pos, LevelChunk.EntityCreationType.IMMEDIATE);
    }

    public void m_151523_(BlockEntity be) { // setBlockEntity
        BlockPos pos = be.m_58899_();
        if (m_151570_(pos)) return;
        chunkFull(pos.m_123341_() >> 4, pos.m_123343_() >> 4).m_142169_(be);
        addTicker(be);
    }


    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); } // setBlockAndUpdate
    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) { return m_46597_(pos, state); }

    // setBlock: flag 1 = notify neighbours (neighborChanged), 2 = client update (the client reads the server level),
    // 16 = skip neighbour shape updates, 32 = no drops when a shape update breaks a neighbour.
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (m_151570_(pos)) return false;
        pos = pos.m_7949_();
        LevelChunk chunk = chunkFull(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        BlockState old = chunk.m_6978_(pos, state, (flags & 64) != 0);
        if (old == null) return false;
        Block oldBlock = old.m_60734_(), newBlock = state.m_60734_();
        BlockEntity oldBe = chunk.blockEntityMap().get(pos);
        if (oldBe != null) {
            if (oldBlock != newBlock || !state.m_155947_()) { chunk.m_8114_(pos); blockEntityTickers.remove(pos); }
            else oldBe.m_155250_(state);
        }
        if (state.m_155947_() && newBlock instanceof EntityBlock eb && chunk.blockEntityMap().get(pos) == null) {
            BlockEntity be = eb.m_142194_(pos, state);
            if (be != null) { chunk.m_142169_(be); addTicker(be); }
        }
        if ((flags & 1) != 0) m_46672_(pos, oldBlock);
        if ((flags & 16) == 0 && recursionLeft > 0) updateNeighbourShapes(pos, state, flags & ~(1 | 32), recursionLeft - 1);
        return true;
    }

    // updateNeighborsAt: every neighbour gets neighborChanged(from this position)
    public void m_46672_(BlockPos pos, Block from) {
        for (Direction d : new Direction[]{Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH}) {
            BlockPos n = pos.m_121945_(d);
            if (m_151570_(n)) continue;
            BlockState ns = m_8055_(n);
            if (!ns.m_60795_()) ns.m_60734_().m_6861_(ns, this, n, from, pos, false);
        }
    }


    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        // Direction.values() order (down, up, north, south, west, east). The game updates shapes
        // west, east, north, south, down, up, so cascading updates can end differently.
        for (Direction d : Direction.values()) {
            BlockPos n = pos.m_121945_(d);
            if (m_151570_(n)) continue;
            BlockState ns = m_8055_(n);
            if (ns.m_60795_()) continue;
            BlockState updated = ns.m_60734_().m_7417_(ns, d.m_122424_(), state, this, n, pos);
            if (updated == ns) continue;
            if (updated.m_60795_()) m_7740_(n, (flags & 32) == 0, null, recursionLeft);
            else m_6933_(n, updated, flags & ~32, recursionLeft);
        }
    }

    public boolean m_7471_(BlockPos pos, boolean movedByPiston) { // removeBlock
        return m_7731_(pos, m_6425_(pos).m_76188_(), 3 | (movedByPiston ? 64 : 0));
    }

    // destroyBlock: level event 2001, drops (when asked) and the block's fluid left behind
    public boolean m_7740_(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        FluidState fluid = state.m_60819_();
        // Recorded for fire blocks too, which the game skips. It holds the state rather than its
        // numeric id, and no block-destroy game event follows.
        record(new Recorded("levelEvent", 2001, state, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), 0, 0, 0, 0, 0, 0, 0, null));
        if (drop) Block.m_49892_(state, this, pos, state.m_155947_() ? m_7702_(pos) : null, breaker, ItemStack.f_41583_);
        return m_6933_(pos, fluid.m_76188_(), 3, recursionLeft);
    }

    private void addTicker(BlockEntity be) {
        BlockState state = be.m_58900_();
        if (state.m_60734_() instanceof EntityBlock eb) {
            @SuppressWarnings("unchecked")
            BlockEntityTicker<BlockEntity> t = (BlockEntityTicker<BlockEntity>) eb.m_142354_(this, state, be.m_58903_());
            if (t != null) {
                BlockPos p = be.m_58899_();
                blockEntityTickers.put(p, () -> { if (!be.m_58901_()) t.m_155252_(this, p, be.m_58900_(), be); });
            }
        }
    }

    public void m_6801_(int breakerId, BlockPos pos, int progress) { // destroyBlockProgress
        record(new Recorded("destroyProgress", breakerId, null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), 0, 0, progress, 0, 0, 0, 0, null));
    }

    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) { } // sendBlockUpdated: client reads the server level

    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); }

    // ---------------------------------------------------------------- redstone (as SignalGetter)
    // getSignal: the power the block at pos sends toward `dir`; a conductor passes on what reaches it directly
    public int getSignal(BlockPos pos, Direction dir) {
        BlockState s = m_8055_(pos);
        int i = s.m_60746_(this, pos, dir);
        return s.m_60796_(this, pos) ? Math.max(i, getDirectSignalTo(pos)) : i;
    }

    public int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, m_8055_(pos.m_121945_(d)).m_60775_(this, pos.m_121945_(d), d));
        return best;
    }

    public boolean m_276867_(BlockPos pos) { // hasNeighborSignal
        for (Direction d : Direction.values()) if (getSignal(pos.m_121945_(d), d) > 0) return true;
        return false;
    }
    public boolean hasNeighborSignal(BlockPos pos) { return m_276867_(pos); }

    // ---------------------------------------------------------------- entities
    public List<Entity> entities() { return entityList; }

    public Entity m_6815_(int id) { return entitiesById.get(id); } // getEntity

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> pred) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entityList) {
            if (e == except || e.m_213877_() || !e.m_20191_().m_82381_(box)) continue;
            if (pred == null || pred.test(e)) out.add(e);
        }
        return out;
    }

    public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> pred) {
        List<T> out = new ArrayList<>();
        for (Entity e : entityList) {
            if (e.m_213877_()) continue;
            T t = test.m_141992_(e);
            if (t == null || !e.m_20191_().m_82381_(box)) continue;
            if (pred == null || pred.test(t)) out.add(t);
        }
        return out;
    }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entityList) if (e instanceof Player p && !e.m_213877_()) out.add(p);
        return out;
    }

    // addFreshEntity: posts EntityJoinLevelEvent; a cancelled event or a UUID already present keeps the entity out
    public boolean m_7967_(Entity e) {
        if (e.m_213877_() || entitiesByUuid.containsKey(e.m_20148_())) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this))) return false;
        addEntityNow(e);
        return true;
    }

    protected void addEntityNow(Entity e) {
        entityList.add(e);
        entitiesByUuid.put(e.m_20148_(), e);
        entitiesById.put(e.m_19879_(), e);
    }

    // Drops an entity from this level's lists at once (teleports, removal).
    public void removeEntityNow(Entity e) {
        entityList.remove(e);
        entitiesByUuid.remove(e.m_20148_(), e);
        entitiesById.remove(e.m_19879_(), e);
    }

    protected void dropRemovedEntities() {
        for (int i = entityList.size() - 1; i >= 0; i--) {
            Entity e = entityList.get(i);
            if (e.m_213877_()) removeEntityNow(e);
        }
    }

    protected void tickBlockEntities() {
        for (Runnable r : new ArrayList<>(blockEntityTickers.values())) r.run();
    }

    // ---------------------------------------------------------------- sounds, particles, events (recorded)
    protected void record(Recorded r) {
        recorded.add(r);
        if (recorded.size() > 8192) recorded.subList(0, 4096).clear();
        for (Consumer<Recorded> l : recordListeners) l.accept(r);
    }

    // playSound(except, x, y, z, sound, source, volume, pitch): heard by every player but `except`
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        record(new Recorded("playSound", sound, source, x, y, z, volume, pitch, 1, 0, 0, 0, 0, except));
    }

    public void playSound(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, x, y, z, sound, source, volume, pitch);
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }


    // playLocalSound: only the local client hears it (a server level ignores it, as in the game)
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        if (f_46443_) record(new Recorded("playLocalSound", sound, source, x, y, z, volume, pitch, 1, 0, 0, 0, 0, null));
    }

    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        m_7785_(x, y, z, sound, source, volume, pitch, distanceDelay);
    }

    public void m_245747_(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        m_7785_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch, distanceDelay);
    }

    // addParticle: a client-side particle (recorded on either side)
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        record(new Recorded("addParticle", particle, null, x, y, z, 0, 0, 1, dx, dy, dz, 0, null));
    }

    public void m_5898_(Player except, int type, BlockPos pos, int data) {
        record(new Recorded("levelEvent", type, null, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), 0, 0, data, 0, 0, 0, 0, except));
    }

    /**
     * The game closes its chunk source here.
     */
    public void close() { }
}
