/*
 * Base for single-feed chart providers: a subclass loads the buffered sequence of a range, and
 * loadDataSequence pairs it with the feed descriptor and keeps the pair for
 * getLastRequestedDataSequence.
 */
package com.dalralix.charts.dataprovider;

import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.impl.TimedData;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.dataprovider.datasequence.CombinedDataSequence;
import com.dalralix.charts.dataprovider.datasequence.ICombinedDataSequence;
import com.dalralix.charts.dataprovider.datasequence.timed.IBufferedTimedDataSequence;

/**
 * Provider of one feed's data: subclasses say how the sequence of a range is loaded.
 *
 * @param <T> the data type
 * @param <TDS> the sequence type
 */
public abstract class AbstractCombinedDataSequenceProvider<T extends TimedData, TDS extends IBufferedTimedDataSequence<T>>
        implements ICombinedDataSequenceProvider<T, TDS, ICombinedDataSequence<T, TDS>> {

    protected final FeedDataProvider feedDataProvider;
    protected final IFeedDescriptor feedDescriptor;
    /**
     * Null until the first load succeeds; volatile so a reader on another thread sees the newest
     * pair without a lock.
     */
    private volatile ICombinedDataSequence<T, TDS> lastRequested;

    protected AbstractCombinedDataSequenceProvider(FeedDataProvider feedDataProvider, IFeedDescriptor feedDescriptor) {
        this.feedDataProvider = feedDataProvider;
        this.feedDescriptor = feedDescriptor;
    }

    /**
     * Called once per load with the same from and to given to loadDataSequence; its exceptions
     * pass straight out.
     */
    protected abstract TDS loadTimedDataSequence(long from, long to) throws DataCacheException;

    @Override
    public ICombinedDataSequence<T, TDS> loadDataSequence(long from, long to) throws DataCacheException {
        // If loading throws, the assignment below is skipped and the previous sequence stays the
        // last requested one.
        ICombinedDataSequence<T, TDS> sequence = new CombinedDataSequence<>(feedDescriptor, loadTimedDataSequence(from, to));
        lastRequested = sequence;
        return sequence;
    }

    @Override
    public ICombinedDataSequence<T, TDS> getLastRequestedDataSequence() {
        return lastRequested;
    }
}
