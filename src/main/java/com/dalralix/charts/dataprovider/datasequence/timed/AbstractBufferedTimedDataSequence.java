/*
 * Fixed data of one range, with its price extremes worked out once in the constructor from the
 * per-item low and high that subclasses supply; every getter then returns a stored value.
 */
package com.dalralix.charts.dataprovider.datasequence.timed;

import com.dalralix.api.impl.TimedData;

/**
 * Holds the data of a time range and works out its price range once.
 *
 * @param <T> the data type
 */
public abstract class AbstractBufferedTimedDataSequence<T extends TimedData> implements IBufferedTimedDataSequence<T> {

    private final T[] data;
    private final long from;
    private final long to;
    /**
     * NaN stays when the array is empty, and getMin and getMax then report it.
     */
    private double min = Double.NaN;
    private double max = Double.NaN;

    protected AbstractBufferedTimedDataSequence(T[] data, long from, long to) {
        this.data = data;
        this.from = from;
        this.to = to;
        // This loop calls the subclass getLow and getHigh before any subclass constructor body
        // runs, so they must not use subclass fields.
        for (T item : data) {
            double low = getLow(item);
            double high = getHigh(item);
            // The first item replaces NaN and later ones narrow it: lows 1.2, 1.1, 1.3 give a min
            // of 1.1.
            min = Double.isNaN(min) ? low : Math.min(min, low);
            max = Double.isNaN(max) ? high : Math.max(max, high);
        }
    }

    protected abstract double getLow(T item);

    protected abstract double getHigh(T item);

    @Override
    public T[] getData() {
        // Returns the held array itself, so changing it changes the sequence without updating min
        // and max.
        return data;
    }

    @Override
    public int size() {
        return data.length;
    }

    @Override
    public boolean isEmpty() {
        return data.length == 0;
    }

    @Override
    public long getFrom() {
        return from;
    }

    @Override
    public long getTo() {
        return to;
    }

    @Override
    public double getMin() {
        return min;
    }

    @Override
    public double getMax() {
        return max;
    }
}
