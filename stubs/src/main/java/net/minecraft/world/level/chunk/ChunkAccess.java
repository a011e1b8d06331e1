// Stand-in for Minecraft's ChunkAccess: a 16-wide column of block sections with block entities and heightmaps.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class ChunkAccess implements BlockGetter {
    // Generation progress of this chunk (internal).
    public static final int EMPTY = 0, FILLED = 1, FULL = 2;
    public int genStatus = EMPTY;
    public boolean decorating;
    // Bumped on every block change; the light engine compares it.
    public int changeCount;

    private static final Heightmap.Types[] TYPES = Heightmap.Types.values();
    protected final ChunkPos chunkPos;
    protected final LevelHeightAccessor heightAccessor;
    protected final LevelChunkSection[] sections;
    protected final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();
    private final Map<Heightmap.Types, Heightmap> heightmaps = new EnumMap<>(Heightmap.Types.class);
    // Cached heights per type and column; Integer.MIN_VALUE = needs a column scan.
    private final int[][] heights = new int[Heightmap.Types.values().length][256];
    private boolean unsaved;
    private final Set<Integer> lightSources = new HashSet<>();
    private final int[] lightTops = new int[256];
    private int lightTopStamp = -1;

    protected ChunkAccess(ChunkPos pos, LevelHeightAccessor heightAccessor) {
        this.chunkPos = pos;
        this.heightAccessor = heightAccessor;
        this.sections = new LevelChunkSection[heightAccessor.m_151559_()];
        for (int i = 0; i < sections.length; i++) sections[i] = new LevelChunkSection();
        for (int[] h : heights) java.util.Arrays.fill(h, heightAccessor.m_141937_()); // a new chunk is all air
    }

    public ChunkPos m_7697_() { return chunkPos; } // getPos
    public LevelChunkSection[] m_7103_() { return sections; } // getSections
    public int m_141937_() { return heightAccessor.m_141937_(); }
    public int m_141928_() { return heightAccessor.m_141928_(); }

    public BlockState m_8055_(BlockPos pos) { return getBlockState(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()); }

    public BlockState getBlockState(int x, int y, int z) {
        int i = (y - m_141937_()) >> 4;
        if (y < m_141937_() || i >= sections.length) return LevelChunkSection.air();
        return sections[i].m_62982_(x & 15, y & 15, z & 15);
    }

    public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    // setBlockState: stores the state (x and z are taken modulo 16) and returns the old one, or null if unchanged
    public BlockState m_6978_(BlockPos pos, BlockState state, boolean movedByPiston) {
        int y = pos.m_123342_();
        int i = (y - m_141937_()) >> 4;
        if (y < m_141937_() || i >= sections.length) return null;
        int x = pos.m_123341_() & 15, z = pos.m_123343_() & 15;
        BlockState old = sections[i].m_62986_(x, y & 15, z, state);
        if (old == state) return null;
        int col = z << 4 | x;
        // Keep cached heights current: raise on a matching block above the top, rescan lazily when the top is replaced.
        for (Heightmap.Types t : TYPES) {
            int[] h = heights[t.ordinal()];
            int cur = h[col];
            if (cur == Integer.MIN_VALUE) continue;
            if (t.m_64299_().test(state)) { if (y + 1 > cur) h[col] = y + 1; }
            else if (y + 1 == cur) h[col] = Integer.MIN_VALUE;
        }
        int packed = ((y - m_141937_()) << 8) | col;
        if (state.m_60791_() > 0) lightSources.add(packed);
        else if (old.m_60791_() > 0) lightSources.remove(packed);
        changeCount++;
        unsaved = true;
        return old;
    }

    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }

    public void m_142169_(BlockEntity be) { blockEntities.put(be.m_58899_().m_7949_(), be); } // setBlockEntity
    public void m_8114_(BlockPos pos) { BlockEntity be = blockEntities.remove(pos); if (be != null) be.m_7651_(); } // removeBlockEntity
    public Map<BlockPos, BlockEntity> blockEntityMap() { return blockEntities; }

    public Heightmap m_6005_(Heightmap.Types type) { return heightmaps.computeIfAbsent(type, t -> new Heightmap(this, t)); } // getOrCreateHeightmapUnprimed

    // One above the highest block in column (x, z) matching the type, or the min build height; scans lazily.
    public int columnHeight(Heightmap.Types type, int x, int z) {
        int[] h = heights[type.ordinal()];
        int col = z << 4 | x;
        if (h[col] != Integer.MIN_VALUE) return h[col];
        int min = m_141937_(), found = min;
        outer:
        for (int s = sections.length - 1; s >= 0; s--) {
            LevelChunkSection sec = sections[s];
            if (sec.m_188008_()) continue;
            for (int ly = 15; ly >= 0; ly--) {
                if (type.m_64299_().test(sec.m_62982_(x, ly, z))) { found = min + s * 16 + ly + 1; break outer; }
            }
        }
        return h[col] = found;
    }

    // Light-emitting blocks of this chunk, packed as (y - minY) << 8 | z << 4 | x.
    public Set<Integer> lightSources() { return lightSources; }

    // Highest block in column (x, z) that stops light, or minY - 1; cached until the chunk changes.
    public int lightTop(int x, int z) {
        if (lightTopStamp != changeCount) { java.util.Arrays.fill(lightTops, Integer.MIN_VALUE); lightTopStamp = changeCount; }
        int col = z << 4 | x;
        if (lightTops[col] != Integer.MIN_VALUE) return lightTops[col];
        int min = m_141937_(), found = min - 1;
        outer:
        for (int s = sections.length - 1; s >= 0; s--) {
            if (sections[s].m_188008_()) continue;
            for (int ly = 15; ly >= 0; ly--) {
                if (sections[s].m_62982_(x, ly, z).m_60815_()) { found = min + s * 16 + ly; break outer; }
            }
        }
        return lightTops[col] = found;
    }

    // Forge: the level this chunk belongs to (null for a chunk without one)
    public net.minecraft.world.level.LevelAccessor getWorldForge() { return null; }

}
