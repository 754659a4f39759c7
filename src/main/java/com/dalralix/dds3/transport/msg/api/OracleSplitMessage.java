/*
 * A protocol message that carries four values: an Integer instrumentgroupid, a Long eventdate, a
 * BigDecimal split_ratio and a String event_type, along with the fields it inherits from
 * ProtocolMessage. The DirectHandler annotation binds it to the handler class it names. Any of the
 * four may be null, and every comparison and print step checks for null on its own. equals and
 * hashCode combine the superclass result with all four fields in declaration order. Both toString
 * forms print the four fields first and the inherited ones after, leaving out nulls; the sized
 * form spends a running character budget and cuts the final text to the requested length.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.math.BigDecimal;

/**
 * Oracle split message: instrumentgroupid, eventdate, split_ratio, event_type.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerOracleSplitMessage.class)
public class OracleSplitMessage extends ProtocolMessage {

    /**
     * Identity used by Java serialization; altering it breaks deserialization of data written with
     * the previous value.
     */
    private static final long serialVersionUID = 110000182680965200L;

    /**
     * Boxed types let each field be null, and null is how a field is marked absent; code that
     * unboxes these values must check for null first.
     */
    private Integer instrumentgroupid;
    private Long eventdate;
    /**
     * BigDecimal.equals takes scale into account, so a ratio of 1.0 and one of 1.00 make two
     * messages unequal, even though compareTo would call them equal.
     */
    private BigDecimal split_ratio;
    private String event_type;

    public OracleSplitMessage() {
    }

    /**
     * ProtocolMessage's copy constructor copies the inherited state, then the four references are
     * copied; all four types are immutable, so the copy cannot change the original through them.
     */
    public OracleSplitMessage(OracleSplitMessage object) {
        super(object);
        this.instrumentgroupid = object.instrumentgroupid;
        this.eventdate = object.eventdate;
        this.split_ratio = object.split_ratio;
        this.event_type = object.event_type;
    }

    public Integer getInstrumentgroupid() {
        return instrumentgroupid;
    }

    public void setInstrumentgroupid(Integer instrumentgroupid) {
        this.instrumentgroupid = instrumentgroupid;
    }

    public Long getEventdate() {
        return eventdate;
    }

    public void setEventdate(Long eventdate) {
        this.eventdate = eventdate;
    }

    public BigDecimal getSplit_ratio() {
        return split_ratio;
    }

    public void setSplit_ratio(BigDecimal split_ratio) {
        this.split_ratio = split_ratio;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    /**
     * Inherited fields are checked first, then the four own fields in order; the first mismatch
     * returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof OracleSplitMessage)) return false;
        if (!super.equals(o)) return false;

        OracleSplitMessage that = (OracleSplitMessage) o;
        // The same null-aware pattern repeats for each field: both null is equal, one null is
        // unequal, otherwise the type's own equals decides.
        if (instrumentgroupid != null ? !instrumentgroupid.equals(that.instrumentgroupid) : that.instrumentgroupid != null) return false;
        if (eventdate != null ? !eventdate.equals(that.eventdate) : that.eventdate != null) return false;
        // A split_ratio of 2.0 against 2.00 fails here, because of BigDecimal's scale-aware
        // equals.
        if (split_ratio != null ? !split_ratio.equals(that.split_ratio) : that.split_ratio != null) return false;
        if (event_type != null ? !event_type.equals(that.event_type) : that.event_type != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies by 31 and adds a field hash, with null as 0, so field order affects
        // the result; hashCode follows the same field order as equals.
        int result = super.hashCode();
        result = 31 * result + (instrumentgroupid != null ? instrumentgroupid.hashCode() : 0);
        result = 31 * result + (eventdate != null ? eventdate.hashCode() : 0);
        // BigDecimal.hashCode also depends on scale, which keeps it consistent with the
        // scale-aware equals above.
        result = 31 * result + (split_ratio != null ? split_ratio.hashCode() : 0);
        result = 31 * result + (event_type != null ? event_type.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<OracleSplitMessage(");
        // The first printed field, whichever it is, gets no leading comma, because sep only
        // becomes "," after a field is written.
        String sep = "";
        if (instrumentgroupid != null) {
            sb.append(sep).append("instrumentgroupid=").append(objectToString(instrumentgroupid));
            sep = ",";
        }
        if (eventdate != null) {
            sb.append(sep).append("eventdate=").append(objectToString(eventdate));
            sep = ",";
        }
        if (split_ratio != null) {
            sb.append(sep).append("split_ratio=").append(objectToString(split_ratio));
            sep = ",";
        }
        if (event_type != null) {
            sb.append(sep).append("event_type=").append(objectToString(event_type));
            sep = ",";
        }
        // Inherited fields come after the four own fields, in the same order that toString(int)
        // uses.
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
        // Held separately because length turns into a shrinking budget below, and the final cut
        // needs the caller's original figure.
        int originalLength = length;
        // Every limit up to 3, including zero and negatives, returns an empty string and builds
        // nothing.
        if (length <= 3) {
            return "";
        }
        // The budget starts one above the request, and the header then takes 20 characters from
        // it.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<OracleSplitMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (instrumentgroupid != null) {
            sb.append(sep).append("instrumentgroupid=");
            // Each label constant equals the text length: "instrumentgroupid=" is 18, and likewise
            // 10, 12 and 11 for the next three labels; a renamed label needs its number updated.
            length -= sep.length() + 18;
            sep = ",";
            // objectToString receives the budget that remains, and the length it returns is
            // subtracted, so each later field gets less; the budget can go below zero.
            str = objectToString(instrumentgroupid, length);
            sb.append(str);
            length -= str.length();
        }
        if (eventdate != null) {
            sb.append(sep).append("eventdate=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(eventdate, length);
            sb.append(str);
            length -= str.length();
        }
        if (split_ratio != null) {
            sb.append(sep).append("split_ratio=");
            length -= sep.length() + 12;
            sep = ",";
            // The ratio is printed through objectToString with the remaining budget, not through
            // BigDecimal's own toString.
            str = objectToString(split_ratio, length);
            sb.append(str);
            length -= str.length();
        }
        if (event_type != null) {
            sb.append(sep).append("event_type=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(event_type, length);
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
        // Example: toString(20) leaves the 20-character header with a budget of 1; the built text
        // is longer than 20, so it is cut to 17 characters and "..." is added, giving
        // "<OracleSplitMessag...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
