/*
 * Represents a holiday schedule made of custom details and regular details grouped by period
 * (hourly, daily, weekly, monthly and yearly). The schedule is assembled once through the nested
 * builder and read afterwards. The constructor wraps each builder list in an unmodifiable view
 * without copying it. It then concatenates the five regular lists into one combined list, and only
 * then runs a coverage check whose result it stores in valid. Queries ask every custom detail
 * first and then every regular detail, and combine what they report. When valid is false, the
 * interval queries return Interval.ALL without consulting any detail.
 */
package com.dalralix.holiday;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.threeten.extra.Interval;

public class HolidayScheduleImpl implements HolidaySchedule {

    private final int id;
    private final Collection<CustomHolidayScheduleDetail> customHolidayScheduleDetails;
    private final Collection<RegularHourlyHolidayScheduleDetail> regularHourlyHolidayScheduleDetails;
    private final Collection<RegularDailyHolidayScheduleDetail> regularDailyHolidayScheduleDetails;
    private final Collection<RegularWeeklyHolidayScheduleDetail> regularWeeklyHolidayScheduleDetails;
    private final Collection<RegularMonthlyHolidayScheduleDetail> regularMonthlyHolidayScheduleDetails;
    private final Collection<RegularYearlyHolidayScheduleDetail> regularYearlyHolidayScheduleDetails;
    /**
     * All regular details in one list, in the order hourly, daily, weekly, monthly, yearly, so the
     * query methods can loop once instead of five times.
     */
    private final Collection<RegularHolidayScheduleDetail> regularHolidayScheduleDetails;

    /**
     * False when validateWorkingTime finds that the unbounded details of one period kind join into
     * a run as long as the whole period.
     */
    private final boolean valid;

    /**
     * Every list starts as an empty ArrayList. An add method appends to the list held at that
     * moment, while a with method replaces it with the caller's list object and drops earlier
     * adds. An add after a with therefore writes into the caller's list, which must then be
     * mutable.
     */
    public static final class Builder {

        private final int id;
        private List<CustomHolidayScheduleDetail> customHolidayScheduleDetails = new ArrayList<>();
        private List<RegularHourlyHolidayScheduleDetail> regularHourlyHolidayScheduleDetails = new ArrayList<>();
        private List<RegularDailyHolidayScheduleDetail> regularDailyHolidayScheduleDetails = new ArrayList<>();
        private List<RegularWeeklyHolidayScheduleDetail> regularWeeklyHolidayScheduleDetails = new ArrayList<>();
        private List<RegularMonthlyHolidayScheduleDetail> regularMonthlyHolidayScheduleDetails = new ArrayList<>();
        private List<RegularYearlyHolidayScheduleDetail> regularYearlyHolidayScheduleDetails = new ArrayList<>();

        public Builder(int id) {
            this.id = id;
        }

        public Builder withCustomHolidayScheduleDetails(List<CustomHolidayScheduleDetail> customHolidayScheduleDetails) {
            this.customHolidayScheduleDetails = customHolidayScheduleDetails;
            return this;
        }

        public Builder addCustomHolidayScheduleDetail(CustomHolidayScheduleDetail customHolidayScheduleDetail) {
            customHolidayScheduleDetails.add(customHolidayScheduleDetail);
            return this;
        }

        public Builder withRegularHourlyHolidayScheduleDetails(List<RegularHourlyHolidayScheduleDetail> regularHourlyHolidayScheduleDetails) {
            this.regularHourlyHolidayScheduleDetails = regularHourlyHolidayScheduleDetails;
            return this;
        }

        public Builder addRegularHourlyHolidayScheduleDetail(RegularHourlyHolidayScheduleDetail regularHourlyHolidayScheduleDetail) {
            regularHourlyHolidayScheduleDetails.add(regularHourlyHolidayScheduleDetail);
            return this;
        }

        public Builder withRegularDailyHolidayScheduleDetails(List<RegularDailyHolidayScheduleDetail> regularDailyHolidayScheduleDetail) {
            this.regularDailyHolidayScheduleDetails = regularDailyHolidayScheduleDetail;
            return this;
        }

