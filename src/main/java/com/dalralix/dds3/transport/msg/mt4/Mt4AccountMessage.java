/*
 * Holds one account record as a mutable message: fifteen nullable fields of its own, plus the
 * state ProtocolMessage supplies, which is read back through inherited getters such as
 * getRequestId, getTimestamp and getCounter. A message is built empty and filled through setters,
 * or cloned with the copy constructor, which lets ProtocolMessage copy its own part and then
 * assigns each field here. equals, hashCode and both toString methods walk the fields in
 * declaration order. equals and hashCode start from the superclass result, while the printers
 * append the eight inherited values after the fifteen own ones. A null field matches only null,
 * hashes as 0 and is left out of printed text.
 */
package com.dalralix.dds3.transport.msg.mt4;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.math.BigDecimal;

/**
 * Mt4 account message: id, loginId, accountNumber, commClientGroupId, fundAccountId, fundRatio, wlFundAccountId, allowSdex, statusId, currency, commissionRate, commissionMarkup, wlPartnerId, locked, sequenceId.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerMt4AccountMessage.class)
public class Mt4AccountMessage extends ProtocolMessage {

    /**
     * Java serialization compares this stamp when reading an instance back, so changing it makes
     * data written under the old value fail to deserialize.
     */
    private static final long serialVersionUID = 110000405374899800L;

    /**
     * Every field uses a wrapper type so that null can mean unset. The copy constructor, equals,
     * hashCode and both toString methods list the fields by hand, so a new field has to be added
     * to each of them.
     */
    private Long id;
    private Long loginId;
    private String accountNumber;
    private Long commClientGroupId;
    private Integer fundAccountId;
    private Integer fundRatio;
    private Integer wlFundAccountId;
    private Integer allowSdex;
    private Integer statusId;
    private String currency;
    private BigDecimal commissionRate;
    private BigDecimal commissionMarkup;
    private Integer wlPartnerId;
    private Boolean locked;
    private Long sequenceId;

    /**
     * Leaves every field declared here null; the inherited part starts however ProtocolMessage's
     * no-argument constructor leaves it.
     */
    public Mt4AccountMessage() {
    }

    /**
     * Makes a shallow copy: each field reference is assigned, so both messages share the same
     * value objects, all of immutable types (Long, Integer, String, BigDecimal, Boolean). A null
     * argument ends in an exception, at the latest when object.id is read.
     */
    public Mt4AccountMessage(Mt4AccountMessage object) {
        // Must run first, as Java requires, and leaves the inherited fields to ProtocolMessage's
        // copy constructor; the assignments below cover only fields declared in this class.
        super(object);
        this.id = object.id;
        this.loginId = object.loginId;
        this.accountNumber = object.accountNumber;
        this.commClientGroupId = object.commClientGroupId;
        this.fundAccountId = object.fundAccountId;
        this.fundRatio = object.fundRatio;
        this.wlFundAccountId = object.wlFundAccountId;
        this.allowSdex = object.allowSdex;
        this.statusId = object.statusId;
        this.currency = object.currency;
        this.commissionRate = object.commissionRate;
        this.commissionMarkup = object.commissionMarkup;
        this.wlPartnerId = object.wlPartnerId;
        this.locked = object.locked;
        this.sequenceId = object.sequenceId;
    }

    /**
     * The accessors below store and return the field as is, with no validation or conversion;
     * passing null to a setter marks that field unset again.
     */
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getLoginId() {
        return loginId;
    }

    public void setLoginId(Long loginId) {
        this.loginId = loginId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public Long getCommClientGroupId() {
        return commClientGroupId;
    }

    public void setCommClientGroupId(Long commClientGroupId) {
        this.commClientGroupId = commClientGroupId;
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

    public Integer getWlFundAccountId() {
        return wlFundAccountId;
    }

    public void setWlFundAccountId(Integer wlFundAccountId) {
        this.wlFundAccountId = wlFundAccountId;
    }

    public Integer getAllowSdex() {
        return allowSdex;
    }

    public void setAllowSdex(Integer allowSdex) {
        this.allowSdex = allowSdex;
    }

    public Integer getStatusId() {
        return statusId;
    }

    public void setStatusId(Integer statusId) {
        this.statusId = statusId;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public BigDecimal getCommissionRate() {
        return commissionRate;
    }

    public void setCommissionRate(BigDecimal commissionRate) {
        this.commissionRate = commissionRate;
    }

    public BigDecimal getCommissionMarkup() {
        return commissionMarkup;
    }

    public void setCommissionMarkup(BigDecimal commissionMarkup) {
        this.commissionMarkup = commissionMarkup;
    }

    public Integer getWlPartnerId() {
        return wlPartnerId;
    }

    public void setWlPartnerId(Integer wlPartnerId) {
        this.wlPartnerId = wlPartnerId;
    }

    public Boolean getLocked() {
        return locked;
    }

    public void setLocked(Boolean locked) {
        this.locked = locked;
    }

    public Long getSequenceId() {
        return sequenceId;
    }

    public void setSequenceId(Long sequenceId) {
        this.sequenceId = sequenceId;
    }

    /**
     * Two messages are equal when ProtocolMessage's equals holds and all fifteen fields match
     * pairwise; checking stops at the first difference.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof is false for null, so equals(null) returns false; an instance of a subclass
        // passes this test.
        if (!(o instanceof Mt4AccountMessage)) return false;
        // Inherited state is compared before any field here, so a difference there ends the check
        // early.
        if (!super.equals(o)) return false;

        Mt4AccountMessage that = (Mt4AccountMessage) o;
        // Same null-safe pattern for every field: null on both sides passes, null against 7L
        // fails, and 7L against 7L passes through Long.equals.
        if (id != null ? !id.equals(that.id) : that.id != null) return false;
        if (loginId != null ? !loginId.equals(that.loginId) : that.loginId != null) return false;
        if (accountNumber != null ? !accountNumber.equals(that.accountNumber) : that.accountNumber != null) return false;
        if (commClientGroupId != null ? !commClientGroupId.equals(that.commClientGroupId) : that.commClientGroupId != null) return false;
        if (fundAccountId != null ? !fundAccountId.equals(that.fundAccountId) : that.fundAccountId != null) return false;
        if (fundRatio != null ? !fundRatio.equals(that.fundRatio) : that.fundRatio != null) return false;
        if (wlFundAccountId != null ? !wlFundAccountId.equals(that.wlFundAccountId) : that.wlFundAccountId != null) return false;
        if (allowSdex != null ? !allowSdex.equals(that.allowSdex) : that.allowSdex != null) return false;
        if (statusId != null ? !statusId.equals(that.statusId) : that.statusId != null) return false;
        if (currency != null ? !currency.equals(that.currency) : that.currency != null) return false;
        // BigDecimal.equals includes the scale, so a commissionRate of 1.0 against one of 1.00
        // makes the messages unequal although the amounts match; commissionMarkup below behaves
        // the same.
        if (commissionRate != null ? !commissionRate.equals(that.commissionRate) : that.commissionRate != null) return false;
        if (commissionMarkup != null ? !commissionMarkup.equals(that.commissionMarkup) : that.commissionMarkup != null) return false;
        if (wlPartnerId != null ? !wlPartnerId.equals(that.wlPartnerId) : that.wlPartnerId != null) return false;
        if (locked != null ? !locked.equals(that.locked) : that.locked != null) return false;
        if (sequenceId != null ? !sequenceId.equals(that.sequenceId) : that.sequenceId != null) return false;
        return true;
    }

    /**
     * Folds the same fields as equals, in the same order, into the superclass hash with the
     * multiply-by-31 step, so equal messages hash alike; int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Example: with superclass hash h and id = 1L (hash 1), result becomes 31*h + 1 here; each
        // later null field adds 0 and only multiplies the running value by 31.
        result = 31 * result + (id != null ? id.hashCode() : 0);
        result = 31 * result + (loginId != null ? loginId.hashCode() : 0);
        result = 31 * result + (accountNumber != null ? accountNumber.hashCode() : 0);
        result = 31 * result + (commClientGroupId != null ? commClientGroupId.hashCode() : 0);
        result = 31 * result + (fundAccountId != null ? fundAccountId.hashCode() : 0);
        result = 31 * result + (fundRatio != null ? fundRatio.hashCode() : 0);
        result = 31 * result + (wlFundAccountId != null ? wlFundAccountId.hashCode() : 0);
        result = 31 * result + (allowSdex != null ? allowSdex.hashCode() : 0);
        result = 31 * result + (statusId != null ? statusId.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        // BigDecimal.hashCode also depends on scale, which keeps it in line with equals above.
        result = 31 * result + (commissionRate != null ? commissionRate.hashCode() : 0);
        result = 31 * result + (commissionMarkup != null ? commissionMarkup.hashCode() : 0);
        result = 31 * result + (wlPartnerId != null ? wlPartnerId.hashCode() : 0);
        result = 31 * result + (locked != null ? locked.hashCode() : 0);
        result = 31 * result + (sequenceId != null ? sequenceId.hashCode() : 0);
        return result;
    }

    /**
     * Lists only non-null fields, own ones first and inherited ones after, each value passed
     * through the inherited objectToString. With only id and locked set the shape is
     * <Mt4AccountMessage(id=…,locked=…)>; with nothing set it is <Mt4AccountMessage()>.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<Mt4AccountMessage(");
        // Stays empty until the first field is printed and is a comma afterwards, so commas appear
        // only between entries.
        String sep = "";
        if (id != null) {
            sb.append(sep).append("id=").append(objectToString(id));
            sep = ",";
        }
        if (loginId != null) {
            sb.append(sep).append("loginId=").append(objectToString(loginId));
            sep = ",";
        }
        if (accountNumber != null) {
            sb.append(sep).append("accountNumber=").append(objectToString(accountNumber));
            sep = ",";
        }
        if (commClientGroupId != null) {
            sb.append(sep).append("commClientGroupId=").append(objectToString(commClientGroupId));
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
        if (wlFundAccountId != null) {
            sb.append(sep).append("wlFundAccountId=").append(objectToString(wlFundAccountId));
            sep = ",";
        }
        if (allowSdex != null) {
            sb.append(sep).append("allowSdex=").append(objectToString(allowSdex));
            sep = ",";
        }
        if (statusId != null) {
            sb.append(sep).append("statusId=").append(objectToString(statusId));
            sep = ",";
        }
        if (currency != null) {
            sb.append(sep).append("currency=").append(objectToString(currency));
            sep = ",";
        }
        if (commissionRate != null) {
            sb.append(sep).append("commissionRate=").append(objectToString(commissionRate));
            sep = ",";
        }
        if (commissionMarkup != null) {
            sb.append(sep).append("commissionMarkup=").append(objectToString(commissionMarkup));
            sep = ",";
        }
        if (wlPartnerId != null) {
            sb.append(sep).append("wlPartnerId=").append(objectToString(wlPartnerId));
            sep = ",";
        }
        if (locked != null) {
            sb.append(sep).append("locked=").append(objectToString(locked));
            sep = ",";
        }
        if (sequenceId != null) {
            sb.append(sep).append("sequenceId=").append(objectToString(sequenceId));
            sep = ",";
        }
        // Inherited values come from the ProtocolMessage getters and always follow the account
        // fields; each getter is called once for the null test and again for printing.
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
        // Kept for the final cut, since length itself becomes a running budget that shrinks as
        // text is appended.
        int originalLength = length;
        // Requests of 3 or fewer characters return an empty string, leaving no room for the
        // three-dot marker; this also keeps the setLength call in the cut below from getting a
        // negative value, which would throw.
        if (length <= 3) {
            return "";
        }
        // The budget starts one above the requested length; for a request of 50 it is 51 here.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<Mt4AccountMessage(";
        sb.append(str);
        // The prefix is 19 characters, so in that example the budget drops to 32.
        length -= str.length();
        String sep = "";
        if (id != null) {
            sb.append(sep).append("id=");
            // The constant is the label length ("id=" is 3) plus sep.length(), which is 0 before
            // the first printed field and 1 after; in the example the budget goes from 32 to 29. A
            // renamed label needs its constant changed to match.
            length -= sep.length() + 3;
            sep = ",";
            // The remaining budget is handed to objectToString for this value. It can reach zero
            // or go negative after long earlier values, and nothing here stops further fields from
            // being appended, so only the cut at the end bounds the result.
            str = objectToString(id, length);
            sb.append(str);
            // Charges the length objectToString actually returned, so later fields see what is
            // really left.
            length -= str.length();
        }
        if (loginId != null) {
            sb.append(sep).append("loginId=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(loginId, length);
            sb.append(str);
            length -= str.length();
        }
        if (accountNumber != null) {
            sb.append(sep).append("accountNumber=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(accountNumber, length);
            sb.append(str);
            length -= str.length();
        }
        if (commClientGroupId != null) {
            sb.append(sep).append("commClientGroupId=");
            length -= sep.length() + 18;
            sep = ",";
            str = objectToString(commClientGroupId, length);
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
        if (wlFundAccountId != null) {
            sb.append(sep).append("wlFundAccountId=");
            length -= sep.length() + 16;
            sep = ",";
            str = objectToString(wlFundAccountId, length);
            sb.append(str);
            length -= str.length();
        }
        if (allowSdex != null) {
            sb.append(sep).append("allowSdex=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(allowSdex, length);
            sb.append(str);
            length -= str.length();
        }
        if (statusId != null) {
            sb.append(sep).append("statusId=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(statusId, length);
            sb.append(str);
            length -= str.length();
        }
        if (currency != null) {
            sb.append(sep).append("currency=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(currency, length);
            sb.append(str);
            length -= str.length();
        }
        if (commissionRate != null) {
            sb.append(sep).append("commissionRate=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(commissionRate, length);
            sb.append(str);
            length -= str.length();
        }
        if (commissionMarkup != null) {
            sb.append(sep).append("commissionMarkup=");
            length -= sep.length() + 17;
            sep = ",";
            str = objectToString(commissionMarkup, length);
            sb.append(str);
            length -= str.length();
        }
        if (wlPartnerId != null) {
            sb.append(sep).append("wlPartnerId=");
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(wlPartnerId, length);
            sb.append(str);
            length -= str.length();
        }
        if (locked != null) {
            sb.append(sep).append("locked=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(locked, length);
            sb.append(str);
            length -= str.length();
        }
        if (sequenceId != null) {
            sb.append(sep).append("sequenceId=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(sequenceId, length);
            sb.append(str);
            length -= str.length();
        }
        // Inherited values follow in the same order as in toString, so both printers give the same
        // text up to the cut.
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
        // The closing ")>" is appended without touching the budget; the check below measures the
        // builder itself.
        sb.append(")>");
        // Cuts only when the text is longer than requested: it keeps the first originalLength - 3
        // characters and adds "...", so a cut result has exactly the requested length. For a
        // request of 10 the prefix alone is too long, giving "<Mt4Acc...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
