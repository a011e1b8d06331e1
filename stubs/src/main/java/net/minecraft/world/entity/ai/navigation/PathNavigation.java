// Stand-in for Minecraft's PathNavigation: moves a mob toward a target position in straight steps at a speed.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class PathNavigation {
    protected final Mob f_26494_; // mob
    protected final Level f_26495_; // level
    protected double f_26497_; // speedModifier
    @Nullable protected Vec3 target;
    protected boolean canFloat;
    private int tick, lastProgressTick;
    private double lastProgressDist;

    public PathNavigation(Mob mob, Level level) { this.f_26494_ = mob; this.f_26495_ = level; }

    // moveTo(x, y, z, speed): false when the spot is beyond the mob's follow range reach
    public boolean m_26519_(double x, double y, double z, double speed) {
        Vec3 t = new Vec3(x, y, z);
        double range = Math.max(16.0, f_26494_.m_21204_().m_22171_(Attributes.f_22277_) ? f_26494_.m_21133_(Attributes.f_22277_) : 16.0) + 16.0;
        if (t.m_82554_(f_26494_.m_20182_()) > range * 4.0) return false;
        // No path is searched, so an unreachable spot inside that distance is still accepted,
        // while Minecraft's moveTo returns false when it finds no path.
        target = t;
        f_26497_ = speed;
        lastProgressTick = tick;
        lastProgressDist = f_26494_.m_20182_().m_82554_(t);
        return true;
    }
    public boolean moveTo(double x, double y, double z, double speed) { return m_26519_(x, y, z, speed); }
    public boolean m_5624_(Entity e, double speed) { return m_26519_(e.m_20185_(), e.m_20186_(), e.m_20189_(), speed); } // moveTo(Entity)
    public boolean moveTo(Entity e, double speed) { return m_5624_(e, speed); }
    public void m_26573_() { target = null; } // stop
    public void stop() { m_26573_(); }
    public boolean m_26571_() { return target == null; } // isDone
    public boolean isDone() { return m_26571_(); }
    public boolean m_26572_() { return !m_26571_(); } // isInProgress
    @Nullable public BlockPos m_26567_() { return target == null ? null : BlockPos.m_274446_(target); } // getTargetPos
    @Nullable public Vec3 targetVec() { return target; }
    /**
     * canFloat is only stored, while Minecraft passes it to the node evaluator so paths may cross
     * water.
     */
    public void m_7008_(boolean b) { canFloat = b; } // setCanFloat

    protected float reach() { return f_26494_.m_20205_() > 0.75f ? f_26494_.m_20205_() / 2.0f : 0.75f - f_26494_.m_20205_() / 2.0f; }
    protected abstract Vec3 nextWaypoint(Vec3 from, Vec3 to);
    protected abstract boolean arrived(Vec3 from, Vec3 to);

    public void m_7638_() { // tick
        ++tick;
        if (target == null) return;
        Vec3 pos = f_26494_.m_20182_();
        if (arrived(pos, target)) { m_26573_(); return; }
        // give up when 100 ticks bring less than half a block of progress
        double dist = pos.m_82554_(target);
        if (tick - lastProgressTick >= 100) {
            if (lastProgressDist - dist < 0.5) { m_26573_(); return; }
            lastProgressTick = tick;
            lastProgressDist = dist;
        }
        Vec3 w = nextWaypoint(pos, target);
        f_26494_.m_21566_().m_6849_(w.x, w.y, w.z, f_26497_);
    }
    public void tick() { m_7638_(); }
}
