/*
 * Models a holiday as one fixed interval; the default methods test an epoch-millisecond time or a
 * requested interval against getDetailInterval and return that interval on a match, or null
 * otherwise.
 */
package com.dalralix.holiday;

import java.time.Instant;
import java.time.ZoneId;

import org.threeten.extra.Interval;

public interface CustomHolidayScheduleDetail {

    int getId();

    ZoneId getTimezone();

    Interval getDetailInterval();

    default boolean isHoliday(long time) {
        return TimeUtils.isInInterval(getDetailInterval(), Instant.ofEpochMilli(time));
    }

    default Interval getHolidayInterval(long time) {
        return isHoliday(time) ? getDetailInterval() : null;
    }

    default Interval getHolidayInterval(Interval requestedInterval) {
        Interval detailInterval = getDetailInterval();
        // isConnected also matches intervals that merely touch at one end.
        return detailInterval.isConnected(requestedInterval) ? detailInterval : null;
    }

}
