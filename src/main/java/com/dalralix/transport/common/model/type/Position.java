/*
 * Holds one open position's values for display, each set through its setter with no checks and
 * nothing derived inside the object. The static getProfitLoss works from raw values, so a caller
 * can price a position without an instance and then store the result with setProfitLoss. Changing
 * priceCurrent never recomputes the stored profitLoss.
 */
package com.dalralix.transport.common.model.type;

import com.dalralix.api.Instrument;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.types.PositionSide;

import java.math.BigDecimal;

/**
 * An open position as the platform shows it: built from a filled order group (id, instrument
 * "EUR/USD", side, net amount, open price) and priced by the latest tick (current price, P/L).
 */
public class Position {

    private String positionId;
    private String instrument;
    private PositionSide positionSide;
    private BigDecimal amount;
    private BigDecimal priceOpen;
    private BigDecimal priceClientInitial;
    private BigDecimal priceCurrent;
    private BigDecimal profitLoss;
    private BigDecimal accSwap;
    private BigDecimal commission;
    private String tag;
    private OrderGroupMessage orderGroup;

    public Position() {
    }

    /**
     * Profit/loss in the instrument's secondary currency: the price move since opening times the
     * amount (times the contract size for contracts), positive when the price moved in the
     * position's favour; null when a value is missing or the instrument is unknown.
     */
    public static BigDecimal getProfitLoss(String instrument, BigDecimal amount, BigDecimal priceOpen, BigDecimal priceCurrent,
            PositionSide side) {
        // All five inputs must be present. Any null, or an instrument name for which
        // Instrument.fromString returns null, gives null rather than zero.
        Instrument parsed = Instrument.fromString(instrument);
        if (parsed == null || amount == null || priceOpen == null || priceCurrent == null || side == null) {
            return null;
        }
        // The move is signed so that a gain is positive on both sides, and any side other than
        // LONG counts as short. LONG opened at 1.1000, now 1.1050, amount 1000: 0.0050 × 1000 =
        // 5.0000. The same prices on a short give -5.0000.
        BigDecimal move = side == PositionSide.LONG ? priceCurrent.subtract(priceOpen) : priceOpen.subtract(priceCurrent);
        BigDecimal profitLoss = move.multiply(amount);
        // Only a contract size above 1 scales the result, and a size of 1 or less leaves it
        // unchanged. For 100 per contract, amount 2 and a move of 0.5: 1.0 × 100 = 100.
        // BigDecimal.valueOf goes through the double's decimal string, so the factor carries no
        // binary noise.
        double perContract = parsed.getAmountPerContract();
        if (perContract > 1) {
            profitLoss = profitLoss.multiply(BigDecimal.valueOf(perContract));
        }
        return profitLoss;
    }

    public Position(Position other) {
        // Copies field by field, so later setter calls on either object leave the other alone.
        // BigDecimal and String values are immutable and harmless to share, but orderGroup refers
        // to the same message object in both positions.
        this.positionId = other.positionId;
        this.instrument = other.instrument;
        this.positionSide = other.positionSide;
        this.amount = other.amount;
        this.priceOpen = other.priceOpen;
        this.priceClientInitial = other.priceClientInitial;
        this.priceCurrent = other.priceCurrent;
        this.profitLoss = other.profitLoss;
        this.accSwap = other.accSwap;
        this.commission = other.commission;
        this.tag = other.tag;
        this.orderGroup = other.orderGroup;
    }

    public String getPositionId() {
        return positionId;
    }

    public void setPositionId(String positionId) {
        this.positionId = positionId;
    }

    public String getInstrument() {
        return instrument;
    }

    public void setInstrument(String instrument) {
        this.instrument = instrument;
    }

    /** The first currency of the instrument ("EUR" of "EUR/USD"). */
    public String getCurrencyPrimary() {
        return currencyPart(0);
    }

    /** The second currency of the instrument ("USD" of "EUR/USD"). */
    public String getCurrencySecondary() {
        return currencyPart(1);
    }

    /**
     * Splits on "/" on each call. A null instrument gives null for both currencies. A name without
     * "/" has one part, so the primary currency is the whole name and the secondary is null.
     */
    private String currencyPart(int index) {
        if (instrument == null) {
            return null;
        }
        String[] parts = instrument.split("/");
        return parts.length > index ? parts[index] : null;
    }

    public PositionSide getPositionSide() {
        return positionSide;
    }

    public void setPositionSide(PositionSide positionSide) {
        this.positionSide = positionSide;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public BigDecimal getPriceOpen() {
        return priceOpen;
    }

    public void setPriceOpen(BigDecimal priceOpen) {
        this.priceOpen = priceOpen;
    }

    public BigDecimal getPriceClientInitial() {
        return priceClientInitial;
    }

    public void setPriceClientInitial(BigDecimal priceClientInitial) {
        this.priceClientInitial = priceClientInitial;
    }

    public BigDecimal getPriceCurrent() {
        return priceCurrent;
    }

    public void setPriceCurrent(BigDecimal priceCurrent) {
        this.priceCurrent = priceCurrent;
    }

    public BigDecimal getProfitLoss() {
        return profitLoss;
    }

    public void setProfitLoss(BigDecimal profitLoss) {
        this.profitLoss = profitLoss;
    }

    public BigDecimal getAccSwap() {
        return accSwap;
    }

    public void setAccSwap(BigDecimal accSwap) {
        this.accSwap = accSwap;
    }

    public BigDecimal getCommission() {
        return commission;
    }

    public void setCommission(BigDecimal commission) {
        this.commission = commission;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public OrderGroupMessage getOrderGroup() {
        return orderGroup;
    }

    public void setOrderGroup(OrderGroupMessage orderGroup) {
        this.orderGroup = orderGroup;
    }

    @Override
    public String toString() {
        // Unset fields print as "null", so a half-filled position still gives a readable string.
        return "Position[" + positionId + " " + instrument + " " + positionSide + " " + amount + " @" + priceOpen
                + " current " + priceCurrent + " P/L " + profitLoss + "]";
    }
}
