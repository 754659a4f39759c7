/*
 * Holds general MMEX router settings on top of RouterSettingsMessage: a fund account and account
 * id, margin, reserve and trade-size amounts, leverage, a fund ratio, an enabled flag, and
 * currency, custodian and marketplace names. The twelve own fields are kept in one order across
 * the copy constructor, equals, hashCode and toString(int). Because equals and hashCode fold in
 * the superclass result first, a new field needs all four updated together. toString(int) writes
 * name=value pairs through appendField and trims the result to a caller's length.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * General settings of the MMEX router service.
 */
@DirectHandler(DirectInvocationHandlerMmexSettingsMessage.class)
public class MmexSettingsMessage extends RouterSettingsMessage {

    /**
     * Java serialization compares this number when reading; changing it makes streams written with
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1103205034362L;

    private String fundAccount;
    private String accountId;
    private BigDecimal avaliableMargin;
    private String custodianUser;
    /**
     * enabled and leverage are primitives, so they are false and 0 after the no-arg constructor,
     * are compared with ==, and are always printed. The other ten fields are null until set and
     * print only when non-null.
     */
    private boolean enabled;
    private String accountCurrency;
    private String marketPlaceName;
    private BigDecimal minTradeAmount;
    private BigDecimal maxTradeAmount;
    private int leverage;
    private BigDecimal dalralixFundRatio;
    private BigDecimal marginReserverAmount;

    public MmexSettingsMessage() {
    }

    /**
     * After the superclass copies its fields, all twelve own values are assigned directly. Strings
     * and BigDecimals are immutable, so neither copy can change the other's values through them.
     */
    public MmexSettingsMessage(MmexSettingsMessage message) {
        super(message);
        this.fundAccount = message.fundAccount;
        this.accountId = message.accountId;
        this.avaliableMargin = message.avaliableMargin;
        this.custodianUser = message.custodianUser;
        this.enabled = message.enabled;
        this.accountCurrency = message.accountCurrency;
        this.marketPlaceName = message.marketPlaceName;
        this.minTradeAmount = message.minTradeAmount;
        this.maxTradeAmount = message.maxTradeAmount;
        this.leverage = message.leverage;
        this.dalralixFundRatio = message.dalralixFundRatio;
        this.marginReserverAmount = message.marginReserverAmount;
    }

    public String getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public BigDecimal getAvaliableMargin() {
        return avaliableMargin;
    }

    public void setAvaliableMargin(BigDecimal avaliableMargin) {
        this.avaliableMargin = avaliableMargin;
    }

    public String getCustodianUser() {
        return custodianUser;
    }

