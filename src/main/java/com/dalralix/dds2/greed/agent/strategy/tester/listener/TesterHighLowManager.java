package com.dalralix.dds2.greed.agent.strategy.tester.listener;

import com.dalralix.api.IStrategy;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.impl.connect.JForexHighLowManager;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.LiveFeedListener;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.data.datacache.hl.HighLowManager;
import com.dalralix.charts.data.datacache.hl.ICommonHighLowListener;
import com.dalralix.dds2.greed.agent.strategy.tester.IStrategyRunner;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterHistory;
import com.dalralix.dds2.greed.util.INotificationUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The high and low of the current candle of a period for a tested strategy. The ticks come from
 * the test's feed, so the values follow the run's data time, not the live prices: when an
 * instrument gets its first listener, its candle is started from what the test's feed holds up to
 * the run's last tick, then each tick of the test feed updates it. The instrument is no longer
 * followed once its last listener is removed.
 */
public class TesterHighLowManager extends JForexHighLowManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(TesterHighLowManager.class);

    private final TesterHistory testerHistory;
    private final IStrategyRunner strategyRunner;
    private final INotificationUtils notificationUtils;
    private final IStrategy strategy;
    private final IFeedDataProvider testerFeedDataProvider;
    private final Map<Instrument, LiveFeedListener> followed = new ConcurrentHashMap<>();
    private final Map<Instrument, Set<ICommonHighLowListener>> listenersByInstrument = new ConcurrentHashMap<>();

    /**
     * @param highLowManager a manager without a feed of its own: the ticks are handed to it here
     */
    public TesterHighLowManager(HighLowManager highLowManager, TesterHistory testerHistory,
            IStrategyRunner strategyRunner, INotificationUtils notificationUtils, IStrategy strategy,
            IFeedDataProvider testerFeedDataProvider) {
        super(highLowManager);
        this.testerHistory = testerHistory;
        this.strategyRunner = strategyRunner;
        this.notificationUtils = notificationUtils;
        this.strategy = strategy;
        this.testerFeedDataProvider = testerFeedDataProvider;
    }

    @Override
    public void addHighLowListener(Instrument instrument, ICommonHighLowListener listener) {
        listenersByInstrument.compute(instrument, (i, set) -> {
            Set<ICommonHighLowListener> listeners = set != null ? set : ConcurrentHashMap.newKeySet();
            listeners.add(listener);
            follow(i);
            return listeners;
        });
        super.addHighLowListener(instrument, listener);
    }

    @Override
    public void removeHighLowListener(ICommonHighLowListener listener) {
        super.removeHighLowListener(listener);
        for (Map.Entry<Instrument, Set<ICommonHighLowListener>> entry : listenersByInstrument.entrySet()) {
            listenersByInstrument.computeIfPresent(entry.getKey(), (i, set) -> {
                if (set.remove(listener) && set.isEmpty()) {
                    unfollow(i);
                    return null;
                }
                return set;
            });
        }
    }

    @Override
    public void removeAllListeners() {
        super.removeAllListeners();
        listenersByInstrument.clear();
        for (Instrument instrument : followed.keySet()) {
            unfollow(instrument);
        }
    }

    /** Starts the instrument's candle from the test's data so far and follows the test feed's ticks. */
    private void follow(Instrument instrument) {
        followed.computeIfAbsent(instrument, i -> {
            seed(i);
            LiveFeedListener feedListener = new LiveFeedListener() {
                @Override
                public void newTick(Instrument tickInstrument, TickData tick) {
                    highLowManager.processTick(tickInstrument, tick);
                }

                @Override
                public void newCandle(Instrument candleInstrument, Period period, OfferSide side, long time,
                        double open, double close, double low, double high, double vol) {
                }
            };
            testerFeedDataProvider.subscribeToLiveFeed(i, feedListener);
            return feedListener;
        });
    }

    private void unfollow(Instrument instrument) {
        LiveFeedListener feedListener = followed.remove(instrument);
        if (feedListener != null) {
            testerFeedDataProvider.unsubscribeFromLiveFeed(instrument, feedListener);
        }
    }

    /**
     * Hands the manager the high and low of the candle in progress at the run's last tick (as two
     * ticks at the candle's start), or the strategy's last tick of the instrument when the feed has
     * no candle.
     */
    private void seed(Instrument instrument) {
        long time = strategyRunner.getLastTickTime();
        if (time <= 0) {
            return;
        }
        Period period = getPeriod();
        long start = DataCacheUtils.getCandleStartFast(period, time);
        List<CandleData> asks = testerFeedDataProvider.getCandles(instrument, period, OfferSide.ASK, start, time);
        List<CandleData> bids = testerFeedDataProvider.getCandles(instrument, period, OfferSide.BID, start, time);
        if (!asks.isEmpty() && !bids.isEmpty()) {
            CandleData ask = asks.get(asks.size() - 1);
            CandleData bid = bids.get(bids.size() - 1);
            highLowManager.processTick(instrument, new TickData(ask.getTime(), ask.getHigh(), bid.getHigh(), 0, 0));
            highLowManager.processTick(instrument, new TickData(ask.getTime(), ask.getLow(), bid.getLow(), 0, 0));
            return;
        }
        try {
            ITick last = testerHistory.getLastTick(instrument);
            if (last != null) {
                highLowManager.processTick(instrument, new TickData(last.getTime(), last.getAsk(), last.getBid(),
                        last.getAskVolume(), last.getBidVolume()));
            }
        } catch (JFException e) {
            LOGGER.warn("High/low of {} for {} not started: {}", instrument, strategy.getClass().getSimpleName(),
                    e.getMessage());
            if (notificationUtils != null) {
                notificationUtils.postWarningMessage("High/low of " + instrument + " not available: " + e.getMessage());
            }
        }
    }
}
