/*
 * Holds eight optional properties shared by the concrete message types, with a copy constructor,
 * getters and setters, and value-based equals and hashCode over all eight. Subclasses chain their
 * copy constructors, equals and hashCode to these, so each only adds its own fields. The class has
 * no toString of its own here; the subclasses read these properties through the getters to print
 * them.
 */
package com.dalralix.dds4.transport.msg.system;

import com.dalralix.dds4.transport.common.protocol.binary.BinaryProtocolMessage;
import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.direct.DirectInvocationHandlerProtocolMessage;

import java.util.Objects;

/**
 * Base of every request, response and event of the transport. It carries the properties common to
 * all messages: the id pairing a synchronous request with its response, the user, the request id,
 * the account login, the sending node and service, the creation time and a counter. All are boxed
 * and left null when not set, so the encoder leaves them out.
 */
@DirectHandler(DirectInvocationHandlerProtocolMessage.class)
public abstract class ProtocolMessage extends BinaryProtocolMessage {

    /**
     * Private and static, so it covers only this class; each subclass declares its own value.
     */
    private static final long serialVersionUID = 100000000000000001L;

    private Long synchRequestId;
    private String userId;
    private String requestId;
    private String accountLoginId;
    private String sourceNode;
    private String sourceServiceType;
    private Long timestamp;
    private Long counter;

    public ProtocolMessage() {
    }

    /**
     * Copies references only; the String and Long values are immutable, so the copy and the source
     * cannot change each other through them.
     */
    public ProtocolMessage(ProtocolMessage message) {
        // Java requires the super call first, so the BinaryProtocolMessage copy constructor runs
        // before the properties here are set.
        super(message);
        this.synchRequestId = message.synchRequestId;
        this.userId = message.userId;
        this.requestId = message.requestId;
        this.accountLoginId = message.accountLoginId;
        this.sourceNode = message.sourceNode;
        this.sourceServiceType = message.sourceServiceType;
        this.timestamp = message.timestamp;
        this.counter = message.counter;
    }

    public Long getSynchRequestId() {
        return synchRequestId;
    }

    /**
     * A null here unsets the property; it then matches only another null in equals.
     */
    public void setSynchRequestId(Long synchRequestId) {
        this.synchRequestId = synchRequestId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getAccountLoginId() {
        return accountLoginId;
    }

    public void setAccountLoginId(String accountLoginId) {
        this.accountLoginId = accountLoginId;
    }

    public String getSourceNode() {
        return sourceNode;
    }

    public void setSourceNode(String sourceNode) {
        this.sourceNode = sourceNode;
    }

    public String getSourceServiceType() {
        return sourceServiceType;
    }

    public void setSourceServiceType(String sourceServiceType) {
        this.sourceServiceType = sourceServiceType;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getCounter() {
        return counter;
    }

    public void setCounter(Long counter) {
        this.counter = counter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also rejects null; any subclass instance passes and is compared on the shared
        // properties alone, while subclasses check their own types and fields.
        if (!(o instanceof ProtocolMessage)) return false;

        ProtocolMessage that = (ProtocolMessage) o;
        // Objects.equals treats two nulls as equal, so unset properties match each other but never
        // a set value.
        return Objects.equals(synchRequestId, that.synchRequestId)
                && Objects.equals(userId, that.userId)
                && Objects.equals(requestId, that.requestId)
                && Objects.equals(accountLoginId, that.accountLoginId)
                && Objects.equals(sourceNode, that.sourceNode)
                && Objects.equals(sourceServiceType, that.sourceServiceType)
                && Objects.equals(timestamp, that.timestamp)
                && Objects.equals(counter, that.counter);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the eight properties that equals compares, so equal messages hash alike;
        // a null property counts as zero inside Objects.hash.
        return Objects.hash(synchRequestId, userId, requestId, accountLoginId, sourceNode, sourceServiceType, timestamp, counter);
    }
}
