/*
 * Maps the three Long fields of StorageFileVersion to short ids so the binary protocol can get and
 * set them one at a time; init declares the table and the two switches carry it out. The id field
 * uses 3355, the same id as the id entry in the header and folder handlers of this package. Any
 * other id reads as null and is ignored on write.
 */
package com.dalralix.dds3.transport.msg.dfs;

/**
 * Field table of StorageFileVersion: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerStorageFileVersion extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.dfs.StorageFileVersion> {

    /**
     * Serialization version of the handler class itself.
     */
    private static final long serialVersionUID = 110000236748247600L;

    @Override
    public void init() {
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo;
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("id", (short) 3355, java.lang.Long.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("created", (short) 17318, java.lang.Long.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("size", (short) -8140, java.lang.Long.class);
        addField(fieldInfo);
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageFileVersion message) {
        switch (fieldId) {
            case 3355: return message.getId();
            case 17318: return message.getCreated();
            case -8140: return message.getSize();
            default: return null;
        }
    }

    /**
     * Nothing is compressed for this type; every id gives null.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageFileVersion message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.dfs.StorageFileVersion message) {
        // All three cases cast to Long, matching init; a value of another class, such as an
        // Integer, throws ClassCastException, while null is passed through to the setter.
        switch (fieldId) {
            case 3355: message.setId((Long) value); break;
            case 17318: message.setCreated((Long) value); break;
            case -8140: message.setSize((Long) value); break;
            // Unmatched ids leave the message as it was.
            default: break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.StorageFileVersion message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.dfs.StorageFileVersion createNewInstance() {
        return new com.dalralix.dds3.transport.msg.dfs.StorageFileVersion();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.StorageFileVersion message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageFileVersion message) {
        return null;
    }
}
