// Stand-in for Minecraft's Vec3: an immutable double vector.
package net.minecraft.world.phys;

import java.util.EnumSet;
import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import org.joml.Vector3f;

public class Vec3 implements Position {
    public static final Vec3 f_82478_ = new Vec3(0, 0, 0); // ZERO
    public static final Vec3 ZERO = f_82478_;
    /**
     * Each axis is stored twice, under the mapped name and the plain name, where vanilla keeps one
     * field per axis; both are final and set together, so they always match.
     */
    public final double f_82479_, f_82480_, f_82481_; // x, y, z
    public final double x, y, z;

    public Vec3(double x, double y, double z) { this.f_82479_ = this.x = x; this.f_82480_ = this.y = y; this.f_82481_ = this.z = z; }
    public Vec3(Vector3f v) { this(v.x(), v.y(), v.z()); }

    public static Vec3 m_82528_(Vec3i v) { return new Vec3(v.getX(), v.getY(), v.getZ()); } // atLowerCornerOf
    public static Vec3 m_82512_(Vec3i v) { return new Vec3(v.getX() + 0.5, v.getY() + 0.5, v.getZ() + 0.5); } // atCenterOf
    public static Vec3 m_82539_(Vec3i v) { return new Vec3(v.getX() + 0.5, v.getY(), v.getZ() + 0.5); } // atBottomCenterOf
    public static Vec3 atLowerCornerOf(Vec3i v) { return m_82528_(v); }
    public static Vec3 atCenterOf(Vec3i v) { return m_82512_(v); }
    public static Vec3 atBottomCenterOf(Vec3i v) { return m_82539_(v); }
    public static Vec3 m_82498_(float xRot, float yRot) { // directionFromRotation (unit look vector)
        float cy = Mth.m_14089_(-yRot * Mth.f_144833_ - Mth.f_144830_), sy = Mth.m_14031_(-yRot * Mth.f_144833_ - Mth.f_144830_);
        float cx = -Mth.m_14089_(-xRot * Mth.f_144833_), sx = Mth.m_14031_(-xRot * Mth.f_144833_);
        return new Vec3(sy * cx, sx, cy * cx);
    }
    public static Vec3 directionFromRotation(float xRot, float yRot) { return m_82498_(xRot, yRot); }

    public double m_7096_() { return x; }
    public double m_7098_() { return y; }
    public double m_7094_() { return z; }
    public double x() { return x; }
    public double y() { return y; }
    public double z() { return z; }

    public Vec3 m_82541_() { double l = Math.sqrt(x * x + y * y + z * z); return l < 1.0E-4 ? ZERO : new Vec3(x / l, y / l, z / l); } // normalize
    public Vec3 normalize() { return m_82541_(); }
    public double m_82526_(Vec3 o) { return x * o.x + y * o.y + z * o.z; } // dot
    public double dot(Vec3 o) { return m_82526_(o); }
    public Vec3 m_82537_(Vec3 o) { return new Vec3(y * o.z - z * o.y, z * o.x - x * o.z, x * o.y - y * o.x); } // cross
    public Vec3 m_82546_(Vec3 o) { return m_82492_(o.x, o.y, o.z); } // subtract
    public Vec3 m_82492_(double dx, double dy, double dz) { return m_82520_(-dx, -dy, -dz); } // subtract
    public Vec3 subtract(Vec3 o) { return m_82546_(o); }
    public Vec3 subtract(double dx, double dy, double dz) { return m_82492_(dx, dy, dz); }
    public Vec3 m_82549_(Vec3 o) { return m_82520_(o.x, o.y, o.z); } // add
    public Vec3 m_82520_(double dx, double dy, double dz) { return new Vec3(x + dx, y + dy, z + dz); } // add
    public Vec3 add(Vec3 o) { return m_82549_(o); }
    public Vec3 add(double dx, double dy, double dz) { return m_82520_(dx, dy, dz); }
    public double m_82554_(Vec3 o) { return Math.sqrt(m_82557_(o)); } // distanceTo
    public double distanceTo(Vec3 o) { return m_82554_(o); }
    public double m_82557_(Vec3 o) { return m_82531_(o.x, o.y, o.z); } // distanceToSqr
    public double distanceToSqr(Vec3 o) { return m_82557_(o); }
    public double m_82531_(double px, double py, double pz) { double dx = px - x, dy = py - y, dz = pz - z; return dx * dx + dy * dy + dz * dz; } // distanceToSqr
    public double distanceToSqr(double px, double py, double pz) { return m_82531_(px, py, pz); }
    public Vec3 m_82490_(double s) { return m_82542_(s, s, s); } // scale
    public Vec3 scale(double s) { return m_82490_(s); }
    public Vec3 m_82542_(double sx, double sy, double sz) { return new Vec3(x * sx, y * sy, z * sz); } // multiply
    public Vec3 multiply(double sx, double sy, double sz) { return m_82542_(sx, sy, sz); }
    public double m_82553_() { return Math.sqrt(m_82556_()); } // length
    public double length() { return m_82553_(); }
    public double m_82556_() { return x * x + y * y + z * z; } // lengthSqr
    public double lengthSqr() { return m_82556_(); }
    public double m_165925_() { return x * x + z * z; } // horizontalDistanceSqr
    public double m_165924_() { return Math.sqrt(m_165925_()); } // horizontalDistance
    public double horizontalDistance() { return m_165924_(); }
    public double horizontalDistanceSqr() { return m_165925_(); }
    public Vec3 m_165910_(Vec3 o, double t) { return new Vec3(Mth.m_14139_(t, x, o.x), Mth.m_14139_(t, y, o.y), Mth.m_14139_(t, z, o.z)); } // lerp
    public Vec3 lerp(Vec3 o, double t) { return m_165910_(o, t); }
    public Vec3 m_82496_(float a) { float c = Mth.m_14089_(a), s = Mth.m_14031_(a); return new Vec3(x, y * c + z * s, z * c - y * s); } // xRot
    public Vec3 m_82524_(float a) { float c = Mth.m_14089_(a), s = Mth.m_14031_(a); return new Vec3(x * c + z * s, y, z * c - x * s); } // yRot
    public Vec3 m_82535_(float a) { float c = Mth.m_14089_(a), s = Mth.m_14031_(a); return new Vec3(x * c + y * s, y * c - x * s, z); } // zRot
    public Vec3 xRot(float a) { return m_82496_(a); }
    public Vec3 yRot(float a) { return m_82524_(a); }
    public Vec3 zRot(float a) { return m_82535_(a); }
    public Vector3f m_252839_() { return new Vector3f((float) x, (float) y, (float) z); } // toVector3f
    public Vector3f toVector3f() { return m_252839_(); }

    @Override public boolean equals(Object o) { return o instanceof Vec3 v && Double.compare(v.x, x) == 0 && Double.compare(v.y, y) == 0 && Double.compare(v.z, z) == 0; }
    /**
     * Objects.hash starts from 1, so every value here is 29791 (31 cubed) above vanilla's hash,
     * which starts from the x term; equal vectors still hash alike.
     */
    @Override public int hashCode() { return java.util.Objects.hash(x, y, z); }
    @Override public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
