/*
 * Carries the outcome of a fund correction as a mutable bean on top of ProtocolMessage: a result
 * type, a text message and a set of correction results, next to the inherited base fields. The
 * copy constructor, equals and hashCode each handle the superclass first and then these three
 * fields. Both toString forms print the non-null own fields, then the inherited ones in a fixed
 * order. toString(int) builds the same sequence while tracking a character budget, and then cuts
 * the finished text to the requested limit.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.util.Set;

/**
 * Mt4 fund correction response message: resultType, message, correctionResults.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerMt4FundCorrectionResponseMessage.class)
public class Mt4FundCorrectionResponseMessage extends ProtocolMessage {

    /**
     * Fixes the Java serialization identity of the class; changing it makes instances serialized
     * before the change fail to deserialize.
     */
    private static final long serialVersionUID = 110000217552628800L;

    /**
     * Null marks each of these fields as unset; unset fields are skipped when printing and count
     * as equal to each other in equals.
     */
    private Mt4FundCorrectionResultType resultType;
    private String message;
    /**
     * The Set is raw, so its element type is not checked here. Only null counts as unset: an empty
     * set is still printed and compared as a value.
     */
    private Set correctionResults;

    public Mt4FundCorrectionResponseMessage() {
    }

    /**
     * The set is copied by reference, so the copy and the source share one set, and adding or
     * removing elements shows in both; the enum and the String are immutable.
     */
    public Mt4FundCorrectionResponseMessage(Mt4FundCorrectionResponseMessage object) {
        super(object);
        this.resultType = object.resultType;
        this.message = object.message;
        this.correctionResults = object.correctionResults;
    }

    public Mt4FundCorrectionResultType getResultType() {
        return resultType;
    }

    public void setResultType(Mt4FundCorrectionResultType resultType) {
        this.resultType = resultType;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Set getCorrectionResults() {
        return correctionResults;
    }

    public void setCorrectionResults(Set correctionResults) {
        this.correctionResults = correctionResults;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Mt4FundCorrectionResponseMessage)) return false;
        if (!super.equals(o)) return false;

        Mt4FundCorrectionResponseMessage that = (Mt4FundCorrectionResponseMessage) o;
        // Null-safe checks; resultType is an enum constant, so its equals compares identity.
        if (resultType != null ? !resultType.equals(that.resultType) : that.resultType != null) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        // Set equality follows the Set contract: the same elements, whatever their order or the
        // set implementation.
        if (correctionResults != null ? !correctionResults.equals(that.correctionResults) : that.correctionResults != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash and folds in each field with the multiplier 31, using 0 for
        // null, which keeps the hash in step with equals.
        int result = super.hashCode();
        result = 31 * result + (resultType != null ? resultType.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        // A set's hash is the sum of its elements' hashes, so changing the set's contents changes
        // this message's hashCode; a message held in a hash-based collection must not have its set
        // changed.
        result = 31 * result + (correctionResults != null ? correctionResults.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Mt4FundCorrectionResponseMessage(");
        // The separator stays empty until the first non-null field, so no comma leads; with only
        // resultType and message set the text is
        // "<Mt4FundCorrectionResponseMessage(resultType=T,message=M)>", where T and M are the
        // objectToString texts.
        String sep = "";
        if (resultType != null) {
            sb.append(sep).append("resultType=").append(objectToString(resultType));
            sep = ",";
        }
        if (message != null) {
            sb.append(sep).append("message=").append(objectToString(message));
            sep = ",";
        }
        if (correctionResults != null) {
            sb.append(sep).append("correctionResults=").append(objectToString(correctionResults));
            sep = ",";
        }
        // Inherited fields follow in this fixed order, which toString(int) repeats, so any change
        // here must be mirrored there.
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
        // A limit of 3 or less gives an empty string rather than a cut text.
        if (length <= 3) {
            return "";
        }
        // The running budget starts one above the limit and drops by each piece appended. It may
        // go below zero, and what is left is passed to objectToString for each value, including
        // the whole set.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<Mt4FundCorrectionResponseMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (resultType != null) {
            sb.append(sep).append("resultType=");
            // 11 is the length of "resultType=". The separator is charged before sep becomes a
            // comma, so the first printed field pays nothing for it. A renamed label needs its
            // number changed too.
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(resultType, length);
            sb.append(str);
            length -= str.length();
        }
        if (message != null) {
            sb.append(sep).append("message=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(message, length);
            sb.append(str);
            length -= str.length();
        }
        if (correctionResults != null) {
            sb.append(sep).append("correctionResults=");
            // 18 is the length of the label "correctionResults=".
            length -= sep.length() + 18;
            sep = ",";
            str = objectToString(correctionResults, length);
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
        // Only the finished text is checked against the original limit. If it is longer, it is cut
        // to limit minus 3 and "..." is added, so the result has exactly limit characters; with
        // limit 20 the 34-character header alone is too long, giving "<Mt4FundCorrectio...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
