/*
 * Converts a SwfxPersonalNotificationRequest to and from numbered fields for the binary codec.
 * init registers sixteen fields: messageId, level, type, ttl, login, wlParnerId, platforms and
 * message, followed by the eight header fields used by the other handlers here. getFieldValue and
 * setFieldValue dispatch on the same short ids to the message's accessors. Every value, the byte[]
 * message included, travels through that plain get/set path, because the compressed and
 * lazy-decoding hooks declare no ids. A field is readable after it is written only while its id
 * stays identical in init and in both switches.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerSwfxPersonalNotificationRequest extends DirectInvocationHandler<SwfxPersonalNotificationRequest> {

    @Override
    public void init() {
        FieldInfo<?> fInfo = null;
        // messageId's id matches the one the response handler uses, so request and response number
        // this field alike.
        fInfo = new FieldInfo<String>("messageId", (short)20250, String.class);
        addField(fInfo);
        // level and type are registered with their own classes rather than String or Long, and
        // each is passed to the message as one object.
        fInfo = new FieldInfo<com.dalralix.dds3.transport.msg.types.NotificationLevel>("level", (short)-32491, com.dalralix.dds3.transport.msg.types.NotificationLevel.class);
        addField(fInfo);
        fInfo = new FieldInfo<com.dalralix.dds3.transport.msg.api.SwfxPersonalNotificationType>("type", (short)-11060, com.dalralix.dds3.transport.msg.api.SwfxPersonalNotificationType.class);
        addField(fInfo);
        // ttl is registered with the primitive long.class, unlike the boxed Long.class used for
        // the other numeric fields here. setFieldValue still casts the incoming value to Long.
        fInfo = new FieldInfo<Long>("ttl", (short)30209, long.class);
        addField(fInfo);
        fInfo = new FieldInfo<String>("login", (short)1669, String.class);
        addField(fInfo);
        fInfo = new FieldInfo<Long>("wlParnerId", (short)-12899, Long.class);
        addField(fInfo);
        // platforms uses the raw Set class, so its element type is not recorded or checked.
        fInfo = new FieldInfo<java.util.Set>("platforms", (short)-30543, java.util.Set.class);
        addField(fInfo);
        // The message payload is registered as a plain byte[] field and goes through the ordinary
        // switches like any other value.
        fInfo = new FieldInfo<byte[]>("message", (short)-8414, byte[].class);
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
     * Maps an id to its getter and returns the result as an Object. For example, -32491 yields
     * getLevel() and -8414 yields the array from getMessage(); this handler makes no copy of its
     * own. An id with no case returns null.
     */
    @Override
    public Object getFieldValue(short fieldId, SwfxPersonalNotificationRequest msg) {
        Object value = null;
        switch (fieldId) {
            case (short)20250:
                value = msg.getMessageId();
                break;
            case (short)-32491:
                value = msg.getLevel();
                break;
            case (short)-11060:
                value = msg.getType();
                break;
            case (short)30209:
                value = msg.getTtl();
                break;
            case (short)1669:
                value = msg.getLogin();
                break;
            case (short)-12899:
                value = msg.getWlParnerId();
                break;
            case (short)-30543:
                value = msg.getPlatforms();
                break;
            case (short)-8414:
                value = msg.getMessage();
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
     * No compressed ids exist for this type, so null comes back whatever fieldId is.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, SwfxPersonalNotificationRequest msg) {
        byte[] value = null;
        switch (fieldId) {
        }
        return value;
    }

    /**
     * Casts val to the class of the field before calling its setter. For ttl, id 30209, the value
     * must be a boxed Long: an Integer throws ClassCastException even though the number would fit.
     * A null val reaches the setter unchanged, and an unknown id is ignored.
     */
    @Override
    public void setFieldValue(short fieldId, Object val, SwfxPersonalNotificationRequest msg) {
        switch (fieldId) {
            case (short)20250:
                msg.setMessageId((String)val);
            break;
            case (short)-32491:
                msg.setLevel((com.dalralix.dds3.transport.msg.types.NotificationLevel)val);
            break;
            case (short)-11060:
                msg.setType((com.dalralix.dds3.transport.msg.api.SwfxPersonalNotificationType)val);
            break;
            case (short)30209:
                msg.setTtl((Long)val);
            break;
            case (short)1669:
                msg.setLogin((String)val);
            break;
            case (short)-12899:
                msg.setWlParnerId((Long)val);
            break;
            case (short)-30543:
                msg.setPlatforms((java.util.Set)val);
            break;
            case (short)-8414:
                msg.setMessage((byte[])val);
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
     * Nothing is ever written from compressed bytes; the empty switch ignores both id and value.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, SwfxPersonalNotificationRequest msg) {
        switch (fieldId) {
        }
    }

    /**
     * Creates a new message through the no-argument constructor on each call.
     */
    @Override
    public SwfxPersonalNotificationRequest createNewInstance() {
        SwfxPersonalNotificationRequest msg = new SwfxPersonalNotificationRequest();
        return msg;
    }

    /**
     * No field here is decoded lazily, so this setter and the getter below ignore every id; the
     * getter returns null.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, SwfxPersonalNotificationRequest msg) {
        switch (fieldId) {
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, SwfxPersonalNotificationRequest msg) {
        byte[] value = null;
        switch (fieldId) {
        }
        return value;
    }
    /**
     * Java serialization version identifier; changing it breaks deserialization of instances
     * written under the current value.
     */
    private static final long serialVersionUID = 222000000209251127L;
}
