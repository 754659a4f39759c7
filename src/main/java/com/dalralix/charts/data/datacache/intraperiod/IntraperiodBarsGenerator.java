package com.dalralix.charts.data.datacache.intraperiod;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.feed.IPriceAggregationBar;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.data.datacache.pamanager.dataload.beforetimeafter.IPercentLoadingProgressListener;
import com.dalralix.charts.data.datacache.priceaggregation.dataprovider.IPriceAggregationDataProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Answers for the bars in progress of price aggregation feeds from the feed's data: the bar now
 * forming and the last completed bar are made by the price aggregation loader from the data the
 * feed keeps. It also replays the ticks and candles that came while a bar was loading and runs
 * loading tasks on its own thread, one after another.
 */
public class IntraperiodBarsGenerator implements IIntraperiodBarsGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(IntraperiodBarsGenerator.class);

    /** Pause between two looks while waiting for ticks. */
    private static final long WAIT_STEP_MS = 50;
    /** Longest wait for the first tick of an instrument; loading then goes on without ticks. */
    private static final long MAX_FIRST_TICK_WAIT_MS = 30_000;

    private final FeedDataProvider feedDataProvider;
    private final IPriceAggregationDataProvider priceAggregationDataProvider;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "IntraperiodBarsGenerator");
        t.setDaemon(true);
        return t;
    });

    public IntraperiodBarsGenerator(FeedDataProvider feedDataProvider, IPriceAggregationDataProvider priceAggregationDataProvider) {
        this.feedDataProvider = feedDataProvider;
        this.priceAggregationDataProvider = priceAggregationDataProvider;
    }

    @Override
    public <D extends IPriceAggregationBar> D getOrLoadInProgress(ITailoredFeedDescriptor<D> feedDescriptor,
            IPercentLoadingProgressListener progressListener) {
        D result = null;
        Throwable error = null;
        try {
            result = priceAggregationDataProvider.loadInProgressBar(feedDescriptor);
        } catch (DataCacheException e) {
            error = e;
            LOGGER.error("Bar in progress not loaded for " + feedDescriptor + ": " + e.getMessage(), e);
        }
        long now = feedDataProvider.getCurrentTime();
        progressListener.loadingFinished(error == null, now, now, now, error);
        return result;
    }

    @Override
    public <D extends IPriceAggregationBar> D getOrLoadLastCompletedTimedSessionBar(ITailoredFeedDescriptor<D> feedDescriptor,
            IPercentLoadingProgressListener progressListener) {
        D result = null;
        Throwable error = null;
        long now = feedDataProvider.getCurrentTime();
        try {
            result = priceAggregationDataProvider.loadLastCompletedBar(feedDescriptor, now);
        } catch (DataCacheException e) {
            error = e;
            LOGGER.error("Last completed bar not loaded for " + feedDescriptor + ": " + e.getMessage(), e);
        }
        progressListener.loadingFinished(error == null, now, now, now, error);
        return result;
    }

    /**
     * Waits for the first tick at most {@link #MAX_FIRST_TICK_WAIT_MS}, so that an instrument that
     * gets no ticks does not hold the generator's thread; the waitable is waited for as long as it
     * asks.
     */
    @Override
    public boolean waitForTicks(Instrument instrument, IWaitable waitable) {
        long giveUpTickWaitAt = System.currentTimeMillis() + MAX_FIRST_TICK_WAIT_MS;
        while ((feedDataProvider.getLastTick(instrument) == null && System.currentTimeMillis() < giveUpTickWaitAt)
                || waitable.mustWait()) {
            if (feedDataProvider.isStopped()) {
                return false;
            }
            try {
                Thread.sleep(WAIT_STEP_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    @Override
    public void processLastReceivedTicksWhileLastBarWasLoading(long from, Instrument instrument, ITickProcessor tickProcessor) {
        TickData last = feedDataProvider.getLastTick(instrument);
        if (last == null || last.getTime() < from) {
            return;
        }
        for (TickData tick : feedDataProvider.getTicks(instrument, from, last.getTime())) {
            tickProcessor.processTick(tick);
        }
    }

    /** Only completed candles are replayed: the one now forming still changes. */
    @Override
    public void processLastReceivedCandleWhileLastBarWasLoading(long from, Instrument instrument, OfferSide offerSide, Period period,
            ICandleProcessor candleProcessor) {
        TickData last = feedDataProvider.getLastTick(instrument);
        if (last == null) {
            return;
        }
        long inProgressStart = DataCacheUtils.getCandleStartFast(period, last.getTime());
        if (inProgressStart <= from) {
            return;
        }
        for (CandleData candle : feedDataProvider.getCandles(instrument, period, offerSide, from, inProgressStart - 1)) {
            candleProcessor.processCandle(candle);
        }
    }

    @Override
    public void invoke(Runnable task) {
        executor.execute(task);
    }

    /** Stops the generator's thread. */
    public void dispose() {
        executor.shutdownNow();
    }
}
