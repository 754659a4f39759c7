/*
 * Carries an e-mail notification's recipient address and name, sender address, subject and
 * attachment list on top of the fields inherited from BaseNotificationMessage. The copy
 * constructor, equals, hashCode and the bounded toString each handle these five fields together
 * with the inherited ones. equals and hashCode defer to the superclass first and then take the own
 * fields in the same order. toString(length) lists the own fields before the inherited getters and
 * leaves out nulls.
 */
package com.dalralix.notification;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

import java.util.List;
import java.util.Objects;

/**
 * E-mail notification: recipient and sender addresses, subject and attachments.
 */
@DirectHandler(DirectInvocationHandlerEmailNotificationMessage.class)
public class EmailNotificationMessage extends BaseNotificationMessage {

    private static final long serialVersionUID = 1102874867167L;

    private String toEmail;
    private String toName;
    private String fromEmail;
    private String emailSubject;
    private List<NSAttachment> attachments;

    public EmailNotificationMessage() {
    }

    /**
     * Shallow copy: the attachments list is the same object as in the source, so changing its
     * contents through one message shows in the other.
     */
    public EmailNotificationMessage(EmailNotificationMessage message) {
        super(message);
        this.toEmail = message.toEmail;
        this.toName = message.toName;
        this.fromEmail = message.fromEmail;
        this.emailSubject = message.emailSubject;
        this.attachments = message.attachments;
    }

    public String getToEmail() {
        return toEmail;
    }

    public void setToEmail(String toEmail) {
        this.toEmail = toEmail;
    }

    public String getToName() {
        return toName;
    }

    public void setToName(String toName) {
        this.toName = toName;
    }

    public String getFromEmail() {
        return fromEmail;
    }

    public void setFromEmail(String fromEmail) {
        this.fromEmail = fromEmail;
    }

    public String getEmailSubject() {
        return emailSubject;
    }

    public void setEmailSubject(String emailSubject) {
        this.emailSubject = emailSubject;
    }

    public List<NSAttachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(List<NSAttachment> attachments) {
        this.attachments = attachments;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof EmailNotificationMessage)) return false;
        // Inherited fields are compared first, so two messages with equal e-mail fields but
        // different base data are unequal.
        if (!super.equals(o)) return false;
        EmailNotificationMessage that = (EmailNotificationMessage) o;
        return Objects.equals(toEmail, that.toEmail)
                && Objects.equals(toName, that.toName)
                && Objects.equals(fromEmail, that.fromEmail)
                && Objects.equals(emailSubject, that.emailSubject)
                && Objects.equals(attachments, that.attachments);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Hashes the same five fields as equals, so equal messages hash alike; each step
        // multiplies the running value by 31 before adding the next field's hash, which is 0 for
        // null.
        result = 31 * result + Objects.hashCode(toEmail);
        result = 31 * result + Objects.hashCode(toName);
        result = 31 * result + Objects.hashCode(fromEmail);
        result = 31 * result + Objects.hashCode(emailSubject);
        result = 31 * result + Objects.hashCode(attachments);
        return result;
    }

    @Override
    public String toString() {
        // With Integer.MAX_VALUE as the limit, the cut in toString(int) does not trigger for any
        // realistic message.
        return toString(Integer.MAX_VALUE);
    }

    /**
     * Non-null properties as name=value within about length characters; a longer result is cut and
     * ends with "...".
     */
    @Override
    public String toString(int length) {
        // Keeps setLength(length - 3) below from getting a negative argument; for a limit of 3 or
        // less nothing is printed at all.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<EmailNotificationMessage(");
        if (toEmail != null) appendField(sb, "toEmail", toEmail, length);
        if (toName != null) appendField(sb, "toName", toName, length);
        if (fromEmail != null) appendField(sb, "fromEmail", fromEmail, length);
        if (emailSubject != null) appendField(sb, "emailSubject", emailSubject, length);
        if (attachments != null) appendField(sb, "attachments", attachments, length);
        if (getRecipientId() != null) appendField(sb, "recipientId", getRecipientId(), length);
        if (getNotificationId() != null) appendField(sb, "notificationId", getNotificationId(), length);
        if (getApplicationId() != null) appendField(sb, "applicationId", getApplicationId(), length);
        if (getNotificationName() != null) appendField(sb, "notificationName", getNotificationName(), length);
        if (getTemplateParams() != null) appendField(sb, "templateParams", getTemplateParams(), length);
        if (getLanguage() != null) appendField(sb, "language", getLanguage(), length);
        if (getFromName() != null) appendField(sb, "fromName", getFromName(), length);
        if (getMessageBody() != null) appendField(sb, "messageBody", getMessageBody(), length);
        if (getReportTopicName() != null) appendField(sb, "reportTopicName", getReportTopicName(), length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Cutting to length - 3 and adding "..." makes the result exactly length characters. With
        // length 20, the prefix alone (26 characters) already exceeds the limit, so every
        // appendField returns at once and the result is "<EmailNotificatio...".
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Once the builder has reached the limit, further fields are skipped. The name may still
        // push it past the limit, and the final cut in toString(int) trims that.
        if (sb.length() >= length) return;
        // No comma before the first field, which directly follows the opening parenthesis.
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // The value gets only the characters left under the limit, clamped at 0 when the name
        // itself overran it.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
