/*
 * Describes a PRICE_RANGE_AGGREGATION feed. The pip range goes in the price-range field, and an
 * interpolation descriptor says which data the bars are built from where no ticks are loaded.
 */
package com.dalralix.api.feed.util;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.feed.DataInterpolationDescriptor;
import com.dalralix.api.feed.FeedDescriptor;
import com.dalralix.api.feed.IRangeBar;
import com.dalralix.api.feed.ITailoredFeedDescriptor;

/**
 * Price-range bars of a pip range, formed within a base period.
 */
public class RangeBarFeedDescriptor extends FeedDescriptor implements ITailoredFeedDescriptor<IRangeBar> {

    public RangeBarFeedDescriptor(Instrument instrument, PriceRange priceRange, OfferSide offerSide, Period basePeriod) {
        // Defaults to ALL_TICKS, so the text form carries an "interpolateFrom" pair.
        this(instrument, priceRange, offerSide, basePeriod, DataInterpolationDescriptor.ALL_TICKS);
    }

    public RangeBarFeedDescriptor(Instrument instrument, PriceRange priceRange, OfferSide offerSide, Period basePeriod,
            DataInterpolationDescriptor interpolationDescriptor) {
        super(DataType.PRICE_RANGE_AGGREGATION, instrument, offerSide, basePeriod);
        setPriceRange(priceRange);
        // A null descriptor is stored as given and then left out of the text form.
        setDataInterpolationDescriptor(interpolationDescriptor);
    }
}
