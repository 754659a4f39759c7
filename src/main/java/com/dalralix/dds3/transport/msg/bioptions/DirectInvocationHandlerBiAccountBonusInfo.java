/*
 * Binary field table for BiAccountBonusInfo that declares no fields. init registers nothing, reads
 * of plain, compressed and lazy values return null, and the matching setters do nothing.
 * createNewInstance supplies a new empty message.
 */
package com.dalralix.dds3.transport.msg.bioptions;

/**
 * Field table of BiAccountBonusInfo: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerBiAccountBonusInfo extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.bioptions.BiAccountBonusInfo> {

    private static final long serialVersionUID = 110000117801113400L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BiAccountBonusInfo message) {
        // Null for every field id, because init adds no entry.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BiAccountBonusInfo message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.bioptions.BiAccountBonusInfo message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.BiAccountBonusInfo message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.bioptions.BiAccountBonusInfo createNewInstance() {
        // A new instance built by the no-argument constructor; no field is set on it through this
        // handler.
        return new com.dalralix.dds3.transport.msg.bioptions.BiAccountBonusInfo();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.BiAccountBonusInfo message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BiAccountBonusInfo message) {
        return null;
    }
}
