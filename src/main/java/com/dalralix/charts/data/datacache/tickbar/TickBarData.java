/*
 * Tick bar value holding the common price aggregation fields; the tick bar sequence provider casts
 * loaded bars to it.
 */
package com.dalralix.charts.data.datacache.tickbar;

import com.dalralix.api.feed.ITickBar;
import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationData;

/**
 * A tick bar: a bar of a fixed number of ticks.
 */
public class TickBarData extends AbstractPriceAggregationData implements ITickBar {

    public TickBarData() {
    }

    public TickBarData(long time, long endTime, double open, double close, double low, double high, double volume,
            int formedElementsCount) {
        super(time, endTime, open, close, low, high, volume, formedElementsCount);
    }

    @Override
    public TickBarData clone() {
        // The cast relies on the parent clone keeping this runtime class.
        return (TickBarData) super.clone();
    }
}
