package com.dalralix.dds2.greed.agent.strategy.tester;

/**
 * Follows a test run: how far through its time range it is, when it ends, and whether it is to
 * stop.
 */
public interface ILoadingListener extends ExecutionControlListener {

    void dataLoaded(long startTime, long endTime, long currentTime, String information);

    void loadingFinished(boolean allDataLoaded, long startTime, long endTime, long currentTime, Throwable ex);

    /** Whether the run is to stop now. */
    boolean stopJob();
}
