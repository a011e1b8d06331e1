/*
 * Pins the Level 94 clock's phase boundaries and helper results through direct static calls, with
 * no world started.
 */
package com.solrera.skinstealer.level;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The Level 94 clock's rules: day, dusk, night and dawn over a 7600-tick period. */
class Level94CycleTest {
    @Test
    void phasesFollowThePeriod() {
        // Within the 7600-tick period, 0 is day, 6000 dusk, 6200 night and 7400 dawn, and 7600
        // starts over at day.
        assertEquals(Level94Cycle.P_DAY, Level94Cycle.phase(0));
        assertEquals(Level94Cycle.P_DUSK, Level94Cycle.phase(6000));
        assertEquals(Level94Cycle.P_NIGHT, Level94Cycle.phase(6200));
        assertEquals(Level94Cycle.P_DAWN, Level94Cycle.phase(7400));
        assertEquals(Level94Cycle.P_DAY, Level94Cycle.phase(7600));
        // -1 counts as dawn rather than day, so a negative time falls at the end of a period.
        assertEquals(Level94Cycle.P_DAWN, Level94Cycle.phase(-1));
        // 6200 + 3 × 7600 = 29000 is still night, three whole periods later.
        assertTrue(Level94Cycle.isNight(6200 + 7600 * 3));
        assertFalse(Level94Cycle.isNight(5999));
        // From 5800 it is 200 ticks to dusk at 6000. From 6100, already past the start of dusk,
        // the answer is -1.
        assertEquals(200, Level94Cycle.ticksToDusk(5800));
        assertEquals(-1, Level94Cycle.ticksToDusk(6100));
    }
}
