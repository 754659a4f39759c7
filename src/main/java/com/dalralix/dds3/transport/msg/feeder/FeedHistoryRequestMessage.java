/*
 * Holds one feed-history request as five nullable fields on top of the ProtocolMessage base
 * fields, filled through setters and duplicated by the copy constructor. equals and hashCode
 * compare the five fields null-safely after the base comparison, so two messages match only when
 * every field matches, a null matching only a null. toString prints the set own fields, then the
 * set base fields, in a fixed order. toString(int) builds the same text under a character budget
 * and cuts the end with "..." when it runs over.
 */
package com.dalralix.dds3.transport.msg.feeder;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Feed history request message.
 * Request for the price history of instrument from from to to (ms, inclusive): candles of period ms of offerSide (ASK or BID), or ticks when period is null.
 */
@DirectHandler(DirectInvocationHandlerFeedHistoryRequestMessage.class)
public class FeedHistoryRequestMessage extends ProtocolMessage {

    /**
     * Java serialization compares this id with the one in a stream and refuses a mismatch, so
     * changing it stops instances written under the old value from being read.
     */
    private static final long serialVersionUID = 110000142475070600L;

    /**
     * All five fields are boxed, so null stands for a value never set; such a field is left out of
     * both toString forms and is equal only to another null.
     */
    private String instrument;
    private Long period;
    private String offerSide;
    private Long from;
    private Long to;

    /**
     * Leaves every field null, so until setters run both toString forms print only the base fields
     * that are set.
     */
    public FeedHistoryRequestMessage() {
    }

    /**
     * Copies the base fields through super, then the five references; nothing is deep-copied, so
     * copy and source share the same String and Long objects, which are immutable.
     */
    public FeedHistoryRequestMessage(FeedHistoryRequestMessage object) {
        super(object);
        this.instrument = object.instrument;
        this.period = object.period;
        this.offerSide = object.offerSide;
        this.from = object.from;
        this.to = object.to;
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

    public Long getFrom() {
        return from;
    }

    public void setFrom(Long from) {
        this.from = from;
    }

    public Long getTo() {
        return to;
    }

    public void setTo(Long to) {
        this.to = to;
    }

    /**
     * The instanceof test also rejects null, and super.equals runs before any field check, so a
     * difference in base fields ends the comparison early; each field then passes when both sides
     * are null or equals agrees.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FeedHistoryRequestMessage)) return false;
        if (!super.equals(o)) return false;

        FeedHistoryRequestMessage that = (FeedHistoryRequestMessage) o;
        if (instrument != null ? !instrument.equals(that.instrument) : that.instrument != null) return false;
        if (period != null ? !period.equals(that.period) : that.period != null) return false;
        if (offerSide != null ? !offerSide.equals(that.offerSide) : that.offerSide != null) return false;
        if (from != null ? !from.equals(that.from) : that.from != null) return false;
        if (to != null ? !to.equals(that.to) : that.to != null) return false;
        return true;
    }

    /**
     * Folds the base hash and the five fields in the same order as equals, with a null adding 0,
     * so equal messages hash alike; with every own field null the result is the base hash times
     * 31^5 in int arithmetic, which wraps silently on overflow.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (instrument != null ? instrument.hashCode() : 0);
        result = 31 * result + (period != null ? period.hashCode() : 0);
        result = 31 * result + (offerSide != null ? offerSide.hashCode() : 0);
        result = 31 * result + (from != null ? from.hashCode() : 0);
        result = 31 * result + (to != null ? to.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // With nothing set the result is the 29-character "<FeedHistoryRequestMessage()>".
        StringBuilder sb = new StringBuilder();
        sb.append("<FeedHistoryRequestMessage(");
        // sep starts empty and turns into a comma after the first printed field, so commas fall
        // only between printed fields; e.g. with only from and to set the body reads
        // "(from=…,to=…)".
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
        if (from != null) {
            sb.append(sep).append("from=").append(objectToString(from));
            sep = ",";
        }
        if (to != null) {
            sb.append(sep).append("to=").append(objectToString(to));
            sep = ",";
        }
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
        // Each piece appended is charged against length, and objectToString receives whatever
        // budget is left; the budget may go negative, and the final cut, not the budget, holds the
        // result to the limit.
        int originalLength = length;
        // Three characters or fewer leave no room for text before "...", so the result is empty;
        // this also keeps originalLength - 3 at 1 or more for the setLength call at the end.
        if (length <= 3) {
            return "";
        }
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<FeedHistoryRequestMessage(";
        sb.append(str);
        // E.g. toString(100): the budget is 101 - 27 = 74 after the header; a set instrument
        // charges 11 for its label and hands 63 to objectToString, and a later field also pays 1
        // for the comma.
        length -= str.length();
        String sep = "";
        if (instrument != null) {
            sb.append(sep).append("instrument=");
            // Each literal must equal its label's length (11 for "instrument="); sep still holds
            // its old value here, so the first printed field is charged no comma.
            length -= sep.length() + 11;
            sep = ",";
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
        if (from != null) {
            sb.append(sep).append("from=");
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(from, length);
            sb.append(str);
            length -= str.length();
        }
        if (to != null) {
            sb.append(sep).append("to=");
            length -= sep.length() + 3;
            sep = ",";
            str = objectToString(to, length);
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
        // Cutting to originalLength - 3 and adding "..." makes the result exactly originalLength
        // long; e.g. toString(20) keeps "<FeedHistoryReque" and returns "<FeedHistoryReque...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
