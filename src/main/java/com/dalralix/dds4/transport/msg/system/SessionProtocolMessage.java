/*
 * Adds a session id to the common ProtocolMessage properties and chains its copy constructor,
 * equals and hashCode to the base class. Two such messages are equal only when both the base
 * properties and the session ids match.
 */
package com.dalralix.dds4.transport.msg.system;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.direct.DirectInvocationHandlerSessionProtocolMessage;

import java.util.Objects;

/**
 * A protocol message that also names the transport session it belongs to.
 */
@DirectHandler(DirectInvocationHandlerSessionProtocolMessage.class)
public abstract class SessionProtocolMessage extends ProtocolMessage {

    private static final long serialVersionUID = 100000000000000002L;

    private String sessionId;

    public SessionProtocolMessage() {
    }

    public SessionProtocolMessage(SessionProtocolMessage message) {
        super(message);
        // Strings are immutable, so sharing the reference with the source is enough.
        this.sessionId = message.sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SessionProtocolMessage)) return false;
        if (!super.equals(o)) return false;
        // Two null session ids count as equal.
        return Objects.equals(sessionId, ((SessionProtocolMessage) o).sessionId);
    }

    @Override
    public int hashCode() {
        // A null session id adds zero, so then the hash is 31 times the base hash.
        return 31 * super.hashCode() + (sessionId != null ? sessionId.hashCode() : 0);
    }
}
