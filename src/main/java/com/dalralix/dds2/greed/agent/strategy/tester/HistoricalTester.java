package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.IBar;
import com.dalralix.api.IOrder;
import com.dalralix.api.IStrategy;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.impl.connect.strategy.EngineOrder;
import com.dalralix.api.impl.connect.strategy.TradingEngine;
import com.dalralix.api.system.ITesterClient;
import com.dalralix.api.system.Overnights;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.TesterBean;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs a strategy over a time range of history with its own account and orders. The ticks of the
 * instruments are read from the feed's history (for a bar period, made from the bars as the
 * interpolation method says), merged by time and handed to the strategy one by one; its orders
 * fill at those prices. Every 5 seconds of data time the margin is checked, at each day's end
 * overnight interest is charged. The result is a {@link TesterReport}.
 */
public class HistoricalTester implements IStrategyRunner {

    private static final Logger LOGGER = LoggerFactory.getLogger(HistoricalTester.class);
    private static final long MARGIN_CHECK_INTERVAL = 5_000;
    private static final int PROGRESS_EVERY = 1_000;

    /** A tick of an instrument. */
    private static final class InstrumentTick {
        final Instrument instrument;
        final ITick tick;

        InstrumentTick(Instrument instrument, ITick tick) {
            this.instrument = instrument;
            this.tick = tick;
        }
    }

    private final TesterBean bean;
    private final IFeedDataProvider feed;
    private final ILoadingListener loadingListener;
    private final Consumer<String> messageSink;
    private volatile long lastTickTime;

    /**
     * @param loadingListener told of progress and asked whether to stop; may be null
     * @param messageSink also takes the console lines of the run; may be null
     */
    public HistoricalTester(TesterBean bean, IFeedDataProvider feed, ILoadingListener loadingListener,
            Consumer<String> messageSink) {
        this.bean = bean;
        this.feed = feed;
        this.loadingListener = loadingListener;
        this.messageSink = messageSink;
    }

    @Override
    public long getLastTickTime() {
        return lastTickTime;
    }

    /**
     * Runs the test; returns its report (also when the strategy failed to start or the run was
     * cancelled: then it is not completed).
     */
    public TesterReport run() throws InterruptedException {
        TesterReport report = new TesterReport(bean.strategyBean.getName(), bean.from, bean.to,
                bean.account.getInitialDeposit());
        TesterConsole console = new TesterConsole(line -> {
            report.log(line);
            if (messageSink != null) {
                messageSink.accept(line);
            }
        });
        ExecutionControl control = bean.executionControl;
        control.startExecuting();
        Throwable failure = null;
        boolean completed = false;
        TesterTaskManager manager = new TesterTaskManager(console, null, bean.account, feed);
        try {
            IStrategy strategy = bean.strategyBean.getJFRunnable(true);
            if (strategy == null) {
                console.getErr().println("Strategy " + bean.strategyBean.getName() + " can't be loaded");
                return report;
            }
            bean.strategyBean.applyActivePreset(strategy);
            List<InstrumentTick> ticks = loadTicks();
            console.getOut().println("Testing " + bean.strategyBean.getName() + " on " + ticks.size() + " ticks");
            if (manager.startJfRunnable(strategy, null, bean.strategyBean.getStrategyKey(),
                    bean.strategyBean.isFullAccessGranted(), bean.strategyBean.getMD5HexString(), null,
                    bean.strategyBean.getId(), false) <= 0) {
                return report;
            }
            completed = feedTicks(manager, ticks, report);
            manager.stopStrategy(completed ? "Test finished" : "Test cancelled").get();
        } catch (ExecutionException e) {
            failure = e.getCause();
            LOGGER.error("Test run failed", failure);
        } catch (RuntimeException e) {
            failure = e;
            LOGGER.error("Test run failed", e);
            console.getErr().println("Test failed: " + e);
            manager.stopStrategy("Test failed");
        } finally {
            fillReport(manager.getEngine(), report, completed);
            control.stopExecuting();
            if (loadingListener != null) {
                loadingListener.loadingFinished(completed, bean.from, bean.to, lastTickTime, failure);
            }
        }
        return report;
    }

