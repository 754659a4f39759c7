/*
 * Carries a risk bucket list and a ucn string on top of the fields that ProtocolMessage supplies,
 * and renders them as text. The copy constructor lets the superclass copy its own state, then
 * hands both local fields across by reference. equals and hashCode each start from the superclass
 * result and then fold in the two local fields, so the two methods count the same fields. Both
 * toString forms print the local fields first and then the inherited ones read through getters,
 * skipping any that are null. The bounded form keeps a running character budget and trims the
 * finished text to the requested size.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.util.List;

/**
 * Risk bucket message: buckets, ucn.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerRiskBucketMessage.class)
public class RiskBucketMessage extends ProtocolMessage {

    /**
     * Fixed identifier for Java serialization; changing it stops earlier serialized forms of this
     * class from deserializing.
     */
    private static final long serialVersionUID = 110000084021920100L;

    /**
     * Raw List, so the element type is not checked here; equality and hashing go through
     * List.equals and List.hashCode.
     */
    private List buckets;
    private String ucn;

    public RiskBucketMessage() {
    }

    /**
     * Shallow copy: the new message shares the source's buckets list, so a change made to that
     * list shows through both messages.
     */
    public RiskBucketMessage(RiskBucketMessage object) {
        super(object);
        this.buckets = object.buckets;
        this.ucn = object.ucn;
    }

    public List getBuckets() {
        return buckets;
    }

    public void setBuckets(List buckets) {
        this.buckets = buckets;
    }

    public String getUcn() {
        return ucn;
    }

    public void setUcn(String ucn) {
        this.ucn = ucn;
    }

    /**
     * Each field is compared null-safely: two nulls match, and a null against a value does not.
     * The instanceof test lets subclass instances match, and super.equals settles the inherited
     * fields before the local ones are checked.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RiskBucketMessage)) return false;
        if (!super.equals(o)) return false;

        RiskBucketMessage that = (RiskBucketMessage) o;
        if (buckets != null ? !buckets.equals(that.buckets) : that.buckets != null) return false;
        if (ucn != null ? !ucn.equals(that.ucn) : that.ucn != null) return false;
        return true;
    }

    /**
     * Seeds from super.hashCode and mixes in each field with the 31 multiplier, using 0 for null,
     * so messages that are equal under equals get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (buckets != null ? buckets.hashCode() : 0);
        result = 31 * result + (ucn != null ? ucn.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<RiskBucketMessage(");
        // sep stays empty until the first field is printed, so the text never opens with a comma;
        // with only ucn set, the output is "<RiskBucketMessage(ucn=" followed by the value and
        // ")>".
        String sep = "";
        if (buckets != null) {
            sb.append(sep).append("buckets=").append(objectToString(buckets));
            sep = ",";
        }
        if (ucn != null) {
            sb.append(sep).append("ucn=").append(objectToString(ucn));
            sep = ",";
        }
        // The inherited fields follow the local ones in this fixed order and are read through
        // their getters.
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
        // length works as a running budget of free characters. Each label subtracts its own length
        // and each value subtracts whatever objectToString returned. The closing ")>" is never
        // charged against it, so the final check enforces the limit.
        int originalLength = length;
        // Any limit of 3 or less, including zero and negative values, yields the empty string.
        if (length <= 3) {
            return "";
        }
        // The budget starts one above the request. For example, toString(30) gives 31; the
        // 19-character prefix leaves 12, and a set buckets field takes 8 for "buckets=", so
        // objectToString receives 4.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<RiskBucketMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (buckets != null) {
            sb.append(sep).append("buckets=");
            length -= sep.length() + 8;
            sep = ",";
            // objectToString is handed the budget that remains, which can already be zero or
            // negative, and its whole result is charged back.
            str = objectToString(buckets, length);
            sb.append(str);
            length -= str.length();
        }
        if (ucn != null) {
            sb.append(sep).append("ucn=");
            length -= sep.length() + 4;
            sep = ",";
            str = objectToString(ucn, length);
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
        // On overrun the text is cut to originalLength - 3 and "..." is appended, so the result is
        // exactly originalLength long. For example, toString(10) always returns "<RiskBu...",
        // because the prefix and ")>" alone take 21 characters.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
