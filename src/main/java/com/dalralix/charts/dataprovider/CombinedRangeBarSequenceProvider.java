/*
 * Range bar provider for one feed: it asks the price aggregation provider for the range bars of a
 * range and wraps them in a buffered range bar sequence.
 */
package com.dalralix.charts.dataprovider;

import com.dalralix.api.feed.util.RangeBarFeedDescriptor;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.rangebar.PriceRangeData;
import com.dalralix.charts.data.datacache.pamanager.dataload.beforetimeafter.PercentLoadingProgressListenerImpl;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedPriceRangeSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the range bars of one feed for a chart, the one still forming included.
 */
public class CombinedRangeBarSequenceProvider extends AbstractCombinedDataSequenceProvider<PriceRangeData, BufferedPriceRangeSequence> {

    public CombinedRangeBarSequenceProvider(FeedDataProvider feedDataProvider, RangeBarFeedDescriptor feedDescriptor) {
        super(feedDataProvider, feedDescriptor);
    }

    @Override
    protected BufferedPriceRangeSequence loadTimedDataSequence(long from, long to) throws DataCacheException {
        List<PriceRangeData> bars = new ArrayList<>();
        RangeBarFeedDescriptor fd = (RangeBarFeedDescriptor) feedDescriptor;
        // A separate progress listener per load, unused after the call.
        PercentLoadingProgressListenerImpl progress = new PercentLoadingProgressListenerImpl();
        // The true and final false flags are passed as the loader takes them; each delivered bar
        // is cast to PriceRangeData and appended in order, and the array is built right after, so
        // every bar must arrive before the call returns.
        feedDataProvider.getPriceAggregationDataProvider().loadPriceRangeTimeIntervalSynched(fd, true, from, to, bar -> bars.add((PriceRangeData) bar), progress, false);
        // Bounded by the requested from and to; min and max come from the bars.
        return new BufferedPriceRangeSequence(bars.toArray(new PriceRangeData[0]), from, to);
    }
}
