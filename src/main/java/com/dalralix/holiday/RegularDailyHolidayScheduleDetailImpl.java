/*
 * Models a holiday window that repeats on every local calendar day, from a start hour and minute
 * to an end hour and minute, in the detail's timezone and limited to the detail interval. The
 * static factory checks the boxed values for null, and the constructor checks their ranges and
 * order. The base class asks this class for a per-day key, for the window of the day containing a
 * time, and for the following day's window. It then uses those answers to cache, test and list
 * holiday intervals.
 */
package com.dalralix.holiday;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Objects;

import org.threeten.extra.Interval;

import static com.dalralix.holiday.RegularIntervalType.DAILY;
import static com.dalralix.holiday.ValidationUtils.inclusiveBetween;
import static com.dalralix.holiday.ValidationUtils.notNull;
import static com.dalralix.holiday.ValidationUtils.notTrue;

public class RegularDailyHolidayScheduleDetailImpl extends RegularHolidayScheduleDetail implements RegularDailyHolidayScheduleDetail {

    private final int startHour;

    private final int startMinute;

    private final int endHour;

    private final int endMinute;

    /**
     * Null checks happen here because the constructor takes int parameters. Unboxing a null
     * Integer in that call would throw a NullPointerException before any descriptive message could
     * be built. Messages are built through suppliers, so the string is only assembled when a check
     * fails.
     */
    public static RegularDailyHolidayScheduleDetail of(final int id, final ZoneId timezone, final Interval detailInterval,
                                                       final Integer startHour, final Integer startMinute,
                                                       final Integer endHour, final Integer endMinute) {
        notNull(startHour, () -> "Start hour should not be null: "
                + getArgumentsAsString(id, startHour, startMinute, endHour, endMinute));
        notNull(startMinute, () -> "Start minute should not be null: "
                + getArgumentsAsString(id, startHour, startMinute, endHour, endMinute));
        notNull(endHour, () -> "End hour should not be null: "
                + getArgumentsAsString(id, startHour, startMinute, endHour, endMinute));
        notNull(endMinute, () -> "End minute should not be null: "
                + getArgumentsAsString(id, startHour, startMinute, endHour, endMinute));
        return new RegularDailyHolidayScheduleDetailImpl(id, timezone, detailInterval,
                startHour, startMinute, endHour, endMinute);
    }

    private static String getArgumentsAsString(final int id, final Integer startHour, final Integer startMinute,
                                               final Integer endHour, final Integer endMinute) {
        return "id=" + id + ", startHour=" + startHour + ", startMinute=" + startMinute
                + ", endHour=" + endHour + ", endMinute=" + endMinute;
    }

    public RegularDailyHolidayScheduleDetailImpl(final int id, final ZoneId timezone, final Interval detailInterval,
                                                 final int startHour, final int startMinute,
                                                 final int endHour, final int endMinute) {
        super(id, timezone, detailInterval);
        // These checks run after super, so a bad id, timezone or detail interval is reported
        // first. Together they keep the start at or before the end within one day. For example,
        // 10:30 to 10:30 is accepted as a one-minute window, and 10:30 to 10:15 is rejected.
        inclusiveBetween(startHour, 0, 23, () -> "Start hour should be between 0 and 23: startHour=" + startHour);
        inclusiveBetween(startMinute, 0, 59, () -> "Start minute should be between 0 and 59: startMinute=" + startMinute);
        inclusiveBetween(endHour, 0, 23, () -> "End hour should be between 0 and 23: endHour=" + endHour);
        inclusiveBetween(endMinute, 0, 59, () -> "End minute should be between 0 and 59: endMinute=" + endMinute);
        notTrue(startHour > endHour, () -> "Start hour should be less or equal to end hour: "
                + getArgumentsAsString(id, startHour, startMinute, endHour, endMinute));
        notTrue(startHour == endHour && startMinute > endMinute, () -> "Start minute should be less or equal to end minute: "
                + getArgumentsAsString(id, startHour, startMinute, endHour, endMinute));
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endHour = endHour;
        this.endMinute = endMinute;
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
    public int getEndHour() {
        return endHour;
    }

    @Override
    public int getEndMinute() {
        return endMinute;
    }

    @Override
    public int getStartMinuteOfPeriod() {
        // Minutes since local midnight. For example, 9:30 gives 9*60+30 = 570, and an end of 17:45
        // gives 1065 in getEndMinuteOfPeriod.
        return startHour * 60 + startMinute;
    }

    @Override
    public int getEndMinuteOfPeriod() {
        return endHour * 60 + endMinute;
    }

    @Override
    protected String calculateKey(final ZonedDateTime zonedDateTime) {
        // The key names the local calendar day: year Y, month 3, day 5 gives "Ym3d5". Every time
        // on the same local day shares one key, so the base class reuses its cached window for all
        // of them.
        return zonedDateTime.getYear() + "m" + zonedDateTime.getMonthValue() + "d" + zonedDateTime.getDayOfMonth();
    }

    @Override
    protected Interval calculateInterval(final ZonedDateTime zonedDateTime) {
        // The start is the first nanosecond of startHour:startMinute and the end is the last
        // nanosecond of endHour:endMinute, both on the same local date. For example, 9:00 to 17:30
        // gives 09:00:00 to 17:30:59.999999999. ZonedDateTime.of moves a local time that falls in
        // a daylight-saving gap forward, and it picks the earlier offset when the local time falls
        // in an overlap.
        final Instant start = ZonedDateTime.of(zonedDateTime.getYear(), zonedDateTime.getMonthValue(), zonedDateTime.getDayOfMonth(),
                startHour, startMinute, DEFAULT_START_SECOND, DEFAULT_START_NANO, zonedDateTime.getZone()).toInstant();
        final Instant end = ZonedDateTime.of(zonedDateTime.getYear(), zonedDateTime.getMonthValue(), zonedDateTime.getDayOfMonth(),
                endHour, endMinute, DEFAULT_END_SECOND, DEFAULT_END_NANO, zonedDateTime.getZone()).toInstant();
        return Interval.of(start, end);
    }

    @Override
    protected Interval calculateNextInterval(final Interval previousInterval) {
        // The next local day's window is built again from the configured hours, so the window stays at
        // the same wall-clock hours across offset changes.
        return calculateInterval(ZonedDateTime.ofInstant(previousInterval.getStart(), timezone).plus(1, ChronoUnit.DAYS));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;
        final RegularDailyHolidayScheduleDetailImpl that = (RegularDailyHolidayScheduleDetailImpl) o;
        return Objects.equals(startHour, that.startHour) && Objects.equals(startMinute, that.startMinute)
                && Objects.equals(endHour, that.endHour) && Objects.equals(endMinute, that.endMinute);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), startHour, startMinute, endHour, endMinute);
    }

    @Override
    public String toReportString() {
        // Unlike toString, this names the DAILY type and leaves out the cached interval.
        return "[id=" + id + ", regularIntervalType=" + DAILY + ", timezone=" + timezone
                + ", detailInterval=" + detailInterval + ", startHour=" + startHour + ", startMinute=" + startMinute
                + ", endHour=" + endHour + ", endMinute=" + endMinute + "]";
    }

    @Override
    public String toString() {
        return "[id=" + id + ", timezone=" + timezone + ", detailInterval=" + detailInterval
                + ", startHour=" + startHour + ", startMinute=" + startMinute + ", endHour=" + endHour + ", endMinute=" + endMinute
                + ", lastCalculatedInterval=" + lastCalculatedInterval + "]";
    }
}
