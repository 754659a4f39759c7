/*
 * Maps each field of a SubscriberPhoneOperationResponse to a short id so the binary protocol code
 * can get and set it through direct accessor calls. init records the name, id and value class of
 * the twelve fields. getFieldValue and setFieldValue switch on the same ids, and createNewInstance
 * returns an empty response to populate. Besides the ids shared with the request handlers, the
 * response adds error, statusMessage and the phones list.
 */
package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.List;

public class DirectInvocationHandlerSubscriberPhoneOperationResponse extends DirectInvocationHandler<SubscriberPhoneOperationResponse> {

    private static final long serialVersionUID = 221999998479904344L;

    @Override
    public void init() {
        FieldInfo<?> fieldInfo;

        // error is registered as Boolean, so a value reaching setFieldValue under id 19368 has to
        // be a Boolean or null for the cast to succeed.
        fieldInfo = new FieldInfo<>("error", (short) 19368, Boolean.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<>("statusMessage", (short) -11531, String.class);
        addField(fieldInfo);

        // phones is registered with the raw List class, so no element type is recorded here; the
        // matching cast in setFieldValue checks only that the value is a List, not what it
        // contains.
        fieldInfo = new FieldInfo<>("phones", (short) 16211, List.class);
        addField(fieldInfo);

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
    public Object getFieldValue(short id, SubscriberPhoneOperationResponse message) {
        // Labels run in ascending numeric order. For example, id 16211 returns message.getPhones()
        // and id -11531 returns message.getStatusMessage().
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
            case -11531:
                return message.getStatusMessage();
            case 9208:
                return message.getAccountLoginId();
            case 15729:
                return message.getSourceNode();
            case 16211:
                return message.getPhones();
            case 17261:
                return message.getRequestId();
            case 19368:
                return message.getError();
            case 28132:
                return message.getSessionId();
            // Any id not listed, such as the request's phoneId -29157, gives null.
            default:
                break;
        }
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short id, SubscriberPhoneOperationResponse message) {
        // No field of the response has a compressed encoding here; every id gives null.
        return null;
    }

    @Override
    public void setFieldValue(short id, Object value, SubscriberPhoneOperationResponse message) {
        // A value whose class does not match the cast for its id throws ClassCastException before
        // the setter runs. Null values pass through to the setter.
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
            case -11531:
                message.setStatusMessage((String) value);
                break;
            case 9208:
                message.setAccountLoginId((String) value);
                break;
            case 15729:
                message.setSourceNode((String) value);
                break;
            case 16211:
                message.setPhones((List) value);
                break;
            case 17261:
                message.setRequestId((String) value);
                break;
            case 19368:
                message.setError((Boolean) value);
                break;
            case 28132:
                message.setSessionId((String) value);
                break;
            // Unknown ids leave the response untouched.
            default:
                break;
        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, SubscriberPhoneOperationResponse message) {
    }

    @Override
    public SubscriberPhoneOperationResponse createNewInstance() {
        // Returns a fresh empty response on each call.
        return new SubscriberPhoneOperationResponse();
    }

    /**
     * Lazy-decoding bytes are discarded for every id.
     */
    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, SubscriberPhoneOperationResponse message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, SubscriberPhoneOperationResponse message) {
        return null;
    }
}
