/*
 * Extends the order message with three optional values (a tag string, a BigDecimal price and a
 * signal id string) and includes them in copying, equality, hashing and text output. equals and
 * hashCode run the superclass logic first and then mix in the three values, so objects that
 * compare equal also hash equally. Both toString forms print the same label=value sequence: this
 * class's three values first, then the inherited ones read through their getters. The
 * length-limited form keeps a running character budget, passes it to objectToString for each
 * value, and finally trims the whole text to the requested limit.
 */
package com.dalralix.dds3.transport.msg.ord;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import java.math.BigDecimal;

/**
 * Order message ext: tag, priceClientInitial, signalId.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerOrderMessageExt.class)
public class OrderMessageExt extends OrderMessage {

    /**
     * Java serialization checks this value, so changing it makes bytes written under the old value
     * unreadable.
     */
    private static final long serialVersionUID = 110000271245566700L;

    /**
     * Each of these three may be null: equals treats two nulls as matching, hashCode counts a null
     * as 0, and both toString forms skip a null one.
     */
    private String tag;
    private BigDecimal priceClientInitial;
    private String signalId;

    public OrderMessageExt() {
    }

    /**
     * The superclass copy runs first, then the three references are shared with the source. String
     * and BigDecimal are immutable, and the setters replace references rather than changing
     * objects, so a later set on either copy leaves the other unchanged.
     */
    public OrderMessageExt(OrderMessageExt object) {
        super(object);
        this.tag = object.tag;
        this.priceClientInitial = object.priceClientInitial;
        this.signalId = object.signalId;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public BigDecimal getPriceClientInitial() {
        return priceClientInitial;
    }

    public void setPriceClientInitial(BigDecimal priceClientInitial) {
        this.priceClientInitial = priceClientInitial;
    }

    public String getSignalId() {
        return signalId;
    }

    public void setSignalId(String signalId) {
        this.signalId = signalId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The instanceof test also rejects null, so neither super.equals nor the cast below ever
        // sees a null or a foreign type.
        if (!(o instanceof OrderMessageExt)) return false;
        // Inherited state is compared before the three local values, so a difference in any
        // inherited field makes the result false before these lines run.
        if (!super.equals(o)) return false;

        OrderMessageExt that = (OrderMessageExt) o;
        if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;
        // BigDecimal.equals also compares scale, so 1.0 and 1.00 are unequal here and usually hash
        // differently, even though compareTo would call them the same price.
        if (priceClientInitial != null ? !priceClientInitial.equals(that.priceClientInitial) : that.priceClientInitial != null) return false;
        if (signalId != null ? !signalId.equals(that.signalId) : that.signalId != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Each step multiplies the running value by 31 and adds the next field's hash. With all
        // three values null and a superclass hash h, the result is 31*31*31*h = 29791*h.
        int result = super.hashCode();
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (priceClientInitial != null ? priceClientInitial.hashCode() : 0);
        result = 31 * result + (signalId != null ? signalId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The print order is tag, priceClientInitial, signalId, then the inherited values. This is
        // the same order that toString(int) uses, which keeps the two outputs alike up to the cut
        // point.
        sb.append("<OrderMessageExt(");
        // sep is empty until the first value is written, so the text never begins with a comma.
        // Every later entry is preceded by ",".
        String sep = "";
        if (tag != null) {
            sb.append(sep).append("tag=").append(objectToString(tag));
            sep = ",";
        }
        if (priceClientInitial != null) {
            sb.append(sep).append("priceClientInitial=").append(objectToString(priceClientInitial));
            sep = ",";
        }
        if (signalId != null) {
            sb.append(sep).append("signalId=").append(objectToString(signalId));
            sep = ",";
        }
        if (getDirection() != null) {
            sb.append(sep).append("direction=").append(objectToString(getDirection()));
            sep = ",";
        }
        if (getState() != null) {
            sb.append(sep).append("state=").append(objectToString(getState()));
            sep = ",";
        }
        if (getAmount() != null) {
            sb.append(sep).append("amount=").append(objectToString(getAmount()));
            sep = ",";
        }
        if (getPriceClient() != null) {
            sb.append(sep).append("priceClient=").append(objectToString(getPriceClient()));
            sep = ",";
        }
        if (getOrderId() != null) {
            sb.append(sep).append("orderId=").append(objectToString(getOrderId()));
            sep = ",";
        }
        if (getInstrument() != null) {
            sb.append(sep).append("instrument=").append(objectToString(getInstrument()));
            sep = ",";
        }
        if (getSide() != null) {
            sb.append(sep).append("side=").append(objectToString(getSide()));
            sep = ",";
        }
        if (getStopDirection() != null) {
            sb.append(sep).append("stopDirection=").append(objectToString(getStopDirection()));
            sep = ",";
        }
        if (getPriceStop() != null) {
            sb.append(sep).append("priceStop=").append(objectToString(getPriceStop()));
            sep = ",";
        }
        if (getPriceTrailingLimit() != null) {
            sb.append(sep).append("priceTrailingLimit=").append(objectToString(getPriceTrailingLimit()));
            sep = ",";
        }
        // These six flags (takeProfit, stopLoss, placeOffer, oco, limit, mit) are appended with no
        // null check, so they appear in every output. From here on sep is always ",".
        sb.append(sep).append("takeProfit=").append(objectToString(isTakeProfit()));
        sep = ",";
        sb.append(sep).append("stopLoss=").append(objectToString(isStopLoss()));
        sep = ",";
        sb.append(sep).append("placeOffer=").append(objectToString(isPlaceOffer()));
        sep = ",";
        sb.append(sep).append("oco=").append(objectToString(isOco()));
        sep = ",";
        if (getOrderGroupId() != null) {
            sb.append(sep).append("orderGroupId=").append(objectToString(getOrderGroupId()));
            sep = ",";
        }
        sb.append(sep).append("limit=").append(objectToString(isLimit()));
        sep = ",";
        sb.append(sep).append("mit=").append(objectToString(isMIT()));
        sep = ",";
        if (getIfdParentOrderId() != null) {
            sb.append(sep).append("ifdParentOrderId=").append(objectToString(getIfdParentOrderId()));
            sep = ",";
        }
        if (getPriceLimit() != null) {
            sb.append(sep).append("priceLimit=").append(objectToString(getPriceLimit()));
            sep = ",";
        }
        if (getExternalSysId() != null) {
            sb.append(sep).append("externalSysId=").append(objectToString(getExternalSysId()));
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
        // With no optional values set, the text still holds the header, the six flags and this
        // closing ")>".
        sb.append(")>");
        return sb.toString();
    }

    /**
     * Same text as toString, cut to at most length characters ("..." marks a cut).
     */
    @Override
    public String toString(int length) {
        // The untouched limit is kept for the final cut, because length is consumed as a running
        // budget below.
        int originalLength = length;
        // A limit below 3 would make setLength(originalLength - 3) negative. A limit of exactly 3
        // also returns an empty string here rather than a bare "...".
        if (length <= 3) {
            return "";
        }
        // The running budget starts one above the requested limit. Every later subtraction counts
        // down from this value.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<OrderMessageExt(";
        sb.append(str);
        // The header "<OrderMessageExt(" is 17 characters, so a limit of 20 leaves a budget of 21
        // - 17 = 4 after this line.
        length -= str.length();
        String sep = "";
        if (tag != null) {
            sb.append(sep).append("tag=");
            // The constant subtracted must equal the label's length ("tag=" is 4), and
            // sep.length() counts the comma written just before it: 0 for the first entry and 1
            // after that. Renaming a label means updating its number, or the budget drifts.
            length -= sep.length() + 4;
            sep = ",";
            // objectToString receives whatever budget remains, which can already be zero or
            // negative after a long prefix. The length of the returned text is then charged
            // against the budget.
            str = objectToString(tag, length);
            sb.append(str);
            length -= str.length();
        }
        if (priceClientInitial != null) {
            sb.append(sep).append("priceClientInitial=");
            // "priceClientInitial=" is 19 characters. Every later block follows the same pattern:
            // charge the comma and label, then charge the rendered value.
            length -= sep.length() + 19;
            sep = ",";
            str = objectToString(priceClientInitial, length);
            sb.append(str);
            length -= str.length();
        }
        if (signalId != null) {
            sb.append(sep).append("signalId=");
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(signalId, length);
            sb.append(str);
            length -= str.length();
        }
        if (getDirection() != null) {
            sb.append(sep).append("direction=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(getDirection(), length);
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
        if (getAmount() != null) {
            sb.append(sep).append("amount=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(getAmount(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getPriceClient() != null) {
            sb.append(sep).append("priceClient=");
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(getPriceClient(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getOrderId() != null) {
            sb.append(sep).append("orderId=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(getOrderId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getInstrument() != null) {
            sb.append(sep).append("instrument=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(getInstrument(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getSide() != null) {
            sb.append(sep).append("side=");
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(getSide(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getStopDirection() != null) {
            sb.append(sep).append("stopDirection=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(getStopDirection(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getPriceStop() != null) {
            sb.append(sep).append("priceStop=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(getPriceStop(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getPriceTrailingLimit() != null) {
            sb.append(sep).append("priceTrailingLimit=");
            length -= sep.length() + 19;
            sep = ",";
            str = objectToString(getPriceTrailingLimit(), length);
            sb.append(str);
            length -= str.length();
        }
        // As in toString(), the flags are written unconditionally, so their labels cost budget
        // even when the budget is already used up.
        sb.append(sep).append("takeProfit=");
        length -= sep.length() + 11;
        sep = ",";
        str = objectToString(isTakeProfit(), length);
        sb.append(str);
        length -= str.length();
        sb.append(sep).append("stopLoss=");
        length -= sep.length() + 9;
        sep = ",";
        str = objectToString(isStopLoss(), length);
        sb.append(str);
        length -= str.length();
        sb.append(sep).append("placeOffer=");
        length -= sep.length() + 11;
        sep = ",";
        str = objectToString(isPlaceOffer(), length);
        sb.append(str);
        length -= str.length();
        sb.append(sep).append("oco=");
        length -= sep.length() + 4;
        sep = ",";
        str = objectToString(isOco(), length);
        sb.append(str);
        length -= str.length();
        if (getOrderGroupId() != null) {
            sb.append(sep).append("orderGroupId=");
            length -= sep.length() + 13;
            sep = ",";
            str = objectToString(getOrderGroupId(), length);
            sb.append(str);
            length -= str.length();
        }
        // "limit=" and "mit=" are always written too, with "orderGroupId" placed between the oco
        // flag and these two when it is present.
        sb.append(sep).append("limit=");
        length -= sep.length() + 6;
        sep = ",";
        str = objectToString(isLimit(), length);
        sb.append(str);
        length -= str.length();
        sb.append(sep).append("mit=");
        length -= sep.length() + 4;
        sep = ",";
        str = objectToString(isMIT(), length);
        sb.append(str);
        length -= str.length();
        if (getIfdParentOrderId() != null) {
            sb.append(sep).append("ifdParentOrderId=");
            length -= sep.length() + 17;
            sep = ",";
            str = objectToString(getIfdParentOrderId(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getPriceLimit() != null) {
            sb.append(sep).append("priceLimit=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(getPriceLimit(), length);
            sb.append(str);
            length -= str.length();
        }
        if (getExternalSysId() != null) {
            sb.append(sep).append("externalSysId=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(getExternalSysId(), length);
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
        // Labels and separators are appended whatever the remaining budget is, so this check is
        // what holds the result to at most originalLength characters. For a limit of 20 the full
        // text is always longer (the flag labels alone exceed it), and it becomes the 17 header
        // characters plus "...", that is "<OrderMessageExt(...".
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
