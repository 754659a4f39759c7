/*
 * Carries the settings of a single instrument as a RouterSettingsMessage, so each instance also
 * has the inherited header. The fields are plain get/set pairs with no validation. The copy
 * constructor, equals, hashCode and toString each list every field by hand, so a field added to
 * the class has to be added to all four, or copies, comparisons and hashes will ignore it. equals
 * and hashCode first defer to the superclass and then cover the instrument fields, and toString
 * prints the instrument fields first and the inherited header after them.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Objects;

/**
 * SDEX settings of one instrument.
 */
@DirectHandler(DirectInvocationHandlerSdexInstrumentSettingsMessage.class)
public class SdexInstrumentSettingsMessage extends RouterSettingsMessage {

    /**
     * Java serialization compares this value when reading a stream, so changing it makes streams
     * written with the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1100396283842L;

    /**
     * Held as given; null is allowed, compares equal only to null, and is left out of toString.
     */
    private String instrument;
    /**
     * Primitive fields like this one default to false or 0 when never set and cannot be absent, so
     * toString always prints them, unlike the object fields, which it skips when null.
     */
    private boolean locked;
    /**
     * BigDecimal fields are compared with BigDecimal.equals, which also compares scale: 1.5 in one
     * message and 1.50 in the other make the messages unequal although the amounts are the same.
     */
    private BigDecimal normalMaxOverExposure;
    private BigDecimal normalMinOverExposure;
    private BigDecimal dayMaxOrderAmount;
    private BigDecimal nightMaxOrderAmount;
    private BigDecimal lotAmount;
    /**
     * The long fields take any value through their setters, negative ones included, and are
     * compared with ==.
     */
    private long defaultDayExecutionDelay;
    private long defaultNightExecutionDelay;
    private boolean showNightMode;
    private boolean sharingEnabled;
    private BigDecimal minPriceChangeForSpecialExecution;
    private BigDecimal maximalSlippageForSpecialExecution;
    private BigDecimal minAmountToSendForSpecialExecution;
    private long longDelay;
    private BigDecimal maxPartialFillTrade;
    private BigDecimal spreadArbitragePercent;
    /**
     * Compared by entries through Map.equals, so two different Map implementations with the same
     * keys and values match; a null map differs from an empty one.
     */
    private Map<String, Long> clientDayDelays;
    private Map<String, Long> clientNightDelays;

    public SdexInstrumentSettingsMessage() {
    }

