package com.dalralix.charts.dataprovider.datasequence.timed;

import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationData;

/**
 * The price aggregation bars (range bars, renko, kagi...) that overlap a time range.
 *
 * @param <T> the bar type
 */
public abstract class AbstractBufferedPriceRangeSequence<T extends AbstractPriceAggregationData> extends AbstractBufferedTimedDataSequence<T> {

    protected AbstractBufferedPriceRangeSequence(T[] bars, long from, long to) {
        super(bars, from, to);
    }

    @Override
    protected double getLow(T item) {
        return item.getLow();
    }

    @Override
    protected double getHigh(T item) {
        return item.getHigh();
    }
}
