/*
 * Declares no fields for FxSentimentIndexSubscriptionConfig: init adds nothing, getFieldValue
 * returns null for every id, and setFieldValue ignores its input, as do the compressed and
 * lazy-decoding methods. Only createNewInstance has an effect, returning a new config object.
 */
package com.dalralix.dds3.transport.msg.api;

/**
 * Field table of FxSentimentIndexSubscriptionConfig: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerFxSentimentIndexSubscriptionConfig extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.api.FxSentimentIndexSubscriptionConfig> {

    /**
     * Java serialization checks this value against stored handlers; changing it breaks loading of
     * older forms.
     */
    private static final long serialVersionUID = 110000403555820800L;

    /**
     * No addField calls, so no field ids are declared for this type.
     */
    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.api.FxSentimentIndexSubscriptionConfig message) {
        // Always null, since no id is mapped to a getter.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.api.FxSentimentIndexSubscriptionConfig message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.api.FxSentimentIndexSubscriptionConfig message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.api.FxSentimentIndexSubscriptionConfig message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.api.FxSentimentIndexSubscriptionConfig createNewInstance() {
        // A new config object on each call, left in its constructor state.
        return new com.dalralix.dds3.transport.msg.api.FxSentimentIndexSubscriptionConfig();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.api.FxSentimentIndexSubscriptionConfig message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.api.FxSentimentIndexSubscriptionConfig message) {
        return null;
    }
}
