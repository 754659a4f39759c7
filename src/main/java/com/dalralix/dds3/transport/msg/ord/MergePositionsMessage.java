/*
 * Carries a request to merge positions: an external system id and a list of position identifiers,
 * on top of the inherited ProtocolMessage state. Equality and hashing combine the base result with
 * both own fields, treating two nulls as equal. Both toString forms print own fields first and
 * inherited ones after, skipping nulls. The bounded form keeps a running character budget, hands
 * what is left to objectToString for each value, and cuts the final text to the requested size.
 */
package com.dalralix.dds3.transport.msg.ord;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.util.List;

/**
 * Merge positions message: externalSysId, positionList.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerMergePositionsMessage.class)
public class MergePositionsMessage extends ProtocolMessage {

    /**
     * Java serialization checks this value on read, and changing it stops instances written with
     * the old value from loading.
     */
    private static final long serialVersionUID = 110000174354240500L;

    private String externalSysId;
    /**
     * Held by reference: the setter, the getter and the copy constructor all share the same list
     * object rather than copying it.
     */
    private List<String> positionList;

    public MergePositionsMessage() {
    }

    /**
     * A shallow copy. positionList is the same list instance in both messages, so changing its
     * contents through one shows in the other and alters both hashes.
     */
    public MergePositionsMessage(MergePositionsMessage object) {
        super(object);
        this.externalSysId = object.externalSysId;
        this.positionList = object.positionList;
    }

    public String getExternalSysId() {
        return externalSysId;
    }

    public void setExternalSysId(String externalSysId) {
        this.externalSysId = externalSysId;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this message's equality
     * and hash.
     */
    public List<String> getPositionList() {
        return positionList;
    }

    public void setPositionList(List<String> positionList) {
        this.positionList = positionList;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MergePositionsMessage)) return false;
        // Base-class values are compared first; own fields are checked only when those match.
        if (!super.equals(o)) return false;

        MergePositionsMessage that = (MergePositionsMessage) o;
        // The ternary treats null on both sides as equal and null on one side as different.
        if (externalSysId != null ? !externalSysId.equals(that.externalSysId) : that.externalSysId != null) return false;
        // List equality goes element by element in order, so the same ids in another order make
        // the messages unequal.
        if (positionList != null ? !positionList.equals(that.positionList) : that.positionList != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash and folds in each field with factor 31, using 0 for null. With
        // both own fields null, the result is 961 times the base hash.
        int result = super.hashCode();
        result = 31 * result + (externalSysId != null ? externalSysId.hashCode() : 0);
        result = 31 * result + (positionList != null ? positionList.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<MergePositionsMessage(");
        // sep turns into a comma after the first printed entry. With only externalSysId set, the
        // text is <MergePositionsMessage(externalSysId=A)>, where A is the objectToString text.
        String sep = "";
        if (externalSysId != null) {
            sb.append(sep).append("externalSysId=").append(objectToString(externalSysId));
            sep = ",";
        }
        if (positionList != null) {
            sb.append(sep).append("positionList=").append(objectToString(positionList));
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
        // Limits of 3 or less give empty text, which keeps originalLength - 3 at least 1 for
        // setLength.
        if (length <= 3) {
            return "";
        }
        // The budget is the limit plus one, less the 23-character header. A limit of 40 leaves 18,
        // and after externalSysId= takes 14 the value is offered 4.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<MergePositionsMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (externalSysId != null) {
            sb.append(sep).append("externalSysId=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(externalSysId, length);
            sb.append(str);
            length -= str.length();
        }
        if (positionList != null) {
            sb.append(sep).append("positionList=");
            // 13 matches positionList=, and a comma is added when externalSysId was printed first.
            // Any label change must update this count too.
            length -= sep.length() + 13;
            sep = ",";
            // The list's text is sized by objectToString within the budget left after
            // externalSysId.
            str = objectToString(positionList, length);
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
        // Cuts to originalLength - 3 and appends three dots, so an over-long result comes out
        // exactly originalLength characters long.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
