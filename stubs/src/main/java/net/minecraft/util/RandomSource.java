// Stand-in for Minecraft's RandomSource: a random number source (java.util.Random's LCG, like vanilla's legacy source).
package net.minecraft.util;

import java.util.Random;

public interface RandomSource {
    static RandomSource m_216327_() { return new Impl(new Random().nextLong()); } // create
    static RandomSource m_216335_(long seed) { return new Impl(seed); } // create(seed)
    static RandomSource m_216343_() { return m_216327_(); } // createNewThreadLocalInstance
    static RandomSource m_216337_() { return m_216327_(); } // createThreadSafe
    static RandomSource create() { return m_216327_(); }
    static RandomSource create(long seed) { return m_216335_(seed); }

    void m_188584_(long seed); // setSeed
    int m_188502_(); // nextInt
    int m_188503_(int bound); // nextInt(bound)
    long m_188505_(); // nextLong
    boolean m_188499_(); // nextBoolean
    float m_188501_(); // nextFloat
    double m_188500_(); // nextDouble
    double m_188583_(); // nextGaussian
    RandomSource m_213769_(); // fork

    default int m_216339_(int min, int maxInclusive) { return m_188503_(maxInclusive - min + 1) + min; } // nextIntBetweenInclusive
    /**
     * Treats the upper bound as inclusive and does not check that it exceeds min; the game's
     * two-argument nextInt excludes the upper bound and throws when it is not above the origin.
     */
    default int m_216332_(int min, int maxInclusive) { return m_216339_(min, maxInclusive); } // nextInt(min, max) alias
    default double m_216328_(double center, double spread) { return center + spread * (m_188500_() - m_188500_()); } // triangle
    default void m_190110_(int n) { for (int i = 0; i < n; i++) m_188502_(); } // consumeCount
    default int nextInt(int bound) { return m_188503_(bound); }
    default int nextInt() { return m_188502_(); }
    default float nextFloat() { return m_188501_(); }
    default double nextDouble() { return m_188500_(); }
    default boolean nextBoolean() { return m_188499_(); }
    default long nextLong() { return m_188505_(); }
    default double nextGaussian() { return m_188583_(); }

    final class Impl implements RandomSource {
        private final Random r;
        Impl(long seed) { r = new Random(seed); }
        public void m_188584_(long seed) { r.setSeed(seed); }
        public int m_188502_() { return r.nextInt(); }
        public int m_188503_(int bound) { return r.nextInt(bound); }
        public long m_188505_() { return r.nextLong(); }
        public boolean m_188499_() { return r.nextBoolean(); }
        public float m_188501_() { return r.nextFloat(); }
        public double m_188500_() { return r.nextDouble(); }
        public double m_188583_() { return r.nextGaussian(); }
        public RandomSource m_213769_() { return new Impl(r.nextLong()); }
    }
}
