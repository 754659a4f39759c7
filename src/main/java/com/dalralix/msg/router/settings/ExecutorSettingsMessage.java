/*
 * Holds one executor's settings as a flat message of 35 own fields on top of
 * RouterSettingsMessage: two strings, a set of long, int and boolean values, and several
 * BigDecimal amounts. Every own field appears in the copy constructor, equals, hashCode and
 * toString(int), in the same order. Adding or removing a field means changing all four to keep
 * equality, hashing and printing consistent. Setters store values unchanged, with no checks or
 * normalisation. toString(int) prints own fields first, then the inherited ones, within a
 * character budget.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Settings of one execution venue (executor): account, limits, timeouts, price
 * shifts, lock state and the order kinds it supports.
 */
@DirectHandler(DirectInvocationHandlerExecutorSettingsMessage.class)
public class ExecutorSettingsMessage extends RouterSettingsMessage {

    private static final long serialVersionUID = 1100510738042L;

    /**
     * The reference fields (these two strings and the BigDecimal amounts) start as null and are
     * skipped by toString while null. Primitive fields start at 0 or false and are always printed.
     */
    private String executorName;
    private String accountId;
    /**
     * long fields are compared with == in equals and hashed through Long.hashCode, which is
     * (int)(v ^ (v >>> 32)). For example, 5 hashes to 5, while 4294967296 (2^32) hashes to 1.
     */
    private long quoteMaxLifeTime;
    /**
     * int fields such as this one hash to their own value through Integer.hashCode. A priority of
     * 7 therefore contributes exactly 7 before the multiply by 31.
     */
    private int priority;
    /**
     * boolean fields hash to 1231 when true and 1237 when false, so each flag shifts the hash
     * whichever way it is set.
     */
    private boolean hidden;
    private long orderTimeout;
    private long proxyDelegationTimeot;
    private boolean proxyEnabled;
    private boolean locked;
    private boolean lockOnError;
    private int marketDepth;
    private long rejectLockTimeout;
    /**
     * BigDecimal.equals also compares scale, so 1.0 and 1.00 are unequal here. BigDecimal.hashCode
     * depends on scale too. Two messages with the same amounts written at different scales are
     * therefore neither equal nor sure to hash alike.
     */
    private BigDecimal lotAmount;
    private BigDecimal shiftPipAsk;
    private BigDecimal shiftPipBid;
    private int spreadGuardPriority;
    private boolean removeFilteredOffers;
    private boolean fakeDepth;
    private BigDecimal spreadExecutorCorrection;
    private BigDecimal commission;
    private BigDecimal executorMkSleepage;
    private BigDecimal executorStopLossSleepage;
    private BigDecimal multiplicityAmount;
    private boolean psMultiplierAppliance;
    private boolean filterSmallOffers;
    private int minimalNegativeSpreadExecutionInterval;
    private boolean supportsFOKOrders;
    private boolean supportsFOKFeed;
    private boolean exceptionForSDEXPriceChangeCheck;
    private boolean ignoreOnSettlement;
    private boolean cfdExecutor;
    private boolean cfdMarketMaker;
    private boolean excludeOneSideQuote;
    private boolean tradingCFDLiquidityUnlimited;
    private boolean useInstrumentMinOrderAmount;

    public ExecutorSettingsMessage() {
    }

