/*
 * Carries a success flag and free-text notes on top of the ProtocolMessage properties. The copy
 * constructor, equals and hashCode each cover both fields as well as whatever super handles, so a
 * new field has to be added to all three. toString(int) passes each property to appendField, which
 * stops adding once the limit is reached, and then trims the whole text.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.Objects;

/**
 * Outcome of an UpdateSettingsCommand.
 */
@DirectHandler(DirectInvocationHandlerUpdateSettingsResult.class)
public class UpdateSettingsResult extends ProtocolMessage {

    /**
     * Java serialization checks this value when reading an instance back, and a stream written
     * under a different value fails to deserialize.
     */
    private static final long serialVersionUID = 1100935496320L;

    /**
     * This is a primitive, so it defaults to false and is listed by toString(int) whenever there
     * is room, unlike the nullable properties.
     */
    private boolean success;
    private String notes;

    public UpdateSettingsResult() {
    }

    public UpdateSettingsResult(UpdateSettingsResult message) {
        super(message);
        this.success = message.success;
        this.notes = message.notes;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UpdateSettingsResult)) return false;
        if (!super.equals(o)) return false;
        UpdateSettingsResult that = (UpdateSettingsResult) o;
        return success == that.success
                && Objects.equals(notes, that.notes);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // success is boxed to Boolean, which hashes to 1231 for true and 1237 for false. For
        // example, a super hash of 0 with success true and notes null gives 31*0 + 1231 = 1231,
        // then 31*1231 + 0 = 38161.
        result = 31 * result + Objects.hashCode(success);
        result = 31 * result + Objects.hashCode(notes);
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
        // This guards the trim below, where length - 3 must not go negative, so any limit up to 3
        // gives an empty string.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<UpdateSettingsResult(");
        appendField(sb, "success", success, length);
        if (notes != null) appendField(sb, "notes", notes, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // Trace with length 10: the 22-character prefix already passes the limit, so every
        // appendField returns at once. The text is cut to 7 characters plus "...", giving
        // "<Update...". The result never exceeds length.
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        if (sb.length() >= length) return;
        // A trailing '(' means no field has been written yet, so the first field gets no comma.
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // The value gets only the room left after name=, clamped at zero.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
