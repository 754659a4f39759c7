/*
 * Handler for StorageSchema whose field table is empty: init adds no FieldInfo, getFieldValue
 * returns null for any id, and setFieldValue ignores its value. createNewInstance, which returns a
 * new StorageSchema, is the only method that does anything, and the compressed and lazy-decoding
 * hooks hold no data.
 */
package com.dalralix.dds3.transport.msg.dfs;

/**
 * Field table of StorageSchema: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerStorageSchema extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.dfs.StorageSchema> {

    /**
     * Serialization version of this handler class.
     */
    private static final long serialVersionUID = 110000406251524000L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageSchema message) {
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageSchema message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.dfs.StorageSchema message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.StorageSchema message) {
    }

    /**
     * Each call builds a fresh schema; nothing is copied into it here.
     */
    @Override
    public com.dalralix.dds3.transport.msg.dfs.StorageSchema createNewInstance() {
        return new com.dalralix.dds3.transport.msg.dfs.StorageSchema();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.StorageSchema message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageSchema message) {
        return null;
    }
}
