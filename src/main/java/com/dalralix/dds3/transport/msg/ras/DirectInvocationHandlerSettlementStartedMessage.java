/*
 * Maps the short field ids of a SettlementStartedMessage to its accessors: a started flag, ucn and
 * the shared header fields. init registers the ten fields with addField, and getFieldValue and
 * setFieldValue switch on those same ids. createNewInstance yields the object setFieldValue fills.
 * The compressed and lazy-decoding methods have empty switches, so they return null or do nothing
 * for every id.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerSettlementStartedMessage extends DirectInvocationHandler<SettlementStartedMessage> {

    /**
     * Java serialization version id; changing it breaks deserialization of instances written with
     * the old value.
     */
    private static final long serialVersionUID = 222000000489262448L;

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public void init() {
        // isStarted is the only field registered with a primitive class, boolean.class; all other
        // fields in these handlers use wrapper or reference classes.
        FieldInfo fieldInfo = new FieldInfo("isStarted", (short) 24762, boolean.class);
        addField(fieldInfo);
        fieldInfo = new FieldInfo("ucn", (short) -5805, String.class);
        addField(fieldInfo);
        // Header ids from here on match the other handlers exactly, for example 17261 for
        // requestId and -28332 for timestamp.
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
     * Looks up the getter by fieldId; unknown ids return null.
     */
    @Override
    public Object getFieldValue(short fieldId, SettlementStartedMessage msg) {

        switch (fieldId) {
            case 24762:
                // The getter's result is returned as Object, so a primitive boolean result is
                // boxed to Boolean here.
                return msg.isIsStarted();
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
     * No compressed fields: null for every id.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, SettlementStartedMessage msg) {
        switch (fieldId) {
        }
        return null;
    }

    /**
     * Casts value to the registered class and hands it to the setter; unknown ids are ignored
     * without error.
     */
    @Override
    public void setFieldValue(short fieldId, Object value, SettlementStartedMessage msg) {

        switch (fieldId) {
            case 24762:
                // isStarted is cast to the wrapper Boolean, not boolean, so a Boolean passes, null
                // passes the cast, and any other class throws ClassCastException.
                msg.setIsStarted((java.lang.Boolean) value);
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
     * Compressed bytes are dropped for every id.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, SettlementStartedMessage msg) {

        switch (fieldId) {
        }
    }

    /**
     * Empty instance that setFieldValue populates.
     */
    @Override
    public SettlementStartedMessage createNewInstance() {
        return new SettlementStartedMessage();
    }

    /**
     * No lazily decoded fields; the bytes are ignored.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, SettlementStartedMessage msg) {

        switch (fieldId) {
        }
    }

    /**
     * Returns null for every id.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, SettlementStartedMessage msg) {

        switch (fieldId) {
        }
        return null;
    }
}
