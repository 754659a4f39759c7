/*
 * Models a holiday window that recurs each week, from a start day-of-week and time to an end
 * day-of-week and time within one Monday-to-Sunday week. The factory rejects null parts, and the
 * constructor checks ranges and that the start does not come after the end, so a window never
 * wraps past Sunday. calculateInterval places both ends in the week of a given date-time,
 * calculateKey names that week, and calculateNextInterval moves seven days on from the previous
 * start and rebuilds the window. The id, timezone, detail interval and last calculated interval it
 * reads are inherited.
 */
package com.dalralix.holiday;

import java.time.DayOfWeek;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.temporal.ChronoUnit;
import java.time.temporal.WeekFields;
import java.util.Objects;

import org.threeten.extra.Interval;

public class RegularWeeklyHolidayScheduleDetailImpl extends RegularHolidayScheduleDetail implements RegularWeeklyHolidayScheduleDetail {
    /**
     * Weeks start on Monday, and with minimal days 1 the week holding 1 January is week 1. Under
     * these fields, day-of-week values 1 to 7 mean Monday to Sunday, both for the adjustments in
     * calculateInterval and for the key.
     */
    private static final WeekFields WEEK_FIELDS = WeekFields.of(DayOfWeek.MONDAY, 1);

    /**
     * Start and end of the window as local day-of-week, hour and minute. The constructor keeps the
     * start no later than the end within one Monday-based week.
     */
    private final int startDayOfWeek;
    private final int startHour;
    private final int startMinute;
    private final int endDayOfWeek;
    private final int endHour;
    private final int endMinute;

    /**
     * Checks each boxed value for null before it is unboxed for the constructor; the message lists
     * all arguments.
     */
    public static RegularWeeklyHolidayScheduleDetail of(final int id,
                                                        final ZoneId timezone,
                                                        final Interval detailInterval,
                                                        final Integer startDayOfWeek,
                                                        final Integer startHour,
                                                        final Integer startMinute,
                                                        final Integer endDayOfWeek,
                                                        final Integer endHour,
                                                        final Integer endMinute) {
        ValidationUtils.notNull(startDayOfWeek, () -> "Start day of week should not be null: " + getArgumentsAsString(id, startDayOfWeek, startHour, startMinute, endDayOfWeek, endHour, endMinute));
        ValidationUtils.notNull(startHour, () -> "Start hour should not be null: " + getArgumentsAsString(id, startDayOfWeek, startHour, startMinute, endDayOfWeek, endHour, endMinute));
        ValidationUtils.notNull(startMinute, () -> "Start minute should not be null: " + getArgumentsAsString(id, startDayOfWeek, startHour, startMinute, endDayOfWeek, endHour, endMinute));
        ValidationUtils.notNull(endDayOfWeek, () -> "End day of week should not be null: " + getArgumentsAsString(id, startDayOfWeek, startHour, startMinute, endDayOfWeek, endHour, endMinute));
        ValidationUtils.notNull(endHour, () -> "End hour should not be null: " + getArgumentsAsString(id, startDayOfWeek, startHour, startMinute, endDayOfWeek, endHour, endMinute));
        ValidationUtils.notNull(endMinute, () -> "End minute should not be null: " + getArgumentsAsString(id, startDayOfWeek, startHour, startMinute, endDayOfWeek, endHour, endMinute));

        return new RegularWeeklyHolidayScheduleDetailImpl(id, timezone, detailInterval, startDayOfWeek, startHour, startMinute, endDayOfWeek, endHour, endMinute);
    }

    /**
     * Message tail for the null and ordering checks; the Integer parameters let a null value print
     * as null.
     */
    private static String getArgumentsAsString(final int id,
                                               final Integer startDayOfWeek,
                                               final Integer startHour,
                                               final Integer startMinute,
                                               final Integer endDayOfWeek,
                                               final Integer endHour,
                                               final Integer endMinute) {
        return "id=" + id +
                ", startDayOfWeek=" + startDayOfWeek +
                ", startHour=" + startHour +
                ", startMinute=" + startMinute +
                ", endDayOfWeek=" + endDayOfWeek +
                ", endHour=" + endHour +
                ", endMinute=" + endMinute;
    }

