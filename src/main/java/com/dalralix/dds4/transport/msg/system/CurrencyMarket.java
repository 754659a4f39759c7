/*
 * Holds a two-sided price book for one currency pair: the two currency codes, a creation time,
 * lists of ask and bid offers, an indicative flag and four BigDecimal summaries, on top of the
 * ProtocolMessage fields. The copy constructor lets ProtocolMessage copy its part, then shares the
 * two offer lists and takes the same BigDecimal references as the source. getInstrument builds the
 * pair text from the two codes on each call and stores nothing, so it plays no part in equals,
 * hashCode or toString(int). Those three cover the ten stored fields and the inherited state.
 */
package com.dalralix.dds4.transport.msg.system;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.direct.DirectInvocationHandlerCurrencyMarket;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

/**
 * Price book of one instrument (primary/secondary currency): the ask and bid offers, best first,
 * the total liquidity and average price of each side, the creation time and whether the prices are
 * only indicative.
 */
@DirectHandler(DirectInvocationHandlerCurrencyMarket.class)
public class CurrencyMarket extends ProtocolMessage {

    private static final long serialVersionUID = 1100470971185L;

    private String instrumentPrimary;
    private String instrumentSecondary;
    /**
     * A primitive long, so it is 0 when never set. It is compared with == and always printed.
     */
    private long creationTimestamp;
    /**
     * A List, so order counts in equals: the same offers in another order make two markets
     * unequal. Each pair of offers is compared with CurrencyOffer's own equals.
     */
    private List<CurrencyOffer> asks;
    private List<CurrencyOffer> bids;
    /**
     * Defaults to false, and toString(int) prints it in every case.
     */
    private boolean indicative;
    /**
     * BigDecimal.equals also compares scale, so 1.0 and 1.00 make two markets unequal here. Their
     * hashes usually differ too. The same holds for the other three BigDecimal fields.
     */
    private BigDecimal totalLiquidityAsk;
    private BigDecimal totalLiquidityBid;
    private BigDecimal averagePriceAsk;
    private BigDecimal averagePriceBid;

    public CurrencyMarket() {
    }

    public CurrencyMarket(CurrencyMarket message) {
        super(message);
        this.instrumentPrimary = message.instrumentPrimary;
        this.instrumentSecondary = message.instrumentSecondary;
        this.creationTimestamp = message.creationTimestamp;
        // Both offer lists are shared with the source: changing an offer list through either
        // message changes the other.
        this.asks = message.asks;
        this.bids = message.bids;
        this.indicative = message.indicative;
        this.totalLiquidityAsk = message.totalLiquidityAsk;
        this.totalLiquidityBid = message.totalLiquidityBid;
        this.averagePriceAsk = message.averagePriceAsk;
        this.averagePriceBid = message.averagePriceBid;
    }

    public String getInstrumentPrimary() {
        return instrumentPrimary;
    }

    public void setInstrumentPrimary(String instrumentPrimary) {
        this.instrumentPrimary = instrumentPrimary;
    }

    public String getInstrumentSecondary() {
        return instrumentSecondary;
    }

    public void setInstrumentSecondary(String instrumentSecondary) {
        this.instrumentSecondary = instrumentSecondary;
    }

    /** The instrument as "primary/secondary", e.g. "EUR/USD". */
    public String getInstrument() {
        // Plain string concatenation: a null code prints as "null", so primary "EUR" with no
        // secondary gives "EUR/null".
        return instrumentPrimary + "/" + instrumentSecondary;
    }

    public long getCreationTimestamp() {
        return creationTimestamp;
    }

    public void setCreationTimestamp(long creationTimestamp) {
        this.creationTimestamp = creationTimestamp;
    }

    public List<CurrencyOffer> getAsks() {
        return asks;
    }

    public void setAsks(List<CurrencyOffer> asks) {
        this.asks = asks;
    }

    public List<CurrencyOffer> getBids() {
        return bids;
    }

    public void setBids(List<CurrencyOffer> bids) {
        this.bids = bids;
    }

    public boolean isIndicative() {
        return indicative;
    }

    public void setIndicative(boolean indicative) {
        this.indicative = indicative;
    }

