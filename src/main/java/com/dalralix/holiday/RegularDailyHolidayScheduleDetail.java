/*
 * Extends the hourly detail contract with hour bounds and minute-of-period bounds.
 */
package com.dalralix.holiday;

public interface RegularDailyHolidayScheduleDetail extends RegularHourlyHolidayScheduleDetail {

    int getStartHour();

    int getEndHour();

    int getStartMinuteOfPeriod();

    int getEndMinuteOfPeriod();

}
