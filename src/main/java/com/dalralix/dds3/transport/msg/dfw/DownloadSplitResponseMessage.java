/*
 * Carries a ResponseResult, a text message and three sets, splits, noActionProvided and notParsed,
 * on top of the fields inherited from ProtocolMessage. The copy constructor, equals and hashCode
 * cover all five own fields plus the base state, in the same order. toString prints the non-null
 * own fields in declaration order, followed by the non-null inherited ones. toString(int) builds
 * the same text while deducting each label and value from a character budget, then cuts the result
 * with "..." if it is still too long.
 */
package com.dalralix.dds3.transport.msg.dfw;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.util.Set;

/**
 * Download split response message: responseResult, message, splits, noActionProvided, notParsed.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerDownloadSplitResponseMessage.class)
public class DownloadSplitResponseMessage extends ProtocolMessage {

    /**
     * Fixed serialization version; changing it stops previously serialized instances of this class
     * from deserializing.
     */
    private static final long serialVersionUID = 110000066134086100L;

    /**
     * Any of the own fields may be null; a null field is left out of the printed text and counts
     * as matching another null in equals.
     */
    private ResponseResult responseResult;
    private String message;
    /**
     * The three sets are raw, so their element types are not checked here; an empty set is still a
     * present value and is printed.
     */
    private Set splits;
    private Set noActionProvided;
    private Set notParsed;

    public DownloadSplitResponseMessage() {
    }

    /**
     * Copies field references, so the copy shares the same three Set instances and ResponseResult
     * object with object; changing a set through one message shows in the other.
     */
    public DownloadSplitResponseMessage(DownloadSplitResponseMessage object) {
        super(object);
        this.responseResult = object.responseResult;
        this.message = object.message;
        this.splits = object.splits;
        this.noActionProvided = object.noActionProvided;
        this.notParsed = object.notParsed;
    }

    public ResponseResult getResponseResult() {
        return responseResult;
    }

    public void setResponseResult(ResponseResult responseResult) {
        this.responseResult = responseResult;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Set getSplits() {
        return splits;
    }

    public void setSplits(Set splits) {
        this.splits = splits;
    }

    public Set getNoActionProvided() {
        return noActionProvided;
    }

    public void setNoActionProvided(Set noActionProvided) {
        this.noActionProvided = noActionProvided;
    }

    public Set getNotParsed() {
        return notParsed;
    }

    public void setNotParsed(Set notParsed) {
        this.notParsed = notParsed;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance pass; a null o also fails here and returns false.
        if (!(o instanceof DownloadSplitResponseMessage)) return false;
        // Base fields are checked before any own field, so a mismatch in inherited state decides
        // the result on its own.
        if (!super.equals(o)) return false;

        DownloadSplitResponseMessage that = (DownloadSplitResponseMessage) o;
        // Each own field is compared null-safely and the first mismatch returns false; null and an
        // empty set count as different, and set comparison ignores element order.
        if (responseResult != null ? !responseResult.equals(that.responseResult) : that.responseResult != null) return false;
        if (message != null ? !message.equals(that.message) : that.message != null) return false;
        if (splits != null ? !splits.equals(that.splits) : that.splits != null) return false;
        if (noActionProvided != null ? !noActionProvided.equals(that.noActionProvided) : that.noActionProvided != null) return false;
        if (notParsed != null ? !notParsed.equals(that.notParsed) : that.notParsed != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash and folds in the five own fields with multiplier 31, a null
        // field adding 0; with every own field null the result is the base hash times 31 five
        // times, i.e. times 28629151, wrapping on int overflow.
        int result = super.hashCode();
        result = 31 * result + (responseResult != null ? responseResult.hashCode() : 0);
        result = 31 * result + (message != null ? message.hashCode() : 0);
        result = 31 * result + (splits != null ? splits.hashCode() : 0);
        result = 31 * result + (noActionProvided != null ? noActionProvided.hashCode() : 0);
        result = 31 * result + (notParsed != null ? notParsed.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<DownloadSplitResponseMessage(");
        // sep switches to "," after the first field printed, so no leading or trailing comma
        // appears; with only message set to ok the text is
        // <DownloadSplitResponseMessage(message=ok)>, where objectToString decides how ok is
        // rendered.
        String sep = "";
        if (responseResult != null) {
            sb.append(sep).append("responseResult=").append(objectToString(responseResult));
            sep = ",";
        }
        if (message != null) {
            sb.append(sep).append("message=").append(objectToString(message));
            sep = ",";
        }
        if (splits != null) {
            sb.append(sep).append("splits=").append(objectToString(splits));
            sep = ",";
        }
        if (noActionProvided != null) {
            sb.append(sep).append("noActionProvided=").append(objectToString(noActionProvided));
            sep = ",";
        }
        if (notParsed != null) {
            sb.append(sep).append("notParsed=").append(objectToString(notParsed));
            sep = ",";
        }
        // Inherited fields follow the own ones, in the same order in both toString forms.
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
        // A budget of 3 or less returns an empty string.
        if (length <= 3) {
            return "";
        }
        // length becomes the room left for labels and values, one above the cap; with length 50 it
        // is 51, and after the 30-character header 21 remains.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<DownloadSplitResponseMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (responseResult != null) {
            sb.append(sep).append("responseResult=");
            // sep is read before being set to ",", so a comma is charged only when one was
            // appended; 15 is the length of "responseResult=", and in the example 21 minus 15
            // leaves 6 for that value's text.
            length -= sep.length() + 15;
            sep = ",";
            // The budget passed on may already be zero or negative; only the length of the
            // returned text is deducted before the next field.
            str = objectToString(responseResult, length);
            sb.append(str);
            length -= str.length();
        }
        if (message != null) {
            sb.append(sep).append("message=");
            // Every later field repeats the same steps: its constant is its label length (8 for
            // "message=", 7 for "splits=", 17 for "noActionProvided=", 10 for "notParsed="), plus
            // 1 for the comma once a field has been printed.
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(message, length);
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
        if (noActionProvided != null) {
            sb.append(sep).append("noActionProvided=");
            length -= sep.length() + 17;
            sep = ",";
            str = objectToString(noActionProvided, length);
            sb.append(str);
            length -= str.length();
        }
        if (notParsed != null) {
            sb.append(sep).append("notParsed=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(notParsed, length);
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
        // If the finished text exceeds the cap it is cut to originalLength - 3 characters and
        // "..." is added, giving exactly originalLength characters.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
