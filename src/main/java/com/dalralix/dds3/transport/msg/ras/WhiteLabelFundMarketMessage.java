/*
 * Pairs a partner id and a ucn with a list of white label fund markets, adding them to the
 * inherited ProtocolMessage header. All three own fields are optional and nullable. The list is
 * held by reference from the copy constructor, the getter and the setter, so every holder of it
 * sees the same contents. equals and hashCode rely on the list's own element-wise contract after
 * the parent's check. Both toString methods print the own fields and then the header fields in a
 * fixed order, and the int form caps the total length.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.util.List;

/**
 * White label fund market message: partnerId, wlFundMarkets, ucn.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerWhiteLabelFundMarketMessage.class)
public class WhiteLabelFundMarketMessage extends ProtocolMessage {

    /**
     * Java serialization version stamp; altering it breaks reading of instances serialized under
     * the old value.
     */
    private static final long serialVersionUID = 110000111142931300L;

    private String partnerId;
    /**
     * Raw List, so element types are not checked at compile time; whatever objects it holds are
     * compared, hashed and printed through the list itself.
     */
    private List wlFundMarkets;
    private String ucn;

    public WhiteLabelFundMarketMessage() {
    }

    public WhiteLabelFundMarketMessage(WhiteLabelFundMarketMessage object) {
        super(object);
        this.partnerId = object.partnerId;
        // Only the list reference is copied: copy and source share one list, so adding or removing
        // through either message changes both.
        this.wlFundMarkets = object.wlFundMarkets;
        this.ucn = object.ucn;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this message.
     */
    public List getWlFundMarkets() {
        return wlFundMarkets;
    }

    /**
     * Stores the caller's list as given, without a copy.
     */
    public void setWlFundMarkets(List wlFundMarkets) {
        this.wlFundMarkets = wlFundMarkets;
    }

    public String getUcn() {
        return ucn;
    }

    public void setUcn(String ucn) {
        this.ucn = ucn;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WhiteLabelFundMarketMessage)) return false;
        if (!super.equals(o)) return false;

        WhiteLabelFundMarketMessage that = (WhiteLabelFundMarketMessage) o;
        if (partnerId != null ? !partnerId.equals(that.partnerId) : that.partnerId != null) return false;
        // List.equals compares element by element in order, so the same markets in a different
        // order make two messages unequal.
        if (wlFundMarkets != null ? !wlFundMarkets.equals(that.wlFundMarkets) : that.wlFundMarkets != null) return false;
        if (ucn != null ? !ucn.equals(that.ucn) : that.ucn != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (partnerId != null ? partnerId.hashCode() : 0);
        // List.hashCode also depends on element order and contents. Because the list is shared and
        // mutable, changing it after the message is placed in a hash-based collection changes this
        // hash.
        result = 31 * result + (wlFundMarkets != null ? wlFundMarkets.hashCode() : 0);
        result = 31 * result + (ucn != null ? ucn.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<WhiteLabelFundMarketMessage(");
        String sep = "";
        if (partnerId != null) {
            sb.append(sep).append("partnerId=").append(objectToString(partnerId));
            sep = ",";
        }
        // An empty but non-null list is still printed, since only null is skipped.
        if (wlFundMarkets != null) {
            sb.append(sep).append("wlFundMarkets=").append(objectToString(wlFundMarkets));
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
        int originalLength = length;
        if (length <= 3) {
            return "";
        }
        // Trace for toString(40) with partnerId set: 41 after this step, minus 29 for the header
        // leaves 12, minus 10 for "partnerId=" leaves 2 as the budget passed with the id.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<WhiteLabelFundMarketMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (partnerId != null) {
            sb.append(sep).append("partnerId=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(partnerId, length);
            sb.append(str);
            length -= str.length();
        }
        if (wlFundMarkets != null) {
            sb.append(sep).append("wlFundMarkets=");
            // 14 is the length of "wlFundMarkets="; like every constant here, it must track its
            // label.
            length -= sep.length() + 14;
            sep = ",";
            // The whole list is rendered against the remaining budget, and only the returned
            // length is deducted.
            str = objectToString(wlFundMarkets, length);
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
        // For limit 20, an over-long text becomes its first 17 characters, "<WhiteLabelFundMa",
        // plus "...", exactly 20 characters.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
