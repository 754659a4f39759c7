package com.dalralix.api;

/**
 * Time units a {@link Period} is built of, with their fixed length in milliseconds (a month and a
 * year use their usual approximate lengths; calendar-aligned arithmetic is done by callers).
 */
public enum Unit {
    Millisecond(1L, "ms", "Millisecond"),
    Second(1000L, "s", "Second"),
    Minute(60L * 1000L, "min", "Minute"),
    Hour(60L * 60L * 1000L, "h", "Hour"),
    Day(24L * 60L * 60L * 1000L, "D", "Day"),
    Week(7L * 24L * 60L * 60L * 1000L, "W", "Week"),
    Month(30L * 24L * 60L * 60L * 1000L, "M", "Month"),
    Year(365L * 24L * 60L * 60L * 1000L, "Y", "Year");

    private final long interval;
    private final String shortDescription;
    private final String compactDescription;

    Unit(long interval, String shortDescription, String compactDescription) {
        this.interval = interval;
        this.shortDescription = shortDescription;
        this.compactDescription = compactDescription;
    }

    /** Length of one unit in milliseconds. */
    public long getInterval() {
        return interval;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public String getCompactDescription() {
        return compactDescription;
    }
}
