/*
 * Describes a holiday window that repeats every year between a fixed start and end month, day,
 * hour and minute. The factory rejects null parts, then the constructor checks each range and that
 * the start does not come after the end within one calendar year, so a window never runs over New
 * Year. calculateInterval turns a moment into that year's window as instants,
 * calculateNextInterval moves from one window to the following year's, and calculateKey labels a
 * moment by its year. 29 February needs special care: years without that day are skipped for the
 * start, and an end on that day falls back to the 28th.
 */
package com.dalralix.holiday;

import java.time.Instant;
import java.time.Month;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.TextStyle;
import java.util.Locale;
import java.util.Objects;
import java.util.function.Supplier;

import org.threeten.extra.Interval;

/**
 * The eight parts are final and set only in the constructor, after every check has passed, so an
 * instance never holds an out-of-range or reversed window.
 */
public class RegularYearlyHolidayScheduleDetailImpl extends RegularHolidayScheduleDetail implements RegularYearlyHolidayScheduleDetail {

    /**
     * Months and days are 1-based and hours and minutes use the 24-hour clock. The constructor
     * checks them against 1-12, the month's leap-year length, 0-23 and 0-59.
     */
    private final int startMonth;
    private final int startDayOfMonth;
    private final int startHour;
    private final int startMinute;

    /**
     * End parts use the same ranges as the start parts. Taken together as (month, day, hour,
     * minute), they must not come before the start.
     */
    private final int endMonth;
    private final int endDayOfMonth;
    private final int endHour;
    private final int endMinute;

    /**
     * Takes boxed parts so that a missing value fails with a NullPointerException whose message
     * lists every argument, instead of failing while unboxing. Range and order checks happen only
     * in the constructor. timezone and detailInterval are passed through here without checks.
     */
    public static RegularYearlyHolidayScheduleDetail of(
            int id,
            ZoneId timezone,
            Interval detailInterval,
            Integer startMonth,
            Integer startDayOfMonth,
            Integer startHour,
            Integer startMinute,
            Integer endMonth,
            Integer endDayOfMonth,
            Integer endHour,
            Integer endMinute
    ) {
        // Each message supplier runs only when its check fails, so the argument string is built
        // only on the error path.
        ValidationUtils.notNull(startMonth, () -> "Start month should not be null: " + getArgumentsAsString(id, startMonth,
                                                                                                           startDayOfMonth, startHour,
                                                                                                           startMinute, endMonth,
                                                                                                           endDayOfMonth, endHour,
                                                                                                           endMinute));
        ValidationUtils.notNull(startDayOfMonth, () -> "Start day of month should not be null: " + getArgumentsAsString(id, startMonth,
                                                                                                                        startDayOfMonth, startHour,
                                                                                                                        startMinute, endMonth,
                                                                                                                        endDayOfMonth, endHour,
                                                                                                                        endMinute));
        ValidationUtils.notNull(startHour, () -> "Start hour should not be null: " + getArgumentsAsString(id, startMonth, startDayOfMonth,
                                                                                                          startHour, startMinute, endMonth,
                                                                                                          endDayOfMonth, endHour, endMinute));
        ValidationUtils.notNull(startMinute, () -> "Start minute should not be null: " + getArgumentsAsString(id, startMonth,
                                                                                                             startDayOfMonth, startHour,
                                                                                                             startMinute, endMonth,
                                                                                                             endDayOfMonth, endHour,
                                                                                                             endMinute));

        ValidationUtils.notNull(endMonth, () -> "End month should not be null: " + getArgumentsAsString(id, startMonth, startDayOfMonth, startHour,
                                                                                                        startMinute, endMonth, endDayOfMonth, endHour,
                                                                                                        endMinute));
        ValidationUtils.notNull(endDayOfMonth, () -> "End day of month should not be null: " + getArgumentsAsString(id, startMonth,
                                                                                                                   startDayOfMonth, startHour,
                                                                                                                   startMinute, endMonth,
                                                                                                                   endDayOfMonth, endHour,
                                                                                                                   endMinute));
        ValidationUtils.notNull(endHour, () -> "End hour should not be null: " + getArgumentsAsString(id, startMonth, startDayOfMonth, startHour,
                                                                                                      startMinute, endMonth, endDayOfMonth, endHour,
                                                                                                      endMinute));
        ValidationUtils.notNull(endMinute, () -> "End minute should not be null: " + getArgumentsAsString(id, startMonth, startDayOfMonth, startHour,
                                                                                                        startMinute, endMonth, endDayOfMonth, endHour,
                                                                                                        endMinute));

        // All eight values are non-null by this point, so unboxing them for the constructor cannot
        // throw.
        return new RegularYearlyHolidayScheduleDetailImpl(
                id, timezone, detailInterval, startMonth, startDayOfMonth, startHour, startMinute, endMonth, endDayOfMonth, endHour, endMinute
        );
    }

