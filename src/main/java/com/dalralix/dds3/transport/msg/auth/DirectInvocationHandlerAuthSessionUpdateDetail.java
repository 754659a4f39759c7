/*
 * Field table for AuthSessionUpdateDetail that registers no fields: every read by id returns null,
 * every write is ignored, and only createNewInstance does work, returning an empty detail.
 */
package com.dalralix.dds3.transport.msg.auth;

/**
 * Field table of AuthSessionUpdateDetail: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerAuthSessionUpdateDetail extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.auth.AuthSessionUpdateDetail> {

    private static final long serialVersionUID = 110000286421252500L;

    /**
     * Registers nothing, which matches a type with no fields of its own.
     */
    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.auth.AuthSessionUpdateDetail message) {
        // Any field id, known or not, yields null.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.auth.AuthSessionUpdateDetail message) {
        return null;
    }

    /**
     * Neither the value nor the message is touched, whatever the id.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.auth.AuthSessionUpdateDetail message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.auth.AuthSessionUpdateDetail message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.auth.AuthSessionUpdateDetail createNewInstance() {
        // Returns a fresh instance on each call, with no state set.
        return new com.dalralix.dds3.transport.msg.auth.AuthSessionUpdateDetail();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.auth.AuthSessionUpdateDetail message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.auth.AuthSessionUpdateDetail message) {
        return null;
    }
}
