package com.dalralix.api.feed;

import com.dalralix.api.DataType;
import com.dalralix.api.Filter;
import com.dalralix.api.Instrument;
import com.dalralix.api.LineBreakLookback;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.ReversalAmount;
import com.dalralix.api.TickBarSize;

/**
 * Describes a feed: instrument, data type and the parameters of that type. For the price
 * aggregations, {@link #getPeriod()} is the base period the bars are formed within and
 * {@link #getTimeSession()} the session they are built from.
 */
public interface IFeedDescriptor {

    /** Base period of the price aggregations when none is given: endless. */
    Period DEFAULT_BASE_PERIOD = Period.createCustomPeriod(com.dalralix.api.Unit.Year, Integer.MAX_VALUE);

    DataType getDataType();

    Instrument getInstrument();

    OfferSide getOfferSide();

    void setOfferSide(OfferSide offerSide);

    Period getPeriod();

    void setPeriod(Period period);

    Filter getFilter();

    PriceRange getPriceRange();

    void setPriceRange(PriceRange priceRange);

    ReversalAmount getReversalAmount();

    TickBarSize getTickBarSize();

    LineBreakLookback getLineBreakLookback();

    void setLineBreakLookback(LineBreakLookback lineBreakLookback);

    RenkoType getRenkoType();

    Period getTimeSession();

    CreationPoint getCreationPoint();

    CalculationMethod getCalculationMethod();

    DataInterpolationDescriptor getDataInterpolationDescriptor();
}
