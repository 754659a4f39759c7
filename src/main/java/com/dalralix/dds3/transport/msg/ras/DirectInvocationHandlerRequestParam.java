/*
 * Gives RequestParam a handler that registers no fields: init adds nothing, every getter returns
 * null and every setter leaves the message unchanged. The handler's one effect is
 * createNewInstance building a RequestParam with its no-argument constructor.
 */
package com.dalralix.dds3.transport.msg.ras;

/**
 * Field table of RequestParam: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerRequestParam extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.ras.RequestParam> {

    /**
     * Serialization version of this handler; changing it breaks reading instances serialized under
     * the old value.
     */
    private static final long serialVersionUID = 110000228171451700L;

    @Override
    public void init() {
    }

    /**
     * Returns null for any id, as no field is registered.
     */
    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ras.RequestParam message) {
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ras.RequestParam message) {
        return null;
    }

    /**
     * Ignores every id and value.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.ras.RequestParam message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ras.RequestParam message) {
    }

    /**
     * Each call returns a new RequestParam.
     */
    @Override
    public com.dalralix.dds3.transport.msg.ras.RequestParam createNewInstance() {
        return new com.dalralix.dds3.transport.msg.ras.RequestParam();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ras.RequestParam message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ras.RequestParam message) {
        return null;
    }
}