        public Builder addRegularDailyHolidayScheduleDetail(RegularDailyHolidayScheduleDetail regularDailyHolidayScheduleDetail) {
            regularDailyHolidayScheduleDetails.add(regularDailyHolidayScheduleDetail);
            return this;
        }

        public Builder withRegularWeeklyHolidayScheduleDetails(List<RegularWeeklyHolidayScheduleDetail> regularWeeklyHolidayScheduleDetails) {
            this.regularWeeklyHolidayScheduleDetails = regularWeeklyHolidayScheduleDetails;
            return this;
        }

        public Builder addRegularWeeklyHolidayScheduleDetail(RegularWeeklyHolidayScheduleDetail regularWeeklyHolidayScheduleDetail) {
            regularWeeklyHolidayScheduleDetails.add(regularWeeklyHolidayScheduleDetail);
            return this;
        }

        public Builder withRegularMonthlyHolidayScheduleDetails(List<RegularMonthlyHolidayScheduleDetail> regularMonthlyHolidayScheduleDetails) {
            this.regularMonthlyHolidayScheduleDetails = regularMonthlyHolidayScheduleDetails;
            return this;
        }

        public Builder addRegularMonthlyHolidayScheduleDetail(RegularMonthlyHolidayScheduleDetail regularMonthlyHolidayScheduleDetail) {
            regularMonthlyHolidayScheduleDetails.add(regularMonthlyHolidayScheduleDetail);
            return this;
        }

        public Builder withRegularYearlyHolidayScheduleDetails(List<RegularYearlyHolidayScheduleDetail> regularYearlyHolidayScheduleDetails) {
            this.regularYearlyHolidayScheduleDetails = regularYearlyHolidayScheduleDetails;
            return this;
        }

        public Builder addRegularYearlyHolidayScheduleDetail(RegularYearlyHolidayScheduleDetail regularYearlyHolidayScheduleDetail) {
            regularYearlyHolidayScheduleDetails.add(regularYearlyHolidayScheduleDetail);
            return this;
        }

        /**
         * Each call makes a new schedule whose views wrap the lists this builder currently holds.
         */
        public HolidayScheduleImpl build() {
            return new HolidayScheduleImpl(this);
        }

    }

    /**
     * The order of steps matters: the combined list is built from the fields assigned just above,
     * and validateWorkingTime reads those per-period fields, so it must run last.
     */
    private HolidayScheduleImpl(Builder builder) {
        this.id = builder.id;
        this.customHolidayScheduleDetails = Collections.unmodifiableList(builder.customHolidayScheduleDetails);
        this.regularHourlyHolidayScheduleDetails = Collections.unmodifiableList(builder.regularHourlyHolidayScheduleDetails);
        this.regularDailyHolidayScheduleDetails = Collections.unmodifiableList(builder.regularDailyHolidayScheduleDetails);
        this.regularWeeklyHolidayScheduleDetails = Collections.unmodifiableList(builder.regularWeeklyHolidayScheduleDetails);
        this.regularMonthlyHolidayScheduleDetails = Collections.unmodifiableList(builder.regularMonthlyHolidayScheduleDetails);
        this.regularYearlyHolidayScheduleDetails = Collections.unmodifiableList(builder.regularYearlyHolidayScheduleDetails);
        // Each element is cast to RegularHolidayScheduleDetail and the five streams are flattened
        // in order. Unlike the per-period views, this combined list is collected into a new list.
        this.regularHolidayScheduleDetails = Collections.unmodifiableList(Stream.of(
                regularHourlyHolidayScheduleDetails.stream().map((e) -> (RegularHolidayScheduleDetail) e),
                regularDailyHolidayScheduleDetails.stream().map((e) -> (RegularHolidayScheduleDetail) e),
                regularWeeklyHolidayScheduleDetails.stream().map((e) -> (RegularHolidayScheduleDetail) e),
                regularMonthlyHolidayScheduleDetails.stream().map((e) -> (RegularHolidayScheduleDetail) e),
                regularYearlyHolidayScheduleDetails.stream().map((e) -> (RegularHolidayScheduleDetail) e)
            ).flatMap((s) -> s)
                .collect(Collectors.toList()));
        this.valid = validateWorkingTime();
    }

