/*
 * Carries two lists for one subscription change, entries to add and entries to remove, on top of
 * the session-aware fields of SessionProtocolMessage. Either list may be null; equals and hashCode
 * treat null as a distinct value, and both toString methods treat it as absent. The copy
 * constructor, equals, hashCode and the two toString methods each handle toAdd, then toRemove,
 * then the inherited fields, so a new field must be added to all of them in that position.
 */
package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.SessionProtocolMessage;
import java.util.List;

/**
 * Subscription operation request: toAdd, toRemove.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerSubscriptionOperationRequest.class)
public class SubscriptionOperationRequest extends SessionProtocolMessage {

    /**
     * Fixed serialization version; under standard Java serialization, changing it breaks
     * deserialization of previously serialized requests.
     */
    private static final long serialVersionUID = 110000095235447100L;

    /**
     * Declared as a plain List with no element type; equals and hashCode rely on the List
     * contract, which compares elements in order.
     */
    private List toAdd;
    private List toRemove;

    public SubscriptionOperationRequest() {
    }

    /**
     * Only references are copied: the new request and the source share the same two List objects,
     * so a change made to a list through either request is visible through the other.
     */
    public SubscriptionOperationRequest(SubscriptionOperationRequest object) {
        super(object);
        this.toAdd = object.toAdd;
        this.toRemove = object.toRemove;
    }

    public List getToAdd() {
        return toAdd;
    }

    public void setToAdd(List toAdd) {
        this.toAdd = toAdd;
    }

    public List getToRemove() {
        return toRemove;
    }

    public void setToRemove(List toRemove) {
        this.toRemove = toRemove;
    }

    @Override
    public boolean equals(Object o) {
        // Same order as the other messages: identity, instanceof (which rejects null), inherited
        // fields, then the two lists compared null-safely. An empty list and null differ: toAdd
        // null here and an empty list there makes the requests unequal.
        if (this == o) return true;
        if (!(o instanceof SubscriptionOperationRequest)) return false;
        if (!super.equals(o)) return false;

        SubscriptionOperationRequest that = (SubscriptionOperationRequest) o;
        if (toAdd != null ? !toAdd.equals(that.toAdd) : that.toAdd != null) return false;
        if (toRemove != null ? !toRemove.equals(that.toRemove) : that.toRemove != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Inherited hash, then toAdd and toRemove folded in with factor 31 and 0 for null,
        // matching the fields equals checks.
        int result = super.hashCode();
        result = 31 * result + (toAdd != null ? toAdd.hashCode() : 0);
        result = 31 * result + (toRemove != null ? toRemove.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<SubscriptionOperationRequest(");
        String sep = "";
        if (toAdd != null) {
            sb.append(sep).append("toAdd=").append(objectToString(toAdd));
            sep = ",";
        }
        if (toRemove != null) {
            sb.append(sep).append("toRemove=").append(objectToString(toRemove));
            sep = ",";
        }
        // sessionId comes from SessionProtocolMessage and is printed between the local lists and
        // the remaining inherited fields; the two ProtocolMessage-based messages here have no such
        // entry.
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
        // Same budgeting scheme as toString(): the limit is kept for the final cut, a limit of 3
        // or less gives the empty string, and the budget starts at limit + 1 minus the
        // 30-character prefix, so a limit of 28 or less starts the first value below zero.
        int originalLength = length;
        if (length <= 3) {
            return "";
        }
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<SubscriptionOperationRequest(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (toAdd != null) {
            sb.append(sep).append("toAdd=");
            // 6 here and 9 below are the lengths of toAdd= and toRemove=; each list is then
            // rendered with the remaining budget, and its real length is deducted.
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(toAdd, length);
            sb.append(str);
            length -= str.length();
        }
        if (toRemove != null) {
            sb.append(sep).append("toRemove=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(toRemove, length);
            sb.append(str);
            length -= str.length();
        }
        if (getSessionId() != null) {
            sb.append(sep).append("sessionId=");
            // 10 is the length of sessionId=, charged in the same position that toString() prints
            // it.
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
        // Hard cap: text longer than the limit is cut to limit - 3 characters and ... is appended,
        // so the result never exceeds the limit. With a limit of 20 every request is cut, because
        // the prefix and the closing )> alone take 32 characters.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
