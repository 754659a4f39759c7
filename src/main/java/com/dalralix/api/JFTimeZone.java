package com.dalralix.api;

import java.util.TimeZone;

/**
 * Time zones a daily (or longer) period can be aligned to.
 */
public enum JFTimeZone {
    UTC("UTC"),
    EET("EET");

    private final String tzJavaName;

    JFTimeZone(String tzJavaName) {
        this.tzJavaName = tzJavaName;
    }

    /** The zone id as {@link TimeZone#getTimeZone(String)} knows it. */
    public String getTzJavaName() {
        return tzJavaName;
    }

    public TimeZone getTimeZone() {
        return TimeZone.getTimeZone(tzJavaName);
    }
}
