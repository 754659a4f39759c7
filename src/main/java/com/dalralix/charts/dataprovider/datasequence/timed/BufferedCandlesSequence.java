/*
 * Candle sequence whose price range spans each candle's low to high.
 */
package com.dalralix.charts.dataprovider.datasequence.timed;

import com.dalralix.charts.data.datacache.CandleData;

/**
 * The candles of a time range.
 */
public class BufferedCandlesSequence extends AbstractBufferedTimedDataSequence<CandleData> {

    public BufferedCandlesSequence(CandleData[] candles, long from, long to) {
        super(candles, from, to);
    }

    @Override
    protected double getLow(CandleData item) {
        // Using low and high rather than open or close keeps the wicks inside the reported min and
        // max.
        return item.getLow();
    }

    @Override
    protected double getHigh(CandleData item) {
        return item.getHigh();
    }
}
