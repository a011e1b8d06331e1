// Stand-in for Minecraft's VoxelShape: a shape made of boxes (block-local coordinates 0..1).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) {
        List<AABB> l = new ArrayList<>();
        for (AABB b : boxes) if (b.maxX > b.minX && b.maxY > b.minY && b.maxZ > b.minZ) l.add(b);
        this.boxes = Collections.unmodifiableList(l);
    }

    public boolean m_83281_() { return boxes.isEmpty(); } // isEmpty
    public boolean isEmpty() { return m_83281_(); }
    public List<AABB> m_83299_() { return boxes; } // toAabbs
    public List<AABB> toAabbs() { return boxes; }

    // bounds: the enclosing box; throws on an empty shape like vanilla
    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB r = boxes.get(0);
        for (AABB b : boxes) r = r.m_82367_(b);
        return r;
    }
    public AABB bounds() { return m_83215_(); }
    public double m_83297_(Direction.Axis a) { return boxes.isEmpty() ? Double.NEGATIVE_INFINITY : m_83215_().m_82374_(a); } // max

    // clip: ray from a to b against this shape placed at pos; null when it misses
    public BlockHitResult m_83220_(Vec3 a, Vec3 b, BlockPos pos) {
        if (boxes.isEmpty()) return null;
        Vec3 d = b.m_82546_(a);
        if (d.m_82556_() < 1.0E-7) return null;
        Vec3 probe = a.m_82549_(d.m_82490_(0.001));
        for (AABB box : boxes)
            if (box.m_82338_(pos).m_82390_(probe))
                return new BlockHitResult(probe, Direction.m_122372_(d.x, d.y, d.z).m_122424_(), pos, true);
        return AABB.m_82342_(boxes, a, b, pos);
    }
    public BlockHitResult clip(Vec3 a, Vec3 b, BlockPos pos) { return m_83220_(a, b, pos); }

    @Override public String toString() { return "VoxelShape" + boxes; }
}
