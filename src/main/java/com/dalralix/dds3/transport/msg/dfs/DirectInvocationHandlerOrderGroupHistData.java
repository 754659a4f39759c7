/*
 * Lets the binary protocol create OrderGroupHistData instances, but init registers no fields. As a
 * result, every field read returns null and every field write is ignored.
 */
package com.dalralix.dds3.transport.msg.dfs;

/**
 * Field table of OrderGroupHistData: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerOrderGroupHistData extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.dfs.OrderGroupHistData> {

    /**
     * Java serialization identity of the handler; changing it makes streams written with the
     * earlier value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 110000078932555300L;

    /**
     * Calls addField for nothing, so the handler's field list stays empty.
     */
    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.OrderGroupHistData message) {
        // Returns null for any field id, since no id is mapped to a getter.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.OrderGroupHistData message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.dfs.OrderGroupHistData message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.OrderGroupHistData message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.dfs.OrderGroupHistData createNewInstance() {
        // Each call builds a new OrderGroupHistData.
        return new com.dalralix.dds3.transport.msg.dfs.OrderGroupHistData();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.OrderGroupHistData message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.OrderGroupHistData message) {
        return null;
    }
}
