// Stand-in for Minecraft's OpenDoorGoal: opens the door in the mob's way, and closes it behind when asked.
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.Mob;

public class OpenDoorGoal extends DoorInteractGoal {
    private final boolean closeDoor;
    private int forgetTime;

    public OpenDoorGoal(Mob mob, boolean closeDoor) { super(mob); this.closeDoor = closeDoor; }

    @Override public boolean m_8045_() { return closeDoor && forgetTime > 0 && super.m_8045_(); }
    @Override public void m_8056_() { forgetTime = 20; super.m_8056_(); m_25195_(true); }
    @Override public void m_8041_() { if (closeDoor) m_25195_(false); }
    @Override public void m_8037_() { --forgetTime; super.m_8037_(); }
}
