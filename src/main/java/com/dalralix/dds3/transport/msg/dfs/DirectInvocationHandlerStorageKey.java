/*
 * Handler for StorageKey with an empty field table: init registers nothing, every get returns null
 * and every set does nothing, so createNewInstance is the only method with an effect. A field
 * later given to StorageKey is not read or written through this handler until it is registered in
 * init and handled in the getter and setter here.
 */
package com.dalralix.dds3.transport.msg.dfs;

/**
 * Field table of StorageKey: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerStorageKey extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.dfs.StorageKey> {

    /**
     * Java serialization version of this handler.
     */
    private static final long serialVersionUID = 110000078305494300L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageKey message) {
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageKey message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.dfs.StorageKey message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.StorageKey message) {
    }

    /**
     * A new key per call; this handler sets no field on it.
     */
    @Override
    public com.dalralix.dds3.transport.msg.dfs.StorageKey createNewInstance() {
        return new com.dalralix.dds3.transport.msg.dfs.StorageKey();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.StorageKey message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageKey message) {
        return null;
    }
}
