/*
 * Field table for InstrumentSettings, plugged into the generic DirectInvocationHandler. Every read
 * method returns null, and init and every write method do nothing, whatever the field id.
 * createNewInstance is the only method with an effect: it returns a fresh InstrumentSettings.
 */
package com.dalralix.dds3.transport.msg.settings;

/**
 * Field table of InstrumentSettings: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerInstrumentSettings extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.settings.InstrumentSettings> {

    /**
     * Java serialization version stamp for the handler itself.
     */
    private static final long serialVersionUID = 110000117730899700L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.settings.InstrumentSettings message) {
        // Returns null for every field id, so callers cannot tell an unset field from an unknown
        // id.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.settings.InstrumentSettings message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.settings.InstrumentSettings message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.settings.InstrumentSettings message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.settings.InstrumentSettings createNewInstance() {
        // Each call builds a new instance with the no-argument constructor, so callers never share
        // one.
        return new com.dalralix.dds3.transport.msg.settings.InstrumentSettings();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.settings.InstrumentSettings message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.settings.InstrumentSettings message) {
        return null;
    }
}
