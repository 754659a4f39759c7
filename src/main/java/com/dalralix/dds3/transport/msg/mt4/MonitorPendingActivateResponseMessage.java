/*
 * Holds one reply message: a nullable ticket number on top of the fields inherited from
 * TradingActionResponseMessage, which the getters below expose as responseResult, message, notes,
 * mode, synchRequestId, userId, requestId, accountLoginId, sourceNode, sourceServiceType,
 * timestamp and counter. Equality and hashing first defer to the superclass and then add the
 * ticket, so two replies match only when both the inherited state and the ticket agree. toString
 * lists each present property as name=value in a fixed order. toString(int) builds the same text
 * while subtracting a running length budget, then cuts the result to the caller's limit with a
 * trailing "...".
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

/**
 * The annotation names DirectInvocationHandlerMonitorPendingActivateResponseMessage as the handler
 * class for this message type, so renaming either class means updating this reference.
 */
@DirectHandler(value = DirectInvocationHandlerMonitorPendingActivateResponseMessage.class)
public class MonitorPendingActivateResponseMessage extends TradingActionResponseMessage {

    /**
     * Fixed serialization version: changing it makes data serialized under the old value fail to
     * deserialize into this class.
     */
    private static final long serialVersionUID = 110999998910289615L;

    /**
     * Boxed so it can be null; a null ticket is left out of both toString forms and in equals
     * matches only another null ticket.
     */
    private Long ticket;

    public MonitorPendingActivateResponseMessage() {
    }

    /**
     * Copy constructor: the superclass copy runs first for the inherited fields, then the ticket
     * reference is shared, which is harmless because Long is immutable. A null argument ends in a
     * NullPointerException, at the latest when object.ticket is read.
     */
    public MonitorPendingActivateResponseMessage(MonitorPendingActivateResponseMessage object) {
        super(object);
        this.ticket = object.ticket;
    }

    public Long getTicket() {
        return this.ticket;
    }

    public void setTicket(Long ticket) {
        this.ticket = ticket;
    }

    /**
     * Uses instanceof rather than comparing classes, so an instance of a subclass can pass the
     * type check here.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MonitorPendingActivateResponseMessage)) {
            return false;
        }
        // Inherited fields are compared before the cast and the ticket check, so a mismatch there
        // returns false without looking at the ticket.
        if (!super.equals(o)) {
            return false;
        }

        final MonitorPendingActivateResponseMessage that = (MonitorPendingActivateResponseMessage) o;

        // Null-safe comparison: two nulls are equal, null against a value is unequal, and
        // otherwise Long.equals compares the numbers, so two separate Long objects holding 5
        // match.
        if (ticket != null ? !ticket.equals(that.ticket) : that.ticket != null) {
            return false;
        }

        return true;
    }

    /**
     * Uses exactly the fields equals compares, superclass state plus ticket, so equal messages
     * always produce equal hash codes.
     */
    @Override
    public int hashCode() {
        int result;
        result = super.hashCode();
        // A null ticket adds 0. Example: a superclass hash of 7 and ticket 5 give 31 * 7 + 5 =
        // 222, since the hash of a Long in int range is its value.
        result = 31 * result + (ticket != null ? ticket.hashCode() : 0);

        return result;
    }

