package com.dalralix.api.util;

import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Date;

/**
 * Date formatting for logs and messages.
 */
public final class DateUtils {

    private static final DateTimeFormatter FORMAT =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss.SSS").withZone(ZoneOffset.UTC);

    private DateUtils() {
    }

    /** Formats ms since the epoch as "yyyy-MM-dd HH:mm:ss.SSS" in UTC. */
    public static String format(long time) {
        return FORMAT.format(Instant.ofEpochMilli(time));
    }

    /** As {@link #format(long)}; "null" for null. */
    public static String format(Long time) {
        return time == null ? "null" : format(time.longValue());
    }

    /** As {@link #format(long)}; "null" for null. */
    public static String format(Date date) {
        return date == null ? "null" : format(date.getTime());
    }
}
