/*
 * Tick bar provider for one feed: it asks the price aggregation provider for the tick bars of a
 * range and wraps them in a buffered tick bar sequence.
 */
package com.dalralix.charts.dataprovider;

import com.dalralix.api.feed.util.TickBarFeedDescriptor;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.tickbar.TickBarData;
import com.dalralix.charts.data.datacache.pamanager.dataload.beforetimeafter.PercentLoadingProgressListenerImpl;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedTickBarSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the completed tick bars of one feed for a chart.
 */
public class CombinedTickBarSequenceProvider extends AbstractCombinedDataSequenceProvider<TickBarData, BufferedTickBarSequence> {

    public CombinedTickBarSequenceProvider(FeedDataProvider feedDataProvider, TickBarFeedDescriptor feedDescriptor) {
        super(feedDataProvider, feedDescriptor);
    }

    @Override
    protected BufferedTickBarSequence loadTimedDataSequence(long from, long to) throws DataCacheException {
        List<TickBarData> bars = new ArrayList<>();
        TickBarFeedDescriptor fd = (TickBarFeedDescriptor) feedDescriptor;
        // Fresh for each load and not read once the call ends.
        PercentLoadingProgressListenerImpl progress = new PercentLoadingProgressListenerImpl();
        // Unlike the other providers here, no flag goes before from; each bar is cast to
        // TickBarData and appended in order, and the array is built right after, so every bar must
        // arrive before the call returns.
        feedDataProvider.getPriceAggregationDataProvider().loadTickBarTimeIntervalSynched(fd, from, to, bar -> bars.add((TickBarData) bar), progress, false);
        // The sequence keeps the requested from and to, with min and max from the bars.
        return new BufferedTickBarSequence(bars.toArray(new TickBarData[0]), from, to);
    }
}
