/*
 * Recomputes price aggregation bars on each request by replaying the feed's stored data through a
 * new creator; nothing is kept between calls but the feed data provider. Every public method ends
 * in run, which picks ticks or candles through getSourcePeriod, starts at getDataStart and gathers
 * the bars the creator fires into a list. load filters that list by time and hands it to the
 * listener. completedUpTo, loadLastCompletedBar and loadInProgressBar instead read the list or the
 * creator's bar in progress. Each call therefore replays the data from the start of a session.
 */
package com.dalralix.charts.data.datacache.priceaggregation.dataprovider;

import com.dalralix.api.Period;
import com.dalralix.api.feed.IKagi;
import com.dalralix.api.feed.ILineBreak;
import com.dalralix.api.feed.IPriceAggregationBar;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.api.feed.util.KagiFeedDescriptor;
import com.dalralix.api.feed.util.LineBreakFeedDescriptor;
import com.dalralix.api.feed.util.PointAndFigureFeedDescriptor;
import com.dalralix.api.feed.util.RangeBarFeedDescriptor;
import com.dalralix.api.feed.util.RenkoFeedDescriptor;
import com.dalralix.api.feed.util.TickBarFeedDescriptor;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.data.datacache.kagi.IKagiLiveFeedListener;
import com.dalralix.charts.data.datacache.kagi.KagiCreator;
import com.dalralix.charts.data.datacache.nisonrenko.FlowRenkoCreator;
import com.dalralix.charts.data.datacache.nisonrenko.IRenkoLiveFeedListener;
import com.dalralix.charts.data.datacache.nlinebreak.ILineBreakLiveFeedListener;
import com.dalralix.charts.data.datacache.nlinebreak.LineBreakCreator;
import com.dalralix.charts.data.datacache.pamanager.dataload.beforetimeafter.IPercentLoadingProgressListener;
import com.dalralix.charts.data.datacache.pnf.FlowPointAndFigureCreator;
import com.dalralix.charts.data.datacache.pnf.IPointAndFigureLiveFeedListener;
import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationCreator;
import com.dalralix.charts.data.datacache.priceaggregation.IPriceAggregationLiveFeedListener;
import com.dalralix.charts.data.datacache.rangebar.FlowPriceRangeCreator;
import com.dalralix.charts.data.datacache.rangebar.IPriceRangeLiveFeedListener;
import com.dalralix.charts.data.datacache.tickbar.FlowTickBarCreator;
import com.dalralix.charts.data.datacache.tickbar.ITickBarLiveFeedListener;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes price aggregation bars from the data the feed keeps. A load runs a fresh creator over
 * the ticks (or, for a time session or an interpolation period, the completed candles of that
 * period) from the start of the session that holds the range start (from the first kept data
 * when bars never restart), so the bars of the range are the same as the live ones.
 */
