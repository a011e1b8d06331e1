// Stand-in for Minecraft's MeleeAttackGoal: chases the target and hits it when in reach, once per attack interval.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob f_25540_; // mob
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private double pathedTargetX, pathedTargetY, pathedTargetZ;
    private int ticksUntilNextPathRecalculation, ticksUntilNextAttack;
    private long lastCanUseCheck;
    private boolean canReach;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followingTargetEvenIfNotSeen) {
        this.f_25540_ = mob; this.speedModifier = speed; this.followingTargetEvenIfNotSeen = followingTargetEvenIfNotSeen;
        this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        long now = f_25540_.m_9236_().m_46467_();
        if (now - lastCanUseCheck < 20L) return false;
        lastCanUseCheck = now;
        LivingEntity t = f_25540_.m_5448_();
        if (t == null || !t.m_6084_()) return false;
        // Minecraft builds a path to the target without moving and keeps it for the start step;
        // here the navigation is told to move to the target, then stopped, and start asks it to
        // move again.
        canReach = f_25540_.m_21573_().m_5624_(t, speedModifier);
        f_25540_.m_21573_().m_26573_();
        return canReach || m_6639_(t) >= f_25540_.m_20275_(t.m_20185_(), t.m_20186_(), t.m_20189_());
    }
    @Override
    public boolean m_8045_() {
        LivingEntity t = f_25540_.m_5448_();
        if (t == null || !t.m_6084_()) return false;
        if (!followingTargetEvenIfNotSeen) return !f_25540_.m_21573_().m_26571_();
        if (!f_25540_.m_21444_(t.m_20183_())) return false;
        return !(t instanceof Player p) || !p.m_5833_() && !p.m_7500_();
    }
    @Override
    public void m_8056_() {
        f_25540_.m_21573_().m_5624_(f_25540_.m_5448_(), speedModifier);
        f_25540_.m_21561_(true);
        ticksUntilNextPathRecalculation = 0;
        ticksUntilNextAttack = 0;
    }
    @Override
    public void m_8041_() {
        LivingEntity t = f_25540_.m_5448_();
        if (t instanceof Player p && (p.m_5833_() || p.m_7500_())) f_25540_.m_6710_(null);
        f_25540_.m_21561_(false);
        f_25540_.m_21573_().m_26573_();
    }
    @Override public boolean m_183429_() { return true; }
    @Override
    public void m_8037_() {
        LivingEntity t = f_25540_.m_5448_();
        if (t == null) return;
        f_25540_.m_21563_().m_24960_(t, 30.0f, 30.0f);
        double d = f_25540_.m_20275_(t.m_20185_(), t.m_20186_(), t.m_20189_());
        ticksUntilNextPathRecalculation = Math.max(ticksUntilNextPathRecalculation - 1, 0);
        if ((followingTargetEvenIfNotSeen || f_25540_.m_21574_().m_148306_(t)) && ticksUntilNextPathRecalculation <= 0
                && (pathedTargetX == 0.0 && pathedTargetY == 0.0 && pathedTargetZ == 0.0
                    || t.m_20275_(pathedTargetX, pathedTargetY, pathedTargetZ) >= 1.0 || f_25540_.m_217043_().m_188501_() < 0.05f)) {
            pathedTargetX = t.m_20185_(); pathedTargetY = t.m_20186_(); pathedTargetZ = t.m_20189_();
            ticksUntilNextPathRecalculation = 4 + f_25540_.m_217043_().m_188503_(7);
            if (d > 1024.0) ticksUntilNextPathRecalculation += 10;
            else if (d > 256.0) ticksUntilNextPathRecalculation += 5;
            if (!f_25540_.m_21573_().m_5624_(t, speedModifier)) ticksUntilNextPathRecalculation += 15;
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        m_6739_(t, d);
    }
    protected void m_6739_(LivingEntity t, double distSqr) { // checkAndPerformAttack
        if (distSqr <= m_6639_(t) && ticksUntilNextAttack <= 0) {
            m_25563_();
            f_25540_.m_6674_(InteractionHand.MAIN_HAND);
            f_25540_.m_7327_(t);
        }
    }
    protected void m_25563_() { ticksUntilNextAttack = m_183277_(20); } // resetAttackCooldown
    protected double m_6639_(LivingEntity t) { return f_25540_.m_20205_() * 2.0f * f_25540_.m_20205_() * 2.0f + t.m_20205_(); } // getAttackReachSqr
}