    public BigDecimal getTotalLiquidityAsk() {
        return totalLiquidityAsk;
    }

    public void setTotalLiquidityAsk(BigDecimal totalLiquidityAsk) {
        this.totalLiquidityAsk = totalLiquidityAsk;
    }

    public BigDecimal getTotalLiquidityBid() {
        return totalLiquidityBid;
    }

    public void setTotalLiquidityBid(BigDecimal totalLiquidityBid) {
        this.totalLiquidityBid = totalLiquidityBid;
    }

    public BigDecimal getAveragePriceAsk() {
        return averagePriceAsk;
    }

    public void setAveragePriceAsk(BigDecimal averagePriceAsk) {
        this.averagePriceAsk = averagePriceAsk;
    }

    public BigDecimal getAveragePriceBid() {
        return averagePriceBid;
    }

    public void setAveragePriceBid(BigDecimal averagePriceBid) {
        this.averagePriceBid = averagePriceBid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CurrencyMarket)) return false;
        // The inherited state must match before the ten local fields are compared in declaration
        // order.
        if (!super.equals(o)) return false;
        CurrencyMarket that = (CurrencyMarket) o;
        return Objects.equals(instrumentPrimary, that.instrumentPrimary)
                && Objects.equals(instrumentSecondary, that.instrumentSecondary)
                && creationTimestamp == that.creationTimestamp
                && Objects.equals(asks, that.asks)
                && Objects.equals(bids, that.bids)
                && indicative == that.indicative
                && Objects.equals(totalLiquidityAsk, that.totalLiquidityAsk)
                && Objects.equals(totalLiquidityBid, that.totalLiquidityBid)
                && Objects.equals(averagePriceAsk, that.averagePriceAsk)
                && Objects.equals(averagePriceBid, that.averagePriceBid);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(instrumentPrimary);
        result = 31 * result + Objects.hashCode(instrumentSecondary);
        // Objects.hashCode boxes the long and, further down, the boolean. A Long hash folds the
        // high and low 32 bits, and a Boolean gives one of two fixed values.
        result = 31 * result + Objects.hashCode(creationTimestamp);
        result = 31 * result + Objects.hashCode(asks);
        result = 31 * result + Objects.hashCode(bids);
        result = 31 * result + Objects.hashCode(indicative);
        result = 31 * result + Objects.hashCode(totalLiquidityAsk);
        result = 31 * result + Objects.hashCode(totalLiquidityBid);
        result = 31 * result + Objects.hashCode(averagePriceAsk);
        result = 31 * result + Objects.hashCode(averagePriceBid);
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
        // A limit of 3 or less returns an empty string.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<CurrencyMarket(");
        // The instrument codes come first, so they survive a short limit better than the later
        // fields.
        if (instrumentPrimary != null) appendField(sb, "instrumentPrimary", instrumentPrimary, length);
        if (instrumentSecondary != null) appendField(sb, "instrumentSecondary", instrumentSecondary, length);
        // Added every time, since a long is never null, and for an empty market it is the first
        // field printed.
        appendField(sb, "creationTimestamp", creationTimestamp, length);
        if (asks != null) appendField(sb, "asks", asks, length);
        if (bids != null) appendField(sb, "bids", bids, length);
        appendField(sb, "indicative", indicative, length);
        if (totalLiquidityAsk != null) appendField(sb, "totalLiquidityAsk", totalLiquidityAsk, length);
        if (totalLiquidityBid != null) appendField(sb, "totalLiquidityBid", totalLiquidityBid, length);
        if (averagePriceAsk != null) appendField(sb, "averagePriceAsk", averagePriceAsk, length);
        if (averagePriceBid != null) appendField(sb, "averagePriceBid", averagePriceBid, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Example with length 30 and nothing set: "<CurrencyMarket(" is 16 characters and
        // "creationTimestamp=" makes 34, so indicative and every later field are skipped. After
        // ")>" the builder is cut to 27 characters plus "...", giving
        // "<CurrencyMarket(creationTim...".
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Returns at once when the builder already holds the limit or more, so fields after that
        // point are dropped.
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // The value is given the room left after its name, never below 0. The name is not limited,
        // so toString(int) still has to cut at the end.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
