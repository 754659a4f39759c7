package com.dalralix.charts.data.datacache.priceaggregation;

import com.dalralix.charts.data.datacache.CandleData;

/**
 * A bar of a price aggregation (range bars, tick bars, renko, line break, kagi, point and figure):
 * a candle that also has the time it ended and the number of ticks it was formed of.
 */
public abstract class AbstractPriceAggregationData extends CandleData {

    private long endTime;
    private long formedElementsCount;

    protected AbstractPriceAggregationData() {
    }

    protected AbstractPriceAggregationData(long time, long endTime, double open, double close, double low, double high,
            double volume, long formedElementsCount) {
        super(time, open, close, low, high, volume);
        this.endTime = endTime;
        this.formedElementsCount = formedElementsCount;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getFormedElementsCount() {
        return formedElementsCount;
    }

    public void setFormedElementsCount(long formedElementsCount) {
        this.formedElementsCount = formedElementsCount;
    }

    /** Whether the bar rose (close above open), fell, or null when it closed where it opened. */
    public Boolean isRising() {
        return getClose() == getOpen() ? null : getClose() > getOpen();
    }
}
