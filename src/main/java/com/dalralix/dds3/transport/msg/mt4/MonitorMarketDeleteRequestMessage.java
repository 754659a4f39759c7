/*
 * Defines a message that adds one nullable ticket number to the fields inherited from
 * TradingActionMessage. An instance is either built empty and filled through setTicket, or copied
 * field by field from another instance. equals and hashCode both start from the superclass result
 * and then fold in the ticket, so the two stay consistent. toString lists the ticket and the
 * inherited fields, skipping nulls except mode. toString(int) builds the same text while passing a
 * shrinking character budget to each value, then cuts the whole result to the requested length
 * with a trailing "...".
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

/**
 * The binary-protocol DirectHandler annotation names
 * DirectInvocationHandlerMonitorMarketDeleteRequestMessage as the handler class tied to this
 * message type.
 */
@DirectHandler(DirectInvocationHandlerMonitorMarketDeleteRequestMessage.class)
public class MonitorMarketDeleteRequestMessage extends TradingActionMessage {
    /**
     * Java serialization compares this value on both sides, so changing it makes
     * already-serialized instances fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 110999999152582706L;
    /**
     * May stay null. A null ticket is left out of both text forms, and it equals another null
     * ticket in equals.
     */
    private Long ticket;

    public MonitorMarketDeleteRequestMessage() {
        super();
    }

    /**
     * Copies the inherited state through the superclass copy constructor, then shares the ticket
     * reference, which is harmless because Long is immutable. A null argument fails with
     * NullPointerException at the latest when object.ticket is read.
     */
    public MonitorMarketDeleteRequestMessage(MonitorMarketDeleteRequestMessage object) {
        super(object);
        this.ticket = object.ticket;
    }
    
    public Long getTicket() {
        return ticket;
    }