    /**
     * Runs the same check for each period kind. It keeps only details whose detail interval has
     * neither a start nor an end bound, sorts them by start minute, and merges runs from the
     * earliest one until the first gap. If that first run's inclusive length, end - start + 1,
     * reaches the period length in minutes, the method returns false. For example, hourly details
     * 0–30 and 30–59 merge into 0–59, which is 60 minutes, so the result is false. Details 0–29
     * and 30–59 stop at the gap because 30 > 29, leaving a run of 30 minutes, so the check passes.
     */
    private boolean validateWorkingTime() {
        Integer start = null;
        Integer end = null;

        if (!regularHourlyHolidayScheduleDetails.isEmpty()) {
            RegularHourlyHolidayScheduleDetail[] details = regularHourlyHolidayScheduleDetails.toArray(new RegularHourlyHolidayScheduleDetail[regularHourlyHolidayScheduleDetails.size()]);
            // Sorting by start minute lets one pass over the array extend the run from left to
            // right.
            Arrays.sort(details, (a, b) -> a.getStartMinute() > b.getStartMinute() ? 1 : -1);

            for (RegularHourlyHolidayScheduleDetail detail : details) {
                // A detail bounded in time on either side does not count towards permanent
                // coverage.
                if (!detail.getDetailInterval().isUnboundedStart() || !detail.getDetailInterval().isUnboundedEnd()) {
                    continue;
                }

                // The first qualifying detail seeds the run. The Math.max below then leaves end
                // unchanged for it.
                if (start == null) {
                    start = detail.getStartMinute();
                    end = detail.getEndMinute();
                } else {
                    // A start past the current end is a gap. Only the run before it is measured,
                    // and later details are ignored.
                    if (detail.getStartMinute() > end) {
                        break;
                    }
                }

                end = Math.max(end, detail.getEndMinute());
            }

            // One hour is 60 minutes, so a run of minutes 0–59 already counts as full.
            if (start != null && (end - start + 1) >= TimeUnit.HOURS.toMinutes(1)) {
                return false;
            }
        }

        // Start and end are reset so each period kind is measured on its own.
        start = null;
        end = null;

        if (!regularDailyHolidayScheduleDetails.isEmpty()) {
            RegularDailyHolidayScheduleDetail[] details = regularDailyHolidayScheduleDetails.toArray(new RegularDailyHolidayScheduleDetail[regularDailyHolidayScheduleDetails.size()]);
            Arrays.sort(details, (a, b) -> a.getStartMinuteOfPeriod() > b.getStartMinuteOfPeriod() ? 1 : -1);

            for (RegularDailyHolidayScheduleDetail detail : details) {
                if (!detail.getDetailInterval().isUnboundedStart() || !detail.getDetailInterval().isUnboundedEnd()) {
                    continue;
                }

                if (start == null) {
                    start = detail.getStartMinuteOfPeriod();
                    end = detail.getEndMinuteOfPeriod();
                } else {
                    if (detail.getStartMinuteOfPeriod() > end) {
                        break;
                    }
                }

                end = Math.max(end, detail.getEndMinuteOfPeriod());
            }

            // A day is 1440 minutes, compared against the minute-of-period values.
            if (start != null && (end - start + 1) >= TimeUnit.DAYS.toMinutes(1)) {
                return false;
            }
        }

        start = null;
        end = null;

        if (!regularWeeklyHolidayScheduleDetails.isEmpty()) {
            RegularWeeklyHolidayScheduleDetail[] details = regularWeeklyHolidayScheduleDetails.toArray(new RegularWeeklyHolidayScheduleDetail[regularWeeklyHolidayScheduleDetails.size()]);
            Arrays.sort(details, (a, b) -> a.getStartMinuteOfPeriod() > b.getStartMinuteOfPeriod() ? 1 : -1);

            for (RegularWeeklyHolidayScheduleDetail detail : details) {
                if (!detail.getDetailInterval().isUnboundedStart() || !detail.getDetailInterval().isUnboundedEnd()) {
                    continue;
                }

                if (start == null) {
                    start = detail.getStartMinuteOfPeriod();
                    end = detail.getEndMinuteOfPeriod();
                } else {
                    if (detail.getStartMinuteOfPeriod() > end) {
                        break;
                    }
                }

                end = Math.max(end, detail.getEndMinuteOfPeriod());
            }

            // A week is 7 * 1440 = 10080 minutes.
            if (start != null && (end - start + 1) >= TimeUnit.DAYS.toMinutes(7)) {
                return false;
            }
        }

        start = null;
        end = null;

        if (!regularMonthlyHolidayScheduleDetails.isEmpty()) {
            RegularMonthlyHolidayScheduleDetail[] details = regularMonthlyHolidayScheduleDetails.toArray(new RegularMonthlyHolidayScheduleDetail[regularMonthlyHolidayScheduleDetails.size()]);
            Arrays.sort(details, (a, b) -> a.getStartMinuteOfPeriod() > b.getStartMinuteOfPeriod() ? 1 : -1);

            for (RegularMonthlyHolidayScheduleDetail detail : details) {
                if (!detail.getDetailInterval().isUnboundedStart() || !detail.getDetailInterval().isUnboundedEnd()) {
                    continue;
                }

                if (start == null) {
                    start = detail.getStartMinuteOfPeriod();
                    end = detail.getEndMinuteOfPeriod();
                } else {
                    if (detail.getStartMinuteOfPeriod() > end) {
                        break;
                    }
                }

                end = Math.max(end, detail.getEndMinuteOfPeriod());
            }

            // Here the span is end - start plus the extra minute, compared with 30 * 1440 =
            // 43200.
            if (start != null && (end - start + 1) >= TimeUnit.DAYS.toMinutes(30)) {
                return false;
            }
        }

        start = null;
        end = null;

        if (!regularYearlyHolidayScheduleDetails.isEmpty()) {
            RegularYearlyHolidayScheduleDetail[] details = regularYearlyHolidayScheduleDetails.toArray(new RegularYearlyHolidayScheduleDetail[regularYearlyHolidayScheduleDetails.size()]);
            Arrays.sort(details, (a, b) -> a.getStartMinuteOfPeriod() > b.getStartMinuteOfPeriod() ? 1 : -1);

            for (RegularYearlyHolidayScheduleDetail detail : details) {
                if (!detail.getDetailInterval().isUnboundedStart() || !detail.getDetailInterval().isUnboundedEnd()) {
                    continue;
                }

                if (start == null) {
                    start = detail.getStartMinuteOfPeriod();
                    end = detail.getEndMinuteOfPeriod();
                } else {
                    if (detail.getStartMinuteOfPeriod() > end) {
                        break;
                    }
                }

                end = Math.max(end, detail.getEndMinuteOfPeriod());
            }

            // A year here is 365 * 1440 = 525600 minutes, whatever the calendar length of a given
            // year.
            if (start != null && (end - start + 1) >= TimeUnit.DAYS.toMinutes(365)) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int getId() {
        return id;
    }

    /**
     * The getters return the unmodifiable views built in the constructor.
     */
    @Override
    public Collection<CustomHolidayScheduleDetail> getCustomHolidayScheduleDetails() {
        return customHolidayScheduleDetails;
    }

    @Override
    public Collection<RegularHourlyHolidayScheduleDetail> getRegularHourlyHolidayScheduleDetails() {
        return regularHourlyHolidayScheduleDetails;
    }

    @Override
    public Collection<RegularDailyHolidayScheduleDetail> getRegularDailyHolidayScheduleDetails() {
        return regularDailyHolidayScheduleDetails;
    }

    @Override
    public Collection<RegularWeeklyHolidayScheduleDetail> getRegularWeeklyHolidayScheduleDetails() {
        return regularWeeklyHolidayScheduleDetails;
    }

    @Override
    public Collection<RegularMonthlyHolidayScheduleDetail> getRegularMonthlyHolidayScheduleDetails() {
        return regularMonthlyHolidayScheduleDetails;
    }

    @Override
    public Collection<RegularYearlyHolidayScheduleDetail> getRegularYearlyHolidayScheduleDetails() {
        return regularYearlyHolidayScheduleDetails;
    }

    /**
     * Returns the combined list, which the interface does not declare.
     */
    public Collection<RegularHolidayScheduleDetail> getRegularHolidayScheduleDetails() {
        return regularHolidayScheduleDetails;
    }

    @Override
    public boolean isHoliday(long time) {
        for (CustomHolidayScheduleDetail scheduleDetail : customHolidayScheduleDetails) {
            if (scheduleDetail.isHoliday(time)) {
                return true;
            }
        }

        if (!regularHolidayScheduleDetails.isEmpty()) {
            Instant instant = Instant.ofEpochMilli(time);
            for (RegularHolidayScheduleDetail scheduleDetail : regularHolidayScheduleDetails) {
                if (scheduleDetail.isHoliday(instant)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public Interval getHolidayInterval(long time) {
        // Starts a search that may extend both into the past and into the future.
        return getHolidayInterval(time, true, true);
    }

    /**
     * First takes the smallest start and largest end over every interval that any detail reports
     * for time. It then probes 1 ms before that start and 1 ms after that end to absorb adjacent
     * holiday intervals. Each probe continues only in its own direction, so the recursion cannot
     * bounce back and forth. For example, at 11:00 a detail gives 10:00–12:00. The right probe at
     * 12:00:00.001 finds 12:00–14:00, and that probe's own empty probe at 14:00:00.001 ends the
     * chain, giving 10:00–14:00. Returns null when no detail covers time.
     */
    private Interval getHolidayInterval(long time, boolean recursiveInPast, boolean recursiveInFuture) {
        if (!valid) {
            return Interval.ALL;
        }

        // The sentinels make the first interval found replace both bounds. If start is still after
        // end, nothing was found.
        Instant start = Instant.MAX;
        Instant end = Instant.MIN;

        for (CustomHolidayScheduleDetail scheduleDetail : customHolidayScheduleDetails) {
            Interval holidayInterval = scheduleDetail.getHolidayInterval(time);

            if (holidayInterval != null) {
                if (holidayInterval.getStart().isBefore(start)) {
                    start = holidayInterval.getStart();
                }

                if (holidayInterval.getEnd().isAfter(end)) {
                    end = holidayInterval.getEnd();
                }
            }
        }

        if (!regularHolidayScheduleDetails.isEmpty()) {
            Instant instant = Instant.ofEpochMilli(time);
            for (RegularHolidayScheduleDetail scheduleDetail : regularHolidayScheduleDetails) {
                Interval holidayInterval = scheduleDetail.getHolidayInterval(instant);
                if (holidayInterval != null) {
                    if (holidayInterval.getStart().isBefore(start)) {
                        start = holidayInterval.getStart();
                    }

                    if (holidayInterval.getEnd().isAfter(end)) {
                        end = holidayInterval.getEnd();
                    }
                }
            }
        }

        if (start.isAfter(end)) { // no intervals found
            return null;
        }


        // Passing false for the future direction keeps this probe from re-examining the span
        // already found.
        if (recursiveInPast) {
            // check to left
            Interval holidayInterval = getHolidayInterval(start.toEpochMilli() - 1, true, false); // from start - 1 ms
            if (holidayInterval != null) {
                if (holidayInterval.getStart().isBefore(start)) {
                    start = holidayInterval.getStart();
                }

                if (holidayInterval.getEnd().isAfter(end)) {
                    end = holidayInterval.getEnd();
                }
            }
        }


        // Passing false for the past direction keeps the right-hand chain moving only forward.
        if (recursiveInFuture) {
            // check to right
            Interval holidayInterval = getHolidayInterval(end.toEpochMilli() + 1, false, true); // from end + 1 ms
            if (holidayInterval != null) {
                if (holidayInterval.getStart().isBefore(start)) {
                    start = holidayInterval.getStart();
                }

                if (holidayInterval.getEnd().isAfter(end)) {
                    end = holidayInterval.getEnd();
                }
            }
        }

        return Interval.of(start, end);
    }

    @Override
    public List<Interval> getHolidayIntervals(long from, long to) {
        if (!valid) {
            return Collections.singletonList(Interval.ALL);
        }

        List<Interval> intervals = new ArrayList<>();
        Interval requestedInterval = Interval.of(Instant.ofEpochMilli(from), Instant.ofEpochMilli(to));

        for (CustomHolidayScheduleDetail scheduleDetail : customHolidayScheduleDetails) {
            Interval holidayInterval = scheduleDetail.getHolidayInterval(requestedInterval);

            if (holidayInterval != null) {
                intervals.add(holidayInterval);
            }
        }

        if (!regularHolidayScheduleDetails.isEmpty()) {
            for (RegularHolidayScheduleDetail scheduleDetail : regularHolidayScheduleDetails) {
                Collection<Interval> holidayIntervals = scheduleDetail.getHolidayIntervals(requestedInterval);

                if (holidayIntervals != null) {
                    intervals.addAll(holidayIntervals);
                }
            }
        }

        return intervals;
    }

    @Override
    public boolean hasHolidayIntervals(long from, long to) {
        Interval requestedInterval = Interval.of(Instant.ofEpochMilli(from), Instant.ofEpochMilli(to));

        for (CustomHolidayScheduleDetail scheduleDetail : customHolidayScheduleDetails) {
            Interval holidayInterval = scheduleDetail.getHolidayInterval(requestedInterval);

            if (holidayInterval != null) {
                return true;
            }
        }

        if (!regularHolidayScheduleDetails.isEmpty()) {
            for (RegularHolidayScheduleDetail scheduleDetail : regularHolidayScheduleDetails) {
                if (scheduleDetail.hasHolidayIntervals(requestedInterval)) {
                    return true;
                }
            }
        }

        return false;
    }

    @Override
    public List<Interval> getHolidayIntervalsSortedAndMerged(long from, long to) {
        List<Interval> intervals = getHolidayIntervals(from, to);

        // This guard also returns the invalid-schedule singleton list before the clear call below
        // could touch it.
        if (intervals.size() < 2) {
            return intervals;
        }

        Interval[] intervalArray = intervals.toArray(new Interval[intervals.size()]);

        Arrays.sort(intervalArray, (first, second) -> first.getStart().compareTo(second.getStart()));

        // The sorted array holds the data now, so the same list is emptied and refilled with the
        // merged runs.
        intervals.clear();

        Interval lastInterval = intervalArray[0];
        for (int i = 1; i < intervalArray.length; i++) {
            if (intervalArray[i].getStart().toEpochMilli() - lastInterval.getEnd().toEpochMilli() > 1) {
                intervals.add(lastInterval);
                lastInterval = intervalArray[i];
            } else {
                // A contained interval can end before the run does, so the end only moves forward.
                if (lastInterval.getEnd().isBefore(intervalArray[i].getEnd())) {
                    lastInterval = lastInterval.withEnd(intervalArray[i].getEnd());
                }
            }
        }

        // The final run is still open when the loop ends and has to be added here.
        intervals.add(lastInterval);

        return intervals;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        HolidayScheduleImpl that = (HolidayScheduleImpl) o;
        return id == that.id &&
            Objects.equals(customHolidayScheduleDetails, that.customHolidayScheduleDetails) &&
            Objects.equals(regularHourlyHolidayScheduleDetails, that.regularHourlyHolidayScheduleDetails) &&
            Objects.equals(regularDailyHolidayScheduleDetails, that.regularDailyHolidayScheduleDetails) &&
            Objects.equals(regularWeeklyHolidayScheduleDetails, that.regularWeeklyHolidayScheduleDetails) &&
            Objects.equals(regularMonthlyHolidayScheduleDetails, that.regularMonthlyHolidayScheduleDetails) &&
            Objects.equals(regularYearlyHolidayScheduleDetails, that.regularYearlyHolidayScheduleDetails);
    }

    @Override
    public int hashCode() {
        // Hashes the same fields equals compares, keeping the two consistent.
        return Objects.hash(id, customHolidayScheduleDetails, regularHourlyHolidayScheduleDetails, regularDailyHolidayScheduleDetails,
            regularWeeklyHolidayScheduleDetails, regularMonthlyHolidayScheduleDetails, regularYearlyHolidayScheduleDetails);
    }

}
