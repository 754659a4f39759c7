/*
 * Models a holiday window that recurs every month, from a start day-of-month and time to an end
 * day-of-month and time, and turns it into instants. The static factory rejects null parts, and
 * the constructor rejects out-of-range values and a start later than the end, so every instance
 * holds an ordered window inside one month. calculateKey names a month, calculateInterval builds
 * that month's window, and calculateNextInterval finds the following month that has the start day
 * and builds its window with calculateInterval. The id, timezone, detail interval and last
 * calculated interval it reads are inherited.
 */
package com.dalralix.holiday;

import java.time.Instant;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Objects;

import org.threeten.extra.Interval;

public class RegularMonthlyHolidayScheduleDetailImpl extends RegularHolidayScheduleDetail implements RegularMonthlyHolidayScheduleDetail {

    /**
     * Start of the window as local day, hour and minute. The day is only checked to 1..31, so it
     * can name a day that a short month lacks; calculateInterval and calculateNextInterval handle
     * that case.
     */
    private final int startDayOfMonth;
    private final int startHour;
    private final int startMinute;

    /**
     * End of the window in the same local fields. An end day past the month's length is clamped to
     * the month's last day in calculateInterval, so 31 becomes 30 in June.
     */
    private final int endDayOfMonth;
    private final int endHour;
    private final int endMinute;

    /**
     * Takes boxed values and checks each for null before they are unboxed for the constructor; the
     * message names the failing part and lists all arguments. Unboxing a null in the constructor
     * call would otherwise throw NullPointerException.
     */
    public static RegularMonthlyHolidayScheduleDetail of(final int id,
                                                         final ZoneId timezone,
                                                         final Interval detailInterval,
                                                         final Integer startDayOfMonth,
                                                         final Integer startHour,
                                                         final Integer startMinute,
                                                         final Integer endDayOfMonth,
                                                         final Integer endHour,
                                                         final Integer endMinute) {
        ValidationUtils.notNull(startDayOfMonth, () -> "Start day of month should not be null: " + getArgumentsAsString(id, startDayOfMonth, startHour, startMinute, endDayOfMonth, endHour, endMinute));
        ValidationUtils.notNull(startHour, () -> "Start hour should not be null: " + getArgumentsAsString(id, startDayOfMonth, startHour, startMinute, endDayOfMonth, endHour, endMinute));
        ValidationUtils.notNull(startMinute, () -> "Start minute should not be null: " + getArgumentsAsString(id, startDayOfMonth, startHour, startMinute, endDayOfMonth, endHour, endMinute));
        ValidationUtils.notNull(endDayOfMonth, () -> "End day of month should not be null: " + getArgumentsAsString(id, startDayOfMonth, startHour, startMinute, endDayOfMonth, endHour, endMinute));
        ValidationUtils.notNull(endHour, () -> "End hour should not be null: " + getArgumentsAsString(id, startDayOfMonth, startHour, startMinute, endDayOfMonth, endHour, endMinute));
        ValidationUtils.notNull(endMinute, () -> "End minute should not be null: " + getArgumentsAsString(id, startDayOfMonth, startHour, startMinute, endDayOfMonth, endHour, endMinute));

        return new RegularMonthlyHolidayScheduleDetailImpl(id, timezone, detailInterval, startDayOfMonth, startHour, startMinute, endDayOfMonth, endHour, endMinute);
    }

    /**
     * Builds the message tail shared by the null and ordering checks, such as "id=7,
     * startDayOfMonth=null, startHour=9, ...". The Integer parameters let a null value print as
     * null.
     */
    private static String getArgumentsAsString(final int id,
                                               final Integer startDayOfMonth,
                                               final Integer startHour,
                                               final Integer startMinute,
                                               final Integer endDayOfMonth,
                                               final Integer endHour,
                                               final Integer endMinute) {
        return "id=" + id +
                ", startDayOfMonth=" + startDayOfMonth +
                ", startHour=" + startHour +
                ", startMinute=" + startMinute +
                ", endDayOfMonth=" + endDayOfMonth +
                ", endHour=" + endHour +
                ", endMinute=" + endMinute;
    }

