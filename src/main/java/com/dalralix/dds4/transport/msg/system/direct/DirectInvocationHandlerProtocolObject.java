package com.dalralix.dds4.transport.msg.system.direct;

import com.dalralix.dds4.transport.common.protocol.binary.DirectInvocationHandler;
import com.dalralix.dds4.transport.common.protocol.binary.FieldInfo;
import com.dalralix.dds4.transport.msg.system.ProtocolObject;

/**
 * ProtocolObject has no fields; only its class id goes on the wire.
 */
public class DirectInvocationHandlerProtocolObject extends DirectInvocationHandler<ProtocolObject> {

    @Override
    public void init() {
    }

    @Override
    public Object getFieldValue(short fieldId, ProtocolObject message) {
        switch (fieldId) {
            default: return null;
        }
    }

    @Override
    public byte[] getCompressedFieldValue(short fieldId, ProtocolObject message) {
        return null;
    }

    @Override
    public void setFieldValue(short fieldId, Object value, ProtocolObject message) {
        switch (fieldId) {
            default: break;
        }
    }

    @Override
    public void setCompressedFieldValue(short fieldId, byte[] data, ProtocolObject message) {
    }

    /**
     * ProtocolObject is abstract, so no instance is created for it; its concrete subclasses have
     * their own handlers.
     */
    @Override
    public ProtocolObject createNewInstance() {
        return null;
    }

    @Override
    public void setLazyDecodingFieldValue(short fieldId, byte[] data, ProtocolObject message) {
    }

    @Override
    public byte[] getLazyDecodingFieldValue(short fieldId, ProtocolObject message) {
        return null;
    }
}
