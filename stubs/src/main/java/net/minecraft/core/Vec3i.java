// Stand-in for Minecraft's Vec3i: an immutable integer vector.
package net.minecraft.core;

public class Vec3i implements Comparable<Vec3i> {
    public static final Vec3i f_123288_ = new Vec3i(0, 0, 0); // ZERO
    protected int x, y, z;

    public Vec3i(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int m_123341_() { return x; } // getX
    public int m_123342_() { return y; } // getY
    public int m_123343_() { return z; } // getZ
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    protected Vec3i m_142451_(int v) { x = v; return this; } // setX
    protected Vec3i m_142448_(int v) { y = v; return this; } // setY
    protected Vec3i m_142443_(int v) { z = v; return this; } // setZ

    public Vec3i m_7918_(int dx, int dy, int dz) { return dx == 0 && dy == 0 && dz == 0 ? this : new Vec3i(x + dx, y + dy, z + dz); } // offset
    public Vec3i m_121955_(Vec3i v) { return m_7918_(v.x, v.y, v.z); } // offset
    public Vec3i m_5484_(Direction d, int n) { return n == 0 ? this : new Vec3i(x + d.m_122429_() * n, y + d.m_122430_() * n, z + d.m_122431_() * n); } // relative
    public Vec3i m_121945_(Direction d) { return m_5484_(d, 1); } // relative
    public Vec3i m_6630_(int n) { return m_5484_(Direction.UP, n); } // above(n)
    public Vec3i m_7494_() { return m_6630_(1); } // above
    public Vec3i m_6625_(int n) { return m_5484_(Direction.DOWN, n); } // below(n)
    public Vec3i m_7495_() { return m_6625_(1); } // below
    public Vec3i m_7724_(Vec3i o) { return new Vec3i(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x); } // cross

    public double m_123331_(Vec3i o) { return m_203198_(o.x, o.y, o.z); } // distSqr
    public double m_203198_(double px, double py, double pz) { double dx = x - px, dy = y - py, dz = z - pz; return dx * dx + dy * dy + dz * dz; } // distToLowCornerSqr
    public double m_203193_(net.minecraft.core.Position p) { double dx = x + 0.5 - p.m_7096_(), dy = y + 0.5 - p.m_7098_(), dz = z + 0.5 - p.m_7094_(); return dx * dx + dy * dy + dz * dz; } // distToCenterSqr
    public String m_123344_() { return x + ", " + y + ", " + z; } // toShortString

    @Override public boolean equals(Object o) { return o instanceof Vec3i v && v.x == x && v.y == y && v.z == z; }
    @Override public int hashCode() { return (y + z * 31) * 31 + x; }
    @Override public int compareTo(Vec3i o) { return y != o.y ? Integer.compare(y, o.y) : z != o.z ? Integer.compare(z, o.z) : Integer.compare(x, o.x); }
    @Override public String toString() { return getClass().getSimpleName() + "{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
