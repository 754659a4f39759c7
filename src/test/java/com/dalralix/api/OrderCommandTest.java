/*
 * Checks the side of order commands and whether they wait for a price. Also checks their names as
 * text and reading offer sides back from text in any case, with unknown text giving null.
 */
package com.dalralix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.IEngine.OrderCommand;

import org.junit.Test;

public class OrderCommandTest {

    @Test
    public void sidesAndKinds() {
        assertTrue(OrderCommand.BUYSTOP_BYBID.isLong());
        assertFalse(OrderCommand.SELLLIMIT_BYASK.isLong());
        // A stop order is conditional, while a market order and a placed offer are not.
        assertTrue(OrderCommand.SELLSTOP.isConditional());
        assertFalse(OrderCommand.BUY.isConditional());
        assertFalse(OrderCommand.PLACE_OFFER.isConditional());
        assertEquals("BUYLIMIT", OrderCommand.BUYLIMIT.toString());
    }

    @Test
    public void offerSideReadsItsText() {
        assertSame(OfferSide.BID, OfferSide.fromString("Bid"));
        assertSame(OfferSide.ASK, OfferSide.fromString(OfferSide.ASK.toString()));
        assertSame(OfferSide.ASK, OfferSide.fromString("ASK"));
        assertNull(OfferSide.fromString("Mid"));
    }
}
