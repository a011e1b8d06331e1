// Stand-in for Minecraft's WorldGenRegion: the level view a generator decorates a chunk through. Reads and writes go straight
// to the chunks (neighbours are filled on demand, never decorated from here); no neighbour updates, sounds or particles.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.lighting.LevelLightEngine;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.LevelData;
import net.minecraft.world.phys.AABB;

import java.util.List;
import java.util.function.Predicate;

public class WorldGenRegion implements WorldGenLevel {
    private final ServerLevel level;
    private final ChunkAccess center;

    public WorldGenRegion(ServerLevel level, ChunkAccess center) { this.level = level; this.center = center; }

    public ChunkAccess center() { return center; }
    private ChunkAccess chunkAt(BlockPos pos) { return level.chunkForGen(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    public long m_7328_() { return level.m_7328_(); }
    public ServerLevel m_6018_() { return level; }
    public MinecraftServer m_7654_() { return level.m_7654_(); }
    public ChunkSource m_7726_() { return level.m_7726_(); }
    public LevelData m_6106_() { return level.m_6106_(); }
    public DifficultyInstance m_6436_(BlockPos pos) { return level.m_6436_(pos); }
    public RandomSource m_213780_() { return level.m_213780_(); }
    public long m_8044_() { return level.m_46468_(); }
    public int m_141928_() { return level.m_141928_(); }
    public int m_141937_() { return level.m_141937_(); }
    public int m_7445_() { return 0; }
    public boolean m_5776_() { return false; }
    public DimensionType m_6042_() { return level.m_6042_(); }
    public Holder<Biome> m_204166_(BlockPos pos) { return level.m_204166_(pos); }
    public LevelLightEngine m_5518_() { return level.m_5518_(); }

    /**
     * Asks the level for any chunk; Minecraft throws for a chunk outside the region around the
     * centre.
     */
    public ChunkAccess m_6325_(int x, int z) { return level.chunkForGen(x, z); }
    public boolean m_7232_(int x, int z) { return level.chunkIfPresent(x, z) != null; }
    public int m_6924_(Heightmap.Types type, int x, int z) { return level.chunkForGen(x >> 4, z >> 4).columnHeight(type, x & 15, z & 15); }

    public BlockState m_8055_(BlockPos pos) {
        if (m_151570_(pos)) return Blocks.f_50016_.m_49966_();
        return chunkAt(pos).m_8055_(pos);
    }

    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    // getBlockEntity: creates a missing one for a block that has one, as the game does during generation
    public BlockEntity m_7702_(BlockPos pos) {
        if (m_151570_(pos)) return null;
        ChunkAccess c = chunkAt(pos);
        BlockEntity be = c.m_7702_(pos);
        // Builds a missing block entity outright; Minecraft only loads one from the chunk's saved
        // data, and otherwise returns null.
        if (be == null) {
            BlockState st = c.m_8055_(pos);
            if (st.m_155947_() && st.m_60734_() instanceof EntityBlock eb) {
                be = eb.m_142194_(pos.m_7949_(), st);
                if (be != null) c.m_142169_(be);
            }
        }
        return be;
    }

    /**
     * Writes to any chunk and marks nothing for post-processing; Minecraft returns false outside
     * the region's write radius.
     */
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (m_151570_(pos)) return false;
        ChunkAccess c = chunkAt(pos);
        BlockState old = c.m_6978_(pos, state, false);
        if (old == null) return false;
        BlockEntity oldBe = c.blockEntityMap().get(pos);
        if (oldBe != null && (old.m_60734_() != state.m_60734_() || !state.m_155947_())) c.m_8114_(pos);
        if (state.m_155947_() && state.m_60734_() instanceof EntityBlock eb && c.blockEntityMap().get(pos) == null) {
            BlockEntity be = eb.m_142194_(pos.m_7949_(), state);
            if (be != null) c.m_142169_(be);
        }
        return true;
    }

    public boolean m_7471_(BlockPos pos, boolean moved) { return m_7731_(pos, m_6425_(pos).m_76188_(), 3); }

    /**
     * The drop flag is ignored here; Minecraft drops the block's loot when it is true.
     */
    public boolean m_7740_(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
        BlockState st = m_8055_(pos);
        if (st.m_60795_()) return false;
        return m_6933_(pos, st.m_60819_().m_76188_(), 3, recursionLeft);
    }

    /**
     * Spawns the entity into the level itself; Minecraft stores it in the chunk and returns true.
     */
    public boolean m_7967_(Entity e) { return level.m_7967_(e); }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> pred) { return List.of(); }
    public <T extends Entity> List<T> m_142425_(EntityTypeTest<Entity, T> test, AABB box, Predicate<? super T> pred) { return List.of(); }
    public List<? extends Player> m_6907_() { return List.of(); }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) { }
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) { }
    public void m_5898_(Player except, int type, BlockPos pos, int data) { }
}
