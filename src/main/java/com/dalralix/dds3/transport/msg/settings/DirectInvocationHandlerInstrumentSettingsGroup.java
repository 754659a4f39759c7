/*
 * Binds the field-access hooks of the DirectInvocationHandler base to InstrumentSettingsGroup, a
 * type that declares nothing to read or write. As a result, the hooks do no field work: no ids are
 * registered, the getters answer null for any id, and the setters drop their input.
 * createNewInstance is the only method that builds anything.
 */
package com.dalralix.dds3.transport.msg.settings;

/**
 * Field table of InstrumentSettingsGroup: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerInstrumentSettingsGroup extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.settings.InstrumentSettingsGroup> {

    private static final long serialVersionUID = 110000072062731800L;

    /**
     * Registers no FieldInfo entries, so the handler's field table stays empty and no id maps to a
     * field.
     */
    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.settings.InstrumentSettingsGroup message) {
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.settings.InstrumentSettingsGroup message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.settings.InstrumentSettingsGroup message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.settings.InstrumentSettingsGroup message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.settings.InstrumentSettingsGroup createNewInstance() {
        // Each call builds a separate, empty group with the no-argument constructor.
        return new com.dalralix.dds3.transport.msg.settings.InstrumentSettingsGroup();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.settings.InstrumentSettingsGroup message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.settings.InstrumentSettingsGroup message) {
        return null;
    }
}
