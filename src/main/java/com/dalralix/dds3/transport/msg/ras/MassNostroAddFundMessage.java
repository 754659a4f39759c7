/*
 * Groups a ucn, a bulkId and a raw Set of traders with the state inherited from ProtocolMessage.
 * Instances are built empty and filled by setters, or copied from another instance, which shares
 * the traders Set. Equality and hashing go through ProtocolMessage first and then the three own
 * fields, so the two agree. toString and the length-capped toString(int) render the same non-null
 * fields in the same order. The capped form tracks a remaining-character budget for objectToString
 * and trims the text at the end.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.util.Set;

/**
 * Mass nostro add fund message: ucn, bulkId, traders.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerMassNostroAddFundMessage.class)
public class MassNostroAddFundMessage extends ProtocolMessage {

    /**
     * Serialization version; changing it breaks deserialization of instances written with the
     * current value.
     */
    private static final long serialVersionUID = 110000076321372300L;

    private String ucn;
    private String bulkId;
    /**
     * Raw Set, so element type goes unchecked. By Set's contract, equality ignores element order
     * and the hash is the sum of element hashes, so the same traders added in any order compare
     * and hash alike.
     */
    private Set traders;

    public MassNostroAddFundMessage() {
    }

    /**
     * The traders Set is not copied: both messages hold the same instance, so adding or removing a
     * trader through one is visible in the other.
     */
    public MassNostroAddFundMessage(MassNostroAddFundMessage object) {
        super(object);
        this.ucn = object.ucn;
        this.bulkId = object.bulkId;
        this.traders = object.traders;
    }

    public String getUcn() {
        return ucn;
    }

    public void setUcn(String ucn) {
        this.ucn = ucn;
    }

    public String getBulkId() {
        return bulkId;
    }

    public void setBulkId(String bulkId) {
        this.bulkId = bulkId;
    }

    public Set getTraders() {
        return traders;
    }

    public void setTraders(Set traders) {
        this.traders = traders;
    }

    /**
     * Returns false on a type or inherited-state mismatch before touching own fields; each own
     * field then matches when both are null or equals says so.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof MassNostroAddFundMessage)) return false;
        if (!super.equals(o)) return false;

        MassNostroAddFundMessage that = (MassNostroAddFundMessage) o;
        if (ucn != null ? !ucn.equals(that.ucn) : that.ucn != null) return false;
        if (bulkId != null ? !bulkId.equals(that.bulkId) : that.bulkId != null) return false;
        if (traders != null ? !traders.equals(that.traders) : that.traders != null) return false;
        return true;
    }

    /**
     * Combines the inherited hash with ucn, bulkId and traders using multiplier 31 and 0 for null.
     * With all three own fields null, the result is 29791 times the inherited hash, wrapping on
     * int overflow.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (ucn != null ? ucn.hashCode() : 0);
        result = 31 * result + (bulkId != null ? bulkId.hashCode() : 0);
        result = 31 * result + (traders != null ? traders.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // The separator is written before every printed field but starts empty, so the list never
        // opens with a comma, and a message with no non-null fields prints
        // "<MassNostroAddFundMessage()>".
        StringBuilder sb = new StringBuilder();
        sb.append("<MassNostroAddFundMessage(");
        String sep = "";
        if (ucn != null) {
            sb.append(sep).append("ucn=").append(objectToString(ucn));
            sep = ",";
        }
        if (bulkId != null) {
            sb.append(sep).append("bulkId=").append(objectToString(bulkId));
            sep = ",";
        }
        if (traders != null) {
            sb.append(sep).append("traders=").append(objectToString(traders));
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
        // Returns empty for caps of 3 or less, so the closing setLength(originalLength - 3) always
        // gets at least 1.
        int originalLength = length;
        if (length <= 3) {
            return "";
        }
        // The budget is the cap plus one, minus the 26-character header, minus each separator,
        // label and value as appended. It may go to zero or negative; it only feeds
        // objectToString, and the final trim enforces the cap.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<MassNostroAddFundMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (ucn != null) {
            sb.append(sep).append("ucn=");
            length -= sep.length() + 4;
            sep = ",";
            str = objectToString(ucn, length);
            sb.append(str);
            length -= str.length();
        }
        if (bulkId != null) {
            sb.append(sep).append("bulkId=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(bulkId, length);
            sb.append(str);
            length -= str.length();
        }
        if (traders != null) {
            sb.append(sep).append("traders=");
            // 8 is the length of "traders="; each hard-coded label length here must match its
            // literal, or the budget drifts from the real text.
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(traders, length);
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
        // Trims only when the finished text exceeds the cap. A cap of 10 is overrun by the
        // 26-character header alone, so the text becomes "<MassNo..." at exactly 10 characters.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
