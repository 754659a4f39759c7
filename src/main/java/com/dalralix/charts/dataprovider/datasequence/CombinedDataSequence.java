package com.dalralix.charts.dataprovider.datasequence;

import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.impl.TimedData;
import com.dalralix.charts.dataprovider.datasequence.timed.IBufferedTimedDataSequence;

/**
 * A feed with the data loaded for it.
 *
 * @param <T> the data type
 * @param <TDS> the sequence type
 */
public class CombinedDataSequence<T extends TimedData, TDS extends IBufferedTimedDataSequence<T>> implements ICombinedDataSequence<T, TDS> {

    private final IFeedDescriptor feedDescriptor;
    private final TDS timedDataSequence;

    public CombinedDataSequence(IFeedDescriptor feedDescriptor, TDS timedDataSequence) {
        this.feedDescriptor = feedDescriptor;
        this.timedDataSequence = timedDataSequence;
    }

    @Override
    public IFeedDescriptor getFeedDescriptor() {
        return feedDescriptor;
    }

    @Override
    public TDS getTimedDataSequence() {
        return timedDataSequence;
    }

    /** The indicators are calculated on the feed's own data. */
    @Override
    public TDS getIndicatorDataSequence() {
        return timedDataSequence;
    }
}
