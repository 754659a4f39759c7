/*
 * Reports the users a message queue service manages, as an ordered list of names, and the time its
 * server started, on top of the ProtocolMessage fields. The copy constructor hands the inherited
 * fields to ProtocolMessage and then shares the same List instance with the source. equals,
 * hashCode and the character-limited toString(int) each cover the two local fields together with
 * the inherited state.
 */
package com.dalralix.dds4.transport.msg.mqTopology;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.List;
import java.util.Objects;

/**
 * The users a message queue service manages and when its server started.
 */
@DirectHandler(DirectInvocationHandlerMqServiceInfo.class)
public class MqServiceInfo extends ProtocolMessage {

    private static final long serialVersionUID = 1099616738879L;

    private Long serverStartedTime;
    /**
     * A List, so order and repeated names both count in equals: [a, b] and [b, a] are different,
     * and so are [a] and [a, a].
     */
    private List<String> managedUsers;

    public MqServiceInfo() {
    }

    public MqServiceInfo(MqServiceInfo message) {
        super(message);
        this.serverStartedTime = message.serverStartedTime;
        // The list is shared: adding a name through either message's getManagedUsers shows in
        // both.
        this.managedUsers = message.managedUsers;
    }

    public Long getServerStartedTime() {
        return serverStartedTime;
    }

    public void setServerStartedTime(Long serverStartedTime) {
        this.serverStartedTime = serverStartedTime;
    }

    public List<String> getManagedUsers() {
        return managedUsers;
    }

    public void setManagedUsers(List<String> managedUsers) {
        this.managedUsers = managedUsers;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MqServiceInfo)) return false;
        if (!super.equals(o)) return false;
        MqServiceInfo that = (MqServiceInfo) o;
        // Runs only after the inherited state has matched; two null fields compare equal.
        return Objects.equals(serverStartedTime, that.serverStartedTime)
                && Objects.equals(managedUsers, that.managedUsers);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(serverStartedTime);
        // A list's hash depends on the order of its elements, matching the order-sensitive list
        // equality in equals.
        result = 31 * result + Objects.hashCode(managedUsers);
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
        // A limit of 3 or less returns an empty string.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<MqServiceInfo(");
        if (serverStartedTime != null) appendField(sb, "serverStartedTime", serverStartedTime, length);
        if (managedUsers != null) appendField(sb, "managedUsers", managedUsers, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Example with nothing set: "<MqServiceInfo()>" is 17 characters, so a limit of 17 leaves
        // it whole. A limit of 16 cuts it to 13 characters plus "...", giving "<MqServiceInf...".
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Once the builder has reached the limit, nothing more is appended and all remaining
        // fields are dropped.
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // The value is limited to the room left after the name, kept at 0 or above.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
