// Stand-in for Minecraft's WalkAnimationState: limb swing position and speed of a walking entity.
package net.minecraft.world.entity;

public class WalkAnimationState {
    private float speedOld, speed, position;

    public void m_267566_(float target, float factor) { // update
        speedOld = speed;
        speed += (target - speed) * factor;
        position += speed;
    }
    public float m_267711_(float partial) { return speedOld + (speed - speedOld) * partial; } // speed(partial)
    public float m_267590_(float partial) { return position - speed * (1.0f - partial); } // position(partial)
}
