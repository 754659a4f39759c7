/*
 * Exposes each field of a SubscriptionData to the binary protocol code under a short id, reading
 * and writing through the message's own getters and setters. init registers the fourteen fields
 * with name, id and value class. getFieldValue and setFieldValue dispatch on the same ids, and
 * createNewInstance yields an empty instance to fill. Unlike the phone, quit and
 * subscription-operation handlers, it registers no sessionId, so id 28132 reads as null and is
 * ignored on write. The compressed and lazy-decoding hooks return null or do nothing for every id.
 */
package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerSubscriptionData extends DirectInvocationHandler<SubscriptionData> {

    /**
     * Serialization version of this handler; Java serialization rejects streams carrying a
     * different value.
     */
    private static final long serialVersionUID = 222000001372914493L;

    @Override
    public void init() {
        FieldInfo<?> fieldInfo;

        fieldInfo = new FieldInfo<>("instrument", (short) 12424, String.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<>("parameter", (short) -15175, String.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<>("emailSubscribed", (short) -12407, Boolean.class);
        addField(fieldInfo);

        // The id -11 is a valid short like any other; it sits between -12407 and 9208 in the
        // ascending order of the switches.
        fieldInfo = new FieldInfo<>("smsSubscribed", (short) -11, Boolean.class);
        addField(fieldInfo);

        fieldInfo = new FieldInfo<>("pushSubscribed", (short) -27204, Boolean.class);
        addField(fieldInfo);

        // subscriptionType uses the SubscriptionType class, and setFieldValue casts to that same
        // class under id 25226.
        fieldInfo = new FieldInfo<>("subscriptionType", (short) 25226, SubscriptionType.class);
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
    public Object getFieldValue(short id, SubscriptionData message) {
        // Labels are in ascending order. For example, -27204 returns getPushSubscribed(), -11
        // returns getSmsSubscribed() and 12424 returns getInstrument().
        switch (id) {
            case -31160:
                return message.getUserId();
            case -29489:
                return message.getSynchRequestId();
            case -28332:
                return message.getTimestamp();
            case -27204:
                return message.getPushSubscribed();
            case -23568:
                return message.getCounter();
            case -23478:
                return message.getSourceServiceType();
            case -15175:
                return message.getParameter();
            case -12407:
                return message.getEmailSubscribed();
            case -11:
                return message.getSmsSubscribed();
            case 9208:
                return message.getAccountLoginId();
            case 12424:
                return message.getInstrument();
            case 15729:
                return message.getSourceNode();
            case 17261:
                return message.getRequestId();
            case 25226:
                return message.getSubscriptionType();
            // Ids not registered here, including sessionId's 28132, end at the null return.
            default:
                break;
        }
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short id, SubscriptionData message) {
        // Null for every id; no field has a compressed form.
        return null;
    }

    @Override
    public void setFieldValue(short id, Object value, SubscriptionData message) {
        // Each case casts to the class that init registered for the id. A value of another class
        // throws ClassCastException, and null passes to the setter.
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
            case -27204:
                message.setPushSubscribed((Boolean) value);
                break;
            case -23568:
                message.setCounter((Long) value);
                break;
            case -23478:
                message.setSourceServiceType((String) value);
                break;
            case -15175:
                message.setParameter((String) value);
                break;
            case -12407:
                message.setEmailSubscribed((Boolean) value);
                break;
            case -11:
                message.setSmsSubscribed((Boolean) value);
                break;
            case 9208:
                message.setAccountLoginId((String) value);
                break;
            case 12424:
                message.setInstrument((String) value);
                break;
            case 15729:
                message.setSourceNode((String) value);
                break;
            case 17261:
                message.setRequestId((String) value);
                break;
            case 25226:
                message.setSubscriptionType((SubscriptionType) value);
                break;
            // Unregistered ids leave the data unchanged.
            default:
                break;
        }
    }

    @Override
    public void setCompressedFieldValue(short id, byte[] value, SubscriptionData message) {
    }

    @Override
    public SubscriptionData createNewInstance() {
        // Each call gives a separate empty instance.
        return new SubscriptionData();
    }

    /**
     * Lazy-decoding bytes are discarded for every id.
     */
    @Override
    public void setLazyDecodingFieldValue(short id, byte[] value, SubscriptionData message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short id, SubscriptionData message) {
        return null;
    }
}
