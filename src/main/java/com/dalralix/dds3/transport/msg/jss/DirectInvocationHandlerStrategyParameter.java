package com.dalralix.dds3.transport.msg.jss;

/**
 * Field table of StrategyParameter: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerStrategyParameter extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.jss.StrategyParameter> {

    private static final long serialVersionUID = 110000314024848600L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.jss.StrategyParameter message) {
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.jss.StrategyParameter message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.jss.StrategyParameter message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.jss.StrategyParameter message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.jss.StrategyParameter createNewInstance() {
        return new com.dalralix.dds3.transport.msg.jss.StrategyParameter();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.jss.StrategyParameter message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.jss.StrategyParameter message) {
        return null;
    }
}
