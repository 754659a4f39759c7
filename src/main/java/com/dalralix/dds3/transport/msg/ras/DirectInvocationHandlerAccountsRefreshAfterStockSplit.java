/*
 * Handler for AccountsRefreshAfterStockSplit that maps no fields. Reads return null for every id
 * and writes are ignored. The one method with an effect is createNewInstance, which constructs a
 * new instance through the no-argument constructor.
 */
package com.dalralix.dds3.transport.msg.ras;

/**
 * Field table of AccountsRefreshAfterStockSplit: reads and writes its fields by short field id.
 */
public class DirectInvocationHandlerAccountsRefreshAfterStockSplit extends com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler<com.dalralix.dds3.transport.msg.ras.AccountsRefreshAfterStockSplit> {

    /**
     * Serialization stamp; changing it stops handlers serialized earlier from loading.
     */
    private static final long serialVersionUID = 110000035573187900L;

    /**
     * Adds no field entries, so no id is ever recognised.
     */
    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ras.AccountsRefreshAfterStockSplit message) {
        // Null for any id, because there is nothing to read.
        return null;
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ras.AccountsRefreshAfterStockSplit message) {
        return null;
    }

    /**
     * Input of any id or type is ignored without error.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void setFieldValue(short fieldId, Object value, com.dalralix.dds3.transport.msg.ras.AccountsRefreshAfterStockSplit message) {
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ras.AccountsRefreshAfterStockSplit message) {
    }

    @Override
    public com.dalralix.dds3.transport.msg.ras.AccountsRefreshAfterStockSplit createNewInstance() {
        return new com.dalralix.dds3.transport.msg.ras.AccountsRefreshAfterStockSplit();
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, com.dalralix.dds3.transport.msg.ras.AccountsRefreshAfterStockSplit message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, com.dalralix.dds3.transport.msg.ras.AccountsRefreshAfterStockSplit message) {
        return null;
    }
}
