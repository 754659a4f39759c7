/*
 * Holds one request message: nullable ticket, price, stopLoss, takeProfit and expiration values on
 * top of the state inherited from TradingActionMessage, which the getters below expose as notes,
 * mode, synchRequestId, userId, requestId, accountLoginId, sourceNode, sourceServiceType,
 * timestamp and counter. Unlike the two response classes it carries no responseResult or message.
 * Equality and hashing start from the superclass result and then fold in the five own fields in
 * declaration order. toString prints each present property as name=value, and toString(int)
 * renders the same text under a shrinking length budget before capping it with a trailing "...".
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

/**
 * The annotation names DirectInvocationHandlerMonitorPendingModifyRequestMessage as the handler
 * class for this type; renaming either class means updating this reference.
 */
@DirectHandler(value = DirectInvocationHandlerMonitorPendingModifyRequestMessage.class)
public class MonitorPendingModifyRequestMessage extends TradingActionMessage {

    /**
     * Fixed serialization version: changing it stops previously serialized data from deserializing
     * into this class.
     */
    private static final long serialVersionUID = 111000001992062870L;

    /**
     * Like the four fields below, boxed so that null can mean not set; null fields are omitted
     * from both toString forms.
     */
    private Long ticket;
    /**
     * Double.equals compares bit patterns, so in equals NaN matches NaN while 0.0 and -0.0 do not
     * match, which differs from the == operator.
     */
    private Double price;
    private Double stopLoss;
    private Double takeProfit;
    /**
     * A Long like ticket; this class applies no range or unit check to it.
     */
    private Long expiration;

    public MonitorPendingModifyRequestMessage() {
    }

    /**
     * Copy constructor: the superclass copies inherited fields first, then the five boxed
     * references are shared. Long and Double are immutable, so neither copy can change the other
     * through them.
     */
    public MonitorPendingModifyRequestMessage(MonitorPendingModifyRequestMessage object) {
        super(object);
        this.ticket = object.ticket;
        this.price = object.price;
        this.stopLoss = object.stopLoss;
        this.takeProfit = object.takeProfit;
        this.expiration = object.expiration;
    }

    public Long getTicket() {
        return this.ticket;
    }

    public void setTicket(Long ticket) {
        this.ticket = ticket;
    }

