/*
 * Registers no fields for SequenceRange: init adds nothing, every read returns null, every write
 * leaves the message as it was, and createNewInstance is the only method that produces anything, a
 * new SequenceRange.
 */
package com.dalralix.dds3.transport.msg.ras;

/**
 * Field table of SequenceRange: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerSequenceRange extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.ras.SequenceRange> {

    private static final long serialVersionUID = 110000220955613200L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ras.SequenceRange message) {
        // No field id is matched here, so the result is null for any id and any message, including
        // a null message.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ras.SequenceRange message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.ras.SequenceRange message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ras.SequenceRange message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.ras.SequenceRange createNewInstance() {
        // A separate object is built on each call, so callers never share one.
        return new com.dalralix.dds3.transport.msg.ras.SequenceRange();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ras.SequenceRange message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ras.SequenceRange message) {
        return null;
    }
}
