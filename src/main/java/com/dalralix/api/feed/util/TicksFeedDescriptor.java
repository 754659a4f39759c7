/*
 * Describes the TICKS feed of one instrument, with the tick period and no offer side.
 */
package com.dalralix.api.feed.util;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.Period;
import com.dalralix.api.feed.FeedDescriptor;

/**
 * The tick feed of an instrument.
 */
public class TicksFeedDescriptor extends FeedDescriptor {

    public TicksFeedDescriptor(Instrument instrument) {
        // A null offer side leaves offerSide out of the text.
        super(DataType.TICKS, instrument, null, Period.TICK);
    }
}
