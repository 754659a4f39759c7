package com.dalralix.dds2.greed.util;

import com.dalralix.api.JFTimeZone;

import java.util.Date;
import java.util.TimeZone;

/**
 * Names of the platform time zones as menus and labels show them.
 */
public final class PlatformTimeZoneUtils {

    private PlatformTimeZoneUtils() {
    }

    /** The zone used until the user picks one: UTC. */
    public static JFTimeZone getDefault() {
        return JFTimeZone.UTC;
    }

    /** "EET (UTC+02:00)", with the offset in effect now. */
    public static String getTimeZoneName(JFTimeZone timeZone) {
        return getShortTimeZoneName(timeZone) + " (" + getShortDescription(timeZone) + ")";
    }

    /** "UTC", "EET". */
    public static String getShortTimeZoneName(JFTimeZone timeZone) {
        return timeZone == null ? "" : timeZone.name();
    }

    /** The offset from UTC in effect now, as "UTC+02:00". */
    public static String getShortDescription(JFTimeZone timeZone) {
        if (timeZone == null) {
            return "";
        }
        TimeZone zone = timeZone.getTimeZone();
        int minutes = zone.getOffset(new Date().getTime()) / 60000;
        char sign = minutes < 0 ? '-' : '+';
        minutes = Math.abs(minutes);
        return String.format("UTC%c%02d:%02d", sign, minutes / 60, minutes % 60);
    }
}
