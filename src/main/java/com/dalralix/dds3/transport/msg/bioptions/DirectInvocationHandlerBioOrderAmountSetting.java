/*
 * Binary field table for BioOrderAmountSetting that declares no fields. init registers nothing,
 * every getter returns null, and the plain, compressed and lazy setters do nothing.
 * createNewInstance gives the decoder a new empty message.
 */
package com.dalralix.dds3.transport.msg.bioptions;

/**
 * Field table of BioOrderAmountSetting: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerBioOrderAmountSetting extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.bioptions.BioOrderAmountSetting> {

    private static final long serialVersionUID = 110000207423592200L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BioOrderAmountSetting message) {
        // Null for every id, because the field table stays empty.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BioOrderAmountSetting message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.bioptions.BioOrderAmountSetting message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.BioOrderAmountSetting message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.bioptions.BioOrderAmountSetting createNewInstance() {
        // New instance from the no-argument constructor; this handler never sets any field on it.
        return new com.dalralix.dds3.transport.msg.bioptions.BioOrderAmountSetting();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.BioOrderAmountSetting message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BioOrderAmountSetting message) {
        return null;
    }
}
