/*
 * Gives the binary protocol layer access by field id to PositionData. For every field id the
 * getters return null, and the setters leave the message as it is. Only createNewInstance yields a
 * value: a newly constructed PositionData.
 */
package com.dalralix.dds3.transport.msg.ord.data;

/**
 * Field table of PositionData: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerPositionData extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.ord.data.PositionData> {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 110000062437244100L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.data.PositionData message) {
        // Null is returned for every id, so a caller cannot tell an unknown id from an unset
        // value.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.data.PositionData message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.ord.data.PositionData message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ord.data.PositionData message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.ord.data.PositionData createNewInstance() {
        // Each call builds a new object, so no instance is shared between callers.
        return new com.dalralix.dds3.transport.msg.ord.data.PositionData();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ord.data.PositionData message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.data.PositionData message) {
        return null;
    }
}
