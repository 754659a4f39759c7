/*
 * Carries only the fields it inherits from ProtocolMessage, with no state of its own. Equality and
 * hashing come entirely from the superclass. toString prints the set inherited fields in a fixed
 * order. toString(int) makes the same text under a character limit by deducting each appended
 * piece from a running budget and finally cutting to the limit.
 */
package com.dalralix.dds3.transport.msg.bioptions;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Bi order sltp request.
 * It carries no fields of its own.
 */
@DirectHandler(DirectInvocationHandlerBiOrderSLTPRequest.class)
public class BiOrderSLTPRequest extends ProtocolMessage {

    /**
     * Changing this value stops previously serialized instances from deserializing.
     */
    private static final long serialVersionUID = 110000080708131000L;

    public BiOrderSLTPRequest() {
    }

    public BiOrderSLTPRequest(BiOrderSLTPRequest object) {
        super(object);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // A subclass instance passes this instanceof check and is then judged by the superclass
        // comparison alone.
        if (!(o instanceof BiOrderSLTPRequest)) return false;
        if (!super.equals(o)) return false;
        return true;
    }

    /**
     * This matches equals, since neither method looks at anything beyond the superclass.
     */
    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<BiOrderSLTPRequest(");
        // Fields appear in this order: synchRequestId, userId, requestId, accountLoginId,
        // sourceNode, sourceServiceType, timestamp, counter. Each one is printed only when
        // non-null, and a comma goes before each one after the first.
        String sep = "";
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
        // The result never exceeds length characters. A limit of 3 or less gives "", and a longer
        // text is cut to limit - 3 characters plus "...".
        int originalLength = length;
        // This guard keeps the setLength call at the end from receiving a negative argument, which
        // would throw.
        if (length <= 3) {
            return "";
        }
        // The budget starts at the limit plus one, then loses the 20-character header. A limit of
        // 50 leaves 31 for the labels and values.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<BiOrderSLTPRequest(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (getSynchRequestId() != null) {
            sb.append(sep).append("synchRequestId=");
            // 15 is the length of "synchRequestId=". Continuing the example with this field first,
            // 31 - 15 leaves 16 for its value.
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(getSynchRequestId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getUserId() != null) {
            sb.append(sep).append("userId=");
            // Each later label costs its own length plus one for the comma when a field came
            // before it. For "userId=" that is 8, or 7 if it is the first field printed.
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
            // 18 is the length of "sourceServiceType=", the longest label here.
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
        // Whatever the budget came to, this cut holds the result to originalLength. At a limit of
        // 50, an overlong text keeps 47 characters and gains "...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
