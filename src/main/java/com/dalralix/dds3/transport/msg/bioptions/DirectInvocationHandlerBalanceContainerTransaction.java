/*
 * Binary field table for BalanceContainerTransaction that declares no fields. init registers
 * nothing, every read returns null, and the plain, compressed and lazy setters discard their
 * input. The only real work is creating empty instances.
 */
package com.dalralix.dds3.transport.msg.bioptions;

/**
 * Field table of BalanceContainerTransaction: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerBalanceContainerTransaction extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.bioptions.BalanceContainerTransaction> {

    private static final long serialVersionUID = 110000150552286000L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BalanceContainerTransaction message) {
        // Returns null for any field id, since the table is empty.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BalanceContainerTransaction message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.bioptions.BalanceContainerTransaction message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.BalanceContainerTransaction message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.bioptions.BalanceContainerTransaction createNewInstance() {
        // Gives the decoder a fresh, empty message to fill; here nothing is filled in afterwards.
        return new com.dalralix.dds3.transport.msg.bioptions.BalanceContainerTransaction();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.BalanceContainerTransaction message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.BalanceContainerTransaction message) {
        return null;
    }
}
