package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.IOrder;
import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.strategy.TradingEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The orders of the strategies a test (or an optimisation batch) runs, for the tester's charts and
 * reports: it reads them from the engines of the runs added to it. Closed at the end of the run, it
 * forgets them.
 */
public class TesterOrdersProvider implements AutoCloseable {

    private final List<TradingEngine> engines = new CopyOnWriteArrayList<>();
    private volatile boolean closed;

    /** Adds the engine of a run; ignored once closed. */
    public void addEngine(TradingEngine engine) {
        if (!closed) {
            engines.add(engine);
        }
    }

    /** The open (working or filled) orders of the instrument in all runs. */
    public List<IOrder> getOrders(Instrument instrument) {
        List<IOrder> result = new ArrayList<>();
        for (TradingEngine engine : engines) {
            for (IOrder order : engine.getOrders()) {
                if (order.getInstrument() == instrument) {
                    result.add(order);
                }
            }
        }
        return result;
    }

    /** All orders of all runs, closed and cancelled ones included. */
    public List<IOrder> getAllOrders() {
        List<IOrder> result = new ArrayList<>();
        for (TradingEngine engine : engines) {
            result.addAll(engine.getAllOrders());
        }
        return result;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
        engines.clear();
    }
}
