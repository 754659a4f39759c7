/*
 * Maps the short field ids of a WhiteLabelFundMarketInfo to its getters and setters. The type
 * carries a partner id, opening and closing day and hour, and the shared header fields. init
 * registers the thirteen fields, and getFieldValue and setFieldValue switch on the same ids,
 * returning null for or ignoring any id they do not list. createNewInstance provides the object
 * that setFieldValue writes into. The compressed and lazy-decoding hooks have empty switches.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerWhiteLabelFundMarketInfo extends DirectInvocationHandler<WhiteLabelFundMarketInfo> {

    /**
     * Java serialization version id; changing it breaks deserialization of instances written with
     * the old value.
     */
    private static final long serialVersionUID = 221999999495429243L;

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void init() {
        // wlPartnerId is an Integer with id 30384, while partnerId in the
        // WhiteLabelFundMarketMessage handler is a String with id 1794; the two do not share an
        // id.
        FieldInfo fieldInfo = new FieldInfo("wlPartnerId", (short) 30384, Integer.class);
        addField(fieldInfo);
        // Opening and closing day and hour are plain Strings; this handler passes them through
        // without parsing or checking their format.
        fieldInfo = new FieldInfo("openDay", (short) -14722, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("openHour", (short) -28119, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("closeDay", (short) -14623, String.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("closeHour", (short) -22163, String.class);
        addField(fieldInfo);
        // From here on come the header fields, with the same ids and classes as in the other
        // handlers.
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
     * Calls the getter matching fieldId; an unknown id and a null field both give null.
     */
    @Override
    public Object getFieldValue(short fieldId, WhiteLabelFundMarketInfo msg) {

        switch (fieldId) {
            case 30384:
                return msg.getWlPartnerId();
            case -14722:
                return msg.getOpenDay();
            case -28119:
                return msg.getOpenHour();
            case -14623:
                return msg.getCloseDay();
            case -22163:
                return msg.getCloseHour();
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
        }

        return null;
    }

    /**
     * No compressed fields: null for every id.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, WhiteLabelFundMarketInfo msg) {
        switch (fieldId) {
        }
        return null;
    }

    /**
     * Casts value to the class registered in init before calling the setter; a mismatched class
     * throws ClassCastException, and null passes through to the setter.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, WhiteLabelFundMarketInfo msg) {

        switch (fieldId) {
            case 30384:
                // A Long or other numeric box fails this Integer cast; no numeric conversion
                // happens here.
                msg.setWlPartnerId((java.lang.Integer) value);
                break;
            case -14722:
                msg.setOpenDay((java.lang.String) value);
                break;
            case -28119:
                msg.setOpenHour((java.lang.String) value);
                break;
            case -14623:
                msg.setCloseDay((java.lang.String) value);
                break;
            case -22163:
                msg.setCloseHour((java.lang.String) value);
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
        }
    }

    /**
     * Compressed bytes are discarded for every id.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, WhiteLabelFundMarketInfo msg) {

        switch (fieldId) {
        }
    }

    /**
     * Fresh object that setFieldValue fills.
     */
    @Override
    public WhiteLabelFundMarketInfo createNewInstance() {
        return new WhiteLabelFundMarketInfo();
    }

    /**
     * No lazily decoded fields; the bytes are dropped.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, WhiteLabelFundMarketInfo msg) {

        switch (fieldId) {
        }
    }

    /**
     * Returns null for every id.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, WhiteLabelFundMarketInfo msg) {

        switch (fieldId) {
        }
        return null;
    }
}
