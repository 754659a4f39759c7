/*
 * Describes a change to a message queue service: one set of user names added and one removed, the
 * service's status, the type of service concerned and its server start time, on top of the
 * ProtocolMessage fields. The copy constructor lets ProtocolMessage copy its part and then keeps
 * the same Set instances, so later edits to either set are seen by both messages. equals and
 * hashCode cover these five fields together with the inherited state. toString(int) lists the five
 * fields before the inherited ones, within a character limit.
 */
package com.dalralix.dds4.transport.msg.mqTopology;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.dds4.transport.msg.types.ServiceStatus;
import com.dalralix.dds4.transport.msg.types.ServiceType;

import java.util.Objects;
import java.util.Set;

/**
 * Change of a message queue service: users added and removed, its status and type.
 */
@DirectHandler(DirectInvocationHandlerMqServiceChangeInfo.class)
public class MqServiceChangeInfo extends ProtocolMessage {

    private static final long serialVersionUID = 1103704087887L;

    /**
     * Being a Set, it holds no duplicate names, and equals compares membership only, not order.
     */
    private Set<String> addedUsers;
    private Set<String> removedUsers;
    private ServiceStatus status;
    private ServiceType targetServiceType;
    /**
     * Boxed Long: toString(int) leaves out a null, and two nulls compare equal.
     */
    private Long serverStartedTime;

    public MqServiceChangeInfo() {
    }

    public MqServiceChangeInfo(MqServiceChangeInfo message) {
        // ProtocolMessage's copy constructor takes care of the inherited fields before the local
        // ones are assigned.
        super(message);
        this.addedUsers = message.addedUsers;
        this.removedUsers = message.removedUsers;
        this.status = message.status;
        this.targetServiceType = message.targetServiceType;
        this.serverStartedTime = message.serverStartedTime;
    }

    public Set<String> getAddedUsers() {
        return addedUsers;
    }

    public void setAddedUsers(Set<String> addedUsers) {
        this.addedUsers = addedUsers;
    }

    public Set<String> getRemovedUsers() {
        return removedUsers;
    }

    public void setRemovedUsers(Set<String> removedUsers) {
        this.removedUsers = removedUsers;
    }

    public ServiceStatus getStatus() {
        return status;
    }

    public void setStatus(ServiceStatus status) {
        this.status = status;
    }

    public ServiceType getTargetServiceType() {
        return targetServiceType;
    }

    public void setTargetServiceType(ServiceType targetServiceType) {
        this.targetServiceType = targetServiceType;
    }

    public Long getServerStartedTime() {
        return serverStartedTime;
    }

    public void setServerStartedTime(Long serverStartedTime) {
        this.serverStartedTime = serverStartedTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MqServiceChangeInfo)) return false;
        // The inherited state must match before any local field is looked at.
        if (!super.equals(o)) return false;
        MqServiceChangeInfo that = (MqServiceChangeInfo) o;
        // Set equality compares contents regardless of implementation, so a HashSet and a TreeSet
        // holding the same names are equal. An empty set and a null set are not.
        return Objects.equals(addedUsers, that.addedUsers)
                && Objects.equals(removedUsers, that.removedUsers)
                && Objects.equals(status, that.status)
                && Objects.equals(targetServiceType, that.targetServiceType)
                && Objects.equals(serverStartedTime, that.serverStartedTime);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A set's hash is the sum of its element hashes, which keeps it consistent with the
        // content-based equals. Changing a set after the message has been put into a hashed
        // collection therefore changes its hash while it is stored there.
        result = 31 * result + Objects.hashCode(addedUsers);
        result = 31 * result + Objects.hashCode(removedUsers);
        result = 31 * result + Objects.hashCode(status);
        result = 31 * result + Objects.hashCode(targetServiceType);
        result = 31 * result + Objects.hashCode(serverStartedTime);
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
        // Every local field is an object, so each one is skipped when null. A message with nothing
        // set prints "<MqServiceChangeInfo()>", 23 characters, when the limit allows.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<MqServiceChangeInfo(");
        if (addedUsers != null) appendField(sb, "addedUsers", addedUsers, length);
        if (removedUsers != null) appendField(sb, "removedUsers", removedUsers, length);
        if (status != null) appendField(sb, "status", status, length);
        if (targetServiceType != null) appendField(sb, "targetServiceType", targetServiceType, length);
        if (serverStartedTime != null) appendField(sb, "serverStartedTime", serverStartedTime, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Example with length 10 on a message with nothing set: 23 characters exceed 10, so the
        // builder is cut to 7 characters and "..." is appended, giving "<MqServ...".
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Stops adding once the limit is reached, so each field after that point is dropped. A
        // comma separates the fields, except after '('.
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // The value may use only the room left after its name, never less than 0.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
