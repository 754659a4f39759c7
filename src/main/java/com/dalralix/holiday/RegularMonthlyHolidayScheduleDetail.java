/*
 * A daily detail view that adds a start and end day of the month.
 */
package com.dalralix.holiday;

public interface RegularMonthlyHolidayScheduleDetail extends RegularDailyHolidayScheduleDetail {

    int getStartDayOfMonth();

    int getEndDayOfMonth();

}
