/*
 * Handles FileContentType with no fields at all. init registers nothing, every getter returns
 * null, and every setter leaves the object unchanged. Only createNewInstance does work, returning
 * a new FileContentType.
 */
package com.dalralix.dds3.transport.msg.dfs;

/**
 * Field table of FileContentType: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerFileContentType extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.dfs.FileContentType> {

    /**
     * Serialization version that a serialized instance must match to be read back.
     */
    private static final long serialVersionUID = 110000372366783700L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.FileContentType message) {
        // No field ids exist for this type, so every id yields null.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.FileContentType message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.dfs.FileContentType message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.FileContentType message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.dfs.FileContentType createNewInstance() {
        // Plain new instance; with no fields registered, nothing is set on it afterwards.
        return new com.dalralix.dds3.transport.msg.dfs.FileContentType();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.FileContentType message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.FileContentType message) {
        return null;
    }
}
