/*
 * Maps field ids to the eight inherited ProtocolMessage properties of an
 * ExtApiConnectedResponseMessage so they can be read and written by id with plain getter and
 * setter calls. init declares each property once with name, id and Java type; getFieldValue and
 * setFieldValue switch over those same ids, and createNewInstance makes the object that
 * setFieldValue fills. All properties travel as plain values: the compressed and lazy-decoding
 * methods return null or do nothing.
 */
package com.dalralix.dds4.transport.msg.system.direct;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.ExtApiConnectedResponseMessage;

/**
 * Maps ExtApiConnectedResponseMessage properties to field ids; an id is (name + simple name of the
 * declared type).hashCode() folded to a short.
 */
public class DirectInvocationHandlerExtApiConnectedResponseMessage extends DirectInvocationHandler<ExtApiConnectedResponseMessage> {

    @Override
    public void init() {
        FieldInfo<?> info;
        // The same name and type carry the same id in each of these handler classes.
        info = new FieldInfo<>("synchRequestId", (short) -29489, Long.class);
        addField(info);
        info = new FieldInfo<>("userId", (short) -31160, String.class);
        addField(info);
        info = new FieldInfo<>("requestId", (short) 17261, String.class);
        addField(info);
        info = new FieldInfo<>("accountLoginId", (short) 9208, String.class);
        addField(info);
        info = new FieldInfo<>("sourceNode", (short) 15729, String.class);
        addField(info);
        info = new FieldInfo<>("sourceServiceType", (short) -23478, String.class);
        addField(info);
        info = new FieldInfo<>("timestamp", (short) -28332, Long.class);
        addField(info);
        info = new FieldInfo<>("counter", (short) -23568, Long.class);
        addField(info);
    }

    @Override
    public Object getFieldValue(short fieldId, ExtApiConnectedResponseMessage message) {
        // Ids outside the eight cases fall through to null, indistinguishable from a property
        // whose getter returns null.
        switch (fieldId) {
            case -29489: return message.getSynchRequestId();
            case -31160: return message.getUserId();
            case 17261: return message.getRequestId();
            case 9208: return message.getAccountLoginId();
            case 15729: return message.getSourceNode();
            case -23478: return message.getSourceServiceType();
            case -28332: return message.getTimestamp();
            case -23568: return message.getCounter();
            default: return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, ExtApiConnectedResponseMessage message) {
        // No property has a compressed representation, so every id gives null.
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, ExtApiConnectedResponseMessage message) {
        // Casts follow the types declared in init: Long for synchRequestId, timestamp and counter,
        // String for the rest; any other type throws ClassCastException.
        switch (fieldId) {
            case -29489: message.setSynchRequestId((Long) value); break;
            case -31160: message.setUserId((String) value); break;
            case 17261: message.setRequestId((String) value); break;
            case 9208: message.setAccountLoginId((String) value); break;
            case 15729: message.setSourceNode((String) value); break;
            case -23478: message.setSourceServiceType((String) value); break;
            case -28332: message.setTimestamp((Long) value); break;
            case -23568: message.setCounter((Long) value); break;
            default: break;
        }
    }

    /**
     * Does nothing, so compressed data for any id is discarded.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, ExtApiConnectedResponseMessage message) {
    }

    @Override
    public ExtApiConnectedResponseMessage createNewInstance() {
        // Each call returns a distinct new message.
        return new ExtApiConnectedResponseMessage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, ExtApiConnectedResponseMessage message) {
    }

    /**
     * Lazy decoding carries nothing: the setter discards the bytes and this getter returns null
     * for every id.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, ExtApiConnectedResponseMessage message) {
        return null;
    }
}
