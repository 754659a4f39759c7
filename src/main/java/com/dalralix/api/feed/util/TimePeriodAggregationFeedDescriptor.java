/*
 * Describes a TIME_PERIOD_AGGREGATION feed, storing the candle period in the shared period field
 * and the filter in its own.
 */
package com.dalralix.api.feed.util;

import com.dalralix.api.DataType;
import com.dalralix.api.Filter;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.feed.FeedDescriptor;

/**
 * Time bars (candles) of a period.
 */
public class TimePeriodAggregationFeedDescriptor extends FeedDescriptor {

    public TimePeriodAggregationFeedDescriptor(Instrument instrument, Period period, OfferSide offerSide, Filter filter) {
        super(DataType.TIME_PERIOD_AGGREGATION, instrument, offerSide, period);
        // The filter is written to text by name() and read back with Filter.valueOf.
        setFilter(filter);
    }
}
