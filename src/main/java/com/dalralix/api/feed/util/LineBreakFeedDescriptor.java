package com.dalralix.api.feed.util;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.LineBreakLookback;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.feed.CreationPoint;
import com.dalralix.api.feed.FeedDescriptor;
import com.dalralix.api.feed.ILineBreak;
import com.dalralix.api.feed.ITailoredFeedDescriptor;

/**
 * Line-break lines of a look-back; built from ticks unless a time session is given.
 */
public class LineBreakFeedDescriptor extends FeedDescriptor implements ITailoredFeedDescriptor<ILineBreak> {

    /** Ticks-based line break without look-back and base period yet (set them afterwards). */
    public LineBreakFeedDescriptor(Instrument instrument, OfferSide offerSide) {
        this(instrument, offerSide, Period.TICK, CreationPoint.CLOSE, null, null);
    }

    public LineBreakFeedDescriptor(Instrument instrument, OfferSide offerSide, Period timeSession,
            CreationPoint creationPoint, LineBreakLookback lookback, Period basePeriod) {
        super(DataType.LINE_BREAK, instrument, offerSide, basePeriod);
        setTimeSession(timeSession);
        setCreationPoint(creationPoint);
        setLineBreakLookback(lookback);
    }
}
