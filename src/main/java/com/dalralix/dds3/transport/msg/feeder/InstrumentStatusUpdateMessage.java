/*
 * Carries a tradability state for one instrument as two nullable fields on top of the
 * ProtocolMessage base fields. The copy constructor duplicates both, equals and hashCode compare
 * them null-safely after the base comparison, and both toString forms print set own fields first,
 * then set base fields. toString(int) charges each piece against a character budget and cuts the
 * end with "..." when the text runs over.
 */
package com.dalralix.dds3.transport.msg.feeder;

import com.dalralix.dds3.transport.msg.types.TradabilityState;
import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Instrument status update message: state, instrument.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerInstrumentStatusUpdateMessage.class)
public class InstrumentStatusUpdateMessage extends ProtocolMessage {

    /**
     * Java serialization refuses a stream whose id differs, so changing this value stops instances
     * written under the old one from being read.
     */
    private static final long serialVersionUID = 110000222831408500L;

    /**
     * Both fields start null; a null field is skipped in both toString forms and is equal only to
     * another null.
     */
    private TradabilityState state;
    private String instrument;

    public InstrumentStatusUpdateMessage() {
    }

    /**
     * Copies base fields through super, then the two references; neither is deep-copied, so copy
     * and source share the same state and instrument objects.
     */
    public InstrumentStatusUpdateMessage(InstrumentStatusUpdateMessage object) {
        super(object);
        this.state = object.state;
        this.instrument = object.instrument;
    }

    public TradabilityState getState() {
        return state;
    }

    public void setState(TradabilityState state) {
        this.state = state;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    /**
     * instanceof also rejects null; super.equals decides the base fields before state and
     * instrument are each checked with the null-safe pattern.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof InstrumentStatusUpdateMessage)) return false;
        if (!super.equals(o)) return false;

        InstrumentStatusUpdateMessage that = (InstrumentStatusUpdateMessage) o;
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        if (instrument != null ? !instrument.equals(that.instrument) : that.instrument != null) return false;
        return true;
    }

    /**
     * Uses the same order as equals with nulls adding 0; with both fields null the result is 961
     * times the base hash, wrapping on int overflow.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (instrument != null ? instrument.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // With nothing set the result is the 33-character "<InstrumentStatusUpdateMessage()>".
        StringBuilder sb = new StringBuilder();
        sb.append("<InstrumentStatusUpdateMessage(");
        // The comma goes in only before the second and later printed fields, so leading or doubled
        // commas never appear.
        String sep = "";
        if (state != null) {
            sb.append(sep).append("state=").append(objectToString(state));
            sep = ",";
        }
        if (instrument != null) {
            sb.append(sep).append("instrument=").append(objectToString(instrument));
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
        // The budget shrinks as each label and value is appended, and objectToString gets what is
        // left; it may go negative, while the closing check keeps the result within
        // originalLength.
        int originalLength = length;
        // A limit of 3 or less cannot fit any text ahead of "...", so the result is empty, and
        // originalLength - 3 stays at least 1 below.
        if (length <= 3) {
            return "";
        }
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<InstrumentStatusUpdateMessage(";
        sb.append(str);
        // E.g. toString(50): 51 - 31 = 20 remains after the header; a set state charges 6 for
        // "state=" and passes 14 to objectToString.
        length -= str.length();
        String sep = "";
        if (state != null) {
            sb.append(sep).append("state=");
            // The literal must match the label length, and sep is read before it turns into a
            // comma, so only later fields pay 1 extra.
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(state, length);
            sb.append(str);
            length -= str.length();
        }
        if (instrument != null) {
            sb.append(sep).append("instrument=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(instrument, length);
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
        // Truncating to originalLength - 3 and appending "..." yields exactly originalLength
        // characters; e.g. toString(10) returns "<Instru...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
