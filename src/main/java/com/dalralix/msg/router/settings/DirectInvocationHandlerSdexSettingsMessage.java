/*
 * Maps the short wire ids of a SdexSettingsMessage to its getters and setters, so the binary
 * transport can read and write the message one field at a time by direct calls. init registers a
 * FieldInfo for each field, giving its name, its id and the Java type of its value. getFieldValue
 * and setFieldValue switch on the same ids to call the matching accessor, and createNewInstance
 * supplies the empty message that values are written into. The last eight fields are request
 * header fields that the two other settings handlers register under identical ids. The compressed
 * and lazy-decoding hooks have no cases, so they do nothing for any field.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.math.BigDecimal;

public class DirectInvocationHandlerSdexSettingsMessage extends DirectInvocationHandler<SdexSettingsMessage> {

    /**
     * Fixed version id for Java serialization of this handler. Changing it makes handler instances
     * written under the old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 222000000393059068L;

    /**
     * Does no setup itself. No FieldInfo is registered until init is called, although the accessor
     * switches below work on any instance either way.
     */
    public DirectInvocationHandlerSdexSettingsMessage() {
    }

    /**
     * Registers 55 fields, each pairing a name with a short id and a value type. The ids must
     * match the case labels in getFieldValue and setFieldValue, or a field would be declared but
     * never read or written. Entries here are not sorted by id, while both switches list ids in
     * ascending order. A new field needs an entry here and a case in both switches.
     */
    public void init() {
        // Ids are written as short casts of int literals. Each literal lies within -32768..32767,
        // so the cast keeps the value: (short)-14757 stays -14757 and matches case -14757 in the
        // switches.
        FieldInfo field = new FieldInfo("accountId", (short)16969, String.class);
        this.addField(field);
        field = new FieldInfo("randomSleepageOfTradeUSD", (short)10133, BigDecimal.class);
        this.addField(field);
        field = new FieldInfo("marketPlaceName", (short)-14757, String.class);
        this.addField(field);
        field = new FieldInfo("marketPlaceNameWL", (short)930, String.class);
        this.addField(field);
        // Flags declared with Boolean.TYPE are read through is-getters and boxed with
        // Boolean.valueOf in getFieldValue. Fields declared Integer.TYPE or Long.TYPE are boxed
        // the same way with Integer.valueOf and Long.valueOf.
        field = new FieldInfo("combinedMarketPlaceEnabled", (short)-22298, Boolean.TYPE);
        this.addField(field);
        field = new FieldInfo("combinedMarketPlaceName", (short)28870, String.class);
        this.addField(field);
        field = new FieldInfo("locked", (short)8863, Boolean.TYPE);
        this.addField(field);
        field = new FieldInfo("sdExPriceTrailingUsd", (short)11519, BigDecimal.class);
        this.addField(field);
        field = new FieldInfo("exposureResetDelay", (short)16560, Long.TYPE);
        this.addField(field);
        field = new FieldInfo("slippage1EnableOrdersCount", (short)-30290, Integer.TYPE);
        this.addField(field);
        field = new FieldInfo("marketAggregationCount", (short)-29159, Integer.TYPE);
        this.addField(field);
        field = new FieldInfo("useFeedSnapshotOnFirstExecution", (short)12761, Boolean.TYPE);
        this.addField(field);
        field = new FieldInfo("extendedDelayCountTrigger", (short)-29864, Integer.TYPE);
        this.addField(field);
        // BigDecimal fields such as slippage1 are registered by class and pass through both
        // switches without conversion. A null BigDecimal in the message is therefore returned as
        // null.
        field = new FieldInfo("slippage1", (short)7934, BigDecimal.class);
        this.addField(field);
        field = new FieldInfo("marketAggregationEnabled", (short)6667, Boolean.TYPE);
        this.addField(field);
        field = new FieldInfo("extendedDelayValueMs", (short)16054, Long.TYPE);
        this.addField(field);
        field = new FieldInfo("exposureSharingPriority", (short)-14662, Integer.TYPE);
        this.addField(field);
        field = new FieldInfo("enabledExposureSharing", (short)29524, Boolean.TYPE);
        this.addField(field);
        field = new FieldInfo("slippage2", (short)-6906, BigDecimal.class);
        this.addField(field);
        field = new FieldInfo("slippage2EnableOrdersCount", (short)-19530, Integer.TYPE);
        this.addField(field);
        field = new FieldInfo("autoDayModeSwitch", (short)-25714, Boolean.TYPE);
        this.addField(field);
        field = new FieldInfo("dayModeFrom", (short)30193, String.class);
        this.addField(field);
        field = new FieldInfo("dayModeTo", (short)9486, String.class);
        this.addField(field);
        field = new FieldInfo("confirmingTicksCount", (short)-8615, Integer.TYPE);
        this.addField(field);
        field = new FieldInfo("maxTradeForRestrictedUsers", (short)17307, BigDecimal.class);
        this.addField(field);
        field = new FieldInfo("minRemainingAmountForRestrictedUsers", (short)21745, BigDecimal.class);
        this.addField(field);
        field = new FieldInfo("correctionForPriceBetterThenZL", (short)13654, BigDecimal.class);
        this.addField(field);
        field = new FieldInfo("correctionForPriceBetterThenZLEnabled", (short)10670, Boolean.TYPE);
        this.addField(field);
        field = new FieldInfo("specialExecutionForSmallSlippageEnabled", (short)-25206, Boolean.TYPE);
        this.addField(field);
        field = new FieldInfo("extendedDelayForOneExecutor", (short)17847, Long.TYPE);
        this.addField(field);
        field = new FieldInfo("extendedDelayForTwoExecutors", (short)12936, Long.TYPE);
        this.addField(field);
        field = new FieldInfo("extendedDelayForThreeExecutors", (short)-18949, Long.TYPE);
        this.addField(field);
        field = new FieldInfo("checkForArbitrageExecutorsEnabled", (short)2307, Boolean.TYPE);
        this.addField(field);
        field = new FieldInfo("checkForArbitrageExecutorsCount", (short)2097, Integer.TYPE);
        this.addField(field);
        field = new FieldInfo("longDelayCheckEnabled", (short)-9038, Boolean.TYPE);
        this.addField(field);
        field = new FieldInfo("worstPriceExecutionPercent", (short)28459, BigDecimal.class);
        this.addField(field);
        field = new FieldInfo("worstPriceExecutionPercentForOthers", (short)-26374, BigDecimal.class);
        this.addField(field);
        // wlPartnerIds and clientUserIds each travel as one String value. Any separator format
        // inside them is left to the message and its users.
        field = new FieldInfo("wlPartnerIds", (short)-31665, String.class);
        this.addField(field);
        field = new FieldInfo("clientUserIds", (short)-8033, String.class);
        this.addField(field);
        field = new FieldInfo("requiredExecutionSlippage", (short)11253, BigDecimal.class);
        this.addField(field);
        field = new FieldInfo("afterExecutionCheckInterval", (short)-1898, Long.TYPE);
        this.addField(field);
        field = new FieldInfo("allowPartialFillTradeWhenInstrumentLocked", (short)-5295, Boolean.TYPE);
        this.addField(field);
        field = new FieldInfo("unchained", (short)908, Boolean.TYPE);
        this.addField(field);
        field = new FieldInfo("oldPendingOrdersProcessing", (short)25748, Boolean.TYPE);
        this.addField(field);
        field = new FieldInfo("oldPendingOrdersExtendedDelay", (short)-383, Boolean.TYPE);
        this.addField(field);
        field = new FieldInfo("extendedDelayForArbitrage", (short)-9001, Long.TYPE);
        this.addField(field);
        field = new FieldInfo("priceChangePercentForSpecialExecution", (short)14673, BigDecimal.class);
        this.addField(field);
        // The eight entries from here on are the header fields that the UpdateSettingsCommand and
        // UpdateSettingsResult handlers register with the same names, ids and types.
        // synchRequestId, timestamp and counter are declared Long.class, not Long.TYPE.
        // getFieldValue returns their getter results as they come, without the Long.valueOf step
        // used for the long-typed fields.
        field = new FieldInfo("synchRequestId", (short)-29489, Long.class);
        this.addField(field);
        field = new FieldInfo("userId", (short)-31160, String.class);
        this.addField(field);
        field = new FieldInfo("requestId", (short)17261, String.class);
        this.addField(field);
        field = new FieldInfo("accountLoginId", (short)9208, String.class);
        this.addField(field);
        field = new FieldInfo("sourceNode", (short)15729, String.class);
        this.addField(field);
        field = new FieldInfo("sourceServiceType", (short)-23478, String.class);
        this.addField(field);
        field = new FieldInfo("timestamp", (short)-28332, Long.class);
        this.addField(field);
        field = new FieldInfo("counter", (short)-23568, Long.class);
        this.addField(field);
    }

    /**
     * Reads one field by id by dispatching straight to its accessor, with no lookup by name. Each
     * id registered in init has a case here. An id with no case drops out of the switch and yields
     * null, which callers cannot tell apart from a field whose value is null.
     */
    public Object getFieldValue(short fieldId, SdexSettingsMessage instance) {
        switch(fieldId) {
        case -31665:
            return instance.getWlPartnerIds();
        case -31160:
            return instance.getUserId();
        // Integer getters return primitives, so the value is boxed to fit the Object return type.
        // For example, a slippage1EnableOrdersCount of 3 comes back as Integer 3 under id -30290.
        case -30290:
            return Integer.valueOf(instance.getSlippage1EnableOrdersCount());
        case -29864:
            return Integer.valueOf(instance.getExtendedDelayCountTrigger());
        // Header fields declared Long.class are returned without the boxing step that the
        // primitive-backed cases use.
        case -29489:
            return instance.getSynchRequestId();
        case -29159:
            return Integer.valueOf(instance.getMarketAggregationCount());
        case -28332:
            return instance.getTimestamp();
        case -26374:
            return instance.getWorstPriceExecutionPercentForOthers();
        case -25714:
            // Boolean.valueOf yields the shared Boolean.TRUE or Boolean.FALSE instances, so no new
            // object is made per read.
            return Boolean.valueOf(instance.isAutoDayModeSwitch());
        case -25206:
            return Boolean.valueOf(instance.isSpecialExecutionForSmallSlippageEnabled());
        case -23568:
            return instance.getCounter();
        case -23478:
            return instance.getSourceServiceType();
        case -22298:
            return Boolean.valueOf(instance.isCombinedMarketPlaceEnabled());
        case -19530:
            return Integer.valueOf(instance.getSlippage2EnableOrdersCount());
        case -18949:
            return Long.valueOf(instance.getExtendedDelayForThreeExecutors());
        case -14757:
            return instance.getMarketPlaceName();
        case -14662:
            return Integer.valueOf(instance.getExposureSharingPriority());
        case -9038:
            return Boolean.valueOf(instance.isLongDelayCheckEnabled());
        case -9001:
            return Long.valueOf(instance.getExtendedDelayForArbitrage());
        case -8615:
            return Integer.valueOf(instance.getConfirmingTicksCount());
        case -8033:
            return instance.getClientUserIds();
        case -6906:
            return instance.getSlippage2();
        case -5295:
            return Boolean.valueOf(instance.isAllowPartialFillTradeWhenInstrumentLocked());
        case -1898:
            return Long.valueOf(instance.getAfterExecutionCheckInterval());
        case -383:
            return Boolean.valueOf(instance.isOldPendingOrdersExtendedDelay());
        case 908:
            return Boolean.valueOf(instance.isUnchained());
        case 930:
            return instance.getMarketPlaceNameWL();
        case 2097:
            return Integer.valueOf(instance.getCheckForArbitrageExecutorsCount());
        case 2307:
            return Boolean.valueOf(instance.isCheckForArbitrageExecutorsEnabled());
        case 6667:
            return Boolean.valueOf(instance.isMarketAggregationEnabled());
        case 7934:
            return instance.getSlippage1();
        case 8863:
            return Boolean.valueOf(instance.isLocked());
        case 9208:
            return instance.getAccountLoginId();
        case 9486:
            return instance.getDayModeTo();
        case 10133:
            return instance.getRandomSleepageOfTradeUSD();
        case 10670:
            return Boolean.valueOf(instance.isCorrectionForPriceBetterThenZLEnabled());
        case 11253:
            return instance.getRequiredExecutionSlippage();
        case 11519:
            return instance.getSdExPriceTrailingUsd();
        case 12761:
            return Boolean.valueOf(instance.isUseFeedSnapshotOnFirstExecution());
        case 12936:
            return Long.valueOf(instance.getExtendedDelayForTwoExecutors());
        case 13654:
            return instance.getCorrectionForPriceBetterThenZL();
        case 14673:
            return instance.getPriceChangePercentForSpecialExecution();
        case 15729:
            return instance.getSourceNode();
        case 16054:
            return Long.valueOf(instance.getExtendedDelayValueMs());
        case 16560:
            return Long.valueOf(instance.getExposureResetDelay());
        case 16969:
            return instance.getAccountId();
        case 17261:
            return instance.getRequestId();
        case 17307:
            return instance.getMaxTradeForRestrictedUsers();
        case 17847:
            return Long.valueOf(instance.getExtendedDelayForOneExecutor());
        case 21745:
            return instance.getMinRemainingAmountForRestrictedUsers();
        case 25748:
            return Boolean.valueOf(instance.isOldPendingOrdersProcessing());
        case 28459:
            return instance.getWorstPriceExecutionPercent();
        case 28870:
            return instance.getCombinedMarketPlaceName();
        case 29524:
            return Boolean.valueOf(instance.isEnabledExposureSharing());
        case 30193:
            return instance.getDayModeFrom();
        }

        // Reached for ids this message does not register, such as 9881 or 676, which belong to the
        // other settings handlers.
        return null;
    }

    /**
     * The compressed-value hook has no cases, so every id returns null. In this handler, field
     * values are read only through getFieldValue.
     */
    public byte[] getCompressedFieldValue(short fieldId, SdexSettingsMessage instance) {

        switch(fieldId) {
        }

        return null;
    }

    /**
     * Writes one decoded value into the message by id, mirroring getFieldValue with the same ids
     * in the same ascending order. Each value is cast to the type registered for its id in init. A
     * value of another type throws ClassCastException: for example, a String passed for id 8863
     * fails the Boolean cast. An id with no case is ignored and the message is left unchanged.
     */
    public void setFieldValue(short fieldId, Object fieldValue, SdexSettingsMessage instance) {
        switch(fieldId) {
        case -31665:
            instance.setWlPartnerIds((String)fieldValue);
            break;
        case -31160:
            instance.setUserId((String)fieldValue);
            break;
        case -30290:
            // The cast itself lets null through. What a null does after that depends on the
            // parameter type of the setter it reaches.
            instance.setSlippage1EnableOrdersCount((Integer)fieldValue);
            break;
        case -29864:
            instance.setExtendedDelayCountTrigger((Integer)fieldValue);
            break;
        case -29489:
            // The header ids -29489, -28332 and -23568 take a Long here, matching the Long.class
            // type registered for them in init.
            instance.setSynchRequestId((Long)fieldValue);
            break;
        case -29159:
            instance.setMarketAggregationCount((Integer)fieldValue);
            break;
        case -28332:
            instance.setTimestamp((Long)fieldValue);
            break;
        case -26374:
            instance.setWorstPriceExecutionPercentForOthers((BigDecimal)fieldValue);
            break;
        case -25714:
            instance.setAutoDayModeSwitch((Boolean)fieldValue);
            break;
        case -25206:
            instance.setSpecialExecutionForSmallSlippageEnabled((Boolean)fieldValue);
            break;
        case -23568:
            instance.setCounter((Long)fieldValue);
            break;
        case -23478:
            instance.setSourceServiceType((String)fieldValue);
            break;
        case -22298:
            instance.setCombinedMarketPlaceEnabled((Boolean)fieldValue);
            break;
        case -19530:
            instance.setSlippage2EnableOrdersCount((Integer)fieldValue);
            break;
        case -18949:
            instance.setExtendedDelayForThreeExecutors((Long)fieldValue);
            break;
        case -14757:
            instance.setMarketPlaceName((String)fieldValue);
            break;
        case -14662:
            instance.setExposureSharingPriority((Integer)fieldValue);
            break;
        case -9038:
            instance.setLongDelayCheckEnabled((Boolean)fieldValue);
            break;
        case -9001:
            instance.setExtendedDelayForArbitrage((Long)fieldValue);
            break;
        case -8615:
            instance.setConfirmingTicksCount((Integer)fieldValue);
            break;
        case -8033:
            instance.setClientUserIds((String)fieldValue);
            break;
        case -6906:
            instance.setSlippage2((BigDecimal)fieldValue);
            break;
        case -5295:
            instance.setAllowPartialFillTradeWhenInstrumentLocked((Boolean)fieldValue);
            break;
        case -1898:
            instance.setAfterExecutionCheckInterval((Long)fieldValue);
            break;
        case -383:
            instance.setOldPendingOrdersExtendedDelay((Boolean)fieldValue);
            break;
        case 908:
            instance.setUnchained((Boolean)fieldValue);
            break;
        case 930:
            instance.setMarketPlaceNameWL((String)fieldValue);
            break;
        case 2097:
            instance.setCheckForArbitrageExecutorsCount((Integer)fieldValue);
            break;
        case 2307:
            instance.setCheckForArbitrageExecutorsEnabled((Boolean)fieldValue);
            break;
        case 6667:
            instance.setMarketAggregationEnabled((Boolean)fieldValue);
            break;
        case 7934:
            instance.setSlippage1((BigDecimal)fieldValue);
            break;
        case 8863:
            instance.setLocked((Boolean)fieldValue);
            break;
        case 9208:
            instance.setAccountLoginId((String)fieldValue);
            break;
        case 9486:
            instance.setDayModeTo((String)fieldValue);
            break;
        case 10133:
            instance.setRandomSleepageOfTradeUSD((BigDecimal)fieldValue);
            break;
        case 10670:
            instance.setCorrectionForPriceBetterThenZLEnabled((Boolean)fieldValue);
            break;
        case 11253:
            instance.setRequiredExecutionSlippage((BigDecimal)fieldValue);
            break;
        case 11519:
            instance.setSdExPriceTrailingUsd((BigDecimal)fieldValue);
            break;
        case 12761:
            instance.setUseFeedSnapshotOnFirstExecution((Boolean)fieldValue);
            break;
        case 12936:
            instance.setExtendedDelayForTwoExecutors((Long)fieldValue);
            break;
        case 13654:
            instance.setCorrectionForPriceBetterThenZL((BigDecimal)fieldValue);
            break;
        case 14673:
            instance.setPriceChangePercentForSpecialExecution((BigDecimal)fieldValue);
            break;
        case 15729:
            instance.setSourceNode((String)fieldValue);
            break;
        case 16054:
            instance.setExtendedDelayValueMs((Long)fieldValue);
            break;
        case 16560:
            instance.setExposureResetDelay((Long)fieldValue);
            break;
        case 16969:
            instance.setAccountId((String)fieldValue);
            break;
        case 17261:
            instance.setRequestId((String)fieldValue);
            break;
        case 17307:
            instance.setMaxTradeForRestrictedUsers((BigDecimal)fieldValue);
            break;
        case 17847:
            instance.setExtendedDelayForOneExecutor((Long)fieldValue);
            break;
        case 21745:
            instance.setMinRemainingAmountForRestrictedUsers((BigDecimal)fieldValue);
            break;
        case 25748:
            instance.setOldPendingOrdersProcessing((Boolean)fieldValue);
            break;
        case 28459:
            instance.setWorstPriceExecutionPercent((BigDecimal)fieldValue);
            break;
        case 28870:
            instance.setCombinedMarketPlaceName((String)fieldValue);
            break;
        case 29524:
            instance.setEnabledExposureSharing((Boolean)fieldValue);
            break;
        case 30193:
            // This is the last case, so it needs no break. A case added after it needs a break
            // added here, or this setter would fall through into the new one.
            instance.setDayModeFrom((String)fieldValue);
        }
    }

    /**
     * Counterpart of getCompressedFieldValue with no cases. Compressed bytes given for any id are
     * dropped and the message is not touched.
     */
    public void setCompressedFieldValue(short fieldId, byte[] compressedValue, SdexSettingsMessage instance) {

        switch(fieldId) {
        }
    }

    /**
     * Returns a new, empty SdexSettingsMessage on each call, so messages built from it share no
     * state. Its fields keep the constructor's defaults until setFieldValue writes them.
     */
    public SdexSettingsMessage createNewInstance() {
        return new SdexSettingsMessage();
    }

    /**
     * The lazy-decoding hook has no cases, so raw bytes given for any id are ignored.
     */
    public void setLazyDecodingFieldValue(short fieldId, byte[] lazyDecodingValue, SdexSettingsMessage instance) {

        switch(fieldId) {
        }
    }

    /**
     * Returns null for every id, because this handler keeps no undecoded bytes for any field.
     */
    public byte[] getLazyDecodingFieldValue(short fieldId, SdexSettingsMessage instance) {

        switch(fieldId) {
        }

        return null;
    }
}
