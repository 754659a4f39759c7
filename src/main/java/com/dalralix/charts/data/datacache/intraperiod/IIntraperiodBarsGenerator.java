package com.dalralix.charts.data.datacache.intraperiod;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.feed.IPriceAggregationBar;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.charts.data.datacache.pamanager.dataload.beforetimeafter.IPercentLoadingProgressListener;

/**
 * Keeps price aggregation bars in progress up to date and answers for the bar now forming and
 * the last completed one of a feed.
 */
public interface IIntraperiodBarsGenerator {

    /** The bar of the feed now in progress; null without data. */
    <D extends IPriceAggregationBar> D getOrLoadInProgress(ITailoredFeedDescriptor<D> feedDescriptor,
            IPercentLoadingProgressListener progressListener);

    /** The last completed bar of a time-session feed (renko, line break, kagi); null without one. */
    <D extends IPriceAggregationBar> D getOrLoadLastCompletedTimedSessionBar(ITailoredFeedDescriptor<D> feedDescriptor,
            IPercentLoadingProgressListener progressListener);

    /**
     * Waits until the instrument has ticks and the waitable no longer asks to wait.
     *
     * @return false when waiting was cut short (the feed stopped or the thread was interrupted)
     */
    boolean waitForTicks(Instrument instrument, IWaitable waitable);

    /** Replays the ticks the feed received from the time on. */
    void processLastReceivedTicksWhileLastBarWasLoading(long from, Instrument instrument, ITickProcessor tickProcessor);

    /** Replays the completed candles of the period from the time on. */
    void processLastReceivedCandleWhileLastBarWasLoading(long from, Instrument instrument, OfferSide offerSide, Period period,
            ICandleProcessor candleProcessor);

    /** Runs the task on the generator's own thread. */
    void invoke(Runnable task);
}
