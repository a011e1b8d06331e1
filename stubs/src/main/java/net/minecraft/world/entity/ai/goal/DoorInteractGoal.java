// Stand-in for Minecraft's DoorInteractGoal: notices a hand-openable door the walking mob has run into.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.navigation.GroundPathNavigation;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public abstract class DoorInteractGoal extends Goal {
    protected Mob f_25189_; // mob
    protected BlockPos f_25190_ = BlockPos.f_121853_; // doorPos
    protected boolean f_25191_; // hasDoor
    private boolean passed;
    private float doorOpenDirX, doorOpenDirZ;

    public DoorInteractGoal(Mob mob) { this.f_25189_ = mob; }

    protected void m_25195_(boolean open) { // setOpen
        if (!f_25191_) return;
        BlockState s = f_25189_.m_9236_().m_8055_(f_25190_);
        if (s.m_60734_() instanceof DoorBlock d) d.m_153165_(f_25189_, f_25189_.m_9236_(), s, f_25190_, open);
    }
    static boolean handDoor(BlockState s) { return s.m_60734_() instanceof DoorBlock d && d.m_278614_().f_278463_(); }

    @Override
    public boolean m_8036_() {
        if (!(f_25189_.m_21573_() instanceof GroundPathNavigation g) || !g.canOpenDoors()) return false;
        if (!f_25189_.f_19862_ || g.m_26571_()) return false;
        // Minecraft checks nodes of the current path within 1.5 blocks (one block above each) and
        // then the block above the mob; this instead tests three points along the straight line to
        // the navigation target, at feet and one block up.
        Vec3 target = g.targetVec();
        Vec3 pos = f_25189_.m_20182_();
        double dx = target.x - pos.x, dz = target.z - pos.z, h = Math.sqrt(dx * dx + dz * dz);
        if (h < 1.0E-4) return false;
        for (double step : new double[] { 0.0, 0.75, 1.5 }) {
            BlockPos p = BlockPos.m_274561_(pos.x + dx / h * step, pos.y, pos.z + dz / h * step);
            for (BlockPos q : new BlockPos[] { p, p.m_7494_() }) {
                if (handDoor(f_25189_.m_9236_().m_8055_(q))) {
                    f_25190_ = q;
                    f_25191_ = true;
                    return true;
                }
            }
        }
        return false;
    }
    @Override public boolean m_8045_() { return !passed; }
    @Override
    public void m_8056_() {
        passed = false;
        doorOpenDirX = (float) (f_25190_.m_123341_() + 0.5 - f_25189_.m_20185_());
        doorOpenDirZ = (float) (f_25190_.m_123343_() + 0.5 - f_25189_.m_20189_());
    }
    @Override public boolean m_183429_() { return true; }
    @Override
    public void m_8037_() {
        float dx = (float) (f_25190_.m_123341_() + 0.5 - f_25189_.m_20185_()), dz = (float) (f_25190_.m_123343_() + 0.5 - f_25189_.m_20189_());
        if (doorOpenDirX * dx + doorOpenDirZ * dz < 0.0f) passed = true;
    }
}
