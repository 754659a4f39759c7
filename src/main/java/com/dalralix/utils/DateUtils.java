package com.dalralix.utils;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/**
 * Formats epoch-millisecond times for log and error texts, always in UTC.
 */
public final class DateUtils {

    private static final DateTimeFormatter FORMATTER =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZoneOffset.UTC);

    private DateUtils() {
    }

    /**
     * @param time epoch milliseconds
     * @return the time as "yyyy-MM-dd HH:mm:ss.SSS" in UTC
     */
    public static String format(long time) {
        return FORMATTER.format(Instant.ofEpochMilli(time));
    }
}
