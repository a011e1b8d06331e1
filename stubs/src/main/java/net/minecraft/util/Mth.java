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

    public static float m_14031_(float v) { return (float) Math.sin(v); } // sin
    public static float m_14089_(float v) { return (float) Math.cos(v); } // cos
    public static float sin(float v) { return m_14031_(v); }
    public static float cos(float v) { return m_14089_(v); }
    public static float m_14116_(float v) { return (float) Math.sqrt(v); } // sqrt
    public static float sqrt(float v) { return m_14116_(v); }
    public static int m_14143_(float v) { int i = (int) v; return v < i ? i - 1 : i; } // floor(float)
    public static int m_14107_(double v) { int i = (int) v; return v < i ? i - 1 : i; } // floor(double)
    public static long m_14134_(double v) { long i = (long) v; return v < i ? i - 1 : i; } // lfloor
    public static int floor(float v) { return m_14143_(v); }
    public static int floor(double v) { return m_14107_(v); }
    public static int m_14167_(float v) { int i = (int) v; return v > i ? i + 1 : i; } // ceil(float)
    public static int m_14165_(double v) { int i = (int) v; return v > i ? i + 1 : i; } // ceil(double)
    public static int ceil(double v) { return m_14165_(v); }
    public static float m_14154_(float v) { return Math.abs(v); } // abs(float)
    public static int m_14040_(int v) { return Math.abs(v); } // abs(int)
    public static float abs(float v) { return Math.abs(v); }
    public static int abs(int v) { return Math.abs(v); }
    public static int m_14045_(int v, int min, int max) { return v < min ? min : Math.min(v, max); } // clamp(int)
    public static float m_14036_(float v, float min, float max) { return v < min ? min : Math.min(v, max); } // clamp(float)
    public static double m_14008_(double v, double min, double max) { return v < min ? min : Math.min(v, max); } // clamp(double)
    public static long m_295574_(long v, long min, long max) { return v < min ? min : Math.min(v, max); } // clamp(long)
    public static int clamp(int v, int min, int max) { return m_14045_(v, min, max); }
    public static float clamp(float v, float min, float max) { return m_14036_(v, min, max); }
    public static double clamp(double v, double min, double max) { return m_14008_(v, min, max); }
    public static float m_14179_(float t, float a, float b) { return a + t * (b - a); } // lerp(float)
    public static double m_14139_(double t, double a, double b) { return a + t * (b - a); } // lerp(double)
    public static float lerp(float t, float a, float b) { return m_14179_(t, a, b); }
    public static double lerp(double t, double a, double b) { return m_14139_(t, a, b); }
    public static int m_269140_(float t, int a, int b) { return a + m_14143_(t * (b - a)); } // lerpDiscrete
    public static double m_14085_(double a, double b, double t) { return t < 0 ? a : t > 1 ? b : m_14139_(t, a, b); } // clampedLerp
    public static float m_144920_(float a, float b, float t) { return t < 0 ? a : t > 1 ? b : m_14179_(t, a, b); } // clampedLerp(float)
    public static double m_14112_(double v, double a, double b) { return (v - a) / (b - a); } // inverseLerp
    public static float m_184655_(float v, float a, float b) { return (v - a) / (b - a); } // inverseLerp(float)
    public static double m_144914_(double v, double a, double b, double c, double d) { return m_14139_(m_14112_(v, a, b), c, d); } // map
    public static float m_184631_(float v, float a, float b, float c, float d) { return m_14179_(m_184655_(v, a, b), c, d); } // map(float)
    public static double m_144851_(double v, double a, double b, double c, double d) { return m_14085_(c, d, m_14112_(v, a, b)); } // clampedMap
    public static float m_184637_(float v, float a, float b, float c, float d) { return m_144920_(c, d, m_184655_(v, a, b)); } // clampedMap(float)
    public static float m_14207_(float v) { return v * v; } // square(float)
    public static double m_144952_(double v) { return v * v; } // square(double)
    public static int m_144944_(int v) { return v * v; } // square(int)
    public static double m_14136_(double y, double x) { return Math.atan2(y, x); } // atan2
    public static double m_14005_(double a, double b) { return Math.max(Math.abs(a), Math.abs(b)); } // absMax
    public static double m_14205_(double v) { return Math.signum(v); } // sign
    public static double m_14185_(double v) { return v - Math.floor(v); } // frac
    public static float m_14187_(float v) { return v - (float) Math.floor(v); } // frac
    public static int m_14100_(int a, int b) { return Math.floorMod(a, b); } // positiveModulo
    public static float m_14091_(float a, float b) { return (a % b + b) % b; } // positiveModulo(float)
    public static double m_14109_(double a, double b) { return (a % b + b) % b; } // positiveModulo(double)
    public static boolean m_14033_(float a, float b) { return Math.abs(b - a) < 1.0E-5F; } // equal(float)
    public static boolean m_14082_(double a, double b) { return Math.abs(b - a) < 1.0E-5F; } // equal(double)
    public static double m_211589_(double a, double b) { return Math.sqrt(a * a + b * b); } // length(x,z)
    public static double m_184645_(double a, double b, double c) { return Math.sqrt(a * a + b * b + c * c); } // length(x,y,z)
    public static float m_14193_(float v) { return 1.0F / (float) Math.sqrt(v); } // invSqrt
    public static double m_14193_(double v) { return 1.0 / Math.sqrt(v); }

    public static float m_14177_(float deg) { float f = deg % 360.0F; if (f >= 180.0F) f -= 360.0F; if (f < -180.0F) f += 360.0F; return f; } // wrapDegrees
    public static double m_14175_(double deg) { double d = deg % 360.0; if (d >= 180.0) d -= 360.0; if (d < -180.0) d += 360.0; return d; } // wrapDegrees
    public static int m_14098_(int deg) { int i = deg % 360; if (i >= 180) i -= 360; if (i < -180) i += 360; return i; } // wrapDegrees
    public static float wrapDegrees(float d) { return m_14177_(d); }
    public static double wrapDegrees(double d) { return m_14175_(d); }
    public static float m_14118_(float a, float b) { return m_14177_(b - a); } // degreesDifference
    public static float m_14145_(float a, float b) { return Math.abs(m_14118_(a, b)); } // degreesDifferenceAbs
    public static float m_14121_(float cur, float target, float step) { step = Math.abs(step); return cur < target ? m_14036_(cur + step, cur, target) : m_14036_(cur - step, target, cur); } // approach
    public static float m_14148_(float cur, float target, float step) { float d = m_14118_(cur, target); return m_14121_(cur, cur + d, step); } // approachDegrees
    public static float m_14189_(float t, float a, float b) { return a + t * m_14177_(b - a); } // rotLerp
    public static float rotLerp(float t, float a, float b) { return m_14189_(t, a, b); }
    public static int m_14125_(int v) { int i = v - 1; i |= i >> 1; i |= i >> 2; i |= i >> 4; i |= i >> 8; i |= i >> 16; return i + 1; } // smallestEncompassingPowerOfTwo
    public static int m_14163_(int v) { return 32 - Integer.numberOfLeadingZeros(Math.max(v - 1, 0)); } // ceillog2
    public static int m_144941_(int v) { return v == 0 ? 0 : m_14163_(v) - (Integer.bitCount(v) == 1 ? 0 : 1); } // log2

    public static int m_14072_(RandomSource r, int min, int max) { return min >= max ? min : r.m_188503_(max - min + 1) + min; } // nextInt
    public static int m_216271_(RandomSource r, int min, int max) { return r.m_216339_(min, max); } // randomBetweenInclusive
    public static float m_216283_(RandomSource r, float min, float max) { return r.m_188501_() * (max - min) + min; } // randomBetween
    public static float m_14066_(RandomSource r, float min, float max) { return min >= max ? min : r.m_188501_() * (max - min) + min; } // nextFloat
    public static double m_216263_(RandomSource r, double min, double max) { return min >= max ? min : r.m_188500_() * (max - min) + min; } // nextDouble
    public static float m_216301_(RandomSource r, float mean, float dev) { return mean + (float) r.m_188583_() * dev; } // normal

    // HSV (all 0..1) to packed 0xRRGGBB
    public static int m_14169_(float h, float s, float v) {
        int i = (int) (h * 6.0F) % 6;
        float f = h * 6.0F - (float) Math.floor(h * 6.0F);
        float p = v * (1 - s), q = v * (1 - f * s), t = v * (1 - (1 - f) * s);
        float r, g, b;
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
    public static long m_14130_(int x, int y, int z) { long l = (long) (x * 3129871) ^ (long) z * 116129781L ^ (long) y; l = l * l * 42317861L + l * 11L; return l >> 16; } // getSeed
    public static java.util.UUID m_216261_(RandomSource r) { return new java.util.UUID(r.m_188505_() & -61441L | 16384L, r.m_188505_() & 4611686018427387903L | Long.MIN_VALUE); } // createInsecureUUID
}
