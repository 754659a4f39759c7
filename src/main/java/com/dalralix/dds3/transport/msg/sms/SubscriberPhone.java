/*
 * A phone record built on ProtocolMessage: it holds an id, a number, a territory code, a creation
 * value and an active flag, each of them a nullable wrapper or String. null means unset
 * throughout, so equality, hash and printed text all skip or match on nulls the same way. equals
 * and hashCode combine the superclass result with the five fields in declaration order. toString
 * prints the five own fields first, then the inherited header values, each only when non-null.
 * toString(int) spends a running character budget on the header, each label and each value, then
 * cuts the finished text to the limit.
 */
package com.dalralix.dds3.transport.msg.sms;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Subscriber phone: phoneId, phoneNumber, territoryCode, createdDate, active.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerSubscriberPhone.class)
public class SubscriberPhone extends ProtocolMessage {

    /**
     * Java serialization compares this value on read, so changing it stops instances written under
     * the old value from deserializing.
     */
    private static final long serialVersionUID = 110000106431343800L;

    private Long phoneId;
    private String phoneNumber;
    private String territoryCode;
    private Long createdDate;
    private Boolean active;

    public SubscriberPhone() {
    }

    /**
     * The fields are copied by reference, but Long, String and Boolean are immutable, so neither
     * instance can change a value the other holds; later setter calls on one leave the other as it
     * was.
     */
    public SubscriberPhone(SubscriberPhone object) {
        super(object);
        this.phoneId = object.phoneId;
        this.phoneNumber = object.phoneNumber;
        this.territoryCode = object.territoryCode;
        this.createdDate = object.createdDate;
        this.active = object.active;
    }

    public Long getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(Long phoneId) {
        this.phoneId = phoneId;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getTerritoryCode() {
        return territoryCode;
    }

    public void setTerritoryCode(String territoryCode) {
        this.territoryCode = territoryCode;
    }

    public Long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(Long createdDate) {
        this.createdDate = createdDate;
    }

    public Boolean getActive() {
        return active;
    }

    public void setActive(Boolean active) {
        this.active = active;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because the check uses instanceof, a subclass instance can equal a SubscriberPhone; a
        // null argument returns false.
        if (!(o instanceof SubscriberPhone)) return false;
        if (!super.equals(o)) return false;

        SubscriberPhone that = (SubscriberPhone) o;
        // Long.equals compares numeric values, not identity, so two separately boxed ids with the
        // same number match.
        if (phoneId != null ? !phoneId.equals(that.phoneId) : that.phoneId != null) return false;
        if (phoneNumber != null ? !phoneNumber.equals(that.phoneNumber) : that.phoneNumber != null) return false;
        if (territoryCode != null ? !territoryCode.equals(that.territoryCode) : that.territoryCode != null) return false;
        if (createdDate != null ? !createdDate.equals(that.createdDate) : that.createdDate != null) return false;
        // For all five fields, two nulls count as equal and a null against a set value counts as
        // unequal.
        if (active != null ? !active.equals(that.active) : that.active != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each field is folded in as result = 31 * result + fieldHash, so field order changes the
        // hash; a null field adds 0. Example: with only active set to Boolean.FALSE (hash 1237) as
        // the last field, the result is 31^5 * h + 1237 for superclass hash h.
        int result = super.hashCode();
        result = 31 * result + (phoneId != null ? phoneId.hashCode() : 0);
        result = 31 * result + (phoneNumber != null ? phoneNumber.hashCode() : 0);
        result = 31 * result + (territoryCode != null ? territoryCode.hashCode() : 0);
        result = 31 * result + (createdDate != null ? createdDate.hashCode() : 0);
        result = 31 * result + (active != null ? active.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<SubscriberPhone(");
        // Until the first non-null field is written sep is empty, so the list never starts with a
        // comma; with every value null the text is "<SubscriberPhone()>".
        String sep = "";
        if (phoneId != null) {
            sb.append(sep).append("phoneId=").append(objectToString(phoneId));
            sep = ",";
        }
        if (phoneNumber != null) {
            sb.append(sep).append("phoneNumber=").append(objectToString(phoneNumber));
            sep = ",";
        }
        if (territoryCode != null) {
            sb.append(sep).append("territoryCode=").append(objectToString(territoryCode));
            sep = ",";
        }
        if (createdDate != null) {
            sb.append(sep).append("createdDate=").append(objectToString(createdDate));
            sep = ",";
        }
        if (active != null) {
            sb.append(sep).append("active=").append(objectToString(active));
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
        // The caller's limit is kept here for the final cut, while length is consumed as a budget.
        int originalLength = length;
        // The 3-character "..." marker needs more room than this, so limits of 3 or less, zero and
        // negatives included, return "".
        if (length <= 3) {
            return "";
        }
        // Example with limit 30: the budget starts at 31, and the 17-character header leaves 14; a
        // set phoneId spends 8 on "phoneId=", so its value is rendered with 6.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<SubscriberPhone(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (phoneId != null) {
            sb.append(sep).append("phoneId=");
            // 8 is the length of "phoneId="; every label count must equal its literal's length,
            // plus 1 for the comma after the first value, or later budgets drift.
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(phoneId, length);
            sb.append(str);
            length -= str.length();
        }
        if (phoneNumber != null) {
            sb.append(sep).append("phoneNumber=");
            // When phoneId was written, sep is now "," and this step takes 13, not 12; for a
            // 30-character limit the budget is already negative here.
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(phoneNumber, length);
            sb.append(str);
            length -= str.length();
        }
        if (territoryCode != null) {
            sb.append(sep).append("territoryCode=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(territoryCode, length);
            sb.append(str);
            length -= str.length();
        }
        if (createdDate != null) {
            sb.append(sep).append("createdDate=");
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(createdDate, length);
            sb.append(str);
            length -= str.length();
        }
        if (active != null) {
            sb.append(sep).append("active=");
            length -= sep.length() + 7;
            sep = ",";
            // The budget handed on may be zero or negative at this point; the value is still
            // appended, and only the final cut enforces the limit.
            str = objectToString(active, length);
            sb.append(str);
            length -= str.length();
        }
        // The inherited values follow the own fields, in the same order as in toString().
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
        // With limit 30, a longer text is cut to 27 characters and "..." is added, making 30
        // exactly; a text within the limit keeps its closing ")>".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
