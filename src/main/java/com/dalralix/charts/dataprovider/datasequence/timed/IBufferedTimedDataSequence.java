package com.dalralix.charts.dataprovider.datasequence.timed;

import com.dalralix.api.impl.TimedData;

/**
 * The data a chart shows for a time range, in time order, with its lowest and highest price.
 *
 * @param <T> the data type
 */
public interface IBufferedTimedDataSequence<T extends TimedData> {

    T[] getData();

    int size();

    boolean isEmpty();

    /** Start of the requested range. */
    long getFrom();

    /** End of the requested range. */
    long getTo();

    /** Lowest price of the data; NaN when empty. */
    double getMin();

    /** Highest price of the data; NaN when empty. */
    double getMax();
}
