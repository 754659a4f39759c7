package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.charts.data.datacache.ILoadingProgressListener;

/**
 * Follows a test run: how far through its time range it is, when it ends, and whether it is to
 * stop; also told when the run is paused, resumed or its speed changes.
 */
public interface ILoadingListener extends ILoadingProgressListener, ExecutionControlListener {

    @Override
    void dataLoaded(long startTime, long endTime, long currentTime, String information);

    @Override
    void loadingFinished(boolean allDataLoaded, long startTime, long endTime, long currentTime, Throwable ex);

    /** Whether the run is to stop now. */
    @Override
    boolean stopJob();
}
