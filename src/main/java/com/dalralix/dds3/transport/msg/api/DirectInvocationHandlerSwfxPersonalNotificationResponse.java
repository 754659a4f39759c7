/*
 * Reads and writes a SwfxPersonalNotificationResponse through short field ids for the binary
 * codec. init registers messageId, status and comment ahead of the same eight header fields the
 * other handlers register. The two switches map each of those ids onto the message's getter or
 * setter. messageId keeps the id used in the notification request handler, so a response and its
 * request carry that field under one number. Ids absent from a switch read as null and are ignored
 * on write.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;

public class DirectInvocationHandlerSwfxPersonalNotificationResponse extends DirectInvocationHandler<SwfxPersonalNotificationResponse> {

    @Override
    public void init() {
        FieldInfo<?> fInfo = null;
        fInfo = new FieldInfo<String>("messageId", (short)20250, String.class);
        addField(fInfo);
        // status is registered with its own class, so the codec receives and supplies it as a
        // single object rather than as a string or number.
        fInfo = new FieldInfo<com.dalralix.dds3.transport.msg.api.SwfxPersonalNotificationStatus>("status", (short)-5495, com.dalralix.dds3.transport.msg.api.SwfxPersonalNotificationStatus.class);
        addField(fInfo);
        fInfo = new FieldInfo<String>("comment", (short)7925, String.class);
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
     * Picks the getter by id and returns its value as an Object: -5495 gives getStatus() and 7925
     * gives getComment(). Any other id that init does not register returns null, which looks the
     * same as a field whose value is null.
     */
    @Override
    public Object getFieldValue(short fieldId, SwfxPersonalNotificationResponse msg) {
        Object value = null;
        switch (fieldId) {
            case (short)20250:
                value = msg.getMessageId();
                break;
            case (short)-5495:
                value = msg.getStatus();
                break;
            case (short)7925:
                value = msg.getComment();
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
     * The empty switch means no field of this response is ever handed out in compressed form;
     * every id gives null.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, SwfxPersonalNotificationResponse msg) {
        byte[] value = null;
        switch (fieldId) {
        }
        return value;
    }

    /**
     * Applies val through the setter for its id after a cast. The cast fails with
     * ClassCastException when the class does not match: a String for status, id -5495, is
     * rejected, while a String for comment, id 7925, is accepted. A null val passes through, and
     * ids with no case leave msg untouched.
     */
    @Override
    public void setFieldValue(short fieldId, Object val, SwfxPersonalNotificationResponse msg) {
        switch (fieldId) {
            case (short)20250:
                msg.setMessageId((String)val);
            break;
            case (short)-5495:
                msg.setStatus((com.dalralix.dds3.transport.msg.api.SwfxPersonalNotificationStatus)val);
            break;
            case (short)7925:
                msg.setComment((String)val);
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
     * Compressed input is discarded for every id, since no field of this type is declared
     * compressed.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] value, SwfxPersonalNotificationResponse msg) {
        switch (fieldId) {
        }
    }

    /**
     * Returns a new, separate response instance on every call.
     */
    @Override
    public SwfxPersonalNotificationResponse createNewInstance() {
        SwfxPersonalNotificationResponse msg = new SwfxPersonalNotificationResponse();
        return msg;
    }

    /**
     * No lazily decoded fields exist for this type; the bytes are ignored here, and the matching
     * getter below always returns null.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] value, SwfxPersonalNotificationResponse msg) {
        switch (fieldId) {
        }
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, SwfxPersonalNotificationResponse msg) {
        byte[] value = null;
        switch (fieldId) {
        }
        return value;
    }
    /**
     * Java serialization version identifier; a different value would make instances serialized
     * with this one unreadable.
     */
    private static final long serialVersionUID = 221999997949784217L;
}
