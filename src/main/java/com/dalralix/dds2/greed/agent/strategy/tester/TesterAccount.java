package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.IAccount;
import com.dalralix.api.ICurrency;
import com.dalralix.api.impl.connect.strategy.EngineAccount;
import com.dalralix.api.system.Commissions;
import com.dalralix.api.system.Overnights;

/**
 * The account a strategy is tested on: it starts with the initial deposit and leverage chosen in
 * the tester. Its margin is checked on values taken every 5 seconds of data time: below the
 * margin-call level (equity as percent of used margin) or below the margin-call equity, the test
 * closes all positions.
 */
public class TesterAccount extends EngineAccount {

    private final int weekendLeverage;
    private final int mcLevel;
    private final double mcEquity;
    private final double creditLine;
    private final Commissions commissions;
    private final Overnights overnights;
    private final String accountName;

    private double initialDeposit;
    private volatile boolean global;
    private volatile IAccount.AccountState accountState = IAccount.AccountState.OK;
    private volatile String userTypeDescription;
    private volatile double delayedEquity;
    private volatile double delayedUsedMargin;

    /**
     * @param creditLine amount counted in the equity for the margin checks
     * @param accountId id of the account; the name is used when empty
     */
    public TesterAccount(ICurrency currency, double initialDeposit, int leverage, int weekendLeverage, int mcLevel,
            double mcEquity, double creditLine, Commissions commissions, Overnights overnights, String accountId,
            String accountName) {
        super(accountId == null || accountId.isEmpty() ? accountName : accountId, currency, initialDeposit, leverage);
        this.initialDeposit = initialDeposit;
        this.weekendLeverage = weekendLeverage;
        this.mcLevel = mcLevel;
        this.mcEquity = mcEquity;
        this.creditLine = creditLine;
        this.commissions = commissions;
        this.overnights = overnights;
        this.accountName = accountName;
        this.delayedEquity = initialDeposit;
    }

    /**
     * A fresh account with the same settings, starting from the initial deposit (for each of the
     * strategies an optimisation runs side by side).
     */
    public TesterAccount copy() {
        TesterAccount copy = new TesterAccount(getAccountCurrency(), initialDeposit, (int) getLeverage(),
                weekendLeverage, mcLevel, mcEquity, creditLine, commissions, overnights, getAccountId(), accountName);
        copy.global = global;
        copy.userTypeDescription = userTypeDescription;
        return copy;
    }

    public double getInitialDeposit() {
        return initialDeposit;
    }

    /** Sets the deposit the test starts with (the balance too). */
    public void setInitialDeposit(double initialDeposit) {
        this.initialDeposit = initialDeposit;
        setBalance(initialDeposit);
    }

    public int getWeekendLeverage() {
        return weekendLeverage;
    }

    public Commissions getCommissions() {
        return commissions;
    }

    public Overnights getOvernights() {
        return overnights;
    }

    public String getAccountName() {
        return accountName;
    }

    public boolean isGlobal() {
        return global;
    }

    public void setGlobal(boolean global) {
        this.global = global;
    }

    public IAccount.AccountState getAccountState() {
        return accountState;
    }

    public void setAccountState(IAccount.AccountState accountState) {
        this.accountState = accountState;
    }

    public String getUserTypeDescription() {
        return userTypeDescription;
    }

    public void setUserTypeDescription(String userTypeDescription) {
        this.userTypeDescription = userTypeDescription;
    }

    /** Takes the equity and used margin the margin checks look at. */
    public void update5SecDelayedValues() {
        delayedEquity = getEquity() + creditLine;
        delayedUsedMargin = getUsedMargin();
    }

    /**
     * Whether the last taken values are below the margin-call equity or level; the state becomes
     * MARGIN_CLOSING then.
     */
    public boolean isMarginCallReached() {
        boolean reached = mcEquity > 0 && delayedEquity < mcEquity
                || mcLevel > 0 && delayedUsedMargin > 0 && delayedEquity * 100 / delayedUsedMargin < mcLevel;
        if (reached) {
            accountState = IAccount.AccountState.MARGIN_CLOSING;
        }
        return reached;
    }
}
