package com.dalralix.charts.data.datacache.intraperiod.ibgh;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.feed.IPriceAggregationBar;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.LiveFeedListener;
import com.dalralix.charts.data.datacache.LoadingStatistics;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.data.datacache.intraperiod.FeedListenerKeyBean;
import com.dalralix.charts.data.datacache.intraperiod.IntraperiodBarsGenerator;
import com.dalralix.charts.data.datacache.intraperiod.LastBarLoadingProgressListener;
import com.dalralix.charts.data.datacache.pamanager.IPACacheManager;
import com.dalralix.charts.data.datacache.pamanager.dataload.beforetimeafter.IPercentLoadingProgressListener;
import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationData;
import com.dalralix.charts.data.datacache.priceaggregation.IPriceAggregationCreator;
import com.dalralix.charts.data.datacache.priceaggregation.IPriceAggregationLiveFeedListener;
import com.dalralix.charts.data.datacache.priceaggregation.dataprovider.IPriceAggregationDataProvider;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the intraperiod bars generator helpers: keeps one creator per price aggregation feed
 * being filled live, the listeners told about its bar in progress and its completed bars, the
 * listeners waiting for its first bar and the loads of its last bar that are running. A feed is
 * filled from the live ticks of its instrument, which this base subscribes to for as long as any
 * feed of the instrument is filled.
 *
 * @param <D> the bar type
 * @param <L> the listener type
 * @param <FD> the feed descriptor type
 * @param <K> the creator type
 */
