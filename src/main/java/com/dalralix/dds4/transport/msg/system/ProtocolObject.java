package com.dalralix.dds4.transport.msg.system;

import com.dalralix.dds4.transport.common.protocol.binary.BinaryProtocolMessage;
import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.direct.DirectInvocationHandlerProtocolObject;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Base of value objects carried inside messages. Unlike ProtocolMessage it has no common
 * properties of its own. In JSON, where it has no type name, the instance serialVersionUID field of
 * the binary base class is left out.
 */
@JsonIgnoreProperties({"serialVersionUID"})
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
