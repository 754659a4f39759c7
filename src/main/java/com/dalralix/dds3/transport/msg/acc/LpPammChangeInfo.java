/*
 * Holds an untyped Map, two BigDecimal ratios, two String ids and an Integer beside the inherited
 * ProtocolMessage header, and supplies value equality, hashing and log text for them. The copy
 * constructor runs the inherited copy and then takes over every field reference, so a copy and its
 * source share the same Map. equals and hashCode walk the six fields in declaration order after
 * the inherited result, which keeps the two consistent. Both toString methods print the non-null
 * own fields in that order and then the non-null header values. toString(int) charges each label
 * and value against a character budget before a final cut to the limit.
 */
package com.dalralix.dds3.transport.msg.acc;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.math.BigDecimal;
import java.util.Map;

/**
 * Lp pamm change info: exposures, oldLpPammRatio, newLpPammRatio, lpPammAccountId, dmaAccountId, dmaRatio.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerLpPammChangeInfo.class)
public class LpPammChangeInfo extends ProtocolMessage {

    /**
     * When instances are serialized, Java serialization checks this number on reading, so changing
     * it makes forms written under the old value fail to load.
     */
    private static final long serialVersionUID = 110000292190637600L;

    /**
     * Raw Map: neither keys nor values are typed, and equality goes through Map.equals, so two
     * maps with the same entries match whatever their implementation class.
     */
    private Map exposures;
    /**
     * Compared with BigDecimal.equals, which counts scale: 0.5 and 0.50 count as different old
     * ratios, and the same holds for the new ratio.
     */
    private BigDecimal oldLpPammRatio;
    private BigDecimal newLpPammRatio;
    private String lpPammAccountId;
    private String dmaAccountId;
    /**
     * An Integer rather than an int, so an unset value (null) stays distinct from 0 in equals,
     * hashCode and printed text.
     */
    private Integer dmaRatio;

    public LpPammChangeInfo() {
    }

    public LpPammChangeInfo(LpPammChangeInfo object) {
        super(object);
        // Only the reference is copied, so entries put into the map through one message show
        // through the other as well.
        this.exposures = object.exposures;
        this.oldLpPammRatio = object.oldLpPammRatio;
        this.newLpPammRatio = object.newLpPammRatio;
        this.lpPammAccountId = object.lpPammAccountId;
        this.dmaAccountId = object.dmaAccountId;
        // String, BigDecimal and Integer values cannot be changed in place, so sharing these
        // references does not tie the two messages together; a setter replaces only its own side.
        this.dmaRatio = object.dmaRatio;
    }

    public Map getExposures() {
        return exposures;
    }

    public void setExposures(Map exposures) {
        this.exposures = exposures;
    }

    public BigDecimal getOldLpPammRatio() {
        return oldLpPammRatio;
    }

    public void setOldLpPammRatio(BigDecimal oldLpPammRatio) {
        this.oldLpPammRatio = oldLpPammRatio;
    }

    public BigDecimal getNewLpPammRatio() {
        return newLpPammRatio;
    }

    public void setNewLpPammRatio(BigDecimal newLpPammRatio) {
        this.newLpPammRatio = newLpPammRatio;
    }

    public String getLpPammAccountId() {
        return lpPammAccountId;
    }

    public void setLpPammAccountId(String lpPammAccountId) {
        this.lpPammAccountId = lpPammAccountId;
    }

    public String getDmaAccountId() {
        return dmaAccountId;
    }

    public void setDmaAccountId(String dmaAccountId) {
        this.dmaAccountId = dmaAccountId;
    }

    public Integer getDmaRatio() {
        return dmaRatio;
    }

    public void setDmaRatio(Integer dmaRatio) {
        this.dmaRatio = dmaRatio;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LpPammChangeInfo)) return false;
        // The inherited comparison must pass before any of the six own fields is checked.
        if (!super.equals(o)) return false;

        LpPammChangeInfo that = (LpPammChangeInfo) o;
        // Each of these lines treats null as equal only to null, and the first differing field
        // ends the check with false.
        if (exposures != null ? !exposures.equals(that.exposures) : that.exposures != null) return false;
        if (oldLpPammRatio != null ? !oldLpPammRatio.equals(that.oldLpPammRatio) : that.oldLpPammRatio != null) return false;
        if (newLpPammRatio != null ? !newLpPammRatio.equals(that.newLpPammRatio) : that.newLpPammRatio != null) return false;
        if (lpPammAccountId != null ? !lpPammAccountId.equals(that.lpPammAccountId) : that.lpPammAccountId != null) return false;
        if (dmaAccountId != null ? !dmaAccountId.equals(that.dmaAccountId) : that.dmaAccountId != null) return false;
        if (dmaRatio != null ? !dmaRatio.equals(that.dmaRatio) : that.dmaRatio != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A map's hash is the sum of its entries' hashes, so equal maps contribute the same number
        // whatever their iteration order.
        result = 31 * result + (exposures != null ? exposures.hashCode() : 0);
        result = 31 * result + (oldLpPammRatio != null ? oldLpPammRatio.hashCode() : 0);
        result = 31 * result + (newLpPammRatio != null ? newLpPammRatio.hashCode() : 0);
        result = 31 * result + (lpPammAccountId != null ? lpPammAccountId.hashCode() : 0);
        result = 31 * result + (dmaAccountId != null ? dmaAccountId.hashCode() : 0);
        // Each null field adds 0; with all six null the result is the inherited hash multiplied by
        // 31 six times, wrapping within int range.
        result = 31 * result + (dmaRatio != null ? dmaRatio.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<LpPammChangeInfo(");
        // Commas go only between printed entries; if exposures is null, the first non-null field
        // after it is printed without one.
        String sep = "";
        if (exposures != null) {
            sb.append(sep).append("exposures=").append(objectToString(exposures));
            sep = ",";
        }
        if (oldLpPammRatio != null) {
            sb.append(sep).append("oldLpPammRatio=").append(objectToString(oldLpPammRatio));
            sep = ",";
        }
        if (newLpPammRatio != null) {
            sb.append(sep).append("newLpPammRatio=").append(objectToString(newLpPammRatio));
            sep = ",";
        }
        if (lpPammAccountId != null) {
            sb.append(sep).append("lpPammAccountId=").append(objectToString(lpPammAccountId));
            sep = ",";
        }
        if (dmaAccountId != null) {
            sb.append(sep).append("dmaAccountId=").append(objectToString(dmaAccountId));
            sep = ",";
        }
        if (dmaRatio != null) {
            sb.append(sep).append("dmaRatio=").append(objectToString(dmaRatio));
            sep = ",";
        }
        // Header values inherited from ProtocolMessage come after the six own fields, in the same
        // order as in toString(int).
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
        // length becomes a running budget below, so the requested limit is saved here for the
        // final cut.
        int originalLength = length;
        // Limits of 3 or less give an empty string; any larger limit keeps at least one character
        // before the "..." marker.
        if (length <= 3) {
            return "";
        }
        // The running budget gets one character more than the limit; the cut at the end still
        // holds the result to the limit.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<LpPammChangeInfo(";
        sb.append(str);
        // The prefix is 18 characters, so a limit of 30 leaves 31 - 18 = 13 for the fields.
        length -= str.length();
        String sep = "";
        if (exposures != null) {
            sb.append(sep).append("exposures=");
            // 10 is the width of "exposures="; sep is still empty here, so exactly 10 is charged.
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(exposures, length);
            sb.append(str);
            length -= str.length();
        }
        if (oldLpPammRatio != null) {
            sb.append(sep).append("oldLpPammRatio=");
            // 15 is the width of "oldLpPammRatio=", and sep adds 1: the charge is 16 when
            // exposures was printed and 15 when this is the first entry.
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(oldLpPammRatio, length);
            sb.append(str);
            length -= str.length();
        }
        if (newLpPammRatio != null) {
            sb.append(sep).append("newLpPammRatio=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(newLpPammRatio, length);
            sb.append(str);
            length -= str.length();
        }
        if (lpPammAccountId != null) {
            sb.append(sep).append("lpPammAccountId=");
            // 16 matches "lpPammAccountId=", one more than the two ratio labels; a renamed label
            // needs its number changed too, or the budget drifts from the real text.
            length -= sep.length() + 16;
            sep = ",";
            str = objectToString(lpPammAccountId, length);
            sb.append(str);
            length -= str.length();
        }
        if (dmaAccountId != null) {
            sb.append(sep).append("dmaAccountId=");
            // 13 is the width of "dmaAccountId=".
            length -= sep.length() + 13;
            sep = ",";
            str = objectToString(dmaAccountId, length);
            sb.append(str);
            length -= str.length();
        }
        if (dmaRatio != null) {
            sb.append(sep).append("dmaRatio=");
            // 9 is the width of "dmaRatio=".
            length -= sep.length() + 9;
            sep = ",";
            // The Integer goes through the same inherited helper as every other value, with
            // whatever budget is left, which may be negative by now.
            str = objectToString(dmaRatio, length);
            sb.append(str);
            length -= str.length();
        }
        if (getSynchRequestId() != null) {
            sb.append(sep).append("synchRequestId=");
            // Inherited header labels are charged the same way; 15 here is the width of
            // "synchRequestId=".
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
        // Worked example: with every value null the text is "<LpPammChangeInfo()>", 20 characters,
        // and a limit of 12 cuts it to its first 9 characters plus "...", giving "<LpPammCh...",
        // exactly 12.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
