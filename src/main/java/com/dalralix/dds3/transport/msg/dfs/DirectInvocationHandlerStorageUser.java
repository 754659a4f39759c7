/*
 * Exposes the single name field of StorageUser to the binary protocol by its short id: init
 * registers it as a String, getFieldValue returns it, setFieldValue stores it, and
 * createNewInstance makes the user to fill. Any other id reads as null and is ignored on write.
 */
package com.dalralix.dds3.transport.msg.dfs;

/**
 * Field table of StorageUser: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerStorageUser extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.dfs.StorageUser> {

    /**
     * Serialization version of this handler class.
     */
    private static final long serialVersionUID = 110000169675355700L;

    @Override
    public void init() {
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo;
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("name", (short) 31416, java.lang.String.class);
        addField(fieldInfo);
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageUser message) {
        // Only id 31416 has a case; every other id, including 3355 used for id by other storage
        // handlers in this package, falls to null.
        switch (fieldId) {
            case 31416: return message.getName();
            default: return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageUser message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.dfs.StorageUser message) {
        switch (fieldId) {
            // A non-String value throws ClassCastException here; null is passed on to setName.
            case 31416: message.setName((String) value); break;
            default: break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.StorageUser message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.dfs.StorageUser createNewInstance() {
        return new com.dalralix.dds3.transport.msg.dfs.StorageUser();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.StorageUser message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageUser message) {
        return null;
    }
}
