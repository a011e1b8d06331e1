// Stand-in helper (no Minecraft counterpart): block collision tests behind LevelReader.noCollision.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

final class CollisionHelper {
    private CollisionHelper() {}

    /**
     * Only block collision shapes are tested, with no entity collision context; the world border
     * and entities play no part here.
     */
    static boolean noBlockCollision(BlockGetter g, AABB box) {
        int x0 = (int) Math.floor(box.f_82288_ - 1e-7), x1 = (int) Math.floor(box.f_82291_ + 1e-7);
        int y0 = (int) Math.floor(box.f_82289_ - 1e-7) - 1, y1 = (int) Math.floor(box.f_82292_ + 1e-7);
        int z0 = (int) Math.floor(box.f_82290_ - 1e-7), z1 = (int) Math.floor(box.f_82293_ + 1e-7);
        for (int x = x0; x <= x1; x++) for (int y = y0; y <= y1; y++) for (int z = z0; z <= z1; z++) {
            BlockPos p = new BlockPos(x, y, z);
            for (AABB b : g.m_8055_(p).m_60812_(g, p).m_83299_()) {
                if (b.f_82288_ + x < box.f_82291_ - 1e-7 && b.f_82291_ + x > box.f_82288_ + 1e-7
                        && b.f_82289_ + y < box.f_82292_ - 1e-7 && b.f_82292_ + y > box.f_82289_ + 1e-7
                        && b.f_82290_ + z < box.f_82293_ - 1e-7 && b.f_82293_ + z > box.f_82290_ + 1e-7) return false;
            }
        }
        return true;
    }
}
