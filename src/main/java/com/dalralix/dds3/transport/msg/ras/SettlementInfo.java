/*
 * Bundles settlement terms for one instrument as thirteen optional values: a string, a Date, an
 * Integer and ten BigDecimal amounts, stored next to the fields inherited from ProtocolMessage.
 * The copy constructor lets the superclass copy its state first, then takes over every local
 * reference as it is. equals and hashCode walk the same thirteen fields after the superclass
 * result, so they agree on what makes two instances equal. Both toString forms print the non-null
 * local fields in declaration order, followed by the non-null inherited fields read through
 * getters. The bounded form subtracts each piece it appends from a character budget and trims the
 * result to the requested length.
 */
package com.dalralix.dds3.transport.msg.ras;

import com.dalralix.dds4.transport.common.protocol.binary.DirectHandler;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import java.math.BigDecimal;
import java.util.Date;

/**
 * Settlement info: instrument, minTradeAmount, exDate, forbidShortPositions, bid, ask, price, minCommission, flatCommission, pricePerShare, commissionMultiplier, tradeAmountIncrement, flatFeeGroupId.
 * Fields left null are not sent and not printed.
 */
@DirectHandler(DirectInvocationHandlerSettlementInfo.class)
public class SettlementInfo extends ProtocolMessage {

    /**
     * Fixed identifier for Java serialization; altering it makes earlier serialized SettlementInfo
     * instances fail to deserialize.
     */
    private static final long serialVersionUID = 110000219637738900L;

    /**
     * Every field below may be null, meaning not set; a null field is skipped when printed and
     * counts as equal only to another null.
     */
    private String instrument;
    private BigDecimal minTradeAmount;
    /**
     * Date is mutable and is kept by reference, so the getter, the setter and the copy constructor
     * all share a single Date object with their callers.
     */
    private Date exDate;
    /**
     * Held as a BigDecimal rather than a flag; like the other amounts, it is compared with
     * BigDecimal.equals.
     */
    private BigDecimal forbidShortPositions;
    private BigDecimal bid;
    private BigDecimal ask;
    private BigDecimal price;
    private BigDecimal minCommission;
    private BigDecimal flatCommission;
    private BigDecimal pricePerShare;
    private BigDecimal commissionMultiplier;
    private BigDecimal tradeAmountIncrement;
    /**
     * The only Integer field; it is compared and hashed through Integer.equals and
     * Integer.hashCode.
     */
    private Integer flatFeeGroupId;

    public SettlementInfo() {
    }

