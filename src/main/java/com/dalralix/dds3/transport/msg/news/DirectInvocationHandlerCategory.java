/*
 * Field table for Category, which has no fields. init registers nothing, every read returns null
 * and every write is ignored. createNewInstance returns a new empty Category, which is already a
 * complete value.
 */
package com.dalralix.dds3.transport.msg.news;

/**
 * Field table of Category: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerCategory extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.news.Category> {

    private static final long serialVersionUID = 110000275370566700L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.news.Category message) {
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.news.Category message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.news.Category message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.news.Category message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.news.Category createNewInstance() {
        // A fresh Category is complete as built, since it has no fields to set.
        return new com.dalralix.dds3.transport.msg.news.Category();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.news.Category message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.news.Category message) {
        return null;
    }
}
