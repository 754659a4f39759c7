/*
 * A concrete account info message that adds one Integer, baseCcyRnd, to the inherited account
 * fields and protocol header. equals and hashCode extend the parent's versions by that one field,
 * delegating to the parent first. toString prints baseCcyRnd first, followed by inherited fields
 * read through getters. toString(int) walks the same order under a character budget and cuts the
 * result to the limit.
 */
package com.dalralix.dds3.transport.msg.acc;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;

/**
 * Account info message init: baseCcyRnd.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerAccountInfoMessageInit.class)
public class AccountInfoMessageInit extends AccountInfoMessage {

    /**
     * Fixed so serialized instances stay readable across builds.
     */
    private static final long serialVersionUID = 110000089630274000L;

    /**
     * Nullable. When null it is skipped in both text forms, matches only another null in equals,
     * and adds 0 to hashCode.
     */
    private Integer baseCcyRnd;

    public AccountInfoMessageInit() {
    }

    /**
     * The parent copy constructor copies the account and header fields, sharing the instrQuote
     * map, and then baseCcyRnd is copied here.
     */
    public AccountInfoMessageInit(AccountInfoMessageInit object) {
        super(object);
        this.baseCcyRnd = object.baseCcyRnd;
    }

    public Integer getBaseCcyRnd() {
        return baseCcyRnd;
    }

    public void setBaseCcyRnd(Integer baseCcyRnd) {
        this.baseCcyRnd = baseCcyRnd;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the other object to be this subclass, then lets the parent compare the account
        // and header fields before baseCcyRnd is checked.
        if (!(o instanceof AccountInfoMessageInit)) return false;
        if (!super.equals(o)) return false;

        AccountInfoMessageInit that = (AccountInfoMessageInit) o;
        if (baseCcyRnd != null ? !baseCcyRnd.equals(that.baseCcyRnd) : that.baseCcyRnd != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Extends the parent hash the same way the parent extends its own. A parent hash p and a
        // baseCcyRnd of 2 give 31*p + 2, since an Integer hashes to its value; a null baseCcyRnd
        // gives 31*p.
        int result = super.hashCode();
        result = 31 * result + (baseCcyRnd != null ? baseCcyRnd.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<AccountInfoMessageInit(");
        String sep = "";
        // sep is still empty here, so baseCcyRnd, when present, prints without a leading comma.
        if (baseCcyRnd != null) {
            sb.append(sep).append("baseCcyRnd=").append(objectToString(baseCcyRnd));
            sep = ",";
        }
        if (getState() != null) {
            sb.append(sep).append("state=").append(objectToString(getState()));
            sep = ",";
        }
        if (getCurrency() != null) {
            sb.append(sep).append("currency=").append(objectToString(getCurrency()));
            sep = ",";
        }
        if (getInstrQuote() != null) {
            sb.append(sep).append("instrQuote=").append(objectToString(getInstrQuote()));
            sep = ",";
        }
        // No null check, because isGlobal returns a primitive. After this line sep is always a
        // comma.
        sb.append(sep).append("global=").append(objectToString(isGlobal()));
        sep = ",";
        if (getBaseEquity() != null) {
            sb.append(sep).append("baseEquity=").append(objectToString(getBaseEquity()));
            sep = ",";
        }
        if (getAccountHash() != null) {
            sb.append(sep).append("accountHash=").append(objectToString(getAccountHash()));
            sep = ",";
        }
        if (getEquity() != null) {
            sb.append(sep).append("equity=").append(objectToString(getEquity()));
            sep = ",";
        }
        // The header fields come last, after the account fields.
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
        // Kept for the final cut, while length becomes the running budget handed to each value.
        int originalLength = length;
        // Limits of 3 or less return empty, because the final setLength(originalLength - 3) needs
        // a non-negative argument.
        if (length <= 3) {
            return "";
        }
        // The running budget starts one above the limit. Only the check at the end caps the text.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<AccountInfoMessageInit(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (baseCcyRnd != null) {
            sb.append(sep).append("baseCcyRnd=");
            // 11 is the length of "baseCcyRnd=". Each block subtracts its label's length plus the
            // separator, so renaming a label means changing its number.
            length -= sep.length() + 11;
            sep = ",";
            // objectToString gets the remaining budget. What it returns is then subtracted before
            // the next field.
            str = objectToString(baseCcyRnd, length);
            sb.append(str);
            length -= str.length();
        }
        if (getState() != null) {
            sb.append(sep).append("state=");
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(getState(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getCurrency() != null) {
            sb.append(sep).append("currency=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(getCurrency(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getInstrQuote() != null) {
            sb.append(sep).append("instrQuote=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(getInstrQuote(), length);
            sb.append(str);
            length -= str.length();
        }
        // This block always runs, subtracting 7 for "global=" plus the separator.
        sb.append(sep).append("global=");
        length -= sep.length() + 7;
        sep = ",";
        str = objectToString(isGlobal(), length);
        sb.append(str);
        length -= str.length();
        if (getBaseEquity() != null) {
            sb.append(sep).append("baseEquity=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(getBaseEquity(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getAccountHash() != null) {
            sb.append(sep).append("accountHash=");
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(getAccountHash(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getEquity() != null) {
            sb.append(sep).append("equity=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(getEquity(), length);
            sb.append(str);
            length -= str.length();
        }
        // The header fields are budgeted like the account fields; 15 is the length of
        // "synchRequestId=".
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
        // With a limit of 20, the opening "<AccountInfoMessageInit(" alone has 24 characters. The
        // text is cut to "<AccountInfoMessa" and "..." is appended, giving exactly 20.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
