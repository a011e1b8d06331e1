// Stand-in for Minecraft's LookControl: turns a mob's head (and pitch) toward a wanted point.
package net.minecraft.world.entity.ai.control;

import java.util.Optional;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

public class LookControl implements Control {
    protected final Mob f_24937_; // mob
    protected float f_24938_, f_24939_; // yMaxRotSpeed, xMaxRotAngle
    protected int f_186066_; // lookAtCooldown
    protected double f_24940_, f_24941_, f_24942_; // wantedX/Y/Z

    public LookControl(Mob mob) { this.f_24937_ = mob; }

    public void m_24964_(Vec3 v) { m_24946_(v.x, v.y, v.z); } // setLookAt(Vec3)
    public void m_148051_(Entity e) { m_24946_(e.m_20185_(), wantedY(e), e.m_20189_()); } // setLookAt(Entity)
    public void m_24960_(Entity e, float yMax, float xMax) { m_24950_(e.m_20185_(), wantedY(e), e.m_20189_(), yMax, xMax); }
    public void m_24946_(double x, double y, double z) { m_24950_(x, y, z, f_24937_.m_21529_(), f_24937_.m_8085_()); }
    public void m_24950_(double x, double y, double z, float yMax, float xMax) {
        f_24940_ = x; f_24941_ = y; f_24942_ = z; f_24938_ = yMax; f_24939_ = xMax; f_186066_ = 2;
    }
    private static double wantedY(Entity e) {
        return e instanceof LivingEntity ? e.m_20188_() : (e.m_20191_().minY + e.m_20191_().maxY) / 2.0;
    }

    public void m_8128_() { // tick
        if (m_8106_()) f_24937_.m_146926_(0.0f);
        if (f_186066_ > 0) {
            --f_186066_;
            m_180897_().ifPresent(y -> f_24937_.f_20885_ = m_24956_(f_24937_.f_20885_, y, f_24938_));
            m_180896_().ifPresent(x -> f_24937_.m_146926_(m_24956_(f_24937_.m_146909_(), x, f_24939_)));
        } else {
            f_24937_.f_20885_ = m_24956_(f_24937_.f_20885_, f_24937_.f_20883_, 10.0f);
        }
        // keep the head within its turn range of the body while walking
        if (!f_24937_.m_21573_().m_26571_()) {
            float d = Control.wrap(f_24937_.f_20885_ - f_24937_.f_20883_), max = f_24937_.m_8132_();
            if (d < -max) f_24937_.f_20885_ = f_24937_.f_20883_ - max;
            else if (d > max) f_24937_.f_20885_ = f_24937_.f_20883_ + max;
        }
    }
    protected boolean m_8106_() { return true; } // resetXRotOnTick
    protected Optional<Float> m_180896_() { // getXRotD
        double dx = f_24940_ - f_24937_.m_20185_(), dy = f_24941_ - f_24937_.m_20188_(), dz = f_24942_ - f_24937_.m_20189_();
        double h = Math.sqrt(dx * dx + dz * dz);
        return Math.abs(dy) <= 1.0E-5 && Math.abs(h) <= 1.0E-5 ? Optional.empty() : Optional.of((float) (-(Math.atan2(dy, h) * 180.0 / Math.PI)));
    }
    protected Optional<Float> m_180897_() { // getYRotD
        double dx = f_24940_ - f_24937_.m_20185_(), dz = f_24942_ - f_24937_.m_20189_();
        return Math.abs(dz) <= 1.0E-5 && Math.abs(dx) <= 1.0E-5 ? Optional.empty() : Optional.of((float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f);
    }
    protected float m_24956_(float from, float to, float max) { // rotateTowards
        float d = Control.wrap(to - from);
        return from + Math.max(-max, Math.min(max, d));
    }
}
