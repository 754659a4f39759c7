/*
 * Tests whether an instant lies in an interval, counting both the start and the end as inside.
 */
package com.dalralix.holiday;

import java.time.Instant;

import org.threeten.extra.Interval;

public class TimeUtils {

    public static boolean isInInterval(Interval interval, Instant time) {
        return interval.getStart().compareTo(time) <= 0 && interval.getEnd().compareTo(time) >= 0;
    }

}
