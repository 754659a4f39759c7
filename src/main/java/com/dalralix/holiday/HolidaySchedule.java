/*
 * Declares a holiday schedule with one collection of custom details and five of regular details,
 * split by hourly, daily, weekly, monthly and yearly recurrence. It also offers queries that test
 * a single long time or a start-to-end range for holidays and return the matching intervals, with
 * one variant returning them sorted and merged.
 */
package com.dalralix.holiday;

import java.util.Collection;
import java.util.List;

import org.threeten.extra.Interval;

public interface HolidaySchedule {

    int getId();

    Collection<CustomHolidayScheduleDetail> getCustomHolidayScheduleDetails();

    Collection<RegularHourlyHolidayScheduleDetail> getRegularHourlyHolidayScheduleDetails();
    Collection<RegularDailyHolidayScheduleDetail> getRegularDailyHolidayScheduleDetails();
    Collection<RegularWeeklyHolidayScheduleDetail> getRegularWeeklyHolidayScheduleDetails();
    Collection<RegularMonthlyHolidayScheduleDetail> getRegularMonthlyHolidayScheduleDetails();
    Collection<RegularYearlyHolidayScheduleDetail> getRegularYearlyHolidayScheduleDetails();

    boolean isHoliday(long time);
    Interval getHolidayInterval(long time);

    boolean hasHolidayIntervals(long startTime, long endTime);
    List<Interval> getHolidayIntervals(long startTime, long endTime);
    List<Interval> getHolidayIntervalsSortedAndMerged(long startTime, long endTime);
}
