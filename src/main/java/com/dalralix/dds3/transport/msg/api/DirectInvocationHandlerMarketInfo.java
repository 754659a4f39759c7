/*
 * Serves as the binary protocol's field-access table for MarketInfo messages. In this table no
 * field id maps to anything: the plain, compressed and lazy-decoding getters return null for any
 * id and message, and the matching setters leave the message as it was. createNewInstance, which
 * builds an empty MarketInfo, is the only method that yields an object.
 */
package com.dalralix.dds3.transport.msg.api;

/**
 * Field table of MarketInfo: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerMarketInfo extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.api.MarketInfo> {

    /**
     * Fixed serialization id; changing it stops instances serialized under the current value from
     * deserializing.
     */
    private static final long serialVersionUID = 110000406753102800L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.api.MarketInfo message) {
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.api.MarketInfo message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.api.MarketInfo message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.api.MarketInfo message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.api.MarketInfo createNewInstance() {
        return new com.dalralix.dds3.transport.msg.api.MarketInfo();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.api.MarketInfo message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.api.MarketInfo message) {
        return null;
    }
}
