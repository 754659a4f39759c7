/*
 * Gives the binary protocol layer access by field id to MergeData, which names this class in its
 * @DirectHandler annotation. For any field id the getters return null and the setters leave the
 * message unchanged. Only createNewInstance produces something, a fresh empty MergeData.
 */
package com.dalralix.dds3.transport.msg.ord.data;

/**
 * Field table of MergeData: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerMergeData extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.ord.data.MergeData> {

    /**
     * Changing this value makes instances serialized under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 110000262503945300L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.data.MergeData message) {
        // Null is returned for every id, so a caller cannot tell an unknown id from an unset
        // value.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.data.MergeData message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.ord.data.MergeData message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ord.data.MergeData message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.ord.data.MergeData createNewInstance() {
        // Each call builds a new object, so no instance is shared between callers.
        return new com.dalralix.dds3.transport.msg.ord.data.MergeData();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ord.data.MergeData message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.data.MergeData message) {
        return null;
    }
}
