/*
 * Holds a snapshot of a router cluster as a message: two lists of RouterNodeMessage and one set of
 * instrument names, added to the properties inherited from ProtocolMessage. It is a plain mutable
 * holder. Setters store the given collections as they are and getters return those same objects,
 * so callers share them. equals and hashCode cover the three own fields plus whatever the parent
 * compares. toString(int) prints the own fields before the inherited ones, and appendField keeps
 * the output within a character budget one field at a time.
 */
package com.dalralix.msg.router.cluster;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * State of the router cluster: attached and detached nodes and the instruments no node serves.
 */
@DirectHandler(DirectInvocationHandlerRouterClusterMessage.class)
public class RouterClusterMessage extends ProtocolMessage {

    private static final long serialVersionUID = 1103484904510L;

    /**
     * A null list and an empty list are not the same here. toString skips a null field but prints
     * an empty one, and equals treats null and empty as unequal.
     */
    private List<RouterNodeMessage> attachedNodes;
    private List<RouterNodeMessage> detachedNodes;
    private Set<String> unservicedInstruments;

    public RouterClusterMessage() {
    }

    /**
     * Shallow copy: the new message points at the same list and set objects. Adding a node to one
     * message's list therefore shows up in the other.
     */
    public RouterClusterMessage(RouterClusterMessage message) {
        super(message);
        this.attachedNodes = message.attachedNodes;
        this.detachedNodes = message.detachedNodes;
        this.unservicedInstruments = message.unservicedInstruments;
    }

    public List<RouterNodeMessage> getAttachedNodes() {
        return attachedNodes;
    }

    public void setAttachedNodes(List<RouterNodeMessage> attachedNodes) {
        this.attachedNodes = attachedNodes;
    }

    public List<RouterNodeMessage> getDetachedNodes() {
        return detachedNodes;
    }

    public void setDetachedNodes(List<RouterNodeMessage> detachedNodes) {
        this.detachedNodes = detachedNodes;
    }

    public Set<String> getUnservicedInstruments() {
        return unservicedInstruments;
    }

    public void setUnservicedInstruments(Set<String> unservicedInstruments) {
        this.unservicedInstruments = unservicedInstruments;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof is used rather than a class comparison, so a subclass instance can compare
        // equal here if super.equals also agrees.
        if (!(o instanceof RouterClusterMessage)) return false;
        if (!super.equals(o)) return false;
        RouterClusterMessage that = (RouterClusterMessage) o;
        return Objects.equals(attachedNodes, that.attachedNodes)
                && Objects.equals(detachedNodes, that.detachedNodes)
                && Objects.equals(unservicedInstruments, that.unservicedInstruments);
    }

    @Override
    public int hashCode() {
        // Starts from the parent's hash and folds in the same three fields that equals compares.
        // Objects.hashCode makes a null field add 0. If a field is added, equals and hashCode must
        // both be changed.
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(attachedNodes);
        result = 31 * result + Objects.hashCode(detachedNodes);
        result = 31 * result + Objects.hashCode(unservicedInstruments);
        return result;
    }

    @Override
    public String toString() {
        // With Integer.MAX_VALUE the truncation branch can never run, so the full text is
        // returned.
        return toString(Integer.MAX_VALUE);
    }

    /**
     * Non-null properties as name=value within about length characters; a longer result is cut and
     * ends with "...".
     */
    @Override
    public String toString(int length) {
        // A budget of 3 or less leaves no room beyond the "..." marker. Below 3, the later
        // setLength(length - 3) would receive a negative value and throw
        // IndexOutOfBoundsException.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<RouterClusterMessage(");
        if (attachedNodes != null) appendField(sb, "attachedNodes", attachedNodes, length);
        if (detachedNodes != null) appendField(sb, "detachedNodes", detachedNodes, length);
        if (unservicedInstruments != null) appendField(sb, "unservicedInstruments", unservicedInstruments, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // The result never exceeds length, because it is cut to length - 3 and three dots are
        // added. With length 10, the 22-character header already exceeds the budget, so every
        // appendField returns at once. ")>" brings it to 24 characters, and the output is
        // "<Router...", exactly 10 long.
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Once the budget is used up, later fields are dropped. The last value appended may still
        // run past length; the final cut in toString(int) trims it.
        if (sb.length() >= length) return;
        // The header ends with '(', so the first field gets no leading comma and each later field
        // does.
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // The value gets only the characters left after the name. Math.max keeps that budget at 0
        // or more when the name itself ran past the limit.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
