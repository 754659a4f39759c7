/*
 * Defines a session message reporting whether a subscription is active and carrying the last
 * FxSentimentIndex seen, on top of the inherited session header. equals and hashCode fold both
 * fields into the parent's result. Both toString forms print the two own fields first, then
 * sessionId, then the other header values. subscribed is always printed, and the rest only when
 * non-null. The bounded form spends a character budget across those pieces and cuts the finished
 * text to the caller's limit.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.SessionProtocolMessage;

/**
 * Fx sentiment index subscription result: subscribed, lastFxSentimentIndex.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerFxSentimentIndexSubscriptionResult.class)
public class FxSentimentIndexSubscriptionResult extends SessionProtocolMessage {

    /**
     * Java serialization compares this id when reading; a changed value makes instances written
     * earlier fail to load.
     */
    private static final long serialVersionUID = 110000156302231200L;

    /**
     * A primitive, so it is false unless set and is never absent from equals, hashCode or either
     * toString.
     */
    private boolean subscribed;
    /**
     * Null when no index is attached; it is then skipped when printing and contributes 0 to the
     * hash.
     */
    private FxSentimentIndex lastFxSentimentIndex;

    public FxSentimentIndexSubscriptionResult() {
    }

    /**
     * Copies the index reference, not the object: original and copy share one FxSentimentIndex, so
     * its setters called through either are seen by both. A null argument ends in a
     * NullPointerException, at the latest when object.subscribed is read.
     */
    public FxSentimentIndexSubscriptionResult(FxSentimentIndexSubscriptionResult object) {
        super(object);
        this.subscribed = object.subscribed;
        this.lastFxSentimentIndex = object.lastFxSentimentIndex;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public FxSentimentIndex getLastFxSentimentIndex() {
        return lastFxSentimentIndex;
    }

    public void setLastFxSentimentIndex(FxSentimentIndex lastFxSentimentIndex) {
        this.lastFxSentimentIndex = lastFxSentimentIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FxSentimentIndexSubscriptionResult)) return false;
        if (!super.equals(o)) return false;

        FxSentimentIndexSubscriptionResult that = (FxSentimentIndexSubscriptionResult) o;
        // The primitive flag is compared first with !=; the index is compared through
        // FxSentimentIndex.equals, which also checks the scale of its BigDecimal.
        if (subscribed != that.subscribed) return false;
        if (lastFxSentimentIndex != null ? !lastFxSentimentIndex.equals(that.lastFxSentimentIndex) : that.lastFxSentimentIndex != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Boolean.hashCode gives 1231 for true and 1237 for false, so two results differing only
        // in the flag hash differently.
        result = 31 * result + Boolean.hashCode(subscribed);
        result = 31 * result + (lastFxSentimentIndex != null ? lastFxSentimentIndex.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<FxSentimentIndexSubscriptionResult(");
        String sep = "";
        // Printed without a null check because a primitive is never null, which also means sep is
        // "," for every later field.
        sb.append(sep).append("subscribed=").append(objectToString(subscribed));
        sep = ",";
        if (lastFxSentimentIndex != null) {
            sb.append(sep).append("lastFxSentimentIndex=").append(objectToString(lastFxSentimentIndex));
            sep = ",";
        }
        // sessionId is printed after the own fields and before the other header values; reordering
        // these blocks changes the text without changing equality.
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
        int originalLength = length;
        // Limits up to 3 return ""; for larger limits the cut at the end keeps at least one
        // character before "...".
        if (length <= 3) {
            return "";
        }
        // Budget example: toString(100) leaves 101 - 36 = 65 after the 36-character prefix, and 65
        // - 11 = 54 for the subscribed value once "subscribed=" is taken.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<FxSentimentIndexSubscriptionResult(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        // sep is still "" here, so the subtraction below removes only the 11 characters of
        // "subscribed=".
        sb.append(sep).append("subscribed=");
        length -= sep.length() + 11;
        sep = ",";
        str = objectToString(subscribed, length);
        sb.append(str);
        length -= str.length();
        if (lastFxSentimentIndex != null) {
            sb.append(sep).append("lastFxSentimentIndex=");
            // 21 is the length of "lastFxSentimentIndex=", with one more for the comma that always
            // precedes it.
            length -= sep.length() + 21;
            sep = ",";
            // The nested index gets only the budget left after the prefix and subscribed, so a
            // small limit leaves little or none for it.
            str = objectToString(lastFxSentimentIndex, length);
            sb.append(str);
            length -= str.length();
        }
        if (getSessionId() != null) {
            sb.append(sep).append("sessionId=");
            // 10 is the length of "sessionId="; the header blocks after it use the same label
            // lengths as the other messages.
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
        // Even with every optional field null the text holds "subscribed=" and its value, so it is
        // at least 49 characters; any limit below that always ends in "...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
