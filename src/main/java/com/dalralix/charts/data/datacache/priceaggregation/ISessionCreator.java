package com.dalralix.charts.data.datacache.priceaggregation;

import com.dalralix.charts.data.datacache.CandleData;

/**
 * A price aggregation creator that is fed the candles of its time session (a renko, kagi, line
 * break or point and figure made of, say, hourly candles) rather than ticks.
 */
public interface ISessionCreator {

    /** Takes one completed candle of the time session into the bars. */
    void analyse(CandleData candle);
}
