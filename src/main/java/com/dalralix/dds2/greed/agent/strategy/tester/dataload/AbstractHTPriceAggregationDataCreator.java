package com.dalralix.dds2.greed.agent.strategy.tester.dataload;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.feed.IPriceAggregationBar;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.LiveFeedListener;
import com.dalralix.charts.data.datacache.LoadingProgressAdapter;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.charts.data.datacache.customticks.data.ICustomTicksLoadingDescriptor;
import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationData;
import com.dalralix.charts.data.datacache.priceaggregation.IPriceAggregationCreator;
import com.dalralix.charts.data.datacache.priceaggregation.IPriceAggregationLiveFeedListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract price aggregation data creator.<br/>
 * To be extended by specific sub class-based data objects.
 *
 * @param <T> bar type
 * @param <FD> feed descriptor type
 * @param <L> bars listener type
 */
public abstract class AbstractHTPriceAggregationDataCreator<T extends IPriceAggregationBar, FD extends ITailoredFeedDescriptor<T>, L extends IPriceAggregationLiveFeedListener<T>>
        extends AbstractHTFlowDataCreator<T> {

    /**
     * Builds price-aggregation bars from ticks through flowCreator, and queues only the bars that
     * overlap requiredFrom..to.
     */
    protected static final Logger LOGGER = LoggerFactory.getLogger(AbstractHTPriceAggregationDataCreator.class);

    /** Ticks loading descriptor. */
    protected final ICustomTicksLoadingDescriptor ticksLoadingDescriptor;
    /** Feed descriptor. */
    protected final FD feedDescriptor;
    /** Flow data creator for price aggregation data. */
    protected IPriceAggregationCreator<T, TickData, L, FD> flowCreator;

    private boolean firstTick = true;

    private volatile T lastAnalysedBar;

    private final Period sessionPeriod;

    protected long requiredFrom;

    /**
     * The constructor for the class.
     *
     * @param feedDataProvider feed data provider
     * @param feedDescriptor feed descriptor
     * @param ticksLoadingDescriptor ticks loading descriptor
     * @param from from time in ms
     * @param to to time in ms
     */
    public AbstractHTPriceAggregationDataCreator(final IFeedDataProvider feedDataProvider,
            final FD feedDescriptor, final ICustomTicksLoadingDescriptor ticksLoadingDescriptor,
            final long from, final long to) {
        super(feedDataProvider, feedDescriptor, from, to);
        this.feedDescriptor = feedDescriptor;
        this.ticksLoadingDescriptor = ticksLoadingDescriptor;
        this.requiredFrom = from;
        this.sessionPeriod = feedDescriptor.getPeriod();

        // init runs inside the constructor, so subclass overrides of createFlowCreator and
        // loadClosestBarBeforeTime run before the subclass constructor body and must not depend on
        // subclass fields.
        init();
    }

    /**
     * Must load bar before or with close time equals defined time.
     * Exceptions must be thrown up.
     *
     * @param time closing time of defined bar
     *
     * @return closest bar before time or null
     *
     * @throws DataCacheException
     */
    protected abstract T loadClosestBarBeforeTime(long time) throws DataCacheException;

    private void init() {
        this.flowCreator = createFlowCreator(this.feedDescriptor);
        // The listener is registered before seeding, so bars fired from the seeded state pass the
        // same range filter.
        this.flowCreator.addListener(createBarsListener());

        // Seeds the creator with the previous bar when the period is infinite or when from falls
        // after a trading session start, so the first bar continues from history instead of
        // starting fresh.
        if (Period.isInfinity(getSessionPeriod()) || DataCacheUtils.getTradingSessionStart(getFrom()) < getFrom()) {
            updateCreatorWithLastBar();
        }
    }

    /**
     * Try to load last and complete bar for current analysis time. Update flow creator with new last bar.
     */
    protected void updateCreatorWithLastBar() {
        if (this.flowCreator != null) {
            T lastBarBefore = null;
            try {
                // Last completed time bar.
                lastBarBefore = loadClosestBarBeforeTime(this.requiredFrom);
                if (lastBarBefore != null) {
                    // A bar that spans requiredFrom is trimmed to end two ms before it. The second
                    // condition keeps the new end after the bar start; e.g. bar 500..1200 with
                    // requiredFrom 1000 becomes 500..998.
                    if (lastBarBefore.getEndTime() >= this.requiredFrom &&
                            this.requiredFrom - 2 > lastBarBefore.getTime()) {
                        // If loaded closest bar includes required from time - update bar with end time little than required from time.
                        ((AbstractPriceAggregationData)lastBarBefore).setEndTime(this.requiredFrom - 2);
                    } else if (this.requiredFrom <= lastBarBefore.getTime()) {
                        // We must found less than required from bar time. We must have infinity bar that starts on required
                        // time, so there could be returned case:
                        // |--infBar(from)---------|---------------|--<no bars that includes required time>--|-------infBar(to)
                        // So we should try load previous closest bar
                        // |----prevBarBefore-------|------------infBar(from)--|------------------
                        lastBarBefore = loadClosestBarBeforeTime(this.requiredFrom - 3);
                    }
                }
            } catch (DataCacheException e) {
                // Loading errors are only logged; the creator then starts without a seed bar.
                LOGGER.error("Could't update HT creator with previous/current bar!", e);
            }

            if (lastBarBefore != null) {
                this.flowCreator.setupLastData(lastBarBefore);
            }
        }
    }

    protected abstract IPriceAggregationCreator<T, TickData, L, FD> createFlowCreator(final FD feedDescriptor);

    protected L createBarsListener() {
        // Unchecked cast: the anonymous listener is returned as L.
        return (L)new IPriceAggregationLiveFeedListener<T>() {
            public void newPriceData(final T data) {
                if (isLoadingStopped()) {
                    return;
                }
                // A bar is kept if it overlaps the range: it ends at or after requiredFrom and
                // starts at or before to. Only kept bars update lastAnalysedBar.
                if (AbstractHTPriceAggregationDataCreator.this.requiredFrom <= data.getEndTime()
                        && data.getTime() <= AbstractHTPriceAggregationDataCreator.this.to) {
                    AbstractHTPriceAggregationDataCreator.this.loadedData.add(data);
                    AbstractHTPriceAggregationDataCreator.this.lastAnalysedBar = data;
                }
            }
        };
    }

    @Override
    protected void analyseTick(final TickData tick) {
        // The earlier-tick replay happens once, on the first tick only.
        if (this.firstTick) {
            this.firstTick = false;
            checkAndLoadInProgressBar(tick.time);
        }
        this.flowCreator.analyse(tick);
        this.flowCreator.fireNewlyCreatedBars();
    }

    /**
     * Load tick data from interval of previous repetition for correct ongoing tick price aggregation bar creation.
     *
     * @param time current analysis time
     */
    private void checkAndLoadInProgressBar(final long time) {
        // Replays ticks from from up to one ms before the first live tick, so the bar in progress
        // includes them. Bars fired here pass through the same listener filter, and the load stops
        // once loading is stopped.
        if (this.requiredFrom < time) {
            this.feedDataProvider.loadCustomTicksSynched(this.feedDescriptor.getInstrument(), this.ticksLoadingDescriptor, this.from, time - 1, new LiveFeedListener() {
                @Override
                public void newTick(final Instrument instrument, final TickData tick) {
                    AbstractHTPriceAggregationDataCreator.this.flowCreator.analyse(tick);
                    AbstractHTPriceAggregationDataCreator.this.flowCreator.fireNewlyCreatedBars();
                }
                @Override
                public void newCandle(final Instrument instrument, final Period period, final OfferSide side, final long time,
                        final double open, final double close, final double low, final double high, final double vol) {
                }
            }, new LoadingProgressAdapter() {
                @Override
                public boolean stopJob() {
                    return AbstractHTPriceAggregationDataCreator.this.isLoadingStopped();
                }
            });
        }
    }

    @Override
    protected T getLastAnalysedBar() {
        return this.lastAnalysedBar;
    }

    /**
     * @return the session period
     */
    protected Period getSessionPeriod() {
        return this.sessionPeriod;
    }

}
