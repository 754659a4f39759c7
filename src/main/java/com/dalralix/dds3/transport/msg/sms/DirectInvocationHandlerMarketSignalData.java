/*
 * A field table for MarketSignalData with no entries. init registers nothing, every read returns
 * null and every write is ignored. The only working method is createNewInstance.
 */
package com.dalralix.dds3.transport.msg.sms;

/**
 * Field table of MarketSignalData: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerMarketSignalData extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.sms.MarketSignalData> {

    private static final long serialVersionUID = 110000367135093700L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.sms.MarketSignalData message) {
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.sms.MarketSignalData message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.sms.MarketSignalData message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.sms.MarketSignalData message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.sms.MarketSignalData createNewInstance() {
        return new com.dalralix.dds3.transport.msg.sms.MarketSignalData();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.sms.MarketSignalData message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.sms.MarketSignalData message) {
        return null;
    }
}
