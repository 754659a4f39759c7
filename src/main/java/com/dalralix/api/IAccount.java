package com.dalralix.api;

/**
 * The trading account a strategy works with.
 */
public interface IAccount {

    /** States of an account (the names of the server's account states). */
    enum AccountState {
        OK, OK_NO_MARGIN_CALL, MARGIN_CALL, MARGIN_CLOSING, DISABLED, BLOCKED
    }

    String getAccountId();

    ICurrency getAccountCurrency();

    double getBalance();

    double getEquity();

    double getLeverage();

    double getUsedMargin();
}
