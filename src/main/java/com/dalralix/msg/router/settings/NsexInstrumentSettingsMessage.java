/*
 * Holds the NSEX settings of one instrument on top of RouterSettingsMessage. These include a lock
 * flag, day and night exposure bounds and lot amounts, lot coefficients and limits, price and
 * offer distance limits, a commission, a group of zl corrections and several boolean switches.
 * Unlike the MMEX instrument message, it has no fundAccount. The copy constructor, equals,
 * hashCode and toString(int) each list all twenty-six own fields in the same order, so adding or
 * reordering a field means changing all four. toString(int) emits name=value pairs through
 * appendField and trims them to a caller's length.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * NSEX settings of one instrument.
 */
@DirectHandler(DirectInvocationHandlerNsexInstrumentSettingsMessage.class)
public class NsexInstrumentSettingsMessage extends RouterSettingsMessage {

    /**
     * Java serialization compares this number when reading; changing it makes streams written with
     * the old value fail to deserialize.
     */
    private static final long serialVersionUID = 1101699661774L;

    /**
     * This is the only String field. It shares with the eighteen BigDecimal fields the rule of
     * being null until set and being left out of toString(int) while null.
     */
    private String instrument;
    /**
     * locked, showNightMode, executorCountToConfirm and the four trailing flags are primitives.
     * They are false or 0 after the no-arg constructor, are compared with ==, and are always
     * printed.
     */
    private boolean locked;
    /**
     * The four exposure bounds are declared as night max, day max, day min and night min, and that
     * order is kept in equals, hashCode and toString(int). Nothing here checks that a minimum is
     * below its maximum or that any bound is set.
     */
    private BigDecimal nightMaxExposure;
    private BigDecimal dayMaxExposure;
    private BigDecimal dayMinExposure;
    private BigDecimal nightMinExposure;
    /**
     * An int with no range check, so a negative count is stored and printed as given.
     */
    private int executorCountToConfirm;
    private BigDecimal dayLotAmount;
    private BigDecimal nightLotAmount;
    private boolean showNightMode;
    /**
     * The two coefficients are handled by position in equals and hashCode, so swapping their
     * values changes the hash.
     */
    private BigDecimal lotAmountCoeficient1;
    private BigDecimal lotAmountCoeficient2;
    private BigDecimal minimalLotAmount;
    private BigDecimal maximalPriceChange;
    private BigDecimal maximalDistanceBestOfferExecutorPrice;
    private BigDecimal minimalDistanceBetweenSideOffers;
    private BigDecimal commission;
    /**
     * The five zl correction values sit together and are compared, hashed and printed in the order
     * plain, sharing, reset exposure, after timeout, close.
     */
    private BigDecimal zlCorrection;
    private BigDecimal zlCorrectionForSharing;
    private BigDecimal zlCorrectionToResetExposure;
    private BigDecimal zlCorrectionAfterTimeout;
    private BigDecimal zlCorrectionForClose;
    /**
     * From here on the four flags come last among the own fields in every method below.
     */
    private boolean exposureResetEnabled;
    private boolean useCrossRates;
    private boolean ignoreOfferTimeForClose;
    private boolean ignoreOfferTimeForOpen;

    public NsexInstrumentSettingsMessage() {
    }

