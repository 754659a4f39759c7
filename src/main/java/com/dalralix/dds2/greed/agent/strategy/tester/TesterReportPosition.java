/*
 * Wraps a tester order as a report position. Most getters pass straight through to the wrapped
 * order, while the current price is fixed by the caller when the position is built. Profit/loss is
 * recomputed from the order's pip result, the instrument's pip value and an amount that depends on
 * whether the order is closed. It is rounded to two decimals in the instrument's secondary
 * currency, and gross profit/loss adds swaps to it.
 */
package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.IOrder;
import com.dalralix.api.IReportPosition;
import com.dalralix.api.Instrument;
import com.dalralix.api.Money;
import com.dalralix.dds2.greed.agent.strategy.StratUtils;

class TesterReportPosition implements IReportPosition {

    /** Adaptee of the adapter. */
    private final TesterOrder adaptee;
    /** Current price of the associated instrument. */
    private final double currentPrice;

    /**
     * The constructor for the class. 
     * 
     * @param order adaptee of the adapter
     * @param currentPrice current price
     */
    TesterReportPosition(TesterOrder order, final double currentPrice) {
        this.adaptee = order;
        this.currentPrice = currentPrice;
    }
    
    @Override
    public PositionType getPositionType() {
        // Merged orders are reported as MERGED, every other order as REGULAR.
        return (adaptee.wasMerged()) ? PositionType.MERGED : PositionType.REGULAR;
    }

    @Override
    public String getPositionId() {
        return adaptee.getId();
    }

    @Override
    public boolean isLong() {
        return adaptee.isLong();
    }

    @Override
    public Instrument getInstrument() {
        return adaptee.getInstrument();
    }

    @Override
    public double getAmount() {
        return adaptee.getAmountInUnits();
    }

    @Override
    public double getOpenPrice() {
        return adaptee.getOpenPrice();
    }

    @Override
    public double getCurrentPrice() {
        return currentPrice;
    }

    @Override
    public double getClosePrice() {
        return adaptee.getClosePrice();
    }

    @Override
    public Money getProfitLoss() {
        double amount;
        if (isClosed()) {
            // A closed order uses the closed amount scaled by the amount per contract, e.g. 0.5
            // closed with 100000 per contract gives 50000; an open order uses its amount in units
            // directly.
            amount = adaptee.getClosedAmount() * getInstrument().getAmountPerContract();
        } else {
            amount = getAmount();
        }
        
        double profitLossPips = adaptee.getProfitLossInPips();
        // Pips times pip value times amount, rounded half-even to two decimals: 12.5 pips at a pip
        // value of 0.0001 on 10000 units gives 12.5.
        double profitLoss = StratUtils.roundHalfEven(profitLossPips
                * getInstrument().getPipValue() * amount, 2);
        
        return new Money(profitLoss, getInstrument().getSecondaryJFCurrency());
    }

    @Override
    public Money getSwaps() {
        return new Money(adaptee.getOvernightCommission(),
                getInstrument().getSecondaryJFCurrency());
    }
    
    @Override
    public Money getGrossProfitLoss() {
        // Both parts share the secondary currency, so they add without conversion; each call
        // recomputes profit/loss from the order.
        double profitLoss = getProfitLoss().getAmount();
        double swaps = getSwaps().getAmount();
        return new Money(profitLoss + swaps, getInstrument().getSecondaryJFCurrency());
    }

    @Override
    public Money getCommission() {
        // Unlike the other money values, commission is expressed in the engine's account currency.
        return new Money(adaptee.getCommission(),
                adaptee.getEngine().getAccountCurrency());
    }

    @Override
    public long getOpenTime() {
        return adaptee.getFillTime();
    }

    @Override
    public long getCloseTime() {
        return adaptee.getCloseTime();
    }

    @Override
    public boolean isClosed() {
        return adaptee.getState() == IOrder.State.CLOSED;
    }

}
