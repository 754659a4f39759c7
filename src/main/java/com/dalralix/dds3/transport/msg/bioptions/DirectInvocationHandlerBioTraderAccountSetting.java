/*
 * Ties BioTraderAccountSetting to the id-based field handler scheme without describing any fields.
 * init registers nothing, the three getters return null for every id and the three setters ignore
 * their input. createNewInstance is the one method with an effect: it returns a new, empty
 * BioTraderAccountSetting.
 */
package com.dalralix.dds3.transport.msg.bioptions;

/**
 * Field table of BioTraderAccountSetting: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerBioTraderAccountSetting extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSetting> {

    /**
     * Serialization version id. Altering it breaks deserialization of handlers written with the
     * previous value.
     */
    private static final long serialVersionUID = 110000368836325900L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSetting message) {
        // Any id yields null, since no field was registered in init.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSetting message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSetting message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSetting message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSetting createNewInstance() {
        // Needs BioTraderAccountSetting to keep a public no-argument constructor.
        return new com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSetting();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSetting message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSetting message) {
        return null;
    }
}
