package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.IEngine;
import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.strategy.EngineOrder;
import com.dalralix.api.impl.connect.strategy.TradingEngine;

/**
 * An order of a test run.
 */
public class TesterOrder extends EngineOrder {

    TesterOrder(TradingEngine engine, String id, String label, Instrument instrument, IEngine.OrderCommand command,
            double amount, double price, double slippage, double stopLossPrice, double takeProfitPrice,
            long goodTillTime, String comment, long creationTime) {
        super(engine, id, label, instrument, command, amount, price, slippage, stopLossPrice, takeProfitPrice,
                goodTillTime, comment, creationTime);
    }

    /** The tester engine keeps every order as a position of its own; none is merged. */
    public boolean wasMerged() {
        return false;
    }

    private double overnightCommission;

    /** Overnight interest charged so far, in the instrument's quote currency (negative when paid). */
    public synchronized double getOvernightCommission() {
        return overnightCommission;
    }

    synchronized void addOvernightCommission(double value) {
        overnightCommission += value;
    }
}
