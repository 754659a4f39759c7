/*
 * Maps the three fields of a DisclaimerLanguage (code, name and defaultLanguage) to short ids for
 * reading and writing by id. init registers them through addField. getFieldValue and setFieldValue
 * dispatch on the same three ids to the object's accessors, and createNewInstance creates an empty
 * instance to fill. The compressed and lazy-decoding methods return null or do nothing.
 */
package com.dalralix.dds3.transport.msg.dfs;

/**
 * Field table of DisclaimerLanguage: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerDisclaimerLanguage extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.dfs.DisclaimerLanguage> {

    /**
     * Serialization version stamp; changing it breaks reading of handler instances serialized
     * before.
     */
    private static final long serialVersionUID = 110000135185808400L;

    @Override
    public void init() {
        com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<?> fieldInfo;
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("code", (short) -8890, java.lang.String.class);
        addField(fieldInfo);
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("name", (short) -24304, java.lang.String.class);
        addField(fieldInfo);
        // defaultLanguage is registered with the primitive boolean.class, unlike the wrapper types
        // of the other fields; its value enters and leaves this handler as a boxed Boolean,
        // because getFieldValue returns Object and setFieldValue takes one.
        fieldInfo = new com.dalralix.dds4.transport.common.protocol.binary.FieldInfo<>("defaultLanguage", (short) -18727, boolean.class);
        addField(fieldInfo);
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.DisclaimerLanguage message) {
        // All three ids are negative and listed in ascending order; any other id returns null.
        switch (fieldId) {
            case -24304: return message.getName();
            case -18727: return message.isDefaultLanguage();
            case -8890: return message.getCode();
            default: return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.DisclaimerLanguage message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.dfs.DisclaimerLanguage message) {
        switch (fieldId) {
            case -24304: message.setName((String) value); break;
            // A Boolean cast accepts null, so a null value reaches setDefaultLanguage; a String or
            // any other type here throws ClassCastException.
            case -18727: message.setDefaultLanguage((Boolean) value); break;
            case -8890: message.setCode((String) value); break;
            default: break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.DisclaimerLanguage message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.dfs.DisclaimerLanguage createNewInstance() {
        // Returns a new DisclaimerLanguage per call.
        return new com.dalralix.dds3.transport.msg.dfs.DisclaimerLanguage();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.DisclaimerLanguage message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.DisclaimerLanguage message) {
        return null;
    }
}
