/*
 * Describes a point-and-figure feed under the POINT_AND_FIGURE data type. The box size is stored
 * in the shared price-range field, and the reversal amount, time session and calculation method go
 * in their own fields.
 */
package com.dalralix.api.feed.util;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.ReversalAmount;
import com.dalralix.api.feed.CalculationMethod;
import com.dalralix.api.feed.FeedDescriptor;
import com.dalralix.api.feed.IPointAndFigure;
import com.dalralix.api.feed.ITailoredFeedDescriptor;

/**
 * Point-and-figure columns of a box size and reversal amount.
 */
public class PointAndFigureFeedDescriptor extends FeedDescriptor implements ITailoredFeedDescriptor<IPointAndFigure> {

    /** Columns built from ticks. */
    public PointAndFigureFeedDescriptor(Instrument instrument, PriceRange boxSize, ReversalAmount reversalAmount,
            OfferSide offerSide, Period basePeriod) {
        // Fills in the tick period as the time session and CLOSE as the calculation method, so
        // columns come from ticks.
        this(instrument, boxSize, reversalAmount, offerSide, Period.TICK, CalculationMethod.CLOSE, basePeriod);
    }

    public PointAndFigureFeedDescriptor(Instrument instrument, PriceRange boxSize, ReversalAmount reversalAmount,
            OfferSide offerSide, Period timeSession, CalculationMethod calculationMethod, Period basePeriod) {
        super(DataType.POINT_AND_FIGURE, instrument, offerSide, basePeriod);
        // The box size is written to text under the name "priceRange", as its pip count.
        setPriceRange(boxSize);
        setReversalAmount(reversalAmount);
        setTimeSession(timeSession);
        setCalculationMethod(calculationMethod);
    }
}
