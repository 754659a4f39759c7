/*
 * Holds a request to correct a fund for an account as a mutable bean on top of ProtocolMessage,
 * whose inherited fields (synchRequestId, userId, requestId and the others) also take part in
 * equality and printing. The copy constructor, equals and hashCode each handle the superclass
 * first and then the three own fields, so a new field has to be added to all of them. Both
 * toString forms print the non-null own fields first, then the inherited ones in a fixed order.
 * While doing so, toString(int) keeps a running character budget and then cuts the finished text
 * to the limit.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Mt4 fund correction request message: accountId, fundAccountId, fundRatio.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerMt4FundCorrectionRequestMessage.class)
public class Mt4FundCorrectionRequestMessage extends ProtocolMessage {

    /**
     * Fixes the Java serialization identity of the class; changing it makes instances serialized
     * before the change fail to deserialize.
     */
    private static final long serialVersionUID = 110000200947874500L;

    /**
     * All three fields are boxed so that null can mark a field as unset; in equals, two unset
     * fields count as equal.
     */
    private Long accountId;
    private Integer fundAccountId;
    private Integer fundRatio;

    public Mt4FundCorrectionRequestMessage() {
    }

    /**
     * Copies the base fields through super, then the three own fields by reference; Long and
     * Integer are immutable, so the copy can be changed through its setters without touching the
     * source.
     */
    public Mt4FundCorrectionRequestMessage(Mt4FundCorrectionRequestMessage object) {
        super(object);
        this.accountId = object.accountId;
        this.fundAccountId = object.fundAccountId;
        this.fundRatio = object.fundRatio;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Integer getFundAccountId() {
        return fundAccountId;
    }

    public void setFundAccountId(Integer fundAccountId) {
        this.fundAccountId = fundAccountId;
    }

    public Integer getFundRatio() {
        return fundRatio;
    }

    public void setFundRatio(Integer fundRatio) {
        this.fundRatio = fundRatio;
    }

    @Override
    public boolean equals(Object o) {
        // Checks the same instance first, then instanceof, which also rejects null and accepts
        // subclasses, then the base fields, and only then the own fields.
        if (this == o) return true;
        if (!(o instanceof Mt4FundCorrectionRequestMessage)) return false;
        if (!super.equals(o)) return false;

        Mt4FundCorrectionRequestMessage that = (Mt4FundCorrectionRequestMessage) o;
        // Null-safe comparison: two nulls are equal, but null against a value is not.
        if (accountId != null ? !accountId.equals(that.accountId) : that.accountId != null) return false;
        if (fundAccountId != null ? !fundAccountId.equals(that.fundAccountId) : that.fundAccountId != null) return false;
        if (fundRatio != null ? !fundRatio.equals(that.fundRatio) : that.fundRatio != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash and folds in each field with the multiplier 31, using 0 for
        // null, so messages that are equal under equals get the same hash.
        int result = super.hashCode();
        result = 31 * result + (accountId != null ? accountId.hashCode() : 0);
        result = 31 * result + (fundAccountId != null ? fundAccountId.hashCode() : 0);
        result = 31 * result + (fundRatio != null ? fundRatio.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Mt4FundCorrectionRequestMessage(");
        // The separator stays empty until the first non-null field is printed, so no comma comes
        // before it; with only accountId and fundRatio set the text is
        // "<Mt4FundCorrectionRequestMessage(accountId=A,fundRatio=R)>", where A and R are the
        // objectToString texts.
        String sep = "";
        if (accountId != null) {
            sb.append(sep).append("accountId=").append(objectToString(accountId));
            sep = ",";
        }
        if (fundAccountId != null) {
            sb.append(sep).append("fundAccountId=").append(objectToString(fundAccountId));
            sep = ",";
        }
        if (fundRatio != null) {
            sb.append(sep).append("fundRatio=").append(objectToString(fundRatio));
            sep = ",";
        }
        // Inherited fields follow the own fields in this fixed order; toString(int) lists the same
        // fields in the same order, so the two methods must be changed together.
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
        // A limit of 3 or less gives an empty string rather than a cut text.
        if (length <= 3) {
            return "";
        }
        // The running budget starts one above the limit and drops by the length of each piece
        // appended. It can go below zero, and whatever remains is passed to objectToString for
        // each field value.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<Mt4FundCorrectionRequestMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (accountId != null) {
            sb.append(sep).append("accountId=");
            // 10 is the length of the label "accountId=". The separator is charged before sep
            // becomes a comma, so the first field printed pays nothing for it. Renaming a label
            // means changing its number as well.
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(accountId, length);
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
        if (fundRatio != null) {
            sb.append(sep).append("fundRatio=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(fundRatio, length);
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
        // Only the finished text is checked against the original limit. If it is longer, it is cut
        // to limit minus 3 and "..." is appended, which gives exactly limit characters; with limit
        // 20 the 33-character header alone is too long, so the result is "<Mt4FundCorrectio...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
