// Stand-in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;

/**
 * Keeps six bounds sorted at construction, so min never exceeds max, and every transform returns a
 * new box; the ray clips run a per-axis slab test and share the nearest entry distance through a
 * one-element array.
 */
public class AABB {
    public final double f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_; // minX minY minZ maxX maxY maxZ
    public final double minX, minY, minZ, maxX, maxY, maxZ;

    public AABB(double x0, double y0, double z0, double x1, double y1, double z1) {
        f_82288_ = minX = Math.min(x0, x1); f_82289_ = minY = Math.min(y0, y1); f_82290_ = minZ = Math.min(z0, z1);
        f_82291_ = maxX = Math.max(x0, x1); f_82292_ = maxY = Math.max(y0, y1); f_82293_ = maxZ = Math.max(z0, z1);
    }
    public AABB(BlockPos p) { this(p.getX(), p.getY(), p.getZ(), p.getX() + 1, p.getY() + 1, p.getZ() + 1); }
    public AABB(BlockPos a, BlockPos b) { this(a.getX(), a.getY(), a.getZ(), b.getX(), b.getY(), b.getZ()); }
    public AABB(Vec3 a, Vec3 b) { this(a.x, a.y, a.z, b.x, b.y, b.z); }

    public static AABB m_165882_(Vec3 c, double sx, double sy, double sz) { return new AABB(c.x - sx / 2, c.y - sy / 2, c.z - sz / 2, c.x + sx / 2, c.y + sy / 2, c.z + sz / 2); } // ofSize
    public static AABB ofSize(Vec3 c, double sx, double sy, double sz) { return m_165882_(c, sx, sy, sz); }

    public double m_82340_(Direction.Axis a) { return a.m_6150_(minX, minY, minZ); } // min
    public double m_82374_(Direction.Axis a) { return a.m_6150_(maxX, maxY, maxZ); } // max
    public double m_82362_() { return maxX - minX; } // getXsize
    public double m_82376_() { return maxY - minY; } // getYsize
    public double m_82385_() { return maxZ - minZ; } // getZsize
    public double m_82309_() { return (m_82362_() + m_82376_() + m_82385_()) / 3.0; } // getSize
    public double getXsize() { return m_82362_(); }
    public double getYsize() { return m_82376_(); }
    public double getZsize() { return m_82385_(); }
    public double getSize() { return m_82309_(); }
    public Vec3 m_82399_() { return new Vec3(Mth.m_14139_(0.5, minX, maxX), Mth.m_14139_(0.5, minY, maxY), Mth.m_14139_(0.5, minZ, maxZ)); } // getCenter
    public Vec3 getCenter() { return m_82399_(); }


    // expandTowards: grow on the side the sign points to
    public AABB m_82363_(double dx, double dy, double dz) {
        double x0 = minX, y0 = minY, z0 = minZ, x1 = maxX, y1 = maxY, z1 = maxZ;
        if (dx < 0) x0 += dx; else if (dx > 0) x1 += dx;
        if (dy < 0) y0 += dy; else if (dy > 0) y1 += dy;
        if (dz < 0) z0 += dz; else if (dz > 0) z1 += dz;
        return new AABB(x0, y0, z0, x1, y1, z1);
    }
    public AABB m_82369_(Vec3 v) { return m_82363_(v.x, v.y, v.z); } // expandTowards
    public AABB expandTowards(Vec3 v) { return m_82369_(v); }
    public AABB expandTowards(double dx, double dy, double dz) { return m_82363_(dx, dy, dz); }
    public AABB m_82377_(double dx, double dy, double dz) { return new AABB(minX - dx, minY - dy, minZ - dz, maxX + dx, maxY + dy, maxZ + dz); } // inflate
    public AABB m_82400_(double d) { return m_82377_(d, d, d); } // inflate
    public AABB inflate(double d) { return m_82400_(d); }
    public AABB inflate(double dx, double dy, double dz) { return m_82377_(dx, dy, dz); }
    public AABB m_82406_(double d) { return m_82400_(-d); } // deflate
    public AABB m_82367_(AABB o) { return new AABB(Math.min(minX, o.minX), Math.min(minY, o.minY), Math.min(minZ, o.minZ), Math.max(maxX, o.maxX), Math.max(maxY, o.maxY), Math.max(maxZ, o.maxZ)); } // minmax
    public AABB m_82386_(double dx, double dy, double dz) { return new AABB(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz); } // move
    public AABB m_82338_(BlockPos p) { return m_82386_(p.getX(), p.getY(), p.getZ()); } // move
    public AABB m_82383_(Vec3 v) { return m_82386_(v.x, v.y, v.z); } // move
    public AABB move(double dx, double dy, double dz) { return m_82386_(dx, dy, dz); }
    public AABB move(Vec3 v) { return m_82383_(v); }
    public boolean m_82381_(AABB o) { return m_82314_(o.minX, o.minY, o.minZ, o.maxX, o.maxY, o.maxZ); } // intersects
    public boolean m_82314_(double x0, double y0, double z0, double x1, double y1, double z1) { return minX < x1 && maxX > x0 && minY < y1 && maxY > y0 && minZ < z1 && maxZ > z0; } // intersects
    public boolean intersects(AABB o) { return m_82381_(o); }
    public boolean m_82390_(Vec3 v) { return m_82393_(v.x, v.y, v.z); } // contains
    public boolean m_82393_(double x, double y, double z) { return x >= minX && x < maxX && y >= minY && y < maxY && z >= minZ && z < maxZ; } // contains
    public boolean contains(Vec3 v) { return m_82390_(v); }
    public boolean contains(double x, double y, double z) { return m_82393_(x, y, z); }

