/*
 * Supplies an empty field table for CommissionsExtInfo: init registers no fields, every read
 * returns null and every write ignores its input, so only createNewInstance has an effect.
 */
package com.dalralix.dds3.transport.msg.ras;

/**
 * Field table of CommissionsExtInfo: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerCommissionsExtInfo extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.ras.CommissionsExtInfo> {

    private static final long serialVersionUID = 110000334024818100L;

    /**
     * Adds no FieldInfo, so this handler knows no field id.
     */
    @Override
    public void init() {
    }

    /**
     * Returns null for any id, because no field is registered.
     */
    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ras.CommissionsExtInfo message) {
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ras.CommissionsExtInfo message) {
        return null;
    }

    /**
     * Ignores every id and value, so the message is never changed.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.ras.CommissionsExtInfo message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ras.CommissionsExtInfo message) {
    }

    /**
     * Returns a new CommissionsExtInfo on each call.
     */
    @Override
    public com.dalralix.dds3.transport.msg.ras.CommissionsExtInfo createNewInstance() {
        return new com.dalralix.dds3.transport.msg.ras.CommissionsExtInfo();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ras.CommissionsExtInfo message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ras.CommissionsExtInfo message) {
        return null;
    }
}
