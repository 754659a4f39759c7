package com.dalralix.charts.dataprovider.datasequence.timed;

import com.dalralix.charts.data.datacache.nlinebreak.LineBreakData;

/**
 * The line break lines of a time range.
 */
public class BufferedLineBreakSequence extends AbstractBufferedPriceRangeSequence<LineBreakData> {

    public BufferedLineBreakSequence(LineBreakData[] bars, long from, long to) {
        super(bars, from, to);
    }
}
