/*
 * Holds one sentiment reading as three nullable values: a BigDecimal longs, an instrument string
 * and a Long time. equals and hashCode combine the parent's result with all three fields. Both
 * toString forms print only the non-null fields, in declaration order, and the bounded form cuts
 * its text to the caller's limit.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolObject;
import java.math.BigDecimal;

/**
 * Fx sentiment index: longs, instrument, time.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerFxSentimentIndex.class)
public class FxSentimentIndex extends ProtocolObject {

    private static final long serialVersionUID = 110000046871455800L;

    private BigDecimal longs;
    private String instrument;
    private Long time;

    public FxSentimentIndex() {
    }

    /**
     * Copies the three references; BigDecimal, String and Long are immutable, so original and copy
     * share nothing changeable through them. A null argument ends in a NullPointerException, at
     * the latest when object.longs is read.
     */
    public FxSentimentIndex(FxSentimentIndex object) {
        super(object);
        this.longs = object.longs;
        this.instrument = object.instrument;
        this.time = object.time;
    }

    public BigDecimal getLongs() {
        return longs;
    }

    public void setLongs(BigDecimal longs) {
        this.longs = longs;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FxSentimentIndex)) return false;
        if (!super.equals(o)) return false;

        FxSentimentIndex that = (FxSentimentIndex) o;
        // BigDecimal.equals also compares scale, so longs of 1.0 and 1.00 make otherwise equal
        // objects unequal; BigDecimal.hashCode depends on scale as well, which keeps hashCode
        // consistent with this.
        if (longs != null ? !longs.equals(that.longs) : that.longs != null) return false;
        if (instrument != null ? !instrument.equals(that.instrument) : that.instrument != null) return false;
        if (time != null ? !time.equals(that.time) : that.time != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Folds each field into the parent's hash with the multiplier 31, and a null field adds 0;
        // a new field needs a matching line here and in equals.
        result = 31 * result + (longs != null ? longs.hashCode() : 0);
        result = 31 * result + (instrument != null ? instrument.hashCode() : 0);
        result = 31 * result + (time != null ? time.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<FxSentimentIndex(");
        String sep = "";
        // A null field is skipped entirely, label included, so with only time set the text is
        // "<FxSentimentIndex(time=<value>)>" with no comma.
        if (longs != null) {
            sb.append(sep).append("longs=").append(objectToString(longs));
            sep = ",";
        }
        if (instrument != null) {
            sb.append(sep).append("instrument=").append(objectToString(instrument));
            sep = ",";
        }
        if (time != null) {
            sb.append(sep).append("time=").append(objectToString(time));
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
        if (length <= 3) {
            return "";
        }
        // Example budget: toString(40) leaves 41 - 18 = 23 after the 18-character
        // "<FxSentimentIndex(" prefix, and 17 for the longs value once "longs=" is taken off.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<FxSentimentIndex(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (longs != null) {
            sb.append(sep).append("longs=");
            // 6, 11 and 5 in the three blocks are the lengths of "longs=", "instrument=" and
            // "time=", with one more for the comma from the second printed field on.
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(longs, length);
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
        if (time != null) {
            sb.append(sep).append("time=");
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(time, length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(")>");
        // With all three fields null the text "<FxSentimentIndex()>" has 20 characters, so
        // toString(10) keeps the first 7 and returns "<FxSent...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
