/*
 * Carries the general settings of the SDEX router service as a RouterSettingsMessage, adding a
 * long set of flags, counts, delays, amounts and text values to the inherited header. Every field
 * is a plain get/set pair with no validation, so any value, null or negative, is stored as given.
 * The copy constructor, equals, hashCode and toString each list every field by hand, so a field
 * added to the class has to be added to all four, or copies, comparisons and hashes will leave it
 * out. toString prints this class's fields first and the inherited header after them.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * General settings of the SDEX router service.
 */
@DirectHandler(DirectInvocationHandlerSdexSettingsMessage.class)
public class SdexSettingsMessage extends RouterSettingsMessage {

    /**
     * Checked by Java serialization against the value in a stream being read; a change makes
     * previously written streams of this class unreadable.
     */
    private static final long serialVersionUID = 1102816887017L;

    /**
     * String fields like this one are kept exactly as set, with no trimming or format check; a
     * null value is left out of toString and equals only null.
     */
    private String accountId;
    /**
     * BigDecimal fields are compared with BigDecimal.equals, which counts scale: 2.0 and 2.00 make
     * two messages unequal, and their hashes differ in the same way, so equals and hashCode stay
     * consistent.
     */
    private BigDecimal randomSleepageOfTradeUSD;
    private String marketPlaceName;
    private String marketPlaceNameWL;
    /**
     * boolean fields default to false when never set and are printed by toString even when false.
     */
    private boolean combinedMarketPlaceEnabled;
    /**
     * Stored and compared independently of combinedMarketPlaceEnabled; nothing in this class ties
     * the name to the flag, so a name may be present while the flag is false.
     */
    private String combinedMarketPlaceName;
    /**
     * This message's own flag; SdexInstrumentSettingsMessage has a separate locked field, and
     * neither class reads the other's.
     */
    private boolean locked;
    private BigDecimal sdExPriceTrailingUsd;
    /**
     * long fields default to 0, accept negative values and are compared with ==; a message cannot
     * tell a delay set to 0 from one never set.
     */
    private long exposureResetDelay;
    /**
     * int counts take any value through their setter; as with the long fields, 0 is both the
     * default and a storable value.
     */
    private int slippage1EnableOrdersCount;
    /**
     * Stored apart from marketAggregationEnabled; a count may be set while that flag is false, and
     * toString prints both whatever their values.
     */
    private int marketAggregationCount;
    private boolean useFeedSnapshotOnFirstExecution;
    /**
     * An int, while extendedDelayValueMs is a long; the two are set, compared and printed
     * separately.
     */
    private int extendedDelayCountTrigger;
    /**
     * slippage1 and slippage2 each have their own orders-count field; the four values are set,
     * compared and printed separately, with nothing here relating them.
     */
    private BigDecimal slippage1;
    private boolean marketAggregationEnabled;
    private long extendedDelayValueMs;
    /**
     * Kept apart from the enabledExposureSharing flag below; with that flag false, whatever
     * priority was set is still compared and printed.
     */
    private int exposureSharingPriority;
    private boolean enabledExposureSharing;
    private BigDecimal slippage2;
    private int slippage2EnableOrdersCount;
    private boolean autoDayModeSwitch;
    /**
     * dayModeFrom and dayModeTo are free text; this class neither parses them nor checks their
     * order.
     */
    private String dayModeFrom;
    private String dayModeTo;
    private int confirmingTicksCount;
    /**
     * Either of these two amounts may be null, in which case toString leaves it out and equals
     * matches it only against another null.
     */
    private BigDecimal maxTradeForRestrictedUsers;
    private BigDecimal minRemainingAmountForRestrictedUsers;
    private BigDecimal correctionForPriceBetterThenZL;
    /**
     * Set independently of correctionForPriceBetterThenZL, so the flag may be true while that
     * amount is null.
     */
    private boolean correctionForPriceBetterThenZLEnabled;
    private boolean specialExecutionForSmallSlippageEnabled;
    /**
     * The three executor delays are separate longs; no ordering between them is enforced here.
     */
    private long extendedDelayForOneExecutor;
    private long extendedDelayForTwoExecutors;
    private long extendedDelayForThreeExecutors;
    private boolean checkForArbitrageExecutorsEnabled;
    /**
     * Stored apart from checkForArbitrageExecutorsEnabled, so a count set while the flag is false
     * is kept, compared and printed all the same.
     */
    private int checkForArbitrageExecutorsCount;
    private boolean longDelayCheckEnabled;
    /**
     * Two separate BigDecimal percentages; nothing here derives one from the other, and their
     * scale counts in equals as with the other BigDecimal fields.
     */
    private BigDecimal worstPriceExecutionPercent;
    private BigDecimal worstPriceExecutionPercentForOthers;
    /**
     * wlPartnerIds and clientUserIds are each one String, not a collection, so equals compares the
     * whole text: the same IDs in another order or with other spacing make messages unequal.
     */
    private String wlPartnerIds;
    private String clientUserIds;
    private BigDecimal requiredExecutionSlippage;
    private long afterExecutionCheckInterval;
    private boolean allowPartialFillTradeWhenInstrumentLocked;
    private boolean unchained;
    /**
     * The two flags on old pending orders are independent; setting one leaves the other unchanged.
     */
    private boolean oldPendingOrdersProcessing;
    private boolean oldPendingOrdersExtendedDelay;
    private long extendedDelayForArbitrage;
    /**
     * The last of this class's fields in equals, hashCode and toString, printed just before the
     * inherited header.
     */
    private BigDecimal priceChangePercentForSpecialExecution;

