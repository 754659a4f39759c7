package com.dalralix.api;

/**
 * Time units a {@link Period} is built of, with their fixed length in milliseconds (a month and a
 * year use their usual approximate lengths; calendar-aligned arithmetic is done by callers).
 */
public enum Unit {
    Millisecond(1L, "Millisecond"),
    Second(1000L, "Second"),
    Minute(60L * 1000L, "Minute"),
    Hour(60L * 60L * 1000L, "Hour"),
    Day(24L * 60L * 60L * 1000L, "Day"),
    Week(7L * 24L * 60L * 60L * 1000L, "Week"),
    Month(30L * 24L * 60L * 60L * 1000L, "Month"),
    Year(365L * 24L * 60L * 60L * 1000L, "Year");

    private final long interval;
    private final String compactDescription;

    Unit(long interval, String compactDescription) {
        this.interval = interval;
        this.compactDescription = compactDescription;
    }

    /** Length of one unit in milliseconds. */
    public long getInterval() {
        return interval;
    }

    public String getCompactDescription() {
        return compactDescription;
    }
}
