/*
 * Gives the binary layer an empty field table for AccountInfoMessageLoad, to match that class's
 * lack of fields of its own. init registers nothing. Every read returns null and every write is
 * ignored, plain, compressed or lazy alike, so no field values move through this table.
 */
package com.dalralix.dds3.transport.msg.acc;

/**
 * Field table of AccountInfoMessageLoad: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerAccountInfoMessageLoad extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.acc.AccountInfoMessageLoad> {

    private static final long serialVersionUID = 110000190494359100L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.acc.AccountInfoMessageLoad message) {
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.acc.AccountInfoMessageLoad message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.acc.AccountInfoMessageLoad message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.acc.AccountInfoMessageLoad message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.acc.AccountInfoMessageLoad createNewInstance() {
        // This is the only method here with an effect: it builds a new message on every call.
        return new com.dalralix.dds3.transport.msg.acc.AccountInfoMessageLoad();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.acc.AccountInfoMessageLoad message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.acc.AccountInfoMessageLoad message) {
        return null;
    }
}
