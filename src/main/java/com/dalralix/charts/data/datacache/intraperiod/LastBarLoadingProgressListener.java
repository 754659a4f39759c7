package com.dalralix.charts.data.datacache.intraperiod;

import com.dalralix.charts.data.datacache.ILoadingProgressListener;

/**
 * Progress listener of one load of a feed's last bar: the load goes on until
 * {@link #stopLoading()} is called (when the feed stops being filled).
 */
public class LastBarLoadingProgressListener implements ILoadingProgressListener {

    private volatile boolean stopped;
    private volatile boolean finished;

    public void stopLoading() {
        stopped = true;
    }

    public boolean isFinished() {
        return finished;
    }

    @Override
    public void dataLoaded(long startTime, long endTime, long currentTime, String information) {
    }

    @Override
    public void loadingFinished(boolean allDataLoaded, long startTime, long endTime, long currentTime, Throwable e) {
        finished = true;
    }

    @Override
    public boolean stopJob() {
        return stopped;
    }
}
