/*
 * Gives the binary protocol code get and set access, by short id, to the nine fields of a
 * SubscriberQuitMessage. Their names and ids all recur in the phone and subscription operation
 * handlers of this package. init registers them, getFieldValue and setFieldValue dispatch on the
 * same ids, and createNewInstance provides the empty message to fill. The compressed and
 * lazy-decoding hooks return null or do nothing.
 */
package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerSubscriberQuitMessage extends DirectInvocationHandler<SubscriberQuitMessage> {

    /**
     * Serialization version of this handler; Java serialization rejects streams carrying a
     * different value.
     */
    private static final long serialVersionUID = 222000001618416154L;

    @Override
    public void init() {
        FieldInfo<?> fieldInfo;

        // Ids match those used for the same names in the phone and subscription operation
        // handlers; sessionId, for example, is 28132 throughout.
        fieldInfo = new FieldInfo<>("sessionId", (short) 28132, String.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<>("synchRequestId", (short) -29489, Long.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<>("userId", (short) -31160, String.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<>("requestId", (short) 17261, String.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<>("accountLoginId", (short) 9208, String.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<>("sourceNode", (short) 15729, String.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<>("sourceServiceType", (short) -23478, String.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<>("timestamp", (short) -28332, Long.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<>("counter", (short) -23568, Long.class);
        addField(fieldInfo);
    }

    @Override
    public Object getFieldValue(short id, SubscriberQuitMessage message) {
        // Example: id 28132 returns message.getSessionId(). An id from another message type, such
        // as phoneId's -29157, matches no label and yields null.
        switch (id) {
            case -31160:
                return message.getUserId();
            case -29489:
                return message.getSynchRequestId();
            case -28332:
                return message.getTimestamp();
            case -23568:
                return message.getCounter();
            case -23478:
                return message.getSourceServiceType();
            case 9208:
                return message.getAccountLoginId();
            case 15729:
                return message.getSourceNode();
            case 17261:
                return message.getRequestId();
            case 28132:
                return message.getSessionId();
            default:
                break;
        }
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short id, SubscriberQuitMessage message) {
        // Null for every id; this message has no compressed fields.
        return null;
    }

    @Override
    public void setFieldValue(short id, Object value, SubscriberQuitMessage message) {
        // Casts follow the classes registered in init: Long for synchRequestId, timestamp and
        // counter, and String for the rest. A mismatched value throws ClassCastException.
        switch (id) {
            case -31160:
                message.setUserId((String) value);
                break;
            case -29489:
                message.setSynchRequestId((Long) value);
                break;
            case -28332:
                message.setTimestamp((Long) value);
                break;
            case -23568:
                message.setCounter((Long) value);
                break;
            case -23478:
                message.setSourceServiceType((String) value);
                break;
            case 9208:
                message.setAccountLoginId((String) value);
                break;
            case 15729:
                message.setSourceNode((String) value);
                break;
            case 17261:
                message.setRequestId((String) value);
                break;
            case 28132:
                message.setSessionId((String) value);
                break;
            // Ids not listed are ignored without error.
            default:
                break;
        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, SubscriberQuitMessage message) {
    }

    @Override
    public SubscriberQuitMessage createNewInstance() {
        // A new empty message on every call.
        return new SubscriberQuitMessage();
    }

    /**
     * Discards the bytes for every id.
     */
    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, SubscriberQuitMessage message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, SubscriberQuitMessage message) {
        return null;
    }
}
