// Stand-in for Minecraft's CollisionContext: who asks for a collision shape (an entity or nobody).
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext m_82749_() { return EntityCollisionContext.EMPTY; } // empty
    static CollisionContext m_82750_(Entity e) { return new EntityCollisionContext(e); } // of
    static CollisionContext empty() { return m_82749_(); }
    static CollisionContext of(Entity e) { return m_82750_(e); }

    boolean m_6226_(); // isDescending
    boolean m_6513_(VoxelShape shape, BlockPos pos, boolean canAscend); // isAbove
}
