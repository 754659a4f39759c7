/*
 * Describes one router node as a message: an id and title, a main-node flag, two instrument-name
 * sets, a flag about preferable instruments, and a map from executor keys to Boolean flags. These
 * sit on top of the properties inherited from ProtocolMessage. Setters store references unchanged,
 * so collections are shared with whoever set them. equals, hashCode, the copy constructor and
 * toString(int) all cover the same seven own fields. The two boolean fields are handled without
 * null checks because they are primitives.
 */
package com.dalralix.msg.router.cluster;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * A router node: the instruments it serves and prefers, whether it is the main node and which
 * executors are online.
 */
@DirectHandler(DirectInvocationHandlerRouterNodeMessage.class)
public class RouterNodeMessage extends ProtocolMessage {

    private static final long serialVersionUID = 1102900455860L;

    private String id;
    private String title;
    /**
     * Primitive flag, false after the no-arg constructor. Because it can never be null, toString
     * prints it every time it has budget left.
     */
    private boolean mainNode;
    /**
     * A null set and an empty set are different: equals treats them as unequal and toString prints
     * only the empty one.
     */
    private Set<String> servicedInstruments;
    private Set<String> preferableInstruments;
    private boolean serviceOnlyPreferableInstruments;
    /**
     * Map equality is used as is, so a key mapped to false and a missing key make two messages
     * unequal.
     */
    private Map<String, Boolean> onlineExecutors;

    public RouterNodeMessage() {
    }

    /**
     * Strings are immutable, but the two sets and the map are shared with the source message.
     * Changing the source's servicedInstruments set also changes this copy.
     */
    public RouterNodeMessage(RouterNodeMessage message) {
        super(message);
        this.id = message.id;
        this.title = message.title;
        this.mainNode = message.mainNode;
        this.servicedInstruments = message.servicedInstruments;
        this.preferableInstruments = message.preferableInstruments;
        this.serviceOnlyPreferableInstruments = message.serviceOnlyPreferableInstruments;
        this.onlineExecutors = message.onlineExecutors;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isMainNode() {
        return mainNode;
    }

    public void setMainNode(boolean mainNode) {
        this.mainNode = mainNode;
    }

    public Set<String> getServicedInstruments() {
        return servicedInstruments;
    }

    public void setServicedInstruments(Set<String> servicedInstruments) {
        this.servicedInstruments = servicedInstruments;
    }

    public Set<String> getPreferableInstruments() {
        return preferableInstruments;
    }

    public void setPreferableInstruments(Set<String> preferableInstruments) {
        this.preferableInstruments = preferableInstruments;
    }

    public boolean isServiceOnlyPreferableInstruments() {
        return serviceOnlyPreferableInstruments;
    }

    public void setServiceOnlyPreferableInstruments(boolean serviceOnlyPreferableInstruments) {
        this.serviceOnlyPreferableInstruments = serviceOnlyPreferableInstruments;
    }

    public Map<String, Boolean> getOnlineExecutors() {
        return onlineExecutors;
    }

    public void setOnlineExecutors(Map<String, Boolean> onlineExecutors) {
        this.onlineExecutors = onlineExecutors;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The type check uses instanceof, so equality of the inherited part depends on
        // super.equals as well.
        if (!(o instanceof RouterNodeMessage)) return false;
        if (!super.equals(o)) return false;
        RouterNodeMessage that = (RouterNodeMessage) o;
        return Objects.equals(id, that.id)
                && Objects.equals(title, that.title)
                && mainNode == that.mainNode
                && Objects.equals(servicedInstruments, that.servicedInstruments)
                && Objects.equals(preferableInstruments, that.preferableInstruments)
                && serviceOnlyPreferableInstruments == that.serviceOnlyPreferableInstruments
                && Objects.equals(onlineExecutors, that.onlineExecutors);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(id);
        result = 31 * result + Objects.hashCode(title);
        // Objects.hashCode autoboxes the boolean. Boolean.hashCode gives 1231 for true and 1237
        // for false, so flipping the flag always changes the hash.
        result = 31 * result + Objects.hashCode(mainNode);
        result = 31 * result + Objects.hashCode(servicedInstruments);
        result = 31 * result + Objects.hashCode(preferableInstruments);
        result = 31 * result + Objects.hashCode(serviceOnlyPreferableInstruments);
        result = 31 * result + Objects.hashCode(onlineExecutors);
        return result;
    }

    @Override
    public String toString() {
        // Integer.MAX_VALUE means no truncation is possible, so every non-null property is
        // printed.
        return toString(Integer.MAX_VALUE);
    }

    /**
     * Non-null properties as name=value within about length characters; a longer result is cut and
     * ends with "...".
     */
    @Override
    public String toString(int length) {
        // Guards setLength(length - 3) below. For a length under 3 that value would be negative
        // and throw IndexOutOfBoundsException.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<RouterNodeMessage(");
        if (id != null) appendField(sb, "id", id, length);
        if (title != null) appendField(sb, "title", title, length);
        // Unlike the reference fields, this is appended without a null check. mainNode and
        // serviceOnlyPreferableInstruments therefore appear in every output that has not yet run
        // out of budget.
        appendField(sb, "mainNode", mainNode, length);
        if (servicedInstruments != null) appendField(sb, "servicedInstruments", servicedInstruments, length);
        if (preferableInstruments != null) appendField(sb, "preferableInstruments", preferableInstruments, length);
        appendField(sb, "serviceOnlyPreferableInstruments", serviceOnlyPreferableInstruments, length);
        if (onlineExecutors != null) appendField(sb, "onlineExecutors", onlineExecutors, length);
        // Inherited properties come after the own fields, so when space runs short they are the
        // first to be dropped.
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Over budget, the text is cut to length - 3 and "..." is added, so the returned string is
        // exactly length characters. With length 10, the 19-character header alone is over budget,
        // giving "<Router...".
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Checked before the comma is written, so a field that would start past the budget adds
        // nothing at all.
        if (sb.length() >= length) return;
        // Only the first field follows the header's '(' directly; every later one is preceded by a
        // comma.
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // Whatever room is left after "name=" goes to objectToString, clamped at 0 when the name
        // already used it all.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
