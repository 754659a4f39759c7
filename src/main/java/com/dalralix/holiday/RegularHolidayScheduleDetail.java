/*
 * Answers holiday queries for a schedule that repeats one window per period (a day, an hour and so
 * on) within a fixed detail interval and timezone. Subclasses say how to key a period, build the
 * window for a local time, and step to the next period's window. isHoliday converts an instant to
 * local time, keys it, and reuses or replaces the window cached in lastCalculatedInterval.
 * getHolidayInterval only reads that cache. getHolidayIntervals and hasHolidayIntervals clip the
 * requested range to the detail interval and then walk window by window from its start. equals and
 * hashCode cover the id, timezone and detail interval.
 */
package com.dalralix.holiday;

import java.time.Instant;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import org.threeten.extra.Interval;

import static com.dalralix.holiday.TimeUtils.isInInterval;
import static com.dalralix.holiday.ValidationUtils.notNull;
import static com.dalralix.holiday.ValidationUtils.notTrue;

public abstract class RegularHolidayScheduleDetail
{
    /**
     * Start bounds begin at second 0, nanosecond 0. End bounds use second 59 and nanosecond
     * 999999999, so an end minute of 30 covers that whole minute.
     */
    protected static final int DEFAULT_START_SECOND = 0;

    protected static final int DEFAULT_START_NANO = 0;

    protected static final int DEFAULT_END_SECOND = 59;

    protected static final int DEFAULT_END_NANO = 999999999;

    protected final int id;

    protected final ZoneId timezone;

    protected final Interval detailInterval;

    /**
     * Holds the key and window of the last period seen by isHoliday. The AtomicReference lets
     * concurrent callers replace it without locks. It is left out of equals and hashCode.
     */
    protected final AtomicReference<Pair<String, Interval>> lastCalculatedInterval = new AtomicReference<>();

    protected RegularHolidayScheduleDetail(final int id, final ZoneId timezone, final Interval detailInterval) {
        // Ids must be positive, so zero and negative values are rejected.
        notTrue(id  <= 0, () -> "Incorrect id: id=" + id);
        notNull(timezone, () -> "Timezone should not be null: id=" + id);
        notNull(detailInterval, () -> "Detail interval should not be null: id=" + id);
        this.id = id;
        this.timezone = timezone;
        this.detailInterval = detailInterval;
    }

    public int getId() {
        return id;
    }

    public ZoneId getTimezone() {
        return timezone;
    }

    public Interval getDetailInterval() {
        return detailInterval;
    }


     /**
      * Returns true if <code>time</code> is inside holiday interval
      * @param time time to be checked
      * @return true if <code>time</code> is inside holiday interval
      */
    public boolean isHoliday(final Instant time) {
        if (!isInInterval(detailInterval, time)) {
            return false;
        }
        // The instant is converted to local time in the detail's zone, so the key and the window
        // follow that zone's calendar.
        final ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(time, ZoneOffset.UTC).withZoneSameInstant(timezone);
        final String key = calculateKey(zonedDateTime);
        // When the key matches, the cached window is kept; otherwise a new one is computed and
        // stored. Under contention updateAndGet may run this function more than once, which does
        // no harm because it only builds values.
        final Interval interval = lastCalculatedInterval.updateAndGet(pair -> {
            if (pair == null) {
                return Pair.of(key, calculateInterval(zonedDateTime));
            }
            final String prevKey = pair.getFirst();
            return !prevKey.equals(key) ? Pair.of(key, calculateInterval(zonedDateTime)) : pair;
        }).getSecond();
        return interval != null && isInInterval(interval, time);
    }

     /**
      * Return holiday interval that contains <code>time</code>
      * @param time time to be checked
      * @return holiday interval that contains  <code>time</code>, or null
     */
    public Interval getHolidayInterval(final Instant time) {
        if (!isInInterval(detailInterval, time)) {
            return null;
        }
        final ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(time, ZoneOffset.UTC).withZoneSameInstant(timezone);
        // This only reads the cache. A window computed for a different key is returned but not
        // stored, so only isHoliday refreshes lastCalculatedInterval.
        final Pair<String, Interval> pair = lastCalculatedInterval.get();
        if (pair == null) {
            final Interval interval = calculateInterval(zonedDateTime);
            return interval != null && isInInterval(interval, time) ? interval : null;
        }
        final String prevKey = pair.getFirst();
        final Interval prevInterval = pair.getSecond();
        final String key = calculateKey(zonedDateTime);
        final Interval interval = !prevKey.equals(key) ? calculateInterval(zonedDateTime) : prevInterval;
        return interval != null && isInInterval(interval, time) ? interval : null;
    }

