/*
 * Stores aggregate values for one instrument's positions, each through its own setter. None of
 * them is derived here from the positions list, so keeping counts, amounts, prices and P/L in step
 * with that list is up to the caller. The list is final and created in each constructor, so it is
 * never null. Counts start at 0, and every BigDecimal and the instrument start as null until set.
 * The copy constructor gives a snapshot whose position objects can be altered without touching the
 * source summary.
 */
package com.dalralix.transport.common.model.type;

import com.dalralix.api.Instrument;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The positions of one instrument taken together: counts and amounts per side, average prices,
 * current prices, used margin and profit/loss in the account currency.
 */
public class PositionSummary {

    /**
     * instrument and instrumentName are independent fields, and setting one does not fill in the
     * other.
     */
    private Instrument instrument;
    private String instrumentName;
    private final List<Position> positions;
    private int countLong;
    private int countShort;
    private BigDecimal amountLong;
    private BigDecimal amountShort;
    /**
     * Long and short values are kept apart per side. A side with no positions keeps whatever was
     * last set, which is null by default.
     */
    private BigDecimal priceLong;
    private BigDecimal priceShort;
    private BigDecimal currentPriceLong;
    private BigDecimal currentPriceShort;
    /**
     * The full used amount and the amount divided by leverage are stored separately. No leverage
     * is held here, so one cannot be derived from the other.
     */
    private BigDecimal usedAmountInAccountCurrency;
    private BigDecimal usedAmountInAccountCurrencyDividedByLeverage;
    private BigDecimal exposureInAccountCurrency;
    /**
     * Three separate P/L figures are kept. This class never compares or sums them, so each holds
     * only what its setter was given.
     */
    private BigDecimal profitLoss;
    private BigDecimal equityProfitLoss;
    private BigDecimal positionSummaryProfitLoss;

    public PositionSummary() {
        positions = new ArrayList<Position>();
    }

    /** A copy with copies of the positions. */
    public PositionSummary(PositionSummary other) {
        // Sized to the source list, then each element is copied with the Position copy
        // constructor, so setters on the copies leave the originals alone. The loop uses
        // ArrayList's fail-fast iterator, so copying while the source list is being changed
        // elsewhere can throw ConcurrentModificationException.
        positions = new ArrayList<Position>(other.positions.size());
        for (Position position : other.positions) {
            positions.add(new Position(position));
        }
        // Everything else is copied by reference. BigDecimal values are immutable, and the
        // Instrument object is shared with the source summary.
        instrument = other.instrument;
        instrumentName = other.instrumentName;
        countLong = other.countLong;
        countShort = other.countShort;
        amountLong = other.amountLong;
        amountShort = other.amountShort;
        priceLong = other.priceLong;
        priceShort = other.priceShort;
        currentPriceLong = other.currentPriceLong;
        currentPriceShort = other.currentPriceShort;
        usedAmountInAccountCurrency = other.usedAmountInAccountCurrency;
        usedAmountInAccountCurrencyDividedByLeverage = other.usedAmountInAccountCurrencyDividedByLeverage;
        exposureInAccountCurrency = other.exposureInAccountCurrency;
        profitLoss = other.profitLoss;
        equityProfitLoss = other.equityProfitLoss;
        positionSummaryProfitLoss = other.positionSummaryProfitLoss;
    }

    public Instrument getInstrument() {
        return instrument;
    }

    public void setInstrument(Instrument instrument) {
        this.instrument = instrument;
    }

    public String getInstrumentName() {
        return instrumentName;
    }

    public void setInstrumentName(String instrumentName) {
        this.instrumentName = instrumentName;
    }

    /** The live list; the order update manager changes it on its own thread. */
    public List<Position> getPositions() {
        // Callers add and remove positions on this list directly, since there is no setter. Such
        // changes do not update the counts, amounts or prices.
        return positions;
    }

    public int getCountLong() {
        return countLong;
    }

    public void setCountLong(int countLong) {
        this.countLong = countLong;
    }

    public int getCountShort() {
        return countShort;
    }

    public void setCountShort(int countShort) {
        this.countShort = countShort;
    }

    public BigDecimal getAmountLong() {
        return amountLong;
    }

    public void setAmountLong(BigDecimal amountLong) {
        this.amountLong = amountLong;
    }

    public BigDecimal getAmountShort() {
        return amountShort;
    }

    public void setAmountShort(BigDecimal amountShort) {
        this.amountShort = amountShort;
    }

    public BigDecimal getPriceLong() {
        return priceLong;
    }

    public void setPriceLong(BigDecimal priceLong) {
        this.priceLong = priceLong;
    }

    public BigDecimal getPriceShort() {
        return priceShort;
    }

    public void setPriceShort(BigDecimal priceShort) {
        this.priceShort = priceShort;
    }

    public BigDecimal getCurrentPriceLong() {
        return currentPriceLong;
    }

    public void setCurrentPriceLong(BigDecimal currentPriceLong) {
        this.currentPriceLong = currentPriceLong;
    }

    public BigDecimal getCurrentPriceShort() {
        return currentPriceShort;
    }

    public void setCurrentPriceShort(BigDecimal currentPriceShort) {
        this.currentPriceShort = currentPriceShort;
    }

    public BigDecimal getUsedAmountInAccountCurrency() {
        return usedAmountInAccountCurrency;
    }

    public void setUsedAmountInAccountCurrency(BigDecimal usedAmountInAccountCurrency) {
        this.usedAmountInAccountCurrency = usedAmountInAccountCurrency;
    }

    public BigDecimal getUsedAmountInAccountCurrencyDividedByLeverage() {
        return usedAmountInAccountCurrencyDividedByLeverage;
    }

    public void setUsedAmountInAccountCurrencyDividedByLeverage(BigDecimal value) {
        this.usedAmountInAccountCurrencyDividedByLeverage = value;
    }

    public BigDecimal getExposureInAccountCurrency() {
        return exposureInAccountCurrency;
    }

    public void setExposureInAccountCurrency(BigDecimal exposureInAccountCurrency) {
        this.exposureInAccountCurrency = exposureInAccountCurrency;
    }

    public BigDecimal getProfitLoss() {
        return profitLoss;
    }

    public void setProfitLoss(BigDecimal profitLoss) {
        this.profitLoss = profitLoss;
    }

    public BigDecimal getEquityProfitLoss() {
        return equityProfitLoss;
    }

    public void setEquityProfitLoss(BigDecimal equityProfitLoss) {
        this.equityProfitLoss = equityProfitLoss;
    }

    public BigDecimal getPositionSummaryProfitLoss() {
        return positionSummaryProfitLoss;
    }

    public void setPositionSummaryProfitLoss(BigDecimal positionSummaryProfitLoss) {
        this.positionSummaryProfitLoss = positionSummaryProfitLoss;
    }

    @Override
    public String toString() {
        // Prints only the name, the per-side counts and amounts, and profitLoss. Unset values
        // appear as "null".
        return "PositionSummary[" + instrumentName + " long " + countLong + "/" + amountLong + " short " + countShort
                + "/" + amountShort + " P/L " + profitLoss + "]";
    }
}
