/*
 * Gives the codec a handler for NewsResource that registers no fields. Reads return null for every
 * id, and writes change nothing.
 */
package com.dalralix.dds3.transport.msg.news;

/**
 * Field table of NewsResource: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerNewsResource extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.news.NewsResource> {

    private static final long serialVersionUID = 110000071313845800L;

    /**
     * Nothing is passed to addField, so the codec sees this message as having no fields.
     */
    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.news.NewsResource message) {
        // Returns null for every id, because init registers no field to map.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.news.NewsResource message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.news.NewsResource message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.news.NewsResource message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.news.NewsResource createNewInstance() {
        // Returns a new NewsResource with no fields set, since the set methods here never assign
        // anything.
        return new com.dalralix.dds3.transport.msg.news.NewsResource();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.news.NewsResource message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.news.NewsResource message) {
        return null;
    }
}
