/*
 * Gives the DirectInvocationHandler base a handler for InstrumentTradingBreak, which declares no
 * fields, so the field table is empty and the field hooks do nothing. Getters return null for any
 * id and setters discard their value; createNewInstance is the only method that produces anything.
 */
package com.dalralix.dds3.transport.msg.settings;

/**
 * Field table of InstrumentTradingBreak: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerInstrumentTradingBreak extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.settings.InstrumentTradingBreak> {

    private static final long serialVersionUID = 110000336812432400L;

    /**
     * Adds no FieldInfo, so no id ever resolves to a field of this type.
     */
    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.settings.InstrumentTradingBreak message) {
        // No id matches a field, so null is returned for every fieldId and message.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.settings.InstrumentTradingBreak message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.settings.InstrumentTradingBreak message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.settings.InstrumentTradingBreak message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.settings.InstrumentTradingBreak createNewInstance() {
        return new com.dalralix.dds3.transport.msg.settings.InstrumentTradingBreak();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.settings.InstrumentTradingBreak message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.settings.InstrumentTradingBreak message) {
        return null;
    }
}
