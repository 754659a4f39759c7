/*
 * Gives DisclaimerFilter a handler with no field mappings: init registers nothing, reads return
 * null, and writes and the compressed and lazy-decoding hooks do nothing. createNewInstance still
 * supplies a fresh instance.
 */
package com.dalralix.dds3.transport.msg.dfs;

/**
 * Field table of DisclaimerFilter: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerDisclaimerFilter extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.dfs.DisclaimerFilter> {

    private static final long serialVersionUID = 110000093811430500L;

    /**
     * With no addField calls, no field id is known for this type, so every id falls through to the
     * methods below, which return null or do nothing.
     */
    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.DisclaimerFilter message) {
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.DisclaimerFilter message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.dfs.DisclaimerFilter message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.DisclaimerFilter message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.dfs.DisclaimerFilter createNewInstance() {
        // The new DisclaimerFilter keeps whatever state its no-argument constructor sets, since no
        // setter can reach it through this handler.
        return new com.dalralix.dds3.transport.msg.dfs.DisclaimerFilter();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.DisclaimerFilter message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.DisclaimerFilter message) {
        return null;
    }
}
