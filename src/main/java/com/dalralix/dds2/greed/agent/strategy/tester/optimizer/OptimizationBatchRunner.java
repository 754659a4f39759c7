/*
 * Runs one optimisation batch in the calling thread: it subscribes the instruments, loads the
 * tested ticks once, starts each strategy of the batch as a TesterRun on a copy of the test
 * account, and then hands every tick first to the test feed and then to each strategy still
 * running. A strategy leaves the batch on a margin call or when its equity falls below the
 * drop-down limit. Whatever happens, each run that was started is ended, its report set on its
 * bean and the listeners told, before the feed is closed and the progress listener gets the
 * outcome.
 */
package com.dalralix.dds2.greed.agent.strategy.tester.optimizer;

import com.dalralix.api.IStrategy;
import com.dalralix.api.ITick;
import com.dalralix.api.system.IStrategyExceptionHandler;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.ILoadingProgressListener;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.data.datacache.customticks.data.ICustomTicksLoadingDescriptor;
import com.dalralix.dds2.greed.agent.strategy.tester.HistoricalTester;
import com.dalralix.dds2.greed.agent.strategy.tester.MinTradableAmounts;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterFeedDataProvider;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterRun;
import com.dalralix.dds2.greed.agent.strategy.tester.listener.IInstrumentSubscriber;
import com.dalralix.dds2.greed.agent.strategy.tester.util.OptimizerStrategyBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs one batch of an optimisation: the strategies of the batch, each on its own copy of the test
 * account, over the same ticks of the tested range, which are loaded once. A strategy whose equity
 * falls more than the drop-down percentage below the initial deposit (or that reaches a margin
 * call) is given up at once; the others run to the end of the range or until the run is
 * cancelled. Each strategy's report is set on its bean, and listeners are told when a strategy's
 * run ended.
 */
public class OptimizationBatchRunner {

    private static final Logger LOGGER = LoggerFactory.getLogger(OptimizationBatchRunner.class);
    /**
     * Progress goes out after the 1,000th, 2,000th and so on tick handed out.
     */
    private static final int PROGRESS_EVERY = 1_000;

    /** A strategy of the batch finished its run (and was removed from it). */
    public static final class StrategyRemovedEvent {
        private final IStrategy strategy;

        StrategyRemovedEvent(IStrategy strategy) {
            this.strategy = strategy;
        }

        public IStrategy getStrategy() {
            return strategy;
        }
    }

    /** Told when a strategy of the batch finished its run. */
    @FunctionalInterface
    public interface Listener {
        void strategyRemoved(StrategyRemovedEvent event);
    }

    private final TesterBean testerBean;
    private final List<OptimizerStrategyBean> batch;
    private final boolean fullAccessGranted;
    private final ICustomTicksLoadingDescriptor ticksLoadingDescriptor;
    private final ILoadingProgressListener loadingProgressListener;
    private final MinTradableAmounts minTradableAmounts;
    private final IStrategyExceptionHandler exceptionHandler;
    /**
     * A percentage of the initial deposit; zero or below turns the drop-down check off.
     */
    private final double dropDown;
    private final TesterFeedDataProvider testerFeedDataProvider;
    private final IInstrumentSubscriber instrumentSubscriber;
    /**
     * Copy on write, so a listener can be added or removed while endRun is going through the list.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public OptimizationBatchRunner(TesterBean testerBean, List<OptimizerStrategyBean> batch, boolean fullAccessGranted,
            ICustomTicksLoadingDescriptor ticksLoadingDescriptor, ILoadingProgressListener loadingProgressListener,
            MinTradableAmounts minTradableAmounts, IStrategyExceptionHandler exceptionHandler, double dropDown,
            TesterFeedDataProvider testerFeedDataProvider, IInstrumentSubscriber instrumentSubscriber) {
        this.testerBean = testerBean;
        // Copied, so later changes to the caller's list don't change the batch.
        this.batch = new ArrayList<>(batch);
        this.fullAccessGranted = fullAccessGranted;
        this.ticksLoadingDescriptor = ticksLoadingDescriptor;
        this.loadingProgressListener = loadingProgressListener;
        this.minTradableAmounts = minTradableAmounts;
        this.exceptionHandler = exceptionHandler;
        this.dropDown = dropDown;
        this.testerFeedDataProvider = testerFeedDataProvider;
        this.instrumentSubscriber = instrumentSubscriber;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** How the ticks of the batch are made (ticks, or bars of a period). */
    public ICustomTicksLoadingDescriptor getTicksLoadingDescriptor() {
        return ticksLoadingDescriptor;
    }