    /**
     * Copies each of the 35 own fields by assignment after the parent copies its part. Strings and
     * BigDecimal values are immutable, so sharing them does not let changes in one message reach
     * the other.
     */
    public ExecutorSettingsMessage(ExecutorSettingsMessage message) {
        super(message);
        this.executorName = message.executorName;
        this.accountId = message.accountId;
        this.quoteMaxLifeTime = message.quoteMaxLifeTime;
        this.priority = message.priority;
        this.hidden = message.hidden;
        this.orderTimeout = message.orderTimeout;
        this.proxyDelegationTimeot = message.proxyDelegationTimeot;
        this.proxyEnabled = message.proxyEnabled;
        this.locked = message.locked;
        this.lockOnError = message.lockOnError;
        this.marketDepth = message.marketDepth;
        this.rejectLockTimeout = message.rejectLockTimeout;
        this.lotAmount = message.lotAmount;
        this.shiftPipAsk = message.shiftPipAsk;
        this.shiftPipBid = message.shiftPipBid;
        this.spreadGuardPriority = message.spreadGuardPriority;
        this.removeFilteredOffers = message.removeFilteredOffers;
        this.fakeDepth = message.fakeDepth;
        this.spreadExecutorCorrection = message.spreadExecutorCorrection;
        this.commission = message.commission;
        this.executorMkSleepage = message.executorMkSleepage;
        this.executorStopLossSleepage = message.executorStopLossSleepage;
        this.multiplicityAmount = message.multiplicityAmount;
        this.psMultiplierAppliance = message.psMultiplierAppliance;
        this.filterSmallOffers = message.filterSmallOffers;
        this.minimalNegativeSpreadExecutionInterval = message.minimalNegativeSpreadExecutionInterval;
        this.supportsFOKOrders = message.supportsFOKOrders;
        this.supportsFOKFeed = message.supportsFOKFeed;
        this.exceptionForSDEXPriceChangeCheck = message.exceptionForSDEXPriceChangeCheck;
        this.ignoreOnSettlement = message.ignoreOnSettlement;
        this.cfdExecutor = message.cfdExecutor;
        this.cfdMarketMaker = message.cfdMarketMaker;
        this.excludeOneSideQuote = message.excludeOneSideQuote;
        this.tradingCFDLiquidityUnlimited = message.tradingCFDLiquidityUnlimited;
        this.useInstrumentMinOrderAmount = message.useInstrumentMinOrderAmount;
    }

    public String getExecutorName() {
        return executorName;
    }

