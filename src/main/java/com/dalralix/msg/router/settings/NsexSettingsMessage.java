/*
 * Holds a flat set of NSEX router settings on top of what RouterSettingsMessage carries: two
 * strings, many boolean flags and int counters, and a few nullable Long, Integer and BigDecimal
 * values. Each setting is a plain field with a getter and a setter, and nothing here validates a
 * value or ties one setting to another. The copy constructor, equals, hashCode and toString(int)
 * each go through the same fields in declaration order, so a new field has to be added to all four
 * to keep copies, equality and hashing consistent. toString(int) writes this class's fields first
 * and then the inherited values, cut to a requested length.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * General settings of the NSEX router service.
 */
@DirectHandler(DirectInvocationHandlerNsexSettingsMessage.class)
public class NsexSettingsMessage extends RouterSettingsMessage {

    private static final long serialVersionUID = 1100673095669L;

    /**
     * Both strings may be null; toString then omits them, and equals treats null as equal only to
     * null.
     */
    private String accountId;
    private String marketPlaceName;
    /**
     * Primitive flags and counters default to false and 0 and cannot be null, so toString always
     * prints them and equals compares them with ==.
     */
    private boolean locked;
    private boolean lockAfterFirstExecution;
    /**
     * The four slippage values are separate ints; their setters store any value, negative
     * included, and nothing here relates one to another.
     */
    private int firstExecutionSlippage;
    private int secondExecutionSlippage;
    private int thirdExecutionSlippage;
    private int fourthExecutionSlippage;
    private int firstMarketAttempt;
    private int delayForClosePosition;
    private int delayForChangeZLCorrection;
    /**
     * Stored independently of maxZLOfferCount; this class does not check how the two compare.
     */
    private int minZLOfferCount;
    private int maxZLOfferCount;
    private boolean zl2TimesValidationOnClose;
    private boolean zl2TimesValidationOnOpen;
    private boolean zlChangingValidationOnOpen;
    private boolean zlChangingValidationOnClose;
    private boolean zlChangingValidationOnCloseAllowEqual;
    private boolean zlNSConfirmingOfferParticipationOpen;
    private boolean zlConfirmingOfferParticipationClose;
    private boolean onlyResetExposure;
    /**
     * Boxed so that null stays distinct from 0: equals and hashCode tell the two apart, and
     * toString omits null.
     */
    private Long onlyResetExposureManualTime;
    private boolean accountInfoExists;
    /**
     * BigDecimal equality counts scale, so amounts of 1.0 and 1.00 make two messages unequal even
     * though compareTo reports them equal; hashCode follows the same rule.
     */
    private BigDecimal takeProfitAmount;
    private BigDecimal stopLossAmount;
    /**
     * Boxed like onlyResetExposureManualTime, so an unset priority is null rather than 0.
     */
    private Integer exposureSharingPriority;
    private boolean enabledExposureSharing;
    private boolean useSharedExposure;
    private boolean autoDayModeSwitch;
    private boolean checkPriceBetterThenZLAndOldMarket;
    private boolean closeExposureByTakeProfitPolicy;
    private boolean blockedOpening;
    private int afterExecutionCheckInterval;

    /**
     * Leaves every flag false, every int 0 and every reference null, both BigDecimal amounts
     * included.
     */
    public NsexSettingsMessage() {
    }

