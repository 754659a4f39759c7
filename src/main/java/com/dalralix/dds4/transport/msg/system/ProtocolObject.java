package com.dalralix.dds4.transport.msg.system;

import com.dalralix.dds4.transport.common.protocol.binary.BinaryProtocolMessage;
import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.direct.DirectInvocationHandlerProtocolObject;

/**
 * Base of value objects carried inside messages. Unlike ProtocolMessage it has no common
 * properties of its own.
 */
@DirectHandler(DirectInvocationHandlerProtocolObject.class)
public abstract class ProtocolObject extends BinaryProtocolMessage {

    private static final long serialVersionUID = 100000000000000003L;

    public ProtocolObject() {
    }

    public ProtocolObject(ProtocolObject object) {
        super(object);
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof ProtocolObject;
    }

    @Override
    public int hashCode() {
        return 0;
    }
}