     /**
      * Return holiday intervals that connect with requested interval
      * @param requestedInterval holiday intervals that connect with this interval will be fetched
      * @return holiday intervals that connect with requested interval
      */
    public Collection<Interval> getHolidayIntervals(final Interval requestedInterval) {
        if (!this.detailInterval.isConnected(requestedInterval)) {
            return Collections.emptyList();
        }
        final List<Interval> intervals = new ArrayList<>();
        // The work is limited to the overlap with detailInterval. The walk starts from the window
        // of the local period that contains the overlap's start.
        final Interval effectiveInterval = requestedInterval.intersection(detailInterval);
        final Instant time = effectiveInterval.getStart();
        final ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(time,
                ZoneOffset.UTC).withZoneSameInstant(timezone);
        Interval calculatedInterval = calculateInterval(zonedDateTime);
        // isConnected is true both for overlapping intervals and for intervals that merely touch,
        // so a window that abuts the requested bounds still counts.
        if (effectiveInterval.isConnected(calculatedInterval)) {
            intervals.add(calculatedInterval);
        }
        // The walk stops at the first following window that is not connected. Take a daily 09:00
        // to 17:00 window with a request from 18:00 on day 1 to 10:00 on day 3. The day 1 window
        // is skipped, the day 2 and day 3 windows are added, and the loop ends at day 4.
        do {
            calculatedInterval = calculateNextInterval(calculatedInterval);
            if (effectiveInterval.isConnected(calculatedInterval)) {
                intervals.add(calculatedInterval);
            }
        } while (effectiveInterval.isConnected(calculatedInterval));
        return intervals;
    }

     /**
      * Check whether exists holiday intervals that connect with requested interval
      * @param requestedInterval holiday intervals that connect with this interval will be fetched
      * @return true if holiday interval that connect with requested interval exists
      */
    public boolean hasHolidayIntervals(final Interval requestedInterval) {
        if (!this.detailInterval.isConnected(requestedInterval)) {
            return false;
        }
        final Interval effectiveInterval = requestedInterval.intersection(detailInterval);
        final Instant time = effectiveInterval.getStart();
        final ZonedDateTime zonedDateTime = ZonedDateTime.ofInstant(time,
                ZoneOffset.UTC).withZoneSameInstant(timezone);
        // This is the same walk as getHolidayIntervals, but it returns at the first connected
        // window without building a list.
        Interval calculatedInterval = calculateInterval(zonedDateTime);
        if (effectiveInterval.isConnected(calculatedInterval)) {
            return true;
        }
        do {
            calculatedInterval = calculateNextInterval(calculatedInterval);
            if (effectiveInterval.isConnected(calculatedInterval)) {
                return true;
            }
        } while (effectiveInterval.isConnected(calculatedInterval));
        return false;
    }

    /**
     * Times with equal keys are given the cached window, so the key has to tell apart each period
     * the subclass repeats over.
     */
    protected abstract String calculateKey(final ZonedDateTime zonedDateTime);

    protected abstract Interval calculateInterval(final ZonedDateTime zonedDateTime);

    /**
     * This is used by the interval walks to get the window of the period that follows the given
     * window.
     */
    protected abstract Interval calculateNextInterval(final Interval previousInterval);

    public abstract String toReportString();

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        final RegularHolidayScheduleDetail that = (RegularHolidayScheduleDetail) o;
        return id == that.id && Objects.equals(timezone, that.timezone) && Objects.equals(detailInterval, that.detailInterval);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, timezone, detailInterval);
    }

    /**
     * An immutable holder for the cached key and window, compared by value.
     */
    protected static class Pair<F, S> {

        public static <F, S> Pair<F, S> of(F first, S second) { return new Pair<>(first, second); }

        private final F first;

        private final S second;

        private Pair(F first, S second){
            this.first = first;
            this.second = second;
        }

        public F getFirst() {
            return first;
        }

        public S getSecond() {
            return second;
        }

        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            final Pair<?, ?> pair = (Pair<?, ?>) o;
            return Objects.equals(first, pair.first) && Objects.equals(second, pair.second);
        }

        public int hashCode() {
            return Objects.hash(first, second);
        }

        @Override
        public String toString() {
            return "[first=" + first + ", second=" + second + "]";
        }
    }
}
