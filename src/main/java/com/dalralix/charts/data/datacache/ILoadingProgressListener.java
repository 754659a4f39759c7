package com.dalralix.charts.data.datacache;

/**
 * Told about the progress of a data load; {@link #stopJob()} lets the caller cancel it.
 */
public interface ILoadingProgressListener {

    void dataLoaded(long startTime, long endTime, long currentTime, String information);

    void loadingFinished(boolean allDataLoaded, long startTime, long endTime, long currentTime, Throwable e);

    boolean stopJob();
}
