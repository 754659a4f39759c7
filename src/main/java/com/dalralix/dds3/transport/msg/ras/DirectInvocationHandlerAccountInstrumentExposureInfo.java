/*
 * Handler for AccountInstrumentExposureInfo that registers no fields. Every getter returns null
 * and every setter ignores its input, so the only working method is createNewInstance, which
 * builds a new instance with the no-argument constructor.
 */
package com.dalralix.dds3.transport.msg.ras;

/**
 * Field table of AccountInstrumentExposureInfo: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerAccountInstrumentExposureInfo extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.ras.AccountInstrumentExposureInfo> {

    /**
     * Serialization stamp; altering it breaks reading handlers that were serialized before.
     */
    private static final long serialVersionUID = 110000301519593400L;

    /**
     * Registers nothing, so this handler knows no field id.
     */
    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ras.AccountInstrumentExposureInfo message) {
        // Returns null for every id, including ids that other handlers map.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ras.AccountInstrumentExposureInfo message) {
        return null;
    }

    /**
     * Any id and value are dropped without error.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.ras.AccountInstrumentExposureInfo message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ras.AccountInstrumentExposureInfo message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.ras.AccountInstrumentExposureInfo createNewInstance() {
        return new com.dalralix.dds3.transport.msg.ras.AccountInstrumentExposureInfo();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ras.AccountInstrumentExposureInfo message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ras.AccountInstrumentExposureInfo message) {
        return null;
    }
}
