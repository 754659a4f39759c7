package com.dalralix.charts.dataprovider.datasequence.timed;

import com.dalralix.charts.data.datacache.tickbar.TickBarData;

/**
 * The tick bars of a time range.
 */
public class BufferedTickBarSequence extends AbstractBufferedPriceRangeSequence<TickBarData> {

    public BufferedTickBarSequence(TickBarData[] bars, long from, long to) {
        super(bars, from, to);
    }
}
