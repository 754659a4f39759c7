/*
 * Holds one cluster node's description as a message: version, address, port, SSL and subject
 * flags, a subject byte array, title and id, all of which are nullable. The DirectHandler
 * annotation names its handler class, which
 * AbstractPojoToJsonMessageRegistry.getDirectInvocationHandler creates once for this class. equals
 * and hashCode combine the base class's result with every field and compare subjects by content.
 * toString(length) lists the non-null fields, then the inherited properties, within a length
 * budget.
 */
package com.dalralix.dds4.transport.msg.cluster;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.Arrays;
import java.util.Objects;

/**
 * A node of the server cluster: id, title, address, port, whether it uses SSL and which subjects it
 * serves.
 */
@DirectHandler(DirectInvocationHandlerClusterNodeMessage.class)
public class ClusterNodeMessage extends ProtocolMessage {

    private static final long serialVersionUID = 1103041962810L;

    private Integer version;
    private String address;
    private Integer port;
    private Boolean useSsl;
    private Boolean anySubject;
    /**
     * Compared and hashed by content, through Arrays.equals and Arrays.hashCode.
     */
    private byte[] subjects;
    private String title;
    private String id;

    public ClusterNodeMessage() {
    }

    /**
     * Copies each field after the base class copies its own. subjects is the same array object in
     * both messages, so changing its bytes shows in both.
     */
    public ClusterNodeMessage(ClusterNodeMessage message) {
        super(message);
        this.version = message.version;
        this.address = message.address;
        this.port = message.port;
        this.useSsl = message.useSsl;
        this.anySubject = message.anySubject;
        this.subjects = message.subjects;
        this.title = message.title;
        this.id = message.id;
    }

    public Integer getVersion() {
        return version;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public Integer getPort() {
        return port;
    }

    public void setPort(Integer port) {
        this.port = port;
    }

    public Boolean getUseSsl() {
        return useSsl;
    }

    public void setUseSsl(Boolean useSsl) {
        this.useSsl = useSsl;
    }

    public Boolean getAnySubject() {
        return anySubject;
    }

    public void setAnySubject(Boolean anySubject) {
        this.anySubject = anySubject;
    }

    public byte[] getSubjects() {
        return subjects;
    }

    /**
     * Stores the given array itself, so later changes by the caller show in this message.
     */
    public void setSubjects(byte[] subjects) {
        this.subjects = subjects;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClusterNodeMessage)) return false;
        // The base class's fields must match too.
        if (!super.equals(o)) return false;
        ClusterNodeMessage that = (ClusterNodeMessage) o;
        return Objects.equals(version, that.version)
                && Objects.equals(address, that.address)
                && Objects.equals(port, that.port)
                && Objects.equals(useSsl, that.useSsl)
                && Objects.equals(anySubject, that.anySubject)
                && Arrays.equals(subjects, that.subjects)
                && Objects.equals(title, that.title)
                && Objects.equals(id, that.id);
    }

    @Override
    public int hashCode() {
        // Starts from the base hash and folds in each field with the factor 31, over the same
        // fields equals compares, so equal messages hash alike.
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(version);
        result = 31 * result + Objects.hashCode(address);
        result = 31 * result + Objects.hashCode(port);
        result = 31 * result + Objects.hashCode(useSsl);
        result = 31 * result + Objects.hashCode(anySubject);
        result = 31 * result + Arrays.hashCode(subjects);
        result = 31 * result + Objects.hashCode(title);
        result = 31 * result + Objects.hashCode(id);
        return result;
    }

    @Override
    public String toString() {
        // Integer.MAX_VALUE as the budget means the result is never cut.
        return toString(Integer.MAX_VALUE);
    }

    /**
     * Non-null properties as name=value within about length characters; a longer result is cut and
     * ends with "...".
     */
    @Override
    public String toString(int length) {
        // A budget of 3 or less cannot hold even the "..." marker, so the result is empty.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<ClusterNodeMessage(");
        if (version != null) appendField(sb, "version", version, length);
        if (address != null) appendField(sb, "address", address, length);
        if (port != null) appendField(sb, "port", port, length);
        if (useSsl != null) appendField(sb, "useSsl", useSsl, length);
        if (anySubject != null) appendField(sb, "anySubject", anySubject, length);
        if (subjects != null) appendField(sb, "subjects", subjects, length);
        if (title != null) appendField(sb, "title", title, length);
        if (id != null) appendField(sb, "id", id, length);
        // Inherited properties follow the node's own fields.
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Cutting to length - 3 and appending "..." makes the result exactly length characters
        // long: with length 10, "<ClusterNodeMessage(" (20 chars) becomes "<Cluste...".
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Once the budget is used up, later fields are dropped, although the closing ")>" is still
        // added.
        if (sb.length() >= length) return;
        // The first field follows "(" directly, and each later field gets a comma.
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // The value gets only the characters left in the budget, and never a negative count.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
