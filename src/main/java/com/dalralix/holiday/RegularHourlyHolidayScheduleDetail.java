/*
 * A read-only view of an hourly detail's start and end minutes.
 */
package com.dalralix.holiday;

public interface RegularHourlyHolidayScheduleDetail extends CustomHolidayScheduleDetail {

    int getStartMinute();

    int getEndMinute();

}