    public void setTicket(Long ticket) {
        this.ticket = ticket;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MonitorMarketDeleteRequestMessage)) return false;
        // Runs after the type check so that the inherited fields must match before the ticket is
        // compared.
        if (!super.equals(o)) return false;

        MonitorMarketDeleteRequestMessage that = (MonitorMarketDeleteRequestMessage) o;

        // Null-safe comparison: two null tickets match, while a null ticket never matches a
        // non-null one.
        if (ticket != null ? !ticket.equals(that.ticket) : that.ticket != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Hashes exactly the ticket that equals compares, with 0 standing in for null, so equal
        // messages get equal hash codes.
        result = 31 * result + (ticket != null ? ticket.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("<MonitorMarketDeleteRequestMessage(");

        // The ticket is the first field, so it gets no leading comma; each field after it is
        // prefixed with ",".
        if (ticket != null) {
            sb.append("ticket");
            sb.append("=");
            sb.append(objectToString(ticket));
        }

        if (getNotes() != null) {
            sb.append(",");
            sb.append("notes");
            sb.append("=");
            sb.append(objectToString(getNotes()));
        }

        sb.append(",");
        sb.append("mode");
        sb.append("=");
        // Mode is the one field appended without a null check, so it appears in every output.
        sb.append(objectToString(getMode()));

        if (getSynchRequestId() != null) {
            sb.append(",");
            sb.append("synchRequestId");
            sb.append("=");
            sb.append(objectToString(getSynchRequestId()));
        }

        if (getUserId() != null) {
            sb.append(",");
            sb.append("userId");
            sb.append("=");
            sb.append(objectToString(getUserId()));
        }

        if (getRequestId() != null) {
            sb.append(",");
            sb.append("requestId");
            sb.append("=");
            sb.append(objectToString(getRequestId()));
        }

        if (getAccountLoginId() != null) {
            sb.append(",");
            sb.append("accountLoginId");
            sb.append("=");
            sb.append(objectToString(getAccountLoginId()));
        }

        if (getSourceNode() != null) {
            sb.append(",");
            sb.append("sourceNode");
            sb.append("=");
            sb.append(objectToString(getSourceNode()));
        }

        if (getSourceServiceType() != null) {
            sb.append(",");
            sb.append("sourceServiceType");
            sb.append("=");
            sb.append(objectToString(getSourceServiceType()));
        }

        if (getTimestamp() != null) {
            sb.append(",");
            sb.append("timestamp");
            sb.append("=");
            sb.append(objectToString(getTimestamp()));
        }

        if (getCounter() != null) {
            sb.append(",");
            sb.append("counter");
            sb.append("=");
            sb.append(objectToString(getCounter()));
        }

        sb.append(")>");

        return sb.toString();
    }

    @Override
    public String toString(int size) {
        final int initialSize = size;
        // A limit of 3 or less yields an empty string, which keeps the later setLength(initialSize
        // - 3) argument at 1 or more.
        if (size <= 3) {
            return "";
        }

        // The working budget starts one above the limit. It only steers the per-value limits
        // below; the final cut uses initialSize itself.
        size++;

        StringBuilder sb = new StringBuilder();
        String str;
        final int principaleToStringBuilderOverhead = 2;

        str = "<MonitorMarketDeleteRequestMessage(";
        sb.append(str);
        // For a limit of 100 the budget becomes 101, and the 35-character prefix leaves 66.
        // "ticket=" then takes 7, so objectToString(ticket, 59) is called.
        size -= str.length();

        if (ticket != null) {
            sb.append("ticket");
            sb.append("=");
            size -= "ticket".length();
            size -= 1;
            str = objectToString(ticket, size);
            sb.append(str);
            size -= str.length();
        }

        if (getNotes() != null) {
            sb.append(",");
            size -= 1;
            sb.append("notes");
            sb.append("=");
            size -= "notes".length();
            size -= 1;
            str = objectToString(getNotes(), size);
            sb.append(str);
            size -= str.length();
        }

        sb.append(",");
        size -= 1;
        sb.append("mode");
        sb.append("=");
        size -= "mode".length();
        size -= 1;
        str = objectToString(getMode(), size);
        sb.append(str);
        size -= str.length();

        if (getSynchRequestId() != null) {
            sb.append(",");
            size -= 1;
            sb.append("synchRequestId");
            sb.append("=");
            size -= "synchRequestId".length();
            size -= 1;
            str = objectToString(getSynchRequestId(), size);
            sb.append(str);
            size -= str.length();
        }

        if (getUserId() != null) {
            sb.append(",");
            size -= 1;
            sb.append("userId");
            sb.append("=");
            size -= "userId".length();
            size -= 1;
            str = objectToString(getUserId(), size);
            sb.append(str);
            size -= str.length();
        }

        if (getRequestId() != null) {
            sb.append(",");
            size -= 1;
            sb.append("requestId");
            sb.append("=");
            size -= "requestId".length();
            size -= 1;
            str = objectToString(getRequestId(), size);
            sb.append(str);
            size -= str.length();
        }

        if (getAccountLoginId() != null) {
            sb.append(",");
            size -= 1;
            sb.append("accountLoginId");
            sb.append("=");
            size -= "accountLoginId".length();
            size -= 1;
            str = objectToString(getAccountLoginId(), size);
            sb.append(str);
            size -= str.length();
        }

        if (getSourceNode() != null) {
            sb.append(",");
            size -= 1;
            sb.append("sourceNode");
            sb.append("=");
            size -= "sourceNode".length();
            size -= 1;
            str = objectToString(getSourceNode(), size);
            sb.append(str);
            size -= str.length();
        }

        if (getSourceServiceType() != null) {
            sb.append(",");
            size -= 1;
            sb.append("sourceServiceType");
            sb.append("=");
            size -= "sourceServiceType".length();
            size -= 1;
            str = objectToString(getSourceServiceType(), size);
            sb.append(str);
            size -= str.length();
        }

        if (getTimestamp() != null) {
            sb.append(",");
            size -= 1;
            sb.append("timestamp");
            sb.append("=");
            size -= "timestamp".length();
            size -= 1;
            str = objectToString(getTimestamp(), size);
            sb.append(str);
            size -= str.length();
        }

        if (getCounter() != null) {
            sb.append(",");
            size -= 1;
            sb.append("counter");
            sb.append("=");
            size -= "counter".length();
            size -= 1;
            str = objectToString(getCounter(), size);
            sb.append(str);
            size -= str.length();
        }

        sb.append(")>");
        size -= principaleToStringBuilderOverhead;

        /** Algorithm for beautiful cutting toString() result.  */
        if (sb.length() > initialSize) {
            // Only text longer than the limit is cut, and the cut result is always exactly
            // initialSize long. For example, a 120-character result with a limit of 100 keeps 97
            // characters and then appends "...".
            sb.setLength(initialSize - 3);
            sb.append("...");
        }

        return sb.toString();
    }
}
