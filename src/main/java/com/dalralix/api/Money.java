/*
 * An immutable pair of an amount and a currency, both stored as given with no checks.
 */
package com.dalralix.api;

/**
 * An amount in a currency.
 */
public final class Money {

    private final double amount;
    private final ICurrency currency;

    public Money(double amount, ICurrency currency) {
        this.amount = amount;
        this.currency = currency;
    }

    public double getAmount() {
        return amount;
    }

    public ICurrency getCurrency() {
        return currency;
    }

    @Override
    public String toString() {
        // A null currency leaves the amount and a trailing space, e.g. "5.0 ".
        return amount + " " + (currency == null ? "" : currency.getCurrencyCode());
    }
}
