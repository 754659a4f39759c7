/*
 * Checks looking up instruments by text and reading their currencies and price scales. fromString
 * accepts the slash form and the lower-case form without a slash, and gives null for an underscore
 * form or null, while toString gives the slash form.
 */
package com.dalralix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.EnumSet;
import java.util.Set;

import org.junit.Test;

public class InstrumentTest {

    @Test
    public void lookupByName() {
        assertSame(Instrument.EURUSD, Instrument.fromString("EUR/USD"));
        assertSame(Instrument.USDJPY, Instrument.fromString("usdjpy"));
        assertNull(Instrument.fromString("EUR_USD"));
        assertNull(Instrument.fromString(null));
        assertEquals("EUR/USD", Instrument.EURUSD.toString());
        assertEquals(Set.of("EUR/USD", "XAU/USD"), Instrument.toStringSet(EnumSet.of(Instrument.EURUSD, Instrument.XAUUSD)));
    }

    @Test
    public void currenciesAndPips() {
        assertSame(JFCurrency.getInstance("EUR"), Instrument.EURUSD.getPrimaryJFCurrency());
        // A padded, lower-case code resolves to the same shared instance as the instrument's USD.
        assertSame(JFCurrency.getInstance(" usd "), Instrument.EURUSD.getSecondaryJFCurrency());
        assertEquals(0.01, Instrument.USDJPY.getPipValue(), 0);
        assertEquals(2, Instrument.USDJPY.getPipScale());
        assertEquals(5, Instrument.EURUSD.getTickScale());
        // BTC/USD's pip is a whole unit, so its pip scale is 0, against 2 for USD/JPY's 0.01.
        assertEquals(0, Instrument.BTCUSD.getPipScale());
    }
}
