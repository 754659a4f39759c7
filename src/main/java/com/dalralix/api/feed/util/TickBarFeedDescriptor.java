/*
 * Describes a TICK_BAR feed. Instrument, offer side and base period go to the shared constructor,
 * and the number of ticks per bar goes to the tick-bar-size field.
 */
package com.dalralix.api.feed.util;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.TickBarSize;
import com.dalralix.api.feed.FeedDescriptor;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.api.feed.ITickBar;

/**
 * Bars of a fixed number of ticks, formed within a base period.
 */
public class TickBarFeedDescriptor extends FeedDescriptor implements ITailoredFeedDescriptor<ITickBar> {

    public TickBarFeedDescriptor(Instrument instrument, TickBarSize tickBarSize, OfferSide offerSide, Period basePeriod) {
        super(DataType.TICK_BAR, instrument, offerSide, basePeriod);
        // Written to text as the size's integer value.
        setTickBarSize(tickBarSize);
    }
}
