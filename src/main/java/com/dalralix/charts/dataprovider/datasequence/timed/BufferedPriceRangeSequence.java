/*
 * Range bar sequence; its min and max come from each bar's low and high, as set in its parent
 * class.
 */
package com.dalralix.charts.dataprovider.datasequence.timed;

import com.dalralix.charts.data.datacache.rangebar.PriceRangeData;

/**
 * The range bars of a time range.
 */
public class BufferedPriceRangeSequence extends AbstractBufferedPriceRangeSequence<PriceRangeData> {

    public BufferedPriceRangeSequence(PriceRangeData[] bars, long from, long to) {
        super(bars, from, to);
    }
}
