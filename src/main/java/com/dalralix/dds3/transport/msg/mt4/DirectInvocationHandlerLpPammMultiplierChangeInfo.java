/*
 * Handler for LpPammMultiplierChangeInfo that maps no fields. init registers none, both getters
 * return null for every id, both setters leave the message untouched, and only createNewInstance
 * yields a real object.
 */
package com.dalralix.dds3.transport.msg.mt4;

/**
 * Field table of LpPammMultiplierChangeInfo: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerLpPammMultiplierChangeInfo extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.mt4.LpPammMultiplierChangeInfo> {

    private static final long serialVersionUID = 110000337914253200L;

    /**
     * Adds nothing through addField, so no FieldInfo is recorded for this message type.
     */
    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.mt4.LpPammMultiplierChangeInfo message) {
        // Null for every id, even ids that the other handlers here map, such as -29489 for
        // synchRequestId.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.mt4.LpPammMultiplierChangeInfo message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.mt4.LpPammMultiplierChangeInfo message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.mt4.LpPammMultiplierChangeInfo message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.mt4.LpPammMultiplierChangeInfo createNewInstance() {
        // Each call returns a new message built with the no-argument constructor, and this handler
        // never sets a field on it afterwards.
        return new com.dalralix.dds3.transport.msg.mt4.LpPammMultiplierChangeInfo();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.mt4.LpPammMultiplierChangeInfo message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.mt4.LpPammMultiplierChangeInfo message) {
        return null;
    }
}
