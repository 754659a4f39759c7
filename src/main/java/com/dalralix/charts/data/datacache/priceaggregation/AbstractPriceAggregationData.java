package com.dalralix.charts.data.datacache.priceaggregation;

import com.dalralix.api.feed.IPriceAggregationBar;
import com.dalralix.charts.data.datacache.CandleData;

/**
 * A bar of a price aggregation (range bars, tick bars, renko, line break, kagi, point and figure):
 * a candle that also has the time it ended and the number of ticks it was formed of.
 */
public abstract class AbstractPriceAggregationData extends CandleData implements IPriceAggregationBar {

    private long endTime;
    private int formedElementsCount;

    protected AbstractPriceAggregationData() {
    }

    protected AbstractPriceAggregationData(long time, long endTime, double open, double close, double low, double high,
            double volume, int formedElementsCount) {
        super(time, open, close, low, high, volume);
        this.endTime = endTime;
        this.formedElementsCount = formedElementsCount;
    }

    @Override
    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getFormedElementsCount() {
        return formedElementsCount;
    }

    public void setFormedElementsCount(int formedElementsCount) {
        this.formedElementsCount = formedElementsCount;
    }

    @Override
    public AbstractPriceAggregationData clone() {
        return (AbstractPriceAggregationData) super.clone();
    }

    /** Whether the bar rose (close above open), fell, or null when it closed where it opened. */
    public Boolean isRising() {
        return getClose() == getOpen() ? null : getClose() > getOpen();
    }
}
