// Stand-in for Minecraft's Shapes: shape factories and unions.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.phys.AABB;

/**
 * Unions here only concatenate box lists, so overlapping or touching boxes stay separate, whereas
 * Minecraft's Shapes.or builds a merged voxel shape.
 */
public final class Shapes {
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    public static final double f_166025_ = 1.0E-7; // EPSILON

    public static VoxelShape m_83040_() { return EMPTY; } // empty
    public static VoxelShape m_83144_() { return BLOCK; } // block
    public static VoxelShape empty() { return EMPTY; }
    public static VoxelShape block() { return BLOCK; }
    public static VoxelShape m_83048_(double x0, double y0, double z0, double x1, double y1, double z1) { // box
        if (x0 > x1 || y0 > y1 || z0 > z1) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        return new VoxelShape(List.of(new AABB(x0, y0, z0, x1, y1, z1)));
    }
    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) { return m_83048_(x0, y0, z0, x1, y1, z1); }

    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) { // or
        List<AABB> l = new ArrayList<>(a.m_83299_());
        l.addAll(b.m_83299_());
        return new VoxelShape(l);
    }
    public static VoxelShape m_83124_(VoxelShape first, VoxelShape... rest) { // or
        VoxelShape r = first;
        for (VoxelShape s : rest) r = m_83110_(r, s);
        return r;
    }
    public static VoxelShape or(VoxelShape first, VoxelShape... rest) { return m_83124_(first, rest); }

    public interface DoubleLineConsumer {
        void m_83161_(double x0, double y0, double z0, double x1, double y1, double z1); // consume
    }
}