    public RegularWeeklyHolidayScheduleDetailImpl(final int id,
                                                  final ZoneId timezone,
                                                  final Interval detailInterval,
                                                  final int startDayOfWeek,
                                                  final int startHour,
                                                  final int startMinute,
                                                  final int endDayOfWeek,
                                                  final int endHour,
                                                  final int endMinute) {
        super(id, timezone, detailInterval);

        ValidationUtils.inclusiveBetween(startDayOfWeek, 1, 7, () -> "Start day of week should be between 1 and 7: startDayOfWeek=" + startDayOfWeek);
        ValidationUtils.inclusiveBetween(startHour, 0, 23, () -> "Start hour should be between 0 and 23: startHour=" + startHour);
        ValidationUtils.inclusiveBetween(startMinute, 0, 59, () -> "Start minute should be between 0 and 59: startMinute=" + startMinute);
        ValidationUtils.inclusiveBetween(endDayOfWeek, 1, 7, () -> "End day of week should be between 1 and 7: endDayOfWeek=" + endDayOfWeek);
        ValidationUtils.inclusiveBetween(endHour, 0, 23, () -> "End hour should be between 0 and 23: endHour=" + endHour);
        ValidationUtils.inclusiveBetween(endMinute, 0, 59, () -> "End minute should be between 0 and 59: endMinute=" + endMinute);

        // Rejects a window that would cross from Sunday into Monday, such as Friday (5) to Monday
        // (1). On equal days, it also rejects a start hour, or a start minute on an equal hour,
        // that comes after the end.
        ValidationUtils.notTrue(startDayOfWeek > endDayOfWeek, () -> "Start day of week should be less or equal to end day of week: " + getArgumentsAsString(id, startDayOfWeek, startHour, startMinute, endDayOfWeek, endHour, endMinute));
        ValidationUtils.notTrue(startDayOfWeek == endDayOfWeek && startHour > endHour, () -> "Start hour should be less or equal to end hour: " + getArgumentsAsString(id, startDayOfWeek, startHour, startMinute, endDayOfWeek, endHour, endMinute));
        ValidationUtils.notTrue(startDayOfWeek == endDayOfWeek && startHour == endHour && startMinute > endMinute, () -> "Start minute should be less or equal to end minute: " + getArgumentsAsString(id, startDayOfWeek, startHour, startMinute, endDayOfWeek, endHour, endMinute));

        this.startDayOfWeek = startDayOfWeek;
        this.startHour = startHour;
        this.startMinute = startMinute;
        this.endDayOfWeek = endDayOfWeek;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    @Override
    public int getStartDayOfWeek() {
        return this.startDayOfWeek;
    }

    @Override
    public int getStartHour() {
        return this.startHour;
    }

    @Override
    public int getStartMinute() {
        return this.startMinute;
    }

    @Override
    public int getEndDayOfWeek() {
        return this.endDayOfWeek;
    }

    @Override
    public int getEndHour() {
        return this.endHour;
    }

    @Override
    public int getEndMinute() {
        return this.endMinute;
    }

    @Override
    public int getStartMinuteOfPeriod() {
        // The day number is multiplied by 1440 as it stands. Monday 00:00 gives 1 * 1440 = 1440,
        // and Sunday 23:59 gives 7 * 1440 + 23 * 60 + 59 = 11519.
        return startDayOfWeek * 1440 + startHour * 60 + startMinute;
    }

    @Override
    public int getEndMinuteOfPeriod() {
        // End offset on the same scale; the ordering checks keep it from falling below the start
        // offset.
        return endDayOfWeek * 1440 + endHour * 60 + endMinute;
    }

    @Override
    protected String calculateKey(final ZonedDateTime zonedDateTime) {
        // Calendar year of the date-time, "w" and the Monday-based week number, so Wednesday 15
        // May 2024 gives "2024w20". Days of one Monday-to-Sunday week that straddle 1 January get
        // different keys, such as 31 December 2024 and 1 January 2025.
        return zonedDateTime.getYear() + "w" + zonedDateTime.get(WEEK_FIELDS.weekOfYear());
    }

    /**
     * Keeps the date of the given date-time, sets the configured time, then moves to the
     * configured day within the same Monday-to-Sunday week, in the date-time's own zone. A Sunday
     * input with start day 1 therefore goes back six days to that week's Monday, not forward.
     */
    @Override
    protected Interval calculateInterval(final ZonedDateTime zonedDateTime) {
        Instant start = ZonedDateTime.of(zonedDateTime.getYear(),
                zonedDateTime.getMonthValue(),
                zonedDateTime.getDayOfMonth(),
                startHour,
                startMinute,
                DEFAULT_START_SECOND,
                DEFAULT_START_NANO,
                zonedDateTime.getZone())
                .with(WEEK_FIELDS.dayOfWeek(), startDayOfWeek)
                .toInstant();

        Instant end = ZonedDateTime.of(zonedDateTime.getYear(),
                zonedDateTime.getMonthValue(),
                zonedDateTime.getDayOfMonth(),
                endHour,
                endMinute,
                DEFAULT_END_SECOND,
                DEFAULT_END_NANO,
                zonedDateTime.getZone())
                .with(WEEK_FIELDS.dayOfWeek(), endDayOfWeek)
                .toInstant();

        // Example: for Wednesday 15 May 2024, with start day 6 at 09:00 and end day 7 at 18:00,
        // the window runs from Saturday 18 May 09:00 to Sunday 19 May 18:00.
        return Interval.of(start, end);
    }

    @Override
    protected Interval calculateNextInterval(final Interval previousInterval) {
        // The next week's window is built again from the configured days and hours, so the window
        // stays at the same wall-clock hours across daylight-saving changes.
        return calculateInterval(ZonedDateTime.ofInstant(previousInterval.getStart(), timezone).plus(7, ChronoUnit.DAYS));
    }

    /**
     * Equal only to an object of exactly this class that the superclass also finds equal and that
     * has the same six day, hour and minute values; hashCode combines the same values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if ((o == null) || (getClass() != o.getClass())) return false;
        if (!super.equals(o)) return false;
        RegularWeeklyHolidayScheduleDetailImpl that = (RegularWeeklyHolidayScheduleDetailImpl) o;
        return (startDayOfWeek == that.startDayOfWeek) &&
                (startHour == that.startHour) &&
                (startMinute == that.startMinute) &&
                (endDayOfWeek == that.endDayOfWeek) &&
                (endHour == that.endHour) &&
                (endMinute == that.endMinute);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), startDayOfWeek, startHour, startMinute, endDayOfWeek, endHour, endMinute);
    }

    /**
     * Report form: it names the interval type as WEEKLY and leaves out lastCalculatedInterval.
     */
    @Override
    public String toReportString() {
        return "["
                + "id=" + id
                + ", regularIntervalType=" + RegularIntervalType.WEEKLY
                + ", timezone=" + timezone
                + ", detailInterval=" + detailInterval
                + ", startDayOfWeek=" + startDayOfWeek
                + ", startHour=" + startHour
                + ", startMinute=" + startMinute
                + ", endDayOfWeek=" + endDayOfWeek
                + ", endHour=" + endHour
                + ", endMinute=" + endMinute
                + ']';
    }

    /**
     * Debug form: it adds the inherited lastCalculatedInterval but leaves out the interval type.
     */
    @Override
    public String toString() {
        return "["
                + "id=" + id
                + ", timezone=" + timezone
                + ", detailInterval=" + detailInterval
                + ", startDayOfWeek=" + startDayOfWeek
                + ", startHour=" + startHour
                + ", startMinute=" + startMinute
                + ", endDayOfWeek=" + endDayOfWeek
                + ", endHour=" + endHour
                + ", endMinute=" + endMinute
                + ", lastCalculatedInterval=" + lastCalculatedInterval
                + ']';
    }
}
