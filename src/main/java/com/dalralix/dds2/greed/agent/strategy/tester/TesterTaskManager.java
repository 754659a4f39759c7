package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.IConsole;
import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.StrategyTaskManager;
import com.dalralix.api.impl.connect.strategy.EngineHistory;
import com.dalralix.api.impl.connect.strategy.EngineOrder;
import com.dalralix.api.impl.connect.strategy.TradingEngine;
import com.dalralix.api.system.IStrategyExceptionHandler;
import com.dalralix.charts.data.datacache.IFeedDataProvider;

/**
 * Runs a strategy under test: the ticks are handed in by the test run, the orders are
 * {@link TesterOrder}s on the test account.
 */
public class TesterTaskManager extends StrategyTaskManager {

    public TesterTaskManager(IConsole console, IStrategyExceptionHandler exceptionHandler, TesterAccount account,
            IFeedDataProvider history) {
        super(console, exceptionHandler, new TesterEngine(account), history, null);
    }

    @Override
    protected EngineHistory createHistory(TradingEngine engine, IFeedDataProvider history) {
        return new TesterHistory(engine, history);
    }

    @Override
    protected String kind() {
        return "Tested strategy";
    }

    /** The engine of a test run. */
    static final class TesterEngine extends TradingEngine {

        TesterEngine(TesterAccount account) {
            super(account);
        }

        @Override
        protected EngineOrder createOrder(String id, String label, Instrument instrument, OrderCommand command,
                double amount, double price, double slippage, double stopLossPrice, double takeProfitPrice,
                long goodTillTime, String comment) {
            return new TesterOrder(this, id, label, instrument, command, amount, price, slippage, stopLossPrice,
                    takeProfitPrice, goodTillTime, comment, getTime());
        }
    }
}
