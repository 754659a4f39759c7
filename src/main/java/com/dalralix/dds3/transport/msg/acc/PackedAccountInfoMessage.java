/*
 * Holds a batch of account state for transport: a list of orders, a list of order groups and one
 * account record, on top of the header fields it inherits from ProtocolMessage. The DirectHandler
 * annotation ties the class to a separate field-table handler. equals and hashCode both cover the
 * three own fields after the inherited state, so messages that compare equal also hash alike.
 * toString prints only non-null fields, own fields first and then the inherited header.
 * toString(int) builds the same text while passing a shrinking character budget to each value,
 * then cuts the result to the limit.
 */
package com.dalralix.dds3.transport.msg.acc;

import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessage;
import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.util.List;

/**
 * Packed account info message: orders, groups, account.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerPackedAccountInfoMessage.class)
public class PackedAccountInfoMessage extends ProtocolMessage {

    private static final long serialVersionUID = 110000327537561600L;

    /**
     * May be null, and then neither toString variant prints it and equals treats it as matching
     * only another null.
     */
    private List<OrderMessage> orders;
    private List<OrderGroupMessage> groups;
    private AccountInfoMessageInit account;

    public PackedAccountInfoMessage() {
    }

    public PackedAccountInfoMessage(PackedAccountInfoMessage object) {
        super(object);
        // Copies references only, so the new message and the source share the same order list,
        // group list and account object; changing a list through one is seen through the other.
        this.orders = object.orders;
        this.groups = object.groups;
        this.account = object.account;
    }

    public List<OrderMessage> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderMessage> orders) {
        this.orders = orders;
    }

    public List<OrderGroupMessage> getGroups() {
        return groups;
    }

    public void setGroups(List<OrderGroupMessage> groups) {
        this.groups = groups;
    }

    public AccountInfoMessageInit getAccount() {
        return account;
    }

    public void setAccount(AccountInfoMessageInit account) {
        this.account = account;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PackedAccountInfoMessage)) return false;
        // Inherited header state must match before the own fields are compared. Because the type
        // check uses instanceof rather than an exact class check, a subclass instance can pass
        // this step.
        if (!super.equals(o)) return false;

        PackedAccountInfoMessage that = (PackedAccountInfoMessage) o;
        // Null-safe comparison: both null counts as equal and exactly one null as different;
        // otherwise List.equals compares the lists element by element in order.
        if (orders != null ? !orders.equals(that.orders) : that.orders != null) return false;
        if (groups != null ? !groups.equals(that.groups) : that.groups != null) return false;
        if (account != null ? !account.equals(that.account) : that.account != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the inherited hash and folds in each own field with the usual multiply-by-31
        // step, using 0 for null, so it covers the same fields that equals compares.
        int result = super.hashCode();
        result = 31 * result + (orders != null ? orders.hashCode() : 0);
        result = 31 * result + (groups != null ? groups.hashCode() : 0);
        result = 31 * result + (account != null ? account.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<PackedAccountInfoMessage(");
        // sep stays empty until the first field is printed, so only later fields get a leading
        // comma. For example, with only account and counter set, the text shows account then
        // counter, separated by a single comma.
        String sep = "";
        if (orders != null) {
            sb.append(sep).append("orders=").append(objectToString(orders));
            sep = ",";
        }
        if (groups != null) {
            sb.append(sep).append("groups=").append(objectToString(groups));
            sep = ",";
        }
        if (account != null) {
            sb.append(sep).append("account=").append(objectToString(account));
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
        int originalLength = length;
        // A limit of 3 or less leaves no room for text plus the three-dot marker, so an empty
        // string is returned.
        if (length <= 3) {
            return "";
        }
        // The running budget starts one above the limit and drops with every header, separator,
        // label and value appended. It is only handed to objectToString as a hint and may go
        // negative; the hard bound comes from the cut at the end.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<PackedAccountInfoMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (orders != null) {
            sb.append(sep).append("orders=");
            // 7 is the length of "orders=". Each label constant below equals the length of its
            // label, for example 15 for "synchRequestId=", and must change with it or the budget
            // drifts.
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(orders, length);
            sb.append(str);
            length -= str.length();
        }
        if (groups != null) {
            sb.append(sep).append("groups=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(groups, length);
            sb.append(str);
            length -= str.length();
        }
        if (account != null) {
            sb.append(sep).append("account=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(account, length);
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
        // Final cut: with every field null the full text <PackedAccountInfoMessage()> is 28
        // characters, so toString(20) keeps the first 17 and appends "...", giving
        // <PackedAccountInf... at exactly 20 characters.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