    public SdexSettingsMessage() {
    }

    /**
     * Copies each field by assignment after super(message) copies the header. String and
     * BigDecimal values cannot be changed and this class holds no collection, so later setter
     * calls on this class's fields of either message leave the other untouched.
     */
    public SdexSettingsMessage(SdexSettingsMessage message) {
        super(message);
        this.accountId = message.accountId;
        this.randomSleepageOfTradeUSD = message.randomSleepageOfTradeUSD;
        this.marketPlaceName = message.marketPlaceName;
        this.marketPlaceNameWL = message.marketPlaceNameWL;
        this.combinedMarketPlaceEnabled = message.combinedMarketPlaceEnabled;
        this.combinedMarketPlaceName = message.combinedMarketPlaceName;
        this.locked = message.locked;
        this.sdExPriceTrailingUsd = message.sdExPriceTrailingUsd;
        this.exposureResetDelay = message.exposureResetDelay;
        this.slippage1EnableOrdersCount = message.slippage1EnableOrdersCount;
        this.marketAggregationCount = message.marketAggregationCount;
        this.useFeedSnapshotOnFirstExecution = message.useFeedSnapshotOnFirstExecution;
        this.extendedDelayCountTrigger = message.extendedDelayCountTrigger;
        this.slippage1 = message.slippage1;
        this.marketAggregationEnabled = message.marketAggregationEnabled;
        this.extendedDelayValueMs = message.extendedDelayValueMs;
        this.exposureSharingPriority = message.exposureSharingPriority;
        this.enabledExposureSharing = message.enabledExposureSharing;
        this.slippage2 = message.slippage2;
        this.slippage2EnableOrdersCount = message.slippage2EnableOrdersCount;
        this.autoDayModeSwitch = message.autoDayModeSwitch;
        this.dayModeFrom = message.dayModeFrom;
        this.dayModeTo = message.dayModeTo;
        this.confirmingTicksCount = message.confirmingTicksCount;
        this.maxTradeForRestrictedUsers = message.maxTradeForRestrictedUsers;
        this.minRemainingAmountForRestrictedUsers = message.minRemainingAmountForRestrictedUsers;
        this.correctionForPriceBetterThenZL = message.correctionForPriceBetterThenZL;
        this.correctionForPriceBetterThenZLEnabled = message.correctionForPriceBetterThenZLEnabled;
        this.specialExecutionForSmallSlippageEnabled = message.specialExecutionForSmallSlippageEnabled;
        this.extendedDelayForOneExecutor = message.extendedDelayForOneExecutor;
        this.extendedDelayForTwoExecutors = message.extendedDelayForTwoExecutors;
        this.extendedDelayForThreeExecutors = message.extendedDelayForThreeExecutors;
        this.checkForArbitrageExecutorsEnabled = message.checkForArbitrageExecutorsEnabled;
        this.checkForArbitrageExecutorsCount = message.checkForArbitrageExecutorsCount;
        this.longDelayCheckEnabled = message.longDelayCheckEnabled;
        this.worstPriceExecutionPercent = message.worstPriceExecutionPercent;
        this.worstPriceExecutionPercentForOthers = message.worstPriceExecutionPercentForOthers;
        this.wlPartnerIds = message.wlPartnerIds;
        this.clientUserIds = message.clientUserIds;
        this.requiredExecutionSlippage = message.requiredExecutionSlippage;
        this.afterExecutionCheckInterval = message.afterExecutionCheckInterval;
        this.allowPartialFillTradeWhenInstrumentLocked = message.allowPartialFillTradeWhenInstrumentLocked;
        this.unchained = message.unchained;
        this.oldPendingOrdersProcessing = message.oldPendingOrdersProcessing;
        this.oldPendingOrdersExtendedDelay = message.oldPendingOrdersExtendedDelay;
        this.extendedDelayForArbitrage = message.extendedDelayForArbitrage;
        this.priceChangePercentForSpecialExecution = message.priceChangePercentForSpecialExecution;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Stores the value as given; no setter in this class checks for null, range or format.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Returns the stored BigDecimal instance, which the caller cannot change.
     */
    public BigDecimal getRandomSleepageOfTradeUSD() {
        return randomSleepageOfTradeUSD;
    }

    public void setRandomSleepageOfTradeUSD(BigDecimal randomSleepageOfTradeUSD) {
        this.randomSleepageOfTradeUSD = randomSleepageOfTradeUSD;
    }

    public String getMarketPlaceName() {
        return marketPlaceName;
    }

    public void setMarketPlaceName(String marketPlaceName) {
        this.marketPlaceName = marketPlaceName;
    }

    public String getMarketPlaceNameWL() {
        return marketPlaceNameWL;
    }

    public void setMarketPlaceNameWL(String marketPlaceNameWL) {
        this.marketPlaceNameWL = marketPlaceNameWL;
    }

    public boolean isCombinedMarketPlaceEnabled() {
        return combinedMarketPlaceEnabled;
    }

    public void setCombinedMarketPlaceEnabled(boolean combinedMarketPlaceEnabled) {
        this.combinedMarketPlaceEnabled = combinedMarketPlaceEnabled;
    }

    public String getCombinedMarketPlaceName() {
        return combinedMarketPlaceName;
    }

    public void setCombinedMarketPlaceName(String combinedMarketPlaceName) {
        this.combinedMarketPlaceName = combinedMarketPlaceName;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public BigDecimal getSdExPriceTrailingUsd() {
        return sdExPriceTrailingUsd;
    }

    public void setSdExPriceTrailingUsd(BigDecimal sdExPriceTrailingUsd) {
        this.sdExPriceTrailingUsd = sdExPriceTrailingUsd;
    }

    public long getExposureResetDelay() {
        return exposureResetDelay;
    }

    public void setExposureResetDelay(long exposureResetDelay) {
        this.exposureResetDelay = exposureResetDelay;
    }

    public int getSlippage1EnableOrdersCount() {
        return slippage1EnableOrdersCount;
    }

    public void setSlippage1EnableOrdersCount(int slippage1EnableOrdersCount) {
        this.slippage1EnableOrdersCount = slippage1EnableOrdersCount;
    }

    public int getMarketAggregationCount() {
        return marketAggregationCount;
    }

    public void setMarketAggregationCount(int marketAggregationCount) {
        this.marketAggregationCount = marketAggregationCount;
    }

    public boolean isUseFeedSnapshotOnFirstExecution() {
        return useFeedSnapshotOnFirstExecution;
    }

    public void setUseFeedSnapshotOnFirstExecution(boolean useFeedSnapshotOnFirstExecution) {
        this.useFeedSnapshotOnFirstExecution = useFeedSnapshotOnFirstExecution;
    }

    public int getExtendedDelayCountTrigger() {
        return extendedDelayCountTrigger;
    }

    public void setExtendedDelayCountTrigger(int extendedDelayCountTrigger) {
        this.extendedDelayCountTrigger = extendedDelayCountTrigger;
    }

    public BigDecimal getSlippage1() {
        return slippage1;
    }

    public void setSlippage1(BigDecimal slippage1) {
        this.slippage1 = slippage1;
    }

    public boolean isMarketAggregationEnabled() {
        return marketAggregationEnabled;
    }

    public void setMarketAggregationEnabled(boolean marketAggregationEnabled) {
        this.marketAggregationEnabled = marketAggregationEnabled;
    }

    public long getExtendedDelayValueMs() {
        return extendedDelayValueMs;
    }

    public void setExtendedDelayValueMs(long extendedDelayValueMs) {
        this.extendedDelayValueMs = extendedDelayValueMs;
    }

    public int getExposureSharingPriority() {
        return exposureSharingPriority;
    }

    public void setExposureSharingPriority(int exposureSharingPriority) {
        this.exposureSharingPriority = exposureSharingPriority;
    }

    public boolean isEnabledExposureSharing() {
        return enabledExposureSharing;
    }

    public void setEnabledExposureSharing(boolean enabledExposureSharing) {
        this.enabledExposureSharing = enabledExposureSharing;
    }

    public BigDecimal getSlippage2() {
        return slippage2;
    }

    public void setSlippage2(BigDecimal slippage2) {
        this.slippage2 = slippage2;
    }

    public int getSlippage2EnableOrdersCount() {
        return slippage2EnableOrdersCount;
    }

    public void setSlippage2EnableOrdersCount(int slippage2EnableOrdersCount) {
        this.slippage2EnableOrdersCount = slippage2EnableOrdersCount;
    }

    public boolean isAutoDayModeSwitch() {
        return autoDayModeSwitch;
    }

    public void setAutoDayModeSwitch(boolean autoDayModeSwitch) {
        this.autoDayModeSwitch = autoDayModeSwitch;
    }

    public String getDayModeFrom() {
        return dayModeFrom;
    }

    /**
     * Takes the text as is; a value that is not a valid time is not caught here.
     */
    public void setDayModeFrom(String dayModeFrom) {
        this.dayModeFrom = dayModeFrom;
    }

    public String getDayModeTo() {
        return dayModeTo;
    }

    public void setDayModeTo(String dayModeTo) {
        this.dayModeTo = dayModeTo;
    }

    public int getConfirmingTicksCount() {
        return confirmingTicksCount;
    }

    /**
     * Zero and negative counts are stored unchanged.
     */
    public void setConfirmingTicksCount(int confirmingTicksCount) {
        this.confirmingTicksCount = confirmingTicksCount;
    }

    public BigDecimal getMaxTradeForRestrictedUsers() {
        return maxTradeForRestrictedUsers;
    }

    public void setMaxTradeForRestrictedUsers(BigDecimal maxTradeForRestrictedUsers) {
        this.maxTradeForRestrictedUsers = maxTradeForRestrictedUsers;
    }

    public BigDecimal getMinRemainingAmountForRestrictedUsers() {
        return minRemainingAmountForRestrictedUsers;
    }

    public void setMinRemainingAmountForRestrictedUsers(BigDecimal minRemainingAmountForRestrictedUsers) {
        this.minRemainingAmountForRestrictedUsers = minRemainingAmountForRestrictedUsers;
    }

    public BigDecimal getCorrectionForPriceBetterThenZL() {
        return correctionForPriceBetterThenZL;
    }

    public void setCorrectionForPriceBetterThenZL(BigDecimal correctionForPriceBetterThenZL) {
        this.correctionForPriceBetterThenZL = correctionForPriceBetterThenZL;
    }

    public boolean isCorrectionForPriceBetterThenZLEnabled() {
        return correctionForPriceBetterThenZLEnabled;
    }

    public void setCorrectionForPriceBetterThenZLEnabled(boolean correctionForPriceBetterThenZLEnabled) {
        this.correctionForPriceBetterThenZLEnabled = correctionForPriceBetterThenZLEnabled;
    }

    public boolean isSpecialExecutionForSmallSlippageEnabled() {
        return specialExecutionForSmallSlippageEnabled;
    }

    public void setSpecialExecutionForSmallSlippageEnabled(boolean specialExecutionForSmallSlippageEnabled) {
        this.specialExecutionForSmallSlippageEnabled = specialExecutionForSmallSlippageEnabled;
    }

    public long getExtendedDelayForOneExecutor() {
        return extendedDelayForOneExecutor;
    }

    public void setExtendedDelayForOneExecutor(long extendedDelayForOneExecutor) {
        this.extendedDelayForOneExecutor = extendedDelayForOneExecutor;
    }

    public long getExtendedDelayForTwoExecutors() {
        return extendedDelayForTwoExecutors;
    }

    public void setExtendedDelayForTwoExecutors(long extendedDelayForTwoExecutors) {
        this.extendedDelayForTwoExecutors = extendedDelayForTwoExecutors;
    }

    public long getExtendedDelayForThreeExecutors() {
        return extendedDelayForThreeExecutors;
    }

    public void setExtendedDelayForThreeExecutors(long extendedDelayForThreeExecutors) {
        this.extendedDelayForThreeExecutors = extendedDelayForThreeExecutors;
    }

    public boolean isCheckForArbitrageExecutorsEnabled() {
        return checkForArbitrageExecutorsEnabled;
    }

    public void setCheckForArbitrageExecutorsEnabled(boolean checkForArbitrageExecutorsEnabled) {
        this.checkForArbitrageExecutorsEnabled = checkForArbitrageExecutorsEnabled;
    }

    public int getCheckForArbitrageExecutorsCount() {
        return checkForArbitrageExecutorsCount;
    }

    public void setCheckForArbitrageExecutorsCount(int checkForArbitrageExecutorsCount) {
        this.checkForArbitrageExecutorsCount = checkForArbitrageExecutorsCount;
    }

    public boolean isLongDelayCheckEnabled() {
        return longDelayCheckEnabled;
    }

    public void setLongDelayCheckEnabled(boolean longDelayCheckEnabled) {
        this.longDelayCheckEnabled = longDelayCheckEnabled;
    }

    public BigDecimal getWorstPriceExecutionPercent() {
        return worstPriceExecutionPercent;
    }

    public void setWorstPriceExecutionPercent(BigDecimal worstPriceExecutionPercent) {
        this.worstPriceExecutionPercent = worstPriceExecutionPercent;
    }

    public BigDecimal getWorstPriceExecutionPercentForOthers() {
        return worstPriceExecutionPercentForOthers;
    }

    public void setWorstPriceExecutionPercentForOthers(BigDecimal worstPriceExecutionPercentForOthers) {
        this.worstPriceExecutionPercentForOthers = worstPriceExecutionPercentForOthers;
    }

    public String getWlPartnerIds() {
        return wlPartnerIds;
    }

    /**
     * The new string replaces the previous one whole; nothing is merged or split.
     */
    public void setWlPartnerIds(String wlPartnerIds) {
        this.wlPartnerIds = wlPartnerIds;
    }

    public String getClientUserIds() {
        return clientUserIds;
    }

    public void setClientUserIds(String clientUserIds) {
        this.clientUserIds = clientUserIds;
    }

    public BigDecimal getRequiredExecutionSlippage() {
        return requiredExecutionSlippage;
    }

    public void setRequiredExecutionSlippage(BigDecimal requiredExecutionSlippage) {
        this.requiredExecutionSlippage = requiredExecutionSlippage;
    }

    public long getAfterExecutionCheckInterval() {
        return afterExecutionCheckInterval;
    }

    public void setAfterExecutionCheckInterval(long afterExecutionCheckInterval) {
        this.afterExecutionCheckInterval = afterExecutionCheckInterval;
    }

    public boolean isAllowPartialFillTradeWhenInstrumentLocked() {
        return allowPartialFillTradeWhenInstrumentLocked;
    }

    public void setAllowPartialFillTradeWhenInstrumentLocked(boolean allowPartialFillTradeWhenInstrumentLocked) {
        this.allowPartialFillTradeWhenInstrumentLocked = allowPartialFillTradeWhenInstrumentLocked;
    }

    public boolean isUnchained() {
        return unchained;
    }

    public void setUnchained(boolean unchained) {
        this.unchained = unchained;
    }

    public boolean isOldPendingOrdersProcessing() {
        return oldPendingOrdersProcessing;
    }

    public void setOldPendingOrdersProcessing(boolean oldPendingOrdersProcessing) {
        this.oldPendingOrdersProcessing = oldPendingOrdersProcessing;
    }

    public boolean isOldPendingOrdersExtendedDelay() {
        return oldPendingOrdersExtendedDelay;
    }

    public void setOldPendingOrdersExtendedDelay(boolean oldPendingOrdersExtendedDelay) {
        this.oldPendingOrdersExtendedDelay = oldPendingOrdersExtendedDelay;
    }

    public long getExtendedDelayForArbitrage() {
        return extendedDelayForArbitrage;
    }

    public void setExtendedDelayForArbitrage(long extendedDelayForArbitrage) {
        this.extendedDelayForArbitrage = extendedDelayForArbitrage;
    }

    public BigDecimal getPriceChangePercentForSpecialExecution() {
        return priceChangePercentForSpecialExecution;
    }

    public void setPriceChangePercentForSpecialExecution(BigDecimal priceChangePercentForSpecialExecution) {
        this.priceChangePercentForSpecialExecution = priceChangePercentForSpecialExecution;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof admits subclass instances; the superclass comparison then has to pass, so two
        // messages with identical settings but different header values are unequal.
        if (!(o instanceof SdexSettingsMessage)) return false;
        if (!super.equals(o)) return false;
        SdexSettingsMessage that = (SdexSettingsMessage) o;
        // The comparison stops at the first differing field; Objects.equals treats two nulls as
        // equal, and primitives use ==. The fields follow declaration order, the same order
        // hashCode and toString use.
        return Objects.equals(accountId, that.accountId)
                && Objects.equals(randomSleepageOfTradeUSD, that.randomSleepageOfTradeUSD)
                && Objects.equals(marketPlaceName, that.marketPlaceName)
                && Objects.equals(marketPlaceNameWL, that.marketPlaceNameWL)
                && combinedMarketPlaceEnabled == that.combinedMarketPlaceEnabled
                && Objects.equals(combinedMarketPlaceName, that.combinedMarketPlaceName)
                && locked == that.locked
                && Objects.equals(sdExPriceTrailingUsd, that.sdExPriceTrailingUsd)
                && exposureResetDelay == that.exposureResetDelay
                && slippage1EnableOrdersCount == that.slippage1EnableOrdersCount
                && marketAggregationCount == that.marketAggregationCount
                && useFeedSnapshotOnFirstExecution == that.useFeedSnapshotOnFirstExecution
                && extendedDelayCountTrigger == that.extendedDelayCountTrigger
                && Objects.equals(slippage1, that.slippage1)
                && marketAggregationEnabled == that.marketAggregationEnabled
                && extendedDelayValueMs == that.extendedDelayValueMs
                && exposureSharingPriority == that.exposureSharingPriority
                && enabledExposureSharing == that.enabledExposureSharing
                && Objects.equals(slippage2, that.slippage2)
                && slippage2EnableOrdersCount == that.slippage2EnableOrdersCount
                && autoDayModeSwitch == that.autoDayModeSwitch
                && Objects.equals(dayModeFrom, that.dayModeFrom)
                && Objects.equals(dayModeTo, that.dayModeTo)
                && confirmingTicksCount == that.confirmingTicksCount
                && Objects.equals(maxTradeForRestrictedUsers, that.maxTradeForRestrictedUsers)
                && Objects.equals(minRemainingAmountForRestrictedUsers, that.minRemainingAmountForRestrictedUsers)
                && Objects.equals(correctionForPriceBetterThenZL, that.correctionForPriceBetterThenZL)
                && correctionForPriceBetterThenZLEnabled == that.correctionForPriceBetterThenZLEnabled
                && specialExecutionForSmallSlippageEnabled == that.specialExecutionForSmallSlippageEnabled
                && extendedDelayForOneExecutor == that.extendedDelayForOneExecutor
                && extendedDelayForTwoExecutors == that.extendedDelayForTwoExecutors
                && extendedDelayForThreeExecutors == that.extendedDelayForThreeExecutors
                && checkForArbitrageExecutorsEnabled == that.checkForArbitrageExecutorsEnabled
                && checkForArbitrageExecutorsCount == that.checkForArbitrageExecutorsCount
                && longDelayCheckEnabled == that.longDelayCheckEnabled
                && Objects.equals(worstPriceExecutionPercent, that.worstPriceExecutionPercent)
                && Objects.equals(worstPriceExecutionPercentForOthers, that.worstPriceExecutionPercentForOthers)
                && Objects.equals(wlPartnerIds, that.wlPartnerIds)
                && Objects.equals(clientUserIds, that.clientUserIds)
                && Objects.equals(requiredExecutionSlippage, that.requiredExecutionSlippage)
                && afterExecutionCheckInterval == that.afterExecutionCheckInterval
                && allowPartialFillTradeWhenInstrumentLocked == that.allowPartialFillTradeWhenInstrumentLocked
                && unchained == that.unchained
                && oldPendingOrdersProcessing == that.oldPendingOrdersProcessing
                && oldPendingOrdersExtendedDelay == that.oldPendingOrdersExtendedDelay
                && extendedDelayForArbitrage == that.extendedDelayForArbitrage
                && Objects.equals(priceChangePercentForSpecialExecution, that.priceChangePercentForSpecialExecution);
    }

    @Override
    public int hashCode() {
        // Starts from the header hash and, for each field compared in equals, multiplies by 31 and
        // adds the field's hash, so equal messages get equal hashes; int overflow simply wraps
        // around.
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(accountId);
        result = 31 * result + Objects.hashCode(randomSleepageOfTradeUSD);
        result = 31 * result + Objects.hashCode(marketPlaceName);
        result = 31 * result + Objects.hashCode(marketPlaceNameWL);
        // Objects.hashCode boxes the boolean, giving 1231 for true and 1237 for false.
        result = 31 * result + Objects.hashCode(combinedMarketPlaceEnabled);
        result = 31 * result + Objects.hashCode(combinedMarketPlaceName);
        result = 31 * result + Objects.hashCode(locked);
        result = 31 * result + Objects.hashCode(sdExPriceTrailingUsd);
        // A Long hashes to its high and low 32 bits XORed: 5000 hashes to 5000, while -1 hashes to
        // 0.
        result = 31 * result + Objects.hashCode(exposureResetDelay);
        // An Integer hashes to its own value.
        result = 31 * result + Objects.hashCode(slippage1EnableOrdersCount);
        result = 31 * result + Objects.hashCode(marketAggregationCount);
        result = 31 * result + Objects.hashCode(useFeedSnapshotOnFirstExecution);
        result = 31 * result + Objects.hashCode(extendedDelayCountTrigger);
        result = 31 * result + Objects.hashCode(slippage1);
        result = 31 * result + Objects.hashCode(marketAggregationEnabled);
        result = 31 * result + Objects.hashCode(extendedDelayValueMs);
        result = 31 * result + Objects.hashCode(exposureSharingPriority);
        result = 31 * result + Objects.hashCode(enabledExposureSharing);
        result = 31 * result + Objects.hashCode(slippage2);
        result = 31 * result + Objects.hashCode(slippage2EnableOrdersCount);
        result = 31 * result + Objects.hashCode(autoDayModeSwitch);
        result = 31 * result + Objects.hashCode(dayModeFrom);
        result = 31 * result + Objects.hashCode(dayModeTo);
        result = 31 * result + Objects.hashCode(confirmingTicksCount);
        result = 31 * result + Objects.hashCode(maxTradeForRestrictedUsers);
        result = 31 * result + Objects.hashCode(minRemainingAmountForRestrictedUsers);
        result = 31 * result + Objects.hashCode(correctionForPriceBetterThenZL);
        result = 31 * result + Objects.hashCode(correctionForPriceBetterThenZLEnabled);
        result = 31 * result + Objects.hashCode(specialExecutionForSmallSlippageEnabled);
        result = 31 * result + Objects.hashCode(extendedDelayForOneExecutor);
        result = 31 * result + Objects.hashCode(extendedDelayForTwoExecutors);
        result = 31 * result + Objects.hashCode(extendedDelayForThreeExecutors);
        result = 31 * result + Objects.hashCode(checkForArbitrageExecutorsEnabled);
        result = 31 * result + Objects.hashCode(checkForArbitrageExecutorsCount);
        result = 31 * result + Objects.hashCode(longDelayCheckEnabled);
        result = 31 * result + Objects.hashCode(worstPriceExecutionPercent);
        result = 31 * result + Objects.hashCode(worstPriceExecutionPercentForOthers);
        result = 31 * result + Objects.hashCode(wlPartnerIds);
        result = 31 * result + Objects.hashCode(clientUserIds);
        result = 31 * result + Objects.hashCode(requiredExecutionSlippage);
        result = 31 * result + Objects.hashCode(afterExecutionCheckInterval);
        result = 31 * result + Objects.hashCode(allowPartialFillTradeWhenInstrumentLocked);
        result = 31 * result + Objects.hashCode(unchained);
        result = 31 * result + Objects.hashCode(oldPendingOrdersProcessing);
        result = 31 * result + Objects.hashCode(oldPendingOrdersExtendedDelay);
        result = 31 * result + Objects.hashCode(extendedDelayForArbitrage);
        result = 31 * result + Objects.hashCode(priceChangePercentForSpecialExecution);
        return result;
    }

    @Override
    public String toString() {
        // With Integer.MAX_VALUE no int length can exceed the limit, so nothing is cut.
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
        // The prefix is 21 characters long; with length 30 and accountId set, "accountId=" brings
        // the builder to 31, the value gets a budget of 0, every later field is skipped, and the
        // result is "<SdexSettingsMessage(accoun...".
        StringBuilder sb = new StringBuilder("<SdexSettingsMessage(");
        // Fields appear in declaration order, each null object field skipped.
        if (accountId != null) appendField(sb, "accountId", accountId, length);
        if (randomSleepageOfTradeUSD != null) appendField(sb, "randomSleepageOfTradeUSD", randomSleepageOfTradeUSD, length);
        if (marketPlaceName != null) appendField(sb, "marketPlaceName", marketPlaceName, length);
        if (marketPlaceNameWL != null) appendField(sb, "marketPlaceNameWL", marketPlaceNameWL, length);
        // Primitive fields have no null check and are always printed.
        appendField(sb, "combinedMarketPlaceEnabled", combinedMarketPlaceEnabled, length);
        if (combinedMarketPlaceName != null) appendField(sb, "combinedMarketPlaceName", combinedMarketPlaceName, length);
        appendField(sb, "locked", locked, length);
        if (sdExPriceTrailingUsd != null) appendField(sb, "sdExPriceTrailingUsd", sdExPriceTrailingUsd, length);
        appendField(sb, "exposureResetDelay", exposureResetDelay, length);
        appendField(sb, "slippage1EnableOrdersCount", slippage1EnableOrdersCount, length);
        appendField(sb, "marketAggregationCount", marketAggregationCount, length);
        appendField(sb, "useFeedSnapshotOnFirstExecution", useFeedSnapshotOnFirstExecution, length);
        appendField(sb, "extendedDelayCountTrigger", extendedDelayCountTrigger, length);
        if (slippage1 != null) appendField(sb, "slippage1", slippage1, length);
        appendField(sb, "marketAggregationEnabled", marketAggregationEnabled, length);
        appendField(sb, "extendedDelayValueMs", extendedDelayValueMs, length);
        appendField(sb, "exposureSharingPriority", exposureSharingPriority, length);
        appendField(sb, "enabledExposureSharing", enabledExposureSharing, length);
        if (slippage2 != null) appendField(sb, "slippage2", slippage2, length);
        appendField(sb, "slippage2EnableOrdersCount", slippage2EnableOrdersCount, length);
        appendField(sb, "autoDayModeSwitch", autoDayModeSwitch, length);
        if (dayModeFrom != null) appendField(sb, "dayModeFrom", dayModeFrom, length);
        if (dayModeTo != null) appendField(sb, "dayModeTo", dayModeTo, length);
        appendField(sb, "confirmingTicksCount", confirmingTicksCount, length);
        if (maxTradeForRestrictedUsers != null) appendField(sb, "maxTradeForRestrictedUsers", maxTradeForRestrictedUsers, length);
        if (minRemainingAmountForRestrictedUsers != null) appendField(sb, "minRemainingAmountForRestrictedUsers", minRemainingAmountForRestrictedUsers, length);
        if (correctionForPriceBetterThenZL != null) appendField(sb, "correctionForPriceBetterThenZL", correctionForPriceBetterThenZL, length);
        appendField(sb, "correctionForPriceBetterThenZLEnabled", correctionForPriceBetterThenZLEnabled, length);
        appendField(sb, "specialExecutionForSmallSlippageEnabled", specialExecutionForSmallSlippageEnabled, length);
        appendField(sb, "extendedDelayForOneExecutor", extendedDelayForOneExecutor, length);
        appendField(sb, "extendedDelayForTwoExecutors", extendedDelayForTwoExecutors, length);
        appendField(sb, "extendedDelayForThreeExecutors", extendedDelayForThreeExecutors, length);
        appendField(sb, "checkForArbitrageExecutorsEnabled", checkForArbitrageExecutorsEnabled, length);
        appendField(sb, "checkForArbitrageExecutorsCount", checkForArbitrageExecutorsCount, length);
        appendField(sb, "longDelayCheckEnabled", longDelayCheckEnabled, length);
        if (worstPriceExecutionPercent != null) appendField(sb, "worstPriceExecutionPercent", worstPriceExecutionPercent, length);
        if (worstPriceExecutionPercentForOthers != null) appendField(sb, "worstPriceExecutionPercentForOthers", worstPriceExecutionPercentForOthers, length);
        if (wlPartnerIds != null) appendField(sb, "wlPartnerIds", wlPartnerIds, length);
        if (clientUserIds != null) appendField(sb, "clientUserIds", clientUserIds, length);
        if (requiredExecutionSlippage != null) appendField(sb, "requiredExecutionSlippage", requiredExecutionSlippage, length);
        appendField(sb, "afterExecutionCheckInterval", afterExecutionCheckInterval, length);
        appendField(sb, "allowPartialFillTradeWhenInstrumentLocked", allowPartialFillTradeWhenInstrumentLocked, length);
        appendField(sb, "unchained", unchained, length);
        appendField(sb, "oldPendingOrdersProcessing", oldPendingOrdersProcessing, length);
        appendField(sb, "oldPendingOrdersExtendedDelay", oldPendingOrdersExtendedDelay, length);
        appendField(sb, "extendedDelayForArbitrage", extendedDelayForArbitrage, length);
        if (priceChangePercentForSpecialExecution != null) appendField(sb, "priceChangePercentForSpecialExecution", priceChangePercentForSpecialExecution, length);
        // Header values come after all of this class's fields, so any limit reached earlier leaves
        // them out entirely.
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        // The closing ")>" is appended even past the limit and removed again by the cut below.
        sb.append(")>");
        // Text longer than the limit is cut to length - 3 characters and given "...", so the
        // result is exactly length characters long.
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    /**
     * Each message class has its own copy of this helper, because a private method is not
     * inherited.
     */
    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Only the length at entry is checked, so one field can run past the limit; the final cut
        // in toString(int) trims the excess.
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // Math.max keeps the budget at zero rather than negative when the name itself has passed
        // the limit, as in the length 30 example above.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
