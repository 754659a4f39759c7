package com.dalralix.charts.data.datacache;

import com.dalralix.api.Filter;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.TickBarSize;
import com.dalralix.api.feed.DataInterpolationDescriptor;
import com.dalralix.api.impl.email.IEmailManager;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.api.instrument.subscribe.InstrumentListener;
import com.dalralix.api.system.ITesterClient;
import com.dalralix.charts.data.datacache.customticks.data.ICustomTicksLoadingDescriptor;
import com.dalralix.charts.data.datacache.hl.HighLowManager;
import com.dalralix.charts.data.datacache.intraperiod.IntraperiodBarsGenerator;
import com.dalralix.charts.data.datacache.pamanager.IPACacheManager;
import com.dalralix.charts.data.datacache.pamanager.PACacheManager;
import com.dalralix.charts.data.datacache.priceaggregation.dataprovider.IPriceAggregationDataProvider;
import com.dalralix.charts.data.datacache.priceaggregation.dataprovider.PriceAggregationDataProvider;
import com.dalralix.charts.data.datacache.remotestorage.RemoteStorageManager;
import com.dalralix.charts.data.datacache.remotestorage.RemoteStorageSpace;
import com.dalralix.charts.data.datacache.rollover.IRolloverManager;
import com.dalralix.charts.data.datacache.sentimentindex.IFXSentimentIndexListener;
import com.dalralix.charts.data.datacache.sentimentindex.IFXSentimentIndexManager;
import com.dalralix.charts.data.datacache.time.ITimeManager;
import com.dalralix.charts.data.datacache.time.TimeManager;
import com.dalralix.dds2.greed.holiday.ClientHolidayScheduleService;
import com.dalralix.dds3.transport.msg.api.FxSentimentIndex;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.jss.IJssManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The platform's data feed. It takes the ticks the transport client receives
 * ({@link #tickReceived}), keeps the last tick and a bounded tick history per instrument, builds
 * the in-progress candle of every period a listener asked for, and builds the candles of any
 * period from the kept ticks for charts. It also hands out the instrument manager, the rollover
 * manager, the sentiment indexes and the holiday schedules it was given. Listeners of period
 * notifications get each candle of their period once it completed, through its intraperiod
 * candles generator. Price aggregation bars (renko, kagi, range bars...) are made from the kept
 * data by its price aggregation loader.
 */
public class FeedDataProvider implements IFeedDataProvider, TickListener, InstrumentListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(FeedDataProvider.class);

    /** Ticks kept per instrument; the oldest are dropped beyond it. */
    public static final int MAX_TICKS_PER_INSTRUMENT = 200_000;

    private static volatile FeedDataProvider defaultInstance;

    private final IInstrumentManager instrumentManager;
    private final IRolloverManager rolloverManager;
    private final IFXSentimentIndexManager fxSentimentIndexManager;
    private final ClientHolidayScheduleService holidayScheduleService;

    private final Map<Instrument, TickData> lastTicks = new ConcurrentHashMap<>();
    private final Map<Instrument, List<TickData>> ticks = new ConcurrentHashMap<>();
    private final Map<Instrument, List<LiveFeedListener>> liveFeedListeners = new ConcurrentHashMap<>();
    private final Map<CandleKey, CopyOnWriteArrayList<LiveFeedListener>> candleListeners = new ConcurrentHashMap<>();
    private final Map<CandleKey, CandleData> inProgressCandles = new ConcurrentHashMap<>();
    private final IntraperiodCandlesGenerator intraperiodCandlesGenerator = new IntraperiodCandlesGenerator(this);
    private final PriceAggregationDataProvider priceAggregationDataProvider = new PriceAggregationDataProvider(this);
    private final PACacheManager paCacheManager = new PACacheManager(this, priceAggregationDataProvider);
    private final IntraperiodBarsGenerator intraperiodBarsGenerator = new IntraperiodBarsGenerator(this, priceAggregationDataProvider);
    private final ExecutorService taskExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "FeedDataProvider task");
        t.setDaemon(true);
        return t;
    });
    private final Map<Period, HighLowManager> highLowManagers = new ConcurrentHashMap<>();
    private final TimeManager timeManager = new TimeManager();
    private volatile ICurvesProtocolHandler curvesProtocolHandler;
    private volatile IJssManager jssManager;
    private final RemoteStorageManager remoteStorageManager = new RemoteStorageManager(RemoteStorageSpace.VISUAL_PLATFORM);
    private final RemoteStorageManager platformRemoteStorageManager = new RemoteStorageManager(RemoteStorageSpace.PLATFORM);
    private volatile IEmailManager emailManager;
    private volatile long lastTickTime;
    private volatile boolean stopped;

    public FeedDataProvider(IInstrumentManager instrumentManager, IRolloverManager rolloverManager,
            IFXSentimentIndexManager fxSentimentIndexManager, ClientHolidayScheduleService holidayScheduleService) {
        this.instrumentManager = instrumentManager;
        this.rolloverManager = rolloverManager;
        this.fxSentimentIndexManager = fxSentimentIndexManager;
        this.holidayScheduleService = holidayScheduleService;
        if (instrumentManager != null) {
            instrumentManager.addInstrumentListener(this);
        }
    }

    public static FeedDataProvider getDefaultInstance() {
        return defaultInstance;
    }

    public static void setDefaultInstance(FeedDataProvider feedDataProvider) {
        defaultInstance = feedDataProvider;
    }

    @Override
    public IInstrumentManager getInstrumentManager() {
        return instrumentManager;
    }

    public IRolloverManager getRolloverManager() {
        return rolloverManager;
    }

    public ClientHolidayScheduleService getHolidayScheduleService() {
        return holidayScheduleService;
    }

    /**
     * Without an instrument manager every instrument counts as subscribed.
     */
    @Override
    public boolean isSubscribedToInstrument(Instrument instrument) {
        return instrumentManager == null || instrumentManager.getSubscribedInstruments().contains(instrument);
    }

    @Override
    public void init(Set<Instrument> subscribedInstruments) {
        loadInstrumentsData(subscribedInstruments);
    }

    @Override
    public void subscriptionChanged(Map<Instrument, InstrumentSubscriptionResult> subscriptionResults,
            IInstrumentManager manager, Collection<CurrencyMarket> sessionValues, boolean isInitMessage) {
        if (stopped) {
            return;
        }
        loadInstrumentsData(subscriptionResults.keySet());
    }

    /**
     * Loads the holiday schedules and rollovers of the instruments (newly subscribed ones) in the
     * background.
     */
    private void loadInstrumentsData(Collection<Instrument> instruments) {
        Set<String> names = new HashSet<>();
        for (Instrument instrument : instruments) {
            names.add(instrument.getName());
        }
        if (names.isEmpty()) {
            return;
        }
        if (holidayScheduleService != null) {
            holidayScheduleService.loadScheduleAsync(names, false).exceptionally(e -> {
                LOGGER.warn("Holiday schedules not loaded: " + e);
                return null;
            });
        }
        if (rolloverManager != null) {
            executeTask(() -> {
                try {
                    rolloverManager.loadRollovers(names);
                } catch (Exception e) {
                    LOGGER.warn("Rollovers not loaded: " + e);
                }
            });
        }
    }

    // ---- ticks

    /**
     * Makes a tick of the best ask and bid of the market message and takes it into the feed.
     */
    @Override
    public boolean tickReceived(CurrencyMarket market, boolean realTime) {
        Instrument instrument = Instrument.fromString(market.getInstrumentPrimary() + "/" + market.getInstrumentSecondary());
        TickData tick = toTick(market);
        if (instrument == null || tick == null) {
            return false;
        }
        return processTick(instrument, tick);
    }

    /** The tick of the best ask and bid of the market message; null without both. */
    static TickData toTick(CurrencyMarket market) {
        if (market.getAsks() == null || market.getBids() == null || market.getAsks().isEmpty() || market.getBids().isEmpty()) {
            return null;
        }
        CurrencyOffer ask = market.getAsks().get(0);
        CurrencyOffer bid = market.getBids().get(0);
        return new TickData(market.getCreationTimestamp(), ask.getPrice().doubleValue(),
                bid.getPrice().doubleValue(), ask.getAmount() == null ? 0 : ask.getAmount().doubleValue(),
                bid.getAmount() == null ? 0 : bid.getAmount().doubleValue());
    }

    /**
     * Takes a tick into the feed: a tick older than the instrument's last one is refused.
     * Otherwise it becomes the last tick, is kept, updates the in-progress candles of the
     * instrument and goes to the live feed listeners.
     *
     * @return whether the tick was accepted
     */
    public boolean processTick(Instrument instrument, TickData tick) {
        List<TickData> kept = ticks.computeIfAbsent(instrument, i -> new ArrayList<>());
        synchronized (kept) {
            TickData last = lastTicks.get(instrument);
            if (last != null && tick.getTime() < last.getTime()) {
                return false;
            }
            lastTicks.put(instrument, tick);
            kept.add(tick);
            if (kept.size() > MAX_TICKS_PER_INSTRUMENT) {
                kept.subList(0, kept.size() - MAX_TICKS_PER_INSTRUMENT).clear();
            }
            lastTickTime = Math.max(lastTickTime, tick.getTime());
        }
        for (Map.Entry<CandleKey, CopyOnWriteArrayList<LiveFeedListener>> e : candleListeners.entrySet()) {
            CandleKey key = e.getKey();
            if (key.instrument == instrument) {
                CandleData candle = inProgressCandles.compute(key, (k, c) -> addToCandle(k, c, tick));
                for (LiveFeedListener listener : e.getValue()) {
                    listener.newCandle(instrument, key.period, key.side, candle.getTime(), candle.getOpen(),
                            candle.getClose(), candle.getLow(), candle.getHigh(), candle.getVolume());
                }
            }
        }
        List<LiveFeedListener> listeners = liveFeedListeners.get(instrument);
        if (listeners != null) {
            for (LiveFeedListener listener : listeners) {
                listener.newTick(instrument, tick);
            }
        }
        return true;
    }

    /**
     * The listener gets every candle of the period and side once it completed, flats (candles of
     * periods without ticks) included; see {@link IntraperiodCandlesGenerator}.
     *
     * @throws DataCacheException when the feed is closed
     */
    public void subscribeToPeriodNotifications(Instrument instrument, Period period, OfferSide side, LiveFeedListener listener)
            throws DataCacheException {
        if (stopped) {
            throw new DataCacheException("Feed is closed");
        }
        intraperiodCandlesGenerator.addCandlesListener(instrument, period, side, listener);
    }

    public void unsubscribeFromPeriodNotifications(Instrument instrument, Period period, OfferSide side, LiveFeedListener listener) {
        intraperiodCandlesGenerator.removeCandlesListener(instrument, period, side, listener);
    }

    private static CandleData addToCandle(CandleKey key, CandleData candle, TickData tick) {
        double price = key.side == OfferSide.ASK ? tick.getAsk() : tick.getBid();
        double vol = key.side == OfferSide.ASK ? tick.getAskVolume() : tick.getBidVolume();
        long start = DataCacheUtils.getCandleStartFast(key.period, tick.getTime());
        if (candle == null || start > candle.getTime()) {
            return new CandleData(start, price, price, price, price, vol);
        }
        CandleData next = candle.clone();
        next.addPrice(price, vol);
        return next;
    }

    @Override
    public TickData getLastTick(Instrument instrument) {
        return lastTicks.get(instrument);
    }

    /** Last tick of the instrument; only the feed's own ticks are known, so null without one. */
    public TickData loadLastTick(Instrument instrument) {
        return getLastTick(instrument);
    }

    /**
     * Time of the first tick of the server's history (while a protocol handler is online and the
     * server tells it), else of the first tick the feed keeps of the instrument.
     */
    public long getTimeOfFirstTick(Instrument instrument) {
        long firstKept = getTimeOfFirstKeptTick(instrument);
        ICurvesProtocolHandler handler = curvesProtocolHandler;
        if (handler == null || !handler.isTransportClientOnline()) {
            return firstKept;
        }
        try {
            Long historyStart = handler.loadHistoryStart();
            return historyStart == null ? firstKept : Math.min(historyStart, firstKept);
        } catch (DataCacheException e) {
            LOGGER.warn("Start of the server's history not known: {}", e.getMessage());
            return firstKept;
        }
    }

    /** Time of the first tick the feed keeps of the instrument; the current time without one. */
    public long getTimeOfFirstKeptTick(Instrument instrument) {
        List<TickData> kept = ticks.get(instrument);
        if (kept == null) {
            return getCurrentTime();
        }
        synchronized (kept) {
            return kept.isEmpty() ? getCurrentTime() : kept.get(0).getTime();
        }
    }

    /** Time of the first tick bar: bars are counted from the first kept tick. */
    public long getTimeOfFirstBar(Instrument instrument, TickBarSize tickBarSize) {
        return getTimeOfFirstTick(instrument);
    }

    /**
     * Time of the first range bar: the first kept tick, or the start of the first candle when the
     * bars are made of candles of a period.
     */
    public long getTimeOfFirstBar(Instrument instrument, PriceRange priceRange, DataInterpolationDescriptor interpolationDescriptor) {
        Period period = interpolationDescriptor == null ? null : interpolationDescriptor.getInterpolateFromPeriod(instrument, priceRange);
        return period == null || period.isTickBasedPeriod() ? getTimeOfFirstTick(instrument) : getTimeOfFirstCandle(instrument, period);
    }

    /** Start of the first candle of the period in the server's history (see {@link #getTimeOfFirstTick}). */
    public long getTimeOfFirstCandle(Instrument instrument, Period period) {
        return DataCacheUtils.getCandleStartFast(period, getTimeOfFirstTick(instrument));
    }

    /** The instruments subscribed to now, in no order. */
    public List<Instrument> getInstrumentsCurrentlySubscribed() {
        return instrumentManager == null ? new ArrayList<>(lastTicks.keySet())
                : new ArrayList<>(instrumentManager.getSubscribedInstruments());
    }

    /**
     * The instruments each mapped to whether their data is kept in the cache, for a subscription
     * request.
     */
    public static Map<Instrument, Boolean> createInstrumentMapMappedWithSaveInCacheOption(Set<Instrument> instruments,
            boolean saveInCache) {
        Map<Instrument, Boolean> result = new java.util.LinkedHashMap<>();
        for (Instrument instrument : instruments) {
            result.put(instrument, saveInCache);
        }
        return result;
    }

    /** The feed's estimate of the server time (see {@link #getCurrentTime()}). */
    public long getEstimatedServerOrLocalTime() {
        return getCurrentTime();
    }

    /**
     * Hands the ticks of the instrument in [from, to] ({@link #getTicks}) to the listener in time
     * order, then tells the progress listener the load finished; the caller can stop it through the
     * progress listener.
     */
    public void loadTicksDataSynched(Instrument instrument, long from, long to, LiveFeedListener listener,
            ILoadingProgressListener progress) throws DataCacheException {
        boolean all = true;
        for (TickData tick : getTicks(instrument, from, to)) {
            if (progress.stopJob()) {
                all = false;
                break;
            }
            listener.newTick(instrument, tick);
        }
        progress.loadingFinished(all, from, to, to, null);
    }

    /**
     * Hands the candles of the period with a start in [from, to] to the listener in time order.
     * Candles are made of ticks only (the server's and the kept ones), so there are no flat candles
     * for the filter to drop.
     */
    public void loadCandlesDataSynched(Instrument instrument, Period period, OfferSide side, Filter filter, long from,
            long to, LiveFeedListener listener, ILoadingProgressListener progress) throws DataCacheException {
        boolean all = true;
        for (CandleData c : getCandles(instrument, period, side, from, to)) {
            if (progress.stopJob()) {
                all = false;
                break;
            }
            listener.newCandle(instrument, period, side, c.getTime(), c.getOpen(), c.getClose(), c.getLow(), c.getHigh(),
                    c.getVolume());
        }
        progress.loadingFinished(all, from, to, to, null);
    }

    /** {@link #loadCandlesDataSynched(Instrument, Period, OfferSide, Filter, long, long, LiveFeedListener, ILoadingProgressListener)} without a filter. */
    public void loadCandlesDataSynched(Instrument instrument, Period period, OfferSide side, long from, long to,
            LiveFeedListener listener, ILoadingProgressListener progress) throws DataCacheException {
        loadCandlesDataSynched(instrument, period, side, Filter.NO_FILTER, from, to, listener, progress);
    }

    /**
     * Hands the ticks of a test in [from, to] to the listener: those of {@link #getTicks} (all of
     * them, or only those whose prices differ from the tick before, as the data loading method
     * says), or ticks made of the candles of the descriptor's period and side: one at the open, one
     * at the close, or four (open, low and high in the order the candle went, close) spread over
     * the candle.
     */
    @Override
    public void loadCustomTicksSynched(Instrument instrument, ICustomTicksLoadingDescriptor ticksDescriptor, long from, long to,
            LiveFeedListener listener, ILoadingProgressListener progress) {
        boolean all = true;
        Period period = ticksDescriptor == null ? Period.TICK : ticksDescriptor.getPeriod();
        if (period == null || period.isTickBasedPeriod()) {
            boolean differentOnly = ticksDescriptor != null
                    && ticksDescriptor.getDataLoadingMethod() == ITesterClient.DataLoadingMethod.DIFFERENT_PRICE_TICKS;
            TickData previous = null;
            for (TickData tick : getTicks(instrument, from, to)) {
                if (progress.stopJob()) {
                    all = false;
                    break;
                }
                if (differentOnly && previous != null && previous.getAsk() == tick.getAsk() && previous.getBid() == tick.getBid()) {
                    continue;
                }
                previous = tick;
                listener.newTick(instrument, tick);
            }
        } else {
            OfferSide side = ticksDescriptor.getOfferSide() == null ? OfferSide.BID : ticksDescriptor.getOfferSide();
            ITesterClient.InterpolationMethod method = ticksDescriptor.getInterpolationMethod();
            for (CandleData c : getCandles(instrument, period, side, from, to)) {
                if (progress.stopJob()) {
                    all = false;
                    break;
                }
                long end = DataCacheUtils.getNextCandleStartFast(period, c.getTime()) - 1;
                double[] prices;
                if (method == ITesterClient.InterpolationMethod.OPEN_TICK) {
                    prices = new double[] {c.getOpen()};
                } else if (method == ITesterClient.InterpolationMethod.CLOSE_TICK) {
                    prices = new double[] {c.getClose()};
                } else {
                    boolean rising = c.getClose() >= c.getOpen();
                    prices = new double[] {c.getOpen(), rising ? c.getLow() : c.getHigh(), rising ? c.getHigh() : c.getLow(), c.getClose()};
                }
                for (int i = 0; i < prices.length; i++) {
                    long time = method == ITesterClient.InterpolationMethod.CLOSE_TICK ? end
                            : c.getTime() + (prices.length == 1 ? 0 : (end - c.getTime()) * i / (prices.length - 1));
                    if (time < from || time > to) {
                        continue;
                    }
                    listener.newTick(instrument, new TickData(time, prices[i], prices[i], c.getVolume() / prices.length,
                            c.getVolume() / prices.length));
                }
            }
        }
        progress.loadingFinished(all, from, to, to, null);
    }

    /** Last bid, NaN without a tick. */
    public double getLastBid(Instrument instrument) {
        TickData tick = lastTicks.get(instrument);
        return tick == null ? Double.NaN : tick.getBid();
    }

    /** Last ask, NaN without a tick. */
    public double getLastAsk(Instrument instrument) {
        TickData tick = lastTicks.get(instrument);
        return tick == null ? Double.NaN : tick.getAsk();
    }

    @Override
    public long getLastTickTime() {
        return lastTickTime;
    }

    /** Time of the instrument's last tick; Long.MIN_VALUE without one. */
    public long getLastTickTime(Instrument instrument) {
        TickData tick = lastTicks.get(instrument);
        return tick == null ? Long.MIN_VALUE : tick.getTime();
    }

    /** The instrument's data time: its last tick's time; Long.MIN_VALUE while it has no tick. */
    public long getCurrentTime(Instrument instrument) {
        return getLastTickTime(instrument);
    }

    /**
     * The feed's time: the time of the newest tick when it is ahead of the local clock, else the
     * local clock.
     */
    @Override
    public long getCurrentTime() {
        return Math.max(lastTickTime, System.currentTimeMillis());
    }

    /**
     * The ticks of [from, to]: the part before the kept ticks from the server's history (while a
     * protocol handler is online), then the kept ones.
     */
    @Override
    public List<TickData> getTicks(Instrument instrument, long from, long to) {
        long historyEnd = Math.min(to, getTimeOfFirstKeptTick(instrument) - 1);
        List<TickData> result = new ArrayList<>();
        for (Data tick : loadHistory(instrument, Period.TICK, null, from, historyEnd)) {
            result.add((TickData) tick);
        }
        result.addAll(getKeptTicks(instrument, Math.max(from, historyEnd + 1), to));
        return result;
    }

    /**
     * The server's history of [from, to] through the protocol handler; none while offline, for a
     * range without a start (Long.MIN_VALUE) or when the server refused it.
     */
    private Data[] loadHistory(Instrument instrument, Period period, OfferSide side, long from, long to) {
        ICurvesProtocolHandler handler = curvesProtocolHandler;
        if (handler == null || from == Long.MIN_VALUE || from > to || !handler.isTransportClientOnline()) {
            return new Data[0];
        }
        try {
            return handler.loadDataFromDFS(instrument, period, side, from, to, true, false, null);
        } catch (DataCacheException e) {
            LOGGER.warn("History of {} {} not loaded: {}", instrument, period, e.getMessage());
            return new Data[0];
        }
    }

    /** The kept ticks are in time order (an older tick is refused), so the range is found by halving. */
    private List<TickData> getKeptTicks(Instrument instrument, long from, long to) {
        List<TickData> kept = ticks.get(instrument);
        if (kept == null) {
            return new ArrayList<>();
        }
        synchronized (kept) {
            int low = 0;
            int high = kept.size();
            while (low < high) {
                int mid = (low + high) >>> 1;
                if (kept.get(mid).getTime() < from) {
                    low = mid + 1;
                } else {
                    high = mid;
                }
            }
            List<TickData> result = new ArrayList<>();
            for (int i = low; i < kept.size() && kept.get(i).getTime() <= to; i++) {
                result.add(kept.get(i));
            }
            return result;
        }
    }

    // ---- candles

    /**
     * The candles of [from, to]: the part before the kept ticks from the server's history (while a
     * protocol handler is online), then candles made of the kept ticks; the candle they start in
     * goes on from the history's last one.
     */
    @Override
    public List<CandleData> getCandles(Instrument instrument, Period period, OfferSide side, long from, long to) {
        CandleKey key = new CandleKey(instrument, period, side);
        List<CandleData> result = new ArrayList<>();
        long start = DataCacheUtils.getCandleStartFast(period, from);
        long end = DataCacheUtils.getNextCandleStartFast(period, to) - 1;
        long historyEnd = Math.min(end, getTimeOfFirstKeptTick(instrument) - 1);
        for (Data candle : loadHistory(instrument, period, side, start, historyEnd)) {
            result.add((CandleData) candle);
        }
        CandleData current = result.isEmpty() ? null : result.remove(result.size() - 1);
        for (TickData tick : getKeptTicks(instrument, Math.max(start, historyEnd + 1), end)) {
            CandleData next = addToCandle(key, current, tick);
            if (next.getTime() != (current == null ? Long.MIN_VALUE : current.getTime())) {
                if (current != null) {
                    result.add(current);
                }
            }
            current = next;
        }
        if (current != null) {
            result.add(current);
        }
        result.removeIf(c -> c.getTime() < start || c.getTime() > to);
        return result;
    }

    @Override
    public void addInProgressCandleListener(Instrument instrument, Period period, OfferSide side, LiveFeedListener listener) {
        candleListeners.computeIfAbsent(new CandleKey(instrument, period, side), k -> new CopyOnWriteArrayList<>())
                .addIfAbsent(listener);
    }

    @Override
    public void removeInProgressCandleListener(Instrument instrument, Period period, OfferSide side, LiveFeedListener listener) {
        CandleKey key = new CandleKey(instrument, period, side);
        List<LiveFeedListener> listeners = candleListeners.get(key);
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                candleListeners.remove(key);
                inProgressCandles.remove(key);
            }
        }
    }

    /**
     * The candle of the period now forming, built from the kept ticks; null without a tick in it.
     */
    @Override
    public CandleData getInProgressCandle(Instrument instrument, Period period, OfferSide side) {
        TickData last = lastTicks.get(instrument);
        if (last == null) {
            return null;
        }
        CandleData kept = inProgressCandles.get(new CandleKey(instrument, period, side));
        long start = DataCacheUtils.getCandleStartFast(period, last.getTime());
        if (kept != null && kept.getTime() == start) {
            return kept.clone();
        }
        List<CandleData> candles = getCandles(instrument, period, side, start, last.getTime());
        return candles.isEmpty() ? null : candles.get(candles.size() - 1);
    }

    // ---- live feed

    @Override
    public void subscribeToLiveFeed(Instrument instrument, LiveFeedListener listener) {
        liveFeedListeners.computeIfAbsent(instrument, i -> new CopyOnWriteArrayList<>()).remove(listener);
        liveFeedListeners.get(instrument).add(listener);
    }

    @Override
    public void unsubscribeFromLiveFeed(Instrument instrument, LiveFeedListener listener) {
        List<LiveFeedListener> listeners = liveFeedListeners.get(instrument);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    @Override
    public boolean isSubscribedToLiveFeed(Instrument instrument, LiveFeedListener listener) {
        List<LiveFeedListener> listeners = liveFeedListeners.get(instrument);
        return listeners != null && listeners.contains(listener);
    }

    // ---- sentiment index

    public FxSentimentIndex getFXSentimentIndex(Instrument instrument) {
        return fxSentimentIndexManager == null ? null : fxSentimentIndexManager.getFXSentimentIndex(instrument);
    }

    public void addFXSentimentIndexListener(IFXSentimentIndexListener listener) {
        if (fxSentimentIndexManager != null) {
            fxSentimentIndexManager.addFXSentimentIndexListener(listener);
        }
    }

    public void removeFXSentimentIndexListener(IFXSentimentIndexListener listener) {
        if (fxSentimentIndexManager != null) {
            fxSentimentIndexManager.removeFXSentimentIndexListener(listener);
        }
    }

    // ---- price aggregation

    @Override
    public IPACacheManager getPACacheManager() {
        return paCacheManager;
    }

    public IPriceAggregationDataProvider getPriceAggregationDataProvider() {
        return priceAggregationDataProvider;
    }

    public IntraperiodBarsGenerator getIntraperiodBarsGenerator() {
        return intraperiodBarsGenerator;
    }

    // ---- high/low, clock and services

    /** The one high/low manager of the period, made at the first call. */
    @Override
    public HighLowManager getHighLowManager(Period period) {
        return highLowManagers.computeIfAbsent(period, p -> new HighLowManager(this, p));
    }

    public ITimeManager getTimeManager() {
        return timeManager;
    }

    /** The handler of the history server's protocol; null while none is attached (offline). */
    @Override
    public ICurvesProtocolHandler getICurvesProtocolHandler() {
        return curvesProtocolHandler;
    }

    public void setCurvesProtocolHandler(ICurvesProtocolHandler curvesProtocolHandler) {
        this.curvesProtocolHandler = curvesProtocolHandler;
    }

    /** The manager of the strategies running on the server; null while none is attached. */
    @Override
    public IJssManager getJssManager() {
        return jssManager;
    }

    public void setJssManager(IJssManager jssManager) {
        this.jssManager = jssManager;
    }

    /** The user's files of the visual strategy designer on the remote storage. */
    public RemoteStorageManager getRemoteStorageManager() {
        return remoteStorageManager;
    }

    /** The user's platform files (strategies, indicators, templates) on the remote storage. */
    public RemoteStorageManager getJForexRemoteStorageManager() {
        return platformRemoteStorageManager;
    }

    /** Sends the platform's e-mails (price alerts) through the server; null while none is attached. */
    public IEmailManager getEmailManager() {
        return emailManager;
    }

    public void setEmailManager(IEmailManager emailManager) {
        this.emailManager = emailManager;
    }

    // ---- tasks

    /** Runs the task on the feed's own background thread, one task after another. */
    public void executeTask(Runnable task) {
        taskExecutor.execute(task);
    }

    @Override
    public boolean isStopped() {
        return stopped;
    }

    /** Drops listeners and kept data and stops the task thread. */
    public void close() {
        stopped = true;
        if (instrumentManager != null) {
            instrumentManager.removeInstrumentListener(this);
        }
        taskExecutor.shutdownNow();
        intraperiodBarsGenerator.dispose();
        timeManager.dispose();
        for (HighLowManager highLowManager : highLowManagers.values()) {
            highLowManager.dispose();
        }
        highLowManagers.clear();
        if (curvesProtocolHandler != null) {
            curvesProtocolHandler.close();
        }
        liveFeedListeners.clear();
        intraperiodCandlesGenerator.dispose();
        candleListeners.clear();
        inProgressCandles.clear();
        ticks.clear();
        lastTicks.clear();
        if (rolloverManager != null) {
            rolloverManager.dispose();
        }
        if (fxSentimentIndexManager != null) {
            fxSentimentIndexManager.dispose();
        }
        if (defaultInstance == this) {
            defaultInstance = null;
        }
    }


    private static final class CandleKey {
        final Instrument instrument;
        final Period period;
        final OfferSide side;

        CandleKey(Instrument instrument, Period period, OfferSide side) {
            this.instrument = instrument;
            this.period = period;
            this.side = side;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CandleKey)) {
                return false;
            }
            CandleKey k = (CandleKey) o;
            return instrument == k.instrument && Objects.equals(period, k.period) && side == k.side;
        }

        @Override
        public int hashCode() {
            return Objects.hash(instrument, period, side);
        }
    }
}
