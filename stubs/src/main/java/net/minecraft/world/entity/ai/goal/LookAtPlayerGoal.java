// Stand-in for Minecraft's LookAtPlayerGoal: now and then looks at the nearest entity of a class for a while.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import javax.annotation.Nullable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

public class LookAtPlayerGoal extends Goal {
    protected final Mob f_25512_; // mob
    @Nullable protected Entity f_25513_; // lookAt
    protected final float f_25514_; // lookDistance
    private int lookTime;
    protected final float f_25516_; // probability
    private final boolean onlyHorizontal;
    protected final Class<? extends LivingEntity> f_25517_; // lookAtType

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance) { this(mob, type, distance, 0.02f); }
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance, float probability) { this(mob, type, distance, probability, false); }
    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance, float probability, boolean onlyHorizontal) {
        this.f_25512_ = mob; this.f_25517_ = type; this.f_25514_ = distance; this.f_25516_ = probability; this.onlyHorizontal = onlyHorizontal;
        this.m_7021_(EnumSet.of(Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (f_25512_.m_217043_().m_188501_() >= f_25516_) return false;
        // A current target is kept here; Minecraft assigns it but then always overwrites it with
        // the nearest-entity search.
        if (f_25512_.m_5448_() != null) f_25513_ = f_25512_.m_5448_();
        else if (f_25517_ == Player.class) {
            Player best = null;
            double bd = (double) f_25514_ * f_25514_;
            for (Player p : f_25512_.m_9236_().m_6907_()) {
                if (p.m_5833_() || !p.m_6084_()) continue;
                double d = p.m_20280_(f_25512_);
                if (d <= bd) { bd = d; best = p; }
            }
            f_25513_ = best;
        } else {
            LivingEntity best = null;
            double bd = Double.MAX_VALUE;
            for (LivingEntity e : f_25512_.m_9236_().m_6443_(f_25517_, f_25512_.m_20191_().m_82377_(f_25514_, 3.0, f_25514_), x -> x != f_25512_ && x.m_6084_())) {
                double d = e.m_20280_(f_25512_);
                if (d < bd && d <= (double) f_25514_ * f_25514_) { bd = d; best = e; }
            }
            f_25513_ = best;
        }
        return f_25513_ != null;
    }
    @Override public boolean m_8045_() {
        return f_25513_ != null && f_25513_.m_6084_() && f_25512_.m_20280_(f_25513_) <= (double) (f_25514_ * f_25514_) && lookTime > 0;
    }
    @Override public void m_8056_() { lookTime = m_183277_(40 + f_25512_.m_217043_().m_188503_(40)); }
    @Override public void m_8041_() { f_25513_ = null; }
    @Override public void m_8037_() {
        if (f_25513_ != null && f_25513_.m_6084_()) {
            double y = onlyHorizontal ? f_25512_.m_20188_() : f_25513_.m_20188_();
            f_25512_.m_21563_().m_24946_(f_25513_.m_20185_(), y, f_25513_.m_20189_());
            --lookTime;
        }
    }
}
