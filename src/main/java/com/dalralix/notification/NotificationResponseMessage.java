/*
 * Carries the notification service's answer: a NotificationStatus, a string map of response data
 * and a list of error texts, added to ProtocolMessage's fields. The copy constructor, equals,
 * hashCode and toString(length) each cover these three fields plus the inherited ones. toString
 * lists the own fields first and omits nulls.
 */
package com.dalralix.notification;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Answer of the notification service: status, data and errors.
 */
@DirectHandler(DirectInvocationHandlerNotificationResponseMessage.class)
public class NotificationResponseMessage extends ProtocolMessage {

    private static final long serialVersionUID = 1099726702908L;

    private NotificationStatus status;
    private Map<String, String> responseData;
    private List<String> errors;

    public NotificationResponseMessage() {
    }

    /**
     * Shallow copy: responseData and errors are the same map and list objects as in the source.
     */
    public NotificationResponseMessage(NotificationResponseMessage message) {
        super(message);
        this.status = message.status;
        this.responseData = message.responseData;
        this.errors = message.errors;
    }

    public NotificationStatus getStatus() {
        return status;
    }

    public void setStatus(NotificationStatus status) {
        this.status = status;
    }

    public Map<String, String> getResponseData() {
        return responseData;
    }

    public void setResponseData(Map<String, String> responseData) {
        this.responseData = responseData;
    }

    public List<String> getErrors() {
        return errors;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NotificationResponseMessage)) return false;
        // Inherited fields must match first; status is an enum, so Objects.equals reduces to
        // identity for it.
        if (!super.equals(o)) return false;
        NotificationResponseMessage that = (NotificationResponseMessage) o;
        return Objects.equals(status, that.status)
                && Objects.equals(responseData, that.responseData)
                && Objects.equals(errors, that.errors);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // status hashes through the enum's identity-based hashCode, which can differ between JVM
        // runs, unlike its getValue wire code.
        result = 31 * result + Objects.hashCode(status);
        result = 31 * result + Objects.hashCode(responseData);
        result = 31 * result + Objects.hashCode(errors);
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
        // Returns an empty string for a limit of 3 or less, so the cut below never gets a negative
        // length.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<NotificationResponseMessage(");
        if (status != null) appendField(sb, "status", status, length);
        if (responseData != null) appendField(sb, "responseData", responseData, length);
        if (errors != null) appendField(sb, "errors", errors, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Anything past the limit is replaced so the result is exactly length characters ending in
        // "..."; with length 12 this gives "<Notifica...".
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Fields are dropped once the limit is reached. The comma is left out for the first field,
        // and the value's budget is what remains of the limit, at least 0.
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
