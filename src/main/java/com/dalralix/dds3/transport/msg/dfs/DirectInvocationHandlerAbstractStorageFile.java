/*
 * Gives the binary protocol by-id access to AbstractStorageFile, but registers no fields. Every id
 * therefore takes the empty path: reads yield null and writes are dropped.
 */
package com.dalralix.dds3.transport.msg.dfs;

/**
 * Field table of AbstractStorageFile: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerAbstractStorageFile extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.dfs.AbstractStorageFile> {

    /**
     * Fixed serialization id for this handler class. Changing it makes forms serialized under the
     * old value incompatible.
     */
    private static final long serialVersionUID = 110000000102711400L;

    /**
     * Adds no FieldInfo entries, so the handler exposes no field ids for this type.
     */
    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.AbstractStorageFile message) {
        // No field is mapped, so every id returns null, including ids that other handlers use.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.AbstractStorageFile message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.dfs.AbstractStorageFile message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.AbstractStorageFile message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.dfs.AbstractStorageFile createNewInstance() {
        return null; // abstract: only concrete subclasses are decoded
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.AbstractStorageFile message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.AbstractStorageFile message) {
        return null;
    }
}
