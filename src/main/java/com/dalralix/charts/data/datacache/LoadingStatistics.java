package com.dalralix.charts.data.datacache;

/**
 * Counts what a load did: how many items it delivered and how long it took, for the log.
 */
public class LoadingStatistics {

    private final long startedAt = System.currentTimeMillis();
    private volatile long finishedAt;
    private volatile long itemsLoaded;

    public void itemsLoaded(long count) {
        itemsLoaded += count;
    }

    public long getItemsLoaded() {
        return itemsLoaded;
    }

    public void finished() {
        finishedAt = System.currentTimeMillis();
    }

    /** Milliseconds from the start to the finish (to now while still loading). */
    public long getDuration() {
        return (finishedAt == 0 ? System.currentTimeMillis() : finishedAt) - startedAt;
    }

    @Override
    public String toString() {
        return "LoadingStatistics[items=" + itemsLoaded + ", ms=" + getDuration() + "]";
    }
}
