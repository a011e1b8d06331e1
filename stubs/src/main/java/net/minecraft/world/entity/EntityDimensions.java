// Stand-in for Minecraft's EntityDimensions: an entity's width and height (fixed or scalable).
package net.minecraft.world.entity;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class EntityDimensions {
    public final float f_20377_; // width
    public final float f_20378_; // height
    public final boolean f_20379_; // fixed
    public final float width, height;

    public EntityDimensions(float width, float height, boolean fixed) {
        this.f_20377_ = width; this.f_20378_ = height; this.f_20379_ = fixed; this.width = width; this.height = height;
    }
    public static EntityDimensions m_20395_(float w, float h) { return new EntityDimensions(w, h, false); } // scalable
    public static EntityDimensions m_20398_(float w, float h) { return new EntityDimensions(w, h, true); } // fixed
    public AABB m_20393_(double x, double y, double z) { // makeBoundingBox
        double r = width / 2.0;
        return new AABB(x - r, y, z - r, x + r, y + height, z + r);
    }
    public EntityDimensions m_20388_(float s) { return m_20390_(s, s); } // scale
    public EntityDimensions m_20390_(float sw, float sh) { return f_20379_ || (sw == 1 && sh == 1) ? this : m_20395_(width * sw, height * sh); }
    @Override public String toString() { return "EntityDimensions w=" + width + ", h=" + height + ", fixed=" + f_20379_; }
}