    /**
     * After super(message) copies the inherited fields, each of the twenty-six own fields is
     * assigned from the source. Strings and BigDecimals are immutable, so later setter calls on
     * either object leave the other unchanged.
     */
    public NsexInstrumentSettingsMessage(NsexInstrumentSettingsMessage message) {
        super(message);
        this.instrument = message.instrument;
        this.locked = message.locked;
        this.nightMaxExposure = message.nightMaxExposure;
        this.dayMaxExposure = message.dayMaxExposure;
        this.dayMinExposure = message.dayMinExposure;
        this.nightMinExposure = message.nightMinExposure;
        this.executorCountToConfirm = message.executorCountToConfirm;
        this.dayLotAmount = message.dayLotAmount;
        this.nightLotAmount = message.nightLotAmount;
        this.showNightMode = message.showNightMode;
        this.lotAmountCoeficient1 = message.lotAmountCoeficient1;
        this.lotAmountCoeficient2 = message.lotAmountCoeficient2;
        this.minimalLotAmount = message.minimalLotAmount;
        this.maximalPriceChange = message.maximalPriceChange;
        this.maximalDistanceBestOfferExecutorPrice = message.maximalDistanceBestOfferExecutorPrice;
        this.minimalDistanceBetweenSideOffers = message.minimalDistanceBetweenSideOffers;
        this.commission = message.commission;
        this.zlCorrection = message.zlCorrection;
        this.zlCorrectionForSharing = message.zlCorrectionForSharing;
        this.zlCorrectionToResetExposure = message.zlCorrectionToResetExposure;
        this.zlCorrectionAfterTimeout = message.zlCorrectionAfterTimeout;
        this.zlCorrectionForClose = message.zlCorrectionForClose;
        this.exposureResetEnabled = message.exposureResetEnabled;
        this.useCrossRates = message.useCrossRates;
        this.ignoreOfferTimeForClose = message.ignoreOfferTimeForClose;
        this.ignoreOfferTimeForOpen = message.ignoreOfferTimeForOpen;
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

    public BigDecimal getNightMaxExposure() {
        return nightMaxExposure;
    }

    public void setNightMaxExposure(BigDecimal nightMaxExposure) {
        this.nightMaxExposure = nightMaxExposure;
    }

    public BigDecimal getDayMaxExposure() {
        return dayMaxExposure;
    }

    public void setDayMaxExposure(BigDecimal dayMaxExposure) {
        this.dayMaxExposure = dayMaxExposure;
    }

    public BigDecimal getDayMinExposure() {
        return dayMinExposure;
    }

    public void setDayMinExposure(BigDecimal dayMinExposure) {
        this.dayMinExposure = dayMinExposure;
    }

    public BigDecimal getNightMinExposure() {
        return nightMinExposure;
    }

    public void setNightMinExposure(BigDecimal nightMinExposure) {
        this.nightMinExposure = nightMinExposure;
    }

    public int getExecutorCountToConfirm() {
        return executorCountToConfirm;
    }

    public void setExecutorCountToConfirm(int executorCountToConfirm) {
        this.executorCountToConfirm = executorCountToConfirm;
    }

    public BigDecimal getDayLotAmount() {
        return dayLotAmount;
    }

    public void setDayLotAmount(BigDecimal dayLotAmount) {
        this.dayLotAmount = dayLotAmount;
    }

    public BigDecimal getNightLotAmount() {
        return nightLotAmount;
    }

    public void setNightLotAmount(BigDecimal nightLotAmount) {
        this.nightLotAmount = nightLotAmount;
    }

    public boolean isShowNightMode() {
        return showNightMode;
    }

    public void setShowNightMode(boolean showNightMode) {
        this.showNightMode = showNightMode;
    }

    public BigDecimal getLotAmountCoeficient1() {
        return lotAmountCoeficient1;
    }

    public void setLotAmountCoeficient1(BigDecimal lotAmountCoeficient1) {
        this.lotAmountCoeficient1 = lotAmountCoeficient1;
    }

    public BigDecimal getLotAmountCoeficient2() {
        return lotAmountCoeficient2;
    }

    public void setLotAmountCoeficient2(BigDecimal lotAmountCoeficient2) {
        this.lotAmountCoeficient2 = lotAmountCoeficient2;
    }

    public BigDecimal getMinimalLotAmount() {
        return minimalLotAmount;
    }

    public void setMinimalLotAmount(BigDecimal minimalLotAmount) {
        this.minimalLotAmount = minimalLotAmount;
    }

    public BigDecimal getMaximalPriceChange() {
        return maximalPriceChange;
    }

    public void setMaximalPriceChange(BigDecimal maximalPriceChange) {
        this.maximalPriceChange = maximalPriceChange;
    }

    public BigDecimal getMaximalDistanceBestOfferExecutorPrice() {
        return maximalDistanceBestOfferExecutorPrice;
    }

    public void setMaximalDistanceBestOfferExecutorPrice(BigDecimal maximalDistanceBestOfferExecutorPrice) {
        this.maximalDistanceBestOfferExecutorPrice = maximalDistanceBestOfferExecutorPrice;
    }

    public BigDecimal getMinimalDistanceBetweenSideOffers() {
        return minimalDistanceBetweenSideOffers;
    }

    public void setMinimalDistanceBetweenSideOffers(BigDecimal minimalDistanceBetweenSideOffers) {
        this.minimalDistanceBetweenSideOffers = minimalDistanceBetweenSideOffers;
    }

    public BigDecimal getCommission() {
        return commission;
    }

    public void setCommission(BigDecimal commission) {
        this.commission = commission;
    }

    public BigDecimal getZlCorrection() {
        return zlCorrection;
    }

    public void setZlCorrection(BigDecimal zlCorrection) {
        this.zlCorrection = zlCorrection;
    }

    public BigDecimal getZlCorrectionForSharing() {
        return zlCorrectionForSharing;
    }

    public void setZlCorrectionForSharing(BigDecimal zlCorrectionForSharing) {
        this.zlCorrectionForSharing = zlCorrectionForSharing;
    }

    public BigDecimal getZlCorrectionToResetExposure() {
        return zlCorrectionToResetExposure;
    }

    public void setZlCorrectionToResetExposure(BigDecimal zlCorrectionToResetExposure) {
        this.zlCorrectionToResetExposure = zlCorrectionToResetExposure;
    }

    public BigDecimal getZlCorrectionAfterTimeout() {
        return zlCorrectionAfterTimeout;
    }

    public void setZlCorrectionAfterTimeout(BigDecimal zlCorrectionAfterTimeout) {
        this.zlCorrectionAfterTimeout = zlCorrectionAfterTimeout;
    }

    public BigDecimal getZlCorrectionForClose() {
        return zlCorrectionForClose;
    }

    public void setZlCorrectionForClose(BigDecimal zlCorrectionForClose) {
        this.zlCorrectionForClose = zlCorrectionForClose;
    }

    public boolean isExposureResetEnabled() {
        return exposureResetEnabled;
    }

    public void setExposureResetEnabled(boolean exposureResetEnabled) {
        this.exposureResetEnabled = exposureResetEnabled;
    }

    public boolean isUseCrossRates() {
        return useCrossRates;
    }

    public void setUseCrossRates(boolean useCrossRates) {
        this.useCrossRates = useCrossRates;
    }

    public boolean isIgnoreOfferTimeForClose() {
        return ignoreOfferTimeForClose;
    }

    public void setIgnoreOfferTimeForClose(boolean ignoreOfferTimeForClose) {
        this.ignoreOfferTimeForClose = ignoreOfferTimeForClose;
    }

    public boolean isIgnoreOfferTimeForOpen() {
        return ignoreOfferTimeForOpen;
    }

    public void setIgnoreOfferTimeForOpen(boolean ignoreOfferTimeForOpen) {
        this.ignoreOfferTimeForOpen = ignoreOfferTimeForOpen;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets subclass instances through, and a false superclass comparison ends the
        // check before any own field is read.
        if (!(o instanceof NsexInstrumentSettingsMessage)) return false;
        if (!super.equals(o)) return false;
        NsexInstrumentSettingsMessage that = (NsexInstrumentSettingsMessage) o;
        // Comparison stops at the first mismatch. BigDecimal.equals includes scale, so a
        // commission of 0.5 against 0.50, or a zlCorrection of 0 against 0.00, compares unequal.
        // Values parsed or computed with different scales can therefore make copies of the same
        // settings unequal. Two nulls compare equal.
        return Objects.equals(instrument, that.instrument)
                && locked == that.locked
                && Objects.equals(nightMaxExposure, that.nightMaxExposure)
                && Objects.equals(dayMaxExposure, that.dayMaxExposure)
                && Objects.equals(dayMinExposure, that.dayMinExposure)
                && Objects.equals(nightMinExposure, that.nightMinExposure)
                && executorCountToConfirm == that.executorCountToConfirm
                && Objects.equals(dayLotAmount, that.dayLotAmount)
                && Objects.equals(nightLotAmount, that.nightLotAmount)
                && showNightMode == that.showNightMode
                && Objects.equals(lotAmountCoeficient1, that.lotAmountCoeficient1)
                && Objects.equals(lotAmountCoeficient2, that.lotAmountCoeficient2)
                && Objects.equals(minimalLotAmount, that.minimalLotAmount)
                && Objects.equals(maximalPriceChange, that.maximalPriceChange)
                && Objects.equals(maximalDistanceBestOfferExecutorPrice, that.maximalDistanceBestOfferExecutorPrice)
                && Objects.equals(minimalDistanceBetweenSideOffers, that.minimalDistanceBetweenSideOffers)
                && Objects.equals(commission, that.commission)
                && Objects.equals(zlCorrection, that.zlCorrection)
                && Objects.equals(zlCorrectionForSharing, that.zlCorrectionForSharing)
                && Objects.equals(zlCorrectionToResetExposure, that.zlCorrectionToResetExposure)
                && Objects.equals(zlCorrectionAfterTimeout, that.zlCorrectionAfterTimeout)
                && Objects.equals(zlCorrectionForClose, that.zlCorrectionForClose)
                && exposureResetEnabled == that.exposureResetEnabled
                && useCrossRates == that.useCrossRates
                && ignoreOfferTimeForClose == that.ignoreOfferTimeForClose
                && ignoreOfferTimeForOpen == that.ignoreOfferTimeForOpen;
    }

    @Override
    public int hashCode() {
        // Seeds with the superclass hash and folds in all twenty-six fields in the same order as
        // equals, as 31 * result + hash, wrapping on int overflow. A null adds 0 and a boolean
        // adds 1231 for true or 1237 for false. For example, with superclass hash h, instrument
        // null and locked true, the first two steps give 31·(31·h + 0) + 1231 = 961·h + 1231.
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(instrument);
        result = 31 * result + Objects.hashCode(locked);
        result = 31 * result + Objects.hashCode(nightMaxExposure);
        result = 31 * result + Objects.hashCode(dayMaxExposure);
        result = 31 * result + Objects.hashCode(dayMinExposure);
        result = 31 * result + Objects.hashCode(nightMinExposure);
        // An Integer hashes to its own value, so a count of 3 adds 3 at this step.
        result = 31 * result + Objects.hashCode(executorCountToConfirm);
        result = 31 * result + Objects.hashCode(dayLotAmount);
        result = 31 * result + Objects.hashCode(nightLotAmount);
        result = 31 * result + Objects.hashCode(showNightMode);
        result = 31 * result + Objects.hashCode(lotAmountCoeficient1);
        result = 31 * result + Objects.hashCode(lotAmountCoeficient2);
        result = 31 * result + Objects.hashCode(minimalLotAmount);
        result = 31 * result + Objects.hashCode(maximalPriceChange);
        result = 31 * result + Objects.hashCode(maximalDistanceBestOfferExecutorPrice);
        result = 31 * result + Objects.hashCode(minimalDistanceBetweenSideOffers);
        result = 31 * result + Objects.hashCode(commission);
        result = 31 * result + Objects.hashCode(zlCorrection);
        result = 31 * result + Objects.hashCode(zlCorrectionForSharing);
        result = 31 * result + Objects.hashCode(zlCorrectionToResetExposure);
        result = 31 * result + Objects.hashCode(zlCorrectionAfterTimeout);
        result = 31 * result + Objects.hashCode(zlCorrectionForClose);
        result = 31 * result + Objects.hashCode(exposureResetEnabled);
        result = 31 * result + Objects.hashCode(useCrossRates);
        result = 31 * result + Objects.hashCode(ignoreOfferTimeForClose);
        result = 31 * result + Objects.hashCode(ignoreOfferTimeForOpen);
        return result;
    }

    @Override
    public String toString() {
        // With Integer.MAX_VALUE as the limit, the length check in toString(int) cannot trigger,
        // so the text is not cut.
        return toString(Integer.MAX_VALUE);
    }

    /**
     * Non-null properties as name=value within about length characters; a longer result is cut and
     * ends with "...".
     */
    @Override
    public String toString(int length) {
        // Three or fewer characters leave no room for any text before "...", and returning early
        // keeps setLength(length - 3) below from receiving a negative value.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<NsexInstrumentSettingsMessage(");
        if (instrument != null) appendField(sb, "instrument", instrument, length);
        // Primitive fields are appended without a null check, so locked=false and, further on,
        // executorCountToConfirm=0 appear even on a fresh instance.
        appendField(sb, "locked", locked, length);
        if (nightMaxExposure != null) appendField(sb, "nightMaxExposure", nightMaxExposure, length);
        if (dayMaxExposure != null) appendField(sb, "dayMaxExposure", dayMaxExposure, length);
        if (dayMinExposure != null) appendField(sb, "dayMinExposure", dayMinExposure, length);
        if (nightMinExposure != null) appendField(sb, "nightMinExposure", nightMinExposure, length);
        appendField(sb, "executorCountToConfirm", executorCountToConfirm, length);
        if (dayLotAmount != null) appendField(sb, "dayLotAmount", dayLotAmount, length);
        if (nightLotAmount != null) appendField(sb, "nightLotAmount", nightLotAmount, length);
        appendField(sb, "showNightMode", showNightMode, length);
        if (lotAmountCoeficient1 != null) appendField(sb, "lotAmountCoeficient1", lotAmountCoeficient1, length);
        if (lotAmountCoeficient2 != null) appendField(sb, "lotAmountCoeficient2", lotAmountCoeficient2, length);
        if (minimalLotAmount != null) appendField(sb, "minimalLotAmount", minimalLotAmount, length);
        if (maximalPriceChange != null) appendField(sb, "maximalPriceChange", maximalPriceChange, length);
        // At 37 characters this is the longest field name. Once a name pushes the text past the
        // limit, its value gets a budget of 0 and every later field is skipped.
        if (maximalDistanceBestOfferExecutorPrice != null) appendField(sb, "maximalDistanceBestOfferExecutorPrice", maximalDistanceBestOfferExecutorPrice, length);
        if (minimalDistanceBetweenSideOffers != null) appendField(sb, "minimalDistanceBetweenSideOffers", minimalDistanceBetweenSideOffers, length);
        if (commission != null) appendField(sb, "commission", commission, length);
        if (zlCorrection != null) appendField(sb, "zlCorrection", zlCorrection, length);
        if (zlCorrectionForSharing != null) appendField(sb, "zlCorrectionForSharing", zlCorrectionForSharing, length);
        if (zlCorrectionToResetExposure != null) appendField(sb, "zlCorrectionToResetExposure", zlCorrectionToResetExposure, length);
        if (zlCorrectionAfterTimeout != null) appendField(sb, "zlCorrectionAfterTimeout", zlCorrectionAfterTimeout, length);
        if (zlCorrectionForClose != null) appendField(sb, "zlCorrectionForClose", zlCorrectionForClose, length);
        // These flags are appended after all BigDecimal fields and before the inherited ones. A
        // tight limit therefore drops them before any earlier own field.
        appendField(sb, "exposureResetEnabled", exposureResetEnabled, length);
        appendField(sb, "useCrossRates", useCrossRates, length);
        appendField(sb, "ignoreOfferTimeForClose", ignoreOfferTimeForClose, length);
        appendField(sb, "ignoreOfferTimeForOpen", ignoreOfferTimeForOpen, length);
        // Inherited values follow the own fields, each only when non-null, and are the first to be
        // skipped under a short limit.
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        // The closing ")>" is appended without checking the limit, which is why the length check
        // below is needed.
        sb.append(")>");
        // For example, with length 40 and instrument set, the 31-character prefix plus
        // "instrument=" reaches 42, and the value gets a budget of 0. Every later appendField then
        // returns at once, and after ")>" the text is cut to its first 37 characters plus "...",
        // 40 characters in all.
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Returns without writing once the limit is reached, so no part of any later field
        // appears, not even its name.
        if (sb.length() >= length) return;
        // The builder ends in '(' only before the first field written, so that field gets no
        // leading comma.
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // The value's budget is the limit minus everything written so far, including the name and
        // '='. Math.max clamps it at 0 when the name alone has passed the limit.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
