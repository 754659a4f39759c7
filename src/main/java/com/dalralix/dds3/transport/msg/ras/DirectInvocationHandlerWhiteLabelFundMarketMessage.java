/*
 * Maps the short field ids of a WhiteLabelFundMarketMessage to its getters and setters. The
 * message carries a String partnerId, a list of fund-market entries, ucn and the shared header
 * fields. init registers the eleven fields, and getFieldValue and setFieldValue switch on the same
 * ids. createNewInstance provides the object setFieldValue writes into. The compressed and
 * lazy-decoding methods have no cases, so they return null or do nothing.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerWhiteLabelFundMarketMessage extends DirectInvocationHandler<WhiteLabelFundMarketMessage> {

    /**
     * Java serialization version id; changing it breaks deserialization of instances written with
     * the old value.
     */
    private static final long serialVersionUID = 221999999727720730L;

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void init() {
        // partnerId is registered first here but handled last in both switches; case order has no
        // effect, only the ids must match.
        FieldInfo fieldInfo = new FieldInfo("partnerId", (short) 1794, String.class);
        addField(fieldInfo);
        // wlFundMarkets is registered only as a raw java.util.List, with no element class
        // recorded.
        fieldInfo = new FieldInfo("wlFundMarkets", (short) 6489, java.util.List.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("ucn", (short) -5805, String.class);
        addField(fieldInfo);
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
     * Calls the getter for fieldId; unknown ids and null fields both return null.
     */
    @Override
    public Object getFieldValue(short fieldId, WhiteLabelFundMarketMessage msg) {

        switch (fieldId) {
            case 6489:
                return msg.getWlFundMarkets();
            case -5805:
                return msg.getUcn();
            case 9208:
                return msg.getAccountLoginId();
            case -31160:
                return msg.getUserId();
            case -29489:
                return msg.getSynchRequestId();
            case 17261:
                return msg.getRequestId();
            case -23568:
                return msg.getCounter();
            case 15729:
                return msg.getSourceNode();
            case -23478:
                return msg.getSourceServiceType();
            case -28332:
                return msg.getTimestamp();
            case 1794:
                return msg.getPartnerId();
        }

        return null;
    }

    /**
     * No compressed fields: null for every id.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, WhiteLabelFundMarketMessage msg) {
        switch (fieldId) {
        }
        return null;
    }

    /**
     * Casts value to the registered class and calls the setter; a mismatched class throws
     * ClassCastException, and unknown ids are ignored.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, WhiteLabelFundMarketMessage msg) {

        switch (fieldId) {
            case 6489:
                // The raw List cast checks only that value is a List; this line does not check the
                // element type.
                msg.setWlFundMarkets((java.util.List) value);
                break;
            case -5805:
                msg.setUcn((java.lang.String) value);
                break;
            case 9208:
                msg.setAccountLoginId((java.lang.String) value);
                break;
            case -31160:
                msg.setUserId((java.lang.String) value);
                break;
            case -29489:
                msg.setSynchRequestId((java.lang.Long) value);
                break;
            case 17261:
                msg.setRequestId((java.lang.String) value);
                break;
            case -23568:
                msg.setCounter((java.lang.Long) value);
                break;
            case 15729:
                msg.setSourceNode((java.lang.String) value);
                break;
            case -23478:
                msg.setSourceServiceType((java.lang.String) value);
                break;
            case -28332:
                msg.setTimestamp((java.lang.Long) value);
                break;
            case 1794:
                msg.setPartnerId((java.lang.String) value);
                break;
        }
    }

    /**
     * Compressed bytes are dropped for every id.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, WhiteLabelFundMarketMessage msg) {

        switch (fieldId) {
        }
    }

    /**
     * Empty target object that setFieldValue fills.
     */
    @Override
    public WhiteLabelFundMarketMessage createNewInstance() {
        return new WhiteLabelFundMarketMessage();
    }

    /**
     * No lazily decoded fields; the bytes are ignored.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, WhiteLabelFundMarketMessage msg) {

        switch (fieldId) {
        }
    }

    /**
     * Returns null for every id.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, WhiteLabelFundMarketMessage msg) {

        switch (fieldId) {
        }
        return null;
    }
}
