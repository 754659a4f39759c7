package com.dalralix.charts.dataprovider.datasequence.timed;

import com.dalralix.charts.data.datacache.kagi.KagiData;

/**
 * The kagi lines of a time range.
 */
public class BufferedKagiSequence extends AbstractBufferedPriceRangeSequence<KagiData> {

    public BufferedKagiSequence(KagiData[] bars, long from, long to) {
        super(bars, from, to);
    }
}
