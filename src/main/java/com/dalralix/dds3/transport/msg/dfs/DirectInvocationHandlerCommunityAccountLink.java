/*
 * Gives the binary protocol by-id access to CommunityAccountLink, but registers no fields. Reads
 * return null and writes are dropped, while createNewInstance still yields a new object.
 */
package com.dalralix.dds3.transport.msg.dfs;

/**
 * Field table of CommunityAccountLink: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerCommunityAccountLink extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.dfs.CommunityAccountLink> {

    /**
     * Fixed serialization id for this handler. Changing it breaks compatibility with forms
     * serialized under the old value.
     */
    private static final long serialVersionUID = 110000381040624900L;

    /**
     * Registers nothing, so no field id is exposed for this type.
     */
    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.CommunityAccountLink message) {
        // With no mapped fields, every id returns null.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.CommunityAccountLink message) {
        return null;
    }

    /**
     * No cases exist, so the value is discarded whatever the id.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.dfs.CommunityAccountLink message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.CommunityAccountLink message) {
    }

    /**
     * Returns a fresh object even though no field can be set on it through this handler.
     */
    @Override
    public com.dalralix.dds3.transport.msg.dfs.CommunityAccountLink createNewInstance() {
        return new com.dalralix.dds3.transport.msg.dfs.CommunityAccountLink();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.dfs.CommunityAccountLink message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.dfs.CommunityAccountLink message) {
        return null;
    }
}
