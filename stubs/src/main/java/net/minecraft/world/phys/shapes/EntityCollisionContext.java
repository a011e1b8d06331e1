// Stand-in for Minecraft's EntityCollisionContext: the collision context of one entity (or none).
package net.minecraft.world.phys.shapes;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;

/**
 * Checks read the wrapped entity at call time; with none, both give false.
 */
public class EntityCollisionContext implements CollisionContext {
    static final EntityCollisionContext EMPTY = new EntityCollisionContext(null);
    private final Entity entity;

    public EntityCollisionContext(Entity entity) { this.entity = entity; }

    public Entity getEntity() { return entity; }
    @Override public boolean m_6226_() { return entity != null && entity.m_6144_(); }
    @Override public boolean m_6513_(VoxelShape shape, BlockPos pos, boolean canAscend) {
        if (entity == null) return false;
        return !shape.m_83281_() && entity.m_20186_() > pos.getY() + shape.m_83297_(net.minecraft.core.Direction.Axis.Y) - 1.0E-5;
    }
}
