package com.dalralix.dds2.greed.agent.strategy.tester.util;

import com.dalralix.api.ITimedData;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.feed.IPriceAggregationBar;
import com.dalralix.api.system.ITesterClient;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.customticks.data.CustomTicksLoadingDescriptor;
import com.dalralix.charts.data.datacache.customticks.data.ICustomTicksLoadingDescriptor;
import com.dalralix.dds2.greed.agent.strategy.tester.data.HistoricalTesterDataItemPair;

/**
 * Time helpers of the tester's data.
 */
public final class HistoricalTesterUtils {

    private HistoricalTesterUtils() {
    }

    /**
     * When the data ends: a price aggregation bar at its own end, a bar of a time period one ms
     * before the next bar starts, anything else (a tick) at its time.
     */
    public static long getEndTime(ITimedData data, IFeedDescriptor feedDescriptor) {
        if (data instanceof IPriceAggregationBar) {
            return ((IPriceAggregationBar) data).getEndTime();
        }
        Period period = feedDescriptor == null ? null : feedDescriptor.getPeriod();
        if (period != null && !period.isTickBasedPeriod() && period.getUnit() != null
                && !Period.isInfinity(period)) {
            return DataCacheUtils.getNextCandleStartFast(period, data.getTime()) - 1;
        }
        return data.getTime();
    }

    /**
     * How the ticks of a test are made: the real ticks for a tick period (thinned by the data
     * loading method), else ticks interpolated from the bars of the period and side.
     */
    public static ICustomTicksLoadingDescriptor createTicksLoadingDescriptor(Period period, OfferSide offerSide,
            ITesterClient.InterpolationMethod interpolationMethod, ITesterClient.DataLoadingMethod dataLoadingMethod) {
        if (period == null || period.isTickBasedPeriod()) {
            return new CustomTicksLoadingDescriptor(Period.TICK, offerSide, null, dataLoadingMethod);
        }
        return new CustomTicksLoadingDescriptor(period, offerSide != null ? offerSide : OfferSide.BID,
                interpolationMethod != null ? interpolationMethod : ITesterClient.InterpolationMethod.FOUR_TICKS, null);
    }

    /** The later end of the pair's ask and bid data (a missing side counts as not ended). */
    public static long getEndTime(HistoricalTesterDataItemPair pair) {
        long end = Long.MIN_VALUE;
        for (OfferSide side : OfferSide.values()) {
            ITimedData data = pair.getData(side);
            if (data != null) {
                end = Math.max(end, getEndTime(data, pair.getFeedDescriptor(side)));
            }
        }
        return end;
    }
}
