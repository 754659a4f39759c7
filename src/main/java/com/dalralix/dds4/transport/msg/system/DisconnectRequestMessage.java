/*
 * Carries a disconnect reason and a DisconnectHint on top of ProtocolMessage's fields, with
 * field-by-field copy, equality and hashing. toString(int) prints the two own fields first, then
 * the inherited ones in a fixed order, each only when it is not null. It then trims the result to
 * the requested length.
 */
package com.dalralix.dds4.transport.msg.system;

import com.dalralix.dds4.transport.common.mina.DisconnectReason;
import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.direct.DirectInvocationHandlerDisconnectRequestMessage;

import java.util.Objects;

/**
 * Announces that the sender closes the session, why, and whether the peer should reconnect.
 */
@DirectHandler(DirectInvocationHandlerDisconnectRequestMessage.class)
public class DisconnectRequestMessage extends ProtocolMessage {

    /**
     * Pinned for Java serialization; a new value rejects streams written with the old one.
     */
    private static final long serialVersionUID = 1101673582776L;

    private DisconnectReason reason;
    private DisconnectHint hint;

    public DisconnectRequestMessage() {
    }

    public DisconnectRequestMessage(DisconnectRequestMessage message) {
        super(message);
        this.reason = message.reason;
        this.hint = message.hint;
    }

    public DisconnectReason getReason() {
        return reason;
    }

    public void setReason(DisconnectReason reason) {
        this.reason = reason;
    }

    public DisconnectHint getHint() {
        return hint;
    }

    public void setHint(DisconnectHint hint) {
        this.hint = hint;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DisconnectRequestMessage)) return false;
        if (!super.equals(o)) return false;
        DisconnectRequestMessage that = (DisconnectRequestMessage) o;
        // The hint is an enum constant, so Objects.equals compares it by identity; a null hint
        // equals only another null hint.
        return Objects.equals(reason, that.reason)
                && Objects.equals(hint, that.hint);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each field is folded in as result times 31 plus its hash, with 0 for null, so the order
        // of these lines is part of the value.
        result = 31 * result + Objects.hashCode(reason);
        result = 31 * result + Objects.hashCode(hint);
        return result;
    }

    @Override
    public String toString() {
        return toString(Integer.MAX_VALUE);
    }

    /**
     * Non-null properties as name=value within about length characters; a longer result is cut and
     * ends with "...".
     */
    @Override
    public String toString(int length) {
        // setLength(length - 3) below needs a length of at least 3, and a length of 3 would leave
        // nothing but the ellipsis.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<DisconnectRequestMessage(");
        if (reason != null) appendField(sb, "reason", reason, length);
        if (hint != null) appendField(sb, "hint", hint, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    /**
     * Adds one name=value pair only while the text is still shorter than the budget. The pair gets
     * a leading comma unless the text still ends in the prefix's '('. The prefix means the builder
     * is never empty when charAt looks back.
     */
    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // The value's budget is the room left after name=, clamped to 0 when name= itself overran;
        // any overrun is removed by the final trim.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
