package com.dalralix.charts.data.datacache.intraperiod;

import com.dalralix.charts.data.datacache.CandleData;

/**
 * Takes candles replayed into a bar in progress.
 */
public interface ICandleProcessor {

    void processCandle(CandleData candle);
}
