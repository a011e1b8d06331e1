/*
 * Maps a tick count onto Level 94's repeating cycle and derives what the sky and night effects
 * need: the phase, progress through dusk or dawn, a sky time on a 24000-tick day, and a smooth
 * night factor. now() adds the shared offset to a level's game time. Everything else is a pure
 * function of that value plus a partial tick.
 */
package com.solrera.skinstealer.level;

import net.minecraft.world.level.Level;

/**
 * The Motion Level's day cycle: a 7600-tick period made of a 5-minute day,
 * a 10-second dusk, a 60-second night and a 10-second dawn.
 */
public final class Level94Cycle {
    public static final long DAY = 6000L;
    public static final long DUSK = 200L;      // the warning: sky already turning
    public static final long NIGHT = 1200L;
    public static final long DAWN = 200L;      // ~10 s fade back to day
    /**
     * 7600 ticks: day ends at 6000, dusk at 6200, night at 7400.
     */
    public static final long PERIOD = DAY + DUSK + NIGHT + DAWN;
    public static final long WARN = DUSK * 2;

    private Level94Cycle() {}

    /** Time offset (ticks) applied to Level 94's clock only; persisted by Level94Clock. */
    public static volatile long offset = 0L;

    public static long now(Level l) { return l.m_46467_() + offset; }

    /**
     * floorMod keeps negative times in 0..7599; for example, -1 maps to 7599.
     */
    public static long pos(long t) { return Math.floorMod(t, PERIOD); }

    public static final int P_DAY = 0, P_DUSK = 1, P_NIGHT = 2, P_DAWN = 3;

    public static int phase(long t) {
        long p = pos(t);
        if (p < DAY) return P_DAY;
        if (p < DAY + DUSK) return P_DUSK;
        if (p < DAY + DUSK + NIGHT) return P_NIGHT;
        return P_DAWN;
    }

    /** 0→1 progress through the current transition; 0 outside dusk and dawn. */
    private static float progress(long t, float partial) {
        long p = pos(t);
        // partial adds the fraction between ticks. Position 6100 with partial 0 gives 0.5 through
        // dusk, and min caps the value at 1 on the last tick.
        if (p >= DAY && p < DAY + DUSK) return Math.min(1f, (p - DAY + partial) / DUSK);
        if (p >= DAY + DUSK + NIGHT)
            return Math.min(1f, (p - DAY - DUSK - NIGHT + partial) / DAWN);
        return 0f;
    }

    public static boolean isNight(long t) { return phase(t) == P_NIGHT; }

    public static long ticksToDusk(long t) {
        long p = pos(t);
        // Returns -1 outside the day; position 5800 gives 200.
        return p < DAY ? DAY - p : -1L;
    }

    private static float smooth(float v) {
        v = Math.max(0f, Math.min(1f, v));
        // Clamped smoothstep: 0 and 1 at the ends, with zero slope there.
        return v * v * (3f - 2f * v);
    }

    // Piecewise-linear day→night sky-time curve over the transition:
    // a slow start, then a fast plunge into full night.
    private static final float[] DUSK_P = {0f, 0.22f, 0.82f, 1f};
    private static final float[] DUSK_T = {6000f, 10600f, 13650f, 18000f};

    private static float curve(float p) {
        // Example: p = 0.5 falls in the second piece, so k = 0.28 / 0.6 ≈ 0.467, giving about
        // 10600 + 3050 × 0.467 ≈ 12023.
        for (int i = 1; i < DUSK_P.length; i++) {
            if (p <= DUSK_P[i]) {
                float k = (p - DUSK_P[i - 1]) / (DUSK_P[i] - DUSK_P[i - 1]);
                return DUSK_T[i - 1] + (DUSK_T[i] - DUSK_T[i - 1]) * k;
            }
        }
        return DUSK_T[DUSK_T.length - 1];
    }

    /**
     * The sky's own clock: noon during the day and midnight during the night;
     * through dusk it follows {@link #curve}, and through dawn the mirrored
     * curve carries it on to the next noon, so the phases meet without a jump.
     * Drawn at partial-tick precision — sky-only, never world state.
     */
    public static long skyTime(long t, float partial) {
        long cycle = Math.floorDiv(t, PERIOD);
        // Each cycle advances the sky by one full 24000-tick day, so sky time never runs backwards
        // across cycles.
        long base = cycle * 24000L;
        int ph = phase(t);
        if (ph == P_DAY) return base + 6000L;
        if (ph == P_NIGHT) return base + 18000L;
        float k = progress(t, partial);
        if (ph == P_DUSK) return base + (long) curve(k);
        // Dawn mirrors the dusk curve: k = 0 gives base + 18000, midnight, and k = 1 gives base +
        // 30000, the next cycle's noon.
        return base + 36000L - (long) curve(1f - k);
    }

    /** Smooth 0→1 night factor: rises over the last 85% of dusk and falls
     *  over the first 85% of dawn, so nothing ever steps. */
    public static float nightFactor(long t, float partial) {
        int ph = phase(t);
        if (ph == P_DAY) return 0f;
        if (ph == P_NIGHT) return 1f;
        float k = progress(t, partial);
        // Dusk stays at 0 until k = 0.15; dawn reaches 0 at k = 0.85 and stays there.
        return ph == P_DUSK ? smooth((k - 0.15f) / 0.85f) : 1f - smooth(k / 0.85f);
    }
}
