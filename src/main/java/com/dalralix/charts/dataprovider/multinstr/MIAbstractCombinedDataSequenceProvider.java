package com.dalralix.charts.dataprovider.multinstr;

import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.impl.TimedData;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.dataprovider.ICombinedDataSequenceProvider;
import com.dalralix.charts.dataprovider.datasequence.CombinedDataSequence;
import com.dalralix.charts.dataprovider.datasequence.ICombinedDataSequence;
import com.dalralix.charts.dataprovider.datasequence.timed.IBufferedTimedDataSequence;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Provider of the data of a chart that shows several instruments at once: the first feed is the
 * chart's main one, the others are drawn over it. A load fetches the range for every feed.
 *
 * @param <T> the data type
 * @param <TDS> the sequence type
 * @param <CDS> the combined sequence type
 */
public abstract class MIAbstractCombinedDataSequenceProvider<T extends TimedData, TDS extends IBufferedTimedDataSequence<T>,
        CDS extends ICombinedDataSequence<T, TDS>> implements ICombinedDataSequenceProvider<T, TDS, CDS> {

    protected final FeedDataProvider feedDataProvider;
    private final List<IFeedDescriptor> feedDescriptors = new CopyOnWriteArrayList<>();
    private volatile List<CDS> lastRequested = Collections.emptyList();

    protected MIAbstractCombinedDataSequenceProvider(FeedDataProvider feedDataProvider, List<IFeedDescriptor> feedDescriptors) {
        this.feedDataProvider = feedDataProvider;
        this.feedDescriptors.addAll(feedDescriptors);
    }

    protected abstract TDS loadTimedDataSequence(IFeedDescriptor feedDescriptor, long from, long to) throws DataCacheException;

    protected abstract CDS createDataSequence(IFeedDescriptor feedDescriptor, TDS timedDataSequence);

    /** Loads the range for every feed and returns the main feed's sequence; null without feeds. */
    @Override
    public CDS loadDataSequence(long from, long to) throws DataCacheException {
        List<CDS> sequences = new ArrayList<>();
        for (IFeedDescriptor feedDescriptor : feedDescriptors) {
            sequences.add(createDataSequence(feedDescriptor, loadTimedDataSequence(feedDescriptor, from, to)));
        }
        lastRequested = sequences;
        return sequences.isEmpty() ? null : sequences.get(0);
    }

    /** The last loaded sequence of the feed with the index (0 for the main one); null when not loaded. */
    public CDS getDataSequence(int index) {
        List<CDS> sequences = lastRequested;
        return index < sequences.size() ? sequences.get(index) : null;
    }

    @Override
    public CDS getLastRequestedDataSequence() {
        return getDataSequence(0);
    }

    /** Helper for subclasses whose combined sequence is the plain one. */
    protected static <T extends TimedData, TDS extends IBufferedTimedDataSequence<T>> ICombinedDataSequence<T, TDS> combine(
            IFeedDescriptor feedDescriptor, TDS timedDataSequence) {
        return new CombinedDataSequence<>(feedDescriptor, timedDataSequence);
    }
}