    /**
     * Every field is copied by reference. The BigDecimal, String and Integer values are immutable,
     * so sharing them is harmless, but exDate refers to the same Date in both objects.
     */
    public SettlementInfo(SettlementInfo object) {
        super(object);
        this.instrument = object.instrument;
        this.minTradeAmount = object.minTradeAmount;
        // Both instances now point to one Date, so a change made through either getExDate changes
        // both.
        this.exDate = object.exDate;
        this.forbidShortPositions = object.forbidShortPositions;
        this.bid = object.bid;
        this.ask = object.ask;
        this.price = object.price;
        this.minCommission = object.minCommission;
        this.flatCommission = object.flatCommission;
        this.pricePerShare = object.pricePerShare;
        this.commissionMultiplier = object.commissionMultiplier;
        this.tradeAmountIncrement = object.tradeAmountIncrement;
        this.flatFeeGroupId = object.flatFeeGroupId;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    public BigDecimal getMinTradeAmount() {
        return minTradeAmount;
    }

    public void setMinTradeAmount(BigDecimal minTradeAmount) {
        this.minTradeAmount = minTradeAmount;
    }

    /**
     * Returns the stored Date itself rather than a copy, so a caller that mutates it changes this
     * object's state.
     */
    public Date getExDate() {
        return exDate;
    }

    public void setExDate(Date exDate) {
        this.exDate = exDate;
    }

    public BigDecimal getForbidShortPositions() {
        return forbidShortPositions;
    }

    public void setForbidShortPositions(BigDecimal forbidShortPositions) {
        this.forbidShortPositions = forbidShortPositions;
    }

    public BigDecimal getBid() {
        return bid;
    }

    public void setBid(BigDecimal bid) {
        this.bid = bid;
    }

    public BigDecimal getAsk() {
        return ask;
    }

    public void setAsk(BigDecimal ask) {
        this.ask = ask;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public BigDecimal getMinCommission() {
        return minCommission;
    }

    public void setMinCommission(BigDecimal minCommission) {
        this.minCommission = minCommission;
    }

    public BigDecimal getFlatCommission() {
        return flatCommission;
    }

    public void setFlatCommission(BigDecimal flatCommission) {
        this.flatCommission = flatCommission;
    }

    public BigDecimal getPricePerShare() {
        return pricePerShare;
    }

    public void setPricePerShare(BigDecimal pricePerShare) {
        this.pricePerShare = pricePerShare;
    }

    public BigDecimal getCommissionMultiplier() {
        return commissionMultiplier;
    }

    public void setCommissionMultiplier(BigDecimal commissionMultiplier) {
        this.commissionMultiplier = commissionMultiplier;
    }

    public BigDecimal getTradeAmountIncrement() {
        return tradeAmountIncrement;
    }

    public void setTradeAmountIncrement(BigDecimal tradeAmountIncrement) {
        this.tradeAmountIncrement = tradeAmountIncrement;
    }

    public Integer getFlatFeeGroupId() {
        return flatFeeGroupId;
    }

    public void setFlatFeeGroupId(Integer flatFeeGroupId) {
        this.flatFeeGroupId = flatFeeGroupId;
    }

    /**
     * Checks run in declaration order and the first mismatch returns false. The instanceof test
     * lets subclass instances match, and super.equals settles the inherited fields before any
     * local field is compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SettlementInfo)) return false;
        if (!super.equals(o)) return false;

        SettlementInfo that = (SettlementInfo) o;
        if (instrument != null ? !instrument.equals(that.instrument) : that.instrument != null) return false;
        // BigDecimal.equals compares the scale as well as the value, so a minTradeAmount of 1.0
        // does not equal one of 1.00; the same holds for every BigDecimal field below.
        if (minTradeAmount != null ? !minTradeAmount.equals(that.minTradeAmount) : that.minTradeAmount != null) return false;
        // Date.equals compares the millisecond instant, so two separate Date objects for the same
        // moment match.
        if (exDate != null ? !exDate.equals(that.exDate) : that.exDate != null) return false;
        if (forbidShortPositions != null ? !forbidShortPositions.equals(that.forbidShortPositions) : that.forbidShortPositions != null) return false;
        if (bid != null ? !bid.equals(that.bid) : that.bid != null) return false;
        if (ask != null ? !ask.equals(that.ask) : that.ask != null) return false;
        if (price != null ? !price.equals(that.price) : that.price != null) return false;
        if (minCommission != null ? !minCommission.equals(that.minCommission) : that.minCommission != null) return false;
        if (flatCommission != null ? !flatCommission.equals(that.flatCommission) : that.flatCommission != null) return false;
        if (pricePerShare != null ? !pricePerShare.equals(that.pricePerShare) : that.pricePerShare != null) return false;
        if (commissionMultiplier != null ? !commissionMultiplier.equals(that.commissionMultiplier) : that.commissionMultiplier != null) return false;
        if (tradeAmountIncrement != null ? !tradeAmountIncrement.equals(that.tradeAmountIncrement) : that.tradeAmountIncrement != null) return false;
        if (flatFeeGroupId != null ? !flatFeeGroupId.equals(that.flatFeeGroupId) : that.flatFeeGroupId != null) return false;
        return true;
    }

    /**
     * Seeds from super.hashCode, then folds each of the thirteen fields in order with the 31
     * multiplier, adding 0 for a null field. Because BigDecimal.hashCode also depends on scale,
     * 1.0 and 1.00 hash differently, consistent with equals.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        result = 31 * result + (instrument != null ? instrument.hashCode() : 0);
        result = 31 * result + (minTradeAmount != null ? minTradeAmount.hashCode() : 0);
        result = 31 * result + (exDate != null ? exDate.hashCode() : 0);
        result = 31 * result + (forbidShortPositions != null ? forbidShortPositions.hashCode() : 0);
        result = 31 * result + (bid != null ? bid.hashCode() : 0);
        result = 31 * result + (ask != null ? ask.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (minCommission != null ? minCommission.hashCode() : 0);
        result = 31 * result + (flatCommission != null ? flatCommission.hashCode() : 0);
        result = 31 * result + (pricePerShare != null ? pricePerShare.hashCode() : 0);
        result = 31 * result + (commissionMultiplier != null ? commissionMultiplier.hashCode() : 0);
        result = 31 * result + (tradeAmountIncrement != null ? tradeAmountIncrement.hashCode() : 0);
        result = 31 * result + (flatFeeGroupId != null ? flatFeeGroupId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("<SettlementInfo(");
        // sep is empty until the first non-null field is printed and is then a comma, so fields
        // are separated by single commas with none leading. An instance with no fields set prints
        // "<SettlementInfo()>".
        String sep = "";
        if (instrument != null) {
            sb.append(sep).append("instrument=").append(objectToString(instrument));
            sep = ",";
        }
        if (minTradeAmount != null) {
            sb.append(sep).append("minTradeAmount=").append(objectToString(minTradeAmount));
            sep = ",";
        }
        // Each value is formatted by objectToString; this method adds only the label, the
        // separators and the brackets.
        if (exDate != null) {
            sb.append(sep).append("exDate=").append(objectToString(exDate));
            sep = ",";
        }
        if (forbidShortPositions != null) {
            sb.append(sep).append("forbidShortPositions=").append(objectToString(forbidShortPositions));
            sep = ",";
        }
        if (bid != null) {
            sb.append(sep).append("bid=").append(objectToString(bid));
            sep = ",";
        }
        if (ask != null) {
            sb.append(sep).append("ask=").append(objectToString(ask));
            sep = ",";
        }
        if (price != null) {
            sb.append(sep).append("price=").append(objectToString(price));
            sep = ",";
        }
        if (minCommission != null) {
            sb.append(sep).append("minCommission=").append(objectToString(minCommission));
            sep = ",";
        }
        if (flatCommission != null) {
            sb.append(sep).append("flatCommission=").append(objectToString(flatCommission));
            sep = ",";
        }
        if (pricePerShare != null) {
            sb.append(sep).append("pricePerShare=").append(objectToString(pricePerShare));
            sep = ",";
        }
        if (commissionMultiplier != null) {
            sb.append(sep).append("commissionMultiplier=").append(objectToString(commissionMultiplier));
            sep = ",";
        }
        if (tradeAmountIncrement != null) {
            sb.append(sep).append("tradeAmountIncrement=").append(objectToString(tradeAmountIncrement));
            sep = ",";
        }
        if (flatFeeGroupId != null) {
            sb.append(sep).append("flatFeeGroupId=").append(objectToString(flatFeeGroupId));
            sep = ",";
        }
        // The inherited fields come after all thirteen local ones, in this fixed order, and are
        // read through their getters.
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
        // Budgeted variant: length tracks the characters still free. Each label costs its literal
        // length plus one for the comma, except for the first field printed, and each value costs
        // the length of the string objectToString returned.
        int originalLength = length;
        // Any limit of 3 or less, including zero or a negative value, returns the empty string
        // before any work is done.
        if (length <= 3) {
            return "";
        }
        // The budget starts one above the request. For example, toString(40) becomes 41, and the
        // 16-character prefix leaves 25.
        length += 1;
        StringBuilder sb = new StringBuilder();
        String str = "<SettlementInfo(";
        sb.append(str);
        length -= str.length();
        String sep = "";
        if (instrument != null) {
            sb.append(sep).append("instrument=");
            // Continuing the example: "instrument=" costs 11, so objectToString receives 14. If it
            // returns six characters, 8 remain, and a set minTradeAmount then costs 1 + 15 = 16,
            // which passes -8 along.
            length -= sep.length() + 11;
            sep = ",";
            // The remaining budget can be zero or negative when it reaches objectToString;
            // whatever string comes back is appended and charged in full.
            str = objectToString(instrument, length);
            sb.append(str);
            length -= str.length();
        }
        if (minTradeAmount != null) {
            sb.append(sep).append("minTradeAmount=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(minTradeAmount, length);
            sb.append(str);
            length -= str.length();
        }
        if (exDate != null) {
            sb.append(sep).append("exDate=");
            length -= sep.length() + 7;
            sep = ",";
            str = objectToString(exDate, length);
            sb.append(str);
            length -= str.length();
        }
        if (forbidShortPositions != null) {
            sb.append(sep).append("forbidShortPositions=");
            // "forbidShortPositions=" is 21 characters; every label constant here equals the
            // length of the label text appended just before it.
            length -= sep.length() + 21;
            sep = ",";
            str = objectToString(forbidShortPositions, length);
            sb.append(str);
            length -= str.length();
        }
        if (bid != null) {
            sb.append(sep).append("bid=");
            length -= sep.length() + 4;
            sep = ",";
            str = objectToString(bid, length);
            sb.append(str);
            length -= str.length();
        }
        if (ask != null) {
            sb.append(sep).append("ask=");
            length -= sep.length() + 4;
            sep = ",";
            str = objectToString(ask, length);
            sb.append(str);
            length -= str.length();
        }
        if (price != null) {
            sb.append(sep).append("price=");
            length -= sep.length() + 6;
            sep = ",";
            str = objectToString(price, length);
            sb.append(str);
            length -= str.length();
        }
        if (minCommission != null) {
            sb.append(sep).append("minCommission=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(minCommission, length);
            sb.append(str);
            length -= str.length();
        }
        if (flatCommission != null) {
            sb.append(sep).append("flatCommission=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(flatCommission, length);
            sb.append(str);
            length -= str.length();
        }
        if (pricePerShare != null) {
            sb.append(sep).append("pricePerShare=");
            length -= sep.length() + 14;
            sep = ",";
            str = objectToString(pricePerShare, length);
            sb.append(str);
            length -= str.length();
        }
        if (commissionMultiplier != null) {
            sb.append(sep).append("commissionMultiplier=");
            length -= sep.length() + 21;
            sep = ",";
            str = objectToString(commissionMultiplier, length);
            sb.append(str);
            length -= str.length();
        }
        if (tradeAmountIncrement != null) {
            sb.append(sep).append("tradeAmountIncrement=");
            length -= sep.length() + 21;
            sep = ",";
            str = objectToString(tradeAmountIncrement, length);
            sb.append(str);
            length -= str.length();
        }
        if (flatFeeGroupId != null) {
            sb.append(sep).append("flatFeeGroupId=");
            length -= sep.length() + 15;
            sep = ",";
            str = objectToString(flatFeeGroupId, length);
            sb.append(str);
            length -= str.length();
        }
        // The inherited fields are charged against the same budget that the local fields have
        // already drawn down.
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
        // The closing ")>" is appended without being charged to the budget, so only the length
        // check that follows bounds the output.
        sb.append(")>");
        // If the built text exceeds the request, it is cut to originalLength - 3 and "..." is
        // appended, giving exactly originalLength characters. For example, toString(10) always
        // returns "<Settle...", since the prefix and ")>" already take 18.
        if (sb.length() > originalLength) {
            sb.setLength(originalLength - 3);
            sb.append("...");
        }
        return sb.toString();
    }
}
