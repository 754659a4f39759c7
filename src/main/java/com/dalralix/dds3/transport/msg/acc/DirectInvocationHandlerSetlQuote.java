/*
 * Handler for SetlQuote that registers no fields. init adds nothing, every read returns null,
 * every write is ignored, and only createNewInstance does any work, so no field data passes
 * through this handler.
 */
package com.dalralix.dds3.transport.msg.acc;

/**
 * Field table of SetlQuote: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerSetlQuote extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.acc.SetlQuote> {

    private static final long serialVersionUID = 110000045931804100L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.acc.SetlQuote message) {
        // Every id, whether known to other handlers or not, yields null.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.acc.SetlQuote message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.acc.SetlQuote message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.acc.SetlQuote message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.acc.SetlQuote createNewInstance() {
        // An empty SetlQuote is the only thing this handler produces.
        return new com.dalralix.dds3.transport.msg.acc.SetlQuote();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.acc.SetlQuote message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.acc.SetlQuote message) {
        return null;
    }
}
