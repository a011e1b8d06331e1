// Stand-in for Minecraft's LevelChunk: a chunk belonging to a level.
package net.minecraft.world.level.chunk;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import java.util.Map;

public class LevelChunk extends ChunkAccess {
    public enum EntityCreationType { IMMEDIATE, QUEUED, CHECK }

    private final Level level;

    public LevelChunk(Level level, ChunkPos pos) {
        super(pos, level);
        this.level = level;
    }

    @Override public Level getWorldForge() { return level; }
    public Map<BlockPos, BlockEntity> m_62954_() { return blockEntities; } // getBlockEntities

    /**
     * Unlike Minecraft, which stores the entity only when the block state at its position has a
     * block entity, this stub stores it whatever the state.
     */
    @Override
    public void m_142169_(BlockEntity be) {
        if (level != null) be.m_142339_(level);
        BlockEntity old = blockEntities.put(be.m_58899_().m_7949_(), be);
        if (old != null && old != be) old.m_7651_();
    }

    // getBlockEntity(pos, type): IMMEDIATE creates a missing one for a block that has one
    public BlockEntity m_5685_(BlockPos pos, EntityCreationType type) {
        BlockEntity be = blockEntities.get(pos);
        if (be == null && type == EntityCreationType.IMMEDIATE) {
            BlockState state = m_8055_(pos);
            if (state.m_155947_() && state.m_60734_() instanceof EntityBlock eb) {
                be = eb.m_142194_(pos.m_7949_(), state);
                if (be != null) m_142169_(be);
            }
        }
        return be;
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return m_5685_(pos, EntityCreationType.CHECK); }

}
