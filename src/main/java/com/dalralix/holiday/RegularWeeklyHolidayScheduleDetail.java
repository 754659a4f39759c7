/*
 * Weekly detail: a daily detail plus start and end days of week.
 */
package com.dalralix.holiday;

public interface RegularWeeklyHolidayScheduleDetail extends RegularDailyHolidayScheduleDetail{
    int getStartDayOfWeek();
    int getEndDayOfWeek();
}
