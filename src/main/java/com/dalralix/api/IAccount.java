package com.dalralix.api;

/**
 * The trading account a strategy works with.
 */
public interface IAccount {

    /** States of an account. */
    enum AccountState {
        OK, MARGIN_CLOSE, MARGIN_CALL, OK_NO_MARGIN_CALL, DISABLED, BLOCKED
    }

    String getAccountId();

    ICurrency getAccountCurrency();

    double getBalance();

    double getEquity();

    double getLeverage();

    double getUsedMargin();
}
