/*
 * Holds one order as a mutable bean on top of ProtocolMessage, with a copy constructor,
 * field-by-field equality and hashing, and two text renderings for display. equals and hashCode
 * each first defer to the superclass and then cover the same twenty fields declared here. toString
 * writes each object field only when it is non-null, writes the six boolean flags every time, and
 * then appends the inherited header values read through getters. toString(int) builds the same
 * text while passing a shrinking character budget to objectToString, then cuts the result to the
 * limit. The class is abstract, so only subclasses are instantiated.
 */
package com.dalralix.dds3.transport.msg.ord;

import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.StopDirection;
import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.math.BigDecimal;

/**
 * Order message: direction, state, amount, priceClient, orderId, instrument, side, stopDirection, priceStop, priceTrailingLimit, takeProfit, stopLoss, placeOffer, oco, orderGroupId, limit, mit, ifdParentOrderId, priceLimit, externalSysId.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerOrderMessage.class)
public abstract class OrderMessage extends ProtocolMessage {

    /**
     * Fixed identifier for Java serialization; changing it makes instances serialized under the
     * old value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 110000030215578200L;

    /**
     * Object-typed fields start as null, which both renderings treat as unset and skip, and which
     * equals treats as equal to another null.
     */
    private OrderDirection direction;
    private OrderState state;
    private BigDecimal amount;
    private BigDecimal priceClient;
    private String orderId;
    private String instrument;
    private OrderSide side;
    private StopDirection stopDirection;
    private BigDecimal priceStop;
    private BigDecimal priceTrailingLimit;
    /**
     * The six boolean flags default to false and cannot be absent, so both renderings always print
     * them.
     */
    private boolean takeProfit;
    private boolean stopLoss;
    private boolean placeOffer;
    private boolean oco;
    private String orderGroupId;
    private boolean limit;
    private boolean mit;
    private String ifdParentOrderId;
    private BigDecimal priceLimit;
    private String externalSysId;

    /**
     * Leaves every field at its default: null for the object fields, false for the flags.
     */
    public OrderMessage() {
    }

    /**
     * Shallow copy: the new message shares each field's reference with the source. BigDecimal and
     * String are immutable, so values of those types cannot change on one side through the other.
     * A null argument ends in NullPointerException at the latest when its fields are read.
     */
    public OrderMessage(OrderMessage object) {
        super(object);
        this.direction = object.direction;
        this.state = object.state;
        this.amount = object.amount;
        this.priceClient = object.priceClient;
        this.orderId = object.orderId;
        this.instrument = object.instrument;
        this.side = object.side;
        this.stopDirection = object.stopDirection;
        this.priceStop = object.priceStop;
        this.priceTrailingLimit = object.priceTrailingLimit;
        this.takeProfit = object.takeProfit;
        this.stopLoss = object.stopLoss;
        this.placeOffer = object.placeOffer;
        this.oco = object.oco;
        this.orderGroupId = object.orderGroupId;
        this.limit = object.limit;
        this.mit = object.mit;
        this.ifdParentOrderId = object.ifdParentOrderId;
        this.priceLimit = object.priceLimit;
        this.externalSysId = object.externalSysId;
    }

    public OrderDirection getDirection() {
        return direction;
    }

    public void setDirection(OrderDirection direction) {
        this.direction = direction;
    }

    public OrderState getState() {
        return state;
    }

    public void setState(OrderState state) {
        this.state = state;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getPriceClient() {
        return priceClient;
    }

    public void setPriceClient(BigDecimal priceClient) {
        this.priceClient = priceClient;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public OrderSide getSide() {
        return side;
    }

    public void setSide(OrderSide side) {
        this.side = side;
    }

    public StopDirection getStopDirection() {
        return stopDirection;
    }

    public void setStopDirection(StopDirection stopDirection) {
        this.stopDirection = stopDirection;
    }

    public BigDecimal getPriceStop() {
        return priceStop;
    }

    public void setPriceStop(BigDecimal priceStop) {
        this.priceStop = priceStop;
    }

    public BigDecimal getPriceTrailingLimit() {
        return priceTrailingLimit;
    }

    public void setPriceTrailingLimit(BigDecimal priceTrailingLimit) {
        this.priceTrailingLimit = priceTrailingLimit;
    }

    public boolean isTakeProfit() {
        return takeProfit;
    }

    public void setTakeProfit(boolean takeProfit) {
        this.takeProfit = takeProfit;
    }

    public boolean isStopLoss() {
        return stopLoss;
    }

    public void setStopLoss(boolean stopLoss) {
        this.stopLoss = stopLoss;
    }

    public boolean isPlaceOffer() {
        return placeOffer;
    }

    public void setPlaceOffer(boolean placeOffer) {
        this.placeOffer = placeOffer;
    }

    public boolean isOco() {
        return oco;
    }

    public void setOco(boolean oco) {
        this.oco = oco;
    }

    public String getOrderGroupId() {
        return orderGroupId;
    }

    public void setOrderGroupId(String orderGroupId) {
        this.orderGroupId = orderGroupId;
    }

    public boolean isLimit() {
        return limit;
    }

    public void setLimit(boolean limit) {
        this.limit = limit;
    }

    public boolean isMIT() {
        return mit;
    }

    public void setMit(boolean mit) {
        this.mit = mit;
    }

    public String getIfdParentOrderId() {
        return ifdParentOrderId;
    }

    public void setIfdParentOrderId(String ifdParentOrderId) {
        this.ifdParentOrderId = ifdParentOrderId;
    }

    public BigDecimal getPriceLimit() {
        return priceLimit;
    }

    public void setPriceLimit(BigDecimal priceLimit) {
        this.priceLimit = priceLimit;
    }

    public String getExternalSysId() {
        return externalSysId;
    }

    public void setExternalSysId(String externalSysId) {
        this.externalSysId = externalSysId;
    }

    /**
     * Equal only if the superclass agrees and every field declared here matches; object fields are
     * compared with a null-tolerant ternary.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof rather than a class comparison, so two different subclasses with equal
        // field values can compare equal as long as super.equals also accepts them.
        if (!(o instanceof OrderMessage)) return false;
        if (!super.equals(o)) return false;

        OrderMessage that = (OrderMessage) o;
        if (direction != null ? !direction.equals(that.direction) : that.direction != null) return false;
        if (state != null ? !state.equals(that.state) : that.state != null) return false;
        // BigDecimal.equals counts scale, so an amount of 1.0 is not equal to 1.00. The same holds
        // for the other price fields, and BigDecimal.hashCode keeps this consistent in hashCode.
        if (amount != null ? !amount.equals(that.amount) : that.amount != null) return false;
        if (priceClient != null ? !priceClient.equals(that.priceClient) : that.priceClient != null) return false;
        if (orderId != null ? !orderId.equals(that.orderId) : that.orderId != null) return false;
        if (instrument != null ? !instrument.equals(that.instrument) : that.instrument != null) return false;
        if (side != null ? !side.equals(that.side) : that.side != null) return false;
        if (stopDirection != null ? !stopDirection.equals(that.stopDirection) : that.stopDirection != null) return false;
        if (priceStop != null ? !priceStop.equals(that.priceStop) : that.priceStop != null) return false;
        if (priceTrailingLimit != null ? !priceTrailingLimit.equals(that.priceTrailingLimit) : that.priceTrailingLimit != null) return false;
        if (takeProfit != that.takeProfit) return false;
        if (stopLoss != that.stopLoss) return false;
        if (placeOffer != that.placeOffer) return false;
        if (oco != that.oco) return false;
        if (orderGroupId != null ? !orderGroupId.equals(that.orderGroupId) : that.orderGroupId != null) return false;
        if (limit != that.limit) return false;
        if (mit != that.mit) return false;
        if (ifdParentOrderId != null ? !ifdParentOrderId.equals(that.ifdParentOrderId) : that.ifdParentOrderId != null) return false;
        if (priceLimit != null ? !priceLimit.equals(that.priceLimit) : that.priceLimit != null) return false;
        if (externalSysId != null ? !externalSysId.equals(that.externalSysId) : that.externalSysId != null) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Classic 31-multiplier fold that starts from the superclass hash, with null contributing
        // 0. Every field hashed here is also compared in equals, which is what keeps the hashes of
        // equal messages equal. A field added to equals may be left out here without breaking that
        // rule, but a field added here must also be compared in equals.
        int result = super.hashCode();
        result = 31 * result + (direction != null ? direction.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (amount != null ? amount.hashCode() : 0);
        result = 31 * result + (priceClient != null ? priceClient.hashCode() : 0);
        result = 31 * result + (orderId != null ? orderId.hashCode() : 0);
        result = 31 * result + (instrument != null ? instrument.hashCode() : 0);
        result = 31 * result + (side != null ? side.hashCode() : 0);
        result = 31 * result + (stopDirection != null ? stopDirection.hashCode() : 0);
        result = 31 * result + (priceStop != null ? priceStop.hashCode() : 0);
        result = 31 * result + (priceTrailingLimit != null ? priceTrailingLimit.hashCode() : 0);
        // Boolean.hashCode gives 1231 for true and 1237 for false, so a flip of any single flag
        // changes the result.
        result = 31 * result + Boolean.hashCode(takeProfit);
        result = 31 * result + Boolean.hashCode(stopLoss);
        result = 31 * result + Boolean.hashCode(placeOffer);
        result = 31 * result + Boolean.hashCode(oco);
        result = 31 * result + (orderGroupId != null ? orderGroupId.hashCode() : 0);
        result = 31 * result + Boolean.hashCode(limit);
        result = 31 * result + Boolean.hashCode(mit);
        result = 31 * result + (ifdParentOrderId != null ? ifdParentOrderId.hashCode() : 0);
        result = 31 * result + (priceLimit != null ? priceLimit.hashCode() : 0);
        result = 31 * result + (externalSysId != null ? externalSysId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // sep starts empty, so the first field written has no leading comma, and each field
        // written sets it to "," for the next one.
        StringBuilder sb = new StringBuilder();
        sb.append("<OrderMessage(");
        String sep = "";
        // Skipped while null. If every leading object field is null, takeProfit is the first entry
        // and is written without a comma.
        if (direction != null) {
            sb.append(sep).append("direction=").append(objectToString(direction));
            sep = ",";
        }
        if (state != null) {
            sb.append(sep).append("state=").append(objectToString(state));
            sep = ",";
        }
        if (amount != null) {
            sb.append(sep).append("amount=").append(objectToString(amount));
            sep = ",";
        }
        if (priceClient != null) {
            sb.append(sep).append("priceClient=").append(objectToString(priceClient));
            sep = ",";
        }
        if (orderId != null) {
            sb.append(sep).append("orderId=").append(objectToString(orderId));
            sep = ",";
        }
        if (instrument != null) {
            sb.append(sep).append("instrument=").append(objectToString(instrument));
            sep = ",";
        }
        if (side != null) {
            sb.append(sep).append("side=").append(objectToString(side));
            sep = ",";
        }
        if (stopDirection != null) {
            sb.append(sep).append("stopDirection=").append(objectToString(stopDirection));
            sep = ",";
        }
        if (priceStop != null) {
            sb.append(sep).append("priceStop=").append(objectToString(priceStop));
            sep = ",";
        }
        if (priceTrailingLimit != null) {
            sb.append(sep).append("priceTrailingLimit=").append(objectToString(priceTrailingLimit));
            sep = ",";
        }
        // Written unconditionally. From this point sep is always ",", so every later entry starts
        // with a comma.
        sb.append(sep).append("takeProfit=").append(objectToString(takeProfit));
        sep = ",";
        sb.append(sep).append("stopLoss=").append(objectToString(stopLoss));
        sep = ",";
        sb.append(sep).append("placeOffer=").append(objectToString(placeOffer));
        sep = ",";
        sb.append(sep).append("oco=").append(objectToString(oco));
        sep = ",";
        if (orderGroupId != null) {
            sb.append(sep).append("orderGroupId=").append(objectToString(orderGroupId));
            sep = ",";
        }
        sb.append(sep).append("limit=").append(objectToString(limit));
        sep = ",";
        sb.append(sep).append("mit=").append(objectToString(mit));
        sep = ",";
        if (ifdParentOrderId != null) {
            sb.append(sep).append("ifdParentOrderId=").append(objectToString(ifdParentOrderId));
            sep = ",";
        }
        if (priceLimit != null) {
            sb.append(sep).append("priceLimit=").append(objectToString(priceLimit));
            sep = ",";
        }
        if (externalSysId != null) {
            sb.append(sep).append("externalSysId=").append(objectToString(externalSysId));
            sep = ",";
        }
        // Inherited header fields come last, after all of this class's fields, and use the same
        // null-skipping rule.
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
        // Closing marker that pairs with the "<OrderMessage(" prefix. toString(int) appends the
        // same marker, so both renderings share one shape.
        sb.append(")>");
        return sb.toString();
    }

    /**
     * Same text as toString, cut to at most length characters ("..." marks a cut).
     */
    @Override
    public String toString(int length) {
        // The caller's limit is kept for the final cut, because length itself is used below as a
        // running budget.
        int originalLength = length;
        // A limit of 3 or less returns an empty string. This also guarantees that the final
        // setLength(originalLength - 3) gets an argument of at least 1.
        if (length <= 3) {
            return "";
        }
        // The working budget starts one above the limit. Only the final check against
        // originalLength decides whether the text is cut.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<OrderMessage(";
        sb.append(str);
        // Subtracts the 14 characters of "<OrderMessage(". With a limit of 50, the budget goes
        // from 51 to 37.
        length -= str.length();
        String sep = "";
        if (direction != null) {
            sb.append(sep).append("direction=");
            // The literal 10 is the length of "direction=", and the sep length is added to it.
            // Every label below subtracts its own hard-coded length, so renaming a label means
            // updating its number too. Continuing the example, 37 - (0 + 10) = 27 is the budget
            // handed to objectToString.
            length -= sep.length() + 10;
            sep = ",";
            // The value receives whatever budget is left, and the characters it actually returns
            // are then deducted. Nothing stops the loop when the budget reaches zero or goes below
            // it. Later fields are still appended, and the final cut handles any overflow.
            str = objectToString(direction, length);
            sb.append(str);
            length -= str.length();
        }
        if (state != null) {
            sb.append(sep).append("state=");
            // Once one field has been written, sep is ",", so each later subtraction includes one
            // extra character for the comma.
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(state, length);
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
        if (priceClient != null) {
            sb.append(sep).append("priceClient=");
            length -= sep.length() + 12;
            sep = ",";
            str = objectToString(priceClient, length);
            sb.append(str);
            length -= str.length();
        }
        if (orderId != null) {
            sb.append(sep).append("orderId=");
            length -= sep.length() + 8;
            sep = ",";
            str = objectToString(orderId, length);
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
        if (side != null) {
            sb.append(sep).append("side=");
            length -= sep.length() + 5;
            sep = ",";
            str = objectToString(side, length);
            sb.append(str);
            length -= str.length();
        }
        if (stopDirection != null) {
            sb.append(sep).append("stopDirection=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(stopDirection, length);
            sb.append(str);
            length -= str.length();
        }
        if (priceStop != null) {
            sb.append(sep).append("priceStop=");
            length -= sep.length() + 10;
            sep = ",";
            str = objectToString(priceStop, length);
            sb.append(str);
            length -= str.length();
        }
        if (priceTrailingLimit != null) {
            sb.append(sep).append("priceTrailingLimit=");
            length -= sep.length() + 19;
            sep = ",";
            str = objectToString(priceTrailingLimit, length);
            sb.append(str);
            length -= str.length();
        }
        // As in toString, the flags are appended without a null check, so they always use up part
        // of the budget.
        sb.append(sep).append("takeProfit=");
        length -= sep.length() + 11;
        sep = ",";
        // objectToString is called here with a primitive boolean, so autoboxing supplies the
        // Object-typed argument the other calls pass directly.
        str = objectToString(takeProfit, length);
        sb.append(str);
        length -= str.length();
        sb.append(sep).append("stopLoss=");
        length -= sep.length() + 9;
        sep = ",";
        str = objectToString(stopLoss, length);
        sb.append(str);
        length -= str.length();
        sb.append(sep).append("placeOffer=");
        length -= sep.length() + 11;
        sep = ",";
        str = objectToString(placeOffer, length);
        sb.append(str);
        length -= str.length();
        sb.append(sep).append("oco=");
        length -= sep.length() + 4;
        sep = ",";
        str = objectToString(oco, length);
        sb.append(str);
        length -= str.length();
        // The nullable fields among the flags follow the same pattern as above. When one is
        // skipped, its label length is not deducted.
        if (orderGroupId != null) {
            sb.append(sep).append("orderGroupId=");
            length -= sep.length() + 13;
            sep = ",";
            str = objectToString(orderGroupId, length);
            sb.append(str);
            length -= str.length();
        }
        sb.append(sep).append("limit=");
        length -= sep.length() + 6;
        sep = ",";
        str = objectToString(limit, length);
        sb.append(str);
        length -= str.length();
        sb.append(sep).append("mit=");
        length -= sep.length() + 4;
        sep = ",";
        str = objectToString(mit, length);
        sb.append(str);
        length -= str.length();
        if (ifdParentOrderId != null) {
            sb.append(sep).append("ifdParentOrderId=");
            length -= sep.length() + 17;
            sep = ",";
            str = objectToString(ifdParentOrderId, length);
            sb.append(str);
            length -= str.length();
        }
        if (priceLimit != null) {
            sb.append(sep).append("priceLimit=");
            length -= sep.length() + 11;
            sep = ",";
            str = objectToString(priceLimit, length);
            sb.append(str);
            length -= str.length();
        }
        if (externalSysId != null) {
            sb.append(sep).append("externalSysId=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(externalSysId, length);
            sb.append(str);
            length -= str.length();
        }
        // Inherited header values are read through their getters twice, once for the null test and
        // once for the text. They take budget in the same way as this class's fields.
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
        // The closing ")>" is appended without deducting it from the budget. Like any other
        // overshoot, it is only handled by the cut below.
        sb.append(")>");
        // If the built text is longer than the limit, it keeps the first originalLength - 3
        // characters and adds "...", so the result is exactly the limit. For example, with a limit
        // of 20 and 45 built characters, 17 characters are kept and the dots bring the result to
        // 20. Text that already fits is returned unchanged.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
