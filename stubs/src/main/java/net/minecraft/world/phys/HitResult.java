// Stand-in for Minecraft's HitResult: where a ray hit.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public abstract class HitResult {
    protected final Vec3 f_82445_; // location

    protected HitResult(Vec3 location) { this.f_82445_ = location; }

    public Vec3 m_82450_() { return f_82445_; } // getLocation
    public Vec3 getLocation() { return f_82445_; }
    public abstract Type m_6662_(); // getType
    public Type getType() { return m_6662_(); }
    public double m_82448_(Entity e) { return f_82445_.m_82531_(e.m_20185_(), e.m_20186_(), e.m_20189_()); } // distanceTo (squared, as vanilla)

    public enum Type { MISS, BLOCK, ENTITY }
}
