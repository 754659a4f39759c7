package com.dalralix.charts.dataprovider;

import com.dalralix.api.impl.TimedData;
import com.dalralix.charts.data.datacache.DataCacheException;
import com.dalralix.charts.dataprovider.datasequence.ICombinedDataSequence;
import com.dalralix.charts.dataprovider.datasequence.timed.IBufferedTimedDataSequence;

/**
 * Loads the data a chart shows for the time range it asks for, and keeps the last range loaded.
 *
 * @param <T> the data type
 * @param <TDS> the sequence type
 * @param <CDS> the combined sequence type
 */
public interface ICombinedDataSequenceProvider<T extends TimedData, TDS extends IBufferedTimedDataSequence<T>,
        CDS extends ICombinedDataSequence<T, TDS>> {

    /** Loads the data of [from, to]; it becomes the last requested sequence. */
    CDS loadDataSequence(long from, long to) throws DataCacheException;

    /** The sequence of the last load; null before the first. */
    CDS getLastRequestedDataSequence();
}
