/*
 * Carries a request made of an integer id and an old and a new share amount as BigDecimal values,
 * plus the fields inherited from ProtocolMessage. equals treats share amounts as equal when they
 * are numerically equal regardless of scale. hashCode strips trailing zeros before hashing so that
 * it agrees with that comparison. Both toString forms list only non-null fields, own fields first
 * and inherited ones after. The length-limited form shrinks values against a running character
 * budget and cuts the result to the limit with a three-dot ending.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * PAMM tech modify share request.
 */
@DirectHandler(DirectInvocationHandlerLpPammTechModifyShareRequest.class)
public class LpPammTechModifyShareRequest extends ProtocolMessage {

    /**
     * Fixed serialization version; changing it breaks deserialization of instances written under
     * the old value.
     */
    private static final long serialVersionUID = 111000001514189468L;

    /**
     * Any of these may be null; equals, hashCode and both toString forms handle null for each.
     */
    private Integer id;
    /**
     * Scale is not significant for equality here: 2.5 and 2.50 count as the same share.
     */
    private java.math.BigDecimal oldShare;
    private java.math.BigDecimal newShare;

    public LpPammTechModifyShareRequest() {
    }

    /**
     * Copies references only; Integer and BigDecimal are immutable, so the copy and the source
     * cannot affect each other through these fields.
     */
    public LpPammTechModifyShareRequest(LpPammTechModifyShareRequest object) {
        super(object);
        this.id = object.id;
        this.oldShare = object.oldShare;
        this.newShare = object.newShare;
    }

    public Integer getId() {
        return this.id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public java.math.BigDecimal getOldShare() {
        return this.oldShare;
    }

    public void setOldShare(java.math.BigDecimal oldShare) {
        this.oldShare = oldShare;
    }

    public java.math.BigDecimal getNewShare() {
        return this.newShare;
    }

    public void setNewShare(java.math.BigDecimal newShare) {
        this.newShare = newShare;
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut skips all field comparisons for the same object.
        if (this == o) {
            return true;
        }

        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof LpPammTechModifyShareRequest)) {
            return false;
        }

        // Inherited fields must match as well as the three own fields.
        if (!super.equals(o)) {
            return false;
        }

        LpPammTechModifyShareRequest that = (LpPammTechModifyShareRequest) o;

