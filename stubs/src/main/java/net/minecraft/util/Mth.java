// Stand-in for Minecraft's Mth: math helpers.
package net.minecraft.util;

public class Mth {
    public static final float f_13994_ = (float) Math.sqrt(2.0); // SQRT_OF_TWO
    public static final float f_144830_ = (float) Math.PI; // PI
    public static final float f_144831_ = (float) (Math.PI / 2); // HALF_PI
    public static final float f_144832_ = (float) (Math.PI * 2); // TWO_PI
    public static final float f_144833_ = (float) (Math.PI / 180); // DEG_TO_RAD
    public static final float f_144835_ = (float) (180 / Math.PI); // RAD_TO_DEG
    public static final float f_144834_ = 1.0E-5F; // EPSILON
    public static final float PI = f_144830_;
    public static final float TWO_PI = f_144832_;
    public static final float DEG_TO_RAD = f_144833_;
    public static final float RAD_TO_DEG = f_144835_;

    /**
     * Computes Math.sin exactly in this stub; the game reads a 65536-entry lookup table, so its
     * values differ slightly.
     */
    public static float m_14031_(float v) { return (float) Math.sin(v); } // sin
    public static float m_14089_(float v) { return (float) Math.cos(v); } // cos
    public static float sin(float v) { return m_14031_(v); }
    public static float cos(float v) { return m_14089_(v); }
    public static float m_14116_(float v) { return (float) Math.sqrt(v); } // sqrt
    public static float sqrt(float v) { return m_14116_(v); }
    public static int m_14143_(float v) { int i = (int) v; return v < i ? i - 1 : i; } // floor(float)
    public static int m_14107_(double v) { int i = (int) v; return v < i ? i - 1 : i; } // floor(double)
    public static int floor(float v) { return m_14143_(v); }
    public static int floor(double v) { return m_14107_(v); }
    public static int m_14165_(double v) { int i = (int) v; return v > i ? i + 1 : i; } // ceil(double)
    public static int ceil(double v) { return m_14165_(v); }
    public static int m_14040_(int v) { return Math.abs(v); } // abs(int)
    public static float abs(float v) { return Math.abs(v); }
    public static int abs(int v) { return Math.abs(v); }
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); } // clamp(int)
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); } // clamp(float)
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); } // clamp(double)
    public static int clamp(int v, int min, int max) { return m_14045_(v, min, max); }
    public static float clamp(float v, float min, float max) { return m_14036_(v, min, max); }
    public static double clamp(double v, double min, double max) { return m_14008_(v, min, max); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); } // lerp(float)
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); } // lerp(double)
    public static float lerp(float t, float a, float b) { return m_14179_(t, a, b); }
    public static double lerp(double t, double a, double b) { return m_14139_(t, a, b); }

    public static float m_14177_(float deg) { float f = deg % 360.0F; if (f >= 180.0F) f -= 360.0F; if (f < -180.0F) f += 360.0F; return f; } // wrapDegrees
    public static double m_14175_(double deg) { double d = deg % 360.0; if (d >= 180.0) d -= 360.0; if (d < -180.0) d += 360.0; return d; } // wrapDegrees
    public static float wrapDegrees(float d) { return m_14177_(d); }
    public static double wrapDegrees(double d) { return m_14175_(d); }
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); } // rotLerp
    public static float rotLerp(float t, float a, float b) { return m_14189_(t, a, b); }


    // HSV (all 0..1) to packed 0xRRGGBB
    public static int m_14169_(float h, float s, float v) {
        int i = (int) (h * 6.0F) % 6;
        float f = h * 6.0F - (float) Math.floor(h * 6.0F);
        float p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        float r, g, b;
        // A negative sector is shifted into 0..5 here, and the default branch handles sector 5;
        // the game's switch throws for a sector outside 0..5. Example: h = -0.3 gives i = -1,
        // which becomes 5 here.
        switch (i < 0 ? i + 6 : i) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        return m_14045_((int) (r * 255), 0, 255) << 16 | m_14045_((int) (g * 255), 0, 255) << 8 | m_14045_((int) (b * 255), 0, 255);
    }
}
