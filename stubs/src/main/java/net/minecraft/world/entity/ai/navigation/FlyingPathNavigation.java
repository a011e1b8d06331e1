// Stand-in for Minecraft's FlyingPathNavigation: flies straight at the target position.
package net.minecraft.world.entity.ai.navigation;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class FlyingPathNavigation extends PathNavigation {
    private boolean canOpenDoors, canPassDoors = true;

    public FlyingPathNavigation(Mob mob, Level level) { super(mob, level); }

    public void m_26440_(boolean b) { canOpenDoors = b; } // setCanOpenDoors
    public void m_26443_(boolean b) { canPassDoors = b; } // setCanPassDoors
    public boolean canOpenDoors() { return canOpenDoors; }
    public boolean canPassDoors() { return canPassDoors; }

    @Override protected boolean arrived(Vec3 from, Vec3 to) {
        double r = Math.max(0.5, reach());
        return from.m_82557_(to) < r * r;
    }
    /**
     * No obstacle is avoided, while Minecraft's flying navigation plans a node path around blocks.
     */
    @Override protected Vec3 nextWaypoint(Vec3 from, Vec3 to) { return to; }
}
