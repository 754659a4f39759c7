package com.dalralix.charts.data.datacache.hl;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;

/**
 * Told when the high or the low of an instrument's current candle of a period (the day, for
 * instance) changes, or a new candle starts.
 */
public interface ICommonHighLowListener {

    void highLowChanged(Instrument instrument, Period period, OfferSide side, long candleStart, double high, double low);
}
