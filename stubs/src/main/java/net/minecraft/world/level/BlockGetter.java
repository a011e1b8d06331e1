// Stand-in for Minecraft's BlockGetter: read access to block states, block entities and ray clips.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;

import java.util.Optional;

public interface BlockGetter extends LevelHeightAccessor {
    BlockEntity m_7702_(BlockPos pos); // getBlockEntity
    BlockState m_8055_(BlockPos pos); // getBlockState
    FluidState m_6425_(BlockPos pos); // getFluidState

    default BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }
    default FluidState getFluidState(BlockPos pos) { return m_6425_(pos); }
    default BlockEntity getBlockEntity(BlockPos pos) { return m_7702_(pos); }

    @SuppressWarnings("unchecked")
    default <T extends BlockEntity> Optional<T> m_141902_(BlockPos pos, BlockEntityType<T> type) { // getBlockEntity(pos, type)
        BlockEntity be = m_7702_(pos);
        return be != null && be.m_58903_() == type ? Optional.of((T) be) : Optional.empty();
    }

    default int m_7146_(BlockPos pos) { return m_8055_(pos).m_60791_(); } // getLightEmission
    default int m_7469_() { return 15; } // getMaxLightLevel

    // clip: walks the ray block by block and returns the first hit on a block or fluid shape
    default BlockHitResult m_45547_(ClipContext ctx) { return ClipHelper.clip(this, ctx); }
    default BlockHitResult clip(ClipContext ctx) { return m_45547_(ctx); }
}
