/*
 * Yearly detail: a monthly detail plus start and end months.
 */
package com.dalralix.holiday;

public interface RegularYearlyHolidayScheduleDetail extends RegularMonthlyHolidayScheduleDetail {
    int getStartMonth();
    int getEndMonth();
}
