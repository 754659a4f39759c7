/*
 * The kinds of repetition a regular holiday schedule detail can have.
 */
package com.dalralix.holiday;

public enum RegularIntervalType {
    YEARLY, MONTHLY, WEEKLY, DAILY, HOURLY
}