    /**
     * Copies each field by assignment after super(message) copies the inherited part. The String,
     * Long, Integer and BigDecimal values are immutable types, so the copy and the source share
     * them without either being able to alter the other's values; only a setter changes a field.
     */
    public NsexSettingsMessage(NsexSettingsMessage message) {
        super(message);
        this.accountId = message.accountId;
        this.marketPlaceName = message.marketPlaceName;
        this.locked = message.locked;
        this.lockAfterFirstExecution = message.lockAfterFirstExecution;
        this.firstExecutionSlippage = message.firstExecutionSlippage;
        this.secondExecutionSlippage = message.secondExecutionSlippage;
        this.thirdExecutionSlippage = message.thirdExecutionSlippage;
        this.fourthExecutionSlippage = message.fourthExecutionSlippage;
        this.firstMarketAttempt = message.firstMarketAttempt;
        this.delayForClosePosition = message.delayForClosePosition;
        this.delayForChangeZLCorrection = message.delayForChangeZLCorrection;
        this.minZLOfferCount = message.minZLOfferCount;
        this.maxZLOfferCount = message.maxZLOfferCount;
        this.zl2TimesValidationOnClose = message.zl2TimesValidationOnClose;
        this.zl2TimesValidationOnOpen = message.zl2TimesValidationOnOpen;
        this.zlChangingValidationOnOpen = message.zlChangingValidationOnOpen;
        this.zlChangingValidationOnClose = message.zlChangingValidationOnClose;
        this.zlChangingValidationOnCloseAllowEqual = message.zlChangingValidationOnCloseAllowEqual;
        this.zlNSConfirmingOfferParticipationOpen = message.zlNSConfirmingOfferParticipationOpen;
        this.zlConfirmingOfferParticipationClose = message.zlConfirmingOfferParticipationClose;
        this.onlyResetExposure = message.onlyResetExposure;
        this.onlyResetExposureManualTime = message.onlyResetExposureManualTime;
        this.accountInfoExists = message.accountInfoExists;
        this.takeProfitAmount = message.takeProfitAmount;
        this.stopLossAmount = message.stopLossAmount;
        this.exposureSharingPriority = message.exposureSharingPriority;
        this.enabledExposureSharing = message.enabledExposureSharing;
        this.useSharedExposure = message.useSharedExposure;
        this.autoDayModeSwitch = message.autoDayModeSwitch;
        this.checkPriceBetterThenZLAndOldMarket = message.checkPriceBetterThenZLAndOldMarket;
        this.closeExposureByTakeProfitPolicy = message.closeExposureByTakeProfitPolicy;
        this.blockedOpening = message.blockedOpening;
        this.afterExecutionCheckInterval = message.afterExecutionCheckInterval;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getMarketPlaceName() {
        return marketPlaceName;
    }

    public void setMarketPlaceName(String marketPlaceName) {
        this.marketPlaceName = marketPlaceName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isLockAfterFirstExecution() {
        return lockAfterFirstExecution;
    }

    public void setLockAfterFirstExecution(boolean lockAfterFirstExecution) {
        this.lockAfterFirstExecution = lockAfterFirstExecution;
    }

    public int getFirstExecutionSlippage() {
        return firstExecutionSlippage;
    }

    public void setFirstExecutionSlippage(int firstExecutionSlippage) {
        this.firstExecutionSlippage = firstExecutionSlippage;
    }

    public int getSecondExecutionSlippage() {
        return secondExecutionSlippage;
    }

    public void setSecondExecutionSlippage(int secondExecutionSlippage) {
        this.secondExecutionSlippage = secondExecutionSlippage;
    }

    public int getThirdExecutionSlippage() {
        return thirdExecutionSlippage;
    }

    public void setThirdExecutionSlippage(int thirdExecutionSlippage) {
        this.thirdExecutionSlippage = thirdExecutionSlippage;
    }

    public int getFourthExecutionSlippage() {
        return fourthExecutionSlippage;
    }

    public void setFourthExecutionSlippage(int fourthExecutionSlippage) {
        this.fourthExecutionSlippage = fourthExecutionSlippage;
    }

    public int getFirstMarketAttempt() {
        return firstMarketAttempt;
    }

    public void setFirstMarketAttempt(int firstMarketAttempt) {
        this.firstMarketAttempt = firstMarketAttempt;
    }

    public int getDelayForClosePosition() {
        return delayForClosePosition;
    }

    public void setDelayForClosePosition(int delayForClosePosition) {
        this.delayForClosePosition = delayForClosePosition;
    }

    public int getDelayForChangeZLCorrection() {
        return delayForChangeZLCorrection;
    }

    public void setDelayForChangeZLCorrection(int delayForChangeZLCorrection) {
        this.delayForChangeZLCorrection = delayForChangeZLCorrection;
    }

    public int getMinZLOfferCount() {
        return minZLOfferCount;
    }

    public void setMinZLOfferCount(int minZLOfferCount) {
        this.minZLOfferCount = minZLOfferCount;
    }

    public int getMaxZLOfferCount() {
        return maxZLOfferCount;
    }

    public void setMaxZLOfferCount(int maxZLOfferCount) {
        this.maxZLOfferCount = maxZLOfferCount;
    }

    public boolean isZl2TimesValidationOnClose() {
        return zl2TimesValidationOnClose;
    }

    public void setZl2TimesValidationOnClose(boolean zl2TimesValidationOnClose) {
        this.zl2TimesValidationOnClose = zl2TimesValidationOnClose;
    }

    public boolean isZl2TimesValidationOnOpen() {
        return zl2TimesValidationOnOpen;
    }

    public void setZl2TimesValidationOnOpen(boolean zl2TimesValidationOnOpen) {
        this.zl2TimesValidationOnOpen = zl2TimesValidationOnOpen;
    }

    public boolean isZlChangingValidationOnOpen() {
        return zlChangingValidationOnOpen;
    }

    public void setZlChangingValidationOnOpen(boolean zlChangingValidationOnOpen) {
        this.zlChangingValidationOnOpen = zlChangingValidationOnOpen;
    }

    public boolean isZlChangingValidationOnClose() {
        return zlChangingValidationOnClose;
    }

    public void setZlChangingValidationOnClose(boolean zlChangingValidationOnClose) {
        this.zlChangingValidationOnClose = zlChangingValidationOnClose;
    }

    public boolean isZlChangingValidationOnCloseAllowEqual() {
        return zlChangingValidationOnCloseAllowEqual;
    }

    public void setZlChangingValidationOnCloseAllowEqual(boolean zlChangingValidationOnCloseAllowEqual) {
        this.zlChangingValidationOnCloseAllowEqual = zlChangingValidationOnCloseAllowEqual;
    }

    public boolean isZlNSConfirmingOfferParticipationOpen() {
        return zlNSConfirmingOfferParticipationOpen;
    }

    public void setZlNSConfirmingOfferParticipationOpen(boolean zlNSConfirmingOfferParticipationOpen) {
        this.zlNSConfirmingOfferParticipationOpen = zlNSConfirmingOfferParticipationOpen;
    }

    public boolean isZlConfirmingOfferParticipationClose() {
        return zlConfirmingOfferParticipationClose;
    }

    public void setZlConfirmingOfferParticipationClose(boolean zlConfirmingOfferParticipationClose) {
        this.zlConfirmingOfferParticipationClose = zlConfirmingOfferParticipationClose;
    }

    public boolean isOnlyResetExposure() {
        return onlyResetExposure;
    }

    public void setOnlyResetExposure(boolean onlyResetExposure) {
        this.onlyResetExposure = onlyResetExposure;
    }

    /**
     * Can return null, and unboxing that into a long throws NullPointerException.
     */
    public Long getOnlyResetExposureManualTime() {
        return onlyResetExposureManualTime;
    }

    public void setOnlyResetExposureManualTime(Long onlyResetExposureManualTime) {
        this.onlyResetExposureManualTime = onlyResetExposureManualTime;
    }

    public boolean isAccountInfoExists() {
        return accountInfoExists;
    }

    public void setAccountInfoExists(boolean accountInfoExists) {
        this.accountInfoExists = accountInfoExists;
    }

    public BigDecimal getTakeProfitAmount() {
        return takeProfitAmount;
    }

    /**
     * Stores the reference as given, null allowed; toString then leaves the amount out.
     */
    public void setTakeProfitAmount(BigDecimal takeProfitAmount) {
        this.takeProfitAmount = takeProfitAmount;
    }

    public BigDecimal getStopLossAmount() {
        return stopLossAmount;
    }

    public void setStopLossAmount(BigDecimal stopLossAmount) {
        this.stopLossAmount = stopLossAmount;
    }

    /**
     * Can return null; assigning the result to an int unboxes it and throws NullPointerException
     * in that case.
     */
    public Integer getExposureSharingPriority() {
        return exposureSharingPriority;
    }

    public void setExposureSharingPriority(Integer exposureSharingPriority) {
        this.exposureSharingPriority = exposureSharingPriority;
    }

    public boolean isEnabledExposureSharing() {
        return enabledExposureSharing;
    }

    public void setEnabledExposureSharing(boolean enabledExposureSharing) {
        this.enabledExposureSharing = enabledExposureSharing;
    }

    public boolean isUseSharedExposure() {
        return useSharedExposure;
    }

    public void setUseSharedExposure(boolean useSharedExposure) {
        this.useSharedExposure = useSharedExposure;
    }

    public boolean isAutoDayModeSwitch() {
        return autoDayModeSwitch;
    }

    public void setAutoDayModeSwitch(boolean autoDayModeSwitch) {
        this.autoDayModeSwitch = autoDayModeSwitch;
    }

    public boolean isCheckPriceBetterThenZLAndOldMarket() {
        return checkPriceBetterThenZLAndOldMarket;
    }

    public void setCheckPriceBetterThenZLAndOldMarket(boolean checkPriceBetterThenZLAndOldMarket) {
        this.checkPriceBetterThenZLAndOldMarket = checkPriceBetterThenZLAndOldMarket;
    }

    public boolean isCloseExposureByTakeProfitPolicy() {
        return closeExposureByTakeProfitPolicy;
    }

    public void setCloseExposureByTakeProfitPolicy(boolean closeExposureByTakeProfitPolicy) {
        this.closeExposureByTakeProfitPolicy = closeExposureByTakeProfitPolicy;
    }

    public boolean isBlockedOpening() {
        return blockedOpening;
    }

    public void setBlockedOpening(boolean blockedOpening) {
        this.blockedOpening = blockedOpening;
    }

    public int getAfterExecutionCheckInterval() {
        return afterExecutionCheckInterval;
    }

    public void setAfterExecutionCheckInterval(int afterExecutionCheckInterval) {
        this.afterExecutionCheckInterval = afterExecutionCheckInterval;
    }

    /**
     * Checks identity first, then type with instanceof, which an instance of a subclass also
     * passes. It then checks the superclass part, and only after that every field of this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NsexSettingsMessage)) return false;
        if (!super.equals(o)) return false;
        NsexSettingsMessage that = (NsexSettingsMessage) o;
        // Primitives are compared with ==, references through Objects.equals, which treats two
        // nulls as equal and a single null as unequal.
        return Objects.equals(accountId, that.accountId)
                && Objects.equals(marketPlaceName, that.marketPlaceName)
                && locked == that.locked
                && lockAfterFirstExecution == that.lockAfterFirstExecution
                && firstExecutionSlippage == that.firstExecutionSlippage
                && secondExecutionSlippage == that.secondExecutionSlippage
                && thirdExecutionSlippage == that.thirdExecutionSlippage
                && fourthExecutionSlippage == that.fourthExecutionSlippage
                && firstMarketAttempt == that.firstMarketAttempt
                && delayForClosePosition == that.delayForClosePosition
                && delayForChangeZLCorrection == that.delayForChangeZLCorrection
                && minZLOfferCount == that.minZLOfferCount
                && maxZLOfferCount == that.maxZLOfferCount
                && zl2TimesValidationOnClose == that.zl2TimesValidationOnClose
                && zl2TimesValidationOnOpen == that.zl2TimesValidationOnOpen
                && zlChangingValidationOnOpen == that.zlChangingValidationOnOpen
                && zlChangingValidationOnClose == that.zlChangingValidationOnClose
                && zlChangingValidationOnCloseAllowEqual == that.zlChangingValidationOnCloseAllowEqual
                && zlNSConfirmingOfferParticipationOpen == that.zlNSConfirmingOfferParticipationOpen
                && zlConfirmingOfferParticipationClose == that.zlConfirmingOfferParticipationClose
                && onlyResetExposure == that.onlyResetExposure
                && Objects.equals(onlyResetExposureManualTime, that.onlyResetExposureManualTime)
                && accountInfoExists == that.accountInfoExists
                && Objects.equals(takeProfitAmount, that.takeProfitAmount)
                && Objects.equals(stopLossAmount, that.stopLossAmount)
                && Objects.equals(exposureSharingPriority, that.exposureSharingPriority)
                && enabledExposureSharing == that.enabledExposureSharing
                && useSharedExposure == that.useSharedExposure
                && autoDayModeSwitch == that.autoDayModeSwitch
                && checkPriceBetterThenZLAndOldMarket == that.checkPriceBetterThenZLAndOldMarket
                && closeExposureByTakeProfitPolicy == that.closeExposureByTakeProfitPolicy
                && blockedOpening == that.blockedOpening
                && afterExecutionCheckInterval == that.afterExecutionCheckInterval;
    }

    /**
     * Folds super.hashCode() and every field into one int as result = 31 * result + field hash, in
     * the order equals lists them, so equal messages hash equally; int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(accountId);
        result = 31 * result + Objects.hashCode(marketPlaceName);
        // Objects.hashCode boxes primitives, so a boolean adds 1231 for true or 1237 for false and
        // an int adds its own value. Starting from result 2, a true flag gives 31 * 2 + 1231 =
        // 1293.
        result = 31 * result + Objects.hashCode(locked);
        result = 31 * result + Objects.hashCode(lockAfterFirstExecution);
        result = 31 * result + Objects.hashCode(firstExecutionSlippage);
        result = 31 * result + Objects.hashCode(secondExecutionSlippage);
        result = 31 * result + Objects.hashCode(thirdExecutionSlippage);
        result = 31 * result + Objects.hashCode(fourthExecutionSlippage);
        result = 31 * result + Objects.hashCode(firstMarketAttempt);
        result = 31 * result + Objects.hashCode(delayForClosePosition);
        result = 31 * result + Objects.hashCode(delayForChangeZLCorrection);
        result = 31 * result + Objects.hashCode(minZLOfferCount);
        result = 31 * result + Objects.hashCode(maxZLOfferCount);
        result = 31 * result + Objects.hashCode(zl2TimesValidationOnClose);
        result = 31 * result + Objects.hashCode(zl2TimesValidationOnOpen);
        result = 31 * result + Objects.hashCode(zlChangingValidationOnOpen);
        result = 31 * result + Objects.hashCode(zlChangingValidationOnClose);
        result = 31 * result + Objects.hashCode(zlChangingValidationOnCloseAllowEqual);
        result = 31 * result + Objects.hashCode(zlNSConfirmingOfferParticipationOpen);
        result = 31 * result + Objects.hashCode(zlConfirmingOfferParticipationClose);
        result = 31 * result + Objects.hashCode(onlyResetExposure);
        result = 31 * result + Objects.hashCode(onlyResetExposureManualTime);
        result = 31 * result + Objects.hashCode(accountInfoExists);
        result = 31 * result + Objects.hashCode(takeProfitAmount);
        result = 31 * result + Objects.hashCode(stopLossAmount);
        result = 31 * result + Objects.hashCode(exposureSharingPriority);
        result = 31 * result + Objects.hashCode(enabledExposureSharing);
        result = 31 * result + Objects.hashCode(useSharedExposure);
        result = 31 * result + Objects.hashCode(autoDayModeSwitch);
        result = 31 * result + Objects.hashCode(checkPriceBetterThenZLAndOldMarket);
        result = 31 * result + Objects.hashCode(closeExposureByTakeProfitPolicy);
        result = 31 * result + Objects.hashCode(blockedOpening);
        result = 31 * result + Objects.hashCode(afterExecutionCheckInterval);
        return result;
    }

    /**
     * Passes Integer.MAX_VALUE as the limit, so in practice nothing is cut.
     */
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
        // A limit of 3 or less returns empty text, which also keeps setLength(length - 3) from
        // getting a negative argument.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<NsexSettingsMessage(");
        // Only reference-typed fields are guarded by null checks; primitives go through
        // appendField unconditionally.
        if (accountId != null) appendField(sb, "accountId", accountId, length);
        if (marketPlaceName != null) appendField(sb, "marketPlaceName", marketPlaceName, length);
        appendField(sb, "locked", locked, length);
        appendField(sb, "lockAfterFirstExecution", lockAfterFirstExecution, length);
        appendField(sb, "firstExecutionSlippage", firstExecutionSlippage, length);
        appendField(sb, "secondExecutionSlippage", secondExecutionSlippage, length);
        appendField(sb, "thirdExecutionSlippage", thirdExecutionSlippage, length);
        appendField(sb, "fourthExecutionSlippage", fourthExecutionSlippage, length);
        appendField(sb, "firstMarketAttempt", firstMarketAttempt, length);
        appendField(sb, "delayForClosePosition", delayForClosePosition, length);
        appendField(sb, "delayForChangeZLCorrection", delayForChangeZLCorrection, length);
        appendField(sb, "minZLOfferCount", minZLOfferCount, length);
        appendField(sb, "maxZLOfferCount", maxZLOfferCount, length);
        appendField(sb, "zl2TimesValidationOnClose", zl2TimesValidationOnClose, length);
        appendField(sb, "zl2TimesValidationOnOpen", zl2TimesValidationOnOpen, length);
        appendField(sb, "zlChangingValidationOnOpen", zlChangingValidationOnOpen, length);
        appendField(sb, "zlChangingValidationOnClose", zlChangingValidationOnClose, length);
        appendField(sb, "zlChangingValidationOnCloseAllowEqual", zlChangingValidationOnCloseAllowEqual, length);
        appendField(sb, "zlNSConfirmingOfferParticipationOpen", zlNSConfirmingOfferParticipationOpen, length);
        appendField(sb, "zlConfirmingOfferParticipationClose", zlConfirmingOfferParticipationClose, length);
        appendField(sb, "onlyResetExposure", onlyResetExposure, length);
        // Printed only when set, right after onlyResetExposure, keeping the declaration order.
        if (onlyResetExposureManualTime != null) appendField(sb, "onlyResetExposureManualTime", onlyResetExposureManualTime, length);
        appendField(sb, "accountInfoExists", accountInfoExists, length);
        if (takeProfitAmount != null) appendField(sb, "takeProfitAmount", takeProfitAmount, length);
        if (stopLossAmount != null) appendField(sb, "stopLossAmount", stopLossAmount, length);
        if (exposureSharingPriority != null) appendField(sb, "exposureSharingPriority", exposureSharingPriority, length);
        appendField(sb, "enabledExposureSharing", enabledExposureSharing, length);
        appendField(sb, "useSharedExposure", useSharedExposure, length);
        appendField(sb, "autoDayModeSwitch", autoDayModeSwitch, length);
        appendField(sb, "checkPriceBetterThenZLAndOldMarket", checkPriceBetterThenZLAndOldMarket, length);
        appendField(sb, "closeExposureByTakeProfitPolicy", closeExposureByTakeProfitPolicy, length);
        appendField(sb, "blockedOpening", blockedOpening, length);
        appendField(sb, "afterExecutionCheckInterval", afterExecutionCheckInterval, length);
        // Inherited values follow this class's fields and appear only when their getters return
        // non-null.
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        // The closing ")>" is always appended, so the full text stays balanced; an over-long
        // result loses it to the cut below.
        sb.append(")>");
        // A result longer than length keeps its first length - 3 characters and gains "...". With
        // length 30 and a longer full text, the output is the first 27 characters followed by
        // "...", 30 in all.
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    /**
     * Appends one name=value pair while the builder is still under length, passing objectToString
     * whatever budget is left.
     */
    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // After the limit is reached, the remaining fields are skipped, but a field begun below it
        // can overrun; the cut in toString(int) trims the excess.
        if (sb.length() >= length) return;
        // Puts a comma before every field except the first, detected by the builder still ending
        // in the opening parenthesis.
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // Math.max keeps the budget at 0 rather than negative when the name and '=' alone pass the
        // limit. With the builder at 24 and a limit of 25, appending "locked=" brings it to 31,
        // and 0 is passed instead of -6.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
