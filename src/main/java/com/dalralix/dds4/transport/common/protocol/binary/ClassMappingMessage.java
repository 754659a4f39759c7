package com.dalralix.dds4.transport.common.protocol.binary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Sent by the dynamic dictionary before a message that uses classes the peer doesn't know yet: the
 * class name of each new class id, and the field layout (CompatibilityTranslator) of each new
 * message class.
 */
@DirectHandler(DirectInvocationHandlerClassMappingMessage.class)
public class ClassMappingMessage extends BinaryProtocolMessage {

    private static final long serialVersionUID = 1100679066053L;

    // never null: an empty mapping is left off the wire and read back as this default
    private Map<Short, String> classMapping = new HashMap<>();
    private List<CompatibilityTranslator> messageTranslations = new ArrayList<>();

    public ClassMappingMessage() {
    }

    public ClassMappingMessage(ClassMappingMessage message) {
        super(message);
        this.classMapping = message.classMapping;
        this.messageTranslations = message.messageTranslations;
    }

    public Map<Short, String> getClassMapping() {
        return classMapping;
    }

    public void setClassMapping(Map<Short, String> classMapping) {
        this.classMapping = classMapping;
    }

    public List<CompatibilityTranslator> getMessageTranslations() {
        return messageTranslations;
    }

    public void setMessageTranslations(List<CompatibilityTranslator> messageTranslations) {
        this.messageTranslations = messageTranslations;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ClassMappingMessage)) return false;
        ClassMappingMessage that = (ClassMappingMessage) o;
        return Objects.equals(classMapping, that.classMapping)
                && Objects.equals(messageTranslations, that.messageTranslations);
    }

    @Override
    public int hashCode() {
        int result = 1;
        result = 31 * result + Objects.hashCode(classMapping);
        result = 31 * result + Objects.hashCode(messageTranslations);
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
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<ClassMappingMessage(");
        if (classMapping != null) appendField(sb, "classMapping", classMapping, length);
        if (messageTranslations != null) appendField(sb, "messageTranslations", messageTranslations, length);
        sb.append(")>");
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
