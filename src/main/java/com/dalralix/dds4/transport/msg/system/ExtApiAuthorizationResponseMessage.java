/*
 * Adds no state to ProtocolMessage, so its copy constructor, equals and hashCode pass straight to
 * the superclass. The only addition is a type check that keeps other message classes from
 * comparing equal. toString(int) renders only the non-null inherited fields, under this class's
 * name.
 */
package com.dalralix.dds4.transport.msg.system;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.direct.DirectInvocationHandlerExtApiAuthorizationResponseMessage;

/**
 * Answer to an ExtApiAuthorizationRequestMessage.
 * No fields of its own.
 */
@DirectHandler(DirectInvocationHandlerExtApiAuthorizationResponseMessage.class)
public class ExtApiAuthorizationResponseMessage extends ProtocolMessage implements ExtApiMessage {

    private static final long serialVersionUID = 1101733457194L;

    public ExtApiAuthorizationResponseMessage() {
    }

    public ExtApiAuthorizationResponseMessage(ExtApiAuthorizationResponseMessage message) {
        super(message);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also admits subclasses, and with no fields of its own the result rests wholly
        // on super.equals.
        if (!(o instanceof ExtApiAuthorizationResponseMessage)) return false;
        if (!super.equals(o)) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Returning the inherited hash keeps hashCode consistent with equals, which adds no
        // comparison of its own.
        return super.hashCode();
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
        // Budgets of 3 or less give an empty string, since the trim below needs at least 3
        // characters for the ellipsis.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<ExtApiAuthorizationResponseMessage(");
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        // With every inherited field null the text is <ExtApiAuthorizationResponseMessage()>, 38
        // characters, so any smaller budget cuts even that.
        sb.append(")>");
        // Example with length 10: the text is cut to its first 7 characters, <ExtApi, and the
        // ellipsis is added, giving <ExtApi...
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