    /**
     * Unbounded rendering: each value is formatted by the inherited objectToString, and properties
     * that are null are skipped entirely rather than shown as null.
     */
    @Override
    public String toString() {
        StringBuilder propsStr = new StringBuilder();

        propsStr.append("<MonitorPendingActivateResponseMessage(");
        // ticket comes first and carries no leading comma; every later property writes its own
        // comma before its name.
        if (ticket != null) propsStr.append("ticket").append("=").append(objectToString(ticket));
        if (getResponseResult() != null) propsStr.append(",").append("responseResult").append("=").append(objectToString(getResponseResult()));
        if (getMessage() != null) propsStr.append(",").append("message").append("=").append(objectToString(getMessage()));
        if (getNotes() != null) propsStr.append(",").append("notes").append("=").append(objectToString(getNotes()));
        // mode is appended with no null check, so it appears in every rendering.
        propsStr.append(",").append("mode").append("=").append(objectToString(getMode()));
        if (getSynchRequestId() != null) propsStr.append(",").append("synchRequestId").append("=").append(objectToString(getSynchRequestId()));
        if (getUserId() != null) propsStr.append(",").append("userId").append("=").append(objectToString(getUserId()));
        if (getRequestId() != null) propsStr.append(",").append("requestId").append("=").append(objectToString(getRequestId()));
        if (getAccountLoginId() != null) propsStr.append(",").append("accountLoginId").append("=").append(objectToString(getAccountLoginId()));
        if (getSourceNode() != null) propsStr.append(",").append("sourceNode").append("=").append(objectToString(getSourceNode()));
        if (getSourceServiceType() != null) propsStr.append(",").append("sourceServiceType").append("=").append(objectToString(getSourceServiceType()));
        if (getTimestamp() != null) propsStr.append(",").append("timestamp").append("=").append(objectToString(getTimestamp()));
        if (getCounter() != null) propsStr.append(",").append("counter").append("=").append(objectToString(getCounter()));

        propsStr.append(")>");
        return propsStr.toString();
    }
                            /**
                             * Bounded rendering. The running maxOutLen drops by the length of
                             * every piece appended, and what remains is handed to objectToString
                             * as the limit for that value, so later values get less room. The hard
                             * cap is applied once at the end, from the original limit.
                             */
                            @Override
                            public String toString(int maxOutLen) {
                                int origMaxOutLen = maxOutLen;
                                // Limits of 3 or less return an empty string, which keeps
                                // origMaxOutLen - 3 in the cap below from going negative. After
                                // this check the working budget starts one above the limit.
                                if (maxOutLen <= 3) {
                                    return "";
                                } maxOutLen += 1;
                                StringBuilder propsStr = new StringBuilder();
            
                                String str = "<MonitorPendingActivateResponseMessage(";
                                // The tag is 39 characters. With a limit of 50, the budget is 50 +
                                // 1 - 39 = 12, and after "ticket=" takes 7, the ticket value is
                                // offered 5.
                                propsStr.append(str); maxOutLen -=str.length();
                                if (ticket != null) {
                                    // Each constant is the label length plus one for '=', for
                                    // example "ticket=" is 7; renaming a label means changing its
                                    // constant too.
                                    propsStr.append("ticket").append("=");; maxOutLen -= 7;
                                    // By this point the budget may be zero or negative; it is
                                    // passed on unchanged, and the actual length of the returned
                                    // text is what gets subtracted next.
                                    str = objectToString(ticket, maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                if (getResponseResult() != null) {
                                    propsStr.append(",");; maxOutLen -= 1;
                                    propsStr.append("responseResult").append("=");; maxOutLen -= 15;
                                    str = objectToString(getResponseResult(), maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                if (getMessage() != null) {
                                    propsStr.append(",");; maxOutLen -= 1;
                                    propsStr.append("message").append("=");; maxOutLen -= 8;
                                    str = objectToString(getMessage(), maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                if (getNotes() != null) {
                                    propsStr.append(",");; maxOutLen -= 1;
                                    propsStr.append("notes").append("=");; maxOutLen -= 6;
                                    str = objectToString(getNotes(), maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                // The comma and mode are counted unconditionally, in step with the
                                // unbounded form.
                                propsStr.append(",");; maxOutLen -= 1;
                                        propsStr.append("mode").append("=");; maxOutLen -= 5;
                                        str = objectToString(getMode(), maxOutLen);
                                        propsStr.append(str); maxOutLen -= str.length();
                                        if (getSynchRequestId() != null) {
                                    propsStr.append(",");; maxOutLen -= 1;
                                    propsStr.append("synchRequestId").append("=");; maxOutLen -= 15;
                                    str = objectToString(getSynchRequestId(), maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                if (getUserId() != null) {
                                    propsStr.append(",");; maxOutLen -= 1;
                                    propsStr.append("userId").append("=");; maxOutLen -= 7;
                                    str = objectToString(getUserId(), maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                if (getRequestId() != null) {
                                    propsStr.append(",");; maxOutLen -= 1;
                                    propsStr.append("requestId").append("=");; maxOutLen -= 10;
                                    str = objectToString(getRequestId(), maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                if (getAccountLoginId() != null) {
                                    propsStr.append(",");; maxOutLen -= 1;
                                    propsStr.append("accountLoginId").append("=");; maxOutLen -= 15;
                                    str = objectToString(getAccountLoginId(), maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                if (getSourceNode() != null) {
                                    propsStr.append(",");; maxOutLen -= 1;
                                    propsStr.append("sourceNode").append("=");; maxOutLen -= 11;
                                    str = objectToString(getSourceNode(), maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                if (getSourceServiceType() != null) {
                                    propsStr.append(",");; maxOutLen -= 1;
                                    propsStr.append("sourceServiceType").append("=");; maxOutLen -= 18;
                                    str = objectToString(getSourceServiceType(), maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                if (getTimestamp() != null) {
                                    propsStr.append(",");; maxOutLen -= 1;
                                    propsStr.append("timestamp").append("=");; maxOutLen -= 10;
                                    str = objectToString(getTimestamp(), maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                if (getCounter() != null) {
                                    propsStr.append(",");; maxOutLen -= 1;
                                    propsStr.append("counter").append("=");; maxOutLen -= 8;
                                    str = objectToString(getCounter(), maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                // The budget is not read after this step; only origMaxOutLen
                                // decides truncation.
                                propsStr.append(")>");; maxOutLen -= 2;
            
                                // Anything longer than the limit is cut to limit - 3 characters
                                // plus "...". With a limit of 20, a 60-character rendering becomes
                                // its first 17 characters followed by "...", exactly 20 in all.
                                if (propsStr.length() > origMaxOutLen) {
                                    propsStr.setLength(origMaxOutLen - 3);
                                    propsStr.append("...");
                                }
                                return propsStr.toString();
                            }
}
