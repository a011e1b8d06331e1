// Stand-in helper (no host counterpart): builds block shapes turned to a horizontal facing.
package net.minecraft.world.level.block;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

final class ShapeUtil {
    private ShapeUtil() { }

    // a box in sixteenths given for NORTH, turned to face f (around the block's vertical axis)
    static VoxelShape rot(Direction f, double x1, double y1, double z1, double x2, double y2, double z2) {
        return switch (f) {
            case SOUTH -> Block.m_49796_(16 - x2, y1, 16 - z2, 16 - x1, y2, 16 - z1);
            case EAST -> Block.m_49796_(16 - z2, y1, x1, 16 - z1, y2, x2);
            case WEST -> Block.m_49796_(z1, y1, 16 - x2, z2, y2, 16 - x1);
            default -> Block.m_49796_(x1, y1, z1, x2, y2, z2);
        };
    }

    // one shape per horizontal facing from NORTH-relative boxes {x1,y1,z1,x2,y2,z2}
    static Map<Direction, VoxelShape> horizontal(double[]... boxes) {
        Map<Direction, VoxelShape> m = new EnumMap<>(Direction.class);
        for (Direction f : new Direction[]{Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            VoxelShape s = Shapes.m_83040_();
            for (double[] b : boxes) s = Shapes.m_83110_(s, rot(f, b[0], b[1], b[2], b[3], b[4], b[5]));
            m.put(f, s);
        }
        return m;
    }
}
