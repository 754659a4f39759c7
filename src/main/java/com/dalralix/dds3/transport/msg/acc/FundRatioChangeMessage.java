/*
 * Message carrying a fund ratio change on top of the common ProtocolMessage fields. It holds two
 * maps (exposures and remainingExposures), old and new Integer ratios, a fund account id, lpPamm
 * and its BigDecimal rate, a reason text and a FundRatioChangeStatus. Getters and setters store
 * and return references as given, with no checks. equals and hashCode cover all nine own fields
 * after the superclass, null-safely. Both toString forms print the own fields first and the
 * inherited ones after, skipping nulls, and the length-limited form tracks a budget and trims to
 * the limit.
 */
package com.dalralix.dds3.transport.msg.acc;

import com.dalralix.dds3.transport.msg.types.FundRatioChangeStatus;
import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.math.BigDecimal;
import java.util.Map;

/**
 * Fund ratio change message: exposures, oldRatio, newRatio, fundAccountId, lpPamm, lpPammRate, reason, status, remainingExposures.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerFundRatioChangeMessage.class)
public class FundRatioChangeMessage extends ProtocolMessage {

    private static final long serialVersionUID = 110000340972136600L;

    /**
     * A Map with no type arguments: nothing here fixes its key or value types. equals, hashCode
     * and toString each use the map as a whole.
     */
    private Map exposures;
    /**
     * Integer, not int: null means unset. Null is omitted from toString and differs from 0 in
     * equals.
     */
    private Integer oldRatio;
    private Integer newRatio;
    private String fundAccountId;
    private String lpPamm;
    /**
     * Compared with BigDecimal.equals, which also compares scale, so rates of 1.0 and 1.00 make
     * two messages unequal.
     */
    private BigDecimal lpPammRate;
    private String reason;
    private FundRatioChangeStatus status;
    private Map remainingExposures;

    public FundRatioChangeMessage() {
    }

    /**
     * Shallow copy: both maps are the same instances as in the source, so putting an entry into
     * the copy's exposures map changes the source as well. The Integer, String and BigDecimal
     * values cannot be changed, so sharing them has no such effect.
     */
    public FundRatioChangeMessage(FundRatioChangeMessage object) {
        super(object);
        this.exposures = object.exposures;
        this.oldRatio = object.oldRatio;
        this.newRatio = object.newRatio;
        this.fundAccountId = object.fundAccountId;
        this.lpPamm = object.lpPamm;
        this.lpPammRate = object.lpPammRate;
        this.reason = object.reason;
        this.status = object.status;
        this.remainingExposures = object.remainingExposures;
    }

    /**
     * Returns the stored map itself. Changes made through it alter this message's equals and
     * hashCode results, which matters if the message sits in a hash-based collection.
     */
    public Map getExposures() {
        return exposures;
    }

    /**
     * Stores the reference with no copy and no null check. Null clears the field, which then drops
     * out of both toString forms and compares equal only to another null.
     */
    public void setExposures(Map exposures) {
        this.exposures = exposures;
    }

    public Integer getOldRatio() {
        return oldRatio;
    }

    public void setOldRatio(Integer oldRatio) {
        this.oldRatio = oldRatio;
    }

    public Integer getNewRatio() {
        return newRatio;
    }

    public void setNewRatio(Integer newRatio) {
        this.newRatio = newRatio;
    }

    public String getFundAccountId() {
        return fundAccountId;
    }

    public void setFundAccountId(String fundAccountId) {
        this.fundAccountId = fundAccountId;
    }

    public String getLpPamm() {
        return lpPamm;
    }

    public void setLpPamm(String lpPamm) {
        this.lpPamm = lpPamm;
    }

    public BigDecimal getLpPammRate() {
        return lpPammRate;
    }

    public void setLpPammRate(BigDecimal lpPammRate) {
        // No check of scale or sign; the value is kept exactly as given, and its scale affects
        // equals.
        this.lpPammRate = lpPammRate;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public FundRatioChangeStatus getStatus() {
        return status;
    }

    public void setStatus(FundRatioChangeStatus status) {
        this.status = status;
    }

    public Map getRemainingExposures() {
        return remainingExposures;
    }

    /**
     * Same sharing rule as setExposures: the map is stored as given and later changes to it show
     * through this message.
     */
    public void setRemainingExposures(Map remainingExposures) {
        this.remainingExposures = remainingExposures;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FundRatioChangeMessage)) return false;
        // Superclass fields are compared first. Only when they agree are the nine own fields
        // checked, in declaration order.
        if (!super.equals(o)) return false;

        FundRatioChangeMessage that = (FundRatioChangeMessage) o;
        // Each check counts two nulls as equal and a null against a non-null as unequal. Otherwise
        // Map.equals compares entries, not identity.
        if (exposures != null ? !exposures.equals(that.exposures) : that.exposures != null) return false;
        if (oldRatio != null ? !oldRatio.equals(that.oldRatio) : that.oldRatio != null) return false;
        if (newRatio != null ? !newRatio.equals(that.newRatio) : that.newRatio != null) return false;
        if (fundAccountId != null ? !fundAccountId.equals(that.fundAccountId) : that.fundAccountId != null) return false;
        if (lpPamm != null ? !lpPamm.equals(that.lpPamm) : that.lpPamm != null) return false;
        if (lpPammRate != null ? !lpPammRate.equals(that.lpPammRate) : that.lpPammRate != null) return false;
        if (reason != null ? !reason.equals(that.reason) : that.reason != null) return false;
        if (status != null ? !status.equals(that.status) : that.status != null) return false;
        if (remainingExposures != null ? !remainingExposures.equals(that.remainingExposures) : that.remainingExposures != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the superclass hash and folds in each of the nine fields as 31 * result plus
        // its hash, with null counting as 0. With every own field null the result is the
        // superclass hash times 31^9, wrapped to int.
        int result = super.hashCode();
        result = 31 * result + (exposures != null ? exposures.hashCode() : 0);
        result = 31 * result + (oldRatio != null ? oldRatio.hashCode() : 0);
        result = 31 * result + (newRatio != null ? newRatio.hashCode() : 0);
        result = 31 * result + (fundAccountId != null ? fundAccountId.hashCode() : 0);
        result = 31 * result + (lpPamm != null ? lpPamm.hashCode() : 0);
        result = 31 * result + (lpPammRate != null ? lpPammRate.hashCode() : 0);
        result = 31 * result + (reason != null ? reason.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (remainingExposures != null ? remainingExposures.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<FundRatioChangeMessage(");
        // Own fields print before the inherited ones, in declaration order, separated by a bare
        // ",".
        String sep = "";
        if (exposures != null) {
            sb.append(sep).append("exposures=").append(objectToString(exposures));
            sep = ",";
        }
        if (oldRatio != null) {
            sb.append(sep).append("oldRatio=").append(objectToString(oldRatio));
            sep = ",";
        }
        if (newRatio != null) {
            sb.append(sep).append("newRatio=").append(objectToString(newRatio));
            sep = ",";
        }
        if (fundAccountId != null) {
            sb.append(sep).append("fundAccountId=").append(objectToString(fundAccountId));
            sep = ",";
        }
        if (lpPamm != null) {
            sb.append(sep).append("lpPamm=").append(objectToString(lpPamm));
            sep = ",";
        }
        if (lpPammRate != null) {
            sb.append(sep).append("lpPammRate=").append(objectToString(lpPammRate));
            sep = ",";
        }
        if (reason != null) {
            sb.append(sep).append("reason=").append(objectToString(reason));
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
        // The inherited fields follow in the same order as in the other message types of this
        // package.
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
        // A limit of 3 or less returns an empty string. Limit 4 gives "<...".
        if (length <= 3) {
            return "";
        }
        // The budget passed to field formatting is one more than the limit. The limit itself is
        // enforced only by the final check against originalLength.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<FundRatioChangeMessage(";
        sb.append(str);
        // The prefix is 24 characters, so a limit of 40 leaves a budget of 41 - 24 = 17.
        length -= str.length();
        String sep = "";
        if (exposures != null) {
            sb.append(sep).append("exposures=");
            // 10 is the length of "exposures=". Each block subtracts its label's length, plus 1
            // for the comma once a field has been printed.
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(exposures, length);
            sb.append(str);
            length -= str.length();
        }
        if (oldRatio != null) {
            sb.append(sep).append("oldRatio=");
            // Example: at limit 40 with exposures null, sep is still empty, so the budget drops by
            // 9 (the length of "oldRatio=") from 17 to 8 before objectToString(oldRatio, 8) runs.
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(oldRatio, length);
            sb.append(str);
            length -= str.length();
        }
        if (newRatio != null) {
            sb.append(sep).append("newRatio=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(newRatio, length);
            sb.append(str);
            length -= str.length();
        }
        if (fundAccountId != null) {
            sb.append(sep).append("fundAccountId=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(fundAccountId, length);
            sb.append(str);
            length -= str.length();
        }
        if (lpPamm != null) {
            sb.append(sep).append("lpPamm=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(lpPamm, length);
            sb.append(str);
            length -= str.length();
        }
        if (lpPammRate != null) {
            sb.append(sep).append("lpPammRate=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(lpPammRate, length);
            sb.append(str);
            length -= str.length();
        }
        if (reason != null) {
            sb.append(sep).append("reason=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(reason, length);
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
            // 19 is the length of "remainingExposures=". A large map can use up the whole budget,
            // after which the inherited fields still get their labels appended and are left to the
            // final cut.
            length -= sep.length() + 19;
            sep = ",";
            str = objectToString(remainingExposures, length);
            sb.append(str);
            length -= str.length();
        }
        if (getSynchRequestId() != null) {
            sb.append(sep).append("synchRequestId=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(getSynchRequestId(), length);
            sb.append(str);
            // The budget is never checked between fields, so it can go negative and still be
            // handed to objectToString.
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
        // Example: limit 20 always cuts, because the prefix plus ")>" is already 26 characters.
        // setLength(17) keeps "<FundRatioChangeM", and "<FundRatioChangeM..." is exactly 20
        // characters.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