    public Double getPrice() {
        return this.price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getStopLoss() {
        return this.stopLoss;
    }

    public void setStopLoss(Double stopLoss) {
        this.stopLoss = stopLoss;
    }

    public Double getTakeProfit() {
        return this.takeProfit;
    }

    public void setTakeProfit(Double takeProfit) {
        this.takeProfit = takeProfit;
    }

    public Long getExpiration() {
        return this.expiration;
    }

    public void setExpiration(Long expiration) {
        this.expiration = expiration;
    }

    /**
     * Type check by instanceof, so subclass instances can pass; inherited fields are compared
     * next, before any of this class's fields.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MonitorPendingModifyRequestMessage)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        final MonitorPendingModifyRequestMessage that = (MonitorPendingModifyRequestMessage) o;

        // Each field uses the same null-safe pattern: both null is a match, one null is a
        // mismatch, and otherwise the wrapper's equals decides. The first field that differs
        // returns false at once.
        if (ticket != null ? !ticket.equals(that.ticket) : that.ticket != null) {
            return false;
        }
        // Because Double.equals is used, prices that differ only in the last bit count as
        // different; no tolerance is applied.
        if (price != null ? !price.equals(that.price) : that.price != null) {
            return false;
        }
        if (stopLoss != null ? !stopLoss.equals(that.stopLoss) : that.stopLoss != null) {
            return false;
        }
        if (takeProfit != null ? !takeProfit.equals(that.takeProfit) : that.takeProfit != null) {
            return false;
        }
        if (expiration != null ? !expiration.equals(that.expiration) : that.expiration != null) {
            return false;
        }

        return true;
    }

    /**
     * Covers the same six parts as equals, so equal messages always hash alike; each step
     * multiplies the running value by 31 and adds the next field's hash.
     */
    @Override
    public int hashCode() {
        int result;
        result = super.hashCode();
        result = 31 * result + (ticket != null ? ticket.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (stopLoss != null ? stopLoss.hashCode() : 0);
        result = 31 * result + (takeProfit != null ? takeProfit.hashCode() : 0);
        // A null field adds 0. Example: a superclass hash of 1 with all five fields null gives 31,
        // 961, 29791, 923521 and then 28629151, which is 31 to the fifth power.
        result = 31 * result + (expiration != null ? expiration.hashCode() : 0);

        return result;
    }

    /**
     * Unbounded rendering in declaration order of the own fields, then notes and the inherited
     * properties; values are formatted by the inherited objectToString.
     */
    @Override
    public String toString() {
        StringBuilder propsStr = new StringBuilder();

        propsStr.append("<MonitorPendingModifyRequestMessage(");
        // ticket is written first without a comma; each later property supplies its own leading
        // comma.
        if (ticket != null) propsStr.append("ticket").append("=").append(objectToString(ticket));
        if (price != null) propsStr.append(",").append("price").append("=").append(objectToString(price));
        if (stopLoss != null) propsStr.append(",").append("stopLoss").append("=").append(objectToString(stopLoss));
        if (takeProfit != null) propsStr.append(",").append("takeProfit").append("=").append(objectToString(takeProfit));
        if (expiration != null) propsStr.append(",").append("expiration").append("=").append(objectToString(expiration));
        // From notes onward the order and labels match the response classes, minus responseResult
        // and message, which this type does not print.
        if (getNotes() != null) propsStr.append(",").append("notes").append("=").append(objectToString(getNotes()));
        // mode has no null check and is always printed.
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
                             * Bounded rendering: the running maxOutLen loses the length of every
                             * appended piece and its remainder is given to objectToString as that
                             * value's limit, so fields printed later have less room. The real cap
                             * comes at the end from the original limit.
                             */
                            @Override
                            public String toString(int maxOutLen) {
                                int origMaxOutLen = maxOutLen;
                                // Limits of 3 or less return an empty string, which keeps
                                // origMaxOutLen - 3 in the cap below from going negative. The
                                // working budget then starts one above the limit.
                                if (maxOutLen <= 3) {
                                    return "";
                                } maxOutLen += 1;
                                StringBuilder propsStr = new StringBuilder();
            
                                String str = "<MonitorPendingModifyRequestMessage(";
                                // The tag is 36 characters. A limit of 100 leaves 101 - 36 = 65,
                                // then "ticket=" leaves 58 for the ticket value.
                                propsStr.append(str); maxOutLen -=str.length();
                                if (ticket != null) {
                                    propsStr.append("ticket").append("=");; maxOutLen -= 7;
                                    str = objectToString(ticket, maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                if (price != null) {
                                    propsStr.append(",");; maxOutLen -= 1;
                                    // Each constant is the label length plus '=': "price=" is 6,
                                    // "stopLoss=" 9, "takeProfit=" 11, "expiration=" 11. A renamed
                                    // label needs a matching constant.
                                    propsStr.append("price").append("=");; maxOutLen -= 6;
                                    // If the budget has already reached zero or below, it is still
                                    // passed through unchanged; the returned text's real length is
                                    // subtracted afterwards.
                                    str = objectToString(price, maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                if (stopLoss != null) {
                                    propsStr.append(",");; maxOutLen -= 1;
                                    propsStr.append("stopLoss").append("=");; maxOutLen -= 9;
                                    str = objectToString(stopLoss, maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                if (takeProfit != null) {
                                    propsStr.append(",");; maxOutLen -= 1;
                                    propsStr.append("takeProfit").append("=");; maxOutLen -= 11;
                                    str = objectToString(takeProfit, maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                if (expiration != null) {
                                    propsStr.append(",");; maxOutLen -= 1;
                                    propsStr.append("expiration").append("=");; maxOutLen -= 11;
                                    str = objectToString(expiration, maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                if (getNotes() != null) {
                                    propsStr.append(",");; maxOutLen -= 1;
                                    propsStr.append("notes").append("=");; maxOutLen -= 6;
                                    str = objectToString(getNotes(), maxOutLen);
                                    propsStr.append(str); maxOutLen -= str.length();
                                }
                                // The separator and mode are always counted, matching the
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
                                // The budget is not consulted after this line; truncation depends
                                // only on origMaxOutLen.
                                propsStr.append(")>");; maxOutLen -= 2;
            
                                // Only the finished length is checked. A rendering longer than the
                                // limit keeps its first limit - 3 characters and gains "...", so a
                                // limit of 40 always yields 37 characters plus "...", exactly 40.
                                if (propsStr.length() > origMaxOutLen) {
                                    propsStr.setLength(origMaxOutLen - 3);
                                    propsStr.append("...");
                                }
                                return propsStr.toString();
                            }
}
