package com.dalralix.api.feed.util;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.feed.CreationPoint;
import com.dalralix.api.feed.FeedDescriptor;
import com.dalralix.api.feed.IRenkoBar;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.api.feed.RenkoType;

/**
 * Renko bricks of a pip size. A null time session means bricks are built from ticks; a null
 * creation point, from the session bar's close.
 */
public class RenkoFeedDescriptor extends FeedDescriptor implements ITailoredFeedDescriptor<IRenkoBar> {

    public RenkoFeedDescriptor(Instrument instrument, PriceRange brickSize, OfferSide offerSide, Period timeSession,
            CreationPoint creationPoint, Period basePeriod, RenkoType renkoType) {
        super(DataType.RENKO, instrument, offerSide, basePeriod);
        setPriceRange(brickSize);
        setTimeSession(timeSession == null ? Period.TICK : timeSession);
        setCreationPoint(creationPoint == null ? CreationPoint.CLOSE : creationPoint);
        setRenkoType(renkoType == null ? RenkoType.REGULAR : renkoType);
    }
}
