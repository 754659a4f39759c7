package com.dalralix.charts.dataprovider.datasequence;

import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.api.impl.TimedData;
import com.dalralix.charts.dataprovider.datasequence.timed.IBufferedTimedDataSequence;

/**
 * The data of one feed a chart shows for a time range.
 *
 * @param <T> the data type
 * @param <TDS> the sequence type
 */
public interface ICombinedDataSequence<T extends TimedData, TDS extends IBufferedTimedDataSequence<T>> {

    IFeedDescriptor getFeedDescriptor();

    TDS getTimedDataSequence();

    /** The sequence the chart's indicators are calculated on and drawn against. */
    TDS getIndicatorDataSequence();
}
