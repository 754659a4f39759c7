/*
 * Puts StockInstrument into the scheme of access by short field id without registering any of its
 * fields. The getters return null for every id and the setters make no change. createNewInstance
 * is the one method with a result other than null, an empty StockInstrument.
 */
package com.dalralix.dds3.transport.msg.bioptions;

/**
 * Field table of StockInstrument: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerStockInstrument extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.bioptions.StockInstrument> {

    /**
     * Serialization version id. Changing it stops earlier serialized handlers from deserializing.
     */
    private static final long serialVersionUID = 110000006894369500L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.StockInstrument message) {
        // Any id returns null, because nothing was registered in init.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.StockInstrument message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.bioptions.StockInstrument message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.StockInstrument message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.bioptions.StockInstrument createNewInstance() {
        // Built through the no-argument constructor, which StockInstrument must retain.
        return new com.dalralix.dds3.transport.msg.bioptions.StockInstrument();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.StockInstrument message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.StockInstrument message) {
        return null;
    }
}
