/*
 * Holds an external client's sign-in data (ticket, session id, user name, a Long TTL for
 * secondary-connection messages and the client OS name) alongside ProtocolMessage's fields. All
 * five are nullable references that the copy constructor, equals and hashCode handle alike, with
 * null as a valid value. toString(int) prints them in declaration order, then the inherited
 * fields, skipping nulls.
 */
package com.dalralix.dds4.transport.msg.system;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.direct.DirectInvocationHandlerExtApiAuthorizationRequestMessage;

import java.util.Objects;

/**
 * Authorization of an external API client with its sign-in ticket and session.
 */
@DirectHandler(DirectInvocationHandlerExtApiAuthorizationRequestMessage.class)
public class ExtApiAuthorizationRequestMessage extends ProtocolMessage implements ExtApiMessage {

    private static final long serialVersionUID = 1100433280340L;

    private String authTicket;
    private String authSessionId;
    private String userName;
    /**
     * A boxed Long, so an unset value stays null and is left out of toString instead of showing as
     * 0.
     */
    private Long secondaryConnectionMessagesTTL;
    private String clientOsName;

    public ExtApiAuthorizationRequestMessage() {
    }

    /**
     * Strings and Long are immutable, so sharing the references with the source cannot let one
     * message alter the other's values.
     */
    public ExtApiAuthorizationRequestMessage(ExtApiAuthorizationRequestMessage message) {
        super(message);
        this.authTicket = message.authTicket;
        this.authSessionId = message.authSessionId;
        this.userName = message.userName;
        this.secondaryConnectionMessagesTTL = message.secondaryConnectionMessagesTTL;
        this.clientOsName = message.clientOsName;
    }

    public String getAuthTicket() {
        return authTicket;
    }

    public void setAuthTicket(String authTicket) {
        this.authTicket = authTicket;
    }

    public String getAuthSessionId() {
        return authSessionId;
    }

    public void setAuthSessionId(String authSessionId) {
        this.authSessionId = authSessionId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Long getSecondaryConnectionMessagesTTL() {
        return secondaryConnectionMessagesTTL;
    }

    public void setSecondaryConnectionMessagesTTL(Long secondaryConnectionMessagesTTL) {
        this.secondaryConnectionMessagesTTL = secondaryConnectionMessagesTTL;
    }

    public String getClientOsName() {
        return clientOsName;
    }

    public void setClientOsName(String clientOsName) {
        this.clientOsName = clientOsName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExtApiAuthorizationRequestMessage)) return false;
        if (!super.equals(o)) return false;
        ExtApiAuthorizationRequestMessage that = (ExtApiAuthorizationRequestMessage) o;
        // Objects.equals compares the strings by content and the TTL by numeric value, so two
        // separately boxed Longs of the same value still match.
        return Objects.equals(authTicket, that.authTicket)
                && Objects.equals(authSessionId, that.authSessionId)
                && Objects.equals(userName, that.userName)
                && Objects.equals(secondaryConnectionMessagesTTL, that.secondaryConnectionMessagesTTL)
                && Objects.equals(clientOsName, that.clientOsName);
    }

    @Override
    public int hashCode() {
        // Starts from the inherited hash and folds in the five fields in declaration order, with
        // null adding 0. Messages that are equal by the method above get the same result.
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(authTicket);
        result = 31 * result + Objects.hashCode(authSessionId);
        result = 31 * result + Objects.hashCode(userName);
        result = 31 * result + Objects.hashCode(secondaryConnectionMessagesTTL);
        result = 31 * result + Objects.hashCode(clientOsName);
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
        // Returns an empty string for budgets of 3 or less, which also keeps setLength below from
        // getting a negative argument.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<ExtApiAuthorizationRequestMessage(");
        if (authTicket != null) appendField(sb, "authTicket", authTicket, length);
        if (authSessionId != null) appendField(sb, "authSessionId", authSessionId, length);
        if (userName != null) appendField(sb, "userName", userName, length);
        // A long name such as this one is written in full even when it overshoots the budget; its
        // value then gets a budget of 0, and the final trim removes the excess.
        if (secondaryConnectionMessagesTTL != null) appendField(sb, "secondaryConnectionMessagesTTL", secondaryConnectionMessagesTTL, length);
        if (clientOsName != null) appendField(sb, "clientOsName", clientOsName, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Example with length 40: the 35-character prefix plus authTicket= reaches 46, so the
        // ticket gets a budget of 0 and every later field is skipped. The text is then cut to 37
        // characters and ends with ..., 40 characters in all.
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    /**
     * Skips the pair when the builder has already reached the budget. The '(' check relies on the
     * prefix being in place, so the first pair goes in without a leading comma.
     */
    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
