/*
 * Binds InstrumentInfo to the binary handler contract with no fields at all. init registers
 * nothing, every read returns null, and every write is dropped, including compressed and
 * lazy-decoding byte arrays. Only createNewInstance does real work.
 */
package com.dalralix.dds3.transport.msg.api;

/**
 * Field table of InstrumentInfo: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerInstrumentInfo extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.api.InstrumentInfo> {

    private static final long serialVersionUID = 110000181301122100L;

    /**
     * There are no addField calls, so this handler knows no field id.
     */
    @Override
    public void init() {
    }

    /**
     * Returns null for every id, since no fields are registered.
     */
    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.api.InstrumentInfo message) {
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.api.InstrumentInfo message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.api.InstrumentInfo message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.api.InstrumentInfo message) {
    }

    /**
     * This is the only method with an effect: each call builds a new InstrumentInfo with the
     * no-argument constructor.
     */
    @Override
    public com.dalralix.dds3.transport.msg.api.InstrumentInfo createNewInstance() {
        return new com.dalralix.dds3.transport.msg.api.InstrumentInfo();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.api.InstrumentInfo message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.api.InstrumentInfo message) {
        return null;
    }
}
