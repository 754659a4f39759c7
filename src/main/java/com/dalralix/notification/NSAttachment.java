/*
 * Names an attachment file and holds its template parameters as a string map, on top of
 * ProtocolMessage's fields. Copying, equality, hashing and the bounded toString all cover fileName
 * and templateParams together with the inherited data, own fields first.
 */
package com.dalralix.notification;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.Map;
import java.util.Objects;

/**
 * A file attached to a notification, made from a template with its parameters.
 */
@DirectHandler(DirectInvocationHandlerNSAttachment.class)
public class NSAttachment extends ProtocolMessage {

    private static final long serialVersionUID = 1102023964071L;

    private String fileName;
    private Map<String, String> templateParams;

    public NSAttachment() {
    }

    /**
     * Shallow copy: the templateParams map is shared with the source message.
     */
    public NSAttachment(NSAttachment message) {
        super(message);
        this.fileName = message.fileName;
        this.templateParams = message.templateParams;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Map<String, String> getTemplateParams() {
        return templateParams;
    }

    public void setTemplateParams(Map<String, String> templateParams) {
        this.templateParams = templateParams;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NSAttachment)) return false;
        // The ProtocolMessage part must match before fileName and templateParams are compared
        // null-safely; map equality compares entries, not identity.
        if (!super.equals(o)) return false;
        NSAttachment that = (NSAttachment) o;
        return Objects.equals(fileName, that.fileName)
                && Objects.equals(templateParams, that.templateParams);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Hashes the same fields as equals, in the same order, starting from the superclass hash.
        result = 31 * result + Objects.hashCode(fileName);
        result = 31 * result + Objects.hashCode(templateParams);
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
        // A limit of 3 or less yields an empty string, which keeps setLength(length - 3) from
        // going negative.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<NSAttachment(");
        if (fileName != null) appendField(sb, "fileName", fileName, length);
        if (templateParams != null) appendField(sb, "templateParams", templateParams, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Over the limit, the text is cut to length - 3 characters and "..." is appended, so it
        // ends exactly length long; with length 10 the result is "<NSAtta...".
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Skips a field once the limit is reached. Otherwise it writes ",name=" (with no comma
        // right after the parenthesis) and then the value within the characters left, never with a
        // negative budget.
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
