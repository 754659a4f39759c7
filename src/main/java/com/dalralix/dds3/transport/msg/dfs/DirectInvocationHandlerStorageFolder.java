package com.dalralix.dds3.transport.msg.dfs;

/**
 * Field table of StorageFolder: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerStorageFolder extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.dfs.StorageFolder> {

    private static final long serialVersionUID = 110000246216773300L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageFolder message) {
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageFolder message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.dfs.StorageFolder message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.StorageFolder message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.dfs.StorageFolder createNewInstance() {
        return new com.dalralix.dds3.transport.msg.dfs.StorageFolder();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.StorageFolder message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageFolder message) {
        return null;
    }
}
