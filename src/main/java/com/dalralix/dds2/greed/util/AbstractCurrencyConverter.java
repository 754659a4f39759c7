package com.dalralix.dds2.greed.util;

import com.dalralix.api.ICurrency;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFCurrency;
import com.dalralix.api.OfferSide;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Currency conversion over the platform's instruments. An amount goes from one currency to another
 * through the instrument that joins them, or through US dollars when none does; a pair
 * "PRIMARY/SECONDARY" quoted at p converts primary to secondary by multiplying with p and back by
 * dividing. Subclasses give the market prices.
 */
public abstract class AbstractCurrencyConverter {

    private static final MathContext RATE_CONTEXT = new MathContext(20, RoundingMode.HALF_EVEN);

    static final JFCurrency USD = JFCurrency.getInstance("USD");

    private static final Set<ICurrency> MAJORS;

    static {
        Set<ICurrency> majors = new LinkedHashSet<ICurrency>();
        for (String code : new String[] {"USD", "EUR", "GBP", "JPY", "CHF", "AUD", "CAD", "NZD"}) {
            majors.add(JFCurrency.getInstance(code));
        }
        MAJORS = Collections.unmodifiableSet(majors);
    }

    /**
     * Thrown when no instrument (directly or through US dollars) joins two currencies.
     */
    public static class NoCurrencyPairException extends RuntimeException {

        private static final long serialVersionUID = 1L;

        public NoCurrencyPairException(String message) {
            super(message);
        }
    }

    /**
     * @param side BID, ASK, or null for the mid price
     * @param blocking wait for a missing price to be loaded instead of returning NaN
     * @return the price, NaN when none is known
     */
    protected abstract double getLastMarketPrice(Instrument instrument, OfferSide side, boolean blocking);

    /** The currencies an account may be kept in. */
    public static Set<ICurrency> getMajors() {
        return MAJORS;
    }

    /**
     * The instruments whose prices a conversion between the two currencies needs; empty when they
     * are the same or no path exists.
     */
    public static Set<Instrument> getConversionDeps(ICurrency from, ICurrency to) {
        List<Instrument> path = findPath(from, to);
        return path == null ? Collections.<Instrument>emptySet() : new LinkedHashSet<Instrument>(path);
    }

    /**
     * Converts with market prices.
     *
     * @return the amount in the target currency at the given scale, or null when a price is not known
     * @throws NoCurrencyPairException when no instrument joins the currencies
     */
    public BigDecimal convert(BigDecimal amount, ICurrency source, ICurrency target, OfferSide side, int scale,
            boolean blocking) {
        if (amount == null) {
            return null;
        }
        List<Instrument> path = findPath(source, target);
        if (path == null) {
            throw new NoCurrencyPairException("No instrument to convert " + source + " to " + target);
        }
        BigDecimal result = amount;
        ICurrency current = source;
        for (Instrument instrument : path) {
            double price = getLastMarketPrice(instrument, side, blocking);
            if (Double.isNaN(price) || price <= 0) {
                return null;
            }
            result = step(result, current, instrument, BigDecimal.valueOf(price));
            current = other(instrument, current);
        }
        return result.setScale(scale, RoundingMode.HALF_EVEN);
    }

    /**
     * Converts a profit/loss or used amount with the quotes the server sent with the account state
     * ({@code instrQuote}: currency code to the value of one unit in the account currency, or
     * instrument name to its price); market prices are used when a quote is missing.
     *
     * @return the amount in the target currency at the given scale, null when it can't be converted
     */
    public BigDecimal convertProfitLoss(BigDecimal amount, ICurrency source, ICurrency target, ICurrency accountCurrency,
            Map<String, BigDecimal> instrQuote, int scale) {
        if (amount == null) {
            return null;
        }
        if (source.equals(target)) {
            return amount.setScale(scale, RoundingMode.HALF_EVEN);
        }
        BigDecimal sourceQuote = quote(source, accountCurrency, instrQuote);
        BigDecimal targetQuote = quote(target, accountCurrency, instrQuote);
        if (sourceQuote != null && targetQuote != null && targetQuote.signum() != 0) {
            return amount.multiply(sourceQuote).divide(targetQuote, RATE_CONTEXT).setScale(scale, RoundingMode.HALF_EVEN);
        }
        BigDecimal byInstrumentQuotes = convertByInstrumentQuotes(amount, source, target, instrQuote);
        if (byInstrumentQuotes != null) {
            return byInstrumentQuotes.setScale(scale, RoundingMode.HALF_EVEN);
        }
        try {
            return convert(amount, source, target, null, scale, false);
        } catch (NoCurrencyPairException e) {
            return null;
        }
    }

    /**
     * Conversion by quotes keyed by instrument name ("EUR/USD" to its price); null when a quote
     * on the way is missing.
     */
    private static BigDecimal convertByInstrumentQuotes(BigDecimal amount, ICurrency source, ICurrency target,
            Map<String, BigDecimal> instrQuote) {
        List<Instrument> path = instrQuote == null ? null : findPath(source, target);
        if (path == null) {
            return null;
        }
        BigDecimal result = amount;
        ICurrency current = source;
        for (Instrument instrument : path) {
            BigDecimal price = instrQuote.get(instrument.getName());
            if (price == null || price.signum() <= 0) {
                return null;
            }
            result = step(result, current, instrument, price);
            current = other(instrument, current);
        }
        return result;
    }

    private static BigDecimal quote(ICurrency currency, ICurrency accountCurrency, Map<String, BigDecimal> instrQuote) {
        if (currency.equals(accountCurrency)) {
            return BigDecimal.ONE;
        }
        return instrQuote == null ? null : instrQuote.get(currency.getCurrencyCode());
    }

    private static BigDecimal step(BigDecimal amount, ICurrency from, Instrument instrument, BigDecimal price) {
        if (instrument.getPrimaryJFCurrency().equals(from)) {
            return amount.multiply(price);
        }
        return amount.divide(price, RATE_CONTEXT);
    }

    private static ICurrency other(Instrument instrument, ICurrency currency) {
        return instrument.getPrimaryJFCurrency().equals(currency) ? instrument.getSecondaryJFCurrency()
                : instrument.getPrimaryJFCurrency();
    }

    /** The instruments from one currency to the other, directly or through USD; null when none. */
    private static List<Instrument> findPath(ICurrency from, ICurrency to) {
        List<Instrument> path = new ArrayList<Instrument>(2);
        if (from.equals(to)) {
            return path;
        }
        Instrument direct = findPair(from, to);
        if (direct != null) {
            path.add(direct);
            return path;
        }
        Instrument first = findPair(from, USD);
        Instrument second = findPair(USD, to);
        if (first == null || second == null) {
            return null;
        }
        path.add(first);
        path.add(second);
        return path;
    }

    private static Instrument findPair(ICurrency a, ICurrency b) {
        for (Instrument instrument : Instrument.values()) {
            ICurrency primary = instrument.getPrimaryJFCurrency();
            ICurrency secondary = instrument.getSecondaryJFCurrency();
            if ((primary.equals(a) && secondary.equals(b)) || (primary.equals(b) && secondary.equals(a))) {
                return instrument;
            }
        }
        return null;
    }
}
