// Stand-in for Minecraft's DefaultRandomPos: a random standable spot near a mob (water allowed).
package net.minecraft.world.entity.ai.util;

import javax.annotation.Nullable;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.phys.Vec3;

public class DefaultRandomPos {
    @Nullable public static Vec3 m_148403_(PathfinderMob mob, int horizontal, int vertical) { return RandomPosHelper.find(mob, horizontal, vertical, false, null); } // getPos
}
