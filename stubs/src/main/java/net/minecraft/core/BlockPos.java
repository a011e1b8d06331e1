// Stand-in for Minecraft's BlockPos: an immutable integer block position.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public class BlockPos extends Vec3i {
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0); // ZERO
    public static final BlockPos ZERO = f_121853_;
    // vanilla packing: x 26 bits at 38, z 26 bits at 12, y 12 bits at 0
    private static final long MASK26 = (1L << 26) - 1, MASK12 = (1L << 12) - 1;

    public BlockPos(int x, int y, int z) { super(x, y, z); }
    public BlockPos(Vec3i v) { this(v.getX(), v.getY(), v.getZ()); }

    public static long m_121882_(int x, int y, int z) { return ((long) x & MASK26) << 38 | ((long) z & MASK26) << 12 | ((long) y & MASK12); } // asLong
    public static int m_121983_(long l) { return (int) (l << 0 >> 38); } // getX(long)
    public static int m_122008_(long l) { return (int) (l << 52 >> 52); } // getY(long)
    public static int m_122015_(long l) { return (int) (l << 26 >> 38); } // getZ(long)
    public static BlockPos m_122022_(long l) { return new BlockPos(m_121983_(l), m_122008_(l), m_122015_(l)); } // of
    public static BlockPos of(long l) { return m_122022_(l); }
    public long m_121878_() { return m_121882_(getX(), getY(), getZ()); } // asLong
    public long asLong() { return m_121878_(); }

    public static BlockPos m_274561_(double x, double y, double z) { return new BlockPos(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z)); } // containing
    public static BlockPos m_274446_(Position p) { return m_274561_(p.m_7096_(), p.m_7098_(), p.m_7094_()); } // containing
    public static BlockPos containing(double x, double y, double z) { return m_274561_(x, y, z); }
    public static BlockPos containing(Position p) { return m_274446_(p); }

    public Vec3 m_252807_() { return Vec3.m_82512_(this); } // getCenter
    public Vec3 getCenter() { return m_252807_(); }

    /**
     * This always returns a new object; Minecraft returns this same instance when all three
     * offsets are zero.
     */
    @Override public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(getX() + dx, getY() + dy, getZ() + dz); }
    public BlockPos m_7918_(double dx, double dy, double dz) { return m_274561_(getX() + dx, getY() + dy, getZ() + dz); }
    @Override public BlockPos m_121955_(Vec3i v) { return m_7918_(v.getX(), v.getY(), v.getZ()); }
    @Override public BlockPos m_5484_(Direction d, int n) { return m_7918_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); }
    @Override public BlockPos m_121945_(Direction d) { return m_5484_(d, 1); }
    @Override public BlockPos m_6630_(int n) { return m_5484_(Direction.UP, n); }
    @Override public BlockPos m_7494_() { return m_6630_(1); }
    @Override public BlockPos m_6625_(int n) { return m_5484_(Direction.DOWN, n); }
    @Override public BlockPos m_7495_() { return m_6625_(1); }
    public BlockPos m_122012_() { return m_5484_(Direction.NORTH, 1); } // north
    public BlockPos m_122013_(int n) { return m_5484_(Direction.NORTH, n); }
    public BlockPos m_122019_() { return m_5484_(Direction.SOUTH, 1); } // south
    public BlockPos m_122024_() { return m_5484_(Direction.WEST, 1); } // west
    public BlockPos m_122029_() { return m_5484_(Direction.EAST, 1); } // east
    public BlockPos m_122030_(int n) { return m_5484_(Direction.EAST, n); }
    @Override public BlockPos m_7724_(Vec3i o) { Vec3i c = super.m_7724_(o); return new BlockPos(c); }
    public BlockPos m_7949_() { return this; } // immutable
    public BlockPos immutable() { return m_7949_(); }

    // readable aliases (used by the few files with Mojang names)
    public BlockPos offset(int dx, int dy, int dz) { return m_7918_(dx, dy, dz); }
    public BlockPos offset(Vec3i v) { return m_121955_(v); }
    public BlockPos above() { return m_7494_(); }
    public BlockPos above(int n) { return m_6630_(n); }
    public BlockPos below() { return m_7495_(); }
    public BlockPos below(int n) { return m_6625_(n); }
    public BlockPos relative(Direction d) { return m_121945_(d); }
    public BlockPos relative(Direction d, int n) { return m_5484_(d, n); }
    public BlockPos north() { return m_122012_(); }
    public BlockPos south() { return m_122019_(); }
    public BlockPos west() { return m_122024_(); }
    public BlockPos east() { return m_122029_(); }
    public double distSqr(Vec3i o) { return m_123331_(o); }

    // Every position in the box, x fastest, then y, then z (fresh positions).
    public static Iterable<BlockPos> m_121976_(int x0, int y0, int z0, int x1, int y1, int z1) { // betweenClosed
        int sx = x1 - x0 + 1, sy = y1 - y0 + 1, sz = z1 - z0 + 1;
        long total = sx <= 0 || sy <= 0 || sz <= 0 ? 0 : (long) sx * sy * sz;
        return () -> new Iterator<>() {
            long i = 0;
            public boolean hasNext() { return i < total; }
            public BlockPos next() {
                if (i >= total) throw new NoSuchElementException();
                int x = (int) (i % sx), y = (int) (i / sx % sy), z = (int) (i / sx / sy);
                i++;
                // Each step yields a new BlockPos; Minecraft hands back one MutableBlockPos moved
                // in place, so elements kept from its iteration must be copied with immutable()
                // there but not here.
                return new BlockPos(x0 + x, y0 + y, z0 + z);
            }
        };
    }
    public static Iterable<BlockPos> m_121940_(BlockPos a, BlockPos b) { // betweenClosed
        return m_121976_(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()), Math.min(a.getZ(), b.getZ()),
                Math.max(a.getX(), b.getX()), Math.max(a.getY(), b.getY()), Math.max(a.getZ(), b.getZ()));
    }
    public static Iterable<BlockPos> betweenClosed(BlockPos a, BlockPos b) { return m_121940_(a, b); }
    public static Iterable<BlockPos> betweenClosed(int x0, int y0, int z0, int x1, int y1, int z1) { return m_121976_(x0, y0, z0, x1, y1, z1); }


    public static class MutableBlockPos extends BlockPos {
        public MutableBlockPos() { this(0, 0, 0); }
        public MutableBlockPos(int x, int y, int z) { super(x, y, z); }
        public MutableBlockPos(double x, double y, double z) { this(Mth.m_14107_(x), Mth.m_14107_(y), Mth.m_14107_(z)); }

        public MutableBlockPos m_122178_(int x, int y, int z) { this.x = x; this.y = y; this.z = z; return this; } // set
        public MutableBlockPos set(int x, int y, int z) { return m_122178_(x, y, z); }
        public MutableBlockPos m_122190_(Vec3i v) { return m_122178_(v.getX(), v.getY(), v.getZ()); } // set(Vec3i)
        public MutableBlockPos set(Vec3i v) { return m_122190_(v); }
        public MutableBlockPos m_122184_(int dx, int dy, int dz) { return m_122178_(x + dx, y + dy, z + dz); } // move
        public MutableBlockPos move(int dx, int dy, int dz) { return m_122184_(dx, dy, dz); }
        public MutableBlockPos m_122173_(Direction d) { return m_122175_(d, 1); } // move
        public MutableBlockPos move(Direction d) { return m_122173_(d); }
        public MutableBlockPos m_122175_(Direction d, int n) { return m_122184_(d.m_122429_() * n, d.m_122430_() * n, d.m_122431_() * n); } // move
        @Override public MutableBlockPos m_142451_(int v) { x = v; return this; } // setX
        @Override public MutableBlockPos m_142448_(int v) { y = v; return this; } // setY
        @Override public MutableBlockPos m_142443_(int v) { z = v; return this; } // setZ
        public MutableBlockPos setX(int v) { return m_142451_(v); }
        public MutableBlockPos setY(int v) { return m_142448_(v); }
        public MutableBlockPos setZ(int v) { return m_142443_(v); }
        @Override public BlockPos m_7949_() { return new BlockPos(x, y, z); }
    }
}
