/*
 * Holds the price, amount and fill-or-kill amount of one offer level as BigDecimal values on top
 * of the inherited state. The copy constructor, equals and hashCode all cover the same three
 * fields. toString(int) adds each non-null field through appendField and trims the finished text
 * to the budget.
 */
package com.dalralix.dds4.transport.msg.system;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.direct.DirectInvocationHandlerCurrencyOffer;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * One price level of a CurrencyMarket side: price, amount and the fill-or-kill amount.
 */
@DirectHandler(DirectInvocationHandlerCurrencyOffer.class)
public class CurrencyOffer extends ProtocolObject {

    /**
     * Fixed for Java serialization; a new value makes instances serialized under the old one fail
     * to deserialize.
     */
    private static final long serialVersionUID = 1100791484615L;

    private BigDecimal price;
    private BigDecimal amount;
    private BigDecimal fokAmount;

    public CurrencyOffer() {
    }

    /**
     * Copies the references. BigDecimal is immutable, so the copy and the source cannot change
     * each other's values through them.
     */
    public CurrencyOffer(CurrencyOffer message) {
        super(message);
        this.price = message.price;
        this.amount = message.amount;
        this.fokAmount = message.fokAmount;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getFokAmount() {
        return fokAmount;
    }

    public void setFokAmount(BigDecimal fokAmount) {
        this.fokAmount = fokAmount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CurrencyOffer)) return false;
        if (!super.equals(o)) return false;
        CurrencyOffer that = (CurrencyOffer) o;
        // BigDecimal.equals also compares scale, so prices of 1.0 and 1.00 make two offers
        // unequal; hashCode agrees, since BigDecimal's hash depends on scale too.
        return Objects.equals(price, that.price)
                && Objects.equals(amount, that.amount)
                && Objects.equals(fokAmount, that.fokAmount);
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + Objects.hashCode(price);
        result = 31 * result + Objects.hashCode(amount);
        result = 31 * result + Objects.hashCode(fokAmount);
        return result;
    }

    @Override
    public String toString() {
        return toString(Integer.MAX_VALUE);
    }

    /**
     * Non-null properties as name=value within about length characters; a longer result is cut and
     * ends with "...".
     */
    @Override
    public String toString(int length) {
        // Guards the trim below: for a budget under 3, setLength would get a negative length and
        // throw, and a budget of exactly 3 would leave only the ellipsis.
        if (length <= 3) return "";
        StringBuilder sb = new StringBuilder("<CurrencyOffer(");
        if (price != null) appendField(sb, "price", price, length);
        if (amount != null) appendField(sb, "amount", amount, length);
        if (fokAmount != null) appendField(sb, "fokAmount", fokAmount, length);
        sb.append(")>");
        // Example with length 20: the 15-character prefix plus price= reaches 21, so the price
        // gets a budget of 0. After closing, the text is cut to 17 characters and ends as
        // <CurrencyOffer(pr..., exactly 20 characters.
        if (sb.length() > length) {
            sb.setLength(length - 3);
            sb.append("...");
        }
        return sb.toString();
    }

    private static void appendField(StringBuilder sb, String name, Object value, int length) {
        // Once the budget is reached, no name is written for this field or any later one, since
        // the text only grows.
        if (sb.length() >= length) return;
        if (sb.charAt(sb.length() - 1) != '(') sb.append(',');
        sb.append(name).append('=');
        sb.append(objectToString(value, Math.max(0, length - sb.length())));
    }
}
