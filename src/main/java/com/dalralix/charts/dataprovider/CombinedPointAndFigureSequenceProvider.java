/*
 * Point and figure provider for one feed: it asks the price aggregation provider for the columns
 * of a range and wraps them in a buffered point and figure sequence.
 */
package com.dalralix.charts.dataprovider;

import com.dalralix.api.feed.util.PointAndFigureFeedDescriptor;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.pnf.PointAndFigureData;
import com.dalralix.charts.data.datacache.pamanager.dataload.beforetimeafter.PercentLoadingProgressListenerImpl;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedPointAndFigureSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the point and figure columns of one feed for a chart, the one still forming included.
 */
public class CombinedPointAndFigureSequenceProvider extends AbstractCombinedDataSequenceProvider<PointAndFigureData, BufferedPointAndFigureSequence> {

    public CombinedPointAndFigureSequenceProvider(FeedDataProvider feedDataProvider, PointAndFigureFeedDescriptor feedDescriptor) {
        super(feedDataProvider, feedDescriptor);
    }

    @Override
    protected BufferedPointAndFigureSequence loadTimedDataSequence(long from, long to) throws DataCacheException {
        List<PointAndFigureData> bars = new ArrayList<>();
        PointAndFigureFeedDescriptor fd = (PointAndFigureFeedDescriptor) feedDescriptor;
        // Created for this load only and not consulted afterwards.
        PercentLoadingProgressListenerImpl progress = new PercentLoadingProgressListenerImpl();
        // The true and trailing false flags are passed as the loader takes them; each delivered
        // column is cast to PointAndFigureData and kept in order, and the list is read right
        // after, so all columns must arrive before the call returns.
        feedDataProvider.getPriceAggregationDataProvider().loadPointAndFigureTimeIntervalSynched(fd, true, from, to, bar -> bars.add((PointAndFigureData) bar), progress, false);
        // The sequence keeps the requested from and to, not the columns' own span.
        return new BufferedPointAndFigureSequence(bars.toArray(new PointAndFigureData[0]), from, to);
    }
}
