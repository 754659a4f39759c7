/*
 * Binary field table for AbstractTransaction that declares no fields. init registers nothing,
 * reads return null for every id, and the plain, compressed and lazy setters ignore their input.
 * The decoder gets no instance from here.
 */
package com.dalralix.dds3.transport.msg.bioptions;

/**
 * Field table of AbstractTransaction: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerAbstractTransaction extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.bioptions.AbstractTransaction> {

    /**
     * Pins the serialization id for Java serialization of this handler.
     */
    private static final long serialVersionUID = 110000269185236200L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.AbstractTransaction message) {
        // Returns null for every field id, because init adds no field to the table.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.AbstractTransaction message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.bioptions.AbstractTransaction message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.AbstractTransaction message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.bioptions.AbstractTransaction createNewInstance() {
        return null; // abstract: only concrete subclasses are decoded
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.AbstractTransaction message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.AbstractTransaction message) {
        return null;
    }
}
