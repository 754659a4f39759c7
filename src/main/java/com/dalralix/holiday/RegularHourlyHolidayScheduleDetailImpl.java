/*
 * Models a holiday window that repeats every hour, from a start minute to an end minute, in the
 * detail's timezone and within the detail interval. The static factory checks the boxed minutes
 * for null, and the constructor checks their range and order. For the base class it supplies a key
 * per local hour and offset, the window inside the hour of a given time, and the next window one
 * hour later. The base class uses these to cache, test and list intervals.
 */
package com.dalralix.holiday;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

import org.threeten.extra.Interval;

import static com.dalralix.holiday.RegularIntervalType.HOURLY;
import static com.dalralix.holiday.ValidationUtils.inclusiveBetween;
import static com.dalralix.holiday.ValidationUtils.notNull;
import static com.dalralix.holiday.ValidationUtils.notTrue;

public class RegularHourlyHolidayScheduleDetailImpl extends RegularHolidayScheduleDetail implements RegularHourlyHolidayScheduleDetail {

    private final int startMinute;

    private final int endMinute;

    /**
     * Null checks happen here because the constructor takes int parameters, and unboxing a null
     * Integer would fail before any message could be built.
     */
    public static RegularHourlyHolidayScheduleDetail of(final int id, final ZoneId timezone, final Interval detailInterval,
                                                        final Integer startMinute,
                                                        final Integer endMinute) {
        notNull(startMinute, () -> "Start minute should not be null: "
                + getArgumentsAsString(id, startMinute, endMinute));
        notNull(endMinute, () -> "End minute should not be null: "
                + getArgumentsAsString(id, startMinute, endMinute));
        return new RegularHourlyHolidayScheduleDetailImpl(id, timezone, detailInterval,
                startMinute, endMinute);
    }

    private static String getArgumentsAsString(final int id, final Integer startMinute,
                                               final Integer endMinute) {
        return "id=" + id + ", startMinute=" + startMinute + ", endMinute=" + endMinute;
    }

    public RegularHourlyHolidayScheduleDetailImpl(final int id, final ZoneId timezone, final Interval detailInterval,
                                                 final int startMinute, final int endMinute) {
        super(id, timezone, detailInterval);
        inclusiveBetween(startMinute, 0, 59, () -> "Start minute should be between 0 and 59: startMinute=" + startMinute);
        inclusiveBetween(endMinute, 0, 59, () -> "End minute should be between 0 and 59: endMinute=" + endMinute);
        // The start minute must not be after the end minute, so a window cannot wrap past the top
        // of the hour. For example, 45 to 15 is rejected, while 15 to 15 gives a one-minute
        // window.
        notTrue(startMinute > endMinute, () -> "Start minute should be less or equal to end minute: "
                + getArgumentsAsString(id, startMinute, endMinute));
        this.startMinute = startMinute;
        this.endMinute = endMinute;
    }

    @Override
    public int getStartMinute() {
        return startMinute;
    }

    @Override
    public int getEndMinute() {
        return endMinute;
    }

    @Override
    protected String calculateKey(final ZonedDateTime zonedDateTime) {
        // The offset is part of the key, so the two occurrences of a repeated local hour at a
        // fall-back change get separate keys and separate cached windows.
        return zonedDateTime.getYear() + "m" + zonedDateTime.getMonthValue() + "d" + zonedDateTime.getDayOfMonth() + "h" + zonedDateTime.getHour()
                + "o" + zonedDateTime.getOffset();
    }

    @Override
    protected Interval calculateInterval(final ZonedDateTime zonedDateTime) {
        // Uses the hour of the given local time. The offset of the given time is kept when that
        // local hour occurs twice.
        final Instant start = zonedDateTime.withMinute(startMinute).withSecond(DEFAULT_START_SECOND)
                .withNano(DEFAULT_START_NANO).toInstant();
        // With minutes 15 and 45, a time of 10:32 gives a window from 10:15:00 to
        // 10:45:59.999999999 in the same hour.
        final Instant end = zonedDateTime.withMinute(endMinute).withSecond(DEFAULT_END_SECOND)
                .withNano(DEFAULT_END_NANO).toInstant();
        return Interval.of(start, end);
    }

    @Override
    protected Interval calculateNextInterval(final Interval previousInterval) {
        // Adding hours to a ZonedDateTime works on the instant timeline. Each bound therefore
        // moves exactly 3600 seconds, and the window keeps its length across offset changes.
        return Interval.of(ZonedDateTime.ofInstant(previousInterval.getStart(), timezone).plus(1, ChronoUnit.HOURS)
                        .toInstant(),
                ZonedDateTime.ofInstant(previousInterval.getEnd(), timezone).plus(1, ChronoUnit.HOURS)
                        .toInstant());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        final RegularHourlyHolidayScheduleDetailImpl that = (RegularHourlyHolidayScheduleDetailImpl) o;
        return Objects.equals(startMinute, that.startMinute) && Objects.equals(endMinute, that.endMinute);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), startMinute, endMinute);
    }

    @Override
    public String toReportString() {
        // Unlike toString, this names the HOURLY type and leaves out the cached interval.
        return "[id=" + id + ", regularIntervalType=" + HOURLY + ", timezone=" + timezone
                + ", detailInterval=" + detailInterval + ", startMinute=" + startMinute + ", endMinute=" + endMinute + "]";
    }

    @Override
    public String toString() {
        return "[id=" + id + ", timezone=" + timezone + ", detailInterval=" + detailInterval
                + ", startMinute=" + startMinute + ", endMinute=" + endMinute
                + ", lastCalculatedInterval=" + lastCalculatedInterval + "]";
    }
}
