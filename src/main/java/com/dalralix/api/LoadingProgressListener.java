package com.dalralix.api;

/**
 * Progress of a data load over a time range: start and end of the range and the time reached.
 */
public interface LoadingProgressListener {

    void dataLoaded(long start, long end, long currentPosition, String information);

    void loadingFinished(boolean allDataLoaded, long start, long end, long currentPosition);
}
