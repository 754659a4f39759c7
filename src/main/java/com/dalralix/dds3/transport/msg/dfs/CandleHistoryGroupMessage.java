/*
 * Holds one reply that pairs an instrument key, a period and an offer side with a list of candle
 * records and a list of CurrencyMarket ticks, on top of the header fields inherited from
 * ProtocolMessage. The setters store whatever they are given with no checks, so any field may be
 * null. The copy constructor, equals, hashCode and both toString methods all walk the same five
 * fields in the same order, so a new field has to be added to all of them together. Both text
 * forms print the own fields first and the inherited header fields after them.
 */
package com.dalralix.dds3.transport.msg.dfs;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.List;

/**
 * Candle history group message.
 * Answer to FeedHistoryRequestMessage: the candles (oldest first) or, for a tick request, the ticks of instrument.
 */
@DirectHandler(DirectInvocationHandlerCandleHistoryGroupMessage.class)
public class CandleHistoryGroupMessage extends ProtocolMessage {

    /**
     * Java serialization compares this value with the one in the serialized data, so changing it
     * makes instances serialized before the change fail to deserialize.
     */
    private static final long serialVersionUID = 110000091265092700L;

    private String instrument;
    private Long period;
    private String offerSide;
    /**
     * Nothing here forces only one of candles and ticks to be filled, and both may be set at once.
     * A null list and an empty list stay distinct: they are unequal in equals, and only the empty
     * one is printed by toString.
     */
    private List<CandleDataMessage> candles;
    private List<CurrencyMarket> ticks;

    public CandleHistoryGroupMessage() {
    }

    /**
     * Copies the header through super, then copies each field by reference. The copy therefore
     * shares the same candles and ticks list objects, and a list changed through one message
     * changes in the other too.
     */
    public CandleHistoryGroupMessage(CandleHistoryGroupMessage object) {
        super(object);
        this.instrument = object.instrument;
        this.period = object.period;
        this.offerSide = object.offerSide;
        this.candles = object.candles;
        this.ticks = object.ticks;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public Long getPeriod() {
        return period;
    }

    public void setPeriod(Long period) {
        this.period = period;
    }

    public String getOfferSide() {
        return offerSide;
    }

    public void setOfferSide(String offerSide) {
        this.offerSide = offerSide;
    }

    public List<CandleDataMessage> getCandles() {
        return candles;
    }

    public void setCandles(List<CandleDataMessage> candles) {
        this.candles = candles;
    }

    public List<CurrencyMarket> getTicks() {
        return ticks;
    }

    public void setTicks(List<CurrencyMarket> ticks) {
        this.ticks = ticks;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A null argument fails this instanceof test and returns false. A subclass instance passes
        // it and is compared on these fields only.
        if (!(o instanceof CandleHistoryGroupMessage)) return false;
        // The inherited header is compared first, so two messages with equal payloads but
        // different headers are not equal.
        if (!super.equals(o)) return false;

        CandleHistoryGroupMessage that = (CandleHistoryGroupMessage) o;
        // Each field is compared null-safely: two nulls match, and a null never matches a non-null
        // value.
        if (instrument != null ? !instrument.equals(that.instrument) : that.instrument != null) return false;
        if (period != null ? !period.equals(that.period) : that.period != null) return false;
        if (offerSide != null ? !offerSide.equals(that.offerSide) : that.offerSide != null) return false;
        if (candles != null ? !candles.equals(that.candles) : that.candles != null) return false;
        if (ticks != null ? !ticks.equals(that.ticks) : that.ticks != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the header hash and folds in each field as 31 * result + fieldHash, with 0
        // for null, in the same field order equals uses. Example: with all five fields null, the
        // result is super.hashCode() multiplied by 31 five times.
        int result = super.hashCode();
        result = 31 * result + (instrument != null ? instrument.hashCode() : 0);
        result = 31 * result + (period != null ? period.hashCode() : 0);
        result = 31 * result + (offerSide != null ? offerSide.hashCode() : 0);
        result = 31 * result + (candles != null ? candles.hashCode() : 0);
        result = 31 * result + (ticks != null ? ticks.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<CandleHistoryGroupMessage(");
        // The separator stays empty until the first non-null field is printed, so the text never
        // starts with a comma. Null fields are left out entirely; with every field null the result
        // is "<CandleHistoryGroupMessage()>".
        String sep = "";
        if (instrument != null) {
            sb.append(sep).append("instrument=").append(objectToString(instrument));
            sep = ",";
        }
        if (period != null) {
            sb.append(sep).append("period=").append(objectToString(period));
            sep = ",";
        }
        if (offerSide != null) {
            sb.append(sep).append("offerSide=").append(objectToString(offerSide));
            sep = ",";
        }
        if (candles != null) {
            sb.append(sep).append("candles=").append(objectToString(candles));
            sep = ",";
        }
        if (ticks != null) {
            sb.append(sep).append("ticks=").append(objectToString(ticks));
            sep = ",";
        }
        // The inherited header fields follow the own fields in a fixed order, using the same
        // null-skipping rule.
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
        // A cap of 3 or less yields an empty string and skips the cut logic. For a cap below 3,
        // the setLength call at the end would otherwise get a negative argument and throw.
        if (length <= 3) {
            return "";
        }
        // The running budget starts one above the cap. Each label, separator and rendered value is
        // then subtracted from it, so every objectToString call receives originalLength + 1 minus
        // all the text appended so far.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<CandleHistoryGroupMessage(";
        sb.append(str);
        // The prefix "<CandleHistoryGroupMessage(" is 27 characters, so a cap of 30 leaves a
        // budget of 31 - 27 = 4 at this point.
        length -= str.length();
        String sep = "";
        if (instrument != null) {
            sb.append(sep).append("instrument=");
            // The literal equals the label's length ("instrument=" is 11 characters). The
            // separator is charged before sep is set to ",", so the first field costs no comma.
            // Every later block charges exactly the comma it appended.
            length -= sep.length() + 11;
            sep = ",";
            // The value receives whatever budget remains, which can already be zero or negative
            // when the labels alone have used it up.
            str = objectToString(instrument, length);
            sb.append(str);
            length -= str.length();
        }
        if (period != null) {
            sb.append(sep).append("period=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(period, length);
            sb.append(str);
            length -= str.length();
        }
        if (offerSide != null) {
            sb.append(sep).append("offerSide=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(offerSide, length);
            sb.append(str);
            length -= str.length();
        }
        if (candles != null) {
            sb.append(sep).append("candles=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(candles, length);
            sb.append(str);
            length -= str.length();
        }
        if (ticks != null) {
            sb.append(sep).append("ticks=");
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(ticks, length);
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
        // This final check compares the finished text itself against the cap, whatever the running
        // budget says. When the text is too long, it keeps originalLength - 3 characters and
        // appends "...", so a cut result is exactly originalLength long. Example: cap 20 gives
        // "<CandleHistoryGro...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
