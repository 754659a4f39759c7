/*
 * Carries eight string fields (client, account, message type, equity, margin, ration,
 * trigLossLimit and ucn) on top of ProtocolMessage's inherited state. Values arrive through
 * setters or the copy constructor and are stored as given, with no parsing or validation. equals
 * and hashCode both start from ProtocolMessage's result and then cover the same eight fields in
 * the same order. The two toString forms list own fields first and inherited ones after, omitting
 * nulls. The bounded form subtracts each piece it appends from a budget and then trims to the
 * requested cap.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * Log custodian message: clientId, accountId, messageType, equity, margin, ration, trigLossLimit, ucn.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerLogCustodianMessage.class)
public class LogCustodianMessage extends ProtocolMessage {

    /**
     * Serialization version of this class; altering it makes streams written with the current
     * value fail to deserialize with an InvalidClassException.
     */
    private static final long serialVersionUID = 110000067429133500L;

    private String clientId;
    private String accountId;
    private String messageType;
    /**
     * equity, margin and ration are plain strings, so no numeric format is enforced here, and
     * equals compares them as text: "1.0" and "1.00" count as different.
     */
    private String equity;
    private String margin;
    private String ration;
    private String trigLossLimit;
    private String ucn;

    public LogCustodianMessage() {
    }

    /**
     * Every own field is a String, and Strings are immutable, so the copy's own fields cannot
     * change through the source; inherited state is copied by ProtocolMessage's constructor.
     */
    public LogCustodianMessage(LogCustodianMessage object) {
        super(object);
        this.clientId = object.clientId;
        this.accountId = object.accountId;
        this.messageType = object.messageType;
        this.equity = object.equity;
        this.margin = object.margin;
        this.ration = object.ration;
        this.trigLossLimit = object.trigLossLimit;
        this.ucn = object.ucn;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getEquity() {
        return equity;
    }

    public void setEquity(String equity) {
        this.equity = equity;
    }

    public String getMargin() {
        return margin;
    }

    public void setMargin(String margin) {
        this.margin = margin;
    }

    public String getRation() {
        return ration;
    }

    public void setRation(String ration) {
        this.ration = ration;
    }

    public String getTrigLossLimit() {
        return trigLossLimit;
    }

    public void setTrigLossLimit(String trigLossLimit) {
        this.trigLossLimit = trigLossLimit;
    }

    public String getUcn() {
        return ucn;
    }

    public void setUcn(String ucn) {
        this.ucn = ucn;
    }

    /**
     * Same object short-circuits to true. A non-instance or a ProtocolMessage mismatch returns
     * false before any own field is read. Each of the eight fields must then be null in both
     * messages or equal by String.equals, and the first mismatch returns false.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LogCustodianMessage)) return false;
        if (!super.equals(o)) return false;

        LogCustodianMessage that = (LogCustodianMessage) o;
        if (clientId != null ? !clientId.equals(that.clientId) : that.clientId != null) return false;
        if (accountId != null ? !accountId.equals(that.accountId) : that.accountId != null) return false;
        if (messageType != null ? !messageType.equals(that.messageType) : that.messageType != null) return false;
        if (equity != null ? !equity.equals(that.equity) : that.equity != null) return false;
        if (margin != null ? !margin.equals(that.margin) : that.margin != null) return false;
        if (ration != null ? !ration.equals(that.ration) : that.ration != null) return false;
        if (trigLossLimit != null ? !trigLossLimit.equals(that.trigLossLimit) : that.trigLossLimit != null) return false;
        if (ucn != null ? !ucn.equals(that.ucn) : that.ucn != null) return false;
        return true;
    }

    /**
     * Starts from the inherited hash and applies result = 31 * result + fieldHash for each of the
     * eight fields, with null contributing 0 and int overflow wrapping. Because equals checks
     * these same fields plus the inherited ones, equal messages always hash alike.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (clientId != null ? clientId.hashCode() : 0);
        result = 31 * result + (accountId != null ? accountId.hashCode() : 0);
        result = 31 * result + (messageType != null ? messageType.hashCode() : 0);
        result = 31 * result + (equity != null ? equity.hashCode() : 0);
        result = 31 * result + (margin != null ? margin.hashCode() : 0);
        result = 31 * result + (ration != null ? ration.hashCode() : 0);
        result = 31 * result + (trigLossLimit != null ? trigLossLimit.hashCode() : 0);
        result = 31 * result + (ucn != null ? ucn.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Own fields print in declaration order, then the inherited getters from synchRequestId to
        // counter. A message with only clientId "C" set prints as "<LogCustodianMessage(clientId="
        // plus objectToString's text for "C" and ")>".
        StringBuilder sb = new StringBuilder();
        sb.append("<LogCustodianMessage(");
        String sep = "";
        if (clientId != null) {
            sb.append(sep).append("clientId=").append(objectToString(clientId));
            sep = ",";
        }
        if (accountId != null) {
            sb.append(sep).append("accountId=").append(objectToString(accountId));
            sep = ",";
        }
        if (messageType != null) {
            sb.append(sep).append("messageType=").append(objectToString(messageType));
            sep = ",";
        }
        if (equity != null) {
            sb.append(sep).append("equity=").append(objectToString(equity));
            sep = ",";
        }
        if (margin != null) {
            sb.append(sep).append("margin=").append(objectToString(margin));
            sep = ",";
        }
        if (ration != null) {
            sb.append(sep).append("ration=").append(objectToString(ration));
            sep = ",";
        }
        if (trigLossLimit != null) {
            sb.append(sep).append("trigLossLimit=").append(objectToString(trigLossLimit));
            sep = ",";
        }
        if (ucn != null) {
            sb.append(sep).append("ucn=").append(objectToString(ucn));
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
        // Caps of 3 or less give an empty string rather than a bare "...", and this guard keeps
        // originalLength - 3 positive for the setLength call at the end.
        int originalLength = length;
        if (length <= 3) {
            return "";
        }
        // The budget starts one above the cap and first loses the 21 characters of the header.
        // From there each separator, label and returned value is subtracted, and the running
        // remainder is what each objectToString call receives.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<LogCustodianMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (clientId != null) {
            sb.append(sep).append("clientId=");
            // 9 matches the length of "clientId="; every label constant in this method is
            // hand-counted, so renaming a label means updating its number too, for example 12 for
            // "messageType=" and 14 for "trigLossLimit=".
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(clientId, length);
            sb.append(str);
            length -= str.length();
        }
        if (accountId != null) {
            sb.append(sep).append("accountId=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(accountId, length);
            sb.append(str);
            length -= str.length();
        }
        if (messageType != null) {
            sb.append(sep).append("messageType=");
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(messageType, length);
            sb.append(str);
            length -= str.length();
        }
        if (equity != null) {
            sb.append(sep).append("equity=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(equity, length);
            sb.append(str);
            length -= str.length();
        }
        if (margin != null) {
            sb.append(sep).append("margin=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(margin, length);
            sb.append(str);
            length -= str.length();
        }
        if (ration != null) {
            sb.append(sep).append("ration=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(ration, length);
            sb.append(str);
            length -= str.length();
        }
        if (trigLossLimit != null) {
            sb.append(sep).append("trigLossLimit=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(trigLossLimit, length);
            sb.append(str);
            length -= str.length();
        }
        if (ucn != null) {
            sb.append(sep).append("ucn=");
            length -= sep.length() + 4;
            sep = ",";
            str = objectToString(ucn, length);
            sb.append(str);
            length -= str.length();
        }
        // Inherited fields are read through ProtocolMessage's getters and take their budget from
        // what the eight own fields left over, so a long own value leaves less room for these.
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
        // The length check runs on the whole built text after ")>". For example, with a cap of 10,
        // the 21-character header alone already exceeds it, so the builder is cut to 7 characters
        // and the result is "<LogCus...", exactly 10 long.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
