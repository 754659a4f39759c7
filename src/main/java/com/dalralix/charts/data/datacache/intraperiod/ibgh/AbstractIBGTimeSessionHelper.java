/*
 * Keeps an in-progress price-aggregation bar up to date for each feed descriptor. Bars are built
 * from ticks when the descriptor's time session is TICK and from completed candles of that session
 * otherwise. startToFillInProgress creates one creator per descriptor, registers listeners and
 * queues asynchLoadLast. That task seeds the creator with the last stored bar, replays the ticks
 * or candles since that bar's end, then fires the collected updates. Live data then reaches the
 * creator through processTick or the completed-candle listener; both lock the creator and skip it
 * until isReady is true, and stopToFillInProgress removes every subscription made here.
 */
package com.dalralix.charts.data.datacache.intraperiod.ibgh;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.feed.IKagi;
import com.dalralix.api.feed.ILineBreak;
import com.dalralix.api.feed.IPriceAggregationBar;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.Data;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.LiveFeedListener;
import com.dalralix.charts.data.datacache.LoadingProgressAdapter;
import com.dalralix.charts.data.datacache.LoadingStatistics;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.data.datacache.intraperiod.FeedListenerKeyBean;
import com.dalralix.charts.data.datacache.intraperiod.ICandleProcessor;
import com.dalralix.charts.data.datacache.intraperiod.ITickProcessor;
import com.dalralix.charts.data.datacache.intraperiod.IWaitable;
import com.dalralix.charts.data.datacache.intraperiod.IntraperiodBarsGenerator;
import com.dalralix.charts.data.datacache.intraperiod.LastBarLoadingProgressListener;
import com.dalralix.charts.data.datacache.kagi.IKagiCreator;
import com.dalralix.charts.data.datacache.kagi.KagiCreator;
import com.dalralix.charts.data.datacache.nlinebreak.ILineBreakCreator;
import com.dalralix.charts.data.datacache.nlinebreak.LineBreakCreator;
import com.dalralix.charts.data.datacache.pamanager.IPACacheManager;
import com.dalralix.charts.data.datacache.pamanager.dataload.beforetimeafter.IPercentLoadingProgressListener;
import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationData;
import com.dalralix.charts.data.datacache.priceaggregation.IPriceAggregationCreator;
import com.dalralix.charts.data.datacache.priceaggregation.IPriceAggregationLiveFeedListener;
import com.dalralix.charts.data.datacache.priceaggregation.ISessionCreator;
import com.dalralix.charts.data.datacache.priceaggregation.dataprovider.IPriceAggregationDataProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Generic base for helpers whose creator K turns ticks or session candles into bars D, reported to
 * listeners L, keyed by descriptors FD; the inProgressCreators and listener maps used below are
 * shared with the superclass.
 */
