/*
 * Bundles one NsexSettingsMessage and a list of NsexInstrumentSettingsMessage entries into a
 * single ProtocolMessage that also implements RouterSettingsContainer. Both fields are plain
 * references, set by the setters or taken from another instance by the copy constructor. equals
 * and hashCode first defer to the superclass and then fold in the two fields. toString(int) lists
 * the non-null fields followed by the inherited getters, cut to the requested length.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.List;
import java.util.Objects;

/**
 * The NSEX settings with the settings of every instrument.
 */
@DirectHandler(DirectInvocationHandlerNsexSettingsContainer.class)
public class NsexSettingsContainer extends ProtocolMessage implements RouterSettingsContainer {

    private static final long serialVersionUID = 1100019835119L;

    private NsexSettingsMessage nsexSettings;
    /**
     * May be null, which toString skips and equals matches only against another null; an empty
     * list is printed and does not equal null.
     */
    private List<NsexInstrumentSettingsMessage> instrumentSettings;

    public NsexSettingsContainer() {
    }

    /**
     * Shallow copy: the new instance holds the same settings object and the same list, so adding
     * to the list through one instance is seen through the other.
     */
    public NsexSettingsContainer(NsexSettingsContainer message) {
        super(message);
        this.nsexSettings = message.nsexSettings;
        this.instrumentSettings = message.instrumentSettings;
    }

    public NsexSettingsMessage getNsexSettings() {
        return nsexSettings;
    }

    public void setNsexSettings(NsexSettingsMessage nsexSettings) {
        this.nsexSettings = nsexSettings;
    }

    public List<NsexInstrumentSettingsMessage> getInstrumentSettings() {
        return instrumentSettings;
    }

    public void setInstrumentSettings(List<NsexInstrumentSettingsMessage> instrumentSettings) {
        this.instrumentSettings = instrumentSettings;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof NsexSettingsContainer)) return false;
        if (!super.equals(o)) return false;
        NsexSettingsContainer that = (NsexSettingsContainer) o;
        return Objects.equals(nsexSettings, that.nsexSettings)
                && Objects.equals(instrumentSettings, that.instrumentSettings);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal containers get equal hashes.
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(nsexSettings);
        result = 31 * result + Objects.hashCode(instrumentSettings);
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
        // Shorter limits return empty text, which also keeps setLength(length - 3) below from
        // getting a negative argument.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<NsexSettingsContainer(");
        if (nsexSettings != null) appendField(sb, "nsexSettings", nsexSettings, length);
        if (instrumentSettings != null) appendField(sb, "instrumentSettings", instrumentSettings, length);
        if (getSynchRequestId() != null) appendField(sb, "synchRequestId", getSynchRequestId(), length);
        if (getUserId() != null) appendField(sb, "userId", getUserId(), length);
        if (getRequestId() != null) appendField(sb, "requestId", getRequestId(), length);
        if (getAccountLoginId() != null) appendField(sb, "accountLoginId", getAccountLoginId(), length);
        if (getSourceNode() != null) appendField(sb, "sourceNode", getSourceNode(), length);
        if (getSourceServiceType() != null) appendField(sb, "sourceServiceType", getSourceServiceType(), length);
        if (getTimestamp() != null) appendField(sb, "timestamp", getTimestamp(), length);
        if (getCounter() != null) appendField(sb, "counter", getCounter(), length);
        sb.append(")>");
        // The cut result has exactly length characters. With length 10 the 23-character prefix
        // alone is over the limit, every appendField returns at once, and the text becomes
        // "<NsexSe...".
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Once the budget is used up, later fields are skipped, but a field started below the
        // limit can run past it; the final cut in toString(int) trims that overrun.
        if (sb.length() >= length) return;
        // Writes a comma before every field but the first, which it detects because the builder
        // still ends in the opening parenthesis.
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
