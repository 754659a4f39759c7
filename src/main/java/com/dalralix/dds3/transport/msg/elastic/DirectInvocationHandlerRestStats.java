/*
 * Supplies RestStats, which has no fields, with a handler whose field table stays empty. init
 * registers nothing, the getters return null for every id, and the setters ignore their input.
 * Only createNewInstance does any work.
 */
package com.dalralix.dds3.transport.msg.elastic;

/**
 * Field table of RestStats: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerRestStats extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.elastic.RestStats> {

    /**
     * Java serialization version of the handler; changing it stops previously serialized handler
     * instances from deserializing.
     */
    private static final long serialVersionUID = 110000121744969100L;

    /**
     * Adds no FieldInfo, so no id maps to a field of this type.
     */
    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.elastic.RestStats message) {
        // Every id, known or not, yields null because no field is registered.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.elastic.RestStats message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.elastic.RestStats message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.elastic.RestStats message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.elastic.RestStats createNewInstance() {
        // Each call builds a separate RestStats with the no-argument constructor.
        return new com.dalralix.dds3.transport.msg.elastic.RestStats();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.elastic.RestStats message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.elastic.RestStats message) {
        return null;
    }
}
