/*
 * Holds one monitoring report (a service type, a service uid and a Date) on top of the fields
 * ProtocolMessage supplies, and gives it value equality and a text form limited to a number of
 * characters. The copy constructor lets ProtocolMessage copy the inherited state, then takes the
 * three references as they are, so a copy and its source share the same Date object. equals,
 * hashCode and toString(int) each handle the inherited state and then add the three local fields,
 * so a new field has to be added to all three.
 */
package com.dalralix.dds4.transport.msg.monitoring;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.dds4.transport.msg.types.ServiceType;

import java.util.Date;
import java.util.Objects;

/**
 * Report of one service instance, identified by its type and uid, at a point in time.
 */
@DirectHandler(DirectInvocationHandlerMonitorMessage.class)
public class MonitorMessage extends ProtocolMessage {

    private static final long serialVersionUID = 1100248177432L;

    private ServiceType serviceType;
    private String serviceUid;
    /**
     * Separate from the inherited getTimestamp value; toString(int) prints both, as timeStamp and
     * timestamp.
     */
    private Date timeStamp;

    public MonitorMessage() {
    }

    public MonitorMessage(MonitorMessage message) {
        super(message);
        this.serviceType = message.serviceType;
        this.serviceUid = message.serviceUid;
        this.timeStamp = message.timeStamp;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public String getServiceUid() {
        return serviceUid;
    }

    public void setServiceUid(String serviceUid) {
        this.serviceUid = serviceUid;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Date timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * instanceof lets subclass instances through this check. The inherited state must match
     * through ProtocolMessage.equals before the three local fields are compared, and two nulls
     * count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MonitorMessage)) return false;
        if (!super.equals(o)) return false;
        MonitorMessage that = (MonitorMessage) o;
        return Objects.equals(serviceType, that.serviceType)
                && Objects.equals(serviceUid, that.serviceUid)
                && Objects.equals(timeStamp, that.timeStamp);
    }

    /**
     * Folds each local field into the inherited hash with the factor 31, a null field adding 0. It
     * covers the same fields as equals, so equal messages hash alike; for example, with every
     * local field null the result is 31*31*31*h, where h is the inherited hash.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(serviceType);
        result = 31 * result + Objects.hashCode(serviceUid);
        result = 31 * result + Objects.hashCode(timeStamp);
        return result;
    }

    @Override
    public String toString() {
        // Integer.MAX_VALUE as the limit means no field is skipped and the final cut cannot happen
        // for any real builder length.
        return toString(Integer.MAX_VALUE);
    }

    /**
     * Non-null properties as name=value within about length characters; a longer result is cut and
     * ends with "...".
     */
    @Override
    public String toString(int length) {
        // A limit of 3 or less has no room for even one character before "...", so an empty string
        // is returned.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<MonitorMessage(");
        if (serviceType != null) appendField(sb, "serviceType", serviceType, length);
        if (serviceUid != null) appendField(sb, "serviceUid", serviceUid, length);
        if (timeStamp != null) appendField(sb, "timeStamp", timeStamp, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Example with length 20 and only serviceUid set: the prefix "<MonitorMessage(" is 16
        // characters and "serviceUid=" brings it to 27. The value gets a limit of 0 and ")>"
        // follows, so the builder is cut to 17 characters plus "...", giving
        // "<MonitorMessage(s..." of exactly 20.
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Once the builder has reached the limit, nothing more is added, so every later field is
        // dropped too.
        if (sb.length() >= length) return;
        // A comma separates fields, except right after the opening parenthesis of the first one.
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // The value's limit is the room left after the name, never below 0. The name itself is not
        // limited, which is why toString(int) still has to cut at the end.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
