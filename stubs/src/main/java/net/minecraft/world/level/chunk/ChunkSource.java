// Stand-in for Minecraft's ChunkSource: chunk access for a level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.BlockGetter;

public abstract class ChunkSource implements AutoCloseable {
    public abstract LevelChunk m_7131_(int x, int z); // getChunkNow: loaded chunk or null
    public abstract LevelChunk m_62227_(int x, int z, boolean load); // getChunk
    public abstract BlockGetter m_7653_(); // getLevel
    public int m_8482_() { return 0; } // getLoadedChunksCount
    @Override public void close() { }
}
