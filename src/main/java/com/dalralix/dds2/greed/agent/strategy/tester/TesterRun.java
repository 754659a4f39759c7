package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.IConsole;
import com.dalralix.api.IOrder;
import com.dalralix.api.IStrategy;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.Period;
import com.dalralix.api.impl.connect.strategy.EngineOrder;
import com.dalralix.api.impl.connect.strategy.TradingEngine;
import com.dalralix.api.system.IStrategyExceptionHandler;
import com.dalralix.api.system.Overnights;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.IFeedDataProvider;

import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

/**
 * One strategy under test on its own account, driven tick by tick by the test run (a single test
 * or an optimisation batch running several strategies over the same ticks). Every 5 seconds of
 * data time the margin is checked, at each day's end overnight interest is charged; at the end the
 * orders go into the {@link TesterReport}.
 */
public class TesterRun {

    private static final long MARGIN_CHECK_INTERVAL = 5_000;

    private final IStrategy strategy;
    private final TesterAccount account;
    private final TesterReport report;
    private final TesterTaskManager manager;
    private long nextMarginCheck = Long.MIN_VALUE;
    private long day = Long.MIN_VALUE;
    private volatile long lastTickTime;
    private boolean started;
    private boolean finished;

    /**
     * @param minTradableAmounts orders below these amounts are refused; null for the instruments'
     *        own minimums
     * @param messageSink also takes the console lines of the run; may be null
     */
    public TesterRun(String name, IStrategy strategy, TesterAccount account, IFeedDataProvider feed, long from,
            long to, IStrategyExceptionHandler exceptionHandler, MinTradableAmounts minTradableAmounts,
            Consumer<String> messageSink) {
        this.strategy = strategy;
        this.account = account;
        this.report = new TesterReport(name, from, to, account.getInitialDeposit());
        TesterConsole console = new TesterConsole(line -> {
            report.log(line);
            if (messageSink != null) {
                messageSink.accept(line);
            }
        });
        this.manager = new TesterTaskManager(console, exceptionHandler, account, feed, minTradableAmounts);
    }

    /**
     * Starts the strategy on the engine.
     *
     * @return whether it started
     */
    public boolean start(String strategyKey, boolean fullAccess, String md5, int id) {
        started = manager.startJfRunnable(strategy, null, strategyKey, fullAccess, md5, null, id, false) > 0;
        return started;
    }

    public IConsole getConsole() {
        return manager.getConsole();
    }

    /** The engine the strategy trades on. */
    public TradingEngine getEngine() {
        return manager.getEngine();
    }

    public IStrategy getStrategy() {
        return strategy;
    }

    public TesterAccount getAccount() {
        return account;
    }

    public TesterReport getReport() {
        return report;
    }

    public long getLastTickTime() {
        return lastTickTime;
    }

    /**
     * Hands the tick to the strategy (after charging the overnights when a new day began) and
     * checks the margin when due.
     *
     * @return false when the margin call closed all positions: the run of this strategy is over
     */
    public boolean onTick(Instrument instrument, ITick tick) throws InterruptedException, ExecutionException {
        long time = tick.getTime();
        long tickDay = DataCacheUtils.getCandleStartFast(Period.DAILY, time);
        if (day != Long.MIN_VALUE && tickDay != day) {
            chargeOvernights();
        }
        day = tickDay;
        report.getOrCreate(instrument);
        manager.processTick(instrument, tick);
        lastTickTime = time;
        if (time >= nextMarginCheck) {
            nextMarginCheck = time + MARGIN_CHECK_INTERVAL;
            account.update5SecDelayedValues();
            if (account.isMarginCallReached()) {
                manager.getConsole().getErr().println("Margin call: all positions closed");
                closeAll();
                return false;
            }
        }
        return true;
    }

    /** Closes all open orders of the strategy, on its thread. */
    public void closeAll() throws InterruptedException, ExecutionException {
        TradingEngine engine = manager.getEngine();
        manager.executeTask(() -> {
            for (IOrder order : engine.getOrders()) {
                order.close();
            }
            return null;
        }).get();
    }

    /** Charges (or pays) the overnight interest of the open positions, on the strategy's thread. */
    private void chargeOvernights() throws InterruptedException, ExecutionException {
        Overnights overnights = account.getOvernights();
        if (overnights == null || !overnights.isEnabled()) {
            return;
        }
        TradingEngine engine = manager.getEngine();
        manager.executeTask(() -> {
            for (EngineOrder order : engine.getAllOrders()) {
                double[] rates = overnights.getRates(order.getInstrument());
                if (order.getState() != IOrder.State.FILLED || rates == null || !(order instanceof TesterOrder)) {
                    continue;
                }
                double value = (order.isLong() ? rates[0] : rates[1]) * order.getInstrument().getPipValue()
                        * order.getAmountInUnits();
                ((TesterOrder) order).addOvernightCommission(value);
                account.addToBalance(engine.convert(value, order.getInstrument().getSecondaryJFCurrency()));
            }
            return null;
        }).get();
    }

    /**
     * Stops the strategy (waiting until it stopped) and fills the report; a second call does
     * nothing.
     */
    public synchronized TesterReport finish(String reason, boolean completed) throws InterruptedException {
        if (finished) {
            return report;
        }
        finished = true;
        try {
            if (started) {
                manager.stopStrategy(reason).get();
            }
        } catch (ExecutionException e) {
            manager.getConsole().getErr().println("Strategy stopped with error: " + e.getCause());
        } finally {
            fillReport(completed);
        }
        return report;
    }

    /** Stops the strategy without waiting, after a failure; the report is filled. */
    public synchronized void abort(String reason) {
        if (finished) {
            return;
        }
        finished = true;
        if (started) {
            manager.stopStrategy(reason);
        }
        fillReport(false);
    }

    private void fillReport(boolean completed) {
        TradingEngine engine = manager.getEngine();
        for (EngineOrder order : engine.getAllOrders()) {
            InstrumentReportData data = report.getOrCreate(order.getInstrument());
            if (order.getState() == IOrder.State.CLOSED) {
                data.closedOrders.add(order);
            } else if (order.getState() == IOrder.State.FILLED) {
                data.openedOrders.add(order);
            }
        }
        for (Instrument instrument : report.getInstruments()) {
            report.getInstrumentReportData(instrument).lastTick = engine.getLastTick(instrument);
        }
        report.finish(account.getBalance(), account.getEquity(), completed);
    }
}
