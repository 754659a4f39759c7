/*
 * Holds a set of per-account PAMM change results on top of the routing and identity fields
 * inherited from ProtocolMessage. The copy constructor gives each copy its own set. equals and
 * hashCode combine the inherited comparison with set equality of the results. Both toString forms
 * render only non-null fields. The length-limited form shrinks values against a running character
 * budget and then cuts the whole text to the limit, ending it with three dots.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.HashSet;
import java.util.Set;

/**
 * PAMM remove response.
 */
@DirectHandler(DirectInvocationHandlerLpPammRemoveResponse.class)
public class LpPammRemoveResponse extends ProtocolMessage {

    /**
     * Fixed serialization version; changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 111000000092683969L;

    /**
     * Starts as an empty set, so this is not null unless setAccounts(null) is called; membership
     * relies on the element type's equals and hashCode.
     */
    private Set<LpPammChangeResult> accounts = new HashSet<>();

    public LpPammRemoveResponse() {
    }

    /**
     * Field initializers run after super(object), so accounts is already an empty set here; a null
     * source set therefore leaves the copy with an empty set rather than null.
     */
    public LpPammRemoveResponse(LpPammRemoveResponse object) {
        super(object);
        if (object.accounts != null) {
            // A fresh set holding the same element references: adding or removing results on the
            // copy leaves the original set untouched, while the result objects themselves stay
            // shared.
            accounts = new HashSet<>();
            accounts.addAll(object.accounts);
        }
    }

    /**
     * Returns the live set, not a copy; changes made through it alter this message and its equals
     * and hashCode.
     */
    public Set<LpPammChangeResult> getAccounts() {
        return this.accounts;
    }

    /**
     * Stores the given reference as is, including null, which equals, hashCode and both toString
     * forms accept.
     */
    public void setAccounts(Set<LpPammChangeResult> accounts) {
        this.accounts = accounts;
    }

    @Override
    public boolean equals(Object o) {
        // Identity shortcut skips the set comparison when both references are the same object.
        if (this == o) {
            return true;
        }

        // instanceof is false for null, so equals(null) returns false here.
        if (!(o instanceof LpPammRemoveResponse)) {
            return false;
        }

        // Inherited fields must match too, so two responses with equal result sets but different
        // base fields are not equal.
        if (!super.equals(o)) {
            return false;
        }

        LpPammRemoveResponse that = (LpPammRemoveResponse) o;

        // Null matches only null; otherwise Set.equals compares membership regardless of iteration
        // order, so a set of a and b equals one of b and a.
        if (this.accounts != null ? !this.accounts.equals(that.accounts) : that.accounts != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Folds the set hash into the inherited hash with multiplier 31; Set.hashCode is the sum
        // of element hashes, so it is order-independent like the equality test above.
        result = prime * result + (this.accounts != null ? this.accounts.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // eliminate 'null' values
        sb.append("<LpPammRemoveResponse(");
        // Each field is written only when non-null, and the inherited fields follow in a fixed
        // order.
        if (this.accounts != null) {
            sb.append("accounts");
            sb.append("=");
            sb.append(objectToString(this.accounts));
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
        String str = "<LpPammRemoveResponse(";
        sb.append(str);

        // From here length is a running budget: each label, comma and value written is subtracted,
        // so later values are handed only what remains.
        length -= str.length();

        if (this.accounts != null) {
            sb.append("accounts");
            sb.append("=");
            // Nine is the length of the accounts= text just appended.
            length -= 9;
            // trim the rest of the line if not enough space
            str = objectToString(this.accounts, length);
            // The remaining budget was passed along with the value, and the length of the text
            // that came back is subtracted here, so a long set leaves less budget for the fields
            // after it.
            sb.append(str);
            length -= str.length();
        }
        if (this.getSynchRequestId() != null) {
            sb.append(",");
            length--;
            sb.append("synchRequestId");
            sb.append("=");
            // Fifteen is the length of synchRequestId=; each later block likewise subtracts one
            // for its comma and then the length of its label with the equals sign.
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
            // Labels are appended whatever budget remains, so the built text can exceed the limit;
            // for a limit of 20 and 45 built characters, the first 17 are kept and three dots
            // added, giving exactly 20.
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
