/*
 * Holds two untyped Maps, five Strings and a status value beside the inherited ProtocolMessage
 * header, and supplies value equality, hashing and log text for them. The copy constructor runs
 * the inherited copy and then takes over each of the eight references, so both Maps stay shared
 * with the source. equals and hashCode go through the eight fields in declaration order after the
 * inherited result. Both toString methods print non-null own fields first and then non-null header
 * values in a fixed order. toString(int) charges every label and value against a character budget
 * and then cuts the finished text to the limit.
 */
package com.dalralix.dds3.transport.msg.acc;

import com.dalralix.dds3.transport.msg.types.LpPammMultiplierChangeStatus;
import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.util.Map;

/**
 * Lp pamm multiplier change message: exposures, oldMultiplier, newMultiplier, reason, lpPammId, lpPammLinkedUserId, status, remainingExposures.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerLpPammMultiplierChangeMessage.class)
public class LpPammMultiplierChangeMessage extends ProtocolMessage {

    /**
     * When instances are serialized, Java serialization checks this number on reading, so a
     * changed value makes forms written under the old one fail to load.
     */
    private static final long serialVersionUID = 110000141351211900L;

    /**
     * Raw Map with untyped keys and values; equals compares it by entries through Map.equals.
     */
    private Map exposures;
    /**
     * Multipliers are kept as text, so equality is an exact string match: "2" and "2.0" count as
     * different values.
     */
    private String oldMultiplier;
    private String newMultiplier;
    /**
     * Free text, compared exactly, case included.
     */
    private String reason;
    private String lpPammId;
    private String lpPammLinkedUserId;
    /**
     * Compared through its own equals and printed through objectToString like every other value.
     */
    private LpPammMultiplierChangeStatus status;
    /**
     * A second raw Map, handled the same way as exposures in every method, and likewise shared by
     * the copy constructor.
     */
    private Map remainingExposures;

    public LpPammMultiplierChangeMessage() {
    }

    public LpPammMultiplierChangeMessage(LpPammMultiplierChangeMessage object) {
        super(object);
        // Only the Map reference is copied, so changes made to the map through either message show
        // in both.
        this.exposures = object.exposures;
        this.oldMultiplier = object.oldMultiplier;
        this.newMultiplier = object.newMultiplier;
        this.reason = object.reason;
        this.lpPammId = object.lpPammId;
        this.lpPammLinkedUserId = object.lpPammLinkedUserId;
        this.status = object.status;
        // The remaining-exposures map is shared the same way; Strings cannot change in place, so
        // sharing those references links nothing.
        this.remainingExposures = object.remainingExposures;
    }

    public Map getExposures() {
        return exposures;
    }

    public void setExposures(Map exposures) {
        this.exposures = exposures;
    }

    public String getOldMultiplier() {
        return oldMultiplier;
    }

    public void setOldMultiplier(String oldMultiplier) {
        this.oldMultiplier = oldMultiplier;
    }

    public String getNewMultiplier() {
        return newMultiplier;
    }

    public void setNewMultiplier(String newMultiplier) {
        this.newMultiplier = newMultiplier;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getLpPammId() {
        return lpPammId;
    }

    public void setLpPammId(String lpPammId) {
        this.lpPammId = lpPammId;
    }

    public String getLpPammLinkedUserId() {
        return lpPammLinkedUserId;
    }

    public void setLpPammLinkedUserId(String lpPammLinkedUserId) {
        this.lpPammLinkedUserId = lpPammLinkedUserId;
    }

    public LpPammMultiplierChangeStatus getStatus() {
        return status;
    }

    public void setStatus(LpPammMultiplierChangeStatus status) {
        this.status = status;
    }

    public Map getRemainingExposures() {
        return remainingExposures;
    }

    public void setRemainingExposures(Map remainingExposures) {
        this.remainingExposures = remainingExposures;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // null and unrelated types give false, while a subclass instance can still pass.
        if (!(o instanceof LpPammMultiplierChangeMessage)) return false;
        // The inherited comparison has to succeed before any own field is compared.
        if (!super.equals(o)) return false;

        LpPammMultiplierChangeMessage that = (LpPammMultiplierChangeMessage) o;
        // Maps compare by entries, so a HashMap and a TreeMap holding the same entries match.
        if (exposures != null ? !exposures.equals(that.exposures) : that.exposures != null) return false;
        if (oldMultiplier != null ? !oldMultiplier.equals(that.oldMultiplier) : that.oldMultiplier != null) return false;
        if (newMultiplier != null ? !newMultiplier.equals(that.newMultiplier) : that.newMultiplier != null) return false;
        if (reason != null ? !reason.equals(that.reason) : that.reason != null) return false;
        if (lpPammId != null ? !lpPammId.equals(that.lpPammId) : that.lpPammId != null) return false;
        if (lpPammLinkedUserId != null ? !lpPammLinkedUserId.equals(that.lpPammLinkedUserId) : that.lpPammLinkedUserId != null) return false;
        // Null matches only null; otherwise the decision is left to the status type's equals.
        if (status != null ? !status.equals(that.status) : that.status != null) return false;
        if (remainingExposures != null ? !remainingExposures.equals(that.remainingExposures) : that.remainingExposures != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A map's hash is the sum of its entries' hashes, so maps that are equal by entries
        // contribute the same value.
        result = 31 * result + (exposures != null ? exposures.hashCode() : 0);
        result = 31 * result + (oldMultiplier != null ? oldMultiplier.hashCode() : 0);
        result = 31 * result + (newMultiplier != null ? newMultiplier.hashCode() : 0);
        result = 31 * result + (reason != null ? reason.hashCode() : 0);
        result = 31 * result + (lpPammId != null ? lpPammId.hashCode() : 0);
        result = 31 * result + (lpPammLinkedUserId != null ? lpPammLinkedUserId.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (remainingExposures != null ? remainingExposures.hashCode() : 0);
        // Null fields add 0; with all eight null the result is the inherited hash multiplied by 31
        // eight times, wrapping within int range.
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<LpPammMultiplierChangeMessage(");
        // sep is empty until the first entry prints, so with only status and userId set the text
        // has the form "<LpPammMultiplierChangeMessage(status=…,userId=…)>".
        String sep = "";
        if (exposures != null) {
            sb.append(sep).append("exposures=").append(objectToString(exposures));
            sep = ",";
        }
        if (oldMultiplier != null) {
            sb.append(sep).append("oldMultiplier=").append(objectToString(oldMultiplier));
            sep = ",";
        }
        if (newMultiplier != null) {
            sb.append(sep).append("newMultiplier=").append(objectToString(newMultiplier));
            sep = ",";
        }
        if (reason != null) {
            sb.append(sep).append("reason=").append(objectToString(reason));
            sep = ",";
        }
        if (lpPammId != null) {
            sb.append(sep).append("lpPammId=").append(objectToString(lpPammId));
            sep = ",";
        }
        if (lpPammLinkedUserId != null) {
            sb.append(sep).append("lpPammLinkedUserId=").append(objectToString(lpPammLinkedUserId));
            sep = ",";
        }
        if (status != null) {
            sb.append(sep).append("status=").append(objectToString(status));
            sep = ",";
        }
        if (remainingExposures != null) {
            sb.append(sep).append("remainingExposures=").append(objectToString(remainingExposures));
            sep = ",";
        }
        // Inherited header values follow the eight own fields in the same fixed order used by
        // toString(int).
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
        // length is used up as a budget below, so the requested limit is kept here for the final
        // cut.
        int originalLength = length;
        // Limits of 3 or less give an empty string; larger ones leave at least one character in
        // front of "...".
        if (length <= 3) {
            return "";
        }
        // The running budget gets one spare character; the final cut still holds the result to the
        // limit.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<LpPammMultiplierChangeMessage(";
        sb.append(str);
        // The prefix is 31 characters, so a limit of 20 leaves 21 - 31 = -10 before any field is
        // reached.
        length -= str.length();
        String sep = "";
        if (exposures != null) {
            sb.append(sep).append("exposures=");
            // 10 is the width of "exposures="; sep is still empty, so nothing is added for a
            // comma.
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(exposures, length);
            sb.append(str);
            length -= str.length();
        }
        if (oldMultiplier != null) {
            sb.append(sep).append("oldMultiplier=");
            // 14 is the width of "oldMultiplier=", the same as "newMultiplier=" below, and sep
            // adds 1 when an entry was printed before.
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(oldMultiplier, length);
            sb.append(str);
            length -= str.length();
        }
        if (newMultiplier != null) {
            sb.append(sep).append("newMultiplier=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(newMultiplier, length);
            sb.append(str);
            length -= str.length();
        }
        if (reason != null) {
            sb.append(sep).append("reason=");
            // 7 is the width of "reason=", the same as "status=" further down.
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(reason, length);
            sb.append(str);
            length -= str.length();
        }
        if (lpPammId != null) {
            sb.append(sep).append("lpPammId=");
            // 9 is the width of "lpPammId=".
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(lpPammId, length);
            sb.append(str);
            length -= str.length();
        }
        if (lpPammLinkedUserId != null) {
            sb.append(sep).append("lpPammLinkedUserId=");
            // 19 is the width of "lpPammLinkedUserId=", which happens to equal
            // "remainingExposures=".
            length -= sep.length() + 19;
            sep = ",";
            str = objectToString(lpPammLinkedUserId, length);
            sb.append(str);
            length -= str.length();
        }
        if (status != null) {
            sb.append(sep).append("status=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(status, length);
            sb.append(str);
            length -= str.length();
        }
        if (remainingExposures != null) {
            sb.append(sep).append("remainingExposures=");
            length -= sep.length() + 19;
            sep = ",";
            // By this point the budget may be negative; the returned text is still appended and
            // charged in full.
            str = objectToString(remainingExposures, length);
            sb.append(str);
            length -= str.length();
        }
        if (getSynchRequestId() != null) {
            sb.append(sep).append("synchRequestId=");
            // Header labels are charged like the own fields; 15 is the width of "synchRequestId=".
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
        // Worked example: with every value null the text is "<LpPammMultiplierChangeMessage()>",
        // 33 characters, and a limit of 20 cuts it to its first 17 characters plus "...", giving
        // "<LpPammMultiplier...", exactly 20.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
