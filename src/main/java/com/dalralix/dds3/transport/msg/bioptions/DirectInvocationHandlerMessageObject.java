/*
 * Links MessageObject to the field-by-id handler scheme but declares no fields for it. init
 * registers nothing, the getters return null for every id and the setters never touch the message.
 * createNewInstance alone has an effect, returning a new MessageObject.
 */
package com.dalralix.dds3.transport.msg.bioptions;

/**
 * Field table of MessageObject: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerMessageObject extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.bioptions.MessageObject> {

    /**
     * Serialization version id. Changing it breaks deserialization of handlers stored with the old
     * value.
     */
    private static final long serialVersionUID = 110000186355113200L;

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.MessageObject message) {
        // Null for all ids, as nothing was registered in init.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.MessageObject message) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.bioptions.MessageObject message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.MessageObject message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.bioptions.MessageObject createNewInstance() {
        // Depends on MessageObject keeping a no-argument constructor.
        return new com.dalralix.dds3.transport.msg.bioptions.MessageObject();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.bioptions.MessageObject message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.bioptions.MessageObject message) {
        return null;
    }
}
