/*
 * Holds a ticket number, a notes text and a one-byte mode alongside the state kept by
 * ProtocolMessage, which is read here only through inherited getters such as getRequestId.
 * Instances are built empty and filled by setters, or cloned with the copy constructor, then
 * compared, hashed or printed. equals and hashCode defer to ProtocolMessage first and add the
 * three own fields after it. Both toString forms walk the same fields in the same order, own ones
 * first, skipping nulls.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Monitor market reopen request message: ticket, notes, mode.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerMonitorMarketReopenRequestMessage.class)
public class MonitorMarketReopenRequestMessage extends ProtocolMessage {

    /**
     * Checked by Java serialization when a stream is read; changing it makes streams written with
     * the old value fail with InvalidClassException.
     */
    private static final long serialVersionUID = 110000301586794500L;

    private Long ticket;
    private String notes;
    /**
     * Primitive, unlike ticket and notes, so it is never null: it starts at 0, is printed by both
     * toString forms every time, and an unset mode can't be told from an explicit 0.
     */
    private byte mode;

    public MonitorMarketReopenRequestMessage() {
    }

    /**
     * Inherited state goes through the ProtocolMessage copy constructor, then the own fields are
     * copied as references; Long and String are immutable and the setters replace references, so
     * later setter calls on either message leave the other's own fields alone. A null argument
     * throws, at the latest with a NullPointerException when object.ticket is read.
     */
    public MonitorMarketReopenRequestMessage(MonitorMarketReopenRequestMessage object) {
        super(object);
        this.ticket = object.ticket;
        this.notes = object.notes;
        this.mode = object.mode;
    }

    public Long getTicket() {
        return ticket;
    }

    public void setTicket(Long ticket) {
        this.ticket = ticket;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public byte getMode() {
        return mode;
    }

    public void setMode(byte mode) {
        this.mode = mode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MonitorMarketReopenRequestMessage)) return false;
        // Inherited state is compared first; the own fields are checked only once
        // ProtocolMessage's equals agrees, and two null tickets or two null notes count as equal.
        if (!super.equals(o)) return false;

        MonitorMarketReopenRequestMessage that = (MonitorMarketReopenRequestMessage) o;
        if (ticket != null ? !ticket.equals(that.ticket) : that.ticket != null) return false;
        if (notes != null ? !notes.equals(that.notes) : that.notes != null) return false;
        if (mode != that.mode) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Folds the own fields into the inherited hash in the order equals checks them, factor 31
        // and null as 0, so equal messages hash alike. Example: inherited hash h, ticket 5, notes
        // null and mode 2 give 31·(31·(31·h + 5) + 0) + 2, wrapping on int overflow.
        int result = super.hashCode();
        result = 31 * result + (ticket != null ? ticket.hashCode() : 0);
        result = 31 * result + (notes != null ? notes.hashCode() : 0);
        result = 31 * result + Byte.hashCode(mode);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<MonitorMarketReopenRequestMessage(");
        // sep stays empty until the first field is written and is "," after it, so no leading
        // comma appears whichever fields are null.
        String sep = "";
        if (ticket != null) {
            sb.append(sep).append("ticket=").append(objectToString(ticket));
            sep = ",";
        }
        if (notes != null) {
            sb.append(sep).append("notes=").append(objectToString(notes));
            sep = ",";
        }
        sb.append(sep).append("mode=").append(objectToString(mode));
        sep = ",";
        // Inherited fields follow in fixed order, each only when non-null; with only ticket set
        // the text is <MonitorMarketReopenRequestMessage(ticket=…,mode=…)>, values as
        // objectToString renders them.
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
        int originalLength = length;
        // Limits of 3 or less give an empty string, which also keeps originalLength - 3 at 1 or
        // more for the setLength call below, where a negative value would throw.
        if (length <= 3) {
            return "";
        }
        // length becomes a running budget that starts one above the limit, so each value handed to
        // objectToString is one more than the characters actually left.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<MonitorMarketReopenRequestMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (ticket != null) {
            sb.append(sep).append("ticket=");
            // Each label costs sep.length() plus its own length (7 for ticket=), so the comma is
            // charged only from the second field on; objectToString gets whatever budget remains,
            // which may be zero or negative.
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(ticket, length);
            sb.append(str);
            length -= str.length();
        }
        if (notes != null) {
            sb.append(sep).append("notes=");
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(notes, length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(sep).append("mode=");
        length -= sep.length() + 5;
        sep = ",";
        str = objectToString(mode, length);
        sb.append(str);
        length -= str.length();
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
        // The closing )> is never charged, so the cut is made once on the finished text and the
        // result never exceeds the limit; with length 20 the 35-character prefix alone is too
        // long, giving <MonitorMarketReo... at exactly 20 characters.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