public abstract class AbstractIBGTimeSessionHelper<D extends IPriceAggregationBar,
SD extends Data, L extends IPriceAggregationLiveFeedListener<D>,
FD extends ITailoredFeedDescriptor<D>, K extends IPriceAggregationCreator<D, TickData, L, FD>>
extends AbstractIBGHelper<D, L, FD, K> {

    /**
     * Listener per non-TICK descriptor subscribed to period notifications; the same instance is
     * kept so stopToFillInProgress can unsubscribe exactly it.
     */
    private final Map<FD, LiveFeedListener> completedInProgressCandlesListeners = new ConcurrentHashMap<FD, LiveFeedListener>();
    /**
     * Listener per non-TICK descriptor registered as an in-progress candle listener on the feed
     * provider, kept here only so it can be removed again on stop.
     */
    private final Map<FD, LiveFeedListener> inProgressCandlesListeners = new ConcurrentHashMap<FD, LiveFeedListener>();

    public AbstractIBGTimeSessionHelper(IPACacheManager paCacheManager,
            IPriceAggregationDataProvider priceAggregationDataProvider,
            IntraperiodBarsGenerator intraperiodBarsGenerator) {
        super(paCacheManager, priceAggregationDataProvider, intraperiodBarsGenerator);
    }

    @Override
    protected D analyseTick(K creator, TickData tickData, FD descriptor) {
        // The lock covers both analyse and getLastData, so the returned bar reflects this tick and
        // no concurrent candle or tick can slip in between; Java monitors are reentrant, so
        // callers already holding the lock are fine.
        synchronized (creator) {
            creator.analyse(tickData);
            return getLastData(creator);
        }
    }

    @Override
    public void processTick(final Instrument instrument, final TickData tickData) {
        // Every creator is visited and filtered by instrument, so one tick can update several
        // descriptors, e.g. different offer sides or aggregation settings on the same instrument.
        for (Map.Entry<FD, K> creatorEntry : inProgressCreators.entrySet()) {
            if (creatorEntry.getKey().getInstrument().equals(instrument)) {
                K creator = creatorEntry.getValue();
                D result = null;
                if (Period.TICK.equals(creatorEntry.getKey().getTimeSession())) {
                    synchronized (creator) {
                        // skip creators that are not set up yet
                        if (!creator.isReady())
                            continue;
                        result = analyseTick(creator, tickData, creatorEntry.getKey());
                    }
                    // Newly created bars are fired after the lock is released, so listener
                    // callbacks do not run while holding the creator's monitor.
                    creator.fireNewlyCreatedBars();
                } else {
                    // For candle-based sessions a tick does not change the creator; the current
                    // last bar is still re-fired so listeners see an update on each tick of the
                    // instrument.
                    result = getLastData(creator);
                }
                if (result != null) {
                    fireInProgressUpdated(creatorEntry.getKey(), result);
                }
            }
        }
    }

    @Override
    public void stopToFillInProgress(FD descriptor) {
        super.stopToFillInProgress(descriptor);
        // Only non-TICK descriptors registered candle listeners; removing each entry from its map
        // first means a second stop call finds null and unsubscribes nothing twice.
        if (!Period.TICK.equals(descriptor.getTimeSession())) {
            LiveFeedListener completedCandleListener = completedInProgressCandlesListeners.remove(descriptor);
            if (completedCandleListener != null) {
                paCacheManager.getFeedDataProvider().unsubscribeFromPeriodNotifications(descriptor.getInstrument(), descriptor.getTimeSession(), descriptor.getOfferSide(), completedCandleListener);
            }
            LiveFeedListener inProgressCandleListener = inProgressCandlesListeners.remove(descriptor);
            if (inProgressCandleListener != null) {
                paCacheManager.getFeedDataProvider().removeInProgressCandleListener(descriptor.getInstrument(), descriptor.getTimeSession(), descriptor.getOfferSide(), inProgressCandleListener);
            }
        }
    }
    
    @Override
    public void startToFillInProgress(final FD descriptor, L inProgressBarLoadedListener, IPercentLoadingProgressListener progressListener,
            LoadingStatistics statistics) {
        // A null creator here means this is the first request for the descriptor, or a race with
        // another first request.
        K creator = inProgressCreators.get(descriptor);
        if (creator == null) {
            creator = createFlowCreator(descriptor);
            creator.addListener(createListenerAdapter(descriptor));
            // putIfAbsent decides the race: if two threads both saw null and built creators, only
            // the one getting null back sets up listeners and loading; the other drops its creator
            // and continues below with prevCreator.
            K prevCreator = inProgressCreators.putIfAbsent(descriptor, creator);
            if (prevCreator == null) {
                L listenerForCompleted = createListenerForCompleted(descriptor);
                completedInProgressBarsListeners.put(descriptor, listenerForCompleted);
                addNotificationListener(descriptor, listenerForCompleted);
                try {
                    // A failed cache day-loading subscription is only logged; the in-progress fill
                    // still goes ahead.
                    subscribeCacheDayLoading(descriptor);
                } catch (DataCacheException e) {
                    LOGGER.error(e.getMessage(), e);
                }
                // The load is queued before the candle subscriptions; candles arriving while it
                // runs are ignored by the listener below and later picked up by the
                // buffered-candle replay at the end of asynchLoadLast.
                asynchLoadLast(descriptor, creator, inProgressBarLoadedListener, progressListener, statistics);
                if (!Period.TICK.equals(descriptor.getTimeSession())) {
                    final K finalCreator = creator;
                    LiveFeedListener completedCandleListener = new LiveFeedListener() {
                        @Override
                        public void newTick(Instrument instrument, TickData tickData) {
                        }
                        @Override
                        public void newCandle(Instrument instrument, Period period, OfferSide side, long time, double open,
                                double close, double low, double high, double vol) {
                            // candles without volume are ignored
                            if (vol == 0)
                                return;
                            D data;
                            synchronized (finalCreator) {
                                // skip while the last bar is loading or the creator is not set up yet
                                if (isInProgressLoadingNow(descriptor) || !finalCreator.isReady())
                                    return;
                                // Analysis happens under the creator lock, while firing happens
                                // after it, matching the tick path in processTick.
                                data = analyseCandle(finalCreator, new CandleData(time, open, close, low, high, vol), descriptor);
                            }
                            finalCreator.fireNewlyCreatedBars();
                            if (data != null) {
                                fireInProgressUpdated(descriptor, data);
                            }
                        }
                    };
                    // Stored before subscribing so that stopToFillInProgress, called from the
                    // catch below, can find and unsubscribe it.
                    completedInProgressCandlesListeners.put(descriptor, completedCandleListener);
                    LiveFeedListener inProgressCandlesListener = new LiveFeedListener() {
                        @Override
                        public void newTick(Instrument instrument, TickData tickData) {
                        }
                        @Override
                        public void newCandle(Instrument instrument, Period period, OfferSide offerSide, long time, double open,
                                double close, double low, double high, double vol) {
                        }
                    };
                    inProgressCandlesListeners.put(descriptor, inProgressCandlesListener);
                    try {
                        paCacheManager.getFeedDataProvider().addInProgressCandleListener(descriptor.getInstrument(), descriptor.getTimeSession(), descriptor.getOfferSide(), inProgressCandlesListener);
                        paCacheManager.getFeedDataProvider().subscribeToPeriodNotifications(descriptor.getInstrument(), descriptor.getTimeSession(), descriptor.getOfferSide(), completedCandleListener);
                    } catch (DataCacheException e) {
                        LOGGER.error(e.getMessage(), e);
                        // A failed subscription stops the whole in-progress fill for this
                        // descriptor rather than leaving it half registered.
                        stopToFillInProgress(descriptor);
                    }
                }
                // The first caller's inProgressBarLoadedListener is notified later by
                // asynchLoadLast, not here.
                return;
            }
            creator = prevCreator;
        }
        // Later callers get the current bar at once if the creator has one; otherwise the listener
        // is queued under the descriptor key and is served by informListeners when the load
        // completes.
        if (inProgressBarLoadedListener != null) {
            D data = getLastData(creator);
            if (data == null) {
                // Locking the shared map makes creating the list and adding the listener one step
                // relative to other code synchronizing on it.
                synchronized (waitingForInProgressBarListeners) {
                    FeedListenerKeyBean key = new FeedListenerKeyBean(descriptor);
                    List<L> listeners = waitingForInProgressBarListeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
                    listeners.add(inProgressBarLoadedListener);
                }
            } else {
                inProgressBarLoadedListener.newPriceData(data);
            }
        }
    }
    
    /**
     * Gives the time up to which lastData already covers the feed; replay of ticks or candles
     * starts after this time.
     */
    protected abstract long getLastDataEndTime(K creator, D lastData);

    public D[] loadLast(ITailoredFeedDescriptor<ILineBreak> descriptor, LastBarLoadingProgressListener lastBarLoadingListener, int maxValuesCount) {
        throw new RuntimeException("Must override this method!");
    }
    
    /**
     * Runs the whole seeding sequence in one task: wait, load the last bar, seed the creator,
     * replay missed data, fire updates, notify listeners; progressListener must be non-null since
     * it is dereferenced.
     */
    @Override
    @SuppressWarnings("unchecked")
    protected void asynchLoadLast(final FD descriptor, final K creator,
            final L inProgressBarLoadedListener,
            final IPercentLoadingProgressListener progressListener,
            final LoadingStatistics loadingStatistics) {

        Runnable inProgressLoadTask = new Runnable() {
            @Override
            public void run() {
                try {
                    
                    // The wait lasts while in-progress loading is flagged for this descriptor; a
                    // false result from waitForTicks ends the task without loading anything.
                    IWaitable waitable = new IWaitable() {
                        @Override
                        public boolean mustWait() {
                            return isInProgressLoadingNow(descriptor);
                        }
                    };
                
                    boolean shouldContinue = intraperiodBarsGenerator.waitForTicks(descriptor.getInstrument(), waitable);
                    if (!shouldContinue)
                        return;

                    // The chained listener is registered per descriptor so a stop request can
                    // reach it; stopJob is checked after the blocking load and again after
                    // seeding.
                    LastBarLoadingProgressListener lastBarLoadingListener = new LastBarLoadingProgressListener();
                    progressListener.setOriginalListener(lastBarLoadingListener);
                    
                    List<LastBarLoadingProgressListener> listenerList = lastBarLoadingProgressListeners.computeIfAbsent(descriptor, k -> new CopyOnWriteArrayList<>());
                    
                    listenerList.add(lastBarLoadingListener);

                    // Blocking load of the most recent stored bar; null means nothing is stored
                    // and seeding is skipped.
                    D lastData = loadLast(descriptor, progressListener, loadingStatistics);

                    if (lastBarLoadingListener.stopJob()) {
                        listenerList.remove(lastBarLoadingListener);
                        return;
                    }

                    if (lastData != null) {
                        // Line break and kagi creators are seeded with an array of bars loaded for
                        // the last bar, while any other creator gets the last bar alone.
                        if (creator instanceof ILineBreakCreator){
                            ILineBreak[] lastGeneratedLinebreaksCreators = priceAggregationDataProvider.loadLineBreaksForCreator(descriptor, (ILineBreak)lastData);
                            synchronized (creator) {
                                ((LineBreakCreator)creator).setupLastData(lastGeneratedLinebreaksCreators);
                            }
                        } else if (creator instanceof IKagiCreator){
                            IKagi[] lastGeneratedKagiCreators = priceAggregationDataProvider.loadKagiForCreator(descriptor, (IKagi)lastData);
                            synchronized (creator) {
                                ((KagiCreator)creator).setupLastData(lastGeneratedKagiCreators);
                            }
                        } else {
                            synchronized (creator) {
                                creator.setupLastData(lastData);
                            }                            
                        }
                    }
                    
                    // Removed before the stop checks so the listener list never keeps a finished
                    // job.
                    listenerList.remove(lastBarLoadingListener);

                    // loading may have been stopped in the meantime
                    if (lastBarLoadingListener.stopJob()) {
                        return;
                    }
                    // for the case when stopToFillInProgress appears before
                    // execution of the code above
                    if (inProgressCreators.get(descriptor) == null) {
                        return;
                    }

                    // With nothing stored, replay starts from the trading session start derived
                    // from the provider's current time.
                    long lastDataEndTime = lastData == null ? DataCacheUtils.getTradingSessionStart(FeedDataProvider.getDefaultInstance().getCurrentTime()) : getLastDataEndTime(creator, lastData);
                    
                    /*
                     * all received data will be sent to listeners only once
                     * that's why use this list
                     */
                    final List<D> dataForFire = new ArrayList<>();

                    if (Period.TICK.equals(descriptor.getTimeSession())) {
                        ITickProcessor tickProcessor = new ITickProcessor() {

                            @Override
                            public void processTick(TickData tickData) {
                                D dataToFire = analyseTick(creator, tickData, descriptor);
                                if (dataToFire != null) {
                                    // Consecutive equal results are collapsed; e.g. three ticks
                                    // that leave the bar unchanged add one entry, not three.
                                    if (dataForFire.isEmpty() || !dataForFire.get(dataForFire.size()-1).equals(dataToFire)) {
                                        dataForFire.add(dataToFire);
                                    }
                                }
                            }

                        };

                        // Ticks in the window after lastDataEndTime up to the last tick time are
                        // loaded synchronously and analysed.
                        long currentTime = paCacheManager.getFeedDataProvider().getLastTickTime(descriptor.getInstrument());
                        
                        // A one-element array lets the anonymous listener record the last
                        // processed tick time, since captured locals must be effectively final.
                        final long[] previousProcessedBarEndTime = {Long.MIN_VALUE};
                        
                        if (currentTime > lastDataEndTime) {
                            
                            LiveFeedListener loadAfterTickListener = new LiveFeedListener() {
                                @Override
                                public void newTick(Instrument instrument, TickData tickData) {
                                    tickProcessor.processTick(tickData);
                                    previousProcessedBarEndTime[0] = tickData.time;
                                }
                                @Override
                                public void newCandle(Instrument instrument, Period period, OfferSide side, long time, double open,
                                        double close, double low, double high, double vol) {
                                }
                            };
                            // Example: lastDataEndTime 1000 and currentTime 5000 load ticks from
                            // 1001 to 5000; if the last loaded tick is at 4990, the buffered
                            // replay below starts at 4991, and if none loaded it starts at 1001,
                            // so no tick is applied twice.
                            paCacheManager.getFeedDataProvider().loadTicksDataSynched(descriptor.getInstrument(), lastDataEndTime + 1, currentTime,
                                    loadAfterTickListener, new LoadingProgressAdapter() {
                            });
                            
                        }

                        // it's necessary to update the in progress data with the
                        // ticks that were related to the last bar when it was
                        // being loaded
                        intraperiodBarsGenerator.processLastReceivedTicksWhileLastBarWasLoading(previousProcessedBarEndTime[0] > Long.MIN_VALUE ? previousProcessedBarEndTime[0] + 1 : lastDataEndTime + 1, descriptor.getInstrument(), tickProcessor);

                    } else {
                        // the LastData might not represent a bar endpoint so
                        // make sure that the lastDataEndTime represents a bar
                        // endpoint
                        lastDataEndTime = DataCacheUtils.getCandleStartFast(descriptor.getTimeSession(), lastDataEndTime);
                        ICandleProcessor candleProcessor = new ICandleProcessor() {
                            @Override
                            public void processCandle(CandleData candle) {
                                // candles without volume are ignored
                                if (candle.getVolume() == 0)
                                    return;
                                D dataToFire = analyseCandle(creator, candle, descriptor);
                                if (dataToFire != null) {
                                    if (dataForFire.isEmpty() || !dataForFire.get(dataForFire.size()-1).equals(dataToFire)) {
                                        dataForFire.add(dataToFire);
                                    }
                                }
                            }
                        };

                        // Long.MIN_VALUE is treated as no known current time, in which case no
                        // candles are loaded.
                        long currentTime = paCacheManager.getFeedDataProvider().getCurrentTime(descriptor.getInstrument());

                        final long[] previousProcessedBarEndTime = {Long.MIN_VALUE};

                        if (currentTime > Long.MIN_VALUE 
                                && DataCacheUtils.getCandleStartFast(descriptor.getTimeSession(), currentTime) > lastDataEndTime) {

                            // Loading stops before the candle now forming; an in-progress candle
                            // from the provider moves the end to the candle before it.
                            long loadingEnd = DataCacheUtils.getCandleStartFast(descriptor.getTimeSession(), currentTime);

                            CandleData inProgressCandle = paCacheManager.getFeedDataProvider().getInProgressCandle(
                                    descriptor.getInstrument(), descriptor.getTimeSession(), descriptor.getOfferSide());
                            if (inProgressCandle != null) {
                                // Example with one-minute candles: lastDataEndTime aligned to
                                // 10:00 and an in-progress candle at 10:05 give loadingEnd 10:04,
                                // so candles 10:01 through 10:04 are loaded.
                                loadingEnd = DataCacheUtils.getPreviousCandleStartFast(descriptor.getTimeSession(),
                                        inProgressCandle.getTime());
                            }

                            if (loadingEnd > lastDataEndTime) {

                                LiveFeedListener loadAfterListener = new LiveFeedListener() {
                                    @Override
                                    public void newTick(Instrument instrument, TickData tickData) {
                                    }

                                    @Override
                                    public void newCandle(Instrument instrument, Period period, OfferSide side, long time,
                                            double open, double close, double low, double high, double vol) {
                                        candleProcessor.processCandle(new CandleData(time, open, close, low, high, vol));
                                        // The stored value is the candle start, so the buffered
                                        // replay resumes at the next candle start.
                                        previousProcessedBarEndTime[0] = time;
                                    }
                                };

                                paCacheManager.getFeedDataProvider().loadCandlesDataSynched(descriptor.getInstrument(), descriptor.getTimeSession(), descriptor.getOfferSide(),
                                        DataCacheUtils.getNextCandleStartFast(descriptor.getTimeSession(), lastDataEndTime),
                                        loadingEnd, loadAfterListener, new LoadingProgressAdapter() {
                                });
                                
                            }
                        }

                        // it's necessary to update the in progress data with the
                        // candles that were related to the last bar when it was
                        // being loaded
                        long nextStart = previousProcessedBarEndTime[0] > Long.MIN_VALUE ? 
                                DataCacheUtils.getNextCandleStartFast(descriptor.getTimeSession(), previousProcessedBarEndTime[0]) :
                                    DataCacheUtils.getNextCandleStartFast(descriptor.getTimeSession(), lastDataEndTime);
                        intraperiodBarsGenerator.processLastReceivedCandleWhileLastBarWasLoading(nextStart , descriptor.getInstrument(),
                                descriptor.getOfferSide(), descriptor.getTimeSession(), candleProcessor);
                    }

                    // Bars created during replay are fired once here, then each collected update
                    // is fired in order.
                    creator.fireNewlyCreatedBars();
                    
                    // the collected data is fired only after all bars have been created
                    for (D data : dataForFire) {
                        fireInProgressUpdated(descriptor, data);
                    }
                    
                    // Re-read after replay so both the direct listener and the queued waiting
                    // listeners receive the bar that includes the missed data.
                    lastData = getLastData(creator);

                    if (inProgressBarLoadedListener != null) {
                        inProgressBarLoadedListener.newPriceData(lastData);
                    }

                    FeedListenerKeyBean key = new FeedListenerKeyBean(descriptor);
                    
                    informListeners(key, lastData);

                } catch (Throwable t) {
                    // Any failure is logged with the descriptor and stops the fill, removing this
                    // descriptor's subscriptions.
                    LOGGER.error("Failed to load in progress bar: " + t.getLocalizedMessage() + ", [" + descriptor + "]", t);
                    stopToFillInProgress(descriptor);
                }
            }
        };
        // The task runs through intraperiodBarsGenerator.invoke, not on the caller's thread.
        intraperiodBarsGenerator.invoke(inProgressLoadTask);
    }

    /**
     * Feeds one candle under the creator lock; the creator must implement ISessionCreator or the
     * cast fails with ClassCastException.
     */
    D analyseCandle(K creator, CandleData data, FD descriptor) {
        synchronized (creator) {
            ((ISessionCreator)creator).analyse(data);
            return getLastData(creator);
        }
    }

    /**
     * Fast method for getting last completed data.
     * @param descriptor
     * @return a copy of the last completed data or null if there is no creator or no completed data.
     */
    public D getLastCompleted(FD descriptor) {
        D result = null;
        K creator = getInProgressCreator(descriptor);
        if (creator != null) {
            // Cloning under the lock gives a consistent snapshot even if a tick or candle is being
            // analysed concurrently.
            synchronized (creator) {
                D data = creator.getLastCompletedData();
                if (data != null) {
                    result = (D) createClone((AbstractPriceAggregationData)data);
                }
            }
        }
        return result;
    }

    /**
     * Falls back to a synchronous loadLast on the calling thread, with null statistics, when no
     * completed bar is held; progressListener must be non-null.
     */
    public D getOrLoadLastCompleted(FD descriptor, IPercentLoadingProgressListener progressListener) {
        D bar = getLastCompleted(descriptor);
        if (bar == null) {
            LastBarLoadingProgressListener lastBarLoadingListener = new LastBarLoadingProgressListener();
            progressListener.setOriginalListener(lastBarLoadingListener);
            List<LastBarLoadingProgressListener> listenerList = lastBarLoadingProgressListeners.computeIfAbsent(descriptor, k -> new CopyOnWriteArrayList<>());
            // The listener is registered only for the duration of the load so a stop request for
            // the descriptor can reach it.
            listenerList.add(lastBarLoadingListener);
            bar = loadLast(descriptor, progressListener, null);
            listenerList.remove(lastBarLoadingListener);
        }
        return bar;
    }
    
    @Override
    public D getInProgress(FD descriptor) {
        return null;
    }
}
