/*
 * Holds a ticket, an optional trigger price, stop-loss and take-profit prices, a platform, notes
 * and a mode byte on top of the inherited ProtocolMessage state. A null own field is treated as
 * unset and is left out of both text forms, while the primitive mode is always present. equals and
 * hashCode begin with the superclass and then walk the seven own fields in declaration order.
 * toString() prints the set fields followed by the non-null inherited ones, and toString(int)
 * produces the same text under a character budget, trimmed to the requested length with a trailing
 * ellipsis.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds3.transport.msg.types.PlatformType;
import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Modify pending request message: ticket, priceTrigger, stopLoss, takeProfit, platform, notes, mode.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerModifyPendingRequestMessage.class)
public class ModifyPendingRequestMessage extends ProtocolMessage {

    /**
     * Fixed serial version: editing it breaks deserialization of instances written with the
     * current value, with an InvalidClassException.
     */
    private static final long serialVersionUID = 110000375317985200L;

    /**
     * Boxed so null can mark it unset; a null ticket is omitted from the text and equals only
     * another null ticket.
     */
    private Long ticket;
    /**
     * Like the other prices, it is compared with Double.equals, where NaN equals NaN but 0.0 and
     * -0.0 differ.
     */
    private Double priceTrigger;
    private Double stopLoss;
    private Double takeProfit;
    private PlatformType platform;
    private String notes;
    /**
     * A primitive, so it is never absent: 0 by default, and always compared, hashed and printed.
     */
    private byte mode;

    /**
     * Own reference fields start null and mode starts at 0, so only mode and any non-null
     * inherited values appear in the text.
     */
    public ModifyPendingRequestMessage() {
    }

    /**
     * Inherited state comes from super(object), and the own fields are copied by reference. A new
     * field has to be added here and in equals, hashCode and both toString methods, or copies and
     * comparisons quietly ignore it.
     */
    public ModifyPendingRequestMessage(ModifyPendingRequestMessage object) {
        super(object);
        this.ticket = object.ticket;
        this.priceTrigger = object.priceTrigger;
        this.stopLoss = object.stopLoss;
        this.takeProfit = object.takeProfit;
        this.platform = object.platform;
        this.notes = object.notes;
        this.mode = object.mode;
    }

    public Long getTicket() {
        return ticket;
    }

    public void setTicket(Long ticket) {
        this.ticket = ticket;
    }

    public Double getPriceTrigger() {
        return priceTrigger;
    }

    public void setPriceTrigger(Double priceTrigger) {
        this.priceTrigger = priceTrigger;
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

    public PlatformType getPlatform() {
        return platform;
    }

    public void setPlatform(PlatformType platform) {
        this.platform = platform;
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
        if (!(o instanceof ModifyPendingRequestMessage)) return false;
        // A difference in inherited fields returns false before ticket, trigger or prices are
        // looked at.
        if (!super.equals(o)) return false;

        ModifyPendingRequestMessage that = (ModifyPendingRequestMessage) o;
        // Null-safe check: two nulls match, one null does not, and otherwise the field's equals
        // decides.
        if (ticket != null ? !ticket.equals(that.ticket) : that.ticket != null) return false;
        if (priceTrigger != null ? !priceTrigger.equals(that.priceTrigger) : that.priceTrigger != null) return false;
        if (stopLoss != null ? !stopLoss.equals(that.stopLoss) : that.stopLoss != null) return false;
        if (takeProfit != null ? !takeProfit.equals(that.takeProfit) : that.takeProfit != null) return false;
        if (platform != null ? !platform.equals(that.platform) : that.platform != null) return false;
        if (notes != null ? !notes.equals(that.notes) : that.notes != null) return false;
        // Compared with != because mode is a primitive byte with no null case.
        if (mode != that.mode) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Seeds with the superclass hash, then folds in the seven fields with the multiply-by-31
        // step, using 0 for null. With all own reference fields null and mode 0, the result is
        // 31^7 times the superclass hash, wrapping on int overflow.
        int result = super.hashCode();
        result = 31 * result + (ticket != null ? ticket.hashCode() : 0);
        result = 31 * result + (priceTrigger != null ? priceTrigger.hashCode() : 0);
        result = 31 * result + (stopLoss != null ? stopLoss.hashCode() : 0);
        result = 31 * result + (takeProfit != null ? takeProfit.hashCode() : 0);
        result = 31 * result + (platform != null ? platform.hashCode() : 0);
        result = 31 * result + (notes != null ? notes.hashCode() : 0);
        // Byte.hashCode gives the byte's int value, so mode 5 adds 5 here.
        result = 31 * result + Byte.hashCode(mode);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<ModifyPendingRequestMessage(");
        // sep is empty only before the first entry, so no comma follows the opening parenthesis.
        String sep = "";
        if (ticket != null) {
            sb.append(sep).append("ticket=").append(objectToString(ticket));
            sep = ",";
        }
        // Entries print in declaration order, so a set trigger price appears between ticket and
        // stopLoss.
        if (priceTrigger != null) {
            sb.append(sep).append("priceTrigger=").append(objectToString(priceTrigger));
            sep = ",";
        }
        if (stopLoss != null) {
            sb.append(sep).append("stopLoss=").append(objectToString(stopLoss));
            sep = ",";
        }
        if (takeProfit != null) {
            sb.append(sep).append("takeProfit=").append(objectToString(takeProfit));
            sep = ",";
        }
        if (platform != null) {
            sb.append(sep).append("platform=").append(objectToString(platform));
            sep = ",";
        }
        if (notes != null) {
            sb.append(sep).append("notes=").append(objectToString(notes));
            sep = ",";
        }
        // Written unconditionally, so every inherited entry after it gets a leading comma.
        sb.append(sep).append("mode=").append(objectToString(mode));
        sep = ",";
        // Inherited values close the list in a fixed order, each only when not null.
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
        // Requests of 3 or less, zero and negatives included, return an empty string.
        if (length <= 3) {
            return "";
        }
        // The budget starts one above the request and shrinks by every appended piece. It only
        // steers the objectToString calls, while the final check measures the real text.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<ModifyPendingRequestMessage(";
        sb.append(str);
        // The header is 29 characters, so a request of 100 leaves 101 - 29 = 72, and
        // objectToString gets 72 - 7 = 65 for the ticket value.
        length -= str.length();
        String sep = "";
        if (ticket != null) {
            sb.append(sep).append("ticket=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(ticket, length);
            sb.append(str);
            length -= str.length();
        }
        if (priceTrigger != null) {
            sb.append(sep).append("priceTrigger=");
            // 13 is the length of priceTrigger=. When a ticket was printed first, sep adds 1, so
            // 14 is taken from the budget.
            length -= sep.length() + 13;
            sep = ",";
            str = objectToString(priceTrigger, length);
            sb.append(str);
            length -= str.length();
        }
        if (stopLoss != null) {
            sb.append(sep).append("stopLoss=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(stopLoss, length);
            sb.append(str);
            length -= str.length();
        }
        if (takeProfit != null) {
            sb.append(sep).append("takeProfit=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(takeProfit, length);
            sb.append(str);
            length -= str.length();
        }
        if (platform != null) {
            sb.append(sep).append("platform=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(platform, length);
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
        // The closing )> is not charged to the budget; the check below covers it.
        sb.append(")>");
        // Overlong text is cut to the request minus 3 and ends in ..., giving exactly the
        // requested length. A request of 20 keeps the first 17 characters of the 29-character
        // header.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
