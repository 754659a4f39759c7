/*
 * Handler for StrategyProcessDescriptor that registers no fields: init adds nothing, plain,
 * compressed and lazy reads return null for every id, and writes are ignored. Only
 * createNewInstance does work, returning a new descriptor.
 */
package com.dalralix.dds3.transport.msg.jss;

/**
 * Field table of StrategyProcessDescriptor: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerStrategyProcessDescriptor extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.jss.StrategyProcessDescriptor> {

    /**
     * Serialization id of this handler; keep it stable across changes.
     */
    private static final long serialVersionUID = 110000139025552600L;

    @Override
    public void init() {
    }

    /**
     * No field ids are known here, so any id gives null.
     */
    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.jss.StrategyProcessDescriptor message) {
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.jss.StrategyProcessDescriptor message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.jss.StrategyProcessDescriptor message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.jss.StrategyProcessDescriptor message) {
    }

    /**
     * Returns a fresh descriptor on every call, whose state no field write through this handler
     * can change.
     */
    @Override
    public com.dalralix.dds3.transport.msg.jss.StrategyProcessDescriptor createNewInstance() {
        return new com.dalralix.dds3.transport.msg.jss.StrategyProcessDescriptor();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.jss.StrategyProcessDescriptor message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.jss.StrategyProcessDescriptor message) {
        return null;
    }
}
