// Stand-in for Minecraft's ChunkSource: chunk access for a level.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.BlockGetter;

public abstract class ChunkSource implements AutoCloseable {
    public abstract LevelChunk m_7131_(int x, int z); // getChunkNow: loaded chunk or null
    @Override public void close() { }
}
