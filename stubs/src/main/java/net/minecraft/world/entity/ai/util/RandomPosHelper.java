// Stand-in helper for Minecraft's random-position utilities: tries random offsets, keeps the best standable spot.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

final class RandomPosHelper {
    private RandomPosHelper() {}

    @Nullable static Vec3 find(PathfinderMob mob, int h, int v, boolean dryOnly, @Nullable Vec3 direction) {
        RandomSource r = mob.m_217043_();
        Level level = mob.m_9236_();
        BlockPos origin = mob.m_20183_();
        BlockPos best = null;
        float bestValue = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < 10; i++) {
            int dx = r.m_188503_(2 * h + 1) - h, dy = r.m_188503_(2 * v + 1) - v, dz = r.m_188503_(2 * h + 1) - h;
            if (direction != null && dx * direction.x + dz * direction.z < 0.0) { dx = -dx; dz = -dz; }
            if (mob.m_21536_() && !mob.m_21444_(origin.m_7918_(dx, dy, dz))) continue;
            BlockPos p = standable(level, origin.m_7918_(dx, dy, dz), v, dryOnly);
            if (p == null) continue;
            float value = mob.m_21692_(p);
            if (value > bestValue) { bestValue = value; best = p; }
        }
        return best == null ? null : Vec3.m_82539_(best);
    }

    // moves the spot up or down to the nearest floor with two free blocks above
    @Nullable private static BlockPos standable(Level level, BlockPos p, int v, boolean dryOnly) {
        for (int k = 0; k <= v; k++) {
            for (int s : new int[] { -k, k }) {
                BlockPos q = p.m_7918_(0, s, 0);
                if (free(level, q, dryOnly) && free(level, q.m_7494_(), dryOnly) && solid(level, q.m_7495_())) return q;
                if (k == 0) break;
            }
        }
        return null;
    }
    private static boolean free(Level level, BlockPos p, boolean dryOnly) {
        BlockState s = level.m_8055_(p);
        if (dryOnly && !level.m_6425_(p).m_76178_()) return false;
        return s.m_60795_() || s.m_60812_(level, p).m_83281_() && level.m_6425_(p).m_76178_() || !dryOnly && s.m_60812_(level, p).m_83281_();
    }
    private static boolean solid(Level level, BlockPos p) {
        return !level.m_8055_(p).m_60812_(level, p).m_83281_();
    }
}
