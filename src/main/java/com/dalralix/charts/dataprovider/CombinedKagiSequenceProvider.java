/*
 * Kagi provider for one feed: it asks the price aggregation provider for the kagi lines of a range
 * and wraps them in a buffered kagi sequence.
 */
package com.dalralix.charts.dataprovider;

import com.dalralix.api.feed.util.KagiFeedDescriptor;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.kagi.KagiData;
import com.dalralix.charts.data.datacache.pamanager.dataload.beforetimeafter.PercentLoadingProgressListenerImpl;
import com.dalralix.charts.dataprovider.datasequence.timed.BufferedKagiSequence;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the kagi lines of one feed for a chart, the one still forming included.
 */
public class CombinedKagiSequenceProvider extends AbstractCombinedDataSequenceProvider<KagiData, BufferedKagiSequence> {

    public CombinedKagiSequenceProvider(FeedDataProvider feedDataProvider, KagiFeedDescriptor feedDescriptor) {
        super(feedDataProvider, feedDescriptor);
    }

    @Override
    protected BufferedKagiSequence loadTimedDataSequence(long from, long to) throws DataCacheException {
        List<KagiData> bars = new ArrayList<>();
        KagiFeedDescriptor fd = (KagiFeedDescriptor) feedDescriptor;
        // A fresh progress listener for each load; nothing reads it after the call.
        PercentLoadingProgressListenerImpl progress = new PercentLoadingProgressListenerImpl();
        // Each line the loader delivers is cast to KagiData and appended in arrival order; the
        // list is read right after, so this relies on the call delivering all lines before it
        // returns.
        feedDataProvider.getPriceAggregationDataProvider().loadKagiTimeIntervalSynched(fd, true, from, to, bar -> bars.add((KagiData) bar), progress);
        // The sequence keeps the requested from and to, not the span of the lines.
        return new BufferedKagiSequence(bars.toArray(new KagiData[0]), from, to);
    }
}
