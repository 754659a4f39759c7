/*
 * Tracks, for one period, the running ask and bid high and low of the candle that holds each
 * instrument's latest tick, and pushes every change to that instrument's listeners. Three
 * concurrent maps keyed by instrument hold the state: the current values, the listeners, and the
 * live-feed subscriptions. addHighLowListener registers a listener and, when a feed is present,
 * seeds the values from the feed's candles once per instrument before subscribing. processTick
 * updates the values under a lock on the instrument's holder and notifies outside that lock.
 * removeHighLowListener and dispose undo the subscriptions.
 */
package com.dalralix.charts.data.datacache.hl;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.LiveFeedListener;
import com.dalralix.charts.data.datacache.TickData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the ask and bid high and low of each instrument's current candle of one period and tells
 * the listeners of the instrument when they change. With a feed, the instruments that have
 * listeners are followed through its live ticks (starting from the candle the feed already has);
 * without one (in the tester) ticks are handed in through {@link #processTick}.
 */
public class HighLowManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(HighLowManager.class);

    private final IFeedDataProvider feedDataProvider;
    private final Period period;
    /**
     * Holds one mutable holder per instrument; processTick and addHighLowListener read and write
     * its fields under the holder's own monitor.
     */
    private final Map<Instrument, HighLow> highLows = new ConcurrentHashMap<>();
    /**
     * CopyOnWriteArrayList lets processTick iterate over listeners while other threads add or
     * remove them.
     */
    private final Map<Instrument, CopyOnWriteArrayList<ICommonHighLowListener>> listeners = new ConcurrentHashMap<>();
    /**
     * Holds one live-feed subscription per followed instrument; it is only filled when
     * feedDataProvider is non-null.
     */
    private final Map<Instrument, LiveFeedListener> feedListeners = new ConcurrentHashMap<>();

    /**
     * feedDataProvider may be null, as in the tester, and then values change only through direct
     * processTick calls.
     */
    public HighLowManager(IFeedDataProvider feedDataProvider, Period period) {
        this.feedDataProvider = feedDataProvider;
        this.period = period;
    }

    public Period getPeriod() {
        return period;
    }

    /** The listener is told the current values at once when they are known, then every change. */
    public void addHighLowListener(Instrument instrument, ICommonHighLowListener listener) {
        // addIfAbsent keeps a listener that is added twice to a single entry, so it is told about
        // each change once.
        listeners.computeIfAbsent(instrument, i -> new CopyOnWriteArrayList<>()).addIfAbsent(listener);
        if (feedDataProvider != null) {
            // Seeding and subscribing run only for the instrument's first listener; seeding comes
            // first so the first live tick widens the feed's current candle instead of starting
            // from that tick alone.
            feedListeners.computeIfAbsent(instrument, i -> {
                seedFromFeed(i);
                LiveFeedListener feedListener = new LiveFeedListener() {
                    @Override
                    public void newTick(Instrument tickInstrument, TickData tick) {
                        processTick(tickInstrument, tick);
                    }

                    @Override
                    public void newCandle(Instrument candleInstrument, Period candlePeriod, OfferSide side, long time, double open,
                            double close, double low, double high, double vol) {
                    }
                };
                feedDataProvider.subscribeToLiveFeed(i, feedListener);
                return feedListener;
            });
        }
        // With no values yet (no seed and no tick), the listener hears nothing until processTick
        // runs; otherwise it gets one call per offer side.
        HighLow hl = highLows.get(instrument);
        if (hl != null) {
            synchronized (hl) {
                for (OfferSide side : OfferSide.values()) {
                    listener.highLowChanged(instrument, period, side, hl.candleStart, hl.high(side), hl.low(side));
                }
            }
        }
    }

    /** Removes the listener from every instrument; an instrument left without listeners is no longer followed. */
    public void removeHighLowListener(ICommonHighLowListener listener) {
        // ConcurrentHashMap iterators tolerate removal during the loop; the instrument's last
        // values stay in highLows, so getHigh and getLow keep returning them.
        for (Map.Entry<Instrument, CopyOnWriteArrayList<ICommonHighLowListener>> e : listeners.entrySet()) {
            e.getValue().remove(listener);
            if (e.getValue().isEmpty()) {
                listeners.remove(e.getKey());
                LiveFeedListener feedListener = feedListeners.remove(e.getKey());
                if (feedListener != null) {
                    feedDataProvider.unsubscribeFromLiveFeed(e.getKey(), feedListener);
                }
            }
        }
    }

    /** High of the current candle; NaN before the first tick. */
    public double getHigh(Instrument instrument, OfferSide side) {
        HighLow hl = highLows.get(instrument);
        return hl == null ? Double.NaN : hl.high(side);
    }

    /** Low of the current candle; NaN before the first tick. */
    public double getLow(Instrument instrument, OfferSide side) {
        HighLow hl = highLows.get(instrument);
        return hl == null ? Double.NaN : hl.low(side);
    }

    /**
     * Takes the feed's candles from the start of the last tick's candle up to that tick, and uses
     * the last one of each side; no seed when there is no tick yet or either side has no candle.
     * The ask candle's time becomes candleStart for both sides.
     */
    private void seedFromFeed(Instrument instrument) {
        TickData last = feedDataProvider.getLastTick(instrument);
        if (last == null) {
            return;
        }
        long start = DataCacheUtils.getCandleStartFast(period, last.getTime());
        List<CandleData> ask = feedDataProvider.getCandles(instrument, period, OfferSide.ASK, start, last.getTime());
        List<CandleData> bid = feedDataProvider.getCandles(instrument, period, OfferSide.BID, start, last.getTime());
        if (ask.isEmpty() || bid.isEmpty()) {
            return;
        }
        CandleData askCandle = ask.get(ask.size() - 1);
        CandleData bidCandle = bid.get(bid.size() - 1);
        highLows.put(instrument, new HighLow(askCandle.getTime(), askCandle.getHigh(), askCandle.getLow(), bidCandle.getHigh(), bidCandle.getLow()));
    }

    /** Takes a tick of the instrument: widens the high and low, or starts them anew in a new candle. */
    public void processTick(Instrument instrument, TickData tick) {
        long start = DataCacheUtils.getCandleStartFast(period, tick.getTime());
        // A one-element array lets the lambda set the flag; it is true only when this call
        // inserted the holder, where high equals low equals the price, so take() alone would
        // report no change.
        boolean[] created = {false};
        HighLow hl = highLows.computeIfAbsent(instrument, i -> {
            created[0] = true;
            return new HighLow(start, tick.getAsk(), tick.getAsk(), tick.getBid(), tick.getBid());
        });
        boolean askChanged;
        boolean bidChanged;
        long candleStart;
        double askHigh;
        double askLow;
        double bidHigh;
        double bidLow;
        synchronized (hl) {
            // A tick from a later candle resets both sides to its prices and reports both; a tick
            // from an earlier candle is dropped unreported; a tick in the same candle widens.
            // Example: ask high 1.1010 and low 1.1000, ask 1.1005 changes nothing, ask 1.1012
            // raises the high and reports ask.
            if (start > hl.candleStart) {
                hl.candleStart = start;
                hl.askHigh = hl.askLow = tick.getAsk();
                hl.bidHigh = hl.bidLow = tick.getBid();
                askChanged = bidChanged = true;
            } else if (start < hl.candleStart) {
                return;
            } else {
                // The created flag forces a report for the tick that created the holder.
                askChanged = hl.take(OfferSide.ASK, tick.getAsk()) | created[0];
                bidChanged = hl.take(OfferSide.BID, tick.getBid()) | created[0];
            }
            // Values are copied inside the lock so each notification sees one consistent snapshot
            // and listeners run without holding the holder's monitor.
            candleStart = hl.candleStart;
            askHigh = hl.askHigh;
            askLow = hl.askLow;
            bidHigh = hl.bidHigh;
            bidLow = hl.bidLow;
        }
        List<ICommonHighLowListener> instrumentListeners = listeners.get(instrument);
        if (instrumentListeners == null || !(askChanged || bidChanged)) {
            return;
        }
        // An exception from one listener is logged and the others still run, but when its ask call
        // throws, its bid call is skipped.
        for (ICommonHighLowListener listener : instrumentListeners) {
            try {
                if (askChanged) {
                    listener.highLowChanged(instrument, period, OfferSide.ASK, candleStart, askHigh, askLow);
                }
                if (bidChanged) {
                    listener.highLowChanged(instrument, period, OfferSide.BID, candleStart, bidHigh, bidLow);
                }
            } catch (RuntimeException e) {
                LOGGER.error("High/low listener failed: " + e.getMessage(), e);
            }
        }
    }

    /** Stops following the feed and drops all listeners and values. */
    public void dispose() {
        // Without a feed this map is empty, so the null feedDataProvider is never called here.
        for (Map.Entry<Instrument, LiveFeedListener> e : feedListeners.entrySet()) {
            feedDataProvider.unsubscribeFromLiveFeed(e.getKey(), e.getValue());
        }
        feedListeners.clear();
        listeners.clear();
        highLows.clear();
    }

    private static final class HighLow {
        long candleStart;
        double askHigh;
        double askLow;
        double bidHigh;
        double bidLow;

        HighLow(long candleStart, double askHigh, double askLow, double bidHigh, double bidLow) {
            this.candleStart = candleStart;
            this.askHigh = askHigh;
            this.askLow = askLow;
            this.bidHigh = bidHigh;
            this.bidLow = bidLow;
        }

        double high(OfferSide side) {
            return side == OfferSide.ASK ? askHigh : bidHigh;
        }

        double low(OfferSide side) {
            return side == OfferSide.ASK ? askLow : bidLow;
        }

        /** @return whether the price moved the high or the low */
        boolean take(OfferSide side, double price) {
            if (side == OfferSide.ASK) {
                boolean changed = price > askHigh || price < askLow;
                askHigh = Math.max(askHigh, price);
                askLow = Math.min(askLow, price);
                return changed;
            }
            boolean changed = price > bidHigh || price < bidLow;
            bidHigh = Math.max(bidHigh, price);
            bidLow = Math.min(bidLow, price);
            return changed;
        }
    }
}