public abstract class AbstractIBGHelper<D extends IPriceAggregationBar, L extends IPriceAggregationLiveFeedListener<D>,
        FD extends ITailoredFeedDescriptor<D>, K extends IPriceAggregationCreator<D, TickData, L, FD>> {

    protected static final Logger LOGGER = LoggerFactory.getLogger(AbstractIBGHelper.class);

    protected final IPACacheManager paCacheManager;
    protected final IPriceAggregationDataProvider priceAggregationDataProvider;
    protected final IntraperiodBarsGenerator intraperiodBarsGenerator;

    /** The creator of each feed being filled. */
    protected final Map<FD, K> inProgressCreators = new ConcurrentHashMap<>();
    /** The listener of each feed that takes the completed bars of its creator. */
    protected final Map<FD, L> completedInProgressBarsListeners = new ConcurrentHashMap<>();
    /** Listeners waiting for the first bar of a feed; informed and dropped once it is there. */
    protected final Map<FeedListenerKeyBean, List<L>> waitingForInProgressBarListeners = new ConcurrentHashMap<>();
    /** The loads of the last bar running for each feed. */
    protected final Map<FD, List<LastBarLoadingProgressListener>> lastBarLoadingProgressListeners = new ConcurrentHashMap<>();

    private final Map<FD, List<L>> notificationListeners = new ConcurrentHashMap<>();
    private final Map<FD, List<L>> inProgressListeners = new ConcurrentHashMap<>();
    private final Map<Instrument, LiveFeedListener> instrumentListeners = new ConcurrentHashMap<>();

    public AbstractIBGHelper(IPACacheManager paCacheManager, IPriceAggregationDataProvider priceAggregationDataProvider,
            IntraperiodBarsGenerator intraperiodBarsGenerator) {
        this.paCacheManager = paCacheManager;
        this.priceAggregationDataProvider = priceAggregationDataProvider;
        this.intraperiodBarsGenerator = intraperiodBarsGenerator;
    }

    /** Takes the tick into the creator and returns the bar to report as in progress, or null. */
    protected abstract D analyseTick(K creator, TickData tickData, FD descriptor);

    /** Takes a live tick of the instrument into the creators of its feeds. */
    public abstract void processTick(Instrument instrument, TickData tickData);

    /**
     * Starts filling the feed live: a creator is made, seeded with the last bar loaded in the
     * background, and kept up to date; the loaded listener gets the bar in progress once known.
     */
    public abstract void startToFillInProgress(FD descriptor, L inProgressBarLoadedListener,
            IPercentLoadingProgressListener progressListener, LoadingStatistics statistics);

    /** Loads the last bar of the feed in the background and seeds the creator with it. */
    protected abstract void asynchLoadLast(FD descriptor, K creator, L inProgressBarLoadedListener,
            IPercentLoadingProgressListener progressListener, LoadingStatistics loadingStatistics);

    protected abstract K createFlowCreator(FD descriptor);

    /** The listener added to the creator of the feed: it passes completed bars on. */
    protected abstract L createListenerAdapter(FD descriptor);

    /** The listener that takes the completed bars of the feed for this helper's own use. */
    protected abstract L createListenerForCompleted(FD descriptor);

    /** The bar of the feed in progress as this helper reports it; null when it reports none. */
    public abstract D getInProgress(FD descriptor);

    /**
     * Stops filling the feed: its creator is stopped and dropped, running loads of its last bar
     * are stopped, its listeners are dropped, and the instrument's live ticks are unsubscribed
     * when no other feed of it is filled.
     */
    public void stopToFillInProgress(FD descriptor) {
        K creator = inProgressCreators.remove(descriptor);
        if (creator != null) {
            creator.stop();
        }
        List<LastBarLoadingProgressListener> loads = lastBarLoadingProgressListeners.remove(descriptor);
        if (loads != null) {
            for (LastBarLoadingProgressListener load : loads) {
                load.stopLoading();
            }
        }
        L completedListener = completedInProgressBarsListeners.remove(descriptor);
        if (completedListener != null) {
            removeNotificationListener(descriptor, completedListener);
        }
        waitingForInProgressBarListeners.remove(new FeedListenerKeyBean(descriptor));
        Instrument instrument = descriptor.getInstrument();
        boolean instrumentStillUsed = false;
        for (FD fd : inProgressCreators.keySet()) {
            if (fd.getInstrument() == instrument) {
                instrumentStillUsed = true;
                break;
            }
        }
        if (!instrumentStillUsed) {
            LiveFeedListener listener = instrumentListeners.remove(instrument);
            if (listener != null) {
                paCacheManager.getFeedDataProvider().unsubscribeFromLiveFeed(instrument, listener);
            }
        }
    }

    /**
     * Subscribes to the live ticks of the feed's instrument, once per instrument, so that
     * {@link #processTick} keeps the creators up to date.
     *
     * @throws DataCacheException when the feed is closed
     */
    protected void subscribeCacheDayLoading(FD descriptor) throws DataCacheException {
        if (paCacheManager.getFeedDataProvider().isStopped()) {
            throw new DataCacheException("Feed is closed, " + descriptor + " can not be filled");
        }
        instrumentListeners.computeIfAbsent(descriptor.getInstrument(), instrument -> {
            LiveFeedListener listener = new LiveFeedListener() {
                @Override
                public void newTick(Instrument tickInstrument, TickData tick) {
                    processTick(tickInstrument, tick);
                }

                @Override
                public void newCandle(Instrument candleInstrument, Period period, OfferSide side, long time, double open,
                        double close, double low, double high, double vol) {
                }
            };
            paCacheManager.getFeedDataProvider().subscribeToLiveFeed(instrument, listener);
            return listener;
        });
    }

    /** Whether a load of the feed's last bar is running. */
    protected boolean isInProgressLoadingNow(FD descriptor) {
        List<LastBarLoadingProgressListener> loads = lastBarLoadingProgressListeners.get(descriptor);
        return loads != null && !loads.isEmpty();
    }

    /**
     * Loads the last completed bar of the feed up to the feed's current time; null without one or
     * when the load was stopped.
     */
    protected D loadLast(FD descriptor, IPercentLoadingProgressListener progressListener, LoadingStatistics loadingStatistics) {
        long now = paCacheManager.getFeedDataProvider().getCurrentTime();
        D result = null;
        Throwable error = null;
        try {
            if (!progressListener.stopJob()) {
                result = priceAggregationDataProvider.loadLastCompletedBar(descriptor, now);
            }
        } catch (DataCacheException e) {
            error = e;
            LOGGER.error("Last bar of " + descriptor + " not loaded: " + e.getMessage(), e);
        }
        if (loadingStatistics != null) {
            loadingStatistics.itemsLoaded(result == null ? 0 : 1);
            loadingStatistics.finished();
        }
        progressListener.loadingFinished(error == null && !progressListener.stopJob(), now, now, now, error);
        return result;
    }

    /** The creator's bar in progress. */
    protected D getLastData(K creator) {
        return creator.getLastData();
    }

    protected K getInProgressCreator(FD descriptor) {
        return inProgressCreators.get(descriptor);
    }

    protected AbstractPriceAggregationData createClone(AbstractPriceAggregationData data) {
        return data.clone();
    }

    /** Tells and drops the listeners waiting for the first bar of the feed. */
    protected void informListeners(FeedListenerKeyBean key, D data) {
        List<L> listeners;
        synchronized (waitingForInProgressBarListeners) {
            listeners = waitingForInProgressBarListeners.remove(key);
        }
        if (listeners != null && data != null) {
            for (L listener : listeners) {
                listener.newPriceData(data);
            }
        }
    }

    public void addInProgressListener(FD descriptor, L listener) {
        inProgressListeners.computeIfAbsent(descriptor, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeInProgressListener(FD descriptor, L listener) {
        List<L> listeners = inProgressListeners.get(descriptor);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Tells the feed's in-progress listeners about its bar in progress. */
    protected void fireInProgressUpdated(FD descriptor, D data) {
        List<L> listeners = inProgressListeners.get(descriptor);
        if (listeners != null) {
            for (L listener : listeners) {
                listener.newPriceData(data);
            }
        }
    }

    /** Registers a listener for the completed bars of the feed. */
    protected void addNotificationListener(FD descriptor, L listener) {
        notificationListeners.computeIfAbsent(descriptor, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    protected void removeNotificationListener(FD descriptor, L listener) {
        List<L> listeners = notificationListeners.get(descriptor);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Tells the feed's completed-bar listeners about a completed bar (called by the listener adapters). */
    protected void fireCompleted(FD descriptor, D data) {
        List<L> listeners = notificationListeners.get(descriptor);
        if (listeners != null) {
            for (L listener : listeners) {
                listener.newPriceData(data);
            }
        }
    }
}
