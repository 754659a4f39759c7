/*
 * Checks that a renko descriptor's text parses into a descriptor with the same text. The parsed
 * one keeps the five-pip range and reports a tick time session and a close creation point. Empty
 * text gives null, and an unknown field is refused.
 */
package com.dalralix.api.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.feed.util.RenkoFeedDescriptor;

import org.junit.Test;

public class FeedDescriptorTest {

    @Test
    public void textReadsBack() {
        IFeedDescriptor renko = new RenkoFeedDescriptor(Instrument.GBPUSD, PriceRange.valueOf(5), OfferSide.BID,
                null, null, Period.DAILY, RenkoType.MEDIAN);
        FeedDescriptor read = FeedDescriptor.valueOf(renko.toString());
        assertEquals(renko.toString(), read.toString());
        assertEquals(Period.TICK, read.getTimeSession());
        assertEquals(CreationPoint.CLOSE, read.getCreationPoint());
        assertEquals(5, read.getPriceRange().getPipCount());
        assertNull(FeedDescriptor.valueOf(""));
    }

    @Test(expected = IllegalArgumentException.class)
    public void unknownFieldIsRefused() {
        // color is not a descriptor field, so parsing throws instead of ignoring it.
        FeedDescriptor.valueOf("dataType=RENKO;color=red");
    }
}
