/*
 * A protocol message that carries a full set of router settings plus the manager's name and
 * free-text comments. The copy constructor, equals and hashCode each combine the superclass state
 * with these three fields. toString(int) builds a text of non-null fields whose length is bounded,
 * using appendField for each entry.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.Objects;

/**
 * Replaces router settings, naming the manager who changed them and why.
 */
@DirectHandler(DirectInvocationHandlerUpdateSettingsCommand.class)
public class UpdateSettingsCommand extends ProtocolMessage {

    /**
     * Changing this value stops instances serialized under the old value from deserializing into
     * this class.
     */
    private static final long serialVersionUID = 1100554727752L;

    private RouterSettingsMessage settings;
    private String manager;
    private String comments;

    public UpdateSettingsCommand() {
    }

    public UpdateSettingsCommand(UpdateSettingsCommand message) {
        super(message);
        // Only the reference is copied, so the copy and the source share one settings object and a
        // change to it shows in both.
        this.settings = message.settings;
        this.manager = message.manager;
        this.comments = message.comments;
    }

    public RouterSettingsMessage getSettings() {
        return settings;
    }

    public void setSettings(RouterSettingsMessage settings) {
        this.settings = settings;
    }

    public String getManager() {
        return manager;
    }

    public void setManager(String manager) {
        this.manager = manager;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof UpdateSettingsCommand)) return false;
        // Matching settings, manager and comments are not enough: the base message's own equality
        // must also hold.
        if (!super.equals(o)) return false;
        UpdateSettingsCommand that = (UpdateSettingsCommand) o;
        return Objects.equals(settings, that.settings)
                && Objects.equals(manager, that.manager)
                && Objects.equals(comments, that.comments);
    }

    @Override
    public int hashCode() {
        // Mirrors equals by starting from the base hash and folding in each field with 31; a null
        // field adds 0.
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(settings);
        result = 31 * result + Objects.hashCode(manager);
        result = 31 * result + Objects.hashCode(comments);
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
        // At three or fewer characters there is no room for any content before "...", and
        // setLength(length - 3) below would get zero or a negative value.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<UpdateSettingsCommand(");
        if (settings != null) appendField(sb, "settings", settings, length);
        if (manager != null) appendField(sb, "manager", manager, length);
        if (comments != null) appendField(sb, "comments", comments, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // With length 20 and a 40-character build, the text is cut to 17 characters and "..." is
        // added, giving exactly 20.
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Once the limit is reached, the remaining fields are skipped and toString does the final
        // cut.
        if (sb.length() >= length) return;
        // The comma is left out only for the first field, which directly follows the opening '('.
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        // The remaining room is passed on, floored at 0 so a builder already past the limit never
        // yields a negative budget.
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
