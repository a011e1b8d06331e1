// Stand-in for Minecraft's LevelWriter: block and entity writes.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft); // setBlock

    default boolean m_7731_(BlockPos pos, BlockState state, int flags) { return m_6933_(pos, state, flags, 512); } // setBlock
    default boolean setBlock(BlockPos pos, BlockState state, int flags) { return m_7731_(pos, state, flags); }

    boolean m_7471_(BlockPos pos, boolean movedByPiston); // removeBlock

    default boolean m_46961_(BlockPos pos, boolean drop) { return m_7740_(pos, drop, null, 512); } // destroyBlock
    default boolean m_46953_(BlockPos pos, boolean drop, Entity entity) { return m_7740_(pos, drop, entity, 512); } // destroyBlock
    boolean m_7740_(BlockPos pos, boolean drop, Entity entity, int recursionLeft); // destroyBlock

    default boolean m_7967_(Entity entity) { return false; } // addFreshEntity
    default boolean addFreshEntity(Entity entity) { return m_7967_(entity); }
}
