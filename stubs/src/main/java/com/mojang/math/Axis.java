// Stand-in for Mojang's math Axis: builds JOML rotation quaternions about a unit axis.
package com.mojang.math;

import org.joml.Quaternionf;
import org.joml.Vector3f;

@FunctionalInterface
public interface Axis {
    Axis XN = r -> new Quaternionf().rotationX(-r);
    Axis XP = r -> new Quaternionf().rotationX(r);
    Axis YN = r -> new Quaternionf().rotationY(-r);
    Axis YP = r -> new Quaternionf().rotationY(r);
    Axis ZN = r -> new Quaternionf().rotationZ(-r);
    Axis ZP = r -> new Quaternionf().rotationZ(r);

    Axis f_252495_ = XN, f_252529_ = XP, f_252392_ = YN, f_252436_ = YP, f_252393_ = ZN, f_252403_ = ZP; // SRG names

    static Axis of(Vector3f axis) { return r -> new Quaternionf().rotationAxis(r, axis); }

    Quaternionf rotation(float radians);

    /**
     * Rounds a double conversion; Minecraft multiplies floats by (float)Math.PI / 180F, so last
     * bit may differ.
     */
    default Quaternionf rotationDegrees(float degrees) { return rotation((float) Math.toRadians(degrees)); }
    default Quaternionf m_252961_(float radians) { return rotation(radians); } // rotation
    default Quaternionf m_252977_(float degrees) { return rotationDegrees(degrees); } // rotationDegrees
}
