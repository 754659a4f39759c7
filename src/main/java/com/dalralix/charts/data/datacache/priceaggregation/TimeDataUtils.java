package com.dalralix.charts.data.datacache.priceaggregation;

import com.dalralix.api.ITimedData;
import com.dalralix.api.Period;

/**
 * Time helpers for price aggregation data.
 */
public final class TimeDataUtils {

    private TimeDataUtils() {
    }

    /** The session price aggregation bars restart in unless told otherwise: the trading day. */
    public static Period getDefaultSessionPeriod() {
        return Period.DAILY;
    }

    /**
     * Index of the item, in data sorted by time, that the time falls in: the last item whose time
     * is not after it. -1 when the data is empty or the time lies before its first item.
     */
    public static int approximateTimeIndex(ITimedData[] data, long time) {
        if (data == null || data.length == 0 || data[0] == null || time < data[0].getTime()) {
            return -1;
        }
        int low = 0;
        int high = data.length - 1;
        while (low < high) {
            int mid = (low + high + 1) >>> 1;
            if (data[mid] != null && data[mid].getTime() <= time) {
                low = mid;
            } else {
                high = mid - 1;
            }
        }
        return low;
    }
}
