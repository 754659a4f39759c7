package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.IBar;
import com.dalralix.api.IStrategy;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.system.ITesterClient;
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
    private static final int PROGRESS_EVERY = 1_000;

    /** A tick of an instrument. */
    public static final class InstrumentTick {
        public final Instrument instrument;
        public final ITick tick;

        InstrumentTick(Instrument instrument, ITick tick) {
            this.instrument = instrument;
            this.tick = tick;
        }
    }

    private final TesterBean bean;
    private final IFeedDataProvider feed;
    private final ILoadingListener loadingListener;
    private final Consumer<String> messageSink;
    private volatile TesterRun testerRun;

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
        TesterRun run = testerRun;
        return run == null ? 0 : run.getLastTickTime();
    }

    /**
     * Runs the test; returns its report (also when the strategy failed to start or the run was
     * cancelled: then it is not completed).
     */
    public TesterReport run() throws InterruptedException {
        ExecutionControl control = bean.executionControl;
        control.startExecuting();
        Throwable failure = null;
        boolean completed = false;
        IStrategy strategy = bean.strategyBean.getJFRunnable(true);
        TesterRun run = new TesterRun(bean.strategyBean.getName(), strategy, bean.account, feed, bean.from, bean.to,
                null, null, messageSink);
        testerRun = run;
        try {
            if (strategy == null) {
                run.getConsole().getErr().println("Strategy " + bean.strategyBean.getName() + " can't be loaded");
                return run.getReport();
            }
            bean.strategyBean.applyActivePreset(strategy);
            List<InstrumentTick> ticks = loadTicks(bean, feed);
            run.getConsole().getOut().println("Testing " + bean.strategyBean.getName() + " on " + ticks.size() + " ticks");
            if (!run.start(bean.strategyBean.getStrategyKey(), bean.strategyBean.isFullAccessGranted(),
                    bean.strategyBean.getMD5HexString(), bean.strategyBean.getId())) {
                return run.getReport();
            }
            completed = feedTicks(run, ticks);
            run.finish(completed ? "Test finished" : "Test cancelled", completed);
        } catch (ExecutionException e) {
            failure = e.getCause();
            LOGGER.error("Test run failed", failure);
        } catch (RuntimeException e) {
            failure = e;
            LOGGER.error("Test run failed", e);
            run.getConsole().getErr().println("Test failed: " + e);
        } finally {
            run.abort("Test failed");
            control.stopExecuting();
            if (loadingListener != null) {
                loadingListener.loadingFinished(completed, bean.from, bean.to, run.getLastTickTime(), failure);
            }
        }
        return run.getReport();
    }

    private boolean feedTicks(TesterRun run, List<InstrumentTick> ticks)
            throws InterruptedException, ExecutionException {
        ExecutionControl control = bean.executionControl;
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
            if (!run.onTick(it.instrument, it.tick)) {
                return false;
            }
            if (loadingListener != null && ++count % PROGRESS_EVERY == 0) {
                loadingListener.dataLoaded(bean.from, bean.to, time, "Testing " + bean.strategyBean.getName());
            }
        }
        return true;
    }

    /** The ticks of all instruments of the bean in its time range, by time. */
    public static List<InstrumentTick> loadTicks(TesterBean bean, IFeedDataProvider feed) {
        List<InstrumentTick> all = new ArrayList<>();
        for (Instrument instrument : bean.instruments) {
            List<ITick> ticks = bean.period == null || bean.period.isTickBasedPeriod() ? readTicks(bean, feed, instrument)
                    : interpolate(bean, feed, instrument);
            for (ITick tick : ticks) {
                all.add(new InstrumentTick(instrument, tick));
            }
        }
        all.sort(Comparator.comparingLong(it -> it.tick.getTime()));
        return all;
    }

    private static List<ITick> readTicks(TesterBean bean, IFeedDataProvider feed, Instrument instrument) {
        List<ITick> ticks = new ArrayList<>();
        ITick previous = null;
        ITesterClient.DataLoadingMethod method = bean.dataLoadingMethod;
        boolean differentOnly = method == ITesterClient.DataLoadingMethod.DIFFERENT_PRICE_TICKS;
        double minPriceMove = method == ITesterClient.DataLoadingMethod.TICKS_WITH_PRICE_DIFFERENCE_IN_PIPS
                ? (method.getPriceDifferenceInPips() - 1e-6) * instrument.getPipValue() : 0; // tolerance for double rounding
        long minInterval = method == ITesterClient.DataLoadingMethod.TICKS_WITH_TIME_INTERVAL
                ? method.getTimeIntervalBetweenTicks() : 0;
        for (TickData tick : feed.getTicks(instrument, bean.from, bean.to)) {
            if (differentOnly && previous != null && previous.getAsk() == tick.getAsk()
                    && previous.getBid() == tick.getBid()) {
                continue;
            }
            // the next tick fed is the first one far enough (in price or time) from the last one fed
            if (previous != null && (minPriceMove > 0 && Math.abs(tick.getAsk() - previous.getAsk()) < minPriceMove
                    && Math.abs(tick.getBid() - previous.getBid()) < minPriceMove
                    || minInterval > 0 && tick.getTime() - previous.getTime() < minInterval)) {
                continue;
            }
            ticks.add(tick);
            previous = tick;
        }
        return ticks;
    }

    /**
     * Ticks made from the ask and bid bars of the period: the open (OPEN_TICK), the close
     * (CLOSE_TICK), open, the nearer extreme, the other extreme and close spread over the bar
     * (FOUR_TICKS), or ticks on a cubic spline through those four (CUBIC_SPLINE).
     */
    private static List<ITick> interpolate(TesterBean bean, IFeedDataProvider feed, Instrument instrument) {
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
                case CUBIC_SPLINE:
                    double[] askSpline = spline(ask);
                    double[] bidSpline = spline(bid);
                    for (int k = 0; k < SPLINE_TICKS; k++) {
                        long time = start + (length - 1) * k / (SPLINE_TICKS - 1);
                        ticks.add(new TickData(time, Math.max(askSpline[k], bidSpline[k]), bidSpline[k],
                                ask.getVolume() / SPLINE_TICKS, bid.getVolume() / SPLINE_TICKS));
                    }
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

    /**
     * Ticks a bar gives by CUBIC_SPLINE, evenly spread over it; 3 divides 9 gaps, so the open, the
     * extremes and the close fall on ticks.
     */
    static final int SPLINE_TICKS = 10;

    /**
     * The prices of the bar's SPLINE_TICKS ticks on the natural cubic spline through its path
     * (open, one extreme, the other, close at 0, 1/3, 2/3 and the end of the bar), kept within the
     * bar's low and high.
     */
    static double[] spline(IBar bar) {
        double[] y = path(bar);
        // second derivatives at the inner knots (zero at the ends), knots a unit apart
        double r1 = 6 * (y[0] - 2 * y[1] + y[2]);
        double r2 = 6 * (y[1] - 2 * y[2] + y[3]);
        double[] m = {0, (4 * r1 - r2) / 15, (4 * r2 - r1) / 15, 0};
        double[] prices = new double[SPLINE_TICKS];
        for (int k = 0; k < SPLINE_TICKS; k++) {
            double x = 3.0 * k / (SPLINE_TICKS - 1);
            int j = Math.min(2, (int) x);
            double b = x - j;
            double a = 1 - b;
            double price = a * y[j] + b * y[j + 1] + ((a * a * a - a) * m[j] + (b * b * b - b) * m[j + 1]) / 6;
            prices[k] = Math.max(bar.getLow(), Math.min(bar.getHigh(), price));
        }
        return prices;
    }

    /** Open, low, high, close of a rising bar; open, high, low, close of a falling one. */
    private static double[] path(IBar bar) {
        return bar.getClose() >= bar.getOpen()
                ? new double[] {bar.getOpen(), bar.getLow(), bar.getHigh(), bar.getClose()}
                : new double[] {bar.getOpen(), bar.getHigh(), bar.getLow(), bar.getClose()};
    }
}
