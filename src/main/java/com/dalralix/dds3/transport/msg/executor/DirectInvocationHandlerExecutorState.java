/*
 * Stands for ExecutorState with no fields: init registers none, every read returns null, and every
 * write or decode hook does nothing. Only createNewInstance acts, returning a new ExecutorState.
 */
package com.dalralix.dds3.transport.msg.executor;

/**
 * Field table of ExecutorState: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerExecutorState extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.executor.ExecutorState> {

    private static final long serialVersionUID = 110000075974461000L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.executor.ExecutorState message) {
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.executor.ExecutorState message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.executor.ExecutorState message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.executor.ExecutorState message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.executor.ExecutorState createNewInstance() {
        return new com.dalralix.dds3.transport.msg.executor.ExecutorState();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.executor.ExecutorState message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.executor.ExecutorState message) {
        return null;
    }
}
