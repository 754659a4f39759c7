/*
 * Checks how periods are built, ordered and read back from text. A custom period that matches a
 * named one's unit and count returns that named instance. Otherwise it is a new one with ordinal
 * -1 that still equals another built the same way. Ordering goes by length, text forms parse back
 * to equal periods, and a zone shift needs whole-hour units.
 */
package com.dalralix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class PeriodTest {

    @Test
    public void customPeriodOfNamedLengthIsTheNamedOne() {
        assertSame(Period.FOUR_HOURS, Period.createCustomPeriod(Unit.Hour, 4));
        Period twoMinutes = Period.createCustomPeriod(Unit.Minute, 2);
        // Ordinal -1 marks a period outside the named set; its interval is 2 × 60 000 = 120 000
        // ms.
        assertEquals(-1, twoMinutes.ordinal());
        assertEquals(2 * 60_000L, twoMinutes.getInterval());
        assertEquals(twoMinutes, Period.createCustomPeriod(Unit.Minute, 2));
    }

    @Test
    public void orderingFollowsLength() {
        assertEquals(-1, Period.TICK.compareTo(Period.ONE_SEC));
        assertEquals(1, Period.createCustomPeriod(Unit.Hour, 2).compareTo(Period.ONE_HOUR));
        // Daily skipping Sunday is as long as daily, so compareTo gives 0, yet equals tells them
        // apart, so ordering here is not consistent with equals.
        assertEquals(0, Period.DAILY_SKIP_SUNDAY.compareTo(Period.DAILY));
        assertFalse(Period.DAILY_SKIP_SUNDAY.equals(Period.DAILY));
        assertFalse(Period.ONE_MIN.isSmallerThan(Period.ONE_MIN));
        assertTrue(Period.TICK.isTickBasedPeriod());
    }

    @Test
    public void namesAndTextsReadBack() {
        assertSame(Period.WEEKLY, Period.valueOf("WEEKLY"));
        for (Period p : new Period[] {Period.TEN_SECS, Period.DAILY_SUNDAY_IN_MONDAY,
                Period.createCustomPeriod(Unit.Day, 2, JFTimeZone.EET), Period.createCustomPeriod(Unit.Year, Integer.MAX_VALUE)}) {
            assertEquals(p, Period.valueOfToString(p.toString()));
        }
        assertTrue(Period.isInfinity(Period.valueOfToString("Infinity")));
    }

    @Test(expected = IllegalArgumentException.class)
    public void shiftedZoneNeedsWholeHours() {
        // Thirty minutes is not a whole number of hours, so a zoned period of it is refused.
        Period.createCustomPeriod(Unit.Minute, 30, JFTimeZone.EET);
    }

    @Test
    public void compliantPeriodsFitTheLargerUnit() {
        List<Integer> counts = new ArrayList<>();
        // From 1 to 24, only counts that divide a day's 24 hours evenly come back, so 5, 7, 9 and
        // the like are left out.
        for (Period p : Period.generateCompliantPeriods(Unit.Hour, 1, 24)) {
            counts.add(p.getNumOfUnits());
        }
        assertEquals(List.of(1, 2, 3, 4, 6, 8, 12, 24), counts);
        assertTrue(Period.canHaveNonZeroOffset(Period.DAILY));
        assertFalse(Period.canHaveNonZeroOffset(Period.ONE_MIN));
        // A daily period in another zone is a new instance, not DAILY itself.
        assertNotSame(Period.DAILY, Period.createCustomPeriod(Unit.Day, 1, JFTimeZone.EET));
    }
}
