/*
 * Carries up to nine optional parts of an instrument subscription outcome on top of the session
 * and request fields from SessionProtocolMessage. The parts are a tick subscription result, a
 * status update, the last tick, instrument info, first times, splits, a sentiment index, rollover
 * details and a holiday schedule. It is the value type of the map held by
 * InstrumentSubscriptionResponseMessage. Equality and hashing cover the superclass state plus all
 * nine fields in declaration order. Both string methods print the non-null own fields first, then
 * sessionId and the inherited request fields, and toString(int) threads one character budget
 * through every printed value before cutting to the limit.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds3.transport.msg.ddsApi.SubscribeResult;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.SessionProtocolMessage;
import java.util.Map;
import java.util.Set;

/**
 * Instrument subscription result: subscribeToTicksResult, instrumentStatus, lastTick, instrumentInfo, firstTimes, splits, lastFxSentimentIndex, lastRolloverDetails, holidaySchedule.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerInstrumentSubscriptionResult.class)
public class InstrumentSubscriptionResult extends SessionProtocolMessage {

    /**
     * Version stamp for Java serialization; changing it makes streams written with the old value
     * fail to deserialize into this class.
     */
    private static final long serialVersionUID = 110000184600228800L;

    /**
     * Every field below may be null; null means not set, is skipped by both string methods, and
     * compares equal only to another null.
     */
    private SubscribeResult subscribeToTicksResult;
    private InstrumentStatusUpdateMessage instrumentStatus;
    private CurrencyMarket lastTick;
    private InstrumentInfo instrumentInfo;
    /**
     * firstTimes, splits and holidaySchedule are declared without type arguments, so the compiler
     * checks nothing about their keys or elements; equals and hashCode rely on the entries' own
     * equals and hashCode.
     */
    private Map firstTimes;
    private Set splits;
    private FxSentimentIndex lastFxSentimentIndex;
    private RolloverDetails lastRolloverDetails;
    private Map holidaySchedule;

    public InstrumentSubscriptionResult() {
    }

    /**
     * All nine references are copied as they are, so nested messages, the maps and the set are
     * shared with the source; changing one of them in place affects both objects.
     */
    public InstrumentSubscriptionResult(InstrumentSubscriptionResult object) {
        super(object);
        this.subscribeToTicksResult = object.subscribeToTicksResult;
        this.instrumentStatus = object.instrumentStatus;
        this.lastTick = object.lastTick;
        this.instrumentInfo = object.instrumentInfo;
        this.firstTimes = object.firstTimes;
        this.splits = object.splits;
        this.lastFxSentimentIndex = object.lastFxSentimentIndex;
        this.lastRolloverDetails = object.lastRolloverDetails;
        this.holidaySchedule = object.holidaySchedule;
    }

    public SubscribeResult getSubscribeToTicksResult() {
        return subscribeToTicksResult;
    }

    public void setSubscribeToTicksResult(SubscribeResult subscribeToTicksResult) {
        this.subscribeToTicksResult = subscribeToTicksResult;
    }

    public InstrumentStatusUpdateMessage getInstrumentStatus() {
        return instrumentStatus;
    }

    public void setInstrumentStatus(InstrumentStatusUpdateMessage instrumentStatus) {
        this.instrumentStatus = instrumentStatus;
    }

    public CurrencyMarket getLastTick() {
        return lastTick;
    }

    public void setLastTick(CurrencyMarket lastTick) {
        this.lastTick = lastTick;
    }

    public InstrumentInfo getInstrumentInfo() {
        return instrumentInfo;
    }

    public void setInstrumentInfo(InstrumentInfo instrumentInfo) {
        this.instrumentInfo = instrumentInfo;
    }

    public Map getFirstTimes() {
        return firstTimes;
    }

    public void setFirstTimes(Map firstTimes) {
        this.firstTimes = firstTimes;
    }

    public Set getSplits() {
        return splits;
    }

    public void setSplits(Set splits) {
        this.splits = splits;
    }

    public FxSentimentIndex getLastFxSentimentIndex() {
        return lastFxSentimentIndex;
    }

    public void setLastFxSentimentIndex(FxSentimentIndex lastFxSentimentIndex) {
        this.lastFxSentimentIndex = lastFxSentimentIndex;
    }

    public RolloverDetails getLastRolloverDetails() {
        return lastRolloverDetails;
    }

    public void setLastRolloverDetails(RolloverDetails lastRolloverDetails) {
        this.lastRolloverDetails = lastRolloverDetails;
    }

    public Map getHolidaySchedule() {
        return holidaySchedule;
    }

    public void setHolidaySchedule(Map holidaySchedule) {
        this.holidaySchedule = holidaySchedule;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test lets a subclass instance with matching state compare equal;
        // superclass state is checked before any field here.
        if (!(o instanceof InstrumentSubscriptionResult)) return false;
        if (!super.equals(o)) return false;

        InstrumentSubscriptionResult that = (InstrumentSubscriptionResult) o;
        // Each line compares one field with null awareness and returns false at the first
        // mismatch, so the order of the lines affects only how soon the method stops, not its
        // result.
        if (subscribeToTicksResult != null ? !subscribeToTicksResult.equals(that.subscribeToTicksResult) : that.subscribeToTicksResult != null) return false;
        if (instrumentStatus != null ? !instrumentStatus.equals(that.instrumentStatus) : that.instrumentStatus != null) return false;
        if (lastTick != null ? !lastTick.equals(that.lastTick) : that.lastTick != null) return false;
        if (instrumentInfo != null ? !instrumentInfo.equals(that.instrumentInfo) : that.instrumentInfo != null) return false;
        // Map and Set equality follows java.util rules and compares entries, so two different map
        // implementations holding the same entries are equal.
        if (firstTimes != null ? !firstTimes.equals(that.firstTimes) : that.firstTimes != null) return false;
        if (splits != null ? !splits.equals(that.splits) : that.splits != null) return false;
        if (lastFxSentimentIndex != null ? !lastFxSentimentIndex.equals(that.lastFxSentimentIndex) : that.lastFxSentimentIndex != null) return false;
        if (lastRolloverDetails != null ? !lastRolloverDetails.equals(that.lastRolloverDetails) : that.lastRolloverDetails != null) return false;
        if (holidaySchedule != null ? !holidaySchedule.equals(that.holidaySchedule) : that.holidaySchedule != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // The fold covers the same fields as equals, in the same order, so equal objects hash
        // alike; with all nine fields null the result is the superclass hash times 31 to the ninth
        // power, wrapping on int overflow.
        int result = super.hashCode();
        result = 31 * result + (subscribeToTicksResult != null ? subscribeToTicksResult.hashCode() : 0);
        result = 31 * result + (instrumentStatus != null ? instrumentStatus.hashCode() : 0);
        result = 31 * result + (lastTick != null ? lastTick.hashCode() : 0);
        result = 31 * result + (instrumentInfo != null ? instrumentInfo.hashCode() : 0);
        result = 31 * result + (firstTimes != null ? firstTimes.hashCode() : 0);
        result = 31 * result + (splits != null ? splits.hashCode() : 0);
        result = 31 * result + (lastFxSentimentIndex != null ? lastFxSentimentIndex.hashCode() : 0);
        result = 31 * result + (lastRolloverDetails != null ? lastRolloverDetails.hashCode() : 0);
        result = 31 * result + (holidaySchedule != null ? holidaySchedule.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<InstrumentSubscriptionResult(");
        // sep stays empty until the first printed field, so commas appear only between fields and
        // an object with nothing set prints "<InstrumentSubscriptionResult()>".
        String sep = "";
        if (subscribeToTicksResult != null) {
            sb.append(sep).append("subscribeToTicksResult=").append(objectToString(subscribeToTicksResult));
            sep = ",";
        }
        if (instrumentStatus != null) {
            sb.append(sep).append("instrumentStatus=").append(objectToString(instrumentStatus));
            sep = ",";
        }
        if (lastTick != null) {
            sb.append(sep).append("lastTick=").append(objectToString(lastTick));
            sep = ",";
        }
        if (instrumentInfo != null) {
            sb.append(sep).append("instrumentInfo=").append(objectToString(instrumentInfo));
            sep = ",";
        }
        if (firstTimes != null) {
            sb.append(sep).append("firstTimes=").append(objectToString(firstTimes));
            sep = ",";
        }
        if (splits != null) {
            sb.append(sep).append("splits=").append(objectToString(splits));
            sep = ",";
        }
        if (lastFxSentimentIndex != null) {
            sb.append(sep).append("lastFxSentimentIndex=").append(objectToString(lastFxSentimentIndex));
            sep = ",";
        }
        if (lastRolloverDetails != null) {
            sb.append(sep).append("lastRolloverDetails=").append(objectToString(lastRolloverDetails));
            sep = ",";
        }
        if (holidaySchedule != null) {
            sb.append(sep).append("holidaySchedule=").append(objectToString(holidaySchedule));
            sep = ",";
        }
        // sessionId comes from the session superclass and is printed after the own fields and
        // before the request and routing fields.
        if (getSessionId() != null) {
            sb.append(sep).append("sessionId=").append(objectToString(getSessionId()));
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
        // The requested limit is kept aside because length is reused below as the running budget
        // for nested values.
        int originalLength = length;
        // A limit of 3 or less leaves no room for text plus the "..." marker, so the empty string
        // is returned.
        if (length <= 3) {
            return "";
        }
        // The budget starts one above the limit; the 30-character header alone already takes it
        // below zero for any limit under 29.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<InstrumentSubscriptionResult(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (subscribeToTicksResult != null) {
            sb.append(sep).append("subscribeToTicksResult=");
            // 23 is the length of "subscribeToTicksResult="; every label constant in this method
            // equals its label's length, e.g. 21 for "lastFxSentimentIndex=" and 16 for
            // "holidaySchedule=". Renaming a label without updating its number skews the budget.
            length -= sep.length() + 23;
            sep = ",";
            // The nested value gets only the remaining budget, which may be zero or below, and the
            // length it actually printed is then subtracted so later fields see less.
            str = objectToString(subscribeToTicksResult, length);
            sb.append(str);
            length -= str.length();
        }
        if (instrumentStatus != null) {
            sb.append(sep).append("instrumentStatus=");
            length -= sep.length() + 17;
            sep = ",";
            str = objectToString(instrumentStatus, length);
            sb.append(str);
            length -= str.length();
        }
        if (lastTick != null) {
            sb.append(sep).append("lastTick=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(lastTick, length);
            sb.append(str);
            length -= str.length();
        }
        if (instrumentInfo != null) {
            sb.append(sep).append("instrumentInfo=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(instrumentInfo, length);
            sb.append(str);
            length -= str.length();
        }
        if (firstTimes != null) {
            sb.append(sep).append("firstTimes=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(firstTimes, length);
            sb.append(str);
            length -= str.length();
        }
        if (splits != null) {
            sb.append(sep).append("splits=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(splits, length);
            sb.append(str);
            length -= str.length();
        }
        if (lastFxSentimentIndex != null) {
            sb.append(sep).append("lastFxSentimentIndex=");
            length -= sep.length() + 21;
            sep = ",";
            str = objectToString(lastFxSentimentIndex, length);
            sb.append(str);
            length -= str.length();
        }
        if (lastRolloverDetails != null) {
            sb.append(sep).append("lastRolloverDetails=");
            length -= sep.length() + 20;
            sep = ",";
            str = objectToString(lastRolloverDetails, length);
            sb.append(str);
            length -= str.length();
        }
        if (holidaySchedule != null) {
            sb.append(sep).append("holidaySchedule=");
            length -= sep.length() + 16;
            sep = ",";
            str = objectToString(holidaySchedule, length);
            sb.append(str);
            length -= str.length();
        }
        // The inherited fields draw from the same budget, after all nine own fields, so they are
        // the first to be cut off when the limit is tight.
        if (getSessionId() != null) {
            sb.append(sep).append("sessionId=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(getSessionId(), length);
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
        // The final cut guarantees the limit: for a limit of 20 even an empty result exceeds it,
        // so the text is cut to 17 characters and "..." is added, giving "<InstrumentSubscr...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
