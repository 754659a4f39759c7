package com.dalralix.api.impl.connect.strategy;

import com.dalralix.api.IAccount;
import com.dalralix.api.ICurrency;

/**
 * The account a strategy engine trades on: its balance takes the realized profit and loss of
 * the engine's orders, its equity adds the floating one.
 */
public class EngineAccount implements IAccount {

    private final String accountId;
    private final ICurrency currency;
    private volatile double balance;
    private volatile double leverage;
    private volatile TradingEngine engine;

    public EngineAccount(String accountId, ICurrency currency, double balance, double leverage) {
        this.accountId = accountId;
        this.currency = currency;
        this.balance = balance;
        this.leverage = leverage;
    }

    void attach(TradingEngine engine) {
        this.engine = engine;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public ICurrency getAccountCurrency() {
        return currency;
    }

    @Override
    public double getBalance() {
        return balance;
    }

    /** Adds realized profit (or loss, negative) to the balance. */
    public synchronized void addToBalance(double value) {
        balance += value;
    }

    protected void setBalance(double balance) {
        this.balance = balance;
    }

    @Override
    public double getEquity() {
        TradingEngine e = engine;
        return balance + (e == null ? 0 : e.getFloatingProfitLoss());
    }

    @Override
    public double getLeverage() {
        return leverage;
    }

    public void setLeverage(double leverage) {
        this.leverage = leverage;
    }

    @Override
    public double getUsedMargin() {
        TradingEngine e = engine;
        return e == null || leverage <= 0 ? 0 : e.getExposure() / leverage;
    }
}
