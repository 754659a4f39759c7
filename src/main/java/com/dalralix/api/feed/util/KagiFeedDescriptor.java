package com.dalralix.api.feed.util;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.feed.CreationPoint;
import com.dalralix.api.feed.FeedDescriptor;
import com.dalralix.api.feed.IKagi;
import com.dalralix.api.feed.ITailoredFeedDescriptor;

/**
 * Kagi lines of a turnaround amount; built from ticks unless a time session is given.
 */
public class KagiFeedDescriptor extends FeedDescriptor implements ITailoredFeedDescriptor<IKagi> {

    /** Ticks-based kagi without turnaround amount and base period yet (set them afterwards). */
    public KagiFeedDescriptor(Instrument instrument, OfferSide offerSide) {
        this(instrument, offerSide, null, Period.TICK, CreationPoint.CLOSE, null);
    }

    public KagiFeedDescriptor(Instrument instrument, OfferSide offerSide, PriceRange turnaroundAmount,
            Period timeSession, CreationPoint creationPoint, Period basePeriod) {
        super(DataType.KAGI, instrument, offerSide, basePeriod);
        setPriceRange(turnaroundAmount);
        setTimeSession(timeSession);
        setCreationPoint(creationPoint);
    }
}
