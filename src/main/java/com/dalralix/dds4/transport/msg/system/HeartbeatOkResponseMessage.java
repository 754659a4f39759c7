/*
 * Heartbeat reply carrying two timestamps, a socket write interval and three host load figures,
 * all as nullable wrapper types. A field left null is skipped by toString(int) and matches only
 * another null in equals. The copy constructor, equals, hashCode and toString(int) each cover the
 * same six fields in the same order, with the inherited properties handled through the superclass
 * or its getters. A new field therefore has to be added to all four.
 */
package com.dalralix.dds4.transport.msg.system;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.direct.DirectInvocationHandlerHeartbeatOkResponseMessage;

import java.util.Objects;

/**
 * Heartbeat answer: the request time echoed, when it was received, the socket write interval and
 * the load of the answering host.
 */
@DirectHandler(DirectInvocationHandlerHeartbeatOkResponseMessage.class)
public class HeartbeatOkResponseMessage extends ProtocolMessage {

    private static final long serialVersionUID = 1102339730162L;

    /**
     * Wrapper types allow null, which toString skips and which equals matches only against null;
     * no field here is given a default.
     */
    private Long requestTime;
    private Long receiveTime;
    private Long socketWriteInterval;
    private Double processCpuLoad;
    private Double systemCpuLoad;
    private Integer availableProcessors;

    public HeartbeatOkResponseMessage() {
    }

    public HeartbeatOkResponseMessage(HeartbeatOkResponseMessage message) {
        super(message);
        this.requestTime = message.requestTime;
        this.receiveTime = message.receiveTime;
        this.socketWriteInterval = message.socketWriteInterval;
        this.processCpuLoad = message.processCpuLoad;
        this.systemCpuLoad = message.systemCpuLoad;
        // The copy takes the same wrapper references. Long, Double and Integer are immutable, so
        // the two messages cannot affect each other through these fields.
        this.availableProcessors = message.availableProcessors;
    }

    public Long getRequestTime() {
        return requestTime;
    }

    public void setRequestTime(Long requestTime) {
        this.requestTime = requestTime;
    }

    public Long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(Long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public Long getSocketWriteInterval() {
        return socketWriteInterval;
    }

    public void setSocketWriteInterval(Long socketWriteInterval) {
        this.socketWriteInterval = socketWriteInterval;
    }

    public Double getProcessCpuLoad() {
        return processCpuLoad;
    }

    public void setProcessCpuLoad(Double processCpuLoad) {
        this.processCpuLoad = processCpuLoad;
    }

    public Double getSystemCpuLoad() {
        return systemCpuLoad;
    }

    public void setSystemCpuLoad(Double systemCpuLoad) {
        this.systemCpuLoad = systemCpuLoad;
    }

    public Integer getAvailableProcessors() {
        return availableProcessors;
    }

    public void setAvailableProcessors(Integer availableProcessors) {
        this.availableProcessors = availableProcessors;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof HeartbeatOkResponseMessage)) return false;
        if (!super.equals(o)) return false;
        HeartbeatOkResponseMessage that = (HeartbeatOkResponseMessage) o;
        return Objects.equals(requestTime, that.requestTime)
                && Objects.equals(receiveTime, that.receiveTime)
                && Objects.equals(socketWriteInterval, that.socketWriteInterval)
                && Objects.equals(processCpuLoad, that.processCpuLoad)
                && Objects.equals(systemCpuLoad, that.systemCpuLoad)
                && Objects.equals(availableProcessors, that.availableProcessors);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(requestTime);
        result = 31 * result + Objects.hashCode(receiveTime);
        result = 31 * result + Objects.hashCode(socketWriteInterval);
        result = 31 * result + Objects.hashCode(processCpuLoad);
        result = 31 * result + Objects.hashCode(systemCpuLoad);
        result = 31 * result + Objects.hashCode(availableProcessors);
        // Each step multiplies by 31 and adds the field's hash, with null adding 0, in the same
        // order as equals. Starting from the superclass hash keeps the inherited properties in the
        // result.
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
        // Below 3, setLength(length - 3) would throw on a negative value. At exactly 3 the guard
        // still returns an empty string rather than "...".
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<HeartbeatOkResponseMessage(");
        // Own fields are written before the inherited ones, so under a small length it is the
        // inherited properties that are dropped or cut first.
        if (requestTime != null) appendField(sb, "requestTime", requestTime, length);
        if (receiveTime != null) appendField(sb, "receiveTime", receiveTime, length);
        if (socketWriteInterval != null) appendField(sb, "socketWriteInterval", socketWriteInterval, length);
        if (processCpuLoad != null) appendField(sb, "processCpuLoad", processCpuLoad, length);
        if (systemCpuLoad != null) appendField(sb, "systemCpuLoad", systemCpuLoad, length);
        if (availableProcessors != null) appendField(sb, "availableProcessors", availableProcessors, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Trimming to length - 3 and adding "..." makes a cut result exactly length characters
        // long; an uncut result is no longer than length.
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    /**
     * The budget is checked only before a pair starts, so one pair can overrun. Math.max keeps the
     * budget given to objectToString at 0 or above when the name and '=' have already crossed the
     * limit.
     */
    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
