/*
 * Gives a binary codec access to the seven fields of a Disclaimer by short id. init lists each
 * field's name, id and class, including the DisclaimerLanguage type used for language.
 * getFieldValue and setFieldValue turn an id into a direct accessor call, and createNewInstance
 * supplies a blank Disclaimer for decoding. The ids must match across init and both switches.
 */
package com.dalralix.dds3.transport.msg.dfs;

/**
 * Field table of Disclaimer: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerDisclaimer extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.dfs.Disclaimer> {

    /**
     * Serialization version for this handler class; altering it breaks deserializing earlier
     * instances.
     */
    private static final long serialVersionUID = 110000250028989800L;

    /**
     * Declares each field with the class its value must have; language alone is typed
     * DisclaimerLanguage, so setFieldValue must cast to that same type.
     */
    @Override
    public void init() {
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo;
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("language", (short) -3602, com.dalralix.dds3.transport.msg.dfs.DisclaimerLanguage.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("typeId", (short) 29502, java.lang.Long.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("id", (short) -1307, java.lang.Long.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("details", (short) 12930, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("revision", (short) 16690, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("text", (short) 22015, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("typeName", (short) -6200, java.lang.String.class);
        addField(fieldInfo);
    }

    /**
     * Cases are in ascending id order; for example, id -3602 returns message.getLanguage() and id
     * 29502 returns message.getTypeId().
     */
    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.Disclaimer message) {
        switch (fieldId) {
            case -6200: return message.getTypeName();
            case -3602: return message.getLanguage();
            case -1307: return message.getId();
            case 12930: return message.getDetails();
            case 16690: return message.getRevision();
            case 22015: return message.getText();
            case 29502: return message.getTypeId();
            // An id not listed returns null, indistinguishable from a listed field holding null.
            default: return null;
        }
    }

    /**
     * Returns null for every id, because none of these fields is stored compressed.
     */
    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.Disclaimer message) {
        return null;
    }

    /**
     * Each cast must match the class registered in init. A value of another class, such as a
     * String under id -3602, throws ClassCastException, and null is passed through to the setter.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.dfs.Disclaimer message) {
        switch (fieldId) {
            case -6200: message.setTypeName((String) value); break;
            case -3602: message.setLanguage((com.dalralix.dds3.transport.msg.dfs.DisclaimerLanguage) value); break;
            case -1307: message.setId((Long) value); break;
            case 12930: message.setDetails((String) value); break;
            case 16690: message.setRevision((String) value); break;
            case 22015: message.setText((String) value); break;
            case 29502: message.setTypeId((Long) value); break;
            // Unlisted ids leave the Disclaimer untouched.
            default: break;
        }
    }

    /**
     * Ignores the bytes for every id, the write side of the null-returning compressed getter.
     */
    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.Disclaimer message) {
    }

    /**
     * A new Disclaimer per call, which setFieldValue then fills one id at a time.
     */
    @Override
    public com.dalralix.dds3.transport.msg.dfs.Disclaimer createNewInstance() {
        return new com.dalralix.dds3.transport.msg.dfs.Disclaimer();
    }

    /**
     * Drops the bytes; no Disclaimer field is lazily decoded here.
     */
    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.Disclaimer message) {
    }

    /**
     * Always null, matching the empty lazy setter.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.Disclaimer message) {
        return null;
    }
}
