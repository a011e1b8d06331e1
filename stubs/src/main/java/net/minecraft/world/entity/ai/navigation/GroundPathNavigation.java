// Stand-in for Minecraft's GroundPathNavigation: walks in straight steps, one block ahead at ground height.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class GroundPathNavigation extends PathNavigation {
    private boolean canOpenDoors, canPassDoors = true, avoidSun;

    public GroundPathNavigation(Mob mob, Level level) { super(mob, level); }

    public void m_26477_(boolean b) { canOpenDoors = b; } // setCanOpenDoors
    public boolean canOpenDoors() { return canOpenDoors; }
    public void m_148214_(boolean b) { canPassDoors = b; } // setCanPassDoors
    public boolean canPassDoors() { return canPassDoors; }

    @Override protected boolean arrived(Vec3 from, Vec3 to) {
        double dx = to.x - from.x, dz = to.z - from.z;
        return dx * dx + dz * dz < reach() * reach() && Math.abs(groundY(to.x, to.y, to.z) - from.y) < 1.0;
    }

    /**
     * Each step aims 0.8 blocks straight at the target, with no route around walls or drops, while
     * Minecraft follows a path from its pathfinder.
     */
    @Override protected Vec3 nextWaypoint(Vec3 from, Vec3 to) {
        double dx = to.x - from.x, dz = to.z - from.z, h = Math.sqrt(dx * dx + dz * dz);
        if (h <= 0.8) return new Vec3(to.x, groundY(to.x, to.y, to.z), to.z);
        double wx = from.x + dx / h * 0.8, wz = from.z + dz / h * 0.8;
        return new Vec3(wx, groundY(wx, from.y, wz), wz);
    }

    // the standing height in the column at (x, z) near y: a floor with two free blocks above
    private double groundY(double x, double y, double z) {
        int bx = (int) Math.floor(x), bz = (int) Math.floor(z), by = (int) Math.floor(y);
        for (int dy = 1; dy >= -3; dy--) {
            BlockPos feet = new BlockPos(bx, by + dy, bz);
            if (passable(feet) && passable(feet.m_7494_()) && !passable(feet.m_7495_())) return by + dy;
        }
        return y;
    }
    private boolean passable(BlockPos p) {
        BlockState s = f_26495_.m_8055_(p);
        return s.m_60795_() || s.m_60812_(f_26495_, p).m_83281_();
    }
}