    public void setExecutorName(String executorName) {
        this.executorName = executorName;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public long getQuoteMaxLifeTime() {
        return quoteMaxLifeTime;
    }

    public void setQuoteMaxLifeTime(long quoteMaxLifeTime) {
        this.quoteMaxLifeTime = quoteMaxLifeTime;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public long getOrderTimeout() {
        return orderTimeout;
    }

    public void setOrderTimeout(long orderTimeout) {
        this.orderTimeout = orderTimeout;
    }

    public long getProxyDelegationTimeot() {
        return proxyDelegationTimeot;
    }

    public void setProxyDelegationTimeot(long proxyDelegationTimeot) {
        this.proxyDelegationTimeot = proxyDelegationTimeot;
    }

    public boolean isProxyEnabled() {
        return proxyEnabled;
    }

    public void setProxyEnabled(boolean proxyEnabled) {
        this.proxyEnabled = proxyEnabled;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLockOnError() {
        return lockOnError;
    }

    public void setLockOnError(boolean lockOnError) {
        this.lockOnError = lockOnError;
    }

    public int getMarketDepth() {
        return marketDepth;
    }

    public void setMarketDepth(int marketDepth) {
        this.marketDepth = marketDepth;
    }

    public long getRejectLockTimeout() {
        return rejectLockTimeout;
    }

    public void setRejectLockTimeout(long rejectLockTimeout) {
        this.rejectLockTimeout = rejectLockTimeout;
    }

    public BigDecimal getLotAmount() {
        return lotAmount;
    }

    /**
     * Stored exactly as passed, with no rounding or scale adjustment. The scale the caller chooses
     * is what equals and hashCode see.
     */
    public void setLotAmount(BigDecimal lotAmount) {
        this.lotAmount = lotAmount;
    }

    public BigDecimal getShiftPipAsk() {
        return shiftPipAsk;
    }

    public void setShiftPipAsk(BigDecimal shiftPipAsk) {
        this.shiftPipAsk = shiftPipAsk;
    }

    public BigDecimal getShiftPipBid() {
        return shiftPipBid;
    }

    public void setShiftPipBid(BigDecimal shiftPipBid) {
        this.shiftPipBid = shiftPipBid;
    }

    public int getSpreadGuardPriority() {
        return spreadGuardPriority;
    }

    public void setSpreadGuardPriority(int spreadGuardPriority) {
        this.spreadGuardPriority = spreadGuardPriority;
    }

    public boolean isRemoveFilteredOffers() {
        return removeFilteredOffers;
    }

    public void setRemoveFilteredOffers(boolean removeFilteredOffers) {
        this.removeFilteredOffers = removeFilteredOffers;
    }

    public boolean isFakeDepth() {
        return fakeDepth;
    }

    public void setFakeDepth(boolean fakeDepth) {
        this.fakeDepth = fakeDepth;
    }

    public BigDecimal getSpreadExecutorCorrection() {
        return spreadExecutorCorrection;
    }

    public void setSpreadExecutorCorrection(BigDecimal spreadExecutorCorrection) {
        this.spreadExecutorCorrection = spreadExecutorCorrection;
    }

    public BigDecimal getCommission() {
        return commission;
    }

    public void setCommission(BigDecimal commission) {
        this.commission = commission;
    }

    public BigDecimal getExecutorMkSleepage() {
        return executorMkSleepage;
    }

    public void setExecutorMkSleepage(BigDecimal executorMkSleepage) {
        this.executorMkSleepage = executorMkSleepage;
    }

    public BigDecimal getExecutorStopLossSleepage() {
        return executorStopLossSleepage;
    }

    public void setExecutorStopLossSleepage(BigDecimal executorStopLossSleepage) {
        this.executorStopLossSleepage = executorStopLossSleepage;
    }

    public BigDecimal getMultiplicityAmount() {
        return multiplicityAmount;
    }

    public void setMultiplicityAmount(BigDecimal multiplicityAmount) {
        this.multiplicityAmount = multiplicityAmount;
    }

    public boolean isPsMultiplierAppliance() {
        return psMultiplierAppliance;
    }

    public void setPsMultiplierAppliance(boolean psMultiplierAppliance) {
        this.psMultiplierAppliance = psMultiplierAppliance;
    }

    public boolean isFilterSmallOffers() {
        return filterSmallOffers;
    }

    public void setFilterSmallOffers(boolean filterSmallOffers) {
        this.filterSmallOffers = filterSmallOffers;
    }

    public int getMinimalNegativeSpreadExecutionInterval() {
        return minimalNegativeSpreadExecutionInterval;
    }

    public void setMinimalNegativeSpreadExecutionInterval(int minimalNegativeSpreadExecutionInterval) {
        this.minimalNegativeSpreadExecutionInterval = minimalNegativeSpreadExecutionInterval;
    }

    public boolean isSupportsFOKOrders() {
        return supportsFOKOrders;
    }

    public void setSupportsFOKOrders(boolean supportsFOKOrders) {
        this.supportsFOKOrders = supportsFOKOrders;
    }

    public boolean isSupportsFOKFeed() {
        return supportsFOKFeed;
    }

    public void setSupportsFOKFeed(boolean supportsFOKFeed) {
        this.supportsFOKFeed = supportsFOKFeed;
    }

    public boolean isExceptionForSDEXPriceChangeCheck() {
        return exceptionForSDEXPriceChangeCheck;
    }

    public void setExceptionForSDEXPriceChangeCheck(boolean exceptionForSDEXPriceChangeCheck) {
        this.exceptionForSDEXPriceChangeCheck = exceptionForSDEXPriceChangeCheck;
    }

    public boolean isIgnoreOnSettlement() {
        return ignoreOnSettlement;
    }

    public void setIgnoreOnSettlement(boolean ignoreOnSettlement) {
        this.ignoreOnSettlement = ignoreOnSettlement;
    }

    public boolean isCfdExecutor() {
        return cfdExecutor;
    }

    public void setCfdExecutor(boolean cfdExecutor) {
        this.cfdExecutor = cfdExecutor;
    }

    public boolean isCfdMarketMaker() {
        return cfdMarketMaker;
    }

    public void setCfdMarketMaker(boolean cfdMarketMaker) {
        this.cfdMarketMaker = cfdMarketMaker;
    }

    public boolean isExcludeOneSideQuote() {
        return excludeOneSideQuote;
    }

    public void setExcludeOneSideQuote(boolean excludeOneSideQuote) {
        this.excludeOneSideQuote = excludeOneSideQuote;
    }

    public boolean isTradingCFDLiquidityUnlimited() {
        return tradingCFDLiquidityUnlimited;
    }

    public void setTradingCFDLiquidityUnlimited(boolean tradingCFDLiquidityUnlimited) {
        this.tradingCFDLiquidityUnlimited = tradingCFDLiquidityUnlimited;
    }

    public boolean isUseInstrumentMinOrderAmount() {
        return useInstrumentMinOrderAmount;
    }

    public void setUseInstrumentMinOrderAmount(boolean useInstrumentMinOrderAmount) {
        this.useInstrumentMinOrderAmount = useInstrumentMinOrderAmount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A non-ExecutorSettingsMessage returns false before any field is read. Subclass instances
        // pass this check and go on to super.equals.
        if (!(o instanceof ExecutorSettingsMessage)) return false;
        if (!super.equals(o)) return false;
        ExecutorSettingsMessage that = (ExecutorSettingsMessage) o;
        // && stops at the first mismatch. Primitives use ==, and reference fields use
        // Objects.equals, where two nulls count as equal but null and a value do not.
        return Objects.equals(executorName, that.executorName)
                && Objects.equals(accountId, that.accountId)
                && quoteMaxLifeTime == that.quoteMaxLifeTime
                && priority == that.priority
                && hidden == that.hidden
                && orderTimeout == that.orderTimeout
                && proxyDelegationTimeot == that.proxyDelegationTimeot
                && proxyEnabled == that.proxyEnabled
                && locked == that.locked
                && lockOnError == that.lockOnError
                && marketDepth == that.marketDepth
                && rejectLockTimeout == that.rejectLockTimeout
                && Objects.equals(lotAmount, that.lotAmount)
                && Objects.equals(shiftPipAsk, that.shiftPipAsk)
                && Objects.equals(shiftPipBid, that.shiftPipBid)
                && spreadGuardPriority == that.spreadGuardPriority
                && removeFilteredOffers == that.removeFilteredOffers
                && fakeDepth == that.fakeDepth
                && Objects.equals(spreadExecutorCorrection, that.spreadExecutorCorrection)
                && Objects.equals(commission, that.commission)
                && Objects.equals(executorMkSleepage, that.executorMkSleepage)
                && Objects.equals(executorStopLossSleepage, that.executorStopLossSleepage)
                && Objects.equals(multiplicityAmount, that.multiplicityAmount)
                && psMultiplierAppliance == that.psMultiplierAppliance
                && filterSmallOffers == that.filterSmallOffers
                && minimalNegativeSpreadExecutionInterval == that.minimalNegativeSpreadExecutionInterval
                && supportsFOKOrders == that.supportsFOKOrders
                && supportsFOKFeed == that.supportsFOKFeed
                && exceptionForSDEXPriceChangeCheck == that.exceptionForSDEXPriceChangeCheck
                && ignoreOnSettlement == that.ignoreOnSettlement
                && cfdExecutor == that.cfdExecutor
                && cfdMarketMaker == that.cfdMarketMaker
                && excludeOneSideQuote == that.excludeOneSideQuote
                && tradingCFDLiquidityUnlimited == that.tradingCFDLiquidityUnlimited
                && useInstrumentMinOrderAmount == that.useInstrumentMinOrderAmount;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds the next field's hash using int arithmetic, so
        // overflow wraps silently. Field order matters: swapping two lines changes every hash even
        // with the same values.
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(executorName);
        result = 31 * result + Objects.hashCode(accountId);
        result = 31 * result + Objects.hashCode(quoteMaxLifeTime);
        result = 31 * result + Objects.hashCode(priority);
        result = 31 * result + Objects.hashCode(hidden);
        result = 31 * result + Objects.hashCode(orderTimeout);
        result = 31 * result + Objects.hashCode(proxyDelegationTimeot);
        result = 31 * result + Objects.hashCode(proxyEnabled);
        result = 31 * result + Objects.hashCode(locked);
        result = 31 * result + Objects.hashCode(lockOnError);
        result = 31 * result + Objects.hashCode(marketDepth);
        result = 31 * result + Objects.hashCode(rejectLockTimeout);
        result = 31 * result + Objects.hashCode(lotAmount);
        result = 31 * result + Objects.hashCode(shiftPipAsk);
        result = 31 * result + Objects.hashCode(shiftPipBid);
        result = 31 * result + Objects.hashCode(spreadGuardPriority);
        result = 31 * result + Objects.hashCode(removeFilteredOffers);
        result = 31 * result + Objects.hashCode(fakeDepth);
        result = 31 * result + Objects.hashCode(spreadExecutorCorrection);
        result = 31 * result + Objects.hashCode(commission);
        result = 31 * result + Objects.hashCode(executorMkSleepage);
        result = 31 * result + Objects.hashCode(executorStopLossSleepage);
        result = 31 * result + Objects.hashCode(multiplicityAmount);
        result = 31 * result + Objects.hashCode(psMultiplierAppliance);
        result = 31 * result + Objects.hashCode(filterSmallOffers);
        result = 31 * result + Objects.hashCode(minimalNegativeSpreadExecutionInterval);
        result = 31 * result + Objects.hashCode(supportsFOKOrders);
        result = 31 * result + Objects.hashCode(supportsFOKFeed);
        result = 31 * result + Objects.hashCode(exceptionForSDEXPriceChangeCheck);
        result = 31 * result + Objects.hashCode(ignoreOnSettlement);
        result = 31 * result + Objects.hashCode(cfdExecutor);
        result = 31 * result + Objects.hashCode(cfdMarketMaker);
        result = 31 * result + Objects.hashCode(excludeOneSideQuote);
        result = 31 * result + Objects.hashCode(tradingCFDLiquidityUnlimited);
        result = 31 * result + Objects.hashCode(useInstrumentMinOrderAmount);
        return result;
    }

    @Override
    public String toString() {
        // Integer.MAX_VALUE removes the limit, so the text always ends with ")>" and is never cut.
        return toString(Integer.MAX_VALUE);
    }

    /**
     * Non-null properties as name=value within about length characters; a longer result is cut and
     * ends with "...".
     */
    @Override
    public String toString(int length) {
        // Stops setLength(length - 3) from receiving a negative value when length is under 3.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<ExecutorSettingsMessage(");
        if (executorName != null) appendField(sb, "executorName", executorName, length);
        if (accountId != null) appendField(sb, "accountId", accountId, length);
        // Primitive fields are appended without null checks. A budget large enough for the whole
        // text always shows all 28 of them, including those still at 0 or false.
        appendField(sb, "quoteMaxLifeTime", quoteMaxLifeTime, length);
        appendField(sb, "priority", priority, length);
        appendField(sb, "hidden", hidden, length);
        appendField(sb, "orderTimeout", orderTimeout, length);
        appendField(sb, "proxyDelegationTimeot", proxyDelegationTimeot, length);
        appendField(sb, "proxyEnabled", proxyEnabled, length);
        appendField(sb, "locked", locked, length);
        appendField(sb, "lockOnError", lockOnError, length);
        appendField(sb, "marketDepth", marketDepth, length);
        appendField(sb, "rejectLockTimeout", rejectLockTimeout, length);
        if (lotAmount != null) appendField(sb, "lotAmount", lotAmount, length);
        if (shiftPipAsk != null) appendField(sb, "shiftPipAsk", shiftPipAsk, length);
        if (shiftPipBid != null) appendField(sb, "shiftPipBid", shiftPipBid, length);
        appendField(sb, "spreadGuardPriority", spreadGuardPriority, length);
        appendField(sb, "removeFilteredOffers", removeFilteredOffers, length);
        appendField(sb, "fakeDepth", fakeDepth, length);
        if (spreadExecutorCorrection != null) appendField(sb, "spreadExecutorCorrection", spreadExecutorCorrection, length);
        if (commission != null) appendField(sb, "commission", commission, length);
        if (executorMkSleepage != null) appendField(sb, "executorMkSleepage", executorMkSleepage, length);
        if (executorStopLossSleepage != null) appendField(sb, "executorStopLossSleepage", executorStopLossSleepage, length);
        if (multiplicityAmount != null) appendField(sb, "multiplicityAmount", multiplicityAmount, length);
        appendField(sb, "psMultiplierAppliance", psMultiplierAppliance, length);
        appendField(sb, "filterSmallOffers", filterSmallOffers, length);
        appendField(sb, "minimalNegativeSpreadExecutionInterval", minimalNegativeSpreadExecutionInterval, length);
        appendField(sb, "supportsFOKOrders", supportsFOKOrders, length);
        appendField(sb, "supportsFOKFeed", supportsFOKFeed, length);
        appendField(sb, "exceptionForSDEXPriceChangeCheck", exceptionForSDEXPriceChangeCheck, length);
        appendField(sb, "ignoreOnSettlement", ignoreOnSettlement, length);
        appendField(sb, "cfdExecutor", cfdExecutor, length);
        appendField(sb, "cfdMarketMaker", cfdMarketMaker, length);
        appendField(sb, "excludeOneSideQuote", excludeOneSideQuote, length);
        appendField(sb, "tradingCFDLiquidityUnlimited", tradingCFDLiquidityUnlimited, length);
        appendField(sb, "useInstrumentMinOrderAmount", useInstrumentMinOrderAmount, length);
        // The inherited properties come last, so with a tight budget they are dropped first.
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Over budget, the text is cut to length - 3 and "..." is added, so the result has exactly
        // length characters. With length 20, the 25-character header is already over. Every
        // appendField returns at once, ")>" makes 27 characters, and the output is
        // "<ExecutorSettings...".
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Once the builder has reached the budget, later fields add nothing, not even a comma.
        if (sb.length() >= length) return;
        // The header ends with '(', so the first printed field gets no comma and every later one
        // does.
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // The value is given only the characters left after "name=". Math.max turns an overrun
        // into a budget of 0 instead of a negative number.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
