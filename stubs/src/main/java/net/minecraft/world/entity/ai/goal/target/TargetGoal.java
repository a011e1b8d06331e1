// Stand-in for Minecraft's TargetGoal: keeps a chosen target while it stays attackable, in range and (if needed) seen.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

public abstract class TargetGoal extends Goal {
    protected final Mob f_26135_; // mob
    protected final boolean f_26136_; // mustSee
    private final boolean mustReach;
    private int unseenTicks;
    @Nullable protected LivingEntity f_26137_; // targetMob
    protected int f_26138_ = 60; // unseenMemoryTicks

    public TargetGoal(Mob mob, boolean mustSee) { this(mob, mustSee, false); }
    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) { this.f_26135_ = mob; this.f_26136_ = mustSee; this.mustReach = mustReach; }

    protected double m_7623_() { return f_26135_.m_21204_().m_22171_(Attributes.f_22277_) ? f_26135_.m_21133_(Attributes.f_22277_) : 16.0; } // getFollowDistance

    @Override
    public boolean m_8045_() {
        LivingEntity t = f_26135_.m_5448_();
        if (t == null) t = f_26137_;
        // There is no team check, while Minecraft also drops a target on the mob's own team.
        if (t == null || !f_26135_.m_6779_(t) || !t.m_6084_()) return false;
        double d = m_7623_();
        if (f_26135_.m_20280_(t) > d * d) return false;
        if (f_26136_) {
            if (f_26135_.m_21574_().m_148306_(t)) unseenTicks = 0;
            else if (++unseenTicks > m_186073_(f_26138_)) return false;
        }
        if (t instanceof Player p && (p.m_5833_() || p.m_7500_())) return false;
        f_26135_.m_6710_(t);
        return true;
    }
    @Override public void m_8056_() { unseenTicks = 0; }
    @Override public void m_8041_() { f_26135_.m_6710_(null); f_26137_ = null; }

    // canAttack: alive, attackable, within follow range, seen when required
    protected boolean m_26150_(@Nullable LivingEntity t, boolean ignoreSight) {
        if (t == null || t == f_26135_ || !t.m_6084_() || !f_26135_.m_6779_(t)) return false;
        if (t instanceof Player p && (p.m_5833_() || p.m_7500_())) return false;
        if (!f_26135_.m_21444_(t.m_20183_())) return false;
        double d = m_7623_();
        if (f_26135_.m_20280_(t) > d * d) return false;
        // The mustReach flag is never read, while Minecraft with it set also requires that a path
        // to the target can be built.
        return ignoreSight || !f_26136_ || f_26135_.m_21574_().m_148306_(t);
    }
    public TargetGoal m_26146_(int ticks) { f_26138_ = ticks; return this; } // setUnseenMemoryTicks
}
