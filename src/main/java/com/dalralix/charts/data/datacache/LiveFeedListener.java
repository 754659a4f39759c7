package com.dalralix.charts.data.datacache;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;

/**
 * Receives the live ticks of an instrument and the in-progress candles built from them.
 */
public interface LiveFeedListener {

    void newTick(Instrument instrument, TickData tick);

    void newCandle(Instrument instrument, Period period, OfferSide side, long time, double open, double close,
            double low, double high, double vol);
}
