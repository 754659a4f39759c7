/*
 * Gives the binary codec field-level access to a UserSessionDataChangedMessage. Besides the eight
 * header fields shared with the other handlers, it registers one field, instrumentsChangedInfo,
 * whose value is itself a message object, an InstrumentSubscriptionResponseMessage, rather than a
 * string or number. init, getFieldValue and setFieldValue all use the same short ids, and the
 * compressed and lazy hooks handle none of them.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerUserSessionDataChangedMessage extends DirectInvocationHandler<UserSessionDataChangedMessage> {

    @Override
    public void init() {
        FieldInfo<?> fInfo = null;
        // The nested message is registered by its class alone; this handler passes it around as
        // one value and never reaches into its fields.
        fInfo = new FieldInfo<com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResponseMessage>("instrumentsChangedInfo", (short)12333, com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResponseMessage.class);
        addField(fInfo);
        fInfo = new FieldInfo<Long>("synchRequestId", (short)-29489, Long.class);
        addField(fInfo);
        fInfo = new FieldInfo<String>("userId", (short)-31160, String.class);
        addField(fInfo);
        fInfo = new FieldInfo<String>("requestId", (short)17261, String.class);
        addField(fInfo);
        fInfo = new FieldInfo<String>("accountLoginId", (short)9208, String.class);
        addField(fInfo);
        fInfo = new FieldInfo<String>("sourceNode", (short)15729, String.class);
        addField(fInfo);
        fInfo = new FieldInfo<String>("sourceServiceType", (short)-23478, String.class);
        addField(fInfo);
        fInfo = new FieldInfo<Long>("timestamp", (short)-28332, Long.class);
        addField(fInfo);
        fInfo = new FieldInfo<Long>("counter", (short)-23568, Long.class);
        addField(fInfo);
    }

    /**
     * Returns the value for an id as an Object. Id 12333 gives the nested
     * InstrumentSubscriptionResponseMessage exactly as getInstrumentsChangedInfo() returns it, and
     * id -28332 gives getTimestamp(). Unregistered ids return null.
     */
    @Override
    public Object getFieldValue(short fieldId, UserSessionDataChangedMessage msg) {
        Object value = null;
        switch (fieldId) {
            case (short)12333:
                value = msg.getInstrumentsChangedInfo();
                break;
            case (short)-29489:
                value = msg.getSynchRequestId();
                break;
            case (short)-31160:
                value = msg.getUserId();
                break;
            case (short)17261:
                value = msg.getRequestId();
                break;
            case (short)9208:
                value = msg.getAccountLoginId();
                break;
            case (short)15729:
                value = msg.getSourceNode();
                break;
            case (short)-23478:
                value = msg.getSourceServiceType();
                break;
            case (short)-28332:
                value = msg.getTimestamp();
                break;
            case (short)-23568:
                value = msg.getCounter();
                break;
        }
        return value;
    }

    /**
     * No field of this message is stored compressed, so the value stays null for every id.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, UserSessionDataChangedMessage msg) {
        byte[] value = null;
        switch (fieldId) {
        }
        return value;
    }

    /**
     * Casts val to the registered class and calls the matching setter. For id 12333, anything
     * other than an InstrumentSubscriptionResponseMessage, or null, throws ClassCastException.
     * Null is forwarded to the setter as is, and an unknown id is skipped without error.
     */
    @Override
    public void setFieldValue(short fieldId, Object val, UserSessionDataChangedMessage msg) {
        switch (fieldId) {
            case (short)12333:
                msg.setInstrumentsChangedInfo((com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResponseMessage)val);
            break;
            case (short)-29489:
                msg.setSynchRequestId((Long)val);
            break;
            case (short)-31160:
                msg.setUserId((String)val);
            break;
            case (short)17261:
                msg.setRequestId((String)val);
            break;
            case (short)9208:
                msg.setAccountLoginId((String)val);
            break;
            case (short)15729:
                msg.setSourceNode((String)val);
            break;
            case (short)-23478:
                msg.setSourceServiceType((String)val);
            break;
            case (short)-28332:
                msg.setTimestamp((Long)val);
            break;
            case (short)-23568:
                msg.setCounter((Long)val);
            break;
        }
    }

    /**
     * Ignores every id and leaves msg as it was, since no compressed fields are declared.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, UserSessionDataChangedMessage msg) {
        switch (fieldId) {
        }
    }

    /**
     * Each call constructs a separate new message; no instance is reused.
     */
    @Override
    public UserSessionDataChangedMessage createNewInstance() {
        UserSessionDataChangedMessage msg = new UserSessionDataChangedMessage();
        return msg;
    }

    /**
     * Lazy decoding is not used for this type; the bytes are dropped here, and the getter below
     * returns null for any id.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, UserSessionDataChangedMessage msg) {
        switch (fieldId) {
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, UserSessionDataChangedMessage msg) {
        byte[] value = null;
        switch (fieldId) {
        }
        return value;
    }
    /**
     * Java serialization version identifier; changing it prevents reading instances serialized
     * under the existing value.
     */
    private static final long serialVersionUID = 221999998791481713L;
}
