/*
 * Restores missing block entities in chunks that load in the mod's own dimensions. onLoad records
 * only a dimension key and chunk position in a shared queue. onTick drains at most 16 of those
 * jobs per server tick, looks each chunk up again and repairs it. When anything was created, it
 * resends the whole chunk with light to the players tracking it. onStop empties the queue so
 * pending jobs never carry over to a later server run.
 */
package com.solrera.skinstealer.world;

import com.solrera.skinstealer.level.SolreraLevel;
import com.solrera.skinstealer.level.StairwellManager;

import java.util.ArrayDeque;
import java.util.Deque;

import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * When a chunk of the Solrera or stairwell loads, any block whose block
 * entity is missing gets it recreated, and the chunk is resent to players.
 */
@Mod.EventBusSubscriber(modid = "skinstealer")
public final class BlockEntityRepair {

    private BlockEntityRepair() {}

    /**
     * A key and a position rather than the chunk itself, so a job processed later re-fetches the
     * chunk and can skip it when it is gone.
     */
    private record Job(ResourceKey<Level> dim, ChunkPos pos) {}

    // Loaded chunks are queued and repaired on the server tick (cleared on
    // stop); only the mod's own dimensions are queued.
    private static final Deque<Job> QUEUE = new ArrayDeque<>();

    private static boolean modDim(Level level) {
        return SolreraLevel.isLevel(level) || StairwellManager.inStairwell(level);
    }

    @SubscribeEvent
    public static void onLoad(ChunkEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel server) || !modDim(server)) return;
        if (!(event.getChunk() instanceof LevelChunk chunk)) return;
        // Every access to QUEUE locks on it, in this handler, the tick handler and the stop
        // handler alike.
        synchronized (QUEUE) {
            QUEUE.add(new Job(server.m_46472_(), chunk.m_7697_()));
        }
    }

    @SubscribeEvent
    public static void onTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        // The budget caps the work per tick; for example, 40 queued jobs are handled as 16, 16 and
        // then 8 over three ticks.
        for (int budget = 16; budget > 0; budget--) {
            Job job;
            synchronized (QUEUE) {
                job = QUEUE.poll();
            }
            if (job == null) break;
            ServerLevel level = server.m_129880_(job.dim);
            // A job whose dimension no longer resolves is dropped, not re-queued.
            if (level == null) continue;
            LevelChunk chunk = level.m_7726_().m_7131_(job.pos.f_45578_, job.pos.f_45579_);
            if (chunk == null) continue; // unloaded again - next load re-queues
            int fixed = repair(chunk);
            if (fixed > 0) {
                // One packet is built and sent to every player tracking the chunk; no packet goes
                // out when nothing was fixed.
                ClientboundLevelChunkWithLightPacket pkt =
                        new ClientboundLevelChunkWithLightPacket(chunk, level.m_5518_(), null, null);
                for (ServerPlayer p : level.m_7726_().f_8325_.m_183262_(job.pos, false)) {
                    p.f_8906_.m_9829_(pkt);
                }
            }
        }
    }

    private static int repair(LevelChunk chunk) {
        int fixed = 0;
        LevelChunkSection[] sections = chunk.m_7103_();
        int minY = chunk.m_141937_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int s = 0; s < sections.length; s++) {
            LevelChunkSection sec = sections[s];
            if (sec == null || sec.m_188008_()) continue;
            // The section-level test uses the same per-state predicate as the per-block check
            // below, so sections with no matching state skip the 4096-block scan.
            if (!sec.m_63002_(BlockBehaviour.BlockStateBase::m_155947_)) continue;
            // Sections stack upward from the chunk's minimum height; for example, a minimum of -64
            // and section 5 give a base y of 16.
            int baseY = minY + s * 16;
            for (int ly = 0; ly < 16; ly++) {
                for (int lz = 0; lz < 16; lz++) {
                    for (int lx = 0; lx < 16; lx++) {
                        BlockState state = sec.m_62982_(lx, ly, lz);
                        if (!state.m_155947_()) continue;
                        pos.m_122178_(chunk.m_7697_().m_45604_() + lx,
                                baseY + ly,
                                chunk.m_7697_().m_45605_() + lz);
                        // Blocks that already have a block entity are skipped, so only missing
                        // ones are created and counted.
                        if (chunk.m_5685_(pos, LevelChunk.EntityCreationType.CHECK) != null) continue;
                        // An immutable copy is passed because pos is overwritten on the next
                        // iteration; only creations that return non-null count toward the result.
                        if (chunk.m_5685_(pos.m_7949_(), LevelChunk.EntityCreationType.IMMEDIATE) != null) {
                            fixed++;
                        }
                    }
                }
            }
        }
        return fixed;
    }

    @SubscribeEvent
    public static void onStop(ServerStoppedEvent event) {
        synchronized (QUEUE) {
            QUEUE.clear();
        }
    }
}
