/*
 * Describes a failed request with a text reason and a fatal flag, extending SessionProtocolMessage
 * so a session id comes with the inherited fields. The copy constructor, equals and hashCode cover
 * both own fields. toString(int) renders the own fields, then sessionId, then the other inherited
 * fields.
 */
package com.dalralix.dds4.transport.msg.system;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.direct.DirectInvocationHandlerErrorResponseMessage;

import java.util.Objects;

/**
 * Answer to a request that failed; a fatal error ends the session.
 */
@DirectHandler(DirectInvocationHandlerErrorResponseMessage.class)
public class ErrorResponseMessage extends SessionProtocolMessage {

    private static final long serialVersionUID = 1101146772962L;

    private String reason;
    /**
     * Primitive, so it is false on a message built with the no-argument constructor until
     * setFatal(true) is called.
     */
    private boolean fatal;

    public ErrorResponseMessage() {
    }

    public ErrorResponseMessage(ErrorResponseMessage message) {
        super(message);
        this.reason = message.reason;
        this.fatal = message.fatal;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public boolean isFatal() {
        return fatal;
    }

    public void setFatal(boolean fatal) {
        this.fatal = fatal;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ErrorResponseMessage)) return false;
        if (!super.equals(o)) return false;
        ErrorResponseMessage that = (ErrorResponseMessage) o;
        // fatal is compared with == because it is primitive; the reason compares by content, with
        // two nulls counting as equal.
        return Objects.equals(reason, that.reason)
                && fatal == that.fatal;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(reason);
        // Objects.hashCode boxes the flag, which gives Boolean's fixed hash of 1231 for true or
        // 1237 for false.
        result = 31 * result + Objects.hashCode(fatal);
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
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<ErrorResponseMessage(");
        if (reason != null) appendField(sb, "reason", reason, length);
        // There is no null check because a boolean always has a value, so fatal appears whenever
        // budget is left, even when every other field is null.
        appendField(sb, "fatal", fatal, length);
        if (getSessionId() != null) appendField(sb, "sessionId", getSessionId(), length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // With the Integer.MAX_VALUE budget from toString() this cannot hold, so the full text is
        // returned uncut.
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Returns early once the budget is spent; because the text only grows, every later field
        // is skipped as well.
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
