/*
 * Maps the short field ids of a SettlementMessage to its getters and setters. init registers ten
 * fields, getFieldValue and setFieldValue switch on the same ids, and createNewInstance provides
 * the object that setFieldValue writes into. Besides the list-valued settlementInfo, the message
 * carries ucn and the shared header fields, whose ids match the other handlers. No field takes the
 * compressed or lazy-decoding paths.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerSettlementMessage extends DirectInvocationHandler<SettlementMessage> {

    /**
     * Java serialization version id; changing it breaks deserialization of instances written with
     * the old value.
     */
    private static final long serialVersionUID = 222000001035797021L;

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void init() {
        // settlementInfo is registered only as java.util.List with no element class, so this table
        // records nothing about what the list holds.
        FieldInfo fieldInfo = new FieldInfo("settlementInfo", (short) -25216, java.util.List.class);
        addField(fieldInfo);
        // ucn uses id -5805 here, the same id the SettlementStartedMessage and
        // WhiteLabelFundMarketMessage handlers give it.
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
     * Dispatches on fieldId to the getter; an unknown id and a null field value both return null.
     */
    @Override
    public Object getFieldValue(short fieldId, SettlementMessage msg) {

        switch (fieldId) {
            case -25216:
                return msg.getSettlementInfo();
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
        }

        return null;
    }

    /**
     * Never yields compressed bytes: every id returns null.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, SettlementMessage msg) {
        switch (fieldId) {
        }
        return null;
    }

    /**
     * Casts value to the registered class and calls the setter; unknown ids are ignored, and null
     * passes the casts.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, SettlementMessage msg) {

        switch (fieldId) {
            case -25216:
                // The raw List cast checks only that value is a List, so this line does not check
                // the element type.
                msg.setSettlementInfo((java.util.List) value);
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
        }
    }

    /**
     * Ignores compressed bytes for every id.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, SettlementMessage msg) {

        switch (fieldId) {
        }
    }

    /**
     * Empty target object for setFieldValue.
     */
    @Override
    public SettlementMessage createNewInstance() {
        return new SettlementMessage();
    }

    /**
     * No lazily decoded fields; the bytes are dropped.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, SettlementMessage msg) {

        switch (fieldId) {
        }
    }

    /**
     * Returns null for every id.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, SettlementMessage msg) {

        switch (fieldId) {
        }
        return null;
    }
}
