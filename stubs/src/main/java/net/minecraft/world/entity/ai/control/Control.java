// Stand-in for Minecraft's Control: a mob control, with the angle helper the controls share.
package net.minecraft.world.entity.ai.control;

public interface Control {
    default float m_24991_(float from, float to, float max) { // rotlerp
        float d = wrap(to - from);
        if (d > max) d = max;
        if (d < -max) d = -max;
        float r = from + d;
        if (r < 0.0f) r += 360.0f; else if (r > 360.0f) r -= 360.0f;
        return r;
    }
    static float wrap(float a) { a %= 360f; if (a >= 180f) a -= 360f; if (a < -180f) a += 360f; return a; }
}
