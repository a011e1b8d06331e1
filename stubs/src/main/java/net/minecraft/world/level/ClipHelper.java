// Stand-in helper (no Minecraft counterpart): the block-by-block ray walk behind BlockGetter.clip.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

final class ClipHelper {
    private ClipHelper() {}

    static BlockHitResult clip(BlockGetter g, ClipContext c) {
        Vec3 from = c.m_45702_(), to = c.m_45693_();
        double x0 = from.f_82479_, y0 = from.f_82480_, z0 = from.f_82481_;
        double dx = to.f_82479_ - x0, dy = to.f_82480_ - y0, dz = to.f_82481_ - z0;
        BlockPos endPos = new BlockPos((int) Math.floor(to.f_82479_), (int) Math.floor(to.f_82480_), (int) Math.floor(to.f_82481_));
        if (dx * dx + dy * dy + dz * dz < 1.0E-14) return BlockHitResult.m_82426_(to, nearest(-dx, -dy, -dz), endPos);
        int ix = (int) Math.floor(x0), iy = (int) Math.floor(y0), iz = (int) Math.floor(z0);
        int sx = dx > 0 ? 1 : dx < 0 ? -1 : 0, sy = dy > 0 ? 1 : dy < 0 ? -1 : 0, sz = dz > 0 ? 1 : dz < 0 ? -1 : 0;
        double tdx = sx == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dx);
        double tdy = sy == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dy);
        double tdz = sz == 0 ? Double.POSITIVE_INFINITY : 1.0 / Math.abs(dz);
        double tx = sx == 0 ? Double.POSITIVE_INFINITY : (sx > 0 ? ix + 1 - x0 : x0 - ix) * tdx;
        double ty = sy == 0 ? Double.POSITIVE_INFINITY : (sy > 0 ? iy + 1 - y0 : y0 - iy) * tdy;
        double tz = sz == 0 ? Double.POSITIVE_INFINITY : (sz > 0 ? iz + 1 - z0 : z0 - iz) * tdz;
        // Minecraft's ray walk has no cell limit, while here a ray crossing 100000 cells ends as a
        // miss.
        for (int guard = 0; guard < 100000; guard++) {
            BlockHitResult hit = testCell(g, c, new BlockPos(ix, iy, iz), from, dx, dy, dz);
            if (hit != null) return hit;
            if (tx <= ty && tx <= tz) { if (tx > 1) break; ix += sx; tx += tdx; }
            else if (ty <= tz) { if (ty > 1) break; iy += sy; ty += tdy; }
            else { if (tz > 1) break; iz += sz; tz += tdz; }
        }
        return BlockHitResult.m_82426_(to, nearest(-dx, -dy, -dz), endPos);
    }

    private static BlockHitResult testCell(BlockGetter g, ClipContext c, BlockPos pos, Vec3 from, double dx, double dy, double dz) {
        BlockState state = g.m_8055_(pos);
        // VISUAL takes the outline shape here and FALLDAMAGE_RESETTING the collision shape of
        // every block, whereas Minecraft uses the visual shape and, for fall-damage resetting, a
        // full cube only for blocks in its tag; no entity collision context is used.
        VoxelShape shape = switch (c.blockMode()) {
            case OUTLINE, VISUAL -> state.m_60808_(g, pos);
            default -> state.m_60812_(g, pos);
        };
        double[] best = {Double.POSITIVE_INFINITY};
        Direction[] face = {null};
        boolean inside = false;
        for (AABB b : shape.m_83299_()) {
            double[] box = {b.f_82288_ + pos.m_123341_(), b.f_82289_ + pos.m_123342_(), b.f_82290_ + pos.m_123343_(),
                    b.f_82291_ + pos.m_123341_(), b.f_82292_ + pos.m_123342_(), b.f_82293_ + pos.m_123343_()};
            if (containsStart(box, from, dx, dy, dz)) { inside = true; best[0] = 0; face[0] = nearest(-dx, -dy, -dz); break; }
            slab(box, from, dx, dy, dz, best, face);
        }
        FluidState fluid = state.m_60819_();
        boolean fluidCounts = switch (c.fluidMode()) {
            case NONE -> false;
            case SOURCE_ONLY -> fluid.m_76170_();
            case ANY -> !fluid.m_76178_();
            case WATER -> fluid.m_205070_(FluidTags.f_13131_);
        };
        // The fluid box is skipped when the ray starts inside the block, and its height ignores
        // fluid above, unlike Minecraft, which always tests the fluid shape and makes it full
        // height under the same fluid.
        if (fluidCounts && !inside) {
            double h = Math.max(0.1, fluid.m_76186_() / 9.0);
            double[] box = {pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), pos.m_123341_() + 1, pos.m_123342_() + h, pos.m_123343_() + 1};
            slab(box, from, dx, dy, dz, best, face);
        }
        if (face[0] == null) return null;
        double t = best[0];
        Vec3 at = new Vec3(from.f_82479_ + dx * t, from.f_82480_ + dy * t, from.f_82481_ + dz * t);
        return new BlockHitResult(at, face[0], pos, inside);
    }

    private static boolean containsStart(double[] b, Vec3 from, double dx, double dy, double dz) {
        double x = from.f_82479_ + dx * 0.001, y = from.f_82480_ + dy * 0.001, z = from.f_82481_ + dz * 0.001;
        return x > b[0] && x < b[3] && y > b[1] && y < b[4] && z > b[2] && z < b[5];
    }

    // Segment/box slab test; keeps the smallest entry t in [0, 1] and the face it enters through.
    private static void slab(double[] b, Vec3 from, double dx, double dy, double dz, double[] best, Direction[] face) {
        double[] o = {from.f_82479_, from.f_82480_, from.f_82481_}, d = {dx, dy, dz};
        double enter = Double.NEGATIVE_INFINITY, exit = Double.POSITIVE_INFINITY;
        int axis = -1;
        for (int a = 0; a < 3; a++) {
            if (Math.abs(d[a]) < 1.0E-12) {
                if (o[a] < b[a] || o[a] > b[a + 3]) return;
                continue;
            }
            double t1 = (b[a] - o[a]) / d[a], t2 = (b[a + 3] - o[a]) / d[a];
            double lo = Math.min(t1, t2), hi = Math.max(t1, t2);
            if (lo > enter) { enter = lo; axis = a; }
            exit = Math.min(exit, hi);
        }
        if (axis < 0 || enter > exit || enter < 0 || enter > 1 || enter >= best[0]) return;
        best[0] = enter;
        face[0] = switch (axis) {
            case 0 -> d[0] > 0 ? Direction.WEST : Direction.EAST;
            case 1 -> d[1] > 0 ? Direction.DOWN : Direction.UP;
            default -> d[2] > 0 ? Direction.NORTH : Direction.SOUTH;
        };
    }

    static Direction nearest(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return y >= 0 ? Direction.UP : Direction.DOWN;
        return z >= 0 ? Direction.SOUTH : Direction.NORTH;
    }
}
