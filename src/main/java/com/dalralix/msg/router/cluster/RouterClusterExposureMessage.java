/*
 * Carries the router cluster's lists of per-instrument and per-currency exposure messages and five
 * BigDecimal amounts, on top of the inherited ProtocolMessage properties. These seven fields take
 * part in the copy constructor, equals, hashCode and toString(int), so a new field needs to be
 * added to all four to be copied, compared, hashed and shown. The annotation names the handler
 * that maps the message for the transport.
 */
package com.dalralix.msg.router.cluster;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.math.BigDecimal;
import java.util.List;
import java.util.Objects;

/**
 * Exposure of the router cluster per instrument and per currency, with totals in CHF.
 */
@DirectHandler(DirectInvocationHandlerRouterClusterExposureMessage.class)
public class RouterClusterExposureMessage extends ProtocolMessage {

    private static final long serialVersionUID = 1099706266167L;

    /**
     * The list entries are whole exposure messages, so equality and hashing of this message go
     * through List.equals and List.hashCode down to each entry's own equals and hashCode.
     */
    private List<InstrumentExposureMessage> instrumentExposures;
    private List<CurrencyExposureMessage> currencyExposures;
    private BigDecimal availableCapital;
    private BigDecimal grossExposureCHF;
    private BigDecimal netExposureCHF;
    private BigDecimal sumExposureCHF;
    private BigDecimal sumCacheExposureCHF;

    public RouterClusterExposureMessage() {
    }

    public RouterClusterExposureMessage(RouterClusterExposureMessage message) {
        // The lists are copied by reference, so the copy and the source share the same list
        // objects and a change to one list shows in both; BigDecimal values cannot change, so
        // sharing them has no such effect.
        super(message);
        this.instrumentExposures = message.instrumentExposures;
        this.currencyExposures = message.currencyExposures;
        this.availableCapital = message.availableCapital;
        this.grossExposureCHF = message.grossExposureCHF;
        this.netExposureCHF = message.netExposureCHF;
        this.sumExposureCHF = message.sumExposureCHF;
        this.sumCacheExposureCHF = message.sumCacheExposureCHF;
    }

    public List<InstrumentExposureMessage> getInstrumentExposures() {
        return instrumentExposures;
    }

    public void setInstrumentExposures(List<InstrumentExposureMessage> instrumentExposures) {
        this.instrumentExposures = instrumentExposures;
    }

    public List<CurrencyExposureMessage> getCurrencyExposures() {
        return currencyExposures;
    }

    public void setCurrencyExposures(List<CurrencyExposureMessage> currencyExposures) {
        this.currencyExposures = currencyExposures;
    }

    public BigDecimal getAvailableCapital() {
        return availableCapital;
    }

    public void setAvailableCapital(BigDecimal availableCapital) {
        this.availableCapital = availableCapital;
    }

    public BigDecimal getGrossExposureCHF() {
        return grossExposureCHF;
    }

    public void setGrossExposureCHF(BigDecimal grossExposureCHF) {
        this.grossExposureCHF = grossExposureCHF;
    }

    public BigDecimal getNetExposureCHF() {
        return netExposureCHF;
    }

    public void setNetExposureCHF(BigDecimal netExposureCHF) {
        this.netExposureCHF = netExposureCHF;
    }

    public BigDecimal getSumExposureCHF() {
        return sumExposureCHF;
    }

    public void setSumExposureCHF(BigDecimal sumExposureCHF) {
        this.sumExposureCHF = sumExposureCHF;
    }

    public BigDecimal getSumCacheExposureCHF() {
        return sumCacheExposureCHF;
    }

    public void setSumCacheExposureCHF(BigDecimal sumCacheExposureCHF) {
        this.sumCacheExposureCHF = sumCacheExposureCHF;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RouterClusterExposureMessage)) return false;
        if (!super.equals(o)) return false;
        RouterClusterExposureMessage that = (RouterClusterExposureMessage) o;
        // BigDecimal.equals also compares scale, so amounts of 1.0 and 1.00 make two messages
        // unequal even though they are the same number.
        return Objects.equals(instrumentExposures, that.instrumentExposures)
                && Objects.equals(currencyExposures, that.currencyExposures)
                && Objects.equals(availableCapital, that.availableCapital)
                && Objects.equals(grossExposureCHF, that.grossExposureCHF)
                && Objects.equals(netExposureCHF, that.netExposureCHF)
                && Objects.equals(sumExposureCHF, that.sumExposureCHF)
                && Objects.equals(sumCacheExposureCHF, that.sumCacheExposureCHF);
    }

    @Override
    public int hashCode() {
        // The hash starts from the inherited one, so fields that the inherited equals compares
        // also count here.
        int result = super.hashCode();
        // Each step multiplies by 31 and adds the next field's hash, a null field adding 0; the
        // fields are the same ones equals compares, so equal messages get equal hashes.
        result = 31 * result + Objects.hashCode(instrumentExposures);
        result = 31 * result + Objects.hashCode(currencyExposures);
        // BigDecimal.hashCode also depends on scale, which keeps it in line with the
        // scale-sensitive equals.
        result = 31 * result + Objects.hashCode(availableCapital);
        result = 31 * result + Objects.hashCode(grossExposureCHF);
        result = 31 * result + Objects.hashCode(netExposureCHF);
        result = 31 * result + Objects.hashCode(sumExposureCHF);
        result = 31 * result + Objects.hashCode(sumCacheExposureCHF);
        return result;
    }

    @Override
    public String toString() {
        // Integer.MAX_VALUE as the limit means the text is never cut.
        return toString(Integer.MAX_VALUE);
    }

    /**
     * Non-null properties as name=value within about length characters; a longer result is cut and
     * ends with "...".
     */
    @Override
    public String toString(int length) {
        // Below 3 the setLength call further down would be given a negative length and throw, and
        // at 3 only "..." would remain, so "" is returned.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<RouterClusterExposureMessage(");
        // Own fields are appended before the inherited ones, so under a tight limit the inherited
        // properties are the first to be dropped; each list goes in as one value with the room
        // left as its limit.
        if (instrumentExposures != null) appendField(sb, "instrumentExposures", instrumentExposures, length);
        if (currencyExposures != null) appendField(sb, "currencyExposures", currencyExposures, length);
        if (availableCapital != null) appendField(sb, "availableCapital", availableCapital, length);
        if (grossExposureCHF != null) appendField(sb, "grossExposureCHF", grossExposureCHF, length);
        if (netExposureCHF != null) appendField(sb, "netExposureCHF", netExposureCHF, length);
        if (sumExposureCHF != null) appendField(sb, "sumExposureCHF", sumExposureCHF, length);
        if (sumCacheExposureCHF != null) appendField(sb, "sumCacheExposureCHF", sumCacheExposureCHF, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Example with length 20: the 30-character prefix is already past it, so each appendField
        // call returns at once, ")>" makes 32, and the text is cut to "<RouterClusterExp" plus
        // "...".
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Getters are still called for fields past the limit; only the appending is skipped.
        if (sb.length() >= length) return;
        // The builder holds at least the prefix ending in '(', so the last character exists and
        // only the first field goes without a comma.
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // After the name is appended the builder can already be past the limit, so the room passed
        // on is held at zero rather than negative.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
