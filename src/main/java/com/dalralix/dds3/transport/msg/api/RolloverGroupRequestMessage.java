/*
 * Holds a rollover group request, made of a set of instrument names and a user name, on top of the
 * fields inherited from SessionProtocolMessage. Values arrive through the setters or the copy
 * constructor. equals and hashCode check the superclass first and then fold in the two local
 * fields without failing on null. Both toString forms print the local fields first and then the
 * inherited ones in a fixed order. The length-limited form also spends a running character budget
 * and cuts the finished text to the limit.
 */
package com.dalralix.dds3.transport.msg.api;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.SessionProtocolMessage;
import java.util.Set;

/**
 * Rollover group request message: instrumentNames, userName.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerRolloverGroupRequestMessage.class)
public class RolloverGroupRequestMessage extends SessionProtocolMessage {

    /**
     * Fixed serialization id: if it changes, streams written with the old value fail to
     * deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 110000114967827000L;

    /**
     * Raw Set with no element type, so nothing here checks what it holds.
     */
    private Set instrumentNames;
    private String userName;

    public RolloverGroupRequestMessage() {
    }

    /**
     * The inherited state is copied by super(object) and then the two local fields by plain
     * assignment; a null argument ends in an exception.
     */
    public RolloverGroupRequestMessage(RolloverGroupRequestMessage object) {
        super(object);
        // The copy shares the same Set instance, so adding to it or removing from it through
        // either message changes both.
        this.instrumentNames = object.instrumentNames;
        this.userName = object.userName;
    }

    public Set getInstrumentNames() {
        return instrumentNames;
    }

    public void setInstrumentNames(Set instrumentNames) {
        this.instrumentNames = instrumentNames;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Messages are equal only when the inherited state matches and each local field is null in
     * both or equal by its own equals; the instanceof test also lets a subclass instance through
     * to the field checks.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof RolloverGroupRequestMessage)) return false;
        if (!super.equals(o)) return false;

        RolloverGroupRequestMessage that = (RolloverGroupRequestMessage) o;
        if (instrumentNames != null ? !instrumentNames.equals(that.instrumentNames) : that.instrumentNames != null) return false;
        if (userName != null ? !userName.equals(that.userName) : that.userName != null) return false;
        return true;
    }

    /**
     * Uses the same fields as equals, so equal messages hash alike; a null field adds 0, e.g.
     * super hash h with both fields null gives 31 * (31 * h) = 961h, and int overflow wraps
     * silently.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (instrumentNames != null ? instrumentNames.hashCode() : 0);
        result = 31 * result + (userName != null ? userName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<RolloverGroupRequestMessage(");
        // sep stays empty until a field is printed and is a comma after that, so commas appear
        // only between printed fields and never right after the opening parenthesis.
        String sep = "";
        if (instrumentNames != null) {
            sb.append(sep).append("instrumentNames=").append(objectToString(instrumentNames));
            sep = ",";
        }
        if (userName != null) {
            sb.append(sep).append("userName=").append(objectToString(userName));
            sep = ",";
        }
        // Inherited fields are read through their getters and appear after the local ones, in the
        // same order the length-limited form uses.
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
        // The caller's limit is kept here for the final cut because length itself is spent as the
        // running budget.
        int originalLength = length;
        // Limits of 3 or less, including zero and negatives, give empty text; this also keeps
        // originalLength - 3 in the final cut at 1 or more.
        if (length <= 3) {
            return "";
        }
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<RolloverGroupRequestMessage(";
        sb.append(str);
        // Worked example: a limit of 40 becomes 41, and taking away the 29-character header leaves
        // 12. Taking away the 16 of instrumentNames= then leaves -4, so the budget handed to
        // objectToString can be negative.
        length -= str.length();
        String sep = "";
        if (instrumentNames != null) {
            sb.append(sep).append("instrumentNames=");
            // Each constant must equal its label's length (16 for instrumentNames=) and is added
            // to the separator's length; if a label is renamed without changing its constant, the
            // budget drifts.
            length -= sep.length() + 16;
            sep = ",";
            str = objectToString(instrumentNames, length);
            sb.append(str);
            // The budget shrinks by the text actually appended, so later fields get only what
            // earlier ones left.
            length -= str.length();
        }
        if (userName != null) {
            sb.append(sep).append("userName=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(userName, length);
            sb.append(str);
            length -= str.length();
        }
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
        // The result never exceeds the limit: 60 built characters against a limit of 40 are cut to
        // 37 and followed by ..., making exactly 40. Text that already fits is returned unchanged.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
