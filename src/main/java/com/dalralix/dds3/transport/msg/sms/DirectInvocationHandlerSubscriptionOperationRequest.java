/*
 * Lets the binary protocol code read and write the fields of a SubscriptionOperationRequest by
 * short id, through direct accessor calls. init registers the toAdd and toRemove lists plus the
 * fields shared with the other handlers of this package. getFieldValue and setFieldValue switch on
 * those ids, and createNewInstance gives an empty request to fill. The compressed and
 * lazy-decoding hooks return null or do nothing.
 */
package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

import java.util.List;

public class DirectInvocationHandlerSubscriptionOperationRequest extends DirectInvocationHandler<SubscriptionOperationRequest> {

    /**
     * Serialization version of this handler; Java serialization rejects streams carrying a
     * different value.
     */
    private static final long serialVersionUID = 222000001299870267L;

    @Override
    public void init() {
        FieldInfo<?> fieldInfo;

        // Both lists are registered with the raw List class, so no element type is recorded; the
        // casts in setFieldValue only check that a value is a List.
        fieldInfo = new FieldInfo<>("toAdd", (short) -6777, List.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<>("toRemove", (short) 19436, List.class);
        addField(fieldInfo);

        // sessionId through counter reuse the ids of the same names in the other handlers;
        // counter, for example, is -23568 everywhere.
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
    public Object getFieldValue(short id, SubscriptionOperationRequest message) {
        // Example: id -6777 returns message.getToAdd() and 19436 returns getToRemove(). Any id not
        // registered in init yields null.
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
            case -6777:
                return message.getToAdd();
            case 9208:
                return message.getAccountLoginId();
            case 15729:
                return message.getSourceNode();
            case 17261:
                return message.getRequestId();
            case 19436:
                return message.getToRemove();
            case 28132:
                return message.getSessionId();
            default:
                break;
        }
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short id, SubscriptionOperationRequest message) {
        // Null for every id; no field of this request is compressed.
        return null;
    }

    @Override
    public void setFieldValue(short id, Object value, SubscriptionOperationRequest message) {
        // A value of the wrong class for its id throws ClassCastException at the cast, while null
        // goes through to the setter.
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
            case -6777:
                // The raw cast does not inspect the list's elements.
                message.setToAdd((List) value);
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
            case 19436:
                message.setToRemove((List) value);
                break;
            case 28132:
                message.setSessionId((String) value);
                break;
            // Unknown ids leave the request unchanged.
            default:
                break;
        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, SubscriptionOperationRequest message) {
    }

    @Override
    public SubscriptionOperationRequest createNewInstance() {
        // A new empty request on each call.
        return new SubscriptionOperationRequest();
    }

    /**
     * Bytes are discarded for every id.
     */
    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, SubscriptionOperationRequest message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, SubscriptionOperationRequest message) {
        return null;
    }
}
