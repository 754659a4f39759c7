/*
 * Defines a market-modify request: a nullable ticket, stop loss, take profit and expiration on top
 * of the fields of TradingActionMessage. Callers create it empty and use the setters, or copy
 * another request with the copy constructor. equals and hashCode each start from the superclass
 * result and then walk the same four fields in the same order, which keeps them consistent.
 * toString prints the non-null own fields, then the inherited ones, with mode always present.
 * toString(int) builds the same text while shrinking a character budget that is passed to each
 * value, and cuts the result to the limit with "...".
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

/**
 * Through the binary protocol's DirectHandler annotation, this request type is associated with
 * DirectInvocationHandlerMonitorMarketModifyRequestMessage.
 */
@DirectHandler(DirectInvocationHandlerMonitorMarketModifyRequestMessage.class)
public class MonitorMarketModifyRequestMessage extends TradingActionMessage {
    /**
     * Java serialization checks that this UID matches between writer and reader, and a mismatch
     * raises InvalidClassException.
     */
    private static final long serialVersionUID = 110999999062072577L;
    /**
     * All four fields are nullable wrappers. A null field is omitted from both text forms and
     * matches only another null in equals.
     */
    private Long ticket;
    private Double stopLoss;
    private Double takeProfit;
    private Long expiration;

    public MonitorMarketModifyRequestMessage() {
        super();
    }

    /**
     * After the superclass copy constructor, the four references are shared. Long and Double are
     * immutable, so the copy and the source cannot affect each other through these fields. A null
     * argument throws NullPointerException.
     */
    public MonitorMarketModifyRequestMessage(MonitorMarketModifyRequestMessage object) {
        super(object);
        this.ticket = object.ticket;
        this.stopLoss = object.stopLoss;
        this.takeProfit = object.takeProfit;
        this.expiration = object.expiration;
    }
    
    public Long getTicket() {
        return ticket;
    }

    public void setTicket(Long ticket) {
        this.ticket = ticket;
    }

    public Double getStopLoss() {
        return stopLoss;
    }

    public void setStopLoss(Double stopLoss) {
        this.stopLoss = stopLoss;
    }

    public Double getTakeProfit() {
        return takeProfit;
    }

    public void setTakeProfit(Double takeProfit) {
        this.takeProfit = takeProfit;
    }

    public Long getExpiration() {
        return expiration;
    }

    public void setExpiration(Long expiration) {
        this.expiration = expiration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MonitorMarketModifyRequestMessage)) return false;
        // The inherited fields must be equal before any of the four own fields are examined.
        if (!super.equals(o)) return false;

        MonitorMarketModifyRequestMessage that = (MonitorMarketModifyRequestMessage) o;

        if (ticket != null ? !ticket.equals(that.ticket) : that.ticket != null) return false;
        // Double.equals compares bit patterns, so NaN equals NaN, while 0.0 and -0.0 are
        // different. This matches Double.hashCode, which is used below.
        if (stopLoss != null ? !stopLoss.equals(that.stopLoss) : that.stopLoss != null) return false;
        if (takeProfit != null ? !takeProfit.equals(that.takeProfit) : that.takeProfit != null) return false;
        // Each comparison is null-safe: a pair of nulls passes, and a null against a value returns
        // false.
        if (expiration != null ? !expiration.equals(that.expiration) : that.expiration != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds each own field into the inherited hash with the multiplier 31, in equals order,
        // with 0 for null. Changing the field order changes the hash values but keeps them
        // consistent with equals.
        int result = super.hashCode();
        result = 31 * result + (ticket != null ? ticket.hashCode() : 0);
        result = 31 * result + (stopLoss != null ? stopLoss.hashCode() : 0);
        result = 31 * result + (takeProfit != null ? takeProfit.hashCode() : 0);
        result = 31 * result + (expiration != null ? expiration.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("<MonitorMarketModifyRequestMessage(");

        // The ticket comes first and gets no comma. stopLoss, takeProfit, expiration and every
        // inherited field after them each start with ",".
        if (ticket != null) {
            sb.append("ticket");
            sb.append("=");
            sb.append(objectToString(ticket));
        }

        if (stopLoss != null) {
            sb.append(",");
            sb.append("stopLoss");
            sb.append("=");
            sb.append(objectToString(stopLoss));
        }

        if (takeProfit != null) {
            sb.append(",");
            sb.append("takeProfit");
            sb.append("=");
            sb.append(objectToString(takeProfit));
        }

        if (expiration != null) {
            sb.append(",");
            sb.append("expiration");
            sb.append("=");
            sb.append(objectToString(expiration));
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
        // Mode is appended with no null check, so it appears in every output.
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
        // Any limit of 3 or less returns "" at once, so the final setLength(initialSize - 3)
        // always receives a positive length.
        if (size <= 3) {
            return "";
        }

        // The working budget starts one above the limit and only shapes the per-value limits. The
        // final cut compares against initialSize.
        size++;

        StringBuilder sb = new StringBuilder();
        String str;
        final int principaleToStringBuilderOverhead = 2;

        str = "<MonitorMarketModifyRequestMessage(";
        sb.append(str);
        // With a limit of 100, size is 101, and the 35-character prefix leaves 66. After "ticket="
        // the ticket value is offered 59 characters.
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

        if (stopLoss != null) {
            sb.append(",");
            // Continuing the example: if the ticket printed as "12345", 54 remain. The comma, the
            // 8-letter "stopLoss" and "=" bring that to 44 for the stop-loss value.
            size -= 1;
            sb.append("stopLoss");
            sb.append("=");
            size -= "stopLoss".length();
            size -= 1;
            str = objectToString(stopLoss, size);
            sb.append(str);
            size -= str.length();
        }

        if (takeProfit != null) {
            sb.append(",");
            size -= 1;
            sb.append("takeProfit");
            sb.append("=");
            size -= "takeProfit".length();
            size -= 1;
            str = objectToString(takeProfit, size);
            sb.append(str);
            size -= str.length();
        }

        if (expiration != null) {
            sb.append(",");
            size -= 1;
            sb.append("expiration");
            sb.append("=");
            size -= "expiration".length();
            size -= 1;
            // The same charge applies to every field: one for the comma, the label length, and one
            // for "=". The value's actual length is then subtracted, so later fields are offered
            // less room.
            str = objectToString(expiration, size);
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
            // Cuts only when the built text is longer than the limit, keeping initialSize - 3
            // characters and adding "..." for an exact length of initialSize. For example, a
            // 140-character text with a limit of 60 keeps 57 characters.
            sb.setLength(initialSize - 3);
            sb.append("...");
        }

        return sb.toString();
    }
}
