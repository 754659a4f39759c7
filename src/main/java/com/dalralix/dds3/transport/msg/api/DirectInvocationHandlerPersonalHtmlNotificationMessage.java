/*
 * Reads and writes the fields of a PersonalHtmlNotificationMessage by short id. init registers
 * four fields of its own (message bytes, level, ttl, sessionId) and then the seven shared fields
 * that every handler here registers. getFieldValue and setFieldValue switch on the same ids, each
 * case calling exactly one getter or setter. createNewInstance gives an empty message for
 * setFieldValue to fill.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerPersonalHtmlNotificationMessage extends DirectInvocationHandler<com.dalralix.dds3.transport.msg.api.PersonalHtmlNotificationMessage> {

    /**
     * Serialization identity of the handler; altering it stops previously serialized instances
     * from deserializing.
     */
    private static final long serialVersionUID = 221999998856304410L;

    /**
     * The order of these addField calls is the order in which the fields are registered; ids, not
     * positions, are what the switches below match on.
     */
    public void init() {
        FieldInfo<?> f;
        // The field is a raw byte array, registered with byte[].class rather than a boxed or
        // String type.
        f = new FieldInfo<byte[]>("message", (short) -8414, byte[].class);
        this.addField(f);
        // The type is the NotificationLevel class itself, so the FieldInfo carries that exact type
        // for this field.
        f = new FieldInfo<com.dalralix.dds3.transport.msg.types.NotificationLevel>("level", (short) -32491, com.dalralix.dds3.transport.msg.types.NotificationLevel.class);
        this.addField(f);
        f = new FieldInfo<Long>("ttl", (short) -7469, Long.class);
        this.addField(f);
        // Id 28132 is also used for sessionId in both schedule-detail handlers, so the same id
        // names the same field across those types.
        f = new FieldInfo<String>("sessionId", (short) 28132, String.class);
        this.addField(f);


        f = new FieldInfo<Long>("synchRequestId", (short) -29489, Long.class);

        this.addField(f);

        f = new FieldInfo<String>("userId", (short) -31160, String.class);

        this.addField(f);

        f = new FieldInfo<String>("requestId", (short) 17261, String.class);

        this.addField(f);

        f = new FieldInfo<String>("accountLoginId", (short) 9208, String.class);

        this.addField(f);

        f = new FieldInfo<String>("sourceNode", (short) 15729, String.class);

        this.addField(f);

        f = new FieldInfo<String>("sourceServiceType", (short) -23478, String.class);

        this.addField(f);

        f = new FieldInfo<Long>("timestamp", (short) -28332, Long.class);

        this.addField(f);

        f = new FieldInfo<Long>("counter", (short) -23568, Long.class);

        this.addField(f);

    }

    /**
     * Each id maps to one getter, and the result is returned unchanged. For example, -8414 returns
     * message.getMessage(), the same reference the getter yields.
     */
    public Object getFieldValue(short fid, com.dalralix.dds3.transport.msg.api.PersonalHtmlNotificationMessage message) {
        switch (fid) {
            case -8414:
                return message.getMessage();
            case -32491:
                return message.getLevel();
            case -7469:
                return message.getTtl();
            case 28132:
                return message.getSessionId();


            case -29489:
                return message.getSynchRequestId();


            case -31160:
                return message.getUserId();


            case 17261:
                return message.getRequestId();


            case 9208:
                return message.getAccountLoginId();


            case 15729:
                return message.getSourceNode();


            case -23478:
                return message.getSourceServiceType();


            case -28332:
                return message.getTimestamp();


            case -23568:
                return message.getCounter();

            // Any unregistered id returns null.
            default:
                return null;
        }
    }

    public byte[] getCompressedFieldValue(short fid,
                                          com.dalralix.dds3.transport.msg.api.PersonalHtmlNotificationMessage message) {
        return null;
    }

    /**
     * Each case casts fieldValue to the registered type and calls the setter. A mismatched type
     * throws ClassCastException and leaves the field unset, while a null value passes every cast.
     */
    public void setFieldValue(short fid, Object fieldValue,
                              com.dalralix.dds3.transport.msg.api.PersonalHtmlNotificationMessage message) {

        switch (fid) {
            case -8414:
                // The cast does not copy the array; whatever getMessage later returns depends on
                // what setMessage does with this reference.
                message.setMessage((byte[]) fieldValue);
                return;

            case -32491:
                // The cast accepts only a NotificationLevel instance or null; any other object
                // throws ClassCastException.
                message.setLevel((com.dalralix.dds3.transport.msg.types.NotificationLevel) fieldValue);
                return;


            case -7469:
                message.setTtl((Long) fieldValue);
                return;

            case 28132:
                message.setSessionId((String) fieldValue);
                return;


            case -29489:
                message.setSynchRequestId((Long) fieldValue);

                return;


            case -31160:
                message.setUserId((String) fieldValue);

                return;


            case 17261:
                message.setRequestId((String) fieldValue);

                return;


            case 9208:
                message.setAccountLoginId((String) fieldValue);

                return;


            case 15729:
                message.setSourceNode((String) fieldValue);

                return;


            case -23478:
                message.setSourceServiceType((String) fieldValue);

                return;


            case -28332:
                message.setTimestamp((Long) fieldValue);

                return;


            case -23568:
                message.setCounter((Long) fieldValue);

                return;

        }
    }

    public void setCompressedFieldValue(short fid, byte[] byteValue,
                                        com.dalralix.dds3.transport.msg.api.PersonalHtmlNotificationMessage message) {

        switch (fid) {

        }
    }

    /**
     * Creates a new message on every call, to be filled through setFieldValue.
     */
    public com.dalralix.dds3.transport.msg.api.PersonalHtmlNotificationMessage createNewInstance() {
        return new com.dalralix.dds3.transport.msg.api.PersonalHtmlNotificationMessage();
    }

    public void setLazyDecodingFieldValue(short fid, byte[] byteValue,
                                          com.dalralix.dds3.transport.msg.api.PersonalHtmlNotificationMessage message) {

        switch (fid) {

        }
    }

    public byte[] getLazyDecodingFieldValue(short fid,
                                            com.dalralix.dds3.transport.msg.api.PersonalHtmlNotificationMessage message) {

        switch (fid) {

        }
        return null;
    }
}
