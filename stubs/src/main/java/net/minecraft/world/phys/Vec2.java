// Stand-in for Minecraft's Vec2: a float pair (often x/y rotation).
package net.minecraft.world.phys;

public class Vec2 {
    public static final Vec2 f_82462_ = new Vec2(0, 0); // ZERO
    public final float f_82470_, f_82471_; // x, y
    public Vec2(float x, float y) { f_82470_ = x; f_82471_ = y; }
    public Vec2 m_165910_(Vec2 o) { return new Vec2(f_82470_ + o.f_82470_, f_82471_ + o.f_82471_); } // add
    @Override public boolean equals(Object o) { return o instanceof Vec2 v && v.f_82470_ == f_82470_ && v.f_82471_ == f_82471_; }
    @Override public int hashCode() { return Float.hashCode(f_82470_) * 31 + Float.hashCode(f_82471_); }
}
