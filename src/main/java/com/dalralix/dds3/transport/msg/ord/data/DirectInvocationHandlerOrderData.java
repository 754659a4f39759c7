/*
 * Gives the binary protocol layer access by field id to OrderData. For any field id the getters
 * return null, and the setters leave the message unchanged. Only createNewInstance yields a value:
 * a newly constructed OrderData.
 */
package com.dalralix.dds3.transport.msg.ord.data;

/**
 * Field table of OrderData: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerOrderData extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.ord.data.OrderData> {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 110000167313625400L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.data.OrderData message) {
        // Null is returned for every id, so a caller cannot tell an unknown id from an unset
        // value.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.data.OrderData message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.ord.data.OrderData message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ord.data.OrderData message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.ord.data.OrderData createNewInstance() {
        // Each call builds a new object, so no instance is shared between callers.
        return new com.dalralix.dds3.transport.msg.ord.data.OrderData();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ord.data.OrderData message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.data.OrderData message) {
        return null;
    }
}
