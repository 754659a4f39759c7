/*
 * Supplies the binary protocol layer with a handler for FeedCommission that registers no fields.
 * init adds nothing, each read returns null, each write discards its input, and createNewInstance
 * alone has an effect, returning a fresh message.
 */
package com.dalralix.dds3.transport.msg.acc;

/**
 * Field table of FeedCommission: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerFeedCommission extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.acc.FeedCommission> {

    /**
     * Serialization version of this handler; keep it stable for compatibility.
     */
    private static final long serialVersionUID = 110000073717646700L;

    @Override
    public void init() {
    }

    /**
     * Null for any id, as there are no fields to dispatch to.
     */
    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.acc.FeedCommission message) {
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.acc.FeedCommission message) {
        return null;
    }

    /**
     * Ignores both id and value, so a decoded FeedCommission keeps its newly constructed state.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.acc.FeedCommission message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.acc.FeedCommission message) {
    }

    /**
     * The only working method: each call yields a new FeedCommission.
     */
    @Override
    public com.dalralix.dds3.transport.msg.acc.FeedCommission createNewInstance() {
        return new com.dalralix.dds3.transport.msg.acc.FeedCommission();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.acc.FeedCommission message) {
    }

    /**
     * Null for every id.
     */
    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.acc.FeedCommission message) {
        return null;
    }
}
