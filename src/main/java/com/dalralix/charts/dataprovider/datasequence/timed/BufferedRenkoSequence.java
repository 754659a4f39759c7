package com.dalralix.charts.dataprovider.datasequence.timed;

import com.dalralix.charts.data.datacache.nisonrenko.RenkoData;

/**
 * The renko bricks of a time range.
 */
public class BufferedRenkoSequence extends AbstractBufferedPriceRangeSequence<RenkoData> {

    public BufferedRenkoSequence(RenkoData[] bars, long from, long to) {
        super(bars, from, to);
    }
}
