// Stand-in for Minecraft's LandRandomPos: a random standable dry spot near a mob.
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class LandRandomPos {
    @Nullable public static Vec3 m_148488_(PathfinderMob mob, int horizontal, int vertical) { // getPos
        return RandomPosHelper.find(mob, horizontal, vertical, true, null);
    }
    @Nullable public static Vec3 getPos(PathfinderMob mob, int horizontal, int vertical) { return m_148488_(mob, horizontal, vertical); }
}
