/*
 * Bundles one MmexSettingsMessage with a list of MmexInstrumentSettingsMessage entries as a single
 * ProtocolMessage that implements RouterSettingsContainer. Both parts are plain references. The
 * copy constructor, equals and hashCode pass through to the nested messages' own methods, and
 * toString(int) renders each part within the remaining length budget through appendField.
 */
package com.dalralix.msg.router.settings;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.List;
import java.util.Objects;

/**
 * The MMEX settings with the settings of every instrument.
 */
@DirectHandler(DirectInvocationHandlerMmexSettingsContainer.class)
public class MmexSettingsContainer extends ProtocolMessage implements RouterSettingsContainer {

    /**
     * Java serialization checks this number on read; changing it breaks reading streams written
     * with the old value.
     */
    private static final long serialVersionUID = 1102261429556L;

    private MmexSettingsMessage mmexSettings;
    private List<MmexInstrumentSettingsMessage> instrumentSettings;

    public MmexSettingsContainer() {
    }

    public MmexSettingsContainer(MmexSettingsContainer message) {
        super(message);
        this.mmexSettings = message.mmexSettings;
        // Only the list reference is copied, so both containers share one list, and adding or
        // removing an entry through either one is seen by the other.
        this.instrumentSettings = message.instrumentSettings;
    }

    public MmexSettingsMessage getMmexSettings() {
        return mmexSettings;
    }

    public void setMmexSettings(MmexSettingsMessage mmexSettings) {
        this.mmexSettings = mmexSettings;
    }

    public List<MmexInstrumentSettingsMessage> getInstrumentSettings() {
        return instrumentSettings;
    }

    public void setInstrumentSettings(List<MmexInstrumentSettingsMessage> instrumentSettings) {
        this.instrumentSettings = instrumentSettings;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MmexSettingsContainer)) return false;
        if (!super.equals(o)) return false;
        MmexSettingsContainer that = (MmexSettingsContainer) o;
        // List equality goes element by element in order, so the same instrument settings in a
        // different order make the containers unequal; null on both sides counts as equal.
        return Objects.equals(mmexSettings, that.mmexSettings)
                && Objects.equals(instrumentSettings, that.instrumentSettings);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(mmexSettings);
        // A list's hash depends on its elements' hashes and their order, which matches the
        // equality above.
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
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<MmexSettingsContainer(");
        if (mmexSettings != null) appendField(sb, "mmexSettings", mmexSettings, length);
        // The nested settings and the list are written before the inherited fields, so when they
        // fill the budget the inherited fields are skipped.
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
        if (sb.length() > length) {
            // For example, with length 12 the 23-character prefix already overshoots, so the
            // result is its first 9 characters plus "...", giving "<MmexSett...".
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Fields are skipped once the limit is reached; the first field written gets no comma
        // because the builder still ends in '('.
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
