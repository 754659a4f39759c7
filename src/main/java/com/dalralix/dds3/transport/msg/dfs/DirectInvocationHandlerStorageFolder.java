/*
 * Gives id-based access to the two fields of StorageFolder, a Long id and a String name, for the
 * binary protocol: init registers both, getFieldValue and setFieldValue dispatch on the ids, and
 * createNewInstance makes the empty folder they fill. Unknown ids read as null and are ignored on
 * write, and the compressed and lazy-decoding hooks hold nothing.
 */
package com.dalralix.dds3.transport.msg.dfs;

/**
 * Field table of StorageFolder: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerStorageFolder extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.dfs.StorageFolder> {

    /**
     * Java serialization version of this handler.
     */
    private static final long serialVersionUID = 110000246216773300L;

    @Override
    public void init() {
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo;
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("id", (short) 3355, java.lang.Long.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("name", (short) 31416, java.lang.String.class);
        addField(fieldInfo);
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageFolder message) {
        // Only the two registered ids have cases; adding a field means adding it to init and to
        // both switches.
        switch (fieldId) {
            case 3355: return message.getId();
            case 31416: return message.getName();
            default: return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageFolder message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.dfs.StorageFolder message) {
        switch (fieldId) {
            // Casts follow the classes in init; a value of another class throws
            // ClassCastException.
            case 3355: message.setId((Long) value); break;
            case 31416: message.setName((String) value); break;
            default: break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.StorageFolder message) {
    }

    /**
     * Each call returns a new folder, never a shared one.
     */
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
