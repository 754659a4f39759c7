/*
 * Line break provider for one feed: it asks the price aggregation provider for the line break
 * lines of a range and wraps them in a buffered line break sequence.
 */
package com.dalralix.charts.dataprovider;

import com.dalralix.api.feed.util.LineBreakFeedDescriptor;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.nlinebreak.LineBreakData;
import com.dalralix.charts.data.datacache.pamanager.dataload.beforetimeafter.PercentLoadingProgressListenerImpl;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedLineBreakSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the line break lines of one feed for a chart, the one still forming included.
 */
public class CombinedLineBreakSequenceProvider extends AbstractCombinedDataSequenceProvider<LineBreakData, BufferedLineBreakSequence> {

    public CombinedLineBreakSequenceProvider(FeedDataProvider feedDataProvider, LineBreakFeedDescriptor feedDescriptor) {
        super(feedDataProvider, feedDescriptor);
    }

    @Override
    protected BufferedLineBreakSequence loadTimedDataSequence(long from, long to) throws DataCacheException {
        List<LineBreakData> bars = new ArrayList<>();
        LineBreakFeedDescriptor fd = (LineBreakFeedDescriptor) feedDescriptor;
        // A new progress listener per load, not read once the call ends.
        PercentLoadingProgressListenerImpl progress = new PercentLoadingProgressListenerImpl();
        // Each delivered line is cast to LineBreakData and appended in arrival order; the array is
        // built right after, so every line must arrive before this call returns.
        feedDataProvider.getPriceAggregationDataProvider().loadNLineBreakTimeIntervalSynched(fd, true, from, to, bar -> bars.add((LineBreakData) bar), progress);
        // The sequence is bounded by the requested from and to, and takes its min and max from the
        // lines' lows and highs.
        return new BufferedLineBreakSequence(bars.toArray(new LineBreakData[0]), from, to);
    }
}
