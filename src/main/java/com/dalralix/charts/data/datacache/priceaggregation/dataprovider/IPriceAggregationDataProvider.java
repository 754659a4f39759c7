package com.dalralix.charts.data.datacache.priceaggregation.dataprovider;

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
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.kagi.IKagiLiveFeedListener;
import com.dalralix.charts.data.datacache.nisonrenko.IRenkoLiveFeedListener;
import com.dalralix.charts.data.datacache.nlinebreak.ILineBreakLiveFeedListener;
import com.dalralix.charts.data.datacache.pamanager.dataload.beforetimeafter.IPercentLoadingProgressListener;
import com.dalralix.charts.data.datacache.pnf.IPointAndFigureLiveFeedListener;
import com.dalralix.charts.data.datacache.rangebar.IPriceRangeLiveFeedListener;
import com.dalralix.charts.data.datacache.tickbar.ITickBarLiveFeedListener;

/**
 * Loads the bars of a price aggregation feed for a time range: every bar that overlaps
 * [from, to] is handed to the listener in time order, on the calling thread. The bars are made
 * from the feed's ticks (or the candles of the descriptor's time session) by the same creators
 * that make the live bars. With includeInProgress the bar still forming at the end of the data is
 * handed over too; with reportProgress the progress listener is told how far the load got.
 */
public interface IPriceAggregationDataProvider {

    void loadPriceRangeTimeIntervalSynched(RangeBarFeedDescriptor feedDescriptor, boolean includeInProgress, long from, long to,
            IPriceRangeLiveFeedListener listener, IPercentLoadingProgressListener progressListener, boolean reportProgress)
            throws DataCacheException;

    void loadPointAndFigureTimeIntervalSynched(PointAndFigureFeedDescriptor feedDescriptor, boolean includeInProgress, long from,
            long to, IPointAndFigureLiveFeedListener listener, IPercentLoadingProgressListener progressListener,
            boolean reportProgress) throws DataCacheException;

    void loadRenkoTimeIntervalSynched(RenkoFeedDescriptor feedDescriptor, boolean includeInProgress, long from, long to,
            IRenkoLiveFeedListener listener, IPercentLoadingProgressListener progressListener, boolean reportProgress)
            throws DataCacheException;

    /** Tick bars are made from ticks only; the bar in progress is never handed over. */
    void loadTickBarTimeIntervalSynched(TickBarFeedDescriptor feedDescriptor, long from, long to, ITickBarLiveFeedListener listener,
            IPercentLoadingProgressListener progressListener, boolean reportProgress) throws DataCacheException;

    void loadNLineBreakTimeIntervalSynched(LineBreakFeedDescriptor feedDescriptor, boolean includeInProgress, long from, long to,
            ILineBreakLiveFeedListener listener, IPercentLoadingProgressListener progressListener) throws DataCacheException;

    void loadKagiTimeIntervalSynched(KagiFeedDescriptor feedDescriptor, boolean includeInProgress, long from, long to,
            IKagiLiveFeedListener listener, IPercentLoadingProgressListener progressListener) throws DataCacheException;

    /**
     * The line break lines a creator needs to continue after lastData: lastData and the lines
     * before it, up to the descriptor's look-back, oldest first.
     */
    ILineBreak[] loadLineBreaksForCreator(ITailoredFeedDescriptor<?> feedDescriptor, ILineBreak lastData) throws DataCacheException;

    /** The kagi lines a creator needs to continue after lastData (it and the two before), oldest first. */
    IKagi[] loadKagiForCreator(ITailoredFeedDescriptor<?> feedDescriptor, IKagi lastData) throws DataCacheException;

    /** The last bar of the feed that completed at or before the time; null without one. */
    <D extends IPriceAggregationBar> D loadLastCompletedBar(ITailoredFeedDescriptor<D> feedDescriptor, long time)
            throws DataCacheException;

    /** The bar of the feed now in progress; null without data. */
    <D extends IPriceAggregationBar> D loadInProgressBar(ITailoredFeedDescriptor<D> feedDescriptor)
            throws DataCacheException;
}