    /**
     * Runs the batch in the calling thread and returns when every strategy of it ended.
     *
     * @throws DataCacheException when the history of the instruments can't be read
     */
    public void startSynched() throws DataCacheException {
        // Insertion order keeps the batch's order, so each tick reaches the strategies, and the
        // runs end, in that order.
        Map<OptimizerStrategyBean, TesterRun> runs = new LinkedHashMap<>();
        boolean completed = false;
        Throwable failure = null;
        // Stays at the start of the range unless every tick was handed out; it is what the
        // progress listener gets as the last time reached.
        long lastTime = testerBean.from;
        try {
            IFeedDataProvider source = subscribeAndGetSource();
            List<HistoricalTester.InstrumentTick> ticks = HistoricalTester.loadTicks(testerBean, source);
            // Strategies are started only after the ticks loaded, so a failed load starts none and
            // the finally block has no run to end.
            runs.putAll(startRuns());
            completed = feedTicks(runs, ticks);
            if (completed && !ticks.isEmpty()) {
                lastTime = ticks.get(ticks.size() - 1).tick.getTime();
            }
        } catch (DataCacheException e) {
            failure = e;
            // Recorded for the progress listener, then thrown on; the finally block still ends the
            // runs and closes the feed.
            throw e;
        } catch (InterruptedException e) {
            // The interrupt flag is set again, so code above this call still sees it.
            Thread.currentThread().interrupt();
            failure = e;
        } catch (ExecutionException e) {
            // Comes from a task waited for on a strategy's thread, such as closing orders or
            // charging overnights; its cause is what gets logged and reported.
            failure = e.getCause();
            LOGGER.error("Optimization batch failed", failure);
        } catch (RuntimeException e) {
            failure = e;
            LOGGER.error("Optimization batch failed", e);
        } finally {
            for (Map.Entry<OptimizerStrategyBean, TesterRun> entry : new ArrayList<>(runs.entrySet())) {
                // Every run still in the map is ended here, whether the batch completed, was
                // cancelled or failed; only a completed batch ends them as completed with "Test
                // finished".
                endRun(entry.getKey(), entry.getValue(), completed ? "Test finished" : "Test cancelled", completed);
            }
            runs.clear();
            // Closed only after all runs ended, so no strategy still reads from the feed.
            testerFeedDataProvider.close();
            if (loadingProgressListener != null) {
                // The failure is null when nothing was thrown, also for a cancelled batch.
                loadingProgressListener.loadingFinished(completed, testerBean.from, testerBean.to, lastTime, failure);
            }
        }
    }

    private IFeedDataProvider subscribeAndGetSource() throws DataCacheException {
        IFeedDataProvider source = null;
        if (instrumentSubscriber != null) {
            try {
                instrumentSubscriber.subscribe(testerBean.instruments);
            } catch (Throwable t) {
                // Any Throwable of the subscriber is wrapped, so callers of startSynched deal with
                // a single checked exception type.
                throw new DataCacheException("Instruments of the test not subscribed: " + t.getMessage(), t);
            }
            source = instrumentSubscriber.getRequiredFDP();
        }
        if (source == null) {
            source = FeedDataProvider.getDefaultInstance();
        }
        // The default instance may be absent or stopped as well, so both sources are checked here.
        if (source == null || source.isStopped()) {
            throw new DataCacheException("No feed to read the tested history from");
        }
        return source;
    }

    /** Starts every strategy of the batch on its own account; one that fails to start ends at once. */
    private Map<OptimizerStrategyBean, TesterRun> startRuns() {
        Map<OptimizerStrategyBean, TesterRun> runs = new LinkedHashMap<>();
        try {
            for (OptimizerStrategyBean bean : batch) {
                // Each strategy gets its own account copy, so balances and positions are never
                // shared between strategies of the batch.
                TesterRun run = new TesterRun(testerBean.strategyBean.getName(), bean.strategy, testerBean.account.copy(),
                        testerFeedDataProvider, testerBean.from, testerBean.to, exceptionHandler, minTradableAmounts, null);
                // The engine is added to the test feed's orders provider before the start, also
                // for a strategy that then fails to start.
                testerFeedDataProvider.getOrdersProvider().addEngine(run.getEngine());
                if (run.start(testerBean.strategyBean.getStrategyKey(), fullAccessGranted,
                        testerBean.strategyBean.getMD5HexString(), testerBean.strategyBean.getId())) {
                    runs.put(bean, run);
                } else {
                    // Left out of the map: its report is set on its bean and the listeners are
                    // told at once, and it never receives a tick.
                    endRun(bean, run, "Strategy not started", false);
                }
            }
        } catch (RuntimeException | Error e) {
            // The map is local until returned, so strategies started before the failure would be
            // out of reach of the finally block in startSynched; they are ended here before the
            // exception goes on.
            for (Map.Entry<OptimizerStrategyBean, TesterRun> entry : runs.entrySet()) {
                endRun(entry.getKey(), entry.getValue(), "Test cancelled", false);
            }
            throw e;
        }
        return runs;
    }

