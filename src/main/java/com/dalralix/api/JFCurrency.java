package com.dalralix.api;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * One instance per currency code; also covers codes the JDK does not know (crypto, CFD names),
 * so instances can be compared with ==.
 */
public final class JFCurrency implements ICurrency, Comparable<JFCurrency> {

    private static final ConcurrentMap<String, JFCurrency> INSTANCES = new ConcurrentHashMap<>();

    private final String currencyCode;

    private JFCurrency(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    /**
     * Returns the currency of a code (upper-cased, trimmed).
     *
     * @throws IllegalArgumentException for a null or blank code
     */
    public static JFCurrency getInstance(String currencyCode) {
        if (currencyCode == null || currencyCode.trim().isEmpty()) {
            throw new IllegalArgumentException("Currency code is empty");
        }
        return INSTANCES.computeIfAbsent(currencyCode.trim().toUpperCase(), JFCurrency::new);
    }

    @Override
    public String getCurrencyCode() {
        return currencyCode;
    }

    @Override
    public int compareTo(JFCurrency o) {
        return currencyCode.compareTo(o.currencyCode);
    }

    @Override
    public String toString() {
        return currencyCode;
    }
}
