/*
 * Gives direct, id-based access to each field of NsexInstrumentSettingsMessage. init declares
 * every field's name, short id and type, getFieldValue returns the getter result for an id, and
 * setFieldValue casts an incoming value to the declared type and calls the setter. The three must
 * agree on ids and types: a mismatch shows up only as a null read, an ignored write or a
 * ClassCastException. createNewInstance provides the object to fill, and the compressed and
 * lazy-decoding hooks have no cases, so they return null or do nothing.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.math.BigDecimal;

public class DirectInvocationHandlerNsexInstrumentSettingsMessage extends DirectInvocationHandler<NsexInstrumentSettingsMessage> {

    private static final long serialVersionUID = 222000002129059361L;

    /**
     * Declares the instrument-specific fields first and the eight common fields last. Besides
     * String and BigDecimal, it uses primitive boolean for the flags and primitive int for
     * executorCountToConfirm, and those types determine the unboxing casts in setFieldValue.
     */
    @Override
    public void init() {
        FieldInfo fieldInfo = new FieldInfo("instrument", (short) 12424, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("locked", (short) 8863, boolean.class);
        addField(fieldInfo);
        // The exposure limits, lot amounts, coefficients, distances, commission and every
        // zlCorrection value are declared as BigDecimal, so a null value passes their casts in
        // setFieldValue unchanged.
        fieldInfo = new FieldInfo("nightMaxExposure", (short) 9381, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("dayMaxExposure", (short) -15443, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("dayMinExposure", (short) -27142, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("nightMinExposure", (short) -19718, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("executorCountToConfirm", (short) 28527, int.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("dayLotAmount", (short) 24936, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("nightLotAmount", (short) 6322, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("showNightMode", (short) -23395, boolean.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("lotAmountCoeficient1", (short) -32381, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("lotAmountCoeficient2", (short) -24151, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("minimalLotAmount", (short) -10444, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("maximalPriceChange", (short) 20473, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("maximalDistanceBestOfferExecutorPrice", (short) -7394, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("minimalDistanceBetweenSideOffers", (short) -175, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("commission", (short) 24777, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("zlCorrection", (short) 8009, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("zlCorrectionForSharing", (short) -31174, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("zlCorrectionToResetExposure", (short) 29381, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("zlCorrectionAfterTimeout", (short) 5320, BigDecimal.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("zlCorrectionForClose", (short) 7210, BigDecimal.class);
        addField(fieldInfo);
        // The five flags from exposureResetEnabled to ignoreOfferTimeForOpen, like locked and
        // showNightMode, use primitive boolean.class.
        fieldInfo = new FieldInfo("exposureResetEnabled", (short) -12220, boolean.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("useCrossRates", (short) 18495, boolean.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("ignoreOfferTimeForClose", (short) 15380, boolean.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("ignoreOfferTimeForOpen", (short) 15076, boolean.class);
        addField(fieldInfo);
        // From synchRequestId onward, the names, ids and types match the common block in the
        // MmexSettingsMessage and NsexSettingsContainer handlers.
        fieldInfo = new FieldInfo("synchRequestId", (short) -29489, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("userId", (short) -31160, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("requestId", (short) 17261, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("accountLoginId", (short) 9208, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("sourceNode", (short) 15729, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("sourceServiceType", (short) -23478, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("timestamp", (short) -28332, Long.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("counter", (short) -23568, Long.class);
        addField(fieldInfo);
    }

    /**
     * Cases appear in ascending id order, from -32381 to 29381, which only aids reading because a
     * switch selects by value regardless of order. Results of primitive getters, such as the
     * is-prefixed flags, are boxed into an Object.
     */
    @Override
    public Object getFieldValue(short id, NsexInstrumentSettingsMessage msg) {
        switch (id) {
        case (short) -32381:
            return msg.getLotAmountCoeficient1();
        case (short) -31174:
            return msg.getZlCorrectionForSharing();
        case (short) -31160:
            return msg.getUserId();
        case (short) -29489:
            return msg.getSynchRequestId();
        case (short) -28332:
            return msg.getTimestamp();
        case (short) -27142:
            return msg.getDayMinExposure();
        case (short) -24151:
            return msg.getLotAmountCoeficient2();
        case (short) -23568:
            return msg.getCounter();
        case (short) -23478:
            return msg.getSourceServiceType();
        case (short) -23395:
            return msg.isShowNightMode();
        case (short) -19718:
            return msg.getNightMinExposure();
        case (short) -15443:
            return msg.getDayMaxExposure();
        case (short) -12220:
            return msg.isExposureResetEnabled();
        case (short) -10444:
            return msg.getMinimalLotAmount();
        case (short) -7394:
            return msg.getMaximalDistanceBestOfferExecutorPrice();
        case (short) -175:
            return msg.getMinimalDistanceBetweenSideOffers();
        case (short) 5320:
            return msg.getZlCorrectionAfterTimeout();
        case (short) 6322:
            return msg.getNightLotAmount();
        case (short) 7210:
            return msg.getZlCorrectionForClose();
        case (short) 8009:
            return msg.getZlCorrection();
        case (short) 8863:
            return msg.isLocked();
        case (short) 9208:
            return msg.getAccountLoginId();
        case (short) 9381:
            return msg.getNightMaxExposure();
        case (short) 12424:
            return msg.getInstrument();
        case (short) 15076:
            return msg.isIgnoreOfferTimeForOpen();
        case (short) 15380:
            return msg.isIgnoreOfferTimeForClose();
        case (short) 15729:
            return msg.getSourceNode();
        case (short) 17261:
            return msg.getRequestId();
        case (short) 18495:
            return msg.isUseCrossRates();
        case (short) 20473:
            return msg.getMaximalPriceChange();
        case (short) 24777:
            return msg.getCommission();
        case (short) 24936:
            return msg.getDayLotAmount();
        case (short) 28527:
            return msg.getExecutorCountToConfirm();
        case (short) 29381:
            return msg.getZlCorrectionToResetExposure();
        // Unknown ids end here and return null, which looks the same as a registered String or
        // BigDecimal field whose value is null.
        default:
            break;
        }
        return null;
    }

    /**
     * There are no cases, so this returns null for every id.
     */
    @Override
    public byte[] getCompressedFieldValue(short id, NsexInstrumentSettingsMessage msg) {
        switch (id) {
        default:
            break;
        }
        return null;
    }

    /**
     * Mirrors getFieldValue case for case, with the same ids in the same order, and each cast
     * matches the type given in init. For example, setFieldValue(20473, new BigDecimal("0.5"),
     * msg) calls setMaximalPriceChange with that value, while passing a String for the same id
     * throws ClassCastException.
     */
    @Override
    public void setFieldValue(short id, Object value, NsexInstrumentSettingsMessage msg) {
        switch (id) {
        case (short) -32381:
            msg.setLotAmountCoeficient1((BigDecimal) value);
            break;
        case (short) -31174:
            msg.setZlCorrectionForSharing((BigDecimal) value);
            break;
        case (short) -31160:
            msg.setUserId((String) value);
            break;
        case (short) -29489:
            msg.setSynchRequestId((Long) value);
            break;
        case (short) -28332:
            msg.setTimestamp((Long) value);
            break;
        case (short) -27142:
            msg.setDayMinExposure((BigDecimal) value);
            break;
        case (short) -24151:
            msg.setLotAmountCoeficient2((BigDecimal) value);
            break;
        case (short) -23568:
            msg.setCounter((Long) value);
            break;
        case (short) -23478:
            msg.setSourceServiceType((String) value);
            break;
        case (short) -23395:
            // The (boolean) cast requires a Boolean and unboxes it, so null throws
            // NullPointerException. The same holds for the other boolean cases here.
            msg.setShowNightMode((boolean) value);
            break;
        case (short) -19718:
            msg.setNightMinExposure((BigDecimal) value);
            break;
        case (short) -15443:
            msg.setDayMaxExposure((BigDecimal) value);
            break;
        case (short) -12220:
            msg.setExposureResetEnabled((boolean) value);
            break;
        case (short) -10444:
            msg.setMinimalLotAmount((BigDecimal) value);
            break;
        case (short) -7394:
            msg.setMaximalDistanceBestOfferExecutorPrice((BigDecimal) value);
            break;
        case (short) -175:
            msg.setMinimalDistanceBetweenSideOffers((BigDecimal) value);
            break;
        case (short) 5320:
            msg.setZlCorrectionAfterTimeout((BigDecimal) value);
            break;
        case (short) 6322:
            msg.setNightLotAmount((BigDecimal) value);
            break;
        case (short) 7210:
            msg.setZlCorrectionForClose((BigDecimal) value);
            break;
        case (short) 8009:
            msg.setZlCorrection((BigDecimal) value);
            break;
        case (short) 8863:
            msg.setLocked((boolean) value);
            break;
        case (short) 9208:
            msg.setAccountLoginId((String) value);
            break;
        case (short) 9381:
            msg.setNightMaxExposure((BigDecimal) value);
            break;
        case (short) 12424:
            msg.setInstrument((String) value);
            break;
        case (short) 15076:
            msg.setIgnoreOfferTimeForOpen((boolean) value);
            break;
        case (short) 15380:
            msg.setIgnoreOfferTimeForClose((boolean) value);
            break;
        case (short) 15729:
            msg.setSourceNode((String) value);
            break;
        case (short) 17261:
            msg.setRequestId((String) value);
            break;
        case (short) 18495:
            msg.setUseCrossRates((boolean) value);
            break;
        case (short) 20473:
            msg.setMaximalPriceChange((BigDecimal) value);
            break;
        case (short) 24777:
            msg.setCommission((BigDecimal) value);
            break;
        case (short) 24936:
            msg.setDayLotAmount((BigDecimal) value);
            break;
        case (short) 28527:
            // Unboxes an Integer. A Long or Short holding the same number still throws
            // ClassCastException, because the cast checks the object's class rather than its
            // numeric value, and null throws NullPointerException.
            msg.setExecutorCountToConfirm((int) value);
            break;
        case (short) 29381:
            msg.setZlCorrectionToResetExposure((BigDecimal) value);
            break;
        // Ids not declared in init are ignored and msg stays unchanged.
        default:
            break;
        }
    }

    /**
     * There are no cases, so compressed bytes are discarded for every id.
     */
    @Override
    public void setCompressedFieldValue(short id, byte[] value, NsexInstrumentSettingsMessage msg) {
        switch (id) {
        default:
            break;
        }
    }

    /**
     * Returns a fresh, empty instance on each call.
     */
    @Override
    public NsexInstrumentSettingsMessage createNewInstance() {
        return new NsexInstrumentSettingsMessage();
    }


    /**
     * There are no cases, so lazily decoded bytes are never applied to msg.
     */
    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, NsexInstrumentSettingsMessage msg) {
        switch (id) {
        default:
            break;
        }
    }

    /**
     * There are no cases, so this returns null for every id.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short id, NsexInstrumentSettingsMessage msg) {
        switch (id) {
        default:
            break;
        }
        return null;
    }
}
