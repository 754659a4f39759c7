/*
 * Connects BioTraderAccountSettings to the handler scheme that reads and writes message fields by
 * short id, while declaring no fields for it. Every id-based getter returns null and every setter
 * does nothing. createNewInstance is left as the single working method, yielding an empty
 * BioTraderAccountSettings.
 */
package com.dalralix.dds3.transport.msg.bioptions;

/**
 * Field table of BioTraderAccountSettings: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerBioTraderAccountSettings extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSettings> {

    /**
     * Serialization version id. Data serialized under a different value will not deserialize into
     * this class.
     */
    private static final long serialVersionUID = 110000031727234900L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSettings message) {
        // Returns null whatever the id, since init registered nothing to look up.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSettings message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSettings message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSettings message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSettings createNewInstance() {
        // Built through the no-argument constructor, which BioTraderAccountSettings therefore has
        // to keep.
        return new com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSettings();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSettings message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BioTraderAccountSettings message) {
        return null;
    }
}
