/*
 * Wires the shared strategy task manager to a test account: the engine it gets is a TesterEngine
 * on that account, which refuses any submitted order whose amount is below the minimum tradable
 * amount of its instrument and creates its orders as TesterOrders stamped with the engine's
 * current time. History reads go through a TesterHistory over the given feed. When no minimums are
 * given, the engine gets a new MinTradableAmounts, so it always holds one.
 */
package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.IConsole;
import com.dalralix.api.IOrder;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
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
        // Passes null for the minimums, which the other constructor replaces with a new
        // MinTradableAmounts.
        this(console, exceptionHandler, account, history, null);
    }

    /**
     * @param minTradableAmounts orders below these amounts are refused; null for the instruments'
     *        own minimums
     */
    public TesterTaskManager(IConsole console, IStrategyExceptionHandler exceptionHandler, TesterAccount account,
            IFeedDataProvider history, MinTradableAmounts minTradableAmounts) {
        // The engine is built before the base class sees it, so the minimum check is in place
        // before any strategy can submit an order.
        super(console, exceptionHandler, new TesterEngine(account,
                minTradableAmounts != null ? minTradableAmounts : new MinTradableAmounts()), history, null);
    }

    @Override
    protected EngineHistory createHistory(TradingEngine engine, IFeedDataProvider history) {
        // The base class calls this for its history, so the strategy reads history through
        // TesterHistory over the given feed.
        return new TesterHistory(engine, history);
    }

    @Override
    protected String kind() {
        return "Tested strategy";
    }

    /** The engine of a test run. */
    static final class TesterEngine extends TradingEngine {

        /**
         * Never null: both constructors of the task manager and the one-argument constructor here
         * supply an instance.
         */
        private final MinTradableAmounts minTradableAmounts;

        /** An engine refusing orders below the instruments' own minimums. */
        TesterEngine(TesterAccount account) {
            this(account, new MinTradableAmounts());
        }

        TesterEngine(TesterAccount account, MinTradableAmounts minTradableAmounts) {
            super(account);
            this.minTradableAmounts = minTradableAmounts;
        }

        @Override
        public IOrder submitOrder(String label, Instrument instrument, OrderCommand orderCommand, double amount,
                double price, double slippage, double stopLossPrice, double takeProfitPrice, long goodTillTime,
                String comment) throws JFException {
            // With a null instrument the check is skipped and the base engine alone decides. A
            // refused amount throws JFException to the caller before any order is created.
            if (instrument != null && !minTradableAmounts.isTradable(instrument, amount)) {
                throw new JFException("Amount " + amount + " is below the minimum of " + instrument + ": "
                        + minTradableAmounts.getMinTradableAmount(instrument));
            }
            return super.submitOrder(label, instrument, orderCommand, amount, price, slippage, stopLossPrice,
                    takeProfitPrice, goodTillTime, comment);
        }

        @Override
        protected EngineOrder createOrder(String id, String label, Instrument instrument, OrderCommand command,
                double amount, double price, double slippage, double stopLossPrice, double takeProfitPrice,
                long goodTillTime, String comment) {
            // The order is stamped with the engine's time at the moment of creation.
            return new TesterOrder(this, id, label, instrument, command, amount, price, slippage, stopLossPrice,
                    takeProfitPrice, goodTillTime, comment, getTime());
        }
    }
}
