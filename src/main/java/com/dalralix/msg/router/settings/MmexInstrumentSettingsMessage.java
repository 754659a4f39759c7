/*
 * Holds one instrument's settings for a fund account, which are a lock flag and a minimum and
 * maximum exposure, on top of the fields inherited from RouterSettingsMessage. The copy
 * constructor, equals, hashCode and toString(int) each cover the same five own fields, so a new
 * field must be added to all four. toString(int) assembles name=value pairs through appendField
 * and cuts the text to a requested length.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * MMEX settings of one instrument.
 */
@DirectHandler(DirectInvocationHandlerMmexInstrumentSettingsMessage.class)
public class MmexInstrumentSettingsMessage extends RouterSettingsMessage {

    private static final long serialVersionUID = 1102534979347L;

    private String fundAccount;
    private String instrument;
    /**
     * Primitive, so it is false after the no-arg constructor and is printed even when false; the
     * other fields start as null and print only when set.
     */
    private boolean locked;
    private BigDecimal minExposure;
    private BigDecimal maxExposure;

    public MmexInstrumentSettingsMessage() {
    }

    /**
     * The superclass copies its fields first. The own fields are then shared by reference, which
     * is enough because String and BigDecimal instances are immutable.
     */
    public MmexInstrumentSettingsMessage(MmexInstrumentSettingsMessage message) {
        super(message);
        this.fundAccount = message.fundAccount;
        this.instrument = message.instrument;
        this.locked = message.locked;
        this.minExposure = message.minExposure;
        this.maxExposure = message.maxExposure;
    }

    public String getFundAccount() {
        return fundAccount;
    }

    public void setFundAccount(String fundAccount) {
        this.fundAccount = fundAccount;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public BigDecimal getMinExposure() {
        return minExposure;
    }

    public void setMinExposure(BigDecimal minExposure) {
        this.minExposure = minExposure;
    }

    public BigDecimal getMaxExposure() {
        return maxExposure;
    }

    public void setMaxExposure(BigDecimal maxExposure) {
        this.maxExposure = maxExposure;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MmexInstrumentSettingsMessage)) return false;
        if (!super.equals(o)) return false;
        MmexInstrumentSettingsMessage that = (MmexInstrumentSettingsMessage) o;
        // BigDecimal.equals compares scale too, so exposures of 1.0 and 1.00 make two otherwise
        // identical messages unequal.
        return Objects.equals(fundAccount, that.fundAccount)
                && Objects.equals(instrument, that.instrument)
                && locked == that.locked
                && Objects.equals(minExposure, that.minExposure)
                && Objects.equals(maxExposure, that.maxExposure);
    }

    @Override
    public int hashCode() {
        // Folds each field in as 31 * result + hash, in the same order as equals. A null adds 0,
        // and locked adds 1231 for true or 1237 for false.
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(fundAccount);
        result = 31 * result + Objects.hashCode(instrument);
        result = 31 * result + Objects.hashCode(locked);
        result = 31 * result + Objects.hashCode(minExposure);
        result = 31 * result + Objects.hashCode(maxExposure);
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
        // With 3 or fewer characters nothing fits before "...", and returning here keeps
        // setLength(length - 3) below from getting a negative value.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<MmexInstrumentSettingsMessage(");
        if (fundAccount != null) appendField(sb, "fundAccount", fundAccount, length);
        if (instrument != null) appendField(sb, "instrument", instrument, length);
        appendField(sb, "locked", locked, length);
        if (minExposure != null) appendField(sb, "minExposure", minExposure, length);
        if (maxExposure != null) appendField(sb, "maxExposure", maxExposure, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Names and the closing ")>" are appended without a check, so the text can overshoot;
        // cutting to length - 3 and adding "..." yields exactly length characters. With length 10
        // the 31-character prefix already overshoots, every appendField returns early, and the
        // result is "<MmexIn...".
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
        // The value gets the characters left after name=, clamped to 0 once the name alone has
        // reached the limit.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
