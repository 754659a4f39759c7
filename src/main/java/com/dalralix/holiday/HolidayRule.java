/*
 * Lists the two holiday rule kinds, regular and custom.
 */
package com.dalralix.holiday;

public enum HolidayRule {

    REGULAR,

    CUSTOM;

}
