/*
 * Extends the monitoring report with a service's state, version, start time, error count, a
 * free-text message and a string map of properties. The copy constructor lets MonitorMessage copy
 * the report fields and the inherited ones, then takes its own fields by reference, so a copy and
 * its source share one properties map. equals and hashCode chain through MonitorMessage to
 * ProtocolMessage, and each level adds its own fields. toString(int) instead builds the whole text
 * itself: its own fields first, then the MonitorMessage fields, then the ProtocolMessage ones,
 * through its own appendField.
 */
package com.dalralix.dds4.transport.msg.monitoring;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.types.ServiceStatus;
import com.dalralix.dds4.transport.msg.types.ServiceType;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

/**
 * Status of a service: state, version, start time, error count, a message and free properties.
 */
@DirectHandler(DirectInvocationHandlerServiceStatusMessage.class)
public class ServiceStatusMessage extends MonitorMessage {

    private static final long serialVersionUID = 1103702466699L;

    private String message;
    private Map<String, String> properties;
    /**
     * Boxed, so it can be absent: toString(int) skips it when null, and equals treats two nulls as
     * equal.
     */
    private Long started;
    private ServiceStatus status;
    private String version;
    /**
     * Primitive, so it starts at 0, can never be null, and toString(int) always includes it.
     */
    private long exceptionCount;

    public ServiceStatusMessage() {
    }

    public ServiceStatusMessage(ServiceStatusMessage message) {
        // MonitorMessage's copy constructor copies the report fields and hands the rest on to
        // ProtocolMessage.
        super(message);
        this.message = message.message;
        // The map is shared, not copied: a change made through one message's getProperties shows
        // in the other, and it also changes both messages' equals and hashCode results.
        this.properties = message.properties;
        this.started = message.started;
        this.status = message.status;
        this.version = message.version;
        this.exceptionCount = message.exceptionCount;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, String> properties) {
        this.properties = properties;
    }

    public Long getStarted() {
        return started;
    }

    public void setStarted(Long started) {
        this.started = started;
    }

    public ServiceStatus getStatus() {
        return status;
    }

    public void setStatus(ServiceStatus status) {
        this.status = status;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getExceptionCount() {
        return exceptionCount;
    }

    public void setExceptionCount(long exceptionCount) {
        this.exceptionCount = exceptionCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ServiceStatusMessage)) return false;
        // Runs MonitorMessage.equals, and through it ProtocolMessage.equals, before the local
        // fields are compared.
        if (!super.equals(o)) return false;
        ServiceStatusMessage that = (ServiceStatusMessage) o;
        // Map equality compares the key/value pairs regardless of map class or order, so a HashMap
        // and a TreeMap with the same entries match. An empty map and null do not match.
        return Objects.equals(message, that.message)
                && Objects.equals(properties, that.properties)
                && Objects.equals(started, that.started)
                && Objects.equals(status, that.status)
                && Objects.equals(version, that.version)
                && exceptionCount == that.exceptionCount;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(message);
        result = 31 * result + Objects.hashCode(properties);
        result = 31 * result + Objects.hashCode(started);
        result = 31 * result + Objects.hashCode(status);
        result = 31 * result + Objects.hashCode(version);
        // Objects.hashCode boxes the long to a Long, whose hash folds its high and low 32 bits.
        // The map's hash is the sum of its entry hashes, which keeps it consistent with the map
        // equality used in equals.
        result = 31 * result + Objects.hashCode(exceptionCount);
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
        // A limit of 3 or less returns an empty string rather than a bare "...".
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<ServiceStatusMessage(");
        if (message != null) appendField(sb, "message", message, length);
        if (properties != null) appendField(sb, "properties", properties, length);
        if (started != null) appendField(sb, "started", started, length);
        if (status != null) appendField(sb, "status", status, length);
        if (version != null) appendField(sb, "version", version, length);
        // Added even when the count is 0, because a primitive long has no null to skip.
        appendField(sb, "exceptionCount", exceptionCount, length);
        if (getServiceType() != null) appendField(sb, "serviceType", getServiceType(), length);
        if (getServiceUid() != null) appendField(sb, "serviceUid", getServiceUid(), length);
        if (getTimeStamp() != null) appendField(sb, "timeStamp", getTimeStamp(), length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Example with length 30 and nothing but the count: "<ServiceStatusMessage(" is 22
        // characters and "exceptionCount=" makes 37, so every later field is skipped. After ")>"
        // the builder is cut to 27 characters plus "...", giving "<ServiceStatusMessage(excep...".
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    /**
     * A private helper of MonitorMessage cannot be called from here, so this class has its own. A
     * comma is added unless the builder ends in '('. The value's limit is the room left after the
     * name, kept at 0 or above with Math.max, so a name that overflows the limit never passes a
     * negative limit on.
     */
    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
