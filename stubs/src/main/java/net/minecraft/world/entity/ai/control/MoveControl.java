// Stand-in for Minecraft's MoveControl: turns a mob toward a wanted position and sets its walking speed.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;

public class MoveControl implements Control {
    public enum Operation { WAIT, MOVE_TO, STRAFE, JUMPING }

    protected final Mob f_24974_; // mob
    protected double f_24975_, f_24976_, f_24977_; // wantedX/Y/Z
    protected double f_24978_; // speedModifier
    protected float f_24979_, f_24980_; // strafeForwards, strafeRight
    protected Operation f_24981_ = Operation.WAIT; // operation

    public MoveControl(Mob mob) { this.f_24974_ = mob; }

    public void m_6849_(double x, double y, double z, double speed) { // setWantedPosition
        f_24975_ = x; f_24976_ = y; f_24977_ = z; f_24978_ = speed;
        if (f_24981_ != Operation.JUMPING) f_24981_ = Operation.MOVE_TO;
    }
    public void setWantedPosition(double x, double y, double z, double speed) { m_6849_(x, y, z, speed); }

    public void m_8126_() { // tick
        // Strafe inputs pass through unscaled; Minecraft scales them by speed and falls back to
        // forward when the strafe path is not walkable.
        if (f_24981_ == Operation.STRAFE) {
            float speed = (float) (f_24978_ * f_24974_.m_21133_(Attributes.f_22279_));
            f_24974_.m_7910_(speed);
            f_24974_.m_21564_(f_24979_);
            f_24974_.m_21568_(f_24980_);
            f_24981_ = Operation.WAIT;
        } else if (f_24981_ == Operation.MOVE_TO) {
            f_24981_ = Operation.WAIT;
            double dx = f_24975_ - f_24974_.m_20185_(), dy = f_24976_ - f_24974_.m_20186_(), dz = f_24977_ - f_24974_.m_20189_();
            if (dx * dx + dy * dy + dz * dz < 2.5E-7) { f_24974_.m_21564_(0.0f); return; }
            float yaw = (float) (Math.atan2(dz, dx) * 180.0 / Math.PI) - 90.0f;
            f_24974_.m_146922_(m_24991_(f_24974_.m_146908_(), yaw, 90.0f));
            f_24974_.m_7910_((float) (f_24978_ * f_24974_.m_21133_(Attributes.f_22279_)));
            // Minecraft also jumps when the mob is inside a block's collision shape other than a
            // door or fence; this stub does not.
            if (dy > f_24974_.m_274421_() && dx * dx + dz * dz < Math.max(1.0f, f_24974_.m_20205_())) {
                f_24974_.m_21569_().m_24901_();
                f_24981_ = Operation.JUMPING;
            }
        } else if (f_24981_ == Operation.JUMPING) {
            f_24974_.m_7910_((float) (f_24978_ * f_24974_.m_21133_(Attributes.f_22279_)));
            if (f_24974_.m_20096_()) f_24981_ = Operation.WAIT;
        } else {
            f_24974_.m_21564_(0.0f);
        }
    }
}
