/*
 * Builds a custom holiday from local start and end date-times in a time zone, truncated to whole
 * minutes, and stores it as an immutable interval of instants. The constructor validates its
 * input, converts both ends to instants, and corrects a start that a daylight-saving gap pushes
 * past the end. Equality and hashing cover the id, zone and interval.
 */
package com.dalralix.holiday;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.Objects;

import org.threeten.extra.Interval;

public class CustomHolidayScheduleDetailImpl implements CustomHolidayScheduleDetail {

    /**
     * The start is rounded down to the first instant of its minute and the end up to the last
     * nanosecond of its minute, so the whole end minute is covered: 10:15:42 becomes 10:15:00 and
     * 12:30:05 becomes 12:30:59.999999999.
     */
    protected static final int DEFAULT_START_SECOND = 0;
    protected static final int DEFAULT_START_NANO = 0;
    protected static final int DEFAULT_END_SECOND = 59;
    protected static final int DEFAULT_END_NANO = 999999999;

    private final int id;
    private final ZoneId timezone;
    private final Interval detailInterval;

    public CustomHolidayScheduleDetailImpl(int id, ZoneId timezone, LocalDateTime startDate, LocalDateTime endDate) {
        ValidationUtils.notTrue(id <= 0, () -> "Incorrect id: id=" + id);
        ValidationUtils.notNull(timezone, () -> "Timezone should not be null: id=" + id);
        ValidationUtils.notNull(startDate, () -> "Start date should not be null: id=" + id);
        ValidationUtils.notNull(endDate, () -> "End date should not be null: id=" + id);

        // This compares the times before their seconds are dropped, so a start that falls later
        // than the end within the same minute is still rejected.
        ValidationUtils.notTrue(startDate.isAfter(endDate), () -> "Start date should not be after end date: startDate=" + startDate + ", endDate=" + endDate);

        Instant start = ZonedDateTime.of(startDate.getYear(), startDate.getMonthValue(), startDate.getDayOfMonth(),
                startDate.getHour(), startDate.getMinute(), DEFAULT_START_SECOND, DEFAULT_START_NANO, timezone)
                .toInstant();
        Instant end = ZonedDateTime.of(endDate.getYear(), endDate.getMonthValue(), endDate.getDayOfMonth(),
                endDate.getHour(), endDate.getMinute(), DEFAULT_END_SECOND, DEFAULT_END_NANO, timezone)
                .toInstant();
        // Example: with clocks jumping from 02:00 to 03:00, a start of 02:30 resolves to 03:30,
        // while an end of 03:10 resolves to 03:10:59.999999999.
        if (start.isAfter(end)) {
            // A start inside a gap that would land after the end begins at the end of the gap instead.
            start = timezone.getRules().getTransition(startDate.withSecond(DEFAULT_START_SECOND).withNano(DEFAULT_START_NANO)).getInstant();
        }

        this.id = id;
        this.timezone = timezone;
        // The check above keeps the start from falling after the end, which Interval.of requires.
        this.detailInterval = Interval.of(start, end);
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public ZoneId getTimezone() {
        return timezone;
    }

    @Override
    public Interval getDetailInterval() {
        return detailInterval;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CustomHolidayScheduleDetailImpl that = (CustomHolidayScheduleDetailImpl) o;
        return id == that.id &&
                Objects.equals(timezone, that.timezone) &&
                Objects.equals(detailInterval, that.detailInterval);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, timezone, detailInterval);
    }

    public String toReportString() {
        return "[id=" + id + ", timezone=" + timezone + ", start=" + detailInterval.getStart() + ", end=" + detailInterval.getEnd() + "]";
    }

    @Override
    public String toString() {
        return "[id=" + id + ", timezone=" + timezone + ", detailInterval=" + detailInterval + "]";
    }

}
