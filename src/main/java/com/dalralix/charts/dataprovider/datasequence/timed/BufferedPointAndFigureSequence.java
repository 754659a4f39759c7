package com.dalralix.charts.dataprovider.datasequence.timed;

import com.dalralix.charts.data.datacache.pnf.PointAndFigureData;

/**
 * The point and figure columns of a time range.
 */
public class BufferedPointAndFigureSequence extends AbstractBufferedPriceRangeSequence<PointAndFigureData> {

    public BufferedPointAndFigureSequence(PointAndFigureData[] bars, long from, long to) {
        super(bars, from, to);
    }
}
