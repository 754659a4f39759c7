package com.dalralix.charts.utils.formatter;

import com.dalralix.dds2.greed.util.PlatformTimeZoneManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the times a chart shows, in the platform's time zone.
 */
public class DateFormatter {

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** The time as date and time to the second, e.g. "2024-03-01 14:05:09". */
    public String formatDateTime(long time) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN);
        format.setTimeZone(PlatformTimeZoneManager.getTimeZone().getTimeZone());
        return format.format(new Date(time));
    }
}
