package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.strategy.EngineOrder;

import java.util.EnumMap;
import java.util.Map;

/**
 * The smallest order amount (in millions, as orders give it) a tested strategy may submit, per
 * instrument: the instrument's own minimum unless the test sets another.
 */
public class MinTradableAmounts {

    private final Map<Instrument, Double> amounts = new EnumMap<>(Instrument.class);

    /** The minimum amount of the instrument, in millions. */
    public synchronized double getMinTradableAmount(Instrument instrument) {
        Double amount = amounts.get(instrument);
        // the instrument gives its minimum in units (1 000 for forex), orders their amount in millions
        return amount != null ? amount : instrument.getMinTradeAmount() / EngineOrder.UNITS_PER_AMOUNT;
    }

    /** Sets the minimum amount of the instrument; a value not above 0 restores its own minimum. */
    public synchronized void setMinTradableAmount(Instrument instrument, double amount) {
        if (amount > 0) {
            amounts.put(instrument, amount);
        } else {
            amounts.remove(instrument);
        }
    }

    /** Whether an order of that amount may be submitted. */
    public boolean isTradable(Instrument instrument, double amount) {
        // a small tolerance keeps amounts computed in floating point from failing at the limit
        return amount >= getMinTradableAmount(instrument) - 1e-9;
    }
}
