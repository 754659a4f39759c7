/*
 * Carries the opening and closing day and hour of a white label fund market, tied to a partner id,
 * on top of the inherited ProtocolMessage header. All five own fields are nullable and optional.
 * The copy constructor, equals, hashCode and both toString methods visit them in the same order,
 * after or alongside the parent's data. The int form of toString spends a running character budget
 * field by field. It then cuts the finished text to the requested limit, so the pair must keep
 * their field order and labels in step.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

/**
 * White label fund market info: wlPartnerId, openDay, openHour, closeDay, closeHour.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerWhiteLabelFundMarketInfo.class)
public class WhiteLabelFundMarketInfo extends ProtocolMessage {

    /**
     * Version stamp for Java serialization; a new value breaks deserialization of instances
     * written with the old one.
     */
    private static final long serialVersionUID = 110000131977872000L;

    /**
     * Boxed Integer rather than int, so the partner id can be null; it is then left out of both
     * toString outputs and compared null-aware in equals.
     */
    private Integer wlPartnerId;
    /**
     * Day and hour values are plain strings that this class never parses or range-checks, so any
     * text, including empty, is stored and printed as given.
     */
    private String openDay;
    private String openHour;
    private String closeDay;
    private String closeHour;

    public WhiteLabelFundMarketInfo() {
    }

    /**
     * All five fields are immutable Integer or String references, so sharing them with the source
     * means a setter on one message never changes the other.
     */
    public WhiteLabelFundMarketInfo(WhiteLabelFundMarketInfo object) {
        super(object);
        this.wlPartnerId = object.wlPartnerId;
        this.openDay = object.openDay;
        this.openHour = object.openHour;
        this.closeDay = object.closeDay;
        this.closeHour = object.closeHour;
    }

    public Integer getWlPartnerId() {
        return wlPartnerId;
    }

    public void setWlPartnerId(Integer wlPartnerId) {
        this.wlPartnerId = wlPartnerId;
    }

    public String getOpenDay() {
        return openDay;
    }

    public void setOpenDay(String openDay) {
        this.openDay = openDay;
    }

    public String getOpenHour() {
        return openHour;
    }

    public void setOpenHour(String openHour) {
        this.openHour = openHour;
    }

    public String getCloseDay() {
        return closeDay;
    }

    public void setCloseDay(String closeDay) {
        this.closeDay = closeDay;
    }

    public String getCloseHour() {
        return closeHour;
    }

    public void setCloseHour(String closeHour) {
        this.closeHour = closeHour;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof WhiteLabelFundMarketInfo)) return false;
        // Parent header fields are compared first, and a mismatch there ends the check before the
        // own fields are read.
        if (!super.equals(o)) return false;

        WhiteLabelFundMarketInfo that = (WhiteLabelFundMarketInfo) o;
        // Every own field uses the same null-aware test: both null counts as equal, exactly one
        // null as unequal.
        if (wlPartnerId != null ? !wlPartnerId.equals(that.wlPartnerId) : that.wlPartnerId != null) return false;
        if (openDay != null ? !openDay.equals(that.openDay) : that.openDay != null) return false;
        if (openHour != null ? !openHour.equals(that.openHour) : that.openHour != null) return false;
        if (closeDay != null ? !closeDay.equals(that.closeDay) : that.closeDay != null) return false;
        if (closeHour != null ? !closeHour.equals(that.closeHour) : that.closeHour != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Each field folds in as 31*result plus its hash, with 0 for null. Integer.hashCode is the
        // value itself, so a partner id of 7 with every string null gives (31*h + 7) * 31^4 for
        // parent hash h.
        result = 31 * result + (wlPartnerId != null ? wlPartnerId.hashCode() : 0);
        result = 31 * result + (openDay != null ? openDay.hashCode() : 0);
        result = 31 * result + (openHour != null ? openHour.hashCode() : 0);
        result = 31 * result + (closeDay != null ? closeDay.hashCode() : 0);
        result = 31 * result + (closeHour != null ? closeHour.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<WhiteLabelFundMarketInfo(");
        // Every field here is optional, so sep alone decides the commas; with all fields null the
        // result is just "<WhiteLabelFundMarketInfo()>", 28 characters.
        String sep = "";
        if (wlPartnerId != null) {
            sb.append(sep).append("wlPartnerId=").append(objectToString(wlPartnerId));
            sep = ",";
        }
        if (openDay != null) {
            sb.append(sep).append("openDay=").append(objectToString(openDay));
            sep = ",";
        }
        if (openHour != null) {
            sb.append(sep).append("openHour=").append(objectToString(openHour));
            sep = ",";
        }
        if (closeDay != null) {
            sb.append(sep).append("closeDay=").append(objectToString(closeDay));
            sep = ",";
        }
        if (closeHour != null) {
            sb.append(sep).append("closeHour=").append(objectToString(closeHour));
            sep = ",";
        }
        // Inherited header fields follow the own fields in the same fixed order used by the other
        // messages' toString.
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
        // length is used as a running budget below; the final cut compares against this saved
        // value.
        int originalLength = length;
        // A limit of 3 or less gives the empty string.
        if (length <= 3) {
            return "";
        }
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<WhiteLabelFundMarketInfo(";
        sb.append(str);
        // Trace for toString(50): 51 after the increment, minus 26 for the header leaves 25, and
        // if wlPartnerId is set, minus 12 for its label leaves 13 as the budget passed with the
        // value.
        length -= str.length();
        String sep = "";
        if (wlPartnerId != null) {
            sb.append(sep).append("wlPartnerId=");
            // The constants equal the lengths of the labels just appended (12 for "wlPartnerId=",
            // 8 for "openDay=", 9 for "openHour=" and "closeDay="), so each label and its number
            // must change together.
            length -= sep.length() + 12;
            sep = ",";
            // The budget, possibly already negative, goes to objectToString, and then only the
            // length of what came back is deducted.
            str = objectToString(wlPartnerId, length);
            sb.append(str);
            length -= str.length();
        }
        if (openDay != null) {
            sb.append(sep).append("openDay=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(openDay, length);
            sb.append(str);
            length -= str.length();
        }
        if (openHour != null) {
            sb.append(sep).append("openHour=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(openHour, length);
            sb.append(str);
            length -= str.length();
        }
        if (closeDay != null) {
            sb.append(sep).append("closeDay=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(closeDay, length);
            sb.append(str);
            length -= str.length();
        }
        if (closeHour != null) {
            sb.append(sep).append("closeHour=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(closeHour, length);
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
        // Text over the limit is cut to limit-3 characters and "..." is appended; limit 10 yields
        // "<WhiteL...". With every field null and limit 28, the 28-character text fits and comes
        // back whole.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