    /**
     * Validation runs after the superclass constructor. Each range is checked first, then that the
     * start is not after the end, compared by day, then by hour on a day tie, then by minute on an
     * hour tie. Day 5 10:30 to day 5 10:30 passes; day 5 10:30 to day 5 10:15 fails the minute
     * check.
     */
    public RegularMonthlyHolidayScheduleDetailImpl(final int id,
                                                   final ZoneId timezone,
                                                   final Interval detailInterval,
                                                   final int startDayOfMonth,
                                                   final int startHour,
                                                   final int startMinute,
                                                   final int endDayOfMonth,
                                                   final int endHour,
                                                   final int endMinute) {
        super(id, timezone, detailInterval);

        ValidationUtils.inclusiveBetween(startDayOfMonth, 1, 31, () -> "Start day of month should be between 1 and 31: startDayOfMonth=" + startDayOfMonth);
        ValidationUtils.inclusiveBetween(startHour, 0, 23, () -> "Start hour should be between 0 and 23: startHour=" + startHour);
        ValidationUtils.inclusiveBetween(startMinute, 0, 59, () -> "Start minute should be between 0 and 59: startMinute=" + startMinute);
        ValidationUtils.inclusiveBetween(endDayOfMonth, 1, 31, () -> "End day of month should be between 1 and 31: endDayOfMonth=" + endDayOfMonth);
        ValidationUtils.inclusiveBetween(endHour, 0, 23, () -> "End hour should be between 0 and 23: endHour=" + endHour);
        ValidationUtils.inclusiveBetween(endMinute, 0, 59, () -> "End minute should be between 0 and 59: endMinute=" + endMinute);

        // These checks keep the window from wrapping into the next month, so day 20 to day 3 is
        // rejected.
        ValidationUtils.notTrue(startDayOfMonth > endDayOfMonth, () -> "Start day of month should be less or equal to end day of month: " + getArgumentsAsString(id, startDayOfMonth, startHour, startMinute, endDayOfMonth, endHour, endMinute));
        ValidationUtils.notTrue(startDayOfMonth == endDayOfMonth && startHour > endHour, () -> "Start hour should be less or equal to end hour: " + getArgumentsAsString(id, startDayOfMonth, startHour, startMinute, endDayOfMonth, endHour, endMinute));
        ValidationUtils.notTrue(startDayOfMonth == endDayOfMonth && startHour == endHour && startMinute > endMinute, () -> "Start minute should be less or equal to end minute: " + getArgumentsAsString(id, startDayOfMonth, startHour, startMinute, endDayOfMonth, endHour, endMinute));

        this.startDayOfMonth = startDayOfMonth;
        this.startHour = startHour;
        this.startMinute = startMinute;

        this.endDayOfMonth = endDayOfMonth;
        this.endHour = endHour;
        this.endMinute = endMinute;
    }

