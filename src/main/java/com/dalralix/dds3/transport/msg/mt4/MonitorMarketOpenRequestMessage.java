/*
 * Carries a monitor market open request: a Side, an instrument name, price, amount, stop loss and
 * take profit as boxed doubles, notes and a mode byte, on top of the common fields kept by
 * ProtocolMessage. The copy constructor, equals and hashCode each defer to the superclass first
 * and then walk the eight own fields in one fixed order, so any field change has to be made in
 * each of them and in both toString forms. Both toString forms print the class tag, the non-null
 * own fields, mode, and then the non-null base fields read through the superclass getters. The
 * length-limited form charges every label and value against a running budget, passes what is left
 * to each value's formatter, and trims the whole text to the requested size at the end.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Monitor market open request message: side, instrument, price, amount, stopLoss, takeProfit, notes, mode.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerMonitorMarketOpenRequestMessage.class)
public class MonitorMarketOpenRequestMessage extends ProtocolMessage {

    /**
     * Java serialization version stamp; a different value makes earlier serialized instances of
     * this class unreadable with InvalidClassException.
     */
    private static final long serialVersionUID = 110000425471167900L;

    /**
     * Side and every other reference field may be null; null fields are left out of both toString
     * forms and match only null in equals.
     */
    private Side side;
    private String instrument;
    /**
     * price, amount, stopLoss and takeProfit are boxed so that an unset value stays null instead
     * of 0.0.
     */
    private Double price;
    private Double amount;
    private Double stopLoss;
    private Double takeProfit;
    private String notes;
    /**
     * The only primitive field: it defaults to 0, is always printed and is compared with ==.
     */
    private byte mode;

    /**
     * Leaves all own fields null and mode at 0; setters fill them in afterwards.
     */
    public MonitorMarketOpenRequestMessage() {
    }

    /**
     * The superclass copies the common fields, then each own field is assigned by reference, so
     * the Side object is shared with the source. If the superclass call does not reject a null
     * argument, reading object.side throws NullPointerException.
     */
    public MonitorMarketOpenRequestMessage(MonitorMarketOpenRequestMessage object) {
        super(object);
        this.side = object.side;
        this.instrument = object.instrument;
        this.price = object.price;
        this.amount = object.amount;
        this.stopLoss = object.stopLoss;
        this.takeProfit = object.takeProfit;
        this.notes = object.notes;
        this.mode = object.mode;
    }

    public Side getSide() {
        return side;
    }

    public void setSide(Side side) {
        this.side = side;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public Double getPrice() {
        return price;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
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

    /**
     * True only when the superclass equality holds and each own field matches, nulls matching
     * nulls. Double.equals compares bit patterns, so a NaN price equals a NaN price while 0.0 and
     * -0.0 differ.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MonitorMarketOpenRequestMessage)) return false;
        if (!super.equals(o)) return false;

        MonitorMarketOpenRequestMessage that = (MonitorMarketOpenRequestMessage) o;
        if (side != null ? !side.equals(that.side) : that.side != null) return false;
        if (instrument != null ? !instrument.equals(that.instrument) : that.instrument != null) return false;
        if (price != null ? !price.equals(that.price) : that.price != null) return false;
        if (amount != null ? !amount.equals(that.amount) : that.amount != null) return false;
        if (stopLoss != null ? !stopLoss.equals(that.stopLoss) : that.stopLoss != null) return false;
        if (takeProfit != null ? !takeProfit.equals(that.takeProfit) : that.takeProfit != null) return false;
        if (notes != null ? !notes.equals(that.notes) : that.notes != null) return false;
        if (mode != that.mode) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Combines the superclass hash with each own field through the multiplier 31, null
        // counting as 0, in the same order as equals. Double.hashCode works on the bit pattern, in
        // line with Double.equals above. Example: a superclass hash of 0, all own fields null and
        // mode 1 give 1.
        int result = super.hashCode();
        result = 31 * result + (side != null ? side.hashCode() : 0);
        result = 31 * result + (instrument != null ? instrument.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (stopLoss != null ? stopLoss.hashCode() : 0);
        result = 31 * result + (takeProfit != null ? takeProfit.hashCode() : 0);
        result = 31 * result + (notes != null ? notes.hashCode() : 0);
        result = 31 * result + Byte.hashCode(mode);
        return result;
    }

    @Override
    public String toString() {
        // Output shape is <MonitorMarketOpenRequestMessage(name=value,...)>, each value rendered
        // by the inherited objectToString helper.
        StringBuilder sb = new StringBuilder();
        sb.append("<MonitorMarketOpenRequestMessage(");
        // Empty until the first field is written, so no field is preceded by a stray comma.
        String sep = "";
        if (side != null) {
            sb.append(sep).append("side=").append(objectToString(side));
            sep = ",";
        }
        if (instrument != null) {
            sb.append(sep).append("instrument=").append(objectToString(instrument));
            sep = ",";
        }
        if (price != null) {
            sb.append(sep).append("price=").append(objectToString(price));
            sep = ",";
        }
        if (amount != null) {
            sb.append(sep).append("amount=").append(objectToString(amount));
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
        if (notes != null) {
            sb.append(sep).append("notes=").append(objectToString(notes));
            sep = ",";
        }
        // Written without a null check, so even an empty request prints mode=0.
        sb.append(sep).append("mode=").append(objectToString(mode));
        sep = ",";
        // The base fields follow the own fields in a fixed order, each read through its superclass
        // getter and skipped when null.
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
        // Kept for the final cut; length is spent below as a running budget.
        int originalLength = length;
        // No room for the three-dot marker, so any limit of 3 or less yields an empty string.
        if (length <= 3) {
            return "";
        }
        // The extra one is added before anything is charged; the budget only shapes how much each
        // objectToString call is offered, and the final cut enforces the limit.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<MonitorMarketOpenRequestMessage(";
        sb.append(str);
        // The header is 33 characters, so a limit of 50 leaves 51 - 33 = 18 before side; writing
        // side= then costs 5, and instrument= after it costs 1 + 11.
        length -= str.length();
        String sep = "";
        if (side != null) {
            sb.append(sep).append("side=");
            // Each constant is the length of its label, here side=; sep adds one for the comma
            // from the second field on.
            length -= sep.length() + 5;
            sep = ",";
            // The helper gets the remaining budget, which can be zero or negative once earlier
            // values ran long; the length of its result is subtracted in full.
            str = objectToString(side, length);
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
        if (price != null) {
            sb.append(sep).append("price=");
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(price, length);
            sb.append(str);
            length -= str.length();
        }
        if (amount != null) {
            sb.append(sep).append("amount=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(amount, length);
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
        if (notes != null) {
            sb.append(sep).append("notes=");
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(notes, length);
            sb.append(str);
            length -= str.length();
        }
        // mode is always charged, as it is always written.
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
        // The closing )> is appended before the cut, so it is lost whenever the text is trimmed.
        sb.append(")>");
        // Text longer than the limit is cut to limit minus 3 and ... is appended, for exactly
        // limit characters; a limit of 20 keeps 17 characters. Shorter text is returned whole.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
