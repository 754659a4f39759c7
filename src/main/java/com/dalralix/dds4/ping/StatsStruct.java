package com.dalralix.dds4.ping;

/**
 * Summary of a series of samples: first, last, maximum, minimum, count and average. The rounded
 * getters give the values rounded to whole units (milliseconds for times).
 */
public class StatsStruct {

    private double first;
    private double last;
    private double max;
    private double min;
    private long count;
    private double sum;

    /**
     * Adds one sample.
     */
    public void add(double value) {
        if (count == 0) {
            first = value;
            max = value;
            min = value;
        } else {
            max = Math.max(max, value);
            min = Math.min(min, value);
        }
        last = value;
        sum += value;
        count++;
    }

    public long getCount() {
        return count;
    }

    public double getFirst() {
        return first;
    }

    public double getLast() {
        return last;
    }

    public double getMax() {
        return max;
    }

    public double getMin() {
        return min;
    }

    /**
     * 0 when there are no samples.
     */
    public double getAverage() {
        return count == 0 ? 0 : sum / count;
    }

    public long getRoundedFirst() {
        return Math.round(first);
    }

    public long getRoundedLast() {
        return Math.round(last);
    }

    public long getRoundedMax() {
        return Math.round(max);
    }

    public long getRoundedMin() {
        return Math.round(min);
    }

    public long getRoundedAverage() {
        return Math.round(getAverage());
    }
}
