/*
 * Lets a binary protocol layer read and write each field of a SubscriberPhoneOperationRequest by a
 * short id, through direct getter and setter calls. init registers each field's name, id and value
 * class with addField. getFieldValue and setFieldValue dispatch on those same ids, and
 * createNewInstance supplies an empty message to fill. The ids in init and in both switches have
 * to agree: an id missing from a switch reads as null, and writes to it are ignored. The
 * compressed and lazy-decoding hooks return null or do nothing for every id.
 */
package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerSubscriberPhoneOperationRequest extends DirectInvocationHandler<SubscriberPhoneOperationRequest> {

    /**
     * Read by Java serialization, which refuses a stream whose stored value differs from this one.
     */
    private static final long serialVersionUID = 221999999949257112L;

    @Override
    public void init() {
        FieldInfo<?> fieldInfo;

        // The (short) cast is required because Java does not narrow an int constant to short in a
        // constructor argument, so every id has to lie within -32768 to 32767.
        fieldInfo = new FieldInfo<>("phoneId", (short) -29157, Long.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<>("operation", (short) -3548, OperationType.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<>("phoneNumber", (short) -1503, String.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<>("territoryCode", (short) -14128, String.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<>("verificationCode", (short) -14750, String.class);
        addField(fieldInfo);

        // From sessionId down, the names and ids match those in the response, quit and
        // subscription-operation handlers of this package, so a shared field has one id across
        // message types; userId, for example, is -31160 in each.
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
    public Object getFieldValue(short id, SubscriberPhoneOperationRequest message) {
        // The int case labels are accepted against a short because each one fits in a short. Their
        // ascending order is only for reading, since a switch does not test labels in turn.
        // Example: id -3548 returns message.getOperation().
        switch (id) {
            case -31160:
                return message.getUserId();
            case -29489:
                return message.getSynchRequestId();
            case -29157:
                return message.getPhoneId();
            case -28332:
                return message.getTimestamp();
            case -23568:
                return message.getCounter();
            case -23478:
                return message.getSourceServiceType();
            case -14750:
                return message.getVerificationCode();
            case -14128:
                return message.getTerritoryCode();
            case -3548:
                return message.getOperation();
            case -1503:
                return message.getPhoneNumber();
            case 9208:
                return message.getAccountLoginId();
            case 15729:
                return message.getSourceNode();
            case 17261:
                return message.getRequestId();
            case 28132:
                return message.getSessionId();
            // An unknown id ends at the null return, which looks the same as a known field that
            // holds null.
            default:
                break;
        }
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short id, SubscriberPhoneOperationRequest message) {
        return null;
    }

    @Override
    public void setFieldValue(short id, Object value, SubscriberPhoneOperationRequest message) {
        // Each cast uses the class registered in init for that id. A value of another class throws
        // ClassCastException, while null passes the cast unchanged.
        switch (id) {
            case -31160:
                message.setUserId((String) value);
                break;
            case -29489:
                message.setSynchRequestId((Long) value);
                break;
            case -29157:
                message.setPhoneId((Long) value);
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
            case -14750:
                message.setVerificationCode((String) value);
                break;
            case -14128:
                message.setTerritoryCode((String) value);
                break;
            case -3548:
                message.setOperation((OperationType) value);
                break;
            case -1503:
                message.setPhoneNumber((String) value);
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
            // Writes to unknown ids are dropped, and the message is left as it was.
            default:
                break;
        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, SubscriberPhoneOperationRequest message) {
    }

    @Override
    public SubscriberPhoneOperationRequest createNewInstance() {
        // Each call yields a separate empty message.
        return new SubscriberPhoneOperationRequest();
    }

    /**
     * Bytes are discarded for every id, pairing with getLazyDecodingFieldValue returning null.
     */
    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, SubscriberPhoneOperationRequest message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, SubscriberPhoneOperationRequest message) {
        return null;
    }
}
