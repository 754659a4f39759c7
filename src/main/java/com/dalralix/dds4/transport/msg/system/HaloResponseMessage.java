/*
 * Server greeting holding a challenge string, a session id and a UDP flag on top of the inherited
 * ProtocolMessage properties. The copy constructor, equals and hashCode each cover these three
 * fields after delegating to the superclass, so a new field has to be added to all of them
 * together. toString(int) lists the own fields first, then the inherited ones, and keeps the text
 * within the given length.
 */
package com.dalralix.dds4.transport.msg.system;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.direct.DirectInvocationHandlerHaloResponseMessage;

import java.util.Objects;

/**
 * Server greeting: the challenge to answer at login, the new session id and whether UDP is offered.
 */
@DirectHandler(DirectInvocationHandlerHaloResponseMessage.class)
public class HaloResponseMessage extends ProtocolMessage {

    private static final long serialVersionUID = 1102452352934L;

    private String challenge;
    private String sessionId;
    /**
     * Primitive, so it defaults to false and, unlike the string fields, is never skipped as null.
     */
    private boolean udpSupportedByServer;

    public HaloResponseMessage() {
    }

    public HaloResponseMessage(HaloResponseMessage message) {
        super(message);
        this.challenge = message.challenge;
        this.sessionId = message.sessionId;
        this.udpSupportedByServer = message.udpSupportedByServer;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public boolean isUdpSupportedByServer() {
        return udpSupportedByServer;
    }

    public void setUdpSupportedByServer(boolean udpSupportedByServer) {
        this.udpSupportedByServer = udpSupportedByServer;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HaloResponseMessage)) return false;
        if (!super.equals(o)) return false;
        HaloResponseMessage that = (HaloResponseMessage) o;
        return Objects.equals(challenge, that.challenge)
                && Objects.equals(sessionId, that.sessionId)
                && udpSupportedByServer == that.udpSupportedByServer;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(challenge);
        result = 31 * result + Objects.hashCode(sessionId);
        // Autoboxes the flag, so Boolean.hashCode adds 1231 for true and 1237 for false.
        result = 31 * result + Objects.hashCode(udpSupportedByServer);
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
        StringBuilder sb = new StringBuilder("<HaloResponseMessage(");
        if (challenge != null) appendField(sb, "challenge", challenge, length);
        if (sessionId != null) appendField(sb, "sessionId", sessionId, length);
        // Written without a null check, so the output always holds udpSupportedByServer=...,
        // unless the earlier fields have already used up the budget.
        appendField(sb, "udpSupportedByServer", udpSupportedByServer, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // A pair that started inside the budget may run past it. This final cut trims the whole
        // text to length - 3 and adds "...", so the result is never longer than length.
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    /**
     * Appends one pair. It stops if the text has already reached the limit and adds a comma unless
     * the previous character is the opening '('. It then passes objectToString whatever budget is
     * left, floored at 0 when the name itself overran.
     */
    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
