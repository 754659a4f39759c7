/*
 * Tracks loading progress as a percent of a time range and forwards dataLoaded, loadingFinished
 * and stopJob to a wrapped listener, which may be set later or left null. Both fields are
 * volatile, so a loading thread can write them while another thread reads them.
 */
package com.dalralix.charts.data.datacache.pamanager.dataload.beforetimeafter;

import com.dalralix.charts.data.datacache.ILoadingProgressListener;

/**
 * Keeps the loading progress as a percent of the time range and passes the calls on to the
 * listener it wraps; the job stops when that listener says so.
 */
public class PercentLoadingProgressListenerImpl implements IPercentLoadingProgressListener {

    private volatile ILoadingProgressListener originalListener;
    private volatile int percent;

    public PercentLoadingProgressListenerImpl() {
    }

    public PercentLoadingProgressListenerImpl(ILoadingProgressListener originalListener) {
        this.originalListener = originalListener;
    }

    @Override
    public void setOriginalListener(ILoadingProgressListener originalListener) {
        this.originalListener = originalListener;
    }

    @Override
    public int getPercent() {
        return percent;
    }

    @Override
    public void dataLoaded(long startTime, long endTime, long currentTime, String information) {
        if (endTime > startTime) {
            // For example, start 1000, end 2000 and current 1250 give 250 * 100 / 1000 = 25. A
            // current past the end gives 100, and one before the start gives 0. An empty or
            // reversed range leaves the percent unchanged.
            long done = Math.max(0, Math.min(currentTime, endTime) - startTime);
            percent = (int) (done * 100 / (endTime - startTime));
        }
        // The field is read once, so a concurrent setOriginalListener cannot change the listener
        // between the null check and the call.
        ILoadingProgressListener original = originalListener;
        if (original != null) {
            original.dataLoaded(startTime, endTime, currentTime, information);
        }
    }

    @Override
    public void loadingFinished(boolean allDataLoaded, long startTime, long endTime, long currentTime, Throwable e) {
        if (allDataLoaded) {
            percent = 100;
        }
        ILoadingProgressListener original = originalListener;
        if (original != null) {
            original.loadingFinished(allDataLoaded, startTime, endTime, currentTime, e);
        }
    }

    @Override
    public boolean stopJob() {
        ILoadingProgressListener original = originalListener;
        // Without a wrapped listener, the job never stops.
        return original != null && original.stopJob();
    }
}
