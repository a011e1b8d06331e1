// Stand-in for Minecraft's Direction: the six block faces.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;
import org.joml.Vector3f;

public enum Direction implements StringRepresentable {
    DOWN(0, 1, -1, AxisDirection.NEGATIVE, 0, -1, 0),
    UP(1, 0, -1, AxisDirection.POSITIVE, 0, 1, 0),
    NORTH(2, 3, 2, AxisDirection.NEGATIVE, 0, 0, -1),
    SOUTH(3, 2, 0, AxisDirection.POSITIVE, 0, 0, 1),
    WEST(4, 5, 1, AxisDirection.NEGATIVE, -1, 0, 0),
    EAST(5, 4, 3, AxisDirection.POSITIVE, 1, 0, 0);

    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};
    private final int data3d, opposite, data2d;
    private final AxisDirection axisDirection;
    private final Vec3i normal;

    Direction(int data3d, int opposite, int data2d, AxisDirection ad, int x, int y, int z) {
        this.data3d = data3d; this.opposite = opposite; this.data2d = data2d; this.axisDirection = ad;
        this.normal = new Vec3i(x, y, z);
    }

    public int m_122416_() { return data2d; } // get2DDataValue
    public Direction m_122424_() { return values()[opposite]; } // getOpposite
    public Direction getOpposite() { return m_122424_(); }
    public Axis m_122434_() { return normal.getX() != 0 ? Axis.X : normal.getY() != 0 ? Axis.Y : Axis.Z; } // getAxis
    public Axis getAxis() { return m_122434_(); }
    public AxisDirection m_122421_() { return axisDirection; } // getAxisDirection
    public int m_122429_() { return normal.getX(); } // getStepX
    public int m_122430_() { return normal.getY(); } // getStepY
    public int m_122431_() { return normal.getZ(); } // getStepZ
    public int getStepX() { return m_122429_(); }
    public int getStepY() { return m_122430_(); }
    public int getStepZ() { return m_122431_(); }
    public Vec3i getNormal() { return normal; }
    /**
     * Direction does not override toString, so printing one (as in the exception messages below)
     * gives the upper-case constant name such as NORTH. Minecraft's Direction.toString returns
     * this lower-case name instead.
     */
    public String m_122433_() { return name().toLowerCase(Locale.ROOT); } // getName
    public String getName() { return m_122433_(); }
    @Override public String m_7912_() { return m_122433_(); }
    public float m_122435_() { return (float) ((data2d & 3) * 90); } // toYRot
    public float toYRot() { return m_122435_(); }

    // clockwise seen from above: NORTH -> EAST -> SOUTH -> WEST
    public Direction m_122427_() { // getClockWise
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this); };
    }
    public Direction m_122428_() { // getCounterClockWise
        return switch (this) { case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this); };
    }
    public Direction getClockWise() { return m_122427_(); }
    public Direction getCounterClockWise() { return m_122428_(); }

    public static Direction m_122407_(int v) { return BY_2D[Math.abs(v % 4)]; } // from2DDataValue
    public static Direction from2DDataValue(int v) { return m_122407_(v); }
    public static Direction m_122364_(double yRot) { return m_122407_(Mth.m_14107_(yRot / 90.0 + 0.5) & 3); } // fromYRot
    public static Direction fromYRot(double yRot) { return m_122364_(yRot); }
    public static Direction m_122378_(int x, int y, int z) { // fromNormal, null when not a unit step
        for (Direction d : values()) if (d.m_122429_() == x && d.m_122430_() == y && d.m_122431_() == z) return d;
        return null;
    }
    public static Direction m_122372_(double x, double y, double z) { return m_122372_((float) x, (float) y, (float) z); } // getNearest
    public static Direction m_122372_(float x, float y, float z) {
        Direction best = NORTH; float bd = Float.MIN_VALUE;
        for (Direction d : values()) { float v = x * d.m_122429_() + y * d.m_122430_() + z * d.m_122431_(); if (v > bd) { bd = v; best = d; } }
        return best;
    }

    public enum AxisDirection {
        POSITIVE(1), NEGATIVE(-1);
        private final int step;
        AxisDirection(int step) { this.step = step; }
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X, Y, Z;
        public String m_7912_() { return m_122477_(); }
        /**
         * Axis also keeps the enum's toString, so it prints X rather than the lower-case x that
         * Minecraft's Axis prints.
         */
        public String m_122477_() { return name().toLowerCase(Locale.ROOT); } // getName
        public boolean m_122479_() { return this == Y; } // isVertical
        public boolean m_122478_() { return this != Y; } // isHorizontal
        public boolean isVertical() { return m_122479_(); }
        public boolean isHorizontal() { return m_122478_(); }
        public Plane m_122496_() { return this == Y ? Plane.VERTICAL : Plane.HORIZONTAL; } // getPlane
        public double m_6150_(double x, double y, double z) { return this == X ? x : this == Y ? y : z; } // choose
        public boolean test(Direction d) { return d != null && d.m_122434_() == this; }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(new Direction[]{NORTH, EAST, SOUTH, WEST}, new Axis[]{Axis.X, Axis.Z}),
        VERTICAL(new Direction[]{UP, DOWN}, new Axis[]{Axis.Y});
        private final Direction[] faces;
        private final Axis[] axes;
        Plane(Direction[] faces, Axis[] axes) { this.faces = faces; this.axes = axes; }
        public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
        public boolean test(Direction d) { return d != null && d.m_122434_().m_122496_() == this; }
        public Stream<Direction> m_122557_() { return Arrays.stream(faces); } // stream
        public Stream<Direction> stream() { return m_122557_(); }
        public Direction[] faces() { return faces.clone(); }
    }
}
