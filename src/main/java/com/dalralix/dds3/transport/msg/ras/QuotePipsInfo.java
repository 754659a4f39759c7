/*
 * Carries an instrument String and four BigDecimal amounts on top of the common ProtocolMessage
 * fields, and names DirectInvocationHandlerQuotePipsInfo through @DirectHandler. The copy
 * constructor, equals, hashCode and both toString forms walk instrument, ask, bid, pips and
 * commodPerCnter in that order, then the inherited fields. Equality and hashing follow
 * BigDecimal's scale-sensitive rules. toString(int) produces the same text as toString within a
 * given length, trimming with "..." on overflow.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.math.BigDecimal;

/**
 * Quote pips info: instrument, ask, bid, pips, commodPerCnter.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerQuotePipsInfo.class)
public class QuotePipsInfo extends ProtocolMessage {

    /**
     * For Java serialization: a changed value makes instances written under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 110000011212120400L;

    private String instrument;
    /**
     * BigDecimal and String are immutable, so a value shared with a copy cannot be altered through
     * either message; only the setters replace it.
     */
    private BigDecimal ask;
    private BigDecimal bid;
    private BigDecimal pips;
    private BigDecimal commodPerCnter;

    public QuotePipsInfo() {
    }

    /**
     * Base state goes through ProtocolMessage's copy constructor, and the five local fields are
     * copied by reference; object must not be null.
     */
    public QuotePipsInfo(QuotePipsInfo object) {
        super(object);
        this.instrument = object.instrument;
        this.ask = object.ask;
        this.bid = object.bid;
        this.pips = object.pips;
        this.commodPerCnter = object.commodPerCnter;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public BigDecimal getAsk() {
        return ask;
    }

    public void setAsk(BigDecimal ask) {
        this.ask = ask;
    }

    public BigDecimal getBid() {
        return bid;
    }

    public void setBid(BigDecimal bid) {
        this.bid = bid;
    }

    public BigDecimal getPips() {
        return pips;
    }

    public void setPips(BigDecimal pips) {
        this.pips = pips;
    }

    public BigDecimal getCommodPerCnter() {
        return commodPerCnter;
    }

    public void setCommodPerCnter(BigDecimal commodPerCnter) {
        this.commodPerCnter = commodPerCnter;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof QuotePipsInfo)) return false;
        if (!super.equals(o)) return false;

        QuotePipsInfo that = (QuotePipsInfo) o;
        if (instrument != null ? !instrument.equals(that.instrument) : that.instrument != null) return false;
        // BigDecimal.equals compares scale as well as value: an ask of 1.0 does not equal an ask
        // of 1.00, although compareTo would call them equal. Nulls match only nulls.
        if (ask != null ? !ask.equals(that.ask) : that.ask != null) return false;
        if (bid != null ? !bid.equals(that.bid) : that.bid != null) return false;
        if (pips != null ? !pips.equals(that.pips) : that.pips != null) return false;
        if (commodPerCnter != null ? !commodPerCnter.equals(that.commodPerCnter) : that.commodPerCnter != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (instrument != null ? instrument.hashCode() : 0);
        // BigDecimal.hashCode also depends on scale, which keeps the hash consistent with the
        // scale-sensitive equals: 1.0 and 1.00 may hash differently, and they are not equal
        // either.
        result = 31 * result + (ask != null ? ask.hashCode() : 0);
        result = 31 * result + (bid != null ? bid.hashCode() : 0);
        result = 31 * result + (pips != null ? pips.hashCode() : 0);
        result = 31 * result + (commodPerCnter != null ? commodPerCnter.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<QuotePipsInfo(");
        // Commas go only between printed fields. With only bid and pips set, the text is
        // <QuotePipsInfo(bid=…,pips=…)>.
        String sep = "";
        if (instrument != null) {
            sb.append(sep).append("instrument=").append(objectToString(instrument));
            sep = ",";
        }
        if (ask != null) {
            sb.append(sep).append("ask=").append(objectToString(ask));
            sep = ",";
        }
        if (bid != null) {
            sb.append(sep).append("bid=").append(objectToString(bid));
            sep = ",";
        }
        if (pips != null) {
            sb.append(sep).append("pips=").append(objectToString(pips));
            sep = ",";
        }
        if (commodPerCnter != null) {
            sb.append(sep).append("commodPerCnter=").append(objectToString(commodPerCnter));
            sep = ",";
        }
        // Inherited fields follow the five local ones, in the same fixed order as in the other
        // toString.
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
        // A limit of 3 or less returns an empty string.
        if (length <= 3) {
            return "";
        }
        // The running budget starts one above the limit. Every label, separator and value written
        // is subtracted, and the remainder becomes the limit passed to objectToString.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<QuotePipsInfo(";
        sb.append(str);
        // Example: toString(60) starts at 61, and the 15-character header leaves 46.
        length -= str.length();
        String sep = "";
        if (instrument != null) {
            sb.append(sep).append("instrument=");
            // 11 is the length of "instrument=", so the example leaves 46 - 11 = 35 for the
            // instrument text.
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(instrument, length);
            sb.append(str);
            length -= str.length();
        }
        if (ask != null) {
            sb.append(sep).append("ask=");
            // 4 is the length of "ask=", plus 1 for a preceding comma. If the instrument text in
            // the example took 6 characters, 35 - 6 = 29, and 29 - 5 leaves 24 for ask.
            length -= sep.length() + 4;
            sep = ",";
            str = objectToString(ask, length);
            sb.append(str);
            length -= str.length();
        }
        if (bid != null) {
            sb.append(sep).append("bid=");
            length -= sep.length() + 4;
            sep = ",";
            str = objectToString(bid, length);
            sb.append(str);
            length -= str.length();
        }
        if (pips != null) {
            sb.append(sep).append("pips=");
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(pips, length);
            sb.append(str);
            length -= str.length();
        }
        if (commodPerCnter != null) {
            sb.append(sep).append("commodPerCnter=");
            // 15 is the length of "commodPerCnter=". Each block's constant must match its label,
            // or later budgets drift.
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(commodPerCnter, length);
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
        // An overflowing text is cut to originalLength - 3 characters and "..." is added, so
        // toString(60) never returns more than 60 characters.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
