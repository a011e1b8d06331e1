// Stand-in for Minecraft's NearestAttackableTargetGoal: now and then targets the nearest attackable entity of a class.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;
import java.util.function.Predicate;
import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;

public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> f_26048_; // targetType
    protected final int f_26049_; // randomInterval
    @Nullable protected LivingEntity f_26050_; // target
    @Nullable private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) { this(mob, type, 10, mustSee, false, null); }
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee, Predicate<LivingEntity> selector) { this(mob, type, 10, mustSee, false, selector); }
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee, boolean mustReach) { this(mob, type, 10, mustSee, mustReach, null); }
    public NearestAttackableTargetGoal(Mob mob, Class<T> type, int randomInterval, boolean mustSee, boolean mustReach, @Nullable Predicate<LivingEntity> selector) {
        super(mob, mustSee, mustReach);
        this.f_26048_ = type;
        this.f_26049_ = m_186073_(randomInterval);
        this.selector = selector;
        this.m_7021_(EnumSet.of(Goal.Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (f_26049_ > 0 && f_26135_.m_217043_().m_188503_(f_26049_) != 0) return false;
        m_26073_();
        return f_26050_ != null;
    }
    protected AABB m_7255_(double d) { return f_26135_.m_20191_().m_82377_(d, 4.0, d); } // getTargetSearchArea

    protected void m_26073_() { // findTarget: the nearest candidate passing the checks and the selector
        f_26050_ = null;
        double best = Double.MAX_VALUE;
        Iterable<? extends LivingEntity> candidates = f_26048_ != Player.class && f_26048_ != net.minecraft.server.level.ServerPlayer.class
                ? f_26135_.m_9236_().m_6443_(f_26048_, m_7255_(m_7623_()), e -> true)
                : f_26135_.m_9236_().m_6907_();
        for (LivingEntity e : candidates) {
            if (!f_26048_.isInstance(e)) continue;
            if (selector != null && !selector.test(e)) continue;
            // Range is the full follow distance, with no cut for invisible or sneaking targets as
            // Minecraft's targeting conditions make.
            if (!m_26150_(e, false)) continue;
            double d = f_26135_.m_20275_(e.m_20185_(), e.m_20188_(), e.m_20189_());
            if (d < best) { best = d; f_26050_ = e; }
        }
    }
    @Override public void m_8056_() { f_26135_.m_6710_(f_26050_); super.m_8056_(); }
}
