/*
 * Holds the account side of a strategy test run as an immutable value. The nested Builder collects
 * the eight values, starting from preset defaults, and build() copies them into the final fields
 * in one step. Equality and hash code take all eight values, so two beans built from the same
 * inputs compare equal and can serve as map keys or change checks. The bean is serializable with a
 * fixed version number, so written forms stay readable as long as the field set is kept.
 */
package com.dalralix.dds2.greed.gui.component.strategy.tester.settings;

import com.dalralix.api.system.Commissions;
import com.dalralix.api.system.Overnights;

import java.io.Serializable;
import java.util.Objects;

/**
 * The tester's account: currency, deposit, leverage (weekend too), margin-cut level and
 * equity, commissions and overnights.
 */
public final class AccountSettingsBean implements Serializable {

    /**
     * Being fixed, it keeps beans written earlier loadable. Writing succeeds only if the
     * commissions and overnights objects are serializable themselves, or null.
     */
    private static final long serialVersionUID = 1L;

    private final String accountCurrency;
    private final double initialDeposit;
    private final int leverage;
    private final int weekendLeverage;
    private final int mcLevel;
    private final double mcEquity;
    private final Commissions commissions;
    private final Overnights overnights;

    /**
     * Copies every value out of the builder, so changing the builder afterwards does not alter a
     * bean already built, and one builder can yield several beans. Commissions and overnights are
     * shared by reference, not copied.
     */
    private AccountSettingsBean(Builder builder) {
        this.accountCurrency = builder.accountCurrency;
        this.initialDeposit = builder.initialDeposit;
        this.leverage = builder.leverage;
        this.weekendLeverage = builder.weekendLeverage;
        this.mcLevel = builder.mcLevel;
        this.mcEquity = builder.mcEquity;
        this.commissions = builder.commissions;
        this.overnights = builder.overnights;
    }

    public String getAccountCurrency() {
        return accountCurrency;
    }

    public double getInitialDeposit() {
        return initialDeposit;
    }

    public int getLeverage() {
        return leverage;
    }

    public int getWeekendLeverage() {
        return weekendLeverage;
    }

    public int getMcLevel() {
        return mcLevel;
    }

    public double getMcEquity() {
        return mcEquity;
    }

    public Commissions getCommissions() {
        return commissions;
    }

    public Overnights getOvernights() {
        return overnights;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccountSettingsBean)) {
            return false;
        }
        AccountSettingsBean other = (AccountSettingsBean) o;
        // Primitive values are boxed for Objects.equals. For the two doubles this compares bit
        // patterns, so two NaN deposits are equal while 0.0 and -0.0 are not, matching the hash
        // built below.
        return Objects.equals(accountCurrency, other.accountCurrency)
                && Objects.equals(initialDeposit, other.initialDeposit)
                && Objects.equals(leverage, other.leverage)
                && Objects.equals(weekendLeverage, other.weekendLeverage)
                && Objects.equals(mcLevel, other.mcLevel)
                && Objects.equals(mcEquity, other.mcEquity)
                && Objects.equals(commissions, other.commissions)
                && Objects.equals(overnights, other.overnights);
    }

    @Override
    public int hashCode() {
        // Uses the same eight values as equals, so equal beans always get equal hashes.
        return Objects.hash(accountCurrency, initialDeposit, leverage, weekendLeverage, mcLevel, mcEquity, commissions, overnights);
    }

    /** Builds the bean; unset values keep the defaults shown. */
    public static class Builder {
        /**
         * These defaults apply when a with call is skipped. For example, new Builder().build()
         * gives USD, deposit 50000, leverage 100, weekend leverage 30 and level 200, with equity
         * 0.0 and null commissions and overnights.
         */
        private String accountCurrency = "USD";
        private double initialDeposit = 50000;
        private int leverage = 100;
        private int weekendLeverage = 30;
        private int mcLevel = 200;
        private double mcEquity;
        private Commissions commissions;
        private Overnights overnights;

        public Builder withAccountCurrency(String accountCurrency) {
            this.accountCurrency = accountCurrency;
            return this;
        }

        public Builder withInitialDeposit(double initialDeposit) {
            this.initialDeposit = initialDeposit;
            return this;
        }

        public Builder withLeverage(int leverage) {
            this.leverage = leverage;
            return this;
        }

        public Builder withWeekendLeverage(int weekendLeverage) {
            this.weekendLeverage = weekendLeverage;
            return this;
        }

        public Builder withMcLevel(int mcLevel) {
            this.mcLevel = mcLevel;
            return this;
        }

        public Builder withMcEquity(double mcEquity) {
            this.mcEquity = mcEquity;
            return this;
        }

        public Builder withCommissions(Commissions commissions) {
            this.commissions = commissions;
            return this;
        }

        public Builder withOvernights(Overnights overnights) {
            this.overnights = overnights;
            return this;
        }

        public AccountSettingsBean build() {
            return new AccountSettingsBean(this);
        }
    }
}