    @Override
    public int getStartDayOfMonth() {
        return this.startDayOfMonth;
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
    public int getEndDayOfMonth() {
        return this.endDayOfMonth;
    }

    @Override
    public int getEndHour() {
        return this.endHour;
    }

    @Override
    public int getEndMinute() {
        return this.endMinute;
    }

    /**
     * Minutes from 00:00 on day 1: day 3 at 14:30 gives 2 * 1440 + 14 * 60 + 30 = 3750. Values run
     * from 0 up to 44639, which is day 31 at 23:59.
     */
    @Override
    public int getStartMinuteOfPeriod() {
        return (startDayOfMonth - 1) * 1440 + startHour * 60 + startMinute;
    }

    /**
     * End offset on the same scale; the constructor's ordering checks keep it from falling below
     * the start offset.
     */
    @Override
    public int getEndMinuteOfPeriod() {
        return (endDayOfMonth - 1) * 1440 + endHour * 60 + endMinute;
    }

    /**
     * Calendar year, "m" and the unpadded month number, so March 2024 gives "2024m3".
     */
    @Override
    protected String calculateKey(final ZonedDateTime zonedDateTime) {
        return zonedDateTime.getYear() + "m" + zonedDateTime.getMonthValue();
    }

    @Override
    protected Interval calculateInterval(final ZonedDateTime zonedDateTime) {
        final YearMonth yearMonth = YearMonth.of(zonedDateTime.getYear(), zonedDateTime.getMonthValue());
        // A month without the start day, such as day 31 in April, has no window of its own. The
        // window of the latest earlier month with that day is returned: it contains no time of
        // this month, and calculateNextInterval goes on from it.
        if (!yearMonth.isValidDay(startDayOfMonth)) {
            // With start day 31, a date in April recurses into March. The recursion goes back at
            // most one month, since no two adjacent months both lack any day from 1 to 31.
            return calculateInterval(zonedDateTime.minusMonths(1));
        }

        // The local day and time are placed in the date-time's own zone, not in the inherited
        // timezone field. Seconds and nanos come from the inherited defaults.
        final Instant start =
                ZonedDateTime.of(
                        zonedDateTime.getYear(),
                        zonedDateTime.getMonthValue(),
                        startDayOfMonth,
                        startHour,
                        startMinute,
                        DEFAULT_START_SECOND,
                        DEFAULT_START_NANO,
                        zonedDateTime.getZone()).toInstant();
        // End day 31 becomes 30 in April and 28 in February 2023, so a month-end window still ends
        // inside its own month.
        final int endDayOfMonth = yearMonth.isValidDay(this.endDayOfMonth) ? this.endDayOfMonth : yearMonth.lengthOfMonth();

        final Instant end = ZonedDateTime.of(zonedDateTime.getYear(),
                zonedDateTime.getMonthValue(),
                endDayOfMonth,
                endHour,
                endMinute,
                DEFAULT_END_SECOND,
                DEFAULT_END_NANO,
                zonedDateTime.getZone()).toInstant();

        // When the clamped end falls before the start, the window runs to the end of the month's
        // last day.
        if (end.isBefore(start)) {
            // Take start day 30 at 10:00 and end day 31 at 08:00 in April. The end is clamped to
            // 30 April 08:00, which is before the start, so the window runs from 30 April 10:00 to
            // 30 April 23:59:59.999999999.
            return Interval.of(start, ZonedDateTime.of(zonedDateTime.getYear(),
                    zonedDateTime.getMonthValue(),
                    endDayOfMonth,
                    23,
                    59,
                    59,
                    999999999,
                    zonedDateTime.getZone()).toInstant());
        }

        return Interval.of(start, end);
    }

    @Override
    protected Interval calculateNextInterval(final Interval previousInterval) {
        // The month search runs in the detail's zone, and the window of the found month is worked
        // out as for any month, so local times and the end-day clamping hold in every month.
        final ZonedDateTime start = previousInterval.getStart().atZone(timezone);

        // The search begins one month after the previous window's start, so each call moves
        // forward by at least one month.
        YearMonth yearMonth = YearMonth.from(start).plusMonths(1);
        // Months without the start day are skipped. With start day 31 after a January window,
        // February is skipped and March is used. Every month lacking day 31 is followed by one
        // that has it, so at most one month is skipped.
        while (true) {
            final boolean validDayOfMonth = yearMonth.isValidDay(startDayOfMonth);
            if (validDayOfMonth) {
                break;
            }
            yearMonth = yearMonth.plusMonths(1);
        }

        // Day 1 of the found month, in the detail's timezone, is passed so calculateInterval reads
        // that year and month. The start day is valid there, so calculateInterval's earlier-month
        // branch is not taken.
        return calculateInterval(yearMonth.atDay(1).atStartOfDay(timezone));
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
        RegularMonthlyHolidayScheduleDetailImpl that = (RegularMonthlyHolidayScheduleDetailImpl) o;
        return (startDayOfMonth == that.startDayOfMonth) &&
                (startHour == that.startHour) &&
                (startMinute == that.startMinute) &&
                (endDayOfMonth == that.endDayOfMonth) &&
                (endHour == that.endHour) &&
                (endMinute == that.endMinute);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), startDayOfMonth, startHour, startMinute, endDayOfMonth, endHour, endMinute);
    }

    /**
     * Report form: it names the interval type as MONTHLY and leaves out lastCalculatedInterval.
     */
    @Override
    public String toReportString() {
        return "["
                + "id=" + id
                + ", regularIntervalType=" + RegularIntervalType.MONTHLY
                + ", timezone=" + timezone
                + ", detailInterval=" + detailInterval
                + ", startDayOfMonth=" + startDayOfMonth
                + ", startHour=" + startHour
                + ", startMinute=" + startMinute
                + ", endDayOfMonth=" + endDayOfMonth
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
                + ", startDayOfMonth=" + startDayOfMonth
                + ", startHour=" + startHour
                + ", startMinute=" + startMinute
                + ", endDayOfMonth=" + endDayOfMonth
                + ", endHour=" + endHour
                + ", endMinute=" + endMinute
                + ", lastCalculatedInterval=" + lastCalculatedInterval
                + ']';
    }
}
