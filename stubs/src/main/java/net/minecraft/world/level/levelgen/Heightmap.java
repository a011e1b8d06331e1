// Stand-in for Minecraft's Heightmap: per chunk column, one above the top block matching a type's predicate.
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;

import java.util.function.Predicate;

public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG("WORLD_SURFACE_WG", s -> !s.m_60795_()),
        WORLD_SURFACE("WORLD_SURFACE", s -> !s.m_60795_()),
        OCEAN_FLOOR_WG("OCEAN_FLOOR_WG", s -> s.m_280555_()),
        OCEAN_FLOOR("OCEAN_FLOOR", s -> s.m_280555_()),
        MOTION_BLOCKING("MOTION_BLOCKING", s -> s.m_280555_() || !s.m_60819_().m_76178_()),
        MOTION_BLOCKING_NO_LEAVES("MOTION_BLOCKING_NO_LEAVES",
                s -> (s.m_280555_() || !s.m_60819_().m_76178_()) && !(s.m_60734_() instanceof LeavesBlock));

        private final String serializationKey;
        private final Predicate<BlockState> opaque;
        Types(String key, Predicate<BlockState> opaque) { this.serializationKey = key; this.opaque = opaque; }
        public Predicate<BlockState> m_64299_() { return opaque; } // isOpaque
    }

    private final ChunkAccess chunk;
    private final Types type;

    public Heightmap(ChunkAccess chunk, Types type) { this.chunk = chunk; this.type = type; }

    // update: the chunk keeps heights current on every block change, so this only reports whether
    // the given block is the column's top for this type.
    public boolean m_64249_(int x, int y, int z, BlockState state) {
        return m_64242_(x & 15, z & 15) == y + 1 && type.opaque.test(state);
    }

    public int m_64242_(int x, int z) { return chunk.columnHeight(type, x & 15, z & 15); } // getFirstAvailable
    public Types type() { return type; }
}
