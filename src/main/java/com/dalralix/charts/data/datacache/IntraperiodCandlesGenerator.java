package com.dalralix.charts.data.datacache;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Forms the ask and bid candles of the periods listeners asked for from the feed's live ticks and
 * tells the listeners about each candle of their side once it completed. A candle completes when a tick of a
 * later candle comes, or, without ticks, when the feed's time passes its end (checked every
 * second): the periods in which no tick came are then told as flats, candles with the last close
 * as every price and no volume, in the order the candles end.
 */
public class IntraperiodCandlesGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger(IntraperiodCandlesGenerator.class);

    private final FeedDataProvider feedDataProvider;
    private final Map<Key, Forming> forming = new ConcurrentHashMap<>();
    private final Map<Instrument, LiveFeedListener> tickListeners = new ConcurrentHashMap<>();
    private ScheduledExecutorService timer;

    public IntraperiodCandlesGenerator(FeedDataProvider feedDataProvider) {
        this.feedDataProvider = feedDataProvider;
    }

    /** Starts the check of candle ends by time, once. */
    private synchronized void startTimer() {
        if (timer != null) {
            return;
        }
        timer = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "IntraperiodCandlesGenerator");
            t.setDaemon(true);
            return t;
        });
        timer.scheduleWithFixedDelay(() -> {
            try {
                closeCandlesByTime(feedDataProvider.getCurrentTime());
            } catch (RuntimeException e) {
                LOGGER.error("Candles not closed by time: " + e.getMessage(), e);
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    public FeedDataProvider getFeedDataProvider() {
        return feedDataProvider;
    }

    /** The listener gets the candles of the side of the instrument's period once they completed. */
    public synchronized void addCandlesListener(Instrument instrument, Period period, OfferSide side, LiveFeedListener listener) {
        forming.computeIfAbsent(new Key(instrument, period), k -> new Forming()).listeners.addIfAbsent(new SideListener(side, listener));
        startTimer();
        tickListeners.computeIfAbsent(instrument, i -> {
            LiveFeedListener tickListener = new LiveFeedListener() {
                @Override
                public void newTick(Instrument tickInstrument, TickData tick) {
                    processTick(tickInstrument, tick);
                }

                @Override
                public void newCandle(Instrument candleInstrument, Period candlePeriod, OfferSide side, long time, double open,
                        double close, double low, double high, double vol) {
                }
            };
            feedDataProvider.subscribeToLiveFeed(i, tickListener);
            return tickListener;
        });
    }

    public synchronized void removeCandlesListener(Instrument instrument, Period period, OfferSide side, LiveFeedListener listener) {
        Key key = new Key(instrument, period);
        Forming f = forming.get(key);
        if (f != null) {
            f.listeners.remove(new SideListener(side, listener));
            if (f.listeners.isEmpty()) {
                forming.remove(key);
            }
        }
        boolean used = forming.keySet().stream().anyMatch(k -> k.instrument == instrument);
        if (!used) {
            LiveFeedListener tickListener = tickListeners.remove(instrument);
            if (tickListener != null) {
                feedDataProvider.unsubscribeFromLiveFeed(instrument, tickListener);
            }
        }
    }

    /**
     * Takes a tick into the candles of the instrument: candles it starts a new period for are
     * completed (with the flats of the periods without ticks in between) before it is added.
     */
    public synchronized void processTick(Instrument instrument, TickData tick) {
        FormedFlatsKeeper keeper = new FormedFlatsKeeper(this);
        for (Map.Entry<Key, Forming> e : forming.entrySet()) {
            Key key = e.getKey();
            if (key.instrument != instrument) {
                continue;
            }
            Forming f = e.getValue();
            long start = DataCacheUtils.getCandleStartFast(key.period, tick.getTime());
            if (f.ask != null && start > f.ask.getTime()) {
                keeper.addFirstFlats(instrument, key.period, f.ask, f.bid, start, true);
                f.ask = null;
                f.bid = null;
            }
        }
        keeper.fireFlatsOneByOne();
        for (Map.Entry<Key, Forming> e : forming.entrySet()) {
            Key key = e.getKey();
            if (key.instrument != instrument) {
                continue;
            }
            Forming f = e.getValue();
            long start = DataCacheUtils.getCandleStartFast(key.period, tick.getTime());
            if (f.ask != null && start < f.ask.getTime()) {
                // a late tick of a candle already closed by time
                continue;
            }
            if (f.ask == null || !f.ask.isFormedByTicks()) {
                f.ask = new IntraPeriodCandleData(true, start, tick.getAsk(), tick.getAsk(), tick.getAsk(), tick.getAsk(), tick.getAskVolume());
                f.bid = new IntraPeriodCandleData(true, start, tick.getBid(), tick.getBid(), tick.getBid(), tick.getBid(), tick.getBidVolume());
            } else {
                f.ask.addPrice(tick.getAsk(), tick.getAskVolume());
                f.bid.addPrice(tick.getBid(), tick.getBidVolume());
            }
        }
    }

    /**
     * Completes the candles whose period ended before the time although no later tick came, with
     * the flats up to the candle the time is in; that candle starts as a flat.
     */
    public synchronized void closeCandlesByTime(long time) {
        FormedFlatsKeeper keeper = new FormedFlatsKeeper(this);
        boolean any = false;
        for (Map.Entry<Key, Forming> e : forming.entrySet()) {
            Forming f = e.getValue();
            long start = DataCacheUtils.getCandleStartFast(e.getKey().period, time);
            if (f.ask != null && start > f.ask.getTime()) {
                keeper.addFirstFlats(e.getKey().instrument, e.getKey().period, f.ask, f.bid, start, true);
                any = true;
            }
        }
        if (!any) {
            return;
        }
        keeper.fireFlatsOneByOne();
        try {
            keeper.composeLastPossibleData().entrySet().forEach(entry -> {
                Forming f = forming.get(new Key(entry.getKey1(), entry.getKey2()));
                if (f != null) {
                    f.ask = entry.getValue().get(OfferSide.ASK);
                    f.bid = entry.getValue().get(OfferSide.BID);
                }
            });
        } catch (DataCacheException e) {
            LOGGER.error(e.getMessage(), e);
        }
    }

    /** Tells the listeners of the instrument's period about its completed ask and bid candles. */
    void fireCandlesFormed(Instrument instrument, Period period, IntraPeriodCandleData askCandle, IntraPeriodCandleData bidCandle) {
        Forming f = forming.get(new Key(instrument, period));
        if (f == null) {
            return;
        }
        for (SideListener sideListener : f.listeners) {
            IntraPeriodCandleData c = sideListener.side == OfferSide.ASK ? askCandle : bidCandle;
            sideListener.listener.newCandle(instrument, period, sideListener.side, c.getTime(), c.getOpen(), c.getClose(),
                    c.getLow(), c.getHigh(), c.getVolume());
        }
    }

    public synchronized void dispose() {
        if (timer != null) {
            timer.shutdownNow();
        }
        for (Map.Entry<Instrument, LiveFeedListener> e : tickListeners.entrySet()) {
            feedDataProvider.unsubscribeFromLiveFeed(e.getKey(), e.getValue());
        }
        tickListeners.clear();
        forming.clear();
    }

    private static final class SideListener {
        final OfferSide side;
        final LiveFeedListener listener;

        SideListener(OfferSide side, LiveFeedListener listener) {
            this.side = side;
            this.listener = listener;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SideListener && ((SideListener) o).side == side && ((SideListener) o).listener == listener;
        }

        @Override
        public int hashCode() {
            return Objects.hash(side, System.identityHashCode(listener));
        }
    }

    private static final class Forming {
        final CopyOnWriteArrayList<SideListener> listeners = new CopyOnWriteArrayList<>();
        IntraPeriodCandleData ask;
        IntraPeriodCandleData bid;
    }

    private static final class Key {
        final Instrument instrument;
        final Period period;

        Key(Instrument instrument, Period period) {
            this.instrument = instrument;
            this.period = period;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Key && ((Key) o).instrument == instrument && Objects.equals(((Key) o).period, period);
        }

        @Override
        public int hashCode() {
            return Objects.hash(instrument, period);
        }
    }
}
