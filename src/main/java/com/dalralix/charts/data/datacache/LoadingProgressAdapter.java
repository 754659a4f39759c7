package com.dalralix.charts.data.datacache;

/**
 * A loading progress listener that ignores progress and never stops the job.
 */
public class LoadingProgressAdapter implements ILoadingProgressListener {

    @Override
    public void dataLoaded(long startTime, long endTime, long currentTime, String information) {
    }

    @Override
    public void loadingFinished(boolean allDataLoaded, long startTime, long endTime, long currentTime, Throwable e) {
    }

    @Override
    public boolean stopJob() {
        return false;
    }
}
