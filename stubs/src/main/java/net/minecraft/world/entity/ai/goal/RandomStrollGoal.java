// Stand-in for Minecraft's RandomStrollGoal: now and then walks to a random nearby spot.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import javax.annotation.Nullable;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

public class RandomStrollGoal extends Goal {
    protected final PathfinderMob f_25725_; // mob
    protected double f_25726_, f_25727_, f_25728_; // wantedX/Y/Z
    protected final double f_25729_; // speedModifier
    protected int f_25730_; // interval
    protected boolean f_25731_; // forceTrigger
    private final boolean checkNoActionTime;

    public RandomStrollGoal(PathfinderMob mob, double speed) { this(mob, speed, 120); }
    public RandomStrollGoal(PathfinderMob mob, double speed, int interval) { this(mob, speed, interval, true); }
    public RandomStrollGoal(PathfinderMob mob, double speed, int interval, boolean checkNoActionTime) {
        this.f_25725_ = mob; this.f_25729_ = speed; this.f_25730_ = interval; this.checkNoActionTime = checkNoActionTime;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (f_25725_.m_20160_()) return false;
        if (!f_25731_) {
            if (checkNoActionTime && f_25725_.m_21216_() >= 100) return false;
            // The stub Goal leaves the interval unhalved, so the default 120 gives a 1 in 120
            // chance per call; the real reducedTickDelay halves it, rounding up, to 1 in 60.
            if (f_25725_.m_217043_().m_188503_(m_186073_(f_25730_)) != 0) return false;
        }
        Vec3 v = m_7037_();
        if (v == null) return false;
        f_25726_ = v.x; f_25727_ = v.y; f_25728_ = v.z;
        f_25731_ = false;
        return true;
    }
    @Nullable protected Vec3 m_7037_() { return DefaultRandomPos.m_148403_(f_25725_, 10, 7); } // getPosition
    @Override public boolean m_8045_() { return !f_25725_.m_21573_().m_26571_() && !f_25725_.m_20160_(); }
    @Override public void m_8056_() { f_25725_.m_21573_().m_26519_(f_25726_, f_25727_, f_25728_, f_25729_); }
    @Override public void m_8041_() { f_25725_.m_21573_().m_26573_(); super.m_8041_(); }
}
