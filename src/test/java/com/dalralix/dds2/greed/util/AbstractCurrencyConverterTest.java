/*
 * Tests AbstractCurrencyConverter with a subclass that takes market prices from a fixed map. The
 * checks cover conversion by the account's currency quotes, by instrument quotes, and by market
 * prices through USD. They also cover an unknown price, which gives null, and a currency with no
 * instrument, which throws. The last test swaps the default FeedDataProvider for one whose first
 * last-tick load fails, to show that CurrencyConverter tries the load again on the next call.
 */
package com.dalralix.dds2.greed.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalralix.api.ICurrency;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFCurrency;
import com.dalralix.api.OfferSide;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.TickData;

import java.math.BigDecimal;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/**
 * Conversion of profit/loss and used amounts into the account currency, as the order update
 * managers use it: by the account's quotes, else by market prices directly or through USD.
 */
public class AbstractCurrencyConverterTest {

    private static final ICurrency EUR = JFCurrency.getInstance("EUR");
    private static final ICurrency USD = JFCurrency.getInstance("USD");
    private static final ICurrency AUD = JFCurrency.getInstance("AUD");
    private static final ICurrency CHF = JFCurrency.getInstance("CHF");

    /** Market prices (mid) of a few instruments; others unknown. */
    private static class FixedPriceConverter extends AbstractCurrencyConverter {
        /**
         * JUnit builds a new test instance for each test, so this map starts empty every time.
         */
        final Map<Instrument, Double> prices = new EnumMap<Instrument, Double>(Instrument.class);

        @Override
        protected double getLastMarketPrice(Instrument instrument, OfferSide side, boolean blocking) {
            Double price = prices.get(instrument);
            // Unknown instruments give NaN, and the side and blocking arguments are ignored, so
            // one price serves both bid and ask.
            return price == null ? Double.NaN : price.doubleValue();
        }
    }

    private final FixedPriceConverter converter = new FixedPriceConverter();

    @Test
    public void profitLossUsesTheAccountQuotes() {
        Map<String, BigDecimal> quotes = new HashMap<String, BigDecimal>();
        quotes.put("USD", new BigDecimal("0.9"));

        // 125.50 USD × 0.9 = 112.95 EUR, rounded to the scale of 2 given as the last argument.
        BigDecimal inEur = converter.convertProfitLoss(new BigDecimal("125.50"), USD, EUR, EUR, quotes, 2);

        assertEquals(new BigDecimal("112.95"), inEur);
    }

    @Test
    public void missingQuoteFallsBackToMarketPriceThroughUsd() {
        converter.prices.put(Instrument.AUDUSD, 0.65);
        converter.prices.put(Instrument.USDCHF, 0.9);

        // With no quotes, AUD goes to USD by AUD/USD (100 × 0.65 = 65) and then to CHF by USD/CHF
        // (65 × 0.9 = 58.5), shown as 58.50 at scale 2.
        BigDecimal inChf = converter.convertProfitLoss(new BigDecimal("100"), AUD, CHF, CHF, new HashMap<String, BigDecimal>(), 2);

        assertEquals(new BigDecimal("58.50"), inChf);
        // getConversionDeps lists the instruments of that path in the order they are used.
        assertEquals(new LinkedHashSet<Instrument>(java.util.Arrays.asList(Instrument.AUDUSD, Instrument.USDCHF)),
                AbstractCurrencyConverter.getConversionDeps(AUD, CHF));
    }

    @Test
    public void instrumentQuotesOfTheAccountStateAreUsedBeforeMarketPrices() {
        Map<String, BigDecimal> quotes = new HashMap<String, BigDecimal>();
        quotes.put("AUD/USD", new BigDecimal("0.65"));
        quotes.put("USD/CHF", new BigDecimal("0.9"));

        // The price map is empty here, so the 58.50 can only come from the quotes keyed by
        // instrument name.
        assertEquals(new BigDecimal("58.50"), converter.convertProfitLoss(new BigDecimal("100"), AUD, CHF, CHF, quotes, 2));
    }

    @Test
    public void unknownPriceGivesNoValue() {
        // No price is set for EUR/USD, so the NaN lookup leads to null instead of a number.
        assertNull(converter.convert(BigDecimal.TEN, EUR, USD, null, 2, false));
    }

    @Test(expected = AbstractCurrencyConverter.NoCurrencyPairException.class)
    public void currencyWithoutInstrumentIsRefused() {
        converter.convert(BigDecimal.TEN, JFCurrency.getInstance("XYZ"), EUR, null, 2, false);
    }

    @Test
    public void failedLastTickLoadIsStartedAgain() {
        final AtomicInteger loads = new AtomicInteger();
        FeedDataProvider previous = FeedDataProvider.getDefaultInstance();
        // Replaces the process-wide default feed provider; the first loadLastTick call throws and
        // each later call returns a tick.
        FeedDataProvider.setDefaultInstance(new FeedDataProvider(null, null, null, null) {
            @Override
            public TickData loadLastTick(Instrument instrument) {
                if (loads.incrementAndGet() == 1) {
                    throw new IllegalStateException("feed unavailable");
                }
                return new TickData(0L, 1.1002, 1.1000, 1d, 1d);
            }
        });
        try {
            CurrencyConverter marketConverter = CurrencyConverter.getCurrencyConverter();

            // The first conversion fails with the load and returns null; the second runs the load
            // again and gets 11.00, so the failure was not kept.
            assertNull(marketConverter.convert(BigDecimal.TEN, EUR, USD, OfferSide.BID, 2, true));
            assertEquals(new BigDecimal("11.00"), marketConverter.convert(BigDecimal.TEN, EUR, USD, OfferSide.BID, 2, true));
            assertEquals(2, loads.get());
        } finally {
            // Puts the previous provider back so that other tests use the normal feed.
            FeedDataProvider.setDefaultInstance(previous);
        }
    }
}
