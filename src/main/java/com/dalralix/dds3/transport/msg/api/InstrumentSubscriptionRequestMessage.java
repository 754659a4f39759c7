/*
 * Holds one session message that carries subscription settings as a map and a set, both optional.
 * Setters and the copy constructor fill it. equals and hashCode compare and fold the two
 * collections after the inherited state. Both toString forms print the collections followed by the
 * inherited session fields, skipping nulls. The bounded toString charges each label and value
 * against a character budget and cuts the finished text to the requested width.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.SessionProtocolMessage;
import java.util.Map;
import java.util.Set;

/**
 * Instrument subscription request message: instrumentSubscriptionConfig, groupedInstrumentSubscriptionConfig.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerInstrumentSubscriptionRequestMessage.class)
public class InstrumentSubscriptionRequestMessage extends SessionProtocolMessage {

    /**
     * Java serialization checks this value, so changing it makes earlier serialized instances fail
     * to load.
     */
    private static final long serialVersionUID = 110000397625026400L;

    /**
     * Raw Map, so key and value types are not fixed by this class; a null map differs from an
     * empty one in equals.
     */
    private Map instrumentSubscriptionConfig;
    /**
     * Raw Set held by reference; like the map, null is omitted from text and matches only another
     * null in equals.
     */
    private Set groupedInstrumentSubscriptionConfig;

    /**
     * Leaves both collections null, so toString prints no own field and shows only inherited
     * values that are non-null.
     */
    public InstrumentSubscriptionRequestMessage() {
    }

    /**
     * Assigns the source's map and set references after super(object), so the copy shares them and
     * a change to either collection shows through both messages.
     */
    public InstrumentSubscriptionRequestMessage(InstrumentSubscriptionRequestMessage object) {
        super(object);
        this.instrumentSubscriptionConfig = object.instrumentSubscriptionConfig;
        this.groupedInstrumentSubscriptionConfig = object.groupedInstrumentSubscriptionConfig;
    }

    /**
     * Returns the stored map itself, so a caller that edits it changes this message.
     */
    public Map getInstrumentSubscriptionConfig() {
        return instrumentSubscriptionConfig;
    }

    public void setInstrumentSubscriptionConfig(Map instrumentSubscriptionConfig) {
        this.instrumentSubscriptionConfig = instrumentSubscriptionConfig;
    }

    public Set getGroupedInstrumentSubscriptionConfig() {
        return groupedInstrumentSubscriptionConfig;
    }

    public void setGroupedInstrumentSubscriptionConfig(Set groupedInstrumentSubscriptionConfig) {
        this.groupedInstrumentSubscriptionConfig = groupedInstrumentSubscriptionConfig;
    }

    /**
     * instanceof lets subclass instances pass the type check; after super.equals, the map and set
     * are compared null-safely, with one null and one non-null counting as unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InstrumentSubscriptionRequestMessage)) return false;
        if (!super.equals(o)) return false;

        InstrumentSubscriptionRequestMessage that = (InstrumentSubscriptionRequestMessage) o;
        // Map equality compares mappings under the Map contract, so separately built maps with the
        // same mappings match.
        if (instrumentSubscriptionConfig != null ? !instrumentSubscriptionConfig.equals(that.instrumentSubscriptionConfig) : that.instrumentSubscriptionConfig != null) return false;
        if (groupedInstrumentSubscriptionConfig != null ? !groupedInstrumentSubscriptionConfig.equals(that.groupedInstrumentSubscriptionConfig) : that.groupedInstrumentSubscriptionConfig != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the inherited hash and folds each collection as 31 * result + hash, with 0
        // for null; the fold order matches equals, keeping the hashes of equal messages equal.
        int result = super.hashCode();
        result = 31 * result + (instrumentSubscriptionConfig != null ? instrumentSubscriptionConfig.hashCode() : 0);
        result = 31 * result + (groupedInstrumentSubscriptionConfig != null ? groupedInstrumentSubscriptionConfig.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<InstrumentSubscriptionRequestMessage(");
        // sep stays empty until the first field is printed, so no leading comma appears even when
        // both own collections are null.
        String sep = "";
        if (instrumentSubscriptionConfig != null) {
            sb.append(sep).append("instrumentSubscriptionConfig=").append(objectToString(instrumentSubscriptionConfig));
            sep = ",";
        }
        if (groupedInstrumentSubscriptionConfig != null) {
            sb.append(sep).append("groupedInstrumentSubscriptionConfig=").append(objectToString(groupedInstrumentSubscriptionConfig));
            sep = ",";
        }
        // Inherited session fields come after the own fields, each only when non-null, in the same
        // order that toString(int) uses.
        if (getSessionId() != null) {
            sb.append(sep).append("sessionId=").append(objectToString(getSessionId()));
            sep = ",";
        }
        if (getSynchRequestId() != null) {
            sb.append(sep).append("synchRequestId=").append(objectToString(getSynchRequestId()));
            sep = ",";
        }
        if (getUserId() != null) {
            sb.append(sep).append("userId=").append(objectToString(getUserId()));
            sep = ",";
        }
        if (getRequestId() != null) {
            sb.append(sep).append("requestId=").append(objectToString(getRequestId()));
            sep = ",";
        }
        if (getAccountLoginId() != null) {
            sb.append(sep).append("accountLoginId=").append(objectToString(getAccountLoginId()));
            sep = ",";
        }
        if (getSourceNode() != null) {
            sb.append(sep).append("sourceNode=").append(objectToString(getSourceNode()));
            sep = ",";
        }
        if (getSourceServiceType() != null) {
            sb.append(sep).append("sourceServiceType=").append(objectToString(getSourceServiceType()));
            sep = ",";
        }
        if (getTimestamp() != null) {
            sb.append(sep).append("timestamp=").append(objectToString(getTimestamp()));
            sep = ",";
        }
        if (getCounter() != null) {
            sb.append(sep).append("counter=").append(objectToString(getCounter()));
            sep = ",";
        }
        sb.append(")>");
        return sb.toString();
    }

    /**
     * Same text as toString, cut to at most length characters ("..." marks a cut).
     */
    @Override
    public String toString(int length) {
        // Mirrors toString but tracks a remaining budget, passing it to objectToString for each
        // value, then cuts the result to the requested width.
        int originalLength = length;
        if (length <= 3) {
            return "";
        }
        // The budget is the limit plus one minus the 38-character prefix: toString(60) leaves 61 -
        // 38 = 23 for the fields.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<InstrumentSubscriptionRequestMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (instrumentSubscriptionConfig != null) {
            sb.append(sep).append("instrumentSubscriptionConfig=");
            // 29 is the length of "instrumentSubscriptionConfig="; sep is read before it becomes a
            // comma, so the first printed field is not charged for one.
            length -= sep.length() + 29;
            sep = ",";
            str = objectToString(instrumentSubscriptionConfig, length);
            sb.append(str);
            length -= str.length();
        }
        if (groupedInstrumentSubscriptionConfig != null) {
            sb.append(sep).append("groupedInstrumentSubscriptionConfig=");
            // 36 is the length of "groupedInstrumentSubscriptionConfig="; if the map was printed,
            // the comma makes this charge 37.
            length -= sep.length() + 36;
            sep = ",";
            str = objectToString(groupedInstrumentSubscriptionConfig, length);
            sb.append(str);
            length -= str.length();
        }
        // Inherited fields follow the same pattern; each constant is the label's length with its
        // equals sign, such as 7 for "userId=".
        if (getSessionId() != null) {
            sb.append(sep).append("sessionId=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(getSessionId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getSynchRequestId() != null) {
            sb.append(sep).append("synchRequestId=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(getSynchRequestId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getUserId() != null) {
            sb.append(sep).append("userId=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(getUserId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getRequestId() != null) {
            sb.append(sep).append("requestId=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(getRequestId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getAccountLoginId() != null) {
            sb.append(sep).append("accountLoginId=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(getAccountLoginId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getSourceNode() != null) {
            sb.append(sep).append("sourceNode=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(getSourceNode(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getSourceServiceType() != null) {
            sb.append(sep).append("sourceServiceType=");
            length -= sep.length() + 18;
            sep = ",";
            str = objectToString(getSourceServiceType(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getTimestamp() != null) {
            sb.append(sep).append("timestamp=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(getTimestamp(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getCounter() != null) {
            sb.append(sep).append("counter=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(getCounter(), length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(")>");
        // Appending continues whatever the budget, so this cut is what bounds the output; the text
        // is always at least 40 characters, so toString(20) always returns "<InstrumentSubscr...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