    private boolean feedTicks(TesterTaskManager manager, List<InstrumentTick> ticks, TesterReport report)
            throws InterruptedException, ExecutionException {
        ExecutionControl control = bean.executionControl;
        TradingEngine engine = manager.getEngine();
        long nextMarginCheck = Long.MIN_VALUE;
        long day = Long.MIN_VALUE;
        long previousTime = -1;
        int count = 0;
        for (InstrumentTick it : ticks) {
            if (!control.waitWhilePaused() || loadingListener != null && loadingListener.stopJob()) {
                return false;
            }
            long time = it.tick.getTime();
            if (previousTime >= 0) {
                control.delay(time - previousTime);
            }
            previousTime = time;
            long tickDay = DataCacheUtils.getCandleStartFast(Period.DAILY, time);
            if (day != Long.MIN_VALUE && tickDay != day) {
                chargeOvernights(manager);
            }
            day = tickDay;
            report.getOrCreate(it.instrument);
            manager.processTick(it.instrument, it.tick);
            lastTickTime = time;
            if (time >= nextMarginCheck) {
                nextMarginCheck = time + MARGIN_CHECK_INTERVAL;
                bean.account.update5SecDelayedValues();
                if (bean.account.isMarginCallReached()) {
                    manager.getConsole().getErr().println("Margin call: all positions closed");
                    manager.executeTask(() -> {
                        for (IOrder order : engine.getOrders()) {
                            order.close();
                        }
                        return null;
                    }).get();
                    return false;
                }
            }
            if (loadingListener != null && ++count % PROGRESS_EVERY == 0) {
                loadingListener.dataLoaded(bean.from, bean.to, time, "Testing " + bean.strategyBean.getName());
            }
        }
        return true;
    }

    /** Charges (or pays) the overnight interest of the open positions, on the strategy's thread. */
    private void chargeOvernights(TesterTaskManager manager) throws InterruptedException, ExecutionException {
        Overnights overnights = bean.account.getOvernights();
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
                bean.account.addToBalance(engine.convert(value, order.getInstrument().getSecondaryJFCurrency()));
            }
            return null;
        }).get();
    }

    private void fillReport(TradingEngine engine, TesterReport report, boolean completed) {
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
        report.finish(bean.account.getBalance(), bean.account.getEquity(), completed);
    }

    /** The ticks of all instruments in the time range, by time. */
    List<InstrumentTick> loadTicks() {
        List<InstrumentTick> all = new ArrayList<>();
        for (Instrument instrument : bean.instruments) {
            List<ITick> ticks = bean.period == null || bean.period.isTickBasedPeriod() ? readTicks(instrument)
                    : interpolate(instrument);
            for (ITick tick : ticks) {
                all.add(new InstrumentTick(instrument, tick));
            }
        }
        all.sort(Comparator.comparingLong(it -> it.tick.getTime()));
        return all;
    }

    private List<ITick> readTicks(Instrument instrument) {
        List<ITick> ticks = new ArrayList<>();
        ITick previous = null;
        boolean differentOnly = bean.dataLoadingMethod == ITesterClient.DataLoadingMethod.DIFFERENT_PRICE_TICKS;
        for (TickData tick : feed.getTicks(instrument, bean.from, bean.to)) {
            if (differentOnly && previous != null && previous.getAsk() == tick.getAsk()
                    && previous.getBid() == tick.getBid()) {
                continue;
            }
            ticks.add(tick);
            previous = tick;
        }
        return ticks;
    }

    /**
     * Ticks made from the ask and bid bars of the period: the open (OPEN_TICK), the close
     * (CLOSE_TICK), or open, the nearer extreme, the other extreme and close spread over the bar
     * (FOUR_TICKS, also used for CUBIC_SPLINE).
     */
    private List<ITick> interpolate(Instrument instrument) {
        List<CandleData> asks = feed.getCandles(instrument, bean.period, OfferSide.ASK, bean.from, bean.to);
        List<CandleData> bids = feed.getCandles(instrument, bean.period, OfferSide.BID, bean.from, bean.to);
        ITesterClient.InterpolationMethod method = bean.interpolationMethod != null ? bean.interpolationMethod
                : ITesterClient.InterpolationMethod.FOUR_TICKS;
        List<ITick> ticks = new ArrayList<>();
        for (int i = 0; i < Math.min(asks.size(), bids.size()); i++) {
            CandleData ask = asks.get(i);
            CandleData bid = bids.get(i);
            long start = ask.getTime();
            long length = DataCacheUtils.getNextCandleStartFast(bean.period, start) - start;
            switch (method) {
                case OPEN_TICK:
                    ticks.add(new TickData(start, ask.getOpen(), bid.getOpen(), ask.getVolume(), bid.getVolume()));
                    break;
                case CLOSE_TICK:
                    ticks.add(new TickData(start + length - 1, ask.getClose(), bid.getClose(), ask.getVolume(),
                            bid.getVolume()));
                    break;
                default:
                    double[] askPath = path(ask);
                    double[] bidPath = path(bid);
                    long[] times = {start, start + length / 3, start + 2 * length / 3, start + length - 1};
                    for (int k = 0; k < 4; k++) {
                        ticks.add(new TickData(times[k], askPath[k], bidPath[k], ask.getVolume() / 4,
                                bid.getVolume() / 4));
                    }
                    break;
            }
        }
        return ticks;
    }

    /** Open, low, high, close of a rising bar; open, high, low, close of a falling one. */
    private static double[] path(IBar bar) {
        return bar.getClose() >= bar.getOpen()
                ? new double[] {bar.getOpen(), bar.getLow(), bar.getHigh(), bar.getClose()}
                : new double[] {bar.getOpen(), bar.getHigh(), bar.getLow(), bar.getClose()};
    }
}
