/*
 * Holds the addressing and content properties that a notification needs, kept in nullable fields
 * with plain getters and setters. The copy constructor, equals, hashCode and toString(int) each
 * walk the nine fields in the same order, after or together with whatever the ProtocolMessage
 * super class covers. The same properties are read and written by field id through the
 * direct-invocation handlers named in the annotations, so a field added here must also be added to
 * those handlers. toString(int) gives a bounded text dump: appendField stops adding once the limit
 * is reached, and a final trim keeps the result within length.
 */
package com.dalralix.notification;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.Map;
import java.util.Objects;

/**
 * Base of the notifications sent to a recipient: which application and notification template, its
 * parameters and language, the sender name, the body and the topic the delivery report goes to.
 */
@DirectHandler(DirectInvocationHandlerBaseNotificationMessage.class)
public class BaseNotificationMessage extends ProtocolMessage {

    /**
     * Java serialization checks this value when reading an instance back, and a stream written
     * under a different value fails to deserialize.
     */
    private static final long serialVersionUID = 1100147295148L;

    private String recipientId;
    private Long notificationId;
    private String applicationId;
    private String notificationName;
    /**
     * May be null. When it is set, equals compares it by map contents through Objects.equals, and
     * toString(int) lists it through objectToString.
     */
    private Map<String, String> templateParams;
    private String language;
    private String fromName;
    private String messageBody;
    private String reportTopicName;

    public BaseNotificationMessage() {
    }

    public BaseNotificationMessage(BaseNotificationMessage message) {
        super(message);
        this.recipientId = message.recipientId;
        this.notificationId = message.notificationId;
        this.applicationId = message.applicationId;
        this.notificationName = message.notificationName;
        // Only the reference is copied, so the copy and the source share one Map, and a change
        // made through either is seen by both.
        this.templateParams = message.templateParams;
        this.language = message.language;
        this.fromName = message.fromName;
        this.messageBody = message.messageBody;
        this.reportTopicName = message.reportTopicName;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public Long getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getNotificationName() {
        return notificationName;
    }

    public void setNotificationName(String notificationName) {
        this.notificationName = notificationName;
    }

    public Map<String, String> getTemplateParams() {
        return templateParams;
    }

    public void setTemplateParams(Map<String, String> templateParams) {
        this.templateParams = templateParams;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getMessageBody() {
        return messageBody;
    }

    public void setMessageBody(String messageBody) {
        this.messageBody = messageBody;
    }

    public String getReportTopicName() {
        return reportTopicName;
    }

    public void setReportTopicName(String reportTopicName) {
        this.reportTopicName = reportTopicName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test lets subclass instances through this step. The rest of the decision
        // is left to super.equals and the field comparisons.
        if (!(o instanceof BaseNotificationMessage)) return false;
        if (!super.equals(o)) return false;
        BaseNotificationMessage that = (BaseNotificationMessage) o;
        return Objects.equals(recipientId, that.recipientId)
                && Objects.equals(notificationId, that.notificationId)
                && Objects.equals(applicationId, that.applicationId)
                && Objects.equals(notificationName, that.notificationName)
                && Objects.equals(templateParams, that.templateParams)
                && Objects.equals(language, that.language)
                && Objects.equals(fromName, that.fromName)
                && Objects.equals(messageBody, that.messageBody)
                && Objects.equals(reportTopicName, that.reportTopicName);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each field is folded in with the multiplier 31 in the same order as equals compares
        // them. Objects.hashCode gives 0 for a null field, so a message with every field null
        // hashes to super.hashCode() multiplied by 31 nine times.
        result = 31 * result + Objects.hashCode(recipientId);
        result = 31 * result + Objects.hashCode(notificationId);
        result = 31 * result + Objects.hashCode(applicationId);
        result = 31 * result + Objects.hashCode(notificationName);
        result = 31 * result + Objects.hashCode(templateParams);
        result = 31 * result + Objects.hashCode(language);
        result = 31 * result + Objects.hashCode(fromName);
        result = 31 * result + Objects.hashCode(messageBody);
        result = 31 * result + Objects.hashCode(reportTopicName);
        return result;
    }

    @Override
    public String toString() {
        // Integer.MAX_VALUE acts as no limit: the builder can never grow past it, so the trim in
        // toString(int) never fires here.
        return toString(Integer.MAX_VALUE);
    }

    /**
     * Non-null properties as name=value within about length characters; a longer result is cut and
     * ends with "...".
     */
    @Override
    public String toString(int length) {
        // Limits of 3 or less give an empty string, because the trim below cuts to length - 3 and
        // that size must not be negative.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<BaseNotificationMessage(");
        // Own fields are listed first and inherited ones after them, so under a tight limit the
        // later, inherited properties are the ones dropped.
        if (recipientId != null) appendField(sb, "recipientId", recipientId, length);
        if (notificationId != null) appendField(sb, "notificationId", notificationId, length);
        if (applicationId != null) appendField(sb, "applicationId", applicationId, length);
        if (notificationName != null) appendField(sb, "notificationName", notificationName, length);
        if (templateParams != null) appendField(sb, "templateParams", templateParams, length);
        if (language != null) appendField(sb, "language", language, length);
        if (fromName != null) appendField(sb, "fromName", fromName, length);
        if (messageBody != null) appendField(sb, "messageBody", messageBody, length);
        if (reportTopicName != null) appendField(sb, "reportTopicName", reportTopicName, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // The result always fits within length. For example, with length 20, the 25-character
        // prefix "<BaseNotificationMessage(" is already too long, so no field is added, and the
        // text becomes its first 17 characters plus "...".
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Once the limit is reached nothing more is added, although the previous value may already
        // have run past it. The trim in toString(int) corrects that.
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // The value gets only the room left after name=, clamped at zero so that a builder already
        // past the limit never passes a negative size.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