public class PriceAggregationDataProvider implements IPriceAggregationDataProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(PriceAggregationDataProvider.class);

    /** Kagi creators are seeded with this many lines. */
    private static final int KAGI_LINES_FOR_CREATOR = 3;

    /**
     * Source of every replay: ticks, candles, the current time and the time of the first kept tick
     * all come from here.
     */
    private final FeedDataProvider feedDataProvider;

    public PriceAggregationDataProvider(FeedDataProvider feedDataProvider) {
        this.feedDataProvider = feedDataProvider;
    }

    /**
     * A new creator of the descriptor's data type.
     *
     * @throws IllegalArgumentException for a type that is not a price aggregation
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <D extends IPriceAggregationBar> AbstractPriceAggregationCreator<D, ?, ?> createCreator(ITailoredFeedDescriptor<D> feedDescriptor) {
        // The raw descriptor lets one switch pass the typed descriptor to each creator
        // constructor; the casts are unchecked, so the caller must pass a descriptor whose data
        // type matches D.
        ITailoredFeedDescriptor raw = feedDescriptor;
        switch (feedDescriptor.getDataType()) {
            case PRICE_RANGE_AGGREGATION:
                return (AbstractPriceAggregationCreator) new FlowPriceRangeCreator(raw);
            case TICK_BAR:
                return (AbstractPriceAggregationCreator) new FlowTickBarCreator(raw);
            case RENKO:
                return (AbstractPriceAggregationCreator) new FlowRenkoCreator(raw);
            case KAGI:
                return (AbstractPriceAggregationCreator) new KagiCreator(raw);
            case LINE_BREAK:
                return (AbstractPriceAggregationCreator) new LineBreakCreator(raw);
            case POINT_AND_FIGURE:
                return (AbstractPriceAggregationCreator) new FlowPointAndFigureCreator(raw);
            default:
                throw new IllegalArgumentException("Not a price aggregation: " + feedDescriptor.getDataType());
        }
    }

    @Override
    public void loadPriceRangeTimeIntervalSynched(RangeBarFeedDescriptor feedDescriptor, boolean includeInProgress, long from,
            long to, IPriceRangeLiveFeedListener listener, IPercentLoadingProgressListener progressListener,
            boolean reportProgress) throws DataCacheException {
        load(feedDescriptor, includeInProgress, from, to, listener, progressListener, reportProgress);
    }

    @Override
    public void loadPointAndFigureTimeIntervalSynched(PointAndFigureFeedDescriptor feedDescriptor, boolean includeInProgress,
            long from, long to, IPointAndFigureLiveFeedListener listener, IPercentLoadingProgressListener progressListener,
            boolean reportProgress) throws DataCacheException {
        load(feedDescriptor, includeInProgress, from, to, listener, progressListener, reportProgress);
    }

    @Override
    public void loadRenkoTimeIntervalSynched(RenkoFeedDescriptor feedDescriptor, boolean includeInProgress, long from, long to,
            IRenkoLiveFeedListener listener, IPercentLoadingProgressListener progressListener, boolean reportProgress)
            throws DataCacheException {
        load(feedDescriptor, includeInProgress, from, to, listener, progressListener, reportProgress);
    }

    @Override
    public void loadTickBarTimeIntervalSynched(TickBarFeedDescriptor feedDescriptor, long from, long to,
            ITickBarLiveFeedListener listener, IPercentLoadingProgressListener progressListener, boolean reportProgress)
            throws DataCacheException {
        // includeInProgress is fixed to false, so load never adds the tick bar still forming.
        load(feedDescriptor, false, from, to, listener, progressListener, reportProgress);
    }

    @Override
    public void loadNLineBreakTimeIntervalSynched(LineBreakFeedDescriptor feedDescriptor, boolean includeInProgress, long from,
            long to, ILineBreakLiveFeedListener listener, IPercentLoadingProgressListener progressListener)
            throws DataCacheException {
        // These two have no reportProgress parameter, so progress goes to the progress listener
        // whenever one is given.
        load(feedDescriptor, includeInProgress, from, to, listener, progressListener, true);
    }

    @Override
    public void loadKagiTimeIntervalSynched(KagiFeedDescriptor feedDescriptor, boolean includeInProgress, long from, long to,
            IKagiLiveFeedListener listener, IPercentLoadingProgressListener progressListener) throws DataCacheException {
        load(feedDescriptor, includeInProgress, from, to, listener, progressListener, true);
    }

    @Override
    @SuppressWarnings("unchecked")
    public ILineBreak[] loadLineBreaksForCreator(ITailoredFeedDescriptor<?> feedDescriptor, ILineBreak lastData)
            throws DataCacheException {
        // Without a look-back the creator's default is used; otherwise its line count, so a
        // three-line break asks for the last three lines.
        int count = feedDescriptor.getLineBreakLookback() == null ? LineBreakCreator.DEFAULT_LOOKBACK : feedDescriptor.getLineBreakLookback().getNumOfLines();
        // The descriptor arrives as a wildcard, so the cast is unchecked; it must describe line
        // breaks.
        List<ILineBreak> lines = completedUpTo((ITailoredFeedDescriptor<ILineBreak>) feedDescriptor, lastData, count);
        return lines.toArray(new ILineBreak[0]);
    }

    @Override
    @SuppressWarnings("unchecked")
    public IKagi[] loadKagiForCreator(ITailoredFeedDescriptor<?> feedDescriptor, IKagi lastData) throws DataCacheException {
        // Kagi always asks for three lines, whatever the descriptor says.
        List<IKagi> lines = completedUpTo((ITailoredFeedDescriptor<IKagi>) feedDescriptor, lastData, KAGI_LINES_FOR_CREATOR);
        return lines.toArray(new IKagi[0]);
    }

    /** The last count bars completed by the end of lastData, lastData itself when none are found. */
    private <D extends IPriceAggregationBar> List<D> completedUpTo(ITailoredFeedDescriptor<D> feedDescriptor, D lastData,
            int count) throws DataCacheException {
        List<D> bars = new ArrayList<>();
        // from and to are both lastData's end time, so the replay covers only the session holding
        // that time; bars of earlier sessions are not found and fewer than count lines may come
        // back.
        run(feedDescriptor, lastData.getEndTime(), lastData.getEndTime(), bars, null);
        // Bars that ended after lastData are dropped; one ending at exactly the same time is kept.
        bars.removeIf(bar -> bar.getEndTime() > lastData.getEndTime());
        // Falling back to lastData keeps the result non-empty when the replay completed no bar by
        // its end.
        if (bars.isEmpty()) {
            bars.add(lastData);
        }
        // Keeps the newest count bars, oldest first: with 5 bars and count 3, subList(2, 5) gives
        // the last three; the copy detaches them from the working list.
        return new ArrayList<>(bars.subList(Math.max(0, bars.size() - count), bars.size()));
    }

    @Override
    public <D extends IPriceAggregationBar> D loadLastCompletedBar(ITailoredFeedDescriptor<D> feedDescriptor, long time)
            throws DataCacheException {
        List<D> bars = new ArrayList<>();
        // Only the session holding time is replayed, so near the start of a session this can
        // return null even though an earlier session completed bars.
        run(feedDescriptor, time, time, bars, null);
        D result = null;
        // Bars arrive oldest first, so the last one that passes is the latest completed by time.
        for (D bar : bars) {
            if (bar.getEndTime() <= time) {
                result = bar;
            }
        }
        return result;
    }

    @Override
    public <D extends IPriceAggregationBar> D loadInProgressBar(ITailoredFeedDescriptor<D> feedDescriptor)
            throws DataCacheException {
        // The completed bars collected by this replay are thrown away; only the creator's bar in
        // progress is returned.
        long now = feedDataProvider.getCurrentTime();
        AbstractPriceAggregationCreator<D, ?, ?> creator = run(feedDescriptor, now, now, new ArrayList<>(), null);
        return creator.getLastData();
    }

    private <D extends IPriceAggregationBar> void load(ITailoredFeedDescriptor<D> feedDescriptor, boolean includeInProgress,
            long from, long to, IPriceAggregationLiveFeedListener<D> listener, IPercentLoadingProgressListener progressListener,
            boolean reportProgress) throws DataCacheException {
        List<D> bars = new ArrayList<>();
        // Stays false when the job is stopped or an exception is thrown, and loadingFinished
        // reports it that way.
        boolean completed = false;
        Throwable error = null;
        try {
            AbstractPriceAggregationCreator<D, ?, ?> creator = run(feedDescriptor, from, to, bars,
                    reportProgress ? progressListener : null);
            // A stop requested during or after the replay means the listener gets no bars at all,
            // not a partial list.
            if (progressListener == null || !progressListener.stopJob()) {
                for (D bar : bars) {
                    // Overlap test: with from 100 and to 200, a bar from 90 to 110 is delivered
                    // and one from 50 to 99 is not.
                    if (bar.getEndTime() >= from && bar.getTime() <= to) {
                        listener.newPriceData(bar);
                    }
                }
                D inProgress = creator.getLastData();
                // The bar in progress goes after every completed bar, and only if it started by
                // to.
                if (includeInProgress && inProgress != null && inProgress.getTime() <= to) {
                    listener.newPriceData(inProgress);
                }
                completed = true;
            }
        } catch (RuntimeException e) {
            // Set before wrapping so the finally block can pass it to the progress listener; a
            // DataCacheException thrown by run is not caught here, and the listener then sees a
            // null error.
            error = e;
            throw new DataCacheException(e);
        } finally {
            if (progressListener != null) {
                // Runs on every exit path, including a stop or a failure.
                progressListener.loadingFinished(completed, from, to, to, error);
            }
        }
    }

    /**
     * Runs a fresh creator over the data from the start of the session that holds from up to to,
     * collecting the completed bars.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private <D extends IPriceAggregationBar> AbstractPriceAggregationCreator<D, ?, ?> run(ITailoredFeedDescriptor<D> feedDescriptor,
            long from, long to, List<D> bars, IPercentLoadingProgressListener progressListener) throws DataCacheException {
        // A new creator per call keeps each replay apart from the live creators and from other
        // replays.
        AbstractPriceAggregationCreator<D, ?, ?> creator = createCreator(feedDescriptor);
        ((AbstractPriceAggregationCreator) creator).addListener(new IPriceAggregationLiveFeedListener<D>() {
            @Override
            public void newPriceData(D data) {
                // Bars arrive synchronously from fireNewlyCreatedBars on this thread, in the order
                // they completed.
                bars.add(data);
            }
        });
        // Starting at the session start lets the creator rebuild the bars exactly as the live one
        // did, since creators restart at each session.
        long start = getDataStart(feedDescriptor, from);
        Period sourcePeriod = getSourcePeriod(feedDescriptor);
        if (sourcePeriod == null) {
            List<TickData> ticks = feedDataProvider.getTicks(feedDescriptor.getInstrument(), start, to);
            int i = 0;
            for (TickData tick : ticks) {
                // Only every 1024th tick (low ten bits of the counter zero) checks for a stop and
                // reports progress, so the check stays off the per-tick path.
                if (progressListener != null && (++i & 0x3FF) == 0) {
                    if (progressListener.stopJob()) {
                        break;
                    }
                    progressListener.dataLoaded(from, to, tick.getTime(), null);
                }
                creator.analyse(tick);
                // Firing after each item moves completed bars into the list at once instead of
                // leaving them queued in the creator.
                creator.fireNewlyCreatedBars();
            }
        } else {
            // Read once before the loop, so a candle that completes during the replay is still
            // left out.
            long now = feedDataProvider.getCurrentTime();
            for (CandleData candle : feedDataProvider.getCandles(feedDescriptor.getInstrument(), sourcePeriod,
                    feedDescriptor.getOfferSide(), start, to)) {
                // only completed candles make bars; the one now forming is left out
                if (DataCacheUtils.getNextCandleStartFast(sourcePeriod, candle.getTime()) > now) {
                    // Candles come in time order, so once one is not complete, no later one is
                    // either, and the loop can end.
                    break;
                }
                // Candles are fewer than ticks, so the stop is checked before each one and no
                // progress is reported.
                if (progressListener != null && progressListener.stopJob()) {
                    break;
                }
                // Zero-volume candles are skipped and so never move or count toward a bar.
                if (candle.getVolume() == 0) {
                    continue;
                }
                creator.analyse(candle);
                creator.fireNewlyCreatedBars();
            }
        }
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug(feedDescriptor + ": " + bars.size() + " bars made from " + start + " to " + to);
        }
        // Returned so callers can read the bar in progress after the replay.
        return creator;
    }

    /**
     * The period of the candles the bars are made of: the time session for renko, kagi, line
     * break and point and figure, the interpolation period for range bars; null for ticks.
     */
    private static Period getSourcePeriod(ITailoredFeedDescriptor<?> feedDescriptor) {
        Period period = null;
        switch (feedDescriptor.getDataType()) {
            case PRICE_RANGE_AGGREGATION:
                // Range bars use candles only when an interpolation descriptor names a period for
                // the instrument and range; otherwise they are made from ticks.
                if (feedDescriptor.getDataInterpolationDescriptor() != null) {
                    period = feedDescriptor.getDataInterpolationDescriptor().getInterpolateFromPeriod(
                            feedDescriptor.getInstrument(), feedDescriptor.getPriceRange());
                }
                break;
            case RENKO:
            case KAGI:
            case LINE_BREAK:
            case POINT_AND_FIGURE:
                period = feedDescriptor.getTimeSession();
                break;
            // Tick bars and any other type land here and are made from ticks.
            default:
                break;
        }
        // A missing or tick-based period falls back to ticks, so a tick time session replays ticks
        // like a plain feed.
        return period == null || period.isTickBasedPeriod() ? null : period;
    }

    /**
     * The start of the session (the descriptor's period) that holds the time; for bars that never
     * restart, the first data the feed keeps.
     */
    private long getDataStart(ITailoredFeedDescriptor<?> feedDescriptor, long time) {
        Period session = feedDescriptor.getPeriod();
        // Same test the base creator uses to pick its session period, so the replay start and the
        // creator's session restarts agree.
        if (session != null && !Period.isInfinity(session) && !session.isTickBasedPeriod()) {
            return DataCacheUtils.getCandleStartFast(session, time);
        }
        // min keeps the start no later than time: with the first kept tick at 1000 and time 800
        // the start is 800.
        return Math.min(time, feedDataProvider.getTimeOfFirstKeptTick(feedDescriptor.getInstrument()));
    }
}
