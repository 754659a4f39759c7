/*
 * Login request carrying a mode number, a user name and a ticket. It extends
 * SessionProtocolMessage rather than ProtocolMessage, so it also holds a session id. The copy
 * constructor, equals and hashCode add the three own fields to the superclass versions.
 * toString(int) prints the own fields, then the session id from getSessionId(), then the remaining
 * inherited properties, all within the length limit.
 */
package com.dalralix.dds4.transport.msg.system;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.direct.DirectInvocationHandlerLoginRequestMessage;

import java.util.Objects;

/**
 * Login of a session with the user name and the ticket from sign-in.
 */
@DirectHandler(DirectInvocationHandlerLoginRequestMessage.class)
public class LoginRequestMessage extends SessionProtocolMessage {

    private static final long serialVersionUID = 1103055359293L;

    /**
     * A nullable Integer, so toString leaves it out when unset and equals matches null only with
     * null.
     */
    private Integer mode;
    private String username;
    private String ticket;

    public LoginRequestMessage() {
    }

    public LoginRequestMessage(LoginRequestMessage message) {
        super(message);
        this.mode = message.mode;
        this.username = message.username;
        // Integer and String are immutable, so sharing the references gives a copy that cannot
        // change through the source.
        this.ticket = message.ticket;
    }

    public Integer getMode() {
        return mode;
    }

    public void setMode(Integer mode) {
        this.mode = mode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LoginRequestMessage)) return false;
        if (!super.equals(o)) return false;
        LoginRequestMessage that = (LoginRequestMessage) o;
        // All three fields must match through Objects.equals, so a null matches only a null;
        // hashCode below mixes the same three fields.
        return Objects.equals(mode, that.mode)
                && Objects.equals(username, that.username)
                && Objects.equals(ticket, that.ticket);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(mode);
        result = 31 * result + Objects.hashCode(username);
        result = 31 * result + Objects.hashCode(ticket);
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
        StringBuilder sb = new StringBuilder("<LoginRequestMessage(");
        if (mode != null) appendField(sb, "mode", mode, length);
        if (username != null) appendField(sb, "username", username, length);
        // The ticket appears in full in the text whenever it is set and the budget allows.
        if (ticket != null) appendField(sb, "ticket", ticket, length);
        // The session id is the one printed inherited property that the ProtocolMessage-based
        // messages lack, and it is placed ahead of synchRequestId.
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
        // With length 30, if the pairs end at 35 characters, ")>" makes 37, which is cut to 27 and
        // given "...", for exactly 30.
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    /**
     * Once the text reaches length, no further pair starts. A started pair gets only the remaining
     * characters, floored at 0, as the budget passed to objectToString.
     */
    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
