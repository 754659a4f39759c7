package com.dalralix.api.impl.connect;

import com.dalralix.api.ICurrency;
import com.dalralix.api.JFCurrency;
import com.dalralix.api.impl.connect.strategy.EngineAccount;
import com.dalralix.dds2.greed.agent.indicator.AccountProvider;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * The platform's account as strategies and the order screens see it, made from the last account
 * state the server sent, with the leverage it tells (the default without one). The account
 * messages carry no margin mode; the account takes the default until the server tells otherwise.
 */
public class PlatformAccountImpl extends EngineAccount {

    /** Margin computed per position (the default). */
    public static final Integer MARGIN_MODE_0 = 0;
    /** Margin computed on the net exposure of each instrument. */
    public static final Integer MARGIN_MODE_1 = 1;

    public static final double DEFAULT_LEVERAGE = 100;
    public static final double DEFAULT_WEEKEND_LEVERAGE = 30;

    private volatile double overWeekEndLeverage = DEFAULT_WEEKEND_LEVERAGE;
    private volatile int marginMode = MARGIN_MODE_0;

    public PlatformAccountImpl(String accountId, ICurrency currency, double balance, double leverage) {
        super(accountId, currency, balance, leverage);
    }

    /** The account of the state; it becomes the platform's account ({@link AccountProvider}). */
    public static PlatformAccountImpl fromAccountInfo(String accountName, AccountInfoMessage accountInfo) {
        String currency = accountInfo.getCurrency() == null || accountInfo.getCurrency().isEmpty() ? "USD"
                : accountInfo.getCurrency();
        BigDecimal equity = accountInfo.getEquity() != null ? accountInfo.getEquity() : accountInfo.getBaseEquity();
        PlatformAccountImpl account = new PlatformAccountImpl(accountName, JFCurrency.getInstance(currency),
                equity == null ? 0 : equity.doubleValue(),
                accountInfo.getLeverage() == null ? DEFAULT_LEVERAGE : accountInfo.getLeverage());
        AccountProvider.setAccount(account);
        return account;
    }

    public double getOverWeekEndLeverage() {
        return overWeekEndLeverage;
    }

    public void setOverWeekEndLeverage(double overWeekEndLeverage) {
        this.overWeekEndLeverage = overWeekEndLeverage;
    }

    public int getMarginMode() {
        return marginMode;
    }

    public void setMarginMode(int marginMode) {
        this.marginMode = marginMode;
    }

    /** Decimals amounts of the currency are shown with (its ISO fraction digits; 2 when unknown). */
    public static int getDefaultCurrencyPrecision(ICurrency currency) {
        try {
            int digits = Currency.getInstance(currency.getCurrencyCode()).getDefaultFractionDigits();
            return digits < 0 ? 2 : digits;
        } catch (IllegalArgumentException | NullPointerException e) {
            return 2;
        }
    }
}
