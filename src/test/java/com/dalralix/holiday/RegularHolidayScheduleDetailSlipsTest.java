/*
 * These tests check how HolidayScheduleImpl turns regular monthly and yearly details into concrete
 * holiday intervals when the requested day is missing from a month or year, and how it finds each
 * following window. The helpers build a schedule with one detail (id 1, valid over Interval.ALL)
 * and turn ISO instants into epoch milliseconds and intervals. Each test queries
 * getHolidayIntervalsSortedAndMerged over a millisecond range or isHoliday at a single point. It
 * then compares the result with intervals that end at the last nanosecond of the final minute.
 */
package com.dalralix.holiday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.threeten.extra.Interval;

/**
 * Monthly and yearly details in months and years that lack their day, and their next windows.
 */
public class RegularHolidayScheduleDetailSlipsTest {

    /**
     * Converts ISO-8601 text such as "2023-02-10T00:00:00Z" to epoch milliseconds, the unit both
     * schedule queries take; text that cannot be parsed throws DateTimeParseException.
     */
    private static long ms(String instant) {
        return Instant.parse(instant).toEpochMilli();
    }

    /**
     * Interval.of throws if the end is before the start, so a mistyped expected interval fails the
     * test at construction.
     */
    private static Interval interval(String start, String end) {
        return Interval.of(Instant.parse(start), Instant.parse(end));
    }

    /**
     * The start minute is fixed at 0 and the end minute at 59, so monthly(UTC, 31, 0, 31, 23)
     * covers 00:00 to 23:59 of day 31 and is expected to end at 23:59:59.999999999.
     */
    private static HolidayScheduleImpl monthly(ZoneId zone, int startDay, int startHour, int endDay, int endHour) {
        return new HolidayScheduleImpl.Builder(1).addRegularMonthlyHolidayScheduleDetail(
                RegularMonthlyHolidayScheduleDetailImpl.of(1, zone, Interval.ALL, startDay, startHour, 0, endDay, endHour, 59)).build();
    }

    /**
     * Every yearly detail here is in UTC and runs from 00:00 of the start day to 23:59 of the end
     * day.
     */
    private static HolidayScheduleImpl yearly(int startMonth, int startDay, int endMonth, int endDay) {
        return new HolidayScheduleImpl.Builder(1).addRegularYearlyHolidayScheduleDetail(
                RegularYearlyHolidayScheduleDetailImpl.of(1, ZoneOffset.UTC, Interval.ALL, startMonth, startDay, 0, 0, endMonth, endDay, 23, 59)).build();
    }

    @Test
    public void dayThirtyOneSkipsShortMonths() {
        // The query range runs from 10 February to 15 June 2023, so it contains February (28
        // days), March (31), April (30) and May (31).
        HolidayScheduleImpl schedule = monthly(ZoneOffset.UTC, 31, 0, 31, 23);

        List<Interval> intervals = schedule.getHolidayIntervalsSortedAndMerged(ms("2023-02-10T00:00:00Z"), ms("2023-06-15T00:00:00Z"));

        assertEquals(Arrays.asList(
                interval("2023-03-31T00:00:00Z", "2023-03-31T23:59:59.999999999Z"),
                interval("2023-05-31T00:00:00Z", "2023-05-31T23:59:59.999999999Z")), intervals);
        // No window falls on 30 April, so the 31st is not moved to the last day of a 30-day month.
        assertFalse(schedule.isHoliday(ms("2023-04-30T12:00:00Z")));
    }

    @Test
    public void endDayThirtyOneBeforeTheStartTimeRunsToTheEndOfAThirtyDayMonth() {
        // The window runs from day 30 at 22:00 to day 31 at 10:59, so it crosses the month's last
        // day boundary.
        HolidayScheduleImpl schedule = monthly(ZoneOffset.UTC, 30, 22, 31, 10);

        assertTrue(schedule.isHoliday(ms("2023-04-30T23:00:00Z")));
        // March has a 31st and gets the whole window; April has none, so its window stops at the
        // end of 30 April instead of running into May.
        assertEquals(Arrays.asList(
                interval("2023-03-30T22:00:00Z", "2023-03-31T10:59:59.999999999Z"),
                interval("2023-04-30T22:00:00Z", "2023-04-30T23:59:59.999999999Z")),
                schedule.getHolidayIntervalsSortedAndMerged(ms("2023-03-15T00:00:00Z"), ms("2023-05-15T00:00:00Z")));
    }

    @Test
    public void monthlyNextWindowsKeepLocalTimeOfTheZone() {
        HolidayScheduleImpl schedule = monthly(ZoneId.of("Europe/Zurich"), 1, 0, 1, 23);

        // The range starts on 15 January, after the January window, so only February, March (2024
        // is a leap year, hence 29 February 23:00 UTC) and April appear.
        List<Interval> intervals = schedule.getHolidayIntervalsSortedAndMerged(ms("2024-01-15T00:00:00Z"), ms("2024-04-15T00:00:00Z"));

        // Winter months start at 23:00 UTC of the day before, April (summer time) at 22:00 UTC.
        assertEquals(Arrays.asList(
                interval("2024-01-31T23:00:00Z", "2024-02-01T22:59:59.999999999Z"),
                interval("2024-02-29T23:00:00Z", "2024-03-01T22:59:59.999999999Z"),
                interval("2024-03-31T22:00:00Z", "2024-04-01T21:59:59.999999999Z")), intervals);
    }

    @Test
    public void yearlyNextWindowKeepsItsEndMonth() {
        // The window starts in March and ends in April, so each yearly occurrence spans a month
        // boundary.
        HolidayScheduleImpl schedule = yearly(3, 15, 4, 10);

        // The two-year range yields exactly one window per year, and the 2026 window still ends on
        // 10 April.
        List<Interval> intervals = schedule.getHolidayIntervalsSortedAndMerged(ms("2025-01-01T00:00:00Z"), ms("2027-01-01T00:00:00Z"));

        assertEquals(Arrays.asList(
                interval("2025-03-15T00:00:00Z", "2025-04-10T23:59:59.999999999Z"),
                interval("2026-03-15T00:00:00Z", "2026-04-10T23:59:59.999999999Z")), intervals);
    }

    @Test
    public void twentyNinthOfFebruaryOnlyInLeapYears() {
        // The start and end are both 29 February, a day that exists only in leap years.
        HolidayScheduleImpl schedule = yearly(2, 29, 2, 29);

        // 1 June 2023 lies in a non-leap year, far from any window.
        assertFalse(schedule.isHoliday(ms("2023-06-01T00:00:00Z")));
        assertTrue(schedule.isHoliday(ms("2024-02-29T12:00:00Z")));
        // Between 2023 and the end of 2028 only 2024 and 2028 are leap years, so only those two
        // windows are listed.
        assertEquals(Arrays.asList(
                interval("2024-02-29T00:00:00Z", "2024-02-29T23:59:59.999999999Z"),
                interval("2028-02-29T00:00:00Z", "2028-02-29T23:59:59.999999999Z")),
                schedule.getHolidayIntervalsSortedAndMerged(ms("2023-01-01T00:00:00Z"), ms("2029-01-01T00:00:00Z")));
    }
}
