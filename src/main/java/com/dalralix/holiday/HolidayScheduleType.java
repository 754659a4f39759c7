/*
 * Names three schedule types; safeValueOf returns null rather than throwing for unknown or null
 * names.
 */
package com.dalralix.holiday;

public enum HolidayScheduleType {
    TRADE,
    WRITE,
    READ;

    public static HolidayScheduleType safeValueOf(String name) {
        try {
            return HolidayScheduleType.valueOf(name);
        } catch (Exception e) {
            return null;
        }
    }
}
