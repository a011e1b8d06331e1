// Stand-in for Minecraft's ChunkMap: which players track which chunks.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;

import java.util.ArrayList;
import java.util.List;

public class ChunkMap {
    private final ServerLevel level;
    // View distance in chunks.
    public int viewDistance = 10;

    public ChunkMap(ServerLevel level) { this.level = level; }

    // getPlayers(chunk, onlyOnWatchDistanceEdge): players whose view covers the chunk
    public List<ServerPlayer> m_183262_(ChunkPos pos, boolean edgeOnly) {
        List<ServerPlayer> out = new ArrayList<>();
        for (ServerPlayer p : level.m_6907_()) {
            int d = Math.max(Math.abs(((int) Math.floor(p.m_20185_()) >> 4) - pos.f_45578_), Math.abs(((int) Math.floor(p.m_20189_()) >> 4) - pos.f_45579_));
            if (edgeOnly ? d == viewDistance : d <= viewDistance) out.add(p);
        }
        return out;
    }
}