    // First point where the segment from a to b enters this box (a inside -> empty, as vanilla).
    public Optional<Vec3> m_82371_(Vec3 a, Vec3 b) { // clip
        double[] t = {1.0};
        Direction face = clipFace(this, a, b, t);
        if (face == null) return Optional.empty();
        return Optional.of(a.m_82520_(t[0] * (b.x - a.x), t[0] * (b.y - a.y), t[0] * (b.z - a.z)));
    }
    public Optional<Vec3> clip(Vec3 a, Vec3 b) { return m_82371_(a, b); }

    // Nearest hit among boxes (offset by pos), or null.
    public static BlockHitResult m_82342_(Iterable<AABB> boxes, Vec3 a, Vec3 b, BlockPos pos) { // clip
        double[] t = {1.0};
        Direction face = null;
        for (AABB box : boxes) {
            Direction f = clipFace(box.m_82338_(pos), a, b, t);
            if (f != null) face = f;
        }
        if (face == null) return null;
        Vec3 hit = a.m_82520_(t[0] * (b.x - a.x), t[0] * (b.y - a.y), t[0] * (b.z - a.z));
        return new BlockHitResult(hit, face, pos, false);
    }

    // slab test; on a nearer entry than t[0] stores it and returns the entered face
    static Direction clipFace(AABB box, Vec3 a, Vec3 b, double[] t) {
        double dx = b.x - a.x, dy = b.y - a.y, dz = b.z - a.z;
        double tmin = Double.NEGATIVE_INFINITY, tmax = Double.POSITIVE_INFINITY;
        Direction face = null;
        double[] d = {dx, dy, dz}, o = {a.x, a.y, a.z}, lo = {box.minX, box.minY, box.minZ}, hi = {box.maxX, box.maxY, box.maxZ};
        Direction[] neg = {Direction.WEST, Direction.DOWN, Direction.NORTH}, pos = {Direction.EAST, Direction.UP, Direction.SOUTH};
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-7) {
                if (o[i] < lo[i] || o[i] > hi[i]) return null;
                continue;
            }
            double t1 = (lo[i] - o[i]) / d[i], t2 = (hi[i] - o[i]) / d[i];
            Direction f1 = neg[i];
            if (t1 > t2) { double s = t1; t1 = t2; t2 = s; f1 = pos[i]; }
            if (t1 > tmin) { tmin = t1; face = f1; }
            tmax = Math.min(tmax, t2);
        }
        if (face == null || tmin > tmax || tmin < 0 || tmin >= t[0]) return null;
        t[0] = tmin;
        return face;
    }

    /**
     * Compares with ==, so 0.0 and -0.0 bounds count as equal here, where Minecraft's AABB
     * compares with Double.compare and tells them apart.
     */
    @Override public boolean equals(Object o) { return o instanceof AABB b && b.minX == minX && b.minY == minY && b.minZ == minZ && b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ; }
    @Override public int hashCode() { return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ); }
    @Override public String toString() { return "AABB[" + minX + ", " + minY + ", " + minZ + "] -> [" + maxX + ", " + maxY + ", " + maxZ + "]"; }
}