    public void setCustodianUser(String custodianUser) {
        this.custodianUser = custodianUser;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getAccountCurrency() {
        return accountCurrency;
    }

    public void setAccountCurrency(String accountCurrency) {
        this.accountCurrency = accountCurrency;
    }

    public String getMarketPlaceName() {
        return marketPlaceName;
    }

    public void setMarketPlaceName(String marketPlaceName) {
        this.marketPlaceName = marketPlaceName;
    }

    public BigDecimal getMinTradeAmount() {
        return minTradeAmount;
    }

    public void setMinTradeAmount(BigDecimal minTradeAmount) {
        this.minTradeAmount = minTradeAmount;
    }

    public BigDecimal getMaxTradeAmount() {
        return maxTradeAmount;
    }

    public void setMaxTradeAmount(BigDecimal maxTradeAmount) {
        this.maxTradeAmount = maxTradeAmount;
    }

    public int getLeverage() {
        return leverage;
    }

    public void setLeverage(int leverage) {
        this.leverage = leverage;
    }

    public BigDecimal getDalralixFundRatio() {
        return dalralixFundRatio;
    }

    public void setDalralixFundRatio(BigDecimal dalralixFundRatio) {
        this.dalralixFundRatio = dalralixFundRatio;
    }

    public BigDecimal getMarginReserverAmount() {
        return marginReserverAmount;
    }

    public void setMarginReserverAmount(BigDecimal marginReserverAmount) {
        this.marginReserverAmount = marginReserverAmount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof accepts subclass instances, and the inherited fields must match before any
        // own field is compared.
        if (!(o instanceof MmexSettingsMessage)) return false;
        if (!super.equals(o)) return false;
        MmexSettingsMessage that = (MmexSettingsMessage) o;
        // BigDecimal fields compare both value and scale, so a minTradeAmount of 100 against
        // 100.00 is unequal even though compareTo would return 0. Two nulls count as equal.
        return Objects.equals(fundAccount, that.fundAccount)
                && Objects.equals(accountId, that.accountId)
                && Objects.equals(avaliableMargin, that.avaliableMargin)
                && Objects.equals(custodianUser, that.custodianUser)
                && enabled == that.enabled
                && Objects.equals(accountCurrency, that.accountCurrency)
                && Objects.equals(marketPlaceName, that.marketPlaceName)
                && Objects.equals(minTradeAmount, that.minTradeAmount)
                && Objects.equals(maxTradeAmount, that.maxTradeAmount)
                && leverage == that.leverage
                && Objects.equals(dalralixFundRatio, that.dalralixFundRatio)
                && Objects.equals(marginReserverAmount, that.marginReserverAmount);
    }

    @Override
    public int hashCode() {
        // Mirrors equals: the superclass hash is the seed, and each field is folded in as 31 *
        // result + hash in wrapping int arithmetic. For example, with superclass hash h, all
        // object fields null, enabled true and leverage 5, the result is 31^12·h + 1231·31^7 +
        // 5·31^2.
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(fundAccount);
        result = 31 * result + Objects.hashCode(accountId);
        result = 31 * result + Objects.hashCode(avaliableMargin);
        result = 31 * result + Objects.hashCode(custodianUser);
        result = 31 * result + Objects.hashCode(enabled);
        result = 31 * result + Objects.hashCode(accountCurrency);
        result = 31 * result + Objects.hashCode(marketPlaceName);
        result = 31 * result + Objects.hashCode(minTradeAmount);
        result = 31 * result + Objects.hashCode(maxTradeAmount);
        result = 31 * result + Objects.hashCode(leverage);
        result = 31 * result + Objects.hashCode(dalralixFundRatio);
        result = 31 * result + Objects.hashCode(marginReserverAmount);
        return result;
    }

    @Override
    public String toString() {
        return toString(Integer.MAX_VALUE);
    }

    /**
     * Non-null properties as name=value within about length characters; a longer result is cut and
     * ends with "...".
     */
    @Override
    public String toString(int length) {
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<MmexSettingsMessage(");
        if (fundAccount != null) appendField(sb, "fundAccount", fundAccount, length);
        if (accountId != null) appendField(sb, "accountId", accountId, length);
        if (avaliableMargin != null) appendField(sb, "avaliableMargin", avaliableMargin, length);
        if (custodianUser != null) appendField(sb, "custodianUser", custodianUser, length);
        // Written whatever its value, so a fresh instance shows enabled=false.
        appendField(sb, "enabled", enabled, length);
        if (accountCurrency != null) appendField(sb, "accountCurrency", accountCurrency, length);
        if (marketPlaceName != null) appendField(sb, "marketPlaceName", marketPlaceName, length);
        if (minTradeAmount != null) appendField(sb, "minTradeAmount", minTradeAmount, length);
        if (maxTradeAmount != null) appendField(sb, "maxTradeAmount", maxTradeAmount, length);
        // Ints have no null, so leverage=0 also appears after the no-arg constructor.
        appendField(sb, "leverage", leverage, length);
        if (dalralixFundRatio != null) appendField(sb, "dalralixFundRatio", dalralixFundRatio, length);
        if (marginReserverAmount != null) appendField(sb, "marginReserverAmount", marginReserverAmount, length);
        // Inherited values come after all own fields, each only when non-null.
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // For example, with length 30 and fundAccount set, the 21-character prefix plus
        // "fundAccount=" reaches 33. The value gets a budget of 0, every later field is skipped,
        // and the text is cut to its first 27 characters plus "...".
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        if (sb.length() >= length) return;
        // The builder ends in '(' only before the first written field, so that field gets no
        // comma.
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // The budget is the limit minus the text written so far, clamped at 0.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