    /**
     * Builds the id and all eight parts into one string for error messages. A null part prints as
     * "null", which keeps this usable from the null checks in of.
     */
    private static String getArgumentsAsString(
            int id,
            Integer startMonth,
            Integer startDayOfMonth,
            Integer startHour,
            Integer startMinute,
            Integer endMonth,
            Integer endDayOfMonth,
            Integer endHour,
            Integer endMinute
    ) {
        return "id=" + id +
               ", startMonth=" + startMonth +
               ", startDayOfMonth=" + startDayOfMonth +
               ", startHour=" + startHour +
               ", startMinute=" + startMinute +
               ", endMonth=" + endMonth +
               ", endDayOfMonth=" + endDayOfMonth +
               ", endHour=" + endHour +
               ", endMinute=" + endMinute;
    }

    /**
     * Checks run in order: base class set-up, each part's range, then the start-not-after-end
     * order. The first failing check throws IllegalArgumentException, and no field is assigned.
     */
    public RegularYearlyHolidayScheduleDetailImpl(
            int id,
            ZoneId timezone,
            Interval detailInterval,
            int startMonth,
            int startDayOfMonth,
            int startHour,
            int startMinute,
            int endMonth,
            int endDayOfMonth,
            int endHour,
            int endMinute
    ) {
        super(id, timezone, detailInterval);
        ValidationUtils.inclusiveBetween(startMonth, 1, 12, () -> "Start month should be between 1 and 12: startMonth=" + startMonth);

        // Month.length(true) gives the leap-year length, so 29 February passes for any start. For
        // April the limit is 30, so day 31 fails with a message naming April.
        Month startMonthObject = Month.of(startMonth);
        int startMonthLength = startMonthObject.length(true);
        Supplier<String> startDayOfMonthMessageSupplier =
                () -> "Start day of month should be between 1 and " + startMonthLength + " for "
                      + startMonthObject.getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ": startDayOfMonth=" + startDayOfMonth;
        ValidationUtils.inclusiveBetween(startDayOfMonth, 1, startMonthLength, startDayOfMonthMessageSupplier);

        // The hour and minute ranges stop the ZonedDateTime.of calls in calculateInterval from
        // ever getting an invalid time field.
        ValidationUtils.inclusiveBetween(startHour, 0, 23, () -> "Start hour should be between 0 and 23: startHour=" + startHour);
        ValidationUtils.inclusiveBetween(startMinute, 0, 59, () -> "Start minute should be between 0 and 59: startMinute=" + startMinute);

        ValidationUtils.inclusiveBetween(endMonth, 1, 12, () -> "End month should be between 1 and 12: endMonth=" + endMonth);

        // The end day follows the same leap-year rule as the start day. An end on 29 February is
        // allowed here and is shortened per year in calculateInterval.
        Month endMonthObject = Month.of(endMonth);
        int endMonthLength = endMonthObject.length(true);
        Supplier<String> endDayOfMonthMessageSupplier =
                () -> "End day of month should be between 1 and " + endMonthLength + " for "
                      + endMonthObject.getDisplayName(TextStyle.FULL, Locale.ENGLISH) + ": endDayOfMonth=" + endDayOfMonth;

        ValidationUtils.inclusiveBetween(endDayOfMonth, 1, endMonthLength, endDayOfMonthMessageSupplier);
        ValidationUtils.inclusiveBetween(endHour, 0, 23, () -> "End hour should be between 0 and 23: endHour=" + endHour);
        ValidationUtils.inclusiveBetween(endMinute, 0, 59, () -> "End minute should be between 0 and 59: endMinute=" + endMinute);

        // These four checks compare start and end as (month, day, hour, minute) in turn, and each
        // later check fires only when all earlier parts are equal. For example, 1 March 10:00 to 1
        // March 09:30 fails the hour check, while 28 February 23:00 to 1 March 01:00 passes. An
        // equal start and end is allowed.
        ValidationUtils.notTrue(
                startMonth > endMonth,
                () -> "Start month should be less or equal to end month: " + getArgumentsAsString(id, startMonth, startDayOfMonth, startHour,
                                                                                                  startMinute, endMonth, endDayOfMonth, endHour,
                                                                                                  endMinute)
        );
        ValidationUtils.notTrue(
                startMonth == endMonth && startDayOfMonth > endDayOfMonth,
                () -> "Start day of month should be less or equal to end day of month: " + getArgumentsAsString(id, startMonth, startDayOfMonth,
                                                                                                                startHour, startMinute, endMonth,
                                                                                                                endDayOfMonth, endHour, endMinute)
        );
        ValidationUtils.notTrue(
                startMonth == endMonth && startDayOfMonth == endDayOfMonth && startHour > endHour,
                () -> "Start hour should be less or equal to end hour: " + getArgumentsAsString(id, startMonth, startDayOfMonth, startHour,
                                                                                                startMinute, endMonth, endDayOfMonth, endHour,
                                                                                                endMinute)
        );
        ValidationUtils.notTrue(
                startMonth == endMonth && startDayOfMonth == endDayOfMonth && startHour == endHour && startMinute > endMinute,
                () -> "Start minute should be less or equal to end minute: " + getArgumentsAsString(id, startMonth, startDayOfMonth, startHour,
                                                                                                    startMinute, endMonth, endDayOfMonth, endHour,
                                                                                                    endMinute)
        );

        this.startMonth = startMonth;
        this.startDayOfMonth = startDayOfMonth;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endMonth = endMonth;
        this.endDayOfMonth = endDayOfMonth;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    @Override
    public int getStartMonth() {
        return startMonth;
    }

    @Override
    public int getStartDayOfMonth() {
        return startDayOfMonth;
    }

    @Override
    public int getStartHour() {
        return startHour;
    }

    @Override
    public int getStartMinute() {
        return startMinute;
    }

    @Override
    public int getEndMonth() {
        return endMonth;
    }

    @Override
    public int getEndDayOfMonth() {
        return endDayOfMonth;
    }

    @Override
    public int getEndHour() {
        return endHour;
    }

    @Override
    public int getEndMinute() {
        return endMinute;
    }

    /**
     * Counts minutes from the start of a notional year in which every month has 30 days, whatever
     * the real month lengths are. Example: 2 March 06:15 gives 2*43200 + 1*1440 + 6*60 + 15 =
     * 88215.
     */
    @Override
    public int getStartMinuteOfPeriod() {
        return (startMonth - 1) * 30 * 24 * 60 + (startDayOfMonth - 1) * 24 * 60 + startHour * 60 + startMinute;
    }

    /**
     * Uses the same count for the end parts. The largest valid end, 31 December 23:59, gives
     * 11*43200 + 30*1440 + 23*60 + 59 = 519839, well inside int range.
     */
    @Override
    public int getEndMinuteOfPeriod() {
        return (endMonth - 1) * 30 * 24 * 60 + (endDayOfMonth - 1) * 24 * 60 + endHour * 60 + endMinute;
    }

    /**
     * Keys a moment by its calendar year in the zone the ZonedDateTime carries. For example, any
     * moment in 2024 in that zone gives "2024".
     */
    @Override
    protected String calculateKey(ZonedDateTime zonedDateTime) {
        return String.valueOf(zonedDateTime.getYear());
    }

    @Override
    protected Interval calculateInterval(ZonedDateTime zonedDateTime) {
        // A year without the start day (29 February outside leap years) has no window of its
        // own. The window of the latest earlier year with that day is returned, as
        // calculateNextInterval skips such years too. In a daylight-saving gap, the local time is
        // shifted forward.
        if (!YearMonth.of(zonedDateTime.getYear(), startMonth).isValidDay(startDayOfMonth)) {
            // The recursion ends at the nearest earlier year that has the start day. From 2023 it
            // tries 2022 and 2021, then builds the 2020 window. Only a 29 February start can reach
            // this branch, because the constructor limits each start day to its month's leap-year
            // length.
            return calculateInterval(zonedDateTime.minusYears(1));
        }
        // Both ends are built in the zone of the given moment, not the detail's own zone. Seconds
        // and nanoseconds come from the base class constants. In an autumn overlap,
        // ZonedDateTime.of keeps the earlier offset.
        Instant start = ZonedDateTime.of(zonedDateTime.getYear(), startMonth, startDayOfMonth, startHour, startMinute, DEFAULT_START_SECOND, DEFAULT_START_NANO, zonedDateTime.getZone())
                .toInstant();
        // The end is pushed to the last nanosecond of the end minute, because isInInterval
        // includes both ends. An end of 17:00 therefore covers up to 17:00:59.999999999. An end
        // on 29 February becomes the 28th in other years.
        int endDay = Math.min(endDayOfMonth, YearMonth.of(zonedDateTime.getYear(), endMonth).lengthOfMonth());
        // Example in 2023 with a start of 28 February 10:00 and an end of 29 February 08:00:
        // endDay is 28, so the end of 28 February 08:00 would come before the start, and the
        // branch below widens it.
        Instant end = ZonedDateTime.of(zonedDateTime.getYear(), endMonth, endDay, endHour, endMinute, DEFAULT_END_SECOND, DEFAULT_END_NANO, zonedDateTime.getZone())
                .toInstant();
        // This also catches a daylight-saving gap on a single day. A start of 02:30 moved to 03:30
        // with an end of 03:10 leaves the end earlier, and it is widened to the last moment of
        // that day in the same way.
        if (end.isBefore(start)) {
            // The shortened end falls before the start, so the window runs to the last moment of
            // the 28th instead.
            end = ZonedDateTime.of(zonedDateTime.getYear(), endMonth, endDay, 23, 59, 59, 999999999, zonedDateTime.getZone())
                    .toInstant();
        }
        // Interval.of rejects an end before the start, but after the branch above the end is never
        // earlier than the start.
        return Interval.of(start, end);
    }

    @Override
    protected Interval calculateNextInterval(Interval previousInterval) {
        // The year search runs in the detail's zone, and the window of the found year is worked
        // out again from the start and end months, days and times.
        YearMonth yearMonth = YearMonth.from(previousInterval.getStart().atZone(timezone)).plusYears(1);
        while (!yearMonth.isValidDay(startDayOfMonth)) {
            yearMonth = yearMonth.plusYears(1);
        }
        // Passing midnight on 1 January gives calculateInterval a moment in the found year in the
        // detail's zone, so the window is rebuilt there from the stored parts.
        return calculateInterval(yearMonth.atDay(1).atStartOfDay(timezone));
    }

    /**
     * Matches on the exact class, so a subclass instance never equals this one. The base class
     * comparison runs first, then the eight parts.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        RegularYearlyHolidayScheduleDetailImpl that = (RegularYearlyHolidayScheduleDetailImpl) o;
        return startMonth == that.startMonth &&
               startDayOfMonth == that.startDayOfMonth &&
               startHour == that.startHour &&
               startMinute == that.startMinute &&
               endMonth == that.endMonth &&
               endDayOfMonth == that.endDayOfMonth &&
               endHour == that.endHour &&
               endMinute == that.endMinute;
    }

    @Override
    public int hashCode() {
        // Hashes the base hash plus the same eight parts that equals compares.
        return Objects.hash(super.hashCode(), startMonth, startDayOfMonth, startHour, startMinute, endMonth, endDayOfMonth, endHour, endMinute);
    }

    /**
     * The report form tags the entry as yearly and shows only the start of detailInterval.
     * toString instead shows the whole interval and lastCalculatedInterval.
     */
    @Override
    public String toReportString() {
        return "[" +
               "id=" + id +
               ", regularIntervalType=" + RegularIntervalType.YEARLY +
               ", timezone=" + timezone +
               ", detailInterval=" + detailInterval.getStart() +
               ", startMonth=" + startMonth +
               ", startDayOfMonth=" + startDayOfMonth +
               ", startHour=" + startHour +
               ", startMinute=" + startMinute +
               ", endMonth=" + endMonth +
               ", endDayOfMonth=" + endDayOfMonth +
               ", endHour=" + endHour +
               ", endMinute=" + endMinute +
               ']';
    }

    @Override
    public String toString() {
        return "[" +
               "id=" + id +
               ", timezone=" + timezone +
               ", detailInterval=" + detailInterval +
               ", startMonth=" + startMonth +
               ", startDayOfMonth=" + startDayOfMonth +
               ", startHour=" + startHour +
               ", startMinute=" + startMinute +
               ", endMonth=" + endMonth +
               ", endDayOfMonth=" + endDayOfMonth +
               ", endHour=" + endHour +
               ", endMinute=" + endMinute +
               ", lastCalculatedInterval=" + lastCalculatedInterval +
               ']';
    }
    
}
