/*
 * Describes a group of orders handled as one position: the orders themselves, group and signal
 * ids, instrument, amount, side, status, tag, an ocoMerge flag and several BigDecimal values, on
 * top of the inherited ProtocolMessage state. equals and hashCode fold all fourteen own fields
 * into the base result in declaration order. toString lists own fields first and inherited ones
 * after; every nullable field is skipped when null, but the primitive ocoMerge flag is always
 * printed. toString(int) follows the same order while subtracting labels and values from a running
 * character budget passed to objectToString, then trims the text to the requested size.
 */
package com.dalralix.dds3.transport.msg.ord;

import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.dds3.transport.msg.types.PositionStatus;
import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.math.BigDecimal;
import java.util.List;

/**
 * Order group message: orders, orderGroupId, instrument, amount, ocoMerge, externalSysId, signalId, side, tag, status, accSwap, summaryCommission, pricePosOpen, pricePl.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerOrderGroupMessage.class)
public class OrderGroupMessage extends ProtocolMessage {

    /**
     * Java serialization compares this value on read, and changing it breaks loading of instances
     * written under the old value.
     */
    private static final long serialVersionUID = 110000109015099800L;

    /**
     * Held by reference: the setter, the getter and the copy constructor share the list with
     * callers rather than copying it.
     */
    private List<OrderMessageExt> orders;
    private String orderGroupId;
    private String instrument;
    private BigDecimal amount;
    /**
     * A primitive, so it defaults to false and is never absent. It always appears in both toString
     * forms and always feeds the hash.
     */
    private boolean ocoMerge;
    private String externalSysId;
    private String signalId;
    private PositionSide side;
    private String tag;
    private PositionStatus status;
    /**
     * This field and the other BigDecimal fields are compared with BigDecimal.equals, which also
     * compares scale, so 1.0 and 1.00 count as different.
     */
    private BigDecimal accSwap;
    private BigDecimal summaryCommission;
    private BigDecimal pricePosOpen;
    private BigDecimal pricePl;

    public OrderGroupMessage() {
    }

    /**
     * A shallow copy after ProtocolMessage copies the base state. orders is the same list instance
     * in both messages, so adding or removing orders through one changes the other.
     */
    public OrderGroupMessage(OrderGroupMessage object) {
        super(object);
        this.orders = object.orders;
        this.orderGroupId = object.orderGroupId;
        this.instrument = object.instrument;
        this.amount = object.amount;
        this.ocoMerge = object.ocoMerge;
        this.externalSysId = object.externalSysId;
        this.signalId = object.signalId;
        this.side = object.side;
        this.tag = object.tag;
        this.status = object.status;
        this.accSwap = object.accSwap;
        this.summaryCommission = object.summaryCommission;
        this.pricePosOpen = object.pricePosOpen;
        this.pricePl = object.pricePl;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this message's equality and
     * hash.
     */
    public List<OrderMessageExt> getOrders() {
        return orders;
    }

    public void setOrders(List<OrderMessageExt> orders) {
        this.orders = orders;
    }

    public String getOrderGroupId() {
        return orderGroupId;
    }

    public void setOrderGroupId(String orderGroupId) {
        this.orderGroupId = orderGroupId;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public boolean isOcoMerge() {
        return ocoMerge;
    }

    public void setOcoMerge(boolean ocoMerge) {
        this.ocoMerge = ocoMerge;
    }

    public String getExternalSysId() {
        return externalSysId;
    }

    public void setExternalSysId(String externalSysId) {
        this.externalSysId = externalSysId;
    }

    public String getSignalId() {
        return signalId;
    }

    public void setSignalId(String signalId) {
        this.signalId = signalId;
    }

    public PositionSide getSide() {
        return side;
    }

    public void setSide(PositionSide side) {
        this.side = side;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public PositionStatus getStatus() {
        return status;
    }

    public void setStatus(PositionStatus status) {
        this.status = status;
    }

    public BigDecimal getAccSwap() {
        return accSwap;
    }

    public void setAccSwap(BigDecimal accSwap) {
        this.accSwap = accSwap;
    }

    public BigDecimal getSummaryCommission() {
        return summaryCommission;
    }

    public void setSummaryCommission(BigDecimal summaryCommission) {
        this.summaryCommission = summaryCommission;
    }

    public BigDecimal getPricePosOpen() {
        return pricePosOpen;
    }

    public void setPricePosOpen(BigDecimal pricePosOpen) {
        this.pricePosOpen = pricePosOpen;
    }

    public BigDecimal getPricePl() {
        return pricePl;
    }

    public void setPricePl(BigDecimal pricePl) {
        this.pricePl = pricePl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof rejects null and any other type but accepts subclasses.
        if (!(o instanceof OrderGroupMessage)) return false;
        if (!super.equals(o)) return false;

        OrderGroupMessage that = (OrderGroupMessage) o;
        // List equality compares orders pairwise in sequence through OrderMessageExt.equals, so
        // the same orders in a different order do not match.
        if (orders != null ? !orders.equals(that.orders) : that.orders != null) return false;
        if (orderGroupId != null ? !orderGroupId.equals(that.orderGroupId) : that.orderGroupId != null) return false;
        if (instrument != null ? !instrument.equals(that.instrument) : that.instrument != null) return false;
        // Scale matters here: an amount of 5 and one of 5.00 are unequal.
        if (amount != null ? !amount.equals(that.amount) : that.amount != null) return false;
        // The primitive flag is compared directly; there is no null case.
        if (ocoMerge != that.ocoMerge) return false;
        if (externalSysId != null ? !externalSysId.equals(that.externalSysId) : that.externalSysId != null) return false;
        if (signalId != null ? !signalId.equals(that.signalId) : that.signalId != null) return false;
        if (side != null ? !side.equals(that.side) : that.side != null) return false;
        if (tag != null ? !tag.equals(that.tag) : that.tag != null) return false;
        if (status != null ? !status.equals(that.status) : that.status != null) return false;
        if (accSwap != null ? !accSwap.equals(that.accSwap) : that.accSwap != null) return false;
        if (summaryCommission != null ? !summaryCommission.equals(that.summaryCommission) : that.summaryCommission != null) return false;
        if (pricePosOpen != null ? !pricePosOpen.equals(that.pricePosOpen) : that.pricePosOpen != null) return false;
        // Each nullable check treats two nulls as equal, and the first difference returns false.
        if (pricePl != null ? !pricePl.equals(that.pricePl) : that.pricePl != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Starts from the base hash and applies result = 31 * result + fieldHash for each field,
        // with 0 for null, in the same order as equals.
        int result = super.hashCode();
        result = 31 * result + (orders != null ? orders.hashCode() : 0);
        result = 31 * result + (orderGroupId != null ? orderGroupId.hashCode() : 0);
        result = 31 * result + (instrument != null ? instrument.hashCode() : 0);
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        // Boolean.hashCode gives 1231 for true and 1237 for false, so the flag always shifts the
        // hash even when every other field is null.
        result = 31 * result + Boolean.hashCode(ocoMerge);
        result = 31 * result + (externalSysId != null ? externalSysId.hashCode() : 0);
        result = 31 * result + (signalId != null ? signalId.hashCode() : 0);
        result = 31 * result + (side != null ? side.hashCode() : 0);
        result = 31 * result + (tag != null ? tag.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        // BigDecimal hash codes also depend on scale, which keeps them consistent with the
        // scale-sensitive equals above.
        result = 31 * result + (accSwap != null ? accSwap.hashCode() : 0);
        result = 31 * result + (summaryCommission != null ? summaryCommission.hashCode() : 0);
        result = 31 * result + (pricePosOpen != null ? pricePosOpen.hashCode() : 0);
        result = 31 * result + (pricePl != null ? pricePl.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<OrderGroupMessage(");
        // sep starts empty so the first printed entry has no comma. With every nullable field
        // null, the text opens <OrderGroupMessage(ocoMerge=A, where A is the objectToString text
        // of the flag.
        String sep = "";
        if (orders != null) {
            sb.append(sep).append("orders=").append(objectToString(orders));
            sep = ",";
        }
        if (orderGroupId != null) {
            sb.append(sep).append("orderGroupId=").append(objectToString(orderGroupId));
            sep = ",";
        }
        if (instrument != null) {
            sb.append(sep).append("instrument=").append(objectToString(instrument));
            sep = ",";
        }
        if (amount != null) {
            sb.append(sep).append("amount=").append(objectToString(amount));
            sep = ",";
        }
        // Printed unconditionally because a primitive cannot be null.
        sb.append(sep).append("ocoMerge=").append(objectToString(ocoMerge));
        // Set here so every later entry is preceded by a comma, even when orders through amount
        // were all null.
        sep = ",";
        if (externalSysId != null) {
            sb.append(sep).append("externalSysId=").append(objectToString(externalSysId));
            sep = ",";
        }
        if (signalId != null) {
            sb.append(sep).append("signalId=").append(objectToString(signalId));
            sep = ",";
        }
        if (side != null) {
            sb.append(sep).append("side=").append(objectToString(side));
            sep = ",";
        }
        if (tag != null) {
            sb.append(sep).append("tag=").append(objectToString(tag));
            sep = ",";
        }
        if (status != null) {
            sb.append(sep).append("status=").append(objectToString(status));
            sep = ",";
        }
        if (accSwap != null) {
            sb.append(sep).append("accSwap=").append(objectToString(accSwap));
            sep = ",";
        }
        if (summaryCommission != null) {
            sb.append(sep).append("summaryCommission=").append(objectToString(summaryCommission));
            sep = ",";
        }
        if (pricePosOpen != null) {
            sb.append(sep).append("pricePosOpen=").append(objectToString(pricePosOpen));
            sep = ",";
        }
        if (pricePl != null) {
            sb.append(sep).append("pricePl=").append(objectToString(pricePl));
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
        // Limits of 3 or less give empty text, which also keeps originalLength - 3 at least 1 for
        // setLength.
        if (length <= 3) {
            return "";
        }
        // Budget = limit + 1 - 19 for the header, so a limit of 60 leaves 42.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<OrderGroupMessage(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (orders != null) {
            sb.append(sep).append("orders=");
            // orders= costs 7, and objectToString sizes the list's text against what remains.
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(orders, length);
            sb.append(str);
            length -= str.length();
        }
        if (orderGroupId != null) {
            sb.append(sep).append("orderGroupId=");
            length -= sep.length() + 13;
            sep = ",";
            str = objectToString(orderGroupId, length);
            sb.append(str);
            length -= str.length();
        }
        if (instrument != null) {
            sb.append(sep).append("instrument=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(instrument, length);
            sb.append(str);
            length -= str.length();
        }
        if (amount != null) {
            sb.append(sep).append("amount=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(amount, length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(sep).append("ocoMerge=");
        // With orders through amount all null, sep is still empty here, so the example budget of
        // 42 drops by 9 to 33 before the flag's text is produced.
        length -= sep.length() + 9;
        sep = ",";
        str = objectToString(ocoMerge, length);
        sb.append(str);
        length -= str.length();
        // From here on the nullable pattern resumes: a null field is skipped entirely and costs
        // nothing from the budget.
        if (externalSysId != null) {
            sb.append(sep).append("externalSysId=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(externalSysId, length);
            sb.append(str);
            length -= str.length();
        }
        if (signalId != null) {
            sb.append(sep).append("signalId=");
            // 9 is the length of signalId=. Each constant matches its label text and must change
            // with it.
            length -= sep.length() + 9;
            sep = ",";
            str = objectToString(signalId, length);
            sb.append(str);
            length -= str.length();
        }
        if (side != null) {
            sb.append(sep).append("side=");
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(side, length);
            sb.append(str);
            length -= str.length();
        }
        if (tag != null) {
            sb.append(sep).append("tag=");
            length -= sep.length() + 4;
            sep = ",";
            str = objectToString(tag, length);
            sb.append(str);
            length -= str.length();
        }
        if (status != null) {
            sb.append(sep).append("status=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(status, length);
            sb.append(str);
            length -= str.length();
        }
        if (accSwap != null) {
            sb.append(sep).append("accSwap=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(accSwap, length);
            sb.append(str);
            length -= str.length();
        }
        if (summaryCommission != null) {
            sb.append(sep).append("summaryCommission=");
            // summaryCommission= is 18 characters, the longest own label, so with a comma it costs
            // 19.
            length -= sep.length() + 18;
            sep = ",";
            str = objectToString(summaryCommission, length);
            sb.append(str);
            length -= str.length();
        }
        if (pricePosOpen != null) {
            sb.append(sep).append("pricePosOpen=");
            length -= sep.length() + 13;
            sep = ",";
            str = objectToString(pricePosOpen, length);
            sb.append(str);
            length -= str.length();
        }
        if (pricePl != null) {
            sb.append(sep).append("pricePl=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(pricePl, length);
            sb.append(str);
            length -= str.length();
        }
        // Inherited values follow all own fields, so they are offered only whatever budget the own
        // fields left.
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
        // Cuts to exactly originalLength. With length 12 and only ocoMerge printed, the text is
        // longer than 12 and becomes <OrderGro followed by three dots.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        // For any limit above 3, the returned text is never longer than that limit.
        return sb.toString();
    }
}