    /**
     * Copies each field by assignment after super(message) has copied the header. String and
     * BigDecimal values cannot be changed, but the two maps are the very objects held by message,
     * so putting an entry through either message changes both.
     */
    public SdexInstrumentSettingsMessage(SdexInstrumentSettingsMessage message) {
        super(message);
        this.instrument = message.instrument;
        this.locked = message.locked;
        this.normalMaxOverExposure = message.normalMaxOverExposure;
        this.normalMinOverExposure = message.normalMinOverExposure;
        this.dayMaxOrderAmount = message.dayMaxOrderAmount;
        this.nightMaxOrderAmount = message.nightMaxOrderAmount;
        this.lotAmount = message.lotAmount;
        this.defaultDayExecutionDelay = message.defaultDayExecutionDelay;
        this.defaultNightExecutionDelay = message.defaultNightExecutionDelay;
        this.showNightMode = message.showNightMode;
        this.sharingEnabled = message.sharingEnabled;
        this.minPriceChangeForSpecialExecution = message.minPriceChangeForSpecialExecution;
        this.maximalSlippageForSpecialExecution = message.maximalSlippageForSpecialExecution;
        this.minAmountToSendForSpecialExecution = message.minAmountToSendForSpecialExecution;
        this.longDelay = message.longDelay;
        this.maxPartialFillTrade = message.maxPartialFillTrade;
        this.spreadArbitragePercent = message.spreadArbitragePercent;
        this.clientDayDelays = message.clientDayDelays;
        this.clientNightDelays = message.clientNightDelays;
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

    public BigDecimal getNormalMaxOverExposure() {
        return normalMaxOverExposure;
    }

    public void setNormalMaxOverExposure(BigDecimal normalMaxOverExposure) {
        this.normalMaxOverExposure = normalMaxOverExposure;
    }

    public BigDecimal getNormalMinOverExposure() {
        return normalMinOverExposure;
    }

    public void setNormalMinOverExposure(BigDecimal normalMinOverExposure) {
        this.normalMinOverExposure = normalMinOverExposure;
    }

    public BigDecimal getDayMaxOrderAmount() {
        return dayMaxOrderAmount;
    }

    public void setDayMaxOrderAmount(BigDecimal dayMaxOrderAmount) {
        this.dayMaxOrderAmount = dayMaxOrderAmount;
    }

    public BigDecimal getNightMaxOrderAmount() {
        return nightMaxOrderAmount;
    }

    public void setNightMaxOrderAmount(BigDecimal nightMaxOrderAmount) {
        this.nightMaxOrderAmount = nightMaxOrderAmount;
    }

    public BigDecimal getLotAmount() {
        return lotAmount;
    }

    public void setLotAmount(BigDecimal lotAmount) {
        this.lotAmount = lotAmount;
    }

    public long getDefaultDayExecutionDelay() {
        return defaultDayExecutionDelay;
    }

    public void setDefaultDayExecutionDelay(long defaultDayExecutionDelay) {
        this.defaultDayExecutionDelay = defaultDayExecutionDelay;
    }

    public long getDefaultNightExecutionDelay() {
        return defaultNightExecutionDelay;
    }

    public void setDefaultNightExecutionDelay(long defaultNightExecutionDelay) {
        this.defaultNightExecutionDelay = defaultNightExecutionDelay;
    }

    public boolean isShowNightMode() {
        return showNightMode;
    }

    public void setShowNightMode(boolean showNightMode) {
        this.showNightMode = showNightMode;
    }

    public boolean isSharingEnabled() {
        return sharingEnabled;
    }

    public void setSharingEnabled(boolean sharingEnabled) {
        this.sharingEnabled = sharingEnabled;
    }

    public BigDecimal getMinPriceChangeForSpecialExecution() {
        return minPriceChangeForSpecialExecution;
    }

    public void setMinPriceChangeForSpecialExecution(BigDecimal minPriceChangeForSpecialExecution) {
        this.minPriceChangeForSpecialExecution = minPriceChangeForSpecialExecution;
    }

    public BigDecimal getMaximalSlippageForSpecialExecution() {
        return maximalSlippageForSpecialExecution;
    }

    public void setMaximalSlippageForSpecialExecution(BigDecimal maximalSlippageForSpecialExecution) {
        this.maximalSlippageForSpecialExecution = maximalSlippageForSpecialExecution;
    }

    public BigDecimal getMinAmountToSendForSpecialExecution() {
        return minAmountToSendForSpecialExecution;
    }

    public void setMinAmountToSendForSpecialExecution(BigDecimal minAmountToSendForSpecialExecution) {
        this.minAmountToSendForSpecialExecution = minAmountToSendForSpecialExecution;
    }

    public long getLongDelay() {
        return longDelay;
    }

    public void setLongDelay(long longDelay) {
        this.longDelay = longDelay;
    }

    public BigDecimal getMaxPartialFillTrade() {
        return maxPartialFillTrade;
    }

    public void setMaxPartialFillTrade(BigDecimal maxPartialFillTrade) {
        this.maxPartialFillTrade = maxPartialFillTrade;
    }

    public BigDecimal getSpreadArbitragePercent() {
        return spreadArbitragePercent;
    }

    public void setSpreadArbitragePercent(BigDecimal spreadArbitragePercent) {
        this.spreadArbitragePercent = spreadArbitragePercent;
    }

    /**
     * Returns the stored map itself, so a caller that modifies it changes this message and any
     * copy that shares the map.
     */
    public Map<String, Long> getClientDayDelays() {
        return clientDayDelays;
    }

    /**
     * Keeps the reference, not a copy; later changes the caller makes to the map show up in this
     * message.
     */
    public void setClientDayDelays(Map<String, Long> clientDayDelays) {
        this.clientDayDelays = clientDayDelays;
    }

    public Map<String, Long> getClientNightDelays() {
        return clientNightDelays;
    }

    public void setClientNightDelays(Map<String, Long> clientNightDelays) {
        this.clientNightDelays = clientNightDelays;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets subclass instances through; the superclass comparison must then succeed,
        // so messages with equal settings but different header values are unequal.
        if (!(o instanceof SdexInstrumentSettingsMessage)) return false;
        if (!super.equals(o)) return false;
        SdexInstrumentSettingsMessage that = (SdexInstrumentSettingsMessage) o;
        // Objects.equals treats two null fields as equal and a null against a value as unequal;
        // the primitive fields use ==.
        return Objects.equals(instrument, that.instrument)
                && locked == that.locked
                && Objects.equals(normalMaxOverExposure, that.normalMaxOverExposure)
                && Objects.equals(normalMinOverExposure, that.normalMinOverExposure)
                && Objects.equals(dayMaxOrderAmount, that.dayMaxOrderAmount)
                && Objects.equals(nightMaxOrderAmount, that.nightMaxOrderAmount)
                && Objects.equals(lotAmount, that.lotAmount)
                && defaultDayExecutionDelay == that.defaultDayExecutionDelay
                && defaultNightExecutionDelay == that.defaultNightExecutionDelay
                && showNightMode == that.showNightMode
                && sharingEnabled == that.sharingEnabled
                && Objects.equals(minPriceChangeForSpecialExecution, that.minPriceChangeForSpecialExecution)
                && Objects.equals(maximalSlippageForSpecialExecution, that.maximalSlippageForSpecialExecution)
                && Objects.equals(minAmountToSendForSpecialExecution, that.minAmountToSendForSpecialExecution)
                && longDelay == that.longDelay
                && Objects.equals(maxPartialFillTrade, that.maxPartialFillTrade)
                && Objects.equals(spreadArbitragePercent, that.spreadArbitragePercent)
                && Objects.equals(clientDayDelays, that.clientDayDelays)
                && Objects.equals(clientNightDelays, that.clientNightDelays);
    }

    @Override
    public int hashCode() {
        // Starts from the header hash and folds in each field that equals compares, multiplying by
        // 31 before each step, so equal messages get equal hashes; the field list must stay the
        // same as in equals.
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(instrument);
        // Objects.hashCode boxes the primitive: a Boolean gives 1231 for true and 1237 for false,
        // and a Long XORs its high and low 32 bits.
        result = 31 * result + Objects.hashCode(locked);
        result = 31 * result + Objects.hashCode(normalMaxOverExposure);
        result = 31 * result + Objects.hashCode(normalMinOverExposure);
        result = 31 * result + Objects.hashCode(dayMaxOrderAmount);
        result = 31 * result + Objects.hashCode(nightMaxOrderAmount);
        result = 31 * result + Objects.hashCode(lotAmount);
        result = 31 * result + Objects.hashCode(defaultDayExecutionDelay);
        result = 31 * result + Objects.hashCode(defaultNightExecutionDelay);
        result = 31 * result + Objects.hashCode(showNightMode);
        result = 31 * result + Objects.hashCode(sharingEnabled);
        result = 31 * result + Objects.hashCode(minPriceChangeForSpecialExecution);
        result = 31 * result + Objects.hashCode(maximalSlippageForSpecialExecution);
        result = 31 * result + Objects.hashCode(minAmountToSendForSpecialExecution);
        result = 31 * result + Objects.hashCode(longDelay);
        result = 31 * result + Objects.hashCode(maxPartialFillTrade);
        result = 31 * result + Objects.hashCode(spreadArbitragePercent);
        result = 31 * result + Objects.hashCode(clientDayDelays);
        result = 31 * result + Objects.hashCode(clientNightDelays);
        return result;
    }

    @Override
    public String toString() {
        // Integer.MAX_VALUE disables the limit, so the full text is returned.
        return toString(Integer.MAX_VALUE);
    }

    /**
     * Non-null properties as name=value within about length characters; a longer result is cut and
     * ends with "...".
     */
    @Override
    public String toString(int length) {
        // Limits of three or less give an empty string, which also keeps setLength(length - 3)
        // below from getting a negative argument.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<SdexInstrumentSettingsMessage(");
        // Instrument fields come first in declaration order and the inherited header last, so
        // under a tight limit the header values are the first to be dropped.
        if (instrument != null) appendField(sb, "instrument", instrument, length);
        // No null check here: primitive values are always printed, even when false or 0.
        appendField(sb, "locked", locked, length);
        if (normalMaxOverExposure != null) appendField(sb, "normalMaxOverExposure", normalMaxOverExposure, length);
        if (normalMinOverExposure != null) appendField(sb, "normalMinOverExposure", normalMinOverExposure, length);
        if (dayMaxOrderAmount != null) appendField(sb, "dayMaxOrderAmount", dayMaxOrderAmount, length);
        if (nightMaxOrderAmount != null) appendField(sb, "nightMaxOrderAmount", nightMaxOrderAmount, length);
        if (lotAmount != null) appendField(sb, "lotAmount", lotAmount, length);
        appendField(sb, "defaultDayExecutionDelay", defaultDayExecutionDelay, length);
        appendField(sb, "defaultNightExecutionDelay", defaultNightExecutionDelay, length);
        appendField(sb, "showNightMode", showNightMode, length);
        appendField(sb, "sharingEnabled", sharingEnabled, length);
        if (minPriceChangeForSpecialExecution != null) appendField(sb, "minPriceChangeForSpecialExecution", minPriceChangeForSpecialExecution, length);
        if (maximalSlippageForSpecialExecution != null) appendField(sb, "maximalSlippageForSpecialExecution", maximalSlippageForSpecialExecution, length);
        if (minAmountToSendForSpecialExecution != null) appendField(sb, "minAmountToSendForSpecialExecution", minAmountToSendForSpecialExecution, length);
        appendField(sb, "longDelay", longDelay, length);
        if (maxPartialFillTrade != null) appendField(sb, "maxPartialFillTrade", maxPartialFillTrade, length);
        if (spreadArbitragePercent != null) appendField(sb, "spreadArbitragePercent", spreadArbitragePercent, length);
        // The map is rendered by objectToString with whatever part of the limit is still left.
        if (clientDayDelays != null) appendField(sb, "clientDayDelays", clientDayDelays, length);
        if (clientNightDelays != null) appendField(sb, "clientNightDelays", clientNightDelays, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Example: with length 20 the 31-character prefix already exceeds the limit, so no field
        // is added and the result is "<SdexInstrumentSe..." of exactly 20 characters.
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Once the builder has reached the limit, further fields are skipped; a field that starts
        // just below the limit is still written and then trimmed by the final cut.
        if (sb.length() >= length) return;
        // A comma precedes every field but the first, which follows the opening parenthesis
        // directly.
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // The name can carry the builder past the limit; Math.max keeps the budget handed to
        // objectToString at zero instead of negative.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
