/*
 * Binary field table for BioOrderDurationSetting that declares no fields. init adds nothing, reads
 * return null for every id, and writes of plain, compressed or lazy values are ignored.
 * createNewInstance returns a new empty BioOrderDurationSetting.
 */
package com.dalralix.dds3.transport.msg.bioptions;

/**
 * Field table of BioOrderDurationSetting: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerBioOrderDurationSetting extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.bioptions.BioOrderDurationSetting> {

    private static final long serialVersionUID = 110000148042934800L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BioOrderDurationSetting message) {
        // Null for any field id, since init registers none.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BioOrderDurationSetting message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.bioptions.BioOrderDurationSetting message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.BioOrderDurationSetting message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.bioptions.BioOrderDurationSetting createNewInstance() {
        // Fresh instance for decoding, left exactly as its no-argument constructor builds it.
        return new com.dalralix.dds3.transport.msg.bioptions.BioOrderDurationSetting();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.BioOrderDurationSetting message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BioOrderDurationSetting message) {
        return null;
    }
}