        // Null matches only null; otherwise Integer.equals compares the values.
        if (this.id != null ? !this.id.equals(that.id) : that.id != null) {
            return false;
        }
        // compareTo is used because BigDecimal.equals also compares scale: 1.0 and 1.00 have
        // compareTo 0 but are unequal under equals, so here they count as the same share; a null
        // on only one side is a mismatch.
        if (this.oldShare != null ? (that.oldShare == null || this.oldShare.compareTo(that.oldShare) != 0) : that.oldShare != null) {
            return false;
        }
        // Same numeric, scale-blind comparison as for oldShare.
        if (this.newShare != null ? (that.newShare == null || this.newShare.compareTo(that.newShare) != 0) : that.newShare != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        // Starts from the inherited hash and folds in each own field with multiplier 31; a null
        // field contributes 0.
        int result = super.hashCode();
        result = prime * result + (this.id != null ? this.id.hashCode() : 0);
        // stripTrailingZeros keeps hashing consistent with the compareTo test in equals: 1.50 and
        // 1.5 both become 1.5 before hashing, whereas their raw hashes differ because scale enters
        // BigDecimal.hashCode.
        result = prime * result + (this.oldShare != null ? this.oldShare.stripTrailingZeros().hashCode() : 0);
        result = prime * result + (this.newShare != null ? this.newShare.stripTrailingZeros().hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // eliminate 'null' values
        sb.append("<LpPammTechModifyShareRequest(");
        // Only non-null fields are written; the inherited fields follow the own fields in a fixed
        // order.
        if (this.id != null) {
            sb.append("id");
            sb.append("=");
            sb.append(objectToString(this.id));
        }
        if (this.oldShare != null) {
            sb.append(",");
            sb.append("oldShare");
            sb.append("=");
            sb.append(objectToString(this.oldShare));
        }
        if (this.newShare != null) {
            sb.append(",");
            sb.append("newShare");
            sb.append("=");
            sb.append(objectToString(this.newShare));
        }
        if (this.getSynchRequestId() != null) {
            sb.append(",");
            sb.append("synchRequestId");
            sb.append("=");
            sb.append(objectToString(this.getSynchRequestId()));
        }
        if (this.getUserId() != null) {
            sb.append(",");
            sb.append("userId");
            sb.append("=");
            sb.append(objectToString(this.getUserId()));
        }
        if (this.getRequestId() != null) {
            sb.append(",");
            sb.append("requestId");
            sb.append("=");
            sb.append(objectToString(this.getRequestId()));
        }
        if (this.getAccountLoginId() != null) {
            sb.append(",");
            sb.append("accountLoginId");
            sb.append("=");
            sb.append(objectToString(this.getAccountLoginId()));
        }
        if (this.getSourceNode() != null) {
            sb.append(",");
            sb.append("sourceNode");
            sb.append("=");
            sb.append(objectToString(this.getSourceNode()));
        }
        if (this.getSourceServiceType() != null) {
            sb.append(",");
            sb.append("sourceServiceType");
            sb.append("=");
            sb.append(objectToString(this.getSourceServiceType()));
        }
        if (this.getTimestamp() != null) {
            sb.append(",");
            sb.append("timestamp");
            sb.append("=");
            sb.append(objectToString(this.getTimestamp()));
        }
        if (this.getCounter() != null) {
            sb.append(",");
            sb.append("counter");
            sb.append("=");
            sb.append(objectToString(this.getCounter()));
        }
        sb.append(")>");
        return sb.toString();
    }

    @Override
    public String toString(int length) {

        int originalLength = length;
        // Limits of three or less give an empty string, which keeps originalLength - 3 in the
        // final cut at one or more.
        if (length <= 3) {
            return "";
        }
        length++;

        StringBuilder sb = new StringBuilder();
        String str = "<LpPammTechModifyShareRequest(";
        sb.append(str);

        // From here length is the remaining budget, reduced by every label, comma and value
        // written.
        length -= str.length();

        if (this.id != null) {
            sb.append("id");
            sb.append("=");
            // Three is the length of the id= text.
            length -= 3;
            // trim the rest of the line if not enough space
            str = objectToString(this.id, length);
            sb.append(str);
            length -= str.length();
        }
        if (this.oldShare != null) {
            sb.append(",");
            // One for the comma, then nine below for oldShare=.
            length--;
            sb.append("oldShare");
            sb.append("=");
            length -= 9;
            // trim the rest of the line if not enough space
            str = objectToString(this.oldShare, length);
            // The remaining budget was passed with the value, and the length of the text actually
            // returned is subtracted next, so a long oldShare leaves less room for the fields
            // after it.
            sb.append(str);
            length -= str.length();
        }
        if (this.newShare != null) {
            sb.append(",");
            length--;
            sb.append("newShare");
            sb.append("=");
            length -= 9;
            // trim the rest of the line if not enough space
            str = objectToString(this.newShare, length);
            sb.append(str);
            length -= str.length();
        }
        if (this.getSynchRequestId() != null) {
            sb.append(",");
            length--;
            sb.append("synchRequestId");
            sb.append("=");
            // Fifteen is the length of synchRequestId=; the inherited fields below follow the same
            // comma-then-label pattern.
            length -= 15;
            // trim the rest of the line if not enough space
            str = objectToString(this.getSynchRequestId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (this.getUserId() != null) {
            sb.append(",");
            length--;
            sb.append("userId");
            sb.append("=");
            length -= 7;
            // trim the rest of the line if not enough space
            str = objectToString(this.getUserId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (this.getRequestId() != null) {
            sb.append(",");
            length--;
            sb.append("requestId");
            sb.append("=");
            length -= 10;
            // trim the rest of the line if not enough space
            str = objectToString(this.getRequestId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (this.getAccountLoginId() != null) {
            sb.append(",");
            length--;
            sb.append("accountLoginId");
            sb.append("=");
            length -= 15;
            // trim the rest of the line if not enough space
            str = objectToString(this.getAccountLoginId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (this.getSourceNode() != null) {
            sb.append(",");
            length--;
            sb.append("sourceNode");
            sb.append("=");
            length -= 11;
            // trim the rest of the line if not enough space
            str = objectToString(this.getSourceNode(), length);
            sb.append(str);
            length -= str.length();
        }
        if (this.getSourceServiceType() != null) {
            sb.append(",");
            length--;
            sb.append("sourceServiceType");
            sb.append("=");
            length -= 18;
            // trim the rest of the line if not enough space
            str = objectToString(this.getSourceServiceType(), length);
            sb.append(str);
            length -= str.length();
        }
        if (this.getTimestamp() != null) {
            sb.append(",");
            length--;
            sb.append("timestamp");
            sb.append("=");
            length -= 10;
            // trim the rest of the line if not enough space
            str = objectToString(this.getTimestamp(), length);
            sb.append(str);
            length -= str.length();
        }
        if (this.getCounter() != null) {
            sb.append(",");
            length--;
            sb.append("counter");
            sb.append("=");
            length -= 8;
            // trim the rest of the line if not enough space
            str = objectToString(this.getCounter(), length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(")>");
        length -= 2;

        // trimm the message if too long
        if (sb.length() > originalLength) {
            // Labels are appended whatever budget remains, so the total can run over; for a limit
            // of 30 and 52 built characters, the first 27 are kept and three dots appended, giving
            // exactly 30.
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