    /** @return whether every tick was handed out (not cancelled) */
    private boolean feedTicks(Map<OptimizerStrategyBean, TesterRun> runs, List<HistoricalTester.InstrumentTick> ticks)
            throws InterruptedException, ExecutionException {
        int count = 0;
        for (HistoricalTester.InstrumentTick it : ticks) {
            // When every strategy dropped out, the remaining ticks are skipped and the batch still
            // counts as completed.
            if (runs.isEmpty()) {
                return true;
            }
            // waitWhilePaused blocks while paused and returns false when the run was cancelled;
            // either way out ends the runs still left as "Test cancelled".
            if (!testerBean.executionControl.waitWhilePaused()
                    || loadingProgressListener != null && loadingProgressListener.stopJob()) {
                return false;
            }
            // The test feed gets the tick before the strategies, so what they read from it already
            // includes this tick.
            testerFeedDataProvider.processTick(it.instrument, toTickData(it.tick));
            for (Iterator<Map.Entry<OptimizerStrategyBean, TesterRun>> i = runs.entrySet().iterator(); i.hasNext();) {
                Map.Entry<OptimizerStrategyBean, TesterRun> entry = i.next();
                TesterRun run = entry.getValue();
                if (!run.onTick(it.instrument, it.tick)) {
                    // Removed through the iterator, so the map can change during the loop without
                    // a ConcurrentModificationException.
                    i.remove();
                    endRun(entry.getKey(), run, "Margin call", false);
                } else if (isDroppedDown(run)) {
                    run.getConsole().getErr().println("Equity fell more than " + dropDown + "% below the deposit");
                    // Waits until the strategy's open orders were closed on its thread, so the
                    // report filled by endRun takes them in as closed.
                    run.closeAll();
                    // Only a drop-down marks the bean; a margin call does not.
                    entry.getKey().setDroppedOut(true);
                    i.remove();
                    endRun(entry.getKey(), run, "Drop-down reached", false);
                }
            }
            // The count grows only while a progress listener is set, since nothing else reads it.
            if (loadingProgressListener != null && ++count % PROGRESS_EVERY == 0) {
                loadingProgressListener.dataLoaded(testerBean.from, testerBean.to, it.tick.getTime(),
                        "Optimizing " + testerBean.strategyBean.getName() + " (" + runs.size() + " running)");
            }
        }
        return true;
    }

    private boolean isDroppedDown(TesterRun run) {
        if (dropDown <= 0) {
            return false;
        }
        double deposit = run.getAccount().getInitialDeposit();
        // With 20% and a deposit of 10,000, the limit is 10,000 × 0.8 = 8,000: equity 7,999 drops
        // the strategy out, 8,000 does not.
        return run.getAccount().getEquity() < deposit * (1 - dropDown / 100d);
    }

    private void endRun(OptimizerStrategyBean bean, TesterRun run, String reason, boolean completed) {
        try {
            // finish waits for the strategy to stop and fills the report even when the stop
            // failed.
            bean.setReport(run.finish(reason, completed));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            // When the wait was interrupted, the flag is set again and the report the run holds is
            // set on the bean instead.
            run.abort(reason);
            bean.setReport(run.getReport());
        }
        StrategyRemovedEvent event = new StrategyRemovedEvent(bean.strategy);
        for (Listener listener : listeners) {
            try {
                // A failing listener is logged and the remaining listeners are still told.
                listener.strategyRemoved(event);
            } catch (RuntimeException e) {
                LOGGER.error("Listener of the optimization batch failed", e);
            }
        }
    }

    private static TickData toTickData(ITick tick) {
        if (tick instanceof TickData) {
            // A TickData is passed on as it is; any other tick is copied with its time, prices and
            // volumes.
            return (TickData) tick;
        }
        return new TickData(tick.getTime(), tick.getAsk(), tick.getBid(), tick.getAskVolume(), tick.getBidVolume());
    }
}
