/*
 * Lets the binary protocol read and write the five fields of StorageFileHeader by short id: init
 * registers the name, id and boxed type of each, getFieldValue and setFieldValue map each id to
 * the getter or setter, and createNewInstance supplies a blank header to fill. Ids without a case
 * read as null and are ignored on write. The versions field is the only collection in the table.
 */
package com.dalralix.dds3.transport.msg.dfs;

/**
 * Field table of StorageFileHeader: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerStorageFileHeader extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.dfs.StorageFileHeader> {

    /**
     * Java serialization version of this handler class.
     */
    private static final long serialVersionUID = 110000365689164300L;

    @Override
    public void init() {
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo;
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("id", (short) 3355, java.lang.Long.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("name", (short) 31416, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("contentType", (short) -17507, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("readOnly", (short) -470, java.lang.Boolean.class);
        addField(fieldInfo);
        // Registered with the raw List class, so this entry carries no element type; the element
        // type appears only in the cast in setFieldValue.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("versions", (short) -2251, java.util.List.class);
        addField(fieldInfo);
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageFileHeader message) {
        switch (fieldId) {
            case 3355: return message.getId();
            case 31416: return message.getName();
            case -17507: return message.getContentType();
            case -470: return message.getReadOnly();
            case -2251: return message.getVersions();
            default: return null;
        }
    }

    /**
     * No field of a header is stored compressed, so every id yields null.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageFileHeader message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.dfs.StorageFileHeader message) {
        switch (fieldId) {
            case 3355: message.setId((Long) value); break;
            case 31416: message.setName((String) value); break;
            case -17507: message.setContentType((String) value); break;
            case -470: message.setReadOnly((Boolean) value); break;
            // This unchecked cast, the reason for the suppression on the method, is not verified
            // at run time: any List passes, and a wrong element type shows up only later, as a
            // ClassCastException when an element is used as a StorageFileVersion.
            case -2251: message.setVersions((java.util.List<com.dalralix.dds3.transport.msg.dfs.StorageFileVersion>) value); break;
            default: break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.StorageFileHeader message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.dfs.StorageFileHeader createNewInstance() {
        return new com.dalralix.dds3.transport.msg.dfs.StorageFileHeader();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.StorageFileHeader message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.StorageFileHeader message) {
        return null;
    }
}
