/*
 * Maps an SdexInstrumentSettingsMessage to and from numbered fields. init registers 27 fields by
 * name, short id and Java type, and getFieldValue and setFieldValue switch on those ids to reach
 * the message's accessors. The last eight fields reuse the names, ids and types of the other two
 * handlers in this package, so those ids mean the same field across all three message types. The
 * compressed and lazy-decoding paths have no cases.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerSdexInstrumentSettingsMessage extends DirectInvocationHandler<SdexInstrumentSettingsMessage> {
    private static final long serialVersionUID = 222000000825681429L;

    /**
     * Each id here needs a matching case in both getFieldValue and setFieldValue; otherwise the
     * field reads as null and writes to it are ignored.
     */
    public void init() {
        FieldInfo<?> info;
        info = new FieldInfo<>("instrument", (short)12424, java.lang.String.class);
        addField(info);
        // The flag fields are registered with the primitive boolean type (Boolean.TYPE), yet
        // setFieldValue casts the value to Boolean, so the value handed in must be a boxed
        // Boolean.
        info = new FieldInfo<>("locked", (short)8863, java.lang.Boolean.TYPE);
        addField(info);
        info = new FieldInfo<>("normalMaxOverExposure", (short)31186, java.math.BigDecimal.class);
        addField(info);
        info = new FieldInfo<>("normalMinOverExposure", (short)-4608, java.math.BigDecimal.class);
        addField(info);
        info = new FieldInfo<>("dayMaxOrderAmount", (short)6344, java.math.BigDecimal.class);
        addField(info);
        info = new FieldInfo<>("nightMaxOrderAmount", (short)-20672, java.math.BigDecimal.class);
        addField(info);
        info = new FieldInfo<>("lotAmount", (short)29512, java.math.BigDecimal.class);
        addField(info);
        // The delay fields likewise use the primitive long type, while setFieldValue casts to
        // Long.
        info = new FieldInfo<>("defaultDayExecutionDelay", (short)-8148, java.lang.Long.TYPE);
        addField(info);
        info = new FieldInfo<>("defaultNightExecutionDelay", (short)-6405, java.lang.Long.TYPE);
        addField(info);
        info = new FieldInfo<>("showNightMode", (short)-23395, java.lang.Boolean.TYPE);
        addField(info);
        info = new FieldInfo<>("sharingEnabled", (short)16027, java.lang.Boolean.TYPE);
        addField(info);
        info = new FieldInfo<>("minPriceChangeForSpecialExecution", (short)18370, java.math.BigDecimal.class);
        addField(info);
        info = new FieldInfo<>("maximalSlippageForSpecialExecution", (short)7214, java.math.BigDecimal.class);
        addField(info);
        info = new FieldInfo<>("minAmountToSendForSpecialExecution", (short)26634, java.math.BigDecimal.class);
        addField(info);
        info = new FieldInfo<>("longDelay", (short)32710, java.lang.Long.TYPE);
        addField(info);
        info = new FieldInfo<>("maxPartialFillTrade", (short)-32, java.math.BigDecimal.class);
        addField(info);
        info = new FieldInfo<>("spreadArbitragePercent", (short)15028, java.math.BigDecimal.class);
        addField(info);
        // Both delay maps are registered as a raw Map, so no key or value types are recorded here.
        // The cast in setFieldValue checks only that the value is a Map.
        info = new FieldInfo<>("clientDayDelays", (short)-7641, java.util.Map.class);
        addField(info);
        info = new FieldInfo<>("clientNightDelays", (short)-336, java.util.Map.class);
        addField(info);
        // The header fields start here; they match the other two handlers in name, id and type.
        info = new FieldInfo<>("synchRequestId", (short)-29489, java.lang.Long.class);
        addField(info);
        info = new FieldInfo<>("userId", (short)-31160, java.lang.String.class);
        addField(info);
        info = new FieldInfo<>("requestId", (short)17261, java.lang.String.class);
        addField(info);
        info = new FieldInfo<>("accountLoginId", (short)9208, java.lang.String.class);
        addField(info);
        info = new FieldInfo<>("sourceNode", (short)15729, java.lang.String.class);
        addField(info);
        info = new FieldInfo<>("sourceServiceType", (short)-23478, java.lang.String.class);
        addField(info);
        info = new FieldInfo<>("timestamp", (short)-28332, java.lang.Long.class);
        addField(info);
        info = new FieldInfo<>("counter", (short)-23568, java.lang.Long.class);
        addField(info);
    }

    /**
     * Returns the accessor result for a known id. For example, 8863 returns isLocked() and -7641
     * returns the client day delay map.
     */
    public Object getFieldValue(short fieldId, SdexInstrumentSettingsMessage targetObject) {
        switch (fieldId) {
            case 12424: return targetObject.getInstrument();
            case 8863: return targetObject.isLocked();
            case 31186: return targetObject.getNormalMaxOverExposure();
            case -4608: return targetObject.getNormalMinOverExposure();
            case 6344: return targetObject.getDayMaxOrderAmount();
            case -20672: return targetObject.getNightMaxOrderAmount();
            case 29512: return targetObject.getLotAmount();
            case -8148: return targetObject.getDefaultDayExecutionDelay();
            case -6405: return targetObject.getDefaultNightExecutionDelay();
            case -23395: return targetObject.isShowNightMode();
            case 16027: return targetObject.isSharingEnabled();
            case 18370: return targetObject.getMinPriceChangeForSpecialExecution();
            case 7214: return targetObject.getMaximalSlippageForSpecialExecution();
            case 26634: return targetObject.getMinAmountToSendForSpecialExecution();
            case 32710: return targetObject.getLongDelay();
            case -32: return targetObject.getMaxPartialFillTrade();
            case 15028: return targetObject.getSpreadArbitragePercent();
            case -7641: return targetObject.getClientDayDelays();
            case -336: return targetObject.getClientNightDelays();
            case -29489: return targetObject.getSynchRequestId();
            case -31160: return targetObject.getUserId();
            case 17261: return targetObject.getRequestId();
            case 9208: return targetObject.getAccountLoginId();
            case 15729: return targetObject.getSourceNode();
            case -23478: return targetObject.getSourceServiceType();
            case -28332: return targetObject.getTimestamp();
            case -23568: return targetObject.getCounter();
            // An unlisted id returns null, which cannot be told apart from a registered field
            // whose value is null.
            default: return null;
        }
    }


    /**
     * There are no compressed fields, so this returns null for every id.
     */
    public byte[] getCompressedFieldValue(short fieldId, SdexInstrumentSettingsMessage targetObject) {
        switch (fieldId) {
            default: return null;
        }
    }

    /**
     * Casts the value to the field's registered type and passes it to the setter. For example,
     * fieldId 29512 with a BigDecimal calls setLotAmount with it. A value of the wrong type throws
     * ClassCastException, and an unknown id is ignored.
     */
    public void setFieldValue(short fieldId, Object value, SdexInstrumentSettingsMessage targetObject) {
        switch (fieldId) {
            case 12424: targetObject.setInstrument((java.lang.String) value); break;
            case 8863: targetObject.setLocked((java.lang.Boolean) value); break;
            case 31186: targetObject.setNormalMaxOverExposure((java.math.BigDecimal) value); break;
            case -4608: targetObject.setNormalMinOverExposure((java.math.BigDecimal) value); break;
            case 6344: targetObject.setDayMaxOrderAmount((java.math.BigDecimal) value); break;
            case -20672: targetObject.setNightMaxOrderAmount((java.math.BigDecimal) value); break;
            case 29512: targetObject.setLotAmount((java.math.BigDecimal) value); break;
            case -8148: targetObject.setDefaultDayExecutionDelay((java.lang.Long) value); break;
            case -6405: targetObject.setDefaultNightExecutionDelay((java.lang.Long) value); break;
            case -23395: targetObject.setShowNightMode((java.lang.Boolean) value); break;
            case 16027: targetObject.setSharingEnabled((java.lang.Boolean) value); break;
            case 18370: targetObject.setMinPriceChangeForSpecialExecution((java.math.BigDecimal) value); break;
            case 7214: targetObject.setMaximalSlippageForSpecialExecution((java.math.BigDecimal) value); break;
            case 26634: targetObject.setMinAmountToSendForSpecialExecution((java.math.BigDecimal) value); break;
            case 32710: targetObject.setLongDelay((java.lang.Long) value); break;
            case -32: targetObject.setMaxPartialFillTrade((java.math.BigDecimal) value); break;
            case 15028: targetObject.setSpreadArbitragePercent((java.math.BigDecimal) value); break;
            // The raw Map cast is unchecked, so entries of the wrong key or value type are not
            // detected here.
            case -7641: targetObject.setClientDayDelays((java.util.Map) value); break;
            case -336: targetObject.setClientNightDelays((java.util.Map) value); break;
            case -29489: targetObject.setSynchRequestId((java.lang.Long) value); break;
            case -31160: targetObject.setUserId((java.lang.String) value); break;
            case 17261: targetObject.setRequestId((java.lang.String) value); break;
            case 9208: targetObject.setAccountLoginId((java.lang.String) value); break;
            case 15729: targetObject.setSourceNode((java.lang.String) value); break;
            case -23478: targetObject.setSourceServiceType((java.lang.String) value); break;
            case -28332: targetObject.setTimestamp((java.lang.Long) value); break;
            case -23568: targetObject.setCounter((java.lang.Long) value); break;
        }
    }

    /**
     * The switch has no cases, so compressed input is dropped for every id.
     */
    public void setCompressedFieldValue(short fieldId, byte[] value, SdexInstrumentSettingsMessage targetObject) {
        switch (fieldId) {
        }
    }

    /**
     * Supplies a new, empty instance that decoding can fill through setFieldValue.
     */
    public SdexInstrumentSettingsMessage createNewInstance() {
        return new SdexInstrumentSettingsMessage();
    }

    /**
     * Lazily decoded bytes are ignored for every id.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, SdexInstrumentSettingsMessage targetObject) {
        switch (fieldId) {
        }
    }

    /**
     * There are no lazily decoded fields, so this returns null for every id.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, SdexInstrumentSettingsMessage targetObject) {
        switch (fieldId) {
            default: return null;
        }
    }

}
