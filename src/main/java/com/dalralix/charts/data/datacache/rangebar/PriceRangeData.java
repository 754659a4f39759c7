/*
 * Holds one range bar's start and end time, open, close, low, high, volume and the count of prices
 * that formed it; clone narrows the inherited clone's result to this type.
 */
package com.dalralix.charts.data.datacache.rangebar;

import com.dalralix.api.feed.IRangeBar;
import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationData;

/**
 * A range bar: the prices it spans are limited to the range's size.
 */
public class PriceRangeData extends AbstractPriceAggregationData implements IRangeBar {

    public PriceRangeData() {
    }

    /**
     * formedElementsCount is how many prices built the bar; the creators start it at 1 and add one
     * per price taken.
     */
    public PriceRangeData(long time, long endTime, double open, double close, double low, double high, double volume,
            int formedElementsCount) {
        super(time, endTime, open, close, low, high, volume, formedElementsCount);
    }

    @Override
    public PriceRangeData clone() {
        return (PriceRangeData) super.clone();
    }
}
