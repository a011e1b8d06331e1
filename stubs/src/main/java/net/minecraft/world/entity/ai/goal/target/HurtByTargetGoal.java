// Stand-in for Minecraft's HurtByTargetGoal: targets whoever last hurt the mob.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.List;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.goal.Goal;

public class HurtByTargetGoal extends TargetGoal {
    private int timestamp;
    private final Class<?>[] toIgnoreDamage;
    private boolean alertSameType;
    @Nullable private Class<?>[] toIgnoreAlert;

    public HurtByTargetGoal(PathfinderMob mob, Class<?>... toIgnoreDamage) {
        super(mob, true);
        this.toIgnoreDamage = toIgnoreDamage;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        int stamp = f_26135_.m_21213_();
        LivingEntity attacker = f_26135_.m_21188_();
        if (stamp == timestamp || attacker == null) return false;
        // The universal-anger game rule is not checked, while Minecraft ignores a player attacker
        // when that rule is on.
        for (Class<?> c : toIgnoreDamage) if (c.isAssignableFrom(attacker.getClass())) return false;
        return m_26150_(attacker, true);
    }

    @Override
    public void m_8056_() {
        f_26135_.m_6710_(f_26135_.m_21188_());
        f_26137_ = f_26135_.m_5448_();
        timestamp = f_26135_.m_21213_();
        f_26138_ = 300;
        // Nothing sets alertSameType, since Minecraft's setAlertOthers is absent, so other mobs
        // are never alerted.
        if (alertSameType) alertOthers();
        super.m_8056_();
    }
    protected void alertOthers() {
        double d = m_7623_();
        List<? extends Mob> near = f_26135_.m_9236_().m_6443_(f_26135_.getClass(), f_26135_.m_20191_().m_82377_(d, 10.0, d), m -> true);
        for (Mob m : near) {
            if (m == f_26135_ || m.m_5448_() != null) continue;
            boolean ignored = false;
            if (toIgnoreAlert != null) for (Class<?> c : toIgnoreAlert) if (c == m.getClass()) ignored = true;
            if (!ignored) m.m_6710_(f_26135_.m_21188_());
        }
    }
}
