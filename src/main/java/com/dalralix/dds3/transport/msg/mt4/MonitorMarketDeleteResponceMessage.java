package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

/**
 * Defines the reply to a market delete: it adds one nullable ticket number to the fields of
 * TradingActionResponseMessage. Instances are created empty and filled through setTicket, or
 * copied from another reply by the copy constructor. equals and hashCode both combine the
 * superclass result with the ticket, so equal replies hash alike. Both text forms print the
 * ticket, then the inherited responseResult and message, then the common request fields.
 * toString(int) charges each label and separator against a character budget, passes what remains
 * to each value, and cuts the final text to the limit with "...".
 */
@DirectHandler(DirectInvocationHandlerMonitorMarketDeleteResponceMessage.class)
public class MonitorMarketDeleteResponceMessage extends TradingActionResponseMessage {
    /**
     * Serialized instances carry this UID, and a sender and receiver holding different values make
     * deserialization throw InvalidClassException.
     */
    private static final long serialVersionUID = 111000002069739004L;
    /**
     * Nullable. When it is null, the ticket is skipped in both text forms and compared as equal
     * only to another null ticket.
     */
    private Long ticket;

    public MonitorMarketDeleteResponceMessage() {
        super();
    }

    /**
     * The superclass copy constructor copies the inherited state first, then the Long ticket
     * reference is shared, which is harmless because Long is immutable. Passing null throws
     * NullPointerException, at the latest on object.ticket.
     */
    public MonitorMarketDeleteResponceMessage(MonitorMarketDeleteResponceMessage object) {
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
        if (!(o instanceof MonitorMarketDeleteResponceMessage)) return false;
        // The inherited fields, including the response result, are checked by the superclass
        // before the ticket comparison below.
        if (!super.equals(o)) return false;

        MonitorMarketDeleteResponceMessage that = (MonitorMarketDeleteResponceMessage) o;

        // Treats null tickets as equal to each other and never equal to a set ticket, avoiding a
        // call on a null reference.
        if (ticket != null ? !ticket.equals(that.ticket) : that.ticket != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes the ticket into the inherited hash with the usual multiplier of 31, using 0 for
        // null. These are the same fields equals looks at.
        result = 31 * result + (ticket != null ? ticket.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("<MonitorMarketDeleteResponceMessage(");

        // The ticket is written without a leading comma because it comes first. Every later field
        // brings its own "," prefix.
        if (ticket != null) {
            sb.append("ticket");
            sb.append("=");
            sb.append(objectToString(ticket));
        }

        // The reply-specific inherited fields, responseResult and message, are printed right after
        // the ticket and before the common request fields.
        if (getResponseResult() != null) {
            sb.append(",");
            sb.append("responseResult");
            sb.append("=");
            sb.append(objectToString(getResponseResult()));
        }

        if (getMessage() != null) {
            sb.append(",");
            sb.append("message");
            sb.append("=");
            sb.append(objectToString(getMessage()));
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
        // Mode has no null check here, so it is printed in every output, unlike the other fields.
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
        // Returns an empty string for limits of 3 or below. This guarantees that the cut at the
        // end always keeps at least one character before the "...".
        if (size <= 3) {
            return "";
        }

        // The budget starts one above the limit. It only decides how much room each value is
        // offered, and the final length check uses initialSize.
        size++;

        StringBuilder sb = new StringBuilder();
        String str;
        final int principaleToStringBuilderOverhead = 2;

        str = "<MonitorMarketDeleteResponceMessage(";
        sb.append(str);
        // Worked budget: with a limit of 100, size becomes 101 and the 36-character prefix leaves
        // 65. Subtracting "ticket=" leaves 58 for the ticket value.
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

        if (getResponseResult() != null) {
            sb.append(",");
            // Each optional field charges one for the comma, the label length and one for "=",
            // then subtracts whatever the value actually produced.
            size -= 1;
            sb.append("responseResult");
            sb.append("=");
            size -= "responseResult".length();
            size -= 1;
            str = objectToString(getResponseResult(), size);
            sb.append(str);
            size -= str.length();
        }

        if (getMessage() != null) {
            sb.append(",");
            size -= 1;
            sb.append("message");
            sb.append("=");
            size -= "message".length();
            size -= 1;
            str = objectToString(getMessage(), size);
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
            // When the assembled text exceeds the limit, it is shortened to initialSize - 3
            // characters and "..." is appended, so the result is exactly initialSize long. For
            // example, a limit of 50 gives 47 kept characters plus "...".
            sb.setLength(initialSize - 3);
            sb.append("...");
        }

        return sb.toString();
    }
}
