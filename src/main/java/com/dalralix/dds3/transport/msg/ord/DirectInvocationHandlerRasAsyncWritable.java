/*
 * Binds RasAsyncWritable to the binary codec with an empty field table, since init registers
 * nothing through addField.
 */
package com.dalralix.dds3.transport.msg.ord;

/**
 * Field table of RasAsyncWritable: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerRasAsyncWritable extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.ord.RasAsyncWritable> {

    private static final long serialVersionUID = 110000373227666000L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.RasAsyncWritable message) {
        // Returns null for every id because no field was registered.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.RasAsyncWritable message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.ord.RasAsyncWritable message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ord.RasAsyncWritable message) {
    }

    /**
     * Only this method does real work here: it yields a new instance from the no-argument
     * constructor for a decoder to use.
     */
    @Override
    public com.dalralix.dds3.transport.msg.ord.RasAsyncWritable createNewInstance() {
        return new com.dalralix.dds3.transport.msg.ord.RasAsyncWritable();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ord.RasAsyncWritable message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ord.RasAsyncWritable message) {
        return null;
    }
}
