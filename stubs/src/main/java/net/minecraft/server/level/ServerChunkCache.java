// Stand-in for Minecraft's ServerChunkCache: chunk access and chunk tickets of a ServerLevel. Ticketed chunks load a few per
// tick, as real loading is spread over ticks.
package net.minecraft.server.level;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.LevelChunk;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

public class ServerChunkCache extends ChunkSource {
    public record Ticket(TicketType<?> type, ChunkPos pos, int radius, Object value, long createdAt) {}

    public final ServerLevel f_8329_; // level
    public final ChunkMap f_8325_; // chunkMap
    public final List<Ticket> tickets = new ArrayList<>();
    private final Set<ChunkPos> forced = new LinkedHashSet<>();
    // Chunks that tickets ask for and that are not loaded yet.
    private final Set<ChunkPos> pending = new LinkedHashSet<>();
    public int loadsPerTick = 16;

    public ServerChunkCache(ServerLevel level) {
        this.f_8329_ = level;
        this.f_8325_ = new ChunkMap(level);
    }

    @Override public LevelChunk m_7131_(int x, int z) { return f_8329_.chunkNow(x, z); }

    // addRegionTicket(type, pos, radius, value): the chunks within radius are loaded over the next ticks
    public <T> void m_8387_(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.add(new Ticket(type, pos, radius, value, f_8329_.m_46467_()));
        for (int dx = -radius; dx <= radius; dx++) for (int dz = -radius; dz <= radius; dz++) {
            ChunkPos p = new ChunkPos(pos.f_45578_ + dx, pos.f_45579_ + dz);
            if (f_8329_.chunkNow(p.f_45578_, p.f_45579_) == null) pending.add(p);
        }
    }




    // Called by ServerLevel.tick: expire timed tickets and load some pending chunks.
    void tick() {
        long now = f_8329_.m_46467_();
        tickets.removeIf(t -> t.type.m_9469_() > 0 && now - t.createdAt >= t.type.m_9469_());
        int budget = loadsPerTick;
        for (Iterator<ChunkPos> it = pending.iterator(); it.hasNext() && budget > 0; ) {
            ChunkPos p = it.next();
            it.remove();
            if (f_8329_.chunkNow(p.f_45578_, p.f_45579_) == null) { f_8329_.chunkFull(p.f_45578_, p.f_45579_); budget--; }
        }
    }

}
