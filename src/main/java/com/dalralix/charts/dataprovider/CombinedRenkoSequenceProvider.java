/*
 * Renko provider for one feed: it asks the price aggregation provider for the bricks of a range
 * and wraps them in a buffered renko sequence.
 */
package com.dalralix.charts.dataprovider;

import com.dalralix.api.feed.util.RenkoFeedDescriptor;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.nisonrenko.RenkoData;
import com.dalralix.charts.data.datacache.pamanager.dataload.beforetimeafter.PercentLoadingProgressListenerImpl;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedRenkoSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the renko bricks of one feed for a chart, the one still forming included.
 */
public class CombinedRenkoSequenceProvider extends AbstractCombinedDataSequenceProvider<RenkoData, BufferedRenkoSequence> {

    public CombinedRenkoSequenceProvider(FeedDataProvider feedDataProvider, RenkoFeedDescriptor feedDescriptor) {
        super(feedDataProvider, feedDescriptor);
    }

    @Override
    protected BufferedRenkoSequence loadTimedDataSequence(long from, long to) throws DataCacheException {
        List<RenkoData> bars = new ArrayList<>();
        RenkoFeedDescriptor fd = (RenkoFeedDescriptor) feedDescriptor;
        // A new listener for this load only; it is not read afterwards.
        PercentLoadingProgressListenerImpl progress = new PercentLoadingProgressListenerImpl();
        // The true and trailing false flags are passed as the loader takes them; each brick is
        // cast to RenkoData and kept in arrival order, and the list is read right after, so all
        // bricks must arrive before the call returns.
        feedDataProvider.getPriceAggregationDataProvider().loadRenkoTimeIntervalSynched(fd, true, from, to, bar -> bars.add((RenkoData) bar), progress, false);
        // The sequence keeps the requested from and to.
        return new BufferedRenkoSequence(bars.toArray(new RenkoData[0]), from, to);
    }
}
