// Stand-in for Minecraft's ChunkPos: a chunk column coordinate.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public class ChunkPos {
    public static final ChunkPos f_186419_ = new ChunkPos(0, 0); // ZERO
    public final int f_45578_; // x
    public final int f_45579_; // z
    public final int x, z;

    public ChunkPos(int x, int z) { this.f_45578_ = x; this.f_45579_ = z; this.x = x; this.z = z; }
    public ChunkPos(BlockPos pos) { this(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    public ChunkPos(long packed) { this((int) packed, (int) (packed >> 32)); }

    public static long m_45589_(int x, int z) { return (x & 0xFFFFFFFFL) | ((z & 0xFFFFFFFFL) << 32); } // asLong
    public long m_45588_() { return m_45589_(x, z); } // toLong
    public int m_45604_() { return x << 4; } // getMinBlockX
    public int m_45605_() { return z << 4; } // getMinBlockZ
    public int m_45608_() { return (x << 4) + 15; } // getMaxBlockX
    public int m_45609_() { return (z << 4) + 15; } // getMaxBlockZ

    @Override public boolean equals(Object o) { return o instanceof ChunkPos c && c.x == x && c.z == z; }
    /**
     * Minecraft hashes chunk positions with its own linear formula, so hash values and hash-map
     * iteration order differ from the game's.
     */
    @Override public int hashCode() { return Long.hashCode(m_45588_() * 0x9E3779B97F4A7C15L); }
    @Override public String toString() { return "[" + x + ", " + z + "]"; }
}
